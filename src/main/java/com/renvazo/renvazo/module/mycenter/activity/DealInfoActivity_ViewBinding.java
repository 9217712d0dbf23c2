/*
 * Assigns DealInfoActivity's toolbar, two text views and WebView from the layout to its fields,
 * and unbind() later clears them once. Unlike the main screen's binding it attaches no listeners,
 * so nothing but the target needs to be kept.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

/**
 * Binds the toolbar, the agreement title and content texts and the WebView of DealInfoActivity.
 */
public class DealInfoActivity_ViewBinding implements Unbinder {
  private DealInfoActivity target;

  @UiThread
  public DealInfoActivity_ViewBinding(DealInfoActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DealInfoActivity_ViewBinding(DealInfoActivity target, View source) {
    this.target = target;

    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.tv_argument_content = Utils.findRequiredViewAsType(source, R.id.tv_argument_content, "field 'tv_argument_content'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tv_argument_title = Utils.findRequiredViewAsType(source, R.id.tv_argument_title, "field 'tv_argument_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealInfoActivity target = this.target;
    // The target is cleared before its fields, so a second call fails here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the views, the WebView included, from the activity; it does not stop or
    // destroy the WebView.
    target.tbTool = null;
    target.tv_argument_content = null;
    target.webView = null;
    target.tv_argument_title = null;
  }
}
