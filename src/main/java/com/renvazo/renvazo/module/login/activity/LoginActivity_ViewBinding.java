/*
 * Connects LoginActivity's fields to views in its layout and sends taps on eight of them to the
 * activity's single onClick, which tells them apart by view id. The two-argument constructor does
 * the work. For each clickable view it looks the view up, casts it to the field's type, keeps it
 * in a private field and attaches a debouncing listener. Plain fields such as the account and
 * password inputs are only looked up and cast. unbind may be called only once: it nulls each
 * activity field and then detaches the eight listeners through the kept views.
 */
package com.renvazo.renvazo.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View registerView;
  private View forgetPasswordView;
  private View loginView;
  private View tvAreaView;
  private View passWordEyesView;
  private View sureView;
  private View rememberPasswordView;
  private View imgQuestionLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The single-argument form searches from the window's decor view, which covers the whole
    // content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the layout lacks the id, so a
    // layout change that drops any of these ids breaks the screen as soon as it is created.
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.accountNumber, "field 'accountNumber'", EditText.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    // castView checks the type separately after the untyped lookup, because the same view object
    // is also needed as a plain View for the listener and for unbind.
    target.register = Utils.castView(view, R.id.register, "field 'register'", TextView.class);
    registerView = view;
    // Each listener forwards to the same onClick. The debouncing base drops a repeat tap that
    // comes too soon after the previous one, so a fast second tap on login is dropped rather than
    // delivered again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPassword, "field 'forgetPassword' and method 'onClick'");
    target.forgetPassword = Utils.castView(view, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tv_area' and method 'onClick'");
    target.tv_area = Utils.castView(view, R.id.tv_area, "field 'tv_area'", TextView.class);
    tvAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.passWord_eyes, "field 'passWord_eyes' and method 'onClick'");
    target.passWord_eyes = Utils.castView(view, R.id.passWord_eyes, "field 'passWord_eyes'", ImageView.class);
    passWordEyesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // accont, ll_deal and rl are bound without a listener, so this binding sends none of their
    // taps to onClick.
    target.accont = Utils.findRequiredViewAsType(source, R.id.accont, "field 'accont'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_deal = Utils.findRequiredViewAsType(source, R.id.ll_deal, "field 'll_deal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.remember_password, "field 'remember_password' and method 'onClick'");
    target.remember_password = Utils.castView(view, R.id.remember_password, "field 'remember_password'", ImageView.class);
    rememberPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_question_login, "field 'img_question_login' and method 'onClick'");
    target.img_question_login = Utils.castView(view, R.id.img_question_login, "field 'img_question_login'", ImageView.class);
    imgQuestionLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Adding a new clickable view takes a lookup, a kept field and a listener here, plus matching
    // lines in unbind.
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Because target is cleared before anything else, this check doubles as an already-unbound
    // flag and makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity stops holding its views after unbinding.
    target.accountNumber = null;
    target.passWord = null;
    target.register = null;
    target.forgetPassword = null;
    target.login = null;
    target.tv_area = null;
    target.passWord_eyes = null;
    target.accont = null;
    target.sure = null;
    target.ll_deal = null;
    target.remember_password = null;
    target.img_question_login = null;
    target.rl = null;

    // Each listener captured target, so removing it drops the view's reference back to the
    // activity; the kept field is cleared after it.
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    tvAreaView.setOnClickListener(null);
    tvAreaView = null;
    passWordEyesView.setOnClickListener(null);
    passWordEyesView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    rememberPasswordView.setOnClickListener(null);
    rememberPasswordView = null;
    imgQuestionLoginView.setOnClickListener(null);
    imgQuestionLoginView = null;
  }
}
