/*
 * Packages an edited video and its chosen cover cards into a zip, uploads the zip in chunks and
 * then submits a content record. onCreate builds the views, the view models and an optional
 * HDR-to-SDR conversion, then requests the account's source list. The user picks a source, types a
 * title and sets cards through CoverSetActivity; each result is copied to hnc/card under
 * localSavePath. Upload runs uploadCondition, then generateHNC writes info.json, waits for any
 * conversion, zips, splits and requests upload parameters. Part checks, single-chunk uploads and
 * success callbacks then advance mChunkIndex until one submit, guarded by isSubmit, is sent.
 */
package com.huawei.videoeditor.generate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.huawei.hms.analytics.receiver.SafeIntent;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.creators.FileUploadDialog;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.common.utils.SignatureUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.hnc.CoverSetManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.dialog.HncTipsDialog;
import com.huawei.videoeditor.generate.dialog.NetworkTipsDialog;
import com.huawei.videoeditor.generate.hnc.Head;
import com.huawei.videoeditor.generate.hnc.HncInfo;
import com.huawei.videoeditor.generate.hnc.HncViewModel;
import com.huawei.videoeditor.generate.hnc.fileupload.FileInfo;
import com.huawei.videoeditor.generate.hnc.fileupload.FileUploadParam;
import com.huawei.videoeditor.generate.hnc.partupload.HncPartUpLoadEvent;
import com.huawei.videoeditor.generate.hnc.submit.ContentInfo;
import com.huawei.videoeditor.generate.hnc.userinfo.CpInfo;
import com.huawei.videoeditor.generate.hnc.userinfo.SourceInfo;
import com.huawei.videoeditor.generate.hnc.util.SplitFileUtils;
import com.huawei.videoeditor.generate.network.HNCUploadManager;
import com.huawei.videoeditor.generate.network.MaterialUploadListener;
import com.huawei.videoeditor.generate.network.response.MaterialUploadResp;
import com.huawei.videoeditor.generate.utils.EncryptedUtils;
import com.huawei.videoeditor.generate.utils.TemplateGenerateUtils;
import com.huawei.videoeditor.generate.viewmodel.Hdr2SdrViewModel;
import com.huawei.videoeditor.generate.viewmodel.MaterialUploadViewModel;
import com.huawei.videoeditor.generate.viewmodel.TransferBean;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Holds the state of five cover-card slots, which are told apart by the card-type codes below.
 * Each slot has an add card, a preview layout, a thumbnail, a delete button and a resolution hint.
 * mCardType selects the slot that the next pick, delete or result applies to.
 */
public class HncActivity extends BaseUiActivity {
    /**
     * Request code passed to startActivityForResult; onActivityResult never checks it and acts
     * only on resultCode 200.
     */
    private static final int COVER_SET_CODE = 2000;
    private static final String TAG = "transfer";

    /**
     * Extra key used both to read the incoming editor id in initHuaweiEditor and to pass an editor
     * id to CoverSetActivity.
     */
    private static final String EDITOR_UUID = "editor_uuid";

    /**
     * Card-type codes from 1 to 5. They are stored in mCardType, sent to CoverSetActivity under
     * HNC_CORP and used as keys in the three per-card maps; 0 means no slot has been clicked yet.
     */
    private static final int SMALL_SELECT_LAYOUT = 1;

    private static final int HORIZONTAL_SMALL_LAYOUT = 2;

    private static final int VERTICAL_SMALL_LAYOUT = 3;

    private static final int SQUARE_LAYOUT = 4;

    private static final int BIG_LAYOUT = 5;

    /**
     * Name of the directory under hnc that holds the generated zip, which is
     * hnc/hnczip/<mUuid>.zip.
     */
    private static final String HNC = "hnczip";

    /**
     * Card names serve as picName and as base names of the PNG files under hnc/card, for example
     * hnc/card/verticalSmall.png, and must match the paths written into info.json by gethncInfo.
     */
    public static final String VERTICAL_SMALL = "verticalSmall";

    public static final String TRANSVERSE_SMALL = "transverseSmall";

    public static final String SMALL_SQUARE = "smallSquare";

    public static final String SQUARE = "square";

    public static final String BIG = "big";

    /**
     * Title length cap, enforced by the input filter and shown as the denominator of the counter,
     * as in "12/70".
     */
    private static final int TITLE_MAX_COUNT = 70;

    public static final String HNC_CORP = "hnc_corp";

    public static final String HNC_UUID = "hnc_uuid";

    /**
     * Base name of the card image that onActivityResult writes. It holds "poster" until a card
     * slot is clicked, and each slot's click handler sets it before opening CoverSetActivity.
     */
    private String picName = "poster";

    // HVE Engines editorCoverSet and editorUpload
    private HuaweiVideoEditor mEditorCoverSet;

    /**
     * Editor instance found by the EDITOR_UUID extra; it stays null when the extra is missing or
     * no instance matches.
     */
    private HuaweiVideoEditor mEditorUpload;

    private String projectIdUpload;

    /**
     * Receives the project data in initHuaweiEditor; checkHVEDataProject reads the cover lane from
     * it and setCoverImage uses its id as a directory name.
     */
    private final TemplateResource mTemplateResourceUpload = new TemplateResource();

    private Hdr2SdrViewModel mHdr2SdrViewModel;

    /**
     * Video copied into the package. It equals previewVideoPath for non-HDR input; for HDR input
     * the converter's output path replaces it once conversion reports status 1.
     */
    private String mDownSamplingPath = "";

    /**
     * Root for every generated file; its hnc subtree is deleted after a successful submit, on a
     * failed build and in onDestroy.
     */
    private String localSavePath;

    private File mCardFile;

    private HncViewModel mHncViewModel;

    private MaterialUploadViewModel materialUploadViewModel;

    private NetworkTipsDialog mNetworkTipsDialog;

    private HncTipsDialog mHncTipsDialog;

    private FileUploadDialog hncUploadDialog;

    private String previewVideoPath;

    private String mUploadSize;

    /**
     * Keeps the submit step to a single request; it is cleared again only when the submit result
     * is not 0 while the dialog exists.
     */
    public boolean isSubmit;

    /**
     * Last non-empty title. Clearing the text leaves the old value here, so uploadCondition checks
     * the edit text itself instead.
     */
    private String mInput;

    /**
     * Upload authorisation code; it is set with mFileId from the server's file-upload reply and
     * sent with every part check, chunk and submit.
     */
    private String mAuthCode;

    /**
     * mCpId and mSourceId come from the SearchFragment selection; mCpId also feeds the fileId hash
     * in hncFileSplit.
     */
    private String mCpId;

    private String mContentHash;

    /**
     * File id returned by the server for the zip, sent with each chunk and with the submit
     * request.
     */
    private String mFileId;

    private String mSourceId;

    private String mTextSourceName;

    private ImageView mBack;

    private ImageView mHncTips;

    private TextInputEditText mEditText;

    private TextView mTextNumber;

    private CardView mCardAdd;

    private LinearLayout mNameLayout;

    private TextView mSourceName;

    private View mSmallSelectLayout;

    private ImageView mSmallShowImage;

    private CardView mSmallPicCv;

    private ImageFilterView mSmallDeletePic;

    private ConstraintLayout mSmallShowLayout;

    private TextView mSmallResolution;

    private View mHorizontalSmallLayout;

    private ImageView mHorizontalShowImage;

    private ImageFilterView mHorizontalDeletePic;

    private CardView mHorizontalPicCv;

    private ConstraintLayout mHorizontalShowLayout;

    private TextView mHorizontalResolution;

    private View mVerticalSmallLayout;

    private ImageView mVerticalShowImage;

    private CardView mVerticalPicCv;

    private ImageFilterView mVerticalDeletePic;

