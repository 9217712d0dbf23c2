/*
 * Connects an AppointmentFragment to its inflated layout. The constructor finds fourteen
 * TextViews, seven RelativeLayout rows and one FrameLayout by resource id and stores them in the
 * fragment's fields. It also gives each row a click listener that forwards to the fragment's
 * onClick. unbind reverses this: it nulls every field, removes each row listener, and may run only
 * once per binding. The constructor must run on the UI thread after the layout exists, and unbind
 * runs when the fragment's views are to be dropped.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class AppointmentFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private AppointmentFragment target;

  /**
   * Each row view is kept here only so unbind can remove its click listener. The fragment's own
   * rv_* fields are cleared separately.
   */
  private View rvOneBoundView;
  private View rvTwoBoundView;
  private View rvThreeBoundView;
  private View rvFourBoundView;
  private View rvFiveBoundView;
  private View rvSixBoundView;
  private View rvSevenBoundView;

  @UiThread
  public AppointmentFragment_ViewBinding(final AppointmentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not a TextView.
    // The quoted string names the field in that error message.
    target.tv_time_one = Utils.findRequiredViewAsType(source, R.id.tv_time_one, "field 'tv_time_one'", TextView.class);
    target.tv_switch_one = Utils.findRequiredViewAsType(source, R.id.tv_switch_one, "field 'tv_switch_one'", TextView.class);
    target.tv_time_two = Utils.findRequiredViewAsType(source, R.id.tv_time_two, "field 'tv_time_two'", TextView.class);
    target.tv_switch_two = Utils.findRequiredViewAsType(source, R.id.tv_switch_two, "field 'tv_switch_two'", TextView.class);
    target.tv_time_three = Utils.findRequiredViewAsType(source, R.id.tv_time_three, "field 'tv_time_three'", TextView.class);
    target.tv_switch_three = Utils.findRequiredViewAsType(source, R.id.tv_switch_three, "field 'tv_switch_three'", TextView.class);
    target.tv_time_four = Utils.findRequiredViewAsType(source, R.id.tv_time_four, "field 'tv_time_four'", TextView.class);
    target.tv_switch_four = Utils.findRequiredViewAsType(source, R.id.tv_switch_four, "field 'tv_switch_four'", TextView.class);
    target.tv_time_five = Utils.findRequiredViewAsType(source, R.id.tv_time_five, "field 'tv_time_five'", TextView.class);
    target.tv_switch_five = Utils.findRequiredViewAsType(source, R.id.tv_switch_five, "field 'tv_switch_five'", TextView.class);
    target.tv_time_six = Utils.findRequiredViewAsType(source, R.id.tv_time_six, "field 'tv_time_six'", TextView.class);
    target.tv_switch_six = Utils.findRequiredViewAsType(source, R.id.tv_switch_six, "field 'tv_switch_six'", TextView.class);
    target.tv_time_seven = Utils.findRequiredViewAsType(source, R.id.tv_time_seven, "field 'tv_time_seven'", TextView.class);
    target.tv_switch_seven = Utils.findRequiredViewAsType(source, R.id.tv_switch_seven, "field 'tv_switch_seven'", TextView.class);
    // Each clickable row is fetched once as a plain View, then cast for the field, remembered for
    // unbind, and given a listener, in that order. One lookup serves all three uses.
    View view;
    view = Utils.findRequiredView(source, R.id.rv_one, "field 'rv_one' and method 'onClick'");
    target.rv_one = Utils.castView(view, R.id.rv_one, "field 'rv_one'", RelativeLayout.class);
    rvOneBoundView = view;
    // The debouncing listener drops further clicks that arrive before the main thread has handled
    // the first, so a quick double tap reaches onClick once. All seven rows share the one onClick,
    // which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_two, "field 'rv_two' and method 'onClick'");
    target.rv_two = Utils.castView(view, R.id.rv_two, "field 'rv_two'", RelativeLayout.class);
    rvTwoBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_three, "field 'rv_three' and method 'onClick'");
    target.rv_three = Utils.castView(view, R.id.rv_three, "field 'rv_three'", RelativeLayout.class);
    rvThreeBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_four, "field 'rv_four' and method 'onClick'");
    target.rv_four = Utils.castView(view, R.id.rv_four, "field 'rv_four'", RelativeLayout.class);
    rvFourBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_five, "field 'rv_five' and method 'onClick'");
    target.rv_five = Utils.castView(view, R.id.rv_five, "field 'rv_five'", RelativeLayout.class);
    rvFiveBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_six, "field 'rv_six' and method 'onClick'");
    target.rv_six = Utils.castView(view, R.id.rv_six, "field 'rv_six'", RelativeLayout.class);
    rvSixBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_seven, "field 'rv_seven' and method 'onClick'");
    target.rv_seven = Utils.castView(view, R.id.rv_seven, "field 'rv_seven'", RelativeLayout.class);
    rvSevenBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container has no click handler, so it is looked up and cast in one call, like the text
    // views.
    target.flt_fragment = Utils.findRequiredViewAsType(source, R.id.flt_fragment, "field 'flt_fragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentFragment target = this.target;
    // A second call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are dropped before the listeners are removed. Listener removal uses the
    // stored bound views, not the fragment fields, so this order does not affect it.
    target.tv_time_one = null;
    target.tv_switch_one = null;
    target.tv_time_two = null;
    target.tv_switch_two = null;
    target.tv_time_three = null;
    target.tv_switch_three = null;
    target.tv_time_four = null;
    target.tv_switch_four = null;
    target.tv_time_five = null;
    target.tv_switch_five = null;
    target.tv_time_six = null;
    target.tv_switch_six = null;
    target.tv_time_seven = null;
    target.tv_switch_seven = null;
    target.rv_one = null;
    target.rv_two = null;
    target.rv_three = null;
    target.rv_four = null;
    target.rv_five = null;
    target.rv_six = null;
    target.rv_seven = null;
    target.flt_fragment = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // fragment through the captured target.
    rvOneBoundView.setOnClickListener(null);
    rvOneBoundView = null;
    rvTwoBoundView.setOnClickListener(null);
    rvTwoBoundView = null;
    rvThreeBoundView.setOnClickListener(null);
    rvThreeBoundView = null;
    rvFourBoundView.setOnClickListener(null);
    rvFourBoundView = null;
    rvFiveBoundView.setOnClickListener(null);
    rvFiveBoundView = null;
    rvSixBoundView.setOnClickListener(null);
    rvSixBoundView = null;
    rvSevenBoundView.setOnClickListener(null);
    rvSevenBoundView = null;
  }
}
