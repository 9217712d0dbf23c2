/*
 * Binds the views of a SetTimeFragment layout to that fragment's fields. Six clickable views
 * (back, save, repeat, mode, fan, water) forward clicks to the fragment's onClick through
 * debounced listeners. Three images and two WheelPicker wheels are bound for display only. The
 * constructor looks up every view against the given root and fails if an id is missing or has the
 * wrong type. unbind clears the fields and listeners and can be called only once.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.renvazo.renvazo.R;

public class SetTimeFragment_ViewBinding implements Unbinder {
  private SetTimeFragment target;

  /**
   * These private fields hold the six clickable views only so that unbind can remove their
   * listeners.
   */
  private View view2131296486;

  private View view2131296974;

  private View view2131296969;

  private View view2131296948;

  private View view2131296921;

  private View view2131297024;

  @UiThread
  public SetTimeFragment_ViewBinding(final SetTimeFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field assignment and the listener, so the cast check and the
    // click handling always apply to the same view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view2131296486 = view;
    // All six listeners call the same target.onClick, and the clicked view passed to it is the
    // only way to tell which control fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onClick'");
    target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    view2131296974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repeat, "field 'tv_repeat' and method 'onClick'");
    target.tv_repeat = Utils.castView(view, R.id.tv_repeat, "field 'tv_repeat'", TextView.class);
    view2131296969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode, "field 'tv_mode' and method 'onClick'");
    target.tv_mode = Utils.castView(view, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    view2131296948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fan, "field 'tv_fan' and method 'onClick'");
    target.tv_fan = Utils.castView(view, R.id.tv_fan, "field 'tv_fan'", TextView.class);
    view2131296921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water, "field 'tv_water' and method 'onClick'");
    target.tv_water = Utils.castView(view, R.id.tv_water, "field 'tv_water'", TextView.class);
    view2131297024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_mode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'iv_mode'", ImageView.class);
    target.iv_fan = Utils.findRequiredViewAsType(source, R.id.iv_fan, "field 'iv_fan'", ImageView.class);
    target.iv_water = Utils.findRequiredViewAsType(source, R.id.iv_water, "field 'iv_water'", ImageView.class);
    // The hour and minute WheelPicker views from the wheelpicker library are only assigned here;
    // this binding attaches no listener to them.
    target.wheel_start_hour = Utils.findRequiredViewAsType(source, R.id.wheel_start_hour, "field 'wheel_start_hour'", WheelPicker.class);
    target.wheel_start_minute = Utils.findRequiredViewAsType(source, R.id.wheel_start_minute, "field 'wheel_start_minute'", WheelPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before resetting the fields means a second call hits the null check and
    // throws IllegalStateException.
    SetTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_save = null;
    target.tv_repeat = null;
    target.tv_mode = null;
    target.tv_fan = null;
    target.tv_water = null;
    target.iv_mode = null;
    target.iv_fan = null;
    target.iv_water = null;
    target.wheel_start_hour = null;
    target.wheel_start_minute = null;

    // Detaching the listeners releases the fragment reference that each anonymous listener
    // captured through target.
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131296948.setOnClickListener(null);
    view2131296948 = null;
    view2131296921.setOnClickListener(null);
    view2131296921 = null;
    view2131297024.setOnClickListener(null);
    view2131297024 = null;
  }
}
