/*
 * Binds the two views of a HeadItemViewHolder row, a text view and an image view, found under the
 * row's root. unbind clears both fields and throws if it is called a second time.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class AreaListAdapter$HeadItemViewHolder_ViewBinding implements Unbinder {
  private AreaListAdapter.HeadItemViewHolder target;

  @UiThread
  public AreaListAdapter$HeadItemViewHolder_ViewBinding(AreaListAdapter.HeadItemViewHolder target,
      View source) {
    this.target = target;

    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.iv_choose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'iv_choose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaListAdapter.HeadItemViewHolder target = this.target;
    // A null target means unbind has already run, so the second call is rejected rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_area = null;
    target.iv_choose = null;
  }
}
