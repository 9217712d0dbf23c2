/*
 * Binds the firmware download screen's views into a DownloadFirmwareActivity with ButterKnife. The
 * constructor looks up each required view in the source hierarchy and stores it in the matching
 * target field. For the close, back, retry and update views it also installs a debouncing click
 * listener that forwards to target.onClick. Those four views are kept here so that unbind can
 * detach their listeners after it nulls every bound field on the target. unbind may run only once
 * per binding.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvazo.renvazo.R;

public class DownloadFirmwareActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set to null by unbind so that a second unbind call can be detected.
   */
  private DownloadFirmwareActivity target;

  /**
   * These four fields hold the close, back, retry and update views, in that order, so unbind can
   * remove their click listeners without looking the views up again.
   */
  private View view2131296491;

  private View view2131296486;

  private View view2131296971;

  private View view2131297016;

  @UiThread
  public DownloadFirmwareActivity_ViewBinding(DownloadFirmwareActivity target) {
    // Searches from the window's decor view, so every bound id must already be present in the
    // activity's content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadFirmwareActivity_ViewBinding(final DownloadFirmwareActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: findRequiredView fetches it, castView checks its type, and
    // then it is saved and given a listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
    // type; the quoted text names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view2131296491 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has handled the
    // previous one, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share target.onClick, which must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_loading_show = Utils.findRequiredViewAsType(source, R.id.tv_loading_show, "field 'tv_loading_show'", TextView.class);
    target.tv_new_version = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'tv_new_version'", TextView.class);
    target.iv_notice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'iv_notice'", ImageView.class);
    target.iv_error = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'iv_error'", ImageView.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tv_retry' and method 'onClick'");
    target.tv_retry = Utils.castView(view, R.id.tv_retry, "field 'tv_retry'", TextView.class);
    view2131296971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tv_update' and method 'onClick'");
    target.tv_update = Utils.castView(view, R.id.tv_update, "field 'tv_update'", TextView.class);
    view2131297016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_gif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'iv_gif'", ImageView.class);
    target.iv_fail = Utils.findRequiredViewAsType(source, R.id.iv_fail, "field 'iv_fail'", ImageView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFirmwareActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_close = null;
    target.iv_back = null;
    target.tv_loading_show = null;
    target.tv_new_version = null;
    target.iv_notice = null;
    target.iv_error = null;
    target.tv_error = null;
    target.tv_retry = null;
    target.tv_update = null;
    target.iv_gif = null;
    target.iv_fail = null;
    target.tv_version = null;

    // Removing the listeners drops the references the anonymous listeners hold back to the
    // activity.
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296971.setOnClickListener(null);
    view2131296971 = null;
    view2131297016.setOnClickListener(null);
    view2131297016 = null;
  }
}
