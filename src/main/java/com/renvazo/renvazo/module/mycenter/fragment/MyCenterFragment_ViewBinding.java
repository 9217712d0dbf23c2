/*
 * Binds MyCenterFragment's views. The constructor finds each required view in the inflated source
 * and casts it into the fragment's field, and for eight of those views it installs a debouncing
 * click listener that forwards to the fragment's onClick. References to the eight clickable views
 * are kept so that unbind can detach their listeners. unbind works once: it drops the target,
 * nulls all ten fields and removes each listener, and a second call throws IllegalStateException.
 */
package com.renvazo.renvazo.module.mycenter.fragment;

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

/**
 * Created by ButterKnife.bind with the fragment and its root view, and returned to the fragment as
 * its Unbinder.
 */
public class MyCenterFragment_ViewBinding implements Unbinder {
  private MyCenterFragment target;

  /**
   * Each of these fields holds one clickable view so that unbind can remove its listener; add and
   * add_device have no such field because they have no click handler.
   */
  private View view2131297042;

  private View view2131296709;

  private View view2131297081;

  private View view2131297047;

  private View view2131296397;

  private View view2131296420;

  private View view2131296302;

  private View view2131296603;

  /**
   * Must run on the UI thread. findRequiredView throws if the id is missing from source, and its
   * message names the field and the method.
   */
  @UiThread
  public MyCenterFragment_ViewBinding(final MyCenterFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_information, "field 'user_information' and method 'onClick'");
    target.user_information = Utils.castView(view, R.id.user_information, "field 'user_information'", RelativeLayout.class);
    view2131297042 = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier one has been
    // released, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robots, "field 'robots' and method 'onClick'");
    target.robots = Utils.castView(view, R.id.robots, "field 'robots'", RelativeLayout.class);
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.virtual_assistants, "field 'virtual_assistants' and method 'onClick'");
    target.virtual_assistants = Utils.castView(view, R.id.virtual_assistants, "field 'virtual_assistants'", RelativeLayout.class);
    view2131297081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manuals, "field 'user_manuals' and method 'onClick'");
    target.user_manuals = Utils.castView(view, R.id.user_manuals, "field 'user_manuals'", RelativeLayout.class);
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faqs, "field 'faqs' and method 'onClick'");
    target.faqs = Utils.castView(view, R.id.faqs, "field 'faqs'", RelativeLayout.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img, "field 'head_img' and method 'onClick'");
    target.head_img = Utils.castView(view, R.id.head_img, "field 'head_img'", ImageView.class);
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onClick'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views are bound as fields only, with no listener.
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.add_device = Utils.findRequiredViewAsType(source, R.id.add_device, "field 'add_device'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterFragment target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of
    // dereferencing the cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_information = null;
    target.robots = null;
    target.virtual_assistants = null;
    target.user_manuals = null;
    target.faqs = null;
    target.head_img = null;
    target.back = null;
    target.name = null;
    target.add = null;
    target.add_device = null;

    // Clearing the listeners stops the views from holding a reference to the fragment through the
    // anonymous listeners.
    view2131297042.setOnClickListener(null);
    view2131297042 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131297047.setOnClickListener(null);
    view2131297047 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
  }
}