    private ConstraintLayout mVerticalShowLayout;

    private TextView mVerticalResolution;

    private View mSquareLayout;

    private ImageView mSquareShowImage;

    private CardView mSquarePicCv;

    private ImageFilterView mSquareDeletePic;

    private ConstraintLayout mSquareShowLayout;

    private TextView mSquareResolution;

    private View mBigLayout;

    private ImageView mBigShowImage;

    private CardView mBigPicCv;

    private ImageFilterView mBigDeletePic;

    private ConstraintLayout mBigShowLayout;

    private TextView mBigResolution;

    /**
     * Paths of the split zip blocks, refreshed from SplitFileUtils each time a part-check result
     * arrives.
     */
    private List<String> mFileBlock;

    /**
     * One-based number of the last chunk sent, where 0 means none. It is reset to 0 on upload
     * failure and on cancel.
     */
    private int mChunkIndex = 0;

    /**
     * Count of chunks acknowledged with retCode 200; it drives the multi-chunk progress and is
     * reset at the start of each upload.
     */
    private int mSuccessIndex = 0;

    private FragmentManager mSupportFragmentManager;

    private SearchFragment mSearchFrament;

    /**
     * Per-card state keyed by card type: the chosen image path, a project snapshot that
     * CoverSetActivity can restore, and the editor that produced it.
     */
    private Map<Integer, String> mCoverPathMap = new HashMap<>();

    private Map<Integer, HVEDataProject> mHVEDataProject = new HashMap<>();

    private Map<Integer, HuaweiVideoEditor> mHuaweiVideoEditor = new HashMap<>();

    /**
     * Frame extracted from the video as poster.png in the background; generateHNC adds it to the
     * zip.
     */
    private String mDefaultCoverPath;

    /**
     * Image path of the slot being worked on. updateWorks shows the preview when it is non-empty
     * and shows the add card when it is null or empty.
     */
    private String mShowCoverPath;

    private String mOriginCoverPath;

    private List<CpInfo> mCpInfoList;

    /**
     * Request sequence id sent in every Head, in part uploads and as the zip file name. It starts
     * as 32 hex characters and is replaced by the "uuid" extra of each successful cover result.
     */
    private String mUuid;

    /**
     * Builds the manifest serialised to info.json. The poster, preview video and the small-square
     * and transverse cards are always listed, since uploadCondition requires both small cards. The
     * vertical, square and big cards are listed only when their preview layout is visible, which
     * means an image was set for them.
     */
    private HncInfo gethncInfo() {
        HncInfo hdrHncEvent = new HncInfo();
        hdrHncEvent.setVideoPoster("poster.png");
        hdrHncEvent.setVideoName("preview");
        hdrHncEvent.setType("mp4");
        hdrHncEvent.setVideoPath("video/preview.mp4");
        hdrHncEvent.setSmallSquare("card/smallSquare.png");
        hdrHncEvent.setTransverseSmall("card/transverseSmall.png");
        if (mVerticalShowLayout.getVisibility() == View.VISIBLE) {
            hdrHncEvent.setVerticalSamll("card/verticalSmall.png");
        }

        if (mSquareShowLayout.getVisibility() == View.VISIBLE) {
            hdrHncEvent.setSquare("card/square.png");
        }
        if (mBigShowLayout.getVisibility() == View.VISIBLE) {
            hdrHncEvent.setBig("card/big.png");
        }
        return hdrHncEvent;
    }

    /**
     * The order matters: initView must come first because setCover draws into mSmallShowImage.
     * initObject must precede initEvent, which reads mHdr2SdrViewModel and hncUploadDialog.
     * initData needs mHncViewModel and mUuid from initObject.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hnc_upload, R.id.materiallayout);
        initView();
        initObject();
        initData();
        initEvent();
    }

    /**
     * Asks for the account's CP and source list under mUuid; the reply is collected by the
     * getUserInfoList observer attached in initEvent.
     */
    private void initData() {
        mHncViewModel.initGteUserInfo(String.valueOf(mUuid));
    }

    /**
     * Binds the five card slots, each inflated from the same sub-layout and so looked up inside
     * its own container. It fills each slot's minimum-size hint and sets the title counter to
     * 0/70.
     */
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void initView() {
        mBack = findViewById(R.id.iv_back);
        mHncTips = findViewById(R.id.hnc_description);
        mEditText = findViewById(R.id.et_module_describe);
        mTextNumber = findViewById(R.id.number_describe);
        setDesLanguage(0);
        mCardAdd = findViewById(R.id.card_add);
        mNameLayout = findViewById(R.id.name_layout);
        mSourceName = findViewById(R.id.source_name);
        mSmallSelectLayout = findViewById(R.id.small_select_layout);
        mSmallShowImage = mSmallSelectLayout.findViewById(R.id.show_image);
        mSmallShowLayout = mSmallSelectLayout.findViewById(R.id.pic_show_layout);
        mSmallDeletePic = mSmallSelectLayout.findViewById(R.id.img_delete);
        mSmallPicCv = mSmallSelectLayout.findViewById(R.id.card_add_selected);
        mSmallResolution = findViewById(R.id.small_image_resolution);
        // The hints use NumberFormat for locale digits: small 300*300, horizontal 300*200,
        // vertical 300*350, square 480*480, big 480*270, matching the aspect ratios in
        // setCoverImageDisplay.
        mSmallResolution.setText(String.format(Locale.ROOT, getString(R.string.hnc_dayu),
                NumberFormat.getInstance().format(300L) + " * " + NumberFormat.getInstance().format(300L)));

        mHorizontalSmallLayout = findViewById(R.id.horizontal_select_layout);
        mHorizontalShowImage = mHorizontalSmallLayout.findViewById(R.id.show_image);
        mHorizontalShowLayout = mHorizontalSmallLayout.findViewById(R.id.pic_show_layout);
        mHorizontalDeletePic = mHorizontalSmallLayout.findViewById(R.id.img_delete);
        mHorizontalPicCv = mHorizontalSmallLayout.findViewById(R.id.card_add_selected);
        mHorizontalResolution = findViewById(R.id.horizontal_image_resolution);
        mHorizontalResolution.setText(String.format(Locale.ROOT, getString(R.string.hnc_dayu),
                NumberFormat.getInstance().format(300L) + " * " + NumberFormat.getInstance().format(200L)));

        mVerticalSmallLayout = findViewById(R.id.vertical_select_layout);
        mVerticalShowImage = mVerticalSmallLayout.findViewById(R.id.show_image);
        mVerticalShowLayout = mVerticalSmallLayout.findViewById(R.id.pic_show_layout);
        mVerticalDeletePic = mVerticalSmallLayout.findViewById(R.id.img_delete);
        mVerticalPicCv = mVerticalSmallLayout.findViewById(R.id.card_add_selected);
        mVerticalResolution = findViewById(R.id.vertical_image_resolution);
        mVerticalResolution.setText(String.format(Locale.ROOT, getString(R.string.hnc_dayu),
                NumberFormat.getInstance().format(300L) + " * " + NumberFormat.getInstance().format(350L)));

        mSquareLayout = findViewById(R.id.square_select_layout);
        mSquareShowImage = mSquareLayout.findViewById(R.id.show_image);
        mSquareShowLayout = mSquareLayout.findViewById(R.id.pic_show_layout);
        mSquareDeletePic = mSquareLayout.findViewById(R.id.img_delete);
        mSquarePicCv = mSquareLayout.findViewById(R.id.card_add_selected);
        mSquareResolution = findViewById(R.id.square_image_resolution);
        mSquareResolution.setText(String.format(Locale.ROOT, getString(R.string.hnc_dayu),
                NumberFormat.getInstance().format(480L) + " * " + NumberFormat.getInstance().format(480L)));

        mBigLayout = findViewById(R.id.big_select_layout);
        mBigShowImage = mBigLayout.findViewById(R.id.show_image);
        mBigShowLayout = mBigLayout.findViewById(R.id.pic_show_layout);
        mBigDeletePic = mBigLayout.findViewById(R.id.img_delete);
        mBigPicCv = mBigLayout.findViewById(R.id.card_add_selected);
        mBigResolution = findViewById(R.id.big_image_resolution);
        mBigResolution.setText(String.format(Locale.ROOT, getString(R.string.hnc_dayu),
                NumberFormat.getInstance().format(480L) + " * " + NumberFormat.getInstance().format(270L)));

        mSupportFragmentManager = getSupportFragmentManager();
        // One SearchFragment is created here and reused; showSourceList refills it before each
        // show.
        mSearchFrament = new SearchFragment();
    }

