/*
 * Custom AlertDialog with a title, a selection text, and dismiss and confirm buttons, forwarding
 * taps to OnButtonClickListener as DIALOG_DISMISS or DIALOG_CONFIRM. Views are found in onCreate,
 * which runs on the first show, so setters that use them belong after show. The window width is
 * size times the screen width.
 */
package com.renvazo.renvazo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.utils.UIUtils;

public class SelectDialog extends AlertDialog {

	private TextView dialog_title, mDialogSelect, mTvDismiss, mTvConfirm;
	private View orderView;
	/**
	 * Must be set before the buttons are tapped, since neither handler checks it for null.
	 */
	public OnButtonClickListener onButtonClickListener;
	public static final int DIALOG_DISMISS = 0;
	public static final int DIALOG_CONFIRM = 1;

	public interface OnButtonClickListener {
		void onClick(int which);
	}

	private Context context;
	private Object tag;
	private float size;
	public SelectDialog(Context context) {
		super(context);
		this.context = context;
		// Default width: 80% of the screen.
		size = 0.8f;
	}

	public SelectDialog(Context context, float size) {
		super(context);
		this.context = context;
		this.size = size;

	}

	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select);
		mDialogSelect = (TextView) findViewById(R.id.dialog_selection);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		mTvDismiss = (TextView) findViewById(R.id.tv_dismiss);
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		orderView = findViewById(R.id.orderView);

		mTvDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClickListener.onClick(DIALOG_DISMISS);
			}
		});
		mTvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClickListener.onClick(DIALOG_CONFIRM);
			}
		});


		// For a 720 px wide screen and size 0.8 the dialog is 576 px wide; the int cast drops any
		// fraction, and the height follows the content.
		getWindow().setLayout((int) (UIUtils.getScreenWidth()*size), ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);


	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * true hides the dismiss button and orderView so confirm stands alone; false shows both again.
	 */
	public void setSinleButton(boolean isSinle) {
		if (isSinle) {
			mTvDismiss.setVisibility(View.GONE);
			orderView.setVisibility(View.GONE);
		} else {
			mTvDismiss.setVisibility(View.VISIBLE);
			orderView.setVisibility(View.VISIBLE);
		}
	}

	public void setContentGravity(int gravity){
		mDialogSelect.setGravity(gravity);
	}

	public void setinistView(String content) {
		mDialogSelect.setText(content);

	}

	public void setViewColosL(int color) {
		mTvDismiss.setTextColor(color);

	}

	public void setViewColosR(int color) {
		mTvConfirm.setTextColor(color);

	}

	public void setRightViewText(String text) {
		mTvConfirm.setText(text);
	}

	public void setDissViewText(String text) {
		mTvDismiss.setText(text);
	}

	/**
	 * Makes the title visible and draws it with fake bold on its paint, keeping the text's current
	 * typeface.
	 */
	public void setTileText(String text){
		dialog_title.setText(text);
		dialog_title.setVisibility(View.VISIBLE);
		dialog_title.getPaint().setFakeBoldText(true);
	}
}
