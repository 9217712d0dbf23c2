/*
 * Binds a list of RobotInfoData rows into a RecyclerView, showing each device's image, display
 * name, model, a battery icon chosen by charge range and a label for its numeric work-state code.
 * Most taps do not act directly: row, selector, back and profile taps each send an unordered
 * broadcast with action BoLoUtils.SENT_DEFAULT and a "type" extra ("1", "2", "3" or "4") for
 * whatever receiver listens for that action. The header holder also opens a dimmed popup menu
 * through showPopupWindow, calculatePopWindowPos and getPopupWindowContentView. Its add button
 * fetches a robot goods list to pick which add-device screen to launch. The static cleck flag and
 * clickTime are shared by every adapter instance, and the Activity casts need the adapter to be
 * built with an Activity context.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.adddevice.activity.ResetDeviceActivity;
import com.renvazo.renvazo.module.adddevice.activity.SelectDeviceActivity;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfoData;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.module.mycenter.activity.QuestionListActivity;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.GlideUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.UIUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class RobotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener{
    /**
     * One entry per position, read by getItemCount and onBindViewHolder. setData only swaps this
     * reference and calls no notify method, so rows change only when a rebind is triggered by
     * other code.
     */
    private List<RobotInfoData> data;
    /**
     * The context this adapter was created with (the screen showing the list).
     */
    private Context context;
    /**
     * Replaced on each header bind, shown by the add button and dismissed by either subscribe
     * callback.
     */
    private Dialog dialog1;
    /**
     * Static, so it is shared across all adapter instances; each row bind reads it to decide
     * whether the selector and row are clickable.
     */
    public static boolean cleck = true;
    String deviceId = "";


    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to pick the row layout
     * and holder class.
     */
    public static final int TYPE_HEAD = 0x0001;
    public static final int TYPE_SUB = 0x0002;
    public static final int TYPE_FOOT = 0x0003;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Holds only the most recently created popup. The menu item click handler and onDismiss both
     * read this field to close it.
     */
    private PopupWindow mPopupWindow;
    private boolean isHasHeader = false;
    private boolean isHasFooter = false;

    public RobotListAdapter(Context context, List<RobotInfoData> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<RobotInfoData> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Any viewType other than the three constants falls through to return null.
        if (viewType == TYPE_SUB) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mycenter, parent, false);
            return new VodItemViewHolder(view);
        } else if (viewType == TYPE_HEAD) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mycenter_head, parent, false);
            return new HeadItemViewHolder(view);
        } else if (viewType == TYPE_FOOT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            return new FootItemViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, so no extra positions are reserved for a header or
        // footer.
        return data.size();
    }

    /**
     * Static timestamp in milliseconds for the selector's two-second gate; any row bind in any
     * adapter instance moves it forward.
     */
    private static long clickTime;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mholder, int position) {
        if (mholder instanceof VodItemViewHolder) {
            // Every row bind, including a scroll, restarts the gate, so a selector tap right after
            // the list refreshes is rejected.
            clickTime = System.currentTimeMillis();
            final RobotInfoData info = data.get(position);
            final VodItemViewHolder vodItemViewHolder = (VodItemViewHolder) mholder;
            if (info.getRobotImg() != null) {
                GlideUtils.displayImage(info.getRobotImg(), vodItemViewHolder.img_robot);
            }
            // isBind must be non-null because equals is called on it. Only the exact string "1"
            // marks the selector selected, and any other value clears it, so a recycled holder
            // never keeps a stale state.
            if (info.getIsBind().equals("1")){
                vodItemViewHolder.img_select.setSelected(true);
            }else{
                vodItemViewHolder.img_select.setSelected(false);
            }
            /**
             * 优先显示设备昵称，否则显示机器人名称
             */
            if (info.getDeviceName() != null && !info.getDeviceName().equals("")) {
                // The name falls back from device nickname to robot name, then to an empty string,
                // so a recycled holder never shows the previous row's name.
                vodItemViewHolder.robootname.setText(info.getDeviceName());
            } else if (info.getRobotName() != null && !info.getRobotName().equals("")){
                vodItemViewHolder.robootname.setText(info.getRobotName());
            }else{
                vodItemViewHolder.robootname.setText("");
            }
            if (info.getRobotModel() != null && !info.getRobotModel().equals("")) {
                // The model text is set only when non-empty; otherwise the view keeps whatever
                // text it had.
                vodItemViewHolder.name.setText(info.getRobotModel());
            }

            // The battery view is shown only when a non-empty value exists; otherwise it is GONE.
            if (info.getBattery() != null && !info.getBattery().equals("")) {
                Drawable drawable=null;
                if (info.getBattery() != null && !info.getBattery().equals("")) {
                    // parseInt throws NumberFormatException on any non-numeric text, such as
                    // "80%". Example: "60" passes the first two tests and lands in 50 < s <= 75,
                    // giving level three.
                    int s = Integer.parseInt(info.getBattery());
                    if(s>=0 && s<=25){
                        drawable = context.getResources().getDrawable(R.drawable.ic_bat_lvl_one);
                    }else if(25 < s && s<=50){
                        drawable = context.getResources().getDrawable(R.drawable.ic_bat_lvl_two);
                    }else if(50 < s && s<=75){
                        drawable = context.getResources().getDrawable(R.drawable.ic_bat_lvl_three);
                    }else if(75 < s && s<=100){
                        drawable = context.getResources().getDrawable(R.drawable.ic_bat_lvl_four);
                    }else{
                        // Values outside 0 to 100, for example "-5" or "120", also get the
                        // level-three icon.
                        drawable = context.getResources().getDrawable(R.drawable.ic_bat_lvl_three);
                    }
                    vodItemViewHolder.battery.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                vodItemViewHolder.battery.setVisibility(View.VISIBLE);
            }else{
                vodItemViewHolder.battery.setVisibility(View.GONE);
            }
            if (info.getWorkState() != null && !info.getWorkState().equals("")) {
                // Code "7" and every code other than "0" set the label selected, while "0" clears
                // it. A null or empty code changes neither text nor selection.
                if (info.getWorkState().equals("7")) {//故障
                    vodItemViewHolder.workState.setText(context.getString(R.string.故障));
                    vodItemViewHolder.workState.setSelected(true);
                } else if (info.getWorkState().equals("0")) {
                    vodItemViewHolder.workState.setText(context.getString(R.string.离线));
                    vodItemViewHolder.workState.setSelected(false);
                } else {
                    // An unlisted code such as "11" is marked selected but leaves the label text
                    // unchanged.
                    vodItemViewHolder.workState.setSelected(true);
                    if (info.getWorkState().equals("1")) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.工作中));
                    } else if (info.getWorkState().equals("2")) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.待机));
                    } else if (info.getWorkState().equals("3")) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.完成工作));
                    } else if (info.getWorkState().equals("4") || (info.getWorkState().equals("9"))) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.回充中));
                    } else if (info.getWorkState().equals("5") || (info.getWorkState().equals("10"))) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.充电中));
                    } else if (info.getWorkState().equals("6")) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.充电完成));
                    } else if (info.getWorkState().equals("8")) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.电量不足));
                    } else if (info.getWorkState().equals("30") || info.getWorkState().equals("31") || info.getWorkState().equals("32")) {
                        vodItemViewHolder.workState.setText(context.getString(R.string.更新中));
                    } else if (info.getWorkState().equals("100")) {
                        vodItemViewHolder.workState.setText(UIUtils.getString(R.string.在线));
                    }
                }
            }

            vodItemViewHolder.img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gate reads the static clickTime, which every row bind and every
                    // accepted selection resets. A tap within 2 seconds of either is
                    // rejected with the "too frequent" notice. For example, a bind at t=0 rejects
                    // a tap at 1500 ms and accepts one at 2500 ms.
                    if (System.currentTimeMillis() - clickTime > 2 * 1000) {
                        // Only an unselected selector reacts. Tapping one that is already selected
                        // does nothing and does not reset clickTime.
                        if (!vodItemViewHolder.img_select.isSelected()) {
                            vodItemViewHolder.img_select.setSelected(true);
                            Intent intent = new Intent();
                            // Type "2" carries both deviceId and workState, unlike the row tap,
                            // which sends deviceId alone.
                            intent.setAction(BoLoUtils.SENT_DEFAULT);
                            intent.putExtra("deviceId", info.getDeviceId());
                            intent.putExtra("workState", info.getWorkState());
                            intent.putExtra("type", "2");
                            // 发送一个无序广播
                            context.sendBroadcast(intent);
                            // cleck is static and this class only ever clears it. Rows become
                            // unclickable at their next bind, so re-enabling depends on code
                            // outside this adapter setting it back to true.
                            cleck = false;
                            clickTime = System.currentTimeMillis();
                        }
                    } else {
                        NotificationsUtil.newShow(context, context.getResources().getString(R.string.请求过于频繁));
                    }
                }
            });
            // The row tap sends type "1" with no time gate, so repeated taps each broadcast.
            vodItemViewHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.SENT_DEFAULT);
                    intent.putExtra("type", "1");
                    intent.putExtra("deviceId", info.getDeviceId());
                    context.sendBroadcast(intent);
                }
            });
            // Clickability is fixed at bind time from the static flag, so a change to cleck
            // affects a row only after it is bound again.
            if (!cleck) {
                vodItemViewHolder.img_select.setClickable(false);
                vodItemViewHolder.rl.setClickable(false);
            } else {
                vodItemViewHolder.img_select.setClickable(true);
                vodItemViewHolder.rl.setClickable(true);
            }
        } else if (mholder instanceof HeadItemViewHolder) {
            // A new LoadDialog is created on every header bind. The add button always uses the
            // dialog from the latest header bind.
            dialog1 = new LoadDialog(context);
            // A LoadDialog is created on every header bind. The add button always uses the dialog
            // from the latest header bind.
            final HeadItemViewHolder headItemViewHolder = (HeadItemViewHolder) mholder;
            // The returned User is dereferenced without a null check, so a user record must be
            // stored before the header binds.
            User userInfo = YouRenPreferences.getUserInfo(context);

            if (userInfo.getNickName() != null && !userInfo.getNickName().isEmpty()) {
                headItemViewHolder.name.setText(userInfo.getNickName());
            }
            if (userInfo.getFaceImg() != null && !userInfo.getFaceImg().isEmpty()) {
                // The image is loaded as a centre-cropped bitmap, and setResource replaces Glide's
                // default display with a circular RoundedBitmapDrawable.
                Glide.with(context).load(userInfo.getFaceImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(headItemViewHolder.head_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        headItemViewHolder.head_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
            // The avatar and the nickname both send type "4", so either one opens the same
            // destination.
            headItemViewHolder.head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.SENT_DEFAULT);
                    intent.putExtra("type", "4");
                    context.sendBroadcast(intent);
                }
            });
            headItemViewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.SENT_DEFAULT);
                    intent.putExtra("type", "4");
                    context.sendBroadcast(intent);
                }
            });
            // The back button sends type "3" with no other extras.
            headItemViewHolder.back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.SENT_DEFAULT);
                    intent.putExtra("type", "3");
                    // 发送一个无序广播
                    context.sendBroadcast(intent);
                }
            });
            headItemViewHolder.add_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup opens first, and then the window is dimmed to alpha 0.7. The
                    // context cast fails with ClassCastException if the adapter was built with a
                    // non-Activity context.
                    showPopupWindow(headItemViewHolder.add_device);
                    setBackgroundAlpha((Activity) context, 0.7f);//背景半透明
                }
            });
            headItemViewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loading dialog is shown before the request, and each callback dismisses
                    // it. The arguments 1 and 5 are passed through as given.
                    dialog1.show();
                    DeviceConnectApi.getInstans()
                            .getAllRobotGoodsList(1, 5)
                            .subscribe(new Consumer<HttpResult<List<SelectDeviceBean>>>() {
                                @Override
                                public void accept(HttpResult<List<SelectDeviceBean>> result) throws Exception {
                                    // When the dialog's owner activity is gone, the result is
                                    // dropped, and neither dismiss, a launch nor a toast runs.
                                    if (ActivityUtils.isActivityDestroy(dialog1.getOwnerActivity())) {
                                        return;
                                    }
                                    dialog1.dismiss();

                                    if (result.isResultOk()) {
                                        // The item count chooses the screen: exactly one item
                                        // opens ResetDeviceActivity with that item's fields, and
                                        // two or more open SelectDeviceActivity. For example,
                                        // three items give SelectDeviceActivity. A null or empty
                                        // list shows the server message as a toast.
                                        if (result.getData() != null && result.getData().size() > 0) {
                                            SelectDeviceBean bean = result.getData().get(0);
                                            if (result.getData().size() == 1){
                                                ResetDeviceActivity.launch(context, bean.getRobotId(), bean.getRobotImg(), bean.getRobotName(), bean.getRobotModel(),"",true);
                                            }else{
                                                SelectDeviceActivity.launch(context,"",true);
                                            }
                                        } else {
                                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed request prints the trace, then applies the same
                                    // destroyed-activity check before dismissing and showing a
                                    // generic server-error toast.
                                    throwable.printStackTrace();
                                    if (ActivityUtils.isActivityDestroy(dialog1.getOwnerActivity())) {
                                        return;
                                    }
                                    dialog1.dismiss();
                                    Toast.makeText(context, UIUtils.getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
        }
    }

    /**
     * Sets the window alpha and switches FLAG_DIM_BEHIND to match. Only an alpha of exactly 1
     * clears the flag, as the popup's onDismiss does with 1f; any other value, such as 0.7, adds
     * it. setAttributes must run last, or the edited params are not applied.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position maps to TYPE_SUB, so onCreateViewHolder inflates item_mycenter for each
        // row.
        return TYPE_SUB;
    }

    /**
     * ButterKnife.bind fills the annotated fields from itemView. Each id must exist in the
     * inflated layout, or binding fails.
     */
    class VodItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_robot)
        ImageView img_robot;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.battery)
        TextView battery;
        @BindView(R.id.workState)
        TextView workState;
        @BindView(R.id.robootname)
        TextView robootname;
        @BindView(R.id.rl)
        LinearLayout rl;
        @BindView(R.id.img_select)
        ImageView img_select;

        VodItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Its fields are package-visible so the generated binding class can assign them directly.
     */
    class HeadItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head_img)
        ImageView head_img;
        @BindView(R.id.back)
        TextView back;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.add)
        ImageView add;
        @BindView(R.id.add_device)
        ImageView add_device;

        HeadItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The holder used for TYPE_FOOT, whose single FrameLayout is bound from item_foot.
     */
    class FootItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl)
        FrameLayout rl;

        FootItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Each call builds a new focusable PopupWindow and overwrites mPopupWindow. The empty
     * ColorDrawable background lets a tap outside the popup close it.
     */
    private void showPopupWindow(View addmap_btn) {
        View contentView = getPopupWindowContentView();
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 动画效果
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 控制popupwindow的消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        // Closing the popup by any route restores the window alpha to 1, which also clears the dim
        // flag set when it opened.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != context) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    setBackgroundAlpha((Activity) context, 1f);
                }
            }
        });
        // Both calculatePopWindowPos branches right-align the popup to the screen edge, and the
        // next line shifts it 150 px left. Example: with a 1080 px screen and a 400 px popup, x
        // goes from 680 to 530.
        int[] position = calculatePopWindowPos(addmap_btn,contentView);
        position[0] = position[0] - 150;
        //设置窗口显示的位置
        mPopupWindow.showAtLocation(addmap_btn, Gravity.TOP | Gravity.START, position[0], position[1]);
    }

    /**
     * Chooses whether the popup goes below or above the anchor by comparing the popup height with
     * the space under the anchor. Example: on a 1920 px screen, an anchor at y=1700 that is 100 px
     * tall leaves 120 px, less than a 300 px popup, so y = 1700 - 300 = 1400.
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = UIUtils.getScreenHeight();
        final int screenWidth = UIUtils.getScreenWidth();
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // The content is measured with no constraints before it is shown, so these sizes are its
        // natural width and height.
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    private View getPopupWindowContentView() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_home_add_layout1, null);
        // One listener serves both menu items: "my" sends a HELP_LIST broadcast and the
        // operation-manual item launches QuestionListActivity. Both then dismiss the popup, which
        // restores the window alpha through onDismiss.
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textview_my:
                        Intent intent = new Intent();
                        intent.setAction(BoLoUtils.HELP_LIST);
                        // 发送一个无序广播
                        context.sendBroadcast(intent);
                        break;
                    case R.id.textview_operation_manual:
                        QuestionListActivity.launch(context);
                        break;
                    default:
                        break;
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        };
        // This gives a pressed look by hand, gray_round on ACTION_DOWN and white on ACTION_UP. No
        // other action changes the color.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.textview_my:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                contentView.findViewById(R.id.textview_my).setBackgroundColor(context.getResources().getColor(R.color.gray_round));
                                break;
                            case MotionEvent.ACTION_UP:
                                contentView.findViewById(R.id.textview_my).setBackgroundColor(context.getResources().getColor(R.color.white));
                                break;
                        }
                        break;
                    case R.id.textview_operation_manual:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                contentView.findViewById(R.id.textview_operation_manual).setBackgroundColor(context.getResources().getColor(R.color.gray_round));
                                break;
                            case MotionEvent.ACTION_UP:
                                contentView.findViewById(R.id.textview_operation_manual).setBackgroundColor(context.getResources().getColor(R.color.white));
                                break;
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        };
        contentView.findViewById(R.id.textview_my).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.textview_operation_manual).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.textview_my).setOnTouchListener(onTouchListener);
        contentView.findViewById(R.id.textview_operation_manual).setOnTouchListener(onTouchListener);
        return contentView;
    }

    /**
     * The body is empty. Every click in this adapter is handled by anonymous listeners set during
     * binding or in the popup.
     */
    @Override
    public void onClick(View view) {

    }
}