    /**
     * previewVideoPath must be read before setCover and getDownSampling use it. The latch exists
     * only for HDR input, so every use of mTransferCountDownLatch sits behind an isHdr check.
     */
    private void initObject() {
        materialUploadViewModel = new ViewModelProvider(this, factory).get(MaterialUploadViewModel.class);
        mHncViewModel = new ViewModelProvider(this, factory).get(HncViewModel.class);
        mHdr2SdrViewModel = new ViewModelProvider(this, factory).get(Hdr2SdrViewModel.class);
        hncUploadDialog = new FileUploadDialog(this, getString(R.string.uploading));
        localSavePath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH;
        initHuaweiEditor();
        previewVideoPath = new SafeIntent(getIntent()).getStringExtra("video_path");
        setCover();

        // Starts the conversion tagged "UPLOAD_VIDEO_HNC"; the observer in
        // getHdr2SdrViewModelObserver reacts only to events with that tag.
        mHdr2SdrViewModel.getDownSampling(previewVideoPath, "UPLOAD_VIDEO_HNC");
        if (mHdr2SdrViewModel.isHdr()) {
            mTransferCountDownLatch = new CountDownLatch(1);
        }

        // A UUID string of 36 characters becomes 32 hex characters once the four hyphens are
        // removed.
        mUuid = UUID.randomUUID().toString().replaceAll("-", "");
        mCpInfoList = new ArrayList<>();
    }

    /**
     * Shows the video path at once in the thumbnail picked by mCardType, which is the small slot
     * while mCardType is 0. A background task then writes a compressed frame as poster.png under
     * localSavePath; only if that file exists does it record mDefaultCoverPath and call
     * setCoverImage back on the UI thread.
     */
    private void setCover() {
        setCoverImageDisplay(previewVideoPath);
        AsyncTaskRunner.callInBackground(() -> {
            File touchFile = materialUploadViewModel.saveCompressBitmap(previewVideoPath, localSavePath, 2600, "poster.png", 1);
            if (touchFile.exists()) {
                mDefaultCoverPath = touchFile.getCanonicalPath();
                runOnUiThread(() -> setCoverImage());
            }
            return null;
        });
    }

    /**
     * Runs only once because it returns at once when mEditorUpload is already set. Any early
     * return leaves the project in mTemplateResourceUpload unset, and checkHVEDataProject then
     * returns null.
     */
    private void initHuaweiEditor() {
        if (null != mEditorUpload) {
            return;
        }
        String editorUuid = null;
        try {
            editorUuid = getIntent().getStringExtra(EDITOR_UUID);
        } catch (Exception exception) {
            SmartLog.e(TAG, "get intent EDITOR_UUID Upload error");
        }
        if (TextUtils.isEmpty(editorUuid)) {
            return;
        }
        mEditorUpload = HuaweiVideoEditor.getInstance(editorUuid);
        if (mEditorUpload == null) {
            return;
        }
        projectIdUpload = mEditorUpload.getProjectId();
        HVEDataProject project = HVEProjectManager.getProjectData(projectIdUpload);
        mTemplateResourceUpload.setProject(project);
    }

