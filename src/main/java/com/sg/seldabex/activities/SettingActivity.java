/*
 * Runs the settings screen. Each row click goes through onViewClicked to a dialog, a share or
 * store action, the purchase flow, or the consent and privacy-policy flow inherited from
 * BaseConsentActivity. Row visibility depends on AppPref flags: REMOVE_ADS_KEY, IS_FROM_PLAY_STORE
 * and EEA_USER at start, then REMOVE_ADS_KEY and IS_PURCHASE_PENDING again on each
 * onAdsStateChanged call. The static AppConstants.consent decides whether a consent or privacy
 * click first requests consent data or uses the data it already has.
 */
package com.sg.seldabex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.ads.DialogUtils;
import app.callback.ActivityCallback;
import app.callback.ConsentListener;
import app.util.ActivityHelper;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DialogFactory;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.model.Consent;
import com.common.module.storage.AppPref;
import com.sg.seldabex.R;

public class SettingActivity extends BaseConsentActivity implements ActivityCallback, ConsentListener {
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.llRateApp)
    LinearLayout llRateApp;
    @BindView(R.id.llShareApp)
    LinearLayout llShareApp;
    @BindView(R.id.llLicenses)
    LinearLayout llLicenses;
    @BindView(R.id.llConsent)
    LinearLayout llConsent;
    @BindView(R.id.llInApp)
    LinearLayout llInApp;
    @BindView(R.id.llPrivacy)
    LinearLayout llPrivacy;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    @Override
    protected ActivityCallback getConsentCallback() {
        // Hands this activity to the base class as its ActivityCallback.
        return this;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow calls the superclass onBackPressed directly, so this class's override
            // and ActivityHelper.handleBackPressed do not run on this path; the item still falls
            // through to super.onOptionsItemSelected.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, both for the system back button and for the ivBack
        // click.
        ActivityHelper.handleBackPressed(this);
    }

    @Override
    public void onPrivacyAccepted() {
        // Reached through ConsentListener; openPrivacyPolicy still does nothing unless consent
        // data has been loaded.
        openPrivacyPolicy();
    }

    @Override
    public void onAdsStateChanged() {
        // With ads removed, the banner container and consent row are hidden; otherwise a banner is
        // requested again. The in-app row is hidden under the same flag just below.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            rlAds.setVisibility(View.GONE);
            llConsent.setVisibility(View.GONE);
        } else {
            ActivityHelper.loadBannerAd(rlAds, this);
        }

        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            llInApp.setVisibility(View.GONE);
        }

        // The ad-free dialog is shown on every call for as long as the pending-purchase flag stays
        // set.
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogFactory.showAdFreeDialog(this);
        }
    }

    @OnClick({R.id.ivBack, R.id.llCheckUpdate, R.id.llLicenses, R.id.llPrivacy, R.id.llInApp, R.id.llConsent, R.id.llRateApp, R.id.llShareApp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llLicenses:
                openLicenses();
                break;
            case R.id.llCheckUpdate:
                DialogFactory.showUpdateCheckDialog(SettingActivity.this);
                break;
            case R.id.llRateApp:
                DialogUtils.showOptionsDialog(SettingActivity.this, this::onRateAppClicked);
                break;
            case R.id.llShareApp:
                AppUtils.shareText(this, getString(R.string.share_app_message));
                break;
            case R.id.llInApp:
                // The purchase confirmation is offered only when connected; offline, the user gets
                // the internet dialog instead.
                if (AppUtils.isInternetConnected(SettingActivity.this)) {
                    DialogUtils.showConfirmDialog(SettingActivity.this, this::onInAppClicked);
                } else {
                    DialogFactory.showInternetDialog(SettingActivity.this);
                }
                break;
            case R.id.llConsent:
                if (AppUtils.isInternetConnected(SettingActivity.this)) {
                    // Consent clicks are ignored once ads are removed. Without cached consent
                    // data, the data is requested first; with it, the consent form is shown
                    // straight away.
                    if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                        Consent consent = AppConstants.consent;
                        if (consent == null) {
                            requestConsent(SettingActivity.this);
                        } else {
                            showConsent(true, SettingActivity.this, consent);
                        }
                    }
                } else {
                    DialogFactory.showInternetDialog(SettingActivity.this);
                }
                break;
            case R.id.llPrivacy:
                if (AppUtils.isInternetConnected(SettingActivity.this)) {
                    // While the inherited consentRequestPending flag is set, privacy clicks do
                    // nothing, so repeated taps cannot start a second request.
                    if (!consentRequestPending) {
                        if (AppConstants.consent == null) {
                            requestPrivacyConsent(SettingActivity.this);
                        } else {
                            openPrivacyPolicy();
                        }
                    }
                } else {
                    DialogFactory.showInternetDialog(SettingActivity.this);
                }
                break;
        }
    }

    private void onInAppClicked(View view) {
        querySkuAndPurchase();
    }

    private void onRateAppClicked(View view) {
        AppUtils.openPlayStore(SettingActivity.this);
    }

    private void init() {
        ivSave.setVisibility(View.GONE);
        tvToolbarTitle.setText(getString(R.string.settings));

        // Example: REMOVE_ADS_KEY false, IS_FROM_PLAY_STORE true and EEA_USER true keep both rows
        // visible. IS_FROM_PLAY_STORE false hides both rows. EEA_USER false hides only the consent
        // row.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)
                || !AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            llConsent.setVisibility(View.GONE);
            llInApp.setVisibility(View.GONE);
        }

        if (!AppPref.getInstance(this).getValue("EEA_USER", false)) {
            llConsent.setVisibility(View.GONE);
        }

        ActivityHelper.loadBannerAd(rlAds, this);
        ActivityHelper.initActivity(this);
    }

    private void openLicenses() {
        launchIntent(new Intent(SettingActivity.this, LicenseDetailActivity.class));
    }

    private void openPrivacyPolicy() {
        Consent consent = AppConstants.consent;
        // Both the consent and its data must be present; otherwise the click ends without opening
        // anything.
        if (consent != null && consent.getData() != null) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
            startActivity(intent);
        }
    }
}
