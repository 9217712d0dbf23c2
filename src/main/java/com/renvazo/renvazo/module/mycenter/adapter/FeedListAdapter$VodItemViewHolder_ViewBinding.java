/*
 * Looks up the because and time text views in the inflated row and stores them on the
 * FeedListAdapter holder. unbind clears both fields so the holder no longer keeps the views.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

/**
 * Binds the title (because) and status (time) texts of a FeedListAdapter row.
 */
public class FeedListAdapter$VodItemViewHolder_ViewBinding implements Unbinder {
  private FeedListAdapter.VodItemViewHolder target;

  @UiThread
  public FeedListAdapter$VodItemViewHolder_ViewBinding(FeedListAdapter.VodItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at once, naming the field, if either id is missing from the row
    // layout or is not a TextView.
    target.because = Utils.findRequiredViewAsType(source, R.id.because, "field 'because'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedListAdapter.VodItemViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.because = null;
    target.time = null;
  }
}
