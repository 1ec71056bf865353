/*
 * Client-side contract of the measurement service, reached over Binder. MeasurementServiceProxy
 * implements it by marshalling each call into a Parcel, and the AppTask subclasses call it from
 * their execute methods. Calls that take a BundleWaiter return nothing. Their result is delivered
 * later to that receiver, which callers read with waitForBundle.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcl;

import dynamic.ObjectWrapper;

/**
 * Abstract interface for <code>IAppMeasurementDynamiteService</code>.
 */
public interface MeasurementService extends IInterface {

  void initialize(final ObjectWrapper context, final zzcl config,
      final long timestamp)
      throws RemoteException;

  void logEvent(final String method, final String eventName,
      final Bundle actionParameters,
      final boolean updateTimestamp, final boolean reportLog,
      final long correlationId)
      throws RemoteException;

  void setCurrentScreen(final ObjectWrapper wrappedActivity, final String screenName,
      final String screenClass,
      final long timestamp)
      throws RemoteException;

  void getMaxUserProperties(final String name, final BundleWaiter receiver)
      throws RemoteException;

  /**
   * SetDefaultParamsTask passes the wall-clock time at which it was built as the timestamp.
   */
  void setDefaultEventParameters(final Bundle initialParams, final long timestamp)
      throws RemoteException;

  void performAction(final Bundle params, final BundleWaiter receiver,
      final long timestamp)
      throws RemoteException;

  /**
   * GetConditionalPropertiesTask passes its name and origin here. Its finish delivers null to the
   * receiver if the call is skipped or fails.
   */
  void getConditionalUserProperties(final String appId, final String filter,
      final BundleWaiter receiver)
      throws RemoteException;

  void getAppInstanceId(final BundleWaiter receiver)
      throws RemoteException;

  void setUserProperty(final String key, final String value, final ObjectWrapper wrappedValue,
      final boolean allowOverride,
      final long timestamp)
      throws RemoteException;

  void beginAdUnitExposure(final String appId, final long timestamp)
      throws RemoteException;

  void endAdUnitExposure(final String appId, final long timestamp)
      throws RemoteException;

  void getCurrentScreenName(final BundleWaiter receiver)
      throws RemoteException;

  /**
   * The lifecycle tasks pass SystemClock.elapsedRealtime captured when the callback fired, not
   * wall-clock time. The same holds for the other onActivity methods.
   */
  void onActivityPaused(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException;

  void onActivityDestroyed(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException;

  void onActivityStarted(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException;

  void getGmpAppId(final BundleWaiter receiver)
      throws RemoteException;

  void getCachedAppInstanceId(final BundleWaiter receiver)
      throws RemoteException;

  void logHealthData(final String messageType, final ObjectWrapper message,
                     final ObjectWrapper fromApp, final ObjectWrapper exception)
      throws RemoteException;

  void getUserProperties(final String key, final String name,
                         final boolean includePrevious, final BundleWaiter receiver)
      throws RemoteException;

  /**
   * LifecycleCallbacks merges whatever Bundle reaches the receiver within 50 ms into the
   * activity's outgoing state.
   */
  void onActivitySaveInstanceState(final ObjectWrapper wrappedActivity,
                                   final BundleWaiter receiver, final long timestamp)
      throws RemoteException;

  void onActivityStopped(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException;

  void setConsent(final Bundle consentMap, final long timestamp)
      throws RemoteException;

  void getCurrentScreenClass(final BundleWaiter receiver)
      throws RemoteException;

  void onActivityResumed(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException;

  /**
   * SetConditionalUserPropertyTask passes its origin as the json argument.
   */
  void setConditionalUserProperty(final String eventType, final Bundle bundle,
                                  final String json)
      throws RemoteException;

  /**
   * savedState is null when the activity had no saved state. Otherwise it holds at most the
   * screen-service entry copied by ActivityCreatedTask.
   */
  void onActivityCreated(final ObjectWrapper wrappedActivity, final Bundle savedState,
                         final long timestamp)
      throws RemoteException;
}
