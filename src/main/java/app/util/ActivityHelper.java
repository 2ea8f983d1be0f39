package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Shared screen set-up: the banner slot, the enter transition and the back transition.
 */
public class ActivityHelper {

    /**
     * Finishes the screen (if the default back did not already) with the back transition.
     */
    public static void handleBackPressed(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The ads stand-in in this build has no banner view and never fills, so the banner slot stays
     * empty and hidden; it would be shown only by a loaded banner.
     */
    public static void loadBannerAd(RelativeLayout container, Activity activity) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public static void initActivity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
