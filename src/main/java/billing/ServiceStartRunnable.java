/*
 * Wraps a startService call on a BillingServiceConnection as a Runnable, so it can run on another
 * thread or executor.
 */
package billing;

public final class ServiceStartRunnable implements Runnable {
  public final BillingServiceConnection client;

  public ServiceStartRunnable(BillingServiceConnection client) {
    this.client = client;
  }

  @Override
  public final void run() {
    client.startService();
  }
}
