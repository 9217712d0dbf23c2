package com.renvazo.renvazo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvazo.renvazo.R;

/**
 * One button of the bottom tab bar: an icon above a label. setSelected reaches both children,
 * so a selector given as the icon (attribute trbIcon) shows the chosen tab; the label's text and
 * colour are set through getText().
 */
public class TabRadioButton extends LinearLayout {

    private ImageView icon;
    private TextView text;

    public TabRadioButton(Context context) {
        this(context, null);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        icon = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabRadioButton);
        Drawable drawable = a.getDrawable(R.styleable.TabRadioButton_trbIcon);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        CharSequence label = a.getText(R.styleable.TabRadioButton_trbText);
        if (label != null) {
            text.setText(label);
        }
        a.recycle();
    }

    /**
     * The label under the icon.
     */
    public TextView getText() {
        return text;
    }
}
