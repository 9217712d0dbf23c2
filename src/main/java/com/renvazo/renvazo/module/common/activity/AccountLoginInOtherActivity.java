package com.renvazo.renvazo.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.module.login.activity.LoginActivity;

/**
 * Told when the same account signed in on another phone (the application has already cleared the
 * log-in state): shows the message, and its button (or back) closes every screen and opens the
 * login screen.
 */
public class AccountLoginInOtherActivity extends AppCompatActivity {

    /**
     * Started from the application context, hence NEW_TASK.
     */
    public static void launch(Context context, String message) {
        Intent intent = new Intent(context, AccountLoginInOtherActivity.class);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login_in_other);
        setFinishOnTouchOutside(false);
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(getIntent().getStringExtra("message"));
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });
    }

    private void goToLogin() {
        BaoLeApplication.getInstance().destroyActivity();
        LoginActivity.launch(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
