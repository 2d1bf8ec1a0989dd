/*
 * Lets the user pick which assets of an existing editor project go into an uploaded template,
 * across a media phase and an optional text phase. The editor is found through the UUID passed in
 * the intent, and its project data is stored in mTemplateResource. getLaneByProjectId walks that
 * project's lanes and fills the shown, hidden and selected lists that both adapters and the
 * counter labels read. The word-edit LiveData in UploadTemplateEditViewModel switches the page
 * between the media layout and the word layout, and isWordEditState mirrors it. Next step first
 * moves to the word phase when word assets exist, then fills the static upload list and opens
 * TemplateTutorialsUploadActivity; leaving restores the original cover.
 */
package com.huawei.videoeditor.generate.template;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.NextStepClickListener;
import com.huawei.hms.videoeditor.apk.support.ResourceItemClickListener;
import com.huawei.hms.videoeditor.apk.support.WordItemClickListener;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.generate.adapter.UploadReplaceResourceAdapter;
import com.huawei.videoeditor.generate.adapter.UploadReplaceWordAdapter;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;
import com.huawei.videoeditor.generate.template.fragment.PreviewAndPlayFragment;
import com.huawei.videoeditor.generate.utils.TemplateGenerateUtils;
import com.huawei.videoeditor.generate.viewmodel.MaterialUploadViewModel;
import com.huawei.videoeditor.generate.viewmodel.UploadTemplateEditViewModel;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Page editing with upload templates
 */
public class UploadTemplateEditActivity extends BaseUiActivity{
    private static final String TAG = "UploadTemplateEditActivity";
    /**
     * Intent extra key for the editor UUID; it is read in initHuaweiEditor and written again on
     * the intent that starts TemplateTutorialsUploadActivity.
     */
    public static final String EDITOR_UUID = "editor_uuid";
    /**
     * Intent extra key for the preview video path, read in initObject and passed on to the next
     * screen, possibly replaced by a stored cover path.
     */
    public static final String VIDEO_PATH = "video_path";
    public static final String COURSE_SELECTED = "course_selected";
    /**
     * Editor of the project prepared for upload
     */
    private HuaweiVideoEditor mEditorUpload;

    /**
     * Starts as the VIDEO_PATH extra; handleNextStepClick overwrites it with the stored replace
     * cover path when one is present.
     */
    private String previewVideoPath;

    /**
     * Holds the project data that initHuaweiEditor loads; getLaneByProjectId does nothing while
     * its project or timeline is null.
     */
    private final TemplateResource mTemplateResource = new TemplateResource();

    /**
     * Shows mTemplateShowList; item clicks come back through ResourceItemClickListener into
     * onReplaceResourceItemClick.
     */
    private UploadReplaceResourceAdapter mRecyclerAdapter;

    /**
     * Shows mTemplateShowWordList; also receives the asset list of lane index 0 in
     * getLaneByProjectId.
     */
    private UploadReplaceWordAdapter mReplaceWordAdapter;

    /**
     * Template yielding media list of uneditable materials
     */
    private final List<TemplateListBean> mTemplateNotShowList = new ArrayList<>();

    /**
     * Template list that displays list of editable audio and video materials
     */
    private final List<TemplateListBean> mTemplateShowList = new ArrayList<>();

    /**
     * Template display list editing list of editable word materials
     */
    private final List<TemplateListBean> mTemplateShowWordList = new ArrayList<>();

    private ImageView mBackIv;

    /**
     * Chosen Media Material List
     */
    private static List<TemplateListBean> mSelectedList;

    /**
     * Word List selected
     */
    private static List<TemplateListBean> mSelectedWordList;

    /**
     * Select list for upload
     */
    public static List<TemplateListBean> mSelectedUploadList;

    /**
     * Title view whose size and ellipsizing dealTitleText adjusts to the text width.
     */
    private TextView tvTitle;

    /**
     * Next step button; an alpha of 0.4 is paired with disabled and 1.0 with enabled throughout
     * this class.
     */
    private TextView mNextStepTv;

