/*
 * Task that reports an activity stop to the measurement service. LifecycleCallbacks builds it in
 * onActivityStopped, and AppTask.run calls execute, logging any exception it throws.
 */
package app.measurement;

import android.app.Activity;
import android.os.RemoteException;

import common.Preconditions;
import dynamic.ObjectWrapper;

final class ActivityStoppedTask extends AppTask {

  final LifecycleCallbacks owner;

  final Activity activity;

  ActivityStoppedTask(final LifecycleCallbacks owner, final Activity activity) {
    super(owner.service, true);
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.owner.service);
    Preconditions.checkNotNull(provider);
    // createdElapsedTime was fixed when the callback fired, so a delayed run still carries the
    // stop time.
    provider
        .onActivityStopped(ObjectWrapper.wrap(this.activity), this.createdElapsedTime);
  }
}
