/*
 * Tests VideoFilterActivity's speed panel, skip, filter strip and back handling on a 1 s clip
 * remade before each test. They also check where the output lands and that the media scanner is
 * asked for it. The static helpers are shared with PreviewActivityTest: making clips, running
 * ffmpeg or ffprobe, clicking and then idling, and polling with a timeout. The activity finishes
 * its work on other threads, so tests alternate fake looper time with short real sleeps until a
 * condition holds. Intent flags choose the mode, and the mode picks which AppConstants folder
 * receives the output.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import org.junit.Rule;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.util.AppConstants;


import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter;
import com.daasuu.gpuv.player.GPUPlayerView;
import com.sg.seldabex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * VideoFilterActivity opened as the camera (video path; isCamKey for a boomerang) and the gallery
 * (isGifKey for a GIF) open it, on a clip made by Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFilterActivityTest {
    @Rule
    public final Clicks clicks = new Clicks();

    private String video;

    @Before
    public void setUp() throws Exception {
        // A fresh clip at the same TEMP_DIR path for every test, since skip moves the clip away
        // and the fast test overwrites it.
        video = makeVideo(AppConstants.TEMP_DIR + "/video1.mp4");
    }

    /** A 1 s clip. */
    static String makeVideo(String path) throws Exception {
        // ffmpeg's lavfi test source, 1 s at 160x120 in yuv420p; -y overwrites any existing file.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=d=1:s=160x120", "-pix_fmt", "yuv420p", path);
        return path;
    }

    /** Runs Debian's ffmpeg or ffprobe; returns what it printed. */
    static String run(String... command) throws Exception {
        // Merging stderr into stdout puts the tool's log into the returned text and leaves no
        // separate error pipe unread.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter makes the whole stream one token, read fully before waitFor so the pipe
        // cannot fill and stall the process.
        String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        // The output serves as the failure message, so a non-zero exit shows what the tool
        // printed.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private VideoFilterActivity open(String... flags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFilterActivity.class)
                .putExtra(AppConstants.videoPathKey, video);
        // Each flag becomes a boolean extra set to true; with no flags only the video path is
        // passed.
        for (String flag : flags)
            intent.putExtra(flag, true);
        return Robolectric.buildActivity(VideoFilterActivity.class, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds, each moving the fake clock 50 ms and sleeping 20 ms of real time.
        // That is about 8 s of real waiting and 20 s of fake time before the final assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the media scanner was asked for the file (how Android 10+ adds it to the media store). */
    private static boolean scanned(String path) {
        // Scans every broadcast the application sent for a media-scan intent whose data path
        // equals the file path exactly.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(intent ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && intent.getData().getPath().equals(path));
    }

    private static void select(VideoFilterActivity activity, int position) throws InterruptedException {
        // Scrolling the strip selects a filter; filterIndex is polled because it is not updated in
        // the same call.
        activity.dsvFilter.scrollToPosition(position);
        waitFor(() -> activity.filterIndex == position);
    }

    /** A failed apply toasts and keeps the speed panel; applying again keeps the chosen speed. */
    @Test
    public void fastTwiceRetimesIntoVideoFolderAfterAFailedTry() throws Exception {
        // Overwriting the clip with text makes the retime fail.
        Files.write(new File(video).toPath(), "not a video".getBytes());
        VideoFilterActivity activity = open();
        click(activity, R.id.ivFast);
        // tv2 picks the multiplier in the speed panel; skip then applies it.
        click(activity, R.id.tv2);
        click(activity, R.id.ivSkip);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        // On failure the filter strip stays hidden and the speed panel stays open.
        assertEquals(View.GONE, activity.llFilter.getVisibility());
        assertEquals(View.VISIBLE, activity.llFast.getVisibility());

        // Putting a real clip back at the same path lets the second skip succeed with the speed
        // chosen before.
        makeVideo(video);
        click(activity, R.id.ivSkip);
        waitFor(() -> activity.llFilter.getVisibility() == View.VISIBLE);
        File[] out = new File(AppConstants.videoDir).listFiles();
        // Only the retimed file is in videoDir, and the activity's videoPath now points at it.
        assertEquals(1, out.length);
        assertEquals(out[0].getPath(), activity.videoPath);
        String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out[0].getPath());
        // The 1 s clip retimed by the tv2 choice lasts about 0.5 s, checked to within 0.1 s.
        assertEquals(0.5, Double.parseDouble(seconds.trim()), 0.1);
        // After a successful retime the fast button is INVISIBLE, so it still keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, activity.ivFast.getVisibility());
    }

    /** Fast without a multiplier chosen leaves the speed as it is, as skip alone does. */
    @Test
    public void skipMovesVideoIntoItsFolderOpensPreviewAndAddsToMediaStore() {
        VideoFilterActivity activity = open();
        click(activity, R.id.ivFast);
        // Here skip moves the source file (the original is gone afterwards), opens the preview and
        // finishes the activity.
        click(activity, R.id.ivSkip);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra(AppConstants.videoPathKey);
        assertEquals(AppConstants.videoDir, new File(path).getParent());
        assertTrue(new File(path).exists());
        assertFalse(new File(video).exists());
        assertTrue(activity.isFinishing());
        assertTrue(scanned(path));
    }

    @Test
    public void filterStripSelectsAdjustsAndSavesThroughComposer() throws Exception {
        // With isGifKey the filter strip shows at once, with no speed step before it.
        VideoFilterActivity activity = open(AppConstants.isGifKey);
        assertEquals(View.VISIBLE, activity.llFilter.getVisibility());
        // The player view is mvVideo's first child; its current filter is what the preview
        // renders.
        GPUPlayerView playerView = (GPUPlayerView) activity.mvVideo.getChildAt(0);

        // Position 12 is a grayscale filter, which has no strength, so the seek bar is hidden.
        select(activity, 12);
        assertEquals(View.GONE, activity.sbFilter.getVisibility());
        assertEquals("GRAY_SCALE", playerView.getGlFilter().getName());

        select(activity, 3);
        // Position 3 is a brightness filter with a strength bar. It starts at brightness 0, and
        // progress 75 gives 0.5.
        assertEquals(View.VISIBLE, activity.sbFilter.getVisibility());
        GlBrightnessFilter brightness = (GlBrightnessFilter) playerView.getGlFilter();
        assertEquals(0f, brightness.getBrightness(), 1e-4);
        activity.sbFilter.setProgress(75);
        assertEquals(0.5f, brightness.getBrightness(), 1e-4);

        click(activity, R.id.ivSave);
        // The saved video gets the strength shown in the preview.
        Field filter = GPUMp4Composer.class.getDeclaredField("filter");
        filter.setAccessible(true);
        assertEquals(0.5f, ((GlBrightnessFilter) filter.get(activity.composer)).getBrightness(), 1e-4);
        // Saving completes off the main thread, so the test polls for the preview intent before
        // popping it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra(AppConstants.videoPathKey));
        waitFor(() -> scanned(out.getPath()));
        // GIF mode writes into gifDir with a name starting with "gif". The scan request is polled
        // for, since it comes after the write.
        assertEquals(AppConstants.gifDir, out.getParent());
        assertTrue(out.getName().startsWith("gif"));
        assertEquals(new File(video).length(), out.length());
    }

    @Test
    public void backAsksThenReturnsOk() {
        // With isCamKey, back shows the discard-boomerang confirmation instead of closing.
        VideoFilterActivity activity = open(AppConstants.isCamKey);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_boomerang), shadowOf(dialog).getMessage());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Confirming finishes the activity with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
