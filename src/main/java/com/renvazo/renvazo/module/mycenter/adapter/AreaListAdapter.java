/*
 * Shows a list of Area entries as rows with a name and a choice icon, marking one row as selected.
 * Every row uses the item_area layout and a VodItemViewHolder, whatever view type is asked for.
 * selectIndex decides which row's icon is selected, and a tap on a row's rl container is reported
 * to the listener with that row's position. The listener decides what happens next, such as
 * calling setSelect.
 */
package com.renvazo.renvazo.module.mycenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.listener.MyItemClickListener;
import com.renvazo.renvazo.module.login.bean.Area;

import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean isShowText = false;

    public boolean isContainText = false;

    private Context context;

    private List<Area> data;

    public static final int TYPE_SUB = 4;

    /**
     * Position of the row shown as selected. A value outside 0..size-1, such as -1, leaves every
     * row unselected.
     */
    public int selectIndex = 0;

    private MyItemClickListener mItemClickListener;

    /**
     * Redraws every row so the old and the new selected rows both update their icons.
     */
    public void setSelect(int select) {
        this.selectIndex = select;
        notifyDataSetChanged();
    }

    public AreaListAdapter(Context context, List<Area> data, int select) {
        this.context = context;
        this.data = data;
        this.selectIndex = select;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged or setSelect
     * before the RecyclerView shows the new rows.
     */
    public void setData(List<Area> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_area, parent, false);
        // Always builds a VodItemViewHolder, so the instanceof check in onBindViewHolder always
        // passes for holders made here.
        return new VodItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VodItemViewHolder) {
            Area area = this.data.get(position);
            VodItemViewHolder vHolder = (VodItemViewHolder) holder;
            vHolder.tv_area.setText(area.getName());

            // With selectIndex 2, only position 2 gets setSelected(true). Every other row is reset
            // explicitly, because recycled holders keep their earlier state.
            if (position == selectIndex) {
                vHolder.iv_choose.setSelected(true);
            } else {
                vHolder.iv_choose.setSelected(false);
            }

            // The listener reports the position this row was bound with and sets
            // mItemClickListener's onItemClick as the only click path.
            vHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every position, so all rows share one pool of recycled
        // holders.
        return TYPE_SUB;
    }

    static class HeadItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_area)
        TextView tv_area;
        @BindView(R.id.iv_choose)
        ImageView iv_choose;

        HeadItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class VodItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_area)
        TextView tv_area;
        @BindView(R.id.rl)
        RelativeLayout rl;
        @BindView(R.id.iv_choose)
        ImageView iv_choose;

        VodItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
