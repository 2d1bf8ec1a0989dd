/*
 * Extends the media preview so paging loads more items from a folder near the end of the list and
 * reports state back to the caller. The folder and start index arrive as intent extras and are
 * read before the parent's onCreate, because the parent's creation flow calls initViews, which
 * positions the pager at that index. When the selected page comes within three of the last item
 * and the folder reports more pages, one request runs off the main thread, and its result is
 * appended to the shared media list and adapter. On exit, a non-empty change list is returned
 * together with the folder's current page number and hasMore flag.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.apk.support.EmptyResult;
import com.huawei.hms.videoeditor.apk.support.BaseEntity;
import com.huawei.hms.videoeditor.apk.support.DelegatingCallback;
import com.huawei.hms.videoeditor.apk.support.MainSchedulerProvider;
import com.huawei.hms.videoeditor.apk.support.FeedbackComponents;
import com.huawei.hms.videoeditor.apk.support.MediaItem2;
import com.huawei.hms.videoeditor.apk.support.MediaItem3;
import com.huawei.hms.videoeditor.apk.support.FutureUtilsBase;
import com.huawei.hms.videoeditor.apk.support.Observable2;
import com.huawei.hms.videoeditor.apk.support.MappedObservable;
import com.huawei.hms.videoeditor.apk.support.RxSchedulers;
import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * the preview of the function used to preview images and videos
 */
public class MediaExtendPreviewActivity extends MediaPreviewActivity {
    public PageChangeListener pageChangeListener;

    /**
     * Start page from the key_preview_index extra, defaulting to 0; applied once in initViews.
     */
    public int previewIndex = 0;

    public MediaItem2 previewFolder;

    /**
     * Changed items returned to the caller; a result is only set when this list is non-empty.
     */
    public ArrayList<BaseEntity> diffMedias = new ArrayList<>();

    /**
     * Guards against overlapping requests: set when a load starts and cleared on both success and
     * failure.
     */
    private boolean loadingMore = false;

    @Override
    public final void onBackPressed() {

        // With no changes, the default back handling runs and no result is set here.
        if (diffMedias != null && !diffMedias.isEmpty()) {
            returnResult();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (diffMedias != null && !diffMedias.isEmpty()) {
            returnResult();
        }
        finish();
    }

    /**
     * previewFolder and its pageParams must be non-null here; the page reported is the one
     * advanced by each successful load.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("key_diff_medias", diffMedias);
        intent.putExtra("key_preview_folder", previewFolder.pageParams.page);
        intent.putExtra("key_preview_more", previewFolder.pageParams.hasMore);
        FaqLogger.e("model_medias", "MediaExtendPreviewActivity : " + previewFolder.pageParams.page);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        previewIndex = getIntent().getIntExtra("key_preview_index", 0);
        previewFolder = (MediaItem2) getIntent().getSerializableExtra("key_preview_folder");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        if (viewPager != null) {
            // Removes this class's listener; the parent's onDestroy then removes its own page
            // indicator callback.
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public final void initViews() {
        super.initViews();
        pageChangeListener = new PageChangeListener();
        viewPager.registerOnPageChangeCallback(pageChangeListener);

        // Jumps without animation to the requested page after the parent has set the adapter.
        viewPager.setCurrentItem(previewIndex, false);
    }
    public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

        @Override
        public final void onPageSelected(int position) {
            super.onPageSelected(position);
            // Example: with 20 items loaded, selecting position 17 or later (17 >= 20 - 3) starts
            // a load if more pages exist and none is in flight.
            boolean needToLoad =
                    previewFolder != null
                            && previewFolder.pageParams != null
                            && previewFolder.pageParams.hasMore
                            && position >= medias.size() - 3
                            && !loadingMore;
            if (needToLoad) {
                loadingMore = true;
                Observable2 request = FeedbackComponents.INSTANCE.compatUtils
                        .createRequest(getApplication(), previewFolder.folderId, previewFolder.pageParams);
                // The request runs on the background scheduler and its result is delivered on the
                // main thread, where the adapter can be updated.
                new MappedObservable<>(request, new DelegatingCallback(MediaExtendPreviewActivity.this))
                        .subscribeOn(RxSchedulers.SCHEDULER)
                        .observeOn(MainSchedulerProvider.mainThread())
                        .subscribe(new LoadMoreObserver());
            }
        }
    }
    public final class LoadMoreObserver extends FutureUtilsBase<List<MediaItem3>> {
        @Override
        public final void onFailure(EmptyResult result) {
            loadingMore = false;
        }

        @Override
        public final void onSuccess(List<MediaItem3> videoItems) {
            loadingMore = false;
            if (videoItems != null && !videoItems.isEmpty()) {
                // New items go after the current last index, so only the inserted range is
                // notified; with 20 items and 10 loaded, positions 20 to 29 are reported.
                int pos = medias.size();
                medias.addAll(videoItems);
                mediaAdapter.notifyItemRangeInserted(pos, videoItems.size());
                // The page counter advances only while more pages remain, and only when the load
                // returned items.
                if (previewFolder.pageParams.hasMore) {
                    previewFolder.pageParams.page++;
                }
            }
        }
    }
}
