/*
 * Client proxy that turns each MeasurementService call into a synchronous Binder transaction.
 * Every method follows the same path. obtainRequestParcel gets a pooled Parcel already stamped
 * with the service interface token, and the arguments are written in a fixed wire order. transact
 * then sends it under a per-method code, rethrows any remote exception and recycles both parcels.
 * No method reads a result from the reply; results travel back through a BundleWaiter's binder
 * instead.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcl;

import dynamic.ObjectWrapper;

/**
 * Proxy for <code>IAppMeasurementDynamiteService</code>.
 */
public final class MeasurementServiceProxy implements MeasurementService, IInterface {

  /**
   * Remote service endpoint. Every transaction goes through it, and asBinder returns it unchanged.
   */
  private final IBinder binder;

  MeasurementServiceProxy(final IBinder proxied) {
    this.binder = proxied;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  @Override
  public final void initialize(final ObjectWrapper wrappedScion, final zzcl parameters,
      final long scionVersion)
      throws RemoteException {
    // The write order here is the wire layout for code 1. Reordering these writes breaks the call
    // even though the Java signature is unchanged.
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedScion);
    ParcelUtils.writeParcelable(data, parameters);
    data.writeLong(scionVersion);
    this.transact(data, 1);
  }

  @Override
  public final void logEvent(final String eventName, final String eventAction, final Bundle data,
      final boolean hasDataObject, final boolean fromHost, final long timestamp)
      throws RemoteException {
    final Parcel request = this.obtainRequestParcel();
    request.writeString(eventName);
    request.writeString(eventAction);
    ParcelUtils.writeParcelable(request, data);
    // Booleans travel as ints, 1 for true and 0 for false; for example, fromHost=false writes 0.
    request.writeInt(hasDataObject ? 1 : 0);
    request.writeInt(fromHost ? 1 : 0);
    request.writeLong(timestamp);
    this.transact(request, 2);
  }

  @Override
  public final void setCurrentScreen(final ObjectWrapper wrappedActivity, final String screenName,
      final String screenClass, final long updatedTimestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    data.writeString(screenName);
    data.writeString(screenClass);
    data.writeLong(updatedTimestamp);
    // Code 15 sits between getter codes 10 and 16, so codes do not follow the interface's method
    // order.
    this.transact(data, 15);
  }

  @Override
  public final void getMaxUserProperties(final String appId, final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    data.writeString(appId);
    // Only the receiver's binder is sent. The remote side can push the result back to it later,
    // which BundleReceiverStub handles as transaction 1.
    ParcelUtils.writeBinder(data, receiver);
    this.transact(data, 6);
  }

  @Override
  public final void setDefaultEventParameters(final Bundle initialParams, final long defaultTimestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeParcelable(data, initialParams);
    data.writeLong(defaultTimestamp);
    this.transact(data, 8);
  }

  @Override
  public final void performAction(final Bundle params, final BundleWaiter receiver, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeParcelable(data, params);
    ParcelUtils.writeBinder(data, receiver);
    data.writeLong(timestamp);
    // Unlike the getter-style calls, this one sends a Bundle, a receiver and the timestamp, in
    // that order.
    this.transact(data, 32);
  }

  @Override
  public final void getConditionalUserProperties(final String appId, final String filter,
      final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    data.writeString(appId);
    data.writeString(filter);
    ParcelUtils.writeBinder(data, receiver);
    this.transact(data, 10);
  }

