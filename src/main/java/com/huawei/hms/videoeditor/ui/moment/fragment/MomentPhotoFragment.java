/*
 * Lets the user pick photos and videos for a moment from a three-column grid, arrange them in an
 * ordered strip, and confirm the result back into the moment's view model. The data starts in
 * MomentViewModel: initData copies its full material list and the moment's current selection into
 * allMaterialList and selectedList. Grid taps, strip deletes and drags all change selectedList and
 * then run the same refresh sequence: setIndex on MomentPhotoViewModel, visibility, duration text,
 * confirm styling and adapter notifications. A preview child fragment can send back an edited
 * selection through the change-selected LiveData, handled by applySelectedList. A ContentObserver
 * keeps a bottom spacer matched to the system navigation bar height.
 */
package com.huawei.hms.videoeditor.ui.moment.fragment;

import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.GalleryMomentBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FitSystemBarUtil;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaSelectDragCallback;
import com.huawei.hms.videoeditor.ui.moment.adapter.MomentPhotoAdapter;
import com.huawei.hms.videoeditor.ui.moment.adapter.MomentPhotoSelectAdapter;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentPhotoViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.ui.template.PreloadTemplateDownloadManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.PGridLayoutManager;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MomentPhotoFragment extends MomentBaseFragment {
    private static final String TAG = "MomentPhotoFragment";

    /**
     * Key of the Settings.Global value read to size the bottom spacer; setNavigationViewHeight
     * handles only 0 and 1.
     */
    private static final String NAVIGATION_BAR_IS_MIN = "navigationbar_is_min";

    /**
     * Used when the setting is absent, which gives the full navigation bar height.
     */
    private static final int NAVIGATION_BAR_IS_MIN_DEFAULT = 0;

    /**
     * Selection cap. onItemClick rejects a new pick with a toast once getMaxIndex() has reached
     * this value.
     */
    private static final int MAX_INDEX = 30;

    private RecyclerView rvChoice;

    private RecyclerView rvSelected;

    private TextView tvDuration;

    private TextView tvChosen;

    private TextView tvVideoNumber;

    private TextView tvImgNumber;

    private TextView tvDragHint;

    private TextView tvConfirm;

    private MomentPhotoSelectAdapter selectAdapter;

    private MomentPhotoAdapter momentPhotoAdapter;

    private MomentPhotoViewModel momentPhotoViewModel;

    private MomentViewModel momentViewModel;

    private MomentPhotoPreviewFragment momentPhotoPreviewFragment;

    private CheckBox cbHighDefinition;

    /**
     * Copy of the view model's material list backing the grid; its MediaData objects are shared,
     * so setIndex calls on them change what the grid shows.
     */
    private List<MediaData> allMaterialList;

    /**
     * Working copy of the moment's selection in display order; it backs the strip adapter and is
     * written to the moment only on confirm.
     */
    private List<MediaData> selectedList;

    private static final String IS_PLAYING_KEY = "is_playing_key";

    /**
     * Taken from the IS_PLAYING_KEY argument in initObject and passed to changeMaterial on
     * confirm.
     */
    private boolean isPlayAtComeIn;

    private FrameLayout flStatusBar;

    private ImageView ivBack;

    private View navigationBottomView;

    private NavigationBarObserver observer;

    private void initChoiceRecyclerView(List<MediaData> materialList) {
        // Three columns; the item width below is computed for the same count, so the two must
        // change together.
        LinearLayoutManager gridLayoutManager = new PGridLayoutManager(mActivity, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvChoice.setLayoutManager(gridLayoutManager);
        rvChoice.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(mActivity, 8),
                SizeUtils.dp2Px(mActivity, 8), ContextCompat.getColor(mActivity, R.color.black)));
        // With no item animator, the whole-list refreshes done after each tap do not run change
        // animations.
        rvChoice.setItemAnimator(null);
        // Screen width minus 48dp, split three ways. Example: 1080px wide at density 3 gives (1080
        // - 144) / 3 = 312px per cell.
        int imageWidth = (ScreenBuilderUtil.getScreenWidth(mActivity) - SizeUtils.dp2Px(mActivity, 48)) / 3;
        momentPhotoAdapter = new MomentPhotoAdapter(mActivity, materialList, imageWidth);
        rvChoice.setAdapter(momentPhotoAdapter);
    }

    private void initSelectedRecyclerView(List<MediaData> selectedList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelected.setLayoutManager(linearLayoutManager);
        rvSelected.setItemAnimator(null);
        selectAdapter = new MomentPhotoSelectAdapter(mActivity, selectedList);
        rvSelected.setAdapter(selectAdapter);
        // Drag callbacks reach the listener set in initEvent, which swaps selectedList entries in
        // onItemMove and recomputes indexes in onFinish.
        ItemTouchHelper.Callback callback = new MediaSelectDragCallback(selectAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvSelected);
    }

    private void onBackClicked(View view) {
        if (!isValidActivity()) {
            return;
        }
        mActivity.onBackPressed();
    }

    private void applyHighDefinition(CompoundButton buttonView, boolean isChecked) {
        if (momentPhotoViewModel != null) {
            momentPhotoViewModel.setHDState(isChecked);
        }
    }

    /**
     * Commits the edited selection and leaves the screen; does nothing with an empty selection.
     */
    private void onConfirmClicked(View view) {
        if (ArrayUtil.isEmpty(selectedList)) {
            SmartLog.e(TAG, " click confirm selectedList is null");
            return;
        }
        // Pending template preloads are stopped before the material change starts.
        PreloadTemplateDownloadManager.getInstance().stopAndRemoveAllPreloadTask();
        GalleryMomentBean galleryMoment = momentViewModel.getSelectedGalleryMoment();

        //Save all resources to the project.
        momentViewModel.saveAllMomentSelected(galleryMoment.getStoryID(), galleryMoment.getSelectedList());
        // Replaced only after the save call above, so that call receives the list the moment held
        // before this screen's edits.
        galleryMoment.setSelectedList(selectedList);
        // Blocking loading dialog; onDestroy dismisses it when this fragment goes away.
        LoadingDialogUtils.getInstance().showDialog(mActivity, false, false);
        momentViewModel.changeMaterial(isPlayAtComeIn, mActivity.getContentResolver(), galleryMoment.getStoryID());
        mActivity.onBackPressed();
    }

    /**
     * Applies a selection sent back through the view model, such as one edited in the preview, and
     * redraws everything.
     */
    private void applySelectedList(List<MediaData> data) {
        // The change data is empty.
        if (data == null) {
            return;
        }
        selectedList.clear();
        selectedList.addAll(data);
        MediaData changeMediaData = momentPhotoViewModel.getChangeMediaData();
        // The changed item is marked in the grid only when its index is positive. For example,
        // index 3 gives it getMaxIndex()+1, and index 0 clears its mark.
        if (changeMediaData != null) {
            int index = changeMediaData.getIndex();
            setAllMaterialData(changeMediaData.getPath(), index > 0);
        }
        momentPhotoViewModel.setSelectedList(selectedList);
        refreshUI();
    }

    /**
     * Creates a new instance of MomentPhotoFragment class.
     *
     * @param isPlaying Whether to play a video.
     * @return Returns the new instance created.
     */
    public static MomentPhotoFragment newInstance(boolean isPlaying) {
        MomentPhotoFragment momentPhotoFragment = new MomentPhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_PLAYING_KEY, isPlaying);
        momentPhotoFragment.setArguments(arguments);
        return momentPhotoFragment;
    }

    private void onNavigateBarHeightChange() {
        // A missing key yields the default 0, that is, a full-height spacer.
        int type = Settings.Global.getInt(mActivity.getContentResolver(), NAVIGATION_BAR_IS_MIN,
                NAVIGATION_BAR_IS_MIN_DEFAULT);
        setNavigationViewHeight(type);
        SmartLog.d(TAG, "onChange type:" + type);
    }

    /**
     * Same refresh sequence as the adapter listeners in initEvent: recompute indexes, toggle the
     * strip views, rewrite the texts, then redraw both lists.
     */
    private void refreshUI() {
        momentPhotoViewModel.setIndex(selectedList, allMaterialList);
        if (selectedList.size() > 0) {
            setChosenVisibility(true);
        } else {
            setChosenVisibility(false);
        }
        setDuration();
        setConfirmState(!ArrayUtil.isEmpty(selectedList));
        momentPhotoAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides every view tied to a non-empty selection as one group; the drag hint's
     * selected state follows its visibility.
     */
    private void setChosenVisibility(boolean visibility) {
        rvSelected.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tvDuration.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tvChosen.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tvDragHint.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            tvDragHint.setSelected(true);
        } else {
            tvDragHint.setSelected(false);
        }
        tvVideoNumber.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tvImgNumber.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Only restyles the button. onConfirmClicked does its own empty check, so a tap on the dimmed
     * button still returns early.
     */
    private void setConfirmState(boolean isSelected) {
        tvConfirm.setBackgroundResource(isSelected ? R.drawable.background_card_selector
                : R.drawable.background_card_add_normal);
        tvConfirm.setTextColor(isSelected ? mActivity.getResources().getColor(R.color.white)
                : mActivity.getResources().getColor(R.color.color_fff_40));
    }

    private void setDuration() {
        String imgNumberText;
        String imgNumber;
        // The total comes from the view model, not from summing selectedList here. TimeUtils
        // formats it, and the time part is colored white inside the template string.
        long currentDuration = momentPhotoViewModel.getTotalDuration();
        String currentTimeStr = TimeUtils.makeTimeString(mActivity, currentDuration);
        String durationTxt = String.format(Locale.ROOT,
                getResources().getString(R.string.select_media_total_time), currentTimeStr);
        SpannableString durationSpan = new SpannableString(durationTxt);
        Utils.setTextAttrs(durationSpan, currentTimeStr, R.color.white);
        tvDuration.setText(durationSpan);

        int videoCount = 0;
        int imgCount = 0;
        // Any item that is not a video counts as an image. For example, two clips and three photos
        // give videoCount 2 and imgCount 3.
        for (MediaData mediaData : selectedList) {
            if (mediaData.isVideo()) {
                videoCount++;
            } else {
                imgCount++;
            }
        }
        // Prompt information of select content.
        String textSize = String.format(Locale.ROOT,
                getResources().getString(R.string.select_media_has_select), 0);
        tvChosen.setText(Utils.setNumColor(textSize,
                getResources().getColor(R.color.transparent)));
        // Prompt information of video number and picture number
        imgNumber = NumberFormat.getInstance().format(videoCount);
        imgNumberText = NumberFormat.getInstance().format(imgCount);
        // The count selects the plural form, for example singular for 1 and plural for 2, while
        // the formatted string fills the placeholder and is then colored white.
        String videoNumberTxt = getResources().getQuantityString(R.plurals.add_video_num_text,
                videoCount, imgNumber);
        SpannableString videoNumberSpan = new SpannableString(videoNumberTxt);
        Utils.setTextAttrs(videoNumberSpan, imgNumber, R.color.white);
        tvVideoNumber.setText(videoNumberSpan);
        String imageNumberTxt = getResources().getQuantityString(R.plurals.add_image_num_text, imgCount,
                imgNumberText);
        SpannableString imageNumberSpan = new SpannableString(imageNumberTxt);
        Utils.setTextAttrs(imageNumberSpan, imgNumberText, R.color.white);
        tvImgNumber.setText(imageNumberSpan);
    }

    private void setNavigationViewHeight(int type) {
        if (navigationBottomView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = navigationBottomView.getLayoutParams();
        // Type 0 reserves the full navigation bar height and type 1 a 1dp line. Any other value
        // keeps the current height but still reapplies the params.
        if (type == 0) {
            layoutParams.height = FitSystemBarUtil.getNavigationBarHeight(mActivity);
        } else if (type == 1) {
            layoutParams.height = SizeUtils.dp2Px(1);
        }
        navigationBottomView.setLayoutParams(layoutParams);
    }

    private void setStatusBarHeight() {
        if (flStatusBar == null) {
            SmartLog.w(TAG, "setStatusBarHeight:view is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = flStatusBar.getLayoutParams();
        // Makes the top spacer as tall as the status bar so the content sits below it.
        layoutParams.height = FitSystemBarUtil.getStatusBarHeight(mActivity);
        flStatusBar.setLayoutParams(layoutParams);
    }

    /**
     * Each call creates and adds a new preview over fl_photo_preview. The view model's
     * selected-into flag and click position, set by the caller beforehand, tell the preview which
     * list and item to show.
     */
    private void showMomentPhotoPreview() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        momentPhotoPreviewFragment = MomentPhotoPreviewFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.preview_in, R.anim.preview_out);
        fragmentTransaction.add(R.id.fl_photo_preview, momentPhotoPreviewFragment);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hide the media preview fragment.
     */
    public boolean hideMomentPhotoPreview() {
        // Returns true only if a preview was attached and its removal was committed, so a caller
        // can tell whether this call handled the back action.
        if (momentPhotoPreviewFragment != null && momentPhotoPreviewFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(momentPhotoPreviewFragment);
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_moment_photo;
    }

    @Override
    public void initData() {
        GalleryMomentBean galleryMomentBean = momentViewModel.getSelectedGalleryMoment();
        // A copy, so adding selected items below when it is empty does not change the view model's
        // list.
        allMaterialList = new ArrayList<>(momentViewModel.getAllMaterialList());
        // The grid is built before selectedList exists; it needs only the material list.
        initChoiceRecyclerView(allMaterialList);
        if (galleryMomentBean != null) {
            // The HD checkbox is restored only when a moment is selected; otherwise it keeps its
            // layout default.
            cbHighDefinition.setChecked(momentPhotoViewModel.getHDState());
            selectedList = new ArrayList<>(galleryMomentBean.getSelectedList());
            setConfirmState(!ArrayUtil.isEmpty(selectedList));
            initSelectedRecyclerView(selectedList);
        } else {
            selectedList = new ArrayList<>();
            initSelectedRecyclerView(selectedList);
        }
        // With no materials available, the current selection fills the grid so its items can still
        // be seen and unselected.
        if (ArrayUtil.isEmpty(allMaterialList)) {
            allMaterialList.addAll(selectedList);
            momentPhotoAdapter.notifyDataSetChanged();
        }
        momentPhotoViewModel.setSelectedList(selectedList);
        momentPhotoViewModel.setIndex(selectedList, allMaterialList);
        if (selectedList.size() > 0) {
            setChosenVisibility(true);
        } else {
            setChosenVisibility(false);
        }
        setDuration();
    }

    @Override
    public void initEvent() {
        // Both clicks go through OnClickRepeatedListener wrappers, while the checkbox listener is
        // attached directly.
        ivBack.setOnClickListener(new OnClickRepeatedListener(this::onBackClicked));
        cbHighDefinition.setOnCheckedChangeListener(this::applyHighDefinition);
        tvConfirm.setOnClickListener(new OnClickRepeatedListener(this::onConfirmClicked));
        momentPhotoAdapter.setOnItemClickListener(new MomentPhotoAdapter.OnItemClickListener() {
            @Override
            public void onFullClick(int position) {
                // False marks the preview as opened from the grid, so the position is a grid
                // position. The strip's onItemClick sets true with a strip position.
                momentPhotoViewModel.setSelectedInto(false);
                momentPhotoViewModel.setClickPosition(position);
                showMomentPhotoPreview();
            }

            @Override
            public void onItemClick(int position, boolean isSelected) {
                MediaData mediaData = allMaterialList.get(position);
                if (isSelected) {
                    // Calculate the max index.
                    int maxIndex = momentPhotoViewModel.getMaxIndex();
                    if (maxIndex >= MAX_INDEX) {
                        String error = String.format(Locale.getDefault(), getResources().getString(R.string.max_moment_index), MAX_INDEX);
                        ToastUtils.getInstance().showToast(mActivity, error, Toast.LENGTH_SHORT, Gravity.CENTER, 100);
                        return;
                    }
                    // The new item gets the next number, for example 5 when the highest is 4. At
                    // 30 the branch above rejects the pick, so the cap is checked before
                    // numbering.
                    mediaData.setIndex(maxIndex + 1);
                    selectedList.add(mediaData);
                } else {
                    momentPhotoViewModel.removeData(mediaData, selectedList);
                    mediaData.setIndex(0);
                }
                momentPhotoViewModel.setIndex(selectedList, allMaterialList);

                if (selectedList.size() > 0) {
                    setChosenVisibility(true);
                } else {
                    setChosenVisibility(false);
                }

                // Receives the new selection size and whether the item just toggled is landscape,
                // meaning its width is greater than its height.
                momentPhotoViewModel.setAdjustDotOperating(selectedList.size(), mediaData.getWidth() > mediaData.getHeight());

                setDuration();
                setConfirmState(!ArrayUtil.isEmpty(selectedList));

                momentPhotoAdapter.notifyDataSetChanged();
                selectAdapter.notifyDataSetChanged();
            }
        });
        selectAdapter.setOnItemClickListener(new MomentPhotoSelectAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // The grid mark is cleared by path before removing the item, because the position
                // refers to selectedList and would be stale afterwards.
                MediaData mediaData = selectedList.get(position);
                String path = mediaData.getPath();
                setAllMaterialData(path, false);
                selectedList.remove(position);
                momentPhotoViewModel.setIndex(selectedList, allMaterialList);

                if (selectedList.size() > 0) {
                    setChosenVisibility(true);
                } else {
                    setChosenVisibility(false);
                }
                // The width and height checked here are those of the removed item, which is still
                // held in mediaData.
                momentPhotoViewModel.setAdjustDotOperating(selectedList.size(), mediaData.getWidth() > mediaData.getHeight());
                setDuration();
                setConfirmState(!ArrayUtil.isEmpty(selectedList));

                momentPhotoAdapter.notifyDataSetChanged();
                selectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                momentPhotoViewModel.setSelectedInto(true);
                momentPhotoViewModel.setClickPosition(position);
                showMomentPhotoPreview();
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // The drag helper reports one step at a time, so swapping neighbours moves the
                // item along. The strip gets a move notification, and indexes wait for onFinish.
                Collections.swap(selectedList, fromPosition, toPosition);
                selectAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onFinish() {
                // Runs once the drag ends, renumbering the grid badges to the new order; only the
                // grid is notified because the strip already saw the moves.
                momentPhotoViewModel.setIndex(selectedList, allMaterialList);

                if (selectedList.size() > 0) {
                    setChosenVisibility(true);
                } else {
                    setChosenVisibility(false);
                }
                momentPhotoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initObject() {
        Bundle arguments = getArguments();
        // A missing bundle is treated as empty, so isPlaying defaults to false.
        if (arguments == null) {
            arguments = new Bundle();
        }
        boolean isPlaying = false;
        // Any failure while reading the flag is logged and the default of false is kept instead of
        // crashing.
        try {
            isPlaying = arguments.getBoolean(IS_PLAYING_KEY, false);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getBoolean exception : " + e.getMessage());
        }
        isPlayAtComeIn = isPlaying;
        // Both view models are scoped to the activity, so other fragments of the same activity
        // share them, including the preview that sends changes back.
        momentViewModel = new ViewModelProvider(mActivity, mFactory).get(MomentViewModel.class);
        momentPhotoViewModel = new ViewModelProvider(mActivity, mFactory).get(MomentPhotoViewModel.class);
    }

    @Override
    public void initView(View parent) {
        ivBack = parent.findViewById(R.id.iv_back);
        rvChoice = parent.findViewById(R.id.rv_choice);
        rvSelected = parent.findViewById(R.id.rv_selected);
        tvDuration = parent.findViewById(R.id.tv_duration);
        tvChosen = parent.findViewById(R.id.tv_chosen);
        tvVideoNumber = parent.findViewById(R.id.tv_video_number);
        tvImgNumber = parent.findViewById(R.id.tv_img_number);
        tvDragHint = parent.findViewById(R.id.tv_drag_hint);
        cbHighDefinition = parent.findViewById(R.id.cb_high_definition);
        tvConfirm = parent.findViewById(R.id.tv_confirm);
        flStatusBar = (FrameLayout) parent.findViewById(R.id.fl_status_bar);
        navigationBottomView = parent.findViewById(R.id.navigation_bottom_view);
    }

    @Override
    public void initViewModelObserve() {
        // Bound to this fragment's lifecycle, so updates arrive only while it is at least started.
        // applySelectedList ignores null values.
        momentPhotoViewModel.getChangeSelectedList()
                .observe(this, this::applySelectedList);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same width formula as initChoiceRecyclerView, rerun because the screen width can change
        // with the configuration.
        int imageWidth = (ScreenBuilderUtil.getScreenWidth(mActivity) - SizeUtils.dp2Px(mActivity, 48)) / 3;
        momentPhotoAdapter.setImageWidth(imageWidth);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the calling thread, here the main thread, so onChange runs
        // there and may touch views. The observer watches every Settings.Global URI, so any global
        // setting change rereads the navigation setting.
        observer = new NavigationBarObserver(this, new Handler());
        mActivity.getContentResolver().registerContentObserver(Settings.Global.CONTENT_URI,
                true, observer);
    }

    @Override
    public void onDestroy() {
        // Unregistering needs the activity's content resolver, so it happens only while
        // isValidActivity() holds. The field is then cleared so it is not unregistered twice.
        if (observer != null && isValidActivity()) {
            mActivity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        LoadingDialogUtils.getInstance().dismiss();
        // Clears the change-selection state held by the shared view model so it is not left
        // pointing at this fragment's data.
        momentPhotoViewModel.setChangeSelectedList(null, null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both heights are reread on each resume because the bars may have changed while the
        // fragment was paused.
        setStatusBarHeight();
        onNavigateBarHeightChange();
    }

    /**
     * The observer of the navigation bar.
     */
    public static class NavigationBarObserver extends ContentObserver {
        /**
         * The weak reference keeps the registered observer from holding the fragment in memory
         * after it is gone.
         */
        private final WeakReference<MomentPhotoFragment> weakReference;

        public NavigationBarObserver(MomentPhotoFragment fragment, Handler handler) {
            super(handler);
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (weakReference == null) {
                SmartLog.w(TAG, "onChange:weakReference is null");
            }
            MomentPhotoFragment fragment = weakReference.get();
            // Changes are ignored once the fragment is gone or hidden, or while its activity is
            // not valid; onResume rereads the setting later.
            if (fragment == null || fragment.isHidden() || !fragment.isValidActivity()) {
                SmartLog.i(TAG, "observe navigate failed, activity is null");
                return;
            }
            fragment.onNavigateBarHeightChange();
        }
    }

    /**
     * Updates the first grid item whose path equals path, skipping null entries and stopping after
     * the match. Selecting gives it getMaxIndex()+1, and unselecting resets it to 0.
     */
    public void setAllMaterialData(String path, boolean isSelect) {
        for (int i = 0; i < allMaterialList.size(); i++) {
            MediaData mediaData = allMaterialList.get(i);
            if (mediaData == null) {
                continue;
            }
            if (path.equals(mediaData.getPath())) {
                if (isSelect) {
                    mediaData.setIndex(momentPhotoViewModel.getMaxIndex() + 1);
                } else {
                    mediaData.setIndex(0);
                }
                break;
            }
        }
    }

    /**
     * Lets callers read the playing flag this fragment was created with through newInstance.
     */
    public boolean isPlayAtComeIn() {
        return isPlayAtComeIn;
    }
}
