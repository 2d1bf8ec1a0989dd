/*
 * Adapts one stored object to several unrelated listener interfaces by casting it to the type each
 * callback needs and handing the call to a static helper on that type. Which callbacks an instance
 * may receive therefore depends on what was passed to the constructor, and calling any other one
 * throws ClassCastException. The apply method is different: it turns a page of media rows into
 * preview items for a media preview activity and keeps the rows on that activity.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleVolumeFragment;
import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;
import com.huawei.hms.videoeditor.ui.template.module.activity.VideoModuleDetailActivity;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;
import com.huawei.phoneservice.feedback.media.impl.adapter.holder.preview.ImagePreviewHolder;
import com.huawei.phoneservice.feedback.media.impl.ui.MediaExtendPreviewActivity;
import com.huawei.videoeditor.cameraclippreview.CameraClipPreviewActivity;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

public final class DelegatingCallback implements MySeekBar.OnProgressChangedListener, HiRecyclerView.OnLoadMoreListener,
        InputTextFilterUtils.OnTextExceedListener, HuaweiVideoEditor.DrawCallback, OnPhotoTapListener, ProgressListener,
        RequestCallback, EventListener.Factory {
    /**
     * Untyped receiver shared by every callback; each method casts it to the type it expects.
     */
    public final Object target;

    public DelegatingCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final EventListener create(Call call) {
        // Only valid when the target is an EventListener.
        return Util.a((EventListener) this.target, call);
    }

    @Override
    public final void onDrawFinished(HuaweiVideoEditor huaweiVideoEditor) {
        // Here the target is a lane type, not a view or an activity.
        AssetUtil.loadMediaThumb((HVELane.HVELaneType) this.target, huaweiVideoEditor);
    }

    @Override
    public final void onLoadMore(boolean z) {
        SearchTemplateActivity.loadMoreTemplates((SearchTemplateActivity) this.target, z);
    }

    @Override
    public final void onProgressChanged(int i) {
        VideoModuleVolumeFragment.updateVolumeProgress((VideoModuleVolumeFragment) this.target, i);
    }

    @Override
    public final void onGestureSlide(View view, float f, float f2) {
        ImagePreviewHolder.handleViewTap((ImagePreviewHolder) this.target, view, f, f2);
    }

    @Override
    public final void onResult(boolean z, List list, List list2) {
        CameraClipPreviewActivity.handlePermissionResult((CameraClipPreviewActivity) this.target, z, list, list2);
    }

    @Override
    public final void onTextExceed() {
        VideoModuleDetailActivity.onTextExceed((VideoModuleDetailActivity) this.target);
    }

    @Override
    public final Object apply(Object obj) {
        // The target must be a MediaExtendPreviewActivity, and the input must be a list of
        // MediaData rows.
        MediaExtendPreviewActivity activity = (MediaExtendPreviewActivity) this.target;
        List rows = (List) obj;
        MediaPageLoader pageLoader = activity.pageLoader;
        ArrayList previewItems = new ArrayList<>();
        PageConfig pageConfig = pageLoader.pageConfig;
        for (int i = 0; i < rows.size(); i++) {
            PreviewMedia item = PreviewMedia.from((MediaData) rows.get(i));
            // index of the item across all loaded pages
            item.index = (pageConfig.page - 1) * pageConfig.pageSize + i;
            previewItems.add(item);
        }
        // The raw rows are kept on the activity after conversion, while the caller receives the
        // converted items.
        activity.loadedMedia.addAll(rows);
        return previewItems;
    }
}
