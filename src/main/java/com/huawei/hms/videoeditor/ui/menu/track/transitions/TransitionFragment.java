/*
 * Lets the user pick a transition for one boundary and set its length, passing every change
 * through TransitionViewModel. initViewModels hands the boundary index from the arguments to the
 * view model. initData fills the grid with local items, sets up the duration bar and requests the
 * columns, which become tabs. Selecting a tab loads page 0, and scrolling to the end loads the
 * next page while hasNextPage is set. Clicking an item removes, downloads or applies a transition;
 * a finished download comes back through an observer, and releasing the duration bar applies the
 * chosen transition again with mDuration.
 */
package com.huawei.hms.videoeditor.ui.menu.track.transitions;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The transition panel of the boundary between two clips of the main lane: the transition
 * materials by column ("none" first), downloaded when first chosen, and the transition's
 * duration (0.1 s up to half the shorter clip, at most 4 s).
 */
public class TransitionFragment extends MenuBaseFragment {
    private static final String TAG = "TransitionFragment";

    /**
     * Argument key for the boundary index; when it is missing, -1 is passed to the view model.
     */
    private static final String TRANS_INDEX = "trans_index";

    /**
     * Milliseconds; this is the lowest value of the duration bar and the floor for every duration
     * taken from it.
     */
    private static final int MIN_DURATION = 100;

    private static final int SPAN_COUNT = 5;

    private static final float MILLIS_PER_SECOND = 1000f;

    private TransitionViewModel mTransitionViewModel;

    private TabLayout mTabLayout;

    private RecyclerView mRecyclerView;

    private MySeekBar mDurationSeekBar;

    private TextView mDurationText;

    /**
     * One entry per tab, in tab order, so a tab position indexes this list directly.
     */
    private final List<MaterialsCutContent> mColumns = new ArrayList<>();

    /**
     * The grid's data: local items first, then the fetched pages of the current column appended in
     * order.
     */
    private final List<MaterialsCutContent> mMaterials = new ArrayList<>();

    private final MaterialAdapter mAdapter = new MaterialAdapter();

    private MaterialsCutContent mSelectedContent;

    /**
     * Adapter position of the highlighted item; it starts at 0, the first local item.
     */
    private int mSelectedPosition = 0;

    /**
     * Last page requested; onTransitionListChanged uses it to tell the first page from later ones.
     */
    private int mPageIndex = 0;

    /**
     * Size of mMaterials when the current page was requested, which is where that page's items
     * begin.
     */
    private int mPageStart = 0;

    /**
     * Set by the boundary observer. It is cleared before the next page loads, so repeated
     * onScrolled calls at the bottom do not request the page again while a request is pending.
     */
    private boolean hasNextPage;

    /**
     * Duration in milliseconds used the next time a transition is applied.
     */
    private int mDuration;

    public static TransitionFragment newInstance(int index) {
        TransitionFragment fragment = new TransitionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TRANS_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_transition;
    }

