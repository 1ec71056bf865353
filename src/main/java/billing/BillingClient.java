/*
 * Declares the operations a billing client offers: starting a connection, launching a purchase
 * flow, consuming a purchase, and loading or querying purchase history. Each operation reports
 * through a listener, except launchBillingFlow, which returns its BillingResult directly.
 * newBuilder is the entry point and returns a BillingClientBuilder bound to the given app context.
 */
package billing;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.mobilesudoku.MobileSudokuFree;

import listeners.ConsumeListener;
import listeners.HistoryQueryListener;
import listeners.PurchaseHistoryListener;
import listeners.PurchasesLoadedListener;

public abstract class BillingClient {

  public static BillingClientBuilder newBuilder(MobileSudokuFree context) {
    return new BillingClientBuilder(context);
  }

  public abstract void consumePurchase(ConsumeParams params, ConsumeListener listener);

  public abstract BillingResult launchBillingFlow(ActivityExt activity, BillingFlowParams params);

  @Deprecated
  public abstract void loadPurchaseHistory(PurchasesLoadedListener listener);

  public abstract void queryPurchaseHistory(PurchaseHistoryParams params, PurchaseHistoryListener listener);

  @Deprecated
  public abstract void queryPurchaseHistoryAsync(HistoryQueryParams params, HistoryQueryListener listener);

  public abstract void startConnection(BillingCallback listener);
}
