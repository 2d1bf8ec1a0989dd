/*
 * Plays a template project in an editor, lists its video and picture slots, and lets the user
 * select a slot, replace its clip, adjust its volume and go on to export. initData builds one
 * MediaData per editable slot and hands it to the activity-scoped ModuleEditViewModel.
 * createEditor then attaches the editor to the preview and polls through PlayHandler until the
 * surface exists before playback starts. While the timeline plays, onPlayProgress maps the play
 * time to a slot and PlayHandler moves the selection to it. Tapping a slot seeks to that slot's
 * start, and tapping the selected slot again opens MediaPickActivity. The picked clip is written
 * into the template element, prepared by TemplateManager and applied back in UpdateCallback. The
 * handler runs on the main looper, so all of this UI state is changed on the main thread.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.tools.CropDataHelper;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.adapter.ModuleEditSelectAdapter;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.viewmodel.ModuleEditViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * First page of "use a template" (TemplateEditActivity's navigation graph): plays the template in an
 * editor, lists its video and picture slots, replaces the clip of the selected slot with one the user
 * picks, sets the slot's volume and goes on to export.
 */
public class VideoModuleEditFragment extends BaseUiFragment implements HuaweiVideoEditor.PlayCallback {
    private static final String TAG = "VideoModuleEditFragment";

    /**
     * Message codes handled by PlayHandler: compose polls for the surface, select-item follows
     * playback, play toggles playing, play-range starts from a given time, and draw-select-asset
     * shows the selected slot.
     */
    public static final int MSG_COMPOSE = 65537;

    public static final int MSG_SELECT_ITEM = 65552;

    public static final int MSG_PLAY = 65568;

    public static final int MSG_PLAY_RANGE = 65584;

    public static final int MSG_DRAW_SELECT_ASSET = 65600;

    /**
     * Request code for MediaPickActivity; onActivityResult acts only on this code.
     */
    public static final int REQUEST_REPLACE_CODE = 1005;

    /**
     * onActivityResult returns at once for this code, so the export result is not processed here.
     */
    private static final int REQUEST_EXPORT_CODE = 1006;

    /**
     * Set once the editor's surface exists; the compose message waits for it.
     */
    public static volatile boolean isEditorReady = false;

    /**
     * Looked up by the uuid passed in the arguments and may be null; initData stops early in that
     * case.
     */
    public TemplateResource mTemplateResource;

    /**
     * Index of the slot being acted on. Selection, replacement, the volume panel and
     * UpdateCallback all read it, so it must point at the intended slot before each of them runs.
     */
    public int position = 0;

    /**
     * Shared through the view model; it is set to null in onDestroyView, so each use checks for
     * null.
     */
    public HuaweiVideoEditor mEditor;

    /**
     * Passed negated to TemplateManager.updateTemplateResources when a replaced clip is applied.
     */
    public boolean isFullDisplay = false;

    public ModuleEditViewModel mModuleEditViewModel;

    /**
     * The same list instance backs the adapter, so it is changed in place and then the adapter is
     * notified.
     */
    public final List<MediaData> mediaDatas = new ArrayList<>();

    public ModuleEditSelectAdapter mModuleEditSelectAdapter;

    /**
     * Timeline assets indexed by slot position; their start and end times drive seeking on select
     * and the check of whether playback is still inside a slot.
     */
    public List<HVEDataAsset> mHveDataAssets = new ArrayList<>();

    public LinearLayoutManager mCenterLayoutManager;

    public RecyclerView mRecyclerViewVideo;

    /**
     * Set to true whenever playback is paused from this page.
     */
    public boolean isPauseTimeLine = false;

    public ImageView mPlayStateIcon;

    private FrameLayout mPreviewLayout;

    private View mLoadingView;

    private TextView mVolumeView;

    private View mSelectFrame;

    /**
     * Last known play time: updated by onPlayProgress, set to a slot's start on select, and reset
     * to 0 when playback finishes.
     */
    private long mCurrentTime = 0L;

    private String mTemplateId;

    private String mTemplateName;

    private String mSource;

