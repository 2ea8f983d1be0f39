/*
 * ButterKnife binding for BurstFragment. The constructor looks up the recycler view and the two
 * empty-state layouts into the fragment's fields. It also routes debounced clicks on the
 * empty-state image to onViewClicked, and each required lookup throws if its view is missing.
 * unbind nulls the fields and removes the listener. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.sg.seldabex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sg.seldabex.R;

public class BurstFragment_ViewBinding implements Unbinder {
    private BurstFragment target;
    private View ivEmptyBurstView;

    public BurstFragment_ViewBinding(final BurstFragment target, View source) {
        this.target = target;
        target.rvBurst = Utils.findRequiredViewAsType(source, R.id.rvBurst, "field 'rvBurst'", CustomRecyclerView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.llEmptyBurst = Utils.findRequiredViewAsType(source, R.id.llEmptyBurst, "field 'llEmptyBurst'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.ivEmptyBurst, "method 'onViewClicked'");
        ivEmptyBurstView = view;
        // The debouncing listener ignores repeat taps until the current click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BurstFragment target = this.target;
        if (target != null) {
            // Clearing the target first makes any repeated unbind reach the exception.
            this.target = null;
            target.rvBurst = null;
            target.llEmptyViewMain = null;
            target.llEmptyBurst = null;
            ivEmptyBurstView.setOnClickListener(null);
            ivEmptyBurstView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
