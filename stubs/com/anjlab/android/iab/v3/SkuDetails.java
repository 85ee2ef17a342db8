// A stand-in for anjlab In-App Billing v3 (1.x API) SkuDetails: a product's listed price.
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public final String productId;
    public final String currency;
    public final Double priceValue;

    SkuDetails(String productId, String currency, Double priceValue) {
        this.productId = productId;
        this.currency = currency;
        this.priceValue = priceValue;
    }
}
