/*
 * Shows a yearly subscription offer and keeps a stored subscribed flag in sync with the billing
 * state. setReferenceControls creates and initializes a BillingProcessor with this activity as its
 * handler, then wires the views. Once billing is ready, onBillingInitialized refreshes owned
 * purchases, fills in the price, and writes KEY_SUBSCRIBE from the current subscription's details.
 * Tapping save starts the subscription flow; its result comes back through onActivityResult into
 * the processor, and a completed purchase arrives at onProductPurchased, which stores the flag and
 * closes the screen.
 */
package com.dormelin.islamina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dormelin.islamina.R;
import com.dormelin.islamina.customlibraries.MyContextWrapper;
import com.dormelin.islamina.utils.Global;

public class PurchaseActivity extends Activity implements BillingProcessor.IBillingHandler{

    BillingProcessor billingProcessor;

    TextView noThanksText, priceText, totalPriceText, saveButton;

    private void loadAndSetPaymentData(SkuDetails skuDetails) {
        if (skuDetails != null) {
            // Example: currency "USD" and priceValue 4.99 give "USD 4.99 - YEARLY" here and "USD
            // 9.98 - YEARLY" for the total, which is drawn struck through as the doubled price.
            priceText.setText(skuDetails.currency + " " + skuDetails.priceValue + " - YEARLY");
            totalPriceText.setText(skuDetails.currency + " " + (skuDetails.priceValue + skuDetails.priceValue) + " - YEARLY");
        }
    }

    private void setReferenceControls(){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Lock to portrait below Android O
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Passing this activity as the handler routes billing callbacks to the overrides below;
        // initialize connects, and onBillingInitialized fires once the connection is ready.
        billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", PurchaseActivity.this);
        billingProcessor.initialize();

        priceText = findViewById(R.id.tvPrice);
        noThanksText = findViewById(R.id.tvNoThanks);
        totalPriceText = findViewById(R.id.tvTotalPrice);
        // OR-ing the strike-through flag into the existing paint flags keeps any flags already set
        // on the view.
        totalPriceText.setPaintFlags(totalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        saveButton = (TextView) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 try{
                     // The subscription flow starts only when both support checks pass; otherwise
                     // a tap does nothing visible.
                     if(billingProcessor != null && billingProcessor.isOneTimePurchaseSupported()  && billingProcessor.isSubscriptionUpdateSupported()) {
                     billingProcessor.subscribe(PurchaseActivity.this, "hamariweb.islamuna");
                 }
                 }catch (NullPointerException e){

                 }

            }
        });

        noThanksText.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
               finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // handleActivityResult returns true when the billing processor consumed the result;
            // only other results are passed on to the default handling.
            if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Marks the user as subscribed as soon as any purchase completes, then closes the offer.
        Global.storeBooleanValue(getApplicationContext(), getString(R.string.KEY_SUBSCRIBE), true);
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Every billing error code shows the same short toast; the error code and throwable are
        // not shown to the user.
        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        if (billingProcessor != null) {
            // The unbraced if means the one-time-purchase check and everything under it run only
            // when the processor reports itself initialized.
            if (billingProcessor.isInitialized())
            if (billingProcessor.isOneTimePurchaseSupported()) {

                try {

                    // Owned purchases are refreshed before the lookups below so they read the
                    // latest subscription state.
                    billingProcessor.loadOwnedPurchasesFromGoogle();

                } catch (Exception ex) {
                }

                TransactionDetails subscriptionTransactionDetails = billingProcessor.getSubscriptionTransactionDetails("hamariweb.islamuna");
                SkuDetails skuDetails = billingProcessor.getSubscriptionListingDetails("hamariweb.islamuna");

                // The price text keeps its layout values when no listing details come back.
                if (skuDetails != null) {
                    loadAndSetPaymentData(skuDetails);
                }
                if (subscriptionTransactionDetails != null) {
                    PurchaseData purchaseData = subscriptionTransactionDetails.purchaseInfo.purchaseData;
                    // True requires both auto-renewal and a successful purchase state; for
                    // example, a cancelled subscription that is no longer auto-renewing stores
                    // false.
                    if (purchaseData.autoRenewing && purchaseData.purchaseState.name().equals("PurchasedSuccessfully")) {
                        Global.storeBooleanValue(getApplicationContext(), getString(R.string.KEY_SUBSCRIBE), true);
                    } else {
                        Global.storeBooleanValue(getApplicationContext(), getString(R.string.KEY_SUBSCRIBE), false);
                    }
                } else {
                    // With no transaction details the flag is reset to false, overwriting any
                    // earlier true.
                    Global.storeBooleanValue(getApplicationContext(), getString(R.string.KEY_SUBSCRIBE), false);
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language chosen in LanguageFragment, applied as MainActivity applies it.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Global.getStoredStringValue(newBase, newBase.getString(R.string.KEY_MULTI_LANGUAGE))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offer uses a layout of its own rather than a shared activity layout.
        setContentView(R.layout.dialog_custom_ads);
        setReferenceControls();
    }
}
