/*
 * Turns a list of CleanRecord into history rows. updateListView replaces the list and the map flag
 * together, then redraws every row. Start time, duration and area are each shown with a fallback
 * when the value is missing or unparsable. Mode names are looked up in a static beanList of
 * MapFragment or EmptyMapFragment, chosen by isMap, so a name only appears once that page has
 * built its list. Taps leave the adapter through the listener or a broadcast; the list is never
 * changed here.
 */
package com.renvazo.renvazo.module.deviceinfor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.listener.MyItemClickListener;
import com.renvazo.renvazo.module.deviceinfor.bean.CleanRecord;
import com.renvazo.renvazo.module.deviceinfor.bean.ClearDialogBean;
import com.renvazo.renvazo.module.deviceinfor.fragment.EmptyMapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.MapFragment;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cleaning history rows: start date, mode, duration and area. A row tap goes to the
 * MyItemClickListener; the row's delete icon asks CleanRecordFragment (broadcast
 * WORK_RECORD_DELETE type "1" with index and cleanId) to confirm and delete it.
 */
public class CleanRecordAdapter extends RecyclerView.Adapter<CleanRecordAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and may be null, which counts as zero rows.
     */
    private List<CleanRecord> list;
    /**
     * The robot draws a map: mode names then come from MapFragment's list, else from EmptyMapFragment's.
     */
    private boolean isMap;
    private MyItemClickListener itemClickListener;

    /**
     * fragmentManager is the list page's child manager; the page itself opens a record's detail
     * there when its MyItemClickListener is told of the tap.
     */
    public CleanRecordAdapter(Context context, List<CleanRecord> list, FragmentManager fragmentManager, boolean isMap) {
        this.context = context;
        this.list = list;
        this.isMap = isMap;
    }

    /**
     * The new list and isMap take effect together, and every row is rebound so mode names follow
     * the new flag.
     */
    public void updateListView(List<CleanRecord> list, boolean isMap) {
        this.list = list;
        this.isMap = isMap;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_clean_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CleanRecord record = list.get(position);
        holder.tv_record_date.setText(formatStart(record.getStartTime()));
        holder.tv_record_mode.setText(modeName(record.getClearModule()));
        // Shown when clearTime is empty or not a number. For example, "abc" throws
        // NumberFormatException and the row shows "0".
        String minutes = "0";
        if (!TextUtils.isEmpty(record.getClearTime())) {
            try {
                // The parsed value is turned into display minutes by DateUtils.toMinute.
                minutes = DateUtils.toMinute(Long.parseLong(record.getClearTime()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        holder.tv_record_time.setText(context.getString(R.string.dev_record_minutes, minutes));
        holder.tv_record_area.setText(context.getString(R.string.dev_record_area,
                record.getClearArea() == null ? "0" : record.getClearArea()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.iv_record_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(BoLoUtils.WORK_RECORD_DELETE);
                intent.putExtra("type", "1");
                // The index is the row's adapter position; the receiver uses it together with
                // cleanId to confirm the delete and carry it out.
                intent.putExtra("index", position);
                intent.putExtra("cleanId", record.getClearId());
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * startTime is in ms; an empty or bad value shows nothing.
     */
    private String formatStart(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return "";
        }
        try {
            // Formatted in the device's default zone and locale. For example, "0" shows the epoch,
            // "1970-01-01 00:00" on a device set to UTC.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(startTime)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The mode's name as the home page listed it ("clearModel_N" for module "N"), else empty.
     */
    private String modeName(String clearModule) {
        // Both lists are static and stay null until their page builds them; in that case the mode
        // column is blank.
        List<ClearDialogBean> beans = isMap ? MapFragment.beanList : EmptyMapFragment.beanList;
        if (clearModule == null || beans == null) {
            return "";
        }
        for (ClearDialogBean bean : beans) {
            // Module "2" matches the bean whose clearSign is "clearModel_2"; a matching bean with
            // a null name still shows "".
            if (("clearModel_" + clearModule).equals(bean.getClearSign())) {
                return bean.getClearName() == null ? "" : bean.getClearName();
            }
        }
        return "";
    }

    /**
     * Finds each row's views once, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_record_date;
        TextView tv_record_mode;
        TextView tv_record_time;
        TextView tv_record_area;
        ImageView iv_record_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_record_date = itemView.findViewById(R.id.tv_record_date);
            tv_record_mode = itemView.findViewById(R.id.tv_record_mode);
            tv_record_time = itemView.findViewById(R.id.tv_record_time);
            tv_record_area = itemView.findViewById(R.id.tv_record_area);
            iv_record_delete = itemView.findViewById(R.id.iv_record_delete);
        }
    }
}
