package com.renvazo.renvazo.module.mycenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvazo.renvazo.module.common.listener.MyItemClickListener;

/**
 * Hands taps on a RecyclerView's rows to a MyItemClickListener with the row's adapter position,
 * for the list adapters that set no click listener themselves (QuestionListAdapter, FeedListAdapter).
 */
public class OnRowClick {

    public static void attach(final RecyclerView recyclerView, final MyItemClickListener listener) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(v, position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }
}
