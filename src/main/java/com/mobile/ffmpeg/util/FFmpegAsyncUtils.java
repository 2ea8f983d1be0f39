package com.mobile.ffmpeg.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the ffmpeg program ("ffmpeg.path" system property, default "ffmpeg" on the PATH) with the
 * given arguments on a background thread, and reports start, progress, success, failure and cancel
 * on the main thread.
 */
public class FFmpegAsyncUtils {
    private static final int TAIL_LINES = 10;
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FFmpegExecuteCallback callback;

    public FFmpegAsyncUtils setCallback(FFmpegExecuteCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs `ffmpeg -y <args>`; the last argument is the output path reported on success.
     */
    public void execute(String... args) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        command.add("-y");
        command.addAll(Arrays.asList(args));
        String outputPath = args[args.length - 1];

        // Posted before the thread starts, so start always arrives before the other callbacks.
        mainHandler.post(callback::onFFmpegStart);
        new Thread(() -> run(command, outputPath), "ffmpeg").start();
    }

    private void run(List<String> command, String outputPath) {
        Deque<String> tail = new ArrayDeque<>();
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            double duration = 0;
            // ffmpeg ends its progress lines with '\r', which readLine also treats as a line end.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (tail.size() == TAIL_LINES) {
                        tail.removeFirst();
                    }
                    tail.addLast(line);
                    Matcher durationMatcher = DURATION.matcher(line);
                    Matcher timeMatcher = TIME.matcher(line);
                    if (durationMatcher.find()) {
                        duration = seconds(durationMatcher);
                    } else if (timeMatcher.find() && duration > 0) {
                        int progress = (int) Math.min(100, seconds(timeMatcher) * 100 / duration);
                        mainHandler.post(() -> callback.onFFmpegProgress(progress));
                    }
                }
            }
            if (process.waitFor() == 0) {
                mainHandler.post(() -> callback.onFFmpegSucceed(outputPath));
            } else {
                String lastLines = String.join("\n", tail);
                mainHandler.post(() -> callback.onFFmpegFailed(lastLines));
            }
        } catch (IOException e) {
            String message = e.getMessage();
            mainHandler.post(() -> callback.onFFmpegFailed(message));
        } catch (InterruptedException e) {
            process.destroy();
            mainHandler.post(callback::onFFmpegCancel);
        }
    }

    private static double seconds(Matcher matcher) {
        return Integer.parseInt(matcher.group(1)) * 3600
                + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
    }
}
