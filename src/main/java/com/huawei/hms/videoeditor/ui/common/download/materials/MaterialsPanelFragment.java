/*
 * Drives a material picker panel. initData asks for the child columns of the father column;
 * onColumns turns them into tabs and selects one; the tab listener calls loadTab; and onMaterials
 * fills the grid. The adapter reports taps either as download clicks, handled by download, or as
 * item clicks, handled by select. onLoadUrlInfo and onDownloadInfo then either apply the
 * downloaded material or put the earlier selection back. mMaterialList backs the adapter, so each
 * change to it is followed by an adapter notification, and mTabIndex records which tab the shown
 * list belongs to.
 */
package com.huawei.hms.videoeditor.ui.common.download.materials;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.download.columns.ColumnsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.download.download.LoadUrlInfo;
import com.huawei.hms.videoeditor.ui.common.download.download.MaterialDownloadViewModel;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.adapter.TextTemplateItemAdapter;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu panel that lists the materials of one cloud father column: a tab per child column and a
 * grid of its materials. A tapped material is downloaded when it has no local copy, then handed
 * to {@link #onMaterialApplied}; tapping the selected one again hands {@link #onMaterialCleared}.
 */
public abstract class MaterialsPanelFragment extends MenuBaseFragment {
    /**
     * Number of grid columns, also used to split the screen width into cell widths.
     */
    private static final int SPAN_COUNT = 5;

    /**
     * Size of the single page loadTab requests for a tab, starting at 0.
     */
    private static final int PAGE_SIZE = 42;

    protected TextView mTitleTv;

    protected ImageView mCertainIv;

    private TabTopLayout mTabTopLayout;

    private RecyclerView mRecyclerView;

    private TextView mErrorTv;

    private TextTemplateItemAdapter mAdapter;

    private ColumnsLoaderViewModel mColumnsLoaderViewModel;

    private MaterialsLoaderViewModel mMaterialsLoaderViewModel;

    private MaterialDownloadViewModel mMaterialDownloadViewModel;

    /**
     * Child columns in tab order; tab i shows column i, so loadTab and onMaterials index this list
     * by tab index.
     */
    private final List<MaterialsCutContent> mColumnList = new ArrayList<>();

    private final List<TabTopInfo<?>> mTabInfoList = new ArrayList<>();

    /**
     * The list the adapter is built over; edits to it need an adapter notify call to show.
     */
    protected final List<MaterialsCutContent> mMaterialList = new ArrayList<>();

    /**
     * Tab whose materials are shown or loading; passed to onMaterialApplied and used by
     * onMaterials to drop lists of other tabs.
     */
    private int mTabIndex = 0;

    /**
     * The father column whose child columns become the tabs.
     */
    protected abstract String getFatherColumnId();

    protected abstract int getTitleId();

    /**
     * A material with its local path, picked on tab tabIndex.
     */
    protected abstract void onMaterialApplied(MaterialsCutContent content, int tabIndex);

    /**
     * Called when the selected material is tapped again and deselected; does nothing unless
     * overridden.
     */
    protected void onMaterialCleared() {
    }

    /**
     * The grid position to show selected when a tab's materials arrive, -1 for none.
     */
    protected int getSelectedPosition(List<MaterialsCutContent> materials) {
        return -1;
    }

    /**
     * The tab to open first.
     */
    protected int getInitialTab() {
        return 0;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_materials;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.NORMAL);
        mTitleTv = view.findViewById(R.id.tv_title);
        mTitleTv.setText(getTitleId());
        mCertainIv = view.findViewById(R.id.iv_certain);
        mTabTopLayout = view.findViewById(R.id.tab_top_layout);
        mRecyclerView = view.findViewById(R.id.rv_materials);
        mErrorTv = view.findViewById(R.id.error_text);
        mAdapter = new TextTemplateItemAdapter(this, mActivity, mMaterialList, R.layout.adapter_add_sticker_item);
        // Cell width is the screen width less 16dp, split five ways with integer division: 1080 px
        // at density 3 gives (1080 - 48) / 5 = 206 px.
        mAdapter.setImageViewWidth(
            (ScreenBuilderUtil.getScreenWidth(mActivity) - SizeUtils.dp2Px(mActivity, 16)) / SPAN_COUNT);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // All three view models are scoped to this fragment and built through the shared factory.
        mColumnsLoaderViewModel = new ViewModelProvider(this, mFactory).get(ColumnsLoaderViewModel.class);
        mMaterialsLoaderViewModel = new ViewModelProvider(this, mFactory).get(MaterialsLoaderViewModel.class);
        mMaterialDownloadViewModel = new ViewModelProvider(this, mFactory).get(MaterialDownloadViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // The fragment owns every observer; column errors and material errors share one handler.
        mColumnsLoaderViewModel.getColumnsData().observe(this, this::onColumns);
        mColumnsLoaderViewModel.getColumnsErrorType().observe(this, this::onError);
        mMaterialsLoaderViewModel.getMaterialsErrorType().observe(this, this::onError);
        mMaterialsLoaderViewModel.getPageData().observe(this, this::onMaterials);
        mMaterialDownloadViewModel.getLoadUrlInfo().observe(this, this::onLoadUrlInfo);
        mMaterialDownloadViewModel.getDownloadInfo().observe(this, this::onDownloadInfo);
    }

    @Override
    public void initData() {
        mAdapter.setOnItemClickListener(new TextTemplateItemAdapter.OnItemClickListener() {
            @Override
            public void onDownloadClick(int position) {
                download(position);
            }

            @Override
            public void onItemClick(int position) {
                select(position);
            }
        });
        // The tab index is used directly as an index into mColumnList by loadTab.
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> loadTab(index));
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
        // Starts the chain: no materials load until the columns arrive.
        mColumnsLoaderViewModel.requestColums(getFatherColumnId());
    }

    /**
     * An error shows only while the grid is empty, so materials already shown are not hidden. Any
     * type other than the empty result, null included, shows the generic result_illegal text.
     */
    private void onError(Integer type) {
        if (!mMaterialList.isEmpty()) {
            return;
        }
        mErrorTv.setText(type != null && type == ColumnsLoaderViewModel.RESULT_EMPTY ? R.string.result_empty
            : R.string.result_illegal);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the tabs from scratch. A null list counts as empty and ends in the empty-result
     * message.
     */
    private void onColumns(List<MaterialsCutContent> columns) {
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
        mTabTopLayout.inflateInfo(mTabInfoList);
        if (mTabInfoList.isEmpty()) {
            onError(ColumnsLoaderViewModel.RESULT_EMPTY);
            return;
        }
        // The subclass's initial tab is clamped into range: with 3 tabs, 5 becomes 2 and -1
        // becomes 0.
        int tab = Math.max(0, Math.min(getInitialTab(), mTabInfoList.size() - 1));
        // Selecting the tab loads it through the tab listener.
        mTabTopLayout.defaultSelected(mTabInfoList.get(tab));
    }

    /**
     * Out-of-range indices are ignored. The list, the selection and the error text are cleared
     * before the request, so nothing from the old tab stays shown or selected.
     */
    protected void loadTab(int index) {
        if (index < 0 || index >= mColumnList.size()) {
            return;
        }
        mTabIndex = index;
        mMaterialList.clear();
        mAdapter.setSelectPosition(-1);
        mAdapter.notifyDataSetChanged();
        mErrorTv.setVisibility(View.GONE);
        mMaterialsLoaderViewModel.requestMaterialsData(mColumnList.get(index), 0, PAGE_SIZE);
    }

    /**
     * Null, an empty list and lists whose first item has no column id skip the tab check. A null
     * list leaves the grid empty.
     */
    protected void onMaterials(List<MaterialsCutContent> materials) {
        // a list still coming for the tab left doesn't take the shown tab's place
        if (materials != null && !materials.isEmpty() && !TextUtils.isEmpty(materials.get(0).getColumnId())
            && mTabIndex < mColumnList.size()
            && !materials.get(0).getColumnId().equals(mColumnList.get(mTabIndex).getContentId())) {
            return;
        }
        mMaterialList.clear();
        if (materials != null) {
            mMaterialList.addAll(materials);
        }
        // the tab's list comes twice (cached, then from the network): a tap made between them stays picked while its
        // material downloads
        int selected = getSelectedPosition(mMaterialList);
        int tapped = mAdapter.getSelectPosition();
        // A subclass selection wins. Otherwise the tapped position is kept if it still fits:
        // tapped 3 with 10 items stays 3, while tapped 12 with 10 items falls back to -1.
        mAdapter.setSelectPosition(selected < 0 && tapped < mMaterialList.size() ? tapped : selected);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the selection and repaints only the old and new cells; -1 clears it.
     */
    private void setSelected(int position) {
        int last = mAdapter.getSelectPosition();
        mAdapter.setSelectPosition(position);
        if (last >= 0) {
            mAdapter.notifyItemChanged(last);
        }
        if (position >= 0) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Item clicks toggle: tapping the selected cell clears it and calls onMaterialCleared, and any
     * other cell is selected and applied at once with the current tab.
     */
    private void select(int position) {
        if (position < 0 || position >= mMaterialList.size()) {
            return;
        }
        if (position == mAdapter.getSelectPosition()) {
            setSelected(-1);
            onMaterialCleared();
            return;
        }
        setSelected(position);
        onMaterialApplied(mMaterialList.get(position), mTabIndex);
    }

    /**
     * The cell is selected before the download starts, and the old selection is remembered so a
     * failure can put it back. A content with no address has it looked up first.
     */
    private void download(int position) {
        if (position < 0 || position >= mMaterialList.size()) {
            return;
        }
        int previous = mAdapter.getSelectPosition();
        setSelected(position);
        MaterialsCutContent content = mMaterialList.get(position);
        // Marks the content as downloading in the adapter; the mark is removed when the lookup
        // fails or the download ends.
        mAdapter.addDownloadMaterial(content);
        if (TextUtils.isEmpty(content.getDownloadUrl())) {
            mMaterialDownloadViewModel.loadMaterialUrlById(previous, position, content);
        } else {
            mMaterialDownloadViewModel.downloadMaterials(previous, position, content);
        }
    }

    /**
     * A lookup with content goes on to the download with the same positions. Without content it is
     * a failure: the mark is removed, a message shows and the selection is restored.
     */
    protected void onLoadUrlInfo(LoadUrlInfo info) {
        if (info.getContent() != null) {
            mMaterialDownloadViewModel.downloadMaterials(info.getPreviousPosition(), info.getPosition(),
                info.getContent());
            return;
        }
        if (info.getPosition() >= 0 && info.getPosition() < mMaterialList.size()) {
            mAdapter.removeDownloadMaterial(mMaterialList.get(info.getPosition()).getContentId());
        }
        ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
        restore(info.getPosition(), info.getPreviousPosition());
    }

    /**
     * Progress updates are ignored; only final states are handled.
     */
    private void onDownloadInfo(MaterialsDownloadInfo info) {
        if (info.getState() == MaterialDownloadViewModel.DOWNLOAD_PROGRESS) {
            return;
        }
        // The item is matched by both position and content id, because the list may have been
        // reloaded or the tab changed since the tap.
        int position = info.getDataPosition();
        boolean sameItem = position >= 0 && position < mMaterialList.size()
            && TextUtils.equals(mMaterialList.get(position).getContentId(), info.getContentId());
        // The downloading mark is removed by content id, so it is cleared even when the item is no
        // longer at that position.
        mAdapter.removeDownloadMaterial(info.getContentId());
        if (info.getState() == MaterialDownloadViewModel.DOWNLOAD_FAIL) {
            ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
            restore(position, info.getPreviousPosition());
            return;
        }
        // When the list no longer holds this material at that position, the result is not applied
        // to the grid, although the view model has already stored the content's path.
        if (!sameItem) {
            return;
        }
        // The downloaded content, now with its local path, replaces the list entry. It is applied
        // only if its cell is still selected, so a later tap on another cell wins.
        mMaterialList.set(position, info.getContent());
        mAdapter.notifyItemChanged(position);
        if (mAdapter.getSelectPosition() == position) {
            onMaterialApplied(info.getContent(), mTabIndex);
        }
    }

    /**
     * Repaints the failed cell. It hands the selection back only while the failed cell is still
     * selected; an earlier selection past the current list end becomes -1, so previous 8 with 5
     * items clears it.
     */
    private void restore(int position, int previous) {
        if (position >= 0 && position < mMaterialList.size()) {
            mAdapter.notifyItemChanged(position);
        }
        if (mAdapter.getSelectPosition() == position) {
            setSelected(previous < mMaterialList.size() ? previous : -1);
        }
    }
}