    /**
     * Pending messages are cleared in onDestroyView so none run after the editor is stopped.
     */
    private final Handler mHandler = new PlayHandler(this);

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_edit;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initView(View view) {
        mPreviewLayout = view.findViewById(R.id.module_edit_preview);
        mPlayStateIcon = view.findViewById(R.id.module_edit_play);
        mLoadingView = view.findViewById(R.id.module_edit_loading);
        mVolumeView = view.findViewById(R.id.module_edit_volume);
        mSelectFrame = view.findViewById(R.id.module_edit_select_frame);
        mRecyclerViewVideo = view.findViewById(R.id.module_edit_recycler);
        // One listener for all buttons; onModuleViewClick dispatches on the view id.
        View.OnClickListener clickListener = v -> onModuleViewClick(this, v);
        view.findViewById(R.id.module_edit_back).setOnClickListener(clickListener);
        view.findViewById(R.id.module_edit_export).setOnClickListener(clickListener);
        mPlayStateIcon.setOnClickListener(clickListener);
        mVolumeView.setOnClickListener(clickListener);
    }

    @Override
    public void initObject() {
        // A missing arguments bundle becomes empty, so every lookup below yields null rather than
        // failing.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        mTemplateId = arguments.getString("templateId");
        mTemplateName = arguments.getString("name");
        mSource = arguments.getString("source");
        mTemplateResource = TemplateResource.getInstance(arguments.getString("templateResUuid"));
        // Scoped to the activity, so other fragments of the same activity get this same instance
        // and its editor.
        mModuleEditViewModel = new ViewModelProvider(mActivity,
            new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication())).get(ModuleEditViewModel.class);
        mCenterLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mRecyclerViewVideo.setLayoutManager(mCenterLayoutManager);
        // The adapter receives mediaDatas itself, so it shows whatever onListChanged puts into the
        // list; clicks on slots go to onSelectItemClick.
        mModuleEditSelectAdapter = new ModuleEditSelectAdapter(mActivity, mediaDatas, this::onSelectItemClick);
        mRecyclerViewVideo.setAdapter(mModuleEditSelectAdapter);
    }

    @Override
    public void initData() {
        // Without a project no slots are built and no editor is created.
        if (mTemplateResource == null || mTemplateResource.getProject() == null) {
            SmartLog.e(TAG, "initData templateResource is null");
            return;
        }
        // The rest of the code indexes this list and the slot list below with the same position.
        mHveDataAssets = TemplateManager.getInstance().getAssetListFromEditableElement(mTemplateResource);
        List<MediaData> slots = new ArrayList<>();
        for (HVEEditableElement element : TemplateUtils.getVideoImageEditableElement(mTemplateResource)) {
            MediaData mediaData = new MediaData();
            mediaData.setPath(element.getUrl());
            mediaData.setDuration(element.getDuration());
            // An element whose asset type is 102 becomes a video slot; every other type becomes an
            // image slot.
            mediaData.setType(element.getAssetType() == 102 ? MediaData.MEDIA_VIDEO : MediaData.MEDIA_IMAGE);
            slots.add(mediaData);
        }
        // LiveData setValue delivers the list to active observers, which is onListChanged.
        mModuleEditViewModel.getSlotMediaData().setValue(slots);
        // The view model keeps a MaterialData copy of each slot; onActivityResult replaces entries
        // in it by position.
        mModuleEditViewModel.initData(CropDataHelper.convertMediaDataToMaterialData(slots));
        createEditor();
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initViewModelObserve() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        mModuleEditViewModel.getSlotMediaData().observe(getViewLifecycleOwner(), list -> onListChanged(this, list));
    }

    /**
     * The slot list shown under the preview; the first slot starts selected.
     */
    public static void onListChanged(VideoModuleEditFragment fragment, List list) {
        // A null or empty list, or one whose first item is not MediaData, is ignored and the old
        // slots remain.
        if (list == null || list.isEmpty() || !(list.get(0) instanceof MediaData)) {
            return;
        }
        fragment.mediaDatas.clear();
        for (Object item : list) {
            fragment.mediaDatas.add((MediaData) item);
        }
        if (fragment.mModuleEditSelectAdapter != null) {
            fragment.mModuleEditSelectAdapter.notifyDataSetChanged();
        }
        // The slot at position may now be a different type, so the volume button's state is
        // recomputed.
        fragment.updateVolumeClickable();
    }

    public static void onModuleViewClick(VideoModuleEditFragment fragment, View view) {
        int id = view.getId();
        if (id == R.id.module_edit_back) {
            fragment.mActivity.onBackPressed();
        } else if (id == R.id.module_edit_export) {
            fragment.toExport();
        } else if (id == R.id.module_edit_play) {
            Message message = fragment.mHandler.obtainMessage(MSG_PLAY);
            Bundle data = new Bundle();
            // The icon's selected state means playing; the handler pauses when it is true and
            // plays otherwise.
            data.putBoolean("isPlaying", fragment.mPlayStateIcon.isSelected());
            // The current time is sent so playback resumes from where it stopped.
            data.putInt("currentTime", (int) fragment.mCurrentTime);
            message.setData(data);
            fragment.mHandler.sendMessage(message);
        } else if (id == R.id.module_edit_volume) {
            fragment.showVolumePanel();
        }
    }

    private void createEditor() {
        // An editor kept in the view model is reused; a new one is created and its project
        // restored only when none exists.
        HuaweiVideoEditor editor = mModuleEditViewModel.getEditor();
        if (editor == null) {
            editor = HuaweiVideoEditor.create(mActivity.getApplication(), mTemplateResource.getProject());
            editor.initEnvironment();
            editor.restoreProject(mTemplateResource.getProject());
        }
        mEditor = editor;
        mModuleEditViewModel.setEditor(editor);
        mEditor.setPlayCallback(this);
        // The flag is static and shared, so it is cleared before setDisplay; the compose poll then
        // waits for this display's own surfaceCreated.
        isEditorReady = false;
        showLoadingView();
        mEditor.setDisplay(mPreviewLayout, new HuaweiVideoEditor.SurfaceCallback() {
            @Override
            public void surfaceChanged(int width, int height) {
            }

            @Override
            public void surfaceCreated() {
                isEditorReady = true;
            }

            @Override
            public void surfaceDestroyed() {
                isEditorReady = false;
            }
        });
        // Starts the poll that calls completeCompose once isEditorReady is true.
        mHandler.sendEmptyMessage(MSG_COMPOSE);
    }

    /**
     * The editor is ready: shows the first frame of the selected slot and starts playing.
     */
    public void completeCompose() {
        hideLoadingView();
        // postValue delivers the resource to observers on the main thread, whatever thread this
        // runs on.
        mModuleEditViewModel.getTemplateResourceData().postValue(mTemplateResource);
        playTimeLineAfterPrepare();
    }

    /**
     * Plays from mCurrentTime to the end of the timeline. It is used after compose and when a
     * replacement is cancelled or fails.
     */
    public void playTimeLineAfterPrepare() {
        hideLoadingView();
        // With no editor or timeline, the only effect is that the loading view is hidden.
        if (mEditor == null || mEditor.getTimeLine() == null) {
            return;
        }
        Message message = mHandler.obtainMessage(MSG_PLAY_RANGE);
        Bundle data = new Bundle();
        data.putLong("currentTime", mCurrentTime);
        data.putLong("endTime", mEditor.getTimeLine().getEndTime());
        message.setData(data);
        mHandler.sendMessage(message);
    }

    private void onSelectItemClick(int index) {
        if (mModuleEditSelectAdapter == null) {
            return;
        }
        // A second tap on the selected slot replaces its clip.
        if (index == mModuleEditSelectAdapter.getCurrentIndex()) {
            toReplace(index);
            return;
        }
        // position is updated before the handler message, because MSG_DRAW_SELECT_ASSET moves the
        // highlight to it.
        position = index;
        if (mEditor != null) {
            isPauseTimeLine = true;
            mEditor.pauseTimeLine();
            mPlayStateIcon.setSelected(false);
            // Seeking is skipped when there is no asset for the index; the selection still moves.
            if (index < mHveDataAssets.size()) {
                // Example: a slot whose asset starts at 3000 sets mCurrentTime to 3000, so the
                // next play starts there.
                mCurrentTime = mHveDataAssets.get(index).getStartTime();
                mEditor.seekTimeLine(mCurrentTime);
            }
        }
        mHandler.sendEmptyMessage(MSG_DRAW_SELECT_ASSET);
        // The volume button is enabled only for video slots, so it follows the new selection.
        updateVolumeClickable();
    }

    private void toReplace(int index) {
        // An index with no slot data does nothing and leaves position unchanged.
        if (index >= mediaDatas.size()) {
            return;
        }
        position = index;
        Intent intent = new Intent(mActivity, MediaPickActivity.class);
        intent.putExtra(MediaPickActivity.ACTION_TYPE, MediaPickActivity.ACTION_REPLACE_MAIN);
        // Passes the slot's duration to the picker together with the replace action.
        intent.putExtra("duration", mediaDatas.get(index).getDuration());
        intent.putExtra("isReplaceAsset", true);
        startActivityForResult(intent, REQUEST_REPLACE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful replace result that carries data goes on.
        if (requestCode != REQUEST_REPLACE_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MediaData mediaData = data.getParcelableExtra("preview_result");
        if (mediaData == null || mTemplateResource == null) {
            return;
        }
        List<MaterialData> initData = mModuleEditViewModel.getInitData();
        // A position with no stored MaterialData does nothing.
        if (position >= initData.size()) {
            return;
        }
        // The picked media is converted as a one-item list, and its single result replaces the
        // stored slot data.
        initData.set(position, CropDataHelper.convertMediaDataToMaterialData(Collections.singletonList(mediaData)).get(0));
        // Fetched by the same position as initData, so the slot data and the template element stay
        // matched.
        HVEEditableElement element = TemplateUtils.getVideoImageEditableElement(mTemplateResource).get(position);
        element.setUrl(mediaData.getPath());
        // The picked clip's cut range becomes the element's trim in and out points.
        element.setTrimIn(mediaData.getCutTrimIn());
        element.setTrimOut(mediaData.getCutTrimOut());
        List<HVEEditableElement> elements = new ArrayList<>();
        elements.add(element);
        if (mEditor != null) {
            // Playback is paused while the new asset is prepared.
            mEditor.pauseTimeLine();
        }
        // Preparation reports back through UpdateCallback, which applies the new clip once
        // onFinish is called.
        TemplateManager.getInstance().prepareAsset(mActivity, mEditor, elements, mTemplateResource,
            new UpdateCallback(this));
    }

    /**
     * Refreshes the asset list after the slot at the current position took new media.
     */
    public void updateAssetAfterReplace(MediaData mediaData) {
        // Rebuilt from the template's elements so later seeks and slot checks use the replaced
        // element.
        mHveDataAssets = TemplateManager.getInstance().getAssetListFromEditableElement(mTemplateResource);
        LogMessageBuilder2.logValue("updateAssetAfterReplace position=", position, TAG);
        mModuleEditViewModel.getTemplateResourceData().postValue(mTemplateResource);
        updateVolumeClickable();
    }

    /**
     * The range is half-open. Example: an asset from 1000 to 2000 contains 1999 but not 2000. The
     * method returns false for an empty list or an index out of range.
     */
    public boolean currentTimeIsInAsset(List<HVEDataAsset> assets, int index) {
        if (ArrayUtil.isEmpty((Collection) assets) || index < 0 || index >= assets.size()) {
            return false;
        }
        HVEDataAsset asset = assets.get(index);
        return mCurrentTime >= asset.getStartTime() && mCurrentTime < asset.getEndTime();
    }

    public void updateSelectItemFrame(int oldIndex, int newIndex) {
        // position always follows the highlighted slot.
        position = newIndex;
        mModuleEditSelectAdapter.setCurrentIndex(newIndex);
        // A negative old index has no row to redraw.
        if (oldIndex >= 0) {
            mModuleEditSelectAdapter.notifyItemChanged(oldIndex);
        }
        // Both rows are redrawn so the old slot loses its highlight and the new one gains it.
        mModuleEditSelectAdapter.notifyItemChanged(newIndex);
    }

    /**
     * The volume applies to video slots only.
     */
    public void updateVolumeClickable() {
        // A position with no slot disables the button, as does an image slot.
        boolean clickable = position < mediaDatas.size() && mediaDatas.get(position).isVideo();
        mVolumeView.setEnabled(clickable);
        // A disabled button is drawn at 40% opacity.
        mVolumeView.setAlpha(clickable ? 1.0f : 0.4f);
    }

    public void showSelectFrameOnPlay(boolean isPlaying) {
        mSelectFrame.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    public void cleanAssetBox() {
        mSelectFrame.setVisibility(View.GONE);
    }

    /**
     * Marks the selected slot's asset on the preview while it is paused.
     */
    public void drawSelectAsset(HVEDataAsset asset, int laneOrder) {
        // Nothing is drawn while playing; laneOrder is only logged.
        if (asset == null || isPlaying()) {
            return;
        }
        SmartLog.d(TAG, "drawSelectAsset laneOrder=" + laneOrder);
        mSelectFrame.setVisibility(View.VISIBLE);
    }

    private boolean isPlaying() {
        // The play icon's selected state is the only playing flag here; the handler and the play
        // callbacks keep it in step.
        return mPlayStateIcon.isSelected();
    }

    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showVolumePanel() {
        // A disabled button does nothing, so image slots get no volume panel.
        if (!mVolumeView.isEnabled()) {
            return;
        }
        // Added to the back stack so Back closes the panel. commitAllowingStateLoss does not throw
        // if the state has already been saved.
        getChildFragmentManager().beginTransaction()
            .replace(R.id.module_edit_volume_container, VideoModuleVolumeFragment.newInstance(position))
            .addToBackStack(null)
            .commitAllowingStateLoss();
    }

    private void toExport() {
        if (mEditor == null || mTemplateResource == null) {
            return;
        }
        // Playback is paused and the icon reset before leaving for export.
        mEditor.pauseTimeLine();
        mPlayStateIcon.setSelected(false);
        Intent intent = new Intent(mActivity, ExportActivity.class);
        intent.putExtra("exportType", 102);
        intent.putExtra("editor_uuid", mEditor.getUuid());
        intent.putExtra("templateId", mTemplateId);
        intent.putExtra("templateName", mTemplateName);
        intent.putExtra("source", mSource);
        // The first slot's path becomes the cover when any slot exists.
        if (!mediaDatas.isEmpty()) {
            intent.putExtra("coverUrl", mediaDatas.get(0).getPath());
        }
        startActivityForResult(intent, REQUEST_EXPORT_CODE);
    }

    @Override
    public void onPlayProgress(long timeStamp) {
        mCurrentTime = timeStamp;
        // The play time is mapped to a slot index; the message hands the UI work to the
        // main-thread handler.
        int index = TemplateManager.getInstance().getVideoPlayPosition(mTemplateResource, timeStamp, mHveDataAssets);
        Message message = mHandler.obtainMessage(MSG_SELECT_ITEM);
        message.arg1 = index;
        mHandler.sendMessage(message);
    }

    @Override
    public void onPlayStopped() {
        if (mActivity != null) {
            // Runs on the UI thread whatever thread the callback comes from.
            mActivity.runOnUiThread(() -> mPlayStateIcon.setSelected(false));
        }
    }

    @Override
    public void onPlayFinished() {
        // Resetting the time makes the next play start from the beginning.
        mCurrentTime = 0L;
        onPlayStopped();
    }

    @Override
    public void onPlayFailed() {
        onPlayStopped();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps the timeline from playing while the page is not in front.
        if (mEditor != null) {
            mEditor.pauseTimeLine();
            mPlayStateIcon.setSelected(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages, including the compose poll, so none run against the stopped
        // editor.
        mHandler.removeCallbacksAndMessages(null);
        if (mEditor != null) {
            mEditor.stopEditor();
            // Clearing the view model's editor makes the next createEditor build a new one.
            mModuleEditViewModel.setEditor(null);
            mEditor = null;
        }
        isEditorReady = false;
    }

    /**
     * Replaces the slot at the owner's position once the new clip is prepared.
     */
    static class UpdateCallback extends TemplateManager.UpdateVideoEditorCallback {
        /**
         * Every step reads and writes this fragment's fields, so position must not change before
         * onFinish runs.
         */
        public final VideoModuleEditFragment owner;

        UpdateCallback(VideoModuleEditFragment owner) {
            super();
            this.owner = owner;
        }

        /**
         * Runs on the UI thread from onFinish.
         */
        private void runFinishCallback() {
            this.owner.hideLoadingView();
            if (this.owner.mEditor == null) {
                SmartLog.e("VideoModuleEditFragment", "generateAssetAndPlay prepareAsset mEditor null return");
                return;
            }
            // Pushes only the element at position into the editor's timeline.
            TemplateManager.getInstance().updateTemplateResources(this.owner.mEditor.getTimeLine(), new SlotElementList(this), !this.owner.isFullDisplay);
            // When position has no stored slot data, only the timeline is updated.
            if (this.owner.position < this.owner.mModuleEditViewModel.getInitData().size()) {
                MaterialData materialData = this.owner.mModuleEditViewModel.getInitData().get(this.owner.position);
                MediaData convertMaterialDataToMediaData = CropDataHelper.convertMaterialDataToMediaData(materialData);
                if (this.owner.position < this.owner.mediaDatas.size()) {
                    MediaData mediaData = this.owner.mediaDatas.get(this.owner.position);
                    // The new slot keeps the initial width and height of the slot it replaces.
                    convertMaterialDataToMediaData.setInitWidth(mediaData.getInitWidth());
                    convertMaterialDataToMediaData.setInitHeight(mediaData.getInitHeight());
                }
                // The converted data replaces the slot in place, so the adapter's list changes
                // too.
                this.owner.mediaDatas.set(this.owner.position, convertMaterialDataToMediaData);
                this.owner.updateAssetAfterReplace(convertMaterialDataToMediaData);
                if (this.owner.mModuleEditSelectAdapter != null) {
                    this.owner.mModuleEditSelectAdapter.notifyItemChanged(this.owner.position);
                }
            }
        }

        @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
        public void onCancel(String errorCode, String errorMsg) {
            // After a cancel or an error, playback resumes from mCurrentTime with the old clip.
            this.owner.playTimeLineAfterPrepare();
        }

        @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
        public void onError(String errorCode, String errorMsg) {
            this.owner.playTimeLineAfterPrepare();
        }

        @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
        public void onFinish(Object result) {
            // Without an activity there is no UI thread to post to, so the result is dropped.
            if (this.owner.mActivity == null) {
                return;
            }
            this.owner.mActivity.runOnUiThread(() -> runFinishCallback());
        }

        @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
        public void onProgress(int progress) {
        }

        @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
        public void onStart() {
            // Shown here; runFinishCallback or playTimeLineAfterPrepare hides it again.
            this.owner.showLoadingView();
        }
    }

    /**
     * One-element list holding the template element at the owner's position, read when the list is
     * built.
     */
    static class SlotElementList extends ArrayList {
        public final UpdateCallback parent;

        SlotElementList(UpdateCallback callback) {
            super();
            this.parent = callback;
            add(TemplateUtils.getVideoImageEditableElement(callback.owner.mTemplateResource).get(callback.owner.position));
        }
    }

    /**
     * Bound to the main looper, so every message is handled on the main thread.
     */
    static class PlayHandler extends Handler {
        public final VideoModuleEditFragment owner;

        PlayHandler(VideoModuleEditFragment owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        /**
         * Always plays from 0 up to endTime. Does nothing once the editor is null.
         */
        private void playTimeLine(long endTime) {
            if (this.owner.mEditor != null) {
                this.owner.mEditor.playTimeLine(0L, endTime);
            }
        }

        private void postPlayTimeLine(long endTime) {
            // Hands the play call to the UI thread.
            this.owner.mActivity.runOnUiThread(() -> playTimeLine(endTime));
        }

        private void postPlayTimeLineAfterSeek(long endTime) {
            this.owner.mActivity.runOnUiThread(() -> playTimeLine(endTime));
        }

        @Override // android.os.Handler
        public void handleMessage(@NonNull Message message) {
            // All messages are dropped once the activity is no longer valid.
            if (ActivityUtils.isValid(this.owner.mActivity)) {
                switch (message.what) {
                    case MSG_COMPOSE:
                        // Polls every 100 until the surface exists. Example: a surface created 250
                        // after the first check is seen on the third retry.
                        if (VideoModuleEditFragment.isEditorReady) {
                            this.owner.completeCompose();
                            // Clears any other queued polls so completeCompose runs only once per
                            // ready editor.
                            removeMessages(MSG_COMPOSE);
                            return;
                        }
                        sendEmptyMessageDelayed(MSG_COMPOSE, 100L);
                        return;
                    case MSG_SELECT_ITEM:
                        if (this.owner.mModuleEditSelectAdapter != null) {
                            int currentIndex = this.owner.mModuleEditSelectAdapter.getCurrentIndex();
                            int targetIndex = message.arg1;
                            // Selection stays put while the play time is still inside the selected
                            // slot's asset. Example: with the selected asset spanning 0 to 2000, a
                            // time of 1500 keeps it even if the mapped index differs.
                            if (currentIndex == targetIndex || this.owner.currentTimeIsInAsset(this.owner.mHveDataAssets, currentIndex)) {
                                return;
                            }
                            this.owner.updateSelectItemFrame(currentIndex, message.arg1);
                            // Scrolls the slot list only when the lane order count is at most 1.
                            if (this.owner.mModuleEditViewModel.getLaneOrderCount(this.owner.mTemplateResource) <= 1) {
                                this.owner.mCenterLayoutManager.smoothScrollToPosition(this.owner.mRecyclerViewVideo, new RecyclerView.State(), targetIndex);
                            }
                            this.owner.updateVolumeClickable();
                            return;
                        }
                        return;
                    case MSG_PLAY:
                        this.owner.hideLoadingView();
                        boolean isPlaying = message.getData().getBoolean("isPlaying", false);
                        if (this.owner.mEditor == null) {
                            SmartLog.e("VideoModuleEditFragment", "mEditor is null.");
                            return;
                        }
                        // Already playing means this tap pauses.
                        if (isPlaying) {
                            this.owner.isPauseTimeLine = true;
                            this.owner.mEditor.pauseTimeLine();
                            this.owner.mPlayStateIcon.setSelected(false);
                            return;
                        }
                        this.owner.showSelectFrameOnPlay(true);
                        this.owner.cleanAssetBox();
                        // Playing hides the selection frame; a null timeline then stops before the
                        // icon is marked as playing.
                        HVETimeLine timeLine = this.owner.mEditor.getTimeLine();
                        if (timeLine == null) {
                            return;
                        }
                        long currentTime = message.getData().getInt("currentTime", 0);
                        long endTime = timeLine.getEndTime();
                        HuaweiVideoEditor.SeekCallback playAfterSeek = () -> {
                            postPlayTimeLine(endTime);
                        };
                        // Close to the end: restart from the beginning
                        if (endTime - currentTime < 33) {
                            this.owner.mEditor.seekTimeLine(0L, playAfterSeek);
                        } else {
                            // Otherwise plays from the current time to the end.
                            this.owner.mEditor.playCheckTimeLine(message.getData().getInt("currentTime", 0), endTime);
                        }
                        this.owner.mPlayStateIcon.setSelected(true);
                        return;
                    case MSG_PLAY_RANGE:
                        this.owner.hideLoadingView();
                        if (this.owner.mEditor == null) {
                            SmartLog.e("VideoModuleEditFragment", "mEditor is null.");
                            return;
                        }
                        this.owner.showSelectFrameOnPlay(true);
                        HVETimeLine timeLine2 = this.owner.mEditor.getTimeLine();
                        if (timeLine2 == null) {
                            return;
                        }
                        long endTime2 = timeLine2.getEndTime();
                        long rangeStart = message.getData().getLong("currentTime", 0L);
                        long rangeEnd = message.getData().getLong("endTime", 0L);
                        HuaweiVideoEditor.SeekCallback playAfterSeek2 = () -> {
                            postPlayTimeLineAfterSeek(endTime2);
                        };
                        // The same rule for a range: with start 4980 and end 5000 it seeks to 0
                        // and plays to the timeline's end; a longer range plays only that range.
                        if (rangeEnd - rangeStart < 33) {
                            this.owner.mEditor.seekTimeLine(0L, playAfterSeek2);
                        } else {
                            this.owner.mEditor.playCheckTimeLine(rangeStart, rangeEnd);
                        }
                        this.owner.mPlayStateIcon.setSelected(true);
                        return;
                    case MSG_DRAW_SELECT_ASSET:
                        // Moves the highlight from the adapter's current slot to position.
                        int currentIndex2 = this.owner.mModuleEditSelectAdapter.getCurrentIndex();
                        this.owner.updateSelectItemFrame(currentIndex2, this.owner.position);
                        // With no asset for position, only the highlight changes.
                        if (ArrayUtil.isEmpty((Collection) this.owner.mHveDataAssets) || this.owner.position >= this.owner.mHveDataAssets.size()) {
                            return;
                        }
                        // Lane order stays 0 when there is no template property or no element at
                        // position.
                        int laneOrder = 0;
                        if (this.owner.mTemplateResource != null) {
                            if (this.owner.mTemplateResource.getTemplateProperty() != null) {
                                List<HVEEditableElement> editableElements = this.owner.mTemplateResource.getTemplateProperty().getEditableElements();
                                if (!ArrayUtil.isEmpty((Collection) this.owner.mHveDataAssets) && this.owner.position < editableElements.size()) {
                                    laneOrder = editableElements.get(this.owner.position).getLaneOrder();
                                    LogMessageBuilder2.logValue("DRAW_SELECT_ASSET  laneOrder=", laneOrder, "VideoModuleEditFragment");
                                }
                            }
                        }
                        // Marks the asset of the selected slot; drawSelectAsset skips it while
                        // playing.
                        this.owner.drawSelectAsset(this.owner.mHveDataAssets.get(this.owner.position), laneOrder);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
