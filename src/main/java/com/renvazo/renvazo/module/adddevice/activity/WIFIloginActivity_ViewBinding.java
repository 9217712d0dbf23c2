/*
 * Connects the Wi‑Fi login screen's views to fields of the given activity and sends taps on three
 * of them to its onclick method through debouncing listeners. The constructor looks up each
 * required view under the source root and casts it to the declared type. It keeps the clickable
 * views in fields so that unbind can detach their listeners later. unbind may run only once; after
 * it, the activity's bound fields are null.
 */
package com.renvazo.renvazo.module.adddevice.activity;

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
import com.renvazo.renvazo.ui.BLToolbar;

public class WIFIloginActivity_ViewBinding implements Unbinder {
    private WIFIloginActivity target;

    /**
     * These hold the same objects assigned to tvNext, llWifi and help_video, and are kept so
     * unbind can clear their listeners.
     */
    private View view2131298089;
    private View view2131296818;
    private View view2131296780;

    @UiThread
    public WIFIloginActivity_ViewBinding(WIFIloginActivity target) {
        // The window's decor view is the search root, so the activity's content must be set before
        // this runs, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WIFIloginActivity_ViewBinding(final WIFIloginActivity target, View source) {
        this.target = target;

        View view;
        target.tbTool = Utils.findRequiredViewAsType(source, R.id.tb_tool, "field 'tbTool'", BLToolbar.class);
        target.imageWifiLogo = Utils.findRequiredViewAsType(source, R.id.image_wifi_logo, "field 'imageWifiLogo'", ImageView.class);
        // findRequiredView and castView keep the untyped view in a local, so one object both gets
        // the listener and is stored for unbind. The description string appears only in the error
        // thrown when the id is missing or the type is wrong.
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onclick'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
        view2131298089 = view;
        // Debouncing ignores repeat taps that come before the listener resets, so quick double
        // taps call onclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners forward to the same onclick, which has to tell them apart by
                // the view passed in.
                target.onclick(p0);
            }
        });
        target.tvLinkexplain = Utils.findRequiredViewAsType(source, R.id.tv_linkexplain, "field 'tvLinkexplain'", TextView.class);
        target.textviewWifi = Utils.findRequiredViewAsType(source, R.id.textview_wifi, "field 'textviewWifi'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'llWifi' and method 'onclick'");
        target.llWifi = Utils.castView(view, R.id.ll_wifi, "field 'llWifi'", LinearLayout.class);
        view2131296818 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.help_video, "field 'help_video' and method 'onclick'");
        target.help_video = Utils.castView(view, R.id.help_video, "field 'help_video'", TextView.class);
        view2131296780 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WIFIloginActivity target = this.target;
        // target is cleared just below, so a second call finds null here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tbTool = null;
        target.imageWifiLogo = null;
        target.tvNext = null;
        target.tvLinkexplain = null;
        target.textviewWifi = null;
        target.llWifi = null;
        target.help_video = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // captures target and would keep the activity reachable from its view.
        view2131298089.setOnClickListener(null);
        view2131298089 = null;
        view2131296818.setOnClickListener(null);
        view2131296818 = null;
        view2131296780.setOnClickListener(null);
        view2131296780 = null;
    }
}
