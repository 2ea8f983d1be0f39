// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.composer;

/** Stand-in for GPUVideo's FillMode (how GPUMp4Composer fits frames into the output size). */
public enum FillMode {
    PRESERVE_SIZE, PRESERVE_ASPECT_FIT, PRESERVE_ASPECT_CROP
}
