// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), written from its callers in this app.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called with the inflated custom layout of a picker, to wire its own buttons.
 */
public interface CustomListener {

    void customLayout(View v);
}
