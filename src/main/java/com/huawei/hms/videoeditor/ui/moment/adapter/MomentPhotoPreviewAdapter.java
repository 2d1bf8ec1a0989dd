/*
 * Binds each MediaData to a PreviewLayout sized to fit the screen, after clearing the item's trim
 * and rotation.
 */
package com.huawei.hms.videoeditor.ui.moment.adapter;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewLayout;

import java.util.List;

public class MomentPhotoPreviewAdapter extends RCommandAdapter<MediaData> {
    private final int maxWidth;
    private final int navHeight;
    private final int statusBarHeight;

    public MomentPhotoPreviewAdapter(Context context, List<MediaData> datas, final int layoutId) {
        super(context, datas, layoutId);
        // The width limit does not depend on the item, so it is computed once: screen width less
        // 32dp.
        maxWidth = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(context, 32);
        navHeight = ScreenBuilderUtil.getNavigationBarHeightIfRoom(mContext);
        statusBarHeight = ScreenBuilderUtil.getStatusBarHeight(mContext);
    }

    @Override
    public void convert(RViewHolder holder, MediaData mediaData, int position, int viewType) {
        // The height limit depends on the item, so it is computed on each bind: screen height less
        // 104dp, less 48 pixels more for videos, less the navigation and status bars. If 104dp
        // came to 312 pixels on a 2340-pixel screen with no navigation bar and an 80-pixel status
        // bar, a photo would get 1948 and a video 1900.
        final int maxHeight = ScreenBuilderUtil.getScreenHeight(mContext)
            - SizeUtils.dp2Px(mContext , 104 )
            - (mediaData.isVideo() ? 48 : 0)
            - navHeight
            - statusBarHeight;
        PreviewLayout previewLayout = holder.getView(R.id.preview_layout);
        // These writes change the item held in the list, so any trim or rotation on it is reset to
        // 0 each time the row is bound.
        mediaData.setCutTrimIn(0);
        mediaData.setCutTrimOut(0);
        mediaData.setRotation(0);
        long signature = SharedPreferenceUtil.get("cache_signature_name").getLong("cache_signature_key", 0L);
        String cacheSignKey = mediaData.getPath() + signature;
        previewLayout.bindData(mediaData, cacheSignKey, maxWidth, maxHeight);
    }
}
