/*
 * Maps each video-editor filter choice to a GPU filter object and to a control that turns a 0..100
 * seek-bar value into that filter's own parameter. createGlFilter builds the object and at once
 * runs the matching control at the constant's start value, so a fresh filter already has the
 * strength the bar starts at; later bar moves run createControl's control again on the same
 * object. The two switches must name the same constants: a constant given its own filter class but
 * no control would make createGlFilter fail on the null control, and each control's cast must
 * match the class built for it.
 */
package app.core.base.filter;

import android.content.Context;

import com.daasuu.gpuv.egl.filter.GlBilateralFilter;
import com.daasuu.gpuv.egl.filter.GlBoxBlurFilter;
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter;
import com.daasuu.gpuv.egl.filter.GlContrastFilter;
import com.daasuu.gpuv.egl.filter.GlCrosshatchFilter;
import com.daasuu.gpuv.egl.filter.GlExposureFilter;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlGammaFilter;
import com.daasuu.gpuv.egl.filter.GlHazeFilter;
import com.daasuu.gpuv.egl.filter.GlHighlightShadowFilter;
import com.daasuu.gpuv.egl.filter.GlHueFilter;
import com.daasuu.gpuv.egl.filter.GlLuminanceThresholdFilter;
import com.daasuu.gpuv.egl.filter.GlMonochromeFilter;
import com.daasuu.gpuv.egl.filter.GlOpacityFilter;
import com.daasuu.gpuv.egl.filter.GlPixelationFilter;
import com.daasuu.gpuv.egl.filter.GlPosterizeFilter;
import com.daasuu.gpuv.egl.filter.GlRGBFilter;
import com.daasuu.gpuv.egl.filter.GlSaturationFilter;
import com.daasuu.gpuv.egl.filter.GlSharpenFilter;
import com.daasuu.gpuv.egl.filter.GlSolarizeFilter;
import com.daasuu.gpuv.egl.filter.GlVibranceFilter;
import com.daasuu.gpuv.egl.filter.GlVignetteFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video editor's filters, in the order of VideoFilterActivity's filter strip. Each carries the
 * seek bar's start value; a new filter object is made at that strength, so the bar and the filter
 * agree until the user moves the bar.
 */
public enum FilterFactory {
    /**
     * Constants without their own filter class keep a start value of 0, which reaches the seek bar
     * only through getProgressValues; createGlFilter never adjusts them.
     */
    DEFAULT(0), BILATERAL_BLUR(100), BOX_BLUR(100), BRIGHTNESS(50), BULGE_DISTORTION(0), CGA_COLORSPACE(0),
    CONTRAST(60), CROSSHATCH(50), EXPOSURE(55), FILTER_GROUP(0), GAMMA(40), GAUSSIAN_FILTER(0), GRAY_SCALE(0),
    HALFTONE(0), HAZE(50), HIGHLIGHT_SHADOW(50), HUE(25), INVERT(0), LUMINANCE(0), LUMINANCE_THRESHOLD(50),
    MONOCHROME(100), OPACITY(100), PIXELATION(10), POSTERIZE(20), RGB(100), SATURATION(50), SEPIA(0), SHARP(50),
    SOLARIZE(50), TONE(0), VIBRANCE(50), VIGNETTE(20), WEAK_PIXEL(0), ZOOM_BLUR(0);

    /**
     * Seek-bar position 0..100 passed to range; for example BRIGHTNESS 50 maps to brightness 0,
     * the midpoint of -1..1.
     */
    private final int startProgress;

    FilterFactory(int startProgress) {
        this.startProgress = startProgress;
    }

    /**
     * A new list on each call, so a caller may reorder or trim it without touching the enum or any
     * other caller's list.
     */
    public static List<FilterFactory> loadFilters() {
        return new ArrayList<>(Arrays.asList(values()));
    }

    /** The seek bar's start value for each filter, by position. */
    public static List<Integer> getProgressValues() {
        // Built from values(), so index i holds the start value of loadFilters().get(i).
        List<Integer> values = new ArrayList<>();
        for (FilterFactory filter : values())
            values.add(filter.startProgress);
        return values;
    }

