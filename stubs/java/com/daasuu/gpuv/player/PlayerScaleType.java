// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.player;

/** Stand-in for GPUVideo's PlayerScaleType (how GPUPlayerView fits the video). */
public enum PlayerScaleType {
    RESIZE_FIT_WIDTH, RESIZE_FIT_HEIGHT, RESIZE_NONE
}
