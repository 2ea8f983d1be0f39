// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlRGBFilter: holds the red factor it would render with. */
public class GlRGBFilter extends GlFilter {

    private float red;

    public void setRed(float red) {
        this.red = red;
    }

    public float getRed() {
        return red;
    }
}
