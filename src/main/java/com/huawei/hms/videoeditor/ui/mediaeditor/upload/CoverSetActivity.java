package com.huawei.hms.videoeditor.ui.mediaeditor.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.apk.support.AddAssetOnUiRunnable;
import com.huawei.hms.videoeditor.apk.support.AddWordOnUiRunnable;
import com.huawei.hms.videoeditor.apk.support.AddWordSeekCallback;
import com.huawei.hms.videoeditor.apk.support.CallbackAdapter;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SoftKeyBoardUtils;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.fragment.CoverMaterialEditFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.hnc.CoverSetManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.viewmodel.CoverSetViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextPanelViewModel;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageEditActivity;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageFragment;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Implements OnTabSelectListener so the picker fragment can report whether the album tab is
 * active; this activity is only registered as that listener in crop mode.
 */
public class CoverSetActivity extends BaseUiActivity implements CoverImageFragment.OnTabSelectListener {
    private static final String TAG = "CoverSetActivity";

    /**
     * Suffix appended to the source file name when a picked cover is copied into the upload
     * directory by setCoverUploadImage.
     */
    public static final String COVER_IMAGE_NAME = "post.png";

    /**
     * Intent extra keys; COVER_PATH and COVER_TYPE are also written into the result intent built
     * by onSaveCoverResult.
     */
    public static final String COVER_ORI_PATH = "coverOriPath";
    public static final String COVER_PATH = "coverPath";
    public static final String COVER_TYPE = "coverType";
    /**
     * Extra key for the crop type; a missing extra falls back to COVER_NOT_FROM_HNC, which turns
     * off every crop step in this class.
     */
    private static final String HNC_CORP = "hnc_corp";
    private static final int COVER_NOT_FROM_HNC = 0;

    private HuaweiVideoEditor mEditor;
    private TextEditViewModel mTextEditViewModel;
    private CoverSetViewModel mCoverSetViewModel;
    private MenuClickViewModel mMenuClickViewModel;

    private CoverImageViewModel mCoverImageViewModel;

    private MaterialEditViewModel mMaterialEditViewModel;
    private TextPanelViewModel mTextPanelViewModel;
    private SelectedViewModel mSelectedViewModel;
    /**
     * Target crop size computed in onCutFinish and passed to CoverImageEditActivity; for crop
     * types 1 and 4 both are 1.0, a unit ratio, and a type outside 1 to 5 leaves them at their
     * previous values, which start at 0.
     */
    private float mNewWidth;
    private float mNewHeight;
    /**
     * Directory that picked covers are copied into in crop mode; setCoverUploadImage stops when it
     * is not an existing directory.
     */
    private String mNewCopyDir;
    /**
     * Editor uuid recorded on each successful frame grab and returned in the result for request
     * code 4098.
     */
    private String mEditorUuId;
    /**
     * Destination file for the cover bitmap in the non-crop save path, taken from the COVER_PATH
     * extra.
     */
    private String mCoverDetPath;
    /**
     * Last image path received from a picker or crop result; a non-empty value makes saveOrNext
     * mark the cover type as FROM_IMAGE in non-crop mode.
     */
    private String mCoverPath;
    /**
     * Kept in step with the SoftKeyBoardUtils callbacks; onBackPressed reads it to decide whether
     * to hide the keyboard first.
     */
    private boolean isSoftKeyboardShow = false;
    private int mSoftKeyboardHeight = 0;
    /**
     * Holds listeners added and removed through registerMyOnTouchListener and
     * unregisterMyOnTouchListener; 10 is only the initial capacity, the list grows past it.
     */
    private final ArrayList<TimeOutOnTouchListener> onTouchListeners = new ArrayList(10);
    /**
     * Crop type from the HNC_CORP extra: 0 means no crop, and saveOrNext maps 1 to 5 onto the 1:1,
     * 3:2, 6:7, 1:1 and 16:9 targets.
     */
    private int mCropType;
    private MediaPickManager mPickManager;
    /**
     * Cover picker fragment created in initObject; it receives this activity as tab listener only
     * in crop mode.
     */
    private CoverImageFragment coverImageFragment;
    /**
     * Whether it is from album
     */
    private boolean mIsFromAlbum;

    /**
     * Play the view
     */
    private LinearLayout mVideoLayout;

    private ImageView mBack;
    /**
     * The next step
     */
    private Button mSave;
    /**
     * Image aspect ratio
     */
    private HVERational mPictureRational;
    /**
     * Video frame aspect ratio
     */
    private HVERational mVideoFrameRational;

    /**
     * The application context is registered before super.onCreate, so it is already set while the
     * base class runs its setup; the three init steps then run in order, because initObject uses
     * the views from initView and initEvent observes the view models created in initObject.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        VideoEditorApplication.getInstance().setVideoEditorApplication(this.getApplicationContext());
        super.onCreate(savedInstanceState);

        statusBarColor = R.color.color_ff1a1a1a;
        navigationBarColor = R.color.color_ff0d0d0d;

        setContentView(R.layout.activity_set_cover, R.id.content_cover_layout);

        mPickManager = MediaPickManager.getInstance();
        initView();
        initObject();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tab listener is only set in crop mode, so only then is it cleared here, dropping the
        // fragment's reference back to this activity.
        if (mCropType == COVER_NOT_FROM_HNC) {
            return;
        }
        if (coverImageFragment != null) {
            coverImageFragment.setTabSelectListener(null);
        }
    }

    /**
     * Result callback for cutCover: onCutFinish gets the grabbed frame with its saved file path
     * and the editor's uuid and project id, onCutFailed gets the editor's error code.
     */
    public interface OnCutResultListener {