    /**
     * Wires every click handler and observer, including the upload pipeline's observer chain:
     * file-upload params, then part checks and chunks, then submit results.
     */
    private void initEvent() {
        // Finishing alone does not stop the background HDR conversion, so the back button also
        // calls stopSamplingVideo.
        mBack.setOnClickListener(new OnClickRepeatedListener(v -> {
            finish();
            stopSamplingVideo();
        }));
        mHncTips.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mHncTipsDialog == null) {
                mHncTipsDialog = new HncTipsDialog(this);
            }
            mHncTipsDialog.showDialog();
        }));

        // Each slot click sets picName and mCardType before mediaPick, because onActivityResult
        // names the copied file and keys the maps with them.
        mSmallSelectLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            picName = SMALL_SQUARE;
            mCardType = SMALL_SELECT_LAYOUT;
            mediaPick(SMALL_SQUARE);
        }));
        mHorizontalSmallLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            picName = TRANSVERSE_SMALL;
            mCardType = HORIZONTAL_SMALL_LAYOUT;
            mediaPick(TRANSVERSE_SMALL);
        }));
        mVerticalSmallLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            picName = VERTICAL_SMALL;
            mCardType = VERTICAL_SMALL_LAYOUT;
            mediaPick(VERTICAL_SMALL);
        }));
        mSquareLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            picName = SQUARE;
            mCardType = SQUARE_LAYOUT;
            mediaPick(SQUARE);
        }));
        mBigLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            picName = BIG;
            mCardType = BIG_LAYOUT;
            mediaPick(BIG);
        }));

        // On a mobile-only connection isGoUpload may first warn about the file size; otherwise the
        // input checks run directly.
        mCardAdd.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (NetworkStartup.isOnlyMobileConn()) {
                SmartLog.i(TAG, "MobileConn and tips");
                isGoUpload();
            } else {
                uploadCondition();
            }
            TrackingManagementData.logEvent("510800000200", "export_upload_hnc", null);
        }));

        // If no source list has arrived yet, it asks for the list again and shows an error; the
        // observer appends the reply to mCpInfoList later.
        mNameLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mCpInfoList == null || mCpInfoList.isEmpty()) {
                mHncViewModel.initGteUserInfo(String.valueOf(mUuid));
                ToastUtils.getInstance().showToast(this, getString(R.string.result_illegal));
                return;
            }
            if (isCpInfoOk(mCpInfoList)) {
                showSourceList();
            } else {
                ToastUtils.getInstance().showToast(this, getString(R.string.service_illegal));
            }
        }));

        // A chosen source fills the name, source id and CP id used by hncFileSplit and the submit
        // request, then re-evaluates the upload button.
        mSearchFrament.setSelectedListener((name, id, cpId) -> {
            mSourceName.setText(name);
            this.mTextSourceName = name;
            this.mSourceId = id;
            this.mCpId = cpId;
            checkCardClick();
        });
        picDelete();

        // Each delivered list is appended to mCpInfoList, which the name-layout handler and
        // showSourceList read.
        mHncViewModel.getUserInfoList().observe(this, cpInfos -> mCpInfoList.addAll(cpInfos));

        // Each returned upload parameter set stores the auth code and file id and starts the first
        // part check.
        mHncViewModel.getFileUplpadList().observe(this, fileUploadParams -> {
            for (int i = 0; i < fileUploadParams.size(); i++) {
                uploadFileResource(fileUploadParams.get(i));
            }
        });

        // Drives the chunk loop from each part-check result. An empty list, or one shorter than
        // the block list, sends the next chunk. With 3 blocks, mChunkIndex goes 0→1→2→3 and
        // uploadHNC sends chunks 1, 2 and 3. The check after chunk 3 either submits, if its list
        // has 3 entries, or moves to 4, where uploadHNC finds no block and hides the dialog.
        mHncViewModel.getPaetUplpadList().observe(this, partUploadFailList -> {
            int index = mChunkIndex + 1;
            mFileBlock = SplitFileUtils.getFileBlock();
            if (partUploadFailList == null || partUploadFailList.size() == 0) {
                if (mChunkIndex <= mFileBlock.size()) {
                    mChunkIndex = index;
                    uploadHNC(mChunkIndex);
                }
            } else {
                // A list whose size equals the block count leads to the submit, sent once per
                // attempt because of isSubmit.
                if (mFileBlock != null && partUploadFailList.size() == mFileBlock.size()) {
                    if (isSubmit) {
                        return;
                    }
                    isSubmit = true;
                    // Progress is fixed at 98 while the submit is pending and reaches 100 only on
                    // a successful submit result.
                    hncUploadDialog.setProgress(98);
                    List<ContentInfo> contentList = new ArrayList<>();
                    // A fresh content id is generated for each submit, and it carries the title,
                    // source and file details gathered earlier.
                    String contentId = UUID.randomUUID().toString().replaceAll("-", "");
                    Head head = new Head();
                    ContentInfo contentInfo = new ContentInfo();
                    head.setSeq(mUuid);
                    head.setRemoteAddr("");
                    contentInfo.setContentId(contentId);
                    contentInfo.setTitle(mInput);
                    contentInfo.setCpId(mCpId);
                    contentInfo.setSourceId(mSourceId);
                    contentInfo.setSourceName(mTextSourceName);
                    contentInfo.setFileId(mFileId);
                    contentInfo.setUploadAuthCode(mAuthCode);
                    contentList.add(contentInfo);
                    mHncViewModel.initSubmit(head, contentList);
                } else {
                    if (mFileBlock != null && mChunkIndex <= mFileBlock.size()) {
                        mChunkIndex = index;
                        uploadHNC(mChunkIndex);
                    }
                }
            }
        });

        // Result 0 removes the whole hnc tree, shows success and closes the activity while the
        // dialog exists. Any other value shows an error and clears isSubmit so that another
        // attempt can submit again.
        mHncViewModel.getSubmitResults().observe(this, integer -> {
            if (integer == 0) {
                deleteHncFile(localSavePath);
                ToastUtils.getInstance().showToast(this, getString(R.string.hnc_success));
                if (hncUploadDialog != null && !isFinishing()) {
                    hncUploadDialog.setProgress(100);
                    hncUploadDialog.dismiss();
                    finish();
                }
            } else {
                ToastUtils.getInstance().showToast(this, getString(R.string.result_illegal));
                if (hncUploadDialog != null && !isFinishing()) {
                    hncUploadDialog.dismiss();
                    isSubmit = false;
                }
            }
        });

        // General request errors show a toast and close the upload dialog; submit errors below
        // only show a toast.
        mHncViewModel.getErrorString().observe(this, s -> {
            ToastUtils.getInstance().showToast(this, getString(R.string.result_illegal));
            hideUploadDialog();
        });

        mHncViewModel.getSubmitErrorString().observe(this, s
            -> ToastUtils.getInstance().showToast(this, getString(R.string.result_illegal)));

        getHdr2SdrViewModelObserver();

        // Caps the title at TITLE_MAX_COUNT characters through InputTextFilterUtils, whose
        // callback shows the cap toast.
        mEditText.setFilters(new InputFilter[] {new InputTextFilterUtils(TITLE_MAX_COUNT, () -> {
            ToastUtils.getInstance().showToast(this, getString(R.string.hnc_text_capping));
        })});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textVerification();
            }
        });
        // Both the back action and the cancel button of the upload dialog go through cancelUpload.
        hncUploadDialog.setOnCancelListener(new FileUploadDialog.OnCancelListener() {
            @Override
            public void onBack() {
                cancelUpload();
            }

            @Override
            public void onCancel() {
                cancelUpload();
            }
        });
    }

    /**
     * Non-HDR input packages the original video and attaches no observer. For HDR input, the
     * observer maps conversion progress into the dialog. Status 1 records the converted file and
     * releases the latch that generateHNC waits on; status 2 cancels the upload, and status 3
     * shows failure and stops the conversion.
     */
    private void getHdr2SdrViewModelObserver() {
        if (!mHdr2SdrViewModel.isHdr()) {
            mDownSamplingPath = previewVideoPath;
            return;
        }
        mHdr2SdrViewModel.getDownSamplingVideo().observe(this, new Observer<TransferBean>() {
            @Override
            public void onChanged(TransferBean transferBean) {
                String type = transferBean.getType();
                int status = transferBean.getStatus();
                int progress = transferBean.getProgress();
                // Conversion fills only the first sixth of the bar through integer division, so a
                // progress of 60 shows as 10 and 100 shows as 16.
                if (progress >= 0 && progress <= 100 && hncUploadDialog != null) {
                    if ("UPLOAD_VIDEO_HNC".equals(type)) {
                        // The HDR to SDR conversion fills a sixth of the upload progress
                        hncUploadDialog.setProgress(progress / 6);
                    }
                }
                switch (status) {
                    case 1:
                        if ("UPLOAD_VIDEO_HNC".equals(type)) {
                            String downSamplingPath = transferBean.getFilePath();
                            mDownSamplingPath = downSamplingPath;
                            mIsTransferVideoExist = true;
                            // Counting down wakes the background task in generateHNC that waits
                            // for the converted file.
                            mTransferCountDownLatch.countDown();
                        }
                        break;
                    case 2:
                        mIsTransferVideoExist = false;
                        cancelUpload();
                        break;
                    case 3:
                        mIsTransferVideoExist = false;
                        failShow();
                        stopSamplingVideo();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Files larger than UPLOAD_MAX_SIZE, as measured by FileSizeUtil, show a confirmation dialog
     * first; smaller ones go straight to uploadCondition.
     */
    private void isGoUpload() {
        long size = FileSizeUtil.getFileSize(previewVideoPath, 1);
        if (size > UPLOAD_MAX_SIZE) {
            // The dialog is built only when none exists, so repeated taps while it is open do
            // nothing. Both buttons dismiss it and null the field, so the next tap asks again.
            if (mNetworkTipsDialog == null) {
                mNetworkTipsDialog = new NetworkTipsDialog(this);
                mNetworkTipsDialog.show();
                mNetworkTipsDialog.setClickListener(new NetworkTipsDialog.ClickListener() {
                    @Override
                    public void cancel() {
                        mNetworkTipsDialog.dismiss();
                        mNetworkTipsDialog = null;
                    }

                    @Override
                    public void goUpload() {
                        uploadCondition();
                        mNetworkTipsDialog.dismiss();
                        mNetworkTipsDialog = null;
                    }
                });
            }
        } else {
            uploadCondition();
        }
    }

    private static final long UPLOAD_MAX_SIZE = 10000000;
    /**
     * Set once the HDR conversion has produced its file; generateHNC skips the latch wait when it
     * is already true.
     */
    private boolean mIsTransferVideoExist;
    /**
     * Created with a count of 1 only for HDR input. A conversion success, or stopSamplingVideo,
     * counts it down; further countDown calls have no effect.
     */
    private CountDownLatch mTransferCountDownLatch;
    /**
     * Selects the slot for thumbnails, map keys and deletions. It stays at the last clicked or
     * deleted slot until another is touched.
     */
    private int mCardType = 0;

    /**
     * Opens CoverSetActivity for one card, passing the video as MediaData and the card type. If
     * this card has a saved project and a card editor is available, that project is restored and
     * the editor's uuid and cover type replace the defaults; otherwise the cover type is
     * FROM_VIDEO. The argument is the card name used for the default image path.
     */
    private void mediaPick(String xxSmallSquare) {
        Intent intent = new Intent(this, CoverSetActivity.class);
        MediaData mediaData = TemplateGenerateUtils.createMediaData(previewVideoPath);
        ArrayList<MediaData> datas = new ArrayList<>();
        datas.add(mediaData);
        intent.putParcelableArrayListExtra("select_result", datas);
        intent.putExtra(HNC_CORP, mCardType);
        intent.putExtra(EDITOR_UUID, mUuid);
        mEditorCoverSet = CoverSetManager.getCardHwVideoEditor(this);
        HVEDataProject hveDataProject = mHVEDataProject.get(mCardType);
        if (hveDataProject != null && mEditorCoverSet != null) {
            mEditorCoverSet.restoreProject(hveDataProject);
            // Calling putExtra again with the same key replaces the mUuid value set above with the
            // restored editor's id.
            intent.putExtra(EDITOR_UUID, mEditorCoverSet.getUuid());
            intent.putExtra("coverType", mEditorCoverSet.getTimeLine().getCoverType());
        } else {
            intent.putExtra("coverType", HVETimeLine.HVECoverType.FROM_VIDEO);
        }
        mShowCoverPath = mCoverPathMap.get(mCardType);
        if (!TextUtils.isEmpty(mShowCoverPath)) {
            SharedPreferenceUtil.get("HNC_UPLOAD").put("HNC_LAST_IMAGE_PATH", mShowCoverPath);
        }
        intent.putExtra("coverOriPath", mOriginCoverPath);
        // An existing image for this card is passed back for editing; otherwise the expected
        // default is localSavePath/<name>.png, for example localSavePath/square.png.
        if (HVEUtil.isLegalImage(mShowCoverPath)) {
            intent.putExtra("coverPath", mShowCoverPath);
        } else {
            intent.putExtra("coverPath", localSavePath + File.separator + xxSmallSquare + ".png");
        }
        startActivityForResult(intent, COVER_SET_CODE);
    }

    /**
     * Dims the button to 0.4 and leaves it unselected unless four things hold: a source is chosen
     * (the name differs from the placeholder), the title is non-empty, and both the small and
     * horizontal previews are visible. These are the same conditions uploadCondition enforces with
     * toasts; the vertical, square and big cards are optional.
     */
    private void checkCardClick() {
        mCardAdd.setSelected(false);
        if (mSourceName.getText().toString().equals(getString(R.string.select_id))) {
            mCardAdd.setAlpha(0.4f);
            return;
        }
        if (TextUtils.isEmpty(mEditText.getText())) {
            mCardAdd.setAlpha(0.4f);
            return;
        }
        if (mSmallShowLayout.getVisibility() != View.VISIBLE) {
            mCardAdd.setAlpha(0.4f);
            return;
        }
        if (mHorizontalShowLayout.getVisibility() != View.VISIBLE) {
            mCardAdd.setAlpha(0.4f);
            return;
        }
        mCardAdd.setEnabled(true);
        mCardAdd.setSelected(true);
        mCardAdd.setAlpha(1f);
    }

    /**
     * Does nothing without a current image. If that file exists, it is shown directly. Otherwise
     * the first cover asset of the project's video cover lane is copied to
     * localSavePath/<projectId>/<picName><ext> and shown, and its source is kept as
     * mOriginCoverPath for mediaPick.
     */
    private void setCoverImage() {
        if (TextUtils.isEmpty(mShowCoverPath)) {
            return;
        }
        if (new File(mShowCoverPath).exists()) {
            setCoverImageDisplay(mShowCoverPath);
            return;
        }
        HVEDataAsset asset = checkHVEDataProject();
        if (null == asset) {
            return;
        }
        String assetPath = asset.getUri();
        mOriginCoverPath = assetPath;
        // The extension keeps its dot, so an asset at a/b/cover.jpg gives ".jpg" and the copy
        // becomes <picName>.jpg.
        String fileExtension = StringUtil.substring(assetPath, assetPath.lastIndexOf("."));
        String coverPath = localSavePath + File.separator + mTemplateResourceUpload.getProject().getId()
            + File.separator + picName + fileExtension;
        String path = localSavePath + File.separator + mTemplateResourceUpload.getProject().getId();
        TemplateGenerateUtils.checkFileExist(path);
        if (TemplateGenerateUtils.copyFile(assetPath, coverPath)) {
            setCoverImageDisplay(coverPath);
        }

        if (mEditorUpload == null) {
            return;
        }
        mEditorUpload.getTimeLine();
    }

    /**
     * Asset type that checkHVEDataProject accepts as a cover.
     */
    private static final int DATA_ASSET_TYPE_COVER = 102;

    /**
     * Returns null for any missing project, timeline, lane or asset, and also when the lane's
     * first asset is not of type DATA_ASSET_TYPE_COVER. Only that first asset is examined.
     */
    private HVEDataAsset checkHVEDataProject() {
        HVEDataProject hveDataProject = mTemplateResourceUpload.getProject();
        if (null == hveDataProject) {
            return null;
        }
        if (null == hveDataProject.getTimeline()) {
            return null;
        }
        HVEDataLane hveDataLane = hveDataProject.getTimeline().getVideoCoverLane();
        if (null == hveDataLane || hveDataLane.getAssetList().size() == 0) {
            return null;
        }
        List<HVEDataAsset> assetList = hveDataLane.getAssetList();
        if (null == assetList) {
            return null;
        }
        if (assetList.size() == 0) {
            return null;
        }
        HVEDataAsset asset = assetList.get(0);
        if (null == asset) {
            return null;
        }
        if (asset.getType() == DATA_ASSET_TYPE_COVER) {
            return asset;
        }
        return null;
    }

    private static final int NORMAL_IMAGE_ROUND = 4;

    /**
     * Loads the image into the thumbnail of the current slot at 88dp wide, with a height that
     * keeps each card's aspect ratio. Glide crops to the centre and rounds the corners by 4dp.
     * Missing or empty paths are only logged.
     */
    private void setCoverImageDisplay(String path) {
        int size = SizeUtils.dp2Px(this, 88.0f);
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "path is null");
            return;
        }
        if (!CommonUtils.fileExists(path)) {
            SmartLog.e(TAG, "path is not exit");
            return;
        }
        int height = size;
        ImageView thumbnailImage = mSmallShowImage;
        // Multiplying before dividing keeps integer precision: with size 264px the heights are 176
        // for horizontal (3:2), 308 for vertical (6:7), 264 for square and 148 for big (264*27/48
        // is 148.5, truncated).
        if (mCardType == HORIZONTAL_SMALL_LAYOUT) {
            thumbnailImage = mHorizontalShowImage;
            height = size * 2 / 3;
        }
        if (mCardType == VERTICAL_SMALL_LAYOUT) {
            thumbnailImage = mVerticalShowImage;
            height = size * 35 / 30;
        }
        if (mCardType == SQUARE_LAYOUT) {
            thumbnailImage = mSquareShowImage;
            height = size;
        }
        if (mCardType == BIG_LAYOUT) {
            thumbnailImage = mBigShowImage;
            height = size * 27 / 48;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(size, height);
        requestOptions.transform(new RoundedCorners(SizeUtils.dp2Px(this, NORMAL_IMAGE_ROUND)));
        requestOptions.centerCrop();
        Glide.with(this).load(BitmapDecodeUtils.decodeFile(path)).apply(requestOptions).into(thumbnailImage);
        // Only a valid image becomes mShowCoverPath, so setCover's video path is shown but not
        // recorded.
        if (HVEUtil.isLegalImage(path)) {
            mShowCoverPath = path;
        }
    }

    /**
     * Does nothing until at least one card result has stored a project and an editor. It restores
     * the current card's project into the card editor, then lets CoverSetManager remove the cover
     * asset and update the per-card maps.
     */
    private void deleteCoverAsset() {
        if (mHVEDataProject.isEmpty()) {
            return;
        }
        if (mHuaweiVideoEditor.isEmpty()) {
            return;
        }
        HuaweiVideoEditor cardHwVideoEditor = CoverSetManager.getCardHwVideoEditor(this);
        CoverSetManager.restoreHwVideoEditor(mHVEDataProject.get(mCardType), cardHwVideoEditor);
        CoverSetManager.deleteCoverAsset(mCardType, mHVEDataProject, this, mCoverPathMap);
    }

    /**
     * Each delete button sets its slot as current, removes its saved asset and deletes its
     * hnc/card/<name>.png. It then clears mShowCoverPath so that updateWorks shows the add card
     * again.
     */
    private void picDelete() {
        mSmallDeletePic.setOnClickListener(new OnClickRepeatedListener(v -> {
            mCardType = SMALL_SELECT_LAYOUT;
            deleteCoverAsset();
            StringBuilder path = new StringBuilder();
            path.append(localSavePath).append(File.separator).append("hnc").append(File.separator).append("card");
            String smallSquare = path.append(File.separator).append("smallSquare").append(".png").toString();
            mShowCoverPath = null;
            FileUtil.delete(this, smallSquare);
            updateWorks();
        }));

        mHorizontalDeletePic.setOnClickListener(new OnClickRepeatedListener(v -> {
            mCardType = HORIZONTAL_SMALL_LAYOUT;
            deleteCoverAsset();
            StringBuilder cardDirBuilder = new StringBuilder();
            cardDirBuilder.append(localSavePath).append(File.separator).append("hnc").append(File.separator).append("card");
            String transverseSmall = cardDirBuilder.append(File.separator).append("transverseSmall").append(".png").toString();
            mShowCoverPath = null;
            FileUtil.delete(this, transverseSmall);
            updateWorks();
        }));

        mVerticalDeletePic.setOnClickListener(new OnClickRepeatedListener(v -> {
            mCardType = VERTICAL_SMALL_LAYOUT;
            deleteCoverAsset();
            StringBuilder cardDirBuilder = new StringBuilder();
            cardDirBuilder.append(localSavePath).append(File.separator).append("hnc").append(File.separator).append("card");
            String verticalSmall = cardDirBuilder.append(File.separator).append("verticalSmall").append(".png").toString();
            mShowCoverPath = null;
            FileUtil.delete(this, verticalSmall);
            updateWorks();
        }));

        mSquareDeletePic.setOnClickListener(new OnClickRepeatedListener(v -> {
            mCardType = SQUARE_LAYOUT;
            deleteCoverAsset();
            StringBuilder cardDirBuilder = new StringBuilder();
            cardDirBuilder.append(localSavePath).append(File.separator).append("hnc").append(File.separator).append("card");
            String square = cardDirBuilder.append(File.separator).append("square").append(".png").toString();
            mShowCoverPath = null;
            FileUtil.delete(this, square);
            updateWorks();
        }));

        mBigDeletePic.setOnClickListener(new OnClickRepeatedListener(v -> {
            mCardType = BIG_LAYOUT;
            deleteCoverAsset();
            StringBuilder cardDirBuilder = new StringBuilder();
            cardDirBuilder.append(localSavePath).append(File.separator).append("hnc").append(File.separator).append("card");
            String big = cardDirBuilder.append(File.separator).append("big").append(".png").toString();
            mShowCoverPath = null;
            FileUtil.delete(this, big);
            updateWorks();
        }));
    }

    /**
     * Shows the add card or the preview of the current slot depending on whether mShowCoverPath is
     * empty. Only the small and horizontal slots re-run checkCardClick, because only they gate the
     * upload button.
     */
    private void updateWorks() {
        if (mCardType == SMALL_SELECT_LAYOUT) {
            mSmallPicCv.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.VISIBLE
                : View.GONE);
            mSmallShowLayout.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.GONE
                : View.VISIBLE);
            checkCardClick();
        }
        if (mCardType == HORIZONTAL_SMALL_LAYOUT) {
            mHorizontalPicCv.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.VISIBLE
                : View.GONE);
            mHorizontalShowLayout.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.GONE
                : View.VISIBLE);
            checkCardClick();
        }
        if (mCardType == VERTICAL_SMALL_LAYOUT) {
            mVerticalPicCv.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.VISIBLE
                : View.GONE);
            mVerticalShowLayout.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.GONE
                : View.VISIBLE);
        }
        if (mCardType == SQUARE_LAYOUT) {
            mSquarePicCv.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.VISIBLE
                : View.GONE);
            mSquareShowLayout.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.GONE
                : View.VISIBLE);
        }
        if (mCardType == BIG_LAYOUT) {
            mBigPicCv.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.VISIBLE
                : View.GONE);
            mBigShowLayout.setVisibility(mShowCoverPath == null || StringUtil.isEmpty(mShowCoverPath)
                ? View.GONE
                : View.VISIBLE);
        }
    }

    /**
     * Any result code other than 200, including a cancelled pick, only releases the cover editor.
     * On 200 it records the chosen image for the current card and adopts the returned uuid. If
     * that uuid is non-empty, it snapshots the card editor's project for later restore and
     * releases both editors. It then copies the image to hnc/card/<picName>.png, the file
     * generateHNC zips.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 200) {
            CoverSetManager.releaseHuaweiVideoEditor(mEditorCoverSet);
            return;
        }
        mShowCoverPath = data.getStringExtra("select_result");
        HVETimeLine.HVECoverType coverType = (HVETimeLine.HVECoverType) data.getSerializableExtra("HVE_CARD_TYPE");
        mCoverPathMap.put(mCardType, mShowCoverPath);
        // mUuid is replaced here, so later part uploads, Head sequences and the zip name use the
        // id from the last successful card result.
        mUuid = data.getStringExtra("uuid");
        if (!TextUtils.isEmpty(mUuid)) {
            HuaweiVideoEditor editorCardSet = HuaweiVideoEditor.getInstance(mUuid);
            editorCardSet.getTimeLine().setCoverType(coverType);
            HVEDataProject hveDataProject = editorCardSet.createDataProject();
            mHVEDataProject.put(mCardType, hveDataProject);
            mHuaweiVideoEditor.put(mCardType, editorCardSet);
            CoverSetManager.releaseHuaweiVideoEditor(editorCardSet);
            CoverSetManager.releaseHuaweiVideoEditor(mEditorCoverSet);
        }
        StringBuilder path = new StringBuilder();
        path.append(localSavePath).append(File.separator).append("hnc").append(File.separator).append("card");
        String coverPath = path.append(File.separator)
            .append(picName)
            .append(".png")
            .toString();
        if (!TextUtils.isEmpty(mShowCoverPath)) {
            mCardFile = new File(coverPath);
            FileUtil.copy(new File(mShowCoverPath), mCardFile, 1024);
        }
        setCoverImage();
        updateWorks();
    }

    /**
     * Skips dismissing while the activity is finishing.
     */
    private void hideUploadDialog() {
        if (hncUploadDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        hncUploadDialog.dismiss();
    }

    /**
     * Returns without showing when the fragment is already added under the "searchFragment" tag,
     * so a double tap cannot show it twice. It passes the current list and the selected name
     * before each show.
     */
    private void showSourceList() {
        if (mSearchFrament.isAdded()) {
            if (mSupportFragmentManager.findFragmentByTag("searchFragment") != null) {
                return;
            }
        }
        mSearchFrament.setInfoList(mCpInfoList);
        mSearchFrament.setSourceName(mSourceName.getText().toString());
        mSearchFrament.show(mSupportFragmentManager, "searchFragment");
    }

    /**
     * Rejects the list if any entry is null or has no sources; an empty list passes, so the caller
     * checks for emptiness first.
     */
    private boolean isCpInfoOk(List<CpInfo> cpInfoList) {
        for (int i = 0; i < cpInfoList.size(); i++) {
            CpInfo cpInfo = cpInfoList.get(i);
            if (cpInfo == null) {
                return false;
            }
            List<SourceInfo> sourceInfos = cpInfo.getSourceInfos();
            if (sourceInfos == null || sourceInfos.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the required inputs and starts generating the upload package.
     */
    private void uploadCondition() {
        if (mSourceName.getText().toString().equals(getString(R.string.select_id))) {
            ToastUtils.getInstance().showToast(this, getString(R.string.hnc_select_source));
            return;
        }
        if (TextUtils.isEmpty(mEditText.getText())) {
            ToastUtils.getInstance().showToast(this, getString(R.string.hnc_title));
            return;
        }
        if (mSmallShowLayout.getVisibility() != View.VISIBLE) {
            ToastUtils.getInstance().showToast(this, getString(R.string.hnc_upload_pic));
            return;
        }
        if (mHorizontalShowLayout.getVisibility() != View.VISIBLE) {
            ToastUtils.getInstance().showToast(this, getString(R.string.hnc_upload_pic));
            return;
        }
        // Resets the success counter so that multi-chunk progress restarts from zero on each
        // attempt.
        if (hncUploadDialog != null) {
            mSuccessIndex = 0;
            hncUploadDialog.show();
            generateHNC();
        }
    }

    /**
     * Sends the block at the given one-based index as one chunk request: index 2 of 3 blocks reads
     * mFileBlock.get(1) and sends chunk "2" of "3" with that file's byte length. A missing block
     * list, or an index past the last block, hides the dialog instead.
     */
    private void uploadHNC(int index) {
        SmartLog.i(TAG, "start uploadHnc");
        List<String> filePath = new ArrayList<>();
        if (mFileBlock == null) {
            hideUploadDialog();
            return;
        }
        int chunkCount = mFileBlock.size();
        if (index > mFileBlock.size()) {
            hideUploadDialog();
            return;
        }
        String path = mFileBlock.get(index - 1);
        filePath.add(path);
        Path fileBlock = Paths.get(path);
        File file = fileBlock.toFile();
        // Size of the current block, in bytes
        long currentChunkSize = file.length();
        HncPartUpLoadEvent hdrHncEvent = new HncPartUpLoadEvent();
        hdrHncEvent.setRequestId(mUuid);
        hdrHncEvent.setUploadAuthCode(mAuthCode);
        hdrHncEvent.setChunkNumber(String.valueOf(index));
        hdrHncEvent.setTotalChunks(String.valueOf(chunkCount));
        hdrHncEvent.setCurrentChunkSize(String.valueOf(currentChunkSize));
        hdrHncEvent.setFileId(mFileId);
        hdrHncEvent.setFilePath(filePath);
        HNCUploadManager.uploadHncFile(this, hdrHncEvent, hncUploadListener);
    }

    /**
     * Server code for a cancelled request, matched against the failure message text in onFailed.
     */
    private static final int UPLOAD_CANCEL = 10042003;

    /**
     * Receives results for each chunk request made by uploadHNC.
     */
    private final MaterialUploadListener hncUploadListener = new MaterialUploadListener() {
        @Override
        public void onFailed(MaterialsException e) {
            // Resets the chunk position before the UI work so that a later attempt starts from the
            // first chunk. A null exception only hides the dialog.
            mChunkIndex = 0;
            runOnUiThread(() -> {
                hideUploadDialog();
                if (null == e) {
                    return;
                }
                if (e.getMessage().contains(String.valueOf(UPLOAD_CANCEL))) {
                    ToastUtils.getInstance().showToast(HncActivity.this,
                        getString(com.huawei.hms.videoeditor.ui.R.string.cancel_upload));
                } else {
                    ToastUtils.getInstance().showToast(HncActivity.this, getString(R.string.uploadfailed));
                }
            });
        }

        @Override
        public void onProgress(ProgressResp progressResp) {
            if (null == hncUploadDialog) {
                return;
            }
            if (!hncUploadDialog.isShowing()) {
                return;
            }
            // Byte-level progress is forwarded only for single-block uploads; multi-block progress
            // comes from uploadSuccessCallback.
            if (mFileBlock.size() == 1) {
                hncUploadDialog.setProgress(progressResp.getProgress());
            }
        }

        @Override
        public void onSuccess(Object object) {
            SmartLog.d(TAG, "Uploaded successfully.");
            uploadSuccessCallback((MaterialUploadResp) object);
        }

        @Override
        public void onStart() {
            SmartLog.d(TAG, "Start uploading");
        }
    };

    /**
     * A retCode of 200 counts the chunk and asks for a new part check, which the observer turns
     * into the next chunk or the submit. Any other code shows an error and requests no further
     * check. With 3 blocks, integer division gives 98/3 = 32 per chunk, so progress reads 32, 64,
     * 96.
     */
    private void uploadSuccessCallback(MaterialUploadResp object) {
        SmartLog.d(TAG, "uploadSuccessCallback");
        if (object.getRetCode() == 200) {
            mSuccessIndex++;
            if (mFileBlock.size() > 1) {
                int progress = 98 / mFileBlock.size() * mSuccessIndex;
                hncUploadDialog.setProgress(progress);
            }
            uploadCheck();
        } else {
            ToastWrapper.makeText(this, ResUtils.getString(this, R.string.result_illegal), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the server's chunk size, file id and auth code, then starts the first part check.
     * hncFileSplit has already split the zip by then, so mUploadSize only affects later attempts
     * in this activity.
     */
    private void uploadFileResource(FileUploadParam uploadFileResult) {
        if (uploadFileResult != null) {
            mUploadSize = uploadFileResult.getChunkUploadSize();
            mFileId = uploadFileResult.getFileId();
            mAuthCode = uploadFileResult.getUploadAuthCode();
            uploadCheck();
        }
    }

    /**
     * Part-check results arrive through the getPaetUplpadList observer in initEvent, which decides
     * whether to send another chunk or submit.
     */
    private void uploadCheck() {
        Head head = new Head();
        head.setRemoteAddr("");
        head.setSeq(mUuid);
        mHncViewModel.initPartCheck(head, mAuthCode, mFileId);
    }

    /**
     * Stops any conversion, releasing a waiting background task, and removes the generated hnc
     * tree even if the upload did not finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLog.d(TAG, "onDestroy>>HncActivity");
        stopSamplingVideo();
        deleteHncFile(localSavePath);
        if (mNetworkTipsDialog != null) {
            mNetworkTipsDialog.dismiss();
            mNetworkTipsDialog = null;
        }
    }

    /**
     * Only HDR input has a latch and a converted file. Counting down frees a generateHNC task
     * blocked in await, before the conversion is stopped and its output is deleted.
     */
    private void stopSamplingVideo() {
        if (mHdr2SdrViewModel.isHdr()) {
            mTransferCountDownLatch.countDown();
            mHdr2SdrViewModel.stopDownSampling(previewVideoPath);
            deleteSamplingDir();
        }
    }

    /**
     * Deletes mDownSamplingPath only when it names an existing regular file, and clears
     * mIsTransferVideoExist on success.
     */
    private boolean deleteSamplingDir() {
        File samplingFile = new File(mDownSamplingPath);
        boolean isExists = samplingFile.exists();
        boolean isFile = samplingFile.isFile();
        if (isExists && isFile) {
            boolean isDelete = samplingFile.delete();
            if (isDelete) {
                mIsTransferVideoExist = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the dialog and shows a long error toast, but only while the activity is not
     * finishing.
     */
    private void failShow() {
        if (!isFinishing()) {
            if (hncUploadDialog != null && hncUploadDialog.isShowing()) {
                hncUploadDialog.dismiss();
            }

            ToastWrapper
                .makeText(this, ResUtils.getString(this, R.string.result_illegal), Toast.LENGTH_LONG)
                .show();
        }
    }

    /**
     * Shows the counter in locale digits, for example a count of 12 gives "12/70".
     */
    private void setDesLanguage(int count) {
        mTextNumber.setText(
            String.format(Locale.ROOT, NumberFormat.getInstance().format(count) + "/"
                + NumberFormat.getInstance().format(TITLE_MAX_COUNT)));
    }

    /**
     * An empty text shows 0 but keeps the previous mInput; the button check reads the edit text,
     * so it still dims.
     */
    private void textVerification() {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        if (editable == null) {
            return;
        }
        String inputDescribe = editable.toString();
        int textNum = 0;
        if (!TextUtils.isEmpty(inputDescribe)) {
            mInput = inputDescribe;
            textNum = inputDescribe.length();
        }
        setDesLanguage(textNum);
        checkCardClick();
    }

    /**
     * Stopping the conversion and zeroing progress happen even if the dialog is hidden. The chunk
     * reset, the network cancel and the toast happen only while the dialog is showing.
     */
    private void cancelUpload() {
        stopSamplingVideo();
        hncUploadDialog.setProgress(0);
        if (!hncUploadDialog.isShowing()) {
            return;
        }
        mChunkIndex = 0;
        hncUploadDialog.dismiss();
        HNCUploadManager.cancelRequest();
        ToastUtils
            .getInstance()
            .showToast(
                HncActivity.this, " " + getString(com.huawei.hms.videoeditor.ui.R.string.cancel_upload) + " ",
                Toast.LENGTH_SHORT);
    }

    /**
     * Builds the package in the background: it ensures localSavePath exists, writes hnc/info.json,
     * waits for any HDR conversion, copies the video to hnc/video/preview<ext> and zips info.json,
     * the video directory, the poster and the card directory into hnc/hnczip/<mUuid>.zip. On
     * success the zip is split and upload parameters are requested; on failure the error is shown
     * and the hnc tree is removed.
     */
    private void generateHNC() {
        // A local copy of the field is captured for the background lambda and the listeners; it
        // shadows the field of the same name.
        String localSavePath = this.localSavePath;
        Gson gson = new Gson();
        Task2 task = AsyncTaskRunner.callInBackground(() -> {
            if (!TemplateGenerateUtils.checkFileExist(localSavePath)) {
                SmartLog.e(TAG, "create file" + localSavePath + " fail");
                return "create file" + localSavePath + "fail";
            }
            String json = gson.toJson(gethncInfo());
            ByteArrayInputStream inputStream = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            String hncPath = localSavePath + File.separator + "hnc" + File.separator;
            TemplateGenerateUtils.checkFileExist(hncPath);
            File targetFile = new File(hncPath, "info.json");
            try {
                // A failed write is logged and fails the task, so no package is built without info.json.
                FileUtil.writeInputStreamToFile(HncActivity.this, false, targetFile, inputStream);
            } catch (IOException exception) {
                SmartLog.e(TAG, "write json error: " + exception.getMessage());
                throw exception;
            }
            if (mHdr2SdrViewModel.isHdr()) {
                if (!mIsTransferVideoExist) {
                    // Blocks the background thread until conversion status 1 or stopSamplingVideo
                    // counts the latch down.
                    mTransferCountDownLatch.await();
                }
            }
            try {
                // Generated preview video
                String videoSuffix = StringUtil.substring(previewVideoPath, previewVideoPath.lastIndexOf("."));
                String previewPath = localSavePath + File.separator + "hnc" + File.separator + "video"
                        + File.separator + "preview" + videoSuffix;
                String cardPath = localSavePath + File.separator + "hnc" + File.separator + "card";
                FileUtil.copy(new File(mDownSamplingPath), new File(previewPath), 1024);
                List<String> srcFilePaths = new ArrayList<>();
                srcFilePaths.add(targetFile.getCanonicalPath());
                srcFilePaths.add(new File(localSavePath + File.separator + "hnc" + File.separator + "video").getCanonicalPath());
                srcFilePaths.add(new File(mDefaultCoverPath).getCanonicalPath());
                srcFilePaths.add(new File(cardPath).getCanonicalPath());
                // The zip name uses mUuid, which must match zipPath rebuilt in the success
                // listener below.
                String outPath = localSavePath + File.separator + "hnc" + File.separator + HNC + File.separator + mUuid + ".zip";
                ZipUtils.zipFiles(srcFilePaths, outPath);
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
                throw e;
            }
            return json;
        });

        // Splitting runs only after a zip was built; an IOException from it shows the failure
        // toast.
        task.addOnSuccessListener(value -> {
            String path = localSavePath + File.separator + "hnc" + File.separator + HNC;
            String zipPath = path + File.separator + mUuid + ".zip";
            try {
                hncFileSplit(localSavePath, zipPath);
            } catch (IOException e) {
                SmartLog.e(TAG, "Failed to split the file using HNC:" + e.getMessage());
                failShow();
            }
            SmartLog.i(TAG, "create hnc success: " + value);
        });
        task.addOnFailureListener(e -> {
            failShow();
            SmartLog.e(TAG, "create hnc fail: " + e.getMessage());
            deleteHncFile(localSavePath);
        });
    }

    /**
     * Removes localSavePath/hnc with everything in it, including info.json, the video copy, the
     * cards, the zip and the split parts.
     */
    private void deleteHncFile(String localSavePath) {
        String dictPath = localSavePath + File.separator + "hnc";
        File videoDir = new File(dictPath);
        if (!videoDir.exists()) {
            SmartLog.i(TAG, "deleteHncFile not exit");
            return;
        }
        try {
            FileUtil.delete(this, videoDir.getCanonicalPath());
            SmartLog.i(TAG, "deleteHncFile success: ");
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Computes the zip's SHA-256 as its validation code. It derives fileId as the SHA-256 of name,
     * size and CP id joined, for example "abc.zip" with size 2048 and CP id "cp1" hashes
     * "abc.zip2048cp1". It splits the zip into hnc/part and sends one FileInfo to request upload
     * parameters, whose reply reaches uploadFileResource.
     */
    private void hncFileSplit(String localSavePath, String zipPath) throws IOException {
        String path = localSavePath + File.separator + "hnc" + File.separator + "part";
        Path splitFilePath = Paths.get(zipPath);
        File fileSplit = splitFilePath.toFile();
        long fileSize = FileSizeUtil.getFileSize(zipPath, 1);
        // Name of the file to be encrypted
        String zipName = fileSplit.getName();
        mContentHash = SignatureUtils.getFileSignature(fileSplit, SignatureUtils.TypeEnum.SHA256);
        // FileId is the SHA-256 hash of file name, file size and CP ID
        String fileId = EncryptedUtils.encrypt(zipName + fileSize + mCpId, SignatureUtils.TypeEnum.SHA256);
        // Without a server-provided chunk size, the default is 10485760 bytes, that is 10 * 1024 *
        // 1024.
        long chunkUploadSize =
                mUploadSize == null ? 10485760L : Long.parseLong(mUploadSize);
        SplitFileUtils.splitZipFile(zipPath, chunkUploadSize, path, fileId);
        List<FileInfo> fileInfos = new ArrayList<>();
        FileInfo zipFileInfo = new FileInfo();
        Head head = new Head();
        head.setSeq(mUuid);
        head.setRemoteAddr("");
        zipFileInfo.setFileName(zipName);
        zipFileInfo.setFileSize(String.valueOf(fileSize));
        zipFileInfo.setFileId(fileId);
        zipFileInfo.setFileValidationCode(mContentHash);
        zipFileInfo.setFileType("zip");
        fileInfos.add(zipFileInfo);
        mHncViewModel.initGetFileUpload(mCpId, head, fileInfos);
    }
}
