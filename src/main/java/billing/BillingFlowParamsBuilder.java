/*
 * Validates one or more SkuDetails and turns them into a BillingFlowParams. The params carry a
 * copy of the product list, an empty product-details list, cleared account, profile and VR fields,
 * and subscription update params from a nested builder.
 */
package billing;

import common.ImmutableListFactory;

import java.util.ArrayList;

public final class BillingFlowParamsBuilder {
  private SubscriptionUpdateParamsBuilder subscriptionParamsBuilder;
  private ArrayList productList;

  /**
   * Marks the nested builder as a subscription update, so its build accepts missing old purchase
   * information. Without this flag, build below would throw from the nested builder.
   */
  BillingFlowParamsBuilder() {
    SubscriptionUpdateParamsBuilder subBuilder = new SubscriptionUpdateParamsBuilder();
    subBuilder.subscriptionUpdate = true;
    this.subscriptionParamsBuilder = subBuilder;
  }

  public final BillingFlowParams build() {
    boolean nonEmpty;
    boolean hasProducts;
    String packageName;
    String type;
    // A null or empty product list fails with IllegalArgumentException before any other check.
    ArrayList products = this.productList;
    nonEmpty = (products == null || products.isEmpty()) ? false : true;

    hasProducts = nonEmpty;
    if (!hasProducts) {
      throw new IllegalArgumentException("Details of the products must be provided.");
    }
    if (hasProducts == false) {
      throw null;
    }
    if (this.productList.contains(null)) {
      throw new IllegalArgumentException("SKU cannot be null.");
    }
    // With several products, every product must share the first product's type and package name.
    // Any pairing that involves play_pass_subs is exempt. For example, types subs and inapp throw,
    // while play_pass_subs and inapp pass.
    if (this.productList.size() > 1) {
      SkuDetails first = (SkuDetails) this.productList.get(0);
      type = first.getType();
      ArrayList listForType = this.productList;
      int size = listForType.size();
      for (int i2 = 0; i2 < size; i2++) {
        SkuDetails details = (SkuDetails) listForType.get(i2);
        if (!type.equals("play_pass_subs") && 
            !details.getType().equals("play_pass_subs") &&
            !type.equals(details.getType())) {
          throw new IllegalArgumentException("SKUs should have the same type.");
        }
      }
      packageName = first.getPackageName();
      ArrayList listForPackage = this.productList;
      int size2 = listForPackage.size();
      for (int i3 = 0; i3 < size2; i3++) {
        SkuDetails other = (SkuDetails) listForPackage.get(i3);
        if (!type.equals("play_pass_subs") && 
            !other.getType().equals("play_pass_subs") &&
            !packageName.equals(other.getPackageName())) {
          throw new IllegalArgumentException("All SKUs must have the same package name.");
        }
      }
    }
    BillingFlowParams params = new BillingFlowParams();
    // Records whether the first product has a non-empty package name.
    BillingFlowParams.setSkuPackageNamePresent(params,
        hasProducts && !((SkuDetails) this.productList.get(0)).getPackageName().isEmpty());
    BillingFlowParams.clearAccountId(params);
    BillingFlowParams.clearProfileId(params);

    BillingFlowParams.setSubscriptionUpdateParams(params, this.subscriptionParamsBuilder.build());

    // The list is copied, so changing this builder later does not alter params already built.
    ArrayList builderList = this.productList;
    ArrayList list;
    if (builderList != null) {
      list = new ArrayList(builderList);
    } else {
      list = new ArrayList();
    }
    BillingFlowParams.setSkuDetailsList(params, list);

    BillingFlowParams.clearVrPurchaseFlow(params);

    BillingFlowParams.setProductDetailsList(params, ImmutableListFactory.empty());

    return params;
  }

  @Deprecated
  public final void setProductDetails(SkuDetails productDetails) {
    ArrayList arrayList = new ArrayList();
    arrayList.add(productDetails);
    this.productList = arrayList;
  }
}
