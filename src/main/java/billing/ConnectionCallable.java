/*
 * Wraps a connect call on a BillingServiceConnection as a Callable, so it can be submitted to an
 * executor; call returns null.
 */
package billing;

import java.util.concurrent.Callable;

public final class ConnectionCallable implements Callable<Void> {
  public final BillingServiceConnection target;

  public ConnectionCallable(BillingServiceConnection target) {
    this.target = target;
  }

  @Override
  public final Void call() {
    target.connect();
    return null;
  }
}
