/*
 * Lists templates as selectable cells, each with a cover image and a name, and tracks one selected
 * position. A tap with a listener set stores the new selection and passes the item on, but redraws
 * nothing. The caller refreshes rows with notifySingleItem for the old and new positions, or with
 * notifyAllItem. getSelectContentId turns the selected position into the template's id.
 */
package com.huawei.hms.videoeditor.ui.moment.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.TemplateBean;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class TemplateSelectionAdapter extends RCommandAdapter<TemplateBean> {
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    private TemplateSelectionAdapter.OnItemClickListener mOnItemClickListener;

    public TemplateSelectionAdapter(Context mContext, List<TemplateBean> mList) {
        super(mContext, mList, R.layout.adapter_template_selection);
    }

    public String getSelectContentId() {
        // A null list, or any position outside it, including the initial -1, gives an empty
        // string. With three templates, for example, position 2 gives the third id and position 3
        // gives "".
        if (mList != null && selectedPosition >= 0 && selectedPosition < mList.size()) {
            return mList.get(selectedPosition).getId();
        } else {
            return "";
        }
    }

    /**
     * Refreshes every row while keeping the current selection.
     */
    public void notifyAllItem() {
        notifyAllItem(this.selectedPosition);
    }

    /**
     * Refreshes only the two rows whose selected state changed.
     */
    public void notifySingleItem(int unSelectedPosition, int selectedPosition) {
        notifyItemChanged(unSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void convert(RViewHolder holder, final TemplateBean item, int position, final int viewType) {
        RelativeLayout imageBox = holder.getView(R.id.item_beauty_view);
        ImageFilterView imageFilterView = holder.getView(R.id.item_beauty_image);
        TextView textView = holder.getView(R.id.item_beauty_name);

        imageBox.setSelected(this.selectedPosition == viewType);
        imageBox.setOnClickListener(new OnClickRepeatedListener(v -> {
            // Without a listener, the tap changes nothing, not even the stored selection.
            if (mOnItemClickListener != null) {
                this.selectedPosition = viewType;
                mOnItemClickListener.onItemClick(viewType, item);
            }
        }));

        // The local entry whose numeric id equals the NONE name resource id is drawn at its own
        // size, without scaling.
        if (item.isLocal() && AutoTemplate.NONE.getNameResourceId() == Integer.parseInt(item.getId())) {
            imageFilterView.setScaleType(ImageView.ScaleType.CENTER);
        }
        if (item.isLocal()) {
            // Local templates load from a bundled drawable resource with no transformation.
            Glide.with(mContext).load(item.getLocalDrawableResourceId()).into(imageFilterView);
        } else {
            // Remote covers are centre-cropped first and then given 4dp rounded corners, in that
            // order.
            Glide.with(mContext)
                    .load(item.getCoverUrl())
                    .apply(new RequestOptions()
                            .transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                                    new RoundedCorners(SizeUtils.dp2Px(mContext, 4)))))
                    .into(imageFilterView);
        }

        textView.setText(item.getName());
    }

    /**
     * The new selection is stored before the full refresh, so every bind sees it.
     */
    public void notifyAllItem(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(TemplateSelectionAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnItemClickListener {
        /**
         * Click listen
         */
        void onItemClick(final int pos, final TemplateBean item);
    }
}
