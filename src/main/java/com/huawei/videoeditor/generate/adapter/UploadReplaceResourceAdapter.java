/*
 * Shows template assets as cover thumbnails with a duration label, and lets the user toggle
 * several of them in or out of a multi-selection. The adapter keeps its own copy of the selection
 * in mSelectList, seeded by setSelectList. Each bind reads that copy to draw the mask and the
 * check icon, and writes the same state into the item's select flag. A tap, once a listener is
 * registered, flips the item's membership, updates the icon directly, and reports the whole list
 * along with the position. AutoTrackClick records the tap whether or not a listener is set.
 */
package com.huawei.videoeditor.generate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传时选择可替换素材的适配器
 *
 */
public class UploadReplaceResourceAdapter extends RecyclerView.Adapter<UploadReplaceResourceAdapter.ViewHolder> {
    private static final String TAG = "UploadReplaceResourceAdapter";
    private final Context mContext;
    private final List<TemplateListBean> mHVETemplateList;
    private OnItemClickListener mOnItemClickListener;
    private final List<TemplateListBean> mSelectList = new ArrayList<>();

    public UploadReplaceResourceAdapter(Context context, List<TemplateListBean> HVETemplateList) {
        mContext = context;
        mHVETemplateList = HVETemplateList;
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen; selectList must not
     * be null. Rows redraw only after a notify call.
     */
    public void setSelectList(List<TemplateListBean> selectList) {
        mSelectList.clear();
        mSelectList.addAll(selectList);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TemplateListBean item = mHVETemplateList.get(position);
        // Rows for items that are not editable are set to GONE but keep their adapter position.
        if (!item.isAssetEditable()) {
            holder.getCovertView().setVisibility(View.GONE);
        } else {
            holder.getCovertView().setVisibility(View.VISIBLE);
        }
        // The cover is center-cropped and then given 4dp rounded corners, in that order through
        // MultiTransformation, so the rounding follows the cropped edges.
        String coverPath = item.getCoverPath();
        // 展示封面
        Glide.with(mContext)
            .load(coverPath)
            .apply(new RequestOptions().transform(
                new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(mContext, 4.0F)))))
            .into(holder.mImageView);
        // 显示资源时长（秒）
        float seconds = BigDecimalUtil.div(item.getDuration(), 1000f, 1);
        // The duration is divided by 1000 through BigDecimalUtil.div with scale 1; for example
        // 2500 gives 2.5. The plural form is picked from the truncated int (2), while the text
        // shows the locale-formatted 2.5.
        holder.mDurationView.setText(
            mContext.getResources()
                .getQuantityString(R.plurals.seconds_time, (int) seconds, NumberFormat.getInstance().format(seconds)));
        // Membership uses TemplateListBean equality. The item's select flag is overwritten on
        // every bind to mirror mSelectList.
        if (mSelectList.contains(item)) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.mIvAll.setSelected(true);
            item.setSelect(true);
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.mIvAll.setSelected(false);
            item.setSelect(false);
        }
        // The captured item and position are those of this bind; OnClickRepeatedListener wraps the
        // handler.
        holder.getCovertView().setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断选择监听是否赋值
                if (mOnItemClickListener == null) {
                    // Without a listener the tap is only recorded by AutoTrackClick and the
                    // selection does not change.
                    AutoTrackClick.onViewClick(view);
                    return;
                }
                // 用于判断选中模式，选中/未选中对当前列表集合的维护
                if (mSelectList.contains(item)) {
                    // Only the check icon changes here; the mask and the item's select flag follow
                    // on the next bind. With [A], tapping A gives [] and tapping B gives [A, B].
                    holder.mIvAll.setSelected(false);
                    mSelectList.remove(item);
                } else {
                    holder.mIvAll.setSelected(true);
                    mSelectList.add(item);
                }
                // The listener receives the adapter's own mSelectList object, so a reference it
                // keeps will see later changes.
                mOnItemClickListener.onSelectClick(mSelectList, position);
                AutoTrackClick.onViewClick(view);
            }
        }));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_replace_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // mHVETemplateList must be non-null, since its size is read directly.
        return mHVETemplateList.size();
    }

    /**
     * 设置点击的选择回调
     *
     * <dd>Description:设置点击的选择回调
     *
     * @param onItemClickListener 选择回调接口
     * @see UploadReplaceResourceAdapter
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 选择接口
     *
     */
    public interface OnItemClickListener {
        void onSelectClick(List<TemplateListBean> selectList, int position);
    }

    /**
     * <dl>
     * <dt>ViewHolder</dt>
     * <dd>Description:ViewHolder</dd>
     * </dl>
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mConvertView;
        public ImageView mImageView;
        public View maskView;
        public TextView mDurationView;
        public ImageView mIvAll;

        /**
         * mConvertView is the whole row; it is the view whose visibility and click listener the
         * adapter sets.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mConvertView = itemView;
            maskView = itemView.findViewById(R.id.mask_view);
            mImageView = itemView.findViewById(R.id.iv_media);
            mDurationView = itemView.findViewById(R.id.tv_duration);
            mIvAll = itemView.findViewById(R.id.clip_all);
        }

        public View getCovertView() {
            return mConvertView;
        }
    }
}
