// A stand-in for anjlab In-App Billing v3 (1.x API) PurchaseState.
package com.anjlab.android.iab.v3;

public enum PurchaseState {
    PurchasedSuccessfully
}
