/*
 * Holds the purchase token that identifies which purchase to consume. The token is set through the
 * package-private assignPurchaseToken, which ConsumeParamsBuilder calls.
 */
package billing;

public final class ConsumeParams {
  private String purchaseToken;

  ConsumeParams() {}

  public static ConsumeParamsBuilder newBuilder() {
    return new ConsumeParamsBuilder();
  }

  static void assignPurchaseToken(ConsumeParams params, String purchaseToken) {
    params.purchaseToken = purchaseToken;
  }

  public final String getPurchaseToken() {
    return purchaseToken;
  }
}