    @Override
    public void initView(View view) {
        mTabLayout = view.findViewById(R.id.tab_transition);
        mRecyclerView = view.findViewById(R.id.rv_transition);
        mDurationSeekBar = view.findViewById(R.id.sb_transition_duration);
        mDurationText = view.findViewById(R.id.tv_transition_duration);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot scroll further down.
                if (hasNextPage && !recyclerView.canScrollVertically(1)) {
                    hasNextPage = false;
                    loadPage(mPageIndex + 1);
                }
            }
        });
        view.findViewById(R.id.iv_transition_certain)
            .setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs drops the previous column's pages, keeping only the local items,
                // and then requests page 0 of the new column.
                mTransitionViewModel.setChoiceTabIndex(tab.getPosition());
                mMaterials.clear();
                mMaterials.addAll(mTransitionViewModel.loadLocalData());
                mAdapter.notifyDataSetChanged();
                loadPage(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mTransitionViewModel = new ViewModelProvider(this, mFactory).get(TransitionViewModel.class);
        Bundle arguments = getArguments();
        mTransitionViewModel.setTransIndex(arguments == null ? -1 : arguments.getInt(TRANS_INDEX, -1));
    }

    @Override
    public void initViewModelObservers() {
        mTransitionViewModel.getColumns().observe(getViewLifecycleOwner(), this::onColumnsChanged);
        mTransitionViewModel.getPageData().observe(getViewLifecycleOwner(), list -> onTransitionListChanged(this, list));
        mTransitionViewModel.getBoundaryPageData().observe(getViewLifecycleOwner(), hasNext -> onStatusChanged(this, hasNext));
        mTransitionViewModel.getDownloadSuccess().observe(getViewLifecycleOwner(), info -> onDownloadInfoChanged(this, info));
        mTransitionViewModel.getDownloadFail().observe(getViewLifecycleOwner(), info -> {
            mTransitionViewModel.failed(info.getContent());
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal));
        });
        mTransitionViewModel.getErrorString().observe(getViewLifecycleOwner(),
            error -> ToastUtils.getInstance().showToast(mActivity, error));
        mTransitionViewModel.getResumeColumnId().observe(getViewLifecycleOwner(), this::selectColumn);
    }

    @Override
    public void initData() {
        mMaterials.addAll(mTransitionViewModel.loadLocalData());
        mAdapter.notifyDataSetChanged();
        // This value is the bar's maximum, floored at MIN_DURATION: for example 60 gives a maximum
        // of 100, and 3000 gives 3000.
        int maxDuration = (int) mTransitionViewModel.getTransMinDuration();
        mDurationSeekBar.setMinProgress(MIN_DURATION);
        mDurationSeekBar.setMaxProgress(Math.max(MIN_DURATION, maxDuration));
        HVEEffect effect = mTransitionViewModel.getEffectedTransition();
        // With no existing effect, the default is half the maximum but at least 100: 3000 gives
        // 1500, and 150 gives 100 because 75 is raised to the floor.
        mDuration = effect != null ? (int) effect.getDuration() : Math.max(MIN_DURATION, maxDuration / 2);
        if (effect != null) {
            // the transition already on the boundary takes a new duration as a chosen one does
            mSelectedContent = new MaterialsCutContent();
            mSelectedContent.setContentName(effect.getOptions().getEffectName());
            mSelectedContent.setContentId(effect.getOptions().getEffectId());
            mSelectedContent.setLocalPath(effect.getOptions().getEffectPath());
        }
        mDurationSeekBar.setProgress(mDuration);
        showDuration(mDuration);
        mDurationSeekBar.setOnProgressChangedListener(progress -> onProgressChanged(this, progress));
        mDurationSeekBar.setcTouchListener(touching -> onSeekBarTouch(this, touching));
        mTransitionViewModel.initColumns(MaterialsCutFatherColumn.TRANSITION_FATHER_COLUMN);
        mTransitionViewModel.resumeColumns();
    }

    private void onColumnsChanged(List<MaterialsCutContent> columns) {
        if (columns == null) {
            return;
        }
        mColumns.clear();
        mColumns.addAll(columns);
        // Tabs are rebuilt from scratch; in TabLayout, adding the first tab to an empty layout
        // selects it, which runs onTabSelected and loads page 0.
        mTabLayout.removeAllTabs();
        for (MaterialsCutContent column : columns) {
            mTabLayout.addTab(mTabLayout.newTab().setText(column.getContentName()));
        }
    }

    private void selectColumn(String columnId) {
        // A linear search by content id; when nothing matches, the current tab stays selected.
        for (int i = 0; i < mColumns.size(); i++) {
            if (TextUtils.equals(mColumns.get(i).getContentId(), columnId)) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.select();
                }
                return;
            }
        }
    }

    private void loadPage(int pageIndex) {
        int tab = mTabLayout.getSelectedTabPosition();
        // Returns when no tab is selected (position -1) or when the columns have not yet arrived.
        if (tab < 0 || tab >= mColumns.size()) {
            return;
        }
        mPageIndex = pageIndex;
        // Recording where this page begins lets a page that is posted again be cut back to this
        // point.
        mPageStart = mMaterials.size();
        mTransitionViewModel.initRequest(mColumns.get(tab));
        mTransitionViewModel.loadMaterials(mColumns.get(tab), pageIndex);
    }

    private void showDuration(int duration) {
        // For example, 1500 becomes "1.5s"; the default locale may print a comma as the decimal
        // separator.
        mDurationText.setText(String.format(Locale.getDefault(), "%.1fs", duration / MILLIS_PER_SECOND));
    }

    /**
     * A material was chosen: "none" takes the transition off, a downloaded one is put on, any
     * other is downloaded first.
     */
    private void onMaterialClick(int position) {
        MaterialsCutContent content = mMaterials.get(position);
        int previous = mSelectedPosition;
        mSelectedPosition = position;
        // The old and new positions are both redrawn, so the highlight moves in one step.
        mAdapter.notifyItemChanged(previous);
        mAdapter.notifyItemChanged(position);
        // An empty content id marks the "none" entry.
        if (TextUtils.isEmpty(content.getContentId())) {
            mSelectedContent = null;
            // History is recorded before the effect is removed, just as applyTransition records it
            // before adding an effect.
            mTransitionViewModel.addHistory();
            mTransitionViewModel.deleteTransitionEffect();
            return;
        }
        if (TextUtils.isEmpty(content.getLocalPath())) {
            // Both positions go to the view model; the result comes back through
            // onDownloadInfoChanged or the download-fail observer.
            mTransitionViewModel.downloadColumn(previous, position, content);
            return;
        }
        applyTransition(content);
    }

    private void applyTransition(MaterialsCutContent content) {
        mSelectedContent = content;
        mTransitionViewModel.addHistory();
        // When this returns null, mSelectedContent is already set, so releasing the duration bar
        // tries the same content again.
        if (mTransitionViewModel.addTransitionEffect(content, mDuration) == null) {
            SmartLog.w(TAG, "the transition can't be put on this boundary");
            return;
        }
        // success is reported only after the effect was actually added.
        mTransitionViewModel.success(content);
    }

    /**
     * Another page of materials of the column arrived.
     */
    public static void onTransitionListChanged(TransitionFragment fragment, List list) {
        if (list == null) {
            return;
        }
        // The first page (posted again when the cached page is refreshed) replaces the list; a later
        // page posted again replaces what it added before.
        if (fragment.mPageIndex == 0) {
            fragment.mMaterials.clear();
            fragment.mMaterials.addAll(fragment.mTransitionViewModel.loadLocalData());
        } else {
            // Example: 1 local item and 20 on page 0 give size 21, so page 1 is requested with
            // mPageStart 21 and its 20 items bring the size to 41; a repeated post of page 1
            // clears positions 21 to 40 before adding the items again.
            fragment.mMaterials.subList(fragment.mPageStart, fragment.mMaterials.size()).clear();
        }
        // The list arrives untyped and is cast unchecked to the material type.
        fragment.mMaterials.addAll((List<MaterialsCutContent>) list);
        fragment.mAdapter.notifyDataSetChanged();
    }

    /**
     * Whether the column has more pages to load when the list is scrolled to its end.
     */
    public static void onStatusChanged(TransitionFragment fragment, Boolean hasNext) {
        // A null value counts as no next page.
        fragment.hasNextPage = Boolean.TRUE.equals(hasNext);
    }

    /**
     * A material was downloaded: the transition is put on if it is still the one chosen.
     */
    public static void onDownloadInfoChanged(TransitionFragment fragment, MaterialsDownloadInfo info) {
        if (info == null || info.getContent() == null) {
            return;
        }
        MaterialsCutContent content = info.getContent();
        // The local path is stored on the content object, so a later click on this item applies it
        // directly instead of downloading.
        content.setLocalPath(info.getContentLocalPath());
        fragment.mAdapter.notifyItemChanged(info.getDataPosition());
        // If the user has clicked another item since the download started, only the thumbnail is
        // refreshed.
        if (info.getDataPosition() == fragment.mSelectedPosition) {
            fragment.applyTransition(content);
        }
    }

    public static void onProgressChanged(TransitionFragment fragment, int progress) {
        // Progress below 100 is raised to MIN_DURATION, for both the stored value and the label.
        fragment.mDuration = Math.max(MIN_DURATION, progress);
        fragment.showDuration(fragment.mDuration);
    }

    /**
     * When the duration bar is let go, the transition on the boundary takes the new duration.
     */
    public static void onSeekBarTouch(TransitionFragment fragment, boolean touching) {
        // Acts only on release and only when something is chosen; picking "none" clears
        // mSelectedContent, so a release then does nothing.
        if (!touching && fragment.mSelectedContent != null) {
            fragment.applyTransition(fragment.mSelectedContent);
        }
    }

    @Override
    public boolean onBackPressed() {
        SmartLog.d(TAG, "transition panel closed");
        return super.onBackPressed();
    }

    private final class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = SizeUtils.dp2Px(parent.getContext(), 52);
            ImageView thumb = new ImageView(parent.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(parent.getContext());
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MaterialsCutContent content = mMaterials.get(position);
            LinearLayout item = (LinearLayout) holder.itemView;
            ImageView thumb = (ImageView) item.getChildAt(0);
            TextView name = (TextView) item.getChildAt(1);
            name.setText(content.getContentName());
            // A nonzero drawable id means a bundled resource is used; otherwise the thumbnail is
            // loaded from its URL with Glide.
            if (content.getLocalDrawableId() != 0) {
                thumb.setImageResource(content.getLocalDrawableId());
            } else {
                Glide.with(thumb).load(content.getThumbImageUrl()).into(thumb);
            }
            item.setBackgroundColor(position == mSelectedPosition ? 0x66FFFFFF : Color.TRANSPARENT);
            item.setOnClickListener(new OnClickRepeatedListener(view -> {
                // The position is read at click time, because the bound position may be stale by
                // then; it is negative while the item is being removed.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition >= 0) {
                    onMaterialClick(adapterPosition);
                }
            }));
        }

        @Override
        public int getItemCount() {
            return mMaterials.size();
        }
    }
}
