/*
 * Connects a CleanRecordFragment to its layout. The constructor finds the map container, the
 * swipe-refresh layout, the load-more list, the clear button and the empty-state row by id and
 * assigns them to the fragment. Clicks on the last two are routed to the fragment's onClick.
 * unbind may run once: it nulls those fields and removes both listeners.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

public class CleanRecordFragment_ViewBinding implements Unbinder {
  private CleanRecordFragment target;

  /**
   * Kept only so unbind can detach the click listeners from these two views.
   */
  private View tvClearBoundView;
  private View refreshLBoundView;

  @UiThread
  public CleanRecordFragment_ViewBinding(final CleanRecordFragment target, View source) {
    this.target = target;

    target.flt_map_fragment = Utils.findRequiredViewAsType(source, R.id.flt_map_fragment, "field 'flt_map_fragment'", FrameLayout.class);
    target.srl_refresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SwipeRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", LoadMoreRecyclerView.class);
    View view;
    // A missing view or a wrong type throws at bind time, naming the field and the onClick method
    // in the message.
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tv_clear' and method 'onClick'");
    target.tv_clear = Utils.castView(view, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    tvClearBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.refreshL, "field 'refreshL' and method 'onClick'");
    target.refreshL = Utils.castView(view, R.id.refreshL, "field 'refreshL'", LinearLayout.class);
    refreshLBoundView = view;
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
    CleanRecordFragment target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flt_map_fragment = null;
    target.srl_refresh = null;
    target.rv_list = null;
    target.tv_clear = null;
    target.refreshL = null;

    // Clearing the listener drops the view's reference to the anonymous class that holds the
    // fragment.
    tvClearBoundView.setOnClickListener(null);
    tvClearBoundView = null;
    refreshLBoundView.setOnClickListener(null);
    refreshLBoundView = null;
  }
}
