package com.huawei.hms.videoeditor.ui.template.module;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;

import java.util.Collection;
import java.util.List;

/**
 * Handles the fragment's playback and selection messages. Every message is ignored once the
 * activity is no longer valid.
 */
class VideoModuleEditFragment$7 extends Handler {
    public final VideoModuleEditFragment owner;

    public VideoModuleEditFragment$7(VideoModuleEditFragment videoModuleEditFragment) {
        this.owner = videoModuleEditFragment;
    }

    /**
     * Always plays from 0 up to j. Does nothing once the editor is null.
     */
    private void playTimeLine(long j) {
        if (this.owner.mEditor != null) {
            this.owner.mEditor.playTimeLine(0L, j);
        }
    }

    private void postPlayTimeLine(long j) {
        this.owner.mActivity.runOnUiThread(() -> playTimeLine(j));
    }

    /**
     * Same work as postPlayTimeLine; used by the long-based play message.
     */
    private void postPlayTimeLineAfterSeek(long j) {
        this.owner.mActivity.runOnUiThread(() -> playTimeLine(j));
    }

    @Override // android.os.Handler
    public void handleMessage(@NonNull Message message) {
        if (ActivityUtils.isValid(this.owner.mActivity)) {
            switch (message.what) {
                // Polls every 100 ms until the editor is ready. Then it composes once and drops
                // any pending copies of this message.
                case 65537:
                    if (VideoModuleEditFragment.isEditorReady) {
                        this.owner.completeCompose();
                        removeMessages(65537);
                        return;
                    }
                    sendEmptyMessageDelayed(65537, 100L);
                    return;
                // arg1 is the index to select. Nothing changes if it is already selected, or if
                // the current time still falls inside the current item's asset.
                case 65552:
                    if (this.owner.mModuleEditSelectAdapter != null) {
                        int currentIndex = this.owner.mModuleEditSelectAdapter.getCurrentIndex();
                        int i = message.arg1;
                        if (currentIndex == i || this.owner.currentTimeIsInAsset(this.owner.mHveDataAssets, currentIndex)) {
                            return;
                        }
                        this.owner.updateSelectItemFrame(currentIndex, message.arg1);
                        // The list scrolls only when the template has at most one lane order.
                        if (this.owner.mModuleEditViewModel.getLaneOrderCount(this.owner.mTemplateResource) <= 1) {
                            this.owner.mCenterLayoutManager.smoothScrollToPosition(this.owner.mRecyclerViewVideo, new RecyclerView.State(), i);
                        }
                        this.owner.isVolumeClickable();
                        return;
                    }
                    return;
                // isPlaying true pauses. Otherwise playback starts from currentTime, which
                // defaults to 0 when missing.
                case 65568:
                    this.owner.hideLoadingView();
                    boolean z = message.getData().getBoolean("isPlaying", false);
                    if (this.owner.mEditor == null) {
                        SmartLog.e("VideoModuleEditFragment", "mEditor is null.");
                        return;
                    }
                    if (z) {
                        this.owner.isPauseTimeLine = true;
                        this.owner.mEditor.pauseTimeLine();
                        this.owner.mPlayStateIcon.setSelected(false);
                        return;
                    }
                    this.owner.showSelectFrameOnPlay(true);
                    this.owner.cleanAssetBox();
                    HVETimeLine timeLine = this.owner.mEditor.getTimeLine();
                    if (timeLine == null) {
                        return;
                    }
                    // currentTime is stored as an int for this message but as a long for the next
                    // one.
                    long j = message.getData().getInt("currentTime", 0);
                    long endTime = timeLine.getEndTime();
                    // Runs only after the seek to 0 completes, then plays to the timeline's end.
                    // For example, end 10000 and current 9980 leave 20 < 33, so playback restarts.
                    Runnable playAfterSeek = () -> {
                        postPlayTimeLine(endTime);
                    };
                    // Close to the end: restart from the beginning
                    if (endTime - j < 33) {
                        VideoModuleEditFragment videoModuleEditFragment = this.owner;
                        videoModuleEditFragment.mEditor.seekTimeLine(0L, playAfterSeek);
                    } else {
                        this.owner.mEditor.playCheckTimeLine(message.getData().getInt("currentTime", 0), endTime);
                    }
                    this.owner.mPlayStateIcon.setSelected(true);
                    return;
                // Like the previous case, but the play window comes from the message's own
                // endTime. A restart still plays to the timeline's end, and the asset box is not
                // cleared.
                case 65584:
                    VideoModuleEditFragment videoModuleEditFragment2 = this.owner;
                    videoModuleEditFragment2.hideLoadingView();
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
                    long j2 = message.getData().getLong("currentTime", 0L);
                    long j3 = message.getData().getLong("endTime", 0L);
                    Runnable playAfterSeek2 = () -> {
                        postPlayTimeLineAfterSeek(endTime2);
                    };
                    // For example, currentTime 4980 and endTime 5000 leave 20 < 33, so playback
                    // restarts from 0.
                    if (j3 - j2 < 33) {
                        VideoModuleEditFragment videoModuleEditFragment3 = this.owner;
                        videoModuleEditFragment3.mEditor.seekTimeLine(0L, playAfterSeek2);
                    } else {
                        this.owner.mEditor.playCheckTimeLine(j2, j3);
                    }
                    this.owner.mPlayStateIcon.setSelected(true);
                    return;
                case 65600:
                    // Unlike the selection message, this case requires a non-null select adapter.
                    int currentIndex2 = this.owner.mModuleEditSelectAdapter.getCurrentIndex();
                    VideoModuleEditFragment videoModuleEditFragment4 = this.owner;
                    videoModuleEditFragment4.updateSelectItemFrame(currentIndex2, videoModuleEditFragment4.position);
                    // Stop when there is no asset at the owner's position.
                    if (ArrayUtil.isEmpty((Collection) this.owner.mHveDataAssets) || this.owner.position >= this.owner.mHveDataAssets.size()) {
                        return;
                    }
                    // Lane order stays 0 when the template, its property, or the matching editable
                    // element is missing.
                    int i3 = 0;
                    if (this.owner.mTemplateResource != null) {
                        VideoModuleEditFragment videoModuleEditFragment5 = this.owner;
                        if (videoModuleEditFragment5.mTemplateResource.getTemplateProperty() != null) {
                            List<HVEEditableElement> editableElements = this.owner.mTemplateResource.getTemplateProperty().getEditableElements();
                            VideoModuleEditFragment videoModuleEditFragment6 = this.owner;
                            if (!ArrayUtil.isEmpty((Collection) videoModuleEditFragment6.mHveDataAssets) && videoModuleEditFragment6.position < editableElements.size()) {
                                i3 = editableElements.get(videoModuleEditFragment6.position).getLaneOrder();
                                LogMessageBuilder2.logValue("DRAW_SELECT_ASSET  laneOrder=", i3, "VideoModuleEditFragment");
                            }
                        }
                    }
                    this.owner.drawSelectAsset((HVEDataAsset) this.owner.mHveDataAssets.get(this.owner.position), i3);
                    return;
                default:
                    return;
            }
        }
    }
}
