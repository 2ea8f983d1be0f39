// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlCrosshatchFilter: holds the hatch spacing it would render with. */
public class GlCrosshatchFilter extends GlFilter {

    private float crossHatchSpacing;

    public void setCrossHatchSpacing(float crossHatchSpacing) {
        this.crossHatchSpacing = crossHatchSpacing;
    }

    public float getCrossHatchSpacing() {
        return crossHatchSpacing;
    }
}
