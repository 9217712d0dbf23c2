/*
 * Connects the views of an OptionsFragment layout to that fragment's fields and sends clicks on
 * eleven of them to its onClick method. The constructor looks up each view in the source hierarchy
 * by resource id and stores it in the matching target field. For each clickable view it also keeps
 * a private reference and attaches a debounced listener. unbind later reverses both steps. The
 * constructor runs once on the UI thread with the inflated root, and unbind must be called exactly
 * once afterwards, because a second call throws.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class OptionsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets this to null, and that null also marks the
   * bindings as already cleared.
   */
  private OptionsFragment target;

  /**
   * Each View field of this kind holds one clickable view only so that unbind can detach its
   * listener later; the target's own fields are cleared separately, and for lt_device_version this
   * private reference is the only one kept.
   */
  private View view2131296515;

  private View view2131296516;

  private View view2131296520;

  private View view2131296724;

  private View view2131296908;

  private View view2131296901;

  private View view2131296570;

  private View view2131296336;

  private View view2131296571;

  private View view2131296577;

  private View view2131296488;

  @UiThread
  public OptionsFragment_ViewBinding(final OptionsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the quoted description if the id is not in
    // source, so a layout missing any of these views fails here instead of leaving a null field in
    // the fragment.
    view = Utils.findRequiredView(source, R.id.iv_red_back, "field 'iv_red_back' and method 'onClick'");
    // castView checks the view already found against ImageView and reports the field name on a
    // mismatch; reusing one lookup for both the field and the listener keeps them on the same view
    // instance.
    target.iv_red_back = Utils.castView(view, R.id.iv_red_back, "field 'iv_red_back'", ImageView.class);
    view2131296515 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to doClick;
    // every listener here calls the same target.onClick with the clicked view, so that view is the
    // only thing telling onClick which control fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'iv_refresh' and method 'onClick'");
    target.iv_refresh = Utils.castView(view, R.id.iv_refresh, "field 'iv_refresh'", ImageView.class);
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_prompt, "field 'iv_voice_prompt' and method 'onClick'");
    target.iv_voice_prompt = Utils.castView(view, R.id.iv_voice_prompt, "field 'iv_voice_prompt'", ImageView.class);
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound with findRequiredViewAsType are display-only: they get a field on the target but
    // no listener, and so have no private reference to release in unbind.
    target.iv_new_failure = Utils.findRequiredViewAsType(source, R.id.iv_new_failure, "field 'iv_new_failure'", ImageView.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rv_device_name, "field 'rv_device_name' and method 'onClick'");
    target.rv_device_name = Utils.castView(view, R.id.rv_device_name, "field 'rv_device_name'", RelativeLayout.class);
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_device_type = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tv_device_type'", TextView.class);
    target.tv_device_state = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'tv_device_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_device_time, "field 'tv_device_time' and method 'onClick'");
    target.tv_device_time = Utils.castView(view, R.id.tv_device_time, "field 'tv_device_time'", TextView.class);
    view2131296908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_device_version = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'tv_device_version'", TextView.class);
    target.tv_electric_quantity = Utils.findRequiredViewAsType(source, R.id.tv_electric_quantity, "field 'tv_electric_quantity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_device_delete, "field 'tv_device_delete' and method 'onClick'");
    target.tv_device_delete = Utils.castView(view, R.id.tv_device_delete, "field 'tv_device_delete'", TextView.class);
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lt_device_failure, "field 'lt_device_failure' and method 'onClick'");
    target.lt_device_failure = Utils.castView(view, R.id.lt_device_failure, "field 'lt_device_failure'", RelativeLayout.class);
    view2131296570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_new_version = Utils.findRequiredViewAsType(source, R.id.iv_new_version, "field 'iv_new_version'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'onClick'");
    target.container = Utils.castView(view, R.id.container, "field 'container'", RelativeLayout.class);
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lt_device_maiterial, "field 'lt_device_maiterial' and method 'onClick'");
    target.lt_device_maiterial = Utils.castView(view, R.id.lt_device_maiterial, "field 'lt_device_maiterial'", RelativeLayout.class);
    view2131296571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rt_voice_prompt = Utils.findRequiredViewAsType(source, R.id.rt_voice_prompt, "field 'rt_voice_prompt'", RelativeLayout.class);
    // The untyped findRequiredView is enough here because view_voice is stored as a plain View, so
    // no cast is needed; the same applies to view_sn and view_carpet_add.
    target.view_voice = Utils.findRequiredView(source, R.id.view_voice, "field 'view_voice'");
    target.tv_device_sn = Utils.findRequiredViewAsType(source, R.id.tv_device_sn, "field 'tv_device_sn'", TextView.class);
    target.lt_device_sn = Utils.findRequiredViewAsType(source, R.id.lt_device_sn, "field 'lt_device_sn'", LinearLayout.class);
    target.view_sn = Utils.findRequiredView(source, R.id.view_sn, "field 'view_sn'");
    target.rt_carpet_add = Utils.findRequiredViewAsType(source, R.id.rt_carpet_add, "field 'rt_carpet_add'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_carpet_add_switch, "field 'iv_carpet_add_switch' and method 'onClick'");
    target.iv_carpet_add_switch = Utils.castView(view, R.id.iv_carpet_add_switch, "field 'iv_carpet_add_switch'", ImageView.class);
    view2131296488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_carpet_add = Utils.findRequiredView(source, R.id.view_carpet_add, "field 'view_carpet_add'");
    // lt_device_version is clickable but has no field on the target, so only the listener is
    // attached, and the description mentions only the method.
    view = Utils.findRequiredView(source, R.id.lt_device_version, "method 'onClick'");
    view2131296577 = view;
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
    // Copying target to a local and nulling the field before anything else means a repeated call
    // hits the null check and throws, instead of touching references that were already cleared.
    OptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the fragment outlive its view hierarchy without holding on to
    // the views that were removed.
    target.iv_red_back = null;
    target.iv_refresh = null;
    target.iv_voice_prompt = null;
    target.iv_new_failure = null;
    target.tv_device_name = null;
    target.rv_device_name = null;
    target.tv_device_type = null;
    target.tv_device_state = null;
    target.tv_device_time = null;
    target.tv_device_version = null;
    target.tv_electric_quantity = null;
    target.tv_device_delete = null;
    target.lt_device_failure = null;
    target.iv_new_version = null;
    target.container = null;
    target.lt_device_maiterial = null;
    target.rt_voice_prompt = null;
    target.view_voice = null;
    target.tv_device_sn = null;
    target.lt_device_sn = null;
    target.view_sn = null;
    target.rt_carpet_add = null;
    target.iv_carpet_add_switch = null;
    target.view_carpet_add = null;

    // Removing each listener drops the reference to the fragment that the anonymous listener
    // captured through target; each saved view is released after its listener has been detached.
    view2131296515.setOnClickListener(null);
    view2131296515 = null;
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296908.setOnClickListener(null);
    view2131296908 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
    view2131296570.setOnClickListener(null);
    view2131296570 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131296571.setOnClickListener(null);
    view2131296571 = null;
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
  }
}
