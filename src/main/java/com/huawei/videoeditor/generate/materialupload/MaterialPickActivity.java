/*
 * Hosts a media picker fragment whose choice of images, videos or stickers depends on the TYPE
 * extra, and keeps a reorderable strip of the chosen items in step with the shared
 * MediaPickManager. Setup runs view lookup, then manager and adapter configuration, then
 * listeners, then tag loading and fragment creation. Selection changes reach the activity through
 * a manager listener, which updates selectList and posts messages to PickHandler to toggle the
 * confirm buttons. Confirming validates every file and then returns the selection to the caller or
 * opens MaterialUploadActivity, whose result can prune the selection or finish this page.
 */
package com.huawei.videoeditor.generate.materialupload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.CategoryListObserver;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.mediapick.adapter.MediaPickSelectAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaSelectDragCallback;
import com.huawei.hms.videoeditor.view.decoration.HorizontalDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;
import com.huawei.videoeditor.generate.network.response.TagInfo;
import com.huawei.videoeditor.generate.network.response.TagListResp;
import com.huawei.videoeditor.generate.viewmodel.MaterialUploadViewModel;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.member.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Picks pictures or videos by the passed-in type. After the selection, the upload page is opened or the
 * selection is returned to the caller.
 */
public class MaterialPickActivity extends BaseUiActivity implements View.OnClickListener {

    /**
     * Intent extra key for the media type; 1 and 15 drive the card confirm button and 4 the
     * sticker buttons, both in initFragment and in PickHandler.
     */
    public static final String TYPE = "TYPE";

    private static final String PAGE_ID = "Material_Pick";

    /**
     * Minimum gap in milliseconds between two launches of the tutorial upload page from the
     * selection listener.
     */
    private final long spaceTimes = 500L;

    /**
     * Request code for MaterialUploadActivity; onActivityResult handles its cancel and OK results
     * separately.
     */
    private static final int GOTO_MATERIALS_UPLOAD = 20;

    /**
     * Request code for the tutorial upload page opened in the study-center flow; a null-data
     * result with this code may re-register the selection listener.
     */
    private static final int CODE = 1;

    /**
     * Extra key for the selection cap, passed to the manager; defaults to 9 when absent.
     */
    public static final String SELECT_MAX_COUNT = "max_count";

    /**
     * Extra key that switches to the creators flow, with smaller image limits, an extra accepted
     * video format and a result code of 200.
     */
    public static final String CREATORS_IN = "isCreatorsIn";

    /**
     * Pass STUDY_CENTER or CREATOR_CENTER_UPLOAD, return to select pictures and video collections
     */
    public static final String STUDY_CENTER = "StudyCenter";

    /**
     * Caller tag that sets the manager's destination type to 2 and shows the bottom selection
     * strip.
     */
    public static final String CREATOR_CENTER_UPLOAD = "CREATOR_CENTER_UPLOAD";

    /**
     * Extra key marking upload mode, in which incoming selections go to mTemporaryMediaList and
     * the result is sent back instead of opening the upload page.
     */
    public static final String UPLOAD = "UPLOAD_ADD";

    private static final String TAG = "MaterialPickActivity";

    /**
     * Only used to build the video hint text through Formatter.formatFileSize; the real size check
     * in isPickSuccess uses a literal 200 MB.
     */
    private static final long VIDEO_SIZE = 200 * 1000 * 1000;

    private static final long PICTURE_SIZE = 20 * 1000 * 1000;

    /**
     * Size shown in the study-center tutorial hint text.
     */
    private static final long TUTORIAL_SIZE = 500 * 1000 * 1000;

    /**
     * Container of the confirm card, hidden with choiceContent when the bottom layout is off.
     */
    private ConstraintLayout mClAddCard;

    private RelativeLayout addCardView;

    /**
     * Strip that holds the chosen-items list; PickHandler shows it only while a selection exists.
     */
    private LinearLayout choiceContent;

    private RecyclerView choiceRecyclerview;

    private RelativeLayout addSticker;

