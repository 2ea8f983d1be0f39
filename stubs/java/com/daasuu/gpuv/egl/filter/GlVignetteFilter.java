// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlVignetteFilter: holds the vignette start it would render with. */
public class GlVignetteFilter extends GlFilter {

    private float vignetteStart;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public float getVignetteStart() {
        return vignetteStart;
    }
}
