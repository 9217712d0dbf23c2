package com.renvazo.renvazo.module.deviceinfor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.deviceinfor.bean.ClearDialogBean;

import java.util.List;

/**
 * The cleaning-mode grid of the home pages' mode popup: each row shows its mode's icon and name,
 * blue for the selected mode and grey for the others. A tap reports the row's position.
 */
public class ClearDialogAdapter extends RecyclerView.Adapter<ClearDialogAdapter.ViewHolder> {

    private Context context;
    /**
     * The clearSign of the selected mode, for example "clearModel_1"; null selects nothing.
     */
    private String selectItem;
    /**
     * Held by reference: the home pages clear and refill this list in place.
     */
    private List<ClearDialogBean> list;
    private onSaveSelectClickListener saveSelectClickListener;

    public interface onSaveSelectClickListener {
        void onSaveSelectClick(int position);
    }

    /**
     * isMap tells which home page owns the popup (map page or no-map page); both show the same
     * rows.
     */
    public ClearDialogAdapter(Context context, String selectItem, List<ClearDialogBean> list, boolean isMap) {
        this.context = context;
        this.selectItem = selectItem;
        this.list = list;
    }

    /**
     * Sets the clearSign to highlight; the caller notifies the change.
     */
    public void setDate(String selectItem) {
        this.selectItem = selectItem;
    }

    public void setSaveSelectClick(onSaveSelectClickListener listener) {
        this.saveSelectClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_clear_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ClearDialogBean bean = list.get(position);
        boolean isSelect = selectItem != null && selectItem.equals(bean.getClearSign());
        holder.iv_clear.setImageResource(isSelect ? bean.getImageSelect() : bean.getImage());
        holder.tv_clear_name.setText(bean.getClearName());
        holder.tv_clear_name.setSelected(isSelect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveSelectClickListener != null) {
                    saveSelectClickListener.onSaveSelectClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_clear;
        TextView tv_clear_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_clear = itemView.findViewById(R.id.iv_clear);
            tv_clear_name = itemView.findViewById(R.id.tv_clear_name);
        }
    }
}