    private RelativeLayout addStickerPage;

    /**
     * The last click time is used to filter the click rate
     */
    private long lastClickTime = 0;

    private String mFrom;

    /**
     * Created in initFragment and added to fragment_content; its close action resets the manager's
     * isAlreadyShow flag.
     */
    public MediaPickCommonFragment pickFragment;

    /**
     * Shared singleton; it is cleared both on creation and on destroy so state from an earlier
     * picker does not leak in.
     */
    private MediaPickManager mMediaPickManager;

    private MediaPickSelectAdapter selectAdapter;

    /**
     * Local mirror of the selection in display order; it is the adapter's data and is set to null
     * in onDestroy.
     */
    private List<MediaData> selectList = new ArrayList<>();

    /**
     * Items passed in under select_result in upload mode; they go to the fragment arguments and
     * are placed ahead of the new selection in the returned list.
     */
    private ArrayList<MediaData> mTemporaryMediaList = new ArrayList<>();

    private MaterialUploadViewModel materialUploadViewModel;

    private int type;

    private boolean isCreatorsIn = false;

    private boolean isMaterialsUpload;

    private int maxCount;

    /**
     * Handler tied to the activity through a weak reference; messages carry a Boolean in obj and
     * the type in what.
     */
    private PickHandler pickHandler = new PickHandler(this);

    private boolean mIsUploadChecked;

    /**
     * First page requested for the tag list, sent with offset as strings to the view model.
     */
    private int page = 1;

    private final int offset = 10;

    public List<TagInfo> tagInfoList = new ArrayList<>();

    /**
     * Set true from the incoming extra or after an accepted preview result, and forwarded as
     * select_cut_result.
     */
    private boolean isCutOperate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into base_content of the base activity; every later findViewById
        // depends on this.
        setContentView(R.layout.activity_material_pick, R.id.base_content);