    /** A new filter object; one with a strength is set to its start value. */
    public static GlFilter createGlFilter(FilterFactory filter, Context context) {
        GlFilter glFilter;
        switch (filter) {
            case BILATERAL_BLUR: glFilter = new GlBilateralFilter(); break;
            case BOX_BLUR: glFilter = new GlBoxBlurFilter(); break;
            case BRIGHTNESS: glFilter = new GlBrightnessFilter(); break;
            case CONTRAST: glFilter = new GlContrastFilter(); break;
            case CROSSHATCH: glFilter = new GlCrosshatchFilter(); break;
            case EXPOSURE: glFilter = new GlExposureFilter(); break;
            case GAMMA: glFilter = new GlGammaFilter(); break;
            case HAZE: glFilter = new GlHazeFilter(); break;
            case HIGHLIGHT_SHADOW: glFilter = new GlHighlightShadowFilter(); break;
            case HUE: glFilter = new GlHueFilter(); break;
            case LUMINANCE_THRESHOLD: glFilter = new GlLuminanceThresholdFilter(); break;
            case MONOCHROME: glFilter = new GlMonochromeFilter(); break;
            case OPACITY: glFilter = new GlOpacityFilter(); break;
            case PIXELATION: glFilter = new GlPixelationFilter(); break;
            case POSTERIZE: glFilter = new GlPosterizeFilter(); break;
            case RGB: glFilter = new GlRGBFilter(); break;
            case SATURATION: glFilter = new GlSaturationFilter(); break;
            case SHARP: glFilter = new GlSharpenFilter(); break;
            case SOLARIZE: glFilter = new GlSolarizeFilter(); break;
            case VIBRANCE: glFilter = new GlVibranceFilter(); break;
            case VIGNETTE: glFilter = new GlVignetteFilter(); break;
            // Every constant not listed above returns here, before the adjust step, so
            // createControl's null is never dereferenced for it; the constant's name is passed to
            // the library's GlFilter constructor.
            default: return new GlFilter(filter.name());
        }
        // Applies the start strength so the new filter agrees with the bar; for example EXPOSURE
        // 55 sets exposure to 20*55/100-10 = 1.0.
        createControl(filter).adjust(glFilter, filter.startProgress);
        return glFilter;
    }

    /** The seek bar's control for a filter with a strength, or null for one without. */
    public static FilterControl createControl(FilterFactory filter) {
        // Each lambda casts to the class createGlFilter builds for the same constant, so pass only
        // a filter made for that constant, or the cast throws ClassCastException.
        switch (filter) {
            case BILATERAL_BLUR: return (f, p) -> ((GlBilateralFilter) f).setBlurSize(range(p, 0f, 1f));
            case BOX_BLUR: return (f, p) -> ((GlBoxBlurFilter) f).setBlurSize(range(p, 0f, 1f));
            case BRIGHTNESS: return (f, p) -> ((GlBrightnessFilter) f).setBrightness(range(p, -1f, 1f));
            case CONTRAST: return (f, p) -> ((GlContrastFilter) f).setContrast(range(p, 0f, 2f));
            case CROSSHATCH: return (f, p) -> ((GlCrosshatchFilter) f).setCrossHatchSpacing(range(p, 0f, 0.06f));
            case EXPOSURE: return (f, p) -> ((GlExposureFilter) f).setExposure(range(p, -10f, 10f));
            case GAMMA: return (f, p) -> ((GlGammaFilter) f).setGamma(range(p, 0f, 3f));
            case HAZE: return (f, p) -> ((GlHazeFilter) f).setDistance(range(p, -0.3f, 0.3f));
            case HIGHLIGHT_SHADOW: return (f, p) -> ((GlHighlightShadowFilter) f).setShadows(range(p, 0f, 1f));
            case HUE: return (f, p) -> ((GlHueFilter) f).setHue(range(p, 0f, 360f));
            case LUMINANCE_THRESHOLD: return (f, p) -> ((GlLuminanceThresholdFilter) f).setThreshold(range(p, 0f, 1f));
            case MONOCHROME: return (f, p) -> ((GlMonochromeFilter) f).setIntensity(range(p, 0f, 1f));
            case OPACITY: return (f, p) -> ((GlOpacityFilter) f).setOpacity(range(p, 0f, 1f));
            case PIXELATION: return (f, p) -> ((GlPixelationFilter) f).setPixel(range(p, 1f, 100f));
            // The float is truncated, so the start value 20 gives 49*20/100+1 = 10.8, set as 10
            // levels; progress 100 reaches 50.
            case POSTERIZE: return (f, p) -> ((GlPosterizeFilter) f).setColorLevels((int) range(p, 1f, 50f));
            case RGB: return (f, p) -> ((GlRGBFilter) f).setRed(range(p, 0f, 1f));
            case SATURATION: return (f, p) -> ((GlSaturationFilter) f).setSaturation(range(p, 0f, 2f));
            case SHARP: return (f, p) -> ((GlSharpenFilter) f).setSharpness(range(p, -4f, 4f));
            case SOLARIZE: return (f, p) -> ((GlSolarizeFilter) f).setThreshold(range(p, 0f, 1f));
            case VIBRANCE: return (f, p) -> ((GlVibranceFilter) f).setVibrance(range(p, -1.2f, 1.2f));
            case VIGNETTE: return (f, p) -> ((GlVignetteFilter) f).setVignetteStart(range(p, 0f, 1f));
            default: return null;
        }
    }

    /**
     * Linear map of progress onto start..end with no clamping: 0 gives start, 100 gives end, and
     * values outside 0..100 extrapolate past the range. CONTRAST at 60 gives 2*60/100+0 = 1.2.
     */
    private static float range(int progress, float start, float end) {
        return (end - start) * progress / 100f + start;
    }
}
