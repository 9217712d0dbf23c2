package com.renvazo.renvazo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.renvazo.renvazo.tool.LanguageSetTool;

import java.util.Locale;

/**
 * On Intent.ACTION_LOCALE_CHANGED applies the new system language to the app: one of the app's
 * languages (en, de, it, fr, es, pt), Catalan and Galician as Spanish, anything else Spanish.
 */
public class LanguageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            return;
        }
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage();
        if (!"en,de,it,fr,es,pt".contains(language) || language.isEmpty()) {
            language = "es";
        }
        LanguageSetTool.setLanguage(context.getApplicationContext(), language);
    }
}