  @Override
  public final void getAppInstanceId(final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, receiver);
    // Sends nothing but the receiver. The identifier comes back asynchronously, so callers must
    // wait on the BundleWaiter rather than on this call's return.
    this.transact(data, 19);
  }

  @Override
  public final void setUserProperty(final String key, final String value,
      final ObjectWrapper wrappedValue, final boolean allowOverwrite, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    data.writeString(key);
    data.writeString(value);
    ParcelUtils.writeBinder(data, wrappedValue);
    // allowOverwrite is encoded as 1 or 0, between the wrapped value and the timestamp.
    data.writeInt(allowOverwrite ? 1 : 0);
    data.writeLong(timestamp);
    this.transact(data, 4);
  }

  @Override
  public final void beginAdUnitExposure(final String appId, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    data.writeString(appId);
    data.writeLong(timestamp);
    this.transact(data, 23);
  }

  @Override
  public final void endAdUnitExposure(final String appId, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    data.writeString(appId);
    data.writeLong(timestamp);
    this.transact(data, 24);
  }

  @Override
  public final void getCurrentScreenName(final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, receiver);
    this.transact(data, 22);
  }

  @Override
  public final void onActivityPaused(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    data.writeLong(timestamp);
    // Lifecycle calls use codes 25 to 31 and share one layout: the activity binder, then the
    // elapsed-time timestamp. onActivityCreated adds a Bundle and onActivitySaveInstanceState adds
    // a receiver.
    this.transact(data, 29);
  }

  @Override
  public final void onActivityDestroyed(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    data.writeLong(timestamp);
    this.transact(data, 28);
  }

  @Override
  public final void onActivityStarted(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    data.writeLong(timestamp);
    this.transact(data, 25);
  }

  @Override
  public final void getGmpAppId(final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, receiver);
    this.transact(data, 16);
  }

  @Override
  public final void getCachedAppInstanceId(final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, receiver);
    this.transact(data, 17);
  }

  @Override
  public final void logHealthData(final String messageType, final ObjectWrapper message,
      final ObjectWrapper fromApp, final ObjectWrapper exception)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    // The leading int 5 is a fixed part of this call's wire layout and is written regardless of
    // the arguments.
    data.writeInt(5);
    data.writeString(messageType);
    ParcelUtils.writeBinder(data, message);
    ParcelUtils.writeBinder(data, fromApp);
    ParcelUtils.writeBinder(data, exception);
    this.transact(data, 33);
  }

  @Override
  public final void getUserProperties(final String key, final String name,
      final boolean includePrevious, final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    data.writeString(key);
    data.writeString(name);
    // includePrevious becomes 1 or 0 and sits between the name and the receiver binder.
    data.writeInt(includePrevious ? 1 : 0);
    ParcelUtils.writeBinder(data, receiver);
    this.transact(data, 5);
  }

  @Override
  public final void onActivitySaveInstanceState(final ObjectWrapper wrappedActivity,
      final BundleWaiter receiver, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    // The activity and the receiver are both sent as binders, activity first. The receiver is
    // where the saved-state Bundle arrives.
    ParcelUtils.writeBinder(data, receiver);
    data.writeLong(timestamp);
    this.transact(data, 31);
  }

  @Override
  public final void onActivityStopped(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    data.writeLong(timestamp);
    this.transact(data, 26);
  }

  @Override
  public final void setConsent(final Bundle consentMap, final long timestamp)
      throws RemoteException {
    final Parcel request = this.obtainRequestParcel();
    ParcelUtils.writeParcelable(request, consentMap);
    request.writeLong(timestamp);
    // setConsent shares setDefaultEventParameters' layout of a Bundle followed by a long, under
    // code 44.
    this.transact(request, 44);
  }

  /**
   * Request a pre-filled Parcel ready for writing.
   */
  protected final Parcel obtainRequestParcel() {
    // Parcel.obtain takes a Parcel from the system pool. transact recycles it, so callers must not
    // touch it after sending.
    final Parcel parcel = Parcel.obtain();
    // The token lets the receiving stub verify which interface the call targets, as
    // BundleReceiverStub does with enforceInterface for its own descriptor.
    parcel.writeInterfaceToken("com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
    return parcel;
  }

  @Override
  public final void getCurrentScreenClass(final BundleWaiter receiver)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, receiver);
    this.transact(data, 21);
  }

  @Override
  public final void onActivityResumed(final ObjectWrapper wrappedActivity, final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    data.writeLong(timestamp);
    this.transact(data, 30);
  }

  /**
   * Transact with the service. Executes the transaction immediately and recycles
   * data and reply.
   * @param data
   *          Parcel prepared with request and parameters.
   * @param method
   *          the specific service method requested.
   * @throws RemoteException
   *           if the transaction fails or the service reports an error.
   */
  protected final void transact(final Parcel data, final int method)
      throws RemoteException {
    // reply is obtained here so that it and data can be recycled together in the finally block.
    final Parcel reply = Parcel.obtain();
    try {
      // Flags 0 makes this a blocking two-way call, so the calling thread waits until the remote
      // side returns.
      binder.transact(method, data, reply, 0);
      // Rethrows an exception the remote side wrote into the reply, so a service-side failure
      // surfaces here as an exception.
      reply.readException();
    }
    finally {
      // Recycling runs even when transact or readException throws, so no Parcel leaks from a
      // failed call.
      data.recycle();
      reply.recycle();
    }
  }

  @Override
  public final void setConditionalUserProperty(final String eventType, final Bundle bundle,
      final String json)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    data.writeString(eventType);
    // json is written before the Bundle even though the parameters list the Bundle first. This
    // write order is the wire layout for code 9.
    data.writeString(json);
    ParcelUtils.writeParcelable(data, bundle);
    this.transact(data, 9);
  }

  @Override
  public final void onActivityCreated(final ObjectWrapper wrappedActivity, final Bundle savedState,
      final long timestamp)
      throws RemoteException {
    final Parcel data = this.obtainRequestParcel();
    ParcelUtils.writeBinder(data, wrappedActivity);
    // The saved-state Bundle goes between the activity binder and the timestamp.
    // ActivityCreatedTask may pass null here.
    ParcelUtils.writeParcelable(data, savedState);
    data.writeLong(timestamp);
    this.transact(data, 27);
  }
}
