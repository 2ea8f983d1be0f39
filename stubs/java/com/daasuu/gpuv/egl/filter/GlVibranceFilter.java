// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlVibranceFilter: holds the vibrance it would render with. */
public class GlVibranceFilter extends GlFilter {

    private float vibrance;

    public void setVibrance(float vibrance) {
        this.vibrance = vibrance;
    }

    public float getVibrance() {
        return vibrance;
    }
}
