/*
 * Shows a paged grid of local media so the user can pick attachments, then hands the picked items
 * to a result callback kept in the shared SelectorSession. loadData and loadMoreData build
 * observable chains that run on RxSchedulers.scheduler and deliver each page on the main thread to
 * MediaListCallback, which appends it to mediaItems and to the current folder and advances that
 * folder's page index while more pages remain. Item clicks either toggle selection in
 * selectedMedia, subject to a total limit and a video limit, or open a preview screen. The
 * configs, the picked list and the video count go into the saved-instance bundle, and onCreate
 * restores them before calling super.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.hms.videoeditor.apk.support.AnnotationUtils;
import com.huawei.hms.videoeditor.apk.support.AssetInfo;
import com.huawei.hms.videoeditor.apk.support.BaseEntity;
import com.huawei.hms.videoeditor.apk.support.BitmapLoadTask;
import com.huawei.hms.videoeditor.apk.support.CallbackAdapter2;
import com.huawei.hms.videoeditor.apk.support.CallbackHub;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.MediaRepository;
import com.huawei.hms.videoeditor.apk.support.DeferredObservable;
import com.huawei.hms.videoeditor.apk.support.DefaultValues;
import com.huawei.hms.videoeditor.apk.support.DispatchCallback;
import com.huawei.hms.videoeditor.apk.support.DispatchingCallback;
import com.huawei.hms.videoeditor.apk.support.Disposable;
import com.huawei.hms.videoeditor.apk.support.EmptyObservable;
import com.huawei.hms.videoeditor.apk.support.EmptyResult;
import com.huawei.hms.videoeditor.apk.support.FastClickUtils;
import com.huawei.hms.videoeditor.apk.support.FlatMapObservable;
import com.huawei.hms.videoeditor.apk.support.FutureUtilsBase;
import com.huawei.hms.videoeditor.apk.support.GridSpacingDecoration;
import com.huawei.hms.videoeditor.apk.support.LayoutUtils;
import com.huawei.hms.videoeditor.apk.support.ListenerHolder;
import com.huawei.hms.videoeditor.apk.support.MappedObservable;
import com.huawei.hms.videoeditor.apk.support.MediaAlbumLoader;
import com.huawei.hms.videoeditor.apk.support.MediaFilter;
import com.huawei.hms.videoeditor.apk.support.MediaGridAdapter;
import com.huawei.hms.videoeditor.apk.support.MediaItem2;
import com.huawei.hms.videoeditor.apk.support.MediaItem3;
import com.huawei.hms.videoeditor.apk.support.MediaPostProcessor;
import com.huawei.hms.videoeditor.apk.support.MediaRepositories;
import com.huawei.hms.videoeditor.apk.support.NumberedList;
import com.huawei.hms.videoeditor.apk.support.Observable2;
import com.huawei.hms.videoeditor.apk.support.PageParams;
import com.huawei.hms.videoeditor.apk.support.PreviewBinder;
import com.huawei.hms.videoeditor.apk.support.ResultCallback;
import com.huawei.hms.videoeditor.apk.support.RxSchedulers;
import com.huawei.hms.videoeditor.apk.support.SchedulerProvider;
import com.huawei.hms.videoeditor.apk.support.ScrollStateListener;
import com.huawei.hms.videoeditor.apk.support.SelectCompleteListener;
import com.huawei.hms.videoeditor.apk.support.SelectionManager;
import com.huawei.hms.videoeditor.apk.support.SelectorSession;
import com.huawei.hms.videoeditor.apk.support.ShuffleEnabler;
import com.huawei.hms.videoeditor.apk.support.SingleValueObservable;
import com.huawei.hms.videoeditor.apk.support.Supplier;
import com.huawei.hms.videoeditor.apk.support.WrappedObservable;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.media.impl.MediaConfigs;
import com.huawei.phoneservice.feedback.media.impl.wiget.LoadMoreRecyclerView;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the preload listener for the grid, the click listener for the back and select buttons,
 * and the item click listener that bindEvents hands to the adapter.
 */
