/*
 * Builds a template package from an open editing project and submits it. On creation the activity
 * finds an editor instance through the intent's editor_uuid and stores a snapshot of its data
 * project. It turns each asset on the project's lanes into a list item the user can lock, and
 * loads category tags from the view model. When the user confirms, generateTemplate does the rest
 * on a background task: it takes a fresh data project, copies or trims media into a per-project
 * folder, rewrites asset URIs to paths relative to that folder, writes project, template and info
 * JSON, and zips the folder. On success, uploadTemplate fills a TemplateUploadEvent and sends the
 * archive only when the issue country is cn or CN; otherwise it reports success and finishes. The
 * static item list, templateResource and the category list are the state these steps share.
 */
package com.huawei.hms.videoeditor.generate.template.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.GenericListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.common.BaseActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.template.TemplateGenerateUtils;
import com.huawei.hms.videoeditor.generate.template.adapter.TemplateListAdapter;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateCategoryBean;
import com.huawei.hms.videoeditor.generate.template.bean.TemplateListBean;
import com.huawei.hms.videoeditor.generate.template.viewmodel.HVETemplateGenerateModel;
import com.huawei.hms.videoeditor.generate.utils.SizeUtils;
import com.huawei.hms.videoeditor.generate.utils.ToastWrapper;
import com.huawei.videoeditor.generate.view.FlowLayoutMaterial;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.videoeditor.generate.view.dialog.UploadProgressDialog;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.downsampling.DownSamplingConfig;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.materials.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.operation.request.TemplateFeedbackEvent;
import com.huawei.videoeditor.materials.operation.request.TemplateUploadEvent;
import com.huawei.videoeditor.materials.operation.response.UploadProgressResp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * 模板生成页面
 *
 */
public class TemplateGenerateActivity extends BaseActivity {
    public static final String TAG = "TemplateGenerateActivity";

    /**
     * Static list shared with the adapter. getLaneByProjectId fills it, item clicks toggle it,
     * generateTemplate reads it, and onDestroy empties it. Because it is static, its contents
     * outlive a single activity instance until that clear runs.
     */
    public static List<TemplateListBean> mTemplateList = new ArrayList<>();

    /**
     * Request code for the cover picker; onActivityResult reads a cover path only for results
     * carrying this code.
     */
    public static final int START_IMAGE_PICK_ACTIVITY = 0X6A;

    /**
     * Folder under the external storage root; setRootPath builds template/local and zip/ beneath
     * it.
     */
    public static final String ROOT_PATH = "testEffect/";

    // 要创建的新文件夹路径
    public static final String IMAGE_PATH = "asset/image/";

    /**
     * Prefix written into the URIs of packaged video, so the project JSON refers to files relative
     * to the package folder and not to device paths.
     */
    public static final String VIDEO_PATH = "asset/video/";

    /**
     * Prefix for packaged audio URIs, used the same way as the video and image prefixes.
     */
    public static final String AUDIO_PATH = "asset/audio/";

    /**
     * Upper limit on distinct resource ids in the project; the upload click rejects a project with
     * 21 or more.
     */
    public static final int MAX_DATA_PROJECT_RESOURCE = 20;

    /**
     * Toggle that gates generation. The add card generates only while it is selected, and both
     * onCreate and its own click handler set it to selected.
     */
    public TextView mTextViewAtt;

    /**
     * Label of the add card; switched to the upload text when the toggle is clicked.
     */
    public TextView mTv_Add;

    /**
     * Shows the current cover; clicking it opens the picture picker.
     */
    public ImageView ivChooseCover;

    public TemplateListAdapter mRecyclerAdapter;

    //top
    public TextView mTvTitleEnd;

    //template name
    public EditText etTemplateName;

    public EditText etTemplateAuthor;

    //template describe
    public EditText etTemplateDescribe;

    //template type
    public TextView mTvTemplateType;

    /**
     * Second label of the category section, shown together with the tag layout in upload mode.
     */
    public TextView mTvTemplateTypeNew;

    /**
     * Holds one tag view per category; its child order must match mTemplateCutColumnList for the
     * selection lookup to work.
     */
    public FlowLayoutMaterial mFlTemplateType;

    public LayoutInflater mInflater;

    /**
     * Progress dialog. It is shown while generating, retitled during upload, and dismissed on
     * pause, when no cover exists, and when the upload completes.
     */
    public UploadProgressDialog mUploadDialog;

    public Activity mContext;

    /**
     * Editor looked up by id from the intent. It is null when the intent carries no usable id, and
     * in that case the project-based setup steps return early.
     */
    public HuaweiVideoEditor mEditor;

    /**
     * Path of a cover chosen in the picker; when set, generateTemplate uses it in preference to
     * the cover lane image.
     */
    public String coverPath;

    public HVETemplateGenerateModel mHVETemplateModel;

    public String projectId;

    /**
     * Recreated for every trim so the background task can block until that trim's onFinished
     * callback counts it down.
     */
    public CountDownLatch mCountDownLatch;

    /**
     * Holds the data project being packaged and, after generation, its template property. The
     * change helpers edit assets through this project.
     */
    public final TemplateResource templateResource = new TemplateResource();

    /**
     * Preview video path passed in under video_path; uploadTemplate copies it next to the package
     * and attaches it to the upload.
     */
    public String previewVideoPath;

    /**
     * Maximum length of the template name and description, checked on the add click.
     */
    public static final int MAX_INPUT_COUNT = 100;

    /**
     * Root folder of generated packages; each generation writes into a subfolder named after the
     * project id.
     */
    public String localSavePath;

    /**
     * Category tags that pair index by index with the tag views built in initData. The selected
     * one supplies the category id and name for info.json and the upload event.
     */
    public final List<TemplateCategoryBean> mTemplateCutColumnList = new ArrayList<>();

    /**
     * Wires the views and view model, then runs setup in a fixed order. setRootPath comes first
     * because generation needs its paths. initRecyclerView must come before getLaneByProjectId,
     * which notifies mRecyclerAdapter. initHuaweiEditor must come before getLaneByProjectId and
     * displayCoverImage, because both read the project it stores. initData then starts the
     * category load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_generate);

        mContext = this;
        mInflater = LayoutInflater.from(this);

        etTemplateName = findViewById(R.id.et_module_name);
        etTemplateDescribe = findViewById(R.id.et_module_describe);
        etTemplateAuthor = findViewById(R.id.et_module_author_input);

        // change state
        mTextViewAtt = findViewById(R.id.tv_att);
        // Starting in the selected state enables the generate path on the add card without a prior
        // click on this toggle.
        mTextViewAtt.setSelected(true);

        mTv_Add = findViewById(R.id.tv_add);

        ivChooseCover = findViewById(R.id.iv_choose);

        mTvTemplateType = findViewById(R.id.tv_module_type);
        mTvTemplateTypeNew = findViewById(R.id.tv_module_type_new);
        mFlTemplateType = findViewById(R.id.fl_module_type);
        mTvTitleEnd = findViewById(R.id.tv_title_end);
        // mFactory comes from BaseActivity; the model supplies the category list observed in
        // initData.
        mHVETemplateModel = new ViewModelProvider(this, mFactory).get(HVETemplateGenerateModel.class);

        mUploadDialog = new UploadProgressDialog(this);

        setRootPath();

        setListener();

        initRecyclerView();

        initHuaweiEditor();

        getLaneByProjectId();

        initData();

        displayCoverImage();
    }

    /**
     * Empties the static item list so a later instance starts from an empty list and does not
     * append to old items.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTemplateList != null) {
            mTemplateList.clear();
        }
    }

    /**
     * Closes the progress dialog when the activity leaves the foreground, unless it is already
     * finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mUploadDialog != null && !isFinishing()) {
            mUploadDialog.dismiss();
        }
    }

    /**
     * Makes sure the local package folder and the zip folder exist, then reads the preview path
     * from the intent. The mkdirs results are ignored here; generateTemplate checks the save
     * folder again before writing.
     */
    private void setRootPath() {
        File sdcardPath = Environment.getExternalStorageDirectory();
        String dest = sdcardPath + File.separator + ROOT_PATH;
        localSavePath = dest + "template/local";
        checkFileExist(localSavePath);
        String zipPath = dest + "zip/";
        checkFileExist(zipPath);
        // A missing extra leaves previewVideoPath null, which uploadTemplate cannot copy.
        previewVideoPath = new SafeIntent(getIntent()).getStringExtra("video_path");
    }

