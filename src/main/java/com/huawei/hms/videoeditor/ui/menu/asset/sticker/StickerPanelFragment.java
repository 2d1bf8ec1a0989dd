/*
 * Lists sticker columns as tabs over a ViewPager2 and adds, replaces or removes stickers on the
 * timeline. initData reads the replace flag, wires the pager adapter and the two-way sync between
 * tabs and pages, then requests the columns. onColumns fills both lists and opens the tab stored
 * for lastAsset. Each page reports picks and deletes back here through StickerListener. lastAsset
 * in StickerViewModel is the sticker those callbacks act on, and whether it is set decides if the
 * next pick adds or replaces.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.sticker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.download.columns.ColumnsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel: one tab and one StickerItemFragment page per sticker column. A picked sticker
 * is added at the playhead, or, opened to replace, takes the selected sticker's place; tapping it
 * again removes it.
 */
public class StickerPanelFragment extends MenuBaseFragment implements StickerListener {
    /**
     * Argument key for the replace flag; a missing bundle or key reads as false.
     */
    private static final String KEY_REPLACE = "isReplace";

    private TabTopLayout mTabTopLayout;

    private ViewPager2 mViewPager2;

    private TextView mErrorTv;

    private ImageView mCertainIv;

    private StickerViewModel mStickerViewModel;

    private ColumnsLoaderViewModel mColumnsLoaderViewModel;

    private SelectedViewModel mSelectedViewModel;

    /**
     * The column list backs the pager's pages. mTabInfoList holds one tab for each column, at the
     * same index.
     */
    private final List<MaterialsCutContent> mColumnList = new ArrayList<>();

    private final List<TabTopInfo<?>> mTabInfoList = new ArrayList<>();

    private boolean isReplace;

