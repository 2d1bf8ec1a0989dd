package com.huawei.hms.videoeditor.apk.support;

import com.huawei.agconnect.common.api.HaBridge;
import com.huawei.agconnect.common.api.HaSyncCallBack;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.DefaultPlayControlView;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.phoneservice.feedback.media.impl.ui.MediaSelectorActivity;
import com.huawei.videoeditor.generate.HncActivity;
import com.huawei.videoeditor.generate.viewmodel.TemplateUploadViewModel;
import com.huawei.videoeditor.member.HuaweiAccountManager;

import java.util.List;

// One class serving several callbacks; type picks the branch where a method is shared.
public final class DispatchingCallback implements EventListenerSet.TaskCallback, ValueMapper, HistoryRecorder.OnHistoryRecorderListener, AIHintDialog.OnPositiveClickListener, HuaweiVideoEditor.SeekCallback, ProgressListener, GenericListener, ResultListener {

    /**
     * Selects the branch in invoke and onSuccess; every other callback method ignores it.
     */
    public final int type;

    public final Object target;

    public final Object argument;

    /**
     * target and argument are cast differently by each callback method, so an instance must be
     * built with the types its method expects, or the callback fails with ClassCastException when
     * it fires.
     */
    public DispatchingCallback(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Type 0 reports start and then update, in that order. Type 1 reports a change. Every other
     * value, not only 2, reports finished.
     */
    public final void invoke(Object receiver) {
        switch (this.type) {
            case 0:
                PlayerEventListener listener = (PlayerEventListener) receiver;
                listener.notifyStarted();
                listener.notifyUpdated();
                break;
            case 1:
                PlayerEventListener changedListener = (PlayerEventListener) receiver;
                changedListener.notifyChanged();
                break;
            default:
                PlayerEventListener finishedListener = (PlayerEventListener) receiver;
                finishedListener.notifyFinished();
                break;
        }
    }

    public final void onComplete(Task task) {
        HaBridge.a((HaBridge) this.target, (HaSyncCallBack) this.argument, task);
    }

    public final void onFailure(Exception exception) {
        HuaweiAccountManager.onAccessTokenFailure((TaskResultSetter) this.target, (HuaweiAccountManager.ATFromAppIdListener) this.argument, exception);
    }

    public final void onHistoryStackChange(int first, int second) {
        DefaultPlayControlView.onHistoryStackChanged((DefaultPlayControlView) this.target, (DefaultPlayControlView.HistoryChangeCallback) this.argument, first, second);
    }

    public final void onPositiveClick() {
        AIHandleFragment.onHintConfirmed((AIHandleFragment) this.target, (Integer) this.argument);
    }

    public final void onSeekFinished() {
        MenuFragment.onAssetSeekFinished((MenuFragment) this.target, (HVEAsset) this.argument);
    }

    /**
     * items must be a List. The result is built from the stored MediaItem2 together with the given
     * items.
     */
    public final Object apply(Object items) {
        MediaSelectorActivity mediaSelectorActivity = (MediaSelectorActivity) this.target;
        MediaItem2 mediaItem2 = (MediaItem2) this.argument;
        int noneValue = MediaSelectorActivity.NONE_VALUE;
        return mediaSelectorActivity.buildMediaList(mediaItem2, (List) items);
    }

    /**
     * The result must be a String. Type 8 goes to HncActivity; any other type goes to
     * TemplateUploadViewModel.
     */
    public final void onSuccess(Object result) {
        String str = (String) result;
        switch (this.type) {
            case 8:
                HncActivity.onResultSuccess((HncActivity) this.target, (String) this.argument, str);
                return;
            default:
                TemplateUploadViewModel.onResultSuccess((TemplateUploadViewModel) this.target, (String) this.argument, str);
                return;
        }
    }
}
