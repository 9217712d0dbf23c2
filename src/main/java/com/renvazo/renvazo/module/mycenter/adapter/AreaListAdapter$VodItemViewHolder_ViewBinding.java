/*
 * Binds the three views of a VodItemViewHolder row, the text, the clickable container rl and the
 * choice icon, from the row's root view. unbind clears all three and can succeed only once.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class AreaListAdapter$VodItemViewHolder_ViewBinding implements Unbinder {
  private AreaListAdapter.VodItemViewHolder target;

  @UiThread
  public AreaListAdapter$VodItemViewHolder_ViewBinding(AreaListAdapter.VodItemViewHolder target,
      View source) {
    this.target = target;

    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    target.iv_choose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'iv_choose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaListAdapter.VodItemViewHolder target = this.target;
    // Fails on a second unbind, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_area = null;
    target.rl = null;
    target.iv_choose = null;
  }
}
