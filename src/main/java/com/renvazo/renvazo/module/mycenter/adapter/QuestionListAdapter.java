/*
 * Shows a list of RobotHelp entries as single-line rows, each showing getqTitle in text_name from
 * the item_questionlist layout. Rows have one view type and no click handling.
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
import com.renvazo.renvazo.module.login.bean.RobotHelp;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RobotHelp> data;

    private Context context;

    public static final int TYPE_SUB = 4;

    public QuestionListAdapter(Context context, List<RobotHelp> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The new list appears only after the caller notifies the adapter.
     */
    public void setData(List<RobotHelp> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_questionlist, parent, false);
        return new VodItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RobotHelp room = this.data.get(position);

        // Safe to cast, since every holder comes from onCreateViewHolder here.
        VodItemViewHolder roomHolder = (VodItemViewHolder) holder;
        roomHolder.text_name.setText(room.getqTitle());
    }

    @Override
    public int getItemViewType(int position) {
        // One constant view type means every row is recycled through the same holder pool.
        return TYPE_SUB;
    }

    static class VodItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_name)
        TextView text_name;

        VodItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
