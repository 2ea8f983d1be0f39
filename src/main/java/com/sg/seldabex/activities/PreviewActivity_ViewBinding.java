/*
 * Binds PreviewActivity's five view fields from the source layout and sends clicks on the save,
 * back and play/pause views to onViewClicked. Views with listeners are remembered in private
 * fields so unbind can clear them. Unbind releases everything once and throws on a second call.
 */
package com.sg.seldabex.activities;

import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.seldabex.R;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  private View ivSaveView;

  private View ivBackView;

  private View rlPlayPauseView;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    View view;
    target.ivImagePreview = Utils.findRequiredViewAsType(source, R.id.ivImagePreview, "field 'ivImagePreview'", AppCompatImageView.class);
    // The VideoView and ivPlayPause are bound as fields only. Taps reach playback through the
    // rlPlayPause container, not through the icon itself.
    target.videoPreview = Utils.findRequiredViewAsType(source, R.id.videoPreview, "field 'videoPreview'", VideoView.class);
    // ivSave is both a field and a click target, so one lookup feeds both the castView type check
    // and the listener.
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The activity has no field for rlPlayPause; this listener and rlPlayPauseView are its only
    // references.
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
    PreviewActivity target = this.target;
    // A null target means unbind already ran, so a double release fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImagePreview = null;
    target.videoPreview = null;
    target.ivSave = null;
    target.tvToolbarTitle = null;
    target.ivPlayPause = null;

    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlPlayPauseView.setOnClickListener(null);
    rlPlayPauseView = null;
  }
}
