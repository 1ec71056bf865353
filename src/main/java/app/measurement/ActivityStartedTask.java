/*
 * Task that reports an activity start to the measurement service. LifecycleCallbacks builds it in
 * onActivityStarted, and AppTask.run calls execute, logging any exception it throws.
 */
package app.measurement;

import android.app.Activity;
import android.os.RemoteException;

import common.Preconditions;
import dynamic.ObjectWrapper;

final class ActivityStartedTask extends AppTask {

  final LifecycleCallbacks owner;

  final Activity activity;

  ActivityStartedTask(final LifecycleCallbacks owner, final Activity activity) {
    super(owner.service, true);
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.owner.service);
    Preconditions.checkNotNull(provider);
    // The timestamp is elapsedRealtime captured at construction, so it reflects when the start
    // happened.
    provider
        .onActivityStarted(ObjectWrapper.wrap(this.activity), this.createdElapsedTime);
  }
}
