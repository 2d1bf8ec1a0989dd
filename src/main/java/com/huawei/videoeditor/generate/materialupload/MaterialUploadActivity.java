/*
 * Runs the screen where a user reviews picked videos or images, gives each a name, tags, a
 * category and a cover, accepts the terms, and uploads them. Each picked MediaData gets its own
 * pager page, and mPosition indexes selectList, mUploadInfoList and viewList together. Shared view
 * fields such as nameEdit, tagFlowLayout and coverImage are pointed at whichever page is being
 * built or is current. One editor instance previews only the current page and is rebuilt through
 * mHandler each time a page is selected. Tags are kept per file path in tagListMap, and cover
 * editors per path in coverEditorListMap. Upload work runs in view models; this activity reacts to
 * their LiveData, sends each zip through MaterialUploadManager and counts successes until every
 * item is done.
 */
package com.huawei.videoeditor.generate.materialupload;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;
import com.huawei.videoeditor.generate.network.MaterialUploadListener;
import com.huawei.videoeditor.generate.network.response.MaterialUploadResp;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.creators.FileUploadDialog;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.CreatorCenterActivity;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.ViewAnimUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.MemoryInfoUtil;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadAITipsDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverConstantHolder;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.generate.materialupload.adapter.ViewPagerAdapter;
import com.huawei.videoeditor.generate.materialupload.bean.MaterialUploadInfo;
import com.huawei.videoeditor.generate.network.MaterialUploadManager;
import com.huawei.videoeditor.generate.network.exception.UploadErrMsg;
import com.huawei.videoeditor.generate.network.request.MaterialUploadEvent;
import com.huawei.videoeditor.generate.network.response.Element;
import com.huawei.videoeditor.generate.network.response.FileUploadInfo;
import com.huawei.videoeditor.generate.network.response.TagInfo;
import com.huawei.videoeditor.generate.utils.SoftKeyBoardUtils;
import com.huawei.videoeditor.generate.view.ContractFlowLayout;
import com.huawei.videoeditor.generate.viewmodel.Hdr2SdrViewModel;
import com.huawei.videoeditor.generate.viewmodel.MaterialUploadViewModel;
import com.huawei.videoeditor.generate.viewmodel.VideoAndPicUploadViewModel;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click and focus listener for its own views, as the editor's play callback so
 * currentTime follows playback, and as a global layout listener on each title field so it can tell
 * when the soft keyboard opens or closes.
 */
