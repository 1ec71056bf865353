/*
 * Queries purchases of one type through BillingClientImpl.queryPurchasesInternal and hands the
 * BillingResult and purchases to a PurchasesLoadedListener. When the result's purchase list is
 * null, the listener gets ImmutableListFactory.empty() instead. Meant to be submitted to an
 * executor; call returns null.
 */
package billing;

import common.ImmutableListFactory;

import listeners.PurchasesLoadedListener;

import java.util.concurrent.Callable;

final class PurchaseHistoryCallable implements Callable<Void> {
  final PurchasesLoadedListener listener;
  final String skuType;
  final BillingClientImpl billingClient;

  PurchaseHistoryCallable(BillingClientImpl billingClient, PurchasesLoadedListener listener) {
    this.billingClient = billingClient;
    // The type is fixed to inapp; the constructor offers no way to query another type.
    this.skuType = "inapp";
    this.listener = listener;
  }

  @Override
  public final Void call() {
    PurchaseResult purchaseResult = BillingClientImpl.queryPurchasesInternal(billingClient, skuType);
    if (purchaseResult.getPurchases() != null) {
      listener.onPurchasesLoaded(
          purchaseResult.getBillingResult(), purchaseResult.getPurchases());
    } else {
      listener.onPurchasesLoaded(purchaseResult.getBillingResult(), ImmutableListFactory.empty());
    }
    return null;
  }
}
