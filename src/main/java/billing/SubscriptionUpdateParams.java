/*
 * Carries the old purchase token and proration mode for a subscription change. The package-private
 * static helpers reset them to null and zero, which is what the builder does.
 */
package billing;

public final class SubscriptionUpdateParams {
  private String oldSkuPurchaseToken;
  private int prorationMode = 0;

  SubscriptionUpdateParams() {}

  static void clearToken(SubscriptionUpdateParams params) {
    params.oldSkuPurchaseToken = null;
  }

  static void resetProrationMode(SubscriptionUpdateParams params) {
    params.prorationMode = 0;
  }

  final int getProrationMode() {
    return prorationMode;
  }

  final String getOldSkuPurchaseToken() {
    return oldSkuPurchaseToken;
  }
}