        /**
         *Cutting completed
         *
         * @param bitmap
         * @param path
         */
        void onCutFinish(Bitmap bitmap, String path, String uuid, String projectId);

        /**
         * Tailoring failed
         *
         * @param errorCode
         */
        void onCutFailed(int errorCode);
    }

    /**
     * Callback type held in onTouchListeners through the register and unregister methods below.
     */
    public interface TimeOutOnTouchListener {
        boolean onTouch(MotionEvent event);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mNewCopyDir = MaterialsConstant.DEFAULT_HNC_COVER_PATH;
        mVideoLayout = findViewById(R.id.video_cover_preview);
        mBack = findViewById(R.id.back);
        mSave = findViewById(R.id.save);
    }

    private void initObject() {
        // The factory is keyed by this activity's hashCode, the same key used for
        // UIHWEditorManager below, so the view models and the editor registration share one id;
        // MaterialEditViewModel alone comes from the default provider.
        MenuBaseViewModelFactory providerFactory = new MenuBaseViewModelFactory(getApplication(), this.hashCode());
        mCoverSetViewModel = new ViewModelProvider(this, providerFactory).get(CoverSetViewModel.class);
        mCoverImageViewModel = new ViewModelProvider(this, providerFactory).get(CoverImageViewModel.class);
        mMaterialEditViewModel = new ViewModelProvider(this).get(MaterialEditViewModel.class);
        mTextPanelViewModel = new ViewModelProvider(this, providerFactory).get(TextPanelViewModel.class);
        mTextEditViewModel = new ViewModelProvider(this, providerFactory).get(TextEditViewModel.class);
        mSelectedViewModel = new ViewModelProvider(this, providerFactory)
            .get(SelectedViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(this, providerFactory).get(MenuClickViewModel.class);

        SafeIntent intent = new SafeIntent(this.getIntent());
        List<MediaData> selectResults = intent.getParcelableArrayListExtra("select_result");
        String coverOriPath = intent.getStringExtra(COVER_ORI_PATH);
        mCoverImageViewModel.setOriginalCover(coverOriPath);
        // The cast accepts null, so a missing COVER_TYPE extra yields a null coverType.
        HVETimeLine.HVECoverType coverType = (HVETimeLine.HVECoverType) intent.getSerializableExtra(COVER_TYPE);
        mCropType = intent.getIntExtra(HNC_CORP, COVER_NOT_FROM_HNC);
        // The crop type is persisted under HNC_UPLOAD_TYPE in the HNC_UPLOAD preferences on every
        // launch of this screen.
        SharedPreferenceUtil sp = SharedPreferenceUtil.get("HNC_UPLOAD");
        sp.put("HNC_UPLOAD_TYPE", mCropType);
        mCoverDetPath = intent.getStringExtra(COVER_PATH);
        // An existing editor is reused when its uuid is passed and it still has a timeline;
        // otherwise a fresh one is created, filled from the picked media, given cover seek time 0
        // and linked to the original cover.
        String editorUuid = intent.getStringExtra("editor_uuid");
        if (!TextUtils.isEmpty(editorUuid)) {
            mEditor = HuaweiVideoEditor.getInstance(editorUuid);
        }
        if (mEditor == null || mEditor.getTimeLine() == null) {
            mEditor = HuaweiVideoEditor.create(getApplicationContext());
            mEditor.initEnvironment();
            getEditorFromMaterials(mEditor, selectResults, coverOriPath, coverType);
            mEditor.getTimeLine().setCoverSeekTime(0);
            saveProjectCover(mEditor, coverOriPath);
        }
        mEditor.setDisplay(mVideoLayout, new HuaweiVideoEditor.SurfaceCallback() {
            @Override
            public void surfaceCreated() {
                SmartLog.i(TAG, "surfaceCreated");
            }

            // Re-seeks to the current time so the new surface shows the frame; in crop mode it
            // also refreshes the canvas ratio, from the album image on the album tab, otherwise by
            // capturing the canvas ratio as mVideoFrameRational for onTabSelect.
            @Override
            public void surfaceChanged(int width, int height) {
                SmartLog.i(TAG, "surfaceChanged");
                if (mIsFromAlbum && mCropType != COVER_NOT_FROM_HNC) {
                    resetCanvasFromAlbum();
                }
                mEditor.seekTimeLine(mEditor.getTimeLine().getCurrentTime());
                // no crop, no need to change aspect ratio
                if (mCropType == COVER_NOT_FROM_HNC) {
                    return;
                }
                if (!mIsFromAlbum) {
                    mVideoFrameRational = mEditor.getCanvasRational();
                }
            }

            @Override
            public void surfaceDestroyed() {
                SmartLog.i(TAG, "surfaceDestroyed");
            }
        });
        // Preview background as RGBA 26, 26, 26, 255.
        mEditor.setBackgroundColor(new HVEColor(26f, 26f, 26f, 255f));
        // Editor and view manager are both stored in the holder before any fragment below is
        // shown.
        CoverConstantHolder.getInstance().setEditor(mEditor);
        CoverConstantHolder.getInstance().setCoverViewManager(new CoverViewManager(this));
        UIHWEditorManager.getInstance().putEditor(hashCode(), mEditor);

        // no hnc entrance, crop, resource source location from album
        if (mCropType == COVER_NOT_FROM_HNC) {
            // The third argument is true only in crop mode, matching the only case where
            // onTabSelect is registered.
            coverImageFragment = CoverImageFragment.newInstance(mEditor.getUuid(), true, false);
        } else {
            coverImageFragment = CoverImageFragment.newInstance(mEditor.getUuid(), true, true);
            coverImageFragment.setTabSelectListener(this);
        }
        // The cover picker goes into editor_cover_set and the cover-text overlay into
        // editor_text_preview.
        CoverConstantHolder.getInstance().getCoverViewManager().showFragment(R.id.editor_cover_set,
            coverImageFragment);
        CoverConstantHolder.getInstance().getCoverViewManager()
            .showFragment(R.id.editor_text_preview, CoverMaterialEditFragment.newInstance(mEditor.getUuid()));
        // In crop mode the button opens the crop step instead of saving, so its label becomes the
        // next-step text.
        if (mCropType != COVER_NOT_FROM_HNC) {
            mSave.setText(getString(R.string.next_step_text));
        }
    }

    /**
     *get editor from materials
     *
     * @param editor editor
     * @param data media data
     * @param coverOriPath cover path
     * @param coverType cover type
     */
    private void getEditorFromMaterials(HuaweiVideoEditor editor, List<MediaData> data, String coverOriPath,
        HVETimeLine.HVECoverType coverType) {
        // A null or timeline-less editor is replaced by a newly created one for the rest of this
        // method.
        if (editor == null || editor.getTimeLine() == null) {
            SmartLog.e(TAG, "input editor is null");
            editor = HuaweiVideoEditor.create(getApplicationContext());
            editor.initEnvironment();
        }
        // Any existing video lane means the timeline was already filled, so it is left as is and
        // no assets are appended twice.
        if (editor.getTimeLine().getAllVideoLane().size() > 0) {
            return;
        }
        // The lane is added before the data check, so a null media list still leaves one empty
        // video lane.
        editor.getTimeLine().appendVideoLane();

        if (data == null) {
            SmartLog.d(TAG, "media data is null");
            return;
        }
        // Items are appended to lane 0 in list order and null entries are skipped; a path HVEUtil
        // counts as a legal image becomes an image asset, every other path a video asset, both
        // with the picked duration and size.
        for (MediaData mediaData : data) {
            if (mediaData == null) {
                continue;
            }
            if (HVEUtil.isLegalImage(mediaData.getPath())) {
                editor.getTimeLine()
                    .getVideoLane(0)
                    .appendImageAsset(mediaData.getPath(), mediaData.getDuration(), mediaData.getWidth(),
                        mediaData.getHeight());
            } else {
                editor.getTimeLine()
                    .getVideoLane(0)
                    .appendVideoAsset(mediaData.getPath(), mediaData.getDuration(), mediaData.getWidth(),
                        mediaData.getHeight());
            }
        }
    }

    private void initEvent() {
        // Each LiveData observer is bound to this activity's lifecycle and forwards through a
        // static dispatcher; a change of cover time runs onSaveCoverResult, which writes the
        // result and finishes.
        mCoverSetViewModel.getLiveCurrentTime().observe(this, time -> CoverSetActivity.dispatchSeekToTime(this, time));
        mCoverImageViewModel.getCoverTime().observe(this, coverTime -> CoverSetActivity.dispatchSaveCoverResult(this, coverTime));
        mTextEditViewModel.getWordDecorLiveData().observe(this, wordStyle -> CoverSetActivity.dispatchApplyWordStyle(this, wordStyle));
         // Deletion handling applies only to word materials with an asset: the edit data is
         // cleared, the cover word is removed by the asset's index, the frame at the shared
         // current time is redrawn, and an edit panel on top of the stack is closed through
         // onBackPressed.
         mMaterialEditViewModel.getMaterialDelete()
             .observe(this, new Observer<MaterialEditData>() {
                 @Override
                 public void onChanged(MaterialEditData addWordData) {
                     if (addWordData.getAsset() != null) {
                         if (addWordData.getMaterialType() == MaterialEditData.MaterialType.WORD) {
                             mMaterialEditViewModel.clearMaterialEditData();
                             if (addWordData.getMaterialType() == MaterialEditData.MaterialType.WORD) {
                                 if (mEditor == null || mEditor.getTimeLine() == null) {
                                     SmartLog.e(TAG, "mEditor is null");
                                     return;
                                 }
                                 mEditor.getTimeLine().removeCoverWord(addWordData.getAsset().getIndex());
                                 mEditor.seekTimeLine(CoverConstantHolder.getInstance().getCurrentTime());
                                 Stack<CoverViewManager.Panel> stack =
                                     CoverConstantHolder.getInstance().getCoverViewManager().getViewStack();
                                 if (stack != null && !stack.isEmpty()) {
                                     CoverViewManager.Panel panel = stack.lastElement();
                                     if (panel.object instanceof EditPanelFragment) {
                                         onBackPressed();
                                     }
                                 }
                             }
                         }
                     }
                 }
             });
        mSelectedViewModel.getLiveSelectedData().observe(this, selectedData -> CoverSetActivity.dispatchSelectedData(this, selectedData));
        // Default-edit requests open the edit panel on tab 0 without the keyboard, then load the
        // word's text, style and asset into the panel view models; assets that are not
        // HVEWordAsset, null included, are dropped first.
        mMaterialEditViewModel.getTextDefaultEdit()
                .observe(this, new Observer<MaterialEditData>() {
                    @Override
                    public void onChanged(MaterialEditData addWordData) {
                        if (mEditor == null || mEditor.getTimeLine() == null) {
                            SmartLog.e(TAG, "mEditor is null");
                            return;
                        }
                        if (!(addWordData.getAsset() instanceof HVEWordAsset)) {
                            SmartLog.e(TAG, "data is not word");
                            return;
                        }
                        mMaterialEditViewModel.setEditModel(true);
                        if(addWordData.getAsset() != null){
                            mTextPanelViewModel.setTableIndex(0);
                            mTextPanelViewModel.setEditPanelInputValue(addWordData.getAsset());
                            showEditPanelFragment(false);

                            mTextEditViewModel.setWordStyleFromAsset(addWordData.getAsset());
                            mMenuClickViewModel.resetEditPanelAsset(addWordData.getAsset());
                        }
                    }
                });


        SoftKeyBoardUtils softKeyBoardUtils = new SoftKeyBoardUtils(this);
        // Keyboard height is forwarded to the menu view model; edit-text status is only set on
        // show, when the edit panel is on top of the stack, and the hide callback leaves it
        // unchanged.
        softKeyBoardUtils.setOnSoftKeyBoardChangeListener(new SoftKeyBoardUtils.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isSoftKeyboardShow = true;
                mSoftKeyboardHeight = height;
                mMenuClickViewModel.setKeyBordShowHeight(mSoftKeyboardHeight);
                mTextPanelViewModel.setKeyBordShow(true);
                Stack<CoverViewManager.Panel> stack =
                        CoverConstantHolder.getInstance().getCoverViewManager().getViewStack();
                if (stack != null && !stack.isEmpty()) {
                    CoverViewManager.Panel panel = stack.lastElement();
                    if (panel.object instanceof EditPanelFragment) {
                        mMenuClickViewModel.setEditTextStatus(true);
                    }
                }

            }

            @Override
            public void keyBoardHide(int height) {
                isSoftKeyboardShow = false;
                mTextPanelViewModel.setKeyBordShow(false);
            }
        });

