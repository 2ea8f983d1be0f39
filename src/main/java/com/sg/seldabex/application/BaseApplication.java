/*
 * Application subclass that, on creation, stores itself in the static instance field, installs
 * MultiDex, and sets up constants and screen and window sizes before any screen runs. generateId
 * returns an int id derived from the current time.
 */
package com.sg.seldabex.application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.util.AppConstants;
import app.util.AppUtils;

import com.common.module.utils.CommonUtils;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication {
    public static BaseApplication instance;
    public static boolean loggingEnabled = true;

    /**
     * Normally returns the whole seconds since the epoch. The modulo keeps the value inside int
     * range before the cast, so it stays non-negative.
     */
    public int generateId() {
        // Seconds since the epoch, kept within int range; random value as fallback
        try {
            return (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only if the time path throws. nextInt(8999) gives 0..8998, so the fallback lies
        // in 10..9008.
        return new Random().nextInt(9000 - 1) + 10;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        AppConstants.init(this);
        AppUtils.updateScreenSize(this);
        CommonUtils.setWindowDimensions(this);
    }
}
