// A stand-in for anjlab In-App Billing v3 (1.x API) BillingProcessor: there is no store behind it,
// so it always answers unpaid; its listing is a fixed made-up price. Only test code may set
// paidForTests to make it answer as for a paid, auto-renewing subscription.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Test hook: set only by code among the tests; nothing in the app sets it. */
    public static volatile boolean paidForTests = false;

    /** The store's "billing unavailable" response code, reported when a purchase is asked for. */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBillingHandler eventHandler;
    private boolean initialized;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.eventHandler = handler;
    }

    /** Reports onBillingInitialized on the main thread, later, as the real service binding does. */
    public void initialize() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                eventHandler.onBillingInitialized();
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isOneTimePurchaseSupported() {
        return true;
    }

    public boolean isSubscriptionUpdateSupported() {
        return true;
    }

    /** Unpaid: reports a billing error; paid (tests): reports the purchase. */
    public boolean subscribe(Activity activity, final String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paidForTests)
                    eventHandler.onProductPurchased(productId, paidDetails(productId));
                else
                    eventHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
            }
        });
        return true;
    }

    /** No purchase flow is ever started, so no activity result is billing's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return paidForTests;
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return paidForTests ? paidDetails(productId) : null;
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return new SkuDetails(productId, "USD", 4.99);
    }

    private static TransactionDetails paidDetails(String productId) {
        return new TransactionDetails(new PurchaseInfo(new PurchaseData(productId, true, PurchaseState.PurchasedSuccessfully)));
    }
}
