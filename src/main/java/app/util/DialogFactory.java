package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.sg.seldabex.R;

/**
 * The confirm, ad-free, update-check and no-internet dialogs.
 */
public class DialogFactory {

    /**
     * The positive button hands its view to onPositive; the negative one only closes.
     */
    public static void showConfirmDialog(Activity activity, String message, String negative, String positive,
                                         View.OnClickListener onPositive) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive,
                        (dialog, which) -> onPositive.onClick(((AlertDialog) dialog).getButton(which)))
                .show();
    }

    /**
     * Shown while an ad-free purchase is still pending.
     */
    public static void showAdFreeDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_ad_free_title)
                .setMessage(R.string.common_ad_free_msg)
                .setPositiveButton(R.string.common_ok, null)
                .show();
    }

    /**
     * Offers to open the app's store page, where a newer version can be installed.
     */
    public static void showUpdateCheckDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_update_title)
                .setMessage(R.string.common_update_msg)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_update, (dialog, which) -> AppUtils.openPlayStore(activity))
                .show();
    }

    public static void showInternetDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_no_internet_title)
                .setMessage(R.string.common_no_internet_msg)
                .setPositiveButton(R.string.common_ok, null)
                .show();
    }
}
