package com.sg.seldabex.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import app.callback.ConsentListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.sg.seldabex.R;

import java.util.Collections;

/**
 * Base of the screens that save media or offer consent, privacy and the remove-ads purchase.
 */
public abstract class BaseConsentActivity extends BaseActivity {

    String[] getStoragePermissions() {
        return pendingPermissions;
    }

    void showCenteredToast(String message, boolean isShort) {
        Toast toast = Toast.makeText(this, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    void showSilentToast(String message) {
        showShortToast(message, true);
    }

    void launchIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Fetches the consent data without asking anything, then tells the activity, when it listens,
     * that the privacy policy can be opened.
     */
    void requestPrivacyConsent(Activity activity) {
        fetchConsent(consent -> {
            if (activity instanceof ConsentListener) {
                ((ConsentListener) activity).onPrivacyAccepted();
            }
        }, () -> {
        });
    }

    /**
     * Buys the remove-ads product; without a store the app stays unpaid and says so.
     */
    void querySkuAndPurchase() {
        Runnable unavailable = () -> showShortToast(getString(R.string.billing_unavailable), false);
        connectBilling(() -> billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SKU_REMOVE_ADS)).setType(BillingClient.SkuType.INAPP).build(),
                (result, skuDetails) -> runOnUiThread(() -> {
                    if (skuDetails == null || skuDetails.isEmpty()) {
                        unavailable.run();
                    } else {
                        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
                    }
                })), unavailable);
    }
}
