/*
 * Serves as the base for a full-screen popup with a title, content text and optional cancel and OK
 * buttons. Each constructor stores its arguments and then calls initView, which inflates the
 * layout, applies content and the cancel visibility, and posts a show message delayed by one
 * second. showPopupWindow, left to subclasses, runs last. popupHandler receives that message and
 * shows the popup centred on the Activity's decor view.
 */
package com.renvazo.renvazo.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.utils.ActivityUtils;

public abstract class MyPopupWindow {

    View view;
    Context context;
    public View menuView_order;
    public PopupWindow menuPop_order = null;
    String title;
    /**
     * Default text, used by the two-argument constructor.
     */
    String content = "网络连接超时，请检查网络";
    String okStr;
    boolean isShowCancel = true;
    public TextView titleTV;
    public TextView orderContentTV;
    public View orderView;
    public TextView cancelTV;
    public TextView okTV;

    // Shows the popup centered over the activity once the delayed message arrives
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The popup is shown only when context is an Activity, because its decor view is the
            // anchor, and only while that Activity is neither finishing nor destroyed.
            if (msg.what == 0 && context != null && context instanceof Activity && !ActivityUtils.isActivityDestroy((Activity) context)) {

                menuPop_order.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER,
                        0, 0);
                menuPop_order.update();
            }
        }
    };

    public MyPopupWindow(Context context, View view) {
        this.context = context;
        this.view = view;
        initView();
        showPopupWindow();
    }

    public MyPopupWindow(Context context, View view, String content) {
        this.context = context;
        this.view = view;
        // content and isShowCancel must be assigned before initView, which reads them once while
        // building the views.
        this.content = content;
        initView();
        showPopupWindow();
    }

    public MyPopupWindow(Context context, View view, String content, boolean isShowCancel) {
        this.context = context;
        this.view = view;
        this.content = content;
        this.isShowCancel = isShowCancel;
        initView();
        showPopupWindow();
    }

    private void initView() {
        if (menuPop_order == null) {
            menuView_order = LayoutInflater.from(context).inflate(
                    R.layout.dialog_my_popuwindow, null);
            menuPop_order = new PopupWindow(menuView_order, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            menuPop_order.setAnimationStyle(R.style.popwin_anim_style);
            menuPop_order.setOutsideTouchable(true);
            menuPop_order.setFocusable(true);
            titleTV = menuView_order.findViewById(R.id.titleTV);
            orderContentTV = menuView_order.findViewById(R.id.contentTV);
            orderView = menuView_order.findViewById(R.id.orderView);
            cancelTV = menuView_order.findViewById(R.id.cancelTV);
            okTV = menuView_order.findViewById(R.id.okTV);
            if (isShowCancel) {
                cancelTV.setVisibility(View.VISIBLE);
            } else {
                cancelTV.setVisibility(View.GONE);
            }
            orderContentTV.setText(content);
            if (menuPop_order != null) {
                if (!menuPop_order.isShowing()) {

                    // Showing is deferred by 1000 ms through popupHandler instead of done here, so
                    // the popup appears after the constructor and showPopupWindow have finished.
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }


        }
    }

    /**
     * Runs at the end of every constructor, after the public views exist, so subclasses can set
     * text and listeners on them. Because it runs inside the superclass constructor, a subclass's
     * own field initializers have not run yet.
     */
    public abstract void showPopupWindow();


}
