/*
 * Finds the text_name text view in a QuestionListAdapter row and stores it on the holder. unbind
 * nulls it and the stored target, and throws if called again.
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
 * Binds the question title text of a QuestionListAdapter row.
 */
public class QuestionListAdapter$VodItemViewHolder_ViewBinding implements Unbinder {
  private QuestionListAdapter.VodItemViewHolder target;

  @UiThread
  public QuestionListAdapter$VodItemViewHolder_ViewBinding(QuestionListAdapter.VodItemViewHolder target,
      View source) {
    this.target = target;

    // Fails immediately with the field name if the row has no text_name view or that view is not a
    // TextView.
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionListAdapter.VodItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_name = null;
  }
}
