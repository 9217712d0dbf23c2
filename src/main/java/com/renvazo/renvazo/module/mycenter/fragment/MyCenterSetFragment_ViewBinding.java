/*
 * Binds thirteen views of MyCenterSetFragment by id into its fields, with no click listeners, and
 * unbind nulls them all again. Each lookup throws if the id is absent from the source view, and a
 * second call to unbind throws IllegalStateException.
 */
package com.renvazo.renvazo.module.mycenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

/**
 * Holds the target only until unbind; setting it to null marks the binding as released.
 */
public class MyCenterSetFragment_ViewBinding implements Unbinder {
  private MyCenterSetFragment target;

  @UiThread
  public MyCenterSetFragment_ViewBinding(MyCenterSetFragment target, View source) {
    this.target = target;

    // Each cast fails if the layout's view has a different type; for example, back must be an
    // ImageView here, although MyCenterFragment binds a TextView under the same id in its own
    // layout.
    target.user_img = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'user_img'", ImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_phone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'user_phone'", TextView.class);
    target.user_mail1 = Utils.findRequiredViewAsType(source, R.id.user_mail1, "field 'user_mail1'", TextView.class);
    target.name_rl = Utils.findRequiredViewAsType(source, R.id.name_rl, "field 'name_rl'", RelativeLayout.class);
    target.language = Utils.findRequiredViewAsType(source, R.id.language, "field 'language'", RelativeLayout.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", RelativeLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.tv_s = Utils.findRequiredViewAsType(source, R.id.tv_s, "field 'tv_s'", TextView.class);
    target.rl_delete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rl_delete'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.rl_region = Utils.findRequiredViewAsType(source, R.id.rl_region, "field 'rl_region'", RelativeLayout.class);
    target.tv_region = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tv_region'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterSetFragment target = this.target;
    // A null target means the fields were already cleared, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_img = null;
    target.user_name = null;
    target.user_phone = null;
    target.user_mail1 = null;
    target.name_rl = null;
    target.language = null;
    target.version = null;
    target.back = null;
    target.tv_s = null;
    target.rl_delete = null;
    target.container = null;
    target.rl_region = null;
    target.tv_region = null;
  }
}
