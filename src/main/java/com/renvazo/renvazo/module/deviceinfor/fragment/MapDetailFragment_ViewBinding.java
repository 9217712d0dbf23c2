/*
 * Wires views from MapDetailFragment's inflated layout into the fragment's fields, sends clicks on
 * three of them to its onClick method, and undoes all of this in unbind. The constructor finds
 * each view by id under the source view and casts it to the field's type. It also keeps the three
 * clickable views in this object's own fields so that unbind can detach their listeners later. The
 * target reference is the shared state: the constructor sets it and unbind clears it, so each
 * binding can be unbound only once.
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
import com.renvazo.renvazo.widget.ESMapView;

/**
 * A non-null target means the bindings are live; target is set only between construction and the
 * first unbind.
 */
public class MapDetailFragment_ViewBinding implements Unbinder {
  private MapDetailFragment target;

  /**
   * Kept only so unbind can remove the click listener from the back view; the next two fields do
   * the same for the delete view and the top layout.
   */
  private View view7f0900e6;

  private View view7f090283;

  private View view7f0901c3;

  /**
   * Must run on the main thread, with source being the fragment's root view. Every lookup is
   * required, so a missing id or a view of another type makes the constructor throw, leaving the
   * fields bound before that point assigned.
   */
  @UiThread
  public MapDetailFragment_ViewBinding(final MapDetailFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f0900e6 = view;
    // The debounced listener drops a click that arrives before it re-enables itself on the next
    // main-thread pass, so a double tap reaches onClick once. The listener captures target, which
    // is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onClick'");
    target.tv_delete = Utils.castView(view, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    view7f090283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_clean_the_area = Utils.findRequiredViewAsType(source, R.id.tv_clean_the_area, "field 'tv_clean_the_area'", TextView.class);
    target.tv_map = Utils.findRequiredViewAsType(source, R.id.tv_map, "field 'tv_map'", TextView.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.maplayout, "field 'mapLayout'", RelativeLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'mapView'", ESMapView.class);
    // The top layout is both stored and clickable and shares the same onClick, which has to tell
    // the three sources apart by view id.
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop' and method 'onClick'");
    target.rlTop = Utils.castView(view, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view7f0901c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rv_nomap = Utils.findRequiredViewAsType(source, R.id.rv_nomap, "field 'rv_nomap'", RelativeLayout.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.tv_fan = Utils.findRequiredViewAsType(source, R.id.tv_fan, "field 'tv_fan'", TextView.class);
    target.tv_water = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tv_water'", TextView.class);
    target.iv_mode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'iv_mode'", ImageView.class);
    target.iv_fan = Utils.findRequiredViewAsType(source, R.id.iv_fan, "field 'iv_fan'", ImageView.class);
    target.iv_water = Utils.findRequiredViewAsType(source, R.id.iv_water, "field 'iv_water'", ImageView.class);
    target.rt_mode = Utils.findRequiredViewAsType(source, R.id.rt_mode, "field 'rt_mode'", RelativeLayout.class);
    target.rt_power = Utils.findRequiredViewAsType(source, R.id.rt_power, "field 'rt_power'", RelativeLayout.class);
    target.rt_water = Utils.findRequiredViewAsType(source, R.id.rt_water, "field 'rt_water'", RelativeLayout.class);
    // These two are plain View fields, so they are looked up without a cast.
    target.view_mode = Utils.findRequiredView(source, R.id.view_mode, "field 'view_mode'");
    target.view_power = Utils.findRequiredView(source, R.id.view_power, "field 'view_power'");
  }

  /**
   * Overrides must call super. Because target is nulled before the fields are cleared, a second
   * call throws instead of silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    MapDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_delete = null;
    target.tv_area = null;
    target.tv_start_time = null;
    target.tv_clean_the_area = null;
    target.tv_map = null;
    target.mapLayout = null;
    target.mapView = null;
    target.rlTop = null;
    target.rv_nomap = null;
    target.tv_mode = null;
    target.tv_fan = null;
    target.tv_water = null;
    target.iv_mode = null;
    target.iv_fan = null;
    target.iv_water = null;
    target.rt_mode = null;
    target.rt_power = null;
    target.rt_water = null;
    target.view_mode = null;
    target.view_power = null;

    // Detaching the listeners drops each listener's captured reference to the fragment, which
    // nulling the fragment's fields alone would not do.
    view7f0900e6.setOnClickListener(null);
    view7f0900e6 = null;
    view7f090283.setOnClickListener(null);
    view7f090283 = null;
    view7f0901c3.setOnClickListener(null);
    view7f0901c3 = null;
  }
}
