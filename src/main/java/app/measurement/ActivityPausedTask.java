/*
 * Task that reports an activity pause to the measurement service. LifecycleCallbacks builds it in
 * onActivityPaused, and AppTask.run calls execute, logging any exception it throws.
 */
package app.measurement;

import android.app.Activity;
import android.os.RemoteException;

import common.Preconditions;
import dynamic.ObjectWrapper;

final class ActivityPausedTask extends AppTask {

  final LifecycleCallbacks owner;

  final Activity activity;

  ActivityPausedTask(final LifecycleCallbacks owner, final Activity activity) {
    super(owner.service, true);
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.owner.service);
    Preconditions.checkNotNull(provider);
    // The timestamp comes from task construction, not from when this runs, so a late run keeps the
    // pause time.
    provider
        .onActivityPaused(ObjectWrapper.wrap(this.activity), this.createdElapsedTime);
  }
}
