// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core; the served 2.14 lacks this API); only the members the app calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Stand-in for ExoPlayer 2.9's Util: only getUserAgent. */
public final class Util {

    private Util() {
    }

    /** "app/version (Linux;Android release) ExoPlayerLib/2.9.6", as ExoPlayer 2.9 builds it. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9.6";
    }
}
