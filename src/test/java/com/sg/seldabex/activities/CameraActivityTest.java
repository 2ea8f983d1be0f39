/*
 * Drives CameraActivity in each capture mode. NATIVE graphics mode makes bitmaps actually encode
 * to JPEG. open grants the camera permissions, and the storage permissions only on request. It
 * clears the static capturedFrames list and launches with a CAM_TYPE extra. tap sends a touch-down
 * to the capture button. shoot builds PictureResult stubs by reflection and hands them to
 * CameraView's private mCameraCallbacks. idle and waitFor advance virtual time and also sleep in
 * real time, so background saving and encoding can finish. The boomerang and video tests run the
 * ffmpeg and ffprobe commands as external processes.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import org.junit.Rule;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppConstants;

import com.common.module.storage.AppPref;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * CameraActivity opened with a mode extra as the gallery opens it; the picture and video results
 * are handed to CameraView's own callback dispatcher, as the camera engine hands them on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    @Rule
    public final Clicks clicks = new Clicks();

    /**
     * One test sets the ffmpeg.path system property. Clearing it after every test keeps it from
     * reaching later tests.
     */
    @After
    public void resetFfmpeg() {
        System.clearProperty("ffmpeg.path");
    }

    /**
     * Passing storage = false leaves storage permissions ungranted, which the permission test
     * relies on. capturedFrames is static, so it is cleared here to keep frames from an earlier
     * test from being counted.
     */
    private static CameraActivity open(String mode, boolean storage) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        CameraActivity.capturedFrames.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra(AppConstants.CAM_TYPE, mode);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Runs 100 ms of posted setup work before the test touches the activity.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 50 ms virtual time plus a 20 ms real sleep. The final assertion
        // fails the test if the condition was never reached.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void tap(CameraActivity activity) {
        // A tap is a single ACTION_DOWN at (0, 0) with no ACTION_UP. The tests expect the capture
        // button to react to the touch-down alone.
        activity.ivCapture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Looks the field up on the given class, not on the owner's runtime class, so private fields
     * declared on a superclass can be reached.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static CameraEngine.Callback device(CameraActivity activity) throws Exception {
        // This is the private callback object inside CameraView that the camera engine reports to.
        // Dispatching through it mimics results coming from the device.
        return (CameraEngine.Callback) field(CameraView.class, activity.camImage, "mCameraCallbacks");
    }

    /**
     * The result stubs have a no-argument constructor that is not public, so it is opened by
     * reflection.
     */
    private static <T> T stub(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** One snapshot as the engine delivers it: a JPEG of a 64x48 bitmap. */
    private static void shoot(CameraActivity activity, int count) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is compressed once. Each result gets its own byte array from toByteArray,
        // while the JPEG content stays the same.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        for (int i = 0; i < count; i++) {
            PictureResult.Stub result = stub(PictureResult.Stub.class);
            result.data = out.toByteArray();
            result.format = PictureFormat.JPEG;
            // The result's facing is copied from the view's current facing.
            result.facing = activity.camImage.getFacing();
            device(activity).dispatchOnPictureTaken(result);
        }
    }

    private static File[] files(String dir, String prefix) {
        return new File(dir).listFiles((d, name) -> name.startsWith(prefix));
    }

    private static Intent started(CameraActivity activity, Class<?> screen) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place while waiting, and
        // getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void imageSavesWithAutoSaveOrOpensEditor() throws Exception {
        CameraActivity activity = open("Image", true);
        // With auto-save on, one snapshot is expected to produce a single image file, the "Image
        // captured" toast and the capture button visible again.
        activity.toggleAutoSave.setChecked(true);
        tap(activity);
        shoot(activity, 1);
        waitFor(() -> files(AppConstants.imagesDir, "image").length == 1);
        assertEquals("Image captured", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.ivCapture.getVisibility());

        // With auto-save off, the snapshot goes to a temporary file in TEMP_DIR and opens
        // ImageEditActivity, with isCamKey set to true.
        activity.toggleAutoSave.setChecked(false);
        tap(activity);
        shoot(activity, 1);
        Intent intent = started(activity, ImageEditActivity.class);
        File temp = new File(intent.getStringExtra(AppConstants.imagePathKey));
        assertEquals(new File(AppConstants.TEMP_DIR), temp.getParentFile());
        assertTrue(temp.length() > 0);
        assertTrue(intent.getBooleanExtra(AppConstants.isCamKey, false));
    }

    @Test
    public void burstSavesFramesOrOpensPreview() throws Exception {
        CameraActivity activity = open("Burst", true);
        assertEquals(View.VISIBLE, activity.llBurst.getVisibility());
        activity.toggleAutoSave.setChecked(true);
        tap(activity);
        // In Burst mode the first tap starts recording; it does not take a single picture.
        assertTrue(activity.recording);
        // Fast: the first snapshot only starts the clock, every later one is kept.
        shoot(activity, 4);
        // Four snapshots therefore leave three frames.
        waitFor(() -> CameraActivity.capturedFrames.size() == 3);
        // The second tap ends the burst. The three frames are saved as "burst0-" files,
        // BURST_COUNT then reads 0, and capturedFrames is emptied.
        tap(activity);
        waitFor(() -> files(AppConstants.burstDir, "burst0-").length == 3);
        assertEquals(0, AppPref.getInstance(activity).getValue("BURST_COUNT", -1));
        waitFor(() -> "Burst images saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CameraActivity.capturedFrames.isEmpty());

        // Without auto-save, the second tap opens BurstImagePreviewActivity, and the capture
        // button is disabled at that point.
        activity.toggleAutoSave.setChecked(false);
        tap(activity);
        shoot(activity, 2);
        waitFor(() -> CameraActivity.capturedFrames.size() == 2);
        tap(activity);
        started(activity, BurstImagePreviewActivity.class);
        assertFalse(activity.ivCapture.isEnabled());
    }

    @Test
    public void normalSpeedKeepsOneFramePer200ms() throws Exception {
        CameraActivity activity = open("Burst", true);
        click(activity.tvNormal);
        // Normal speed sets a 200 ms interval between kept frames.
        assertEquals(200, activity.captureIntervalMs);
        tap(activity);
        // Three snapshots arriving at once keep only one frame under the 200 ms interval.
        shoot(activity, 3);
        waitFor(() -> CameraActivity.capturedFrames.size() == 1);
        // Sleeping 250 ms of real time and idling 250 ms of virtual time passes the 200 ms
        // interval on either clock, so the next snapshot is kept.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        shoot(activity, 1);
        waitFor(() -> CameraActivity.capturedFrames.size() == 2);
        click(activity.tvFast);
        // Fast sets the interval back to 0.
        assertEquals(0, activity.captureIntervalMs);
    }

    @Test
    public void gifStopsAt50FramesAndOpensGifCreator() throws Exception {
        CameraActivity activity = open("Gif", true);
        // The auto-save toggle is hidden in Gif mode.
        assertEquals(View.GONE, activity.toggleAutoSave.getVisibility());
        tap(activity);
        // Of 51 snapshots, the first only starts the clock and 50 are kept. The 52nd finishes the
        // capture, opens GifCreateActivity and resets recording and pendingCapture, with the frame
        // count still 50.
        shoot(activity, 51);
        waitFor(() -> CameraActivity.capturedFrames.size() == 50);
        shoot(activity, 1);
        started(activity, GifCreateActivity.class);
        assertEquals(50, CameraActivity.capturedFrames.size());
        assertFalse(activity.recording);
        assertFalse(activity.pendingCapture);
    }

    private static List<String> boomerang(CameraActivity activity) throws Exception {
        tap(activity);
        // The first snapshot starts the clock, 20 are kept, the 22nd finishes the capture.
        shoot(activity, 21);
        waitFor(() -> CameraActivity.capturedFrames.size() == 20);
        shoot(activity, 1);
        // The capture is complete once the boomerang flags and shotCount are reset and
        // TEMP_LOG_FILE exists. That file holds one line per frame in encoding order.
        waitFor(() -> !activity.boomerangRunning && !activity.recording && activity.shotCount == 0
                && new File(AppConstants.TEMP_LOG_FILE).exists());
        return Files.readAllLines(new File(AppConstants.TEMP_LOG_FILE).toPath());
    }

    private static int videoFrames(File file) throws Exception {
        // ffprobe decodes the first video stream and counts its frames. "csv=p=0" prints only the
        // number, which is parsed as an int.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", file.getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        return Integer.parseInt(out);
    }

    @Test
    public void boomerangEncodesBackForwardBackIntoGifFolder() throws Exception {
        CameraActivity activity = open("Boomerang", true);
        activity.toggleAutoSave.setChecked(true);
        List<String> list = boomerang(activity);
        // 58 lines: frames 19 down to 1 (19 lines), 0 up to 19 (20 lines), then 19 down to 1 again
        // (19 lines). So index 0 is frame19, 18 is frame1, 19 is frame0, 38 is frame19 and 57 is
        // frame1.
        assertEquals(19 + 20 + 19, list.size());
        assertTrue(list.get(0).endsWith("frame19.jpg'"));
        assertTrue(list.get(18).endsWith("frame1.jpg'"));
        assertTrue(list.get(19).endsWith("frame0.jpg'"));
        assertTrue(list.get(38).endsWith("frame19.jpg'"));
        assertTrue(list.get(57).endsWith("frame1.jpg'"));
        // The list reuses the 20 kept frame files rather than writing copies.
        assertEquals(20, files(AppConstants.TEMP_DIR, "frame").length);
        waitFor(() -> files(AppConstants.gifDir, "boomerang").length == 1);
        File video = files(AppConstants.gifDir, "boomerang")[0];
        // With auto-save on, the video is written to gifDir as "boomerang", digits, ".mp4".
        assertTrue(video.getName().matches("boomerang\\d+\\.mp4"));
        // 58 listed frames at 10 per second, resampled to 25: 5.8 s, about 145 frames.
        assertEquals(145, videoFrames(video), 3);
        assertEquals("Boomerang saved", ShadowToast.getTextOfLatestToast());
        assertTrue(CameraActivity.capturedFrames.isEmpty());
    }

    @Test
    public void boomerangWithoutAutoSaveOpensVideoFilter() throws Exception {
        CameraActivity activity = open("Boomerang", true);
        boomerang(activity);
        // Without auto-save, the encoded video stays in TEMP_DIR and is handed to
        // VideoFilterActivity with isCamKey set to true.
        Intent intent = started(activity, VideoFilterActivity.class);
        File video = new File(intent.getStringExtra(AppConstants.videoPathKey));
        assertEquals(new File(AppConstants.TEMP_DIR), video.getParentFile());
        assertTrue(videoFrames(video) > 0);
        assertTrue(intent.getBooleanExtra(AppConstants.isCamKey, false));
    }

    @Test
    public void boomerangFfmpegFailureResetsControls() throws Exception {
        // With ffmpeg.path set to "false", the encode is expected to fail. The test waits for the
        // failure toast, then checks that the capture and option controls are back, the mode is
        // still Boomerang and no screen was started.
        System.setProperty("ffmpeg.path", "false");
        CameraActivity activity = open("Boomerang", true);
        boomerang(activity);
        waitFor(() -> "Failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.ivCapture.getVisibility());
        assertEquals(View.VISIBLE, activity.rlOption.getVisibility());
        assertEquals("Boomerang", activity.currentMode);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    private static VideoResult.Stub recorded(File file) throws Exception {
        // Only the file is set, because that is all the tests below read from the result.
        VideoResult.Stub result = stub(VideoResult.Stub.class);
        result.file = file;
        return result;
    }

    @Test
    public void videoIsCopiedToVideoFolderOrOpenedInFilter() throws Exception {
        // Makes a real one-second 64x48 clip at 10 frames per second in TEMP_DIR with ffmpeg, and
        // requires exit code 0.
        File mp4 = new File(AppConstants.TEMP_DIR, "recorded.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", "-pix_fmt", "yuv420p", mp4.getPath()).start();
        assertEquals(0, ffmpeg.waitFor());
        CameraActivity activity = open("Video", true);
        activity.toggleAutoSave.setChecked(true);
        // Video mode: the first tap starts recording and shows the chronometer, and the second tap
        // hides it again.
        tap(activity);
        assertTrue(activity.recording);
        assertEquals(View.VISIBLE, activity.chronometer.getVisibility());
        tap(activity);
        assertEquals(View.GONE, activity.chronometer.getVisibility());
        // Delivers the finished recording as the engine would. With auto-save on, it is copied to
        // videoDir at the same byte length.
        device(activity).dispatchOnVideoTaken(recorded(mp4));
        waitFor(() -> files(AppConstants.videoDir, "video").length == 1);
        assertEquals(mp4.length(), files(AppConstants.videoDir, "video")[0].length());
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());

        activity.toggleAutoSave.setChecked(false);
        // With auto-save off, the filter screen receives the original temporary path, not a copy.
        device(activity).dispatchOnVideoTaken(recorded(mp4));
        Intent intent = started(activity, VideoFilterActivity.class);
        assertEquals(mp4.getPath(), intent.getStringExtra(AppConstants.videoPathKey));
    }

    @Test
    public void flashGridAndSwitchCamera() {
        CameraActivity activity = open("Image", true);
        // Flash toggles between TORCH and OFF, and the grid overlay toggles between VISIBLE and
        // GONE.
        click(activity.ivFlash);
        assertEquals(Flash.TORCH, activity.camImage.getFlash());
        click(activity.ivFlash);
        assertEquals(Flash.OFF, activity.camImage.getFlash());
        click(activity.ivGrid);
        assertEquals(View.VISIBLE, activity.ivShowGrid.getVisibility());
        click(activity.ivGrid);
        assertEquals(View.GONE, activity.ivShowGrid.getVisibility());
        Facing first = activity.camImage.getFacing();
        // Switching facing hides the flash button on the front camera, and a second switch returns
        // to the starting facing.
        click(activity.ivSwitchCamera);
        assertNotEquals(first, activity.camImage.getFacing());
        assertEquals(activity.camImage.getFacing() == Facing.FRONT ? View.GONE : View.VISIBLE, activity.ivFlash.getVisibility());
        click(activity.ivSwitchCamera);
        assertEquals(first, activity.camImage.getFacing());
    }

    @Test
    public void exposurePanelSeekBarSetsCorrection() throws Exception {
        CameraActivity activity = open("Image", true);
        click(activity.ivExposure);
        assertEquals(View.VISIBLE, activity.rlExposure.getVisibility());
        // The camera opens with -2..2 EV.
        CameraOptions options = new CameraOptions() {
            {
                exposureCorrectionSupported = true;
                exposureCorrectionMinValue = -2;
                exposureCorrectionMaxValue = 2;
            }
        };
        // The same options are also stored in the engine's private mCameraOptions, which is
        // declared on the engine's superclass, and then the camera-opened event is dispatched with
        // them.
        Object engine = field(CameraView.class, activity.camImage, "mCameraEngine");
        Field cameraOptions = engine.getClass().getSuperclass().getDeclaredField("mCameraOptions");
        cameraOptions.setAccessible(true);
        cameraOptions.set(engine, options);
        device(activity).dispatchOnCameraOpened(options);
        // A range of -2 to 2 gives a seek bar maximum of 4, and progress 2 is 0 EV. A height above
        // 0 shows that the bar has been laid out before it is touched.
        waitFor(() -> activity.sbExposure.getMax() == 4 && activity.sbExposure.getHeight() > 0);
        assertEquals(2, activity.sbExposure.getProgress());
        // A touch a quarter of the way down the upright bar is progress 3, i.e. +1 EV.
        float y = activity.sbExposure.getHeight() / 4f;
        // A touch-down and touch-up at the same point, as a single tap on the bar.
        activity.sbExposure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        activity.sbExposure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(3, activity.sbExposure.getProgress());
        // The exposure value is the progress plus the minimum: 3 + (-2) = +1.
        assertEquals(1f, activity.camImage.getExposureCorrection(), 0f);
        click(activity.ivExposure);
        assertEquals(View.GONE, activity.rlExposure.getVisibility());
    }

    @Test
    public void timerCyclesAndCountsDownBeforeCapture() {
        CameraActivity activity = open("Image", true);
        // Each click advances the delay in the cycle 3000, 6000, 10000, 0. Five clicks end on
        // 3000, so the tap starts a three-second countdown.
        int[] delays = {3000, 6000, 10000, 0, 3000};
        for (int delay : delays) {
            click(activity.ivTimer);
            assertEquals(delay, activity.timerDelayMs);
        }
        tap(activity);
        // During the countdown the label shows the remaining seconds and the capture button is
        // hidden. pendingCapture becomes true only after the label clears.
        assertEquals("3", activity.tvTimer.getText().toString());
        assertEquals(View.GONE, activity.ivCapture.getVisibility());
        assertFalse(activity.pendingCapture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", activity.tvTimer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", activity.tvTimer.getText().toString());
        assertTrue(activity.pendingCapture);
    }

    @Test
    public void modePickerShowsBurstAndAutoSaveControls() {
        CameraActivity activity = open("Image", true);
        assertEquals(View.GONE, activity.llBurst.getVisibility());
        // Picker positions used here: 4 selects Burst, 1 selects Gif and 3 selects Video.
        activity.picker.scrollToPosition(4);
        idle();
        assertEquals("Burst", activity.currentMode);
        assertEquals(View.VISIBLE, activity.llBurst.getVisibility());
        // Normal is chosen while in Burst mode, and moving to Gif is expected to reset
        // captureIntervalMs to 0.
        click(activity.tvNormal);
        activity.picker.scrollToPosition(1);
        idle();
        assertEquals("Gif", activity.currentMode);
        assertEquals(View.GONE, activity.llBurst.getVisibility());
        assertEquals(View.GONE, activity.toggleAutoSave.getVisibility());
        assertEquals(0, activity.captureIntervalMs);
        activity.picker.scrollToPosition(3);
        idle();
        assertEquals("Video", activity.currentMode);
        assertEquals(View.VISIBLE, activity.toggleAutoSave.getVisibility());
    }

    @Test
    public void captureWithoutStoragePermissionOnlyToasts() {
        // Without storage permission, a Burst tap only shows "Permission not granted". Recording
        // does not start, no capture is pending, and the options bar stays visible.
        CameraActivity activity = open("Burst", false);
        tap(activity);
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.recording);
        assertFalse(activity.pendingCapture);
        assertEquals(View.VISIBLE, activity.rlOption.getVisibility());
    }
}
