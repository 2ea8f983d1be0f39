package com.mobile.ffmpeg.util;

/**
 * What an ffmpeg run reports, always on the main thread.
 */
public interface FFmpegExecuteCallback {
    void onFFmpegStart();

    /**
     * Percent of the input's duration encoded so far.
     */
    void onFFmpegProgress(Integer progress);

    /**
     * Gets the output path (the command's last argument).
     */
    void onFFmpegSucceed(String outputPath);

    /**
     * Gets ffmpeg's last output lines.
     */
    void onFFmpegFailed(String message);

    void onFFmpegCancel();
}
