/*
 * Builds SubscriptionUpdateParams with no old token and proration mode zero. Both presence checks
 * test TextUtils.isEmpty(null), which is true, so neither old SKU information nor an external
 * transaction id ever counts as present. As a result, build returns params only when
 * subscriptionUpdate is true, as BillingFlowParamsBuilder sets it; otherwise it throws
 * IllegalArgumentException.
 */
package billing;

import android.text.TextUtils;

public final class SubscriptionUpdateParamsBuilder {
  boolean subscriptionUpdate;

  /**
   * Left at false, build throws the "must be provided" error.
   */
  SubscriptionUpdateParamsBuilder() {
    subscriptionUpdate = false;
  }

  public final SubscriptionUpdateParams build() {
    boolean hasExternalTransactionId;
    hasExternalTransactionId = false;
    boolean hasOldSkuInfo;
    if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
    {
      hasOldSkuInfo = false;
    } else
    {
      hasOldSkuInfo = true;
    }
    if (!TextUtils.isEmpty(null))
    {
      hasExternalTransactionId = true;
    }
    if (hasOldSkuInfo && hasExternalTransactionId)
    {
      throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
    }
    if (!subscriptionUpdate && !hasOldSkuInfo && !hasExternalTransactionId)
    {
      throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
    } else
    {
      SubscriptionUpdateParams params = new SubscriptionUpdateParams();
      SubscriptionUpdateParams.clearToken(params);
      SubscriptionUpdateParams.resetProrationMode(params);
      return params;
    }
  }
}
