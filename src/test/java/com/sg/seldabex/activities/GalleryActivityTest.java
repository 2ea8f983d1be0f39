/*
 * Runs the gallery screen over files the tests write straight into the app's image, video, gif and
 * burst folders, reaching it through the home screen's gallery button. Each test fills the folders
 * and the BURST_COUNT preference, then open builds MainActivity, follows the intent it started and
 * keeps the gallery's controller so later steps can pause, resume or destroy it. Tab fragments are
 * found by tag, and their grids are measured and laid out by hand before rows are read. Tests then
 * tap, long-press and confirm dialogs, and check started intents, selection state, adapter counts
 * and which files still exist.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import org.junit.Rule;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.main.gallery.model.GalleryItem;
import app.util.AppConstants;

import com.common.module.storage.AppPref;
import com.sg.seldabex.R;
import com.sg.seldabex.fragment.BurstFragment;
import com.sg.seldabex.fragment.ImageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gallery over files put in the app's folders: listing per tab, empty tabs, opening, editing,
 * selecting and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Rule
    public final Clicks clicks = new Clicks();
    /**
     * Kept so tests can drive lifecycle steps such as pause, resume and destroy after open.
     */
    private ActivityController<GalleryActivity> controller;
    private GalleryActivity activity;

    @Before
    public void setUp() {
        // The tabs' load tasks run in place; their results post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The content is one byte, not a decodable image, so these tests depend only on file names and
     * counts.
     */
    private static File put(String dir, String name) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    /**
     * Each test sets it to the highest burst index among the files it writes: 10, 0 or 1.
     */
    private static void burstCount(int count) {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setValue("BURST_COUNT", count);
    }

    /**
     * Opens the gallery the way the home screen does.
     */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.llGallery));
        // The gallery is built from the intent MainActivity actually started, so the extras the
        // home screen adds reach it.
        controller = Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        // Runs the load results that the inline tasks posted to the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private View tabView(String tab) {
        // Tabs are found by fragment tag; an unknown tag makes findFragmentByTag return null and
        // this throws.
        return activity.getSupportFragmentManager().findFragmentByTag(tab).getView();
    }

    /**
     * The tab's grid, laid out so its rows exist.
     */
    private RecyclerView grid(String tab, int id) {
        // Layout is redone on each call so the rows match the adapter's current data, which is why
        // callers fetch the grid again after every change.
        RecyclerView grid = tabView(tab).findViewById(id);
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 1600);
        return grid;
    }

    /**
     * Idling lets ButterKnife's debounced clicks work again.
     */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private void click(int id) {
        tap(activity.findViewById(id));
    }

    /**
     * The next camera start, skipping the permission request screens.
     */
    private Intent camera() {
        // Drains started intents in order and skips those without a component or for another
        // class; null once the queue is empty is how tests check that no camera opened.
        for (Intent intent = next(); intent != null; intent = next()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CameraActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent nextEdit() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Every editor start in these tests must use request code 29.
        assertEquals(29, started.requestCode);
        return started.intent;
    }

    private ImageFragment images() {
        return (ImageFragment) activity.getSupportFragmentManager().findFragmentByTag("Image");
    }

    @Test
    public void eachTabListsItsFiles() throws IOException {
        put(AppConstants.imagesDir, "image1.jpg");
        put(AppConstants.imagesDir, "image2.jpg");
        put(AppConstants.videoDir, "video1.mp4");
        // gifDir holds both GIFs and boomerangs, and the expected counts (one gif, two boomerangs)
        // rest on the name prefix.
        put(AppConstants.gifDir, "gif1.mp4");
        put(AppConstants.gifDir, "boomerang1.mp4");
        put(AppConstants.gifDir, "boomerang2.mp4");
        // Four burst files in three groups: burst0 has two images, burst1 and burst10 one each.
        put(AppConstants.burstDir, "burst0-1.jpg");
        put(AppConstants.burstDir, "burst0-2.jpg");
        put(AppConstants.burstDir, "burst1-1.jpg");
        put(AppConstants.burstDir, "burst10-1.jpg");
        burstCount(10);
        open();

        assertEquals(2, grid("Image", R.id.rvImages).getAdapter().getItemCount());
        assertEquals(View.GONE, tabView("Image").findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals(1, grid("Video", R.id.rvVideo).getAdapter().getItemCount());
        // Tapping the tab shows the Gif fragment and hides Image; grids of tabs that are not
        // shown, such as Video above, are still loaded and counted.
        click(R.id.tvTabGif);
        assertTrue(tabView("Gif").isShown());
        assertFalse(tabView("Image").isShown());
        assertEquals(1, grid("Gif", R.id.rvGif).getAdapter().getItemCount());
        assertEquals(2, grid("Boomerang", R.id.rvBoomerang).getAdapter().getItemCount());
        RecyclerView bursts = grid("Burst", R.id.rvBurst);
        assertEquals(3, bursts.getAdapter().getItemCount());
        // The test does not fix the order of burst rows, so the count labels are sorted before
        // comparing.
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            counts.add(((TextView) bursts.getChildAt(i).findViewById(R.id.tvBurstCount)).getText().toString());
        }
        counts.sort(null);
        assertEquals(Arrays.asList("1", "1", "2"), counts);
    }

    @Test
    public void foldersThatCannotBeListedLeaveTabsEmpty() throws IOException {
        for (String dir : new String[]{AppConstants.imagesDir, AppConstants.videoDir, AppConstants.gifDir}) {
            // Each folder is swapped for a plain file of the same name, so listing it yields null;
            // the Image tab must then show its empty view instead of crashing.
            Files.delete(new File(dir).toPath());
            put(new File(dir).getParent(), new File(dir).getName());
        }
        open();
        assertEquals(View.VISIBLE, tabView("Image").findViewById(R.id.llEmptyViewMain).getVisibility());
    }

    /** Loads run on each resume; a late one neither changes the shown list behind it nor reaches a closed screen. */
    @Test
    public void lateLoadsSwapTheListOnTheMainThreadAndEndWithTheScreen() throws IOException {
        put(AppConstants.burstDir, "burst0-1.jpg");
        burstCount(0);
        open();
        List<Runnable> loads = new ArrayList<>();
        // From here on, load tasks are only collected, so the test decides when they run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        put(AppConstants.burstDir, "burst1-1.jpg");
        burstCount(1);
        controller.pause().resume();
        // Running the load leaves the adapter unchanged; the new list is applied only when its
        // posted result runs on the main looper, giving two bursts.
        loads.forEach(Runnable::run);
        assertEquals(1, grid("Burst", R.id.rvBurst).getAdapter().getItemCount());
        idle();
        assertEquals(2, grid("Burst", R.id.rvBurst).getAdapter().getItemCount());

        loads.clear();
        // These loads are queued by a resume and run only after the screen is destroyed; the test
        // passes as long as running them and their posted results throws nothing.
        controller.pause().resume();
        controller.pause().stop().destroy();
        loads.forEach(Runnable::run);
        idle();
    }

    @Test
    public void emptyTabButtonOpensCameraInItsMode() {
        open();
        click(R.id.tvTabGif);
        assertEquals(View.VISIBLE, tabView("Gif").findViewById(R.id.llEmptyViewMain).getVisibility());

        // Without the camera permissions the button asks first; the camera opens once granted.
        tap(tabView("Gif").findViewById(R.id.ivEmptyGif));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must ask for exactly the permissions in cameraPermissions, in that order.
        assertEquals(Arrays.asList(activity.cameraPermissions), Arrays.asList(request.requestedPermissions));
        assertNull(camera());
        shadowOf(activity.getApplication()).grantPermissions(activity.cameraPermissions);
        // Two results of 0 (PackageManager.PERMISSION_GRANTED), one for each permission requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // CAM_TYPE carries the mode name of the tab whose button was tapped.
        assertEquals("Gif", camera().getStringExtra(AppConstants.CAM_TYPE));

        // Granted already: straight to the camera.
        click(R.id.tvTabBurst);
        tap(tabView("Burst").findViewById(R.id.ivEmptyBurst));
        assertEquals("Burst", camera().getStringExtra(AppConstants.CAM_TYPE));
    }

    @Test
    public void deniedPermissionOpensNoCamera() {
        open();
        tap(tabView("Image").findViewById(R.id.ivEmptyImg));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for both permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertNull(camera());
    }

    @Test
    public void tapOpensItemAndEditOpensEditor() throws IOException {
        String image = put(AppConstants.imagesDir, "image1.jpg").getPath();
        String video = put(AppConstants.videoDir, "video1.mp4").getPath();
        String gif = put(AppConstants.gifDir, "gif1.mp4").getPath();
        String boomerang = put(AppConstants.gifDir, "boomerang1.mp4").getPath();
        String burst0 = put(AppConstants.burstDir, "burst0-1.jpg").getPath();
        burstCount(0);
        open();

        View row = grid("Image", R.id.rvImages).getChildAt(0);
        // Outside selection mode, a tap on a row opens PreviewActivity with the image path.
        row.performClick();
        Intent preview = next();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(image, preview.getStringExtra(AppConstants.imagePathKey));
        // The edit button opens ImageEditActivity for result with isCamKey set, even for an image
        // taken from the gallery.
        row.findViewById(R.id.ivEdit).performClick();
        Intent edit = nextEdit();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(image, edit.getStringExtra(AppConstants.imagePathKey));
        assertTrue(edit.getBooleanExtra(AppConstants.isCamKey, false));

        grid("Gif", R.id.rvGif).getChildAt(0).performClick();
        assertEquals(gif, next().getStringExtra(AppConstants.videoPathKey));
        // Editing a GIF goes to VideoFilterActivity with its path under videoPathKey and isGifKey
        // set.
        grid("Gif", R.id.rvGif).getChildAt(0).findViewById(R.id.ivEdit).performClick();
        edit = nextEdit();
        assertEquals(VideoFilterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(gif, edit.getStringExtra(AppConstants.videoPathKey));
        assertTrue(edit.getBooleanExtra(AppConstants.isGifKey, false));

        // Videos and boomerangs also pass their path under videoPathKey, and boomerangs set
        // isCamKey as well.
        grid("Video", R.id.rvVideo).getChildAt(0).findViewById(R.id.ivEdit).performClick();
        assertEquals(video, nextEdit().getStringExtra(AppConstants.videoPathKey));
        grid("Boomerang", R.id.rvBoomerang).getChildAt(0).findViewById(R.id.ivEdit).performClick();
        edit = nextEdit();
        assertEquals(boomerang, edit.getStringExtra(AppConstants.videoPathKey));
        assertTrue(edit.getBooleanExtra(AppConstants.isCamKey, false));

        // A burst's thumbnail opens the burst viewer with that burst's image paths as a list.
        grid("Burst", R.id.rvBurst).getChildAt(0).findViewById(R.id.ivThumb).performClick();
        Intent burst = next();
        assertEquals(BurstImagePreviewActivity.class.getName(), burst.getComponent().getClassName());
        assertEquals(Arrays.asList(burst0), burst.getStringArrayListExtra(AppConstants.listBitmapKey));
    }

    @Test
    public void listIsKeptAfterPreviewAndReloadedAfterEdit() throws IOException {
        put(AppConstants.imagesDir, "image1.jpg");
        open();
        // Coming back from a preview does not reload the list, so image2, written meanwhile, stays
        // unlisted.
        grid("Image", R.id.rvImages).getChildAt(0).performClick();
        put(AppConstants.imagesDir, "image2.jpg");
        controller.pause().resume();
        idle();
        assertEquals(1, grid("Image", R.id.rvImages).getAdapter().getItemCount());

        grid("Image", R.id.rvImages).getChildAt(0).findViewById(R.id.ivEdit).performClick();
        Intent edit = nextEdit();
        controller.pause();
        // The edit result arrives while the screen is paused, as the framework delivers it, and
        // the following resume reloads the list with both images.
        shadowOf(activity).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent());
        controller.resume();
        idle();
        assertEquals(2, grid("Image", R.id.rvImages).getAdapter().getItemCount());
    }

    @Test
    public void longPressSelectsTapsToggleDeleteAndCancel() throws IOException {
        List<File> files = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            files.add(put(AppConstants.imagesDir, "image" + i + ".jpg"));
        }
        open();
        View delete = activity.findViewById(R.id.ivDelete);
        assertEquals(View.GONE, delete.getVisibility());

        RecyclerView grid = grid("Image", R.id.rvImages);
        // A long press enters selection mode with that item selected and shows the delete button.
        grid.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(1, images().selectedItems.size());
        grid = grid("Image", R.id.rvImages);
        // In selection mode, taps toggle: row 1 goes in, row 1 comes out, then row 0 comes out.
        grid.getChildAt(1).performClick();
        assertEquals(2, images().selectedItems.size());
        grid = grid("Image", R.id.rvImages);
        grid.getChildAt(1).performClick();
        grid = grid("Image", R.id.rvImages);
        grid.getChildAt(0).performClick();
        // Unselecting the last one leaves selection, and taps open items again.
        assertEquals(View.GONE, delete.getVisibility());
        assertTrue(images().selectedItems.isEmpty());
        grid("Image", R.id.rvImages).getChildAt(2).performClick();
        assertEquals(PreviewActivity.class.getName(), next().getComponent().getClassName());

        // A long press starts over with its item alone: what shows as selected is what delete removes.
        grid("Image", R.id.rvImages).getChildAt(2).performLongClick();
        grid("Image", R.id.rvImages).getChildAt(0).performLongClick();
        grid("Image", R.id.rvImages).getChildAt(1).performClick();
        // ivSelected shows on rows 0 and 1 only, because the later long press on row 0 dropped row
        // 2.
        for (int i = 0; i < 3; i++) {
            assertEquals(i < 2, grid("Image", R.id.rvImages).getChildAt(i).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
        }
        // Paths are read before deleting, since the selection is cleared afterwards.
        List<String> chosen = new ArrayList<>();
        for (GalleryItem item : images().selectedItems) {
            chosen.add(item.getPath());
        }
        // After confirmation exactly the selected files are gone, one file is left, the grid shows
        // one item and selection mode ends.
        click(R.id.ivDelete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int left = 0;
        for (File file : files) {
            assertEquals(!chosen.contains(file.getPath()), file.exists());
            left += file.exists() ? 1 : 0;
        }
        assertEquals(1, left);
        assertEquals(1, grid("Image", R.id.rvImages).getAdapter().getItemCount());
        assertEquals(View.GONE, delete.getVisibility());

        grid("Image", R.id.rvImages).getChildAt(0).performLongClick();
        // Cancel ends selection mode without deleting anything.
        click(R.id.ivCancelSelection);
        assertEquals(View.GONE, delete.getVisibility());
        assertTrue(images().selectedItems.isEmpty());
        assertEquals(1, grid("Image", R.id.rvImages).getAdapter().getItemCount());
    }

    @Test
    public void deletingABurstRemovesAllItsImages() throws IOException {
        File first = put(AppConstants.burstDir, "burst0-1.jpg");
        File second = put(AppConstants.burstDir, "burst0-2.jpg");
        burstCount(0);
        open();
        click(R.id.tvTabBurst);
        // For bursts, the long press goes to the thumbnail view, not the row.
        grid("Burst", R.id.rvBurst).getChildAt(0).findViewById(R.id.ivThumb).performLongClick();
        assertEquals(1, ((BurstFragment) activity.getSupportFragmentManager().findFragmentByTag("Burst")).selectedBursts.size());
        click(R.id.ivDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the burst removes both of its images, which leaves the Burst tab empty.
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(View.VISIBLE, tabView("Burst").findViewById(R.id.llEmptyViewMain).getVisibility());
    }
}
