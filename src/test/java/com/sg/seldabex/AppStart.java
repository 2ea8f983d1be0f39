/*
 * Builds SplashActivity, then runs 20 steps. Each step advances the main looper's clock by 500 ms
 * and sleeps 100 ms of real time. It clicks the first button of any new dialog and handles the
 * intent the current activity most recently started. A permission request is granted and its
 * result handed straight back to the activity. Any other intent becomes the new current activity,
 * built with that intent. print and collect walk each view tree depth-first and list the visible,
 * non-empty texts in hierarchy order.
 */
package com.sg.seldabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sg.seldabex.activities.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the app as Android would, from
 * SplashActivity, with the stub server running, lets its timers run, answers each dialog with its
 * first button and each permission request with "allow", and prints every screen it reaches with
 * its visible texts. Run: mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("Screen " + current.getClass().getSimpleName(), current.getWindow().getDecorView());
        // Holds the last dialog clicked. getLatestDialog keeps returning the same dialog, so
        // without this it would be clicked again on every step.
        Dialog answered = null;
        for (int step = 0; step < 20; step++) {
            // The 500 ms of virtual time per step lets the app's timers fire, about 10 s over 20
            // steps. The real sleep gives other threads time to post their results.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                print("Dialog", dialog.getWindow().getDecorView());
                dialog.findViewById(android.R.id.button1).performClick();
            }
            // getNextStartedActivity removes the intent it returns, so each intent is handled
            // once. Only intents from the current activity are looked at.
            Intent next = shadowOf(current).getNextStartedActivity();
            // Robolectric records a requestPermissions call as a started intent with this action.
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                String[] permissions = shadowOf(current).getLastRequestedPermission().requestedPermissions;
                System.out.println("Permission request " + Arrays.toString(permissions) + ": allowed");
                // The permissions are granted in the shadow application first, so that later
                // permission checks pass. The activity's callback is then called directly, with
                // the same request code and a GRANTED result for every permission.
                shadowOf(current.getApplication()).grantPermissions(permissions);
                int[] granted = new int[permissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(shadowOf(current).getLastRequestedPermission().requestCode, permissions, granted);
            } else if (next != null) {
                // The class comes from the intent's component. asSubclass throws if it is not an
                // Activity, and the intent is passed on so the new screen receives its extras.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                print("Screen " + current.getClass().getSimpleName(), current.getWindow().getDecorView());
            }
        }
        System.out.println("Reached " + current.getClass().getSimpleName());
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(title + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is true only when the view and all its ancestors are visible, so hidden texts
        // are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