        // Order matters: initObject needs the views from initView, initEvent needs the adapter
        // built in initObject, and initData creates the fragment that reads fields set earlier.
        initView();
        initObject();
        initEvent();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is a singleton, so it is cleared here to drop this page's selection and
        // listeners before the reference is released.
        if (mMediaPickManager != null) {
            mMediaPickManager.clear();
            mMediaPickManager = null;
        }
        this.selectList = null;
        if (pickHandler != null) {
            // Removes pending messages, including the 100 ms delayed ones, so no toggle arrives
            // after the views are gone.
            pickHandler.removeCallbacksAndMessages(null);
            pickHandler = null;
        }
    }

    private void initView() {
        mClAddCard = findViewById(R.id.card);
        addCardView = findViewById(R.id.card_add);
        choiceContent = findViewById(R.id.choice_content);
        choiceRecyclerview = findViewById(R.id.choice_recyclerview);
        addSticker = findViewById(R.id.sticker_add);
        addStickerPage = findViewById(R.id.stickerpage_add);
    }

    private void initObject() {
        materialUploadViewModel = new ViewModelProvider(this, factory).get(MaterialUploadViewModel.class);
        mMediaPickManager = MediaPickManager.getInstance();
        // Clearing before configuration ensures the destination type, cap and preselection set
        // below are the only ones active.
        mMediaPickManager.clear();
        mMediaPickManager.destinationType = 2;

        SafeIntent intent = new SafeIntent(getIntent());
        type = intent.getIntExtra(TYPE, -1);

        // Access parameters：MaterialPickActivity.STUDY_CENTER or MaterialPickActivity.CREATOR_CENTER_UPLOAD
        mFrom = intent.getStringExtra("FROM");
        // The destination type is set several times: by caller tag here, to 5 for creators, to 6
        // for upload-mode preselection, and again in initFragment; the last write wins.
        if (TextUtils.equals(mFrom, STUDY_CENTER)) {
            MediaPickManager.getInstance().setDestinationType(3);
        } else if (TextUtils.equals(mFrom, CREATOR_CENTER_UPLOAD)) {
            MediaPickManager.getInstance().setDestinationType(2);
        }

        isMaterialsUpload = intent.getBooleanExtra(UPLOAD, false);

        // The upper limit of the number of selections
        maxCount = intent.getIntExtra(SELECT_MAX_COUNT, 9);
        isCutOperate = intent.getBooleanExtra("select_cut_result", false);

        mIsUploadChecked = intent.getBooleanExtra("IS_CHECKED", false);
        mMediaPickManager.setMaxSelectCount(maxCount);

        isCreatorsIn = intent.getBooleanExtra(CREATORS_IN, false);
        if (isCreatorsIn) {
            mMediaPickManager.destinationType = 5;
        }

        // A previous selection returned to this page is restored: in normal mode it refills
        // selectList and the manager, in upload mode it is only kept aside.
        List<MediaData> list = intent.getParcelableArrayListExtra("select_result");
        if (list != null && !list.isEmpty()) {
            if (!isMaterialsUpload) {
                selectList.addAll(list);
                mMediaPickManager.setsSelectItemList(selectList);
            } else {
                MediaPickManager.getInstance().setDestinationType(6);
                mTemporaryMediaList.clear();
                mTemporaryMediaList.addAll(list);
            }
        }

        selectAdapter = new MediaPickSelectAdapter(this, selectList, 1001, type);
        choiceRecyclerview.setLayoutManager(new FilterLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Checking the count avoids stacking a second divider if this setup ever runs on the same
        // RecyclerView again.
        if (choiceRecyclerview.getItemDecorationCount() == 0) {
            choiceRecyclerview.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(this,
                    com.huawei.videoeditor.member.R.color.black),
                    SizeUtils.dp2Px(this, 68.0F), SizeUtils.dp2Px(this, 4.0F)));
        }
        choiceRecyclerview.setAdapter(selectAdapter);
        // Drag support uses MediaSelectDragCallback, which reports moves through the adapter's
        // onItemMove and onFinish callbacks below.
        MediaSelectDragCallback selectDragCallback = new MediaSelectDragCallback(selectAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(selectDragCallback);
        touchHelper.attachToRecyclerView(choiceRecyclerview);
        // Starts with obj false, so the buttons are disabled and the strip is hidden; the message
        // is queued, so it is handled after onCreate, after isShowBottomLayout has already run.
        Message handlerMessage = pickHandler.obtainMessage();
        handlerMessage.what = type;
        handlerMessage.obj = false;
        pickHandler.sendMessage(handlerMessage);
    }

    private void initData() {
        if (TextUtils.equals(mFrom, STUDY_CENTER)) {
            // The study-center flow starts by clearing the template_data_sp preferences.
            SharedPreferenceUtil.get("template_data_sp").clear();
        }
        // Requests the first tag page for this type before observing, so the observer receives the
        // loaded list through the view model's LiveData.
        materialUploadViewModel.initTagList(String.valueOf(page), String.valueOf(offset), String.valueOf(type));
        initFragment();
        materialUploadViewModel.getTagList().observe(this, new CategoryListObserver(this, 12));
    }

    private void initEvent() {
        addCardView.setOnClickListener(this);
        addSticker.setOnClickListener(this);
        addStickerPage.setOnClickListener(this);

        // Listener events monitored by selectList
        setSelectItemChange();
        selectAdapter.setOnItemClickListener(new MediaPickSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // Both lists are swapped with the same positions so the strip and the manager keep
                // the same order; swapping only one would misalign later removals by index.
                Collections.swap(selectList, fromPosition, toPosition);
                Collections.swap(mMediaPickManager.getSelectItemList(), fromPosition, toPosition);
                selectAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onFinish() {
                // Runs once the drag ends to renumber items in the manager after the reorder.
                mMediaPickManager.updateSortedIndex();
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void initFragment() {
        // videoType becomes the fragment's showMediaType: 1 for type 15, 0 for type 1, 2 for type
        // 4, and 0 otherwise with an empty hint.
        int videoType = 0;
        String detailText = "";
        // The pattern # formats without grouping or decimals, so 4096 appears as 4096 in the hint
        // whatever the locale.
        NumberFormat numberFormat = new DecimalFormat("#");
        if (type == 15) {
            videoType = 1;
            String maxHeight = numberFormat.format(4096L);
            String width = numberFormat.format(480L);
            // The last format argument differs by flow, 10 for creators and 20 otherwise, matching
            // the image limits used in isPickSuccess.
            if (isCreatorsIn) {
                detailText = String.format(Locale.getDefault(), getString(R.string.image_support_new), width,
                        maxHeight, NumberFormat.getInstance().format(10L));
            } else {
                detailText = String.format(Locale.getDefault(), getString(R.string.image_support_new), width,
                        maxHeight, NumberFormat.getInstance().format(20L));
            }
        } else if (type == 1) {
            videoType = 0;
            if (TextUtils.equals(mFrom, STUDY_CENTER)) {
                mMediaPickManager.destinationType = 2;
                // Grouping is turned off for 1080 only; 720 and 600 go through the default locale
                // format, which in some locales may add a separator.
                NumberFormat ungroupedFormat = NumberFormat.getInstance();
                ungroupedFormat.setGroupingUsed(false);
                String formatSize = Formatter.formatFileSize(this, TUTORIAL_SIZE);
                // In Chinese the space between number and unit that formatFileSize inserts is
                // removed from the hint.
                if (LanguageUtils.isZh()) {
                    formatSize = formatSize.replaceAll(" ", "");
                }
                detailText = String.format(Locale.getDefault(), getString(R.string.tutorial_study_support_new),
                        NumberFormat.getInstance().format(720L), ungroupedFormat.format(1080L), formatSize,
                        NumberFormat.getInstance().format(600L));
            } else {
                String size = Formatter.formatFileSize(this, VIDEO_SIZE);
                if (LanguageUtils.isZh()) {
                    size = size.replaceAll(" ", "");
                }
                String width = numberFormat.format(4096L);
                String maxHeight = numberFormat.format(480L);
                detailText = String.format(Locale.getDefault(), getString(R.string.video_support_new), maxHeight,
                        width, size, NumberFormat.getInstance().format(600L));
            }
        } else if (type == 4) {
            videoType = 2;
            // The sticker flow swaps the card button for the sticker button and starts both
            // sticker buttons disabled until something is selected.
            addCardView.setVisibility(View.GONE);
            addSticker.setVisibility(View.VISIBLE);
            addSticker.setEnabled(false);
            addStickerPage.setEnabled(false);
        }
        pickFragment = new MediaPickCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showMediaType", videoType);
        bundle.putString("detail_text", detailText);
        // The study-center flow hides the bottom strip and turns off multiple choice; every other
        // caller shows it with multiple choice on.
        if (TextUtils.equals(mFrom, STUDY_CENTER)) {
            mMediaPickManager.destinationType = 3;
            isShowBottomLayout(false, bundle);
        } else if (TextUtils.equals(mFrom, CREATOR_CENTER_UPLOAD)) {
            mMediaPickManager.destinationType = 2;
            isShowBottomLayout(true, bundle);
        } else {
            isShowBottomLayout(true, bundle);
        }
        // Upload-mode preselections reach the fragment under the same select_result key used for
        // results.
        if (mTemporaryMediaList != null) {
            bundle.putParcelableArrayList("select_result", mTemporaryMediaList);
        }

        bundle.putString("FROM", mFrom);
        bundle.putString("page_id", PAGE_ID);
        pickFragment.setArguments(bundle);
        selectFragmentChanged(pickFragment);
        // Runs when the fragment closes, resetting the flag that onClick also resets before
        // validation.
        pickFragment.setCloseAction(() -> mMediaPickManager.isAlreadyShow = false);
    }

    /**
     * Besides toggling the bottom views and the multipleChoice argument, the hidden case also
     * registers this activity with ActivityStackUtil.
     */
    private void isShowBottomLayout(boolean isShow, Bundle bundle) {
        if (isShow) {
            mClAddCard.setVisibility(View.VISIBLE);
            choiceContent.setVisibility(View.VISIBLE);
            bundle.putBoolean("multipleChoice", true);
        } else {
            mClAddCard.setVisibility(View.GONE);
            choiceContent.setVisibility(View.GONE);
            bundle.putBoolean("multipleChoice", false);
            ActivityStackUtil.getInstance().add(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result without data ends handling here; in the study-center flow returning from the
        // tutorial page with no listeners left, the selection listener is re-added so later picks
        // still work.
        if (intent == null) {
            if (mMediaPickManager.destinationType == 3
                    && requestCode == CODE && mMediaPickManager.sOnSelectItemChangeListenerList.size() == 0) {
                setSelectItemChange();
            }
            return;
        }
        // Request 1000 with RESULT_OK carries an edited item as preview_result; if the manager
        // rejects it, nothing changes.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            MediaData preview = intent.getParcelableExtra("preview_result");
            if (preview == null) {
                return;
            }
            boolean success = mMediaPickManager.processVideoAndImage(AppContext.getContext(), preview);
            if (!success) {
                return;
            }
            isCutOperate = true;
            int index = -1;
            // Items are matched by path, so the edited copy replaces the old entry in place and
            // keeps its position in the strip.
            for (int j = 0; j < selectList.size(); j++) {
                MediaData data = selectList.get(j);
                if (data.getPath().equals(preview.getPath())) {
                    MediaData temp = preview.copy();
                    selectList.set(j, temp);
                    index = j;
                    break;
                }
            }
            if (index != -1) {
                selectAdapter.notifyItemChanged(index);
            }
            // An index of 0 means the item is not yet selected, so the manager adds it and assigns
            // an index; otherwise it only notifies listeners about the changed item.
            if (preview.getIndex() == 0) {
                mMediaPickManager.addSelectItemAndSetIndex(AppContext.getContext(), preview);
            } else {
                mMediaPickManager.notifyMediaSelectItemChange(preview);
            }
        }

        if (requestCode == GOTO_MATERIALS_UPLOAD) {
            SafeIntent intentCP = new SafeIntent(intent);
            // Cancelling the upload page is passed on as RESULT_OK with the cancel intent plus
            // TYPE, and this page closes too.
            if (resultCode == Activity.RESULT_CANCELED) {
                intentCP.putExtra(TYPE, type);
                setResult(Activity.RESULT_OK, intentCP);
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                List<MediaData> list = intentCP.getParcelableArrayListExtra("select_result");
                // An empty or missing list leaves the selection unchanged rather than clearing it.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Items missing from the returned list are collected first and removed afterwards,
                // because removing from selectList while iterating over it would throw a
                // ConcurrentModificationException.
                List<MediaData> elsePath = new ArrayList<>();
                for (MediaData selectData : selectList) {
                    if (!list.contains(selectData)) {
                        elsePath.add(selectData);
                    }
                }
                for (MediaData mediaData : elsePath) {
                    mMediaPickManager.removeSelectItemAndSetIndex(mediaData);
                    selectList.remove(mediaData);
                }
                mMediaPickManager.updateSortedIndex();
                selectAdapter.notifyDataSetChanged();
                // After pruning, obj is true, so the strip and buttons are shown and enabled
                // again.
                Message handlerMessage = pickHandler.obtainMessage();
                handlerMessage.what = type;
                handlerMessage.obj = true;
                pickHandler.sendMessage(handlerMessage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The card and both sticker buttons share the same confirm path; other clicks are only
        // tracked.
        if (id == R.id.card_add || id == R.id.sticker_add || id == R.id.stickerpage_add) {
            boolean isFileValid = isPickSuccess(selectList);
            mMediaPickManager.isAlreadyShow = false;
            // An invalid selection is only tracked here; any toast was already shown by
            // isPickSuccess.
            if (!isFileValid) {
                AutoTrackClick.onViewClick(v);
                return;
            }
            // Creators entry: the selected data is passed back to the caller
            if (isCreatorsIn) {
                Intent creatorsIntent = new Intent();
                creatorsIntent.putParcelableArrayListExtra("select_result",
                        new ArrayList<>(selectList));
                // Creators callers get result code 200 rather than RESULT_OK, with a copy of the
                // selection.
                setResult(200, creatorsIntent);
                finish();
                AutoTrackClick.onViewClick(v);
                return;
            }

            if (isMaterialsUpload) {
                Intent resultCard = new Intent();
                // The selection is appended after the preselected items, so the caller gets the
                // old and new items in one list, old ones first.
                this.mTemporaryMediaList.addAll(this.selectList);
                resultCard.putParcelableArrayListExtra("select_result",
                        new ArrayList<>(mTemporaryMediaList));
                resultCard.putExtra("select_cut_result", isCutOperate);
                resultCard.putExtra("IS_CHECKED", this.mIsUploadChecked);
                resultCard.putExtra(TYPE, type);
                resultCard.putExtra(UPLOAD, isMaterialsUpload);
                setResult(Activity.RESULT_OK, resultCard);
                finish();
            } else {
                Intent intent = new Intent(this, MaterialUploadActivity.class);
                intent.putParcelableArrayListExtra("select_result", new ArrayList<>(selectList));
                intent.putExtra("select_cut_result", isCutOperate);
                intent.putParcelableArrayListExtra("EXTRA_TAG_MATERIAL_RESULT",
                        new ArrayList<>(tagInfoList));
                intent.putExtra(TYPE, type);
                startActivityForResult(intent, GOTO_MATERIALS_UPLOAD);
            }
        }
        AutoTrackClick.onViewClick(v);
    }

    /**
     * Removes the selected item at the given position
     *
     * @param position int
     */
    public void removeNewData(int position) {
        // A negative position, such as a not-found index of -1, is ignored.
        if (position < 0) {
            return;
        }
        selectList.remove(position);
        selectAdapter.notifyItemRemoved(position);
        // Positions after the removed one are rebound; e.g. removing position 2 from five items
        // leaves four and refreshes positions 2 and 3, while removing the last item needs no range
        // update.
        if (position != selectList.size()) {
            selectAdapter.notifyItemRangeChanged(position, selectList.size() - position);
        }
    }

    /** Checks that the selected files exist and meet the format and size limits */
    private boolean isPickSuccess(List<MediaData> selectList) {
        // An empty list passes; the first failing item ends the check, and only size failures show
        // a toast, while empty paths, missing or empty files and unknown formats fail silently.
        for (MediaData data : selectList) {
            String path = data.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    // Size is in mebibytes rounded half up to two decimals; e.g. 21,000,000 bytes
                    // gives 20.03, which exceeds the 20 image limit, while 20,971,520 bytes gives
                    // exactly 20.0 and passes.
                    double fileSize = file.length() / 1024.0 / 1024;
                    BigDecimal fileSizeBigDecimal = BigDecimal.valueOf(fileSize).setScale(2, BigDecimal.ROUND_HALF_UP);
                    fileSize = fileSizeBigDecimal.doubleValue();
                    int imageLimit = 20;
                    String maxImageLimit = getString(R.string.image_limit);
                    String maxVideoLimit = getString(R.string.video_limit);

                    if (isCreatorsIn) {
                        imageLimit = 10;
                        maxImageLimit = getString(R.string.creators_in_upload_picture_exceeds);
                        maxVideoLimit = getString(R.string.creators_in_upload_works_exceeds);
                    }

                    // Files the SDK accepts as images are checked only for size; everything else
                    // is treated as video and must have a mime type.
                    if (HVEUtil.isLegalImage(path)) {
                        if (fileSize > imageLimit) {
                            ToastUtils.makeText(this, String.format(Locale.ROOT, maxImageLimit, imageLimit)).show();
                            return false;
                        }
                    } else {
                        String mimeType = data.getMimeType();
                        String extFromUrl = "";
                        // The extension is the text after the last dot of the path, used to tell
                        // 3gpp and 3gpp2 mime types apart from the actual 3gp or 3g2 file.
                        if (path.contains(".")) {
                            extFromUrl = StringUtil.substring(path, path.lastIndexOf(".") + 1);
                        }
                        if (!TextUtils.isEmpty(mimeType)) {
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            // The extension is derived from the mime type, not the path; a null
                            // answer becomes empty so the comparisons below simply fail.
                            String mimeTypeFromExtension = mimeTypeMap.getExtensionFromMimeType(mimeType);
                            if (mimeTypeFromExtension == null) {
                                mimeTypeFromExtension = "";
                            }
                            boolean is3g2 = mimeTypeFromExtension.equalsIgnoreCase("3gpp2") && "3G2".equalsIgnoreCase(extFromUrl);
                            boolean is3gp = mimeTypeFromExtension.equalsIgnoreCase("3gpp") && "3GP".equalsIgnoreCase(extFromUrl);
                            boolean isMp4 = mimeTypeFromExtension.equalsIgnoreCase("mp4")
                                    || mimeTypeFromExtension.equalsIgnoreCase("3gp")
                                    || mimeTypeFromExtension.equalsIgnoreCase("3g2");
                            // Both flows accept mp4, 3gp, 3g2, mov and m4v-like formats up to 200
                            // MB; only the creators flow also accepts avi.
                            if (isCreatorsIn) {
                                boolean isMov = mimeTypeFromExtension.equalsIgnoreCase("mov") || is3g2 || is3gp;
                                boolean isAvi = mimeTypeFromExtension.equalsIgnoreCase("avi")
                                        || mimeTypeFromExtension.equalsIgnoreCase("mkv") || mimeTypeFromExtension.equalsIgnoreCase("m4v");
                                if (isMp4 || isMov || isAvi) {
                                    if (fileSize > 200) {
                                        ToastUtils.makeText(this, String.format(Locale.ROOT, maxVideoLimit, 200)).show();
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                boolean isMov = mimeTypeFromExtension.equalsIgnoreCase("mov") || is3g2 || is3gp;
                                boolean isAvi = mimeTypeFromExtension.equalsIgnoreCase("mkv") || mimeTypeFromExtension.equalsIgnoreCase("m4v");
                                if (isMp4 || isMov || isAvi) {
                                    if (fileSize > 200) {
                                        ToastUtils.makeText(this, String.format(Locale.ROOT, maxVideoLimit, 200)).show();
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Since the loaded data is not all media, the order in the media list should not be used as the selection order
     *
     * @param selectData select data
     */
    private void addMediaToSelectList(MediaData selectData) {
        // An item is appended only if it is not yet in the list and its selection index is at
        // least the current size; e.g. with two items, index 2 or 3 is added, while index 1 only
        // refreshes the strip.
        if (MediaPickManager.getPosition(selectList, selectData) == -1
                && selectData.getIndex() > selectList.size() - 1) {
            MediaPickManager.setAssetProperty(selectData);
            // Videos get a down-sampling state computed from path and dimensions; other media
            // always get state 1.
            if (FileUtil.isVideo(selectData.getPath())) {
                selectData.setDownSamplingState(HVEDownSamplingManager.needDownSampling(
                        selectData.getPath(), selectData.getWidth(), selectData.getHeight()));
            } else {
                selectData.setDownSamplingState(1);
            }
            selectList.add(selectData);
            selectAdapter.notifyItemInserted(selectList.size() - 1);
        } else {
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Since the loaded data is not all media, the order in the media list should not be used as the selection order
     *
     * @param selectData select data
     */
    private void removeMediaFromSelectList(MediaData selectData) {
        // The list is null after onDestroy, so a late notification is ignored.
        if (selectList == null) {
            return;
        }
        if (selectList.isEmpty()) {
            return;
        }
        // The position is looked up through the manager's helper and removal goes through
        // removeNewData so adapter notifications stay consistent.
        int index = MediaPickManager.getPosition(selectList, selectData);
        if (index >= 0) {
            removeNewData(index);
        }
    }

    /**
     * Shows the given fragment, adding it if needed
     *
     * @param targetFragment fragment to show
     */
    public void selectFragmentChanged(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An already added fragment gets onResume called directly instead of being added a second
        // time.
        if (targetFragment.isAdded()) {
            targetFragment.onResume();
        } else {
            transaction.add(R.id.fragment_content, targetFragment);
        }
        // Commits immediately and tolerates state loss, so the fragment is attached as soon as
        // this call returns.
        transaction.commitNowAllowingStateLoss();
    }

    public static class PickHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued; a
         * cleared reference makes handling a no-op.
         */
        public WeakReference<MaterialPickActivity> weakReference;

        public PickHandler(MaterialPickActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (weakReference == null) {
                return;
            }
            MaterialPickActivity pickActivity = weakReference.get();
            if (pickActivity == null) {
                return;
            }
            // Every sender puts a Boolean in obj; true shows the strip and enables and selects the
            // confirm buttons for the type in what, while unknown types only change the strip
            // visibility.
            boolean isAvailable = (boolean) msg.obj;
            int process =  isAvailable ? View.VISIBLE : View.GONE;
            pickActivity.choiceContent.setVisibility(process);
            switch (msg.what) {
                case 1:
                case 15:
                    pickActivity.addCardView.setEnabled(isAvailable);
                    pickActivity.addCardView.setSelected(isAvailable);
                    break;
                case 4:
                    pickActivity.addSticker.setEnabled(isAvailable);
                    pickActivity.addSticker.setSelected(isAvailable);
                    pickActivity.addStickerPage.setEnabled(isAvailable);
                    pickActivity.addStickerPage.setSelected(isAvailable);
                    break;
                default:
                    break;
            }
        }
    }

    private void setSelectItemChange() {
        mMediaPickManager.addOnSelectItemChangeListener(mediaData -> {
            // In the study center, a selected item opens the tutorial upload page
            if (TextUtils.equals(mFrom, STUDY_CENTER) && (System.currentTimeMillis() - lastClickTime >= spaceTimes)) {
                Intent intent = new Intent(MaterialPickActivity.this, TemplateTutorialsUploadActivity.class);
                intent.putExtra("FROM", STUDY_CENTER);
                if (FileUtil.isVideo(mediaData.getPath())) {
                    // Only video paths are passed; the duration is always sent.
                    intent.putExtra("video_path", mediaData.getPath());
                }
                intent.putExtra("DURATION", mediaData.getDuration());
                intent.putExtra("course_selected", true);
                ActivityUtils.safeStartActivityForResult(MaterialPickActivity.this, intent, CODE);
                lastClickTime = System.currentTimeMillis();
                return;
            }

            // The toggle is delayed 100 ms and uses the manager's count, so the buttons reflect
            // the selection after this change.
            int count = mMediaPickManager.getSelectItemList().size();
            Message handlerMessage = pickHandler.obtainMessage();
            handlerMessage.what = type;
            handlerMessage.obj = count > 0;
            pickHandler.sendMessageDelayed(handlerMessage, 100);

            // A positive index means the item was just selected; zero or less means it was
            // deselected.
            if (mediaData.getIndex() > 0) {
                addMediaToSelectList(mediaData);
            } else {
                removeMediaFromSelectList(mediaData);
            }
        });
    }

    /**
     * Stores the tags loaded by the view model
     */
    private void updateTagInfo(TagListResp tagListResp) {
        // A null response keeps the previous tag list, which onClick passes to the upload page.
        if (tagListResp == null) {
            return;
        }
        tagInfoList = tagListResp.getTags();
    }

    /**
     * Static entry that forwards a tag response to the given activity's updateTagInfo.
     */
    public static void onTagListResult(MaterialPickActivity materialPickActivity, TagListResp tagListResp) {
        materialPickActivity.updateTagInfo(tagListResp);
    }
}
