/*
 * Lists the exclusive filters already on the timeline, applies a picked one, and makes new ones
 * from album pictures. initData fills two parallel lists from the timeline's AI filter list, marks
 * the row of the selected filter and wires the click listeners; the album pages and the folder
 * names arrive through observed view models. Both a row pick and a newly made filter end in
 * applyFilter, which replaces mLastEffect in place or appends a new effect at the playhead, then
 * keeps the result in mLastEffect so later picks replace it instead of stacking more effects.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ColorFilterEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.FilterEngine;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.adapter.SelectAdapter;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel.FilterAlbumViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel.FolderListViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The exclusive filter panel: lists the exclusive (custom) filters the project already holds, one
 * entry a filter name. A pick replaces the selected exclusive filter effect, or, with none selected,
 * is added for 3 s at the playhead on a free filter lane. A picture picked from the album below
 * (the gallery's pictures of 720 px and more, or those of the folder picked from the folder list)
 * is handed to the on-device model, which makes a new filter of it.
 */
public class ExclusiveFilterPanelFragment extends MenuBaseFragment {
    /**
     * Separator inside a stored effect name: everything after its first occurrence is the name
     * shown in the list, and initData skips any custom filter whose name lacks it.
     */
    private static final String CUSTOM_FILTER_MARKER = "#@$%{}#@$%";

    /**
     * Length in ms of a newly appended filter effect when nothing is being replaced.
     */
    private static final long DEFAULT_DURATION = 3000L;

    private static final int ALBUM_SPAN_COUNT = 4;

    private ImageView mCertainIv;

    private TextView mEmptyTv;

    private SelectAdapter mAdapter;

    /**
     * Shown rows, kept index for index with mFilters; a row position from the adapter is used
     * directly as an index into mFilters.
     */
    private final List<ChromaMattingFragment.Item> mItems = new ArrayList<>();

    /**
     * Options of each listed filter, in row order; applyFilter copies from here, so an entry and
     * its row must always be added together.
     */
    private final List<HVEEffect.Options> mFilters = new ArrayList<>();

    private SelectedViewModel mSelectedViewModel;

    private FilterAlbumViewModel mFilterAlbumViewModel;

    private AlbumAdapter mAlbumAdapter;

    private FolderListViewModel mFolderListViewModel;

    /**
     * Rows of the folder list, rebuilt from the folder LiveData in the same order, so a row
     * position is also an index into that list.
     */
    private final List<ChromaMattingFragment.Item> mFolderItems = new ArrayList<>();

    private SelectAdapter mFolderAdapter;

    /**
     * The filter this panel acts on: the selected one at first, then the one it last put on the
     * timeline.
     */
    private HVEEffect mLastEffect;

    public static ExclusiveFilterPanelFragment newInstance() {
        return new ExclusiveFilterPanelFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_exclusive_filter_panel;
    }

