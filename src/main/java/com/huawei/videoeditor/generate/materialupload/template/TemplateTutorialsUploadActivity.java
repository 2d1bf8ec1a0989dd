/*
 * Collects a title, description, category, tags and terms consent for an edited video, packages it
 * as a template or as a course archive, and uploads it. For a template, generateTemplate builds
 * the JSON files and zips on a background task, and generateTemplateOnSuccess checks sizes and
 * signs the zip. The view model's upload-info reply then drives uploadTemplate, and a result
 * feedback ends in showUploadSuccessAndFinish; a course reaches the same upload-info step through
 * UploadTutorialsViewModel. An HDR preview is converted first, with a CountDownLatch holding
 * zipping until that ends. isCancelUpload is checked between steps, and form drafts persist in
 * shared preferences.
 */
package com.huawei.videoeditor.generate.materialupload.template;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.creators.FileUploadDialog;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.CreatorCenterActivity;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategory;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.utils.SignatureUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.DescMultiLang;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.MemoryInfoUtil;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadAITipsDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverConstantHolder;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.hnc.CoverSetManager;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.generate.bean.TemplateCategoryBean;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
import com.huawei.videoeditor.generate.network.MaterialUploadListener;
import com.huawei.videoeditor.generate.network.MaterialUploadManager;
import com.huawei.videoeditor.generate.network.exception.UploadErrMsg;
import com.huawei.videoeditor.generate.network.request.MaterialUploadEvent;
import com.huawei.videoeditor.generate.network.response.FeedbackUploadResultResp;
import com.huawei.videoeditor.generate.network.response.FileUploadInfo;
import com.huawei.videoeditor.generate.network.response.MaterialUploadResp;
import com.huawei.videoeditor.generate.network.response.TagInfo;
import com.huawei.videoeditor.generate.network.response.TagListResp;
import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;
import com.huawei.videoeditor.generate.utils.SoftKeyBoardUtils;
import com.huawei.videoeditor.generate.utils.TemplateAdapterUtils;
import com.huawei.videoeditor.generate.utils.TemplateGenerateUtils;
import com.huawei.videoeditor.generate.view.ContractFlowLayout;
import com.huawei.videoeditor.generate.viewmodel.Hdr2SdrViewModel;
import com.huawei.videoeditor.generate.viewmodel.MaterialUploadViewModel;
import com.huawei.videoeditor.generate.viewmodel.TransferBean;
import com.huawei.videoeditor.generate.viewmodel.UploadTutorialsViewModel;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

/**
 * Registered as the focus listener of both text fields and as a global layout listener on them;
 * the layout callback is how the screen decides whether the soft keyboard is up.
 */
