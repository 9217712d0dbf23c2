/*
 * Binds views from a ConnectRobotActivity layout to the activity's fields and sends taps on the
 * Wi-Fi connect view to the activity's onclick method, using ButterKnife's Unbinder contract. The
 * constructor looks up each view by id in the source hierarchy and assigns it to the matching
 * field on the target. unbind() undoes this by nulling every bound field and detaching the click
 * listener, and it works only once per binding.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class ConnectRobotActivity_ViewBinding implements Unbinder {
  private ConnectRobotActivity target;

  /**
   * Holds the connect view separately so unbind can still remove its listener after the target's
   * field has been nulled.
   */
  private View viewConnectWifi;

  @UiThread
  public ConnectRobotActivity_ViewBinding(ConnectRobotActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set before
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectRobotActivity_ViewBinding(final ConnectRobotActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class, and
    // the quoted description names the field in that error.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.image_logo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'image_logo'", ImageView.class);
    target.content_messgae_one = Utils.findRequiredViewAsType(source, R.id.content_messgae_one, "field 'content_messgae_one'", TextView.class);
    target.content_messgae_two = Utils.findRequiredViewAsType(source, R.id.content_messgae_two, "field 'content_messgae_two'", TextView.class);
    target.content_messgae_three = Utils.findRequiredViewAsType(source, R.id.content_messgae_three, "field 'content_messgae_three'", TextView.class);
    target.content_messgae_four = Utils.findRequiredViewAsType(source, R.id.content_messgae_four, "field 'content_messgae_four'", TextView.class);
    target.content_messgae_fine = Utils.findRequiredViewAsType(source, R.id.content_messgae_fine, "field 'content_messgae_fine'", TextView.class);
    target.content_title = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'content_title'", TextView.class);
    target.content_title_two = Utils.findRequiredViewAsType(source, R.id.content_title_two, "field 'content_title_two'", TextView.class);
    // A single lookup feeds both the field and the listener, so the description names both for
    // error reporting.
    view = Utils.findRequiredView(source, R.id.tv_connect_wifi, "field 'Btn_connect_wifi' and method 'onclick'");
    target.Btn_connect_wifi = Utils.castView(view, R.id.tv_connect_wifi, "field 'Btn_connect_wifi'", TextView.class);
    viewConnectWifi = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps leads to a single
    // onclick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
    target.linearLayoutOne = Utils.findRequiredViewAsType(source, R.id.line_layout_1, "field 'linearLayoutOne'", LinearLayout.class);
    target.linearLayoutTwo = Utils.findRequiredViewAsType(source, R.id.line_layout_2, "field 'linearLayoutTwo'", LinearLayout.class);
    target.linearLayoutThree = Utils.findRequiredViewAsType(source, R.id.line_layout_3, "field 'linearLayoutThree'", LinearLayout.class);
    target.linearLayoutFour = Utils.findRequiredViewAsType(source, R.id.line_layout_4, "field 'linearLayoutFour'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectRobotActivity target = this.target;
    // Clearing target right after this check makes a second unbind call throw instead of silently
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.image_logo = null;
    target.content_messgae_one = null;
    target.content_messgae_two = null;
    target.content_messgae_three = null;
    target.content_messgae_four = null;
    target.content_messgae_fine = null;
    target.content_title = null;
    target.content_title_two = null;
    target.Btn_connect_wifi = null;
    target.linearLayoutOne = null;
    target.linearLayoutTwo = null;
    target.linearLayoutThree = null;
    target.linearLayoutFour = null;

    // The anonymous listener captures the activity, so removing it stops the view from keeping the
    // activity reachable.
    viewConnectWifi.setOnClickListener(null);
    viewConnectWifi = null;
  }
}
