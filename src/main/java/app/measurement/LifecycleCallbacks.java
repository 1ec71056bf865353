/*
 * Turns each activity lifecycle callback into an AppTask submitted to the measurement service.
 * Each task captures its timestamps when the callback fires, so the service sees lifecycle times
 * even if the task runs later. Only the save-instance-state callback waits for a reply, blocking
 * the calling thread for up to 50 ms.
 */
package app.measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Forwards activity lifecycle events to the measurement service as tasks.
 */
final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

  final AppMeasurementImpl service;

  LifecycleCallbacks(final AppMeasurementImpl service) {
    this.service = service;
  }

  @Override
  public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
    AppMeasurementImpl.submitTask(this.service, new ActivityCreatedTask(this, savedInstanceState, activity));
  }

  @Override
  public final void onActivityDestroyed(final Activity activity) {
    AppMeasurementImpl.submitTask(this.service, new ActivityDestroyedTask(this, activity));
  }

  @Override
  public final void onActivityPaused(final Activity activity) {
    AppMeasurementImpl.submitTask(this.service, new ActivityPausedTask(this, activity));
  }

  @Override
  public final void onActivityResumed(final Activity activity) {
    AppMeasurementImpl.submitTask(this.service, new ActivityResumedTask(this, activity));
  }

  @Override
  public final void onActivitySaveInstanceState(final Activity activity,
      final Bundle outBundle) {
    final BundleWaiter bundleWaiter = new BundleWaiter();
    AppMeasurementImpl.submitTask(this.service,
        new ActivitySaveInstanceStateTask(this, activity, bundleWaiter));
    // Blocks this thread for up to 50 ms waiting for the service's reply. On timeout or interrupt
    // the result is null and outBundle stays untouched. ActivitySaveInstanceStateTask does not
    // override finish, so a skipped or failed task costs the full 50 ms.
    final Bundle data = bundleWaiter.waitForBundle(50);
    if (data != null) {
      outBundle.putAll(data);
    }
  }

  @Override
  public final void onActivityStarted(final Activity activity) {
    AppMeasurementImpl.submitTask(this.service, new ActivityStartedTask(this, activity));
  }

  @Override
  public final void onActivityStopped(final Activity activity) {
    AppMeasurementImpl.submitTask(this.service, new ActivityStoppedTask(this, activity));
  }
}
