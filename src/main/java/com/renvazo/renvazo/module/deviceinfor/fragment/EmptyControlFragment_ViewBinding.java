/*
 * Wires EmptyControlFragment's annotated fields to views in the inflated layout and sends clicks
 * on five of them to its onClick. The constructor looks up each view by id, casts it to the
 * field's type and assigns it; a missing or mistyped view makes the lookup throw with the field
 * name in the message. Each clickable view is also kept in a field of this class so unbind can
 * remove its listener. unbind clears the fragment's fields and listeners and may run only once.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class EmptyControlFragment_ViewBinding implements Unbinder {
  private EmptyControlFragment target;

  /**
   * These five views are held only so unbind can remove their click listeners.
   */
  private View view2131296486;

  private View view2131296441;

  private View view2131296700;

  private View view2131296443;

  private View view2131296694;

  @UiThread
  public EmptyControlFragment_ViewBinding(final EmptyControlFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and appears in the exception thrown when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivRedBack' and method 'onClick'");
    target.ivRedBack = Utils.castView(view, R.id.iv_back, "field 'ivRedBack'", ImageView.class);
    view2131296486 = view;
    // DebouncingOnClickListener drops clicks that come too soon after one it has just handled, and
    // passes the others to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views with no click binding are looked up and cast in one call and are not stored here.
    target.imageCenter = Utils.findRequiredViewAsType(source, R.id.image_center, "field 'imageCenter'", ImageView.class);
    target.viewLeft = Utils.findRequiredViewAsType(source, R.id.view_left, "field 'viewLeft'", ImageView.class);
    target.viewRight = Utils.findRequiredViewAsType(source, R.id.view_right, "field 'viewRight'", ImageView.class);
    target.viewBottom = Utils.findRequiredViewAsType(source, R.id.view_bottom, "field 'viewBottom'", ImageView.class);
    target.viewTop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'viewTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_delet, "field 'mImageDelet' and method 'onClick'");
    target.mImageDelet = Utils.castView(view, R.id.image_delet, "field 'mImageDelet'", ImageView.class);
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_network_error, "field 'mRlNetworkError' and method 'onClick'");
    target.mRlNetworkError = Utils.castView(view, R.id.rl_network_error, "field 'mRlNetworkError'", RelativeLayout.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textNetwork = Utils.findRequiredViewAsType(source, R.id.text_network, "field 'textNetwork'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_location, "field 'imageLocation' and method 'onClick'");
    target.imageLocation = Utils.castView(view, R.id.image_location, "field 'imageLocation'", ImageView.class);
    view2131296443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fragment, "field 'rlFragment' and method 'onClick'");
    target.rlFragment = Utils.castView(view, R.id.rl_fragment, "field 'rlFragment'", RelativeLayout.class);
    view2131296694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyControlFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a failure later in unbind still counts as unbound.
    this.target = null;

    target.ivRedBack = null;
    target.imageCenter = null;
    target.viewLeft = null;
    target.viewRight = null;
    target.viewBottom = null;
    target.viewTop = null;
    target.mImageDelet = null;
    target.mRlNetworkError = null;
    target.textNetwork = null;
    target.imageLocation = null;
    target.rlFragment = null;

    // Removing the listeners stops them from calling onClick on a fragment whose views are gone.
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296443.setOnClickListener(null);
    view2131296443 = null;
    view2131296694.setOnClickListener(null);
    view2131296694 = null;
  }
}
