/*
 * Shows a bottom panel of special effects in which each loaded column becomes a tab and a matching
 * ViewPager2 page, and applies the item the user taps. initData needs the view models from
 * initViewModels and the views from initView. It starts a worker thread, reads the replace flag,
 * requests the columns and wires the listeners. The column observer fills two parallel lists
 * (columns and tab infos) and selects the restored tab, while tab clicks and page swipes keep each
 * other in step. Taps reach onSpecialSelect and are queued to WorkHandler, which adds or replaces
 * the effect under the fragment's monitor, the same lock held by onBackPressed and
 * onSpecialDelete.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.special.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.download.columns.ColumnsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.trackevent.TrackEventManager;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerItemFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.SpecialListener;
import com.huawei.hms.videoeditor.ui.menu.effects.special.viewmodel.SpecialViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel for picking a special effect: one tab per loaded column and one StickerItemFragment
 * page per tab. A tapped item is applied on a worker thread and either added or replaces the
 * effect picked earlier.
 */
public class SpecialPanelFragment extends MenuBaseFragment implements SpecialListener {
    private static final String TAG = "SpecialPanelFragment";

    /**
     * Message code for an effect tap; onSpecialSelect removes queued messages with this code
     * first, so only the newest pending tap is applied.
     */
    private static final int SPECIAL = 1;

    private ImageView mConfirmIv;

    private TabTopLayout mTabTopLayout;

    private ViewPager2 mViewPager2;

    private TextView mSpecialErrorView;

    private RelativeLayout mSpecialErrorLayout;

    private RelativeLayout mLoadingLayout;

    /**
     * Worker thread whose looper backs workHandler; it is started in initData and quit and nulled
     * in onDestroy.
     */
    private HandlerThread handlerThread = new HandlerThread("work");

    /**
     * Columns in tab order, so index i is tab i and page i; onColumnsLoaded replaces the contents
     * in place, and the pager adapter reads this same list.
     */
    private List<MaterialsCutContent> mColumnList = new ArrayList<>();

    /**
     * Parallel to mColumnList, one tab description per column, rebuilt together with it.
     */
    private List<TabTopInfo<?>> mTabInfoList = new ArrayList<>();

    private ColumnsLoaderViewModel mColumnsLoaderViewModel;

    private SpecialViewModel mSpecialViewModel;

    /**
     * Playhead time taken in initData, only when the host is VideoClipsActivity and otherwise 0;
     * it is the start time for an added effect and the seek target on leaving.
     */
    private long mTime = 0;

    private WorkHandler workHandler;

    private SpecialListener specialListener;


    /**
     * Material last handed to the worker; it is cleared by onSpecialDelete and drives both the
     * exit event and the selection restore in onBackPressed.
     */
    private MaterialsCutContent mCutContent;

    private MaterialEditViewModel mMaterialEditViewModel;

    private SelectedViewModel mSelectedViewModel;

    private ImageView mIvSelectNo;

    /**
     * Page index last pushed to the tab strip from onPageSelected, used to skip re-selecting the
     * tab that is already shown.
     */
    private int mTopTabSelectIndex = 0;

    //是否修改过选择
    private boolean isSpecialChange = false;
    /**
     * True when the panel was opened to replace the currently selected effect; read from the
     * arguments in initData.
     */
    private boolean isSpecialReplace = false;

