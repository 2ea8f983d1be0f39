package com.common.module.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.module.model.AdsOfThisCategory;
import com.sg.seldabex.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Screen width, the saved store ads and the store-ad dialog and logos.
 */
public class CommonUtils {
    /**
     * The file that BaseActivity.loadStoreAds writes the server's ads answer to.
     */
    private static final String ADS_FILE_NAME = "ads.json";

    public static int SCREEN_WIDTH;

    public static void setWindowDimensions(Context context) {
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns the saved ads JSON, or null when no ads were saved yet.
     */
    public static String readDataFromFile(Context context) {
        File file = new File(context.getFilesDir(), ADS_FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks whether to open the advertised app in the store; the install button hands its view to
     * the listener, and the dialog then closes.
     */
    public static void showNavigateToPlaystoreDialog(Activity activity, AdsOfThisCategory ad, View.OnClickListener onInstall) {
        new AlertDialog.Builder(activity)
                .setTitle(ad.getAppName())
                .setMessage(activity.getString(R.string.common_store_dialog_msg, ad.getAppName()))
                .setPositiveButton(R.string.common_install,
                        (dialog, which) -> onInstall.onClick(((AlertDialog) dialog).getButton(which)))
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    public static void loadImageFromPath(ImageView imageView, String url, String appName, TextView nameView, Context context) {
        Glide.with(context).load(url).into(imageView);
        nameView.setText(appName);
    }
}
