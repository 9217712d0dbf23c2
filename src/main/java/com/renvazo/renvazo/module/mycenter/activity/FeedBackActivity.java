/*
 * Shows a help and feedback screen. On creation it fills the phone and mail rows from the stored
 * session's system settings. It then asks the server for a question list and shows up to the first
 * five entries as tappable rows. The links of those rows are kept in qurl1 to qurl5 between the
 * reply and later taps, and onClick routes each bound click by view id to the submit, feedback
 * list, full question list or single question screens. Submitting needs a login; without one, a
 * confirm dialog offers the login screen instead.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.RobotHelp;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.util.List;

public class FeedBackActivity extends BaseActivity{
    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
   @BindView(R.id.question)
    RelativeLayout question;
    @BindView(R.id.text_mail)
    TextView text_mail;
    @BindView(R.id.text_phone)
    TextView text_phone;
    @BindView(R.id.rl_mail)
    RelativeLayout rl_mail;
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.view3)
    View view3;
    @BindView(R.id.ll_question)
    LinearLayout ll_question;
    @BindView(R.id.ll_question1)
    LinearLayout ll_question1;
    @BindView(R.id.ll_question2)
    LinearLayout ll_question2;
    @BindView(R.id.ll_question3)
    LinearLayout ll_question3;
    @BindView(R.id.ll_question4)
    LinearLayout ll_question4;
    @BindView(R.id.ll_question5)
    LinearLayout ll_question5;
    @BindView(R.id.more)
    RelativeLayout more;
    @BindView(R.id.tv_question1)
    TextView tv_question1;
    @BindView(R.id.tv_question2)
    TextView tv_question2;
    @BindView(R.id.tv_question3)
    TextView tv_question3;
    @BindView(R.id.tv_question4)
    TextView tv_question4;
    @BindView(R.id.tv_question5)
    TextView tv_question5;
    @BindView(R.id.feed_list)
    ImageView feed_list;
    /**
     * Links of the first five listed questions, by position; a field stays null until a reply
     * holds that many entries, so a reply with three entries leaves qurl4 and qurl5 null.
     */
    String qurl1,qurl2,qurl3,qurl4,qurl5;
    /**
     * Loading dialog, built in initView and shown by initData; each reply and onDestroy dismiss
     * it.
     */
    Dialog dialog;
    private SelectDialog mSelectDialog;

    /**
     * Starts the screen with no extras; everything it shows comes from the session or from the
     * request made in onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initView creates dialog, and initData shows it right away, so these two calls must keep
        // this order.
        initView();

        initData();

    }

    private void initView() {
        initToolbar(tbTool);
        // Both values come from the stored session; the checks below treat null and empty the same
        // way and hide the matching row.
        String suggestPhone= YouRenPreferences.getSession(BaoLeApplication.getInstance()).getSystem().getSuggestPhone();
        String suggestMail=YouRenPreferences.getSession(BaoLeApplication.getInstance()).getSystem().getSuggestMail();

        dialog = new LoadDialog(FeedBackActivity.this);
        if(BaoLeApplication.getLogin()){
            feed_list.setVisibility(View.VISIBLE);
        }else {
            feed_list.setVisibility(View.GONE);
        }
        // view1 shows only when both contacts exist; for example, a phone number with an empty
        // mail gives view1 GONE.
        if((suggestPhone != null && !suggestPhone.isEmpty())&&(suggestMail != null && !suggestMail.isEmpty())){
            view1.setVisibility(View.VISIBLE);
        }else {
            view1.setVisibility(View.GONE);
        }
        if(suggestPhone!= null&&!suggestPhone.isEmpty()){
            text_phone.setText(suggestPhone);
            rl_phone.setVisibility(View.VISIBLE);
            // view2 is shown here for the phone row, but the mail check below can still change it.
            view2.setVisibility(View.VISIBLE);

        }else {
            rl_phone.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // The mail check runs after the phone check, so it decides view2 last: phone set and mail
        // empty leaves view2 VISIBLE, and both empty leaves it GONE.
        if(suggestMail!= null&&!suggestMail.isEmpty()){
            text_mail.setText(suggestMail);
            rl_mail.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }else {
            rl_mail.setVisibility(View.GONE);
            // The divider stays with a phone row shown above.
            view2.setVisibility(rl_phone.getVisibility());
        }
    }
    private  void initData(){
        // The dialog stays up until one of the two callbacks dismisses it.
        dialog.show();
        // Requests the question list with the fixed arguments "1" and "10"; only the first five
        // entries of the reply are ever shown.
        LoginApi.questionsList("1","10", new YRResultCallback<List<RobotHelp>>() {
            @Override
            public void onSuccess(ResultCall<List<RobotHelp>> resultCall) {
                dialog.dismiss();
                // Only the result code "0" is taken as success; any other code shows the server's
                // message as a notification instead of the list.
                if(resultCall.getResult().equals("0")){

                    // A null or empty list hides the question block, its more link and its divider
                    // together.
                    if ((resultCall.getData() == null)|| resultCall.getData().isEmpty()) {
                        more.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        ll_question.setVisibility(View.GONE);
                    }else {
                        more.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        ll_question.setVisibility(View.VISIBLE);
                        // Each row is filled only if the list reaches its position: with three
                        // entries, rows one to three get a title and a link, and rows four and
                        // five are left as they were.
                        if(resultCall.getData().size()>0) {
                            tv_question1.setText(resultCall.getData().get(0).getqTitle());
                            ll_question1.setVisibility(View.VISIBLE);
                            qurl1=resultCall.getData().get(0).getqUrl();
                        }
                        if(resultCall.getData().size()>1) {
                            tv_question2.setText(resultCall.getData().get(1).getqTitle());
                            ll_question2.setVisibility(View.VISIBLE);
                            qurl2=resultCall.getData().get(1).getqUrl();
                        }
                        if(resultCall.getData().size()>2) {
                            tv_question3.setText(resultCall.getData().get(2).getqTitle());
                            ll_question3.setVisibility(View.VISIBLE);
                            qurl3=resultCall.getData().get(2).getqUrl();
                        }
                        if(resultCall.getData().size()>3) {
                            tv_question4.setText(resultCall.getData().get(3).getqTitle());
                            ll_question4.setVisibility(View.VISIBLE);
                            qurl4=resultCall.getData().get(3).getqUrl();
                        }
                        if(resultCall.getData().size()>4) {
                            tv_question5.setText(resultCall.getData().get(4).getqTitle());
                            ll_question5.setVisibility(View.VISIBLE);
                            qurl5=resultCall.getData().get(4).getqUrl();
                        }
                    }
                }else {
                    dialog.dismiss();
                    NotificationsUtil.newShow(FeedBackActivity.this,resultCall.getMsg());
                }

            }
            @Override
            public void onError(YRErrorCode errorCode) {
                dialog.dismiss();
                NotificationsUtil.newShow(FeedBackActivity.this,errorCode.getErrorMsg());
            }
        });
    }
    /**
     * Bound to all eight clickable views; the switch picks the screen to open from the tapped
     * view's id.
     */
    @OnClick({R.id.question,R.id.feed_list,R.id.more,R.id.ll_question1,R.id.ll_question2,R.id.ll_question3,R.id.ll_question4,R.id.ll_question5})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.question:
                // Submitting feedback needs a login; otherwise a confirm dialog is shown in its
                // place.
                if(BaoLeApplication.getLogin()){
                    FeedSumbitActivity.launch(this);
                }else {
                    // A new dialog is built on each tap and stored in mSelectDialog, which the
                    // button listener below reads when a button is pressed.
                    mSelectDialog = new SelectDialog(FeedBackActivity.this, 0.8f);
                    mSelectDialog.show();
                    mSelectDialog.setinistView(getResources().getString(R.string.是否登录));
                    mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {

                        /**
                         * @param position 0代表取消，1代表确认登录
                         */
                        @Override
                        public void onClick(int position) {
                            switch (position) {
                                // Cancel only closes the dialog; confirm closes it and opens the
                                // login screen with the arguments "1" and "".
                                case SelectDialog.DIALOG_DISMISS:
                                    mSelectDialog.dismiss();
                                    break;
                                case SelectDialog.DIALOG_CONFIRM:


                                    mSelectDialog.dismiss();


                                    LoginActivity.launch1(FeedBackActivity.this,"1","");

                                    break;

                                default:
                                    break;
                            }

                        }
                    });

                }

                break;
                // Normally reached only by a logged-in user, because initView hides feed_list at
                // creation for a user who is not logged in.
                case R.id.feed_list:
                    FeedQuestionListActivity.launch(this);
                break;
            case R.id.more:
                QuestionListActivity.launch(this);
                break;
            // Opens the link that the last successful reply stored for row one; if no reply has
            // filled it yet, null is passed.
            case R.id.ll_question1:
                QuestionInfoActivity.launch(this,qurl1);
                break;
            case R.id.ll_question2:
                QuestionInfoActivity.launch(this,qurl2);
                break;
            case R.id.ll_question3:
                QuestionInfoActivity.launch(this,qurl3);
                break;
            case R.id.ll_question4:
                QuestionInfoActivity.launch(this,qurl4);
                break;
            case R.id.ll_question5:
                QuestionInfoActivity.launch(this,qurl5);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity when the activity
        // closes while the request is still pending.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
