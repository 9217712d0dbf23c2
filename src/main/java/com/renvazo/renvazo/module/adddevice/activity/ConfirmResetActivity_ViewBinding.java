/*
 * Fills ConfirmResetActivity's annotated view fields from its window by id. It routes tv_how_reset
 * clicks to the activity's onClick through a DebouncingOnClickListener. unbind reverses all of
 * this and may be called only once.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class ConfirmResetActivity_ViewBinding implements Unbinder {
  private ConfirmResetActivity target;

  /**
   * Keeps the tv_how_reset view so that unbind can detach its click listener.
   */
  private View view2131296933;

  @UiThread
  public ConfirmResetActivity_ViewBinding(ConfirmResetActivity target) {
    // Uses the activity's decor view as the lookup root, so it only works after setContentView has
    // put the layout in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmResetActivity_ViewBinding(final ConfirmResetActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type; the field
    // name in the message identifies which one.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvReset'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_how_reset, "field 'tvHowReset' and method 'onClick'");
    target.tvHowReset = Utils.castView(view, R.id.tv_how_reset, "field 'tvHowReset'", TextView.class);
    view2131296933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image_, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmResetActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.tvReset = null;
    target.tvHowReset = null;
    target.image = null;

    view2131296933.setOnClickListener(null);
    view2131296933 = null;
  }
}
