/*
 * Exposes one animation resource id as a constant for other code.
 */
package app.res;

import com.sg.seldabex.R;

public final class MiscIds {
    public static final int exitItemIn = R.anim.exit_item_in;
}