    // create data
    public static SpecialPanelFragment newInstance(boolean isSpecialReplace) {
        // The flag is stored under the key that initData reads back; a fragment built without this
        // method gets false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("TEXT_TEMPLATE_REPLACE", isSpecialReplace);
        SpecialPanelFragment fragment = new SpecialPanelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initData() {

        // 创建工作线程请求
        mSpecialViewModel.getEditor(mActivity);
        // The thread must be running before getLooper, which returns null for a thread that has
        // not started.
        handlerThread.start();
        workHandler = new WorkHandler(this, handlerThread.getLooper());
        Bundle arguments = this.getArguments();
        // Missing arguments fall back to an empty Bundle, and a failing read is logged, so the
        // flag defaults to false.
        if (arguments == null) {
            arguments = new Bundle();
        }
        boolean replace = false;
        try {
            replace = arguments.getBoolean("TEXT_TEMPLATE_REPLACE", false);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getBoolean exception : " + e.getMessage());
        }
        isSpecialReplace = replace;
        // In replace mode the selected effect becomes lastEffect, so the worker's first tap
        // replaces it rather than adding a second effect.
        if (isSpecialReplace) {
            mSpecialViewModel.lastEffect = mSelectedViewModel.getSelectedEffect(mActivity);
        }

        if (mActivity instanceof VideoClipsActivity) {
            mTime = mSpecialViewModel.getTime();
        }

        //获取分类
        mColumnsLoaderViewModel.requestColums("110000000000000017");
        // Paired with closeHistoryRecorder in onDestroy, which is told whether anything changed.
        mSpecialViewModel.initHistoryRecorder(isSpecialReplace);
        // Must run after initView, since it wires listeners onto those views and attaches the
        // pager adapter.
        initEvent();
    }

    @Override
    public void initView(View rootView) {
        // The same height rule is reapplied in onConfigurationChanged.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.BELOW_PLAY);
        TextView mTvTitle = rootView.findViewById(R.id.tv_title);
        mConfirmIv = rootView.findViewById(R.id.iv_certain);
        mTabTopLayout = rootView.findViewById(R.id.tab_top_layout);
        mIvSelectNo = rootView.findViewById(R.id.iv_select_no);
        // Mirrors the tab strip horizontally in right-to-left layouts and restores it otherwise.
        if (ScreenBuilderUtil.isRTL()) {
            mTabTopLayout.setScaleX(-1f);
        } else {
            mTabTopLayout.setScaleX(1f);
        }
        mViewPager2 = rootView.findViewById(R.id.viewpager);
        mSpecialErrorLayout = rootView.findViewById(R.id.error_layout);
        mSpecialErrorView = rootView.findViewById(R.id.error_text);
        mLoadingLayout = rootView.findViewById(R.id.loading_layout);
        mTvTitle.setText(R.string.first_menu_special);
        // Stays visible until columns arrive or an error type hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // The special and column-loader models are scoped to this fragment; the material-edit and
        // selected models are scoped to the activity, so state such as the remembered tab index is
        // shared beyond this fragment.
        mSpecialViewModel = new ViewModelProvider(this, mFactory).get(SpecialViewModel.class);
        mMaterialEditViewModel = new ViewModelProvider(mActivity, mFactory).get(MaterialEditViewModel.class);
        mColumnsLoaderViewModel = new ViewModelProvider(this, mFactory).get(ColumnsLoaderViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        //获取数据
        mColumnsLoaderViewModel.getColumnsData().observe(this, columnList -> {
            onColumnsLoaded(this, columnList);
        });
        mColumnsLoaderViewModel.getColumnsErrorType().observe(this, type -> {
            onColumnsErrorType(this, type);
        });
    }

    private void initEvent() {
        // The reflection helper runs inside doPrivileged and always returns null.
        AccessController.doPrivileged((PrivilegedAction<Object>) () -> configureViewPagerTouch(SpecialPanelFragment.this));
        mSpecialErrorLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            onErrorLayoutClick(this, v);
        }));
        mConfirmIv.setOnClickListener(new OnClickRepeatedListener(v -> {
            onConfirmClick(this, v);
        }));
        //设置滑动边界回弹
        ScrollReboundEffectHelper.setHorizontalScrollViewRebound(mTabTopLayout);
        mTabTopLayout.addTabSelectedChangeListener((index, prevInfo, nextInfo) -> {
            onTabSelectChanged(this, index, prevInfo, nextInfo);
        });
        mIvSelectNo.setOnClickListener(new OnClickRepeatedListener(v -> {
            onCancelSpecialClick(this, v);
        }));
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 设置滑动开始时间和滑动有效时间
                mSpecialViewModel.setDottingStartTime(System.currentTimeMillis());
                mSpecialViewModel.setDottingSuccessTime(System.currentTimeMillis());
                // Guards page callbacks that arrive before columns are loaded or with an index
                // outside the list.
                if (ArrayUtils.isEmpty(mColumnList) || position < 0 || position >= mColumnList.size()) {
                    SmartLog.w(TAG, "mColumnList is null ,or invalid position: " + position);
                    return;
                }
                mSpecialViewModel.setDottingCategoryId(mColumnList.get(position).getContentId());
                // The already-selected index never moves the tab strip from here, which
                // avoids re-entering onTabSelectChanged.
                if (position != mTopTabSelectIndex) {
                    mTabTopLayout.defaultSelectedTab(mTabInfoList.get(position),false, SizeUtils.dp2Px(mActivity, 40.0f));
                    mTopTabSelectIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Each page is built from the column at the same position, and getItemCount reads the live
        // column list.
        mViewPager2.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @Override
            @NonNull
            public Fragment createFragment(int position) {
                StickerItemFragment specialItemFragment = StickerItemFragment.newInstance(mColumnList.get(position), true);
                // The listener is set only once a page is created, so onCancelSpecialClick does
                // nothing before the first page exists.
                specialListener = SpecialPanelFragment.this;
                specialItemFragment.setStickerListener(specialListener);
                return specialItemFragment;
            }

            @Override
            public int getItemCount() {
                return mColumnList.size();
            }
        });
    }

    @Override
    public synchronized boolean onBackPressed() {
        mSpecialViewModel.pauseTimeLine();
        trackViewModel.refreshSubTrack();
        // 更新timeline时长
        trackViewModel.refreshTimeLineDuration();
        // Seeks back to mTime 100 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(() -> seekToStartTime(this), 100);
        //事件上报
        if (mCutContent!=null){
            // Reported only when a material was applied during this visit.
            mSpecialViewModel.post11003Event(mCutContent);
        }

        // In replace mode, an effect that still exists is re-selected and the rest of the restore
        // logic is skipped.
        if (isSpecialReplace) {
            HVEEffect lastEffect = mSpecialViewModel.lastEffect;
            if (lastEffect != null) {
                //设置特效选择
                mSelectedViewModel.setLiveSelectedData(mActivity, lastEffect.getUuid());
                return super.onBackPressed();
            }

        }
        // The applied effect stays selected only when its material has both a local path and a
        // content id; for example, a material with an empty local path clears the selection
        // instead.
        if (mSpecialViewModel.lastEffect != null) {
            if (mCutContent != null) {
                if (!TextUtils.isEmpty(mCutContent.getLocalPath()) && !TextUtils.isEmpty(mCutContent.getContentId())){
                    mSelectedViewModel.setLiveSelectedData(mActivity, mSpecialViewModel.lastEffect.getUuid());
                } else {
                    mSelectedViewModel.setNoLiveSelectedData();
                }

            } else {
                mSelectedViewModel.setNoLiveSelectedData();
            }
        } else {
            mSelectedViewModel.setNoLiveSelectedData();
        }
        return super.onBackPressed();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_add_effect;
    }

    // 通过反射关闭ViewPager2内部RecyclerView的动画，并放大其触摸阈值
    @Keep
    private static Object configureViewPagerTouch(SpecialPanelFragment specialPanelFragment) {
        try {
            // Reads ViewPager2's private RecyclerView field and turns off its item animations.
            Field f = ViewPager2.class.getDeclaredField("mRecyclerView");
            f.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) f.get(specialPanelFragment.mViewPager2);
            if (recyclerView != null) {
                recyclerView.setItemAnimator(null);
            }
            Field mRecyclerViewField = RecyclerView.class.getDeclaredField("mTouchSlop");
            mRecyclerViewField.setAccessible(true);
            final Object touchSlop = mRecyclerViewField.get(recyclerView);
            // The touch slop is multiplied by four (16 becomes 64), or set to 200 if the value
            // read is not an Integer; any listed reflection failure is only logged.
            mRecyclerViewField.set(recyclerView, (touchSlop instanceof Integer) ? (int) touchSlop * 4 : 200);
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException | SecurityException e) {
            SmartLog.e(TAG, "error = " + e.getMessage());
        }
        return null;
    }

    @Keep
    private static void onColumnsErrorType(SpecialPanelFragment specialPanelFragment, Integer type) {
        SmartLog.i(TAG, "getColumnsErrorType");
        // Type 0 shows the error text only when no tabs are present yet.
        if (type == 0) {
            SmartLog.i(TAG, "RESULT_ILLEGAL");
            // Only the case with no tabs yet shows the error layout, so a failed reload keeps the
            // existing tabs visible.
            if (ArrayUtil.isEmpty(specialPanelFragment.mTabInfoList)) {
                specialPanelFragment.mSpecialErrorView.setText(specialPanelFragment.getString(R.string.result_illegal));
                specialPanelFragment.mSpecialErrorLayout.setVisibility(View.VISIBLE);
                specialPanelFragment.mLoadingLayout.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            SmartLog.i(TAG, "RESULT_EMPTY");
            // An empty result only hides the loading view when no columns exist; no error text is
            // shown.
            if (ArrayUtil.isEmpty(specialPanelFragment.mColumnList)) {
                specialPanelFragment.mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Keep
    private static void onErrorLayoutClick(SpecialPanelFragment specialPanelFragment, View v) {
        SmartLog.i(TAG, "click errorLayout");
        // Retry swaps the error view for the loading view and requests the same column id as
        // initData.
        specialPanelFragment.mSpecialErrorLayout.setVisibility(View.GONE);
        specialPanelFragment.mLoadingLayout.setVisibility(View.VISIBLE);
        specialPanelFragment.mColumnsLoaderViewModel.requestColums("110000000000000017");
    }

    @Keep
    private static void onConfirmClick(SpecialPanelFragment specialPanelFragment, View v) {
        // The click is tracked only when an effect has been applied; both paths leave through the
        // activity's back handling.
        if (specialPanelFragment.mSpecialViewModel.lastEffect != null) {
            TrackEventManager.getInstance().trackEvent("special_effects", "300106201003", v, "Effect Column", specialPanelFragment.mColumnList, specialPanelFragment.mCutContent, specialPanelFragment.mViewPager2.getCurrentItem());
        }
        specialPanelFragment.mActivity.onBackPressed();
    }



    @Keep
    private static void onCancelSpecialClick(SpecialPanelFragment specialPanelFragment, View v) {
        SmartLog.i(TAG, "click cancle special");
        // Without a listener (no page created yet) the click is ignored.
        if (specialPanelFragment.specialListener == null) {
            SmartLog.d(TAG, "specialListener == null");
            return;
        }
        // The cancel flag is set on the view model before the delete runs.
        specialPanelFragment.mSpecialViewModel.setCancleSelect(true);
        specialPanelFragment.specialListener.onSpecialDelete();
    }

    @Keep
    private static void onTabSelectChanged(SpecialPanelFragment specialPanelFragment, int index, TabTopInfo prevInfo, TabTopInfo nextInfo) {
        SmartLog.i(TAG, "tab select change position = " + index);
        // Indexes beyond the loaded columns are ignored, which also covers clicks before loading.
        if (index < 0 || index >= specialPanelFragment.mColumnList.size()) {
            SmartLog.w(TAG, "index is out of columnList size");
            return;
        }
        // 记录当前选中的tab下标，恢复选择数据时使用
        specialPanelFragment.mMaterialEditViewModel.setSelectEffectTabIndex(index);
        // Moves the pager only when it is on another page, with a smooth scroll.
        if (specialPanelFragment.mViewPager2.getCurrentItem() != index) {
            specialPanelFragment.mViewPager2.setCurrentItem(index, true);
        }
        if (index >= specialPanelFragment.mTabInfoList.size() || ArrayUtils.isEmpty(specialPanelFragment.mTabInfoList)) {
            return;
        }
        MaterialsCutContent materialsCutContent = specialPanelFragment.mColumnList.get(index);
        // postValue hands the column to the refresh observers on the main thread.
        specialPanelFragment.mSpecialViewModel.getRefreshData().postValue(materialsCutContent);

    }


    @Keep
    private static void onColumnsLoaded(SpecialPanelFragment specialPanelFragment, List<MaterialsCutContent> columnList) {
        SmartLog.i(TAG, "getPageData");
        // An empty list is ignored, leaving the loading view and any earlier tabs as they were.
        if (ArrayUtil.isEmpty(columnList)) {
            SmartLog.w(TAG, "list is Empty");
            return;
        }
        // Cleared and refilled in place because the pager adapter holds this same list object.
        specialPanelFragment.mColumnList.clear();
        specialPanelFragment.mColumnList.addAll(columnList);
        specialPanelFragment.mTabInfoList.clear();
        for (MaterialsCutContent s : columnList) {
            TabTopInfo<String> tabInfo = new TabTopInfo<>(s.getContentName(),
                true,
                ContextCompat.getColor(specialPanelFragment.mActivity, R.color.color_fff_86),
                ContextCompat.getColor(specialPanelFragment.mActivity, R.color.tab_text_tint_color),
                    (int) specialPanelFragment.getResources().getDimension(R.dimen.dp_15),
                    (int) specialPanelFragment.getResources().getDimension(R.dimen.dp_15));
            specialPanelFragment.mTabInfoList.add(tabInfo);
            // Called once per column; the loading view is hidden as soon as the first tab is
            // built.
            specialPanelFragment.mLoadingLayout.setVisibility(View.GONE);
        }

        specialPanelFragment.mTabTopLayout.inflateInfo(specialPanelFragment.mTabInfoList);
        specialPanelFragment.mSpecialErrorLayout.setVisibility(View.INVISIBLE);
        // -1 is ViewPager2's default offscreen page limit.
        specialPanelFragment.mViewPager2.setOffscreenPageLimit(-1);
        if (ArrayUtil.isEmpty(specialPanelFragment.mTabInfoList)) {
            SmartLog.w(TAG, "mTabInfoList is null");
            return;
        }
        // Restores the tab chosen earlier; an index past the end falls back to the first tab.
        int mLeafletIndex = specialPanelFragment.getCurrentTabIndex();
        if (mLeafletIndex >= specialPanelFragment.mTabInfoList.size()) {
            mLeafletIndex = 0;
        }
        specialPanelFragment.mTabTopLayout.defaultSelectedTab(specialPanelFragment.mTabInfoList.get(mLeafletIndex),true, SizeUtils.dp2Px(specialPanelFragment.mActivity, 40.0f));

        // A refresh is posted only for a restored tab other than the first; for example, index 2
        // posts column 2, while index 0 posts nothing here.
        if (mLeafletIndex <= 0 || mLeafletIndex >= specialPanelFragment.mTabInfoList.size() || ArrayUtils.isEmpty(specialPanelFragment.mTabInfoList)) {
            return;
        }
        MaterialsCutContent materialsCutContent = specialPanelFragment.mColumnList.get(mLeafletIndex);
        specialPanelFragment.mSpecialViewModel.getRefreshData().postValue(materialsCutContent);
    }

    private int getCurrentTabIndex() {
        // Replace mode with a selected effect asks the view model for that effect's tab; otherwise
        // the activity-scoped remembered tab is used. Callers bound-check the result.
        HVEEffect selectEffect = mSelectedViewModel.getSelectedEffect(mActivity);
        int mLeafletIndex;
        if (isSpecialReplace && selectEffect != null) {
            mLeafletIndex = mSpecialViewModel.getTabIndex(selectEffect);
        } else {
            mLeafletIndex = mMaterialEditViewModel.getSelectEffectTabIndex();
        }
        return mLeafletIndex;
    }

    @Keep
    public static void seekToStartTime(SpecialPanelFragment specialPanelFragment) {
        // Static so the delayed runnable in onBackPressed can call it with the fragment.
        specialPanelFragment.trackViewModel.seekTimeLine(specialPanelFragment.mTime);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the panel height for the new configuration.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.BELOW_PLAY);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread is quit and queued messages are dropped before closing the history recorder,
        // so the recorder gets the final value of isSpecialChange.
        specialListener = null;
        handlerThread.quit();
        workHandler.removeCallbacksAndMessages(null);
        handlerThread = null;
        workHandler = null;
        // 到这一步才确定时间撤销还是没撤销
        mSpecialViewModel.closeHistoryRecorder(isSpecialChange);

    }



    @Override
    public synchronized void onSpecialDelete() {
        // When the delete fails, lastEffect, mCutContent and the change flag are left untouched.
        if(!mSpecialViewModel.deleteSpecia(mSelectedViewModel.getSelectedEffect(mActivity))){
            return;
        }
        // Re-seeks to the current time so the preview drops the deleted effect.
        mSpecialViewModel.seekTimeLine(mActivity.hashCode(), trackViewModel.getCurrentTime());
        // Deleting counts as a change only in replace mode; otherwise the flag becomes false.
        isSpecialChange = isSpecialReplace;
        // Cleared so the next tap adds a new effect instead of replacing.
        mSpecialViewModel.lastEffect = null;
        mCutContent =null;
    }

    /**
     * 从点击列表选择特效
     */
    @Override
    public void onSpecialSelect(MaterialsCutContent selectData) {
        SmartLog.i(TAG, "onSpecialSelect");
        if (selectData == null) {
            SmartLog.w(TAG, "selectData == null");
            return;
        }
        // Drops any tap still queued, so quick repeated taps apply only the latest material.
        workHandler.removeMessages(SPECIAL);
        Message obtain = workHandler.obtainMessage();
        obtain.obj = selectData;
        obtain.what = SPECIAL;
        workHandler.sendMessage(obtain);

    }

    /**
     * Runs on the worker looper and holds the fragment weakly, so a destroyed fragment can be
     * collected and its messages are ignored.
     */
    public static class WorkHandler extends Handler {
        private final WeakReference<SpecialPanelFragment> weakReference;

        public WorkHandler(SpecialPanelFragment specialPanelFragment, Looper looper) {
            super(looper);
            weakReference = new WeakReference<>(specialPanelFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (weakReference == null) {
                return;
            }
            SpecialPanelFragment adapter = weakReference.get();
            if (adapter == null) {
                return;
            }
            if (adapter.mSpecialViewModel == null) {
                return;
            }
            // The message carries the tapped material in obj.
            MaterialsCutContent effect = (MaterialsCutContent) msg.obj;
            if (effect == null) {
                return;
            }
            // The same monitor as the synchronized fragment methods, so add or replace and the
            // flag updates happen as one step.
            synchronized (adapter) {
                adapter.mCutContent = effect;
                // With no lastEffect the material is added at mTime, otherwise it replaces
                // lastEffect; either way the result is tagged with the current tab index.
                if(adapter.mSpecialViewModel.lastEffect==null){
                    adapter.mSpecialViewModel.lastEffect = adapter.mSpecialViewModel.addSpecial(effect, adapter.mTime);
                    adapter.mSpecialViewModel.setSpecialTabIndex( adapter.mSpecialViewModel.lastEffect,adapter.getCurrentTabIndex());
                }else {
                    adapter.mSpecialViewModel.lastEffect = adapter.mSpecialViewModel.replaceSpecial(effect);
                    adapter.mSpecialViewModel.setSpecialTabIndex( adapter.mSpecialViewModel.lastEffect,adapter.getCurrentTabIndex());
                }
                HVEEffect effect1 = adapter.mSpecialViewModel.lastEffect;
                // A failed add or replace leaves lastEffect null, marks no change and reports
                // failure.
                if (effect1 == null) {
                    adapter.isSpecialChange = false;
                    adapter.mSpecialViewModel.post10006Event(effect, false);
                    return;
                }
                adapter.isSpecialChange = true;
                // On success the new effect is selected, the timeline length refreshed and
                // playback runs over the effect's start-to-end range before success is reported.
                adapter.mSelectedViewModel.setLiveSelectedData(adapter.mActivity, effect1.getUuid());
                adapter.trackViewModel.refreshTimeLineDuration();
                adapter.mSpecialViewModel.playTimeLine(effect1.getStartTime(), effect1.getEndTime());
                adapter.mSpecialViewModel.post10006Event(effect, true);
            }
        }
    }

}