    public static StickerPanelFragment newInstance(boolean isReplace) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_REPLACE, isReplace);
        StickerPanelFragment fragment = new StickerPanelFragment();
        fragment.setArguments(bundle);
        // Stored as arguments so the flag is still there when the system recreates the fragment.
        return fragment;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_sticker;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.NORMAL);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_sticker);
        mTabTopLayout = view.findViewById(R.id.tab_top_layout);
        mViewPager2 = view.findViewById(R.id.viewpager);
        mErrorTv = view.findViewById(R.id.error_text);
        mCertainIv = view.findViewById(R.id.iv_certain);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // The sticker and column view models belong to this panel; the selection view model is
        // shared through the activity.
        mStickerViewModel = new ViewModelProvider(this, mFactory).get(StickerViewModel.class);
        mColumnsLoaderViewModel = new ViewModelProvider(this, mFactory).get(ColumnsLoaderViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        mColumnsLoaderViewModel.getColumnsData().observe(this, this::onColumns);
        mColumnsLoaderViewModel.getColumnsErrorType().observe(this, type -> {
            // RESULT_EMPTY shows the empty message; any other error type shows the illegal-result
            // message.
            mErrorTv.setText(type == ColumnsLoaderViewModel.RESULT_EMPTY ? R.string.result_empty
                : R.string.result_illegal);
            mErrorTv.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        isReplace = bundle != null && bundle.getBoolean(KEY_REPLACE, false);
        mStickerViewModel.getEditor(mActivity);
        if (isReplace) {
            // In replace mode the selected sticker becomes lastAsset. The first pick then replaces
            // it, and the opening tab follows its column.
            mStickerViewModel.lastAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        }
        // Pages come from mColumnList, which stays empty until onColumns fills it.
        mViewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                StickerItemFragment fragment = StickerItemFragment.newInstance(mColumnList.get(position));
                // Each page calls back into this fragment for picks and deletes.
                fragment.setStickerListener(StickerPanelFragment.this);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return mColumnList.size();
            }
        });
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Selects the matching tab only when it is not already selected, so the tab
                // listener does not move the pager again.
                if (position >= 0 && position < mTabInfoList.size()
                    && mTabTopLayout.getSelectedInfo() != mTabInfoList.get(position)) {
                    mTabTopLayout.defaultSelected(mTabInfoList.get(position));
                }
            }
        });
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> {
            // Moves the pager, without animation, only when it is on a different page.
            if (index >= 0 && index < mColumnList.size() && mViewPager2.getCurrentItem() != index) {
                mViewPager2.setCurrentItem(index, false);
            }
        });
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
        // Requested last, once the adapter and listeners are in place to receive the columns.
        mColumnsLoaderViewModel.requestColums(MaterialsCutFatherColumn.STICKER_FATHER_COLUMN);
    }

    private void onColumns(List<MaterialsCutContent> columns) {
        // Both lists are rebuilt on each delivery. Null columns leave them empty, which shows the
        // error text.
        mColumnList.clear();
        mTabInfoList.clear();
        if (columns != null) {
            mColumnList.addAll(columns);
        }
        int textSize = (int) getResources().getDimension(R.dimen.dp_15);
        for (MaterialsCutContent column : mColumnList) {
            mTabInfoList.add(new TabTopInfo<String>(column.getContentName(), true,
                ContextCompat.getColor(mActivity, R.color.color_fff_86),
                ContextCompat.getColor(mActivity, R.color.tab_text_tint_color), textSize, textSize));
        }
        mErrorTv.setVisibility(mColumnList.isEmpty() ? View.VISIBLE : View.GONE);
        mTabTopLayout.inflateInfo(mTabInfoList);
        mViewPager2.getAdapter().notifyDataSetChanged();
        if (!mTabInfoList.isEmpty()) {
            // Opens the column stored for lastAsset, capped at the last tab. For example, a stored
            // index of 5 with 3 columns opens tab 2.
            int tab = Math.min(mStickerViewModel.getTabIndex(mStickerViewModel.lastAsset), mTabInfoList.size() - 1);
            mTabTopLayout.defaultSelected(mTabInfoList.get(tab));
            mViewPager2.setCurrentItem(tab, false);
        }
    }

    @Override
    public void onStickerSelect(MaterialsCutContent content) {
        HVEStickerAsset sticker;
        // The recorder is opened before the change and closed again if no sticker results. The
        // flag tells it whether this is a replace.
        mStickerViewModel.initHistoryRecorder(mStickerViewModel.lastAsset != null);
        if (mStickerViewModel.lastAsset != null) {
            sticker = mStickerViewModel.replaceStickerAsset(content);
        } else {
            // With no lastAsset, the sticker is added at the view model's current time.
            sticker = mStickerViewModel.addStickerAsset(content, mStickerViewModel.getTime());
        }
        if (sticker == null) {
            mStickerViewModel.closeHistoryRecorder(mStickerViewModel.lastAsset != null);
            return;
        }
        // The column index is kept on the sticker so that a later replace can reopen this tab.
        mStickerViewModel.setAssetTabIndex(sticker, mViewPager2.getCurrentItem());
        mStickerViewModel.setThumbImageUrl(sticker, content.getPreviewImageUrl());
        // The new sticker becomes lastAsset, so the next pick replaces it instead of adding a
        // second one.
        mStickerViewModel.lastAsset = sticker;
        mSelectedViewModel.setLiveSelectedData(sticker);
        trackViewModel.refreshTrack();
        // Plays the span of the new sticker.
        mStickerViewModel.playTimeLine(sticker.getStartTime(), sticker.getEndTime());
    }

    @Override
    public void onStickerDelete() {
        HVEAsset asset = mStickerViewModel.lastAsset;
        // If the delete fails, lastAsset and the selection stay as they were.
        if (asset != null && mStickerViewModel.deleteStickerAsset(asset)) {
            mStickerViewModel.lastAsset = null;
            mSelectedViewModel.setNoLiveSelectedData();
            trackViewModel.refreshTrack();
        }
    }
}
