/*
 * Binds MainAddRobotActivity's logout text view into textViewLoginout and routes clicks on it and
 * on the add robot view to target.onClick through debouncing listeners. Both clicked views are
 * kept so that unbind, which may run only once, can detach their listeners after clearing the
 * field.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class MainAddRobotActivity_ViewBinding implements Unbinder {
  private MainAddRobotActivity target;

  private View view2131297031;

  private View view2131296876;

  @UiThread
  public MainAddRobotActivity_ViewBinding(MainAddRobotActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainAddRobotActivity_ViewBinding(final MainAddRobotActivity target, View source) {
    this.target = target;

    View view;
    // The logout view is both a field and a click source; the add robot view below is only a click
    // source, so it is looked up but never stored on the activity.
    view = Utils.findRequiredView(source, R.id.tvloginOut, "field 'textViewLoginout' and method 'onClick'");
    target.textViewLoginout = Utils.castView(view, R.id.tvloginOut, "field 'textViewLoginout'", TextView.class);
    view2131297031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_robot, "method 'onClick'");
    view2131296876 = view;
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
    MainAddRobotActivity target = this.target;
    // The first unbind cleared target, so a second call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewLoginout = null;

    view2131297031.setOnClickListener(null);
    view2131297031 = null;
    view2131296876.setOnClickListener(null);
    view2131296876 = null;
  }
}
