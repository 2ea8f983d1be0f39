package app.res;

import com.sg.seldabex.R;

/**
 * Layout resource ids for the exit screen and the two dialogs below.
 */
public final class LayoutIds {
    public static final int layoutExit = R.layout.activity_exit;
    public static final int layoutConfirmDialog = R.layout.dialog_confirm;
    public static final int layoutOptionsDialog = R.layout.dialog_options;
}
