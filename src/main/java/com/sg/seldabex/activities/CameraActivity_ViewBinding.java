/*
 * The constructor looks each view up by id in the source view and writes it straight into the
 * activity's fields, failing at once if the layout lacks one. The seven clickable views are also
 * kept here as plain Views. unbind must follow a successful constructor and may run only once. It
 * clears the activity's fields, then removes each listener and drops this object's own references.
 */
package com.sg.seldabex.activities;

import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;
import com.sg.seldabex.R;
import com.sg.seldabex.utils.view.VerticalSeekBar;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Connects CameraActivity's 20 bound views. The seven top and side controls (grid, flash, timer,
 * Normal, Fast, switch camera, exposure) also get one debounced click handler that routes to
 * onViewClicked; the capture button is wired by the activity's own touch listener.
 */
public class CameraActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which also uses it as the already-unbound marker.
     */
    private CameraActivity target;
    /**
     * Plain references to the clickable views, held only so that unbind can remove their
     * listeners.
     */
    private View ivFlashView;
    private View ivGridView;
    private View ivExposureView;
    private View tvFastView;
    private View tvNormalView;
    private View ivTimerView;
    private View ivSwitchCameraView;

    /**
     * source is the root that is searched for every id.
     */
    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        this.target = target;

        // Reused for each clickable view in turn, and copied into the matching saved field before
        // the next lookup.
        View view;
        // findRequiredView throws when the id is missing from the layout, naming the field and
        // method in the message.
        target.camImage = Utils.findRequiredViewAsType(source, R.id.camImage, "field 'camImage'", CameraView.class);
        // Clickable views take two steps. findRequiredView gets the plain View, which is kept for
        // unbind. castView checks and narrows its type for the activity field, throwing if the
        // layout uses another class.
        view = Utils.findRequiredView(source, R.id.ivFlash, "field 'ivFlash' and method 'onViewClicked'");
        target.ivFlash = Utils.castView(view, R.id.ivFlash, "field 'ivFlash'", AppCompatImageView.class);
        ivFlashView = view;
        // Each listener forwards the clicked view, so onViewClicked can tell the seven apart by
        // its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivGrid, "field 'ivGrid' and method 'onViewClicked'");
        target.ivGrid = Utils.castView(view, R.id.ivGrid, "field 'ivGrid'", AppCompatImageView.class);
        ivGridView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivExposure, "field 'ivExposure' and method 'onViewClicked'");
        target.ivExposure = Utils.castView(view, R.id.ivExposure, "field 'ivExposure'", AppCompatImageView.class);
        ivExposureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a handler are found and cast in one call and are not kept here.
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", AppCompatTextView.class);
        target.ivShowGrid = Utils.findRequiredViewAsType(source, R.id.ivShowGrid, "field 'ivShowGrid'", AppCompatImageView.class);
        target.sbExposure = Utils.findRequiredViewAsType(source, R.id.sbExposure, "field 'sbExposure'", VerticalSeekBar.class);
        // The exposure slider and its container are bound separately from ivExposure, and only the
        // icon gets a click handler.
        target.rlExposure = Utils.findRequiredViewAsType(source, R.id.rlExposure, "field 'rlExposure'", RelativeLayout.class);
        target.toggleAutoSave = Utils.findRequiredViewAsType(source, R.id.toggleAutoSave, "field 'toggleAutoSave'", AppCompatToggleButton.class);
        target.ivCapture = Utils.findRequiredViewAsType(source, R.id.ivCapture, "field 'ivCapture'", AppCompatImageView.class);
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", AppCompatTextView.class);
        target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", DiscreteScrollView.class);
        // Same two-step pattern as the flash button; the Fast and Normal labels share
        // onViewClicked with the icons.
        view = Utils.findRequiredView(source, R.id.tvFast, "field 'tvFast' and method 'onViewClicked'");
        target.tvFast = Utils.castView(view, R.id.tvFast, "field 'tvFast'", AppCompatTextView.class);
        tvFastView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvNormal, "field 'tvNormal' and method 'onViewClicked'");
        target.tvNormal = Utils.castView(view, R.id.tvNormal, "field 'tvNormal'", AppCompatTextView.class);
        tvNormalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", AppCompatImageView.class);
        target.rlOption = Utils.findRequiredViewAsType(source, R.id.rlOption, "field 'rlOption'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ivTimer, "field 'ivTimer' and method 'onViewClicked'");
        target.ivTimer = Utils.castView(view, R.id.ivTimer, "field 'ivTimer'", AppCompatImageView.class);
        ivTimerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The last clickable view; like the others, its listener is removed in unbind.
        view = Utils.findRequiredView(source, R.id.ivSwitchCamera, "field 'ivSwitchCamera' and method 'onViewClicked'");
        target.ivSwitchCamera = Utils.castView(view, R.id.ivSwitchCamera, "field 'ivSwitchCamera'", AppCompatImageView.class);
        ivSwitchCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound last; the order of the lookups only decides which missing id is reported first.
        target.llBurst = Utils.findRequiredViewAsType(source, R.id.llBurst, "field 'llBurst'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Read into a local before the field is cleared, so the fields below can still be reached.
        CameraActivity target = this.target;
        // A second unbind is an error rather than a no-op, since the target has already been set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so a second call throws.
        this.target = null;

        // Drops the activity's references to the views so they are not used or held after
        // unbinding. The twenty fields match the lookups in the constructor.
        target.camImage = null;
        target.ivFlash = null;
        target.ivGrid = null;
        target.ivExposure = null;
        target.chronometer = null;
        target.tvCount = null;
        target.ivShowGrid = null;
        target.sbExposure = null;
        target.rlExposure = null;
        target.toggleAutoSave = null;
        target.ivCapture = null;
        target.tvTimer = null;
        target.picker = null;
        target.tvFast = null;
        target.tvNormal = null;
        target.ivArrow = null;
        target.rlOption = null;
        target.ivTimer = null;
        target.ivSwitchCamera = null;
        target.llBurst = null;

        // Listeners are cleared so the views no longer hold the inner classes that reference the
        // activity.
        ivFlashView.setOnClickListener(null);
        // Once its listener is removed, each saved view is dropped, so this object holds no views.
        ivFlashView = null;
        ivGridView.setOnClickListener(null);
        ivGridView = null;
        ivExposureView.setOnClickListener(null);
        ivExposureView = null;
        tvFastView.setOnClickListener(null);
        tvFastView = null;
        tvNormalView.setOnClickListener(null);
        tvNormalView = null;
        ivTimerView.setOnClickListener(null);
        ivTimerView = null;
        ivSwitchCameraView.setOnClickListener(null);
        ivSwitchCameraView = null;
    }
}