public class MaterialUploadActivity extends BaseUiActivity implements View.OnClickListener, View.OnFocusChangeListener,
        HuaweiVideoEditor.PlayCallback, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "transfer";

    private static final String VIDEO_PATH = "video";

    private static final String IMAGE_PATH = "image";

    private static final String STICKER_PATH = "sticker";

    /**
     * Request code for the cover screen; onActivityResult matches it together with GOTO_APPEND and
     * PAYMENT_REQUEST_CODE to choose how to handle a returned Intent.
     */
    private static final int COVER_SET_CODE = 2001;

    /**
     * Longest tag, in characters, that cutSelection lets stay in the tag input.
     */
    private static final int MAX_TEXT = 10;
    public  static final String UPLOAD = "UPLOAD_ADD";

    private static final String MATERIAL_UPLOAD = "MATERIAL_UPLOAD";

    private static final String MATERIAL_UPLOAD_PNG_PATH = "MATERIAL_UPLOAD_PNG_PATH";

    private static final int GOTO_APPEND = 1002;

    private static final int TITLE_MAX_COUNT = 10;

    private static final int PAYMENT_REQUEST_CODE = 100;

    private ContractFlowLayout tagFlowLayout;

    private ImageFilterView coverImage;

    private TextView coverSetInfo;

    private TextView textNumber;

    private View lineView;

    /**
     * Limit given to the title InputFilter, while TITLE_MAX_COUNT drives the counter text and its
     * red state; both are 10, so the counter turns red exactly when the filter starts rejecting
     * input.
     */
    private final int titleMaxLength = 10;

    /**
     * Material kind read from the TYPE extra and reset to -1 when it is missing, which stops the
     * upload button. The code branches on 1 (video with a playable preview and a cover), 15 (image
     * shown for 3000 ms with no preview), and 4 (shows the type chips); 1, 2, 4, 12 and 15 each
     * load a category list.
     */
    private int type;

    public static final String TYPE = "TYPE";

    private ImageView back;

    private Button addUploadVideo;

    private FrameLayout mBackMask;

    private ContractFlowLayout typeFlowLayout;

    private ConstraintLayout typeLayout;

    private RelativeLayout mDelete;

    private ImageView mImgDisPlay;

    private LinearLayout previewLayout;

    /**
     * Items being uploaded, one per pager page; shared by index with mUploadInfoList and viewList,
     * and replaced in place when the picker returns more items.
     */
    ArrayList<MediaData> selectList = new ArrayList<>();

    public ArrayList<TagInfo> tagInfoList = new ArrayList<>();

    private List<String> selectTagList = new ArrayList<>();

    private ConstraintLayout uploadButton;

    private ImageView checkBox;

    private ViewPager viewPager;

    private List<View> tagList;

    private EditText nameEdit;

    /**
     * Set once every item has uploaded (or on failure); the file-result observer only shows the
     * success toast and leaves the screen when this is true.
     */
    boolean couldFinish;

    private ViewPagerAdapter viewPagerAdapter;

    private TextView permission;

    /**
     * Set after a successful upload and cleared in onResume; the exit dialog uses it for type 15
     * to go back to CreatorCenterActivity instead of simply finishing.
     */
    boolean isUploadMaterial;

    private TextView title;

    private EditText tagEdit;

    private ImageView certain;

    private View tagLayout;

    private boolean isShowTag;

    private List<View> viewList = new ArrayList<>();

    private String localSavePath;

    MaterialsCutColumn materialsType = null;

    private int page = 1;

    /**
     * Index of the current page, used to find the page's views in viewList and its data in
     * selectList and mUploadInfoList.
     */
    private int mPosition;

    private String cutSavePath;

    private int upLoadCount = 1;

    private ConstraintLayout materialLayout;

    private boolean mIsChecked;

    private int mediaSize = 1;

    private HuaweiVideoEditor huaWeiVideoEditor;

    private String mInputText;

    private int mSelectionEnd;

    private ImageView playImage;

    private RelativeLayout rlPlayVideo;

    /**
     * Play position in milliseconds; onPlayProgress keeps it current, playVideo resumes from it,
     * and it returns to 0 when a page is rebuilt or playback ends.
     */
    private long currentTime = 0;
    /**
     * Message codes for mHandler: EDIT_OK saves the typed title into the page's
     * MaterialUploadInfo, and PLAY_EDITOR_OK rebuilds the preview timeline for the current page.
     */
    private static final int EDIT_OK = 1000;
    private static final int PLAY_EDITOR_OK = 1001;
    private SoftKeyBoardUtils softKeyBoardUtils;
    private String localPath;
    private TextView uploadMaterialInfoMaxTextView;

    StrategyInfo strategyInfo;

    MaterialUploadViewModel materialUploadViewModel;

    VideoAndPicUploadViewModel mVideoAndPicUploadViewModel;

    Hdr2SdrViewModel mHdr2SdrViewModel;

    FileUploadDialog materialUploadDialog;

    private UploadAITipsDialog mTipsDialog;

    private boolean isPlay = false;
    public static final String IS_CHECKED = "IS_CHECKED";

    private boolean isCutOperate;
    /**
     * Cover editors returned by the cover screen, keyed by media path, so the cover screen can
     * reopen the same project and onDestroy or page removal can stop it and delete its picture
     * path.
     */
    private LinkedHashMap<String, HuaweiVideoEditor>  coverEditorListMap = new LinkedHashMap<>();

    /**
     * Counts successful uploads over the life of the screen; it is passed to the upload view
     * model, and the result observer uses mUploadIndex - 1 as the folder index of the file just
     * uploaded.
     */
    int mUploadIndex;
    /**
     * Successes since the last upload tap; the next tap drops that many items from the front of
     * the lists before uploading again.
     */
    int mUploadSuccessIndex;

    /**
     * Selected tag names per media path; LinkedHashMap keeps insertion order, and every read or
     * write is made under the MediaData.class lock.
     */
    private LinkedHashMap<String, List<String>> tagListMap = new LinkedHashMap<>();

    private List<MaterialUploadInfo> mUploadInfoList = new ArrayList<>();

    /**
     * True once the picker has returned with the UPLOAD flag; initData then keeps the
     * already-refreshed selectList instead of rereading the launch Intent.
     */
    private boolean mIsUploadSelect;
    public static final String UPLOAD_TYPE = "upload_type";
    private static final int UPLOAD_MAX_SIZE = 500 * 1024 * 1024;
    private static final int UPLOAD_MIN_SIZE = 1024;
    public static final String PAYMENT_INTENT = "payment_intent";

    /**
     * Returns true only for a key event carrying the Enter key code, which marks the editor action
     * as handled; IME actions that arrive with a null event return false and keep their default
     * behaviour.
     */
    private static boolean checkEnterKey(TextView v, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Trims tag text back to MAX_TEXT by deleting the surplus just before the cursor, and returns
     * null when nothing needs handling. The text is edited in place and the same Editable is
     * returned.
     */
    private Editable cutSelection(Editable s, int editableEnd) {
        if ((editableEnd <= 0) || (editableEnd > s.length())) {
            SmartLog.d(TAG, "cutSelection editableEnd < 0 or editableEnd > s.length()");
            return null;
        } else {
            if (s.length() < MAX_TEXT) {
                SmartLog.d(TAG, "cutSelection s.length() < MAX_TEXT");
                return null;
            }
            // Example: 13 characters with the cursor at 13 gives start = 13 - 3 = 10, so
            // characters 10 to 12 are deleted. At exactly 10 characters the range is empty, so the
            // text is kept but still returned.
            int start = editableEnd - (s.length() - MAX_TEXT);
            if ((start) < 0 || ((start) > s.length())) {
                SmartLog.d(TAG, "cutSelection start < 0 or start > s.length()");
                return null;
            }
            return s.delete(start, editableEnd);
        }

    }

    /**
     * Reloads the current page's title field from the name saved in mUploadInfoList, placing the
     * cursor at the end, and rechecks the upload button. The field is cleared first so a page with
     * no saved name shows empty.
     */
    private void editSetText() {
        if (mPosition > viewList.size() - 1) {
            return;
        }
        nameEdit = viewList.get(mPosition).findViewById(R.id.edit);
        nameEdit.setText("");
        MaterialUploadInfo uploadInfo = mUploadInfoList.get(mPosition);
        if (uploadInfo != null) {
            String oldMeterialName = uploadInfo.getMaterialName();
            if (oldMeterialName != null) {
                nameEdit.setText(oldMeterialName);
                nameEdit.setSelection(oldMeterialName.length());
                setCardClick(selectList, materialsType);
            }
        }

    }

    /**
     * Asks for confirmation before leaving. On confirm, a type 15 screen that has already uploaded
     * stops any HDR sampling, opens CreatorCenterActivity with UPLOAD_TYPE 15, and finishes both
     * itself and the other CreatorCenterActivity instances; any other case just finishes.
     */
    private void exits() {
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(MaterialUploadActivity.this);
        commonBottomDialog.show(getBaseContext().getString(R.string.is_give_up_edit),
                getBaseContext().getString(R.string.confirm),
                getBaseContext().getString(R.string.home_select_delete_cancel));
        commonBottomDialog.setTitleGravity(Gravity.CENTER);
        commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                if (isUploadMaterial && type == 15) {
                    //停止转换视频
                    if (mHdr2SdrViewModel.isHdr()) {
                        mVideoAndPicUploadViewModel.stopSamplingVideo(mHdr2SdrViewModel);
                    }
                    Intent intent = new Intent(MaterialUploadActivity.this, CreatorCenterActivity.class);
                    intent.putExtra(UPLOAD_TYPE, 15);
                    startActivity(intent);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                    ActivityManager.getInstance().finishActivityByClass(CreatorCenterActivity.class);
                } else {
                    finish();
                }
            }

            @Override
            public void onCancelClick() {
                commonBottomDialog.cancel();
            }
        });
    }

    /**
     * Ends a failed upload step: it always releases the view model's thread lock and logs the tag,
     * then does nothing more if the activity is no longer valid. Otherwise it dismisses the
     * progress dialog and posts the illegal-result toast on the UI thread, as each flag asks.
     */
    private void failShow(boolean dismissDialog, boolean showToast, String tag) {
        mVideoAndPicUploadViewModel.releaseThreadLock("failshow");
        SmartLog.i(TAG, tag);
        if (!ActivityUtils.isValid(this)) {
            return;
        }
        if (dismissDialog && materialUploadDialog != null && materialUploadDialog.isShowing()) {
            materialUploadDialog.dismiss();
        }
        if (showToast) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastWrapper.makeText(MaterialUploadActivity.this,
                            ResUtils.getString(MaterialUploadActivity.this, R.string.result_illegal), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Releases the upload thread lock and, unless the activity is finishing, dismisses the
     * progress dialog and shows the illegal-result toast on the UI thread.
     */
    private void failedShow() {
        mVideoAndPicUploadViewModel.releaseThreadLock("failedShow");
        if (!isFinishing()) {
            if (materialUploadDialog != null) {
                materialUploadDialog.dismiss();
            }
            runOnUiThread(this::showResultIllegalToast);
        }
    }

    /**
     * Restores the tag chip selection for one media item. Items without a path, or whose file is
     * missing, leave the chips unchanged, and an item with no stored entry passes null, which
     * clears every chip.
     */
    private void getTagListAndShow(MediaData mediaData) {
        //背景/音乐/素材资源是一个个添加并传入集合的，需要取出对应资源下的标签集合，在更换页面时重置、选中标签
        synchronized (MediaData.class) {
            String path = mediaData.getPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            if (tagListMap == null) {
                tagListMap = new LinkedHashMap<>();
            }
            List<String> tagArrayList = tagListMap.get(path);
            initShowTag(tagArrayList);
        }
    }

    private void getTitleEditWidget() {
        textNumber = viewList.get(mPosition).findViewById(R.id.tv_numbers);
        lineView = viewList.get(mPosition).findViewById(com.huawei.hms.videoeditor.ui.R.id.view);
        uploadMaterialInfoMaxTextView = viewList.get(mPosition).findViewById(R.id.upload_material_info_max_textView);
    }

    /**
     * Rebuilds the tag chip row for the page at tagPageFlag: an add button first, then one "#tag"
     * chip for each non-empty TagInfo, then a trailing item. The result becomes the shared tagList
     * that initShowTag and onCertainClick work on, so it always reflects the page built last.
     */
    private void initTag(List<TagInfo> tagInfoList, int tagPageFlag) {
        tagList = new ArrayList<>();

        ImageView addTag = (ImageView) LayoutInflater.from(this).inflate(R.layout.add_tag, tagFlowLayout, false);
        addTag.setOnClickListener(view -> {
            isShowTag = true;
            materialUploadViewModel.openKeyBoard(this);
        });
        tagList.add(addTag);
        List<TextView> textViews = new ArrayList<>();
        if (tagInfoList != null && !tagInfoList.isEmpty()) {
            for (int i = 0; i < tagInfoList.size(); i++) {
                TagInfo tagInfo = tagInfoList.get(i);
                if (null == tagInfo) {
                    continue;
                }
                String tag = tagInfo.getTag();
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                // Looked up inside the loop only to serve as the inflation parent; it is fetched
                // again below, because an empty or null tag list never enters the loop.
                tagFlowLayout = viewList.get(tagPageFlag).findViewById(R.id.tag_flowlayout);
                TextView textView = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.type_item, tagFlowLayout, false);
                textView.setText("#" + tag);
                textViews.add(textView);
            }
            tagList.addAll(textViews);
        }
        for (int i = 0; i < textViews.size(); i++) {
            View v = textViews.get(i);
            if (v instanceof TextView) {
                v.setOnClickListener(new ClickListener(v, tagPageFlag));
            }
        }

        tagFlowLayout = viewList.get(tagPageFlag).findViewById(R.id.tag_flowlayout);
        RelativeLayout imageView =
                (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.last_item, tagFlowLayout, false);
        tagList.add(imageView);
        tagFlowLayout.setView(tagList);
    }

    /**
     * Fills the category chips from the server columns and ends the row with a trailing item; a
     * null or empty list leaves the row untouched. The chips act as a single choice, and the
     * chosen column becomes materialsType, which upload needs for every type except 1 and 15.
     */
    private void initType(List<MaterialsCutColumn> data) {
        if (data != null) {
            if (data.isEmpty()) {
                return;
            }
            List<TextView> textViews = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                TextView textView =
                        (TextView) LayoutInflater.from(this).inflate(R.layout.type_item, typeFlowLayout, false);
                textView.setText(data.get(i).getColumnName());
                textViews.add(textView);
            }
            List<View> itemViews = new ArrayList<>(textViews);
            RelativeLayout imageView =
                    (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.last_item, typeFlowLayout, false);
            itemViews.add(imageView);
            typeFlowLayout.setView(itemViews);
            for (int i = 0; i < textViews.size(); i++) {
                View v = textViews.get(i);
                if (v instanceof TextView) {
                    int finalI = i;
                    // Tapping the selected chip clears materialsType; tapping any other chip
                    // deselects the rest first, so at most one stays selected, then stores that
                    // column and rechecks the upload button.
                    v.setOnClickListener(view -> {
                        if (view.isSelected()) {
                            materialsType = null;
                            view.setSelected(false);
                        } else {
                            for (int j = 0; j < textViews.size(); j++) {
                                View typeView = textViews.get(j);
                                if (typeView instanceof TextView) {
                                    if (typeView.isSelected()) {
                                        typeView.setSelected(false);
                                    }
                                }
                            }
                            materialsType = data.get(finalI);
                            view.setSelected(true);
                            setCardClick(selectList, materialsType);
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds the views that are not tied to one page and attaches an adapter over viewList. Pages
     * are added to that list later, so the adapter has to be notified after each change.
     */
    private void initView() {
        back = findViewById(R.id.iv_back);
        addUploadVideo = findViewById(R.id.add_upload_video);
        title = findViewById(com.huawei.videoeditor.R.id.title);
        uploadButton = findViewById(R.id.upload);
        checkBox = findViewById(com.huawei.videoeditor.R.id.checkbox);
        viewPager = findViewById(R.id.viewpager);
        permission = findViewById(R.id.permission);
        tagEdit = findViewById(R.id.edit_tag);
        certain = findViewById(R.id.certain);
        tagLayout = findViewById(R.id.taglayout);
        materialLayout = findViewById(R.id.materiallayout);
        TextView uploadSign = findViewById(R.id.checkstr);
        uploadSign.setText(String.format(Locale.ROOT, getString(R.string.upload_sign), ""));
        viewPagerAdapter = new ViewPagerAdapter(viewList);
        // Keeps up to three pages on each side alive, so their views and listeners survive while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(SizeUtils.dp2Px(16));
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Prepares the cut folder, reads the launch extras, creates one MaterialUploadInfo for each
     * selected item, builds the pages and asks for the category list that matches the type. It
     * runs again after the picker returns, and the mIsUploadSelect check then keeps the refreshed
     * selectList.
     */
    private void initData() {
        localPath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH;
        cutSavePath = MaterialsConstant.DEFAULT_CUT_MATERIALS_PATH;
        File file = new File(cutSavePath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        SafeIntent intent = new SafeIntent(getIntent());
        if (!mIsUploadSelect) {
            isCutOperate = intent.getBooleanExtra("select_cut_result", false);
            selectList = intent.getParcelableArrayListExtra("select_result");
            type = intent.getIntExtra(TYPE, -1);
            tagInfoList = intent.getParcelableArrayListExtra("EXTRA_TAG_MATERIAL_RESULT");
        }
        // Adds one empty MaterialUploadInfo for each selected item; pages read and write their
        // name and cover through the same index.
        if (selectList != null) {
            for (int i = 0; i < selectList.size(); i++) {
                MaterialUploadInfo materialUploadInfo = new MaterialUploadInfo();
                mUploadInfoList.add(materialUploadInfo);
            }
        }
        initViewPager(selectList);
        // Each supported type passes its own category id to the view model, whose result reaches
        // the type chips through the LiveData observed in initViewPageData; any other type loads
        // no categories.
        switch (type) {
            case 1:
                materialUploadViewModel.initMaterialsCategoryList("110000000000000011");
                break;
            case 2:
                materialUploadViewModel.initMaterialsCategoryList("110000000000000017");
                break;
            case 4:
                materialUploadViewModel.initMaterialsCategoryList("110000000000000014");
                break;
            case 12:
                materialUploadViewModel.initMaterialsCategoryList("110000000000000013");
                //查询分类数据
                break;
            case 15:
                materialUploadViewModel.initMaterialsCategoryList("110000000000000011");
                break;
            default:
                break;
        }
        materialUploadViewModel.initTermsState(strategyInfo);
    }

    /**
     * Wires the shared views; it needs materialUploadDialog and softKeyBoardUtils from initObject
     * and the pager from initView, which is why onCreate calls it after both.
     */
    private void initEvent() {
        back.setOnClickListener(this);
        addUploadVideo.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        permission.setOnClickListener(this);
        certain.setOnClickListener(this);
        materialLayout.setOnClickListener(this);
        // Flips the terms checkbox and rechecks the upload button; unticking also records the
        // unsigned state through the view model.
        checkBox.setOnClickListener(view -> {
            checkBox.setSelected(!checkBox.isSelected());
            setCardClick(selectList, materialsType);
            if (!checkBox.isSelected()) {
                materialUploadViewModel.unSignTermsState(strategyInfo);
            }
        });
        materialUploadDialog.setOnCancelListener(new FileUploadDialog.OnCancelListener() {
            @Override
            public void onBack() {
                cancelUpload();
            }

            @Override
            public void onCancel() {
                cancelUpload();
            }
        });
        tagEdit.setOnEditorActionListener(MaterialUploadActivity::checkEnterKey);
        tagEdit.addTextChangedListener(new TagLengthWatcher(this));
        // The tag input bar is shown only while the keyboard is up and isShowTag is set, which the
        // add-tag button does. Hiding the keyboard hides the bar and clears both the flag and the
        // input's focus.
        softKeyBoardUtils.setOnSoftKeyBoardListener(new SoftKeyBoardUtils.OnSoftKeyBoardListener() {
            @Override
            public void onKeyBoardHide(int height) {
                if (null == tagEdit) {
                    return;
                }
                if (null == tagLayout) {
                    return;
                }
                tagLayout.setVisibility(View.INVISIBLE);
                isShowTag = false;
                tagEdit.clearFocus();
            }

            @Override
            public void onKeyBoardShow(int height) {
                if (!isShowTag) {
                    return;
                }
                if (null == tagEdit) {
                    return;
                }
                if (null == tagLayout) {
                    return;
                }
                tagLayout.setVisibility(View.VISIBLE);
                // Places the bar just above the keyboard. Example: a keyboard height value of 900
                // and a bar 120 high gives y = 780; when MemoryInfoUtil.isQCOM() holds together
                // with either PadUtil check, twice the bar height is subtracted, giving 660.
                int top = height - tagLayout.getHeight();
                if (MemoryInfoUtil.isQCOM() && (PadUtil.isLandspace(MaterialUploadActivity.this)
                        || PadUtil.isHwMagic(MaterialUploadActivity.this))) {
                    top = height - tagLayout.getHeight() * 2;
                }
                tagLayout.setY(top);
                tagEdit.requestFocus();
            }
        });
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Handles a page switch: it saves the tags of the page being left under that page's path, then
     * loads the new page's cover, tag chips, title, preview and the "n/total" title, in that
     * order.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            SmartLog.i(TAG, "onPageSelected");
            // 编辑器或Timeline为空时不处理
            if (huaWeiVideoEditor == null || huaWeiVideoEditor.getTimeLine() == null) {
                return;
            }
            // Runs before mPosition changes so selectTagList is stored under the old page's path;
            // doing it after would save one page's tags under the next page's path.
            if (mPosition < selectList.size()) {
                setTagListMap(selectList.get(mPosition), selectTagList);
            }

            mPosition = position;
            if (mPosition > selectList.size() - 1) {
                return;
            }
            MediaData mediaData = selectList.get(mPosition);
            //更新mediaData的封面信息
            if (mUploadInfoList.get(mPosition).getCoverImage() != null) {
                mediaData.setCoverUrl(mUploadInfoList.get(mPosition).getCoverImage());
            }
            setCoverImage(mediaData, position);
            initTag(tagInfoList, position);
            editSetText();
            // Clears the preview background to fully transparent, then asks mHandler to rebuild
            // the timeline with the new page's media.
            huaWeiVideoEditor.setBackgroundColor(Color.parseColor("#00181818"));
            isPlay = false;
            if (viewList == null || viewList.isEmpty()) {
                return;
            }
            if (null != mHandler) {
                mHandler.sendEmptyMessage(PLAY_EDITOR_OK);
            }
            if (TextUtils.isEmpty(selectList.get(position).getPath())) {
                return;
            }
            title.setText(String.format(Locale.ROOT,
                    NumberFormat.getInstance().format(position + 1)
                            + "/" + NumberFormat.getInstance().format(selectList.size())));
            getTagListAndShow(selectList.get(mPosition));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            ToastUtils.getInstance().cancelToast();
        }
    };

    /**
     * Called when the keyboard opens or closes while the title field has focus: closing resets the
     * counter colour, the underline and the hint, and opening rechecks the text through
     * textVerification.
     */
    public void moduleTitleFocusHandling(boolean hasFocus) {
        if (!hasFocus) {
            getTitleEditWidget();
            textNumber.setTextColor(getColor(R.color.color_fff_40));
            lineView.setBackgroundColor(getColor(com.huawei.videoeditor.member.R.color.white));
            lineView.setAlpha(0.09f);
            uploadMaterialInfoMaxTextView.setVisibility(View.INVISIBLE);
        } else {
            textVerification();
        }
    }

    /**
     * Runs on the main thread. PLAY_EDITOR_OK clears the editor and adds a single lane holding the
     * current item; EDIT_OK stores the debounced title text in the current page's
     * MaterialUploadInfo.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (PLAY_EDITOR_OK == msg.what) {
                previewLayout = viewList.get(mPosition).findViewById(R.id.preview_layout);
                huaWeiVideoEditor.removeAllResource();
                HVEVideoLane videoLane = huaWeiVideoEditor.getTimeLine().appendVideoLane();
                MediaData mediaData = selectList.get(mPosition);
                if (type == 1) {
                    HVEVideoAsset hveVideoAsset =
                            videoLane.appendVideoAsset(mediaData.getPath(), mediaData.getDuration(),
                                    mediaData.getWidth(), mediaData.getHeight());
                    materialUploadViewModel.setTimeLineWithMedia(huaWeiVideoEditor, mediaData, hveVideoAsset);

                } else if (type == 15) {
                    // Images are added as a fixed 3000 ms still clip at the picked width and
                    // height; types other than 1 and 15 add no asset to the lane.
                    HVEImageAsset hveImageAsset =
                            videoLane.appendImageAsset(mediaData.getPath(), 3000L, mediaData.getWidth(),
                                    mediaData.getHeight());
                    materialUploadViewModel.setTimeLineWithMedia(huaWeiVideoEditor, mediaData, hveImageAsset);
                }
                currentTime = 0;
                setVideoPlay(mediaData);
            } else if (EDIT_OK == msg.what) {
                SmartLog.d(TAG, "handleMessage() EDIT_OK");
                if (mPosition > mUploadInfoList.size() - 1) {
                    return;
                }
                MaterialUploadInfo materialUploadInfo = mUploadInfoList.get(mPosition);
                if (materialUploadInfo == null) {
                    return;
                }
                String oldMeterialName = materialUploadInfo.getMaterialName();
                if (oldMeterialName != null && !oldMeterialName.equals("")) {
                    if (!oldMeterialName.equals(mInputText)) {
                        materialUploadInfo.setMaterialName(mInputText);
                        setCardClick(selectList, materialsType);
                    }
                } else {
                    materialUploadInfo.setMaterialName(mInputText);
                    setCardClick(selectList, materialsType);
                }
            }
        }
    };

    /**
     * Lets the upload and tips dialogs recompute their size after rotation or a window resize, but
     * only while they are shown.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (materialUploadDialog != null && materialUploadDialog.isShowing()) {
            materialUploadDialog.reSizeDialog();
        }
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.reSizeDialog();
        }
    }

    /**
     * The init order matters: views first, then view models, dialog and editor, then the data and
     * pages that use them, then listeners, and finally the observers that react to the loaded
     * data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_upload, R.id.materiallayout);
        initView();
        initObject();
        initData();
        initEvent();
        setCardClick(selectList, materialsType);
        initObserver();
        materialUploadViewModel.deleteTempFile(this, localSavePath);
    }

    /**
     * A touch outside the focused text field clears its focus and hides the keyboard, and the
     * event is still passed on so the touched view receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 点击输入框以外区域时收起软键盘
        View currentFocus = getCurrentFocus();
        if (currentFocus instanceof EditText) {
            Rect rect = new Rect();
            currentFocus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                currentFocus.clearFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Routes taps on the shared views: back, add more media, upload, confirm a new tag, and taps
     * on the page background, which close the keyboard and tag bar.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.add_upload_video:
                addMediaData();
                break;
            case R.id.upload:
                if (!uploadButton.isSelected()) {
                    ToastUtils.getInstance().showToast(getApplicationContext(),
                            " " + getString(R.string.toast_template_check) + " ", 0, Gravity.CENTER);
                    break;
                }
                // Upload also needs a known type, at least one item, a category for types other
                // than 1 and 15, and accepted terms, matching the checks in setCardClick.
                if (type <= -1) {
                    break;
                }
                //检测列表是否为空
                if (ArrayUtil.isEmpty(selectList)) {
                    break;
                }
                if (type != 1 && type != 15 && materialsType == null) {
                    break;
                }
                if (!checkBox.isSelected()) {
                    break;
                }
                // The first mUploadSuccessIndex entries are dropped from the lists and pages before a new
                // upload. With 5 items and an index of 2, the upload starts from the third item.
                // The index is then reset to 0.
                if (mUploadSuccessIndex != 0) {
                    for (int i = 0; i < mUploadSuccessIndex; i++) {
                        selectList.remove(0);
                        if (!mUploadInfoList.isEmpty()) {
                            mUploadInfoList.remove(0);
                        }
                        if (!viewList.isEmpty()) {
                            viewList.remove(0);
                        }
                    }
                    viewPagerAdapter.notifyDataSetChanged();
                }
                SmartLog.d("uploadmaterial", "onclick>>selectLists==" + selectList.size());
                if (selectList.isEmpty()) {
                    break;
                }
                // The dialog is shown before the upload begins because the later progress and
                // file-info observers ignore events while it is hidden.
                materialUploadDialog.show();
                mUploadSuccessIndex = 0;
                mVideoAndPicUploadViewModel.upLoadMaterial(selectList, type, this, materialUploadViewModel,
                        mHdr2SdrViewModel, mUploadInfoList, materialsType, tagListMap, mUploadIndex, materialUploadDialog);
                if (checkBox.isSelected()) {
                    materialUploadViewModel.signTermsState(strategyInfo);
                }
                break;
            // A blank or whitespace-only tag just clears the field and closes the keyboard;
            // otherwise onCertainClick adds it.
            case R.id.certain:
                String tag = tagEdit.getText().toString().trim();
                if (TextUtils.isEmpty(tag)) {
                    tagEdit.setText("");
                    materialUploadViewModel.closeKeyBoard(this);
                    break;
                }
                onCertainClick(tag);
                break;
            // Tapping the page background closes the keyboard, hides the tag bar if it was open
            // and removes focus from the current title field.
            case R.id.materiallayout:
                materialUploadViewModel.closeKeyBoard(this);
                if (isShowTag) {
                    tagLayout.setVisibility(View.INVISIBLE);
                }
                if (mPosition > viewList.size() - 1) {
                    break;
                }
                nameEdit = viewList.get(mPosition).findViewById(R.id.edit);
                if (nameEdit.isFocusable()) {
                    nameEdit.clearFocus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds a user-typed tag when no TagInfo has the same text, otherwise shows the already-exists
     * toast. The new chip goes right after the add button and the TagInfo at the front of
     * tagInfoList, so pages built later list it first.
     */
    private void onCertainClick(String tag) {
        boolean isExist = false;
        for (TagInfo tagInfo: tagInfoList) {
            if (tagInfo.getTag().equals(tag)) {
                isExist = true;
                break;
            }
        }

        if (isExist) {
            ToastUtils.getInstance().showToast(this, getString(R.string.tag_isExist));
        } else {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.type_item, tagFlowLayout, false);
            textView.setText("#" + tagEdit.getText());
            // Index 1 places the chip after the add button at index 0.
            tagList.add(1, textView);
            TagInfo tagInfo = new TagInfo();
            tagInfo.setTag(tagEdit.getText() + "");
            tagInfoList.add(0, tagInfo);
            textView.setOnClickListener(view -> {
                if (view.isSelected()) {
                    view.setSelected(false);
                    selectTagList.remove(tag);
                    return;
                }
                // At most three tags may be selected per item; a fourth tap only shows the limit
                // toast.
                if (selectTagList.size() >= 3) {
                    ToastUtils.getInstance()
                            .showToast(MaterialUploadActivity.this,
                                    String.format(Locale.ROOT, getString(R.string.mosttag), 3));
                    return;
                }
                view.setSelected(true);
                selectTagList.add(tag);
                if (mPosition >= 0 && mPosition < selectList.size()) {
                    setTagListMap(selectList.get(mPosition), selectTagList);
                }
            });
            tagFlowLayout = viewList.get(mPosition).findViewById(R.id.tag_flowlayout);
            tagFlowLayout.setView(tagList);
            tagEdit.setText("");
            materialUploadViewModel.closeKeyBoard(this);
        }
    }

    /**
     * Focus on a title field shows its live counter and hides the tag bar; losing focus resets the
     * counter colour and underline and hides the max-length hint.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.edit) {
            getTitleEditWidget();
            if (!hasFocus) {
                uploadMaterialInfoMaxTextView.setVisibility(View.INVISIBLE);
                textNumber.setTextColor(getColor(R.color.color_fff_40));
                lineView.setBackgroundColor(getColor(com.huawei.videoeditor.member.R.color.white));
                lineView.setAlpha(0.09f);
            } else {
                setUploadTitle(this, textNumber, lineView, nameEdit.getText().toString(), uploadMaterialInfoMaxTextView);
                isShowTag = false;
                tagLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stops HDR sampling if a transfer is still running, stops the preview editor and every cover
     * editor (deleting each cover project's picture path), drops pending handler messages and
     * releases the upload thread lock.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHdr2SdrViewModel.isHdr() && mVideoAndPicUploadViewModel.isTransferProgressIng()) {
            mVideoAndPicUploadViewModel.stopSamplingVideo(mHdr2SdrViewModel);
        }
        selectList = null;
        viewList = null;
        selectTagList = null;
        onPageChangeListener = null;
        mPosition = 0;
        if (null != materialUploadDialog) {
            if (materialUploadDialog.isShowing()) {
                materialUploadDialog.dismiss();
                materialUploadDialog = null;
            }
        }
        if (huaWeiVideoEditor != null) {
            if (type == 1 && isPlay) {
                huaWeiVideoEditor.pauseTimeLine();
            }
            huaWeiVideoEditor.stopEditor();

        }
        huaWeiVideoEditor = null;
        if (coverEditorListMap != null) {
            for (HuaweiVideoEditor editor:coverEditorListMap.values()) {
                editor.pauseTimeLine();
                editor.stopEditor();
                CoverConstantHolder.getInstance().deleteProjectPicPath(editor);
            }
        }

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != tagListMap) {
            tagListMap.clear();
        }
        mVideoAndPicUploadViewModel.releaseThreadLock("onDestroy");
    }

    /**
     * Treats the keyboard as open when the hidden part of the window is more than a third of its
     * height. Example: a 2400 px decor view with the visible frame ending at 1400 gives 1000 >
     * 800, so the focused field shows its cursor and, for a title field, its counter.
     */
    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = getWindow().getDecorView().getHeight();
        int heightDifference = screenHeight - visibleFrame.bottom;
        boolean isShow = heightDifference > screenHeight / 3;
        View focusedView = getWindow().getDecorView().findFocus();
        if (focusedView instanceof EditText) {
            switch (focusedView.getId()) {
                case R.id.edit:
                    nameEdit.setCursorVisible(isShow);
                    moduleTitleFocusHandling(isShow);
                    break;
                case  R.id.edit_tag:
                    tagEdit.setCursorVisible(isShow);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pauses playback only when something is playing and shows the play button again.
     */
    private void pauseVideo() {
        SmartLog.i(TAG, "pauseVideo: ");
        if (null != huaWeiVideoEditor && isPlay) {
            huaWeiVideoEditor.pauseTimeLine();
            isPlay = false;
            playImage.setSelected(false);
            playImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts playback from currentTime to the end of the timeline; it does nothing if already
     * playing or if there is no editor or timeline.
     */
    private void playVideo() {
        SmartLog.i(TAG, "playVideo: ");
        if (!isPlay) {
            if (null == huaWeiVideoEditor) {
                return;
            }
            if (null == huaWeiVideoEditor.getTimeLine()) {
                return;
            }
            isPlay = true;
            huaWeiVideoEditor.playTimeLine(currentTime, huaWeiVideoEditor.getTimeLine().getEndTime());
            playImage.setSelected(isPlay);
            ViewAnimUtils.fadeOut(this, playImage);
        }
    }

    /**
     * Only a playing video (type 1) is paused here, and the play button is shown again so the user
     * can resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (huaWeiVideoEditor == null) {
            return;
        }
        if (type == 1 && isPlay) {
            huaWeiVideoEditor.pauseTimeLine();
            isPlay = false;
            playImage.setVisibility(View.VISIBLE);
            playImage.setSelected(false);
        }
    }

    @Override
    public void onPlayStopped() {

    }

    /**
     * Rewinds to the start when playback ends and hands the rest to SuccessDispatchRunnable on the
     * UI thread.
     */
    @Override
    public void onPlayFinished() {
        isPlay = false;
        currentTime = 0;
        if (huaWeiVideoEditor != null) {
            huaWeiVideoEditor.seekTimeLine(0);
        }
        runOnUiThread(new SuccessDispatchRunnable(this, 1));
    }

    /**
     * Runs a tag-click handler for tagView on page position as if v had been tapped.
     */
    public static void onTagItemClick(MaterialUploadActivity activity, View tagView, int position, View v) {
        activity.new ClickListener(tagView, position).onClick(v);
    }

    /**
     * Shows the current page's play button in its unselected state.
     */
    public static void resetPlayButton(MaterialUploadActivity activity) {
        activity.playImage.setVisibility(View.VISIBLE);
        activity.playImage.setSelected(false);
    }

    @Override
    public void onPlayProgress(long time) {
        currentTime = time;
    }

    @Override
    public void onPlayFailed() {

    }

    /**
     * Toggles one tag chip on a given page. The "#" prefix is stripped, at most three tags can be
     * chosen, and each change copies selectTagList into tagListMap for that page's path.
     */
    class ClickListener implements View.OnClickListener {
        private int position;

        private View view;

        ClickListener(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String tag = ((TextView) view).getText().toString();
            if (tag.contains("#")) {
                tag = tag.replace("#", "");
            }
            if (view.isSelected()) {
                view.setSelected(false);
                selectTagList.remove(tag);
                if (position >= 0 && position < selectList.size()) {
                    setTagListMap(selectList.get(position), selectTagList);
                }
            } else {
                if (selectTagList.size() >= 3) {
                    ToastUtils.getInstance()
                            .showToast(MaterialUploadActivity.this,
                                    String.format(Locale.ROOT, getString(R.string.mosttag), 3));
                    return;
                }
                view.setSelected(true);
                selectTagList.add(tag);

                if (position >= 0 && position < selectList.size()) {
                    setTagListMap(selectList.get(position), selectTagList);
                }
            }
        }
    }

    /**
     * Loads a page's cover thumbnail, preferring the chosen cover over the media file itself. Type
     * 15 has no cover view, and a missing or nonexistent path leaves the thumbnail unchanged.
     */
    private void setCoverImage(MediaData mediaData, int coverFlag) {
        if (type == 15) {
            return;
        }
        String coverPath;
        if (TextUtils.isEmpty(mediaData.getCoverUrl())) {
            coverPath = mediaData.getPath();
        } else {
            coverPath = mediaData.getCoverUrl();
        }
        if (TextUtils.isEmpty(coverPath)) {
            return;
        }
        if (!CommonUtils.fileExists(coverPath)) {
            return;
        }
        if (viewList == null) {
            return;
        }
        if (mPosition > viewList.size() - 1) {
            return;
        }

        coverImage = viewList.get(coverFlag).findViewById(R.id.cover_image);
        // Files that pass the legal-image check are decoded to a Bitmap first; other paths go
        // straight to Glide. Both are centre-cropped with 4 dp rounded corners.
        if (HVEUtil.isLegalImage(coverPath)) {
            Bitmap dbm = BitmapDecodeUtils.decodeFile(coverPath);
            Glide.with(this).load(dbm).apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(this, 4))))).into(coverImage);
        } else {
            Glide.with(this).load(coverPath).apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(this, 4))))).into(coverImage);
        }
    }

    /**
     * Sets the still image behind the preview. Videos, and items that were not cut, show the cover
     * or file directly; cut items save a fresh poster frame from the editor and show that instead.
     */
    private void setDisPlayImage(@NonNull MediaData mediaData) {
        String coverPath;
        if (TextUtils.isEmpty(mediaData.getCoverUrl())) {
            coverPath = mediaData.getPath();
        } else {
            coverPath = mediaData.getCoverUrl();
        }

        if (TextUtils.isEmpty(coverPath)) {
            return;
        }
        if (!CommonUtils.fileExists(coverPath)) {
            return;
        }
        if (type == 1) {
            Glide.with(this).load(coverPath).into(mImgDisPlay);
            return;
        }
        if (!isCutOperate) {
            Glide.with(this).load(coverPath).into(mImgDisPlay);
            return;
        }
        // 裁剪过的素材：保存截取的封面图并显示，不使用缓存
        String filePath = materialUploadViewModel.saveCutMaterial(huaWeiVideoEditor, mediaData, cutSavePath,
                System.currentTimeMillis() + "poster.png", type);
        // The poster file name includes the current time, and both caches are skipped, so each new
        // frame is loaded from disk; if saving produced no file, the cover path is shown instead.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {

            Glide.with(this).load(filePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(mImgDisPlay);
        } else {
            Glide.with(this).load(coverPath).into(mImgDisPlay);
        }
    }

    /**
     * Selects the upload button only when there is at least one item, a category is chosen (except
     * for types 1 and 15) and the terms box is ticked; every call deselects it first, so a failed
     * check always leaves it off.
     */
    private void setCardClick(@Nullable List<MediaData> data, @Nullable MaterialsCutColumn materialsType) {
        uploadButton.setSelected(false);
        if (data == null) {
            return;
        }
        if (data.isEmpty()) {
            return;
        }

        if (type != 1 && type != 15 && materialsType == null) {
            return;
        }
        if (!checkBox.isSelected()) {
            return;
        }
        uploadButton.setEnabled(true);
        uploadButton.setSelected(true);
    }

    /**
     * Makes the current page the only one with a live preview: other pages show their still image
     * and hide their preview layout, and the editor draws into the current page's layout.
     */
    private void setVideoPlay(MediaData mediaData) {
        for (int i = 0; i < viewList.size(); i++) {
            if (i != mPosition) {
                viewList.get(i).findViewById(R.id.img_view_display).setVisibility(View.VISIBLE);
                viewList.get(i).findViewById(R.id.preview_layout).setVisibility(View.INVISIBLE);
            } else {
                mImgDisPlay = viewList.get(mPosition).findViewById(R.id.img_view_display);
                previewLayout = viewList.get(mPosition).findViewById(R.id.preview_layout);
                mImgDisPlay.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.VISIBLE);
                huaWeiVideoEditor.setDisplay(previewLayout, Color.parseColor("#ff181818"),
                        new HuaweiVideoEditor.SurfaceCallback() {
                            @Override
                            public void surfaceCreated() {
                                SmartLog.i(TAG, "surfaceCreated");
                            }

                            @Override
                            public void surfaceChanged(int width, int height) {
                                SmartLog.i(TAG, "surfaceChanged");
                                // Once the surface has a size, the canvas is fitted to the media
                                // and every visible asset gets a dark canvas on the UI thread.
                                // Images (type 15) then hide the preview, and videos load their
                                // cover, seek to currentTime and pause with a transparent
                                // background.
                                huaWeiVideoEditor.setRationalImpl(new HVERational(0, 0));
                                runOnUiThread(() -> {
                                    materialUploadViewModel.reSizeCanvas(huaWeiVideoEditor, mediaData);
                                    HVEColor hveColor = new HVEColor(38, 38, 38, 255);
                                    huaWeiVideoEditor.setBackgroundColor(hveColor);
                                    for (HVEVideoLane hveVideoLane : huaWeiVideoEditor.getTimeLine().getAllVideoLane())
                                    {
                                        for (HVEAsset hveAsset : hveVideoLane.getAssets()) {
                                            if (hveAsset instanceof HVEVisibleAsset) {
                                                ((HVEVisibleAsset) hveAsset)
                                                        .setCanvas(
                                                                new HVECanvas(new HVEColor(24, 24, 24, 255)));
                                            }
                                        }
                                    }
                                    if (type == 15) {
                                        previewLayout.setVisibility(View.GONE);
                                    } else {
                                        if (type == 1) {
                                            setCoverImage(selectList.get(mPosition), mPosition);
                                            huaWeiVideoEditor.seekTimeLine(currentTime, () -> {
                                                huaWeiVideoEditor.setBackgroundColor(Color.parseColor(
                                                        "#00181818"));
                                                huaWeiVideoEditor.pauseTimeLine();
                                            });
                                            playImage = viewList.get(mPosition).findViewById(R.id.play_image);
                                            playImage.setVisibility(View.VISIBLE);
                                            playImage.setSelected(false);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void surfaceDestroyed() {
                                SmartLog.i(TAG, "surfaceDestroyed");
                            }
                        });
            }
        }
    }

    /**
     * Stores a copy of tags for the item's path, so later changes to selectTagList do not reach
     * the map. Items without a path, or whose file is missing, are skipped, and null tags leave
     * the path mapped to null.
     */
    public void setTagListMap(MediaData mediaData, List<String> tags) {
        synchronized (MediaData.class) {
            String key = mediaData.getPath();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            File file = new File(key);
            if (!file.exists()) {
                return;
            }
            if (tagListMap == null) {
                tagListMap = new LinkedHashMap<>();
            }
            //清除原始集合的标签列表
            List<String> values = null;
            if (null != tags) {
                values = new ArrayList<>(tags);
            } else {
                tagListMap.remove(key);
            }
            tagListMap.put(key, values);
        }
    }

    /**
     * Shows the typed length against 10, e.g. "3/10" for "abc"; at exactly TITLE_MAX_COUNT the
     * counter and underline turn red and the max hint appears, otherwise the default styling
     * returns.
     */
    private void setUploadTitle(MaterialUploadActivity context, TextView textNumber, View lineView, String title,
            TextView uploadMaterialInfoMaxTextView) {
        if (textNumber == null) {
            return;
        }
        if (lineView == null) {
            return;
        }
        int titleLength = title.length();
        textNumber.setText(String.format(Locale.ROOT, "%d/10", titleLength));
        if (titleLength == TITLE_MAX_COUNT) {
            uploadMaterialInfoMaxTextView.setVisibility(View.VISIBLE);
            textNumber.setTextColor(context.getColor(com.huawei.hms.videoeditor.ui.R.color.red));
            lineView.setBackgroundColor(context.getColor(com.huawei.hms.videoeditor.ui.R.color.red));
            lineView.setAlpha(1.0f);
        } else {
            uploadMaterialInfoMaxTextView.setVisibility(View.INVISIBLE);
            textNumber.setTextColor(context.getColor(R.color.color_fff_40));
            lineView.setBackgroundColor(context.getColor(com.huawei.videoeditor.member.R.color.white));
            lineView.setAlpha(0.09f);
        }
    }

    /**
     * Records the title text in mInputText for the later EDIT_OK message and writes the counter
     * with locale digits, e.g. 7 characters gives "7/10". It also resets the underline and
     * rechecks the upload button.
     */
    private void textVerification() {
        String editTitle = nameEdit.getText().toString();
        // 获取标题计数控件
        getTitleEditWidget();
        int currentNumbers = 0;
        mInputText = editTitle;
        if (!TextUtils.isEmpty(mInputText)) {
            currentNumbers = mInputText.length();
        }
        textNumber.setText(String.format(Locale.ROOT,
                NumberFormat.getInstance().format(currentNumbers)
                        + "/" + NumberFormat.getInstance().format(TITLE_MAX_COUNT)));
        setCardClick(selectList, materialsType);
        lineView.setAlpha(0.09f);
        textNumber.setTextColor(getColor(R.color.color_fff_40));
        lineView.setBackgroundColor(getColor(com.huawei.videoeditor.member.R.color.white));
    }

    /**
     * Stops HDR sampling, releases the thread lock and resets progress. Only when the dialog is
     * still showing does it cancel the network request and dismiss it; the cancel toast appears
     * unless the dialog was hidden.
     */
    public void cancelUpload() {
        if (mHdr2SdrViewModel != null) {
            if (mHdr2SdrViewModel.isHdr()) {
                mVideoAndPicUploadViewModel.stopSamplingVideo(mHdr2SdrViewModel);
            }
        }
        mVideoAndPicUploadViewModel.releaseThreadLock("cancelUpload");
        if (materialUploadDialog != null) {
            materialUploadDialog.setProgress(0);
            // A hidden dialog returns early, before the cancel toast.
            if (!materialUploadDialog.isShowing()) {
                return;
            }
            MaterialUploadManager.cancelRequest();
            materialUploadDialog.dismiss();
        }
        ToastUtils.getInstance().showToast(this,
                getString(com.huawei.hms.videoeditor.ui.R.string.cancel_upload) + " ", 0);
    }

    /**
     * Binds listeners for the page just built. The shared fields still point at that page's views,
     * so it must run right after initViewPageWidget for the same page.
     */
    private void initViewPageEvent(View pageEvent) {
        nameEdit.setOnFocusChangeListener(this);
        huaWeiVideoEditor.setPlayCallback(this);
        // 播放与暂停的点击事件
        rlPlayVideo.setOnClickListener(view -> {
            mImgDisPlay.setVisibility(View.INVISIBLE);
            if (isPlay) {
                pauseVideo();
            } else {
                playVideo();
            }
        });
        // Delete removes the page passed in here, whatever page is current.
        mDelete.setOnClickListener(view -> removeCurrentPageView(pageEvent, view));
        coverImage.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialUploadActivity.this, CoverSetActivity.class);

                ArrayList<MediaData> selectLists = new ArrayList<>();
                selectLists.add(selectList.get(mPosition));

                String path = selectList.get(mPosition).getPath();
                intent.putParcelableArrayListExtra("select_result", selectLists);
                // A cover edited before is reopened with its editor's uuid and cover type;
                // otherwise the cover screen starts from the video. The result is written to a
                // per-position poster PNG under localSavePath.
                if (coverEditorListMap.get(path) != null && coverEditorListMap.get(path).getTimeLine() != null) {
                    intent.putExtra("editor_uuid", coverEditorListMap.get(path).getUuid());
                    intent.putExtra("coverType", coverEditorListMap.get(path).getTimeLine().getCoverType());

                } else {
                    intent.putExtra("coverType", HVETimeLine.HVECoverType.FROM_VIDEO);
                }
                intent.putExtra("coverPath", localSavePath + File.separator + "poster" + mPosition + ".png");
                startActivityForResult(intent, COVER_SET_CODE);
            }}));

        // Limits the title to titleMaxLength (10) characters and shows a toast when more is typed.
        nameEdit.setFilters(new InputFilter[] {
            new InputTextFilterUtils(titleMaxLength, () -> ToastUtils.getInstance()
                    .showToast(MaterialUploadActivity.this,
                    getString(R.string.upload_material_info_max)))
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any pending mRunnable and posts it again 200 ms later, so a burst of
                // keystrokes posts it only once.
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 200);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                textVerification();
            }
        });
    }

    private Runnable mRunnable = new FailureDispatchRunnable(this, 1);

    /**
     * Posts EDIT_OK so the handler saves the typed title; nothing is sent after onDestroy has
     * cleared the handler.
     */
    public static void sendEditOkMessage(MaterialUploadActivity activity) {
        if (activity.mHandler != null) {
            activity.mHandler.sendEmptyMessage(EDIT_OK);
        }
    }

    /**
     * Points the shared view fields at the views of one new page and sets what depends on the
     * type: videos show cover and play controls, images hide the preview, and type 4 shows the
     * category row. The delete button only appears when there is more than one item.
     */
    private void initViewPageWidget(View pageWidget) {
        mDelete = pageWidget.findViewById(com.huawei.hms.videoeditor.ui.R.id.delete);
        previewLayout = pageWidget.findViewById(R.id.preview_layout);
        mImgDisPlay = pageWidget.findViewById(R.id.img_view_display);
        textNumber = pageWidget.findViewById(R.id.tv_numbers);
        tagFlowLayout = pageWidget.findViewById(R.id.tag_flowlayout);
        coverImage = pageWidget.findViewById(R.id.cover_image);
        mBackMask = pageWidget.findViewById(R.id.back_mask);
        coverSetInfo = pageWidget.findViewById(R.id.tv_cover_set_text);
        typeFlowLayout = pageWidget.findViewById(R.id.type_flowlayout);
        nameEdit = pageWidget.findViewById(R.id.edit);
        if (LanguageUtils.isZh() || LanguageUtils.isEn()) {
            nameEdit.setTextSize(16);
        } else {
            nameEdit.setTextSize(14);
        }
        playImage = pageWidget.findViewById(R.id.play_image);
        rlPlayVideo = pageWidget.findViewById(R.id.rl_play_video);
        typeLayout = pageWidget.findViewById(R.id.typelayout);
        lineView = pageWidget.findViewById(com.huawei.hms.videoeditor.ui.R.id.view);
        uploadMaterialInfoMaxTextView = pageWidget.findViewById(R.id.upload_material_info_max_textView);

        if (selectList.size() <= 1) {
            mDelete.setVisibility(View.GONE);
        } else {
            mDelete.setVisibility(View.VISIBLE);
        }
        // Recomputed from the type for each page; later uploads and cover paths use the value from
        // the last page built.
        localSavePath = mVideoAndPicUploadViewModel.getLocalSavePath(type);
        if (type == 1) {
            coverImage.setVisibility(View.VISIBLE);
            mBackMask.setVisibility(View.VISIBLE);
            coverSetInfo.setVisibility(View.VISIBLE);
            mImgDisPlay.setVisibility(View.VISIBLE);
            rlPlayVideo.setVisibility(View.VISIBLE);
        } else if (type == 15) {
            previewLayout.setVisibility(View.GONE);
            rlPlayVideo.setVisibility(View.GONE);
        } else if (type == 4) {
            typeLayout.setVisibility(View.VISIBLE);
        }
        tagFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTitleEditWidget();
                textNumber.setTextColor(getColor(R.color.color_fff_40));
                lineView.setBackgroundColor(getColor(com.huawei.videoeditor.member.R.color.white));
                lineView.setAlpha(0.09f);
                uploadMaterialInfoMaxTextView.setVisibility(View.INVISIBLE);
            }
        });
        nameEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Builds one page per item and needs a ready editor and timeline, so it runs only after
     * initObject. Afterwards it selects the first page by calling the listener directly, except
     * when returning from the picker, where onActivityResult moves to the last page.
     */
    private void initViewPager(ArrayList<MediaData> mediaDatas) {
        if (mediaDatas == null) {
            return;
        }
        if (mediaDatas.isEmpty()) {
            return;
        }

        if (huaWeiVideoEditor == null) {
            return;
        }

        if (huaWeiVideoEditor.getTimeLine() == null) {
            return;
        }
        huaWeiVideoEditor.initEnvironment();

        for (int i = 0; i < mediaDatas.size(); i++) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.material_upload_preview_item, viewPager, false);
            viewList.add(pageView);
            // The order within each loop pass matters: the widget setup points the shared fields
            // at this page before the data, cover, tag and event steps use them.
            initViewPageWidget(pageView);

            initViewPageData();
            MediaData mediaData = mediaDatas.get(i);
            setDisPlayImage(mediaData);
            setCoverImage(mediaData, i);
            initTag(tagInfoList, i);
            initViewPageEvent(pageView);
        }
        viewPagerAdapter.notifyDataSetChanged();
        if (onPageChangeListener == null) {
            return;
        }
        if (!mIsUploadSelect) {
            onPageChangeListener.onPageSelected(0);
        }
    }

    /**
     * Clears selectTagList and marks each chip whose text is "#" plus a stored tag, e.g. stored
     * ["cat"] selects the "#cat" chip and puts "cat" back into selectTagList.
     */
    private void initShowTag(List<String> tagList1) {
        if (tagList == null) {
            return;
        }
        selectTagList.clear();
        List<String> tagArrayList = null;
        if (null != tagList1) {
            tagArrayList = new ArrayList<>(tagList1);
        }
        for (View tagView : tagList) {
            if (!(tagView instanceof TextView)) {
                continue;
            }
            TextView textView = (TextView) tagView;
            textView.setSelected(false);
            if (null == tagArrayList) {
                continue;
            }
            for (String tag2 : tagArrayList) {
                String tagTag = "#" + tag2;
                if (tagTag.equals(textView.getText())) {
                    textView.setSelected(true);
                    selectTagList.add(tag2);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        exits();
    }

    /**
     * Keeps this page's category layout in a local variable, because the shared field is
     * overwritten as later pages are built. Each page registers its own observer, which restores
     * the field to its layout before building chips from a non-empty list.
     */
    private void initViewPageData() {
        ContractFlowLayout pageTypeFlowLayout = typeFlowLayout;
        materialUploadViewModel.getTemplateCategoryList().observe(this, columns -> {
            if (columns == null) {
                return;
            }
            if (columns.isEmpty()) {
                return;
            }
            typeFlowLayout = pageTypeFlowLayout;
            initType(columns);
        });
    }

    private void showResultIllegalToast() {
        ToastWrapper.makeText(MaterialUploadActivity.this, getString(R.string.result_illegal), Toast.LENGTH_LONG).show();
    }

    /**
     * Connects the view model outputs: terms state, error codes, the upload slot info, the final
     * file result, failures, cancellation and per-item start, which together drive the upload
     * dialog and the screen's exit.
     */
    private void initObserver() {
        materialUploadViewModel.getNeedSign().observe(this, aBoolean -> {
            checkBox.setVisibility(View.VISIBLE);
            // The box starts ticked when no signature is needed, and a tick carried back from the
            // picker in mIsChecked stays ticked either way.
            checkBox.setSelected(!aBoolean);
            if (mIsChecked) {
                checkBox.setSelected(true);
            }
            setCardClick(selectList, materialsType);
        });
        materialUploadViewModel.getErrorMsg().observe(this, uploadErrMsg -> {
            if (uploadErrMsg == null) {
                return;
            }
            if (TextUtils.isEmpty(uploadErrMsg.getCode())) {
                return;
            }
            // Code 10002 rebuilds the current page's tag chips, 10006 goes to the view model's
            // failShow, the other listed codes call failedShow, and any other code is ignored.
            switch(uploadErrMsg.getCode()) {
                case "10001":
                    failedShow();
                    break;
                case "10002":
                    initTag(tagInfoList, mPosition);
                    break;
                case "10003":
                    failedShow();
                    break;
                case "10004":
                    failedShow();
                    break;
                case "10005":
                    failedShow();
                    break;
                case "10006":
                    mVideoAndPicUploadViewModel.failShow(true, true, "upload failed error");
                    break;
                default:
                    break;
            }
        });
        // Each slot info starts the file upload, after which any running HDR sampling is stopped.
        materialUploadViewModel.getFileUploadInfo().observe(this, fileUploadInfo -> {
            SmartLog.d(TAG, "fileUploadInfo value is : " + fileUploadInfo);
            uploadMaterials(fileUploadInfo);
            mVideoAndPicUploadViewModel.stopSamplingVideo(mHdr2SdrViewModel);
        });
        materialUploadViewModel.getFileUploadResult().observe(this, actionResultMaterialUploadEntity -> {
            Element entity = actionResultMaterialUploadEntity.getElement();
            if (entity != null) {
                // Finds the save folder of the item just uploaded. Example: with mUploadIndex 2
                // the index is 1, so info.json is read from localSavePath + "save/1/", and
                // localInfo.json is written there with the new file id, cover path and preview.mp4
                // path.
                int index = mUploadIndex - 1;
                SmartLog.d("uploadmaterial", "getFileUplaodResult>>>>mUploadIndex===" + mUploadIndex + ">>fileId==" + entity.getCode());
                String fileId = entity.getCode();
                String pngFilePath = SharedPreferenceUtil.get(MATERIAL_UPLOAD).getString(MATERIAL_UPLOAD_PNG_PATH, "");
                String filePath = localSavePath + "save" + File.separator + index + File.separator + "preview.mp4";
                String newSavePath = EditorUtils.appendTwoStrings(
                        new StringBuilder().append(localSavePath).append("save").append(File.separator).append(index),
                        File.separator, "info.json");
                SmartLog.d("uploadmaterial", "newSavePath==" + newSavePath);
                String saveFilePath = localSavePath + "save" + File.separator + index + File.separator;
                File fileJson = new File(newSavePath);
                if (fileJson.exists() && fileJson.isFile()) {
                    try {
                        String jsonStr = FileUtil.readJsonFile(fileJson.getCanonicalPath());
                        Gson gson = new Gson();
                        TemplateInfo templateInfo = gson.fromJson(jsonStr, TemplateInfo.class);
                        templateInfo.setCode(fileId);
                        templateInfo.setCoverImage(pngFilePath);
                        templateInfo.setVideoPath(filePath);
                        jsonStr = gson.toJson(templateInfo);
                        mVideoAndPicUploadViewModel.saveJsonFile(this, jsonStr, saveFilePath, "localInfo.json");
                    } catch (IOException e) {
                        SmartLog.e(TAG, e.getMessage());
                    }
                }

            }

            // Temporary files for this item and the cut folder are deleted and the lock is
            // released whether or not the JSON existed; the screen stays open until couldFinish is
            // set.
            materialUploadViewModel.deleteTempFile(this, localSavePath + (mUploadIndex - 1));
            materialUploadViewModel.deleteTempFile(this, cutSavePath);
            mVideoAndPicUploadViewModel.releaseThreadLock(null);
            if (!couldFinish) {
                return;
            }
            // 弹上传成功Toast
            ToastUtils.getInstance().showToast(this, getString(R.string.material_upload_success));
            if (materialUploadDialog != null && materialUploadDialog.isShowing()) {
                // 关掉 Dialog
                materialUploadDialog.dismiss();
            }
            // Goes to CreatorCenterActivity with UPLOAD_TYPE set for types 1 and 15 and finishes
            // both this screen and the other CreatorCenterActivity instances.
            Intent  intent =  new Intent(this, CreatorCenterActivity.class);
            if (type == 1) {
                intent.putExtra(UPLOAD_TYPE, 1);
            } else if (type == 15) {
                intent.putExtra(UPLOAD_TYPE, 15);
            }
            startActivity(intent);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
            ActivityManager.getInstance().finishActivityByClass(CreatorCenterActivity.class);
        });

        mVideoAndPicUploadViewModel.getUploadFailed().observe(this, uploadFailedBean -> {
            String tag = uploadFailedBean.getTag();
            failShow(uploadFailedBean.isDialogDismiss(), uploadFailedBean.isShowToast(), tag);
        });
        mVideoAndPicUploadViewModel.getIsCancelToast().observe(this, isCancel -> {
            if (isCancel) {
                cancelUpload();
            }
        });
        // While the dialog is shown, each item's start resets the bar and shows which item of how
        // many is uploading, then releases the dialog wait in the view model.
        mVideoAndPicUploadViewModel.getStartUpload().observe(this, integer -> {
            if (!materialUploadDialog.isShowing()) {
                return;
            }
            SmartLog.d(TAG, "[mVideoAndPicUploadViewModel.getStartUpload()] integer is " + integer);
            materialUploadDialog.setProgress(0);
            materialUploadDialog.setNumberProgress(String.format(Locale.getDefault(),
                    getString(R.string.material_upload), integer, selectList.size()));
            mVideoAndPicUploadViewModel.releaseDialogDownWatch();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isUploadMaterial = false;
    }

    /**
     * Creates the three view models, the upload dialog, the keyboard helper and the preview
     * editor, then turns the terms text into two coloured, tappable links separated by two tabs.
     */
    private void initObject() {
        materialUploadViewModel = new ViewModelProvider(this, factory).get(MaterialUploadViewModel.class);
        mHdr2SdrViewModel = new ViewModelProvider(this, factory).get(Hdr2SdrViewModel.class);
        mVideoAndPicUploadViewModel = new ViewModelProvider(this, factory).get(VideoAndPicUploadViewModel.class);
        materialUploadDialog = new FileUploadDialog(this);
        softKeyBoardUtils = new SoftKeyBoardUtils(this);
        huaWeiVideoEditor = HuaweiVideoEditor.create(this);
        String developLink = getString(R.string.sign_title_link) + "\t\t" + getString(R.string.sign_developer_link);
        permission.setText(developLink);

        SpannableString spannableString = new SpannableString(permission.getText());
        String userLink = ResUtils.getString(this, R.string.sign_title_link);
        String developerLink = ResUtils.getString(this, R.string.sign_developer_link);
        int itemLeftSpace = (int) ResUtils.getDimension(this, com.huawei.hms.videoeditor.ui.R.dimen.dp_12);
        TermsTextStyleUtils.setTextAttrs(spannableString, userLink, com.huawei.videoeditor.member.R.color.color_text_focus,
                false, false);
        TermsTextStyleUtils.setTextAttrs(spannableString, developerLink, com.huawei.videoeditor.member.R.color.color_text_focus,
                false, false);
        TermsTextStyleUtils.addJumpSpannable(spannableString, userLink, itemLeftSpace, 2, this);
        TermsTextStyleUtils.addJumpSpannable(spannableString, developerLink, itemLeftSpace, 8, this);
        TextViews.setText(permission, spannableString);
        permission.setMovementMethod(LinkMovementMethod.getInstance());
        permission.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Removes a page and its item, tag entry and cover editor. Nothing is removed while only one
     * item is left, and a page view not found in viewList counts as index 0.
     */
    private void removeCurrentPageView(View pageView, View clickedView) {
        if (huaWeiVideoEditor == null) {
            return;
        }
        if (selectList.size() <= 1) {
            return;
        }
        if (onPageChangeListener == null) {
            return;
        }
        if (viewList == null) {
            SmartLog.e(TAG, "viewList is null");
            return;
        }
        if (viewList.size() == 0) {
            SmartLog.e(TAG, "viewList is null");
            return;
        }
        int position = 0;
        for (int i = 0; i < viewList.size(); i++) {
            if (pageView == viewList.get(i)) {
                position = i;
                break;
            }
        }
        if (type == 1 && isPlay) {
            huaWeiVideoEditor.pauseTimeLine();
            huaWeiVideoEditor.getTimeLine().removeVideoLane(0);
        }
        String path = selectList.get(position).getPath();
        if (!TextUtils.isEmpty(path)) {
            if (null != tagListMap) {
                tagListMap.remove(path);
            }
            if (null != coverEditorListMap) {
                HuaweiVideoEditor editorImpl = coverEditorListMap.get(path);
                if (editorImpl != null) {
                    editorImpl.pauseTimeLine();
                    editorImpl.stopEditor();
                    CoverConstantHolder.getInstance().deleteProjectPicPath(editorImpl);
                }
                coverEditorListMap.remove(path);
            }
        }
        // The neighbour's tags are loaded before removal while both indexes are still valid: the
        // next item when the first is deleted, otherwise the previous one.
        if (position == 0) {
            getTagListAndShow(selectList.get(position + 1));
        } else {
            getTagListAndShow(selectList.get(position - 1));
        }
        selectList.remove(position);
        viewList.remove(pageView);
        mUploadInfoList.remove(position);
        if (position == 0) {
            mPosition = 0;
        } else {
            mPosition = position - 1;
        }

        viewPagerAdapter.notifyDataSetChanged();
        if (selectList.size() <= 1) {
            mDelete.setVisibility(View.GONE);
        } else {
            mDelete.setVisibility(View.VISIBLE);
        }

        // Removing the first page keeps the pager at index 0, so the listener is called directly;
        // otherwise the pager moves to the previous page, which selects it.
        if (position == 0) {
            onPageChangeListener.onPageSelected(position);
        } else {
            if (selectList.size() == 1 && viewList.size() > 0) {
                viewList.get(0).findViewById(com.huawei.hms.videoeditor.ui.R.id.delete).setVisibility(View.GONE);
            }
            viewPager.setCurrentItem(position - 1);
        }
    }

    /**
     * Opens the picker with the current selection, cut flag and terms state; the max count is 50
     * for type 1 and 200 for type 15, and the result comes back under GOTO_APPEND.
     */
    public void addMediaData() {
        MediaPickManager.getInstance().setFromDraft(false);
        MediaPickManager.getInstance().setDestinationType(6);
        Intent intent = new Intent(MaterialUploadActivity.this, MaterialPickActivity.class);
        intent.putExtra(MaterialUploadActivity.TYPE, type);
        if (type == 1) {
            intent.putExtra("max_count", 50);
        } else if (type == 15) {
            intent.putExtra("max_count", 200);
        }
        intent.putParcelableArrayListExtra("select_result", selectList);
        intent.putExtra(MaterialUploadActivity.UPLOAD, true);
        intent.putExtra("select_cut_result", isCutOperate);
        intent.putExtra(MaterialUploadActivity.IS_CHECKED, checkBox.isSelected());
        startActivityForResult(intent, GOTO_APPEND);
    }

    /**
     * Handles three results: payment refreshes the terms state, the cover screen updates the
     * current item's cover and editor, and the picker replaces the item list and rebuilds every
     * page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            strategyInfo = data.getParcelableExtra(PAYMENT_INTENT);
            materialUploadViewModel.initTermsState(strategyInfo);
        }
        if (requestCode == COVER_SET_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Stores the new cover on the media item and in its MaterialUploadInfo, registers the
            // returned editor by path, and reloads the thumbnail.
            selectList.get(mPosition).setCoverUrl(data.getStringExtra("coverPath"));
            String uuid = data.getStringExtra("editor_uuid");
            if (!TextUtils.isEmpty(uuid)) {
                coverEditorListMap.put(selectList.get(mPosition).getPath(), HuaweiVideoEditor.getInstance(uuid));
            }
            setCoverImage(selectList.get(mPosition), mPosition);
            mUploadInfoList.get(mPosition).setCoverImage(data.getStringExtra("coverPath"));
        }
        // The picker's list replaces selectList in place, viewList is cleared so initData can
        // rebuild each page, and the pager then moves to the last item.
        if (requestCode == GOTO_APPEND && resultCode == Activity.RESULT_OK && data != null) {
            SafeIntent safeIntent = new SafeIntent(data);
            mIsUploadSelect = safeIntent.getBooleanExtra(UPLOAD, false);
            isCutOperate = safeIntent.getBooleanExtra("select_cut_result", false);
            mIsChecked = safeIntent.getBooleanExtra(IS_CHECKED, false);
            ArrayList<MediaData> mediaLists = safeIntent.getParcelableArrayListExtra("select_result");
            if (mediaLists == null) {
                return;
            }
            if (viewList != null) {
                viewList.clear();
            }

            if (selectList != null) {
                selectList.clear();
                selectList.addAll(mediaLists);
            }
            initData();
            if (viewPager != null) {
                viewPager.setCurrentItem(mediaLists.size() - 1);
            }
        }
    }

    /**
     * Starts the file upload for a slot unless upload can no longer go on: null info fails without
     * a toast, and a hidden dialog means the user cancelled. A zero maxUploadNum or a present file
     * id goes ahead; otherwise the dialog closes and the limit tips dialog appears.
     */
    private void uploadMaterials(FileUploadInfo fileUploadInfo) {
        if (fileUploadInfo == null) {
            failShow(true, false, "upload fail fileUploadInfo is null");
            return;
        }
        int maxUploadNum = fileUploadInfo.getMaxUploadNum();
        String fileId = fileUploadInfo.getFileId();
        if (materialUploadDialog != null) {
            if (!materialUploadDialog.isShowing()) {
                SmartLog.i("uploadmaterial", "materialUploadDialog.isShowing() value is " + materialUploadDialog.isShowing());
                return;
            }
        }
        if (maxUploadNum == 0 || !StringUtil.isEmpty(fileId)) {
            SmartLog.i("uploadmaterial", "start uploadTemplate");
            uploadMaterialFile(fileUploadInfo);
        } else {
            if (materialUploadDialog != null) {
                if (!isFinishing()) {
                    materialUploadDialog.dismiss();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTipsDialog = new UploadAITipsDialog(MaterialUploadActivity.this,
                            getResources().getString(R.string.upload_max_number));
                    mTipsDialog.showDialog();
                }
            });
        }
    }

    /**
     * Uploads the zip at localSavePath + "material.zip". A missing file, an unresolvable canonical
     * path or a URL that fails verifyUrl ends the step through failShow; otherwise the URL,
     * headers, file id and method from the slot info go into the request.
     */
    private void uploadMaterialFile(FileUploadInfo fileUploadInfo) {
        SmartLog.d("uploadmaterial", "fileUploadInfo===" + fileUploadInfo.getFileId());
        File upFile;
        upFile = new File(EditorUtils.appendTwoStrings(new StringBuilder(), localSavePath, "material.zip"));
        String upPath = null;
        try {
            upPath = upFile.getCanonicalPath();

        } catch (IOException e) {
            SmartLog.e(TAG, "file not found");
        }
        if (!upFile.exists() || TextUtils.isEmpty(upPath) || !materialUploadViewModel.verifyUrl(fileUploadInfo.getUrl())) {
            failShow(true, false,
                    "upFile exist is" + upFile.exists() + "upPath is " + upPath + " verifyUrl is " + materialUploadViewModel.verifyUrl(fileUploadInfo.getUrl()));
            return;
        }

        MaterialUploadEvent uploadEvent = new MaterialUploadEvent();
        ArrayList<String> list = new ArrayList<>();
        list.add(upPath);
        uploadEvent.setMaterialsPath(list);
        uploadEvent.setContext(this);
        uploadEvent.setUrl(fileUploadInfo.getUrl());
        uploadEvent.setHeaders(fileUploadInfo.getHeaders());
        uploadEvent.setFileId(fileUploadInfo.getFileId());
        uploadEvent.setMethod(fileUploadInfo.getMethod());
        MaterialUploadManager.uploadMaterials(uploadEvent, new UploadFileListener(this, fileUploadInfo));
    }

    /**
     * Receives the network callbacks for one file and keeps that file's slot info so the server
     * feedback can name its file id.
     */
    static class UploadFileListener implements MaterialUploadListener {
        public final FileUploadInfo fileUploadInfo;
        public final MaterialUploadActivity activity;

        public UploadFileListener(MaterialUploadActivity activity, FileUploadInfo fileUploadInfo) {
            this.activity = activity;
            this.fileUploadInfo = fileUploadInfo;
        }

        /**
         * Counts the success, marks the screen as uploaded and fills the bar. A non-200 code or a
         * missing view model only releases the lock; otherwise feedback is sent with 0, and the
         * success runnable is posted once the view model's count equals the number of items.
         */
        @Override
        public void onSuccess(Object response) {
            ++this.activity.mUploadSuccessIndex;
            ++this.activity.mUploadIndex;
            this.activity.isUploadMaterial = true;
            SmartLog.i("uploadmaterial", "mUploadIndex>>" + this.activity.mUploadSuccessIndex);
            this.activity.materialUploadDialog.setProgress(100);
            if (((MaterialUploadResp)response).getRetCode() != 200) {
                this.activity.mVideoAndPicUploadViewModel.releaseThreadLock("upload is success getRetCode !=200");
            } else if (this.activity.materialUploadViewModel == null) {
                this.activity.mVideoAndPicUploadViewModel.releaseThreadLock("upload is success materialUploadViewModel ==200");
            } else {
                String columnId = this.activity.materialsType != null && !TextUtils.isEmpty(this.activity.materialsType.getColumnId()) ? this.activity.materialsType.getColumnId() : "";
                this.activity.materialUploadViewModel.feedbackUploadResult(this.activity.strategyInfo, columnId, this.fileUploadInfo.getFileId(), 0, false);
                // Example: three items and an upload count of 2 leave couldFinish false, so the
                // result observer keeps the screen open for the third item.
                this.activity.couldFinish = this.activity.mVideoAndPicUploadViewModel.getUploadCount() == this.activity.selectList.size();
                if (!this.activity.couldFinish) {
                    return;
                }

                this.activity.runOnUiThread(new SuccessDispatchRunnable(this, 0));
            }

        }

        public static void showUploadSuccessToast(UploadFileListener listener) {
            ToastWrapper.makeText(listener.activity, listener.activity.getString(R.string.template_upload_success)).show();
        }

        /**
         * Progress is forwarded to the UI thread only while the dialog is visible.
         */
        @Override
        public void onProgress(ProgressResp progress) {
            if (this.activity.materialUploadDialog != null) {
                if (this.activity.materialUploadDialog.isShowing()) {
                    this.activity.runOnUiThread(new UploadProgressRunnable(this, progress));
                }
            }

        }

        void showUploadLimitToast() {
            ToastWrapper.makeText(this.activity, this.activity.getString(R.string.upload_limit_failed), Toast.LENGTH_LONG).show();
        }

        public static void showUploadFailedToast(UploadFileListener listener) {
            ToastWrapper.makeText(listener.activity, listener.activity.getString(R.string.uploadfailed), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart() {
            SmartLog.i("uploadmaterial", "onstart");
            this.activity.materialUploadDialog.setProgress(0);
        }

        /**
         * Sets couldFinish and releases the lock. Unless the message contains 10042003, a visible
         * dialog is reset and closed, with the limit toast for UPLOAD_LIMIT_ERROR and the failure
         * runnable unless the message contains UPLOAD_NO_HANDLE_WITH_PARAMS; feedback is sent with
         * 1.
         */
        @Override
        public void onFailed(MaterialsException e) {
            this.activity.couldFinish = true;
            StringBuilder message = CommonUtils.newBuilderWith("upload Failed");
            message.append(e.getMessage());
            this.activity.mVideoAndPicUploadViewModel.releaseThreadLock(message.toString());
            if (!e.getMessage().contains(String.valueOf(10042003))) {
                if (this.activity.materialUploadDialog.isShowing()) {
                    this.activity.materialUploadDialog.setProgress(0);
                    this.activity.materialUploadDialog.dismiss();
                    if (e.getMaterialErrorCode() == MaterialsException.UPLOAD_LIMIT_ERROR) {
                        this.activity.runOnUiThread(new ToastRunnable(this, 0));
                    }

                    if (!e.getMaterialErrorMessage().contains(MaterialsException.UPLOAD_NO_HANDLE_WITH_PARAMS)) {
                        this.activity.runOnUiThread(new FailureDispatchRunnable(this, 0));
                    }
                }
            }

            if (this.activity.materialUploadViewModel == null) {
                SmartLog.d("uploadmaterial", "materialUploadViewModel == null");
            } else {
                String columnId = this.activity.materialsType != null && !TextUtils.isEmpty(this.activity.materialsType.getColumnId()) ? this.activity.materialsType.getColumnId() : "";
                this.activity.materialUploadViewModel.feedbackUploadResult(this.activity.strategyInfo, columnId, this.fileUploadInfo.getFileId(), 1, false);
                if (this.activity.couldFinish) {
                }
            }

        }
    }

    /**
     * Applies one progress value on the UI thread. In HDR mode, values of 16 or less are skipped,
     * so 10 leaves the bar unchanged while 40 sets it to 40.
     */
    static class UploadProgressRunnable implements Runnable {
        public final UploadFileListener listener;
        public final ProgressResp progress;

        public UploadProgressRunnable(UploadFileListener listener, ProgressResp progress) {
            this.listener = listener;
            this.progress = progress;
        }

        @Override
        public void run() {
            if (this.listener.activity.mHdr2SdrViewModel.isHdr()) {
                if (this.progress.getProgress() > 16) {
                    this.listener.activity.materialUploadDialog.setProgress(this.progress.getProgress());
                }
            } else {
                this.listener.activity.materialUploadDialog.setProgress(this.progress.getProgress());
            }
        }
    }

    /**
     * Keeps the tag input within MAX_TEXT: whenever cutSelection returns text, the field is
     * replaced with it trimmed, the cursor moves to the end and the too-long toast runnable is
     * posted.
     */
    static class TagLengthWatcher implements TextWatcher {
        public final MaterialUploadActivity activity;

        public TagLengthWatcher(MaterialUploadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public void afterTextChanged(Editable s) {
            s = this.activity.cutSelection(s, this.activity.tagEdit.getSelectionEnd());
            if (s == null) {
                return;
            }
            this.activity.tagEdit.setText(s.toString().trim());
            this.activity.tagEdit.setSelection(s.toString().trim().length());
            this.activity.runOnUiThread(new TagTooLongRunnable(this, 0));
        }

        /**
         * Shows the label-too-long message as a toast.
         */
        void showTagTooLongToast() {
            ToastWrapper.makeText(this.activity, String.format(Locale.ROOT, this.activity.getResources().getString(R.string.label_text_too_long))).show();
        }
    }
}
