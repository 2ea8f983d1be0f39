// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlSolarizeFilter: holds the threshold it would render with. */
public class GlSolarizeFilter extends GlFilter {

    private float threshold;

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getThreshold() {
        return threshold;
    }
}