        mBack.setOnClickListener(new OnClickRepeatedListener(view -> CoverSetActivity.dispatchBackClick(this, view)));

        mSave.setOnClickListener(new OnClickRepeatedListener(view -> CoverSetActivity.dispatchNextClick(this, view)));
    }

    @Override
    public void onTabSelect(boolean isFromAlbum) {
        mIsFromAlbum = isFromAlbum;
        // no crop
        if (mCropType == 0) {
            return;
        }
        // Switches the canvas to the ratio captured for that tab: mPictureRational is filled by
        // resetCanvasFromAlbum and mVideoFrameRational by surfaceChanged.
        if (mIsFromAlbum) {
            mEditor.setRationalImpl(mPictureRational);
        } else {
            mEditor.setRationalImpl(mVideoFrameRational);
        }
    }

    /**
     * Save to local
     *
     * @param isFromAlbum Whether it is from album
     */
    private void saveOrNext(boolean isFromAlbum) {
        // Non-crop path: a non-empty mCoverPath marks the cover as image-based before the picker
        // fragment is asked to save the cover.
        if (mCropType == 0) {
            if (!TextUtils.isEmpty(mCoverPath)) {
                if (mEditor != null && mEditor.getTimeLine() != null) {
                    mEditor.getTimeLine().setCoverType(HVETimeLine.HVECoverType.FROM_IMAGE);
                }
            }
            coverImageFragment.saveCover();
        } else {
            // Crop path: the frame is grabbed and saved, then the target size for the crop type is
            // worked out and CoverImageEditActivity is started with it.
            cutCover(new OnCutResultListener() {
                @Override
                public void onCutFinish(Bitmap bitmap, String path, String uuid, String projectId) {
                    mEditorUuId = uuid;
                    // Path, project id and bitmap must all be present to go on, though mEditorUuId
                    // is updated either way.
                    if (path != null && projectId != null && bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // 1:1
                        if (mCropType == 1) {
                            mPickManager.setHncCardType(mCropType);
                            // 1:1 is passed as a unit ratio rather than as pixel sizes.
                            mNewWidth = 1.0f;
                            mNewHeight = 1.0f;
                        }

                        // 3:2
                        if (mCropType == 2) {
                            mPickManager.setHncCardType(mCropType);
                            // Fits the largest 3:2 box into the frame: a 1920x1080 frame has ratio
                            // about 1.78, at least 1.5, so the height stays 1080 and the width
                            // becomes 1080 x 1.5 = 1620; a taller frame keeps its width and gets
                            // width / 1.5 as height.
                            if (BigDecimalUtil.div((float) width, (float) height) >= BigDecimalUtil.div(3.0f, 2.0f)) {
                                mNewWidth = BigDecimalUtil.mul((float) height, BigDecimalUtil.div(3.0f, 2.0f));
                                mNewHeight = height;
                            } else {
                                mNewWidth = width;
                                mNewHeight = BigDecimalUtil.div((float) width, BigDecimalUtil.div(3.0f, 2.0f));
                            }
                        }

                        // 6:7
                        if (mCropType == 3) {
                            mPickManager.setHncCardType(mCropType);
                            // Same fit for 6:7: a 1080x1920 frame has ratio 0.5625, below about
                            // 0.857, so the width stays 1080 and the height becomes 1080 / (6/7) =
                            // 1260.
                            if (BigDecimalUtil.div((float) width, (float) height) >= BigDecimalUtil.div(6.0f, 7.0f)) {
                                mNewWidth = BigDecimalUtil.mul((float) height, BigDecimalUtil.div(6.0f, 7.0f));
                                mNewHeight = height;
                            } else {
                                mNewWidth = width;
                                mNewHeight = BigDecimalUtil.div((float) width, BigDecimalUtil.div(6.0f, 7.0f));
                            }
                        }

                        // 1:1
                        if (mCropType == 4) {
                            mPickManager.setHncCardType(mCropType);
                            mNewWidth = 1.0f;
                            mNewHeight = 1.0f;
                        }

                        // 16:9
                        if (mCropType == 5) {
                            mPickManager.setHncCardType(mCropType);
                            // Same fit for 16:9: a square 1080x1080 frame has ratio 1, below about
                            // 1.78, so the width stays 1080 and the height becomes about 607.5.
                            if (BigDecimalUtil.div((float) width, (float) height) >= BigDecimalUtil.div(16.0f,
                                9.0f)) {
                                mNewWidth = BigDecimalUtil.mul((float) height, BigDecimalUtil.div(16.0f, 9.0f));
                                mNewHeight = height;
                            } else {
                                mNewWidth = width;
                                mNewHeight = BigDecimalUtil.div((float) width, BigDecimalUtil.div(16.0f, 9.0f));
                            }
                        }
                        if (mEditor == null || mEditor.getTimeLine() == null) {
                            return;
                        }
                        // The frame time now in use is stored as the cover seek time before
                        // handing off, and the cover type travels with the request.
                        long time = mEditor.getTimeLine().getCurrentTime();
                        mEditor.getTimeLine().setCoverSeekTime(time);
                        HVETimeLine.HVECoverType type = mEditor.getTimeLine().getCoverType();
                        CoverImageEditActivity.startCardActivityForResult(CoverSetActivity.this, path, mNewWidth,
                            mNewHeight, projectId, uuid, type);
                    }
                }

                @Override
                public void onCutFailed(int errorCode) {
                    // A failed grab is only logged; the activity stays open.
                    StringFormatter.logValue("errorCode == ", errorCode, "CoverSetActivity");
                }
            }, isFromAlbum);
        }
    }

    /**
     * Also removes this activity from the ActivityManager list; called only after a crop result is
     * passed back.
     */
    private void finishActivity() {
        ActivityManager.getInstance().finishActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isSoftKeyboardShow) {
            hideKeyboard();
        }
        // The back action is posted 50 ms later on the current thread's looper, so it runs in a
        // later message after the keyboard-hide request rather than within this call.
        new Handler().postDelayed(() -> CoverSetActivity.dispatchBackAction(this), 50);
    }

    /**
     * With no view manager or an empty panel stack the activity just finishes. When the top panel
     * is a MenuBaseFragment opened to add cover text, that panel is removed, both text statuses
     * are reset and the material edit view refreshed; any other MenuBaseFragment finishes the
     * activity, and a top panel of another type leaves back doing nothing.
     */
    private void backAction() {
        CoverViewManager manager = CoverConstantHolder.getInstance().getCoverViewManager();
        if (manager == null) {
            finish();
            return;
        }
        if (manager.getViewStack() == null || manager.getViewStack().isEmpty()) {
            finish();
            return;
        }
        CoverViewManager.Panel panel = manager.getViewStack().lastElement();
        if (panel.object instanceof MenuBaseFragment) {
            if (mMenuClickViewModel.isAddCoverTextStatus()) {
                mMenuClickViewModel.setAddCoverTextStatus(false);
                mMenuClickViewModel.setEditTextStatus(false);
                manager.removeFragment((Fragment) panel.object);
                mMaterialEditViewModel.refresh();
            } else {
                finish();
            }
        }
    }

    /**
     * Shows a new edit panel in editor_text_set on each call; the flag is true for newly added
     * words, opening with the keyboard, and false for default edits.
     */
    public void showEditPanelFragment(boolean isShowKeyBoard) {
        CoverConstantHolder.getInstance().getCoverViewManager()
            .showFragment(R.id.editor_text_set, EditPanelFragment.newInstance(true, false, isShowKeyBoard));
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token rather than that of one particular field.
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Adds a cover word with the default input text, then seeks to the current time so it is
     * drawn, handing the new asset to AddWordSeekCallback; a null result from addCoverWord stops
     * after logging.
     */
    public void addCoverTextAsset() {
        if (mEditor == null || mEditor.getTimeLine() == null) {
            SmartLog.e(TAG, "mEditor is null");
            return;
        }
        HVEWordAsset wordAsset = mEditor.getTimeLine()
                .addCoverWord(getResources().getString(R.string.inputtext));
        if (wordAsset == null) {
            SmartLog.e(TAG, "wordAsset is null");
            return;
        }
        mEditor.seekTimeLine(mEditor.getTimeLine().getCurrentTime(), new AddWordSeekCallback(this, wordAsset, 7));
    }

    /**
     * Shows the edit panel for a newly added cover word
     *
     * @param asset word asset
     */
    private void showAddedWord(HVEWordAsset asset) {
        // Registers the word as the material being edited and opens the edit panel with the
        // keyboard shown, then loads its style and asset into the text view models.
        mMaterialEditViewModel.setEditModel(true);
        mMaterialEditViewModel.addMaterialEditData(new MaterialEditData(asset, MaterialEditData.MaterialType.WORD));
        showEditPanelFragment(true);
        mTextEditViewModel.setWordStyle(asset.getWordStyle());
        mMenuClickViewModel.resetEditPanelAsset(asset);
    }

    private void showAddedWordOnUi(HVEWordAsset asset) {
        // runOnUiThread runs AddWordOnUiRunnable at once when called on the UI thread and queues
        // it otherwise.
        runOnUiThread(new AddWordOnUiRunnable(this, asset, 9));
    }

    /**
     * Add subtitle handler callback
     *
     * @param asset word asset
     */
    private void addWordMaterial(HVEAsset asset) {
        // Displays the word interface
        if (asset instanceof HVEWordAsset) {
            // Assets that are not HVEWordAsset are ignored.
            mMaterialEditViewModel.addMaterialEditData(
                new MaterialEditData((HVEWordAsset) asset, MaterialEditData.MaterialType.WORD));
        }
    }

    private void addWordMaterialOnUi(HVEAsset asset) {
        // Same UI-thread hand-off as showAddedWordOnUi, here through AddAssetOnUiRunnable.
        runOnUiThread(new AddAssetOnUiRunnable(this, asset, 11));
    }

    /**
     * Set the type of subtitle
     *
     * @param wordStyle subtitle decoration
     */
    private void applyWordStyle(HVEWordStyle wordStyle) {
        if (mEditor == null || mEditor.getTimeLine() == null) {
            SmartLog.e(TAG, "mEditor is null");
            return;
        }
        // The selected asset wins; only while cover text is being added does the material edit
        // selection serve as fallback, and with neither the style is dropped.
        HVEAsset assetTemp = mSelectedViewModel.getSelectedAsset(this);
        if (assetTemp == null) {
            if (mMenuClickViewModel.isAddCoverTextStatus()) {
                assetTemp = mMaterialEditViewModel.getSelectAsset();
            }
        }
        if (assetTemp == null) {
            return;
        }
        // Non-word assets still get the seek below, so the frame is redrawn even when no style is
        // applied.
        if (assetTemp instanceof HVEWordAsset) {
            ((HVEWordAsset) assetTemp).setWordStyle(wordStyle);
        }
        mEditor.seekTimeLine(mEditor.getTimeLine().getCurrentTime(), new CallbackAdapter(this, assetTemp, 7));
    }

    private void handleSelectedData(SelectedData data) {
        if (mEditor == null || mEditor.getTimeLine() == null) {
            return;
        }
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(this);
        // No selection clears the edit overlay and redraws the current frame.
        if (asset == null) {
            mMaterialEditViewModel.clearMaterialEditData();
            mEditor.refresh(mEditor.getTimeLine().getCurrentTime());
            return;
        }
        // For a word, an edit panel on top of the stack is synced with its text, style and asset,
        // and in every case it becomes the material being edited; other asset types are ignored.
        if (asset.getType() == HVEAsset.HVEAssetType.WORD) {
            if (!(asset instanceof HVEWordAsset)) {
                return;
            }
            Stack<CoverViewManager.Panel> stack =
                    CoverConstantHolder.getInstance().getCoverViewManager().getViewStack();
            if (stack != null && !stack.isEmpty()) {
                CoverViewManager.Panel panel = stack.lastElement();
                if (panel.object instanceof EditPanelFragment) {
                    mTextPanelViewModel.setEditPanelInputValue(asset);
                    mTextEditViewModel.setWordStyleFromAsset(asset);
                    mMenuClickViewModel.resetEditPanelAsset((HVEWordAsset) asset);
                }
            }
            mMaterialEditViewModel.addMaterialEditData(new MaterialEditData((HVEWordAsset) asset,
                    MaterialEditData.MaterialType.WORD));
        }
    }

    /**
     *Seek to the time for displaying the cover image
     *
     * @param currentTime
     */
    private void seekToTime(Long currentTime) {
        // Runs for each new value of CoverSetViewModel's live current time.
        if (mEditor != null && mEditor.getTimeLine() != null) {
            mEditor.seekTimeLine(currentTime);
        }
    }

    /**
     * Call back after clicking save
     *
     * @param currentTime
     */
    private void onSaveCoverResult(Long currentTime) {
        // A negative time is ignored. A save failure, including a null mCoverDetPath, is only
        // logged and the result is still returned with RESULT_OK, carrying the path, editor uuid
        // and cover type.
        if (currentTime < 0) {
            return;
        }
        try {
            FileUtil.saveBitmap(CoverConstantHolder.getInstance().getCoverBitmap(), new File(mCoverDetPath));
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
        Intent intent = new Intent();
        intent.putExtra(COVER_PATH, mCoverDetPath);
        intent.putExtra("editor_uuid", mEditor.getUuid());
        intent.putExtra(COVER_TYPE, mEditor.getTimeLine().getCoverType());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Grabs the frame at time 0 unless the cover comes from the video, in which case the current
     * time is used; without an editor or timeline the listener is never called.
     */
    public void cutCover(OnCutResultListener screenShotListener, boolean isFromAlbum) {
        if (mEditor == null) {
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            return;
        }

        long time = 0L;
        if (timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_VIDEO) {
            time = timeLine.getCurrentTime();
        }

        mEditor.getBitmapAtSelectedTimeWithAdapterCanvas(time, new HuaweiVideoEditor.ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, long timestamp) {
                        // A frame that arrives when the activity is no longer valid is dropped
                        // without calling the listener.
                        if (!ActivityUtils.isValid(CoverSetActivity.this)) {
                            return;
                        }
                        // The bitmap is written under the cover folder with a name built from the
                        // current millis; onCutFinish only goes on with a non-null path.
                        String path = com.huawei.hms.videoeditor.ui.common.utils.FileUtil.saveBitmap(
                            CoverSetActivity.this, bitmap, "cover", System.currentTimeMillis() + "cover.png");
                        screenShotListener.onCutFinish(bitmap, path, mEditor.getUuid(), mEditor.getProjectId());
                    }

                    @Override
                    public void onFail(int errorCode) {
                        screenShotListener.onCutFailed(errorCode);
                    }
                },
            isFromAlbum);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; the checks below are not chained with else, and the
        // last one matches any request whose result code is 0, which is RESULT_CANCELED.
        if (data == null) {
            return;
        }
        // Request 1005 with result 200 delivers an image under select_result; crop mode copies it
        // into the upload directory first, while non-crop mode uses a non-empty path directly.
        if ((requestCode == 1005) && (resultCode == 200)) {
            mCoverPath = data.getStringExtra("select_result");
            if (mCropType != COVER_NOT_FROM_HNC) {
                setCoverUploadImage();
            } else {
                if (!TextUtils.isEmpty(mCoverPath)) {
                    mCoverImageViewModel.setCoverUploadImageData(mCoverPath);
                    mCoverImageViewModel.setOriginalCover(mCoverPath);
                    mCoverImageViewModel.setImageCover();
                }
            }
        }
        // Request 4098 with RESULT_OK returns a non-empty crop_image_result path to the caller
        // with result code 200, the card type and the uuid saved in onCutFinish, then finishes.
        if (requestCode == 4098 && resultCode == RESULT_OK) {
            mIsFromAlbum = false;
            mCoverPath = data.getStringExtra("crop_image_result");
            HVETimeLine.HVECoverType cardType =
                    (HVETimeLine.HVECoverType) data.getSerializableExtra("CROP_HNC_CARD_TYPE");
            if (!TextUtils.isEmpty(mCoverPath)) {
                Intent intent = new Intent();
                intent.putExtra("select_result", mCoverPath);
                intent.putExtra("HVE_CARD_TYPE", cardType);
                intent.putExtra("uuid", mEditorUuId);
                setResult(200, intent);
                finishActivity();
            }
        }
        // Result code 0 from any request sets the album flag, reads card_select_result and follows
        // the same branches as the 1005 case.
        if (resultCode == 0) {
            mIsFromAlbum = true;
            mCoverPath = data.getStringExtra("card_select_result");
            if (mCropType != COVER_NOT_FROM_HNC) {
                setCoverUploadImage();
            } else {
                if (!TextUtils.isEmpty(mCoverPath)) {
                    mCoverImageViewModel.setCoverUploadImageData(mCoverPath);
                    mCoverImageViewModel.setOriginalCover(mCoverPath);
                    mCoverImageViewModel.setImageCover();
                }
            }
        }

    }

    private void setCoverUploadImage() {
        // Upload file directory
        boolean fileExists = com.huawei.hms.videoeditor.ui.common.utils.FileUtil.isDir(mNewCopyDir);
        if (!fileExists) {
            SmartLog.i("uploadHnc", "cover file create is failed");
            return;
        }
        mCoverImageViewModel.setOriginalCover(mCoverPath);
        // The copy is named with the file name from getFileName followed by post.png, inside
        // mNewCopyDir.
        String copyImageAbsPath =
                mNewCopyDir + File.separator + com.huawei.hms.videoeditor.ui.common.utils.FileUtil.getFileName(
                        mCoverPath) + COVER_IMAGE_NAME;
        boolean isOk = com.huawei.hms.videoeditor.ui.common.utils.FileUtil.copyFile(mCoverPath, copyImageAbsPath);
        // On success the copy becomes the upload image while the source path stays the original
        // cover; on failure only a log is written and the view model keeps the original path set
        // above.
        if (isOk) {
            mCoverImageViewModel.setCoverUploadImageData(copyImageAbsPath);
            mCoverImageViewModel.setOriginalCover(mCoverPath);
            mCoverImageViewModel.setImageCover();
        } else {
            SmartLog.i("uploadHnc", "hnc cover file copy failed");
        }
    }

    public void registerMyOnTouchListener(TimeOutOnTouchListener listener) {
        // Appends to the end of the list; the same listener can be added twice.
        onTouchListeners.add(listener);
    }

    public void unregisterMyOnTouchListener(TimeOutOnTouchListener listener) {
        // ArrayList.remove drops only the first matching entry.
        onTouchListeners.remove(listener);
    }

    /**
     * Use the album cover to get the width and height
     */
    private void resetCanvasFromAlbum() {
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        HVELane lane = timeLine.getVideoCoverLane();
        if (lane == null) {
            return;
        }
        List<HVEAsset> assets = lane.getAssets();
        if (ArrayUtils.isEmpty(assets)) {
            return;
        }

        // The size of the first HVEImageAsset in the cover lane sets the canvas ratio; width and
        // height stay 0 when the lane holds no image asset.
        int width = 0;
        int height = 0;
        for (HVEAsset asset : assets) {
            if (asset instanceof HVEImageAsset) {
                width = ((HVEImageAsset) asset).getWidth();
                height = ((HVEImageAsset) asset).getHeight();
                break;
            }
        }

        mEditor.setRationalImpl(new HVERational(width, height));
        // The ratio is read back from the editor so onTabSelect restores what the canvas reports.
        mPictureRational = mEditor.getCanvasRational();
    }

    private void onBackClick(View view) {
        // Opened from the HNC entrance: release the editor instance
        if (mCropType != COVER_NOT_FROM_HNC) {
            CoverSetManager.releaseHuaweiVideoEditor(mEditor);
        }
        // In non-crop mode the editor stays alive, since it may be the one found by uuid in
        // initObject.
        finish();
    }

    private void onNextClick(View view) {
        // Passes the current tab choice, held in mIsFromAlbum, to saveOrNext.
        saveOrNext(mIsFromAlbum);
    }

    /**
     * Judge the cover selection from the cover materials
     *
     * @param editor editor
     * @param coverPath cover path
     */
    private void saveProjectCover(HuaweiVideoEditor editor, String coverPath) {
        // The source picture path is only set when the timeline's cover lane exists and already
        // holds assets.
        if (editor == null || editor.getTimeLine() == null) {
            SmartLog.e(TAG, "input is null");
            return;
        }
        HVELane lane = editor.getTimeLine().getVideoCoverLane();
        if (lane == null || lane.getAssets().isEmpty()) {
            SmartLog.w(TAG, "input cover path is null");
            return;
        }
        mCoverImageViewModel.setSourcePicPath(editor, coverPath);
    }

    // Entry points called by the shared listener and runnable classes
    public static void dispatchNextClick(CoverSetActivity activity, View view) {
        activity.onNextClick(view);
    }

    public static void dispatchSaveCoverResult(CoverSetActivity activity, Long currentTime) {
        activity.onSaveCoverResult(currentTime);
    }

    /**
     * Unlike dispatchAddWordMaterial, this goes through addWordMaterialOnUi and so reaches the UI
     * thread first.
     */
    public static void dispatchStyledAsset(CoverSetActivity activity, HVEAsset asset) {
        activity.addWordMaterialOnUi(asset);
    }

    public static void dispatchShowAddedWord(CoverSetActivity activity, HVEWordAsset asset) {
        activity.showAddedWord(asset);
    }

    public static void dispatchSelectedData(CoverSetActivity activity, SelectedData data) {
        activity.handleSelectedData(data);
    }

    public static void dispatchBackClick(CoverSetActivity activity, View view) {
        activity.onBackClick(view);
    }

    /**
     * Unlike dispatchShowAddedWord, this goes through showAddedWordOnUi and so reaches the UI
     * thread first.
     */
    public static void dispatchAddedWordOnUi(CoverSetActivity activity, HVEWordAsset asset) {
        activity.showAddedWordOnUi(asset);
    }

    public static void dispatchAddWordMaterial(CoverSetActivity activity, HVEAsset asset) {
        activity.addWordMaterial(asset);
    }

    public static void dispatchSeekToTime(CoverSetActivity activity, Long currentTime) {
        activity.seekToTime(currentTime);
    }

    /**
     * Reached from the delayed handler posted in onBackPressed.
     */
    public static void dispatchBackAction(CoverSetActivity activity) {
        activity.backAction();
    }

    public static void dispatchApplyWordStyle(CoverSetActivity activity, HVEWordStyle wordStyle) {
        activity.applyWordStyle(wordStyle);
    }
}
