/*
 * Binds GifFragment's three view fields to an inflated layout and routes taps on ivEmptyGif to
 * onViewClicked, and unbind undoes both. The constructor throws if a required view is missing or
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

public class GifFragment_ViewBinding implements Unbinder {
    private GifFragment target;
    private View clickView;

    public GifFragment_ViewBinding(final GifFragment target, View view) {
        this.target = target;
        target.rvGif = Utils.findRequiredViewAsType(view, R.id.rvGif, "field 'rvGif'", CustomRecyclerView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(view, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.llEmptyGif = Utils.findRequiredViewAsType(view, R.id.llEmptyGif, "field 'llEmptyGif'", LinearLayout.class);
        View ivEmptyGif = Utils.findRequiredView(view, R.id.ivEmptyGif, "method 'onViewClicked'");
        clickView = ivEmptyGif;
        // The debouncing listener drops further clicks until the main thread posts again, so a
        // quick double tap reaches onViewClicked once.
        ivEmptyGif.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    public void unbind() {
        GifFragment target = this.target;
        // Unbinding twice throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fields and removing the listener lets the destroyed view hierarchy and the
        // fragment be released independently.
        this.target = null;
        target.rvGif = null;
        target.llEmptyViewMain = null;
        target.llEmptyGif = null;
        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
