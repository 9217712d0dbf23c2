/*
 * Binds ResigerActivity's toolbar field from a root view, by default the window's decor view, and
 * clears it in unbind. unbind throws if called a second time, because target is null by then.
 */
package com.renvazo.renvazo.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;

public class ResigerActivity_ViewBinding implements Unbinder {
  private ResigerActivity target;

  @UiThread
  public ResigerActivity_ViewBinding(ResigerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResigerActivity_ViewBinding(ResigerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when no view with that id and type exists under source.
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResigerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
  }
}