    /**
     * Registers an observer that turns each emitted category into a bean and a tag view in the
     * flow layout, then asks the model to load the list.
     */
    private void initData() {
        mHVETemplateModel.getHVECategoryList().observe(this, result -> {
            // A null emission leaves the tag area unchanged.
            if (result == null) {
                return;
            }
            for (MaterialsCutColumn materialsCutColumn : result) {
                TemplateCategoryBean tempTagBean = new TemplateCategoryBean();
                tempTagBean.setCutColumn(materialsCutColumn);
                tempTagBean.setSelect(false);
                mTemplateCutColumnList.add(tempTagBean);
            }
            // childViews keeps the tag views in the same order as the beans, so position i in one
            // list matches position i in the other.
            final List<TextView> childViews = new ArrayList<>();
            for (TemplateCategoryBean tempTagBean : mTemplateCutColumnList) {
                final TextView categoryView =
                    (TextView) mInflater.inflate(R.layout.template_edit_mark_item, mFlTemplateType, false);
                categoryView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the tag that is already selected keeps it selected; tags can be
                        // switched but never cleared.
                        if (categoryView.isSelected()) {
                            AutoTrackClick.onViewClick(v);
                            return;
                        }
                        // When an item is selected, deselect all views first.
                        mFlTemplateType.removeAllViews();
                        // Re-adding every view in list order keeps the layout's child indexes
                        // equal to list positions, which the indexOfChild lookup below depends on.
                        // For example, clicking the third of four tags clears all four, then marks
                        // view and bean at index 2.
                        for (int i = 0; i < childViews.size(); i++) {
                            TextView childView = childViews.get(i);
                            childView.setSelected(false);
                            mFlTemplateType.addView(childView);

                            mTemplateCutColumnList.get(i).setSelect(false);
                        }

                        categoryView.setSelected(true);

                        // Record the selected tag
                        int currentPosition = mFlTemplateType.indexOfChild(categoryView);
                        // The index found from the layout selects the matching bean, so only the
                        // clicked category stays selected.
                        mTemplateCutColumnList.get(currentPosition).setSelect(true);
                        AutoTrackClick.onViewClick(v);
                    }
                }));
                // A bean without a cut column keeps the inflated view's default text and never
                // counts as a chosen type in the upload checks.
                if (tempTagBean.getCutColumn() != null) {
                    categoryView.setText(tempTagBean.getCutColumn().getColumnName());
                }
                childViews.add(categoryView);
                mFlTemplateType.addView(categoryView);
            }
        });
        mHVETemplateModel.initCategoryListLiveData();
    }

    /**
     * Shows the asset items in a horizontal list with 10 dp black dividers. Clicking an item
     * toggles its select flag, which marks the asset as locked. generateTemplate turns only
     * editable, unselected items into editable slots.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_template);
        // 实例化adapter数据
        mRecyclerAdapter = new TemplateListAdapter(this, mTemplateList);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 10),
            SizeUtils.dp2Px(this, 10), ContextCompat.getColor(this, R.color.black)));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerAdapter.setOnItemClickListener(new TemplateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Ignores clicks when the list is empty.
                if (mTemplateList == null || mTemplateList.size() == 0) {
                    SmartLog.e(TAG, "onItemClick error: item count less than 0");
                    return;
                }
                TemplateListBean tempBean = mTemplateList.get(position);
                boolean selected = tempBean.isSelect();
                // Unlocking is always allowed and needs no count.
                if (selected) {
                    tempBean.setSelect(false);
                    mRecyclerAdapter.notifyItemChanged(position);
                } else {
                    // Counts the items still open as slots, meaning editable and not selected.
                    // Locking is refused while this count is 1 or less, so the last open slot
                    // cannot be locked. Example: three editable items with one locked give a count
                    // of 2, so one more may be locked. After that the count is 1, and any further
                    // attempt shows the toast.
                    int selectedCount = 0;
                    for (TemplateListBean templateListBean : mTemplateList) {
                        if (!templateListBean.isSelect() && templateListBean.isAssetEditable()) {
                            selectedCount++;
                        }
                    }

                    if (selectedCount <= 1) {
                        ToastWrapper.makeText(TemplateGenerateActivity.this,
                            TemplateGenerateActivity.this.getString(R.string.pleaseleaveonepiece), Toast.LENGTH_LONG)
                            .show();

                    } else {
                        tempBean.setSelect(true);
                        mRecyclerAdapter.notifyItemChanged(position);
                    }
                }
            }

            // Returning false leaves long clicks unhandled.
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    /**
     * Sets the back, add, mode-toggle and cover listeners. The add card validates in a fixed order
     * and stops at the first failure with a toast: empty name, name over 100 characters, empty
     * description, empty author, description over 100 characters. In upload mode it then also
     * rejects a missing category and more than 20 resources.
     */
    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AutoTrackClick.onViewClick(v);
            }
        }));
        findViewById(R.id.card_add).setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etTemplateName.getText())) {
                    ToastWrapper.makeText(TemplateGenerateActivity.this,
                        TemplateGenerateActivity.this.getString(R.string.pleaseinputname), Toast.LENGTH_LONG).show();
                    AutoTrackClick.onViewClick(v);
                    return;
                }

                if (etTemplateName.getText().length() > MAX_INPUT_COUNT) {
                    ToastWrapper
                        .makeText(
                            TemplateGenerateActivity.this, getString(R.string.namemorethan)
                                + 100 + getString(R.string.uploadfailedlessthan),
                            Toast.LENGTH_LONG)
                        .show();

                    AutoTrackClick.onViewClick(v);
                    return;
                }

                if (TextUtils.isEmpty(etTemplateDescribe.getText())) {
                    ToastWrapper.makeText(TemplateGenerateActivity.this,
                        TemplateGenerateActivity.this.getString(R.string.pleaseinputdescription), Toast.LENGTH_LONG)
                        .show();
                    AutoTrackClick.onViewClick(v);
                    return;
                }

                if (TextUtils.isEmpty(etTemplateAuthor.getText())) {
                    ToastWrapper.makeText(TemplateGenerateActivity.this,
                        TemplateGenerateActivity.this.getString(R.string.pleaseinputauthor), Toast.LENGTH_LONG).show();
                    AutoTrackClick.onViewClick(v);
                    return;
                }

                if (etTemplateDescribe.getText().length() > MAX_INPUT_COUNT) {
                    ToastWrapper
                        .makeText(
                            TemplateGenerateActivity.this, getString(R.string.descriptionmorethan)
                                + 100 + getString(R.string.uploadfailedlessthan),
                            Toast.LENGTH_LONG)
                        .show();

                    AutoTrackClick.onViewClick(v);
                    return;
                }

                // Generation runs only while the toggle is selected; otherwise the click just
                // records the tap.
                if (mTextViewAtt.isSelected()) {
                    // upload
                    boolean existTag = false;
                    // Only a selected bean that has a cut column counts, matching how
                    // setTemplateInfo and uploadTemplate pick the category.
                    for (TemplateCategoryBean tempBean : mTemplateCutColumnList) {
                        if (tempBean.getCutColumn() != null && tempBean.isSelect()) {
                            existTag = true;
                            break;
                        }
                    }
                    if (!existTag) {
                        ToastWrapper.makeText(TemplateGenerateActivity.this,
                            TemplateGenerateActivity.this.getString(R.string.pleaseselecttype), Toast.LENGTH_LONG)
                            .show();
                        AutoTrackClick.onViewClick(v);
                        return;
                    }
                    // total resources cannot be more than 20
                    List<String> resourceList = ProjectUtil.getDataProjectResourceId(templateResource.getProject());
                    // The count comes from the project snapshot held in templateResource at this
                    // moment, before generateTemplate replaces it with a newly created project.
                    if (resourceList.size() > MAX_DATA_PROJECT_RESOURCE) {
                        ToastWrapper.makeText(TemplateGenerateActivity.this,
                            TemplateGenerateActivity.this.getString(R.string.max_resource), Toast.LENGTH_LONG).show();
                        AutoTrackClick.onViewClick(v);
                        return;
                    }
                    ToastWrapper.makeText(TemplateGenerateActivity.this,
                        TemplateGenerateActivity.this.getString(R.string.generating), Toast.LENGTH_LONG).show();
                    // generateTemplate returns as soon as the background task has started, so the
                    // dialog is shown while the task runs. The task itself may close the dialog if
                    // it finds no cover.
                    generateTemplate();
                    if (mUploadDialog != null && !mContext.isFinishing()) {
                        mUploadDialog.show(getWindowManager());
                        mUploadDialog.setTitle(getString(R.string.generating));
                    }
                }
                AutoTrackClick.onViewClick(v);
            }
        }));
        // Switches the form into upload mode: hides the title end text, shows the category section
        // and relabels the add card. No handler here deselects the toggle.
        mTextViewAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvTitleEnd.setVisibility(View.GONE);

                if (!mTextViewAtt.isSelected()) {
                    mTextViewAtt.setSelected(true);
                }

                mTvTemplateType.setVisibility(View.VISIBLE);
                mTvTemplateTypeNew.setVisibility(View.VISIBLE);
                mFlTemplateType.setVisibility(View.VISIBLE);
                mTv_Add.setText(getString(R.string.uploadtemplate));
                AutoTrackClick.onViewClick(view);
            }
        });
        // Opens the picture picker for a cover; the result arrives in onActivityResult under
        // START_IMAGE_PICK_ACTIVITY.
        ivChooseCover.setOnClickListener(new OnClickRepeatedListener(view -> {
            Intent intent = new Intent(TemplateGenerateActivity.this, TemplatePickPictureActivity.class);
            startActivityForResult(intent, START_IMAGE_PICK_ACTIVITY);
            ToastWrapper.makeText(TemplateGenerateActivity.this, getString(R.string.choosecover), Toast.LENGTH_LONG)
                .show();
        }));
    }

    /**
     * Packages the project in stages. It first counts trimmed video and audio items for a log
     * line. It then stores a fresh data project from the editor in templateResource and clears the
     * old output folder for that project id. A background task copies, trims and relinks media,
     * writes three JSON files and zips the folder. A non-empty result leads to uploadTemplate, an
     * empty or null result stops without a message, and an exception shows a toast and deletes the
     * folder.
     */
    private void generateTemplate() {
        int videoCount = 0;
        int bgCount = 0;
        for (TemplateListBean templateListBean : mTemplateList) {
            // 判断是否是视频和音频，并且是否可编辑
            HVEDataAsset hveDataAsset = templateListBean.getAsset();
            // Type 104 is the video asset type, as the log line below shows. Editable unlocked
            // items become slots and are left out of the trim count.
            if (hveDataAsset.getType() == 104) {
                if (templateListBean.isAssetEditable() && !templateListBean.isSelect()) {
                    SmartLog.i(TAG, "TYPE_ASSET_VIDEO");
                    continue;
                }

                // 只统计被裁剪过的资源
                if (hveDataAsset.getTrimIn() != 0 || hveDataAsset.getTrimOut() != 0) {
                    videoCount++;
                }
            } else if (hveDataAsset.getType() == 101) {
                // Type 101 is the audio type; the same slot rule skips it here.
                if (templateListBean.isAssetEditable() && !templateListBean.isSelect()) {
                    SmartLog.i(TAG, "TYPE_ASSET_AUDIO");
                    continue;
                }
                if (hveDataAsset.getTrimIn() != 0 || hveDataAsset.getTrimOut() != 0) {
                    bgCount++;
                }
            }

        }
        // The counts are only logged; nothing else in this method reads them.
        SmartLog.i(TAG, "videoCount + audioCount value is : " + (videoCount + bgCount));
        // All later path rewrites and JSON writes use this new project stored in templateResource.
        // If it is null, the method stops here before any file is touched.
        HVEDataProject hveDataProject = mEditor.createDataProject();
        templateResource.setProject(hveDataProject);
        if (hveDataProject == null) {
            return;
        }

        // Example: with a local root of .../testEffect/template/local and project id p1, savePath
        // is .../template/local/p1, and the archive later becomes .../p1/p1.zip.
        final String savePath = localSavePath + File.separator + templateResource.getProject().getId();
        // Clearing the folder first keeps files from an earlier run of the same project out of the
        // new archive.
        deleteTempFile(savePath);

        // 模板上传的数据
        TemplateUploadEvent event = new TemplateUploadEvent();
        // The background task fills event with the cover path and aspect ratio, and uploadTemplate
        // completes it. jsonConverter serialises the info, project and template objects.
        Gson jsonConverter = new Gson();
        // The callable runs off the UI thread. UI work inside it goes through runOnUiThread, and
        // the trim waits block only this worker.
        Task2<String> task = AsyncTaskRunner.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {

                // create file
                HVEDataProject dataProject = templateResource.getProject();
                // Returns before any folder is created when the project or its timeline is
                // missing.
                if (dataProject == null || dataProject.getTimeline() == null) {
                    return "project is null";
                }

                // Collects one HVEEditableElement per unlocked editable video or image. Their
                // count becomes the segment count in info.json and on the upload event.
                List<HVEEditableElement> editableElements = new ArrayList<>();

                // The image, video and audio subfolders and the archive path all sit under
                // savePath. IMAGE_PATH, VIDEO_PATH and AUDIO_PATH mirror these folders in the
                // rewritten URIs.
                String savePathImage = savePath + File.separator + IMAGE_PATH;
                String saveVideo = savePath + File.separator + VIDEO_PATH;
                String saveAudio = savePath + File.separator + AUDIO_PATH;
                String savePathZip = savePath + File.separator + templateResource.getProject().getId() + ".zip";
                // If savePath can be neither found nor created, the task returns a non-empty
                // message string.
                boolean checkSuccess = checkFileExist(savePath);
                if (!checkSuccess) {
                    SmartLog.e(TAG, "create file" + savePath + " fail");
                    return "create file" + savePath + "fail";
                }

                //cover
                //视频封面采取两种生成策略，第一种是video封面，第二种是外部导入的封面
                HVEDataLane lane = dataProject.getTimeline().getVideoCoverLane();
                // The cover comes from the picked file when one exists, otherwise from the first
                // asset of the project's cover lane; with neither, the task stops.
                if (!TextUtils.isEmpty(coverPath)) {
                    // copy file
                    String houzhui = coverPath.substring(coverPath.lastIndexOf("."));
                    // The cover name is "cover", then twelve time digits from generateFileName,
                    // then the extension; two covers made in the same minute get the same name.
                    String coverName = "cover" + generateFileName() + houzhui;
                    checkFileExist(savePathImage);
                    copyFile(coverPath, savePathImage + coverName);
                    event.setCoverPath(savePathImage + coverName);
                    SmartLog.i(TAG, "save cover image success: " + IMAGE_PATH + coverName);

                    // The aspect ratio is taken from the decoded bounds; for example, a 1080 by
                    // 1920 image gives 1080*1920.
                    BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(savePathImage + coverName);

                    event.setAspectRatio(options.outWidth + "*" + options.outHeight);
                    SmartLog.e(TAG, "cover url is " + savePathImage + coverName);
                } else if (lane != null && !lane.getAssetList().isEmpty()) {
                    List<HVEDataAsset> assets = lane.getAssetList();
                    if (assets != null && assets.size() > 0) {
                        HVEDataAsset asset = assets.get(0);
                        // Only a first asset of the image type (102) is used. Any other type
                        // leaves event without a cover, and generation continues.
                        if (asset != null && asset.getType() == 102) {
                            String coverPath = asset.getUri();
                            if (!TextUtils.isEmpty(coverPath)) {
                                String houzhui = coverPath.substring(coverPath.lastIndexOf("."));
                                String coverName = "cover" + generateFileName() + houzhui;
                                checkFileExist(savePathImage);
                                copyFile(coverPath, savePathImage + coverName);
                                // The cover lane asset is relinked to the packaged copy under
                                // IMAGE_PATH.
                                asset.setUri(IMAGE_PATH + coverName);
                                event.setCoverPath(savePathImage + coverName);
                                // A second copy of the cover is placed at the root of the package
                                // folder.
                                FileUtil.copy(new File(savePathImage + coverName), new File(savePath + File.separator + coverName), 1024);
                                SmartLog.i(TAG, "save cover image success: " + IMAGE_PATH + coverName);
                                BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(savePathImage + coverName);
                                event.setAspectRatio(options.outWidth + "*" + options.outHeight);
                            } else {
                                SmartLog.e(TAG, " save cover image fail");
                            }
                        }
                    }
                } else {
                    // With neither a picked cover nor a cover lane, the dialog is closed and a
                    // toast shown on the UI thread. Returning an empty string makes the success
                    // listener stop before upload.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mUploadDialog != null && !mContext.isFinishing()) {
                                mUploadDialog.dismiss();
                            }
                            ToastWrapper.makeText(TemplateGenerateActivity.this,
                                TemplateGenerateActivity.this.getString(R.string.nocover), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return "";
                }

                // Second pass over the items: it relinks local canvas images, then handles each
                // asset by type. Assets are reached both through the bean's own asset object and,
                // through the change helpers, by lane index and order in templateResource's
                // project.
                for (TemplateListBean templateBean : mTemplateList) {
                    HVEDataAsset hveDataAsset = templateBean.getAsset();
                    HVECanvas hveCanvas = hveDataAsset.getCanvas();
                    // Only canvases without a cloud id carry local images that need copying.
                    if (hveCanvas != null && TextUtils.isEmpty(hveCanvas.getCloudId())) {
                        String imagePath = hveCanvas.getImagePath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            // 将这个图片copy到资源包中
                            String ziyuanbao = imagePath.substring(imagePath.lastIndexOf(File.separator) + 1);
                            boolean isExists = checkFileExist(savePathImage);
                            if (!isExists) {
                                SmartLog.e(TAG, "savePath not exist, please check");
                            }
                            // Copies under the file name after the last separator; for example,
                            // /x/y/bg.jpg becomes bg.jpg in the image folder. If that folder could
                            // not be created, copyFile only logs the failure.
                            copyFile(imagePath, savePathImage + ziyuanbao);
                            hveCanvas.setImagePath(IMAGE_PATH + ziyuanbao);

                            // Writes the same relative path into the matching asset of
                            // templateResource's project, found by lane index and order.
                            changeAssetCoverPath(templateBean, IMAGE_PATH + ziyuanbao);
                            SmartLog.i(TAG,
                                "current canvas is local asset so change path: " + hveCanvas.getImagePath());
                        } else {
                            SmartLog.i(TAG, "canvas imagePath is empty");
                        }
                    }
                    if (hveDataAsset.getType() == 104) {

                        // 如果图层可编辑，并且没有选中
                        if (templateBean.isAssetEditable() && !templateBean.isSelect()) {
                            // An unlocked editable video becomes a slot and is not packaged: no
                            // file is copied, and its url is a single space.
                            HVEEditableElement editableElement = new HVEEditableElement();
                            editableElement.setOrder(templateBean.getOrder());

                            SmartLog.i(TAG, "hveDataAsset.getUri() " + hveDataAsset.getUri());
                            // CodecUtil returns null when the file cannot be read as video.
                            // Returning null ends the task without an upload, because the success
                            // listener stops on an empty result.
                            HVEVisibleFormatBean visibleFormatBean = CodecUtil.isIllegalVideo(hveDataAsset.getUri());
                            if (visibleFormatBean == null) {
                                SmartLog.e(TAG, "getVideoProperty editable failed: " + hveDataAsset.getUri());
                                runOnUiThread(() -> makeText(TemplateGenerateActivity.this,
                                    "failed, path is illegal." + hveDataAsset.getUri()));
                                return null;
                            }
                            // The slot duration is the source length minus both trims; for
                            // example, 10000 - 2000 trimOut - 1000 trimIn = 7000.
                            editableElement.setDuration(
                                visibleFormatBean.getDuration() - hveDataAsset.getTrimOut() - hveDataAsset.getTrimIn());
                            // Lane type 1 is the video lane value listed in getLaneByProjectId's
                            // comment.
                            editableElement.setLaneType(1);
                            editableElement.setAssetType(104);
                            // 设置前端的图层顺序
                            editableElement.setLaneOrder(templateBean.getLaneOrderByType());
                            editableElement.setUrl(" ");
                            editableElements.add(editableElement);
                            SmartLog.i(TAG, "create video edit element");
                            continue;
                        }

                        // Unlocked video that is not editable, which in getLaneByProjectId means
                        // it has a cloud id, is neither packaged nor turned into a slot.
                        if (!templateBean.isAssetEditable()) {
                            continue;
                        }

                        String filePath = hveDataAsset.getUri();
                        if (TextUtils.isEmpty(filePath)) {
                            SmartLog.e(TAG, "video asset: url is empty so continue");
                            continue;
                        }

                        String videoPathName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                        boolean isExists = checkFileExist(saveVideo);
                        if (!isExists) {
                            SmartLog.e(TAG, "savePath not exist, please check");
                            continue;
                        }
                        // Untrimmed video is copied as it is; trimmed video is cut to its used
                        // range, so the package holds only that part.
                        if (hveDataAsset.getTrimIn() == 0 && hveDataAsset.getTrimOut() == 0) {
                            // 没有被裁剪过
                            SmartLog.i(TAG, "not trimMedia");
                            copyFile(filePath, saveVideo + videoPathName);
                            changeAssetPath(templateBean, VIDEO_PATH + videoPathName);
                        } else {
                            // A new latch for each trim lets the await below block this worker
                            // until onFinished runs.
                            mCountDownLatch = new CountDownLatch(1);
                            SmartLog.i(TAG, "trimMedia start1111." + filePath);
                            HVEVisibleFormatBean visibleFormatBean = CodecUtil.isIllegalVideo(filePath);
                            if (visibleFormatBean == null) {
                                SmartLog.e(TAG, "getVideoProperty failed: " + saveVideo + videoPathName);
                                runOnUiThread(() -> makeText(TemplateGenerateActivity.this,
                                    "failed, path is illegal." + filePath));
                                return null;
                            }

                            // Range passed to the trimmer: the start is trimIn, and the end is the
                            // source length minus trimOut. For example, length 10000, trimIn 1000
                            // and trimOut 2000 give 1000 to 8000.
                            long endTime = visibleFormatBean.getDuration() - hveDataAsset.getTrimOut();
                            long startTime = hveDataAsset.getTrimIn();

                            // If the target name is already taken, a new name is built from the
                            // current millisecond count plus the text from one character before
                            // the last dot. For clip.mp4, that is the count followed by p.mp4.
                            if (FileUtil.isPathExist(saveVideo + videoPathName)) {
                                String suffix = videoPathName.substring(videoPathName.lastIndexOf(".") - 1);
                                videoPathName = System.currentTimeMillis() + suffix;
                            }
                            // The anonymous callback needs an effectively final copy of the file
                            // name, which may have been renamed just above.
                            String finalVideoPathName = videoPathName;
                            DownSamplingConfig trimConfig = new DownSamplingConfig();
                            trimConfig.inputFilePath = filePath;
                            trimConfig.outputFilePath = saveVideo + videoPathName;
                            trimConfig.startPtsMs = startTime;
                            trimConfig.endPtsMs = endTime;
                            HVEDownSamplingManager.trimMedia(trimConfig,
                                new HVEDownSamplingManager.HVEDownSamplingCallback() {
                                    @Override
                                    public void onProgress(int progress) {
                                        SmartLog.i(TAG, "trimMedia onProgress: " + filePath);
                                    }

                                    @Override
                                    public void onFinished(int errorCode) {
                                        SmartLog.i(TAG, "trimMedia onFinished result value is : " + filePath);
                                        SmartLog.i(TAG, "trimMedia onFinished result value is : " + errorCode);
                                        // onFinished counts the latch down after updating the
                                        // asset. On a trim error, the untrimmed source is copied
                                        // to the same name instead.
                                        if (errorCode == 0) {
                                            // 裁剪成功
                                            changeAssetPath(templateBean, VIDEO_PATH + finalVideoPathName, 0, 0);
                                        } else {
                                            // 裁剪失败
                                            copyFile(filePath, saveVideo + finalVideoPathName);
                                            // The two-argument helper leaves trimIn and trimOut as
                                            // they were, because the copied file is still the full
                                            // source.
                                            changeAssetPath(templateBean, VIDEO_PATH + finalVideoPathName);
                                            SmartLog.e(TAG, "trimMedia video onFinished resultError");
                                        }
                                        // The latch is counted down on both paths; the worker
                                        // stays blocked at await until this runs.
                                        mCountDownLatch.countDown();
                                    }
                                });
                            mCountDownLatch.await();
                            SmartLog.i(TAG, "mCountDownLatch.await end.");
                        }
                        // The bean's asset gets the relative path whether the file was copied or
                        // trimmed; videoPathName includes any rename made above.
                        hveDataAsset.setUri(VIDEO_PATH + videoPathName);
                        SmartLog.i(TAG, "current video edit element is selected so change path " + hveDataAsset.getUri());

                    } else if (hveDataAsset.getType() == 102) {

                        // Images follow the same three-way split. An unlocked editable image
                        // becomes a slot, a locked editable one is copied into the package, and a
                        // non-editable one is left untouched.
                        if (templateBean.isAssetEditable() && !templateBean.isSelect()) {
                            HVEEditableElement editableElement = new HVEEditableElement();
                            //将order设置成resource的顺序
                            editableElement.setOrder(templateBean.getOrder());
                            // An image slot's length is its timeline span; for example, start 2000
                            // and end 5000 give 3000.
                            editableElement.setDuration(hveDataAsset.getEndTime() - hveDataAsset.getStartTime());
                            editableElement.setLaneType(1);
                            editableElement.setAssetType(102);
                            // 设置前端的图层顺序
                            editableElement.setLaneOrder(templateBean.getLaneOrderByType());

                            editableElement.setUrl(" ");
                            editableElements.add(editableElement);
                            SmartLog.i(TAG, "create image edit element");
                        } else if (templateBean.isAssetEditable()) {
                            // 图片
                            String filePath = hveDataAsset.getUri();
                            if (TextUtils.isEmpty(filePath)) {
                                SmartLog.e(TAG, "image asset: path is empty so continue");
                                continue;
                            }

                            String imagePathName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                            boolean isExists = checkFileExist(savePathImage);
                            if (!isExists) {
                                SmartLog.e(TAG, "savePath not exist, please check");
                                continue;
                            }

                            // The image keeps its own file name inside the image folder, and the
                            // change helper relinks the matching project asset.
                            copyFile(filePath, savePathImage + imagePathName);
                            changeAssetPath(templateBean, IMAGE_PATH + imagePathName);
                            SmartLog.i(TAG, "current image edit element is selected so change path: "
                                + hveDataAsset.getUri());
                        }
                    } else if (hveDataAsset.getType() == 101) {

                        // 音频
                        String filePath = hveDataAsset.getUri();
                        // A cloud id is only logged here. The file is still packaged when a URI
                        // exists, and for untrimmed audio changeAudioAssetPath clears the id.
                        if (!TextUtils.isEmpty(hveDataAsset.getCloudId())) {
                            SmartLog.i(TAG, "the asset is cloud asset");
                        }

                        if (TextUtils.isEmpty(filePath)) {
                            continue;
                        }

                        String audioPathName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                        boolean isExists = checkFileExist(saveAudio);
                        if (!isExists) {
                            SmartLog.e(TAG, "savePath not exist, please check");
                            continue;
                        }

                        // Audio never becomes a slot. It is always packaged, either copied whole
                        // or trimmed.
                        if (hveDataAsset.getTrimIn() == 0 && hveDataAsset.getTrimOut() == 0) {
                            SmartLog.i(TAG, "not trimMedia.");
                            copyFile(filePath, saveAudio + audioPathName);
                            changeAudioAssetPath(templateBean, AUDIO_PATH + audioPathName);
                        } else {

                            mCountDownLatch = new CountDownLatch(1);
                            SmartLog.i(TAG, "trimMedia start1111." + filePath);
                            // A temporary HVEAudioAsset supplies the source length for the trim
                            // end and is released with unLoadInvisible once the length has been
                            // read.
                            HVEAudioAsset hveAudioAsset = new HVEAudioAsset(null, filePath);
                            hveAudioAsset.getOriginLength();
                            // Example: a length of 60000 and a trimOut of 5000 give an end of
                            // 55000; the start is trimIn.
                            long endTime = hveAudioAsset.getOriginLength() - hveDataAsset.getTrimOut();
                            hveAudioAsset.unLoadInvisible();
                            long startTime = hveDataAsset.getTrimIn();

                            if (FileUtil.isPathExist(saveAudio + audioPathName)) {
                                String suffix = audioPathName.substring(audioPathName.lastIndexOf(".") - 1);
                                audioPathName = System.currentTimeMillis() + suffix;
                            }
                            String finalAudioPathName = audioPathName;
                            DownSamplingConfig trimConfig = new DownSamplingConfig();
                            trimConfig.inputFilePath = filePath;
                            trimConfig.outputFilePath = saveAudio + finalAudioPathName;
                            trimConfig.startPtsMs = startTime;
                            trimConfig.endPtsMs = endTime;
                            HVEDownSamplingManager.trimMedia(trimConfig,
                                new HVEDownSamplingManager.HVEDownSamplingCallback() {
                                    @Override
                                    public void onProgress(int progress) {
                                        SmartLog.i(TAG, "trimMedia onProgress: " + filePath);
                                    }

                                    @Override
                                    public void onFinished(int errorCode) {
                                        SmartLog.i(TAG, "trimMedia onFinished result value is : " + filePath);
                                        SmartLog.i(TAG, "trimMedia onFinished result value is : " + errorCode);
                                        // On success the asset's trims become zero, because the
                                        // output file already holds only the used range.
                                        if (errorCode == 0) {
                                            // 裁剪成功
                                            changeAssetPath(templateBean, AUDIO_PATH + finalAudioPathName, 0, 0);
                                        } else {
                                            // 裁剪失败
                                            copyFile(filePath, saveAudio + finalAudioPathName);
                                            // On failure the whole source is copied under the same
                                            // name and the trims stay as they were, the same as
                                            // for video.
                                            changeAssetPath(templateBean, AUDIO_PATH + finalAudioPathName);
                                            SmartLog.e(TAG, "trimMedia video onFinished resultError");
                                        }
                                        mCountDownLatch.countDown();
                                    }
                                });
                            mCountDownLatch.await();
                            SmartLog.i(TAG, "mCountDownLatch.await end.");

                        }
                        // The bean's asset gets the relative audio path, including any rename made
                        // for a name clash.
                        hveDataAsset.setUri(AUDIO_PATH + audioPathName);
                        SmartLog.i(TAG, "audio asset cannot edit, change url: " + hveDataAsset.getUri());
                    }
                }
                // Builds the template property from the collected slots.
                HVEDataTemplateProperty property = new HVEDataTemplateProperty();
                property.setEditableElements(editableElements);
                int deviceVersion = Build.VERSION.SDK_INT;
                // TemplateGenerateUtils derives the version from the editor and the slots. Its
                // result is used both for the property and for setTemplateInfo, where any value
                // other than 1.0.0 adds a minimum SDK version.
                String subVersion = TemplateGenerateUtils.getTemplateSupportVersion(mEditor, editableElements).get();

                // The JSON url is the project id twice, for example p1/p1.json, which matches
                // where the project JSON is written below.
                property.setJsonUrl(templateResource.getProject().getId() + File.separator + templateResource
                    .getProject()
                    .getId() + ".json");
                property.setTemplateVersion(subVersion);
                templateResource.setTemplateProperty(property);
                // Type 0 matches the template type set on the upload event.
                property.setType(0);

                templateResource.setTemplateProperty(property);

                TemplateInfo templateInfo = TemplateGenerateActivity.this.setTemplateInfo(templateResource,
                    property, subVersion);
                // Three JSON texts are produced: the template info, the whole project with its
                // relinked URIs, and the template property. The last one is also the task's
                // result.
                String infoJson = jsonConverter.toJson(templateInfo);

                String projectJson = jsonConverter.toJson(templateResource.getProject());
                //写json
                String TemplateJson = jsonConverter.toJson(templateResource.getTemplateProperty());

                InputStream project = new ByteArrayInputStream(projectJson.getBytes(StandardCharsets.UTF_8));
                InputStream template = new ByteArrayInputStream(TemplateJson.getBytes(StandardCharsets.UTF_8));
                InputStream info = new ByteArrayInputStream(infoJson.getBytes(StandardCharsets.UTF_8));
                // Layout: the project JSON goes into a subfolder named after the project id, while
                // template.json and info.json sit at the package root.
                String projectSavePath = savePath + File.separator + templateResource.getProject().getId()
                    + File.separator;
                String templateSavePath = savePath + File.separator;
                String infoSavePath = savePath + File.separator;

                boolean project1Exists = checkFileExist(projectSavePath);
                boolean template1Exists = checkFileExist(templateSavePath);
                boolean info1Exists = checkFileExist(infoSavePath);
                File projectPath = new File(projectSavePath, templateResource.getProject().getId() + ".json");
                File templatePath = new File(templateSavePath, "template.json");
                File infoPath = new File(infoSavePath, "info.json");

                // A write failure is logged and fails the task, so nothing is zipped.
                try {
                    FileUtil.writeInputStreamToFile(TemplateGenerateActivity.this, false, projectPath, project);
                    FileUtil.writeInputStreamToFile(TemplateGenerateActivity.this, false, templatePath, template);
                    FileUtil.writeInputStreamToFile(TemplateGenerateActivity.this, false, infoPath, info);
                } catch (IOException exception) {
                    SmartLog.e(TAG, "write json error: " + exception.getMessage());
                    throw exception;
                }

                //压缩输出
                try {
                    // Zipping happens only if savePath exists. The old archive is deleted first,
                    // so it is not listed and packed into the new one.
                    File localFile = new File(savePath);
                    if (localFile.exists()) {
                        File zipFile = new File(savePathZip);
                        if (zipFile.exists()) {
                            FileUtil.delete(TemplateGenerateActivity.this, zipFile.getAbsolutePath());
                        }
                        // Only the top-level entries are passed to ZipUtils; listFiles returns
                        // null when the path is not a readable folder.
                        File[] files = localFile.listFiles();
                        if (files != null) {
                            List<String> fileList = new ArrayList<>();
                            for (File file : files) {
                                fileList.add(file.getAbsolutePath());
                            }
                            ZipUtils.zipFiles(fileList, savePathZip);
                        } else {
                            SmartLog.e(TAG, "zip file is empty");
                        }
                    }

                } catch (IOException exception) {
                    SmartLog.e(TAG, exception.getMessage());
                    // 压缩失败则任务失败
                    throw exception;
                }
                // Returning the template JSON gives the success listener a non-empty value, which
                // starts the upload.
                return TemplateJson;
            }
        });
        // savePath and event are captured from the enclosing call, so both listeners work on this
        // run's folder and event.
        task.addOnSuccessListener(new GenericListener<String>() {
            @Override
            public void onSuccess(String template) {
                SmartLog.i(TAG, "create template success: " + template);
                if (TextUtils.isEmpty(template)) {
                    return;
                }
                uploadTemplate(hveDataProject, savePath, event);
            }
        });
        // Any exception from the task, such as a failed JSON write or zip, shows a toast and
        // removes the whole package folder.
        task.addOnFailureListener(new ResultListener() {
            @Override
            public void onFailure(Exception exception) {
                ToastWrapper.makeText(TemplateGenerateActivity.this, "fail", Toast.LENGTH_SHORT).show();
                SmartLog.e(TAG, "create template fail: " + exception.getMessage());
                //create template error delete savePath
                deleteTempFile(savePath);
            }
        });
    }

    /**
     * Returns the current time as twelve digits, from year down to minute, so names made within
     * the same minute are equal.
     */
    private String generateFileName() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        return formatter.format(date);
    }

    /**
     * Copies a file through an 8 KB buffer. Any exception is only logged, so callers carry on, and
     * a failed copy leaves the target missing or partial. Both streams are closed in finally
     * either way.
     */
    final void copyFile(String file, String saveCover) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            int len = 0;
            byte[] b = new byte[8192];
            fis = new FileInputStream(file);
            fos = new FileOutputStream(saveCover);
            // read returns -1 at end of file; each pass writes only the len bytes just read.
            while ((len = fis.read(b)) != -1) {
                fos.write(b, 0, len);
            }
        } catch (Exception exception) {
            SmartLog.i(TAG, "copy file fail: " + exception.getMessage());
        } finally {
            CloseUtils.close(fis);
            CloseUtils.close(fos);
        }
    }

    //删除生产目录下所有临时文件
    private void deleteTempFile(String savePath) {
        // Deletes the folder through FileUtil using its canonical path. A missing folder means
        // nothing to do, and IO errors are only logged.
        File temFilePath = new File(savePath);
        if (temFilePath.exists()) {
            try {
                FileUtil.delete(TemplateGenerateActivity.this, temFilePath.getCanonicalPath());
                SmartLog.i(TAG, "deleteTempFile success: ");
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns true when the path exists; otherwise it creates the missing folders with mkdirs and
     * returns that result. An empty or null path returns false, and an existing regular file also
     * counts as true.
     */
    private boolean checkFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Fills the TemplateInfo written as info.json; a null resource or property yields an empty
     * info object.
     */
    private TemplateInfo setTemplateInfo(TemplateResource templateResource, HVEDataTemplateProperty templateProperty,
        String version) {
        TemplateInfo info = new TemplateInfo();
        if (templateResource == null || templateProperty == null) {
            return info;
        }
        // set duration
        long duration = templateResource.getProject().getTimeline().getDuration();
        // The duration is divided by 1000 only when positive, so 15500 becomes 15; zero or a
        // negative value is logged and stored unchanged.
        if (duration <= 0) {
            SmartLog.e(TAG, "template duration is illegale " + duration);
        } else {
            duration = duration / 1000;
        }
        // The cast truncates the long to int.
        info.setDuration((int) duration);
        // Segments equal the number of slots collected during generation.
        info.setSegments(templateProperty.getEditableElements().size());

        List<String> resourceList = ProjectUtil.getDataProjectResourceId(templateResource.getProject());
        info.setMaterialsList(resourceList);
        // Any version other than exactly 1.0.0 gets a minimum SDK version set.
        if (!"1.0.0".equals(version)) {
            info.setMinSDKVer("1.0.1.330");
        }
        if (etTemplateDescribe != null && !TextUtils.isEmpty(etTemplateDescribe.getText())) {
            info.setDescription(etTemplateDescribe.getText().toString());
        } else {
            SmartLog.e(TAG, "etTemplateDescribe is null or input description is null");
        }

        if (etTemplateName != null && !TextUtils.isEmpty(etTemplateName.getText())) {
            info.setElementName(etTemplateName.getText().toString());
        } else {
            SmartLog.e(TAG, "etTemplateName is null or input title is null");
        }

        if (etTemplateAuthor != null && !TextUtils.isEmpty(etTemplateAuthor.getText())) {
            info.setArtistName(etTemplateAuthor.getText().toString());
        } else {
            SmartLog.e(TAG, "etTemplateAuthor is null or input title is null");
        }
        // The first selected category wins; the tag click handler clears the others whenever one
        // is chosen.
        for (TemplateCategoryBean cutColumn : mTemplateCutColumnList) {
            if (cutColumn.getCutColumn() != null && cutColumn.isSelect()) {
                info.setCategoryId(cutColumn.getCutColumn().getColumnId());
                info.setColumnUploadName(cutColumn.getCutColumn().getColumnName());
                break;
            }
        }
        return info;
    }

    // 上传方法
    private void uploadTemplate(HVEDataProject project, String savePath, TemplateUploadEvent event) {
        // Completes the event with category, author, duration, name, description, preview and
        // archive paths, and the segment count. Only an issue country of cn or CN sends anything:
        // the archive and preview go out through TemplateOperationDataManager.uploadFeedback, and
        // both of its outcomes close the dialog and finish. Any other country shows the success
        // text and finishes without a network call.
        SmartLog.i(TAG, "start uploadtemplate");

        for (TemplateCategoryBean cutColumn : mTemplateCutColumnList) {
            if (cutColumn.getCutColumn() != null && cutColumn.isSelect()) {
                // Long.parseLong throws NumberFormatException if the column id is not a plain
                // number.
                event.setCategoryId(Long.parseLong(cutColumn.getCutColumn().getColumnId()));
                break;
            }
        }

        event.setAuthor(etTemplateAuthor.getText().toString());
        // The int cast applies to the end time before the division, so an end time of 15500 gives
        // 15.
        event.setDuration((int) mEditor.getTimeLine().getEndTime() / 1000);
        event.setDescription(etTemplateDescribe.getText().toString());
        event.setName(etTemplateName.getText().toString());
        event.setPreviewPath(previewVideoPath);

        SmartLog.i(TAG, "copy previewVideoPath");

        // The preview is copied into the folder after zipping, so it sits beside the archive and
        // not inside it. previewVideoPath must be set, because new File throws on a null path.
        FileUtil.copy(new File(previewVideoPath),
            new File(savePath + File.separator + "previewVideo.mp4"), 1024);
        SmartLog.i(TAG, "copy previewVideoPath end");
        // Points at the archive written by the background task, for example .../p1/p1.zip.
        event.setTemplatePath(savePath + File.separator + project.getId() + ".zip");
        // Segments fall back to 0 when there is no property or slot list.
        int segments = 0;
        if (templateResource.getTemplateProperty() != null
            && templateResource.getTemplateProperty().getEditableElements() != null) {
            segments = templateResource.getTemplateProperty().getEditableElements().size();
        }
        SmartLog.i(TAG, "copy previewVideoPath end");
        event.setSegments(segments);
        event.setTemplateType(0);

        // upload
        if (mUploadDialog != null && !mContext.isFinishing()) {
            mUploadDialog.setTitle(getString(R.string.uploading));
        }
        ToastWrapper.makeText(TemplateGenerateActivity.this,
            TemplateGenerateActivity.this.getString(R.string.startupload), Toast.LENGTH_LONG).show();
        String eventJson = new Gson().toJson(event);
        SmartLog.i(TAG, "begin to upload template: " + eventJson);

        // The issue country code decides whether the package is sent or only reported as done.
        String countryCode = GrsApp.instance.getIssueCountryCode(this);
        if ("cn".equals(countryCode) || "CN".equals(countryCode)) {
            // upload
            TemplateFeedbackEvent mFeedBackEvent = new TemplateFeedbackEvent();
            // The archive goes into the picture list and the preview into the video list; the name
            // and description are joined with two dashes.
            List<String> photoList = new ArrayList<>();
            List<String> videoList = new ArrayList<>();
            videoList.add(0, event.getPreviewPath());
            photoList.add(event.getTemplatePath());
            mFeedBackEvent.setPicturePath(photoList);
            mFeedBackEvent.setVideoPath(videoList);
            mFeedBackEvent.setContext(mContext);

            mFeedBackEvent.setDescription(event.getName() + "--" + event.getDescription());
            mFeedBackEvent.setType(0);
            // The device model name is sent as the client id, and the author fills both the
            // contact field and the user name.
            mFeedBackEvent.setClientId(Build.MODEL);
            mFeedBackEvent.setContactDetail(event.getAuthor());
            TemplateFeedbackEvent.UserInfo info = new TemplateFeedbackEvent.UserInfo();
            info.setName(event.getAuthor());
            info.setId(20210615);
            mFeedBackEvent.setUserInfo(info);
            TemplateOperationDataManager.uploadFeedback(mFeedBackEvent, new TemplateOperationListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(UploadProgressResp resp) {
                }

                @Override
                public void onSuccess(Object resp) {
                    // Listener callbacks switch to the UI thread before touching toasts, the
                    // dialog or finish.
                    TemplateGenerateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TemplateGenerateActivity
                                .this.makeText(TemplateGenerateActivity.this, getString(R.string.uploadsuccess));
                            finishActivity();
                        }
                    });
                }

                @Override
                public void onFailed(MaterialsException materialsException) {
                    SmartLog.e(TAG, "onUpload module file Failed " + materialsException.getMessage());

                    TemplateGenerateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This call runs on the UI thread.
                            if (mUploadDialog != null && !mContext.isFinishing()) {
                                mUploadDialog.dismiss();
                            }
                            ToastWrapper
                                .makeText(
                                    TemplateGenerateActivity.this, TemplateGenerateActivity
                                        .this.getString(R.string.uploadfailedretry),
                                    Toast.LENGTH_LONG)
                                .show();
                            finishActivity();
                        }
                    });
                }

                // Shared by both outcomes: closes the dialog unless the activity is already
                // finishing, then finishes the activity.
                private void finishActivity() {
                    if (mUploadDialog != null && !mContext.isFinishing()) {
                        mUploadDialog.dismiss();
                    }
                    finish();
                }
            });
        } else {
            // Without an upload, the same success text is shown and the activity finishes
            // immediately.
            makeText(TemplateGenerateActivity.this, getString(R.string.uploadsuccess));
            if (mUploadDialog != null && !mContext.isFinishing()) {
                mUploadDialog.dismiss();
            }
            finish();
        }
    }

    /**
     * Shows a short custom toast from the toast_custom_2 layout, 164 dp above the bottom edge;
     * callers on the worker thread wrap it in runOnUiThread.
     */
    private void makeText(Context context, CharSequence text) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_2, null);
        TextView textView =  view.findViewById(R.id.content);
        textView.setText(text);
        toast.setGravity(Gravity.BOTTOM, 0, SizeUtils.dp2Px(context, 164));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Looks up the editor by the editor_uuid extra and stores a data project snapshot in
     * templateResource. It returns without doing this when an editor is already set, when the
     * extra is missing or empty, or when no instance exists for the id. In those cases
     * templateResource holds no project, and the later setup steps return early.
     */
    private void initHuaweiEditor() {
        if (mEditor != null) {
            return;
        }

        String editorUuid = null;
        // A failure while reading the extra is logged and treated the same as a missing id.
        try {
            editorUuid = getIntent().getStringExtra("editor_uuid");
        } catch (Exception exception) {
            SmartLog.e(TAG, "get intent EDITOR_UUID  error");
        }
        if (TextUtils.isEmpty(editorUuid)) {
            return;
        }
        mEditor = HuaweiVideoEditor.getInstance(editorUuid);
        if (mEditor == null) {
            return;
        }
        projectId = mEditor.getProjectId();
        HVEDataProject dataProject = mEditor.createDataProject();
        templateResource.setProject(dataProject);
    }

    /**
     * Turns every asset with a URI on the project's asset lanes into a TemplateListBean. Each bean
     * records its lane index and its position within the lane; the change helpers later use both
     * to find the same asset. Each bean also records a per-kind lane order, which becomes the
     * slot's lane order.
     */
    private void getLaneByProjectId() {
        HVEDataProject project = templateResource.getProject();
        if (project == null || project.getTimeline() == null) {
            return;
        }
        List<HVEDataLane> laneList = project.getTimeline().getAssetLaneList();
        if (laneList == null) {
            SmartLog.i(TAG, "laneList is null");
            return;
        }
        int videoIndex = 0;
        int bgIndex = 0;
        int dynamicIndex = 0;

        List<TemplateListBean> templateList = new ArrayList<>();
        for (int i = 0; i < laneList.size(); i++) {
            HVEDataLane lane = laneList.get(i);
            List<HVEDataAsset> assetList = lane.getAssetList();
            if (assetList == null) {
                continue;
            }
            for (int j = 0; j < assetList.size(); j++) {
                HVEDataAsset asset = assetList.get(j);
                String path = "";
                // Only types 104, 101 and 102 get a path; assets of any other type keep an empty
                // path and are skipped.
                if (asset.getType() == 104
                    || asset.getType() == 101) {
                    path = asset.getUri();
                } else if (asset.getType() == 102) {
                    path = asset.getUri();
                }

                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                TemplateListBean tempBean = new TemplateListBean();
                //图层类型，值分别为：0，音频图层；1，视频图层；2，特效图层。
                tempBean.setLaneType(lane.getType());
                tempBean.setCoverPath(path);
                tempBean.setAsset(asset);
                // order is the asset's index inside its lane and laneIndex is the lane's index in
                // the timeline; both must stay valid for the change helpers.
                tempBean.setOrder(j);
                tempBean.setDataLane(lane);
                tempBean.setLaneIndex(i);
                // The counters are kept per lane kind, not per lane, so video and image assets
                // take the number of video lanes seen before this one. Example: for lanes video,
                // audio, video, the third lane's assets get 1 and the audio lane's assets get 0.
                switch (asset.getType()) {
                    case 104:
                    case 102:
                        tempBean.setLaneOrderByType(videoIndex);
                        break;
                    case 101:
                        tempBean.setLaneOrderByType(bgIndex);
                        break;
                    case 103:
                        tempBean.setLaneOrderByType(dynamicIndex);
                        break;
                    default:
                        break;
                }

                // 如果是音频不可以编辑
                if (asset.getType() == 101) {
                    tempBean.setAssetEditable(false);
                } else {
                    //云素材id为空表示本地
                    tempBean.setAssetEditable(TextUtils.isEmpty(asset.getCloudId()));
                }
                templateList.add(tempBean);
            }
            // 按图层类型统计图层顺序
            if (lane.getType() == 1) {
                videoIndex++;
            } else if (lane.getType() == 0) {
                bgIndex++;
            } else if (lane.getType() == 2) {
                dynamicIndex++;
            }
        }
        SmartLog.i(TAG, new StringBuilder().append("templateList  ").append(templateList.toString()).toString());

        // The collected beans pass through two TemplateGenerateUtils helpers and are appended to
        // the static list. The adapter, already attached in initRecyclerView, then redraws.
        List<TemplateListBean> dataList = TemplateGenerateUtils.getResourceListByTimeOrder(templateList);
        mTemplateList.addAll(TemplateGenerateUtils.deleteUnEditableResource(dataList));
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the first cover-lane asset in the cover view when it is an image with a URI; Glide
     * loads it asynchronously. A cover picked later replaces this image.
     */
    private void displayCoverImage() {
        HVEDataProject project = templateResource.getProject();
        if (project == null || project.getTimeline() == null) {
            return;
        }
        HVEDataLane lane = project.getTimeline().getVideoCoverLane();
        if (lane != null && !lane.getAssetList().isEmpty()) {
            List<HVEDataAsset> assets = lane.getAssetList();
            if (assets != null && assets.size() > 0) {
                HVEDataAsset asset = assets.get(0);
                if (asset != null && asset.getType() == 102) {
                    String coverPath = asset.getUri();
                    if (!TextUtils.isEmpty(coverPath)) {
                        Glide.with(this).load(coverPath).into(ivChooseCover);
                    }
                }
            }
        }
    }

    /**
     * Handles the cover picker result. On RESULT_OK with data, it stores COVER_PATH in coverPath
     * for generateTemplate and shows the image. Load errors are only logged, and coverPath stays
     * set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == START_IMAGE_PICK_ACTIVITY && data != null) {
            SafeIntent safeIntent = new SafeIntent(data);
            coverPath = safeIntent.getStringExtra("COVER_PATH");
            try {
                Glide.with(this).load(coverPath).into(ivChooseCover);
            } catch (Exception e) {
                SmartLog.e(TAG, "load gif error " + e.getMessage());
                SmartLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Sets the URI of the asset in templateResource's project found by the bean's lane index and
     * in-lane order. It expects a project with a timeline and non-negative indexes; indexes past
     * the end leave the project unchanged.
     */
    final void changeAssetPath(TemplateListBean templateListBean, String path) {
        List<HVEDataLane> laneList = templateResource.getProject().getTimeline().getAssetLaneList();
        int index = templateListBean.getLaneIndex();
        if (index < laneList.size()) {
            List<HVEDataAsset> assets = laneList.get(index).getAssetList();
            int order = templateListBean.getOrder();
            if (order < assets.size()) {
                HVEDataAsset asset = assets.get(order);
                asset.setUri(path);
            }
        }
    }

    /**
     * Works like changeAssetPath but writes the canvas image path. A missing project or timeline
     * returns without changes, and the matched asset is expected to have a canvas.
     */
    private void changeAssetCoverPath(TemplateListBean templateListBean, String path) {
        HVEDataProject project = templateResource.getProject();
        if (project == null || project.getTimeline() == null) {
            return;
        }
        List<HVEDataLane> laneList = project.getTimeline().getAssetLaneList();
        int index = templateListBean.getLaneIndex();
        if (index < laneList.size()) {
            List<HVEDataAsset> assets = laneList.get(index).getAssetList();
            int order = templateListBean.getOrder();
            if (order < assets.size()) {
                HVEDataAsset asset = assets.get(order);
                asset.getCanvas().setImagePath(path);
            }
        }
    }

    /**
     * Sets the URI and the trim values of the matching asset; startTime goes to trimIn and endTime
     * to trimOut. Callers pass 0 and 0 after a successful trim, because the new file already
     * covers only the used range.
     */
    final void changeAssetPath(TemplateListBean templateListBean, String path, int startTime, int endTime) {
        List<HVEDataLane> laneList = templateResource.getProject().getTimeline().getAssetLaneList();
        int index = templateListBean.getLaneIndex();
        if (index < laneList.size()) {
            List<HVEDataAsset> assets = laneList.get(index).getAssetList();
            int order = templateListBean.getOrder();
            if (order < assets.size()) {
                HVEDataAsset asset = assets.get(order);
                asset.setUri(path);
                asset.setTrimIn(startTime);
                asset.setTrimOut(endTime);
            }
        }
    }

    /**
     * Sets the URI of the matching audio asset and clears its cloud id, so the project JSON refers
     * to the copied local file.
     */
    private void changeAudioAssetPath(TemplateListBean templateListBean, String path) {
        List<HVEDataLane> laneList = templateResource.getProject().getTimeline().getAssetLaneList();
        int index = templateListBean.getLaneIndex();
        if (index < laneList.size()) {
            List<HVEDataAsset> assets = laneList.get(index).getAssetList();
            int order = templateListBean.getOrder();
            if (order < assets.size()) {
                HVEDataAsset asset = assets.get(order);
                asset.setUri(path);
                asset.setCloudId(null);
            }
        }
    }
}
