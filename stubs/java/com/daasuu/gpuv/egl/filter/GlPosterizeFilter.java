// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlPosterizeFilter: holds the colour levels it would render with. */
public class GlPosterizeFilter extends GlFilter {

    private int colorLevels;

    public void setColorLevels(int colorLevels) {
        this.colorLevels = colorLevels;
    }

    public int getColorLevels() {
        return colorLevels;
    }
}
