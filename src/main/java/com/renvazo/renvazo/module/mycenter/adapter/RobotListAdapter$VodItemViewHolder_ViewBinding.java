/*
 * Fills the seven view fields of a RobotListAdapter robot row holder from the inflated row,
 * checking each id and its type. unbind nulls the same seven so the holder drops the row's views.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

/**
 * Binds the views of one robot row (item_mycenter) into a RobotListAdapter VodItemViewHolder.
 */
public class RobotListAdapter$VodItemViewHolder_ViewBinding implements Unbinder {
  private RobotListAdapter.VodItemViewHolder target;

  @UiThread
  public RobotListAdapter$VodItemViewHolder_ViewBinding(RobotListAdapter.VodItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming its field, if the id is absent or the view has another type. A
    // layout change that drops one of these views therefore fails when the holder is created, not
    // later when the field is used.
    target.img_robot = Utils.findRequiredViewAsType(source, R.id.img_robot, "field 'img_robot'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.battery = Utils.findRequiredViewAsType(source, R.id.battery, "field 'battery'", TextView.class);
    target.workState = Utils.findRequiredViewAsType(source, R.id.workState, "field 'workState'", TextView.class);
    target.robootname = Utils.findRequiredViewAsType(source, R.id.robootname, "field 'robootname'", TextView.class);
    // rl here must be a LinearLayout, unlike the FrameLayout rl of the footer row.
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", LinearLayout.class);
    target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotListAdapter.VodItemViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_robot = null;
    target.name = null;
    target.battery = null;
    target.workState = null;
    target.robootname = null;
    target.rl = null;
    target.img_select = null;
  }
}
