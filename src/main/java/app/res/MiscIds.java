package app.res;

import com.sg.seldabex.R;

/**
 * Holds a single resource id constant used elsewhere by reference.
 */
public final class MiscIds {
    // aapt v1 cannot place an anim at the old literal 0x7f01000c (type 01 is attr), so this names it.
    public static final int miscId = R.anim.exit_item_in;
}
