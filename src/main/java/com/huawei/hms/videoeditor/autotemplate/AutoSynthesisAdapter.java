/*
 * Shows a list of AutoSynthesisBean entries as RecyclerView rows with a cover image and a name,
 * and tracks one selected index. onBindViewHolder marks the row whose position equals
 * selectedPosition and attaches a click handler. That handler goes through handleItemClick to
 * performItemClick, which logs a tracking event, saves the previous selection, calls the
 * registered listener, then stores the new selection and rebinds every row. Clicks change the
 * selection only when a listener is set. getSelectContentId reads the bean at the current
 * selection, so a valid position must be selected first.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.autotemplate.bean.AutoSynthesisBean;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;

/**
 * Adapter for one click booster
 */
public class AutoSynthesisAdapter extends RecyclerView.Adapter<AutoSynthesisAdapter.ViewHolder> {
    private Context mContext;

    private List<AutoSynthesisBean> mBeanList;

    private OnItemClickListener mOnItemClickListener;

    /**
     * -1 means no selection. No bound row matches it, and getSelectContentId would throw an index
     * error until a position in range is set.
     */
    private int selectedPosition = -1;

    /**
     * Holds the selection that was in force before the latest click. It is also written through
     * setOldSelectPosition.
     */
    private int oldSelectPosition = 0;

    /**
     * Constructor
     *
     * @param context  Context
     * @param dataList dataList
     */
    public AutoSynthesisAdapter(Context context, List<AutoSynthesisBean> dataList) {
        this.mContext = context;
        this.mBeanList = dataList;
    }

    /**
     * The click callback interface
     */
    public interface OnItemClickListener {
        /**
         * Item click callback interface
         *
         * @param position position
         */
        void onItemClick(int position);
    }

    /**
     * Sets the Item click event
     *
     * @param onItemClickListener Item click event
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Set the selected item
     *
     * @param position position
     */
    public void setSelectedPosition(int position) {
        // Only stores the index and does not rebind rows, so callers must trigger a refresh
        // themselves for the highlight to move.
        this.selectedPosition = position;
    }

    /**
     * Display data of the corresponding location
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mBeautyView.setSelected(selectedPosition == position);
        // The lambda captures the position at bind time. Each click ends in notifyDataSetChanged,
        // which rebinds rows and refreshes these captured positions.
        holder.mBeautyView.setOnClickListener(new OnClickRepeatedListener(view -> handleItemClick(this, position, view)));
        final AutoSynthesisBean autoSynthesisBean = mBeanList.get(position);
        // A null bean still gets its selection state and click handler, but its image and name
        // keep whatever the recycled view showed before.
        if (autoSynthesisBean == null) {
            return;
        }
        // Local entries load a drawable resource as is. Remote covers are center-cropped and given
        // corners of 4 dp, converted to pixels for the current screen.
        if (autoSynthesisBean.isLocal()) {
            Glide.with(mContext).load(autoSynthesisBean.getLocalDrawableResourceId()).into(holder.mBeautyImage);
        } else {
            Glide.with(mContext)
                .load(autoSynthesisBean.getCoverUrl())
                .apply(new RequestOptions()
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(SizeUtils.dp2Px(mContext, 4f)))))
                .into((holder.mBeautyImage));
        }

        holder.mBeautyText.setText(autoSynthesisBean.getName());
    }

    public static void handleItemClick(AutoSynthesisAdapter adapter, int position, View view) {
        adapter.performItemClick(position, view);
    }

    private void performItemClick(int position, View view) {
        TrackingManagementData.logEvent("300800006001", "a_key_export", null);
        if (null != mOnItemClickListener) {
            // Saved before the callback. Because selectedPosition changes only after it, during
            // onItemClick both getOldSelectPosition and getSelectedPosition still return the
            // pre-click index. For example, moving from 2 to 5 reports 2 for both, and 5 becomes
            // the selection afterwards.
            oldSelectPosition = selectedPosition;
            mOnItemClickListener.onItemClick(position);
            selectedPosition = position;
            // A full refresh is used so that both the previously selected row and the newly
            // selected row rebind with their new selected state.
            notifyDataSetChanged();
        }
    }

    /**
     * Create ViewHolder
     *
     * @param parent   parent
     * @param viewType viewType
     * @return ViewHolder
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_auto_temolate, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Gets the number of elements
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * The adapter set view
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cover thumbnail
         */
        public ImageFilterView mBeautyImage;

        /**
         * Template name
         */
        public TextView mBeautyText;

        /**
         * Item container view
         */
        public RelativeLayout mBeautyView;

        /**
         * Constructor
         *
         * @param itemView itemView
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mBeautyView = itemView.findViewById(R.id.item_beauty_view);
            mBeautyImage = itemView.findViewById(R.id.item_beauty_image);
            mBeautyText = itemView.findViewById(R.id.item_beauty_name);
        }
    }

    public int getOldSelectPosition() {
        return oldSelectPosition;
    }

    public void setOldSelectPosition(int oldSelectPosition) {
        this.oldSelectPosition = oldSelectPosition;
    }

    /**
     * Get the selected contentID
     *
     * @return String
     */
    public String getSelectContentId() {
        // Needs 0 <= selectedPosition < list size. Otherwise List.get throws.
        return this.mBeanList.get(selectedPosition).getId();
    }

    /**
     * Obtain the Position of the selected item.
     *
     * @return int
     */
    public int getSelectedPosition() {
        return this.selectedPosition;
    }
}
