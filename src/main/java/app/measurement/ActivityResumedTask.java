/*
 * Task that reports an activity resume to the measurement service. LifecycleCallbacks builds it in
 * onActivityResumed, and AppTask.run calls execute, logging any exception it throws.
 */
package app.measurement;

import android.app.Activity;
import android.os.RemoteException;

import common.Preconditions;
import dynamic.ObjectWrapper;

final class ActivityResumedTask extends AppTask {

  final LifecycleCallbacks owner;

  final Activity activity;

  ActivityResumedTask(final LifecycleCallbacks owner, final Activity activity) {
    super(owner.service, true);
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.owner.service);
    Preconditions.checkNotNull(provider);
    // The elapsed-time timestamp was fixed when the task was built, so queueing delay does not
    // move it.
    provider
        .onActivityResumed(ObjectWrapper.wrap(this.activity), this.createdElapsedTime);
  }
}
