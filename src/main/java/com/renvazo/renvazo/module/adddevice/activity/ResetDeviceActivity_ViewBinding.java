/*
 * Connects ResetDeviceActivity's annotated fields to the views found under a root view, and sends
 * clicks on tv_how_reset and help_video to target.onclick through DebouncingOnClickListener. The
 * one-argument constructor uses the activity window's decor view as that root. unbind clears the
 * fields and both listeners, and throws if it is called twice.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class ResetDeviceActivity_ViewBinding implements Unbinder {
  private ResetDeviceActivity target;

  /**
   * Keeps the tv_how_reset view so unbind can remove its click listener.
   */
  private View view2131296933;

  /**
   * Keeps the help_video view for the same reason.
   */
  private View view2131296425;

  @UiThread
  public ResetDeviceActivity_ViewBinding(ResetDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetDeviceActivity_ViewBinding(final ResetDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvReset'", TextView.class);
    // Found once, then cast, so one view object fills the field and also gets the listener; the
    // text names the field and method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_how_reset, "field 'tvHowReset' and method 'onclick'");
    target.tvHowReset = Utils.castView(view, R.id.tv_how_reset, "field 'tvHowReset'", TextView.class);
    view2131296933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_video, "field 'help_video' and method 'onclick'");
    target.help_video = Utils.castView(view, R.id.help_video, "field 'help_video'", TextView.class);
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
    target.tv_title_one = Utils.findRequiredViewAsType(source, R.id.tv_title_one, "field 'tv_title_one'", TextView.class);
    target.tv_title_two = Utils.findRequiredViewAsType(source, R.id.tv_title_two, "field 'tv_title_two'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetDeviceActivity target = this.target;
    // Clearing target first makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.tvReset = null;
    target.tvHowReset = null;
    target.help_video = null;
    target.help = null;
    target.tv_title_one = null;
    target.tv_title_two = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    view2131296933.setOnClickListener(null);
    view2131296933 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
  }
}
