/*
 * Shows a list of Feed entries. Each row shows the entry's title in because and, in time, a status
 * text whose colour depends on getIsPass. The adapter keeps no selection or click state, and its
 * view type is constant.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.login.bean.Feed;
import com.renvazo.renvazo.utils.UIUtils;

import java.util.List;

public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Feed> data;

    private Context context;

    public static final int TYPE_SUB = 4;

    public FeedListAdapter(Context context, List<Feed> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a refresh itself.
     */
    public void setData(List<Feed> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_feedquestion, parent, false);
        return new VodItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Feed room = this.data.get(position);

        // The cast is valid because onCreateViewHolder only ever creates VodItemViewHolder.
        VodItemViewHolder roomHolder = (VodItemViewHolder) holder;

        // "0" and "1" both set the string R.string.空 but use different colours, language_set
        // versus login_gray_view. For null or any other value, time is left untouched, so a
        // recycled row keeps its previous text and colour.
        if (room.getIsPass() != null) {
            if (room.getIsPass().equals("0")) {
                roomHolder.time.setText(R.string.空);
                roomHolder.time.setTextColor(UIUtils.getColor(R.color.language_set));
            } else if (room.getIsPass().equals("1")) {
                roomHolder.time.setText(R.string.空);
                roomHolder.time.setTextColor(UIUtils.getColor(R.color.login_gray_view));
            }
        }

        // The title is set on every bind, whatever getIsPass returns.
        roomHolder.because.setText(room.getiTitle());
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_SUB;
    }

    static class VodItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.because)
        TextView because;
        @BindView(R.id.time)
        TextView time;

        VodItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
