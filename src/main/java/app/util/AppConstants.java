package app.util;

import android.content.Context;
import android.os.Environment;

import com.common.module.model.Consent;
import com.sg.seldabex.R;

import java.io.File;

/**
 * Intent extra keys, media folders and screen size shared by every screen.
 */
public class AppConstants {
    public static String imagePathKey = "imagePath";
    public static String videoPathKey = "videoPath";
    public static String listBitmapKey = "listBitmap";
    public static String isCamKey = "isCam";
    public static String isGifKey = "isGif";
    /**
     * Camera mode extra: "Image", "Burst", "Gif", "Boomerang" or "Video".
     */
    public static String CAM_TYPE = "camType";

    public static String imagesDir;
    public static String burstDir;
    public static String gifDir;
    public static String videoDir;
    public static String TEMP_DIR;
    /**
     * The ffmpeg concat list written by AppUtils.appendLog.
     */
    public static String TEMP_LOG_FILE;

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * Null until the consent answer arrives from the server.
     */
    public static Consent consent;

    /**
     * Media goes to one app folder in DCIM; temporary files go to the cache.
     */
    public static void init(Context context) {
        File appDir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM),
                context.getString(R.string.app_name));
        imagesDir = makeDir(new File(appDir, "Images"));
        burstDir = makeDir(new File(appDir, "Burst"));
        gifDir = makeDir(new File(appDir, "Gif"));
        videoDir = makeDir(new File(appDir, "Video"));
        TEMP_DIR = makeDir(new File(context.getCacheDir(), "temp"));
        TEMP_LOG_FILE = new File(TEMP_DIR, "concat.txt").getPath();
    }

    private static String makeDir(File dir) {
        dir.mkdirs();
        return dir.getPath();
    }
}