    @Override
    public void initView(View view) {
        // Fixes the panel at the FIXED_210 menu height before its lists are laid out.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.filter_second_menu_add_exclusive);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mEmptyTv = view.findViewById(R.id.tv_exclusive_filter_empty);
        mAdapter = new FilterAdapter(mActivity, mItems);
        RecyclerView recyclerView = view.findViewById(R.id.rv_exclusive_filter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        mFolderAdapter = new FilterAdapter(mActivity, mFolderItems);
        RecyclerView folders = view.findViewById(R.id.rv_filter_album_folders);
        folders.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        folders.setAdapter(mFolderAdapter);
        mAlbumAdapter = new AlbumAdapter();
        RecyclerView album = view.findViewById(R.id.rv_filter_album);
        album.setLayoutManager(new GridLayoutManager(mActivity, ALBUM_SPAN_COUNT));
        album.setAdapter(mAlbumAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Scoped to the activity so the selection made by the editor is seen here, whereas the
        // album and folder view models are scoped to this fragment and die with it.
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mFilterAlbumViewModel = new ViewModelProvider(this, mFactory).get(FilterAlbumViewModel.class);
        mFolderListViewModel = new ViewModelProvider(this, mFactory).get(FolderListViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // Each new paged list is handed to the adapter, which diffs it against the shown one with
        // DIFF.
        mFilterAlbumViewModel.getPageData().observe(getViewLifecycleOwner(), mAlbumAdapter::submitList);
        mFolderListViewModel.getFolders().observe(getViewLifecycleOwner(), folders -> {
            // The whole folder list is replaced on every update, never merged.
            mFolderItems.clear();
            for (String folder : folders) {
                mFolderItems.add(
                    new ChromaMattingFragment.Item(R.drawable.filter_album_folder, new File(folder).getName()));
            }
            mFolderAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void initData() {
        // Runs after the views and view models are set up, as the adapter, empty text and view
        // models are all used below.
        HVEEffect selected = mSelectedViewModel.getSelectedEffect(mActivity);
        // Only a selected ColorFilterEffect counts as the filter to replace; any other selected
        // effect, or none, means a pick is appended instead.
        mLastEffect = selected instanceof ColorFilterEffect ? selected : null;
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        // With no editor or timeline the list stays empty and the empty text is shown.
        List<HVEEffect> filters =
            editor == null || editor.getTimeLine() == null ? null : editor.getTimeLine().getAIFilterList();
        if (filters != null) {
            List<String> names = new ArrayList<>();
            for (HVEEffect filter : filters) {
                HVEEffect.Options options = filter.getOptions();
                // Kept are only filters whose name starts with the custom filter prefix and holds
                // the marker; a name already kept is skipped, so several timeline effects built
                // from the same filter give one row.
                if (options == null || options.getEffectName() == null
                    || !options.getEffectName().startsWith(HVEEffect.CUSTOM_FILTER)
                    || !options.getEffectName().contains(CUSTOM_FILTER_MARKER)
                    || names.contains(options.getEffectName())) {
                    continue;
                }
                names.add(options.getEffectName());
                // setPosition gets the index this entry is about to take: with two entries already
                // kept, the matching third one is marked at position 2.
                if (mLastEffect != null && options.getEffectName().equals(mLastEffect.getOptions().getEffectName())) {
                    mAdapter.setPosition(mFilters.size());
                }
                mFilters.add(options);
                mItems.add(new ChromaMattingFragment.Item(R.drawable.edit_menu_filter, getFilterName(options)));
            }
        }
        // Set after the loop, so the empty text shows only when no custom filter passed the
        // checks.
        mEmptyTv.setVisibility(mFilters.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(this::applyFilter);
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
        mAlbumAdapter.setOnPictureClickListener(this::makeFilter);
        mFolderAdapter.setOnItemClickListener(this::showFolder);
        // Folders load on a background thread and reach mFolderItems later through the observer
        // set up in initViewModelObservers.
        mFolderListViewModel.loadFolders();
    }

    /**
     * A folder picked from the folder list: the album shows its pictures alone.
     */
    private void showFolder(int position) {
        // The position comes from a row of mFolderItems, built from this same list value, so it
        // indexes the folder that row shows.
        mFilterAlbumViewModel.setDirName(mFolderListViewModel.getFolders().getValue().get(position));
        // The current data source is invalidated so the paged list is rebuilt with the new folder
        // name.
        mFilterAlbumViewModel.getDataSource().invalidate();
    }

    /**
     * The picture picked from the album: the on-device model (loaded first) makes a filter of it.
     */
    private void makeFilter(MediaData picture) {
        // When the engine reports itself initialized the filter is made at once; otherwise
        // initialize runs first and the filter is made only in its success callback.
        if (new FilterEngine().isInitialized()) {
            addMadeFilter(picture);
            return;
        }
        FilterEngine.initialize(new FilterEngine.FilterCallback() {
            @Override
            public void onDownloadSuccess() {
                // Moved onto the UI thread because addMadeFilter updates the list, the empty text
                // and the timeline.
                mActivity.runOnUiThread(() -> addMadeFilter(picture));
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onError(String errorType, String errorMessage) {
                // A failed initialize ends with the same failure toast as a failed generation, and
                // nothing is added.
                mActivity.runOnUiThread(() -> ToastWrapper.makeText(mActivity,
                    getString(R.string.exclusive_filter_make_failed), Toast.LENGTH_SHORT).show());
            }
        }, false);
    }

    /**
     * The made filter joins the list (named after its picture) and is applied as a pick is.
     */
    private void addMadeFilter(MediaData picture) {
        FilterEngine engine = new FilterEngine();
        // An unreadable file gives a null bitmap and so a null filterId, which takes the failure
        // branch below.
        Bitmap bitmap = BitmapDecodeUtils.decodeFile(picture.getPath());
        String filterId = bitmap == null ? null : engine.generateFilter(bitmap);
        // A filter is added only when generation returned an id and the engine reports that id
        // available.
        if (filterId == null || !engine.isFilterAvailable(filterId)) {
            ToastWrapper.makeText(mActivity, getString(R.string.exclusive_filter_make_failed), Toast.LENGTH_SHORT)
                .show();
            return;
        }
        // The stored name is the custom prefix, the filter id, the marker, then the picture name,
        // so getFilterName later returns the picture name; the effect path is the id's folder
        // under the app's files dir content/aifilter.
        HVEEffect.Options options = new HVEEffect.Options(
            HVEEffect.CUSTOM_FILTER + filterId + CUSTOM_FILTER_MARKER + picture.getName(), filterId,
            mActivity.getFilesDir() + "/content/aifilter/" + filterId);
        // The options and the row are added together to keep both lists aligned before the new
        // last index is applied.
        mFilters.add(options);
        mItems.add(new ChromaMattingFragment.Item(R.drawable.edit_menu_filter, getFilterName(options)));
        mEmptyTv.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        // The new filter is the last entry, so it is applied as if its row were picked, replacing
        // mLastEffect when one is set.
        applyFilter(mFilters.size() - 1);
    }

    private static String getFilterName(HVEEffect.Options options) {
        String effectName = options.getEffectName();
        // Returns the text after the first marker: for a name made of prefix, id, marker and
        // "sky.jpg", the row reads "sky.jpg". Both callers only pass names that contain the
        // marker.
        return effectName.substring(effectName.indexOf(CUSTOM_FILTER_MARKER) + CUSTOM_FILTER_MARKER.length());
    }

    private void applyFilter(int position) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        // An out of range position or a missing timeline is ignored without any message.
        if (timeLine == null || position < 0 || position >= mFilters.size()) {
            return;
        }
        HVEEffect.Options picked = mFilters.get(position);
        // A fresh Options built from the picked one's name, id and path, so each effect gets its
        // own object rather than the list entry.
        HVEEffect.Options options =
            new HVEEffect.Options(picked.getEffectName(), picked.getEffectId(), picked.getEffectPath());
        HVEEffect effect = null;
        // The replace branch runs only while the lane of mLastEffect still exists on the timeline;
        // otherwise the pick is appended as a new effect.
        if (mLastEffect != null && timeLine.getEffectLane(mLastEffect.getLaneIndex()) != null) {
            // The history entry is recorded before the change is made, in both branches, and only
            // when a change is about to be tried.
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_FILTER);
            // The new effect takes the old one's index, start time and duration, so the timeline
            // layout is unchanged.
            effect = timeLine.getEffectLane(mLastEffect.getLaneIndex())
                .replaceEffect(options, mLastEffect.getIndex(), mLastEffect.getStartTime(), mLastEffect.getDuration());
        } else {
            // The new effect starts at the playhead: at 10000 ms it must fit from 10000 to 13000
            // ms on a free filter lane.
            long start = timeLine.getCurrentTime();
            // With no filter lane free over that span, lane is null and the pick ends in the no
            // filter toast.
            HVEEffectLane lane = LaneSizeCheckUtils.getFilterFreeLan(editor, start, start + DEFAULT_DURATION);
            if (lane != null) {
                HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_FILTER);
                effect = lane.appendEffect(options, start, DEFAULT_DURATION);
            }
        }
        // Neither a replacement nor an append produced an effect, so mLastEffect keeps pointing at
        // the previous one.
        if (effect == null) {
            ToastWrapper.makeText(mActivity, getString(R.string.nofilter), Toast.LENGTH_SHORT).show();
            return;
        }
        // Later picks replace this effect instead of adding another one.
        mLastEffect = effect;
        // The track view and the preview frame at the playhead are both redrawn to show the new
        // filter.
        trackViewModel.refreshTrack();
        editor.refresh(timeLine.getCurrentTime());
    }

    /**
     * One exclusive filter a row: its icon and name, marked while selected.
     */
    public static class FilterAdapter extends SelectAdapter {
        /**
         * Serves both the filter list and the folder list, each row using the same mask effect
         * item layout.
         */
        public FilterAdapter(Context context, List<ChromaMattingFragment.Item> list) {
            super(context, list, R.layout.adapter_mask_effect, FilterViewHolder.class);
        }

        /**
         * Inner and non-static, so every holder is tied to its FilterAdapter instance.
         */
        public class FilterViewHolder extends ThisViewHolder {
            private final ImageView iv;

            private final TextView tv;

            public FilterViewHolder(@NonNull View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv);
                tv = itemView.findViewById(R.id.tv);
            }

            @Override
            public void bindView(Object item) {
                // Items are cast to ChromaMattingFragment.Item, so only such items may be placed
                // in either list.
                iv.setImageResource(((ChromaMattingFragment.Item) item).icoId);
                tv.setText(((ChromaMattingFragment.Item) item).name);
            }

            @Override
            public void onSelect(View itemView) {
                // Selection is shown only through the view's selected state, which the item
                // layout's selectors draw.
                itemView.setSelected(true);
            }

            @Override
            public void onUnSelect(View itemView) {
                itemView.setSelected(false);
            }
        }
    }
}
