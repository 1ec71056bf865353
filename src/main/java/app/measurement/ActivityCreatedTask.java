/*
 * Runs when an activity is created, forwarding the activity and a trimmed copy of its saved state
 * to the measurement service. LifecycleCallbacks builds it, and AppTask.run later calls execute
 * and logs any exception.
 */
package app.measurement;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import common.Preconditions;
import dynamic.ObjectWrapper;

final class ActivityCreatedTask extends AppTask {

  final LifecycleCallbacks owner;

  final Bundle savedState;
  final Activity activity;

  ActivityCreatedTask(final LifecycleCallbacks owner, final Bundle savedState,
      final Activity activity) {
    super(owner.service, true);
    this.owner = owner;
    this.savedState = savedState;
    this.activity = activity;
  }

  @Override
  final void execute()
      throws RemoteException {
    // Stays null when there is no saved state at all. A saved state without a Bundle under the
    // screen-service key yields an empty Bundle instead.
    Bundle activeState = null;
    if (this.savedState != null) {
      activeState = new Bundle();
      if (this.savedState.containsKey("com.google.app_measurement.screen_service")) {
        final Object savedActivityState =
            this.savedState.get("com.google.app_measurement.screen_service");
        if (savedActivityState instanceof Bundle) {
          activeState
              .putBundle("com.google.app_measurement.screen_service", (Bundle) savedActivityState);
        }
      }
    }

    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.owner.service);
    Preconditions.checkNotNull(provider);
    // createdElapsedTime was captured when the callback fired, so a delayed run still reports the
    // lifecycle time.
    provider.onActivityCreated(ObjectWrapper.wrap(this.activity), activeState, this.createdElapsedTime);
  }
}
