/*
 * Asks the measurement service for conditional user properties. The results arrive later in the
 * supplied BundleWaiter rather than from execute.
 */
package app.measurement;

import android.os.RemoteException;

import common.Preconditions;

/**
 * Obtains conditional user properties matching the provided properties
 * <em>asynchronously</em>.
 */
final class GetConditionalPropertiesTask extends AppTask {

  final String name;
  final String origin;

  final BundleWaiter receiver;

  GetConditionalPropertiesTask(final AppMeasurementImpl service, final String name,
      final String origin,
      final BundleWaiter receiver) {
    super(service, true);
    this.name = name;
    this.origin = origin;
    this.receiver = receiver;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.service);
    Preconditions.checkNotNull(provider);
    provider.getConditionalUserProperties(this.name, this.origin, this.receiver);
  }

  @Override
  protected final void finish() {
    // Runs when the task is skipped or execute throws. Delivering null wakes a caller in
    // waitForBundle at once instead of leaving it to wait out its timeout.
    this.receiver.onBundleReceived(null);
  }
}
