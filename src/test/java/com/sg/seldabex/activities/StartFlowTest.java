/*
 * Follows the app from SplashActivity to MainActivity under different consent replies, a stopped
 * server and missing permissions. It then checks the home screen's buttons, its camera permission
 * request and its ad-removal purchase. The splash sends a consent request to the server rule while
 * its timer runs; the reply is written to AppPref, and for EEA users a choice dialog sets the
 * personalized-ads flag. When the timer ends the splash opens home, or, if storage permissions are
 * missing, first requests them and explains a denial. Tests move the fake main looper clock and
 * poll for background work.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res.DialogViewIds;

import com.common.module.storage.AppPref;
import com.module.activity.ExitActivity;
import com.sg.seldabex.R;
import com.sg.seldabex.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.sg.seldabex.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (splash, consent, permissions) and the home screen, as Android joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Rule
    public final Clicks clicks = new Clicks();
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(app);

    private SplashActivity startSplash(boolean grantStorage) {
        if (grantStorage) {
            // Granting storage up front lets the splash skip its permission request and go
            // straight home when the timer ends.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Lets the splash timer run out and returns the screen it opened.
     */
    private Intent finishSplash(SplashActivity splash) {
        // Only the fake clock moves, so the splash timer must fit within these 4 s of fake time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void eeaUserChoosesConsentThenReachesHome() throws Exception {
        SplashActivity splash = startSplash(true);
        // The consent reply arrives off the main thread, so the test polls for the dialog. The
        // server rule's default reply marks the user as EEA.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the non-personalized choice; afterwards all three flags read
        // true.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(pref.getValue("EEA_USER", false));
        assertTrue(pref.getValue("ADS_CONSENT_SET_KEY", false));
        assertTrue(pref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        // The choice is also posted to the server and shows up in its recorded selections as
        // personalized false.
        waitFor(() -> {
            try {
                return server.selections().contains("\"personalized\":false");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Version 1.0.3", ((TextView) splash.findViewById(R.id.tvAppVersion)).getText().toString());
        assertEquals(MainActivity.class.getName(), finishSplash(splash).getComponent().getClassName());
    }

    @Test
    public void nonEeaUserGoesStraightOn() throws Exception {
        // Replaces the server's consent reply for this test with a non-EEA user. No dialog then
        // appears, and only ADS_CONSENT_SET_KEY gets set, which the test polls for.
        Files.writeString(server.dataDir.resolve("consent.json"),
                "{\"status\":true,\"data\":{\"eeaUser\":false,\"account\":{\"urlPp\":\"http://127.0.0.1:8089/privacy\"}}}");
        SplashActivity splash = startSplash(true);
        waitFor(() -> pref.getValue("ADS_CONSENT_SET_KEY", false));
        assertFalse(pref.getValue("EEA_USER", true));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), finishSplash(splash).getComponent().getClassName());
    }

    @Test
    public void serverDownStillReachesHome() throws Exception {
        // Stopping the server before the splash starts makes the consent request fail.
        server.after();
        SplashActivity splash = startSplash(true);
        // consentRequestPending turns false once the failed request ends. Consent stays unset, yet
        // the timer still opens home.
        waitFor(() -> !splash.consentRequestPending);
        assertFalse(pref.getValue("ADS_CONSENT_SET_KEY", false));
        assertEquals(MainActivity.class.getName(), finishSplash(splash).getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreRequestedAndDenialExplained() throws Exception {
        pref.setValue("REMOVE_ADS_KEY", true);
        // Keeps the controller so the activity can later be paused and stopped, as leaving for the
        // settings page would do.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Without storage permissions, the end of the timer triggers a permission request instead
        // of opening home.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(splash.permissionRequestCode, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Discards the permission request's own intent so later checks see only what the splash
        // starts next.
        shadowOf(splash).getNextStartedActivity();
        // Feeds the result straight in, denying both pending permissions.
        splash.onRequestPermissionsResult(splash.permissionRequestCode, splash.pendingPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog rationale = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(app.getString(R.string.allow_read_phone_state_permission_text_2),
                shadowOf(rationale).getMessage().toString());
        // No home screen yet: the splash waits on the rationale.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Android no longer asks, so "allow" opens the app's settings page; leaving for it keeps
        // the app, and coming back with the permissions granted goes on.
        rationale.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the button's handler, which starts the app details settings page.
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Pausing and then stopping mirrors the activity going to the background.
        controller.pause().stop();
        shadowOf(app).grantPermissions(splash.pendingPermissions);
        // The result code is CANCELED, so going on depends on the now-granted permissions, not on
        // the result.
        shadowOf(splash).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeControlsOpenTheirScreens() {
        // Granting camera and audio lets the camera button open CameraActivity directly instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.llCamera, R.id.llGallery, R.id.ivSetting, R.id.ivAppCenter};
        Class<?>[] screens = {CameraActivity.class, GalleryActivity.class, SettingActivity.class, AdvertisementActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // One second of fake time after each click lets any click debounce pass before the
            // next button is tapped.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Back on the home screen starts ExitActivity.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraAsksForPermissionFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llCamera).performClick();
        shadowOf(getMainLooper()).idle();
        // Without permissions, the click starts the platform's permission request activity under
        // CAMERA_REQUEST_CODE.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(MainActivity.CAMERA_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Results of 0 are PERMISSION_GRANTED for both camera permissions, after which
        // MainActivity opens the camera.
        main.onRequestPermissionsResult(MainActivity.CAMERA_REQUEST_CODE, main.cameraPermissions, new int[]{0, 0});
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsPurchaseLeavesTheAppUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's in-app icon first shows a confirm dialog. Confirming leads to the
        // billing toast, and REMOVE_ADS_KEY stays false, as on the settings screen.
        main.findViewById(R.id.ivInApp).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(DialogViewIds.confirmOk).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
        assertEquals(app.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
