/*
 * Attaches NewMailSetActivity's annotated fields to views found under a root view, and routes
 * clicks on the login, sendCode and rl views to the activity's onClick. Each lookup fails at bind
 * time if its id is missing or has the wrong type. unbind clears every field and listener so the
 * activity no longer holds the views.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class NewMailSetActivity_ViewBinding implements Unbinder {
  private NewMailSetActivity target;

  private View loginView;

  private View sendCodeView;

  private View rlView;

  /**
   * Uses the activity window's decor view as the root, so every bound id must exist in the
   * activity's content.
   */
  @UiThread
  public NewMailSetActivity_ViewBinding(NewMailSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMailSetActivity_ViewBinding(final NewMailSetActivity target, View source) {
    this.target = target;

    View view;
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    // Clickable views are also kept in their own fields, so unbind can remove their listeners
    // after the target's fields are cleared.
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled. A quick double tap on submit or send-code therefore starts only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mail_get = Utils.findRequiredViewAsType(source, R.id.mail_get, "field 'mail_get'", EditText.class);
    target.mail = Utils.findRequiredViewAsType(source, R.id.mail, "field 'mail'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.code_tv = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'code_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sendCode, "field 'sendCode' and method 'onClick'");
    target.sendCode = Utils.castView(view, R.id.sendCode, "field 'sendCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sendCode_number = Utils.findRequiredViewAsType(source, R.id.sendCode_number, "field 'sendCode_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl, "field 'rl' and method 'onClick'");
    target.rl = Utils.castView(view, R.id.rl, "field 'rl'", RelativeLayout.class);
    rlView = view;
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
    NewMailSetActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.login = null;
    target.mail_get = null;
    target.mail = null;
    target.code = null;
    target.code_tv = null;
    target.sendCode = null;
    target.sendCode_number = null;
    target.rl = null;

    // Removing the listeners drops their references to the activity, held through the final target
    // captured in each listener.
    loginView.setOnClickListener(null);
    loginView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    rlView.setOnClickListener(null);
    rlView = null;
  }
}
