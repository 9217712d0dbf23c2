/*
 * Binds MapFragment's map screen: text and image views, layouts and the ESMapView are looked up by
 * id under the fragment's root view and stored in its fields. Eleven of the views also get a
 * debounced click listener that forwards to the fragment's single onclick method. Each clickable
 * view is also kept in this object's own field so that unbind can detach its listener. The
 * constructor must come first; unbind then clears the fragment's fields and the listeners, and a
 * second unbind throws because target is already null.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.widget.ESMapView;

/**
 * Lives alongside one MapFragment instance; target is non-null only while the bindings are live.
 */
public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * This and the ten fields after it hold the clickable views in the order they are bound. They
   * are read only by unbind, which clears their listeners in the same order.
   */
  private View view7f090274;

  private View view7f0902d4;

  private View view7f090105;

  private View view7f0900fd;

  private View view7f0900bb;

  private View view7f0900b9;

  private View view7f090277;

  private View view7f090300;

  private View view7f0902b5;

  private View view7f090299;

  private View view7f090245;

  /**
   * Runs on the main thread. Each lookup is required, so a layout lacking any listed id, or
   * holding a view of a different type, throws here; fields assigned before the failing lookup
   * stay set.
   */
  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    // Display-only views use findRequiredViewAsType, which finds and casts in one call and keeps
    // no extra reference.
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    // Clickable views are found first as plain View, then cast, so that the same untyped reference
    // can be stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_bigger, "field 'tv_bigger' and method 'onclick'");
    target.tv_bigger = Utils.castView(view, R.id.tv_bigger, "field 'tv_bigger'", TextView.class);
    view7f090274 = view;
    // Every clickable view forwards to the same onclick(View), so that method must branch on the
    // view id. The debouncing drops a second click that lands before the listener re-enables
    // itself, for example a double tap on the zoom text.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_small, "field 'tv_small' and method 'onclick'");
    target.tv_small = Utils.castView(view, R.id.tv_small, "field 'tv_small'", TextView.class);
    view7f0902d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The rotation image follows the same pattern as the two zoom texts above: it is stored, kept
    // for unbind, and routed to onclick.
    view = Utils.findRequiredView(source, R.id.iv_rotation, "field 'iv_rotation' and method 'onclick'");
    target.iv_rotation = Utils.castView(view, R.id.iv_rotation, "field 'iv_rotation'", ImageView.class);
    view7f090105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // Status texts are bound between clickable views; the order of lookups only matters for which
    // fields are already set if a later lookup throws.
    target.tvElectricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tvElectricity'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_device_sate, "field 'tvState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'iv_location' and method 'onclick'");
    target.iv_location = Utils.castView(view, R.id.iv_location, "field 'iv_location'", ImageView.class);
    view7f0900fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The logo image and text are display-only and get no listener.
    target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", ImageView.class);
    target.tvLogo = Utils.findRequiredViewAsType(source, R.id.tv_logo, "field 'tvLogo'", TextView.class);
    // The location image and the delete image below are clickable and join the same onclick
    // dispatch.
    view = Utils.findRequiredView(source, R.id.image_location, "field 'imageLocation' and method 'onclick'");
    target.imageLocation = Utils.castView(view, R.id.image_location, "field 'imageLocation'", ImageView.class);
    view7f0900bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.textNetwork = Utils.findRequiredViewAsType(source, R.id.text_network, "field 'textNetwork'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_delet, "field 'imageDelet' and method 'onclick'");
    target.imageDelet = Utils.castView(view, R.id.image_delet, "field 'imageDelet'", ImageView.class);
    view7f0900b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // rlContent is typed ConstraintLayout, so the layout must declare that exact class or a
    // subclass for the cast to pass.
    target.rlNetworkError = Utils.findRequiredViewAsType(source, R.id.rl_network_error, "field 'rlNetworkError'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_charge, "field 'tvCharge' and method 'onclick'");
    target.tvCharge = Utils.castView(view, R.id.tv_charge, "field 'tvCharge'", TextView.class);
    view7f090277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The field tvWater is bound from id tv_water. Together with the charge, model and fan texts
    // around it, this gives four consecutive clickable text views handled by onclick.
    view = Utils.findRequiredView(source, R.id.tv_water, "field 'tvWater' and method 'onclick'");
    target.tvWater = Utils.castView(view, R.id.tv_water, "field 'tvWater'", TextView.class);
    view7f090300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_model, "field 'tvModel' and method 'onclick'");
    target.tvModel = Utils.castView(view, R.id.tv_model, "field 'tvModel'", TextView.class);
    view7f0902b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fan, "field 'tvFan' and method 'onclick'");
    target.tvFan = Utils.castView(view, R.id.tv_fan, "field 'tvFan'", TextView.class);
    view7f090299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The start-time remarks text is display-only and sits between the fan control and the play
    // text.
    target.tvStartTimeRemarks = Utils.findRequiredViewAsType(source, R.id.tv_start_time_remarks, "field 'tvStartTimeRemarks'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_play, "field 'textPlay' and method 'onclick'");
    target.textPlay = Utils.castView(view, R.id.text_play, "field 'textPlay'", TextView.class);
    view7f090245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The map widget is looked up as ESMapView; if the layout declares a different view class at
    // view_map, the cast check throws.
    target.viewMap = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'viewMap'", ESMapView.class);
    // viewLien is a plain View, so no cast is applied.
    target.viewLien = Utils.findRequiredView(source, R.id.view_lien, "field 'viewLien'");
    target.imageNomap = Utils.findRequiredViewAsType(source, R.id.image_nomap, "field 'imageNomap'", ImageView.class);
    target.tvNomap = Utils.findRequiredViewAsType(source, R.id.tv_nomap, "field 'tvNomap'", TextView.class);
    target.llControl = Utils.findRequiredViewAsType(source, R.id.ll_control, "field 'llControl'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.rlFullTip = Utils.findRequiredViewAsType(source, R.id.rl_full_tip, "field 'rlFullTip'", RelativeLayout.class);
  }

  /**
   * Overrides must call super. Nulling target first makes a repeated call throw
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each fragment field is nulled so the fragment stops referring to views of a layout that is
    // being torn down.
    target.tv_area = null;
    target.tv_start_time = null;
    target.tv_bigger = null;
    target.tv_small = null;
    target.iv_rotation = null;
    target.tvElectricity = null;
    target.tvState = null;
    target.iv_location = null;
    target.imageLogo = null;
    target.tvLogo = null;
    target.imageLocation = null;
    target.textNetwork = null;
    target.imageDelet = null;
    target.rlNetworkError = null;
    target.rlContent = null;
    target.tvCharge = null;
    target.tvWater = null;
    target.tvModel = null;
    target.tvFan = null;
    target.tvStartTimeRemarks = null;
    target.textPlay = null;
    target.viewMap = null;
    target.viewLien = null;
    target.imageNomap = null;
    target.tvNomap = null;
    target.llControl = null;
    target.llTime = null;
    target.rlFullTip = null;

    // Each listener captured target, so detaching it is what releases the fragment from views that
    // may outlive this binding; the field is nulled after the listener is cleared.
    view7f090274.setOnClickListener(null);
    view7f090274 = null;
    view7f0902d4.setOnClickListener(null);
    view7f0902d4 = null;
    view7f090105.setOnClickListener(null);
    view7f090105 = null;
    view7f0900fd.setOnClickListener(null);
    view7f0900fd = null;
    view7f0900bb.setOnClickListener(null);
    view7f0900bb = null;
    view7f0900b9.setOnClickListener(null);
    view7f0900b9 = null;
    view7f090277.setOnClickListener(null);
    view7f090277 = null;
    view7f090300.setOnClickListener(null);
    view7f090300 = null;
    view7f0902b5.setOnClickListener(null);
    view7f0902b5 = null;
    view7f090299.setOnClickListener(null);
    view7f090299 = null;
    view7f090245.setOnClickListener(null);
    view7f090245 = null;
  }
}
