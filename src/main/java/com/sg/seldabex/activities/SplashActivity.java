/*
 * Runs the launch screen: it shows the version, optionally loads an interstitial ad, waits on a
 * countdown, checks permissions and then opens the next activity exactly once. onCreate or the
 * consent callback's onReady call init, which starts both the ad load and the timer. Whichever
 * finishes first, the timer or the ad callback, cancels or outlasts the other and calls
 * checkPermissionsAndProceed, and the navigationStarted flag makes any later call do nothing.
 * Until navigationDone is set, leaving the screen through back or a stop ends the whole process,
 * unless the app settings page is open.
 */
package com.sg.seldabex.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.callback.ActivityCallback;
import app.util.AppUtils;
import app.util.PermissionUtils;
import app.util.Logger;

import butterknife.BindView;

import com.common.module.storage.AppPref;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sg.seldabex.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements ActivityCallback {

  /**
   * navigationStarted stops a second navigation when the timer and the ad callback both reach
   * goToNextScreen; navigationDone tells onStop and onBackPressed that leaving is now expected.
   */
  boolean navigationStarted = false;
  boolean navigationDone = false;
  /**
   * Set while the app settings page opened for a denied permission is shown, so that the stop it
   * causes does not kill the process before onActivityResult can continue.
   */
  boolean settingsOpened = false;
  /**
   * Countdown length in milliseconds, set by configureSplashDuration before the timer is built.
   */
  int splashDuration;
  @BindView(R.id.tvAppVersion)
  TextView tvAppVersion;
  CountDownTimer countDownTimer;
  /**
   * Holds the loaded ad, or null if loading failed or never ran; goToNextScreen shows it only when
   * it is non-null.
   */
  InterstitialAd interstitialAd;

  /**
   * Hands this activity out as the consent callback, so its onReady runs init when init was not
   * already started from onCreate.
   */
  @Override
  protected ActivityCallback getConsentCallback() {
    return this;
  }

  @Override
  protected Integer getLayoutResId() {
    return R.layout.activity_splash;
  }

  /**
   * Ends the app outright: sends the task to the back, finishes this activity and kills the
   * current process.
   */
  private void exitApp() {
    moveTaskToBack(true);
    finish();
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  /**
   * Can be called more than once; resetting the field to null makes every later call do nothing.
   */
  private void cancelTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  private void init() {
    // Only run while the views are bound
    if (tvAppVersion != null) {
      showAppVersion();
      loadInterstitialAd();
      configureSplashDuration();
      // Example: ads not removed, online and installed from the store gives 15000 ms, so onFinish
      // fires after about 15 seconds unless a loaded ad cancels the timer sooner. onTick is empty
      // because only the end matters.
      countDownTimer = new CountDownTimer(splashDuration, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          checkPermissionsAndProceed();
        }
      }.start();
    }
  }

  private void checkPermissionsAndProceed() {
    // With no pending permissions, the app navigates straight away; otherwise any open rationale
    // dialog is dismissed before asking again, so two dialogs do not stack.
    if (pendingPermissions.length > 0) {
      if (PermissionUtils.hasPermissions(SplashActivity.this, pendingPermissions)) {
        goToNextScreen();
      } else {
        PermissionUtils.dismissDialog();
        requestPendingPermissions();
      }
    } else {
      goToNextScreen();
    }
  }

  private void loadInterstitialAd() {
    // An ad is requested only for store installs that have a recorded consent; otherwise
    // interstitialAd stays null and the timer alone decides when to move on.
    if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false) && AppPref.getInstance(SplashActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {
      AdRequest adRequest;
      Bundle extras = new Bundle();
      // The npa extra is attached only when the stored preference asks for non-personalized ads.
      extras.putString("npa", "1");
      if (AppPref.getInstance(SplashActivity.this).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        Logger.log("Non personalize", "Non personalize");
      } else {
        adRequest = new AdRequest.Builder().build();
      }
      InterstitialAd.load(SplashActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd mInterstitialAd) {
                  // A loaded ad ends the wait early: the timer is cancelled so its onFinish cannot
                  // start a second navigation.
                  interstitialAd = mInterstitialAd;
                  cancelTimer();
                  checkPermissionsAndProceed();
                }

                private void onRetry() {
                  cancelTimer();
                  checkPermissionsAndProceed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                  interstitialAd = null;
                  // After a failure the timer is stopped too, so the only way forward is the
                  // delayed retry, which navigates without an ad 3 seconds later.
                  cancelTimer();
                  // Continue without an ad after a short delay
                  new Handler().postDelayed(this::onRetry, 3000);
                }
              }
      );
    }
  }

  @Override
  public void onReady() {
    init();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Navigation goes ahead only when every returned result is a grant. Example: two permissions
    // with one denied gives 1 allowed out of 2, so the dialog is shown. An empty result array
    // matches 0 == 0 but fails the length check, so nothing happens.
    if (requestCode == permissionRequestCode) {
      List<String> allow = new ArrayList<>();
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          allow.add(permissions[i]);
        }
      }
      if (allow.size() == grantResults.length) {
        if (grantResults.length > 0) {
          proceed();
        }
      } else {
        showPermissionDialog(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
      }
    }
  }

  private void onPermissionRationaleClick(int requestCode, View view) {
    // When no rationale should be shown, asking again would not bring up the system prompt, so the
    // settings page is opened for a result instead.
    if (!PermissionUtils.shouldShowRationale(this, pendingPermissions)) {
      settingsOpened = true;
      AppUtils.openAppSettings(this, requestCode);
    } else {
      PermissionUtils.requestPermissions(this, pendingPermissions, requestCode);
    }
  }

  /**
   * Continue moves on even though the permissions are still denied.
   */
  private void onContinueClick(View view) {
    proceed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A billing connection is started only when ads were removed or a purchase is still pending.
    if (AppPref.getInstance(SplashActivity.this).getValue("REMOVE_ADS_KEY", false) || AppPref.getInstance(SplashActivity.this).getValue("IS_PURCHASE_PENDING", false)) {
      startBillingConnection();
    }
    // Check app was installed from play store or not
    AppPref.getInstance(this).setValue("IS_FROM_PLAY_STORE", AppUtils.isInstalledFromStore(this));
    // Offline, init runs at once. Online, it runs here only if consent is recorded, or if ads were
    // removed and no consent is recorded; otherwise it waits for onReady.
    if (!AppUtils.isInternetConnected(this)) {
      init();
    } else {
      if (!AppPref.getInstance(SplashActivity.this).getValue("ADS_CONSENT_SET_KEY", false) && AppPref.getInstance(SplashActivity.this).getValue("REMOVE_ADS_KEY", false)) {
        init();
      } else if (AppPref.getInstance(SplashActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {
        init();
      }
    }
  }

  private void goToNextScreen() {
    if (!navigationStarted) {
      navigationStarted = true;
      // Offline with isStatusChanged set, the demo screen opens; in every other case the main
      // screen does.
      if (!AppUtils.isInternetConnected(this) && AppPref.getInstance(this).getValue("isStatusChanged", false)) {
        startActivity(new Intent(SplashActivity.this, DemoActivity.class));
        finish();
      } else {
        launchActivity(new Intent(SplashActivity.this, MainActivity.class));
      }
      if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
        if (interstitialAd != null) {
          interstitialAd.show(SplashActivity.this);
        }
      }
      // navigationDone must be set before this activity stops, or onStop would treat the stop as
      // leaving early and kill the process.
      navigationDone = true;
      finish();
    }
  }

  /**
   * Example: ads removed gives 3000 ms; with ads kept, being offline or not installed from the
   * store also cuts the wait from 15000 to 3000 ms.
   */
  private void configureSplashDuration() {
    if (AppPref.getInstance(SplashActivity.this).getValue("REMOVE_ADS_KEY", false)) {
      splashDuration = 3000;
    } else {
      // wait up to 15 sec for the interstitial ad
      splashDuration = 15000;
    }
    if (!AppUtils.isInternetConnected(this)) {
      splashDuration = 3000;
    }
    if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
      splashDuration = 3000;
    }
  }

  private void proceed() {
    goToNextScreen();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == permissionRequestCode) {
      // Coming back from the settings page clears the flag first, so any later stop before
      // navigation exits the app again.
      settingsOpened = false;
      if (PermissionUtils.hasPermissions(this, pendingPermissions)) {
        proceed();
      } else {
        showPermissionDialog(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
      }
    }
  }

  private void showAppVersion() {
    // The version text is fixed in code and appended to the localized prefix string.
    String versionName = "1.0.3";
    tvAppVersion.setText(getString(R.string.version).concat(versionName));
  }

  private void showPermissionDialog(int requestCode, String title, String msg) {
    PermissionUtils.dismissDialog();
    PermissionUtils.showRationaleDialog(this, title, msg,
            (v) -> onPermissionRationaleClick(requestCode, v),
            (v) -> onContinueClick(v));
  }

  @Override
  public void onBackPressed() {

    // Before navigation is done, back ends the process instead of only closing this screen.
    if (!navigationDone) {
      exitApp();
    }
    super.onBackPressed();
  }

  @Override
  protected void onStop() {
    // Any stop before navigation, such as switching to another app, ends the process; the app
    // settings page opened for a denied permission is the exception.
    if (!navigationDone && !settingsOpened) {
      exitApp();
    }
    super.onStop();
  }
}
