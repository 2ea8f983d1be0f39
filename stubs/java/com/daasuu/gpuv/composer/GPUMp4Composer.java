// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.composer;

import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for GPUVideo's GPUMp4Composer (re-encodes a video with a GlFilter drawn over each
 * frame): without GL it copies the source file to the destination on a background thread and
 * reports onCompleted, or onFailed with the error, from that thread as the library does.
 */
public class GPUMp4Composer {

    private final String srcPath;
    private final String destPath;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private GlFilter filter;
    private Listener listener;

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer fillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(() -> {
            try {
                Files.copy(Paths.get(srcPath), Paths.get(destPath), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                if (listener != null)
                    listener.onFailed(e);
                return;
            }
            if (listener != null) {
                listener.onProgress(1);
                listener.onCompleted();
            }
        }, "GPUMp4Composer").start();
        return this;
    }

    /** Composer events; called off the UI thread. */
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
