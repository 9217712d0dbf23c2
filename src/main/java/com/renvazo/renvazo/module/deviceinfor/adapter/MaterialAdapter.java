/*
 * Shows one row per Material in a RecyclerView. Each bind fills in the name, a remaining/used
 * hours text and a progress bar from percentLeft, then hooks the reset button to a broadcast
 * carrying that row's id and name. The list is held by reference and swapped by setData, so the
 * adapter draws whatever list it was given last.
 */
package com.renvazo.renvazo.module.deviceinfor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.login.bean.Material;
import com.renvazo.renvazo.utils.BoLoUtils;

import java.util.List;

/**
 * The consumables rows: name, remaining hours with a bar of the life left, and a reset button
 * that asks MaterialFragment (broadcast MATERIAL_LIST with materialId and materialname) to confirm
 * and reset the used time.
 */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.ViewHolder> {

    /**
     * Used to inflate rows, to format strings and to send the reset broadcast, so it must stay
     * valid while the list is on screen.
     */
    private Context context;
    private List<Material> list;

    public MaterialAdapter(Context context, List<Material> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not notify; the caller refreshes the adapter.
     */
    public void setData(List<Material> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_material, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click listener set below sends the id of the material bound at
        // this position; a recycled holder gets a new listener on its next bind.
        final Material material = list.get(position);
        holder.tv_material_name.setText(material.getMaterialName());
        // A null remain or used time shows as "0"; an empty string is passed through as it is.
        holder.tv_material_remain.setText(context.getString(R.string.dev_material_remain,
                material.getRemainTime() == null ? "0" : material.getRemainTime(),
                material.getUsedTime() == null ? "0" : material.getUsedTime()));
        holder.pb_material.setProgress(percentLeft(material));
        holder.tv_material_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(BoLoUtils.MATERIAL_LIST);
                intent.putExtra("materialId", material.getMaterialId());
                intent.putExtra("materialname", material.getMaterialName() == null ? "" : material.getMaterialName());
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    /**
     * Remaining time as a share of the total, 0 to 100; 0 when either is missing or not a number.
     */
    private int percentLeft(Material material) {
        if (TextUtils.isEmpty(material.getRemainTime()) || TextUtils.isEmpty(material.getTotalTime())) {
            return 0;
        }
        try {
            float total = Float.parseFloat(material.getTotalTime());
            float remain = Float.parseFloat(material.getRemainTime());
            // Guards the division: with total "0" and remain "5", 5*100/0 would be infinity and
            // would fill the bar to 100.
            if (total <= 0) {
                return 0;
            }
            // Example: remain "50" and total "200" give 25. A remain above total is capped at 100,
            // a negative remain is raised to 0, and the cast drops any fraction.
            return (int) Math.max(0, Math.min(100, remain * 100 / total));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_material_name;
        TextView tv_material_remain;
        ProgressBar pb_material;
        TextView tv_material_reset;

        ViewHolder(View itemView) {
            super(itemView);
            tv_material_name = itemView.findViewById(R.id.tv_material_name);
            tv_material_remain = itemView.findViewById(R.id.tv_material_remain);
            pb_material = itemView.findViewById(R.id.pb_material);
            tv_material_reset = itemView.findViewById(R.id.tv_material_reset);
        }
    }
}
