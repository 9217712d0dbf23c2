/*
 * Lets ScrollView decide whether a touch has become a scroll drag and, at the moment it takes over
 * the gesture, hides the soft keyboard of the focused view. The return value is passed through
 * unchanged, so scrolling behaves exactly as in a plain ScrollView.
 */
package com.renvazo.renvazo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

/**
 * A ScrollView for forms: starting to drag it hides the soft keyboard, so the fields under the
 * keyboard can be reached.
 */
public class ScrollViewTouch extends ScrollView {

    public ScrollViewTouch(Context context) {
        super(context);
    }

    public ScrollViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True once ScrollView starts to intercept the gesture as a drag; taps pass to the
        // children and do not close the keyboard.
        boolean intercept = super.onInterceptTouchEvent(ev);
        // The focused view is found through the Activity, so when the context is some other kind,
        // such as a wrapper, the keyboard is left open.
        if (intercept && getContext() instanceof Activity) {
            View focus = ((Activity) getContext()).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token of the focused view identifies the window whose keyboard should
                // close; flag 0 asks for no special hiding behaviour.
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        return intercept;
    }
}
