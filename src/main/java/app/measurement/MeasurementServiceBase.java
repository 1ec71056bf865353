/*
 * Service-side base: a Binder stub that also implements MeasurementService.
 */
package app.measurement;

public abstract class MeasurementServiceBase extends BundleReceiverStub
    implements MeasurementService {

  public static final int FLAGS_NONE = 0;
}
