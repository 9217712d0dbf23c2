/*
 * Binds PasswordActivity's annotated fields to views in its layout and sends clicks on the send
 * label, the login button and the background layout to PasswordActivity.onClick. The constructor
 * looks up each view by id and casts it into the target's field. It also keeps the three clickable
 * views so unbind can detach their listeners later. unbind clears everything and may run only
 * once.
 */
package com.renvazo.renvazo.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  private View view7f090205;

  private View view7f090136;

  private View view7f0901ab;

  @UiThread
  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // Uses the window's decor view as the root, so every id is looked up within the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and names the
    // field in the message.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.yx_get = Utils.findRequiredViewAsType(source, R.id.yx_get, "field 'yx_get'", EditText.class);
    target.code_edt = Utils.findRequiredViewAsType(source, R.id.code_edt, "field 'code_edt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendCode_number, "field 'sendCode_number' and method 'onClick'");
    target.sendCode_number = Utils.castView(view, R.id.sendCode_number, "field 'sendCode_number'", TextView.class);
    view7f090205 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onClick, which
    // limits duplicate requests from quick double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    view7f090136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.passWord_eyes = Utils.findRequiredViewAsType(source, R.id.passWord_eyes, "field 'passWord_eyes'", ImageView.class);
    target.accont = Utils.findRequiredViewAsType(source, R.id.accont, "field 'accont'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl, "field 'rl' and method 'onClick'");
    target.rl = Utils.castView(view, R.id.rl, "field 'rl'", RelativeLayout.class);
    view7f0901ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.yx_get = null;
    target.code_edt = null;
    target.sendCode_number = null;
    target.login = null;
    target.passWord_eyes = null;
    target.accont = null;
    target.rl = null;

    // Listeners are removed through the saved views, since the target's fields were set to null
    // just above.
    view7f090205.setOnClickListener(null);
    view7f090205 = null;
    view7f090136.setOnClickListener(null);
    view7f090136 = null;
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
  }
}
