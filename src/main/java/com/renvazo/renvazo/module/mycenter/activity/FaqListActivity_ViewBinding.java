/*
 * Connects a FaqListActivity to its layout. The constructor finds five views by id and stores four
 * of them in the activity's fields. It gives all five a click listener that forwards to the
 * activity's onClick. It also keeps its own reference to each clicked view, so that unbind can
 * later remove the listeners and clear the fields. Binding happens once, in the constructor, and
 * unbind may be called only once after that.
 */
package com.renvazo.renvazo.module.mycenter.activity;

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

public class FaqListActivity_ViewBinding implements Unbinder {
  private FaqListActivity target;

  /**
   * Kept only so unbind can remove this view's listener; each of the other ClickView fields has
   * the same role.
   */
  private View languageClickView;

  private View versionClickView;

  private View backClickView;

  private View tvSClickView;

  private View containerClickView;

  @UiThread
  public FaqListActivity_ViewBinding(FaqListActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity content; the layout must already be set, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqListActivity_ViewBinding(final FaqListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and its message names the field and method;
    // castView then throws if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.language, "field 'language' and method 'onClick'");
    target.language = Utils.castView(view, R.id.language, "field 'language'", RelativeLayout.class);
    languageClickView = view;
    // DebouncingOnClickListener passes on one click and ignores further clicks until it re-enables
    // itself on the next main-thread pass, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version, "field 'version' and method 'onClick'");
    target.version = Utils.castView(view, R.id.version, "field 'version'", RelativeLayout.class);
    versionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_s, "field 'tv_s' and method 'onClick'");
    target.tv_s = Utils.castView(view, R.id.tv_s, "field 'tv_s'", TextView.class);
    tvSClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container is only a click source and no field receives it, so unbind does not null a
    // field for it, but it still removes its listener.
    view = Utils.findRequiredView(source, R.id.container, "method 'onClick'");
    containerClickView = view;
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
    FaqListActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of working on views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.language = null;
    target.version = null;
    target.back = null;
    target.tv_s = null;

    // Removing the listeners ends their hold on the activity, which each anonymous listener keeps
    // through the captured target.
    languageClickView.setOnClickListener(null);
    languageClickView = null;
    versionClickView.setOnClickListener(null);
    versionClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    tvSClickView.setOnClickListener(null);
    tvSClickView = null;
    containerClickView.setOnClickListener(null);
    containerClickView = null;
  }
}
