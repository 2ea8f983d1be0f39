/*
 * Stores the fragment's recycler view and two empty-state layouts into its fields, and sends
 * debounced clicks on the empty-video image to onViewClicked; unbind reverses each step, and may
 * run only once.
 */
package com.sg.seldabex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sg.seldabex.R;

/**
 * Unbinder that ButterKnife.bind returns for VideoFragment. It assigns the view fields and wires
 * the empty-state click.
 */
public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;
    /**
     * Kept so unbind can remove the listener from the same view.
     */
    private View clickView;

    public VideoFragment_ViewBinding(final VideoFragment target, View view) {
        this.target = target;
        target.rvVideo = Utils.findRequiredViewAsType(view, R.id.rvVideo, "field 'rvVideo'", CustomRecyclerView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(view, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.llEmptyVideo = Utils.findRequiredViewAsType(view, R.id.llEmptyVideo, "field 'llEmptyVideo'", LinearLayout.class);
        View ivEmptyVideo = Utils.findRequiredView(view, R.id.ivEmptyVideo, "method 'onViewClicked'");
        clickView = ivEmptyVideo;
        ivEmptyVideo.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    public void unbind() {
        VideoFragment target = this.target;
        // The target is nulled on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvVideo = null;
        target.llEmptyViewMain = null;
        target.llEmptyVideo = null;
        // Clearing the listener drops the view's hold on the fragment.
        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
