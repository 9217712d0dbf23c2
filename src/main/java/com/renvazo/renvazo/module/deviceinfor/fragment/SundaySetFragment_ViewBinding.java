/*
 * Fills fifteen view fields of SundaySetFragment from a layout root in one constructor pass, and
 * clears them in unbind(). The binding attaches no listener, so the fragment reference is the only
 * thing it holds. Whether that reference is null also tells unbind() if it has already run.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

/**
 * Binds SundaySetFragment's back arrow, the seven weekday rows and their check marks. The fragment
 * sets its own click listeners, so no listener is attached here. unbind() undoes every assignment
 * made here.
 */
public class SundaySetFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind().
   */
  private SundaySetFragment target;

  /**
   * Views may only be touched on the main thread. source must be a root that contains all fifteen
   * ids.
   */
  @UiThread
  public SundaySetFragment_ViewBinding(SundaySetFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, and the quoted
    // field name goes into that exception's message.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    // Rows come first, then check marks, each in Monday-to-Sunday order. If a lookup fails
    // partway, the fields already assigned stay set.
    target.monday_rl = Utils.findRequiredViewAsType(source, R.id.monday_rl, "field 'monday_rl'", RelativeLayout.class);
    target.tuesday_rl = Utils.findRequiredViewAsType(source, R.id.tuesday_rl, "field 'tuesday_rl'", RelativeLayout.class);
    target.wednesday_rl = Utils.findRequiredViewAsType(source, R.id.wednesday_rl, "field 'wednesday_rl'", RelativeLayout.class);
    target.thursday_rl = Utils.findRequiredViewAsType(source, R.id.thursday_rl, "field 'thursday_rl'", RelativeLayout.class);
    target.friday_rl = Utils.findRequiredViewAsType(source, R.id.friday_rl, "field 'friday_rl'", RelativeLayout.class);
    target.saturday_rl = Utils.findRequiredViewAsType(source, R.id.saturday_rl, "field 'saturday_rl'", RelativeLayout.class);
    target.sunday_rl = Utils.findRequiredViewAsType(source, R.id.sunday_rl, "field 'sunday_rl'", RelativeLayout.class);
    target.monday_img = Utils.findRequiredViewAsType(source, R.id.monday_img, "field 'monday_img'", ImageView.class);
    target.tuesday_img = Utils.findRequiredViewAsType(source, R.id.tuesday_img, "field 'tuesday_img'", ImageView.class);
    target.wednesday_img = Utils.findRequiredViewAsType(source, R.id.wednesday_img, "field 'wednesday_img'", ImageView.class);
    target.thursday_img = Utils.findRequiredViewAsType(source, R.id.thursday_img, "field 'thursday_img'", ImageView.class);
    target.friday_img = Utils.findRequiredViewAsType(source, R.id.friday_img, "field 'friday_img'", ImageView.class);
    target.saturday_img = Utils.findRequiredViewAsType(source, R.id.saturday_img, "field 'saturday_img'", ImageView.class);
    target.sunday_img = Utils.findRequiredViewAsType(source, R.id.sunday_img, "field 'sunday_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local before clearing it, so the fields below can still be nulled
    // through the fragment.
    SundaySetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // @CallSuper means a subclass that overrides unbind() must still call this one.
    this.target = null;

    // Nulling lets the views be collected while the fragment lives on; fragment code that reads
    // these fields after unbind() gets null.
    target.back = null;
    target.monday_rl = null;
    target.tuesday_rl = null;
    target.wednesday_rl = null;
    target.thursday_rl = null;
    target.friday_rl = null;
    target.saturday_rl = null;
    target.sunday_rl = null;
    target.monday_img = null;
    target.tuesday_img = null;
    target.wednesday_img = null;
    target.thursday_img = null;
    target.friday_img = null;
    target.saturday_img = null;
    target.sunday_img = null;
  }
}
