/*
 * RecyclerView adapter that shows template resources as cards with a cover image, a duration label
 * and a selection marker, and forwards clicks to an OnItemClickListener. The list given to the
 * constructor is held by reference, so changes to it show after the caller notifies the adapter.
 * Card click and long-click listeners are attached once per holder in onCreateViewHolder and read
 * the holder's position when the event fires. onBindViewHolder attaches a mask view click listener
 * on every bind, using the position it was bound at.
 */
package com.huawei.hms.videoeditor.generate.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateListBean;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.HomeViewHolder> {
    public Context mContext;
    public List<TemplateListBean> mHVETemplateList;

    public OnItemClickListener mOnItemClickListener;

    public TemplateListAdapter(Context mContext, List<TemplateListBean> mAssetList) {
        this.mContext = mContext;
        this.mHVETemplateList = mAssetList;
    }

    // 设置监听器
    private void setListener(final HomeViewHolder holder) {
        // 点击事件
        holder.getCovertView().setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                int position = holder.getAdapterPosition();
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        }));
        // 长按事件
        holder.getCovertView().setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                int position = holder.getAdapterPosition();
                return mOnItemClickListener.onItemLongClick(v, holder, position);
            }
            return false;
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    @Override
    public int getItemCount() {
        return mHVETemplateList.size();
    }

    /**
     * 时间戳转标准时间
     *
     * @param timeMills 总时间
     * @return 标准时间
     */
    public String getStandardTime(long timeMills) {
        // Formats a duration as mm:ss in GMT. The eight-hour offset is whole hours, so minutes and
        // seconds are unchanged and only the hour, which the pattern drops, moves. For example,
        // 65,000 ms shows "01:05", and 3,725,000 ms (1 h 2 min 5 s) shows "02:05" because hours
        // are not printed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        TimeZone gmt = TimeZone.getTimeZone("GMT+0");
        simpleDateFormat.setTimeZone(gmt);
        Date date = new Date(timeMills + 1000 * 60 * 60 * 8);
        simpleDateFormat.format(date);
        return simpleDateFormat.format(date);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        TemplateListBean templateListBean = mHVETemplateList.get(position);
        // A non-editable item keeps its slot in the list, but its whole card view is set to GONE.
        if (!templateListBean.isAssetEditable()) {
            holder.getCovertView().setVisibility(View.GONE);
        } else {
            holder.getCovertView().setVisibility(View.VISIBLE);
        }
        HVEDataAsset asset = templateListBean.getAsset();
        String coverPath = templateListBean.getCoverPath();
        Glide.with(mContext).load(coverPath).apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop()))).into(holder.mImageView);
        // The label shows the asset's end time minus its start time, formatted by getStandardTime.
        holder.mNameView.setText(getStandardTime(asset.getEndTime() - asset.getStartTime()));
        // Unselected items clear both the index text and the selected flag; selected items only
        // set the flag and leave the text as it was.
        if (!templateListBean.isSelect()) {
            holder.mIndexTv.setText("");
            holder.mIndexTv.setSelected(false);
        } else {
            holder.mIndexTv.setSelected(true);
        }

        // This listener replaces the previous one on each bind. It passes the bind-time position
        // rather than asking the holder at click time.
        holder.mMaskView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        }));

    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_template_list, parent,
            false);
        HomeViewHolder homeViewHolder = new HomeViewHolder(view);
        // 创建监听器
        setListener(homeViewHolder);
        return homeViewHolder;
    }

    /**
     * Caches the subviews of item_template_list once per holder; getCovertView returns the root
     * item view.
     */
    static class HomeViewHolder extends RecyclerView.ViewHolder {
        public View mConvertView;
        public ImageView mImageView;
        public TextView mNameView;
        public TextView mIndexTv;
        public View mMaskView;

        public HomeViewHolder(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mImageView =  mConvertView.findViewById(R.id.imageView);
            mNameView =  mConvertView.findViewById(R.id.tv_name);
            mIndexTv =  mConvertView.findViewById(R.id.tv_index);
            mMaskView =  mConvertView.findViewById(R.id.mask_view);
        }

        public View getCovertView() {
            return mConvertView;
        }
    }
}
