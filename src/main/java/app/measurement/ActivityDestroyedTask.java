/*
 * Task that reports an activity's destruction to the measurement service. LifecycleCallbacks
 * builds it in onActivityDestroyed, and AppTask.run calls execute unless the service is to be
 * skipped.
 */
package app.measurement;

import android.app.Activity;
import android.os.RemoteException;

import common.Preconditions;
import dynamic.ObjectWrapper;

final class ActivityDestroyedTask extends AppTask {

  final LifecycleCallbacks owner;

  final Activity activity;

  ActivityDestroyedTask(final LifecycleCallbacks owner, final Activity activity) {
    super(owner.service, true);
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.owner.service);
    Preconditions.checkNotNull(provider);
    // The timestamp is elapsedRealtime taken at construction, so queueing delay does not shift it.
    provider
        .onActivityDestroyed(ObjectWrapper.wrap(this.activity), this.createdElapsedTime);
  }
}
