/*
 * Binds a list of MediaData items into a grid of centre-cropped thumbnails, each loaded by Glide
 * from the item's path. One item can be marked current. Its overlay view shows only when overlays
 * are switched on through setSelectImageVisibility and the row's position equals mCurrentPosition.
 * Taps on other rows go to the OnItemClickListener, which must be set before the first tap. The
 * adapter never changes mCurrentPosition itself, so the caller updates it with setCurrentPosition
 * and refreshes the rows.
 */
package com.huawei.hms.videoeditor.ui.moment.adapter;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class MaterialElementAdapter extends RCommandAdapter<MediaData> {
    private OnItemClickListener mOnItemClickListener;

    private boolean showSelectImage = false;

    /**
     * -1 matches no row, so no overlay is shown until a position is set.
     */
    private int mCurrentPosition = -1;

    public MaterialElementAdapter(Context mContext, List<MediaData> mList) {
        super(mContext, mList, R.layout.adapter_material_element);
    }

    @Override
    public void convert(RViewHolder holder, MediaData item, final int position, int viewType) {
        View view = holder.getView(R.id.item_select_view);
        ImageFilterView imageFilterView = holder.getView(R.id.item_image);

        RequestOptions requestOptions = new RequestOptions();
        com.bumptech.glide.load.MultiTransformation multiTransformation = new com.bumptech.glide.load.MultiTransformation(new CenterCrop());
        requestOptions.transform(multiTransformation);
        // The stored stamp, 0 if never written, is appended to the path to form the Glide cache
        // key. Writing a new stamp therefore makes every thumbnail miss the cache and reload; for
        // example, path /a.jpg with stamp 7 gives the key /a.jpg7.
        long signature = SharedPreferenceUtil.get("cache_signature_name").getLong("cache_signature_key", 0L);
        String cacheSignKey = item.getPath() + signature;
        Glide.with(mContext).load(item.getPath()).apply(requestOptions)
            .signature(new com.bumptech.glide.signature.ObjectKey(cacheSignKey))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(imageFilterView);

        view.setVisibility(showSelectImage && position == mCurrentPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view1 -> {
            // A tap on the row that is already current does nothing.
            if (position == mCurrentPosition) {
                return;
            }

            mOnItemClickListener.onItemClick(position);
        }));
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setSelectImageVisibility(boolean visibility) {
        this.showSelectImage = visibility;
    }

    public interface OnItemClickListener {
        void onItemClick(final int pos);
    }
}
