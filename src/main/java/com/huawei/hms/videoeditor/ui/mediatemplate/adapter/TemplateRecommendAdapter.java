/*
 * Binds recommended template items to list rows. Each row marks itself selected when its position
 * equals the stored selection, loads the preview image with Glide through shared crop and
 * rounded-corner options, and shows the content name. A row click records the position with
 * TemplateDotManager, logs a tracking event and then forwards the position to the registered
 * listener. The adapter only stores the selected and previous positions; the caller sets them and
 * calls updateSelectFrame so that the affected rows rebind.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;

public class TemplateRecommendAdapter extends RCommandAdapter<MaterialsCutContent> {

    /**
     * Starts at 0, so the first row is drawn as selected until the caller changes it.
     */
    private int selectedPosition = 0;
    /**
     * Only stored and returned here; the caller uses it to remember the previous selection.
     */
    private int oldSelectedPosition = 0;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Built once in the constructor and applied to every row's image load.
     */
    private final RequestOptions mRequestOptions;

    public TemplateRecommendAdapter(Context context, List<MaterialsCutContent> data, int layoutId) {
        super(context, data, layoutId);
        // The 4 dp corner radius is converted to pixels for the device density before the
        // transformation is built.
        com.bumptech.glide.load.MultiTransformation multi = new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(),
            new RoundedCorners(SizeUtils.dp2Px(mContext, 4.0f)));
        mRequestOptions = new RequestOptions().transform(multi);
    }

    @Override
    public void convert(RViewHolder holder, MaterialsCutContent item, int itemViewType,
        int position) {
        View selectView = holder.getView(R.id.item_select_view);
        RelativeLayout relativeLayout = holder.getView(R.id.item_beauty_view);
        ImageView itemBeautyView = holder.getView(R.id.item_beauty_image);
        TextView textView = holder.getView(R.id.item_beauty_name);
        selectView.setSelected(selectedPosition == position);
        // The lambda captures the position passed to this bind, so a click reports the index the
        // row had when it was last bound.
        relativeLayout.setOnClickListener(new OnClickRepeatedListener(view -> handleItemClick(position, view)));
        // skipMemoryCache(false) keeps Glide's memory cache in use, and dontAnimate drops the fade
        // when the image arrives.
        BaseRequestOptions options = (RequestBuilder) ((RequestBuilder) Glide.with(mContext)
            .load(item.getPreviewImageUrl()).skipMemoryCache(false)).dontAnimate();
        // The same drawable serves as placeholder while loading and as fallback when the load
        // fails.
        int normalBg = R.drawable.sticker_normal_bg;
        ((RequestBuilder) ((RequestBuilder) options.placeholder(normalBg)).error(normalBg))
            .apply(mRequestOptions).into(itemBeautyView);
        textView.setText(item.getContentName());
    }

    private void handleItemClick(int position, View view) {
        // The position is recorded and the event logged before the listener runs, even when no
        // listener is set.
        TemplateDotManager.setTemplatePosition(position);
        TrackingManagementData.logEvent("300800007001", "recommend_template", TemplateDotManager.getBaseABJsonData());
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    public void updateSelectFrame(int oldPosition, int newPosition) {
        // Rebinds every row from the lower index to the higher one inclusive: old 5 and new 2 give
        // start 2 and count 4, which covers rows 2 to 5. Equal positions rebind one row.
        int minPosition = Math.min(oldPosition, newPosition);
        notifyItemRangeChanged(minPosition, Math.abs(oldPosition - newPosition) + 1);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not redraw anything; call updateSelectFrame afterwards so the changed rows pick up the
     * new highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getOldSelectedPosition() {
        return oldSelectedPosition;
    }

    public void setOldSelectedPosition(int oldSelectedPosition) {
        this.oldSelectedPosition = oldSelectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
