/*
 * Connects MainActivity to its layout: the two-argument constructor looks up each required view
 * under the given root, stores it in the activity's field and gives the four bottom tabs a click
 * listener, while unbind() later undoes all of it. The binding holds the activity from
 * construction until unbind, and the saved tab views are how unbind reaches their listeners.
 * Construction comes first and unbind may run only once. The activity's view fields are null
 * before binding and after unbind.
 */
package com.renvazo.renvazo.module.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.widget.TabRadioButton;

/**
 * Binds the main screen's views by id and sends taps on the four bottom tabs to
 * MainActivity.onClick. A missing id or a view of another type throws during binding.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null here marks the binding as already undone.
   */
  private MainActivity target;

  /**
   * Each tab view is kept apart from the activity's typed field, so unbind() can still remove its
   * listener after those fields are nulled.
   */
  private View rdoBtnBottombarEquipmentView;
  private View rdoBtnBottombarMarketView;
  private View rdoBtnBottombarActivityView;
  private View rdoBtnBottombarMyView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view, so this must run after the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Looks the view up and checks its class in one step; the description string only feeds the
    // exception text.
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    // The four tabs share target.onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.rdoBtn_bottombar_equipment, "field 'rdoBtnBottombarEquipment' and method 'onClick'");
    // The tab is found as a plain View first, so the same reference serves both the cast field and
    // the listener below.
    target.rdoBtnBottombarEquipment = Utils.castView(view, R.id.rdoBtn_bottombar_equipment, "field 'rdoBtnBottombarEquipment'", TabRadioButton.class);
    rdoBtnBottombarEquipmentView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // released on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdoBtn_bottombar_market, "field 'rdoBtnBottombarMarket' and method 'onClick'");
    target.rdoBtnBottombarMarket = Utils.castView(view, R.id.rdoBtn_bottombar_market, "field 'rdoBtnBottombarMarket'", TabRadioButton.class);
    rdoBtnBottombarMarketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdoBtn_bottombar_activity, "field 'rdoBtnBottombarActivity' and method 'onClick'");
    target.rdoBtnBottombarActivity = Utils.castView(view, R.id.rdoBtn_bottombar_activity, "field 'rdoBtnBottombarActivity'", TabRadioButton.class);
    rdoBtnBottombarActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdoBtn_bottombar_my, "field 'rdoBtnBottombarMy' and method 'onClick'");
    target.rdoBtnBottombarMy = Utils.castView(view, R.id.rdoBtn_bottombar_my, "field 'rdoBtnBottombarMy'", TabRadioButton.class);
    rdoBtnBottombarMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound last and given no listener, so page changes are left to the activity.
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.mainViewPager, "field 'mainViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views; the views are not
    // removed from the layout.
    target.activityMain = null;
    target.bottomLayout = null;
    target.rdoBtnBottombarEquipment = null;
    target.rdoBtnBottombarMarket = null;
    target.rdoBtnBottombarActivity = null;
    target.rdoBtnBottombarMy = null;
    target.mainViewPager = null;

    // Removing the listeners breaks the link from each view back to the target captured by the
    // anonymous classes.
    rdoBtnBottombarEquipmentView.setOnClickListener(null);
    rdoBtnBottombarEquipmentView = null;
    rdoBtnBottombarMarketView.setOnClickListener(null);
    rdoBtnBottombarMarketView = null;
    rdoBtnBottombarActivityView.setOnClickListener(null);
    rdoBtnBottombarActivityView = null;
    rdoBtnBottombarMyView.setOnClickListener(null);
    rdoBtnBottombarMyView = null;
  }
}
