// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/** Stand-in for GPUVideo's GlHazeFilter: holds the haze distance it would render with. */
public class GlHazeFilter extends GlFilter {

    private float distance;

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