public class MediaSelectorActivity extends BaseActivity implements
        LoadMoreRecyclerView.OnPreloadListener,
        View.OnClickListener,
        ListenerHolder.ItemClickListener {
    /**
     * Default for the restored video count when the bundle has no "video_num" entry.
     */
    public static final int NONE_VALUE = 0;

    public LoadMoreRecyclerView recyclerView;

    /**
     * List passed to MediaGridAdapter and to the preview binder; each change to it is followed by
     * an adapter notify call so the grid matches it.
     */
    public final ArrayList mediaItems = new ArrayList<>();

    /**
     * Picked items in pick order; its specialItemCount is the video count compared with
     * maxSelectVideoNum in onItemClick and saved as "video_num".
     */
    public final NumberedList selectedMedia = new NumberedList();

    public MediaGridAdapter mediaAdapter;

    public ImageView selectButton;

    public MediaConfigs mediaConfigs;

    public SelectionManager selectionManager;

    public TextView titleView;

    public MediaRepository mediaRepository;

    public CompatUtils secondaryRepository;

    @Override
    public final void loadData() {
        // Fetch the initial list of media items
        MediaAlbumLoader albumLoader = new MediaAlbumLoader(getApplication(), SelectorSession.INSTANCE.configs);
        // The album loader is deferred, so no query runs until the chain is subscribed below.
        DeferredObservable source = new DeferredObservable<>(albumLoader);
        DispatchingCallback mapper = new DispatchingCallback(this);
        int bufferSize = DefaultValues.BUFFER_SIZE;
        CompatUtils.requirePositiveBufferSize(bufferSize);
        Observable2 observable;
        // A Supplier source is read once, synchronously: a null value gives an empty observable,
        // and any other value is passed to the mapper as a single item; otherwise the source is
        // flat-mapped with the checked buffer size.
        if ((Object) source instanceof Supplier) {
            Object value = ((Supplier) (Object) source).get();
            observable = value == null ? EmptyObservable.INSTANCE : new SingleValueObservable<>(value, mapper);
        } else {
            observable = new FlatMapObservable<>(source, mapper, bufferSize);
        }
        // Loading runs on the background scheduler and results come back on the main thread,
        // because MediaListCallback touches the adapter and the RecyclerView.
        observable.subscribeOn(RxSchedulers.scheduler)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new MediaListCallback());
    }

    public final void loadMoreData() {
        MediaItem2 currentFolder = selectionManager.getCurrentFolder();
        // A current folder whose id is -2 gets no further page request.
        if (currentFolder.folderId == -2) {
            return;
        }
        FaqLogger.e("model_medias", "MediaSelectorActivity : begin load more data");
        // The request uses the folder's current page parameters, whose pageIndex MediaListCallback
        // has already advanced past the last page received.
        Observable2 request = mediaRepository.createRequest(getApplication(),
                currentFolder.folderId, currentFolder.page);
        // Results pass through CallbackAdapter2, built with this activity, the folder and 7,
        // before reaching the same MediaListCallback used for the first page.
        new MappedObservable<>(request, new CallbackAdapter2(this, currentFolder, 7))
                .subscribeOn(RxSchedulers.scheduler)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new MediaListCallback());
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the fast-click window are dropped, so one tap cannot start the
        // select chain twice.
        if (FastClickUtils.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.ivw_back) {
            // Handle back click
            SelectorSession.INSTANCE.clear();
            finish();
        } else if (v.getId() == R.id.ivw_select) {
            // Handle select click
            ResultCallback selectMediaResult = SelectorSession.INSTANCE.selectResult;
            if (selectMediaResult != null) {
                // The picked list goes through dispatch, wrapping, annotation, MediaFilter and
                // MediaPostProcessor in that order off the main thread, and MediaSelectCallback
                // then hands the final list to the session's callback.
                MappedObservable dispatched =
                        new MappedObservable<>(Observable2.fromValue(selectedMedia), DispatchCallback.INSTANCE);
                CallbackHub callbackHub = CallbackHub.INSTANCE;
                WrappedObservable wrapped = new WrappedObservable<>(dispatched);
                Object annotationDefault = AnnotationUtils.DEFAULT;
                boolean useOriginalDefault = mediaConfigs.useOriginalDefault;
                getApplication();
                MappedObservable annotated = new MappedObservable<>(wrapped, new AnnotationUtils());
                MappedObservable filtered =
                        new MappedObservable<>(annotated, new MediaFilter(mediaConfigs, getApplication()));
                new MappedObservable<>(filtered, new MediaPostProcessor(mediaConfigs, getApplication()))
                        .subscribeOn(RxSchedulers.scheduler)
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new MediaSelectCallback(selectMediaResult));
            } else {
                // Without a result callback the screen closes after logging, and the session is
                // left as it is.
                FaqLogger.e("model_medias", "MediaSelectorActivity : SelectMediaResult is null");
                finish();
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Configs come from the session, but a saved bundle overrides them and is written back to
        // the session, so code that reads the session sees the restored copy.
        mediaConfigs = SelectorSession.INSTANCE.configs;
        if (savedInstanceState != null) {
            mediaConfigs = (MediaConfigs) savedInstanceState.getSerializable("media_config");
            SelectorSession.INSTANCE.configs = mediaConfigs;
            FaqLogger.e("model_medias", "MediaSelectorActivity : onCreate savedInstanceState has data");
        }
        MediaRepositories mediaRepositories = MediaRepositories.INSTANCE;
        mediaRepository = mediaRepositories.mediaRepository;
        secondaryRepository = mediaRepositories.secondaryRepository;
        selectionManager = new SelectionManager(mediaConfigs);
        // The "key_selector" intent extra seeds items that are already picked; a missing or empty
        // list keeps selectedMedia unchanged, and any exception, such as a failed cast, is only
        // logged.
        try {
            ArrayList arrayList =
                    (ArrayList) getIntent().getSerializableExtra("key_selector");
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            if (!arrayList.isEmpty()) {
                selectedMedia.clear();
                selectedMedia.addAll(arrayList);
            }
        } catch (Exception e) {
            FaqLogger.e("model_medias", "get SelectorFiles fail");
        }
        // The saved bundle is read after the intent, so its picked list replaces the intent's, and
        // the video count is restored, defaulting to NONE_VALUE.
        if (savedInstanceState != null) {
            ArrayList arrayList =
                    (ArrayList) savedInstanceState.getSerializable("key_selector");
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            if (!arrayList.isEmpty()) {
                selectedMedia.clear();
                selectedMedia.addAll(arrayList);
            }
            int videoNum = savedInstanceState.getInt("video_num", NONE_VALUE);
            selectedMedia.specialItemCount = videoNum;
        }
        // super.onCreate runs only after the configs, repositories, selection manager and picked
        // list are set, so anything it triggers sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the configs lets onCreate restore them into the session even if the session was
        // cleared.
        outState.putSerializable("media_config", mediaConfigs);
        outState.putSerializable("key_selector", selectedMedia);
        outState.putInt("video_num", selectedMedia.specialItemCount);
        FaqLogger.e("model_medias", "MediaSelectorActivity : onSaveInstanceState " + outState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.feedback_sdk_selector_activity;
    }

    @Override
    public final void initViews() {
        recyclerView = findViewById(R.id.container);
        selectButton = findViewById(R.id.ivw_select);
        titleView = findViewById(R.id.tvw_title);
        LayoutUtils.adjustViews(this, new int[]{R.id.ftw_title});
        // The select button starts disabled; nothing here enables it.
        selectButton.setEnabled(false);
        SelectorSession.INSTANCE.configs = mediaConfigs;
        int columnCount = getColumnCount();
        // A decoration is added only when none exists, so calling this again does not stack grid
        // spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, LayoutUtils.dpToPx(this, 1.0F)));
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        // Change animations are turned off and the animator is then removed, so the many
        // notifyItemChanged calls from onItemClick redraw cells with no animation.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setItemAnimator(null);
        }
        // With auto load more, the preload listener fires when the user nears the last two rows;
        // otherwise the view is marked fixed-size.
        if (mediaConfigs.isAutoLoadMore) {
            recyclerView.setReachBottomRow(2);
            recyclerView.setOnRecyclerViewPreloadListener(this);
        } else {
            recyclerView.setHasFixedSize(true);
        }
        mediaAdapter = new MediaGridAdapter(mediaItems);
        recyclerView.setAdapter(mediaAdapter);
        recyclerView.setOnRecyclerViewScrollStateListener(new ScrollStateListener(this));
        recyclerView.setEnabledLoadMore(true);
        titleView.setText(R.string.feedback_sdk_upload_attachment);
    }

    @Override
    public final void onViewSizeChanged() {
        FaqLogger.e("model_medias", "BaseActivity setViewSize");
        SelectorSession.INSTANCE.configs = mediaConfigs;
        // Every old decoration is removed first; adding one without this would stack spacing from
        // the previous column count.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        int columnCount = getColumnCount();
        recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, LayoutUtils.dpToPx(this, 1.0F)));
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
    }

    /**
     * Turns one page of entities into grid items, giving each an absolute grid position and a
     * selectable flag.
     */
    public final List<MediaItem3> buildMediaList(MediaItem2 mediaFolder, List<BaseEntity> items) {
        ArrayList<MediaItem3> mediaItems = new ArrayList<>();
        PageParams pageParams = mediaFolder.page;
        for (int i = 0; i < items.size(); i++) {
            MediaItem3 mediaItem = MediaItem3.of(items.get(i));
            // Reuse the already selected instance so its selection state is kept
            if (selectedMedia.contains(mediaItem)) {
                for (MediaItem3 media : selectedMedia) {
                    if (media.equals(mediaItem)) {
                        mediaItem = media;
                        break;
                    }
                }
            }
            // Position counts across pages and skips a camera cell: with pageIndex 3, pageSize 60,
            // camera on and i = 5, position is 5 + 120 + 1 = 126.
            mediaItem.position =
                    i + (pageParams.pageIndex - 1) * pageParams.pageSize
                            + (mediaConfigs.useCamera ? 1 : 0);
            // An unpicked item is selectable only while the selected count is below maxSelectNum;
            // picked items stay selectable so they can be unpicked.
            mediaItem.selectable =
                    mediaItem.selected
                            || selectionManager.getSelectedCount() < mediaConfigs.maxSelectNum;
            mediaItems.add(mediaItem);
        }
        return mediaItems;
    }

    /**
     * Receives the processed selection, passes it or the error to the session's callback, then
     * clears the session and closes the screen.
     */
    public final class MediaSelectCallback extends FutureUtilsBase {
        public final ResultCallback callback;

        public MediaSelectCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onError(EmptyResult EmptyResult) {
            callback.onResult(EmptyResult);
            // Both outcomes clear the session after the callback runs, so the callback can still
            // read session state.
            SelectorSession.INSTANCE.clear();
            MediaSelectorActivity.this.finish();
        }

        @Override
        public final void onError(Disposable disposable) {
            // Subscription handling is left to FutureUtilsBase.
            super.onError(disposable);
        }

        @Override
        public final void onSuccess(Object result) {
            List list = (List) result;
            callback.onResult(list);
            SelectorSession.INSTANCE.clear();
            MediaSelectorActivity.this.finish();
        }
    }

    /**
     * Applies each loaded page to the grid and to the current folder, and moves the folder's page
     * index forward.
     */
    public final class MediaListCallback extends FutureUtilsBase {

        @Override
        public final void onError(EmptyResult EmptyResult) {
            FaqLogger.e("model_medias", CommonUtils.newBuilderWith("MediaSelectException")
                            .append(EmptyResult.getMessage()).toString());
        }

        @Override
        public final void onSuccess(Object result) {
            List list = (List) result;
            MediaItem2 mediaFolder =
                    selectionManager.getCurrentFolder();
            PageParams pageParams = mediaFolder.page;
            int size = list.size();
            // Page 1 replaces everything; an empty first page returns right after clearing both
            // lists, leaving the load-more flag and page index unchanged.
            if (pageParams.pageIndex == 1) {
                // First page replaces the current content
                mediaItems.clear();
                mediaFolder.items.clear();
                if (size == 0) {
                    return;
                }
                mediaItems.addAll(list);
                mediaFolder.items.addAll(list);
                mediaAdapter.notifyDataSetChanged();
            } else {
                int oldSize = mediaItems.size();
                mediaItems.addAll(list);
                mediaFolder.items.addAll(list);
                // Later pages are inserted as a range: with 60 items shown and 40 arriving, 40
                // items are inserted starting at index 60.
                mediaAdapter.notifyItemRangeInserted(oldSize, size);
            }
            recyclerView.setEnabledLoadMore(pageParams.hasMore);
            // The index advances only while more pages exist, so the next loadMoreData asks for
            // the following page.
            if (pageParams.hasMore) {
                pageParams.pageIndex++;
            }
        }
    }

    /**
     * Uses the platform column count, clamped: on large screens 4 or fewer becomes 6, portrait
     * caps 8 or more at 6, landscape caps 12 or more at 10; on other screens the minimum is 4.
     */
    public final int getColumnCount() {
        int hwColumns = new HwColumnSystem(this).getTotalColumnCount();
        if (LayoutUtils.isLargeScreen()) {
            int count = hwColumns;
            if (hwColumns <= 4) {
                count = 6;
            }
            int orientation = getResources().getConfiguration().orientation;
            hwColumns = count;
            // Orientation 1 and 2 are the Configuration portrait and landscape values; with a
            // count of 5 in portrait nothing is capped and the result is 5.
            if (orientation == 1) {
                hwColumns = count;
                if (count >= 8) {
                    hwColumns = 6;
                }
            }
            if (orientation == 2) {
                if (hwColumns >= 12) {
                    hwColumns = 10;
                }
            }
        } else if (hwColumns < 4) {
            hwColumns = 4;
        }
        return hwColumns;
    }

    @Override
    public final void bindEvents() {
        // Requires initViews to have created the adapter first; until then, item taps reach no
        // listener.
        mediaAdapter.listener = this;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Taps on the check area toggle selection; any other tap opens the preview.
        if (view.getId() == R.id.ll_check_host) {
            // Select media click event
            MediaItem3 mediaItem;
            try {
                // A stale position outside the list is ignored rather than thrown.
                mediaItem = (MediaItem3) mediaItems.get(position);
            } catch (IndexOutOfBoundsException e) {
                return;
            }
            if (mediaItem == null || !mediaItem.selectable) {
                return;
            }
            // Judge of the selected quantity of video
            if (mediaItem.content instanceof AssetInfo) {
                // The video limit blocks only new picks: with maxSelectVideoNum 1 and one video
                // picked, another video shows a toast, but unpicking still works.
                if (mediaConfigs.maxSelectVideoNum <= selectedMedia.specialItemCount && !mediaItem.selected) {
                    Toast.makeText(this, R.string.feedback_sdk_upload_video_count_remind, 0)
                            .show();
                    return;
                }
            }
            // Whether the selection limit is already reached
            boolean maxSelected = selectionManager.getSelectedCount() >= mediaConfigs.maxSelectNum;
            if (maxSelected && !mediaItem.selected) {
                // reach select max, only for cancel select
                return;
            }
            mediaItem.selected = !mediaItem.selected;
            MediaItem2 mediaFolder = selectionManager.getCurrentFolder();
            // The folder's selected count moves in step with selectedMedia so the two stay
            // consistent.
            if (mediaItem.selected) {
                selectedMedia.add(mediaItem);
                mediaFolder.selectedCount++;
            } else {
                // remove select media
                selectedMedia.remove(mediaItem);
                mediaFolder.selectedCount--;
            }
            // update current select mediaItem
            mediaAdapter.notifyItemChanged(position);
            // update select number
            for (int i = 0; i < selectedMedia.size(); i++) {
                MediaItem3 item = (MediaItem3) selectedMedia.get(i);
                mediaAdapter.notifyItemChanged(item.position);
            }

            runOnUiThread(new BitmapLoadTask(this , 6));
            // Trigger data source selection changes
            // When you select the full
            // Or the selected cancellation enters from the full state
            if (selectionManager.getSelectedCount() >= mediaConfigs.maxSelectNum
                    || maxSelected) {
                new MappedObservable<>(Observable2.fromValue(selectionManager), new ShuffleEnabler(maxSelected))
                        .subscribeOn(RxSchedulers.scheduler)
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new SelectCompleteListener(this));
            }
        } else {
            // Open the preview
            if (FastClickUtils.isFastClick(view)) {
                return;
            }
            // Opens the preview at the tapped index with the current folder; request code 1003
            // identifies its result.
            MediaItem2 currentFolder = selectionManager.getCurrentFolder();
            FaqLogger.e("model_medias", CommonUtils.newBuilderWith("MediaSelectorActivity")
                            .append(selectionManager.getCurrentFolder().page.pageIndex)
                            .toString());
            ArrayList arrayList = mediaItems;
            Bundle bundle = new Bundle();
            // The item list travels as a binder inside the bundle instead of being serialized into
            // the intent.
            bundle.putBinder("key_preview", new PreviewBinder(arrayList));
            Intent intent = new Intent(this, MediaExtendPreviewActivity.class);
            intent.putExtra("key_preview_index", position);
            intent.putExtra("key_preview_folder", currentFolder);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1003);
        }
    }
}
