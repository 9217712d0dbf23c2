package com.renvazo.renvazo.module.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvazo.renvazo.R;

/**
 * The answer page of one common question: the same web page screen as FeedQuestinInfoActivity
 * (extra "qUrl"), titled as a question.
 */
public class QuestionInfoActivity extends FeedQuestinInfoActivity {

    public static void launch(Context context, String qUrl) {
        Intent intent = new Intent(context, QuestionInfoActivity.class);
        intent.putExtra("qUrl", qUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbTool.setTitle(getString(R.string.center_faq));
    }
}
