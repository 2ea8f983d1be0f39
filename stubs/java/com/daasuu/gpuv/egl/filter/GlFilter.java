// Stand-in for GPUVideo-android (com.daasuu.gpuv), which is not served here; only the members the app calls.
package com.daasuu.gpuv.egl.filter;

/**
 * Stand-in for GPUVideo's GlFilter (the base of its GL shader filters): renders nothing. The
 * subclasses hold their parameters; a plain GlFilter stands for a parameterless effect by name.
 */
public class GlFilter {

    private final String name;

    public GlFilter() {
        name = getClass().getSimpleName();
    }

    public GlFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
