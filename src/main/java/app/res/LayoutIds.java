package app.res;

/**
 * Layout resource ids for the base screen and the two dialogs below.
 */
public final class LayoutIds {
    public static final int layoutBase = 2131558514;
    public static final int layoutConfirmDialog = 2131558515;
    public static final int layoutOptionsDialog = 2131558516;
}
