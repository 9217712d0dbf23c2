/*
 * Fills ConnectErrorActivity's six bound view fields from its window by id and clears them in
 * unbind. No click listeners are set here; the activity attaches its own in initView. unbind may
 * be called only once.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class ConnectErrorActivity_ViewBinding implements Unbinder {
  private ConnectErrorActivity target;

  @UiThread
  public ConnectErrorActivity_ViewBinding(ConnectErrorActivity target) {
    // Uses the activity's decor view as the lookup root, so binding must happen after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectErrorActivity_ViewBinding(ConnectErrorActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'toolbar'", BLToolbar.class);
    target.mTextRetry = Utils.findRequiredViewAsType(source, R.id.tv_connect_wifi, "field 'mTextRetry'", TextView.class);
    target.mTextTip = Utils.findRequiredViewAsType(source, R.id.text_tip, "field 'mTextTip'", TextView.class);
    target.mTextAnther = Utils.findRequiredViewAsType(source, R.id.text_try_anther, "field 'mTextAnther'", TextView.class);
    target.mTextErrorMessage = Utils.findRequiredViewAsType(source, R.id.text_error_message, "field 'mTextErrorMessage'", TextView.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tv_update'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectErrorActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTextRetry = null;
    target.mTextTip = null;
    target.mTextAnther = null;
    target.mTextErrorMessage = null;
    target.tv_update = null;
  }
}
