/*
 * Tracks which page of the snapping template RecyclerView is shown once scrolling stops. When the
 * snapped page changes, it ends logging for the previous page, restarts the browsing timer, stores
 * the new mPosition, cancels template downloads on a background thread, clears the model's
 * download map and resets the activity's data. When the same page settles and it is the last
 * loaded item, it requests the next page from the campaign, hot or category list the activity was
 * opened with.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;

class TemplateDetailScrollListener extends RecyclerView.OnScrollListener {
    private final TemplateDetailActivity owner;

    public TemplateDetailScrollListener(TemplateDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires a LinearLayoutManager; when no layout manager is set the method
        // returns.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            View view = owner.mPagerSnapHelper.findSnapView(linearLayoutManager);
            // The position is -1 when the snap helper finds no view, and that also counts as a
            // change from a shown page.
            int position = view != null ? linearLayoutManager.getPosition(view) : -1;
            if (owner.mPosition != position) {
                owner.logEndPlay();
                owner.mBrowsringTime = System.currentTimeMillis();
                owner.mPosition = position;
                // Cancellation runs off the UI thread, while the download map is cleared on this
                // thread without waiting for it.
                ThreadPoolUtil.backgroundSubmit(() -> TemplateDownloadManager.cancelDownLoadTask());
                owner.mHVETemplateDetailModel.getTemplateDownloadMap().clear();
                owner.resetData();
            } else {
                // Settling again on the last item, for example index 9 of a 10-item list, triggers
                // loading of the next page.
                if (owner.mPosition == owner.mHveCloudTemplateList.size() - 1) {
                    // The page index is incremented before any request, including the deep-link
                    // case that returns without one.
                    owner.mPagingPosition++;
                    if (owner.isActivityColumn) {
                        // Each request asks for spaneCount * 5 items, for example 10 items with 2
                        // columns.
                        owner.mHVETemplateModel.initCampaignListLiveData(owner.mPagingPosition, owner.categoryId, true, owner.spaneCount * 5);
                    } else if (owner.isHotColumn) {
                        owner.mHVETemplateModel.initHotListLiveData(owner.mPagingPosition, null, owner.spaneCount * 5);
                    } else {
                        // if is from deep link, forbidden get more data
                        if (owner.mTemplateJumpDeepFlag) {
                            SmartLog.i("TemplateDetailActivity", "from deepLink  do not request more data");
                            return;
                        }
                        owner.mHVETemplateModel.initTemplateListLiveData(owner.mPagingPosition, owner.categoryId, true, null, owner.spaneCount * 5);
                    }
                }
            }
        }
    }
}
