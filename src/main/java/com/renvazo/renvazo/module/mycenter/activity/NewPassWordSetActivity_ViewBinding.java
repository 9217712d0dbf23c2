/*
 * Attaches NewPassWordSetActivity's annotated fields to views found under a root view, and sends
 * clicks on keep to the activity's onClick. Each lookup fails at bind time if its id is missing or
 * has the wrong type. keep is the only view given a listener, so it is the only one whose listener
 * unbind removes. The other views are simply cleared from the target's fields.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.widget.ScrollViewTouch;

public class NewPassWordSetActivity_ViewBinding implements Unbinder {
  private NewPassWordSetActivity target;

  private View keepView;

  @UiThread
  public NewPassWordSetActivity_ViewBinding(NewPassWordSetActivity target) {
    // Uses the activity window's decor view as the root, so every bound id must exist in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPassWordSetActivity_ViewBinding(final NewPassWordSetActivity target, View source) {
    this.target = target;

    View view;
    target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    target.new_passWord_get = Utils.findRequiredViewAsType(source, R.id.new_passWord_get, "field 'new_passWord_get'", EditText.class);
    target.new_passWord__two = Utils.findRequiredViewAsType(source, R.id.new_passWord__two, "field 'new_passWord__two'", EditText.class);
    view = Utils.findRequiredView(source, R.id.keep, "field 'keep' and method 'onClick'");
    target.keep = Utils.castView(view, R.id.keep, "field 'keep'", TextView.class);
    keepView = view;
    // Ignores a click that arrives before the previous one has been handled, so a double tap on
    // keep sends a single password change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.passWord_eyes = Utils.findRequiredViewAsType(source, R.id.passWord_eyes, "field 'passWord_eyes'", ImageView.class);
    target.accont = Utils.findRequiredViewAsType(source, R.id.accont, "field 'accont'", ImageView.class);
    target.accont1 = Utils.findRequiredViewAsType(source, R.id.accont1, "field 'accont1'", ImageView.class);
    target.sc = Utils.findRequiredViewAsType(source, R.id.sc, "field 'sc'", ScrollViewTouch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPassWordSetActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTool = null;
    target.passWord = null;
    target.new_passWord_get = null;
    target.new_passWord__two = null;
    target.keep = null;
    target.passWord_eyes = null;
    target.accont = null;
    target.accont1 = null;
    target.sc = null;

    // Removing the listener drops its reference to the activity, held through the captured target.
    keepView.setOnClickListener(null);
    keepView = null;
  }
}
