/*
 * Binds AreaActivity's four view fields and its two click handlers, and undoes the binding in
 * unbind. The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor finds each view and casts it to its field's type, and for the back and save views it
 * also attaches a debouncing listener that passes the view to onClick. unbind clears the fields
 * and detaches the listeners, and it can run only once.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

public class AreaActivity_ViewBinding implements Unbinder {
  private AreaActivity target;

  private View view2131296486;

  private View view2131296974;

  @UiThread
  public AreaActivity_ViewBinding(AreaActivity target) {
    // Using the decor view as root lets ids anywhere in the activity's window resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AreaActivity_ViewBinding(final AreaActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    // castView checks that the found view is an ImageView. If the layout uses another type,
    // binding fails here with the field name in the message.
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields without a click handler use findRequiredViewAsType, which does the lookup and the
    // cast in one step.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    target.refreshL = Utils.findRequiredViewAsType(source, R.id.refreshL, "field 'refreshL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onClick'");
    target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    view2131296974 = view;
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
    // target is copied into a local so its view fields can still be cleared after this.target has
    // been set to null.
    AreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.mRecyclerView = null;
    target.refreshL = null;
    target.tv_save = null;

    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
  }
}
