/*
 * Shows the user's account page. onCreateView inflates the header layout and binds its views with
 * ButterKnife, fills in the email and a circular avatar from stored user info, and registers two
 * receivers that stay registered for as long as the view exists. Taps on the bound rows open child
 * fragments in rl_container. The back view opens a confirm dialog whose confirm button stops the
 * IM service and calls logout, which then chains into initSoft; initSoft stores a fresh session,
 * wipes the saved account fields and relaunches login. A HELP_LIST broadcast starts a storage
 * permission check that ends in HelpList, another broadcast updates the avatar, nickname or email
 * in place, and the shared LoadDialog covers the logout and help-list requests.
 */
package com.renvazo.renvazo.module.mycenter.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.imsocket.socketService.IMService;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.RobotHelp;
import com.renvazo.renvazo.module.login.bean.Session;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.YRLog;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions can report the storage request back into
 * onPermissionsGranted and onPermissionsDenied.
 */
public class MyCenterFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.user_information)
    RelativeLayout user_information;
    @BindView(R.id.robots)
    RelativeLayout robots;
    @BindView(R.id.virtual_assistants)
    RelativeLayout virtual_assistants;
    @BindView(R.id.user_manuals)
    RelativeLayout user_manuals;
    @BindView(R.id.faqs)
    RelativeLayout faqs;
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
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls
     * every bound view field.
     */
    Unbinder unbinder;
    /**
     * Loading indicator shown during logout and the help-list request, and dismissed in their
     * callbacks and on view teardown.
     */
    Dialog dialog;
    /**
     * Created lazily on the first showPopuWin and reused after that, so each later call replaces
     * its text and click listener instead of building a new dialog.
     */
    SelectDialog mDeleteDialog;
    boolean isCharge = true;
    /**
     * Both receivers are kept as fields so that onDestroyView unregisters the same instances that
     * initView registered.
     */
    private UpdateBroadCastDefoult updateBroadCastDefoult;
    private UpDateBroadCast upDateBroadCast;

    /**
     * Takes no arguments, because the fragment reads everything it shows from YouRenPreferences in
     * initView.
     */
    public static MyCenterFragment newInstance() {
        return new MyCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, adding the view to the container is left to the fragment
        // manager.
        View headView = inflater.inflate(R.layout.item_mycenter_head, container, false);
        // Binding must happen before initView, which writes to name and head_img.
        unbinder = ButterKnife.bind(this, headView);
        initView();
        return headView;
    }

    /**
     * 初始化
     */
    private void initView() {
        // HelpList, onDestroyView and the logout callbacks all use this dialog, so they assume
        // onCreateView has already run.
        dialog = new LoadDialog(getActivity());
        // The User is dereferenced without a null check, so getUserInfo must return one; the name
        // view shows the email only when it is non-empty and otherwise keeps the layout's text.
        User user = YouRenPreferences.getUserInfo(getActivity());
        if (user.getEmail() != null && !user.getEmail().isEmpty()) {
            name.setText(user.getEmail());
        }
        //特定版本隐藏语音助手 用户手册
        if ("35".equals("34")) {
            user_manuals.setVisibility(View.GONE);
            virtual_assistants.setVisibility(View.GONE);
        }

        // Listens for SENT_DEFAULT, which UpdateBroadCastDefoult turns into avatar, nickname or
        // email updates.
        updateBroadCastDefoult = new UpdateBroadCastDefoult();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BoLoUtils.SENT_DEFAULT);
        // From Android 13 a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(updateBroadCastDefoult, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(updateBroadCastDefoult, intentFilter);
        }
        // The second receiver reacts to HELP_LIST by starting the permission check that leads to
        // HelpList.
        upDateBroadCast = new UpDateBroadCast();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(upDateBroadCast, new IntentFilter(BoLoUtils.HELP_LIST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(upDateBroadCast, new IntentFilter(BoLoUtils.HELP_LIST));
        }

        // Glide decodes the avatar URL as a bitmap and center-crops it, and the custom target
        // wraps it in a circular drawable before setting it on head_img.
        if (user.getFaceImg() != null && !user.getFaceImg().isEmpty()) {
            Glide.with(getActivity()).load(user.getFaceImg()).asBitmap()
                    .centerCrop().into(new BitmapImageViewTarget(head_img) {

                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable
                            = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    head_img.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

    }

    /**
     * 切换到用户信息设置页面
     */
    public void changeToAnotherFragment() {
        // Each call adds a new MyCenterSetFragment over rl_container through the child manager;
        // user_information, head_img and name all route here.
        MyCenterSetFragment myCenterSetFragment = new MyCenterSetFragment();
        FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), myCenterSetFragment, R.id.rl_container);
    }


    @Override
    public void onDestroyView() {
        // Dismissing the dialog keeps it from outliving the view, and the receivers from initView
        // are removed; unregistering a receiver that was never registered throws, so onCreateView
        // must have run first.
        super.onDestroyView();
        unbinder.unbind();
        if (dialog != null) {
            dialog.dismiss();
        }
        getActivity().unregisterReceiver(updateBroadCastDefoult);
        getActivity().unregisterReceiver(upDateBroadCast);
    }

    /**
     * ButterKnife routes clicks on these eight ids here; add and add_device are bound as fields
     * but have no click route.
     */
    @OnClick({R.id.user_information, R.id.robots, R.id.virtual_assistants, R.id.user_manuals, R.id.faqs, R.id.head_img, R.id.back, R.id.name})
    @Override
    public void onClick(View view) {
        // user_information, head_img and name lead to the same settings fragment; the other ids
        // open the robot list, the assistant page, or QuestionListFragment.
        switch (view.getId()) {
            case R.id.user_information:
                changeToAnotherFragment();
                break;
            case R.id.robots:
                RobotListFragment robotListFragment = new RobotListFragment();
                FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), robotListFragment, R.id.rl_container);
                break;
            case R.id.virtual_assistants:
                AlexaFragment.launch(getChildFragmentManager());
                break;
            case R.id.user_manuals:
                // The string argument selects which list QuestionListFragment shows: "1" here and
                // "2" for FAQs.
                QuestionListFragment.launch(getChildFragmentManager(), "1");
                break;
            case R.id.faqs:
                if ("35".equals("34")) {
                    /**此版本只有链接*/
                    Uri uri = Uri.parse("http://support.example/robots/series-1390");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    QuestionListFragment.launch(getChildFragmentManager(), "2");
                }
                break;
            case R.id.head_img:
                changeToAnotherFragment();
                break;
            case R.id.back:
                // Type "2" selects the logout branch of the dialog listener.
                showPopuWin(getResources().getString(R.string.退出), "2");     //退出
                break;
            case R.id.name:
                changeToAnotherFragment();
                break;

        }
    }

    //退出提示
    public void showPopuWin(String str, String type) {
        if (mDeleteDialog == null) {
            mDeleteDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mDeleteDialog.show();
        mDeleteDialog.setinistView(str);
        /**
         * 设置弹窗按钮点击事件
         */
        mDeleteDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                // Type "1" comes from initSoft's error path: dismissing finishes the activity,
                // while confirming retries initSoft.
                switch (type) {
                    case "1":
                        switch (position) {
                            case SelectDialog.DIALOG_DISMISS:
                                mDeleteDialog.dismiss();
                                getActivity().finish();
                                break;
                            case SelectDialog.DIALOG_CONFIRM:
                                mDeleteDialog.dismiss();
                                initSoft();
                                break;
                            default:

                                break;
                        }
                        break;
                    case "2":
                        // For type "2", position 0 only closes the dialog and position 1 logs out.
                        switch (position) {
                            case 0:
                                mDeleteDialog.dismiss();
                                break;
                            case 1://退出登录

                                mDeleteDialog.dismiss();
                                // The isShowing check keeps the loading dialog from being shown a
                                // second time while it is already up.
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                                // The device id is cleared and IMService is stopped before the
                                // logout request, so both take effect even if the request fails.
                                YouRenPreferences.saveCurrentDeviceId("");
                                //停止服务
                                Intent iService = new Intent(BaoLeApplication.getInstance(), IMService.class);
                                BaoLeApplication.getInstance().stopService(iService);

                                // On success the callback chains into initSoft for a new session
                                // and a return to login; on error the user stays logged in and
                                // sees the server message.
                                LoginApi.logout(new YRResultCallback() {
                                    @Override
                                    public void onSuccess(ResultCall call) {
                                        LoginActivity.isLogingActivity = false;
                                        initSoft();

                                        NotificationsUtil.newShow(getActivity(), getResources().getString(R.string.操作成功));

                                        // If the dialog's owner activity is already destroyed, the
                                        // callback stops here with the dialog untouched, although
                                        // initSoft has already been started.
                                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                                            return;

                                        }

                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(YRErrorCode errorCode) {
                                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                                            return;

                                        }

                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }

                                        LoginActivity.isLogingActivity = true;
                                        NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
                                    }
                                });

                                break;
                            default:

                                break;
                        }
                        break;
                }

            }
        });
    }


    /***原地退出**/
    public void initSoft() {
        // Requests a new session. A successful reply with null data does nothing, and on error the
        // message is shown both as a notice and in the type "1" retry dialog.
        LoginApi.initSoft(new YRResultCallback<Session>() {

            @Override
            public void onSuccess(ResultCall<Session> call) {
                if (call.getData() != null) {
                    Session session = call.getData();
                    YouRenPreferences.storeSession(getActivity(), session);
                    //清空帐号密码
                    if (YouRenPreferences.getAccount(getActivity()) != null) {
                        Account account = YouRenPreferences.getAccount(getActivity());
                        String select = account.getSelect();
                        if (select != null && !select.isEmpty()) {
                            if (account.getSelect().equals("0")) {
                                account.setRemberAccount("");  //清除账号
                                account.setRemberPassWord("");  //清除密码
                                YouRenPreferences.cleanAccount(getActivity());
                            }
                        } else {
                            account.setRemberAccount("");  //清除账号
                            account.setRemberPassWord("");  //清除密码
                            YouRenPreferences.cleanAccount(getActivity());
                        }

                        // These seven identity fields are blanked whatever select holds, and the
                        // account is then stored back.
                        account.setAccount("");
                        account.setNickName("");
                        account.setPassWord("");
                        account.setVersion("");
                        account.setUserId("");
                        account.setFace("");
                        account.setToken("");

                        YRLog.e("保存账密码 MyCenterFragment  pwd=", account.getPassWord());
                        YouRenPreferences.storeAccount(getActivity(), account);
                    }

                    // The logged-out flag is saved before the login screen is launched and this
                    // activity is finished.
                    YouRenPreferences.saveIsLogin(getActivity(), false);
                    LoginActivity.launch(getActivity());
                    getActivity().finish();


                }

            }

            @Override
            public void onError(YRErrorCode errorCode) {
                NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
                showPopuWin(errorCode.getErrorMsg(), "1");

            }
        });
    }

    //请求读内存权限 ->帮助列表
    String[] mPermissionList;

    /**
     * Requests the help list with the arguments "1" and "10". The loading dialog is shown only
     * while the fragment is attached to an activity, but both callbacks dismiss it.
     */
    public void HelpList() {
        if (getActivity() != null) {
            dialog.show();
        }
        LoginApi.getRobotHelpList(String.valueOf(1), String.valueOf(10), new YRResultCallback<List<RobotHelp>>() {
            @Override
            public void onSuccess(ResultCall<List<RobotHelp>> call) {
                dialog.dismiss();
                // A result of "0" takes the success path. Exactly one entry goes straight to
                // GetRobotHelpListFragment.launch with that list, while a null list, zero entries
                // or several entries add a fresh GetRobotHelpListFragment without data.
                if (call.getResult().equals("0")) {
                    if (call.getData() != null && call.getData().size() == 1) {
                        GetRobotHelpListFragment.launch(getChildFragmentManager(), call.getData());
                    } else {
                        GetRobotHelpListFragment robotListFragment = new GetRobotHelpListFragment();
                        FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), robotListFragment, R.id.rl_container);
                    }
                } else {
                    NotificationsUtil.newShow(getActivity(), call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Before Android 6.0 permissions are granted at install, so HelpList runs at once; on
        // later versions the request with code 1 reports back through onPermissionsGranted or
        // onPermissionsDenied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getActivity(), mPermissionList)) {
                HelpList();
            } else {
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.应用缺少必要权限), 1, mPermissionList);
            }
        } else {
            HelpList();
        }
    }


    //授权回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach EasyPermissions only when the first requested permission was granted;
        // otherwise neither callback below runs.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    //权限回调 授权成功则进行下一步操作
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The full list is checked again because perms may hold only part of it; if one permission
        // is still missing, the request is repeated.
        mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), mPermissionList)) {
            HelpList();
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.应用缺少必要权限), 1, mPermissionList);
        }
    }

    //当用户点击never ask again,禁止的时候，一些操作
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The app settings screen opens only when Android will no longer show the prompt; a plain
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    //收到广播后请求权限并显示帮助列表
    public class UpDateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestPermission();
        }
    }

    /***
     * 更新头像或昵称
     */
    public class UpdateBroadCastDefoult extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("9".equals(type)) {  //更换头像
                Glide.with(getActivity()).load(intent.getStringExtra("url")).asBitmap()
                        .centerCrop().into(new BitmapImageViewTarget(head_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable
                                = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        head_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else if ("5".equals(type)) { //修改昵称
                String name_str = intent.getStringExtra("name");
                // The name check covers broadcasts that arrive after unbind, because onDestroyView
                // unbinds before it unregisters this receiver.
                if (name_str != null && !name_str.equals("") && name != null) {
                    name.setText(name_str);
                }
            } else if ("6".equals(type) && name != null) { //修改邮箱
                name.setText(intent.getStringExtra("newEmail"));
            }
        }
    }


}
