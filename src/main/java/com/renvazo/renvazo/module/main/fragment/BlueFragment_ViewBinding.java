/*
 * Connects the two clickable views in a BlueFragment layout to its onClick method and later
 * disconnects them. The constructor finds each view under the given root, keeps it in a field and
 * attaches a debouncing listener that passes the tapped view on. unbind clears the listeners and
 * the references, and it can run only once per instance.
 */
package com.renvazo.renvazo.module.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class BlueFragment_ViewBinding implements Unbinder {
  private BlueFragment target;

  private View view2131296818;

  private View view2131296826;

  @UiThread
  public BlueFragment_ViewBinding(final BlueFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the text names the method
    // that needed it for the error message.
    view = Utils.findRequiredView(source, R.id.test_text, "method 'onClick'");
    view2131296818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_close, "method 'onClick'");
    view2131296826 = view;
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
    // target is set to null on the first call, so a second unbind throws instead of detaching
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
  }
}
