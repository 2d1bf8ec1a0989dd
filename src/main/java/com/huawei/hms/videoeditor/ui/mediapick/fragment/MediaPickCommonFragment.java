/*
 * Runs a media picker screen that puts a video list, a picture list and, when allowed, a material
 * list into one content frame as child fragments, with a folder drop-down, a rotation filter
 * popup, a detail dialog and close and confirm actions. initView must run before initObject, which
 * reads the launch arguments, builds the child fragments, commits the first one and creates the
 * popups and listener that initData and initEvent then use. Two fields hold the tab state:
 * currentCommonFragmentIndex picks video (0) or picture (1), and mCommonCurrentFragment tells
 * gallery from material (2); resetVideoOrPicture repaints the headers from both. Static helpers
 * forward to private perform methods so that listener objects and lambdas can reach them. Closing
 * goes through finishCommonFragment, which may ask for confirmation before closeCommonModule
 * dismisses dialogs, releases the shared MediaPickManager and finishes the activity.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.FragmentClickListener;
import com.huawei.hms.videoeditor.apk.support.CertainClickAction;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.apk.support.MediaPickObserver;
import com.huawei.hms.videoeditor.apk.support.CloseClickAction;
import com.huawei.hms.videoeditor.apk.support.MaterialClickAction;
import com.huawei.hms.videoeditor.apk.support.RotationClickAction;
import com.huawei.hms.videoeditor.apk.support.CertainClickAction2;
import com.huawei.hms.videoeditor.apk.support.RotationPopupRunnable;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataDownSampleManager;
import com.huawei.hms.videoeditor.ui.common.view.RotationPopupWiew;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.FoldViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.bean.MediaFolder;
import com.huawei.hms.videoeditor.ui.mediapick.dialog.DetailsDialog;
import com.huawei.hms.videoeditor.ui.mediapick.dialog.MediaFolderPopupWindow;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MediaFolderViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 公共的选择视频，图片界面
 *
 */
public class MediaPickCommonFragment extends BaseUiFragment {
    private static final String TAG = "MediaPickCommonFragment";

    /**
     * Same value as Activity.RESULT_OK; onActivityResult compares resultCode against it for both
     * handled request codes.
     */
    private static final int RESULT_OK = -1;

    /**
     * Request code for the preview screen; onActivityResult reads the previewed item from
     * MediaPickManager instead of from the returned Intent.
     */
    public static final int REQ_PREVIEW_CODE = 1000;

    /**
     * Bundle中动作类型的key值
     */
    public static final String ACTION_TYPE = "action_type";

    /**
     * Bundle中页面标识的key值
     */
    public static final String PAGE_ID = "page_id";

    /**
     * Read in initObject: 1 starts on the picture list and hides the video tab, 0 hides the
     * picture tab, and any other value (default 2) shows both tabs.
     */
    public static final String SHOW_MEDIA_TYPE = "showMediaType";

    /**
     * Passed unchanged to the video and material child fragments.
     */
    public static final String DURATION = "duration";

    /**
     * Passed to all three child fragments.
     */
    public static final String MULTIPLE_CHOICE = "multipleChoice";

    /**
     * When non-empty, the detail icon is shown and a DetailsDialog is built with this text;
     * otherwise the icon is made invisible.
     */
    public static final String DETAIL_TEXT = "detail_text";

    /**
     * Only a request: initObject can still turn material off for action type 1018, the child age
     * range or the base version.
     */
    public static final String SHOW_MATERIAL = "show_material";

    /**
     * Notified through closePage by finishCommonFragment and closeCommonModule whenever it is set.
     */
    public CloseAction mCloseAction;

    /**
     * Index into commonFragments and value of mCommonCurrentFragment; index 2 exists only when
     * initObject added the material fragment.
     */
    private static final int COMMON_GALLERY_FRAGMENT = 0;
    private static final int COMMON_MATERIAL_FRAGMENT = 2;
    /**
     * Id of the frame that receives every child fragment, set in initView and used by initObject
     * and selectCommonChanged.
     */
    private int commonContentId;

    /**
     * Follows currentCommonFragmentIndex, which holds 0 or 1, so while the material list is shown
     * this still returns the video or picture fragment.
     */
    public Fragment getCurrentFragment() {
        return commonFragments.get(currentCommonFragmentIndex);
    }

    private FrameLayout contentFrameLayout;
    private ImageView mCommonCloseIcon, mCommonDetailIcon, mCommonDrawImage, mCommonCertainIcon;
    private ConstraintLayout mCommonChoiceVideoPictureLayout;
    private TextView mCommonRotationSelect, mCommonVideoTv, mCommonPictureTv, mCommonTitleGallery, mCommonTitleMaterial;
    private View mCommonVideoIndicator;
    private View mCommonPictureIndicator;
    private LinearLayout mCommonRotationSelectView;
    /**
     * Wanted state of the folder popup; setFolderVisibility applies it, and the back callback and
     * title click flip it.
     */
    private boolean isCommonFolderShow = false;
    /**
     * 0 for the video list, 1 for the picture list; kept while material is shown so the title
     * click can return to the last tab.
     */
    private int currentCommonFragmentIndex = 0;
    private FragmentManager mCommonFragmentManager;
    private List<Fragment> commonFragments;
    /**
     * True until the first gallery-video-select change, which shows the default title once and
     * then clears it.
     */
    private boolean isCommonInitFolder = true;
    /**
     * 0 or 1 while a gallery list is shown, COMMON_MATERIAL_FRAGMENT while material is shown;
     * resetVideoOrPicture bolds the matching header.
     */
    private int mCommonCurrentFragment = 0;
    private FoldViewModel foldViewModel;
    private OnClickRepeatedListener galleryCommonListener;
    private RotationPopupWiew mCommonPopupView;
    private MediaPickManager mMediaPickManager;

