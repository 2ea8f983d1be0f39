/*
 * Binds BurstImagePreviewActivity's annotated views from a source view and sends the clicks of
 * ivGif, ivSave, ivSaveImg, ivBack and ivEdit to its onViewClicked. The constructor sets the six
 * view fields on the activity and keeps each clickable view, so unbind can later remove its
 * listener. unbind may run once: it clears the activity's fields and every listener, and a second
 * call throws.
 */
package com.sg.seldabex.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.seldabex.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class BurstImagePreviewActivity_ViewBinding implements Unbinder {
    private BurstImagePreviewActivity target;

    private View ivGifView;
    private View ivSaveView;
    private View ivBackView;
    private View ivEditView;
    private View ivSaveImgView;

    public BurstImagePreviewActivity_ViewBinding(final BurstImagePreviewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the quoted text
        // names the field or method in that error. castView then checks that the view has the
        // expected type.
        view = Utils.findRequiredView(source, R.id.ivGif, "field 'ivGif' and method 'onViewClicked'");
        target.ivGif = Utils.castView(view, R.id.ivGif, "field 'ivGif'", AppCompatImageView.class);
        ivGifView = view;
        // DebouncingOnClickListener drops rapid repeated clicks before forwarding to
        // onViewClicked, so a double tap cannot start the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These three views take no clicks, so each is found and type-checked in one call and no
        // View is kept for it.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.dsvImagePreview = Utils.findRequiredViewAsType(source, R.id.dsvImagePreview, "field 'dsvImagePreview'", DiscreteScrollView.class);
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onViewClicked'");
        target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
        ivSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSaveImg, "field 'ivSaveImg' and method 'onViewClicked'");
        target.ivSaveImg = Utils.castView(view, R.id.ivSaveImg, "field 'ivSaveImg'", AppCompatImageView.class);
        ivSaveImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ivBack and ivEdit have no field on the activity; only their View is kept here, so unbind
        // can clear the listener.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivEdit, "method 'onViewClicked'");
        ivEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BurstImagePreviewActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind fails at this check
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGif = null;
        target.tvToolbarTitle = null;
        target.dsvImagePreview = null;
        target.ivPreview = null;
        target.ivSave = null;
        target.ivSaveImg = null;

        // Removing the listeners drops the views' references back to the activity, which each
        // anonymous listener holds through the captured target.
        ivGifView.setOnClickListener(null);
        ivGifView = null;
        ivSaveView.setOnClickListener(null);
        ivSaveView = null;
        ivSaveImgView.setOnClickListener(null);
        ivSaveImgView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivEditView.setOnClickListener(null);
        ivEditView = null;
    }
}
