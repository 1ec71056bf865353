/*
 * Reports a billing connection's result through onResult and its loss through onDisconnected.
 */
package billing;

public interface BillingCallback {

  void onDisconnected();

  void onResult(BillingResult result);
}
