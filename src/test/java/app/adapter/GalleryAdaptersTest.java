/*
 * Robolectric tests that drive GalleryAdapter and BurstAdapter directly. Each test creates and
 * binds view holders by hand and fires clicks and long clicks on the bound views. Every
 * GalleryListener callback is recorded as a string in calls, so one list assertion checks both
 * which callbacks ran and their order. JUnit builds a new instance for each test, so each test
 * starts with an empty calls list and its own Activity and parent.
 */
package app.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.main.gallery.listener.GalleryListener;
import app.main.gallery.model.BurstItem;
import app.main.gallery.model.GalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdaptersTest {
    /**
     * Built in a field initializer, so each test instance gets its own set-up Activity, whose
     * context inflates the holders.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends a verb and its arguments. The expected lists below use exactly these
     * forms, for example "toggle 1 true".
     */
    private final GalleryListener listener = new GalleryListener() {
        public void onItemClick(int p) { calls.add("start " + p); }
        public void onSelectionChanged(int p, boolean s) { calls.add("toggle " + p + " " + s); }
        public void onPreviewClick(int p) { calls.add("open " + p); }
        public void onEditClick(int p) { calls.add("edit " + p); }
    };

    @Test
    public void galleryTapsOpenLongPressSelectsThenTapsToggle() throws InterruptedException {
        // The first item has only a path, to a file that does not exist. The second has only a
        // thumbnail bitmap. The assertions below expect the play icon on the item with the
        // thumbnail and not on the one with just a path.
        GalleryAdapter adapter = new GalleryAdapter(activity, listener);
        GalleryItem image = new GalleryItem();
        image.setPath("/none/a.jpg");
        GalleryItem video = new GalleryItem();
        video.setThumbnail(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        adapter.setItems(new ArrayList<>(Arrays.asList(image, video)));
        GalleryAdapter.GalleryViewHolder first = adapter.onCreateViewHolder(parent, 0);
        GalleryAdapter.GalleryViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals(View.GONE, first.playIcon.getVisibility());
        assertEquals(View.VISIBLE, second.playIcon.getVisibility());
        assertEquals(View.GONE, first.selectedIcon.getVisibility());

        // Before selection starts, a tap reports "open 0", the edit icon reports "edit 0", and a
        // long press reports "start 0" and marks the image selected.
        first.itemView.performClick();
        first.editIcon.performClick();
        first.itemView.performLongClick();
        assertTrue(image.isSelected());
        // Rebinding after selection has started shows the unselected marker as INVISIBLE rather
        // than GONE.
        adapter.onBindViewHolder(second, 1);
        assertEquals(View.INVISIBLE, second.selectedIcon.getVisibility());
        // In selection mode, taps toggle the item: the first tap reports true, the second false.
        second.itemView.performClick();
        second.itemView.performClick();
        // This edit tap adds nothing to calls, because the expected list holds only one "edit 0".
        first.editIcon.performClick();
        assertEquals(Arrays.asList("open 0", "edit 0", "start 0", "toggle 1 true", "toggle 1 false"), calls);
        assertFalse(video.isSelected());

        // A holder scrolled from a loading image onto a video keeps the video's thumbnail.
        GalleryAdapter.GalleryViewHolder reused = adapter.onCreateViewHolder(parent, 0);
        // A fixed 100x100 measure and layout gives the holder a non-zero size before it is bound
        // to the image that cannot load.
        reused.itemView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        reused.itemView.layout(0, 0, 100, 100);
        adapter.onBindViewHolder(reused, 0);
        adapter.onBindViewHolder(reused, 1);
        // Forty rounds of looper idling plus a 25 ms sleep give any background work about a second
        // to post its result before the thumbnail is checked by identity.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertSame(video.getThumbnail(), ((BitmapDrawable) reused.thumbView.getDrawable()).getBitmap());
    }

    @Test
    public void burstShowsCountAndSameTapRules() {
        BurstAdapter adapter = new BurstAdapter(activity, listener);
        BurstItem burst = new BurstItem();
        // Three paths, so the count label is expected to read "3" and the edit icon to be hidden.
        burst.setPaths(new ArrayList<>(Arrays.asList("/none/burst0-1.jpg", "/none/burst0-2.jpg", "/none/burst0-3.jpg")));
        adapter.setItems(new ArrayList<>(Arrays.asList(burst)));
        BurstAdapter.BurstViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("3", holder.countText.getText().toString());
        assertEquals(View.GONE, holder.editIcon.getVisibility());

        // A burst follows the same tap rules as a gallery item. A tap opens, a long press starts
        // selection and shows the marker, and the next tap turns that selection off, giving
        // "toggle 0 false".
        holder.thumbView.performClick();
        holder.thumbView.performLongClick();
        assertEquals(View.VISIBLE, holder.selectedIcon.getVisibility());
        holder.thumbView.performClick();
        assertEquals(Arrays.asList("open 0", "start 0", "toggle 0 false"), calls);
        assertFalse(burst.isSelected());
    }
}
