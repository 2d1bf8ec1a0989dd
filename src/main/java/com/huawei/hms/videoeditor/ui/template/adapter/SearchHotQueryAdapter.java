/*
 * Binds each hot search query row: it shows the query text, sends row clicks to a listener, and
 * loads up to two corner-mark icons with Glide. Each icon's width is taken out of the text's
 * maximum width. A mark with preset 1 uses a bundled drawable whose size depends on its corner
 * type. Any other mark loads a URL whose size comes from a "W*H" aspect-ratio string. The context
 * is held weakly, and if it has been collected, binding stops before any view is touched. The
 * click listener is read when the click happens, so it can be set after rows are bound.
 */
package com.huawei.hms.videoeditor.ui.template.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.CornerMarkVo;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.QueryVo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for the hot search query list.
 */
public class SearchHotQueryAdapter extends RecyclerView.Adapter<SearchHotQueryAdapter.ViewHolder> {
    public static final String TAG = "SearchHotQueryAdapter";

    /**
     * Held by reference as passed to the constructor, so later changes to the caller's list are
     * seen here; a null list gives a count of zero.
     */
    private final List<QueryVo> mQueryVoList;
    /**
     * Weak, so the adapter does not keep the context alive; when it is gone, onBindViewHolder
     * returns early and the recycled holder keeps its earlier content.
     */
    private final WeakReference<Context> mContext;
    private OnItemClickListener mOnItemClickListener;

    public SearchHotQueryAdapter(Context context, List<QueryVo> queryVoList) {
        mContext = new WeakReference<>(context);
        mQueryVoList = queryVoList;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String itemName = mQueryVoList.get(position).getQuery();
        List<CornerMarkVo> cornerMarkList = mQueryVoList.get(position).getCornerMarkList();
        // The context is checked after the list reads, so a missing context still needs a valid
        // position but leaves the views unchanged.
        final Context context = mContext.get();
        if (context == null) {
            return;
        }
        holder.mItemName.setText(itemName);
        // Passes the whole list and the bound position; nothing happens if no listener has been
        // set yet.
        holder.mHotSearchItemLayout.setOnClickListener(view -> {
            SmartLog.i(TAG, "ItemName OnClick.");
            if (mOnItemClickListener == null) {
                return;
            }
            mOnItemClickListener.onSelectClick(mQueryVoList, position);
        });

        // Starting text width is half the screen minus 23 dp. For example, a 1080 px screen where
        // 23 dp converts to 69 px gives 540 - 69 = 471 px.
        int itemWidth = (ScreenBuilderUtil.getScreenWidth(context) / 2) - SizeUtils.dp2Px(23f);
        for (int index = 0; index < cornerMarkList.size(); index++) {
            int preset = cornerMarkList.get(index).getPreset();
            int type = cornerMarkList.get(index).getCornerType();
            // Preset marks use bundled drawables: type 1 is 24x24 dp and type 2 is 46x12 dp.
            if (preset == 1) {
                int imageWidth = 0;
                int imageHeight = 0;
                int imageResid = 0;
                if (type == 1) {
                    imageResid = R.drawable.hot_one;
                    imageWidth = SizeUtils.dp2Px(24f);
                    imageHeight = SizeUtils.dp2Px(24f);
                } else if (type == 2) {
                    imageResid = R.drawable.hot_two;
                    imageWidth = SizeUtils.dp2Px(46f);
                    imageHeight = SizeUtils.dp2Px(12f);
                }
                RequestBuilder glideRequestBuilder = (RequestBuilder) Glide.with(context)
                    .load(imageResid)
                    .override(imageWidth, imageHeight);

                // The slot is chosen by corner type here: type 1 goes to icon one and any other
                // type to icon two. The URL branch chooses by list index instead.
                glideRequestBuilder.into(type == 1 ? holder.mIvIconOne : holder.mIvIconTwo);

                // Each icon narrows the text. Continuing the example, a 24 dp icon at 72 px leaves
                // 471 - 72 = 399 px.
                itemWidth = itemWidth - imageWidth;
            } else {
                // Integer.parseInt throws NumberFormatException, a RuntimeException, on a
                // non-numeric size; the catch logs it and skips both the load and the width change
                // for that mark.
                try {
                    CornerMarkVo cornerMarkVo = cornerMarkList.get(index);
                    if (cornerMarkVo == null || TextUtils.isEmpty(cornerMarkVo.getAspectRatio())) {
                        continue;
                    }
                    // The '*' is escaped because split takes a regex. "40*20" gives ["40", "20"],
                    // while "40x20" gives one part and is logged and skipped.
                    String[] aspectRatioRules = cornerMarkVo.getAspectRatio().split("\\*");
                    if (aspectRatioRules.length != 2) {
                        SmartLog.e(TAG, "aspectRatio value Illegal");
                        continue;
                    }
                    String rowValue = aspectRatioRules[0];
                    String phoneValue = aspectRatioRules[1];
                    // trim lets values such as " 40 * 20 " parse.
                    int updateIconWidth = Integer.parseInt(rowValue.trim());
                    int updateIconHeight = Integer.parseInt(phoneValue.trim());
                    SmartLog.i(TAG, "width:" + updateIconWidth + "<=>" + updateIconWidth);
                    SmartLog.i(TAG, "height:" + updateIconHeight + "<=>" + updateIconHeight);

                    // load icons
                    if (!TextUtils.isEmpty(cornerMarkVo.getCornerMarkUrl())) {
                        // The first mark fills icon one and every later mark fills icon two.
                        ImageView targetImageView = (index == 0) ? holder.mIvIconOne : holder.mIvIconTwo;
                        RequestBuilder glideRequestBuilder = (RequestBuilder) Glide.with(context)
                            .load(cornerMarkVo.getCornerMarkUrl())
                            .override(updateIconWidth, updateIconHeight);
                        ((RequestBuilder) glideRequestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .into(targetImageView);
                    }
                    // The parsed width is subtracted even when the URL is empty and no icon is
                    // loaded.
                    itemWidth = itemWidth - updateIconWidth;
                } catch (RuntimeException e) {
                    SmartLog.e(TAG, "size is Invalid params");
                }
            }
        }

        // The text is capped at whatever width the icons left.
        holder.mItemName.setMaxWidth(itemWidth);
    }

    @NonNull
    @Override
    public SearchHotQueryAdapter.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_search_hot_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mQueryVoList == null ? 0 : mQueryVoList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Click event listener
     */
    public interface OnItemClickListener {
        /**
         * Called when a hot query item is clicked
         *
         * @param queryVoList the adapter's query list
         * @param position position of the clicked item
         */
        void onSelectClick(List<QueryVo> queryVoList, int position);
    }

    /**
     * Looks up the row's four views once when the row is inflated, so binding can reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvIconOne;
        public ImageView mIvIconTwo;
        public TextView mItemName;
        public LinearLayout mHotSearchItemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mHotSearchItemLayout = itemView.findViewById(R.id.hot_search_itemLayout);
            mItemName = itemView.findViewById(R.id.item_name);
            mIvIconOne = itemView.findViewById(R.id.iv_icon_one);
            mIvIconTwo = itemView.findViewById(R.id.iv_icon_two);
        }
    }
}
