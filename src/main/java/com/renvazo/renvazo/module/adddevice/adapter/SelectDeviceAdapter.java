/*
 * Shows selectable robot models in a RecyclerView, with a model name and an image per row loaded
 * through GlideUtils. It reports taps by position to the listener given to setSaveSelectClick.
 * Each row is reset to white when bound and turned gray when tapped.
 */
package com.renvazo.renvazo.module.adddevice.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.utils.GlideUtils;

import java.util.List;

public class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceAdapter.ViewHolder> {
    private List<SelectDeviceBean> mLiveBeen;
    private boolean mIsBin;
    private LayoutInflater mInfalter;

    private String mType;
    private Context mContext;

    public SelectDeviceAdapter(Activity mContext, List<SelectDeviceBean> mLiveBeen, String type, boolean mIsBin) {
        this.mContext = mContext;
        this.mLiveBeen = mLiveBeen;
        this.mIsBin = mIsBin;
        this.mType = type;
        mInfalter = LayoutInflater.from(mContext);
    }

    /**
     * Only the reference is replaced and no notify call is made, so visible rows keep their old
     * data until the caller signals a change.
     */
    public void setData(List<SelectDeviceBean> mLiveBeen) {
        this.mLiveBeen = mLiveBeen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(R.layout.item_select_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null list already gives a count of zero, so this guard matters only if the list
        // becomes null after counting.
        if (mLiveBeen == null)
            return;
        // Holders are recycled, so without this reset a row grayed by an earlier tap would stay
        // gray when reused for another item.
        holder.mRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.tvModel.setText(mLiveBeen.get(position).getRobotModel());
        GlideUtils.displayImage(mLiveBeen.get(position).getRobotImg(), holder.imageProduct);
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row changes; rows tapped earlier stay gray until they are bound
                // again.
                holder.mRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gray_round));
                if (onItemClick != null) {
                    // The index passed on is the position captured at bind time, not one read
                    // again at click time.
                    onItemClick.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLiveBeen != null ? mLiveBeen.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvModel;
        private ImageView imageProduct;
        private RelativeLayout mRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tvModel = (TextView) itemView.findViewById(R.id.tv_model);
            imageProduct = (ImageView) itemView.findViewById(R.id.image_product);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_control);
        }
    }

    public void setSaveSelectClick(onItemClickListener onClick) {
        this.onItemClick = onClick;
    }

    /**
     * Null until setSaveSelectClick is called, so taps before then only change the background.
     */
    private onItemClickListener onItemClick;

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
