/*
 * Binds the eight view fields of ConnectingActivity to their layout ids and clears them again. The
 * constructors find each required view in the given root, by default the window's decor view, and
 * store it in the target. unbind sets the same fields back to null and may run only once.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class ConnectingActivity_ViewBinding implements Unbinder {
  private ConnectingActivity target;

  @UiThread
  public ConnectingActivity_ViewBinding(ConnectingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectingActivity_ViewBinding(ConnectingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing or its view has
    // another type, so the layout must contain all eight ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'toolbar'", BLToolbar.class);
    target.mImageBG = Utils.findRequiredViewAsType(source, R.id.image_bg_content, "field 'mImageBG'", ImageView.class);
    target.mImageStepOne = Utils.findRequiredViewAsType(source, R.id.image_step_one, "field 'mImageStepOne'", ImageView.class);
    target.mImageStepTwo = Utils.findRequiredViewAsType(source, R.id.image_step_two, "field 'mImageStepTwo'", ImageView.class);
    target.mImageStepThree = Utils.findRequiredViewAsType(source, R.id.image_step_three, "field 'mImageStepThree'", ImageView.class);
    target.mTextOne = Utils.findRequiredViewAsType(source, R.id.text_content_one, "field 'mTextOne'", TextView.class);
    target.mTextTwo = Utils.findRequiredViewAsType(source, R.id.text_content_two, "field 'mTextTwo'", TextView.class);
    target.mTextThree = Utils.findRequiredViewAsType(source, R.id.text_content_three, "field 'mTextThree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectingActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mImageBG = null;
    target.mImageStepOne = null;
    target.mImageStepTwo = null;
    target.mImageStepThree = null;
    target.mTextOne = null;
    target.mTextTwo = null;
    target.mTextThree = null;
  }
}
