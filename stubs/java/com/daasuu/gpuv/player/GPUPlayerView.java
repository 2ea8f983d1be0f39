// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.player;

import android.content.Context;
import android.view.View;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for GPUVideo's GPUPlayerView (a GLSurfaceView drawing an ExoPlayer's frames through a
 * GlFilter): a plain View that keeps its player, scale type and filter and draws nothing.
 */
public class GPUPlayerView extends View {

    private SimpleExoPlayer player;
    private PlayerScaleType playerScaleType = PlayerScaleType.RESIZE_FIT_WIDTH;
    private GlFilter glFilter;

    public GPUPlayerView(Context context) {
        super(context);
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
        return this;
    }

    public void setPlayerScaleType(PlayerScaleType playerScaleType) {
        this.playerScaleType = playerScaleType;
    }

    public void setGlFilter(GlFilter glFilter) {
        this.glFilter = glFilter;
    }

    public GlFilter getGlFilter() {
        return glFilter;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** GLSurfaceView's render-thread resume; nothing renders here. */
    public void onResume() {
    }

    /** GLSurfaceView's render-thread pause; nothing renders here. */
    public void onPause() {
    }
}
