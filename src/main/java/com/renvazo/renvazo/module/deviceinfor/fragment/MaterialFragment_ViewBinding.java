/*
 * Wires MaterialFragment to its layout. The constructor looks up four views by id, stores each in
 * a fragment field, and routes clicks on two of them to the fragment's onClick. unbind() must run
 * only once; after it the fragment holds no views, and those two views hold no listener.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

/**
 * Binds MaterialFragment's views and sends clicks on iv_red_back and refreshL to its onClick.
 * unbind() undoes every assignment made here.
 */
public class MaterialFragment_ViewBinding implements Unbinder {
  private MaterialFragment target;

  /**
   * Kept so unbind() can remove the click listeners after the fragment's own fields have been
   * nulled.
   */
  private View ivRedBackBoundView;
  private View refreshLBoundView;

  @UiThread
  public MaterialFragment_ViewBinding(final MaterialFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_red_back, "field 'iv_red_back' and method 'onClick'");
    target.iv_red_back = Utils.castView(view, R.id.iv_red_back, "field 'iv_red_back'", ImageView.class);
    ivRedBackBoundView = view;
    // DebouncingOnClickListener folds rapid repeated taps into one doClick, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor's final target, not this.target, which unbind() sets to null.
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    // The same view object is cast and kept; castView throws if the view with id refreshL is not a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.refreshL, "field 'refreshL' and method 'onClick'");
    target.refreshL = Utils.castView(view, R.id.refreshL, "field 'refreshL'", LinearLayout.class);
    refreshLBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialFragment target = this.target;
    // this.target is null after the first unbind(), so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_red_back = null;
    target.mRecyclerView = null;
    target.refreshL = null;
    target.swipeLayout = null;

    ivRedBackBoundView.setOnClickListener(null);
    ivRedBackBoundView = null;
    refreshLBoundView.setOnClickListener(null);
    refreshLBoundView = null;
  }
}
