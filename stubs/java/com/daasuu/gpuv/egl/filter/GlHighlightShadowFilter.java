// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlHighlightShadowFilter: holds the shadow lift it would render with. */
public class GlHighlightShadowFilter extends GlFilter {

    private float shadows;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public float getShadows() {
        return shadows;
    }
}
