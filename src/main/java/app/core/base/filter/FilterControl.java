package app.core.base.filter;

import com.daasuu.gpuv.egl.filter.GlFilter;

/**
 * Sets the strength of one kind of filter from the video editor's seek bar.
 */
public interface FilterControl {

    /** Sets the filter's strength from progress, 0..100 across the filter's range. */
    void adjust(GlFilter filter, int progress);
}
