package app.util;

import android.util.Log;

import com.sg.seldabex.application.BaseApplication;

/**
 * Debug log, written only while BaseApplication.loggingEnabled is set.
 */
public class Logger {
    public static void log(String tag, String msg) {
        if (BaseApplication.loggingEnabled) {
            Log.d(tag, msg);
        }
    }
}
