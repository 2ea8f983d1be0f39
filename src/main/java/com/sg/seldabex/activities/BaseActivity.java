/*
 * Each subclass supplies a layout and an optional ActivityCallback. Consent runs fetchConsent,
 * then either the dialog and saveConsent or goes straight on, and ends in consentDone, which calls
 * onReady. Billing runs connectBilling, then a purchase query, then updatePurchases, which stores
 * the ads flags and calls onAdsStateChanged when they change. The flows share state through
 * AppPref keys such as ADS_CONSENT_SET_KEY and REMOVE_ADS_KEY.
 */
package com.sg.seldabex.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.callback.ActivityCallback;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.PermissionUtils;

import butterknife.ButterKnife;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.common.module.model.AdDataResponse;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;
import com.common.module.storage.AppPref;
import com.google.gson.Gson;
import com.sg.seldabex.R;
import com.sg.seldabex.datalayers.retrofit.ApiInterface;
import com.sg.seldabex.datalayers.serverad.OnAdLoaded;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every screen: sets the layout from getLayoutResId() and binds its views, runs the consent
 * flow for screens that hand in a callback, and holds the permission, billing, server-ads, toast and
 * launch helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Product id that updatePurchases looks for in each purchase's SKUs.
     */
    static final String SKU_REMOVE_ADS = "remove_ads";
    public String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Asked for at the end of the splash: the app saves everything it makes to storage.
     */
    String[] pendingPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code sent with the storage permission request.
     */
    int permissionRequestCode = 1001;
    /**
     * True while a consent request is on its way, so that a second one is not sent.
     */
    boolean consentRequestPending = false;
    BillingClient billingClient;

    protected abstract Integer getLayoutResId();

    /**
     * Null for screens that take no part in the consent and billing flow.
     */
    protected abstract ActivityCallback getConsentCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        AppPref pref = AppPref.getInstance(this);
        // With no callback, no connection, consent already stored or ads already removed, nothing
        // is requested and onReady is not called from here.
        if (getConsentCallback() != null && AppUtils.isInternetConnected(this)
                && !pref.getValue("ADS_CONSENT_SET_KEY", false) && !pref.getValue("REMOVE_ADS_KEY", false)) {
            requestConsent(this);
        }
    }

    /**
     * Builds a new Retrofit client on every call, using the server_url string as the base URL.
     */
    ApiInterface getApi() {
        // Answers are handled on the main thread, as the screens they touch require.
        return new Retrofit.Builder().baseUrl(getString(R.string.server_url))
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
    }

    /**
     * Fetches the consent data; EEA users are then asked, everyone else goes on at once. A failed
     * request also goes on, without ads consent.
     */
    void requestConsent(Activity activity) {
        fetchConsent(consent -> {
            AppPref pref = AppPref.getInstance(this);
            // The EEA flag is stored before branching, so it is saved whichever way the flow goes.
            pref.setValue("EEA_USER", consent.getData().isEeaUser());
            if (consent.getData().isEeaUser()) {
                showConsent(false, activity, consent);
            } else {
                // Outside the EEA no choice is needed, so consent counts as given.
                pref.setValue("ADS_CONSENT_SET_KEY", true);
                consentDone();
            }
        }, this::consentDone);
    }

    /**
     * Sets the pending flag and posts the app key. A body with data is saved to
     * AppConstants.consent and handed to onConsent. A null body, missing data or a network failure
     * runs onFailure. Both callbacks clear the flag.
     */
    void fetchConsent(ConsentHandler onConsent, Runnable onFailure) {
        consentRequestPending = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("appKey", getString(R.string.app_key));
        getApi().getConsent(params).enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                consentRequestPending = false;
                Consent consent = response.body();
                if (consent != null && consent.getData() != null) {
                    AppConstants.consent = consent;
                    onConsent.onConsent(consent);
                } else {
                    onFailure.run();
                }
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                consentRequestPending = false;
                onFailure.run();
            }
        });
    }

    /**
     * Receives a consent answer that arrived with data.
     */
    interface ConsentHandler {
        void onConsent(Consent consent);
    }

    /**
     * Asks for personalised or non-personalised ads, stores the choice and posts it to the server.
     * From the settings the dialog may be dismissed and the screen does not go on.
     */
    void showConsent(boolean fromSettings, Activity activity, Consent consent) {
        // Not cancelable at launch, so the only way out is one of the two buttons, which then
        // leads to onReady.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(fromSettings)
                .setPositiveButton(R.string.consent_personalized, (d, w) -> saveConsent(false, fromSettings))
                .setNegativeButton(R.string.consent_non_personalized, (d, w) -> saveConsent(true, fromSettings))
                .show();
    }

    /**
     * The choice is written to AppPref before the network post, and the post's result does not
     * change it. For example, the negative button stores SHOW_NON_PERSONALIZE_ADS_KEY true and
     * posts personalized false.
     */
    private void saveConsent(boolean nonPersonalized, boolean fromSettings) {
        AppPref pref = AppPref.getInstance(this);
        pref.setValue("ADS_CONSENT_SET_KEY", true);
        pref.setValue("SHOW_NON_PERSONALIZE_ADS_KEY", nonPersonalized);
        HashMap<String, Object> params = new HashMap<>();
        params.put("appKey", getString(R.string.app_key));
        params.put("personalized", !nonPersonalized);
        getApi().postSelection(params).enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {
            }
        });
        // Only the launch flow goes on to onReady; from the settings the user stays on the current
        // screen.
        if (!fromSettings) {
            consentDone();
        }
    }

    /**
     * Ends the consent flow on every path; does nothing for screens without a callback.
     */
    private void consentDone() {
        if (getConsentCallback() != null) {
            getConsentCallback().onReady();
        }
    }

    void requestPendingPermissions() {
        PermissionUtils.requestPermissions(this, pendingPermissions, permissionRequestCode);
    }

    /**
     * Restores the ads state from the store's purchases.
     */
    void startBillingConnection() {
        // Once connected, queries in-app purchases and hands the list to updatePurchases on the
        // main thread. A failed connection does nothing here.
        connectBilling(() -> billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                (result, purchases) -> runOnUiThread(() -> updatePurchases(purchases))), null);
    }

    /**
     * Connects to the store; onFailure runs when it is not available, and the app stays unpaid.
     */
    void connectBilling(Runnable onConnected, Runnable onFailure) {
        // Each call replaces any previous client. Purchases that the listener reports with an OK
        // code also go to updatePurchases.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener((result, purchases) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        runOnUiThread(() -> updatePurchases(purchases));
                    }
                }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Runs on the billing callback's thread; only onFailure is moved to the main
                    // thread here.
                    onConnected.run();
                } else if (onFailure != null) {
                    runOnUiThread(onFailure);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Only remove_ads purchases count: any PURCHASED one sets removed, and any PENDING one sets
     * pending. For example, with REMOVE_ADS_KEY stored as false and one PURCHASED remove_ads
     * purchase, removed and changed become true, both flags are saved and onAdsStateChanged fires.
     * An empty list clears both flags.
     */
    void updatePurchases(List<Purchase> purchases) {
        boolean removed = false;
        boolean pending = false;
        for (Purchase purchase : purchases) {
            if (!purchase.getSkus().contains(SKU_REMOVE_ADS)) {
                continue;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                removed = true;
                // A purchased item that is not yet acknowledged is acknowledged here each time
                // this runs, until the store reports it as acknowledged.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                    });
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                pending = true;
            }
        }
        AppPref pref = AppPref.getInstance(this);
        // Compared before saving, so the callback fires only when either flag really changes.
        boolean changed = removed != pref.getValue("REMOVE_ADS_KEY", false)
                || pending != pref.getValue("IS_PURCHASE_PENDING", false);
        pref.setValue("REMOVE_ADS_KEY", removed);
        pref.setValue("IS_PURCHASE_PENDING", pending);
        if (changed && getConsentCallback() != null) {
            getConsentCallback().onAdsStateChanged();
        }
    }

    /**
     * Fetches the server ads for this app and saves them where CommonUtils.readDataFromFile reads
     * them.
     */
    void loadStoreAds(OnAdLoaded onAdLoaded) {
        getApi().getServerAdsUsingAppKey(getString(R.string.app_key)).enqueue(new Callback<AdDataResponse>() {
            @Override
            public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                // A missing body leaves any earlier ads file untouched and reports false.
                if (response.body() == null) {
                    onAdLoaded.adLoad(false);
                    return;
                }
                // Overwrites ads.json in the app's files directory with the body as JSON. True is
                // reported only after the write succeeds.
                try (FileWriter writer = new FileWriter(new File(getFilesDir(), "ads.json"))) {
                    writer.write(new Gson().toJson(response.body()));
                } catch (IOException e) {
                    onAdLoaded.adLoad(false);
                    return;
                }
                onAdLoaded.adLoad(true);
            }

            @Override
            public void onFailure(Call<AdDataResponse> call, Throwable t) {
                onAdLoaded.adLoad(false);
            }
        });
    }

    /**
     * isShort picks LENGTH_SHORT; otherwise LENGTH_LONG is used.
     */
    void showShortToast(String message, boolean isShort) {
        Toast.makeText(this, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    void showMessage(String message, boolean isShort) {
        showShortToast(message, isShort);
    }

    void launchActivity(Intent intent) {
        startActivity(intent);
    }

    void openActivity(Intent intent) {
        startActivity(intent);
    }
}
