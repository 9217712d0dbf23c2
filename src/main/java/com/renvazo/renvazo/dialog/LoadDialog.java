package com.renvazo.renvazo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.renvazo.renvazo.R;

/**
 * The "loading" spinner shown while a request runs. Built on an Activity it records that
 * Activity as its owner, so callers can test getOwnerActivity() before touching it.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context, R.style.LoadDialogStyle);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.dialog_load);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds a LoadDialog, shows it and hands it back for the later dismiss().
     */
    public static LoadDialog show(Context context) {
        LoadDialog dialog = new LoadDialog(context);
        dialog.show();
        return dialog;
    }
}
