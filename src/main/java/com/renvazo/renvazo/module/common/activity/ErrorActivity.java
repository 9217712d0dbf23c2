/*
 * Reads the restart activity and the event listener that CustomActivityOnCrash stored in this
 * screen's launch intent, then wires two buttons. Restart relaunches the app into that activity,
 * and close ends the app. Both calls pass the listener on so the library can report the choice.
 * When no restart class is found, the restart button is hidden.
 */
package com.renvazo.renvazo.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.renvazo.renvazo.R;

/**
 * The screen CustomActivityOnCrash opens after an uncaught crash: says the app stopped, and
 * offers to start it again (when a restart activity is known) or to close it.
 */
public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        TextView restart = findViewById(R.id.tv_restart);
        TextView close = findViewById(R.id.tv_close);

        // Both values come from the intent before the handlers are built, and they are final so
        // the anonymous listeners can use them.
        final Class<? extends Activity> restartClass =
                CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        final CustomActivityOnCrash.EventListener eventListener =
                CustomActivityOnCrash.getEventListenerFromIntent(getIntent());

        // Without a restart class there is nothing to start, so the button is removed rather than
        // wired to a call with no target.
        if (restartClass != null) {
            restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.restartApplicationWithIntent(ErrorActivity.this,
                            new Intent(ErrorActivity.this, restartClass), eventListener);
                }
            });
        } else {
            restart.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null when none was configured, and it is passed through as
                // the library returned it.
                CustomActivityOnCrash.closeApplication(ErrorActivity.this, eventListener);
            }
        });
    }
}
