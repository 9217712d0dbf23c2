/*
 * Puts the footer row's rl view, which must be a FrameLayout, on RobotListAdapter's footer holder,
 * and clears it again on unbind.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

/**
 * Binds the footer frame (item_foot) of RobotListAdapter.
 */
public class RobotListAdapter$FootItemViewHolder_ViewBinding implements Unbinder {
  private RobotListAdapter.FootItemViewHolder target;

  @UiThread
  public RobotListAdapter$FootItemViewHolder_ViewBinding(RobotListAdapter.FootItemViewHolder target,
      View source) {
    this.target = target;

    // This uses the same id rl as the robot row binding, but here the view is typed as
    // FrameLayout, so the footer layout must use that type.
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotListAdapter.FootItemViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl = null;
  }
}