    private MediaFolder mCommonCurrentFolder;
    private String mCommonCurrentFolderName;
    /**
     * Copy of the folder list handed to the folder popup; refreshed from mCommonMediaFolders
     * whenever they differ.
     */
    private List<MediaFolder> mCommonCurrentFolders;
    /**
     * Latest non-empty folder list received from the view model observer.
     */
    private List<MediaFolder> mCommonMediaFolders;
    /**
     * Defaults below apply when the launch Bundle lacks the matching key.
     */
    private int mCommonActionType = 1001;
    private int mShowMediaType = 2;
    private boolean isMultipleChoice = true;
    private boolean isShowMaterial = true;
    private DetailsDialog detailsDialog = null;
    private MediaFolderPopupWindow mediaFolderPopupWindow = null;

    private MediaFolderViewModel mCommonMediaFolderViewModel;

    /**
     * 是否是替换媒体操作
     */
    public boolean isReplaceFlag;

    /**
     * Stores the Bundle wrapped by the SafeBundle as the fragment arguments; initObject wraps it
     * again to read the keys.
     */
    public static MediaPickCommonFragment newInstance(SafeBundle bundle) {
        MediaPickCommonFragment fragment = new MediaPickCommonFragment();
        fragment.setArguments(bundle.bundle);
        return fragment;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_media_pick_common;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        navigationBarColor = R.color.home_color_FF181818;
        SmartLog.d(TAG, "oncreate ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        // Kept in a field because initObject and selectCommonChanged add child fragments to the
        // same frame.
        commonContentId = R.id.fragment_content_fragment_pick_common;
        contentFrameLayout = view.findViewById(commonContentId);
        mCommonCloseIcon = view.findViewById(R.id.iv_close_fragment_pick_common);
        mCommonDetailIcon = view.findViewById(R.id.iv_detail_fragment_pick_common);
        mCommonChoiceVideoPictureLayout = view.findViewById(R.id.choice_video_picture_fragment_pick_common);
        mCommonVideoTv = view.findViewById(R.id.tv_video_fragment_pick_common);
        mCommonPictureTv = view.findViewById(R.id.tv_picture_fragment_pick_common);
        mCommonVideoIndicator = view.findViewById(R.id.indicator_video_fragment_pick_common);
        mCommonPictureIndicator = view.findViewById(R.id.indicator_picture_fragment_pick_common);
        mCommonRotationSelectView = view.findViewById(R.id.rotation_select_view_fragment_pick_common);
        mCommonRotationSelect = view.findViewById(R.id.rotation_select_fragment_pick_common);
        mCommonTitleGallery = view.findViewById(R.id.title_gallery_fragment_pick_common);
        mCommonDrawImage = view.findViewById(R.id.iv_draw_fragment_pick_common);
        mCommonTitleMaterial = view.findViewById(R.id.title_material_fragment_pick_common);
        mCommonCertainIcon = view.findViewById(R.id.iv_certain_fragment_pick_common);
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartLog.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first makes setFolderVisibility dismiss the folder popup if it is
        // still showing, so it is not left open after the fragment goes away.
        isCommonFolderShow = false;
        setFolderVisibility();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview screen hands its item back through the shared MediaPickManager; an index of
        // 0 means it is not in the selection yet, so it is added and numbered, otherwise the
        // existing selection entry is refreshed.
        if (requestCode == REQ_PREVIEW_CODE && resultCode == RESULT_OK) {
            MediaData mediaData = mMediaPickManager.getMediaData();
            if (mediaData.getIndex() == 0) {
                // 预览界面选中了+ 号
                mMediaPickManager.addSelectItemAndSetIndex(mActivity, mediaData);
            } else {
                // 预览界面没选中+ 号
                mMediaPickManager.notifyMediaSelectItemChange(mediaData);
            }
        } else if (requestCode == 4097 && resultCode == RESULT_OK) {
            // A null Intent leaves the screen open with nothing forwarded.
            if (data != null) {
                String filePath = data.getStringExtra("crop_image_result");
                Intent intent = new Intent();
                intent.putExtra("select_result", filePath);
                mActivity.setResult(200, intent);
                mActivity.finish();
            }
        }
    }

    @Override
    public void initObject() {
        // Shared singleton; the same instance serves preview results, confirm, back and close
        // handling.
        mMediaPickManager = MediaPickManager.getInstance();
        SafeBundle bundle = new SafeBundle(getArguments());
        // Each read falls back to the field's current default when the key is absent.
        mCommonActionType = bundle.getInt(ACTION_TYPE, mCommonActionType);
        mShowMediaType = bundle.getInt(SHOW_MEDIA_TYPE, mShowMediaType);
        isMultipleChoice = bundle.getBoolean(MULTIPLE_CHOICE, isMultipleChoice);
        isShowMaterial = bundle.getBoolean(SHOW_MATERIAL, isShowMaterial);
        // Action type 1018 overrides the values just read: video only and no material tab.
        if (mCommonActionType == 1018) {
            mShowMediaType = 0;
            isShowMaterial = false;
        }
        long duration = bundle.getLong(DURATION);
        String pageId = bundle.getStringOrDefault(PAGE_ID, "");
        // The "Material_Pick" page drops the tab row's start margin and the rotation selector's
        // end margin; the casts rely on both views having FrameLayout parents.
        if (pageId.equals("Material_Pick")) {
            ((FrameLayout.LayoutParams)mCommonChoiceVideoPictureLayout.getLayoutParams()).setMarginStart(0);
            ((FrameLayout.LayoutParams)mCommonRotationSelectView.getLayoutParams()).setMarginEnd(0);
        }
        // The confirm icon is only made visible here for 1021; performCertainClick handles 1016
        // and 1021.
        if (mCommonActionType == 1021) {
            mCommonCertainIcon.setVisibility(View.VISIBLE);
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)contentFrameLayout.getLayoutParams();
        // For 1016 and 1021 the content frame starts 43dp lower; setLayoutParams runs for every
        // type so the view lays out again.
        if (mCommonActionType == 1021 || mCommonActionType == 1016) {
            params.topMargin = SizeUtils.dp2Px(43.0F);
        }
        contentFrameLayout.setLayoutParams(params);
        ArrayList<MediaData> dataList = bundle.getSelectResults();
        // Material stays on only if requested, not in the child age range and not the base
        // version; this final value decides both the header visibility and whether the material
        // fragment joins commonFragments.
        isShowMaterial = !ChildModelUtils.getInstance().isChildAgeRange() && !MediaApplication.isBaseVersion() && isShowMaterial;
        if (!isShowMaterial) {
            mCommonTitleMaterial.setVisibility(View.GONE);
        }
        String detailText = bundle.getStringOrDefault(DETAIL_TEXT, "");
        // Without text no dialog is built, and performDetailClick returns early on the null
        // dialog.
        if (StringUtil.isEmpty(detailText)) {
            mCommonDetailIcon.setVisibility(View.INVISIBLE);
        } else {
            mCommonDetailIcon.setVisibility(View.VISIBLE);
            detailsDialog = new DetailsDialog(mActivity);
            detailsDialog.setPreviewStr(detailText);
        }
        // Built once here; closeCommonModule nulls it, after which showPopupWindow,
        // performShowFolderPopup and onConfigurationChanged return without showing it.
        mediaFolderPopupWindow = new MediaFolderPopupWindow(mActivity, mCommonActionType);
        // Default folder title, also shown by performGalleryVideoSelectChanged on its first call.
        mCommonCurrentFolderName = mActivity.getString(R.string.select_local_gallery_projects);
        // The listeners set inside use mCommonMediaFolderViewModel, which is assigned a few lines
        // below; they only run on later clicks.
        initSpinner();
        mCommonCurrentFolders = new ArrayList<>();
        mCommonMediaFolders = new ArrayList<>();
        // Scoped to the activity, so other fragments of the same activity using this factory share
        // the folder and rotation state.
        mCommonMediaFolderViewModel = new ViewModelProvider(mActivity, mFactory).get(MediaFolderViewModel.class);
        // All three children are built, but the list order fixes the indices (0 video, 1 picture,
        // 2 material) and material joins only when allowed.
        PickVideoCommonFragment videoFragment =
            PickVideoCommonFragment.newInstance(mCommonActionType, isMultipleChoice, dataList, duration);
        PickPictureCommonFragment pictureFragment =
            PickPictureCommonFragment.newInstance(mCommonActionType, isMultipleChoice, dataList);
        MaterialFragment materialFragment =
            MaterialFragment.newInstance(mCommonActionType, isMultipleChoice, duration);
        commonFragments = new ArrayList<>();
        commonFragments.add(videoFragment);
        commonFragments.add(pictureFragment);
        if (isShowMaterial) {
            commonFragments.add(materialFragment);
        }

        mCommonFragmentManager = getChildFragmentManager();
        // Returning here skips the first commit and the setup below, leaving galleryCommonListener
        // unset for initEvent.
        if (mCommonFragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = mCommonFragmentManager.beginTransaction();
        // Only the starting child is added now; selectCommonChanged adds the others the first time
        // they are chosen.
        if (mShowMediaType == 1) {
            transaction.add(commonContentId, commonFragments.get(1));
            currentCommonFragmentIndex = 1;
        } else {
            transaction.add(commonContentId, commonFragments.get(0));
            currentCommonFragmentIndex = 0;
        }
        transaction.commit();
        mCommonCurrentFragment = COMMON_GALLERY_FRAGMENT;
        // One listener instance is shared by the title text and the arrow image.
        galleryCommonListener = new OnClickRepeatedListener(new CertainClickAction(this, 1));
        // Brings the view model's video flag and the tab colors in line with the starting index
        // chosen above.
        resetVideoOrPicture();
    }

    @Override
    public void initData() {
        // Loads folders for the chosen media type; the results arrive through the observers below,
        // which are bound to this fragment's lifecycle.
        mCommonMediaFolderViewModel.initFolder(mShowMediaType);
        mCommonMediaFolderViewModel.getGalleryVideoSelect().observe(this,
            new MediaPickObserver(this, 0));
        mCommonMediaFolderViewModel.getMediaFolderData().observe(this,
            folders -> MediaPickCommonFragment.onMediaFoldersChanged(this, folders));
    }

    @Override
    public void initViewModelObserve() {
        // Activity-scoped like the folder view model; read by showPopupWindow for 1016 and 1021,
        // by performCertainClick and by the downsampling callback.
        foldViewModel = new ViewModelProvider(mActivity, mFactory).get(FoldViewModel.class);
    }

    @Override
    public void initEvent() {
        mCommonTitleGallery.setOnClickListener(galleryCommonListener);
        mCommonDrawImage.setOnClickListener(galleryCommonListener);
        if (mCommonTitleMaterial != null) {
            mCommonTitleMaterial.setOnClickListener(new OnClickRepeatedListener(new MaterialClickAction(this, 1)));
        }
        mCommonCloseIcon.setOnClickListener(new OnClickRepeatedListener(new CloseClickAction(this, 5)));
        mCommonCertainIcon.setOnClickListener(new OnClickRepeatedListener(new CertainClickAction(this, 0)));
        mCommonDetailIcon.setOnClickListener(new OnClickRepeatedListener(new FragmentClickListener(this, 0)));
        mCommonVideoTv.setOnClickListener(new OnClickRepeatedListener(new CertainClickAction2(this, 1)));
        mCommonPictureTv.setOnClickListener(new OnClickRepeatedListener(view -> MediaPickCommonFragment.onPictureTabClick(this, view)));
        mediaFolderPopupWindow.setOnMediaFolderAdapterClickListener(
            new MediaFolderPopupWindow.OnMediaFolderAdapterClickListener() {
                @Override
                public void onMediaFolderAdapterClick(String mediaFolderName, MediaFolder mediaFolder, int position) {
                    // Picking a folder closes the popup, shows the folder name as title and keeps
                    // it for later title resets.
                    isCommonFolderShow = false;
                    setFolderVisibility();
                    mCommonTitleGallery.setText(mediaFolderName);
                    mCommonCurrentFolderName = mediaFolderName;
                    // Row 0 is turned into a new empty MediaFolder instead of the object passed
                    // in; every other row passes its folder to the view model.
                    mCommonCurrentFolder = (position == 0) ? new MediaFolder() : mediaFolder;
                    mCommonMediaFolderViewModel.setFolderPathSelect(mCommonCurrentFolder);
                }

                @Override
                public void onMediaFolderDismiss() {
                    isCommonFolderShow = false;
                    rotateArrow(true);
                }
            });

        // 拦截手机的物理返回键，展示确认提示框
        if (isValidActivity()) {
            // Registered with this fragment as lifecycle owner, so the callback is removed when
            // the fragment is destroyed; back first closes an open folder popup, otherwise it goes
            // through finishCommonFragment.
            mActivity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (isCommonFolderShow) {
                        // 文件目录在显示
                        isCommonFolderShow = false;
                        setFolderVisibility();
                    } else {
                        finishCommonFragment();
                    }
                }
            });
        }
    }

    private void initSpinner() {
        // The click methods map entries 0, 1 and 2 to full, portrait and landscape, and each label
        // falls back to an empty string when the array is shorter.
        final String[] rotationMenu = mActivity.getResources().getStringArray(R.array.rotation_menu);
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(rotationMenu));
        mCommonRotationSelect.setText(rotationMenu.length > 0 ? rotationMenu[0] : "");
        int popupWidth = 0;
        // The width is measured when the popup is first made, and read from its content view on
        // reuse; RotationClickAction carries it to the popup offset in performShowRotationPopup.
        if (this.mCommonPopupView == null) {
            this.mCommonPopupView = new RotationPopupWiew(mActivity, strings, true);
            popupWidth = this.mCommonPopupView.getPopupWidth();
        } else {
            popupWidth = this.mCommonPopupView.getContentView().getMeasuredWidth();
        }

        this.mCommonPopupView.setOnActionClickListener(new RotationPopupWiew.OnActionClickListener() {
            @Override
            public void onFullClick() {
                mCommonRotationSelect.setText(rotationMenu.length > 0 ? rotationMenu[0] : "");
                // Rotation state values 0, 1 and 2 match the menu index whose label is shown.
                mCommonMediaFolderViewModel.setRotationState(0);
            }

            @Override
            public void onPortraitClick() {
                mCommonRotationSelect.setText(rotationMenu.length > 1 ? rotationMenu[1] : "");
                mCommonMediaFolderViewModel.setRotationState(1);
            }

            @Override
            public void onLandClick() {
                mCommonRotationSelect.setText(rotationMenu.length > 2 ? rotationMenu[2] : "");
                mCommonMediaFolderViewModel.setRotationState(2);
            }
        });
        mCommonRotationSelectView.setOnClickListener(new OnClickRepeatedListener(new RotationClickAction(this, popupWidth, 3)));
    }

    /**
     * Used when the material list is chosen, hiding the video and picture tabs and the rotation
     * selector.
     */
    private void hideMediaPick() {
        mCommonChoiceVideoPictureLayout.setVisibility(View.GONE);
        mCommonRotationSelectView.setVisibility(View.GONE);
    }

    /**
     * 展示选择视频还是图片界面
     */
    private void showMediaPick() {
        mCommonChoiceVideoPictureLayout.setVisibility(View.VISIBLE);
        mCommonRotationSelectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing and showing again makes showPopupWindow recompute the width and height for
        // the new window size; isCommonFolderShow is left as it was.
        if (mediaFolderPopupWindow != null && mediaFolderPopupWindow.isShowing()) {
            // 配置变化后重新显示目录弹窗
            mediaFolderPopupWindow.dismiss();
            showPopupWindow();
        }
    }

    private void rotateArrow(boolean collapse) {
        // The pivot is the image centre, e.g. a 48 by 48 px arrow turns about (24, 24).
        float cX = BigDecimalUtil.div(mCommonDrawImage.getWidth(), 2.0f);
        float cY = BigDecimalUtil.div(mCommonDrawImage.getHeight(), 2.0f);
        // Expanding turns the arrow 0 to 180 degrees and collapsing 180 to 360, back to upright;
        // setFillAfter keeps the end angle after the 100 ms run.
        float start = collapse ? 180.0f : 0.0f;
        float end = collapse ? 360.0f : 180.0f;
        Animation animation = new RotateAnimation(start, end, cX, cY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mCommonDrawImage.startAnimation(animation);
    }

    public void showPopupWindow() {
        // Returns without changes if the popup was released by closeCommonModule or is already up.
        if (mediaFolderPopupWindow == null || mediaFolderPopupWindow.isShowing()) {
            return;
        }

        // 设置 PopupWindow 的显示样式
        if (mCommonCurrentFolders == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        mediaFolderPopupWindow.setCommonCurrentFolders(mCommonCurrentFolders);

        int height = 0;
        // 折叠屏场景按父布局计算高度
        if (mCommonActionType == 1016 || mCommonActionType == 1021) {
            View parentView = this.getView();
            if (parentView == null) {
                return;
            }
            int parentHeight = parentView.getHeight();
            int layoutBottom = mCommonTitleGallery.getBottom();
            int carouselHeight = foldViewModel.getChoseLayoutHeight();
            height = parentHeight + carouselHeight - layoutBottom
                + SizeUtils.dp2Px(17.0F);
            int parentWidth = parentView.getWidth();
            mediaFolderPopupWindow.setWidth(parentWidth);
            mediaFolderPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.color.color_ff1a1a1a));
        } else {
            // 获取可用高度
            Rect visibleFrame = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            // Otherwise the popup fills the visible window frame below the title, e.g. a 2000 px
            // frame and a title bottom of 150 px give 1850 px.
            height = visibleFrame.height() - mCommonTitleGallery.getBottom();
            mediaFolderPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,
                R.color.home_color_FF181818));
        }

        mediaFolderPopupWindow.setHeight(height);

        // 显示 PopupWindow
        mCommonTitleGallery.post(() -> MediaPickCommonFragment.showFolderPopup(this));
    }

    private void setFolderVisibility() {
        // Opening shows the popup and turns the arrow down; closing acts only if the popup is
        // showing, so the arrow is not turned back twice.
        if (isCommonFolderShow) {
            showPopupWindow();
            rotateArrow(false);
            // getString needs the fragment attached to a context, so the accessibility label is
            // only updated while added.
            if (isAdded()) {
                mCommonDrawImage.setContentDescription(getString(R.string.comment_reply_collapse));
            }
        } else if (mediaFolderPopupWindow != null && mediaFolderPopupWindow.isShowing()) {
            mediaFolderPopupWindow.dismiss();
            rotateArrow(true);
            if (isAdded()) {
                mCommonDrawImage.setContentDescription(getString(R.string.opentag));
            }
        }
    }

    public void selectCommonChanged(int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentMediaFragment = getCurrentFragment();
        // onPause goes to the fragment at currentCommonFragmentIndex as it stands at call time.
        // The tab-click callers update that index after calling; the material click does not.
        // These are direct calls, not lifecycle transitions from the FragmentManager.
        currentMediaFragment.onPause();
        Fragment targetMediaFragment = commonFragments.get(index);
        // A child chosen for the first time is added to the content frame; one already added gets
        // a direct onResume call instead.
        if (!targetMediaFragment.isAdded()) {
            transaction.add(commonContentId, targetMediaFragment);
        } else {
            targetMediaFragment.onResume();
        }
        showCommonTab(index);
        // commitAllowingStateLoss lets a tab switch go through even after the state was saved, at
        // the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
    }

    public void showCommonTab(int index) {
        if (mCommonFragmentManager.isDestroyed()) {
            return;
        }
        // Each child gets its own transaction: the one at index is shown, every other one is
        // hidden.
        for (int i = 0; i < commonFragments.size(); i++) {
            Fragment fragment = commonFragments.get(i);
            FragmentTransaction transaction = mCommonFragmentManager.beginTransaction();
            if (index == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void resetVideoOrPicture() {
        // The view model's video flag is true only while the video list (index 0) is the current
        // gallery tab.
        mCommonMediaFolderViewModel.setGalleryVideoSelect(currentCommonFragmentIndex == 0);
        // Type 0 leaves only the plain video label with no indicator, and hides the material
        // header; type 1 does the same for pictures.
        if (mShowMediaType == 0) {
            mCommonDrawImage.setSelected(false);
            mCommonTitleGallery.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_text_default_color));
            mCommonTitleGallery.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            mCommonTitleMaterial.setVisibility(View.GONE);

            mCommonPictureTv.setVisibility(View.GONE);
            mCommonPictureIndicator.setVisibility(View.GONE);
            mCommonVideoIndicator.setVisibility(View.GONE);
            mCommonVideoTv.setTextColor(ContextCompat.getColor(context, R.color.translucent_white_90));
            mCommonVideoIndicator.setVisibility(View.GONE);
            mCommonVideoTv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        } else if (mShowMediaType == 1) {
            mCommonDrawImage.setSelected(false);
            mCommonTitleGallery.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_text_default_color));
            mCommonTitleGallery.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            mCommonTitleMaterial.setVisibility(View.GONE);

            mCommonVideoTv.setVisibility(View.GONE);
            mCommonVideoIndicator.setVisibility(View.GONE);
            mCommonPictureTv.setTextColor(ContextCompat.getColor(context, R.color.translucent_white_90));
            mCommonPictureIndicator.setVisibility(View.GONE);
            mCommonPictureTv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        } else {
            // With both tabs shown, the current index gets the tint color and visible indicator,
            // the other tab the faded color and an invisible indicator.
            if (currentCommonFragmentIndex == 0) {
                mCommonVideoTv.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_text_tint_color));
                mCommonVideoIndicator.setVisibility(View.VISIBLE);
                mCommonPictureTv.setTextColor(ContextCompat.getColor(context, R.color.translucent_white_90));
                mCommonPictureIndicator.setVisibility(View.INVISIBLE);
            } else {
                mCommonVideoTv.setTextColor(ContextCompat.getColor(mActivity, R.color.translucent_white_90));
                mCommonVideoIndicator.setVisibility(View.INVISIBLE);
                mCommonPictureTv.setTextColor(ContextCompat.getColor(context, R.color.tab_text_tint_color));
                mCommonPictureIndicator.setVisibility(View.VISIBLE);
            }

            // Gallery header emphasis follows mCommonCurrentFragment; the tint color and selected
            // arrow are added only when the material header is visible to contrast with.
            if (mCommonCurrentFragment == 0 || mCommonCurrentFragment == 1) {
                mCommonTitleGallery.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                mCommonTitleMaterial.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                if (mCommonTitleMaterial.getVisibility() == View.VISIBLE) {
                    mCommonTitleGallery.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_text_tint_color));
                    mCommonDrawImage.setSelected(true);
                }
                mCommonTitleMaterial.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_text_default_color));
            } else {
                mCommonTitleGallery.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                mCommonTitleMaterial.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                mCommonTitleGallery
                    .setTextColor(ContextCompat.getColor(mActivity, R.color.tab_text_default_color));
                mCommonTitleMaterial.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_text_tint_color));
                mCommonDrawImage.setSelected(false);
            }
        }
    }

    /**
     * 关闭模块
     */
    private void closeCommonModule() {
        // The listener is told first, and replace mode stops right after it, so dialogs, the
        // manager and the activity stay as they are.
        if (mCloseAction != null) {
            mCloseAction.closePage();
        }

        if (isReplaceFlag) {
            return;
        }

        // 关闭弹窗
        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsDialog.dismiss();
        }
        if (mediaFolderPopupWindow != null && mediaFolderPopupWindow.isShowing()) {
            mediaFolderPopupWindow.dismiss();
        }
        // Nulling both popups makes every later show path return early.
        detailsDialog = null;
        mediaFolderPopupWindow = null;

        // destroy and clear the shared singleton and drop the reference; finishCommonFragment then
        // always takes the direct close branch.
        if (mMediaPickManager != null) {
            mMediaPickManager.destroy();
            mMediaPickManager.clear();
            mMediaPickManager = null;
        }

        if (mActivity != null) {
            mActivity.finish();
        }
    }


    /**
     * 对图片进行下采样
     */
    private void compresses(ArrayList<MediaData> dataList) {
        // A missing activity or a null or empty list returns before any downsampling work starts.
        if (mActivity == null || dataList == null || dataList.size() <= 0) {
            return;
        }

        MediaDataDownSampleManager downSampleManager = new MediaDataDownSampleManager(mActivity);
        downSampleManager.downSampleList(dataList, new MediaDataDownSampleManager.DownSampleCallBack() {
            @Override
            public void onSuccess(ArrayList<MediaData> resultData) {
                // Downsampled items are handed to the fold view model; cancel and failure are only
                // logged, so nothing is handed over.
                if (foldViewModel == null) {
                    return;
                }

                foldViewModel.setMediaDataList(resultData);
            }

            @Override
            public void onCancel() {
                SmartLog.e(TAG, "DownloadSampling canceled");
            }

            @Override
            public void onFailed(String cause) {
                SmartLog.e(TAG, "DownloadSampling failed.");
            }
        });
    }

    private void finishCommonFragment() {
        if (mCloseAction != null) {
            mCloseAction.closePage();
        }
        // With no manager or a destination type other than 1 the screen closes at once; with type
        // 1 it asks first when anything is selected and closes directly on an empty selection.
        if (mMediaPickManager == null || mMediaPickManager.destinationType != 1) {
            closeCommonModule();
        } else {
            // 如果已经选择了内容，点击返回按钮，弹窗提醒“是否放弃编辑”
            if (mMediaPickManager.getSelectItemList().size() > 0) {
                showCommonGiveUpDialog();
            } else {
                closeCommonModule();
            }
        }
    }

    /**
     * 确认是否放弃编辑的弹框
     */
    private void showCommonGiveUpDialog() {
        if (mActivity == null) {
            return;
        }
        CommonBottomDialog giveUpBottomDialog = new CommonBottomDialog(mActivity);
        String title = "";
        String btnLeft = "";
        String btnRight = "";
        // The title comes from the application context and the buttons from the fragment context;
        // a missing context leaves that text empty.
        Context application = mActivity.getApplication();
        if (application != null) {
            title = application.getString(R.string.is_give_up_edit_t1);
        }
        Context context = getContext();
        if (context != null) {
            // English labels are upper-cased with Locale.ENGLISH so the casing does not change
            // with the device locale.
            if (LanguageUtils.isEn()) {
                btnLeft = context.getString(R.string.is_give_up_yes_t).toUpperCase(Locale.ENGLISH);
                btnRight = context.getString(R.string.video_edit_export_cancel).toUpperCase(Locale.ENGLISH);
            } else {
                btnLeft = context.getString(R.string.is_give_up_yes_t);
                btnRight = context.getString(R.string.video_edit_export_cancel);
            }
        }
        giveUpBottomDialog.show(title, btnLeft, btnRight);
        // Cancel keeps the picker open; only the allow button closes it.
        giveUpBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onAllowClick() {
                closeCommonModule();
            }
        });
    }

    /**
     * 关闭接口
     */
    public interface CloseAction {
        void closePage();
    }

    /**
     * 设置关闭接口
     */
    public void setCloseAction(CloseAction closeAction) {
        this.mCloseAction = closeAction;
    }

    /**
     * These static helpers each take the fragment as an argument and call its private perform
     * method, which lets listener classes and lambdas trigger that behavior.
     */
    public static void onPictureTabClick(MediaPickCommonFragment fragment, View view) {
        fragment.performPictureTabClick(view);
    }

    public static void onTitleBarClick(MediaPickCommonFragment fragment, View view) {
        fragment.performTitleBarClick(view);
    }

    public static void onVideoTabClick(MediaPickCommonFragment fragment, View view) {
        fragment.performVideoTabClick(view);
    }

    public static void onMaterialShopClick(MediaPickCommonFragment fragment, View view) {
        fragment.performMaterialShopClick(view);
    }

    public static void onCertainClick(MediaPickCommonFragment fragment, View view) {
        fragment.performCertainClick(view);
    }

    public static void onCloseClick(MediaPickCommonFragment fragment, View view) {
        fragment.performCloseClick(view);
    }

    public static void onDetailClick(MediaPickCommonFragment fragment, View view) {
        fragment.performDetailClick(view);
    }

    public static void onRotationSelectClick(MediaPickCommonFragment fragment, int popupWidth,
                                              View view) {
        fragment.performRotationSelectClick(popupWidth, view);
    }

    public static void showFolderPopup(MediaPickCommonFragment fragment) {
        fragment.performShowFolderPopup();
    }

    public static void showRotationPopup(MediaPickCommonFragment fragment, final int param) {
        fragment.performShowRotationPopup(param);
    }

    public static void restoreWindowAlpha(MediaPickCommonFragment fragment) {
        fragment.performRestoreWindowAlpha();
    }

    public static void onMediaFoldersChanged(MediaPickCommonFragment fragment, List data) {
        fragment.performMediaFoldersChanged(data);
    }

    public static void onGalleryVideoSelectChanged(MediaPickCommonFragment fragment,
                                                   Boolean isSelected) {
        fragment.performGalleryVideoSelectChanged(isSelected);
    }

    private void performGalleryVideoSelectChanged(Boolean isSelected) {
        // The first change shows the default title and clears the init flag; later changes bring
        // back the last chosen folder name.
        mCommonTitleGallery.setText(isCommonInitFolder
                ? mActivity.getString(R.string.select_local_gallery_projects)
                : mCommonCurrentFolderName);
        if (isCommonInitFolder) {
            isCommonInitFolder = false;
        }
        // Refreshes the popup's folder copy from the latest list.
        if (mCommonCurrentFolders != null) {
            mCommonCurrentFolders.clear();
            mCommonCurrentFolders.addAll(mCommonMediaFolders);
        }
    }

    private void performMediaFoldersChanged(List data) {
        // A null or empty list is ignored, so the lists from the last update stay in place.
        if (data == null || data.size() <= 0) {
            return;
        }
        // 将拿到的相册数据赋值给变量
        if (mCommonMediaFolders != null && !mCommonMediaFolders.equals(data)) {
            mCommonMediaFolders.clear();
            mCommonMediaFolders.addAll(data);
        }

        if (mCommonCurrentFolders != null
                && !mCommonCurrentFolders.equals(mCommonMediaFolders)) {
            mCommonCurrentFolders.clear();
            mCommonCurrentFolders.addAll(mCommonMediaFolders);
        }
        if (mediaFolderPopupWindow != null && mediaFolderPopupWindow.isShowing()) {
            mediaFolderPopupWindow.setCommonCurrentFolders(mCommonMediaFolders);
        }
    }

    private void performRestoreWindowAlpha() {
        if (isValidActivity()) {
            // The window attributes are copied out, changed and set back, since editing the copy
            // alone does not change the window.
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            attributes.alpha = 1.0F;
            mActivity.getWindow().setAttributes(attributes);
        }

    }

    private void performShowRotationPopup(final int param) {
        // Skips when the activity is not valid, or when the popup or its anchor is missing.
        if (!ActivityUtils.isValid(getActivity())) {
            return;
        }
        if (mCommonPopupView == null || mCommonRotationSelectView == null) {
            return;
        }

        // PopupWindow展示的坐标
        int showX = -param + mCommonRotationSelectView.getWidth() + 2;
        int showY = mCommonRotationSelectView.getHeight() - 40;
        // 设置 PopupWindow 的显示样式
        mCommonPopupView.showAsDropDown(mCommonRotationSelectView, showX, showY);
    }

    private void performRotationSelectClick(int popupWidth, View v) {
        // Posting shows the popup after the current click finishes; the dismiss listener is set on
        // every click so the window alpha returns to 1 when it closes.
        mCommonTitleGallery.post(new RotationPopupRunnable(this, popupWidth, 3));
        mCommonPopupView.setOnDismissListener(() -> MediaPickCommonFragment.restoreWindowAlpha(this));
    }

    private void performShowFolderPopup() {
        if (!ActivityUtils.isValid(getActivity())) {
            return;
        }
        if (!isAdded()) {
            SmartLog.w(TAG, "fragment is not add");
            return;
        }

        if (mediaFolderPopupWindow == null) {
            return;
        }

        // For 1016 and 1021 the popup is shifted left by the title's left position, to its
        // parent's left edge, and up by the same 17dp that showPopupWindow added to its height.
        if ((mCommonActionType == 1016) || (mCommonActionType == 1021)) {
            int x = -mCommonTitleGallery.getLeft();
            int y = -SizeUtils.dp2Px(17.0F);
            mediaFolderPopupWindow.showAsDropDown(mCommonTitleGallery, x, y);
        } else {
            mediaFolderPopupWindow.showAsDropDown(mCommonTitleGallery);
        }
    }

    private void performCloseClick(View v) {
        // For 1016 and 1021 the fold fragment is removed through VideoClipsActivity's delegate,
        // and nothing happens in any other activity; every other type goes through
        // finishCommonFragment.
        if (mCommonActionType == 1016 || mCommonActionType == 1021) {
            if (mActivity instanceof VideoClipsActivity) {
                ((VideoClipsActivity)mActivity).mFoldScreenDelegate.removeFoldFragment();
            }
        } else {
            finishCommonFragment();
        }
    }

    private void performDetailClick(View view) {
        if (detailsDialog == null) {
            return;
        }

        // A dialog already showing is not shown again.
        if (!detailsDialog.isShowing()) {
            detailsDialog.show();
        }
    }

    private void performCertainClick(View v) {
        if (mCommonActionType == 1016) {
            // Goes through the activity's back handling, which includes the callback registered in
            // initEvent.
            mActivity.onBackPressed();
        } else if (mCommonActionType == 1021) {
            // A copy of the selection is taken for downsampling; a null LiveData or null value
            // counts as "not original".
            List<MediaData> selectItemList = mMediaPickManager.getSelectItemList();
            ArrayList<MediaData> dataList = new ArrayList<>(selectItemList);
            LiveData<Boolean> isOrigin = foldViewModel.getQuality();
            boolean isSend = false;
            // 判断用户是否选择了【原图】
            if (isOrigin != null) {
                Boolean sendOrigin = isOrigin.getValue();
                if (sendOrigin != null) {
                    isSend = sendOrigin;
                }
            }
            // Without the original flag the copy is downsampled, and compresses returns early on
            // an empty list; with it, an empty selection does nothing, otherwise the selection
            // list itself goes to the fold view model.
            if (!isSend) {
                // 如果不发原图，就进行下采样
                compresses(dataList);
            } else {
                if (selectItemList.isEmpty()) {
                    return;
                }
                foldViewModel.setMediaDataList(selectItemList);
            }
        }
    }

    private void performMaterialShopClick(View view) {
        // The event is logged on every click, even when material is already shown.
        TrackingManagementData.logEvent("800000000100", "material_Shop_Import", null);
        // The field is set before selectCommonChanged and resetVideoOrPicture so the header
        // repaint sees material as current.
        if (mCommonCurrentFragment != COMMON_MATERIAL_FRAGMENT) {
            mCommonCurrentFragment = COMMON_MATERIAL_FRAGMENT;
            hideMediaPick();
            selectCommonChanged(COMMON_MATERIAL_FRAGMENT);
            resetVideoOrPicture();
        }
    }

    private void performTitleBarClick(View view) {
        // Leaving material returns to the last gallery tab, e.g. index 1 makes
        // mCommonCurrentFragment 1 and switches back to the picture list; on a gallery tab the
        // click toggles the folder popup instead.
        if (mCommonCurrentFragment == COMMON_MATERIAL_FRAGMENT) {
            // 切换到视频、图片tab
            mCommonCurrentFragment = currentCommonFragmentIndex;
            showMediaPick();
            selectCommonChanged(mCommonCurrentFragment);
            resetVideoOrPicture();
        } else {
            isCommonFolderShow = !isCommonFolderShow;
            setFolderVisibility();
        }
    }

    private void performPictureTabClick(View view) {
        // A click on the tab already shown is ignored; the index is set only after
        // selectCommonChanged, and resetVideoOrPicture then repaints and sets the video flag to
        // false.
        if (currentCommonFragmentIndex != 1) {
            selectCommonChanged(1);
            currentCommonFragmentIndex = 1;
            resetVideoOrPicture();
        }
    }

    private void performVideoTabClick(View view) {
        // Same order as the picture tab, with index 0 making the view model's video flag true.
        if (currentCommonFragmentIndex != 0) {
            selectCommonChanged(0);
            currentCommonFragmentIndex = 0;
            resetVideoOrPicture();
        }
    }

}
