package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.common.module.storage.AppPref;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.otaliastudios.cameraview.controls.Facing;
import com.sg.seldabex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File, share, store, network and screen helpers used across the app.
 */
public class AppUtils {
    private static final String STORE_INSTALLER = "com.android.vending";

    public static KProgressHUD createProgressHud(Context context) {
        return KProgressHUD.create(context);
    }

    /**
     * Oldest first, so a burst's frames keep the order they were taken in.
     */
    public static void sortByModified(File[] files) {
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isInstalledFromStore(Context context) {
        return STORE_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shares one image; a null type means any image type.
     */
    public static void shareImages(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_using)));
    }

    /**
     * Opens the app's page in the store app, or on the store website when no store app exists.
     */
    public static void openPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Front-camera snapshots come out mirrored like the preview, so they are flipped back; back
     * camera bitmaps are returned as they are.
     */
    public static Bitmap correctOrientation(Facing facing, Bitmap bitmap) {
        if (facing != Facing.FRONT) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Burst frames are named "burst<BURST_COUNT>-<millis>.jpg" in burstDir (BurstFragment groups
     * them by that prefix; the caller bumps BURST_COUNT first), single images "image<millis>.jpg" in
     * imagesDir; a name already taken moves on to the next millisecond. Returns the path, or null
     * when writing failed.
     */
    public static String saveImage(Context context, Bitmap bitmap, boolean isBurst) {
        long millis = System.currentTimeMillis();
        File file;
        do {
            file = isBurst
                    ? new File(AppConstants.burstDir, "burst" + AppPref.getInstance(context).getValue("BURST_COUNT", -1) + "-" + millis + ".jpg")
                    : new File(AppConstants.imagesDir, "image" + millis + ".jpg");
            millis++;
        } while (file.exists());
        if (!writeJpeg(bitmap, file)) {
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getPath();
    }

    public static String saveTempImage(Bitmap bitmap) {
        File file = new File(AppConstants.TEMP_DIR, "temp" + System.currentTimeMillis() + ".jpg");
        return writeJpeg(bitmap, file) ? file.getPath() : null;
    }

    public static String saveFrameForVideo(Bitmap bitmap, int index) {
        File file = new File(AppConstants.TEMP_DIR, "frame" + index + ".jpg");
        return writeJpeg(bitmap, file) ? file.getPath() : null;
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Empties the temp folder (frames, temp images, the concat list).
     */
    public static void deleteTempFiles() {
        File[] files = new File(AppConstants.TEMP_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Appends one line to the ffmpeg concat list (AppConstants.TEMP_LOG_FILE).
     */
    public static void appendLog(String line) {
        try (FileWriter writer = new FileWriter(AppConstants.TEMP_LOG_FILE, true)) {
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void updateScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AppConstants.SCREEN_WIDTH = metrics.widthPixels;
        AppConstants.SCREEN_HEIGHT = metrics.heightPixels;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
