/*
 * Binds the views of an EmptyMapFragment layout to the fragment's fields and wires their
 * listeners, then undoes both in unbind. The constructor looks each view up by id under the given
 * source view and stores it on the target. Seven views forward clicks to target.onclick, and four
 * arrow views forward raw touches to target.onTouch. Each listener-bearing view is also kept in a
 * field of this binding, so unbind can still reach it after the target's fields are cleared. The
 * constructor runs once per bind, and unbind can succeed only once.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

/**
 * Implements Butter Knife's Unbinder, so whoever holds the returned instance can release every
 * view reference and listener with a single unbind call.
 */
public class EmptyMapFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here is how unbind detects that the
   * bindings were already cleared.
   */
  private EmptyMapFragment target;

  /**
   * Views that received a listener, held separately from the target's fields because unbind nulls
   * those fields before it detaches the listeners.
   */
  private View imageLocationView;
  private View imageDeletView;
  private View tvChargeView;
  private View textPlayView;
  private View tvWaterView;
  private View tvModelView;
  private View tvFanView;
  private View viewLeftView;
  private View viewRightView;
  private View viewBottomView;
  private View viewTopView;

  /**
   * Suppresses the lint warning for touch listeners on views that never call performClick, raised
   * by the four setOnTouchListener calls below.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public EmptyMapFragment_ViewBinding(final EmptyMapFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field for the error raised when the id is not found under
    // source, so a layout missing any of these ids fails at bind time.
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tvElectricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tvElectricity'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_device_sate, "field 'tvState'", TextView.class);
    target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", ImageView.class);
    target.tvLogo = Utils.findRequiredViewAsType(source, R.id.tv_logo, "field 'tvLogo'", TextView.class);
    // Views that need both a field and a listener are found first and cast second, so the same
    // uncast View can be stored and given its click listener.
    view = Utils.findRequiredView(source, R.id.image_location, "field 'imageLocation' and method 'onclick'");
    target.imageLocation = Utils.castView(view, R.id.image_location, "field 'imageLocation'", ImageView.class);
    imageLocationView = view;
    // The debouncing listener ignores a click that arrives before the previous click's reset has
    // run, so a quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here shares one handler, so target.onclick must tell them apart by
        // the view passed in, for example by its id.
        target.onclick(v);
      }
    });
    target.textNetwork = Utils.findRequiredViewAsType(source, R.id.text_network, "field 'textNetwork'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_delet, "field 'imageDelet' and method 'onclick'");
    target.imageDelet = Utils.castView(view, R.id.image_delet, "field 'imageDelet'", ImageView.class);
    imageDeletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.rlNetworkError = Utils.findRequiredViewAsType(source, R.id.rl_network_error, "field 'rlNetworkError'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_charge, "field 'tvCharge' and method 'onclick'");
    target.tvCharge = Utils.castView(view, R.id.tv_charge, "field 'tvCharge'", TextView.class);
    tvChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_play, "field 'textPlay' and method 'onclick'");
    target.textPlay = Utils.castView(view, R.id.text_play, "field 'textPlay'", TextView.class);
    textPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water, "field 'tvWater' and method 'onclick'");
    target.tvWater = Utils.castView(view, R.id.tv_water, "field 'tvWater'", TextView.class);
    tvWaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_model, "field 'tvModel' and method 'onclick'");
    target.tvModel = Utils.castView(view, R.id.tv_model, "field 'tvModel'", TextView.class);
    tvModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fan, "field 'tvFan' and method 'onclick'");
    target.tvFan = Utils.castView(view, R.id.tv_fan, "field 'tvFan'", TextView.class);
    tvFanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // Bound as a plain View with no cast and no listener, so any view type under that id is
    // accepted.
    target.viewLien = Utils.findRequiredView(source, R.id.view_lien, "field 'viewLien'");
    view = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft' and method 'onTouch'");
    target.viewLeft = Utils.castView(view, R.id.view_left, "field 'viewLeft'", ImageView.class);
    viewLeftView = view;
    // Touch listeners are not debounced: every MotionEvent, including down, move and up, is passed
    // straight through.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The boolean from target.onTouch decides whether the view consumes the event; returning
        // false on the down event stops later events of that gesture from reaching this view.
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight' and method 'onTouch'");
    target.viewRight = Utils.castView(view, R.id.view_right, "field 'viewRight'", ImageView.class);
    viewRightView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom' and method 'onTouch'");
    target.viewBottom = Utils.castView(view, R.id.view_bottom, "field 'viewBottom'", ImageView.class);
    viewBottomView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop' and method 'onTouch'");
    target.viewTop = Utils.castView(view, R.id.view_top, "field 'viewTop'", ImageView.class);
    viewTopView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // These last views are looked up and cast only; they get no listener, so unbind clears them
    // without detaching anything.
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.rlFullTip = Utils.findRequiredViewAsType(source, R.id.rl_full_tip, "field 'rlFullTip'", RelativeLayout.class);
    target.tv_areas = Utils.findRequiredViewAsType(source, R.id.tv_areas, "field 'tv_areas'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works on a local copy so this.target can be nulled first, marking the binding cleared before
    // the field resets run.
    EmptyMapFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields lets the view tree be collected while the fragment instance
    // itself stays alive, as fragments outlive their views.
    target.tv_area = null;
    target.tv_start_time = null;
    target.tvElectricity = null;
    target.tvState = null;
    target.imageLogo = null;
    target.tvLogo = null;
    target.imageLocation = null;
    target.textNetwork = null;
    target.imageDelet = null;
    target.rlNetworkError = null;
    target.rlContent = null;
    target.tvCharge = null;
    target.textPlay = null;
    target.tvWater = null;
    target.tvModel = null;
    target.tvFan = null;
    target.viewLien = null;
    target.viewLeft = null;
    target.viewRight = null;
    target.viewBottom = null;
    target.viewTop = null;
    target.llTime = null;
    target.rlFullTip = null;
    target.tv_areas = null;

    // Each anonymous listener captures the target, so clearing it stops the views from holding on
    // to the fragment.
    imageLocationView.setOnClickListener(null);
    imageLocationView = null;
    imageDeletView.setOnClickListener(null);
    imageDeletView = null;
    tvChargeView.setOnClickListener(null);
    tvChargeView = null;
    textPlayView.setOnClickListener(null);
    textPlayView = null;
    tvWaterView.setOnClickListener(null);
    tvWaterView = null;
    tvModelView.setOnClickListener(null);
    tvModelView = null;
    tvFanView.setOnClickListener(null);
    tvFanView = null;
    // The four arrow views carry touch listeners rather than click listeners, so they are cleared
    // with setOnTouchListener(null).
    viewLeftView.setOnTouchListener(null);
    viewLeftView = null;
    viewRightView.setOnTouchListener(null);
    viewRightView = null;
    viewBottomView.setOnTouchListener(null);
    viewBottomView = null;
    viewTopView.setOnTouchListener(null);
    viewTopView = null;
  }
}
