/*
 * Builds and shows two modal dialogs from layout ids: a confirmation with cancel and OK buttons,
 * and an options list with close, gallery and camera entries. Each call creates a fresh Dialog and
 * shows it at once. Every button dismisses the dialog, and the OK and camera buttons also run the
 * caller's listener.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.DialogViewIds;
import app.res.LayoutIds;

import com.common.module.utils.CommonUtils;

public class DialogUtils {
    public static void showConfirmDialog(Context context, View.OnClickListener onOkListener) {
        Dialog confirmDialog = new Dialog(context);
        confirmDialog.setContentView(LayoutIds.layoutConfirmDialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = confirmDialog.getWindow();
        if (window != null) {
            // Copying the current attributes first keeps the window's other settings when the size
            // changes are written back.
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Dialog takes 90% of the screen width
            int screenWidth = CommonUtils.SCREEN_WIDTH;
            // With SCREEN_WIDTH 1080, 1080 / 10 is 108, giving a width of 972 pixels; this
            // replaces the MATCH_PARENT width set above.
            layoutParams.width = screenWidth - screenWidth / 10;

            window.setAttributes(layoutParams);
        }

        confirmDialog.setCanceledOnTouchOutside(false);

        AppCompatTextView cancelButton = confirmDialog.findViewById(DialogViewIds.confirmCancel);
        AppCompatTextView okButton = confirmDialog.findViewById(DialogViewIds.confirmOk);

        // OK runs the caller's listener before dismissing, so the listener runs while the dialog
        // is still showing.
        okButton.setOnClickListener(v -> {
            onOkListener.onClick(v);
            confirmDialog.dismiss();
        });

        cancelButton.setOnClickListener(v -> confirmDialog.dismiss());

        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    public static void showOptionsDialog(Context context, View.OnClickListener onCameraListener) {
        Dialog optionsDialog = new Dialog(context);
        optionsDialog.setContentView(LayoutIds.layoutOptionsDialog);

        Window window = optionsDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView closeTextView = optionsDialog.findViewById(DialogViewIds.optionsClose);
        TextView galleryTextView = optionsDialog.findViewById(DialogViewIds.optionsGallery);
        TextView cameraTextView = optionsDialog.findViewById(DialogViewIds.optionsCamera);

        closeTextView.setOnClickListener(v -> optionsDialog.dismiss());
        // The gallery entry only dismisses; no caller action is attached to it.
        galleryTextView.setOnClickListener(v -> optionsDialog.dismiss());

        // Here the order is reversed: the dialog is dismissed before the camera listener runs.
        cameraTextView.setOnClickListener(v -> {
            optionsDialog.dismiss();
            onCameraListener.onClick(v);
        });

        // Touches outside the window do not close it.
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.show();
    }
}
