/*
 * Runs the user's own settings screen. It fills the nickname, email, region and a circular avatar
 * from stored preferences, and opens other screens to edit them. Changing the avatar goes through
 * a storage permission check, a bottom sheet, then the camera or gallery, a system crop, a file,
 * an upload, and finally a redisplay and a broadcast. Deleting the account goes through a confirm
 * dialog to LoginApi.delAccount, then initSoft, which blanks the stored account and returns to
 * login. The fields imageUri, outputUri and url carry state from the methods that start an
 * activity to onActivityResult and the save action, so those calls depend on running in that
 * order.
 */
package com.renvazo.renvazo.module.mycenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.DeleteDialog;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.AllData;
import com.renvazo.renvazo.module.login.bean.Session;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.module.mycenter.activity.AreaActivity;
import com.renvazo.renvazo.module.mycenter.activity.MailSetActivity;
import com.renvazo.renvazo.module.mycenter.activity.NameSetActivity;
import com.renvazo.renvazo.module.mycenter.activity.NewPassWordSetActivity;
import com.renvazo.renvazo.module.mycenter.activity.UserInfoSetActivity;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.DensityUtil;
import com.renvazo.renvazo.utils.DownloadUtil;
import com.renvazo.renvazo.utils.FileProviderUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.GetImgFromAlbum;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.YRLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyCenterSetFragment extends Fragment implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

    /**
     * PAIZHAO, ZHAOPIAN and CAIQIE hold the same values, 1, 2 and 3, as REQUEST_TAKE_PHOTO,
     * PHOTO_REQUEST_GALLERY and PHOTO_REQUEST_CUT, which are the codes onActivityResult actually
     * matches, so changing one set without the other splits them.
     */
    public static final int REQUEST_CODE_AVATAR = 11;
    public static final int REQUEST_CODE_CAIQIE = 3;
    public static final int REQUEST_CODE_PAIZHAO = 1;
    public static final int REQUEST_CODE_UPDATE = 12;
    public static final int REQUEST_CODE_ZHAOPIAN = 2;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.language)
    RelativeLayout language;
    @BindView(R.id.rl_region)
    RelativeLayout rl_region;
    @BindView(R.id.tv_region)
    TextView tv_region;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.rl_delete)
    RelativeLayout rl_delete;
    @BindView(R.id.tv_s)
    TextView tv_s;
    @BindView(R.id.version)
    RelativeLayout version;
    @BindView(R.id.user_img)
    ImageView user_img;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_mail1)
    TextView user_mail1;
    @BindView(R.id.user_phone)
    TextView user_phone;
    @BindView(R.id.name_rl)
    RelativeLayout name_rl;

    Unbinder unbinder;
    private Dialog dialog;
    private String avatarPath = "";
    private String name = "";
    String phone = "";
    String email = "";
    /**
     * Read from the stored Account in initView and replaced by UpDateBroadCast3 when a
     * "newPassWord" extra arrives.
     */
    private String passWord;
    private String phoneState;
    private String emailState;
    private Dialog mBottomDialog;
    private TextView tv_photograph;
    private TextView tv_photo;
    private TextView tv_save;
    private TextView tv_cancel;

    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    public static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Source image for the crop: set by paizhao before the camera starts, or by the gallery
     * result, then read in onActivityResult.
     */
    private Uri imageUri;
    /**
     * Destination the crop activity writes to; Caiqie sets it and the PHOTO_REQUEST_CUT result
     * turns it into the file that is uploaded.
     */
    Uri outputUri;
    private Uri uritempFile;
    private File  tempFile;
    /**
     * Set only after a successful upload in saveAvatar; the save button in the bottom sheet
     * downloads from it and does nothing while it is null.
     */
    private String url;
    /**
     * Kept so onDestroy can unregister the same receiver instance that initBroBroadCast
     * registered.
     */
    private UpDateBroadCast upDateBroadCast;
    private SelectDialog mSelectDialog;
    private DeleteDialog mDeleteDialog;

    public static MyCenterSetFragment newInstance() {
        return new MyCenterSetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initView, because initView writes to the bound views and sets
        // listeners on them.
        View view =inflater.inflate(R.layout.fragment_mycenterset, container, false);
        unbinder=ButterKnife.bind(this,view);
        initView();
        initBroBroadCast();
        return view;
    }


    /**
     * Everything shown here comes from local preferences, not the network; empty or null values
     * leave the layout's default text and image in place.
     */
    private void initView() {
        dialog = new LoadDialog(getActivity());

        // Only the password is kept from the account; it is not shown on this screen.
        Account account = YouRenPreferences.getAccount(getActivity());
        passWord=account.getPassWord();

        User userInfo = YouRenPreferences.getUserInfo(getActivity());
         // name is copied only when non-empty, so NameSetActivity receives "" for a user without a
         // nickname.
         if (userInfo.getNickName()!=null&& !userInfo.getNickName().isEmpty()) {
             name=userInfo.getNickName();
             user_name.setText(userInfo.getNickName());
         }

        if (userInfo.getEmail()!=null&&!userInfo.getEmail().isEmpty()) {
            user_mail1.setText(userInfo.getEmail());
            email=userInfo.getEmail();
        }

        String selectArea = YouRenPreferences.getSelectArea(getActivity());

        // Only "AS" and "EU" are mapped; any other stored area leaves tv_region as the layout set
        // it.
        if (selectArea.equals("AS")) {
            tv_region.setText(getResources().getString(R.string.亚洲));
        }else if (selectArea.equals("EU")) {
            tv_region.setText(getResources().getString(R.string.欧洲));
        }

        if (userInfo.getFaceImg()!=null&&!userInfo.getFaceImg().isEmpty()) {
            // Loads the avatar as a bitmap, centre-cropped, and wraps it in a circular
            // RoundedBitmapDrawable so the ImageView shows a round picture.
            Glide.with(this).load(userInfo.getFaceImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(user_img) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    drawable.setCircular(true);
                    user_img.setImageDrawable(drawable);
                }
            });
        }

        // container has no case in onClick, but giving it a listener makes it clickable, so taps
        // on it stop there instead of reaching views underneath.
        rl_region.setOnClickListener(this);
        container.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        tv_s.setOnClickListener(this);
        back.setOnClickListener(this);
        user_img.setOnClickListener(this);
        name_rl.setOnClickListener(this);
        language.setOnClickListener(this);
        version.setOnClickListener(this);

    }



    /**
     * Adds MyCenterFragment into the container view through the child fragment manager with the
     * default animation.
     */
    private void changeToAnotherFragment() {
        MyCenterFragment myCenterFragment = new MyCenterFragment();
        FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), myCenterFragment, R.id.container);
    }

    /**
     * One handler serves both the screen's views and the four text views of the bottom sheet,
     * which showDialog points at this fragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.version:
                NewPassWordSetActivity.launch(getActivity());
                break;
            case R.id.back:
                // Leaving the screen pops this fragment off the parent manager's back stack, not
                // the activity.
                getFragmentManager().popBackStack();
                break;

            case  R.id.tv_photograph:
                mBottomDialog.dismiss();
                paizhao();
                break;
            case  R.id.tv_save:
                mBottomDialog.dismiss();
                // A download is possible only after saveAvatar has stored an upload URL in this
                // fragment instance.
                if (url!=null) {
                    DownloadUtil.get().download(url, "/baoLe/image/", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            // Looper.prepare gives the listener's thread a message queue before
                            // the notice is shown. It throws if that thread already has a Looper,
                            // so the listener must be called off the main thread. The notice goes
                            // to the main thread, so that looper is quit and the thread ends.
                            Looper.prepare();
                            NotificationsUtil.newShow(getActivity(),"下载完成");
                            Looper.myLooper().quit();

                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed() {
                            Looper.prepare();
                            NotificationsUtil.newShow(getActivity(),"下载失败");
                            Looper.myLooper().quit();
                        }
                    });
                }



                break;
            case  R.id.tv_cancel:
                mBottomDialog.dismiss();
                break;

            case  R.id.tv_photo:
                mBottomDialog.dismiss();
                zhaopian();
                break;
            case R.id.name_rl:
                NameSetActivity.launch(getActivity(), name);
                break;

            case R.id.language:
                MailSetActivity.launch(getActivity(), email);
                break;

            case R.id.rl_delete:
                // Type "2" gives the dialog its confirmation title and delete button; confirming
                // it calls LoginApi.delAccount.
                showPopuWin(getResources().getString(R.string.Iftheaccountisdeletedalltheinformationrelatedtoitwillbedeletedtoo),"2");

                break;

            case R.id.rl_region:
                AreaActivity.launch(getActivity());
                break;

            case R.id.user_img:
                // The avatar tap goes through the storage permission check first; the picker sheet
                // appears only once both permissions are held.
                requestPermission();
                break;

            case R.id.tv_s:
                UserInfoSetActivity.launch(getActivity());
                break;
        }
    }

    /**
     * The Dialog object is created once and reused, but its content is rebuilt on each call.
     */
    private void showDialog(){
        if (mBottomDialog == null) {
            mBottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        }
        // A fresh view is inflated each time, so the four TextView fields always point at the
        // views currently shown.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_content_pick, null);
        tv_photograph = (TextView) contentView.findViewById(R.id.tv_photograph);
        tv_photo = (TextView) contentView.findViewById(R.id.tv_photo);
        tv_save = (TextView) contentView.findViewById(R.id.tv_save);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_photograph.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        mBottomDialog.setContentView(contentView);
        // This read needs setContentView first: a view inflated with a null parent has no layout
        // params until the dialog attaches it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = DensityUtil.dp2px(getActivity(),16f);
        // The sheet is screen width minus 16dp, with an 8dp gap at the bottom; at 1080px width and
        // density 3 that is 1080 - 48 = 1032px wide with a 24px bottom margin.
        layoutParams.width = screenWidth - margin;
        layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(),8f);
        contentView.setLayoutParams(layoutParams);
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        mBottomDialog.show();
    }

    /**
     * Dismisses every dialog this fragment may have opened; the select and delete dialogs are also
     * nulled so no later call reuses a dismissed instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog!=null) {
            dialog.dismiss();
        }

        if (mBottomDialog!=null){
            mBottomDialog.dismiss();
        }

        if (mSelectDialog!=null&&mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
            mSelectDialog=null;
        }

        if (mDeleteDialog!=null&&mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
            mDeleteDialog=null;
        }

        if (mErrorDialog!=null&&mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
            mErrorDialog=null;
        }

        // Pairs with the registration in initBroBroadCast through the same receiver instance.
        if (upDateBroadCast!=null) {
            getActivity().unregisterReceiver(upDateBroadCast);
        }
    }


    /**
     * Not a Fragment override, so it runs only when the host forwards key events; it pops the back
     * stack on BACK and always returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            getFragmentManager().popBackStack();
        }
        return false;
    }

    /**
     * Listens on BoLoUtils.SENT_DEFAULT, the same action saveAvatar broadcasts with type "9"; this
     * fragment's receiver therefore also gets that event and ignores it.
     */
    private void initBroBroadCast() {
        upDateBroadCast = new UpDateBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BoLoUtils.SENT_DEFAULT);
        getActivity().registerReceiver(upDateBroadCast, filter);

    }


    /**
     * Stores the new password sent in the "newPassWord" extra in passWord.
     */
    public class UpDateBroadCast3 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            passWord=intent.getStringExtra("newPassWord");
        }
    }


    String[] mPermissionList;
    /**
     * From API 23 on, storage access has to be granted at run time, so the picker sheet is gated
     * on both permissions; below that they are granted at install time and the sheet shows at
     * once.
     */
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (EasyPermissions.hasPermissions(getActivity(), mPermissionList)) {
                showDialog();
            } else {
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.应用缺少必要权限), 1, mPermissionList);
            }
        } else {
            showDialog();
        }
    }

    /**
     * Results go on to EasyPermissions, and from there to the callbacks below, only when at least
     * one result exists and the first one is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Successfully granted permission
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * The granted list may be only part of what was asked for, so both permissions are checked
     * again: the sheet shows only when both are held, and otherwise the request is repeated.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        mPermissionList = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(getActivity(), mPermissionList)) {
            showDialog();
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.应用缺少必要权限), 1, mPermissionList);
        }
    }

    /**
     * Only a permanent denial opens the app settings dialog; an ordinary denial just leaves the
     * sheet closed.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * One dialog serves two cases. Type "2" is the delete confirmation from rl_delete. Type "1"
     * shows an initSoft error, where confirming retries initSoft and dismissing finishes the
     * activity.
     */
    public void  showPopuWin(String s,String type){
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteDialog(getActivity(), 0.8f);
        }
        mDeleteDialog.show();

        mDeleteDialog.setinistView(s);

        // Title and button labels are set only for type "2"; type "1" keeps whatever text the
        // reused dialog already holds.
        if (type.equals("2")) {
            mDeleteDialog.setTitleText(getResources().getString(R.string.Areyousure));
            mDeleteDialog.setDissViewText(getString(R.string.取消));
            mDeleteDialog.setRightViewText(getString(R.string.Yesdelete));
        }
        mDeleteDialog.setOnButtonClickListener(new DeleteDialog.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    // Dismiss closes the host activity only for type "1", so the user cannot stay
                    // on a screen whose logout failed.
                    case DeleteDialog.DIALOG_DISMISS:
                        mDeleteDialog.dismiss();
                        if (type.equals("1")) {
                            getActivity().finish();
                        }
                        break;
                    // The dialog closes before any network call starts, so the outcome is reported
                    // through deviveError or by the login screen.
                    case DeleteDialog.DIALOG_CONFIRM:
                        mDeleteDialog.dismiss();
                        if (type.equals("1")) {
                            initSoft();
                        }else {
                            //注销
                            LoginApi.delAccount(new YRResultCallback() {
                                @Override
                                public void onSuccess(ResultCall data) {
                                    // Only a result of "0" counts as success; any other code shows
                                    // the server message in the error dialog and skips initSoft.
                                    if (!"0".equals(data.getResult())) {
                                        deviveError(data.getMsg());
                                        return;
                                    }
                                    initSoft();
                                }

                                @Override
                                public void onError(YRErrorCode errorCode) {
                                    deviveError(errorCode.getErrorMsg());
                                }
                            });
                        }
                        break;
                }
            }
        });
    }
    /**
     * A single static Toast built on the application context is reused; later calls replace its
     * text instead of queueing new toasts.
     */
    private static Toast toast;
    public static void showToast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(BaoLeApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }


    /**
     * Resets the local login state: the new session is stored, the saved account is cleaned and
     * then overwritten with blank fields, login is marked false, and the login screen opens with
     * the deleted-account message.
     */
    public void initSoft() {
        LoginApi.initSoft(new YRResultCallback<Session>() {
            @Override
            public void onSuccess(ResultCall<Session> data) {
                // A success with null data changes nothing and leaves the user on this screen.
                if (data.getData() != null) {
                    Session session = data.getData();
                    YouRenPreferences.storeSession(getActivity(), session);
                    // After cleanAccount the account is read back, blanked field by field and
                    // stored again, so later reads get an Account with empty strings.
                    YouRenPreferences.cleanAccount(getActivity());

                    Account account = YouRenPreferences.getAccount(getActivity());
                    account.setAccount("");
                    account.setNickName("");
                    account.setPassWord("");
                    account.setVersion("");
                    account.setUserId("");

                    account.setFace("");
                    account.setToken("");
                    YRLog.e("保存账密码 MyCenterFragment  pwd=", account.getPassWord());

                    YouRenPreferences.storeAccount(getActivity(), account);

                    YouRenPreferences.saveIsLogin(getActivity(), false);

                    // The activity finishes after starting login, so going back cannot return to
                    // this signed-out screen.
                    LoginActivity.launch1(getActivity(), "2",getActivity().getResources().getString(R.string.Youraccounthasbeendeleted));
                    getActivity().finish();
                }
            }


            // The error dialog opens only while the activity is alive; its type "1" lets the user
            // retry or leave.
            @Override
            public void onError(YRErrorCode errorCode) {
                MyCenterSetFragment.showToast(errorCode.getErrorMsg());
                boolean isDestroy= ActivityUtils.isActivityDestroy(getActivity());
                if (!isDestroy) {
                    showPopuWin(errorCode.getErrorMsg(),"1");
                }

            }
        });
    }

    /**
     * Updates the labels live as other screens broadcast edits: type "5" updates the name, "6" the
     * email and "7" the phone; other types are ignored.
     */
    public class UpDateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");

            if (type.equals("5")) {
                name = intent.getStringExtra("name");
                user_name.setText(name);
            }
            else if(type.equals("6")) {
                newEmail = intent.getStringExtra("newEmail");
                user_mail1.setText(newEmail);
            }

            else if(type.equals("7")) {
                newPhone = intent.getStringExtra("newPhone");
                user_phone.setText(newPhone);
            }
        }
    }

    private String newEmail;
    private String newPhone;
    private SelectDialog mErrorDialog;


    /**
     * One SelectDialog is reused with a single confirm button, and its listener is replaced on
     * each call so it always dismisses the current instance.
     */
    private void deviveError( String text) {
        if (mErrorDialog == null) {
            mErrorDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mErrorDialog.show();
        mErrorDialog.setinistView(text);
        mErrorDialog.setRightViewText(getString(R.string.确认));
        mErrorDialog.setSinleButton(true);

        mErrorDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                if (which == SelectDialog.DIALOG_CONFIRM) {
                    mErrorDialog.dismiss();
                }
            }
        });
    }

    /**
     * Creates an empty MediaStore image entry under Pictures/albumCameraImg named by the current
     * time and returns its content URI for the camera to write to; insert may return null.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Uri createImageUri() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        contentValues.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,Environment.DIRECTORY_PICTURES +"/albumCameraImg");

        return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Two server steps. uploadFile returns a URL and a file id, and the file id is then passed to
     * setUserFaceImg. The loading dialog is dismissed on every success and error path of both.
     */
    private  void saveAvatar(File file) throws IOException {
        dialog.show();
        LoginApi.uploadFile(file, new YRResultCallback<AllData>() {
            @Override
            public void onSuccess(ResultCall<AllData> t) {
                // A non-"0" result or missing data stops here, before url is set.
                if (!"0".equals(t.getResult()) || t.getData() == null) {
                    dialog.dismiss();
                    NotificationsUtil.newShow(getActivity(), t.getMsg());
                    return;
                }
                // url is assigned before the second call, so the save button can use it even if
                // setUserFaceImg then fails.
                url = t.getData().getUrl();

                // Only after this step succeeds is the avatar redrawn from the URL, saved into the
                // stored user info, and sent to other screens.
                LoginApi.setUserFaceImg(t.getData().getFileId(), new YRResultCallback() {
                    @Override
                    public void onSuccess(ResultCall data) {
                        dialog.dismiss();
                        if (!"0".equals(data.getResult())) {
                            NotificationsUtil.newShow(getActivity(), data.getMsg());
                            return;
                        }
                        LoadImage(Uri.parse(url));
                        NotificationsUtil.newShow(getActivity(),getResources().getString(R.string.操作成功));

                        User userInfo = YouRenPreferences.getUserInfo(getActivity());
                        userInfo.setFaceImg(url);

                        // Other receivers of this action learn the new avatar URL through type "9"
                        // and the "url" extra.
                        Intent yourIntent = new Intent();
                        yourIntent.setAction(BoLoUtils.SENT_DEFAULT);
                        yourIntent.putExtra("type", "9");
                        yourIntent.putExtra("url", url);
                        getActivity().sendBroadcast(yourIntent);

                        YouRenPreferences.storeUserInfo(getActivity(),userInfo);

                    }

                    @Override
                    public void onError(YRErrorCode errorCode) {
                        dialog.dismiss();
                        NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
                    }
                });
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                dialog.dismiss();
                NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
            }
        });
    }
    /**
     * Same circular rendering as in initView, used here for the uploaded avatar URL.
     */
    private  void LoadImage(Uri uri) {

        Glide.with(getActivity()).load(uri).asBitmap().centerCrop().into(new BitmapImageViewTarget(user_img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                drawable.setCircular(true);
                user_img.setImageDrawable(drawable);
            }
        });
    }


    /**
     * A cancelled or failed activity returns early, leaving imageUri and outputUri as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // imageUri was set in paizhao before the camera started; if createImageUri gave null
            // there, nothing is cropped.
            case REQUEST_TAKE_PHOTO:
                if (imageUri == null)
                    return;
                Caiqie(imageUri);
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    return;
                }
                this.imageUri = data.getData();
                // From Q on, the picked URI is turned into a path string by GetImgFromAlbum, and
                // that into a file: URI, before cropping. Below Q the picked URI goes to the crop
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String realPathFromUri = GetImgFromAlbum.getRealPathFromUri(getActivity(), imageUri);
                    Uri uri2=Uri.fromFile(new File(realPathFromUri)) ;
                    Caiqie(uri2);
                }else {
                    Caiqie(imageUri);
                }

                break;
            // Any exception while turning outputUri into a file is printed and swallowed, so no
            // upload happens and the user sees no message.
            case PHOTO_REQUEST_CUT:
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        File fileApi29 = uriToFileApiQ(outputUri);
                        //上传头像接口
                        saveAvatar(fileApi29);
                    } else {
                        // java.net.URI to File accepts only file: URIs, which is what Caiqie
                        // builds for outputUri below Q.
                        File file=new File(new URI(outputUri.toString()));
                        //上传头像接口
                        saveAvatar(file);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    /**
     * Picks where the camera writes, depending on API level and storage mode, stores it in
     * imageUri, then starts capture with REQUEST_TAKE_PHOTO.
     */
    public void paizhao() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Under scoped storage the photo goes into MediaStore through createImageUri; legacy
        // storage and older versions use a file in the app's external Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !Environment.isExternalStorageLegacy()) {
            imageUri=createImageUri();
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            // 保存拍摄图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 当Android API 为24时需要使用FileProvider
                File tempFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                // The authority must match a FileProvider declared with that name, or
                // getUriForFile throws; from API 24 on, passing a raw file: URI to another app
                // fails.
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".FileProvider", tempFile);
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg"));

            }
        }
        //相机图像
        takePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.addCategory(Intent.CATEGORY_DEFAULT);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //打开前面所设置的Activity
        startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO);


    }
    /**
     * Opens the image picker for any image type; the picked content URI comes back under
     * PHOTO_REQUEST_GALLERY.
     */
    public void zhaopian() {
        Intent intent = new Intent();
        //接收所有图片
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Sends uri to the system crop activity with read permission and saves the crop target in
     * outputUri for the PHOTO_REQUEST_CUT result.
     */
    public void Caiqie(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        FileProviderUtils.setIntentDataAndType(getActivity(),
                intent, "image/*", uri, true);

        //设置裁剪
        intent.putExtra("crop", "true");
        // Asks for a square 1:1 crop scaled to 300 by 300 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);


        // From R on, the path under external storage is wrapped as a file: URI, and uriToFileApiQ
        // only takes its path. On Q the target comes from the source URI itself, and a content
        // source is first copied into the external cache. Below Q the file: URI is built directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File f = uriToFileApiQ(Uri.parse("file:///" + Environment
                    .getExternalStorageDirectory().getPath() + "/"
                    + System.currentTimeMillis() + ".jpg"));
            outputUri = Uri.fromFile(f);
        }else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            File f = uriToFileApiQ(uri);
            outputUri = Uri.fromFile(f);
        }else {
            outputUri = Uri.parse("file:///" + Environment
                    .getExternalStorageDirectory().getPath() + "/"
                    + System.currentTimeMillis() + ".jpg");
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                outputUri);
        // With return-data false the crop result is written to the EXTRA_OUTPUT location and not
        // sent back in the Intent, which is why the result handler reads outputUri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Gives a File for a file: or content: URI; any other scheme, an empty query result or a
     * failed copy returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public File uriToFileApiQ(Uri uri) {
        File file = null;
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件保存到沙盒
            ContentResolver contentResolver = getActivity().getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // Only the first row is read; its display name names the local copy.
            if (cursor.moveToFirst()) {
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                if (displayName != null) {
                    // getName keeps only the last path segment, so a name that contains slashes
                    // cannot point the copy outside the cache directory.
                    displayName = new File(displayName).getName();
                }
                // The prefix is round((random + 1) * 1000), so it falls between 1000 and 2000; for
                // random 0.4567 it is round(1456.7) = 1457, giving "1457photo.jpg", or "1457null"
                // when the display name is null.
                File cache = new File(getActivity().getExternalCacheDir().getAbsolutePath(), Math.round((Math.random() + 1) * 1000) + displayName);
                try (InputStream is = contentResolver.openInputStream(uri);
                     FileOutputStream fos = new FileOutputStream(cache)) {
                    FileUtils.copy(is, fos);
                    file = cache;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // Callers get null when the copy fails; saveAvatar then receives that null inside the
        // exception-catching block of onActivityResult.
        return file;
    }

}
