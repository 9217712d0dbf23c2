/*
 * Binds the toolbar and web view of a FeedQuestinInfoActivity by id, searching from the window's
 * decor view, and clears both fields again on unbind; the screen has no click bindings.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.widget.ProgressWebView;

public class FeedQuestinInfoActivity_ViewBinding implements Unbinder {
  private FeedQuestinInfoActivity target;

  @UiThread
  public FeedQuestinInfoActivity_ViewBinding(FeedQuestinInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedQuestinInfoActivity_ViewBinding(FeedQuestinInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedQuestinInfoActivity target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.webView = null;
  }
}
