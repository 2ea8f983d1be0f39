/*
 * Tests which listener each DialogUtils dialog runs and in what order relative to closing. Each
 * test shows a dialog, clicks one button by id through click, and checks that the dialog is gone.
 * The listeners record into events whether the dialog was still showing when they ran.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.sg.seldabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Always acts on the most recent dialog, so it must follow the show call it answers. It
     * asserts that the dialog is showing before it clicks.
     */
    private Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        return dialog;
    }

    @Test
    public void confirmRunsOkBeforeClosingAndCancelOnlyCloses() {
        // "showing=true" in the expected list means the OK listener runs while the dialog is still
        // open, before it closes.
        DialogUtils.showConfirmDialog(activity, v -> events.add("ok, showing=" + ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(click(R.id.confirmOk).isShowing());
        assertEquals(List.of("ok, showing=true"), events);

        // Cancel closes this second dialog without adding an event, so the count stays at the
        // first dialog's one entry.
        DialogUtils.showConfirmDialog(activity, v -> events.add("ok"));
        assertFalse(click(R.id.confirmCancel).isShowing());
        assertEquals(1, events.size());
    }

    @Test
    public void optionsOnlyCameraRunsItsListenerAfterClosing() {
        // Close and Gallery both dismiss the dialog without calling the camera listener.
        for (int id : new int[]{R.id.optionsClose, R.id.optionsGallery}) {
            DialogUtils.showOptionsDialog(activity, v -> events.add("camera"));
            assertFalse(click(id).isShowing());
        }
        assertTrue(events.isEmpty());

        // Here the expected text is "showing=false", so the camera listener runs only after the
        // dialog has closed. This is the opposite order from the confirm dialog.
        DialogUtils.showOptionsDialog(activity, v -> events.add("camera, showing=" + ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(click(R.id.optionsCamera).isShowing());
        assertEquals(List.of("camera, showing=false"), events);
    }
}
