/*
 * Assigns ControlFragment's bound fields from the inflated layout and wires each view's clicks or
 * touches to the fragment's onClick or onTouch. Every view that gets a listener is also kept in
 * its own field, so unbind can later detach that listener and drop the reference. unbind nulls the
 * fragment's view fields and can run only once.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

/**
 * target stays set until unbind, and its null value is what marks the bindings as already cleared.
 */
public class ControlFragment_ViewBinding implements Unbinder {
  private ControlFragment target;

  private View view2131296438;

  private View view2131297077;

  private View view2131297064;

  private View view2131297073;

  private View view2131297067;

  private View view2131296700;

  private View view2131296694;

  private View view2131296441;

  private View view2131296486;

  private View view2131296443;

  /**
   * The lint warning is suppressed because touch listeners are attached without routing through
   * performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ControlFragment_ViewBinding(final ControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, using the description to name
    // the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivRedBack' and method 'onClick'");
    target.ivRedBack = Utils.castView(view, R.id.iv_back, "field 'ivRedBack'", ImageView.class);
    view2131296486 = view;
    // Clicks go through DebouncingOnClickListener, so a click arriving before the previous one's
    // debounce resets is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_center, "field 'imageCenter' and method 'onTouch'");
    target.imageCenter = Utils.castView(view, R.id.image_center, "field 'imageCenter'", ImageView.class);
    view2131296438 = view;
    // The fragment's return value is passed straight back, so its true keeps delivering the UP and
    // CANCEL events of a press.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft' and method 'onTouch'");
    target.viewLeft = Utils.castView(view, R.id.view_left, "field 'viewLeft'", ImageView.class);
    view2131297067 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight' and method 'onTouch'");
    target.viewRight = Utils.castView(view, R.id.view_right, "field 'viewRight'", ImageView.class);
    view2131297073 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom' and method 'onTouch'");
    target.viewBottom = Utils.castView(view, R.id.view_bottom, "field 'viewBottom'", ImageView.class);
    view2131297064 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop' and method 'onTouch'");
    target.viewTop = Utils.castView(view, R.id.view_top, "field 'viewTop'", ImageView.class);
    view2131297077 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_delet, "field 'mImageDelet' and method 'onClick'");
    target.mImageDelet = Utils.castView(view, R.id.image_delet, "field 'mImageDelet'", ImageView.class);
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_network_error, "field 'mRlNetworkError' and method 'onClick'");
    target.mRlNetworkError = Utils.castView(view, R.id.rl_network_error, "field 'mRlNetworkError'", RelativeLayout.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // textNetwork has no listener, so it is found and type-checked in one call and kept in no
    // field.
    target.textNetwork = Utils.findRequiredViewAsType(source, R.id.text_network, "field 'textNetwork'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_location, "field 'imageLocation' and method 'onClick'");
    target.imageLocation = Utils.castView(view, R.id.image_location, "field 'imageLocation'", ImageView.class);
    view2131296443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fragment, "field 'rlFragment' and method 'onClick'");
    target.rlFragment = Utils.castView(view, R.id.rl_fragment, "field 'rlFragment'", RelativeLayout.class);
    view2131296694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * target is cleared first, so a second call throws. The fields are nulled next and the listeners
   * are detached last.
   */
  @Override
  @CallSuper
  public void unbind() {
    ControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Once listeners are detached, touches on views still on screen no longer reach the fragment,
    // so a held pad sends no release.
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296438.setOnTouchListener(null);
    view2131296438 = null;
    view2131297067.setOnTouchListener(null);
    view2131297067 = null;
    view2131297073.setOnTouchListener(null);
    view2131297073 = null;
    view2131297064.setOnTouchListener(null);
    view2131297064 = null;
    view2131297077.setOnTouchListener(null);
    view2131297077 = null;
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