    /**
     * Toggle for the visible list; while it is selected it shows the upload_select_all_no text,
     * and while unselected it shows upload_select_all.
     */
    private TextView mSelectAll;

    private TextView mSelectSrc;

    private TextView mSelectWord;

    private MaterialUploadViewModel mMaterialUploadViewModel;

    private UploadTemplateEditViewModel mUploadTemplateEditViewModel;

    private ConstraintLayout layoutChooseVideo;

    private ConstraintLayout layoutChooseWord;

    /**
     * Mirrors the ViewModel's word-edit LiveData; every place that changes it also calls
     * setIsWordEditState with the same value, so the two stay in step.
     */
    private boolean isWordEditState = false;

    /**
     * Set by getLaneByProjectId when at least one type 105 asset was found; it decides whether
     * next step opens the word phase or goes on to upload.
     */
    private boolean hasWordAsset = false;

    /**
     * The init order matters: initView builds both adapters and views, initObject creates the
     * static selection lists and loads the project, and initData then fills all of them.
     * getLaneByProjectId clears mSelectedList, so initData must not run before initObject.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.huawei.hms.videoeditor.ui.R.layout.activity_upload_template_edit, R.id.root_content);
        initView();
        initObject();
        initData();
        initEvent();
    }

    /**
     * Clears the shared lists; the static selection lists are also reset by the next onCreate
     * through initObject.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mTemplateShowList.clear();
        mTemplateNotShowList.clear();
        mSelectedList.clear();
        mSelectedWordList.clear();
    }

    /**
     * The system back key mirrors the back icon: in the word phase it only returns to the media
     * phase; otherwise it restores the stored original cover before leaving.
     */
    @Override
    public void onBackPressed() {
        if (isWordEditState) {
            isWordEditState = false;
            mUploadTemplateEditViewModel.setIsWordEditState(false);
        } else {
            // The origin cover path is read from the edit_cover_path preferences; an empty value
            // means there is no cover to restore.
            String originPath = SharedPreferenceUtil.get("edit_cover_path").getString("origin_cover_path", "");
            if (!TextUtils.isEmpty(originPath)) {
                resetCover(originPath);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartLog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adds the preview fragment, binds views and builds both adapters over the still-empty show
     * lists; initData fills those lists later.
     */
    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, new PreviewAndPlayFragment());
        fragmentTransaction.commit();
        mBackIv = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        mNextStepTv = findViewById(com.huawei.hms.videoeditor.ui.R.id.tv_next);
        mSelectAll = findViewById(com.huawei.hms.videoeditor.ui.R.id.material_select_all);
        mSelectSrc = findViewById(R.id.select_src);
        mSelectWord = findViewById(R.id.select_word);
        layoutChooseVideo = findViewById(R.id.layout_choose_video);
        layoutChooseWord = findViewById(R.id.layout_choose_word);
        initRecyclerView();
        initWordRecyclerView();
        // Sizes the title to the layout's initial text.
        dealTitleText(tvTitle.getText().toString());
    }

    /**
     * Obtains both view models through the base class factory, registers the activity in the
     * activity stack and loads the editor before reading the preview path.
     */
    private void initObject() {
        mUploadTemplateEditViewModel = new ViewModelProvider(this, factory).get(UploadTemplateEditViewModel.class);
        mMaterialUploadViewModel = new ViewModelProvider(this, factory).get(MaterialUploadViewModel.class);
        mMaterialUploadViewModel.deleteTempFile(this, MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH);
        ActivityStackUtil.getInstance().add(this);
        initHuaweiEditor();
        previewVideoPath = new SafeIntent(getIntent()).getStringExtra(VIDEO_PATH);
        // The static lists are recreated per instance; getLaneByProjectId dereferences
        // mSelectedList and mSelectedWordList without null checks, so they must exist first.
        mSelectedList = new ArrayList<>();
        mSelectedWordList = new ArrayList<>();
        mSelectedUploadList = new ArrayList<>();
    }

    /**
     * Clears template_data_sp first so that a replace cover path stored by an earlier session
     * cannot override previewVideoPath in handleNextStepClick.
     */
    private void initData() {
        SharedPreferenceUtil.get("template_data_sp").clear();
        getLaneByProjectId();
        // Runs each time the word-edit state changes and restores the select-all toggle and
        // next-step state of the phase being shown.
        mUploadTemplateEditViewModel.getIsWordEditState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isWordEdit) {
                // An empty media selection triggers a full reload, which marks every shown item as
                // selected again in both lists.
                if (ArrayUtil.isEmpty(mSelectedList)) {
                    getLaneByProjectId();
                }
                if (isWordEdit) {
                    dealTitleText(getString(R.string.template_replace_text));
                    layoutChooseVideo.setVisibility(View.GONE);
                    layoutChooseWord.setVisibility(View.VISIBLE);
                    if (mSelectedWordList != null) {
                        // Select-all counts as on only when the selection size equals the shown
                        // list size; with 2 of 3 words selected it is off and shows
                        // upload_select_all.
                        mSelectAll.setSelected(mSelectedWordList.size() == mTemplateShowWordList.size());
                    }
                    if (mSelectAll.isSelected()) {
                        mSelectAll.setText(R.string.upload_select_all_no);
                    } else {
                        mSelectAll.setText(R.string.upload_select_all);
                    }
                    // In the word phase next step is always enabled, so text need not be chosen to
                    // continue.
                    mNextStepTv.setAlpha(1.0f);
                    mNextStepTv.setEnabled(true);
                } else {
                    dealTitleText(getString(R.string.template_replace_text));
                    layoutChooseVideo.setVisibility(View.VISIBLE);
                    layoutChooseWord.setVisibility(View.GONE);
                    if (mSelectedList != null) {
                        mSelectAll.setSelected(mSelectedList.size() == mTemplateShowList.size());
                    }
                    if (mSelectAll.isSelected()) {
                        mSelectAll.setText(R.string.upload_select_all_no);
                    } else {
                        mSelectAll.setText(R.string.upload_select_all);
                    }
                    // In the media phase next step is disabled when nothing is selected; a null
                    // list leaves it enabled.
                    if (mSelectedList != null && mSelectedList.size() == 0) {
                        mNextStepTv.setAlpha(0.4f);
                        mNextStepTv.setEnabled(false);
                    } else {
                        mNextStepTv.setAlpha(1.0f);
                        mNextStepTv.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Sets up the back, next step and select all click listeners
     */
    private void initEvent() {
        // In the word phase back returns to the media phase and keeps the activity open; otherwise
        // it restores the original cover and finishes.
        mBackIv.setOnClickListener(view -> {
            if (isWordEditState) {
                isWordEditState = false;
                mUploadTemplateEditViewModel.setIsWordEditState(false);
            } else {
                String originPath = SharedPreferenceUtil.get("edit_cover_path").getString("origin_cover_path", "");
                if (!TextUtils.isEmpty(originPath)) {
                    resetCover(originPath);
                }
                finish();
            }
            AutoTrackClick.onViewClick(view);
        });

        // Next step is routed through NextStepClickListener, which is built with this activity,
        // and wrapped in OnClickRepeatedListener.
        mNextStepTv.setOnClickListener(new OnClickRepeatedListener(new NextStepClickListener(this, 1)));

        // Toggles every item of whichever list is visible; the counter label is rewritten as 0 of
        // N when clearing or N of N when filling.
        mSelectAll.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mSelectAll.isSelected()) {
                // Clearing disables next step only in the media phase, matching the observer,
                // which keeps next step enabled in the word phase.
                if (!isWordEditState) {
                    mNextStepTv.setAlpha(0.4f);
                    mNextStepTv.setEnabled(false);
                }
                mSelectAll.setText(getString(R.string.upload_select_all));
                mSelectAll.setSelected(false);
                if (!isWordEditState) {
                    // The adapter gets a new empty list, not a cleared shared one, so
                    // mTemplateShowList itself keeps its items.
                    mRecyclerAdapter.setSelectList(new ArrayList<>());
                    for (TemplateListBean item : mTemplateShowList) {
                        item.setSelect(false);
                    }
                    mSelectSrc.setText(Utils.setNumColor(String.format(Locale.ROOT,
                            getResources().getString(R.string.select_upload_media__has_select), 0, mTemplateShowList.size()),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.white)));
                } else {
                    mReplaceWordAdapter.setSelectList(new ArrayList<>());
                    for (TemplateListBean item : mTemplateShowWordList) {
                        item.setSelect(false);
                    }
                    mSelectWord.setText(Utils.setNumColor(String.format(Locale.ROOT,
                            getResources().getString(R.string.select_upload_media__has_select), 0, mTemplateShowWordList.size()),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.white)));
                }
            } else {
                mNextStepTv.setAlpha(1f);
                mNextStepTv.setEnabled(true);
                mSelectAll.setText(getString(R.string.upload_select_all_no));
                mSelectAll.setSelected(true);
                if (!isWordEditState) {
                    for (TemplateListBean item : mTemplateShowList) {
                        item.setSelect(true);
                    }
                    // The adapter's select list is the show list itself, so both hold the same
                    // items.
                    mRecyclerAdapter.setSelectList(mTemplateShowList);
                    mSelectSrc.setText(Utils.setNumColor(String.format(Locale.ROOT,
                            getResources().getString(R.string.select_upload_media__has_select), mTemplateShowList.size(), mTemplateShowList.size()),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.white)));
                } else {
                    for (TemplateListBean item : mTemplateShowWordList) {
                        item.setSelect(true);
                    }
                    mReplaceWordAdapter.setSelectList(mTemplateShowWordList);
                    mSelectWord.setText(Utils.setNumColor(String.format(Locale.ROOT,
                            getResources().getString(R.string.select_upload_media__has_select), mTemplateShowWordList.size(), mTemplateShowWordList.size()),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level),
                            getResources().getColor(com.huawei.videoeditor.member.R.color.white)));
                }
            }
            // A full refresh is needed because every item's selection flag changed.
            if (!isWordEditState) {
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                mReplaceWordAdapter.notifyDataSetChanged();
            }
            AutoTrackClick.onViewClick(v);
        }));
    }

    /**
     * Replace Material List
     */
    private void initRecyclerView() {
        // Builds the horizontal media list with 4 dp black dividers; the gravity check runs while
        // the show list is still empty at this point.
        RecyclerView recyclerView = findViewById(com.huawei.hms.videoeditor.ui.R.id.rv_replace_material);
        mRecyclerAdapter = new UploadReplaceResourceAdapter(this, mTemplateShowList);
        if (mTemplateShowList.size() >= 5) {
            recyclerView.setForegroundGravity(Gravity.LEFT);
        } else {
            recyclerView.setForegroundGravity(Gravity.CENTER);
        }
        @SuppressLint("WrongConstant") FilterLinearLayoutManager layoutManager = new FilterLinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        recyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 4),
                SizeUtils.dp2Px(this, 4), ContextCompat.getColor(this, com.huawei.videoeditor.member.R.color.black)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new ResourceItemClickListener(this));
    }

    /**
     * Replace word material list
     */
    private void initWordRecyclerView() {
        // Builds the horizontal word list in the same way; its adapter starts on the empty
        // mTemplateShowWordList and is filled later.
        RecyclerView replaceWordList = findViewById(R.id.rv_replace_word);
        mReplaceWordAdapter = new UploadReplaceWordAdapter(this, mTemplateShowWordList);
        if (mTemplateShowList.size() >= 5) {
            replaceWordList.setForegroundGravity(Gravity.LEFT);
        } else {
            replaceWordList.setForegroundGravity(Gravity.CENTER);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        replaceWordList.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 4),
                SizeUtils.dp2Px(this, 4), ContextCompat.getColor(this, com.huawei.videoeditor.member.R.color.black)));
        replaceWordList.setLayoutManager(layoutManager);
        replaceWordList.setAdapter(mReplaceWordAdapter);
        mReplaceWordAdapter.setOnItemClickListener(new WordItemClickListener(this));
    }

    /**
     * Fits the title into 248 dp. For example, with a 500 px limit a text measuring 600 px is
     * shrunk to 14 sp; one measuring 1100 px also exceeds 1000 px, so it is ellipsized at the end
     * as well. The widths are measured with the paint as it was before the size change.
     */
    private void dealTitleText(String texts) {
        // Empty text or a missing title view leaves the title unchanged.
        if (!TextUtils.isEmpty(texts) && tvTitle != null) {
            int maxMeasuredWidth = SizeUtils.dp2Px(248.0f);
            Paint paint = tvTitle.getPaint();
            if (maxMeasuredWidth < (int) paint.measureText(texts)) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                if (maxMeasuredWidth * 2 < (int) paint.measureText(texts)) {
                    tvTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                }
            }
            tvTitle.setText(texts);
        }
    }

    /**
     * Resolves the editor from the UUID extra only once. When the extra is missing or empty, or no
     * editor matches it, mEditorUpload stays null and no project is set, so getLaneByProjectId
     * later leaves all lists empty.
     */
    private void initHuaweiEditor() {
        String info = null;
        if (mEditorUpload != null) {
            return;
        }

        // Reading the extra is wrapped so that a failure only logs and is treated like a missing
        // UUID.
        try {
            info = getIntent().getStringExtra(EDITOR_UUID);
        } catch (Exception e) {
            SmartLog.e(TAG, "get intent EDITOR_UUID  error");
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }

        mEditorUpload = HuaweiVideoEditor.getInstance(info);
        if (null == mEditorUpload) {
            return;
        }

        // The project is loaded through the project manager by the editor's project id, and all
        // list building reads from this data.
        HVEDataProject project = HVEProjectManager.getProjectData(mEditorUpload.getProjectId());
        mTemplateResource.setProject(project);
    }

    /**
     * Getting Materials
     */
    @SuppressLint("StringFormatMatches")
    private void getLaneByProjectId() {
        // Rebuilds every list from the project's asset lanes. Each asset of type 101 to 105 with a
        // non-empty URI becomes a TemplateListBean that records its lane, order in the lane,
        // duration and per-type lane order. Type 105 items go to the word list and all others to
        // the media list. Editable items are shown sorted by time order, and uneditable ones go to
        // mTemplateNotShowList. Every shown item starts selected.
        HVEDataProject project = mTemplateResource.getProject();
        if (project == null || project.getTimeline() == null) {
            return;
        }

        List<HVEDataLane> laneList = project.getTimeline().getAssetLaneList();
        if (laneList == null) {
            SmartLog.i(TAG, "laneList is null");
            return;
        }
        // These counters give the lane order by type. They count only lanes already passed whose
        // asset list is not null, grouped by lane type 1, 0 and 2, so assets in the first lane of
        // each type get order 0.
        int typeVideoOrder = 0;
        int typeAudioOrder = 0;
        int typeWordOrder = 0;
        List<TemplateListBean> templateList = new ArrayList<>();
        List<TemplateListBean> templateWordList = new ArrayList<>();
        for (int i = 0; i < laneList.size(); i++) {
            HVEDataLane lane = laneList.get(i);
            List<HVEDataAsset> assetList = lane.getAssetList();
            if (assetList == null) {
                continue;
            }
            // Only the asset list of lane index 0 is handed to the word adapter, and only once the
            // adapter exists.
            if (null != mReplaceWordAdapter && i == 0) {
                mReplaceWordAdapter.setDataAssetList(assetList);
            }
            for (int j = 0; j < assetList.size(); j++) {
                HVEDataAsset asset = assetList.get(j);
                TemplateListBean resource = new TemplateListBean();
                // Assets of other types keep an empty path and are skipped below.
                String path = "";
                if (asset.getType() == 104
                        || asset.getType() == 101 || asset.getType() == 103) {
                    path = asset.getUri();
                    HVEVisibleFormatBean info = HVEUtil.getVideoProperty(asset.getUri());
                    if (info != null) {
                        // Duration is the media length minus both trims; for example, 10000 minus
                        // a trimOut of 1000 minus a trimIn of 500 gives 8500.
                        resource.setDuration(info.getDuration() - asset.getTrimOut() - asset.getTrimIn());
                    }
                } else if (asset.getType() == 102) {
                    path = asset.getUri();
                    // For types 102 and 105 the duration is the timeline span, for example an end
                    // of 7000 and a start of 2000 give 5000.
                    resource.setDuration(asset.getEndTime() - asset.getStartTime());
                } else if (asset.getType() == 105) {
                    path = asset.getUri();
                    resource.setDuration(asset.getEndTime() - asset.getStartTime());
                }
                if (!TextUtils.isEmpty(path)) {
                    resource.setLaneType(lane.getType());
                    resource.setCoverPath(path);
                    resource.setAsset(asset);
                    resource.setOrder(j);
                    resource.setDataLane(lane);
                    resource.setLaneIndex(i);
                    // Types 102, 104 and 105 are marked selected here, and types 101 and 103 are
                    // not.
                    switch (asset.getType()) {
                        case 101: {
                            resource.setLaneOrderByType(typeAudioOrder);
                            break;
                        }
                        case 102:
                        case 104: {
                            resource.setLaneOrderByType(typeVideoOrder);
                            resource.setSelect(true);
                            break;
                        }
                        case 103: {
                            resource.setLaneOrderByType(typeWordOrder);
                            break;
                        }
                        case 105: {
                            resource.setLaneOrderByType(typeWordOrder);
                            resource.setSelect(true);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Type 101 is never editable; type 105 always is; any other type is editable
                    // only while its cloud id is empty.
                    if (asset.getType() == 101) {
                        resource.setAssetEditable(false);
                    } else {
                        resource.setAssetEditable(TextUtils.isEmpty(asset.getCloudId()) || asset.getType() == 105);
                    }
                    if (asset.getType() == 105) {
                        templateWordList.add(resource);
                    } else {
                        templateList.add(resource);
                    }
                }
            }
            // The counter goes up after the lane's assets are handled, so a lane of type 1 at
            // index 2, after one earlier type 1 lane, gives its assets lane order 1.
            if (lane.getType() == 1) {
                typeVideoOrder++;
            } else if (lane.getType() == 0) {
                typeAudioOrder++;
            } else if (lane.getType() == 2) {
                typeWordOrder++;
            }
        }
        hasWordAsset = !ArrayUtil.isEmpty(templateWordList);
        SmartLog.d(TAG, new StringBuilder().append("templateList  ").append(templateList).toString());
        SmartLog.d(TAG, "templateWordList  " + templateWordList);
        // The show lists are cleared and refilled rather than replaced, because both adapters were
        // built over these same list objects.
        mTemplateShowList.clear();
        mTemplateShowList.addAll(TemplateGenerateUtils.getResourceListByTimeOrder(
                TemplateGenerateUtils.deleteUnEditableResource(templateList)));
        // The selection starts as every shown item.
        mSelectedList.clear();
        mSelectedList.addAll(mTemplateShowList);

        mTemplateShowWordList.clear();
        mTemplateShowWordList.addAll(TemplateGenerateUtils.getResourceListByTimeOrder(
                TemplateGenerateUtils.deleteUnEditableResource(templateWordList)));
        mSelectedWordList.clear();
        mSelectedWordList.addAll(mTemplateShowWordList);
        mTemplateNotShowList.clear();
        // Uneditable items from both lists are kept so that handleNextStepClick can still add them
        // to the upload list.
        mTemplateNotShowList.addAll(TemplateGenerateUtils.getUnEditableResource(templateList));
        mTemplateNotShowList.addAll(TemplateGenerateUtils.getUnEditableResource(templateWordList));
        // Since everything starts selected, the toggle starts on and both labels read N of N.
        mSelectAll.setText(getString(R.string.upload_select_all_no));
        mSelectAll.setSelected(true);
        mRecyclerAdapter.setSelectList(mTemplateShowList);
        mRecyclerAdapter.notifyDataSetChanged();

        mReplaceWordAdapter.setSelectList(mTemplateShowWordList);
        mReplaceWordAdapter.notifyDataSetChanged();
        mSelectSrc.setText(Utils.setNumColor(String.format(Locale.ROOT,
                getResources().getString(R.string.select_upload_media__has_select), mTemplateShowList.size(), mTemplateShowList.size()),
                getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level),
                getResources().getColor(com.huawei.videoeditor.member.R.color.white)));
        mSelectWord.setText(Utils.setNumColor(String.format(Locale.ROOT,
                getResources().getString(R.string.select_upload_media__has_select), mTemplateShowWordList.size(),
                mTemplateShowWordList.size()), getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level),
                getResources().getColor(com.huawei.videoeditor.member.R.color.white)));
    }

    /**
     * Restores the cover image of the timeline
     *
     * @param originPath path of the cover image to restore
     */
    private void resetCover(String originPath) {
        // Restores the cover only when the editor, its timeline and a differing current cover
        // exist; an equal path means nothing to do.
        if (mEditorUpload == null) {
            SmartLog.w(TAG, "EditorCoverSet is null.");
            return;
        }
        HVETimeLine coverTimeline = mEditorUpload.getTimeLine();
        if (coverTimeline == null) {
            SmartLog.w(TAG, "coverTimeLine is null.");
            return;
        }

        String currentPath = coverTimeline.getCoverImagePath();
        if (!TextUtils.isEmpty(currentPath) && currentPath.equals(originPath)) {
            SmartLog.w(TAG, "no reset required.");
            return;
        }

        // The matching cover editing mode is entered according to the current cover type before
        // the image is added, and special mode is exited afterwards; any other cover type adds the
        // image without entering a mode.
        HVETimeLine.HVECoverType type = coverTimeline.getCoverType();
        switch (type) {
            case DEFAULT:
            case FROM_VIDEO:
            case NO_COVER: {
                mEditorUpload.enterCoverVideoEditorMode();
                break;
            }
            case FROM_IMAGE: {
                mEditorUpload.enterCoverImageEditorMode();
                break;
            }
            default: {
                break;
            }
        }
        coverTimeline.addCoverImage(originPath);
        mEditorUpload.exitSpecialMode();
    }

    /**
     * Handles a media item tap sent by the adapter's listener. The adapter's list replaces
     * mSelectedList, the item at position has its flag flipped, and the toggle, next step button
     * and counter are updated from the new list size. The position must be inside
     * mTemplateShowList.
     */
    private void handleReplaceResourceItemClick(List materialList, int position) {
        if (mTemplateShowList == null || mTemplateShowList.size() == 0) {
            SmartLog.e(TAG, "onItemClick error: item count less than 0");
            return;
        }
        mSelectedList = materialList;
        TemplateListBean item = mTemplateShowList.get(position);
        if (item.isSelect()) {
            item.setSelect(false);
            mTemplateShowList.get(position).setSelect(false);
        } else {
            item.setSelect(true);
            mTemplateShowList.get(position).setSelect(true);
        }
        if (materialList != null) {
            // A null list leaves the toggle state as it was.
            mSelectAll.setSelected(materialList.size() == mTemplateShowList.size());
        }
        if (mSelectAll.isSelected()) {
            mNextStepTv.setAlpha(1.0f);
            mNextStepTv.setEnabled(true);
            mSelectAll.setText(getString(R.string.upload_select_all_no));
        } else {
            mSelectAll.setText(getString(R.string.upload_select_all));
        }
        // This check runs after the select-all branch and decides the final button state: disabled
        // only when the list is empty, enabled otherwise.
        if (materialList != null && materialList.size() == 0) {
            mNextStepTv.setAlpha(0.4f);
            mNextStepTv.setEnabled(false);
        } else {
            mNextStepTv.setAlpha(1f);
            mNextStepTv.setEnabled(true);
        }
        mRecyclerAdapter.notifyItemChanged(position);
        mSelectSrc.setText(Utils.setNumColor(String.format(Locale.ROOT,
                getResources().getString(R.string.select_upload_media__has_select),
                mSelectedList != null ? mSelectedList.size() : 0, mTemplateShowList.size()),
                getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level),
                getResources().getColor(com.huawei.videoeditor.member.R.color.white)));
    }

    /**
     * Handles a word item tap in the same way as media taps, but next step is left as it is, since
     * the word phase keeps it enabled.
     */
    private void handleReplaceWordItemClick(List materialList, int position) {
        if (mTemplateShowWordList == null || mTemplateShowWordList.size() == 0) {
            SmartLog.e(TAG, "onItemClick error: item count less than 0");
            return;
        }
        mSelectedWordList = materialList;
        TemplateListBean item = mTemplateShowWordList.get(position);
        if (item.isSelect()) {
            item.setSelect(false);
            mTemplateShowWordList.get(position).setSelect(false);
        } else {
            item.setSelect(true);
            mTemplateShowWordList.get(position).setSelect(true);
        }
        if (materialList != null) {
            mSelectAll.setSelected(materialList.size() == mTemplateShowWordList.size());
        }
        if (mSelectAll.isSelected()) {
            mSelectAll.setText(getString(R.string.upload_select_all_no));
        } else {
            mSelectAll.setText(getString(R.string.upload_select_all));
        }
        mReplaceWordAdapter.notifyItemChanged(position);
        mSelectWord.setText(Utils.setNumColor(String.format(Locale.ROOT,
                getResources().getString(R.string.select_upload_media__has_select),
                mSelectedWordList != null ? mSelectedWordList.size() : 0, mTemplateShowWordList.size()),
                getResources().getColor(com.huawei.videoeditor.member.R.color.color_text_second_level)));
    }

    /**
     * In the media phase with word assets present, this only switches to the word phase.
     * Otherwise, while the toggle is visible, it fills the upload list with the shown media, shown
     * words and hidden items, saves the project and opens the upload screen.
     */
    private void handleNextStepClick(View v) {
        if (hasWordAsset && !isWordEditState) {
            isWordEditState = true;
            mUploadTemplateEditViewModel.setIsWordEditState(true);
        } else {
            if (mSelectAll.getVisibility() == View.VISIBLE) {
                mSelectedUploadList.clear();
                mSelectedUploadList.addAll(mTemplateShowList);
                mSelectedUploadList.addAll(mTemplateShowWordList);
                mSelectedUploadList.addAll(mTemplateNotShowList);
                // The upload list is filled before this check, so it keeps its contents even when
                // no editor exists and nothing is opened.
                if (null == mEditorUpload) {
                    return;
                }
                HuaweiVideoEditor.getInstance(mEditorUpload.getUuid());
                Intent intent;
                HuaweiVideoEditor.getInstance(mEditorUpload.getUuid()).saveProject();
                intent = new Intent(this, TemplateTutorialsUploadActivity.class);
                intent.putExtra(EDITOR_UUID, mEditorUpload.getUuid());
                // A replace cover path stored during this session takes the place of the preview
                // path passed on.
                String replaceCoverPath = SharedPreferenceUtil.get("template_data_sp").getString("replace_cover_path", "");
                if (!TextUtils.isEmpty(replaceCoverPath)) {
                    previewVideoPath = replaceCoverPath;
                }
                intent.putExtra(VIDEO_PATH, previewVideoPath);
                startActivity(intent);
            } else {
                SmartLog.i(TAG, "mNextStepTv else");
            }
        }
    }

    /**
     * Static entry point for the listener classes; it forwards the adapter's list and position to
     * the word item handler.
     */
    public static void onReplaceWordItemClick(UploadTemplateEditActivity activity, List materialList, int position) {
        activity.handleReplaceWordItemClick(materialList, position);
    }

    /**
     * Static entry point that forwards a media item tap to handleReplaceResourceItemClick.
     */
    public static void onReplaceResourceItemClick(UploadTemplateEditActivity activity, List materialList, int position) {
        activity.handleReplaceResourceItemClick(materialList, position);
    }

    /**
     * Static entry point used by NextStepClickListener to run the next step logic on the given
     * activity.
     */
    public static void onNextStepClick(UploadTemplateEditActivity activity, View v) {
        activity.handleNextStepClick(v);
    }
}
