/*
 * Hands a Bundle of default event parameters to the measurement service. It is timestamped with
 * the wall-clock time captured when the task was built, not when it runs.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import common.Preconditions;

final class SetDefaultParamsTask extends AppTask {

  final Bundle bundle;

  SetDefaultParamsTask(final AppMeasurementImpl service, final Bundle bundle) {
    super(service, true);
    this.bundle = bundle;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.service);
    Preconditions.checkNotNull(provider);
    provider.setDefaultEventParameters(this.bundle, this.createdWallTime);
  }
}
