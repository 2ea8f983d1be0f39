/*
 * Wires the video filter screen: each view is looked up by id under the given root and stored in a
 * VideoFilterActivity field, and clicks on twelve of them all go to one onViewClicked(View)
 * method, which must tell them apart by the view it receives. unbind later clears the stored
 * fields and detaches the listeners, so it must run at most once per binding.
 */
package com.sg.seldabex.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.seldabex.R;
import com.sg.seldabex.utils.view.MovieWrapperView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class VideoFilterActivity_ViewBinding implements Unbinder {
  private VideoFilterActivity target;

  /**
   * These fields keep each clickable view only so that unbind can remove its listener, including
   * the back and play/pause views that the activity does not store.
   */
  private View ivFastView;

  private View ivSlowView;

  private View tv2View;

  private View tv3View;

  private View tv4View;

  private View tv5View;

  private View tv6View;

  private View ivSaveView;

  private View ivSkipView;

  private View tvSkipView;

  private View ivBackView;

  private View rlPlayPauseView;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing from the layout or the
   * view has the wrong type; the quoted description is only used in that error message.
   */
  public VideoFilterActivity_ViewBinding(VideoFilterActivity target, View source) {
    this.target = target;

    // One local is reused for every clickable view: find it, cast it into the activity field, keep
    // it for unbind, then attach the listener.
    View view;
    target.mvVideo = Utils.findRequiredViewAsType(source, R.id.mvVideo, "field 'mvVideo'", MovieWrapperView.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    target.sbFilter = Utils.findRequiredViewAsType(source, R.id.sbFilter, "field 'sbFilter'", SeekBar.class);
    target.llFast = Utils.findRequiredViewAsType(source, R.id.llFast, "field 'llFast'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivFast, "field 'ivFast' and method 'onViewClicked'");
    target.ivFast = Utils.castView(view, R.id.ivFast, "field 'ivFast'", AppCompatImageView.class);
    ivFastView = view;
    // The debounced listener filters quick repeated taps before forwarding the view to the
    // activity's shared click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSlow, "field 'ivSlow' and method 'onViewClicked'");
    target.ivSlow = Utils.castView(view, R.id.ivSlow, "field 'ivSlow'", AppCompatImageView.class);
    ivSlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv2, "field 'tv2' and method 'onViewClicked'");
    target.tv2 = Utils.castView(view, R.id.tv2, "field 'tv2'", AppCompatTextView.class);
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv3, "field 'tv3' and method 'onViewClicked'");
    target.tv3 = Utils.castView(view, R.id.tv3, "field 'tv3'", AppCompatTextView.class);
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv4, "field 'tv4' and method 'onViewClicked'");
    target.tv4 = Utils.castView(view, R.id.tv4, "field 'tv4'", AppCompatTextView.class);
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv5, "field 'tv5' and method 'onViewClicked'");
    target.tv5 = Utils.castView(view, R.id.tv5, "field 'tv5'", AppCompatTextView.class);
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv6, "field 'tv6' and method 'onViewClicked'");
    target.tv6 = Utils.castView(view, R.id.tv6, "field 'tv6'", AppCompatTextView.class);
    tv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The toolbar title, filter container and scroll view get no listener; they are only stored.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llFilter = Utils.findRequiredViewAsType(source, R.id.llFilter, "field 'llFilter'", LinearLayout.class);
    target.dsvFilter = Utils.findRequiredViewAsType(source, R.id.dsvFilter, "field 'dsvFilter'", DiscreteScrollView.class);
    view = Utils.findRequiredView(source, R.id.ivSkip, "field 'ivSkip' and method 'onViewClicked'");
    target.ivSkip = Utils.castView(view, R.id.ivSkip, "field 'ivSkip'", AppCompatImageView.class);
    ivSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", AppCompatTextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Back and play/pause are looked up only to receive clicks, so no activity field is set for
    // them.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPlayPause, "method 'onViewClicked'");
    rlPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoFilterActivity target = this.target;
    // The target is copied to a local before being nulled, so the fields can still be cleared
    // after the binding has been marked as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views; any use of them after
    // unbind sees null.
    target.mvVideo = null;
    target.ivPlayPause = null;
    target.sbFilter = null;
    target.llFast = null;
    target.ivFast = null;
    target.ivSlow = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tvToolbarTitle = null;
    target.ivSave = null;
    target.llFilter = null;
    target.dsvFilter = null;
    target.ivSkip = null;
    target.tvSkip = null;

    // Each kept view has its listener set to null, so a late click cannot reach the released
    // activity; the references are then dropped as well.
    ivFastView.setOnClickListener(null);
    ivFastView = null;
    ivSlowView.setOnClickListener(null);
    ivSlowView = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
    tv6View.setOnClickListener(null);
    tv6View = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    ivSkipView.setOnClickListener(null);
    ivSkipView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlPlayPauseView.setOnClickListener(null);
    rlPlayPauseView = null;
  }
}
