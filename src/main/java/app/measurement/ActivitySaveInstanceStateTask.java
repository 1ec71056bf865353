/*
 * Task that asks the measurement service to supply saved state for an activity. The reply goes to
 * the BundleWaiter that LifecycleCallbacks is blocked on. This task does not override finish, so a
 * skipped or failed run sends nothing and that wait simply times out.
 */
package app.measurement;

import android.app.Activity;
import android.os.RemoteException;

import common.Preconditions;
import dynamic.ObjectWrapper;

final class ActivitySaveInstanceStateTask extends AppTask {

  final LifecycleCallbacks owner;

  final Activity activity;
  /**
   * Shared with LifecycleCallbacks, which reads the reply from it.
   */
  final BundleWaiter bundleWaiter;

  ActivitySaveInstanceStateTask(final LifecycleCallbacks owner, final Activity activity,
      final BundleWaiter bundleWaiter) {
    super(owner.service, true);
    this.owner = owner;
    this.activity = activity;
    this.bundleWaiter = bundleWaiter;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.owner.service);
    Preconditions.checkNotNull(provider);
    provider
        .onActivitySaveInstanceState(ObjectWrapper.wrap(this.activity), this.bundleWaiter,
            this.createdElapsedTime);
  }
}
