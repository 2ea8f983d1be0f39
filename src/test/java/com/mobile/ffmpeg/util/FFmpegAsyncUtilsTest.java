/*
 * Runs FFmpegAsyncUtils on real ffmpeg arguments and records its start, success, failure and
 * cancel callbacks as strings. run waits until a second event arrives or time runs out, and it
 * always requires "start" first. One test generates a clip from an lavfi source, and the other
 * names a missing input and expects a failure that carries ffmpeg's error text.
 */
package com.mobile.ffmpeg.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FFmpegAsyncUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private void run(String... args) throws InterruptedException {
        new FFmpegAsyncUtils().setCallback(new FFmpegExecuteCallback() {
            public void onFFmpegStart() { events.add("start"); }
            // Progress is not recorded, so events holds only "start" and one outcome.
            public void onFFmpegProgress(Integer progress) { }
            public void onFFmpegSucceed(String path) { events.add("ok " + path); }
            public void onFFmpegFailed(String message) { events.add("failed " + message); }
            public void onFFmpegCancel() { events.add("cancel"); }
        }).execute(args);
        // Up to 600 rounds of a 50 ms sleep followed by a looper idle, about 30 s in all. The idle
        // delivers callbacks posted to the main thread, and the loop stops as soon as two events
        // are in.
        for (int i = 0; i < 600 && events.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("start", events.get(0));
    }

    @Test
    public void realRunMakesTheOutput() throws Exception {
        File out = new File(folder.getRoot(), "out.mp4");
        // The lavfi "testsrc=d=1" source generates one second of test pattern, so the run needs no
        // input file.
        run("-f", "lavfi", "-i", "testsrc=d=1", out.getPath());
        assertEquals("ok " + out.getPath(), events.get(1));
        assertTrue(out.length() > 0);
    }

    @Test
    public void badInputReportsFfmpegsLastLines() throws Exception {
        File out = new File(folder.getRoot(), "out.mp4");
        run("-i", new File(folder.getRoot(), "missing.mp4").getPath(), out.getPath());
        // The event is also the assertion message, so a failure shows ffmpeg's reported lines.
        assertTrue(events.get(1), events.get(1).startsWith("failed ") && events.get(1).contains("No such file"));
        assertFalse(out.exists());
    }
}
