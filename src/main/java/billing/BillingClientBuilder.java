/*
 * Collects the settings for a BillingClient and checks them in build, which returns a
 * BillingClientImpl. The context comes from newBuilder. Callers must also call
 * setPurchasesListener and enablePendingPurchases before build, or build throws
 * IllegalArgumentException. The fields are volatile, so values set on one thread are seen by a
 * build on another.
 */
package billing;

import android.content.Context;

import de.peldatec.mobilesudoku.MobileSudokuFree;

public final class BillingClientBuilder {
  private final Context context;
  private volatile PurchasesUpdatedListener purchasesListener;
  private volatile boolean pendingPurchasesEnabled;

  BillingClientBuilder(MobileSudokuFree free) {
    this.context = free;
  }

  /**
   * The checks run in a fixed order (context, then listener, then pending purchases), so the first
   * missing setting decides the error message.
   */
  public final BillingClient build() {
    if (context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    if (purchasesListener == null) {
      throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }
    if (!pendingPurchasesEnabled) {
      throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
    }
    if (purchasesListener != null) {
      return new BillingClientImpl(pendingPurchasesEnabled, context, purchasesListener);
    } else {
      return new BillingClientImpl(pendingPurchasesEnabled, context);
    }
  }

  public final void enablePendingPurchases() {
    pendingPurchasesEnabled = true;
  }

  public final void setPurchasesListener(PurchasesUpdatedListener purchasesListener) {
    this.purchasesListener = purchasesListener;
  }
}
