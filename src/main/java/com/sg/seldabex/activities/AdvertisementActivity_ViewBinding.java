/*
 * Connects AdvertisementActivity's fields to views found in the given source view and sends taps
 * on rlAdsbyAdtorque to onViewClicked through a debouncing listener. unbind reverses this once: it
 * nulls the fields and removes the stored view's listener. A second call throws
 * IllegalStateException because target is already null.
 */
package com.sg.seldabex.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sg.seldabex.R;

public class AdvertisementActivity_ViewBinding implements Unbinder {
  private AdvertisementActivity target;

  /**
   * Kept so unbind can remove the click listener set here.
   */
  private View adsView;

  public AdvertisementActivity_ViewBinding(final AdvertisementActivity target, View source) {
    this.target = target;

    View view;
    target.rvAdvertise = Utils.findRequiredViewAsType(source, R.id.rvAdvertise, "field 'rvAdvertise'", CustomRecyclerView.class);
    // The description names both the field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque' and method 'onViewClicked'");
    target.rlAdsbyAdtorque = Utils.castView(view, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque'", RelativeLayout.class);
    adsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AdvertisementActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so a repeated unbind fails the null check above.
    this.target = null;

    target.rvAdvertise = null;
    target.rlAdsbyAdtorque = null;
    target.llEmptyViewMain = null;

    adsView.setOnClickListener(null);
    adsView = null;
  }
}
