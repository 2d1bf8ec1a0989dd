/*
 * Binds each media item to one of three states, chosen by its path: an empty path shows the
 * loading indicator, the download-error marker shows the error layout, and any other path shows a
 * sized preview. The constructor measures the width limit and the system bar heights once. Each
 * bind then reuses those values to size the preview box.
 */
package com.huawei.hms.videoeditor.ui.materialshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.mediapick.preview.MediaPreviewPlayManager;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewLayout;

import java.util.List;

public class MaterialDetailAdapter extends RCommandAdapter<MediaData> {
    private static final String TAG = "TemplateDetailAdapter";

    private static final String DOWNLOAD_ERROR = "downLoadError";

    private Context mContext;

    private int maxWidth;

    private int navHeight;

    private int statusBarHeight;

    public MaterialDetailAdapter(Context context, List<MediaData> data, int layoutId) {
        super(context, data, layoutId);
        mContext = context;
        // 屏幕宽度 - 32dp
        maxWidth = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32);
        navHeight = ScreenBuilderUtil.getNavigationBarHeightIfRoom(mContext);
        statusBarHeight = ScreenBuilderUtil.getStatusBarHeight(mContext);
        mContext = context;
    }


    @Override
    public void convert(RViewHolder holder, final MediaData media, int position, int flag) {
        View mediaLayout = holder.getView(R.id.loadinglayout);
        View errorLayout = holder.getView(R.id.error_layout);
        PreviewLayout videoLayout = holder.getView(R.id.preview_layout);
        LoadingIndicatorView indicatorView = holder.getView(R.id.indicator);
        String path = media.getPath();
        // View holders are recycled, so the error layout is hidden first; a row that showed an
        // error keeps it only if this item also failed.
        errorLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(path)) {
            // The path doubles as a status field: this marker string means the download failed, so
            // there is no media to bind.
            if (DOWNLOAD_ERROR.equals(path)) {
                errorLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                mediaLayout.setVisibility(View.GONE);
                // The item has nothing to play, so the shared preview manager singleton is told to
                // reset its media data.
                MediaPreviewPlayManager.getInstance().setResetMediaData();
            } else {
                videoLayout.setVisibility(View.VISIBLE);
                // 屏幕高度 - 136dp - 视频额外 48dp - 导航栏 - 状态栏
                int contentHeight = ScreenBuilderUtil.getScreenHeight(mContext)
                    - SizeUtils.dp2Px(mContext, 48 + 88)
                    - (media.isVideo() ? SizeUtils.dp2Px(mContext, 48) : 0)
                    - navHeight
                    - statusBarHeight;
                // Worked example at density 3 on a 2340 px tall screen with a 126 px navigation
                // bar and a 90 px status bar: for a video, 2340 - 408 - 144 - 126 - 90 = 1572 px
                // of height; an image gets 1716 px.
                videoLayout.bindData(media, null, maxWidth, contentHeight);
                mediaLayout.setVisibility(View.GONE);
                indicatorView.hide();
            }
        } else {
            // An empty or null path means the media is still pending, so only the loading layout
            // and its spinner are shown.
            videoLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
            indicatorView.show();
        }
    }
}
