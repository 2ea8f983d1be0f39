/*
 * Exercises the settings screen. The tests check which rows show for each mix of store-install,
 * EEA and ad-free flags, and what each row starts: rating, sharing, licences, update check,
 * privacy policy, consent choice and ad removal, including the offline path. AppPref is the shared
 * state: tests write flags into it before opening the screen and read the stored choices back out.
 * The server rule answers consent requests and records the saved selections, which the consent
 * test reads back.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res.DialogViewIds;
import app.util.AppConstants;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.sg.seldabex.R;
import com.sg.seldabex.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.sg.seldabex.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings rows, opened from the home screen after the start flow has settled consent.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final Clicks clicks = new Clicks();
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(app);

    @Before
    public void setUp() {
        // The static consent lives on between tests, so it is reset to null to make the privacy
        // row fetch it again. The pref key marks consent as already settled, as the start flow
        // leaves it.
        AppConstants.consent = null;
        pref.setValue("ADS_CONSENT_SET_KEY", true);
    }

    private SettingActivity open() {
        // Building the home screen and clicking its settings icon yields the intent;
        // SettingActivity is then created from it the way the app creates it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivSetting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks a row and lets the click debounce and posted work run.
     */
    private void click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Intent started(SettingActivity activity) {
        // Pops the next started intent, so each call returns a newer one, and null once none are
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertRows(boolean consent, boolean inApp) {
        // A fresh activity with no intent each time, since row visibility is read from the prefs
        // during setup.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(consent, activity.llConsent.getVisibility() == View.VISIBLE);
        assertEquals(inApp, activity.llInApp.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowsHiddenForNonStoreNonEeaAndAdFree() {
        SettingActivity activity = open();
        assertEquals(app.getString(R.string.settings), activity.tvToolbarTitle.getText().toString());
        assertEquals(View.GONE, activity.ivSave.getVisibility());
        assertEquals(View.GONE, activity.rlAds.getVisibility());
        // Flags accumulate. No flags hides both rows; a store install shows in-app; adding EEA
        // shows consent as well; adding ad-free hides both again.
        assertRows(false, false);
        pref.setValue("IS_FROM_PLAY_STORE", true);
        assertRows(false, true);
        pref.setValue("EEA_USER", true);
        assertRows(true, true);
        pref.setValue("REMOVE_ADS_KEY", true);
        assertRows(false, false);
    }

    @Test
    public void rateShareLicencesAndUpdateRows() {
        SettingActivity activity = open();
        click(activity, R.id.llRateApp);
        // The rating dialog's option with the optionsCamera id is the one that opens the store
        // page.
        ShadowDialog.getLatestDialog().findViewById(DialogViewIds.optionsCamera).performClick();
        assertEquals("market://details?id=com.sg.seldabex", started(activity).getDataString());

        click(activity, R.id.llShareApp);
        // Sharing goes through a chooser; the ACTION_SEND sits in its EXTRA_INTENT.
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.id.llLicenses);
        // The licences screen is created from the intent the row started, so its extras are the
        // ones the app sends.
        LicenseDetailActivity licenses = Robolectric.buildActivity(LicenseDetailActivity.class, started(activity)).setup().get();
        String text = ((TextView) licenses.findViewById(R.id.tvLicenses)).getText().toString();
        assertTrue(text.contains("Glide") && text.contains("Apache License, Version 2.0"));

        click(activity, R.id.llCheckUpdate);
        assertEquals(app.getString(R.string.common_update_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void privacyFetchesConsentThenOpensPolicy() throws Exception {
        SettingActivity activity = open();
        click(activity, R.id.llPrivacy);
        // The first tap fetches consent from the server off the main thread. The test polls until
        // AppConstants.consent is filled, then idles so the policy screen can open.
        waitFor(() -> AppConstants.consent != null);
        shadowOf(getMainLooper()).idle();
        Intent intent = started(activity);
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/privacy", intent.getStringExtra("url"));
        // With consent now cached, a second tap opens the policy at once, with no wait.
        click(activity, R.id.llPrivacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void consentRowShowsTheChoiceAgainAndSavesIt() throws Exception {
        // Both flags are needed for the consent row to show, as the rows test proves.
        pref.setValue("IS_FROM_PLAY_STORE", true);
        pref.setValue("EEA_USER", true);
        SettingActivity activity = open();
        click(activity, R.id.llConsent);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button means personalized ads, stored as SHOW_NON_PERSONALIZE_ADS_KEY
        // false. The default passed in is the opposite value, so a missing key fails the check.
        assertFalse(pref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", true));

        click(activity, R.id.llConsent);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second time the dialog is read directly, without polling; the negative button stores
        // non-personalized.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(pref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        // Both choices must reach the server. selections() is polled because saving runs off the
        // main thread, and its checked exception is rethrown as an assertion failure.
        waitFor(() -> {
            try {
                String saved = server.selections();
                return saved.contains("\"personalized\":true") && saved.contains("\"personalized\":false");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void removeAdsConfirmsThenBillingLeavesTheAppUnpaid() {
        pref.setValue("IS_FROM_PLAY_STORE", true);
        SettingActivity activity = open();
        click(activity, R.id.llInApp);
        // Confirming starts a purchase. Billing is unavailable here, so the app toasts the billing
        // message and REMOVE_ADS_KEY stays false.
        ShadowDialog.getLatestDialog().findViewById(DialogViewIds.confirmOk).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
    }

    @Test
    public void offlineRowsShowTheInternetDialog() {
        pref.setValue("IS_FROM_PLAY_STORE", true);
        pref.setValue("EEA_USER", true);
        SettingActivity activity = open();
        // The network is dropped after the screen opens, so only the row clicks see the app as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int row : new int[]{R.id.llPrivacy, R.id.llConsent, R.id.llInApp}) {
            click(activity, row);
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.common_no_internet_title), shadowOf(dialog).getTitle().toString());
            // Dismissing lets the next pass of the loop check that its own row shows a dialog.
            dialog.dismiss();
        }
        // Offline, neither the privacy row nor the consent row fetched consent.
        assertNull(AppConstants.consent);
    }
}
