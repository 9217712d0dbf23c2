/*
 * Connects PasswordSaveActivity's fields to views found under a root view. Clicks on the login and
 * rl views go to the activity's onClick through debouncing listeners, which drop repeated clicks
 * that arrive in quick succession. The constructor fills six fields and sets two listeners, and
 * unbind reverses every one of them. unbind may run only once: a second call finds target null and
 * throws.
 */
package com.renvazo.renvazo.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class PasswordSaveActivity_ViewBinding implements Unbinder {
  private PasswordSaveActivity target;

  private View viewLogin;

  private View viewRl;

  @UiThread
  public PasswordSaveActivity_ViewBinding(PasswordSaveActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordSaveActivity_ViewBinding(final PasswordSaveActivity target, View source) {
    this.target = target;

    View view;
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    target.passWord_tv = Utils.findRequiredViewAsType(source, R.id.passWord_tv, "field 'passWord_tv'", EditText.class);
    // The login view is both stored on the target and given a click listener, so it is also kept
    // in viewLogin for unbind to detach.
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.accont = Utils.findRequiredViewAsType(source, R.id.accont, "field 'accont'", ImageView.class);
    target.passWord_eyes = Utils.findRequiredViewAsType(source, R.id.passWord_eyes, "field 'passWord_eyes'", ImageView.class);
    // rl has no field on the target, so viewRl is the only reference kept for removing its
    // listener.
    view = Utils.findRequiredView(source, R.id.rl, "method 'onClick'");
    viewRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordSaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.passWord = null;
    target.passWord_tv = null;
    target.login = null;
    target.accont = null;
    target.passWord_eyes = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRl.setOnClickListener(null);
    viewRl = null;
  }
}
