/*
 * Pairs a BillingResult with the purchases list it produced. The list is stored as passed and may
 * be null, which PurchaseHistoryCallable checks before using it.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseResult {
  private final BillingResult billingResult;
  private final List purchases;

  public PurchaseResult(BillingResult billingResult, ArrayList purchases) {
    this.purchases = purchases;
    this.billingResult = billingResult;
  }

  public final BillingResult getBillingResult() {
    return billingResult;
  }

  public final List getPurchases() {
    return purchases;
  }
}
