/*
 * Connects MainActivity to its inflated layout. The constructor looks up each required view under
 * the source root, assigns four of them to the activity's fields, and sends clicks on five views
 * to the single onViewClicked method. Each clickable view is also kept in a private field so that
 * unbind can detach its listener later. Construction must come first. Unbind may run only once: a
 * second call throws because target has already been cleared.
 */
package com.sg.seldabex.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.seldabex.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can remove the listener; the other four private View fields serve the same
   * purpose.
   */
  private View ivInAppView;

  private View ivAppCenterView;

  private View ivSettingView;

  private View llGalleryView;

  private View llCameraView;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description string if the id is absent, so a layout
    // without ivInApp cannot be bound at all.
    view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
    target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
    ivInAppView = view;
    // DebouncingOnClickListener drops a second click that arrives in quick succession. The
    // activity tells the five clickable views apart only by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ivAppCenter, "method 'onViewClicked'");
    ivAppCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onViewClicked'");
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGallery, "method 'onViewClicked'");
    llGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCamera, "method 'onViewClicked'");
    llCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before the other resets means a repeated call fails at this check instead of
    // touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInApp = null;
    target.tvToolbarTitle = null;
    target.tbMain = null;
    target.flNativeAd = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // reference the activity.
    ivInAppView.setOnClickListener(null);
    ivInAppView = null;
    ivAppCenterView.setOnClickListener(null);
    ivAppCenterView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    llGalleryView.setOnClickListener(null);
    llGalleryView = null;
    llCameraView.setOnClickListener(null);
    llCameraView = null;
  }
}
