package com.renvazo.renvazo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.renvazo.renvazo.R;

/**
 * The splash screen's spinner: a bare progress wheel over the logo, without dimming it and
 * without a back-key exit while the start-up requests run.
 */
public class LogoLoadDialog extends Dialog {

    public LogoLoadDialog(Context context) {
        super(context, R.style.LogoLoadDialogStyle);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.dialog_logo_load);
        setCancelable(false);
    }
}
