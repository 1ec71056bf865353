/*
 * When executed, this task looks up the measurement service of its AppMeasurementImpl, checks that
 * it is present, and hands it the stored property name, parameters and origin in one call. All
 * inputs are fixed at construction, and execute passes on any RemoteException from that call.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import common.Preconditions;

final class SetConditionalUserPropertyTask extends AppTask {

  final Bundle params;

  final String name;
  final String origin;

  SetConditionalUserPropertyTask(final AppMeasurementImpl service, final String name,
      final String origin, final Bundle params) {
    super(service, true);
    this.name = name;
    this.origin = origin;
    this.params = params;
  }

  @Override
  final void execute()
      throws RemoteException {
    final MeasurementService provider = AppMeasurementImpl.getMeasurementService(this.service);
    Preconditions.checkNotNull(provider);
    // The origin becomes the json argument.
    // The name, params and origin are passed in that order; the proxy writes them as name, origin,
    // then bundle.
    provider
        .setConditionalUserProperty(this.name, this.params, this.origin);
  }
}
