/*
 * Drives the image editor, the burst viewer and the GIF maker under Robolectric with native
 * graphics, and checks what they write into the app's folders. Each screen is built with an
 * activity controller, driven through its buttons and confirmation dialogs, and judged by its
 * ShadowActivity result, its started intents or the files it leaves. The burst tests share the
 * static CameraActivity.capturedFrames list, which viewerOnFrames clears and refills before the
 * viewer is built. The edit helper runs either on its own or on the intent the burst viewer
 * started, so its result can be fed back through receiveResult.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import org.junit.Rule;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.main.gallery.model.CapturedFrame;
import app.util.AppConstants;
import app.util.AppUtils;

import com.sg.seldabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorScreensTest {
    @Rule
    public final Clicks clicks = new Clicks();

    /**
     * Pixel reads later at (10, 10) and (5, 5) fall inside this 33 by 25 area.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(33, 25, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Polls up to 600 times, idling the main looper and then sleeping 50 ms, so background work
     * gets at least 30 seconds to finish and post its results; the final assert fails the test if
     * the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idling first runs whatever the preceding click posted before the latest dialog is fetched,
     * and idling after runs the button's own posted work.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * File.list returns null for a missing folder or a plain file, so this throws
     * NullPointerException there instead of returning zero.
     */
    private static int count(String dir) {
        return new File(dir).list().length;
    }

    /**
     * Idling after the click runs the handlers it posted before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a solid image and runs the editor on it with the grayscale filter, returning its result. */
    private static Intent edit(Intent intent) {
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        RecyclerView filters = editor.findViewById(R.id.rvFilters);
        // Checks that the list offers every filter before one is picked by position.
        assertEquals(ImageEditActivity.FILTER_COUNT, filters.getAdapter().getItemCount());
        // The callers' pixel checks (red below 120, red and blue close) depend on the filter at
        // adapter position 1 turning red into gray.
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPreview).performClick();
        click(editor, R.id.ivSave);
        ShadowActivity shadow = shadowOf(editor);
        // After saving, the editor must finish with RESULT_OK; its result intent carries the saved
        // path under imagePathKey and can be handed straight back to the screen that started it.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void imageEditorSavesFilteredImageIntoImagesDir() {
        String source = AppUtils.saveTempImage(solid(Color.RED));
        // The source lives in a temp file while isCamKey is set, and the saved copy is expected in
        // imagesDir.
        Intent result = edit(new Intent().putExtra(AppConstants.imagePathKey, source).putExtra(AppConstants.isCamKey, true));
        File saved = new File(result.getStringExtra(AppConstants.imagePathKey));
        assertTrue(saved.exists());
        // Comparing parents checks that the file went directly into imagesDir rather than next to
        // the temp source.
        assertEquals(new File(AppConstants.imagesDir), saved.getParentFile());
        int pixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(10, 10);
        // red through grayscale: all channels close and far below 255
        assertTrue(Color.red(pixel) < 120);
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 12);
    }

    /** The burst viewer as the camera opens it, on three frames it captured. */
    private static BurstImagePreviewActivity viewerOnFrames() {
        // The list is static, so frames left by an earlier test would otherwise show up as extra
        // pages.
        CameraActivity.capturedFrames.clear();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            CapturedFrame frame = new CapturedFrame();
            frame.setBitmap(solid(color));
            CameraActivity.capturedFrames.add(frame);
        }
        // No extras are passed, so the viewer has to take its pages from
        // CameraActivity.capturedFrames, unlike burstViewerOnSavedPaths, which hands it paths.
        return Robolectric.buildActivity(BurstImagePreviewActivity.class).setup().get();
    }

    /** Draws the shown frame as Android does until the screen goes; a recycled bitmap throws. */
    private static void draw(BurstImagePreviewActivity viewer) {
        // Called after the viewer has finished and the frames were recycled, so it checks that the
        // preview no longer draws one of them.
        viewer.ivPreview.draw(new Canvas(solid(Color.BLACK)));
    }

    @Test
    public void burstViewerOnCameraFrames() {
        BurstImagePreviewActivity viewer = viewerOnFrames();
        Bitmap first = CameraActivity.capturedFrames.get(0).getBitmap();
        ShadowActivity shadow = shadowOf(viewer);
        RecyclerView pages = viewer.findViewById(R.id.dsvImagePreview);
        assertEquals(3, pages.getAdapter().getItemCount());

        // ivSaveImg saves only the shown image once confirmed, so imagesDir must go from empty to
        // one file.
        click(viewer, R.id.ivSaveImg);
        confirm();
        assertEquals(1, count(AppConstants.imagesDir));

        click(viewer, R.id.ivEdit);
        // The intent the viewer started is replayed through edit, and the editor's real result is
        // delivered back with receiveResult.
        Intent editIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), editIntent.getComponent().getClassName());
        shadow.receiveResult(editIntent, Activity.RESULT_OK, edit(editIntent));
        // The first image's bitmap is replaced by a new object with gray pixels, and in camera
        // mode the save-all button ivSave stays visible.
        Bitmap edited = BurstImagePreviewActivity.capturedImages.get(0).getBitmap();
        assertNotSame(first, edited);
        assertTrue(Color.red(edited.getPixel(5, 5)) < 120);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivSave).getVisibility());

        click(viewer, R.id.ivGif);
        Intent gif = shadow.getNextStartedActivity();
        assertEquals(GifCreateActivity.class.getName(), gif.getComponent().getClassName());
        // The GIF maker is told the frames came from the camera.
        assertTrue(gif.hasExtra(AppConstants.isCamKey));

        // Back only asks for confirmation; once confirmed, the frames are recycled, the shared
        // list is emptied and the screen finishes.
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());
        confirm();
        assertTrue(first.isRecycled());
        assertTrue(CameraActivity.capturedFrames.isEmpty());
        assertTrue(viewer.isFinishing());
        draw(viewer);
    }

    @Test
    public void burstViewerSavesCameraFrames() throws Exception {
        BurstImagePreviewActivity viewer = viewerOnFrames();
        Bitmap first = CameraActivity.capturedFrames.get(0).getBitmap();
        // Checks that a frame is on screen before saving, so the closing draw runs on a view that
        // really showed one.
        assertNotNull(viewer.ivPreview.getDrawable());
        click(viewer, R.id.ivSave);
        confirm();
        // Saving is not done when confirm returns, so the test polls until the viewer finishes
        // itself.
        waitFor(viewer::isFinishing);
        // Each of the three frames becomes one file in burstDir under the burst0- prefix.
        assertEquals(3, new File(AppConstants.burstDir).list((d, n) -> n.startsWith("burst0-")).length);
        assertTrue(first.isRecycled());
        assertTrue(CameraActivity.capturedFrames.isEmpty());
        draw(viewer);
    }

    @Test
    public void burstViewerOnSavedPaths() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // Real files are written here, and their paths reach the viewer through listBitmapKey
            // instead of the static frame list.
            paths.add(AppUtils.saveImage(RuntimeEnvironment.getApplication(), solid(color), true));
        }
        Intent intent = new Intent().putExtra(AppConstants.listBitmapKey, paths);
        BurstImagePreviewActivity viewer = Robolectric.buildActivity(BurstImagePreviewActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(viewer);
        assertEquals(3, ((RecyclerView) viewer.findViewById(R.id.dsvImagePreview)).getAdapter().getItemCount());
        // ivSave is hidden when paths are given, but performClick still fires its listener on a
        // GONE view, and the save step below uses that.
        assertEquals(View.GONE, viewer.findViewById(R.id.ivSave).getVisibility());

        click(viewer, R.id.ivSaveImg);
        confirm();
        assertEquals(1, count(AppConstants.imagesDir));

        click(viewer, R.id.ivEdit);
        Intent editIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(paths.get(0), editIntent.getStringExtra(AppConstants.imagePathKey));
        // The edited path replaces index 0 of imagePaths without adding an entry, so the list
        // stays at three.
        String editedPath = edit(editIntent).getStringExtra(AppConstants.imagePathKey);
        shadow.receiveResult(editIntent, Activity.RESULT_OK, new Intent().putExtra(AppConstants.imagePathKey, editedPath));
        assertEquals(editedPath, viewer.imagePaths.get(0));
        assertEquals(3, viewer.imagePaths.size());

        click(viewer, R.id.ivGif);
        Intent gif = shadow.getNextStartedActivity();
        assertEquals(GifCreateActivity.class.getName(), gif.getComponent().getClassName());
        // The GIF maker receives the current paths, including the edited one.
        assertEquals(viewer.imagePaths, gif.getStringArrayListExtra(AppConstants.listBitmapKey));

        // Counted first because burstDir may already hold files; the save must add exactly one
        // file per path.
        int before = count(AppConstants.burstDir);
        click(viewer, R.id.ivSave);
        confirm();
        waitFor(viewer::isFinishing);
        assertEquals(before + 3, count(AppConstants.burstDir));
        assertEquals(3, new File(AppConstants.burstDir).list((d, n) -> n.startsWith("burst0-")).length);
    }

    @Test
    public void gifMakerEncodesMarkedRange() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Red values 0, 40, 80, 120 and 160 make each of the five frames different.
            paths.add(AppUtils.saveTempImage(solid(Color.rgb(40 * i, 0, 0))));
        }
        GifCreateActivity maker = Robolectric.buildActivity(GifCreateActivity.class,
                new Intent().putExtra(AppConstants.listBitmapKey, paths)).setup().get();
        RecyclerView frames = maker.findViewById(R.id.rvFrames);
        assertEquals(5, frames.getAdapter().getItemCount());
        // third press starts over; the later presses mark 3 then 1, so the range is 1..3
        for (int position : new int[]{0, 4, 3, 1}) {
            frames.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivPreview).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The marks from the first two presses must be gone from frames 0 and 4, and frame 3 must
        // only end the range.
        assertFalse(maker.frames.get(0).isStart());
        assertFalse(maker.frames.get(4).isEnd());
        assertFalse(maker.frames.get(3).isStart());
        assertTrue(maker.frames.get(1).isStart());
        assertTrue(maker.frames.get(3).isEnd());

        click(maker, R.id.ivSave);
        ShadowActivity shadow = shadowOf(maker);
        // Encoding finishes in the background; peek leaves the started intent queued for the get
        // that follows.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(VideoFilterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(AppConstants.isGifKey, false));
        String video = next.getStringExtra(AppConstants.videoPathKey);
        // Needs ffprobe on the PATH of the machine running the tests; it decodes every frame of
        // the first video stream, and csv=p=0 prints just the count.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", video).start();
        String frameCount = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
        assertEquals("3", frameCount.trim());
    }
}
