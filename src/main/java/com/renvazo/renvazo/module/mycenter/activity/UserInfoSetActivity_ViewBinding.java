/*
 * Connects UserInfoSetActivity to the views of its layout. The constructor looks up twelve views
 * under a root view and stores each one in a field of the activity. Seven of those views also get
 * a click listener that forwards every click to the activity's one onClick method, which must tell
 * the sources apart by the view it receives. The clickable views are kept in fields here so that
 * unbind can detach their listeners later. Construction must come first, and unbind can succeed
 * only once.
 */
package com.renvazo.renvazo.module.mycenter.activity;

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

public class UserInfoSetActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity being bound, and is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private UserInfoSetActivity target;

  /**
   * Each of these seven fields keeps one clickable view found in the constructor, so that unbind
   * can remove the listener set on it.
   */
  private View view2131296292;

  private View view2131296856;

  private View view2131296777;

  private View view2131296778;

  private View view2131296566;

  private View view2131296350;

  private View view2131296683;

  @UiThread
  public UserInfoSetActivity_ViewBinding(UserInfoSetActivity target) {
    // Searches the window's decor view, so the activity's content must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoSetActivity_ViewBinding(final UserInfoSetActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is not found or the view has a different type. The
    // quoted text names the field in that error.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    // For a view that is both a field and a click source, the view is found once, cast for the
    // field, kept here for unbind, and then given a listener.
    view = Utils.findRequiredView(source, R.id.address, "field 'address' and method 'onClick'");
    target.address = Utils.castView(view, R.id.address, "field 'address'", TextView.class);
    view2131296292 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
    // rapid double tap reaches onClick once; v is the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.address_get = Utils.findRequiredViewAsType(source, R.id.address_get, "field 'address_get'", EditText.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_get, "field 'time_get' and method 'onClick'");
    target.time_get = Utils.castView(view, R.id.time_get, "field 'time_get'", TextView.class);
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_he, "field 'sex_he' and method 'onClick'");
    target.sex_he = Utils.castView(view, R.id.sex_he, "field 'sex_he'", ImageView.class);
    view2131296777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_she, "field 'sex_she' and method 'onClick'");
    target.sex_she = Utils.castView(view, R.id.sex_she, "field 'sex_she'", ImageView.class);
    view2131296778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.country_get, "field 'country_get' and method 'onClick'");
    target.country_get = Utils.castView(view, R.id.country_get, "field 'country_get'", TextView.class);
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // country is only read into a field and gets no listener, so it has no view field of its own
    // for unbind.
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl, "field 'rl' and method 'onClick'");
    target.rl = Utils.castView(view, R.id.rl, "field 'rl'", RelativeLayout.class);
    view2131296683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing it, so the fields below can still be reached
    // after this.target is null.
    UserInfoSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view reference stored in the activity, covering all twelve fields set by the
    // constructor.
    target.tbTool = null;
    target.sex = null;
    target.address = null;
    target.address_get = null;
    target.time = null;
    target.time_get = null;
    target.sex_he = null;
    target.sex_she = null;
    target.login = null;
    target.country_get = null;
    target.country = null;
    target.rl = null;

    // Removing the listeners drops the anonymous classes that capture target, so any view that
    // outlives this binding no longer refers to the activity.
    view2131296292.setOnClickListener(null);
    view2131296292 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296777.setOnClickListener(null);
    view2131296777 = null;
    view2131296778.setOnClickListener(null);
    view2131296778 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296683.setOnClickListener(null);
    view2131296683 = null;
  }
}
