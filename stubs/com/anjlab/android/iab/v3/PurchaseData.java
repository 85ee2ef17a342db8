// A stand-in for anjlab In-App Billing v3 (1.x API) PurchaseData.
package com.anjlab.android.iab.v3;

public class PurchaseData {

    public String productId;
    public boolean autoRenewing;
    public PurchaseState purchaseState;

    PurchaseData(String productId, boolean autoRenewing, PurchaseState purchaseState) {
        this.productId = productId;
        this.autoRenewing = autoRenewing;
        this.purchaseState = purchaseState;
    }
}
