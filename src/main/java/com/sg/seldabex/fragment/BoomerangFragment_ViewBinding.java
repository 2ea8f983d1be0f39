/*
 * ButterKnife binding for BoomerangFragment. The constructor looks up the recycler view and both
 * empty-state layouts by id into the fragment's fields. It also sends clicks on the empty-state
 * image to onViewClicked through a debouncing listener. ButterKnife's required-view lookups throw
 * if any of the four views is missing from the layout. unbind nulls the fields and detaches the
 * listener, and a second call throws IllegalStateException.
 */
package com.sg.seldabex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sg.seldabex.R;

public class BoomerangFragment_ViewBinding implements Unbinder {
    private BoomerangFragment target;
    private View ivEmptyBoomerangView;

    public BoomerangFragment_ViewBinding(final BoomerangFragment target, View source) {
        this.target = target;
        target.rvBoomerang = Utils.findRequiredViewAsType(source, R.id.rvBoomerang, "field 'rvBoomerang'", CustomRecyclerView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.llEmptyBoomerang = Utils.findRequiredViewAsType(source, R.id.llEmptyBoomerang, "field 'llEmptyBoomerang'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.ivEmptyBoomerang, "method 'onViewClicked'");
        ivEmptyBoomerangView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread. This keeps rapid taps from opening the camera twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BoomerangFragment target = this.target;
        if (target != null) {
            // The target is cleared first, so any later unbind call falls through to the
            // exception.
            this.target = null;
            target.rvBoomerang = null;
            target.llEmptyViewMain = null;
            target.llEmptyBoomerang = null;
            ivEmptyBoomerangView.setOnClickListener(null);
            ivEmptyBoomerangView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
