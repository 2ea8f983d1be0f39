/*
 * Drives PreviewActivity through intents that carry an image or a video path. The tests check
 * which view shows the media, how the play/pause overlay reacts to taps and to the end of
 * playback, and what the share button sends. Media files come from ffmpeg through the helpers in
 * VideoFilterActivityTest, which also supply the click-and-idle step used here. Before each test
 * the static FileProvider root map is emptied, so the share URI is built against that test's own
 * folder.
 */
package com.sg.seldabex.activities;

import com.sg.seldabex.Clicks;
import org.junit.Rule;
import static com.sg.seldabex.activities.VideoFilterActivityTest.click;
import static com.sg.seldabex.activities.VideoFilterActivityTest.makeVideo;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.util.AppConstants;

import com.sg.seldabex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * PreviewActivity opened on an image or a video path as the gallery and the editors open it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @Rule
    public final Clicks clicks = new Clicks();

    /**
     * FileProvider caches its roots across tests, while each test has its own storage folder.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        // The field is static, so get(null) reads the one shared map; emptying it makes the roots
        // get rebuilt the next time a URI is made.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static PreviewActivity open(String key, String path) {
        // The key picks the mode: imagePathKey or videoPathKey, each with the file path as its
        // value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra(key, path);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** The ACTION_SEND inside the share chooser, checked for a FileProvider content URI. */
    private static Intent shared(PreviewActivity activity) {
        // The save button starts a chooser whose EXTRA_INTENT holds the real ACTION_SEND.
        // getNextStartedActivity pops that chooser, so call this helper once per share.
        click(activity, R.id.ivSave);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the scheme and authority are compared, because the path part varies with the file
        // shared.
        assertEquals("content://com.sg.seldabex.provider", uri.getScheme() + "://" + uri.getAuthority());
        return send;
    }

    @Test
    public void imagePathShowsImageAndSharesIt() throws Exception {
        String path = AppConstants.imagesDir + "/image1.jpg";
        // Writes one 160x120 frame from ffmpeg's test source; -y overwrites any file already
        // there.
        VideoFilterActivityTest.run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=s=160x120", "-frames:v", "1", path);
        PreviewActivity activity = open(AppConstants.imagePathKey, path);
        // Polls because the drawable is not yet set right after setup. For an image the video view
        // must stay GONE.
        VideoFilterActivityTest.waitFor(() -> activity.ivImagePreview.getDrawable() != null);
        assertEquals(android.view.View.GONE, activity.videoPreview.getVisibility());
        assertEquals("image/*", shared(activity).getType());
    }

    @Test
    public void videoPlaysPausesOnTapShowsPlayAtEndAndShares() throws Exception {
        PreviewActivity activity = open(AppConstants.videoPathKey, makeVideo(AppConstants.videoDir + "/video1.mp4"));
        // A video path starts playing as soon as setup completes.
        assertTrue(activity.videoPreview.isPlaying());
        click(activity, R.id.rlPlayPause);
        assertFalse(activity.videoPreview.isPlaying());
        // Overlay alpha follows the state: 1 while paused, 0 while playing.
        assertEquals(1f, activity.ivPlayPause.getAlpha(), 0);
        click(activity, R.id.rlPlayPause);
        assertTrue(activity.videoPreview.isPlaying());
        assertEquals(0f, activity.ivPlayPause.getAlpha(), 0);

        // Calls the registered completion listener directly to simulate the clip ending. The
        // listener gets a null player, so it must not use its argument.
        shadowOf(activity.videoPreview).getOnCompletionListener().onCompletion(null);
        assertEquals(1f, activity.ivPlayPause.getAlpha(), 0);
        assertEquals("video/*", shared(activity).getType());
    }

    @Test
    public void gifFolderVideoLoops() throws Exception {
        // The same kind of clip, but stored under gifDir. Pausing first shows that completion
        // restarts playback instead of leaving it stopped.
        PreviewActivity activity = open(AppConstants.videoPathKey, makeVideo(AppConstants.gifDir + "/gif1.mp4"));
        click(activity, R.id.rlPlayPause);
        shadowOf(activity.videoPreview).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.videoPreview.isPlaying());
    }
}
