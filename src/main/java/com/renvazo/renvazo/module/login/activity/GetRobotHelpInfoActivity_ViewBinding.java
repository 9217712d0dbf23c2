/*
 * Connects GetRobotHelpInfoActivity's annotated fields to views in its layout and routes taps on
 * kind and distance1 to its onClick. The constructors look up each view by id and assign it;
 * unbind reverses this and may run only once.
 */
package com.renvazo.renvazo.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class GetRobotHelpInfoActivity_ViewBinding implements Unbinder {
  private GetRobotHelpInfoActivity target;

  private View kindView;
  private View distance1View;

  @UiThread
  public GetRobotHelpInfoActivity_ViewBinding(GetRobotHelpInfoActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetRobotHelpInfoActivity_ViewBinding(final GetRobotHelpInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing or the view is
    // of another type.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    view = Utils.findRequiredView(source, R.id.kind, "field 'kind' and method 'onClick'");
    target.kind = Utils.castView(view, R.id.kind, "field 'kind'", TextView.class);
    // The clicked view is kept so that unbind can detach its listener later.
    kindView = view;
    // The debouncing listener drops a repeat tap that arrives too soon after the previous one,
    // then forwards the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.distance1, "field 'distance1' and method 'onClick'");
    target.distance1 = Utils.castView(view, R.id.distance1, "field 'distance1'", TextView.class);
    distance1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.redLine1 = Utils.findRequiredView(source, R.id.redLine1, "field 'redLine1'");
    target.redLine = Utils.findRequiredView(source, R.id.redLine, "field 'redLine'");
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'vpPager'", ViewPager.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetRobotHelpInfoActivity target = this.target;
    // target is cleared first, so any second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.kind = null;
    target.distance1 = null;
    target.view = null;
    target.redLine1 = null;
    target.redLine = null;
    target.vpPager = null;
    target.ll = null;

    // Detaching the listeners removes the last references from these views back to the activity
    // through the captured target.
    kindView.setOnClickListener(null);
    kindView = null;
    distance1View.setOnClickListener(null);
    distance1View = null;
  }
}
