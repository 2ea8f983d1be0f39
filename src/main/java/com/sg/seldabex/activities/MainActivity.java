/*
 * Taps on the home screen's views arrive in onViewClicked, which either opens another screen or
 * starts the purchase flow. The camera opens at once when cameraPermissions are held; otherwise it
 * opens from onRequestPermissionsResult after the permissions are granted.
 */
package com.sg.seldabex.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.ads.DialogUtils;
import app.callback.ActivityCallback;
import app.util.PermissionUtils;

import com.common.module.storage.AppPref;
import com.module.activity.ExitActivity;
import com.sg.seldabex.R;

/**
 * Home screen: opens the camera, the gallery, the settings and the app center, offers the
 * remove-ads purchase, and leaves through the exit screen.
 */
public class MainActivity extends BaseConsentActivity {
    /**
     * Marks the camera permission request so that its result, and no other, opens the camera.
     */
    static final int CAMERA_REQUEST_CODE = 1002;
    AppCompatImageView ivInApp;
    AppCompatTextView tvToolbarTitle;
    Toolbar tbMain;
    FrameLayout flNativeAd;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected ActivityCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvToolbarTitle.setText(getString(R.string.app_name));
        // The home ad comes from the ad service, which fills nothing here, so its frame stays hidden.
        flNativeAd.setVisibility(View.GONE);
        // Stored remove-ads flag, false when never set: once it is set, the purchase button is
        // hidden and no store ads are loaded.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
        } else {
            // The exit screen shows the server ads saved here.
            loadStoreAds(loaded -> {
            });
        }
    }

    /**
     * Views whose ids are not listed here are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivInApp:
                // The purchase query starts only after the user confirms in the dialog.
                DialogUtils.showConfirmDialog(this, v -> querySkuAndPurchase());
                break;
            case R.id.ivAppCenter:
                launchActivity(new Intent(this, AdvertisementActivity.class));
                break;
            case R.id.ivSetting:
                launchActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.llGallery:
                launchActivity(new Intent(this, GalleryActivity.class));
                break;
            case R.id.llCamera:
                if (PermissionUtils.hasPermissions(this, cameraPermissions)) {
                    openCamera();
                } else {
                    PermissionUtils.requestPermissions(this, cameraPermissions, CAMERA_REQUEST_CODE);
                }
                break;
        }
    }

    private void openCamera() {
        launchActivity(new Intent(this, CameraActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permissions are denied nothing happens; a later camera tap requests them again.
        if (requestCode == CAMERA_REQUEST_CODE && PermissionUtils.hasPermissions(this, cameraPermissions)) {
            openCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not finish this screen through the default handling; it only starts
        // the exit screen on top of it.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