public class TemplateTutorialsUploadActivity extends BaseUiActivity implements View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Name of the course working folder under mLocalSavePath. Together with CURSOR_ZIP it gives
     * <save path>/cursor/cursor.zip, the archive that checkTutorialsFile,
     * generateStudyCenterOnSuccess and getUploadFile all look for.
     */
    public static final String CURSOR = "cursor";

    public static final String CURSOR_ZIP = "cursor.zip";

    public static final String COURSE_UPLOAD_PREVIEW_PATH = "COURSE_UPLOAD_PREVIEW_PATH";

    public static final String TEMPLATE_UPLOAD_PREVIEW_PATH = "TEMPLATE_UPLOAD_PREVIEW_PATH";

    /**
     * Relative folder for the poster inside a project directory. initCoverFile copies the poster
     * to <project>/asset/image/ and rewrites the cover asset's uri to this relative form, so the
     * project JSON points inside the package.
     */
    private static final String IMAGE_PATH = "asset/image/";

    /**
     * Extra key under which showUploadSuccessAndFinish passes mType to CreatorCenterActivity.
     */
    public static final String UPLOAD_TYPE = "upload_type";

    public static final String COURSE_UPLOAD = "COURSE_UPLOAD";

    public static final String TEMPLATE_UPLOAD = "TEMPLATE_UPLOAD";

    /**
     * Preference key under SP_NAME that receives the cover path returned by CoverSetActivity in
     * onActivityResult.
     */
    public static final String REPLACE_COVER_PATH = "replace_cover_path";
    /**
     * Preference file for the unfinished form: title, description, tag lists, chosen category id,
     * sound switch, checkbox and adapter mode. onBackPressed and onSaveClick write it, initType
     * and onTagListLoaded read it back, and showUploadSuccessAndFinish clears it.
     */
    public static final String SP_NAME = "template_data_sp";
    private static final String TAG = "TemplateTutorialsUploadActivity";
    /**
     * Request code for CoverSetActivity; its result carries coverPath and editor_uuid.
     */
    private static final int COVER_SET_CODE = 2000;
    /**
     * Request code for TemplateAdapterSelectActivity. onActivityResult has no branch for it;
     * onResume reads the chosen mode from preferences instead.
     */
    private static final int TEMPLATE_MODE_CODE = 3000;
    private static final String CONFIG_NAME = "config.zip";
    private static final String ROOT_PATH = "testEffect/";
    private static final String SP_NAME_TITLE = "template_data_title_sp";
    private static final String SP_NAME_DES = "template_data_des_sp";
    private static final String SP_NAME_TAG = "template_data_tag_sp";
    private static final String SP_NAME_TAG_SELECT = "template_data_tag_select_sp";
    private static final String SP_NAME_TYPE = "template_data_type_sp";
    private static final String SP_NAME_SWITCH_SOUND = "template_data_switch_sound_sp";
    private static final String SP_NAME_CHECK = "template_data_check_sp";
    /**
     * Used both as the length cap of the input filters (title and new tags) and as the denominator
     * of the title counter.
     */
    private static final int TITLE_MAX_COUNT = 10;
    private static final int DESC_MAX_COUNT = 64;
    /**
     * Request code for the payment screen; its result carries a StrategyInfo under PAYMENT_INTENT.
     */
    private static final int PAYMENT_REQUEST_CODE = 100;
    public static final String PAYMENT_INTENT = "payment_intent";
    /**
     * When the failure message contains this code or UPLOAD_NO_HANDLE_WITH_PARAMS,
     * UploadCallback.onFailed returns at once, without feedback, toast or dialog change.
     */
    private static final String UPLOAD_NO_HANDLE_WITH_THREAD = "10000804";
    private static final String UPLOAD_NO_HANDLE_WITH_PARAMS = "10044001";
    /**
     * Paging values sent as the strings "1" and "50" to initTagList for both template and course
     * tags.
     */
    private final int offset = 50;
    private final int page = 1;
    /**
     * Children of the tag flow layout in display order: the add-tag icon first, then one view per
     * tag, then a trailing last_item view. initTagInfo inserts a new tag at index 1 so it sits
     * right after the icon.
     */
    private final List<View> mTagViewList = new ArrayList<>();
    /**
     * Tag data that is persisted by name as SP_NAME_TAG. A tag typed by the user goes to index 0,
     * and duplicates are refused by exact text match.
     */
    private final List<TagInfo> mTagList = new ArrayList<>();
    /**
     * Category beans in the same order as the type flow layout's TextViews. The code indexes this
     * list with mTypeFlowLayout.indexOfChild(view), so the two must stay aligned, and the selected
     * flag here is what isTemplateTypeSelect reads.
     */
    private final List<TemplateCategoryBean> mTemplateCutColumnList = new ArrayList<>();
    /**
     * Holds the project data being uploaded. Its project id names the project temp folder and the
     * <id>.zip archive, so most steps after setup need setProject to have run first.
     */
    private final TemplateResource mTemplateResourceUpload = new TemplateResource();
    /**
     * Template items built from the project's asset lanes by getLaneByProjectId: editable items in
     * time order first, then uneditable ones.
     */
    private final List<TemplateListBean> mTemplateListBeans = new ArrayList<>();
    /**
     * Copy of the items picked in UploadTemplateEditActivity; onResume tests it for the
     * editable-with-mask case, and generateTemplate passes it to getTemplateResource.
     */
    private final List<TemplateListBean> mTemplateListsTemp = new ArrayList<>();
    /**
     * Category TextViews only, without the trailing last_item view, so click wiring and
     * setDefaultType index them the same way as mTemplateCutColumnList.
     */
    private final List<View> childViewList = new ArrayList<>();
    private UploadTutorialsViewModel mUploadTuorialsViewModel;
    Hdr2SdrViewModel mHdr2SdrViewModel;
    MaterialUploadViewModel materialUploadViewModel;
    private SoftKeyBoardUtils softKeyTBoardUtils;
    private TemplateGenerateUtils mTemplateGenerateUtils;
    private TextInputEditText mEtModuleTitle;
    private TextInputEditText mEtModuleDescribe;
    private TextView mTvTitle;
    private View mViewTitle;
    private ConstraintLayout cLModuleDes;
    private TextView mNumberTitle;
    private TextView mNumberDes;
    private ImageView mCoverImage;
    private ContractFlowLayout mTagFlowLayout;
    private ContractFlowLayout mTypeFlowLayout;
    private ConstraintLayout materialLayout;
    private FrameLayout mBackgroundMask;
    private boolean isTShowTag;
    private TextView mTvAdd;
    private CardView mCardView;
    private TextView mCourseType;
    private TextView mSoundDes;
    private SwitchCompat mSwitchSound;
    private EditText tagTEdit;
    private View mTagTLayout;
    private ImageView mBackIv;
    private ImageView mCertain;
    boolean isCourseSelected;
    private boolean isTransferVideo;
    /**
     * Becomes true once the converter reports progress between 0 and 100; onClickUpload restarts
     * course down-sampling only while it is still false.
     */
    private boolean isTransferProgressIng = false;
    /**
     * Set by cancelUpload and reset by onClickUpload. Each async step checks it and stops, so a
     * reply that arrives after a cancel starts nothing new.
     */
    boolean isCancelUpload;
    private boolean isTypeSelected;
    /**
     * Base name "poster". initCoverFile extends it with the cover's extension, for example
     * poster.jpg, and deleteTempFile keeps any file whose name contains the current value.
     */
    private String mNewFileNameCover = "poster";
    private String mImageAssetPath;
    private String mPreviewVideoPath;
    private String mProjectIdUpload;
    private String mShowCoverPath;
    private String mOriginCoverPath;
    /**
     * Written into the template property by getJsonZip. It holds the seek time for a video-frame
     * cover, -100 for an image cover, and 100 otherwise.
     */
    private long templateCoverPosition = 100L;
    String mCategoryId;
    private HVEDataProject mHVEDateProject;
    /**
     * Latch with count 1. It is created in initObject only for HDR previews, and again in
     * onClickUpload for course uploads when no conversion progress has been seen. zipMaterialFile
     * waits on it; the conversion observer or stopSamplingVideo counts it down.
     */
    private CountDownLatch mTransferCountDownLatch;
    /**
     * Selected tag names without the '#' prefix. The click handlers cap it at three, it is
     * persisted as SP_NAME_TAG_SELECT, and it is joined into the template's tags string.
     */
    private List<String> mSelectTagList = new ArrayList<>();
    private TextView mSignTitleLink;
    private ImageView mCheckBox;
    private TextView mSoundTitle;
    private boolean isFromTutorials;
    private long mDuration;
    String mFrom = "";
    private HuaweiVideoEditor mEditorUpload;
    private HuaweiVideoEditor mEditorCoverSet;
    private String mLocalSavePath;
    /**
     * Type code sent to initFileUploadInfo and to CreatorCenterActivity: 13 on the template path,
     * set to 1000 on the course path.
     */
    private int mType = 13;
    /**
     * Outcome sent with the feedback request: 0 after a 200 upload response, 1 after a reported
     * failure. onFeedbackResult finishes the flow only when it is not 1.
     */
    int mResultUpload;
    FileUploadDialog materialUploadDialog;
    private UploadAITipsDialog mTipsDialog;
    StrategyInfo mStrategyInfo;
    private int mCurrentIndex;
    FileUploadInfo mUploadInfo;
    /**
     * Set when a payment result arrives, so the next onNeedSignChanged keeps the checkbox state
     * from the view model instead of the saved one; that call resets it.
     */
    private boolean isActivityResult;
    /**
     * File that is copied into the package as preview.mp4. It is the original preview for SDR, and
     * the converter's output once an HDR conversion reports status 1.
     */
    private String mDownSamplingPath = "";
    /**
     * 0 or 1, read from preferences in onResume, written into the template property and chosen
     * between two tracking events on upload.
     */
    private int mTemplateAdapterMode;
    private TextView mTvAdapterTitle;
    private TextView mTvAdapterInfo;
    private LinearLayout mLayoutAdapterInfo;
    /**
     * Single listener reused for every upload; UploadCallback reaches back into this activity's
     * fields.
     */
    private final MaterialUploadListener materialUploadListener = new UploadCallback(this);

    /**
     * Inflates a "#tag" TextView for each entry that is non-null and has non-empty text, appends
     * them to mTagViewList, and returns only the new views. Skipped entries make the returned list
     * shorter than the input. A null or empty input returns an empty list and changes nothing.
     */
    private List<View> addTagInfo(List<TagInfo> list) {
        ArrayList<View> tagViews = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                TagInfo tagInfo = list.get(i);
                if (tagInfo != null) {
                    String tag = tagInfo.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        TextView tagView = (TextView) LayoutInflater.from(this)
                                .inflate(R.layout.type_item, mTagFlowLayout, false);
                        tagView.setText("#" + tag);
                        tagViews.add(tagView);
                    }
                }
            }
            mTagViewList.addAll(tagViews);
        }
        return tagViews;
    }

    /**
     * Writes the normal project JSON as <projectJson>/<normal project id>.json, the property as
     * <propertyJson>/template.json and the info as <infoJson>/info.json. The three directories
     * must already exist; getJsonZip creates them just before calling.
     */
    private File writeInputStreamFile(String rootMaterialDir, TemplateResource templateResource,
                                      TemplateResource templateResourceNormal, String templateResourceVipString,
                                      InputStream projectNormalString, InputStream propertyString,
                                      InputStream infoString, String projectJson,
                                      String propertyJson, String infoJson) throws IOException {
        // The project id doubles as the file name, matching the jsonUrl that getJsonZip sets as
        // "<id>/<id>.json".
        File projectFile = new File(projectJson, templateResourceNormal.getProject().getId() + ".json");
        File propertyFile = new File(propertyJson, "template.json");
        File infoFile = new File(infoJson, "info.json");
        // vip.json is written only when VIP JSON was produced and the VIP project has an id. An
        // IOException from that write is not caught here and leaves this method. Write errors for
        // the three main files are logged and then rethrown.
        if (!TextUtils.isEmpty(templateResourceVipString)) {
            ByteArrayInputStream projectVipString = new ByteArrayInputStream(
                    templateResourceVipString.getBytes(StandardCharsets.UTF_8));
            // Makes sure the <root>/<normal project id>/ folder exists before vip.json is written
            // under the project JSON folder.
            TemplateGenerateUtils.checkFileExist(CommonUtils.newBuilderWith(rootMaterialDir).append(File.separator)
                    .append(templateResourceNormal.getProject().getId()).append(File.separator).toString());
            String vipProjectId;

            if (templateResource != null && templateResource.getProject() != null) {
                vipProjectId = templateResource.getProject().getId();
            } else {
                vipProjectId = null;
            }

            if (vipProjectId != null) {
                FileUtil.writeInputStreamToFile(this, false,
                        new File(projectJson, LogMessageBuilder2.joinPath(vipProjectId, "vip.json")), projectVipString);
            }
        }
        try {
            FileUtil.writeInputStreamToFile(this, false, projectFile, projectNormalString);
            FileUtil.writeInputStreamToFile(this, false, propertyFile, propertyString);
            FileUtil.writeInputStreamToFile(this, false, infoFile, infoString);
        } catch (IOException exp) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("write json error: ").append(exp.getMessage()).toString());
            throw exp;
        }
        // info.json's File is returned once all three writes succeeded. Callers check exists() before
        // copying it.
        return infoFile;
    }

    /**
     * Common error end used by the observers and, through runOnUiThread, by background work. It
     * closes the progress dialog, logs, and shows the message as a long toast; an empty message is
     * only logged. It does nothing once the activity is finishing.
     */
    private void failShow(String message) {
        if (isFinishing()) {
            return;
        }
        if (materialUploadDialog != null && materialUploadDialog.isShowing()) {
            materialUploadDialog.dismiss();
        }
        SmartLog.d(TAG, message);
        if (!TextUtils.isEmpty(message)) {
            ToastWrapper.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same teardown as failShow(String) but always shows the fixed result_illegal text;
     * uploadTemplate uses it when the file or upload info is unusable.
     */
    private void failShow() {
        if (isFinishing()) {
            return;
        }
        if (materialUploadDialog != null && materialUploadDialog.isShowing()) {
            materialUploadDialog.dismiss();
        }
        ToastWrapper.makeText(this, ResUtils.getString(this, R.string.result_illegal), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when a check fails. The template zip may go up to 500 when
     * MediaApplication.isUploadTemplate() and 100 otherwise, and the poster up to 1, each scaled
     * by 1,000,000 inside checkTutorialsSize. The || stops at the zip failure, so only one tips
     * dialog opens.
     */
    private boolean checkPathSize(String rootMaterialDir, String posterPath) {
        long fileSize = FileSizeUtil.getFileSize(
                CommonUtils.newBuilderWith(rootMaterialDir).append(File.separator).append(mTemplateResourceUpload.getProject().getId())
                        .append(".zip").toString(), 2);
        return checkTutorialsSize(fileSize, 1, MediaApplication.isUploadTemplate() ? 500 : 100,
                com.huawei.hms.videoeditor.ui.R.string.upload_error_materials_zip) || checkTutorialsSize(
                FileSizeUtil.getFileSize(posterPath, 2), 1, 1, com.huawei.hms.videoeditor.ui.R.string.upload_error_poster);
    }

    /**
     * isVip raises the config.zip limit from 25 to 100 before scaling, which gives limits of
     * 25,000,000 and 100,000,000. True means the size is out of range and the tips dialog is
     * already on screen.
     */
    private boolean checkConfigZip(String rootMaterialDir, boolean isVip) {
        long fileSize = FileSizeUtil.getFileSize(CommonUtils.newBuilderWith(rootMaterialDir)
                .append(File.separator).append(CONFIG_NAME).toString(), 2);
        return checkTutorialsSize(fileSize, 1, isVip ? 100 : 25,
                com.huawei.hms.videoeditor.ui.R.string.upload_error_config_zip);
    }

    private boolean checkTemplateType(String extension, int errorStringRes) {
        return checkTutorialsType(extension, errorStringRes);
    }

    /**
     * The helpers return true on failure, so this returns true only when config.zip, the template
     * zip, the poster size and the poster extension all pass. It stops at the first failure, which
     * has already shown its dialog.
     */
    private boolean checkTemplateFile(String templatePath, String posterPath, boolean isVipTemplate) {
        if (checkConfigZip(templatePath, isVipTemplate)) {
            return false;
        }
        if (checkPathSize(templatePath, posterPath)) {
            return false;
        }
        // The extension is everything after the last dot: "dir/poster.PNG" gives "PNG", which
        // passes after lowercasing. A path with no dot has lastIndexOf -1, so the whole path
        // becomes the extension and fails.
        return !checkTemplateType(StringUtil.substring(posterPath, posterPath.lastIndexOf(".")
                + 1), com.huawei.hms.videoeditor.ui.R.string.upload_error_poster_format);
    }

    /**
     * Returns true, after closing the progress dialog and opening a tips dialog, when fileSize is
     * below minSize or above maxSizeMb × 1,000,000. Example: maxSizeMb 25 gives a limit of
     * 25,000,000, so a size of 30,000,000 fails and 0 fails against the minimum of 1. The message
     * shows the limit through Formatter.formatFileSize, and the new dialog replaces mTipsDialog.
     */
    @SuppressLint("ObsoleteSdkInt")
    private boolean checkTutorialsSize(long fileSize, int minSize, long maxSizeMb, int errorStringRes) {
        long maxSize = maxSizeMb * 1000000L;
        if (fileSize < minSize || fileSize > maxSize) {
            mTipsDialog = new UploadAITipsDialog(this, getResources().getString(errorStringRes,
                    Formatter.formatFileSize(this, maxSize)));
            if (materialUploadDialog != null) {
                materialUploadDialog.dismiss();
            }
            mTipsDialog.showDialog();
            return true;
        }
        return false;
    }

    /**
     * Accepts gif, jpg, png and jpeg in any letter case and returns false; any other value shows
     * the format error with the raw extension and returns true.
     */
    private boolean checkTutorialsType(String extension, int errorStringRes) {
        String lowerCase = extension.toLowerCase(Locale.ENGLISH);
        if (lowerCase.equals("gif") || lowerCase.equals("jpg") || lowerCase.equals("png") || lowerCase.equals("jpeg")) {
            return false;
        }
        mTipsDialog = new UploadAITipsDialog(this, getResources().getString(errorStringRes, extension));
        if (materialUploadDialog != null) {
            materialUploadDialog.dismiss();
        }
        mTipsDialog.showDialog();
        return true;
    }

    /**
     * Course counterpart of checkTemplateFile: <root>/cursor/cursor.zip must fall within 1 to 500
     * (scaled), the poster within 1 to 1 (scaled), and the poster extension must be an image type.
     * It returns true only when all three pass.
     */
    private boolean checkTutorialsFile(String rootMaterialDir, String posterPath) {
        if (checkTutorialsSize(FileSizeUtil.getFileSize(StringFormatter.appendPath(CommonUtils.newBuilderWith(rootMaterialDir),
                File.separator, CURSOR, File.separator, CURSOR_ZIP), 2), 1, 500, R.string.upload_error_tutorials_size)) {
            return false;
        }
        if (checkTutorialsSize(FileSizeUtil.getFileSize(posterPath, 2), 1, 1,
                com.huawei.hms.videoeditor.ui.R.string.upload_error_tutorials_poster)) {
            return false;
        }
        return !checkTutorialsType(StringUtil
                .substring(posterPath, posterPath.lastIndexOf(".") + 1),
                com.huawei.hms.videoeditor.ui.R.string.upload_error_poster_format);
    }

    /**
     * Single-choice toggle over category chips. Tapping the selected chip clears it, dims the
     * upload button and saves an empty category id. Tapping another chip clears every chip and its
     * bean at the same index, then selects this one and saves its column id, which initType uses
     * to restore the choice on the next visit.
     */
    private void onTypeItemClick(List typeViews, List categoryBeans, View view) {
        TemplateCategoryBean templateCategoryBean;
        if (view.isSelected()) {
            view.setSelected(false);
            isTypeSelected = false;
            setCardViewStatus(false);
            mCurrentIndex = mTypeFlowLayout.indexOfChild(view);
            mTemplateCutColumnList.get(mCurrentIndex).setSelected(false);
            SharedPreferenceUtil.get(SP_NAME)
                    .put(SP_NAME_TYPE, "");
            return;
        }
        // typeViews and categoryBeans are walked with the same index, so a chip and its bean must
        // share a position.
        for (int i = 0; i < typeViews.size(); i++) {

            View typeView = (View) typeViews.get(i);
            if (typeView instanceof TextView) {
                if (typeView.isSelected()) {
                    typeView.setSelected(false);
                }
                templateCategoryBean = (TemplateCategoryBean) categoryBeans.get(i);
                templateCategoryBean.setSelected(false);
            }
        }
        view.setSelected(true);
        isTypeSelected = true;
        // indexOfChild is used directly as a position in mTemplateCutColumnList, which is correct
        // only while the layout's category chips and the list share order; the trailing last_item
        // view sits after all of them.
        mCurrentIndex = mTypeFlowLayout.indexOfChild(view);
        mTemplateCutColumnList.get(mCurrentIndex).setSelected(true);
        SharedPreferenceUtil.get(SP_NAME)
                .put(SP_NAME_TYPE, mTemplateCutColumnList.get(mCurrentIndex).getCutColumn()
                        .getColumnId());
        // Selecting a category may be the last missing condition, so the upload button state is
        // re-evaluated here.
        setCardViewAlpha();
    }

    /**
     * Finds the first bean with a cut column and the selected flag; an empty list gives false.
     * signCheck and onUploadButtonClick use this bean flag together with isTypeSelected.
     */
    private boolean isTemplateTypeSelect() {
        boolean isSelected = false;
        Iterator<TemplateCategoryBean> iterator = mTemplateCutColumnList.iterator();
        while (true) {
            if (iterator.hasNext()) {
                TemplateCategoryBean categoryBean = iterator.next();
                if (categoryBean.getCutColumn() != null && categoryBean.isSelected()) {
                    isSelected = true;
                    break;
                }
            } else {
                break;
            }
        }
        return isSelected;
    }

    /**
     * Shows "count/10", with both numbers formatted by the default-locale NumberFormat so digits
     * follow the user's locale; count 7 gives "7/10". The joined text is then used as a format
     * string with no arguments.
     */
    private void setTitleLanguage(int count) {
        mNumberTitle.setText(String.format(Locale.ROOT, NumberFormat.getInstance().format(count) + "/" + NumberFormat.getInstance().format(TITLE_MAX_COUNT)));
    }

    /**
     * Description counterpart with a maximum of 64; an empty field reads "0/64".
     */
    private void setDesLanguage(int count) {
        mNumberDes.setText(String.format(Locale.ROOT, NumberFormat.getInstance().format(count) + "/" + NumberFormat.getInstance().format(DESC_MAX_COUNT)));
    }

    /**
     * Finishes each stacked activity of the upload flow (creator center, picker, clips editor,
     * export and template edit screens) and then this one. The loop returns at the first cleared
     * reference, and in that case this activity is not finished here; showUploadSuccessAndFinish
     * then calls finishAllActivity.
     */
    private void finishActivityStack() {
        Stack<WeakReference<Activity>> stack = ActivityStackUtil.getInstance().getAll();
        for (int i = 0; i < stack.size(); i++) {
            WeakReference<Activity> weakReference = stack.get(i);
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            Activity activity = weakReference.get();
            boolean isUploadFlowActivity = (activity instanceof CreatorCenterActivity) || (activity instanceof MaterialPickActivity)
                    || (activity instanceof VideoClipsActivity);
            if (isUploadFlowActivity || (activity instanceof ExportActivity) || (activity instanceof UploadTemplateEditActivity)) {
                activity.finish();
            }
        }
        finish();
    }

    /**
     * Builds the two-level template package. Each child of rootMaterialDir whose canonical path
     * contains neither "poster" nor "preview.mp4" goes into config.zip. If that zip succeeds,
     * config.zip, info.json, the poster and preview.mp4 go into <root>/<project id>.zip. A missing
     * root folder does nothing.
     */
    private void jsonZipFile(String rootMaterialDir, String configZipPath, String coverName, File infoFile) throws IOException {
        File rootDir = new File(rootMaterialDir);
        if (rootDir.exists()) {
            File configZipFile = new File(configZipPath);
            // A config.zip left by an earlier run is removed first, so the listing below does not
            // pack the old archive into the new one.
            if (configZipFile.exists()) {
                FileUtil.delete(this, configZipFile.getCanonicalPath());
            }
            File[] listFiles = rootDir.listFiles();
            // File.listFiles returns null when the path is not a folder or cannot be read. This
            // runs on a background task, so the toast is posted to the UI thread.
            if (listFiles == null) {
                runOnUiThread(() -> failShow("jsonZipFile 》》 fileUpload is null"));
                SmartLog.e(TAG, "zip file is empty");
                return;
            } else {
                ArrayList<String> configEntries = new ArrayList<>();
                for (File child : listFiles) {
                    // The match is on the whole canonical path, so a folder name containing
                    // "poster" also excludes its files.
                    if (!child.getCanonicalPath().contains("poster") && !child.getCanonicalPath().contains("preview.mp4")) {
                        configEntries.add(child.getCanonicalPath());
                    }
                }
                // The outer archive is built only when config.zip was written; otherwise no
                // <id>.zip exists and generateTemplateOnSuccess stops at its existence check.
                if (ZipUtils.zipFiles(configEntries, configZipPath)) {
                    ArrayList<String> archiveEntries = new ArrayList<>();
                    archiveEntries.add(configZipPath);
                    archiveEntries.add(infoFile.getCanonicalPath());
                    archiveEntries.add(new File(CommonUtils.newBuilderWith(rootMaterialDir).append(File.separator).append(coverName).toString()).getCanonicalPath());
                    archiveEntries.add(new File(CommonUtils.newBuilderWith(rootMaterialDir).append(File.separator).append("preview.mp4").toString()).getCanonicalPath());
                    ZipUtils.zipFiles(archiveEntries, rootMaterialDir + File.separator + mTemplateResourceUpload.getProject().getId() + ".zip");
                }
            }
        }
    }

    /**
     * Runs on the generateTemplate background task. It copies the current preview to
     * <root>/preview.mp4, records that path under TEMPLATE_UPLOAD, and zips. A course gets a flat
     * zip of info.json, the poster and the preview; a template goes through jsonZipFile. An
     * IOException becomes a failure toast on the UI thread.
     */
    private void zipMaterialFile(String rootMaterialDir, String configZipPath, String coverName, File infoFile) {
        try {
            // Only template uploads of an HDR preview wait here, so the copy below reads the
            // converted file instead of the source.
            if (!isCourseSelected && !isFromTutorials && mHdr2SdrViewModel.isHdr()) {
                // wait until the HDR preview has been converted
                try {
                    mTransferCountDownLatch.await();
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the copy then uses whatever
                    // mDownSamplingPath holds at that moment.
                    SmartLog.d(TAG, "zipMaterialFile await InterruptedException");
                }
            }
            String separator = File.separator;
            // The buffer size passed is 1024; the copy overwrites the preview from any earlier
            // attempt in the same folder.
            FileUtil.copy(new File(mDownSamplingPath), new File(rootMaterialDir + separator + "preview.mp4"), 1024);
            SharedPreferenceUtil.get(TEMPLATE_UPLOAD)
                    .put("TEMPLATE_UPLOAD_VIDEO_PATH", rootMaterialDir + separator + "preview.mp4");
            // On a course upload the info, poster and preview are zipped directly into
            // <root>/<project id>.zip with no config.zip layer.
            if (isCourseSelected) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(infoFile.getCanonicalPath());
                paths.add(new File(rootMaterialDir + separator + coverName).getCanonicalPath());
                paths.add(new File(rootMaterialDir + separator + "preview.mp4").getCanonicalPath());
                ZipUtils.zipFiles(paths,
                        rootMaterialDir + separator + mTemplateResourceUpload.getProject().getId() + ".zip");
            } else {
                jsonZipFile(rootMaterialDir, configZipPath, coverName, infoFile);
            }
        } catch (IOException e) {
            runOnUiThread(() -> failShow(CommonUtils.appendExceptionMessage(e, CommonUtils.newBuilderWith("zipMaterialFile ioException >>"))));
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Course follow-up to onStudyCenterResult(true). It needs <root>/cursor/cursor.zip, reads its
     * size, runs checkTutorialsFile on course and study-center paths, hashes the zip with SHA-256,
     * and asks the view model for upload info with type 1000. The reply then arrives in
     * onFileUploadInfoReady.
     */
    private void generateStudyCenterOnSuccess(String rootMaterialDir) {
        File file = new File(StringFormatter.appendPath(CommonUtils.newBuilderWith(rootMaterialDir),
                File.separator, CURSOR, File.separator, CURSOR_ZIP));
        if (!file.exists()) {
            failShow("generateStudyCenterOnSuccess>>filezip is not exist");
            return;
        }
        // If reading the size fails, the request goes out with size 0.
        long fileSize = 0;
        try {
            fileSize = FileUtil.getFileSize(file.getCanonicalPath());
        } catch (IOException exp) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("getFileSize error: ")
                    .append(exp.getMessage()).toString());
        }
        // A failed size or format check has already shown its dialog, so returning here just ends
        // the chain.
        if (isCourseSelected || isFromTutorials) {
            mType = 1000;
            if (!checkTutorialsFile(rootMaterialDir, mShowCoverPath)) {
                SmartLog.w(TAG, "COURSE file info is not math");
                return;
            }
        }
        String fileSignature = SignatureUtils.getFileSignature(file,
                SignatureUtils.TypeEnum.SHA256);
        mType = 1000;
        // A cancel that happened while hashing stops the chain before the server request.
        if (isCancelUpload) {
            return;
        }
        materialUploadViewModel.initFileUploadInfo(String.valueOf(fileSize), fileSignature, mType);
    }

    /**
     * Final step before the network upload. It fails with the generic toast when the archive is
     * missing, its path cannot be resolved, there is no upload info, or the view model rejects the
     * upload URL. Otherwise it packs the URL, headers, file id and method into a
     * MaterialUploadEvent and starts MaterialUploadManager.uploadMaterials, whose replies arrive
     * in UploadCallback.
     */
    private void uploadTemplate(String rootMaterialDir, FileUploadInfo fileUploadInfo) {
        SmartLog.i(TAG, "start uploadTemplate");
        File uploadFile = getUploadFile(rootMaterialDir);
        if (uploadFile == null) {
            return;
        }

        String uploadPath = null;
        try {
            uploadPath = uploadFile.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "file not found");
        }
        // The short-circuit order means fileUploadInfo is null-checked before its URL is read.
        if (!uploadFile.exists() || TextUtils.isEmpty(uploadPath) || fileUploadInfo == null || !materialUploadViewModel.verifyUrl(fileUploadInfo.getUrl())) {
            runOnUiThread(() -> failShow());
            return;
        }

        MaterialUploadEvent event = new MaterialUploadEvent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(uploadPath);
        event.setMaterialsPath(paths);
        event.setContext(this);
        event.setType(0);
        event.setUrl(fileUploadInfo.getUrl());
        event.setHeaders(fileUploadInfo.getHeaders());
        event.setFileId(fileUploadInfo.getFileId());
        event.setMethod(fileUploadInfo.getMethod());
        // The cancel flag is checked once more before sending. mUploadInfo is stored only for an
        // upload that starts, because both the success and failure callbacks read its file id.
        if (isCancelUpload) {
            return;
        }
        this.mUploadInfo = fileUploadInfo;
        MaterialUploadManager.uploadMaterials(event, materialUploadListener);
    }

    /**
     * Copies the current preview to <root>/preview.mp4 and returns the archive to send:
     * <root>/<project id>.zip for templates, <root>/cursor.zip for courses. A null result makes
     * uploadTemplate stop without any toast.
     */
    private File getUploadFile(String rootMaterialDir) {
        String previewPath = CommonUtils.newBuilderWith(rootMaterialDir)
                .append(File.separator).append("preview.mp4").toString();

        // only files inside the app's files directory are uploaded
        String filesDir = HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath();
        if (!previewPath.startsWith(filesDir)) {
            return null;
        }
        FileUtil.copy(new File(mDownSamplingPath), new File(previewPath), 1024);
        SmartLog.i(TAG, "copy previewVideoPath end");
        File materialZipFile;
        // For a course the caller passes <save path>/cursor as rootMaterialDir, so this resolves
        // to the same <save path>/cursor/cursor.zip that generateStudyCenterOnSuccess hashed.
        if (!isCourseSelected && !isFromTutorials) {
            String zipPath = LogMessageBuilder2
                    .builderWithSeparator(rootMaterialDir, File.separator)
                    .append(mTemplateResourceUpload.getProject()
                            .getId()).append(".zip").toString();
            if (!zipPath.startsWith(filesDir)) {
                return null;
            }
            materialZipFile = new File(zipPath);
        } else {
            String zipPath = FrameworkDrmFactory.concatThree(rootMaterialDir, File.separator, CURSOR_ZIP);
            if (!zipPath.startsWith(filesDir)) {
                return null;
            }
            materialZipFile = new File(zipPath);
        }
        return materialZipFile;
    }

    /**
     * Handles the upload-info reply. The upload goes ahead when maxUploadNum is 0 or a file id was
     * issued; otherwise the quota tips dialog opens. A null reply counts as maxUploadNum 0, and
     * uploadTemplate then rejects it.
     */
    private void uploadFileResource(FileUploadInfo fileUploadInfo) {
        int maxUploadNum = 0;
        String fileId = null;
        if (fileUploadInfo != null) {
            maxUploadNum = fileUploadInfo.getMaxUploadNum();
            fileId = fileUploadInfo.getFileId();
        }
        if (maxUploadNum == 0 || !StringUtil.isEmpty(fileId)) {
            // Example: save path S and project id P give S/P for a template, and S/cursor for a
            // course or a StudyCenter upload.
            uploadTemplate(!isCourseSelected && !TextUtils.equals(mFrom, "StudyCenter")
                    ? mLocalSavePath + File.separator + mTemplateResourceUpload.getProject().getId()
                    : EditorUtils.appendTwoStrings(new StringBuilder().append(mLocalSavePath), File.separator, CURSOR), fileUploadInfo);
            return;
        }
        if (materialUploadDialog != null && !isFinishing()) {
            materialUploadDialog.dismiss();
        }
        runOnUiThread(this::onUploadMaxTipsShow);
    }

    /**
     * Called from both dialog buttons and on conversion status 2. It always stops HDR conversion
     * and resets the bar, but sets isCancelUpload, closes the dialog, cancels the request and
     * toasts only while the dialog is showing.
     */
    private void cancelUpload() {
        stopSamplingVideo();
        // The dialog is created in initSignLink during onCreate, so it is not null by the time any
        // caller runs.
        materialUploadDialog.setProgress(0);
        if (!materialUploadDialog.isShowing()) {
            return;
        }
        // generateStudyCenterOnSuccess, generateTemplateOnSuccess, onFileUploadInfoReady,
        // uploadTemplate and UploadCallback.onFailed all check this flag and stop.
        isCancelUpload = true;
        materialUploadDialog.dismiss();
        MaterialUploadManager.cancelRequest();
        ToastUtils.getInstance().showToast(this,
                CommonUtils.newBuilderWith(" ").append(getString(com.huawei.hms.videoeditor.ui.R.string.cancel_upload))
                        .append(" ").toString(), Toast.LENGTH_SHORT);
    }

    /**
     * Does nothing for SDR previews. For HDR it releases the latch first, so a zipMaterialFile
     * thread waiting on it cannot stay blocked, then stops the converter and deletes the converted
     * file on a background thread.
     */
    private void stopSamplingVideo() {
        if (!mHdr2SdrViewModel.isHdr()) {
            return;
        }
        // The latch exists here because initObject creates it whenever isHdr() is true.
        mTransferCountDownLatch.countDown();
        mHdr2SdrViewModel.stopDownSampling(mDownSamplingPath);
        isTransferProgressIng = false;
        SmartLog.i(TAG, "delete hdr file");
        ThreadPoolUtil.backgroundSubmit(() -> deleteSamplingDir());
    }

    /**
     * Deletes mDownSamplingPath only when it exists as a regular file, and clears isTransferVideo
     * only after a successful delete; false covers every other case.
     */
    private boolean deleteSamplingDir() {
        File file = new File(mDownSamplingPath);
        if (!file.exists() || !file.isFile() || !file.delete()) {
            return false;
        }
        isTransferVideo = false;
        return true;
    }

    /**
     * Routes the course generation result to onStudyCenterResult and category id updates into
     * mCategoryId.
     */
    private void getUploadTutorialsViewModelObserver() {
        mUploadTuorialsViewModel.getGenerateTutorialsSuccess().observe(this, this::onStudyCenterResult);
        mUploadTuorialsViewModel.getGetCategoryId().observe(this, this::onCoverCategoryIdChanged);
    }

    /**
     * For SDR the original preview is used as is. For HDR, conversion updates drive the dialog:
     * status 1 swaps in the converted file and releases waiters, status 2 cancels, and status 3
     * shows the generic failure and stops conversion.
     */
    private void getHdr2SdrViewModelObserver() {
        if (!mHdr2SdrViewModel.isHdr()) {
            mDownSamplingPath = mPreviewVideoPath;
        } else {
            mHdr2SdrViewModel.getDownSamplingVideo().observe(this, (Observer<TransferBean>) transferBean -> {
                            String key = transferBean.getType();
                            int status = transferBean.getStatus();
                            int progress = transferBean.getProgress();
                            // Conversion progress is shown at one sixth scale, so 60 becomes 10
                            // and a finished conversion fills 16 at most;
                            // UploadCallback.onProgress then shows only values above 16.
                            if (progress >= 0 && progress <= 100) {
                                isTransferProgressIng = true;
                                // Progress is drawn only until a converted file exists; once
                                // isTransferVideo is true, later progress events leave the bar
                                // alone.
                                if (materialUploadDialog != null && ("UPLOAD_VIDEO_COMPLETE_TUTORIALS".equals(key) || "UPLOAD_VIDEO_COMPLETE_TEMPLATE".equals(key)) && !isTransferVideo) {
                                    materialUploadDialog.setProgress(progress / 6);
                                }
                            }
                            switch (status) {
                                case 1:
                                    // From here both mDownSamplingPath and mPreviewVideoPath point
                                    // at the converted file, so later getDownSampling and
                                    // generateStudyCenterCursor calls use it.
                                    mDownSamplingPath = transferBean.getFilePath();
                                    isTransferVideo = true;
                                    mPreviewVideoPath = mDownSamplingPath;
                                    if ("UPLOAD_VIDEO_COMPLETE_TUTORIALS".equals(key)) {
                                        if (mHdr2SdrViewModel.isHdr()) {
                                            // Only when the tutorials view model reports
                                            // isUploadVideo is course generation started here with
                                            // the converted file, before the latch is released.
                                            if(mUploadTuorialsViewModel.isUploadVideo()){
                                                mUploadTuorialsViewModel.generateTutorials(mShowCoverPath,
                                                        mDownSamplingPath, mPreviewVideoPath);
                                                mTransferCountDownLatch.countDown();
                                            }
                                        }
                                    }
                                    if ("UPLOAD_VIDEO_COMPLETE_TEMPLATE".equals(key)) {
                                        SmartLog.d(TAG, "UPLOAD_VIDEO_COMPLETE_TEMPLATE");
                                        mTransferCountDownLatch.countDown();
                                    }
                                    break;
                                // Status 2 runs the full cancel path, which hides the dialog and
                                // sets isCancelUpload if the dialog was showing.
                                case 2:
                                    isTransferVideo = false;
                                    cancelUpload();
                                    break;
                                // Status 3 shows the failure toast, then stops conversion and
                                // removes the partial output.
                                case 3:
                                    isTransferVideo = false;
                                    failShow();
                                    stopSamplingVideo();
                                    break;
                                default: break;
                            }
                    });
        }
    }

    /**
     * A touch outside the focused text field's on-screen rectangle, compared in raw screen
     * coordinates, clears its focus and hides the keyboard. The event is still passed on normally
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        View view = getCurrentFocus();
        if (view instanceof TextInputEditText) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            // Touches inside the field keep focus, so cursor placement and selection keep working.
            if (!rect.contains(x, y)) {
                view.clearFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Routes focus changes by view id to the title or description handler; any other view is
     * ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.et_module_describe:
                moduleDescribeFocusHandling(hasFocus);
                break;
            case R.id.et_module_title:
                moduleTitleFocusHandling(hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Gaining focus refreshes the counter from the current text length, using 0 when the field or
     * its text is null. Losing focus resets the counter color and the outline stroke to width 1.
     * The background cast requires a GradientDrawable in the layout.
     */
    public void moduleDescribeFocusHandling(boolean hasFocus) {
        if (hasFocus) {
            setDesLanguage(mEtModuleDescribe != null && mEtModuleDescribe.getText() != null ? mEtModuleDescribe.getText()
                    .toString().length() : 0);
            return;
        }
        mNumberDes.setTextColor(getColor(R.color.color_fff_40));
        ((GradientDrawable) cLModuleDes.getBackground()).setStroke(1, getColor(R.color.color_fff_09));
    }

    /**
     * Gaining focus also hides the tag input panel and its mask and clears isTShowTag, so the
     * keyboard that opens for the title does not bring the tag panel up.
     */
    public void moduleTitleFocusHandling(boolean hasFocus) {
        if (hasFocus) {
            setTitleLanguage(mEtModuleTitle != null && mEtModuleTitle.getText() != null ? mEtModuleTitle.getText()
                    .toString().length() : 0);
            isTShowTag = false;
            mTagTLayout.setVisibility(View.INVISIBLE);
            mBackgroundMask.setVisibility(View.INVISIBLE);
            return;
        }
        mNumberTitle.setTextColor(getColor(R.color.color_fff_40));
        mViewTitle.setBackgroundColor(getColor(com.huawei.videoeditor.member.R.color.white));
        mViewTitle.setAlpha(0.09f);
    }

    /**
     * Runs on every layout pass of either text field. It treats the keyboard as shown when the
     * visible frame ends more than a third of the decor height above the bottom, and turns the
     * focused field's cursor and focus styling on or off to match.
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = getWindow().getDecorView().getHeight();
        // Example: decor height 2400 with visible bottom 1500 leaves 900, which is more than 800,
        // so the keyboard counts as shown; with bottom 2300 it counts as hidden.
        boolean isKeyboard = height - rect.bottom > height / 3;
        View view = getWindow().getDecorView().findFocus();
        if (view instanceof TextInputEditText) {
            if (view.getId() == R.id.et_module_title) {
                mEtModuleTitle.setCursorVisible(isKeyboard);
                moduleTitleFocusHandling(isKeyboard);
            } else if (view.getId() == R.id.et_module_describe) {
                mEtModuleDescribe.setCursorVisible(isKeyboard);
                moduleDescribeFocusHandling(isKeyboard);
            }
        }
    }

    /**
     * Payment result: stores the returned strategy, sets isActivityResult and refreshes the terms
     * state. Cover result: saves the path, adopts the cover editor named by editor_uuid,
     * recomputes templateCoverPosition and shows the new cover. Course screens then set the
     * picker's destination type.
     */
    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == PAYMENT_REQUEST_CODE && i2 == Activity.RESULT_OK && intent != null) {
            mStrategyInfo = intent.getParcelableExtra(PAYMENT_INTENT);
            isActivityResult = true;
            materialUploadViewModel.initTermsState(mStrategyInfo);
        }
        if (i == COVER_SET_CODE && i2 == Activity.RESULT_OK && intent != null) {
            String coverPath = intent.getStringExtra("coverPath");
            SharedPreferenceUtil.get(SP_NAME).put(REPLACE_COVER_PATH, coverPath);
            String uuid = intent.getStringExtra("editor_uuid");
            if (!TextUtils.isEmpty(uuid)) {
                mEditorCoverSet = HuaweiVideoEditor.getInstance(uuid);
            }
            // Runs after the editor swap so the position is read from the editor that just edited
            // the cover.
            setTemplateCoverPosition();
            setCoverImage(coverPath);
        }
        if (isCourseSelected) {
            MediaPickManager.getInstance().destinationType = 3;
        }
    }

    /**
     * Saves the draft the same way as onSaveClick: non-empty title and description, every tag name
     * and the selected tags as JSON lists, the sound switch and the checkbox. An empty field
     * leaves the earlier saved value in place. For courses it also puts the original cover back
     * into the upload editor.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (SharedPreferenceUtil.get(SP_NAME) == null) {
            return;
        }
        Editable titleText = mEtModuleTitle.getText();
        if (titleText != null) {
            String title = titleText.toString();
            if (!TextUtils.isEmpty(title)) {
                SharedPreferenceUtil.get(SP_NAME)
                        .put(SP_NAME_TITLE, title);
            }
        }
        Editable describeText = mEtModuleDescribe.getText();
        if (describeText != null) {
            String describe = describeText.toString();
            if (!TextUtils.isEmpty(describe)) {
                SharedPreferenceUtil.get(SP_NAME)
                        .put(SP_NAME_DES, describe);
            }
        }
        ArrayList<String> tags = new ArrayList<>();
        for (TagInfo tagInfo : mTagList) {
            tags.add(tagInfo.getTag());
        }
        Gson gson = new Gson();
        String tagsJson = gson.toJson(tags);
        String selectedTagsJson = gson.toJson(mSelectTagList);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_TAG, tagsJson);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_TAG_SELECT,
                selectedTagsJson);
        if (mSwitchSound != null) {
            SharedPreferenceUtil.get(SP_NAME)
                    .put(SP_NAME_SWITCH_SOUND, mSwitchSound.isChecked());
        }
        if (mCheckBox != null) {
            SharedPreferenceUtil.get(SP_NAME)
                    .put(SP_NAME_CHECK, mCheckBox.isSelected());
        }
        String coverPath = SharedPreferenceUtil.get("edit_cover_path").getString("origin_cover_path", "");

        if(!TextUtils.isEmpty(coverPath) && isCourseSelected){
            resetCover(coverPath);
        }
    }

    /**
     * Stops the cover editor and deletes its project picture path; mEditorUpload is not stopped
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEditorCoverSet != null) {
            mEditorCoverSet.pauseTimeLine();
            mEditorCoverSet.stopEditor();
            CoverConstantHolder.getInstance().deleteProjectPicPath(mEditorCoverSet);
        }
    }

    /**
     * Runs each time the screen returns, so a mode picked in TemplateAdapterSelectActivity shows
     * at once. Editable-with-mask items force mode 0 and save it. Otherwise the saved mode is used
     * with default 0, and mode 1 selects the complete-use text; newlines are removed from the
     * match-cut text before display.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(TemplateAdapterUtils.isEditableAndMask(mTemplateListsTemp)){
            mTemplateAdapterMode = 0;
            String remindText = getString(R.string.template_match_cut);
            String result = remindText.replaceAll("\n", "");
            mTvAdapterInfo.setText(result);
            SharedPreferenceUtil.get(SP_NAME).put("TEMPLATE_ADAPTER_MODE_KEY", 0);
        }else {
            mTemplateAdapterMode = SharedPreferenceUtil.get(SP_NAME).getInt("TEMPLATE_ADAPTER_MODE_KEY", 0);
            LogUtils.logDebugInt(CommonUtils.newBuilderWith("mTemplateAdapterMode is "),mTemplateAdapterMode, TAG);
            if (mTemplateAdapterMode == 1) {
                mTvAdapterInfo.setText(R.string.template_use_complate);
            } else {
                String remindText = getString(R.string.template_match_cut);
                String result = remindText.replaceAll("\n", "");
                mTvAdapterInfo.setText(result);
            }
        }
    }

    /**
     * Puts coverPath back as the cover of the upload editor's timeline unless it is already the
     * current cover image. The editor first enters the cover mode that fits the current type,
     * video mode for FROM_VIDEO, NO_COVER and DEFAULT, image mode for FROM_IMAGE; then the image
     * is added and the mode is exited.
     */
    private void resetCover(String coverPath) {
        if (mEditorUpload == null) {
            SmartLog.w(TAG, "EditorCoverSet is null.");
            return;
        }
        HVETimeLine coverTimeLine = mEditorUpload.getTimeLine();
        if (coverTimeLine == null) {
            SmartLog.w(TAG, "coverTimeLine is null.");
            return;
        }

        String localImagePath = coverTimeLine.getCoverImagePath();
        // An empty current path always leads to a reset; only an exact string match skips it.
        if (!TextUtils.isEmpty(localImagePath) && localImagePath.equals(coverPath)) {
            SmartLog.w(TAG, "no reset required.");
            return;
        }

        HVETimeLine.HVECoverType coverType = coverTimeLine.getCoverType();
        switch (coverType) {
            case FROM_VIDEO:
            case NO_COVER:
            case DEFAULT:
                mEditorUpload.enterCoverVideoEditorMode();
                break;
            case FROM_IMAGE:
                mEditorUpload.enterCoverImageEditorMode();
                break;
            default:
                break;
        }
        // reset
        coverTimeLine.addCoverImage(coverPath);
        mEditorUpload.exitSpecialMode();
    }

    /**
     * Both dialogs are resized while showing, since they stay open across a configuration change.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (materialUploadDialog != null && materialUploadDialog.isShowing()) {
            materialUploadDialog.reSizeDialog();
        }
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.reSizeDialog();
        }
    }

    /**
     * Order matters: initView binds the views that initObject touches, initObject creates the view
     * models that initData observes, and initSignLink (inside initObject) creates the progress
     * dialog that initEvent attaches its cancel listener to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_tutorial_upload, R.id.materiallayout);
        initView();
        initObject();
        initData();
        initEvent();
    }

    /**
     * Reads the intent extras, registers this activity on the shared stack, creates the view
     * models, and starts HDR checking and down-sampling tagged for course or template, a choice
     * that also shows or hides the adapter mode row. Then it sets up the editor, paths, course
     * views, strategy and terms link.
     */
    private void initObject() {
        SafeIntent intent = new SafeIntent(getIntent());
        isCourseSelected = intent.getBooleanExtra("course_selected", false);
        mFrom = intent.getStringExtra("FROM");
        mDuration = intent.getLongExtra("DURATION", 0);
        mPreviewVideoPath = intent.getStringExtra("video_path");
        ActivityStackUtil.getInstance().add(this);
        softKeyTBoardUtils = new SoftKeyBoardUtils(this);
        materialUploadViewModel = new ViewModelProvider(this, factory)
                .get(MaterialUploadViewModel.class);
        mHdr2SdrViewModel = new ViewModelProvider(this, factory)
                .get(Hdr2SdrViewModel.class);
        // Opening from StudyCenter is treated like a course in most branches, but isCourseSelected
        // stays false, so layout and tag requests still follow the template branch.
        isFromTutorials = TextUtils.equals(mFrom, "StudyCenter");
        if (isCourseSelected || isFromTutorials) {
            mHdr2SdrViewModel.getDownSampling(mPreviewVideoPath, "UPLOAD_VIDEO_COMPLETE_TUTORIALS");
            showLayoutAdapterMode(false);
        } else {
            mHdr2SdrViewModel.getDownSampling(mPreviewVideoPath, "UPLOAD_VIDEO_COMPLETE_TEMPLATE");
            showLayoutAdapterMode(true);
        }
        // The latch is created only when HDR is reported; every other use of it in this screen is
        // also guarded by isHdr() or by the course path in onClickUpload.
        if (mHdr2SdrViewModel.isHdr()) {
            mTransferCountDownLatch = new CountDownLatch(1);
        }
        mUploadTuorialsViewModel = new ViewModelProvider(this, factory)
                .get(UploadTutorialsViewModel.class);
        materialUploadViewModel.initTermsState(mStrategyInfo);
        // A StudyCenter upload has no editor project, so the template editor and its project data
        // are not loaded and mTemplateResourceUpload stays without a project.
        if (!TextUtils.equals(mFrom, "StudyCenter")) {
            initHuaweiEditor();
        }
        setRootPath();
        hideCourseView();
        initStrategyInfo();
        initSignLink();
        // The list is copied because it is a static field of another activity that can change
        // after this screen opens.
        if (UploadTemplateEditActivity.mSelectedUploadList != null) {
            mTemplateListsTemp.addAll(UploadTemplateEditActivity.mSelectedUploadList);
        }
        SmartLog.i(TAG, "mTemplateListsTemp size is : " + mTemplateListsTemp.size());
    }

    /**
     * Defaults to a free strategy. A payment result replaces it, and isFree() decides whether VIP
     * JSON is produced and which config.zip limit applies.
     */
    private void initStrategyInfo() {
        mStrategyInfo = new StrategyInfo();
        mStrategyInfo.setPrice("free");
    }

    /**
     * Builds the terms line from both link labels, coloured and made clickable through
     * TermsTextStyleUtils. It also sets the hints and button text for the mode, requests tags for
     * type 13 or 1000, and creates the progress dialog with a template or course title.
     */
    private void initSignLink() {
        String uploadTerms = getString(R.string.upload_sign);
        ((TextView)findViewById(R.id.checkstr)).setText(String.format(Locale.ROOT, uploadTerms, ""));

        // The two labels are joined by two tabs, and the spans below find each label by its text
        // inside this string.
        mSignTitleLink.setText(getString(R.string.sign_title_link) + "\t\t" + getString(R.string.sign_developer_link));
        SpannableString spannableString = new SpannableString(mSignTitleLink.getText());
        final String signTitle = ResUtils.getString(this, R.string.sign_title_link);
        final String signDeveloper = ResUtils.getString(this, R.string.sign_developer_link);
        int textSize = (int) ResUtils.getDimension(this, com.huawei.hms.videoeditor.ui.R.dimen.dp_12);
        TermsTextStyleUtils.setTextAttrs(spannableString, signTitle,
                com.huawei.videoeditor.member.R.color.color_text_focus, false, false);
        TermsTextStyleUtils.setTextAttrs(spannableString, signDeveloper,
                com.huawei.videoeditor.member.R.color.color_text_focus, false, false);
        TermsTextStyleUtils.addJumpSpannable(spannableString, signTitle, textSize, 2, this);
        TermsTextStyleUtils.addJumpSpannable(spannableString, signDeveloper, textSize, 8, this);
        TextViews.setText(mSignTitleLink, spannableString);
        // LinkMovementMethod is needed for taps to reach the clickable spans; the transparent
        // highlight hides the tap flash.
        mSignTitleLink.setMovementMethod(LinkMovementMethod.getInstance());
        mSignTitleLink.setHighlightColor(Color.TRANSPARENT);
        // This branch also covers StudyCenter uploads, because isCourseSelected is false for them.
        if (!isCourseSelected) {
            materialUploadViewModel.initTagList(String.valueOf(page), String.valueOf(offset),
                    String.valueOf(13));
            mEtModuleTitle.setHint(getString(R.string.et_material_title));
            mEtModuleDescribe.setHint(getString(R.string.et_module_template_description));
            mTvAdd.setText(getString(com.huawei.hms.videoeditor.ui.R.string.export_template));
            materialUploadDialog = new FileUploadDialog(this, getString(R.string.template_uploading));
        } else {
            materialUploadViewModel.initTagList(String.valueOf(page), String.valueOf(offset),
                    String.valueOf(1000));
            mEtModuleTitle.setHint(getString(R.string.et_tutorials_title));
            mEtModuleDescribe.setHint(getString(R.string.et_module_describe_description));
            mTvAdd.setText(getString(R.string.export_cursor));
            materialUploadDialog = new FileUploadDialog(this, getString(R.string.tutorials_uploading));
        }
    }

    /**
     * Binds every view field, so it must run before any other setup. It also restores the saved
     * title and description, draws the initial counters and outline, and registers this activity
     * as the layout listener of both text fields for keyboard tracking.
     */
    private void initView() {
        mBackIv = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mViewTitle = findViewById(R.id.view_title);
        mNumberTitle = findViewById(R.id.number_title);
        cLModuleDes = findViewById(R.id.cl_module_describe);
        mEtModuleTitle = findViewById(R.id.et_module_title);
        mNumberDes = findViewById(R.id.number_describe);
        mEtModuleDescribe = findViewById(R.id.et_module_describe);
        initTileAndDesTest();
        mCoverImage = findViewById(R.id.cover_image);
        mTagFlowLayout = findViewById(R.id.fl_tag);
        mTypeFlowLayout = findViewById(R.id.fl_type);
        mCourseType = findViewById(R.id.tv_material_type);
        mSignTitleLink = findViewById(R.id.sign_title_creator);
        mCardView = findViewById(R.id.card_add);
        mTvAdd = findViewById(com.huawei.hms.videoeditor.ui.R.id.tv_add);
        // The button starts with the disabled alpha; only the listed form checks raise it to 1.0.
        setCardViewStatus(false);
        mSoundTitle = findViewById(R.id.tv_material_sound_title);
        mSoundDes = findViewById(R.id.tv_material_sound_des);
        mSwitchSound = findViewById(R.id.switch_sound);
        tagTEdit = findViewById(R.id.edit_tag);
        mTagTLayout = findViewById(R.id.tag_layout);
        materialLayout = findViewById(R.id.materiallayout);
        mCertain = findViewById(R.id.certain);
        mCheckBox = findViewById(com.huawei.videoeditor.R.id.checkbox);
        mBackgroundMask = findViewById(R.id.background_mask);
        mNumberDes.setTextColor(getColor(R.color.color_fff_40));
        setDesLanguage(0);
        setTitleLanguage(0);
        ((GradientDrawable) cLModuleDes.getBackground()).setStroke(1, getColor(R.color.color_fff_09));
        // Both fields share the same view tree observer, so onGlobalLayout may run once per layout
        // pass through each registration.
        mEtModuleTitle.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mEtModuleDescribe.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mTemplateGenerateUtils = new TemplateGenerateUtils();
        mLayoutAdapterInfo = findViewById(R.id.layout_adapter_info);
        mTvAdapterTitle = findViewById(R.id.tv_adapter);
        mTvAdapterInfo = findViewById(R.id.tv_adapter_info);
    }

    /**
     * Restores the draft texts; the counters are refreshed only for non-empty values, since
     * initView has already drawn zeros.
     */
    private void initTileAndDesTest() {
        String title = SharedPreferenceUtil.get(SP_NAME)
                .getString(SP_NAME_TITLE, "");
        String des = SharedPreferenceUtil.get(SP_NAME)
                .getString(SP_NAME_DES, "");
        mEtModuleTitle.setText(title);
        mEtModuleDescribe.setText(des);
        if (!TextUtils.isEmpty(title)) {
            setTitleLanguage(mEtModuleTitle.length());
        }
        if (!TextUtils.isEmpty(des)) {
            setDesLanguage(mEtModuleDescribe.length());
        }
    }


    /**
     * Picks the working folder: <default upload path>/course or /template, or a template/local
     * folder under testEffect on external storage when MediaApplication.isUploadTemplate(). Course
     * temp files are cleared before any override, and the save folder and <root>/zip/ are then
     * created if missing.
     */
    private void setRootPath() {
        mLocalSavePath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH;
        String separator = File.separator;
        String rootPath = mLocalSavePath + separator + ROOT_PATH;
        if (isCourseSelected) {
            mLocalSavePath = CommonUtils.appendThree(new StringBuilder(), mLocalSavePath, separator, "course");
        } else {
            mLocalSavePath = CommonUtils.appendThree(new StringBuilder(), mLocalSavePath, separator, "template");
        }
        if (isCourseSelected) {
            materialUploadViewModel.deleteTempFile(this, mLocalSavePath);
        }
        // In this mode generateTemplateOnSuccess only toasts success, so packages stay in this
        // local folder and are not uploaded.
        if (MediaApplication.isUploadTemplate()) {
            rootPath = Environment.getExternalStorageDirectory() + separator + ROOT_PATH;
            mLocalSavePath = LogMessageBuilder2.joinPath(rootPath, "template/local");
        }
        TemplateGenerateUtils.checkFileExist(mLocalSavePath);
        TemplateGenerateUtils.checkFileExist(rootPath + "zip/");
    }

    /**
     * Template mode shows the sound switch restored from the draft; course mode hides the sound
     * controls. The title and type label texts follow the mode.
     */
    private void hideCourseView() {
        if (!isCourseSelected) {
            mSoundTitle.setVisibility(View.VISIBLE);
            mSoundDes.setVisibility(View.VISIBLE);
            mSwitchSound.setVisibility(View.VISIBLE);
            boolean sound = SharedPreferenceUtil.get(SP_NAME)
                    .getBoolean(SP_NAME_SWITCH_SOUND, false);
            mSwitchSound.setChecked(sound);
            mTvTitle.setText(getString(R.string.release_template_text));
            mCourseType.setText(R.string.template_type);
        } else {
            mSoundTitle.setVisibility(View.GONE);
            mSoundDes.setVisibility(View.GONE);
            mSwitchSound.setVisibility(View.GONE);
            mTvTitle.setText(getString(R.string.release_course_text));
            mCourseType.setText(R.string.course_type);
        }
    }

    /**
     * Does nothing once mEditorUpload is set. It looks up the editor passed by editor_uuid, loads
     * its saved project data, takes a data snapshot, and restores that snapshot into the shared
     * cover editor. Then it derives cover position and path and the template item list. Without a
     * uuid everything is skipped and the project stays unset.
     */
    private void initHuaweiEditor() {
        if (mEditorUpload != null) {
            return;
        }
        String uuid = null;
        try {
            uuid = getIntent().getStringExtra("editor_uuid");
        } catch (Exception e) {
            SmartLog.e(TAG, "get intent EDITOR_UUID Upload error");
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        mEditorUpload = HuaweiVideoEditor.getInstance(uuid);
        if (mEditorUpload != null) {
            mProjectIdUpload = mEditorUpload.getProjectId();
            TemplateGenerateUtils.initNoCoverConfig(mEditorUpload);
            HVEDataProject dataProject = HVEProjectManager.getProjectData(mProjectIdUpload);
            mTemplateResourceUpload.setProject(dataProject);
            mHVEDateProject = mEditorUpload.createDataProject();
        }
        mEditorCoverSet = CoverSetManager.getCardHwVideoEditor(this);
        if (mEditorCoverSet != null) {
            mEditorCoverSet.restoreProject(mHVEDateProject);
        }
        initTemplateCoverPosition();
        getLaneByProjectId();
    }

    /**
     * Each missing piece logs and stops. The cover position is the seek time for a video-frame
     * cover, -100 for an image cover and 100 for any other type. If the cover lane's first asset
     * is an image whose file exists, its path becomes both the shown and the original cover, and
     * setCover later shows it without compressing.
     */
    private void initTemplateCoverPosition() {
        if (mEditorCoverSet == null) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] mEditorCoverSet is null");
            return;
        }
        HVETimeLine timeLine = mEditorCoverSet.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] timeLine is null");
            return;
        }
        HVETimeLine.HVECoverType coverType = timeLine.getCoverType();
        if (coverType == null) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] coverType is null");
            return;
        }
        // The position is set before the lane checks, so it stays valid even when no usable cover
        // image is found.
        switch (coverType) {
            case FROM_VIDEO:
                templateCoverPosition = timeLine.getCoverSeekTime();
                break;
            case FROM_IMAGE:
                templateCoverPosition = -100L;
                break;
            default:
                templateCoverPosition = 100L;
                break;
        }
        HVELane videoCoverLane = timeLine.getVideoCoverLane();
        if (videoCoverLane == null) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] videoCoverLane is null");
            return;
        }
        List<HVEAsset> assets = videoCoverLane.getAssets();
        if (assets == null || assets.isEmpty()) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] coverLaneAssets is null or isEmpty");
            return;
        }
        HVEAsset coverAsset = assets.get(0);
        if (!(coverAsset instanceof HVEImageAsset)) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] hveCoverAsset is not HVEImageAsset");
            return;
        }
        // Only an existing file is adopted; otherwise mShowCoverPath stays empty and setCover
        // falls back to compressCover.
        String path = ((HVEImageAsset) coverAsset).getPath();
        if (!StringUtil.isEmpty(path) && CommonUtils.fileExists(path)) {
            mShowCoverPath = path;
            mOriginCoverPath = path;
            return;
        }
        SmartLog.w(TAG, "[initTemplateCoverPosition] coverUri is unValid");
    }

    /**
     * Same mapping as initTemplateCoverPosition after a cover change, except that a type other
     * than video or image keeps the previous value, while a missing editor or timeline resets it
     * to 100.
     */
    private void setTemplateCoverPosition() {
        if (mEditorCoverSet == null) {
            templateCoverPosition = 100L;
            return;
        }
        HVETimeLine timeLine = mEditorCoverSet.getTimeLine();
        if (timeLine == null) {
            templateCoverPosition = 100L;
            return;
        }
        if (timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_IMAGE) {
            templateCoverPosition = -100L;
            return;
        }
        if (timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_VIDEO) {
            templateCoverPosition = timeLine.getCoverSeekTime();
        }
    }

    /**
     * The title and the info row are shown or hidden together; only template uploads show them.
     */
    private void showLayoutAdapterMode(boolean isShow) {
        mLayoutAdapterInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvAdapterTitle.setVisibility(!isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Requests the category list first (a fixed template column id, or course categories with the
     * arguments 50 and 1) and then registers observers. LiveData still delivers a value posted
     * before observation starts, so no reply is lost.
     */
    private void initData() {
        if (!isCourseSelected) {
            materialUploadViewModel.initMaterialsCategoryList("110000000000000020");
        } else {
            materialUploadViewModel.initCourseCategoryList(50, 1);
        }
        setCover();
        // Every observer is tied to this activity's lifecycle, so replies after destruction are
        // dropped.
        materialUploadViewModel.getNeedSign().observe(this, this::onNeedSignChanged);
        materialUploadViewModel.getTagList()
                .observe(this, (Observer<TagListResp>) this::onTagListLoaded);
        materialUploadViewModel.getErrorMsg().observe(this, this::onErrorMsgChanged);
        materialUploadViewModel.getTemplateCategoryList().observe(this, this::onTemplateCategoryListLoaded);
        materialUploadViewModel.getCourseCategoryList().observe(this, this::onCourseCategoriesLoaded);
        materialUploadViewModel.getFileUploadInfo().observe(this, this::onFileUploadInfoReady);
        materialUploadViewModel.getFileUploadResult().observe(this, this::onFeedbackResult);
        getHdr2SdrViewModelObserver();
        getUploadTutorialsViewModelObserver();
    }

    /**
     * The box starts selected when signing is not needed. A saved checked state then wins, unless
     * a payment result just arrived; in that case the flag is consumed and the view model's state
     * is kept.
     */
    private void onNeedSignChanged(Boolean needSign) {
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setSelected(!needSign);
        boolean isChecked = SharedPreferenceUtil.get(SP_NAME).getBoolean(SP_NAME_CHECK, false);
        // Only a saved true value can override; a saved false never unchecks a box the view model
        // marked as selected.
        if (isChecked && !isActivityResult) {
            mCheckBox.setSelected(isChecked);
            setUploadButtonStatue();
        } else {
            isActivityResult = false;
        }
    }

    /**
     * Null or blank codes are ignored. Code 10002 redraws the tags from mTagList and still shows
     * the message; 10007 only closes the progress dialog; any other code closes the dialog and
     * toasts the message.
     */
    private void onErrorMsgChanged(UploadErrMsg errMsg) {
        if ((errMsg == null) || TextUtils.isEmpty(errMsg.getCode())) {
            return;
        }
        if (errMsg.getCode().equals("10002")) {
            initTag(mTagList);
        }
        // Because this check comes after the 10002 branch, 10002 falls through to failShow.
        if (errMsg.getCode().equals("10007")) {
            if (materialUploadDialog != null && materialUploadDialog.isShowing()) {
                materialUploadDialog.dismiss();
            }
            return;
        }
        failShow(errMsg.getMsg());
    }

    /**
     * Template categories arrive only in template mode; a late delivery in course mode is dropped.
     */
    private void onTemplateCategoryListLoaded(List materialsCutColumns) {
        if (!isCourseSelected) {
            initTemplateType(materialsCutColumns);
        }
    }

    private void onCourseCategoriesLoaded(List tutorialCategories) {
        if (!isCourseSelected) {
            return;
        }
        initCourseType(tutorialCategories);
    }

    /**
     * A reply that arrives after a cancel is dropped, so the upload never starts.
     */
    private void onFileUploadInfoReady(FileUploadInfo fileUploadInfo) {
        if (isCancelUpload) {
            return;
        }
        uploadFileResource(fileUploadInfo);
    }

    /**
     * Runs after feedbackUploadResult for both outcomes. A recorded failure (1) does nothing, so
     * only a successful upload shows the success toast and leaves the flow. Conversion is stopped
     * afterwards so the temporary converted file is removed.
     */
    private void onFeedbackResult(FeedbackUploadResultResp response) {
        SmartLog.i(TAG, "FileUploadResult success.");
        if (mResultUpload == 1) {
            return;
        }
        toastOrFinishActivity();
        stopSamplingVideo();
    }

    /**
     * Wraps each column in an unselected bean and appends it unless the list already contains an
     * equal bean, then rebuilds the chips. A null list does nothing.
     */
    private void initTemplateType(List<MaterialsCutColumn> list) {
        if (list == null) {
            return;
        }
        for (MaterialsCutColumn column : list) {
            TemplateCategoryBean categoryBean = new TemplateCategoryBean();
            categoryBean.setCutColumn(column);
            categoryBean.setSelected(false);
            // contains depends on TemplateCategoryBean.equals, so repeated deliveries of the same
            // columns do not duplicate the data list.
            if (!mTemplateCutColumnList.contains(categoryBean)) {
                mTemplateCutColumnList.add(categoryBean);
            }
        }
        initType(mTemplateCutColumnList);
    }

    /**
     * Course categories are turned into cut columns (name and id) so the same chip code serves
     * both modes; no duplicate check is made here.
     */
    private void initCourseType(List<TutorialsCategory> list) {
        if (list == null) {
            return;
        }
        for (TutorialsCategory category : list) {
            MaterialsCutColumn column = new MaterialsCutColumn();
            column.setColumnName(category.getName());
            column.setColumnId(category.getId());
            TemplateCategoryBean categoryBean = new TemplateCategoryBean();
            categoryBean.setCutColumn(column);
            categoryBean.setSelected(false);
            mTemplateCutColumnList.add(categoryBean);
        }
        initType(mTemplateCutColumnList);
    }

    /**
     * Inflates a TextView for each category with a cut column into childViewList, lays them out
     * with a trailing last_item view, wires clicks, and reselects the category whose id equals the
     * saved SP_NAME_TYPE. An empty or null list does nothing.
     */
    private void initType(List<TemplateCategoryBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            TextView typeView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.type_item, mTypeFlowLayout, false);
            if (list.get(i).getCutColumn() != null) {
                typeView.setText(list.get(i).getCutColumn().getColumnName());
                childViewList.add(typeView);
            }
        }
        List<View> typeViews = new ArrayList<>(childViewList);
        // The trailing view is added only to the list handed to the layout, so it never gets a
        // click handler and never takes a category index.
        typeViews.add((RelativeLayout) LayoutInflater.from(this).inflate(R.layout.last_item, mTypeFlowLayout, false));
        mTypeFlowLayout.setView(typeViews);
        for (int i = 0; i < childViewList.size(); i++) {
            typeFlowOnClick(list, childViewList, i);
        }
        // Each bean reads the saved id again; an empty saved value matches nothing, so no chip is
        // preselected.
        for (int i = 0; i < mTemplateCutColumnList.size(); i++) {
            if (mTemplateCutColumnList.get(i).getCutColumn() != null) {
                String savedType = SharedPreferenceUtil.get(SP_NAME).getString(SP_NAME_TYPE, "");
                if (!savedType.equals("")
                        && savedType.equals(mTemplateCutColumnList.get(i).getCutColumn().getColumnId())) {
                    setDefaultType(i);
                }
            }
        }
    }

    /**
     * Restores a saved choice without clearing other chips or writing preferences; it also
     * refreshes the button state, since a restored draft may already be complete.
     */
    private void setDefaultType(int index) {
        View view = childViewList.get(index);
        if (!(view instanceof TextView)) {
            return;
        }
        isTypeSelected = true;
        view.setSelected(true);
        mCurrentIndex = mTypeFlowLayout.indexOfChild(view);
        mTemplateCutColumnList.get(mCurrentIndex).setSelected(true);
        setCardViewAlpha();
    }

    /**
     * Both dialog buttons lead to cancelUpload. The text fields get a length filter that toasts on
     * overflow and a watcher that refreshes the counter and button after each change. Most clicks
     * go through OnClickRepeatedListener, while back and the background layout use plain
     * listeners.
     */
    private void initEvent() {
        mBackIv.setOnClickListener(this::onSaveClick);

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
        // The filter cuts the title at 10 characters and calls onMaxInputToast when input is
        // refused.
        mEtModuleTitle.setFilters(new InputFilter[]{new InputTextFilterUtils(TITLE_MAX_COUNT, this::onMaxInputToast)});
        mEtModuleTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                setTitleLanguage(length);
                setUploadButtonStatue();
            }
        });
        mEtModuleDescribe.setFilters(new InputFilter[]{new InputTextFilterUtils(DESC_MAX_COUNT, this::onDescribeMaxInputToast)});
        mEtModuleDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                setDesLanguage(length);
                setUploadButtonStatue();
            }
        });
        // The cover, checkbox, upload, confirm and adapter-row clicks are wrapped in
        // OnClickRepeatedListener, which filters repeated taps.
        mCoverImage.setOnClickListener(new OnClickRepeatedListener(this::onCoverClick));
        mCheckBox.setOnClickListener(new OnClickRepeatedListener(this::toggleSignCheck));
        mCardView.setOnClickListener(new OnClickRepeatedListener(this::onUploadButtonClick));
        mCertain.setOnClickListener(new OnClickRepeatedListener(this::onCertainClick));
        materialLayout.setOnClickListener(this::onMaterialLayoutClick);

        mEtModuleTitle.setOnFocusChangeListener(this);
        mEtModuleDescribe.setOnFocusChangeListener(this);

        setTagTEditListener();
        setSoftKeyListener();
        mLayoutAdapterInfo.setOnClickListener(new OnClickRepeatedListener(this::onAdapterInfoClick));
    }

    /**
     * A tap on the background closes the tag panel, its mask and the keyboard, and clears focus
     * from both text fields.
     */
    private void onMaterialLayoutClick(View view) {
        materialLayout.setFocusable(true);
        isTShowTag = false;
        mTagTLayout.setVisibility(View.INVISIBLE);
        mBackgroundMask.setVisibility(View.INVISIBLE);
        materialUploadViewModel.closeKeyBoard(this);
        if (mEtModuleTitle.isFocusable()) {
            mEtModuleTitle.clearFocus();
        }
        if (mEtModuleDescribe.isFocusable()) {
            mEtModuleDescribe.clearFocus();
        }
    }

    /**
     * USE_MASK tells the picker whether the selected items are editable with mask, the same test
     * onResume uses to force mode 0.
     */
    private void onAdapterInfoClick(View view) {
        Intent intent = new Intent(this, TemplateAdapterSelectActivity.class);
        Intent safeIntent = new SafeIntent(intent);
        safeIntent.putExtra("USE_MASK", TemplateAdapterUtils.isEditableAndMask(mTemplateListsTemp));
        startActivityForResult(safeIntent, TEMPLATE_MODE_CODE);
    }

    /**
     * The tag panel follows the keyboard: it hides when the keyboard hides and shows only when the
     * keyboard was opened by the add-tag button, which sets isTShowTag.
     */
    private void setSoftKeyListener() {
        softKeyTBoardUtils.setOnSoftKeyBoardListener(new SoftKeyBoardUtils.OnSoftKeyBoardListener() {
            @Override
            public void onKeyBoardHide(int height) {
                if (tagTEdit == null || mTagTLayout == null) {
                    return;
                }
                mTagTLayout.setVisibility(View.INVISIBLE);
                mBackgroundMask.setVisibility(View.INVISIBLE);
                isTShowTag = false;
                tagTEdit.clearFocus();
            }

            @Override
            public void onKeyBoardShow(int height) {
                if (!isTShowTag || tagTEdit == null || mTagTLayout == null) {
                    return;
                }
                mTagTLayout.setVisibility(View.VISIBLE);
                mBackgroundMask.setVisibility(View.VISIBLE);
                // Example: a reported height of 900 and a panel height of 120 put the panel at Y
                // 780. When the MemoryInfoUtil chipset check and one of the two PadUtil checks
                // pass, it goes at 660.
                int tagLayoutY = height - mTagTLayout.getHeight();
                if (MemoryInfoUtil.isQCOM() && (PadUtil.isLandspace(TemplateTutorialsUploadActivity.this)
                        || PadUtil.isHwMagic(TemplateTutorialsUploadActivity.this))) {
                    tagLayoutY = height - mTagTLayout.getHeight() * 2;
                }
                mTagTLayout.setY(tagLayoutY);
                tagTEdit.requestFocus();
            }
        });
    }

    /**
     * New tags are capped at 10 characters, and the Enter key is consumed by onTagEditorAction.
     */
    private void setTagTEditListener() {
        tagTEdit.setFilters(new InputFilter[]{new InputTextFilterUtils(TITLE_MAX_COUNT, this::onTagTooLong)});
        tagTEdit.setOnEditorActionListener(TemplateTutorialsUploadActivity::onTagEditorAction);
    }

    private void onTagTooLong() {
        ToastUtils.getInstance().showToast(this,
                getString(com.huawei.hms.videoeditor.ui.R.string.label_text_too_long));
    }

    /**
     * A saved tag name list replaces mTagList; otherwise the server tags are appended to it. A
     * saved selection replaces mSelectTagList in either case. Both are decoded with Gson as
     * List<String> through JsonTAGTypeTemplates.
     */
    private void onTagListLoaded(TagListResp tagListResp) {
        if (tagListResp == null) {
            return;
        }
        List<TagInfo> tagList = tagListResp.getTags();
        String preTagJson = SharedPreferenceUtil.get(SP_NAME)
                .getString(SP_NAME_TAG, "");
        String tagSelectJson = SharedPreferenceUtil.get(SP_NAME)
                .getString(SP_NAME_TAG_SELECT, "");
        List<String> preTagList = null;

        if (!TextUtils.isEmpty(preTagJson)) {
            preTagList = new Gson().fromJson(preTagJson, new JsonTAGTypeTemplates().getType());
        }
        if (!TextUtils.isEmpty(tagSelectJson)) {
            mSelectTagList = new Gson().fromJson(tagSelectJson, new JsonTAGTypeTemplates().getType());
        }
        // A saved list takes precedence, so tags the user added earlier survive reopening; server
        // tags are then not merged in.
        if (preTagList != null && preTagList.size() > 0) {
            mTagList.clear();
            for (String tag : preTagList) {
                TagInfo tagInfo = new TagInfo();
                tagInfo.setTag(tag);
                mTagList.add(tagInfo);
            }
            initTag(mTagList);
        } else {
            mTagList.addAll(tagList);
            initTag(mTagList);
        }
    }

    /**
     * Rebuilds the tag row from scratch: add-tag icon, a view for each tag, and the trailing
     * last_item view. Each view is wired for clicks and starts selected when its position's tag
     * name is in mSelectTagList.
     */
    private void initTag(List<TagInfo> list) {
        mTagViewList.clear();
        View addTagView = (ImageView) LayoutInflater.from(this).inflate(R.layout.add_tag, mTagFlowLayout, false);
        addTagView.setOnClickListener(this::onTagLayoutClick);
        mTagViewList.add(addTagView);
        List<View> tagViews = addTagInfo(list);
        for (int i = 0; i < tagViews.size(); i++) {
            View tagView = tagViews.get(i);
            tagViewOnClick(tagView);
            // The view at index i is matched against the tag at index i of the input list.
            for (String selectTag : mSelectTagList) {
                if (list.get(i).getTag().equals(selectTag)) {
                    tagView.setSelected(true);
                }
            }
        }
        RelativeLayout lastItem = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.last_item, mTagFlowLayout, false);
        mTagViewList.add(lastItem);
        mTagFlowLayout.setView(mTagViewList);
    }

    /**
     * Only TextViews get the select toggle; the add icon and the trailing item keep their own
     * handling.
     */
    private void tagViewOnClick(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        view.setOnClickListener(clicked -> onTagItemClick(view, clicked));
    }

    /**
     * Opens CoverSetActivity for the preview. When the cover editor has no real cover yet
     * (missing, DEFAULT or NO_COVER), a video-frame cover is requested; otherwise the editor uuid
     * and current type are passed so editing resumes there. The current cover goes along when
     * HVEUtil accepts it as an image; otherwise <save path>/poster.png is passed.
     */
    private void onClickCoverListener() {
        Intent intent = new Intent(this, CoverSetActivity.class);
        MediaData mediaData = TemplateGenerateUtils.createMediaData(mPreviewVideoPath);
        ArrayList<MediaData> mediaDataList = new ArrayList<>();
        mediaDataList.add(mediaData);
        intent.putParcelableArrayListExtra("select_result", mediaDataList);
        // The conditions short-circuit left to right, so getTimeLine() is called only when the
        // editor exists.
        if (mEditorCoverSet == null || mEditorCoverSet.getTimeLine() == null ||
                mEditorCoverSet.getTimeLine().getCoverType() == HVETimeLine.HVECoverType.DEFAULT
                || mEditorCoverSet.getTimeLine().getCoverType() == HVETimeLine.HVECoverType.NO_COVER) {
            intent.putExtra("coverType", HVETimeLine.HVECoverType.FROM_VIDEO);
        } else {
            intent.putExtra("editor_uuid", mEditorCoverSet.getUuid());
            intent.putExtra("coverType", mEditorCoverSet.getTimeLine().getCoverType());
        }
        intent.putExtra("coverOriPath", mOriginCoverPath);
        // An empty or non-image mShowCoverPath falls back to the path where compressCover writes
        // its poster.
        if (HVEUtil.isLegalImage(mShowCoverPath)) {
            intent.putExtra("coverPath", mShowCoverPath);
        } else {
            intent.putExtra("coverPath",
                    mLocalSavePath + File.separator + "poster.png");
        }
        startActivityForResult(intent, COVER_SET_CODE);
    }

    /**
     * Counts the elements whose asset type is 102 or 104; setTemplateInfo stores this count as the
     * template's segments. An empty list gives 0.
     */
    private int getEditableElementSize(List<HVEEditableElement> list) {
        ArrayList<HVEEditableElement> localTemplateTypes = new ArrayList<>();
        for (HVEEditableElement hveEditableElement : list) {
            if (hveEditableElement.getAssetType() == 102 ||
                    hveEditableElement.getAssetType() == 104) {
                localTemplateTypes.add(hveEditableElement);
            }
        }
        return localTemplateTypes.size();
    }

    /**
     * Turns the project's asset lanes into TemplateListBeans. Each bean records its lane index and
     * a per-kind lane ordinal, with separate counters for lane types 1, 0 and 2. Example: lanes of
     * types [1, 0, 1] give ordinals 0, 0 and 1.
     */
    private void getLaneByProjectId() {
        HVEDataProject hveDataProject = mTemplateResourceUpload.getProject();
        if (hveDataProject == null || hveDataProject.getTimeline() == null) {
            return;
        }

        List<HVEDataLane> laneList = hveDataProject.getTimeline().getAssetLaneList();
        if (laneList == null) {
            SmartLog.i(TAG, "laneList is null");
            return;
        }

        List<TemplateListBean> templateList = new ArrayList<>();
        int orderVideo = 0;
        int orderAudio = 0;
        int orderSticker = 0;
        for (int laneIndex = 0; laneIndex < laneList.size(); laneIndex++) {
            HVEDataLane lane = laneList.get(laneIndex);
            List<HVEDataAsset> assetList = lane.getAssetList();
            // A lane with a null asset list returns true, which does not advance its type's
            // counter, so later lanes of that type keep contiguous ordinals.
            if (!initAssetList(orderVideo,
                    orderAudio, orderSticker, templateList, laneIndex, lane, assetList)) {
                if (lane.getType() == 1) {
                    orderVideo++;
                } else if (lane.getType() == 0) {
                    orderAudio++;
                } else if (lane.getType() == 2) {
                    orderSticker++;
                }
            }
        }
        SmartLog.d(TAG, CommonUtils.newBuilderWith("templateList  ").append(templateList.toString()).toString());
        // Editable items come first, sorted by TemplateGenerateUtils' time order, followed by the
        // uneditable ones.
        mTemplateListBeans.addAll(TemplateGenerateUtils.getResourceListByTimeOrder(TemplateGenerateUtils.deleteUnEditableResource(templateList)));
        mTemplateListBeans.addAll(TemplateGenerateUtils.getUnEditableResource(templateList));
    }

    /**
     * Applies only when the first cover asset has type 102 or 104. It uses the user's chosen cover
     * when that file exists and the asset's uri otherwise, copies it into <project>/asset/image/
     * and the project root, and points the asset's uri at the packaged copy.
     */
    private void initCoverFile(String rootMaterialDir, List<HVEDataAsset> coverAssets) {
        String uri;
        HVEDataAsset assetBean = coverAssets.get(0);
        if (assetBean == null) {
            return;
        }
        if (assetBean.getType() == 102
                || assetBean.getType() == 104) {
            uri = assetBean.getUri();
            File chosenCover = new File(mShowCoverPath);
            if (chosenCover.exists()) {
                uri = mShowCoverPath;
            }
            if(!TextUtils.isEmpty(uri)){

                // The extension keeps its dot, so a source "/x/c.jpg" yields poster.jpg;
                // mNewFileNameCover keeps that full name for later steps.
                String extension = StringUtil.substring(uri, uri.lastIndexOf("."));
                mNewFileNameCover = "poster";
                mNewFileNameCover = EditorUtils.appendTwoStrings(new StringBuilder(),
                        mNewFileNameCover, extension);
                TemplateGenerateUtils.checkFileExist(mImageAssetPath);
                TemplateGenerateUtils.copyFile(uri, mImageAssetPath + mNewFileNameCover);
                // The asset's uri becomes relative, asset/image/poster.jpg, so the project JSON
                // produced later from this project refers to the packaged file.
                assetBean.setUri(IMAGE_PATH + mNewFileNameCover);
                File posterFile = new File(mImageAssetPath + mNewFileNameCover);
                File rootPosterFile = new File(CommonUtils.newBuilderWith(rootMaterialDir).append(File.separator)
                        .append(mNewFileNameCover).toString());
                FileUtil.copy(posterFile, rootPosterFile, 1024);
                SmartLog.d(TAG, "save poster image success: " + IMAGE_PATH + mNewFileNameCover);
            }else {
                SmartLog.e(TAG, " save poster image fail");
            }
        }
    }

    /**
     * Returns true, after posting a "no cover" toast, when the cover lane is missing or has no
     * assets; generateTemplate then stops with its own failure message. False means the poster has
     * been prepared. Runs on the background task, which is why the toasts are posted.
     */
    private boolean saveCover(String rootMaterialDir, HVEDataProject data) {
        HVEDataLane lane = data.getTimeline().getVideoCoverLane();
        if (lane == null || lane.getAssetList().size() <= 0) {
            runOnUiThread(this::onCoverLaneEmpty);
            return true;
        }

        List<HVEDataAsset> list = lane.getAssetList();
        if (list == null || list.size() == 0) {
            runOnUiThread(this::onCoverAssetsEmpty);
            return true;
        }

        initCoverFile(rootMaterialDir, list);
        return false;
    }

    private void onCoverAssetsEmpty() {
        if (materialUploadDialog != null && !isFinishing()) {
            materialUploadDialog.dismiss();
        }
        ToastWrapper.makeText(this, getString(R.string.nocover), Toast.LENGTH_SHORT).show();
    }

    private void onCoverLaneEmpty() {
        if (materialUploadDialog != null && !isFinishing()) {
            materialUploadDialog.dismiss();
        }
        ToastWrapper.makeText(this, getString(R.string.nocover), Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds a bean for each asset of type 101, 102, 104 or 105 that has a non-empty uri; other
     * types are skipped. It returns true only when the asset list is null.
     */
    private boolean initAssetList(int orderVideo, int orderAudio, int orderSticker, List<TemplateListBean> templateBeans, int laneIndex, HVEDataLane hveDataLane, List<HVEDataAsset> assetList) {
        if (assetList == null) {
            return true;
        }
        for (int assetIndex = 0; assetIndex < assetList.size(); assetIndex++) {
            HVEDataAsset asset = assetList.get(assetIndex);
            String coverPath = "";
            if (asset.getType() == 104 || asset.getType() == 101) {
                coverPath = asset.getUri();
            } else if (asset.getType() == 102) {
                coverPath = asset.getUri();
            } else if (asset.getType() == 105) {
                coverPath = asset.getUri();
            }
            if (!TextUtils.isEmpty(coverPath)) {
                TemplateListBean templateBean = setTemplateListBean(orderVideo, orderAudio, orderSticker, laneIndex, hveDataLane, assetIndex, asset, coverPath);
                templateBeans.add(templateBean);
            }
        }
        return false;
    }

    /**
     * Picks the lane ordinal by asset type: 101 takes orderAudio, 102 and 104 take orderVideo, 103
     * takes orderSticker, and any other type leaves it unset.
     */
    private TemplateListBean setTemplateListBean(int orderVideo, int orderAudio, int orderSticker, int laneIndex, HVEDataLane hveDataLane, int assetIndex, HVEDataAsset asset, String coverPath) {
        TemplateListBean templateBean = new TemplateListBean();
        templateBean.setLaneType(hveDataLane.getType());
        templateBean.setCoverPath(coverPath);
        templateBean.setAsset(asset);
        templateBean.setOrder(assetIndex);
        templateBean.setDataLane(hveDataLane);
        templateBean.setLaneIndex(laneIndex);
        switch (asset.getType()) {
            case 101:
                templateBean.setLaneOrderByType(orderAudio);
                break;
            case 102:
            case 104:
                templateBean.setLaneOrderByType(orderVideo);
                break;
            case 103:
                templateBean.setLaneOrderByType(orderSticker);
                break;
            default:
                break;
        }
        // Type 101 is never editable; other assets are editable only when they have no cloud id.
        if (asset.getType() == 101) {
            templateBean.setAssetEditable(false);
        } else {
            templateBean.setAssetEditable(TextUtils.isEmpty(asset.getCloudId()));
        }
        return templateBean;
    }

    /**
     * A known cover is shown at once; otherwise a poster is compressed off the UI thread and shown
     * when it is ready.
     */
    private void setCover() {
        if (!StringUtil.isEmpty(mShowCoverPath)) {
            setCoverImage(mShowCoverPath);
        } else {
            AsyncTaskRunner.runAsync(this::compressCover);
        }
    }

    /**
     * Calls saveCompressBitmap with the cover path (empty when this branch is taken), the save
     * folder, 2600, "poster.png" and 1. If the file exists, its canonical path becomes the
     * original cover and is shown on the UI thread; I/O errors are only logged. The Void result
     * satisfies AsyncTaskRunner.
     */
    private Void compressCover() throws Exception {
        try {
            File file = materialUploadViewModel.saveCompressBitmap(mShowCoverPath, mLocalSavePath, 2600,
                    "poster.png", 1);
            if (file.exists()) {
                String posterPath = file.getCanonicalPath();
                mOriginCoverPath = posterPath;
                runOnUiThread(() -> setCoverImage(posterPath));
            }
        } catch (IOException exp) {
            SmartLog.e(TAG, "get poster failed");
        }
        return null;
    }

    /**
     * Shows path when the file exists. Otherwise it falls back to the project's first cover asset
     * of type 102, copies its uri to <save>/<project id>/<mNewFileNameCover><ext>, and shows the
     * copy if the copy succeeds. Example: uri "/x/c.png" with base "poster" gives
     * <save>/<id>/poster.png.
     */
    private void setCoverImage(String path) {
        String coverCopyPath;
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (CommonUtils.fileExists(path)) {
            setCoverImageDisplay(path);
        } else {
            HVEDataAsset hvedata = checkHVEDataProject();
            if (hvedata == null) {
                return;
            }
            this.mOriginCoverPath = hvedata.getUri();
            int lastIndexOf = this.mOriginCoverPath.lastIndexOf(".");
            String extension = StringUtil.substring(this.mOriginCoverPath, lastIndexOf);
            String separator = File.separator;
            StringBuilder coverCopyBuilder = new StringBuilder();
            coverCopyBuilder.append(mLocalSavePath);
            coverCopyBuilder.append(separator);
            coverCopyBuilder.append(mTemplateResourceUpload.getProject().getId());
            coverCopyBuilder.append(separator);
            coverCopyBuilder.append(mNewFileNameCover);
            coverCopyBuilder.append(extension);
            coverCopyPath = coverCopyBuilder.toString();
            StringBuilder coverDirBuilder = new StringBuilder();
            coverDirBuilder.append(mLocalSavePath);
            coverDirBuilder.append(separator);
            coverDirBuilder.append(mTemplateResourceUpload.getProject().getId());
            TemplateGenerateUtils.checkFileExist(coverDirBuilder.toString());
            if (TemplateGenerateUtils.copyFile(this.mOriginCoverPath, coverCopyPath)) {
                setCoverImageDisplay(coverCopyPath);
            }
        }
    }

    /**
     * Returns the first asset of the cover lane only when it has type 102; a missing project,
     * timeline, lane, asset or any other type gives null.
     */
    private HVEDataAsset checkHVEDataProject() {
        HVEDataProject dataObj = mTemplateResourceUpload.getProject();
        if (dataObj != null && dataObj.getTimeline() != null) {
            HVEDataLane dataLane = dataObj.getTimeline().getVideoCoverLane();
            if (dataLane != null && dataLane.getAssetList().size() != 0) {
                List<HVEDataAsset> list = dataLane.getAssetList();
                if (list == null || list.size() == 0) {
                    return null;
                }
                HVEDataAsset dataAsset = list.get(0);
                if (dataAsset == null) {
                    return null;
                }
                if (dataAsset.getType() != 102) {
                    return null;
                }
                return dataAsset;
            }
            return null;
        }
        return null;
    }

    /**
     * Loads the image with Glide using center crop and 4 dp rounded corners. Missing files are
     * skipped, and so are finishing or destroyed activities, since Glide.with rejects a destroyed
     * activity. Only a path HVEUtil accepts as an image becomes mShowCoverPath.
     */
    private void setCoverImageDisplay(String path) {
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "path is null");
            return;
        } else if (!CommonUtils.fileExists(path)) {
            SmartLog.e(TAG, "path is not exit");
            return;
        } else if (isFinishing() || isDestroyed()) {
            SmartLog.i(TAG, "TemplateTutorialsUploadActivity is destroy , can not load image");
            return;
        } else {
            // Memory and disk caching are both off, so a cover rewritten at the same path shows
            // its new pixels.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(path)
                    .apply(new RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                            new RoundedCorners(SizeUtils.dp2Px(this, 4.0f)))))
                    .skipMemoryCache(true);
            RequestBuilder<Drawable> transform = requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            transform.into(mCoverImage);
            if (HVEUtil.isLegalImage(path)) {
                this.mShowCoverPath = path;
            }
        }
    }

    /**
     * Whitespace is trimmed; an empty result shows a toast and adds nothing.
     */
    private void onClickCertain() {
        String tagText = tagTEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tagText)) {
            ToastWrapper.makeText(this, getResources().getString(R.string.text_empty)).show();
        } else {
            initTagInfo(tagText);
        }
    }

    /**
     * Refuses a tag whose text equals an existing one exactly, which is case-sensitive. Otherwise
     * it adds a "#tag" view after the add icon and the TagInfo at the front of mTagList, redraws
     * the row, clears the input and closes the keyboard.
     */
    private void initTagInfo(String tagText) {
        boolean isExist = false;
        Iterator<TagInfo> it = mTagList.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().getTag().equals(tagText)) {
                    isExist = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (isExist) {
            ToastUtils.getInstance().showToast(this, getString(R.string.tag_isExist));
            return;
        }
        TextView tagTextView = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.type_item, mTagFlowLayout, false);
        tagTextView.setText(String.format("#%s", tagText));
        // Index 1 keeps the add-tag icon first; the trailing last_item view stays last.
        mTagViewList.add(1, tagTextView);
        TagInfo tagInfo = new TagInfo();
        tagInfo.setTag(tagText);
        // The new view's click handler uses the plain text, so selection stores the name without
        // '#'.
        mTagList.add(0, tagInfo);
        tagTextView.setOnClickListener(clicked -> onSelectedTagClick(tagText, clicked));
        mTagFlowLayout.setView(mTagViewList);
        mTagFlowLayout.requestLayout();
        tagTEdit.setText("");
        materialUploadViewModel.closeKeyBoard(this);
    }

    private void onUploadMaxTipsShow() {
        mTipsDialog = new UploadAITipsDialog(this, getResources().getString(R.string.upload_max_number));
        mTipsDialog.showDialog();
    }

    /**
     * The label reads "#tag", so every '#' is removed before it is compared with mSelectTagList.
     * Deselecting always works; a new selection is refused with a toast once three tags are
     * chosen.
     */
    private void onTagItemClick(View view, View clicked) {
        TextView textView = (TextView) view;
        String tag = textView.getText().toString();
        if (tag.contains("#")) {
            tag = tag.replace("#", "");
        }
        if (view.isSelected()) {
            view.setSelected(false);
            mSelectTagList.remove(tag);
            return;
        }
        // Example: with two tags chosen a third is accepted; a fourth shows the "most 3" toast and
        // leaves the view unselected.
        if (mSelectTagList.size() >= 3) {
            ToastUtils.getInstance().showToast(this, String.format(Locale.ROOT, getString(R.string.mosttag), 3));
            return;
        }
        view.setSelected(true);
        mSelectTagList.add(tag);
    }

    /**
     * Returns true, consuming the event, only for an Enter key event; editor actions without a key
     * event are not consumed. Tags are added through the confirm button, not through this action.
     */
    private static boolean onTagEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    private void onMaxInputToast() {
        ToastUtils.getInstance().showToast(this, getString(R.string.upload_material_info_max));
    }

    private void onDescribeMaxInputToast() {
        ToastUtils.getInstance().showToast(this, getString(R.string.upload_material_info_max));
    }

    /**
     * Same three-tag cap as onTagItemClick, for tags added in this session, which carry their
     * plain text directly.
     */
    private void onSelectedTagClick(String tagText, View view) {
        if (view.isSelected()) {
            view.setSelected(false);
            mSelectTagList.remove(tagText);
        } else {
            if (mSelectTagList.size() >= 3) {
                ToastUtils.getInstance().showToast(this, String.format(Locale.ROOT, getString(R.string.mosttag), 3));
                return;
            }
            view.setSelected(true);
            mSelectTagList.add(tagText);
        }
    }

    private void onCoverCategoryIdChanged(String categoryId) {
        mCategoryId = categoryId;
    }

    private void onCoverClick(View view) {
        onClickCoverListener();
    }

    /**
     * Unchecking withdraws consent in the view model and dims the upload button; checking can only
     * re-enable the button through signCheck.
     */
    private void signClickStatus() {
        if (!mCheckBox.isSelected()) {
            materialUploadViewModel.unSignTermsState(mStrategyInfo);
            setCardViewStatus(false);
        } else {
            signCheck();
        }
    }

    private void toggleSignCheck(View view) {
        mCheckBox.setSelected(!mCheckBox.isSelected());
        signClickStatus();
    }

    /**
     * The button's alpha serves as its enabled flag: exactly 0.4 means disabled. Then only the
     * first missing item is reported, in the order title, description, category, consent, with
     * texts that depend on the mode. Any other alpha starts onClickUpload.
     */
    private void onUploadButtonClick(View view) {
        SmartLog.i(TAG, CommonUtils.newBuilderWith("mCardView.getAlpha() value is : ").append(mCardView.getAlpha()).toString());
        boolean templateTypeSelect = isTemplateTypeSelect();
        // Float.compare against 0.4f matches the exact value setCardViewStatus writes, so no
        // tolerance is needed.
        if (Float.compare(mCardView.getAlpha(), 0.4f) == 0) {
            if (mEtModuleTitle == null || mEtModuleDescribe == null) {
                return;
            }
            CharSequence title = mEtModuleTitle.getText();
            CharSequence description = mEtModuleDescribe.getText();
            if (title != null && title.length() == 0) {
                SmartLog.i(TAG, "mEtModuleTitle value is 0");
                if (isCourseSelected) {
                    ToastUtils.getInstance().showToast(getApplicationContext(),
                            CommonUtils.newBuilderWith(" ").append(getString(R.string.toast_tutorials_title)).append(" ").toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ToastUtils.getInstance().showToast(getApplicationContext(),
                            CommonUtils.newBuilderWith(" ").append(getString(R.string.toast_template_title)).append(" ").toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else if (description != null && description.length() == 0) {
                SmartLog.i(TAG, "mEtModuleDescribe value is 0");
                if (isCourseSelected) {
                    ToastUtils.getInstance().showToast(getApplicationContext(),
                            CommonUtils.newBuilderWith(" ").append(getString(R.string.toast_tutorials_des)).append(" ").toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ToastUtils.getInstance().showToast(getApplicationContext(),
                            CommonUtils.newBuilderWith(" ").append(getString(R.string.toast_template_des)).append(" ").toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else if (!templateTypeSelect) {
                SmartLog.i(TAG, "isTemplateTypeSelect is true");
                if (isCourseSelected) {
                    ToastUtils.getInstance().showToast(getApplicationContext(),
                            CommonUtils.newBuilderWith(" ").append(getString(R.string.toast_tutorials_type)).append(" ").toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ToastUtils.getInstance().showToast(getApplicationContext(),
                            CommonUtils.newBuilderWith(" ").append(getString(R.string.toast_template_type)).append(" ").toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else if (mCheckBox != null && !mCheckBox.isSelected()) {
                SmartLog.i(TAG, "CheckBox Selected is true");
                ToastUtils.getInstance().showToast(getApplicationContext(),
                        CommonUtils.newBuilderWith(" ").append(getString(R.string.toast_template_check)).append(" ").toString(), Toast.LENGTH_SHORT, Gravity.CENTER);

            }
        } else {
            onClickUpload();
        }
    }

    /**
     * Resets the cancel flag and, for templates, refuses a project with more than 40 resource ids.
     * Templates go to generateTemplate. Courses and StudyCenter uploads restart HDR down-sampling
     * when none is in progress and hand the form to generateStudyCenterCursor. Consent is recorded
     * at the end on both paths.
     */
    private void onClickUpload() {
        isCancelUpload = false;
        // Example: 41 resource ids shows the plural "max 40" toast before the dialog opens, and
        // nothing is generated.
        if (!isCourseSelected && HVEUtil.getDataProjectResourceId(mTemplateResourceUpload.getProject()).size() > 40) {
            ToastWrapper.makeText(this,
                    getResources().getQuantityString(R.plurals.max_resource, 40, 40), Toast.LENGTH_LONG).show();
            return;
        }
        if (materialUploadDialog != null && !isFinishing()) {
            materialUploadDialog.show();
        }
        if (!isCourseSelected && !isFromTutorials) {
            SmartLog.i(TAG, "Common upload template");
            TrackingManagementData.logEvent("510600000200", "export_upload_template_button", null);
            if (mTemplateAdapterMode == 1) {
                TrackingManagementData.logEvent("510600000101", "export_upload_template_fulldisplay", null);
            } else {
                TrackingManagementData.logEvent("510600000102", "export_upload_template_consistent", null);
            }
            generateTemplate();
        } else {
            // A fresh latch is created together with the restarted conversion, so the wait inside
            // course generation matches this conversion.
            if (!isTransferProgressIng) {
                materialUploadDialog.setProgress(0);
                mHdr2SdrViewModel.getDownSampling(mPreviewVideoPath, "UPLOAD_VIDEO_COMPLETE_TUTORIALS");
                mTransferCountDownLatch = new CountDownLatch(1);
            }
            mUploadTuorialsViewModel.generateStudyCenterCursor(this, mPreviewVideoPath, mDuration, mSelectTagList,
                    mEtModuleDescribe, mEtModuleTitle, mTemplateCutColumnList, mTransferCountDownLatch,
                    mHdr2SdrViewModel, mShowCoverPath, isTransferVideo, mDownSamplingPath);
            TrackingManagementData.logEvent(isCourseSelected ? "510600000400" : "510700000100",
                    isCourseSelected ? "export_upload_tutorials_button" : "tutorials_home_upload_button", null);
        }
        // Runs right after generation starts; generation itself continues asynchronously.
        materialUploadViewModel.signTermsState(mStrategyInfo);
    }

    private void onTagLayoutClick(View view) {
        isTShowTag = true;
        materialUploadViewModel.openKeyBoard(this);
    }

    private void onCertainClick(View view) {
        onClickCertain();
    }

    /**
     * Enables the button only when a category is selected, both by isTypeSelected and by a
     * selected bean, and both title and description are non-empty. It never disables the button.
     */
    private void signCheck() {
        boolean isType = isTemplateTypeSelect();
        if (!isTypeSelected) {
            return;
        }
        if (mEtModuleTitle == null || !isType) {
            return;
        }
        CharSequence title = mEtModuleTitle.getText();
        CharSequence description = mEtModuleDescribe.getText();
        if (title != null && title.length() > 0 && description != null && description.length() > 0) {
            setCardViewStatus(true);
        }
    }

    /**
     * Back arrow: stops HDR conversion, saves the draft as onBackPressed does, and finishes. When
     * the preference store is not available it only finishes.
     */
    private void onSaveClick(View view) {
        stopSamplingVideo();
        if (SharedPreferenceUtil.get(SP_NAME) == null) {
            finish();
            return;
        }
        Editable titleText = mEtModuleTitle.getText();
        if (titleText != null) {
            String title = titleText.toString();
            if (!TextUtils.isEmpty(title)) {
                SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_TITLE,
                        title);
            }
        }
        Editable describeText = mEtModuleDescribe.getText();
        if (describeText != null) {
            String describe = describeText.toString();
            if (!TextUtils.isEmpty(describe)) {
                SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_DES,
                        describe);
            }
        }
        ArrayList<String> tags = new ArrayList<>();
        for (TagInfo tagInfo : mTagList) {
            tags.add(tagInfo.getTag());
        }
        Gson gson = new Gson();
        String tagsJson = gson.toJson(tags);
        String selectedTagsJson = gson.toJson(mSelectTagList);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_TAG, tagsJson);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_TAG_SELECT,
                selectedTagsJson);
        if (mSwitchSound != null) {
            SharedPreferenceUtil.get(SP_NAME)
                    .put(SP_NAME_SWITCH_SOUND, mSwitchSound.isChecked());
        }
        if (mCheckBox != null) {
            SharedPreferenceUtil.get(SP_NAME)
                    .put(SP_NAME_CHECK, mCheckBox.isSelected());
        }
        String coverPath = SharedPreferenceUtil.get("edit_cover_path").getString("origin_cover_path", "");

        if(!TextUtils.isEmpty(coverPath) && isCourseSelected){
            resetCover(coverPath);
        }
        finish();
    }

    /**
     * Failure of the generateTemplate task: toast and log the exception, then clear the project
     * temp folder except poster-named files.
     */
    private void onGenerateTemplateError(String projectTempDir, Exception exc) {
        failShow(EditorUtils.exceptionMessage(exc, CommonUtils.newBuilderWith("generateTemplate is failer>>>")));
        CommonUtils.logExceptionMessage(exc, CommonUtils.newBuilderWith("create template fail: "),
                TAG);
        deleteTempFile(projectTempDir);
    }

    /**
     * The result string is only logged. Early exits inside generateTemplate also end up here with
     * an empty or error result; outside isUploadTemplate mode, generateTemplateOnSuccess then
     * stops because no zip was written.
     */
    private void onGenerateTemplateSuccess(String projectTempDir, String result) {
        FrameworkDrmFactory.logInfoConcat("create template success: ", result, TAG);
        generateTemplateOnSuccess(projectTempDir);
    }

    private void typeFlowOnClick(List<TemplateCategoryBean> beans, List<View> childViewList, int index) {
        View childView = childViewList.get(index);
        if (childView instanceof TextView) {
            childView.setOnClickListener(clicked -> onTypeItemClick(childViewList, beans, clicked));
        }
    }

    /**
     * On failure the course temp files under the save folder are cleared, except those whose names
     * contain the poster name.
     */
    private void onStudyCenterResult(Boolean result) {
        if (result) {
            generateStudyCenterOnSuccess(mLocalSavePath);
        } else {
            failShow("generateStudyCenterCursor is failer >>");
            deleteTempFile(mLocalSavePath);
        }
    }

    /**
     * The success teardown is posted to the UI thread because it touches views and starts
     * activities.
     */
    private void toastOrFinishActivity() {
        runOnUiThread(this::showUploadSuccessAndFinish);
    }

    public static void onToastUploadSuccess(TemplateTutorialsUploadActivity activity) {
        activity.showUploadSuccessAndFinish();
    }

    /**
     * Shows the success toast for the mode, clears the whole draft, finishes the upload flow and
     * every tracked activity, then opens CreatorCenterActivity with mType under UPLOAD_TYPE.
     */
    private void showUploadSuccessAndFinish() {
        if (isCourseSelected) {
            ToastUtils.getInstance().showToast(this, getString(R.string.course_upload_success));
        } else {
            ToastUtils.getInstance().showToast(this, getString(R.string.template_upload_success));
        }
        // Clearing happens only here, so a failed or cancelled upload keeps the draft for the next
        // attempt.
        SharedPreferenceUtil.get(SP_NAME).clear();
        finishActivityStack();
        ActivityStackUtil.getInstance().finishAllActivity();
        Intent intent = new Intent(this, CreatorCenterActivity.class);
        intent.putExtra(UPLOAD_TYPE, mType);
        startActivity(intent);
    }

    /**
     * In isUploadTemplate mode the package stays local and success is toasted right away.
     * Otherwise it needs <root>/<id>.zip, checks template files with the VIP limit when the
     * strategy is not free, sizes and SHA-256-signs the zip, and requests upload info with type 13
     * unless a cancel arrived.
     */
    private void generateTemplateOnSuccess(String rootMaterialDir) {
        if (MediaApplication.isUploadTemplate()) {
            if (materialUploadDialog != null && materialUploadDialog.isShowing()) {
                materialUploadDialog.dismiss();
            }
            ToastWrapper.makeText(this, getString(R.string.material_upload_success), Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(CommonUtils.newBuilderWith(rootMaterialDir)
                    .append(File.separator).append(mTemplateResourceUpload.getProject().getId()).append(".zip").toString());
            if (!file.exists()) {
                SmartLog.e(TAG, "materials zip is not exit");
                return;
            }

            SmartLog.e(TAG, CommonUtils
                    .newBuilderWith("isCourseSelected value is ").append(isCourseSelected).toString());

            if (!isCourseSelected) {
                mType = 13;
                String posterPath = LogMessageBuilder2
                        .builderWithSeparator(rootMaterialDir, File.separator).append(mNewFileNameCover).toString();
                // The poster is looked up at <root>/<mNewFileNameCover>, for example
                // <root>/poster.jpg, the copy initCoverFile placed in the project root.
                if (!checkTemplateFile(rootMaterialDir, posterPath, !mStrategyInfo.isFree())) {
                    SmartLog.w(TAG, "TEMPLATE file info is not math");
                    return;
                }
            }

            long fileSize = 0;
            try {
                fileSize = FileUtil.getFileSize(file.getCanonicalPath());
            } catch (IOException exp) {
                SmartLog.e(TAG, "getFileSize error");
            }

            // The size (0 when it cannot be read) and the SHA-256 signature go to the server
            // together with the type.
            String fileSignature = SignatureUtils.getFileSignature(file, SignatureUtils.TypeEnum.SHA256);
            if (isCancelUpload) {
                SmartLog.i(TAG, "isCancelUpload true");
                return;
            }
            LogUtils.logDebugLong("resourceSize ===", fileSize, TAG);
            materialUploadViewModel.initFileUploadInfo(String.valueOf(fileSize), fileSignature, mType);
        }
    }

    /**
     * Reloads the saved project data and clears <save>/<project id> except poster-named files. On
     * a background task it then creates the folder, prepares the poster, builds one normal
     * TemplateResource (free) or a VIP one plus a normal one (paid), and writes and zips through
     * getJsonZip. The result goes to onGenerateTemplateSuccess, or to onGenerateTemplateError if
     * an exception is thrown.
     */
    private void generateTemplate() {
        HVEDataProject hVEDataProject = HVEProjectManager.getProjectData(mProjectIdUpload);
        mTemplateResourceUpload.setProject(hVEDataProject);
        String projectTempDir = mLocalSavePath + File.separator + mTemplateResourceUpload.getProject().getId();
        // Clearing first means leftovers from an earlier attempt, such as an old <id>.zip, cannot
        // pass the existence check later.
        deleteTempFile(projectTempDir);

        Gson gson = new Gson();

        Task2<String> submit = AsyncTaskRunner.runAsync(() -> {
            String result = "";
            HVEDataProject project = mTemplateResourceUpload.getProject();
            if (project == null || project.getTimeline() == null) {
                runOnUiThread(() -> failShow("generateTemplate project or project.getTimeline() is null "));
                result = "project is null";
            } else {

                List<HVEEditableElement> editableElements = new ArrayList<>();

                // mImageAssetPath must be set before saveCover, because initCoverFile copies the
                // poster there and setTemplateInfo later reads the poster's bounds from it.
                mImageAssetPath = CommonUtils.newBuilderWith(projectTempDir).append(File.separator).append(IMAGE_PATH).toString();
                String configZipPath = FrameworkDrmFactory.concatThree(projectTempDir, File.separator, CONFIG_NAME);
                if (!TemplateGenerateUtils.checkFileExist(projectTempDir)) {
                    SmartLog.e(TAG, "create file" + projectTempDir + " fail");
                    runOnUiThread(() -> failShow("generateTemplate projectTempDir file isnot exist"));
                    result = FrameworkDrmFactory.concatThree("create file", projectTempDir, "fail");
                } else {
                    // saveCover returns false on success, so generation continues only in this
                    // branch.
                    if (!saveCover(projectTempDir, project)) {
                        TemplateResource templateResourceVip = null;
                        TemplateResource templateResourceNormal;
                        // The second argument is the inverse of the sound switch. A paid template
                        // builds its VIP resource first and then the normal one.
                        if (mStrategyInfo.isFree()) {
                            templateResourceNormal = mTemplateGenerateUtils.getTemplateResource(false, !mSwitchSound.isChecked(), true, project, mTemplateListsTemp, projectTempDir, mHdr2SdrViewModel);
                        } else {
                            templateResourceVip = mTemplateGenerateUtils.getTemplateResource(true, !mSwitchSound.isChecked(), true, project, mTemplateListsTemp, projectTempDir, mHdr2SdrViewModel);
                            templateResourceNormal = mTemplateGenerateUtils.getTemplateResource(false, !mSwitchSound.isChecked(), false, project, mTemplateListsTemp, projectTempDir, mHdr2SdrViewModel);
                        }
                        // Each of these failure branches toasts its own message and returns an
                        // empty result, which onGenerateTemplateSuccess only logs.
                        if (templateResourceNormal.getProject() == null) {
                            runOnUiThread(() -> failShow("generateTemplate templateResourceNormal.getProject() is null"));
                            result = "";
                        } else if (!mStrategyInfo.isFree() && templateResourceVip == null) {
                            runOnUiThread(() -> failShow("generateTemplate templateResourceVip is null"));
                            result = "";
                        } else {
                            if (templateResourceNormal.getTemplateProperty() != null) {
                                editableElements = templateResourceNormal.getTemplateProperty().getEditableElements();
                            }
                            result = getJsonZip(projectTempDir, gson, editableElements, configZipPath, templateResourceVip, templateResourceNormal);
                        }
                    } else {
                        runOnUiThread(() -> failShow("generateTemplate saveCover"));
                        result = "";
                    }
                }
            }
            return result;
        });

        submit.addOnSuccessListener(result -> onGenerateTemplateSuccess(projectTempDir, result));
        submit.addOnFailureListener(exception -> onGenerateTemplateError(projectTempDir, exception));
    }

    /**
     * Completes the template property: JSON paths, version, type 0, cover position and adapter
     * mode. It then serialises info, project and property with Gson, writes them through
     * writeInputStreamFile, keeps copies of info.json and the poster under <save>/save/, and zips.
     * Returns the property JSON.
     */
    private String getJsonZip(String rootMaterialDir, Gson gson, List<HVEEditableElement> list, String configZipPath, TemplateResource templateResourceVip, TemplateResource templateResourceNormal) throws IOException {
        String separator = File.separator;
        HVEDataTemplateProperty dataTemplateProperty = templateResourceNormal.getTemplateProperty();
        String isSupportTemplateVersion = TemplateGenerateUtils.getTemplateSupportVersion(mEditorUpload, list).get();
        // Example: project id P gives "P/P.json" with the platform separator; a paid template also
        // gets "V/Vvip.json" built from the VIP project id V.
        dataTemplateProperty.setJsonUrl(templateResourceNormal.getProject().getId() + separator + templateResourceNormal.getProject().getId() + ".json");

        if (!mStrategyInfo.isFree() && templateResourceVip != null) {
            dataTemplateProperty.setCompleteJsonUrl(templateResourceVip.getProject().getId() + separator
                    + templateResourceVip.getProject().getId() + "vip.json");
        }
        dataTemplateProperty.setTemplateVersion(isSupportTemplateVersion);
        dataTemplateProperty.setType(0);
        dataTemplateProperty.setTemplateCoverPosition(templateCoverPosition);
        templateResourceNormal.setTemplateProperty(dataTemplateProperty);
        LogUtils.logDebugInt(new StringBuilder().append("mTemplateAdapterMode is "), mTemplateAdapterMode, TAG);
        dataTemplateProperty.setTemplateAdapterMode(mTemplateAdapterMode);
        // setTemplateInfo must run after the property is filled and after initCoverFile, since it
        // reads segments from the property and the aspect ratio from the poster file.
        String json = gson.toJson(setTemplateInfo(templateResourceNormal, dataTemplateProperty, isSupportTemplateVersion));
        String json2 = gson.toJson(templateResourceNormal.getProject());
        String vipProjectJson = null;

        if (!mStrategyInfo.isFree() && templateResourceVip != null) {
            vipProjectJson = gson.toJson(templateResourceVip.getProject());
        }

        String propJson = gson.toJson(templateResourceNormal.getTemplateProperty());
        InputStream projectNormalString = new ByteArrayInputStream(json2.getBytes(StandardCharsets.UTF_8));
        InputStream propertyString = new ByteArrayInputStream(propJson.getBytes(StandardCharsets.UTF_8));
        InputStream infoString = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
        String projectJson = LogMessageBuilder2
                .builderWithSeparator(rootMaterialDir, separator).append(templateResourceNormal.getProject().getId()).append(separator).toString();
        String propertyJson = LogMessageBuilder2.joinPath(rootMaterialDir, separator);
        String infoJson = rootMaterialDir + separator;
        TemplateGenerateUtils.checkFileExist(projectJson);
        TemplateGenerateUtils.checkFileExist(propertyJson);
        TemplateGenerateUtils.checkFileExist(infoJson);
        // An IOException from the writes leaves this method and reaches onGenerateTemplateError
        // through the task.
        File infoFile = writeInputStreamFile(rootMaterialDir, templateResourceVip, templateResourceNormal, vipProjectJson, projectNormalString, propertyString, infoString,
                projectJson, propertyJson, infoJson);

        StringBuilder infoCopyBuilder = new StringBuilder();
        infoCopyBuilder.append(mLocalSavePath).append(separator).append("save").append(separator);
        infoCopyBuilder.append("info.json");
        String infoCopyPath = infoCopyBuilder.toString();
        File infoCopyFile = new File(infoCopyPath);
        // The info copy is made only when info.json exists on disk.
        if (infoFile.exists()) {
            FileUtil.copy(infoFile, infoCopyFile, 1024);
        }
        StringBuilder posterCopyBuilder = new StringBuilder();
        posterCopyBuilder.append(mLocalSavePath).append(separator).append("save").append(separator);
        posterCopyBuilder.append(separator);
        posterCopyBuilder.append("poster.png");
        posterCopyBuilder.append("?token");
        posterCopyBuilder.append(System.currentTimeMillis());
        String posterCopyPath = posterCopyBuilder.toString();
        File posterCopyFile = new File(posterCopyPath);
        File coverFile = new File(mShowCoverPath);
        // The poster copy is made, and its path saved under TEMPLATE_UPLOAD, only when the shown
        // cover is an existing regular file.
        if (coverFile.exists() && coverFile.isFile()) {
            FileUtil.copy(coverFile, posterCopyFile, 1024);
            SharedPreferenceUtil.get(TEMPLATE_UPLOAD)
                    .put(TEMPLATE_UPLOAD_PREVIEW_PATH, posterCopyPath);
        }
        // Zipping comes last, after every file the package lists has been written.
        zipMaterialFile(rootMaterialDir, configZipPath, this.mNewFileNameCover, infoFile);
        return propJson;
    }

    private TemplateInfo setTemplateInfo(TemplateResource templateResourceNormal, HVEDataTemplateProperty templateProperty, String version) {
        TemplateInfo templateInfo = new TemplateInfo();
        if (templateResourceNormal != null && templateProperty != null) {

            setTemplateMinSDKVer(templateResourceNormal, version, templateInfo);
            setTemplateBranch(templateInfo);
            setTemplateEffectsType(templateResourceNormal, templateInfo);
            templateInfo.setSegmentTypes(TemplateGenerateUtils.getSegmentTypes(templateProperty));
            templateInfo.setSegmentDurations(TemplateGenerateUtils.getSegmentDurations(templateProperty));
            StringBuilder stringBuilder = new StringBuilder();
            // Tags are joined with a leading comma each; ["a", "b"] gives ",a,b", and stripping
            // the first character below leaves "a,b". No tags give an empty string.
            for (String tag : mSelectTagList) {
                stringBuilder.append(",");
                stringBuilder.append(tag);
            }
            String substring = stringBuilder.toString();
            if (substring.length() > 0) {
                substring = StringUtil.substring(substring, 1);
            }
            SmartLog.d(TAG, "tagString " + substring);
            templateInfo.setTags(substring);
            templateInfo.setCopyrightRegion(GrsForAppManager.getInstance().getCountryCode(this));
            templateInfo.setCopyrightStartTime(null);
            templateInfo.setCopyrightEndTime(null);
            // Only the poster's bounds are read from the decode options here; the result depends
            // on initCoverFile having written the file at this path.
            BitmapFactory.Options bitmapOptions = BitmapDecodeUtils
                    .getBitmapOptions(mImageAssetPath + mNewFileNameCover);
            int outHeight = bitmapOptions.outHeight;
            templateInfo.setAspectRatio(bitmapOptions.outWidth + "*" + outHeight);
            // Course packages carry no segment count or material list.
            if (!isCourseSelected) {
                List<HVEEditableElement> editableElements = templateProperty.getEditableElements();
                int element_size = getEditableElementSize(editableElements);
                templateInfo.setSegments(element_size);
                templateInfo.setMaterialsList(ProjectUtil.getDataProjectResourceId(templateResourceNormal.getProject()));
            }
        }
        return templateInfo;
    }

    /**
     * Collects AI feature codes from every effect on every asset lane, deduplicated through a
     * HashSet, so the final list order is not fixed. Effects without options count by type alone.
     * Features are stored only when the project version has at least three dot-separated parts and
     * the third is 3 or more.
     */
    private void setTemplateEffectsType(TemplateResource templateResourceNormal, TemplateInfo templateInfo) {
        HVEDataProject dataProject = templateResourceNormal.getProject();
        HashSet<String> effectType = new HashSet<>();
        if (dataProject != null) {
            HVEDataTimeline dataTimeline = dataProject.getTimeline();

            if (dataTimeline != null) {
                List<HVEDataLane> hveDataLaneList = dataTimeline.getAssetLaneList();
                if (!ArrayUtil.isEmpty(hveDataLaneList)) {
                    for (HVEDataLane dataLane : hveDataLaneList) {
                        List<HVEDataAsset> hveDataAssetList = dataLane.getAssetList();
                        if (!ArrayUtil.isEmpty(hveDataAssetList)) {
                            for (HVEDataAsset dataAsset : hveDataAssetList) {
                                List<HVEDataEffect> hveDataEffectList = dataAsset.getEffectList();
                                if (!ArrayUtil.isEmpty(hveDataEffectList)) {
                                    for (HVEDataEffect dataEffect : hveDataEffectList) {
                                        HVEEffect.Options options = dataEffect.getOptions();
                                        if (options != null) {
                                            String effectName = options.getEffectName();
                                            // A filter effect counts only when its name contains
                                            // "CustomFilter"; every other type counts when it maps
                                            // to a non-empty code.
                                            if (dataEffect.getEffectType() != HVEEffect.HVEEffectType.FILTER
                                                    || effectName.contains("CustomFilter")) {
                                                String name = getAIEffectCode(dataEffect.getEffectType());
                                                if (!TextUtils.isEmpty(name)) {
                                                    effectType.add(name);
                                                }
                                            }
                                        } else {
                                            String name = getAIEffectCode(dataEffect.getEffectType());
                                            if (!TextUtils.isEmpty(name)) {
                                                effectType.add(name);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Example: "1.0.5" stores the features, while "1.0.2" returns without them;
                    // "2.0" has only two parts and stores none either.
                    String templateVersion = dataProject.getVersion();
                    if (!ArrayUtil.isEmpty(templateVersion.split("\\."))
                            && templateVersion.split("\\.").length >= 3) {
                        int versionNumber = Integer.parseInt(templateVersion.split("\\.")[2]);
                        int MIN_DEFINITION = 3;
                        if (versionNumber < MIN_DEFINITION) {
                            return;
                        }
                        templateInfo.setFeatures(new ArrayList<>(effectType));
                    }
                }
            }
        }
    }

    /**
     * Maps effect types to feature code strings; both face privacy types share one code. Unmapped
     * types log and return an empty string, which callers skip.
     */
    private String getAIEffectCode(HVEEffect.HVEEffectType type) {
        String effectStr;
        switch (type) {
            case FILTER:
                effectStr = "imageEdit";
                break;
            case FACEPRIVACY:
            case FACMOSAIC:
                effectStr = "facePrivacy";
                break;
            case HUMANTRACKING:
                effectStr = "humanTracking";
                break;
            case WATERWALK:
                effectStr = "waterWalk";
                break;
            case FACE_SMILE:
                effectStr = "aiSmile";
                break;
            case BEAUTY:
                effectStr = "beauty";
                break;
            case FACEREENACT:
                effectStr = "faceReenact";
                break;
            case SEGMENTATION:
                effectStr = "imageSeg";
                break;
            case STABILIZATION:
                effectStr = "videoAntishake";
                break;
            case STEREOALBUM:
                effectStr = "aiStereoAlbum";
                break;
            case OILPAINTING:
                effectStr = "oilPaint";
                break;
            default:
                SmartLog.i(TAG, "effectStr ==" + type);
                effectStr = "";
                break;
        }
        return effectStr;
    }

    /**
     * Stores the title as "<language>,<title>" using LanguageUtils' language, and copies the first
     * selected category's id and name, also updating mCategoryId, which the result feedback sends.
     */
    private void setTemplateTitleBean(TemplateInfo templateInfo, String messageStr) {
        if (mEtModuleTitle != null && !TextUtils.isEmpty(mEtModuleTitle.getText())) {
            Editable elementName = mEtModuleTitle.getText();
            if (elementName != null) {
                // Example: language "en" and title "Sunset" give "en,Sunset".
                templateInfo.setElementName(LanguageUtils.getLanguage() + "," + elementName.toString());
            }
        } else {
            SmartLog.e(TAG, messageStr);
        }
        // Only the first selected bean with a cut column is used, which matches the single-choice
        // chips.
        for (TemplateCategoryBean templateCategoryBean : mTemplateCutColumnList) {
            if (templateCategoryBean.getCutColumn() != null && templateCategoryBean.isSelected()) {
                mCategoryId = templateCategoryBean.getCutColumn().getColumnId();
                templateInfo.setCategoryId(templateCategoryBean.getCutColumn().getColumnId());
                templateInfo.setColumnUploadName(templateCategoryBean.getCutColumn().getColumnName());
                break;
            }
        }
    }

    /**
     * Sets the description and a one-entry multilingual list for the current language. An empty
     * description is logged but still stored. Then the title and category fields are filled.
     */
    private void setTemplateBranch(TemplateInfo templateInfo) {
        String messageStr = "etTemplateDescribe is null or input description is null";
        if (mEtModuleDescribe == null || TextUtils.isEmpty(mEtModuleDescribe.getText())) {
            SmartLog.e(TAG, messageStr);
        }
        if (mEtModuleDescribe != null) {
            Editable editable = mEtModuleDescribe.getText();
            if (mEtModuleDescribe.getText() != null) {
                templateInfo.setDescription(editable.toString());
                ArrayList<DescMultiLang> descMultiLangs = new ArrayList<>();
                DescMultiLang descMultiLang = new DescMultiLang();
                descMultiLang.setLang(LanguageUtils.getLanguage());
                descMultiLang.setValue(editable.toString());
                descMultiLangs.add(descMultiLang);
                templateInfo.setDescMultilang(descMultiLangs);
            }
        }
        setTemplateTitleBean(templateInfo, "etTemplateName is null or input title is null");
    }

    /**
     * Positive durations are divided by 1000 with integer truncation, so 15,500 gives 15; zero or
     * negative values are logged and stored unchanged. Template versions 2.0.0 to 6.0.0 map to
     * fixed minimum SDK strings, and any other version leaves it unset.
     */
    private void setTemplateMinSDKVer(TemplateResource templateResourceNormal, String templateVersion, TemplateInfo templateInfo) {
        long duration = templateResourceNormal.getProject().getTimeline().getDuration();
        if (duration <= 0) {
            SmartLog.e(TAG, "template duration is illegale " + duration);
        } else {
            duration /= 1000;
        }
        templateInfo.setDuration((int) duration);
        Objects.requireNonNull(templateVersion);
        // requireNonNull turns a missing version into a NullPointerException before the string
        // switch.
        switch (templateVersion) {
            case "2.0.0":
                templateInfo.setMinSDKVer("1.0.1.300");
                break;
            case "3.0.0":
                templateInfo.setMinSDKVer("1.0.3.330");
                break;
            case "4.0.0":
                templateInfo.setMinSDKVer("1.1.3.300");
                break;
            case "5.0.0":
                templateInfo.setMinSDKVer("1.1.7.300");
                break;
            case "6.0.0":
                templateInfo.setMinSDKVer("1.1.9.300");
                break;
            default:
                break;
        }
    }

    /**
     * Called through UploadCallback.onSuccess. Only retCode 200 reports success (result 0) with
     * the stored file id and category; any other code sends nothing from here. The last argument
     * is true for course and StudyCenter uploads.
     */
    final void uploadSuccessCallback(MaterialUploadResp materialUploadResp) {
        if (materialUploadResp.getRetCode() == 200) {
            mResultUpload = 0;
            materialUploadViewModel.feedbackUploadResult(mStrategyInfo, mCategoryId, mUploadInfo.getFileId(),
                    mResultUpload, isCourseSelected || TextUtils.equals(mFrom, "StudyCenter"));
        }
    }

    /**
     * Deletes a single file, or the direct children of a folder, skipping any name that contains
     * mNewFileNameCover; the folder itself stays. Example: a folder holding config.zip, poster.jpg
     * and asset/ loses config.zip and asset/ but keeps poster.jpg. Missing paths and empty folders
     * do nothing.
     */
    private void deleteTempFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            SmartLog.i(TAG, "deleteTempFile not exit");
            return;
        } else if (file.getName().contains(mNewFileNameCover)) {
            SmartLog.i(TAG, "deleteTempFile is poster, return");
            return;
        } else {
            try {
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles == null || listFiles.length == 0) {
                        return;
                    }
                    for (File child : listFiles) {
                        // Each remaining child is handed to FileUtil.delete by its canonical path;
                        // an IOException ends the loop and is only logged.
                        if (!child.getName().contains(mNewFileNameCover)) {
                            FileUtil.delete(this, child.getCanonicalPath());
                        }
                    }
                } else {
                    FileUtil.delete(this, file.getCanonicalPath());
                }
                SmartLog.i(TAG, "deleteTempFile success: ");
            } catch (IOException exp) {
                SmartLog.e(TAG, exp.getMessage());
            }
        }
    }

    /**
     * The button is enabled when title and description are non-empty, a category is chosen
     * (isTypeSelected) and the terms box is checked; otherwise it is dimmed.
     */
    private void setUploadButtonStatue() {
        if (mEtModuleTitle.getText() != null && mEtModuleDescribe.getText() != null
                && !StringUtil.isEmpty(mEtModuleTitle.getText().toString())
                && !StringUtil.isEmpty(mEtModuleDescribe.getText().toString())) {
            if (isTypeSelected && mCheckBox.isSelected()) {
                setCardViewStatus(true);
                return;
            }
            setCardViewStatus(false);
            return;
        }
        setCardViewStatus(false);
    }

    /**
     * Same rule as setUploadButtonStatue, run after a category change; a null title field or an
     * unchecked box dims the button at once.
     */
    private void setCardViewAlpha() {
        if (!(mEtModuleTitle == null || !mCheckBox.isSelected())) {
            Editable title = mEtModuleTitle.getText();
            Editable description = mEtModuleDescribe.getText();
            boolean isTitle = (title == null || title.length() <= 0 || description == null) ? false : true;
            if (isTypeSelected && isTitle && description.length() > 0) {
                setCardViewStatus(true);
                return;
            }
        }
        setCardViewStatus(false);
    }

    /**
     * Writes 1.0 or 0.4; onUploadButtonClick reads this alpha back to decide between starting the
     * upload and explaining what is missing.
     */
    private void setCardViewStatus(boolean isEnabled) {
        mCardView.setAlpha(isEnabled ? 1.0f : 0.4f);
    }

    /**
     * Captures the generic type List<String> for Gson. The private constructor still lets the
     * enclosing activity create it, as onTagListLoaded does.
     */
    public static class JsonTAGTypeTemplates extends TypeToken<List<String>> {

        private JsonTAGTypeTemplates() {
        }
    }

    /**
     * upload Callback
     */
    static class UploadCallback implements MaterialUploadListener {
        /**
         * Every callback reads and writes the activity's fields through this reference: dialog,
         * cancel flag, result code and upload info.
         */
        public final TemplateTutorialsUploadActivity activity;

        @Override
        public void onStart() {
        }

        /**
         * The response is cast to MaterialUploadResp; uploadSuccessCallback then decides from its
         * retCode.
         */
        @Override
        public void onSuccess(Object respsne) {
            activity.uploadSuccessCallback((MaterialUploadResp) respsne);
        }

        public UploadCallback(TemplateTutorialsUploadActivity activity) {
            this.activity = activity;
        }

        /**
         * Shows the generic upload failure toast and closes the progress dialog while the activity
         * is still live.
         */
        public static void showUploadFailed(UploadCallback callback) {
            callback.showFailedToast();
        }

        private void showFailedToast() {
            ToastWrapper.makeText(activity, activity.getString(R.string.uploadfailed), Toast.LENGTH_LONG).show();
            if (activity.materialUploadDialog != null && !activity.isFinishing()) {
                activity.materialUploadDialog.dismiss();
            }
        }

        /**
         * Errors whose message contains either ignored code end here silently. After a user cancel
         * nothing is reported. Otherwise failure (1) is sent through feedbackUploadResult, so
         * onFeedbackResult will not finish the flow. An upload-limit error gets its own toast and
         * closes the dialog; other errors are posted to the UI thread as DispatchRunnable(this,
         * 0).
         */
        @Override
        public void onFailed(MaterialsException e) {
            if (e != null) {
                SmartLog.e("TemplateTutorialsUploadActivity",
                    "onUpload module file Failed " + e.getMessage());
                // These two codes are matched inside the message text, not against the error code.
                if (e.getMaterialErrorMessage().contains(UPLOAD_NO_HANDLE_WITH_THREAD) || e.getMaterialErrorMessage()
                    .contains(UPLOAD_NO_HANDLE_WITH_PARAMS)) {
                    return;
                }
            }

            // After a cancel the dialog is already closed and the toast already shown, so no
            // failure feedback is sent.
            if (activity.isCancelUpload) {
                return;
            }
            // Recording 1 before the feedback request makes onFeedbackResult skip the success
            // teardown when the reply comes back.
            activity.mResultUpload = 1;
            activity.materialUploadViewModel.feedbackUploadResult(activity.mStrategyInfo, activity.mCategoryId,
                activity.mUploadInfo.getFileId(), activity.mResultUpload,
                activity.isCourseSelected || (TextUtils.equals(activity.mFrom, "StudyCenter")));
            // The limit case returns after its own message, so the generic failure runnable below
            // does not run as well.
            if (e != null && e.getMaterialErrorCode() == MaterialsException.UPLOAD_LIMIT_ERROR) {
                activity.runOnUiThread(() -> {
                    ToastWrapper.makeText(activity, activity.getString(R.string.upload_limit_failed), Toast.LENGTH_LONG).show();
                    if (activity.materialUploadDialog != null && !activity.isFinishing()) {
                        activity.materialUploadDialog.dismiss();
                    }
                });
                return;
            }
            activity.runOnUiThread(new DispatchRunnable(this, 0));
        }

        /**
         * Updates the bar only while the dialog is showing. With HDR, conversion already filled up
         * to 16 on the same bar, so upload values of 16 or less are dropped to keep it from moving
         * back: 10 is ignored and 40 is shown. SDR uploads show every value.
         */
        @Override
        public void onProgress(ProgressResp progressResp) {
            if (activity.materialUploadDialog == null) {
                return;
            }
            if (!activity.materialUploadDialog.isShowing()) {
                return;
            }
            // isHdr() is read on every call, so a preview found to be HDR at start keeps this
            // lower bound for the whole upload.
            if (activity.mHdr2SdrViewModel.isHdr()) {
                if (progressResp.getProgress() > 16) {
                    activity.materialUploadDialog.setProgress(progressResp.getProgress());
                }
            } else {
                activity.materialUploadDialog.setProgress(progressResp.getProgress());
            }
            SmartLog.i("TemplateTutorialsUploadActivity", "onProgress: " + progressResp.getProgress());
        }
    }

    /**
     * Static entry that forwards to the instance handler, which logs the result and continues with
     * generateTemplateOnSuccess for the given project folder.
     */
    public static void onGenerateTemplateSuccess(TemplateTutorialsUploadActivity activity, String projectTempDir,
        String result) {
        activity.onGenerateTemplateSuccess(projectTempDir, result);
    }
}
