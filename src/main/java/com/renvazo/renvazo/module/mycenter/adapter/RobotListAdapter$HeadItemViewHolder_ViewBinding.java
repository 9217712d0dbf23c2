/*
 * Copies the five view references of a RobotListAdapter header holder out of the inflated row view
 * into the holder's fields, and later clears them. The constructor must run first. unbind then
 * nulls the stored target and every field, so the holder no longer keeps those views.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class RobotListAdapter$HeadItemViewHolder_ViewBinding implements Unbinder {
  private RobotListAdapter.HeadItemViewHolder target;

  @UiThread
  public RobotListAdapter$HeadItemViewHolder_ViewBinding(RobotListAdapter.HeadItemViewHolder target,
      View source) {
    this.target = target;

    target.head_img = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'head_img'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.add_device = Utils.findRequiredViewAsType(source, R.id.add_device, "field 'add_device'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotListAdapter.HeadItemViewHolder target = this.target;
    // The target reference doubles as the bound flag: the first unbind clears it, so a second call
    // throws here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_img = null;
    target.back = null;
    target.name = null;
    target.add = null;
    target.add_device = null;
  }
}
