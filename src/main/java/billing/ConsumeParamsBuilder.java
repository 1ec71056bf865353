/*
 * Builds ConsumeParams from a purchase token that must be set before build.
 */
package billing;

public final class ConsumeParamsBuilder {
  private String purchaseToken;

  ConsumeParamsBuilder() {}

  public final ConsumeParams build() {
    String purchaseToken = this.purchaseToken;
    // Only a null token is rejected here; the builder keeps its token, so repeated build calls
    // produce separate params with the same value.
    if (purchaseToken == null) {
      throw new IllegalArgumentException("Purchase token must be set");
    }
    ConsumeParams params = new ConsumeParams();
    ConsumeParams.assignPurchaseToken(params, purchaseToken);

    return params;
  }

  public final void setPurchaseToken(String purchaseToken) {
    this.purchaseToken = purchaseToken;
  }
}
