/*
 * Binds ImageFragment's three view fields to an inflated layout and sends taps on ivEmptyImg to
 * onViewClicked, and unbind reverses this. The constructor throws if a required view is missing or
 * has the wrong type.
 */
package com.sg.seldabex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sg.seldabex.R;

public class ImageFragment_ViewBinding implements Unbinder {
    private ImageFragment target;
    private View clickView;

    public ImageFragment_ViewBinding(final ImageFragment target, View view) {
        this.target = target;
        target.rvImages = Utils.findRequiredViewAsType(view, R.id.rvImages, "field 'rvImages'", CustomRecyclerView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(view, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.llEmptyImage = Utils.findRequiredViewAsType(view, R.id.llEmptyImage, "field 'llEmptyImage'", LinearLayout.class);
        View ivEmptyImg = Utils.findRequiredView(view, R.id.ivEmptyImg, "method 'onViewClicked'");
        clickView = ivEmptyImg;
        // The debouncing listener ignores further clicks until the main thread posts again, so a
        // fast double tap calls onViewClicked once.
        ivEmptyImg.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    public void unbind() {
        ImageFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target, the fields and the listener lets the old views and the fragment be
        // released separately.
        this.target = null;
        target.rvImages = null;
        target.llEmptyViewMain = null;
        target.llEmptyImage = null;
        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
