package com.renvazo.renvazo.module.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.ui.BLToolbar;

/**
 * Base of the app's screens: sets the layout from getLayoutId(), binds the ButterKnife fields
 * before the subclass body runs and registers the activity with BaoLeApplication, so exit(),
 * gotoMainActivity() and destroyActivity() can reach it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static Toast toast;

    /**
     * The layout this screen shows.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        BaoLeApplication.getInstance().addActivity(this);
        BaoLeApplication.getInstance().addEnterActivity(this);
    }

    /**
     * Shows the back arrow; tapping it acts as the back key. A subclass may set its own
     * navigation listener afterwards.
     */
    protected void initToolbar(BLToolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationContentDescription(R.string.返回);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * One shared Toast on the application context: a new message replaces the shown one.
     */
    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(BaoLeApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
