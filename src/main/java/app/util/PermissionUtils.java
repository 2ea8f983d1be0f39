package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sg.seldabex.R;

/**
 * Runtime permission checks and requests, and the rationale dialog (one at a time).
 */
public class PermissionUtils {
    private static Dialog rationaleDialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void dismissDialog() {
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.dismiss();
        }
        rationaleDialog = null;
    }

    /**
     * True when the system would still explain any of the permissions; false once the user chose
     * "don't ask again", so only the settings page can grant them.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The allow button runs onRetry, the continue button onContinue; both close the dialog.
     */
    public static void showRationaleDialog(Activity activity, String title, String msg,
                                           View.OnClickListener onRetry, View.OnClickListener onContinue) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.common_allow,
                        (d, which) -> onRetry.onClick(((AlertDialog) d).getButton(which)))
                .setNegativeButton(R.string.common_continue,
                        (d, which) -> onContinue.onClick(((AlertDialog) d).getButton(which)))
                .create();
        rationaleDialog = dialog;
        dialog.show();
    }
}
