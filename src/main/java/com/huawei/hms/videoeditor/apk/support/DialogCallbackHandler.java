package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.util.SparseArray;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailEx;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.videoeditor.autotemplate.AiModelManager;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MaskShape;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.RectangleRectMask;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.RectangleSelectView;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.bean.AIFunInfo;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.phoneservice.feedback.media.impl.ui.MediaSelectorActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;
import com.huawei.videoeditor.member.HuaweiAccountManager;

import java.util.List;
import java.util.Objects;

/**
 * One class implements many callback interfaces. Each method casts target and argument to the
 * types it expects, so an instance must be built for the callback it is registered with. The type
 * field matters only in onPositiveClick.
 */
public final class DialogCallbackHandler implements EventListenerSet.IterationCallback, EventListenerSet.TaskCallback, ClipDeleteDialog.OnPositiveClickListener, CreatorPopWindow.DeleteOnClickListener, ClipRenameDialog.OnPositiveClickListener, RequestCallback, AIHintDialog.OnCancelClickListener, MaskShape.ParameterSetChange, AIHintDialog.OnPositiveClickListener, CommonProgressDialog.OnClickListener, ProgressListener, GenericListener {
    public final int type;
    public final Object target;
    public final Object argument;

    public DialogCallbackHandler(Object obj, Object obj2, int type) {
        this.type = type;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.EventListenerSet.IterationCallback
    public final void onIterationFinished(Object obj, EventFlags eventFlags) {
        // target must be a PlaybackEventCollector and obj a PlaybackListener.
        PlaybackEventCollector collector = (PlaybackEventCollector) this.target;
        PlaybackListener listener = (PlaybackListener) obj;
        SparseArray<PlaybackListener.Event> events = collector.events;
        SparseArray eventsByFlag = new SparseArray(eventFlags.size());
        for (int i = 0; i < eventFlags.size(); i++) {
            int flag = eventFlags.get(i);
            PlaybackListener.Event event = events.get(flag);
            // Every flag in eventFlags must have an event recorded in collector.events. Otherwise
            // this throws NullPointerException.
            Objects.requireNonNull(event);
            eventsByFlag.append(flag, event);
        }
        listener.onEvents();
    }

    @Override
    public final Object apply(Object obj) {
        // target must be a MediaSelectorActivity, argument a MediaItem2, and obj a List.
        MediaSelectorActivity mediaSelectorActivity = (MediaSelectorActivity) this.target;
        MediaItem2 mediaItem2 = (MediaItem2) this.argument;
        List list = (List) obj;
        int i = MediaSelectorActivity.NONE_VALUE;
        return mediaSelectorActivity.buildMediaList(mediaItem2, list);
    }

    @Override
    public final void invoke(Object obj) {
        ((PlaybackListener) obj).onPlaybackEvent();
    }

    @Override // com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog.OnClickListener
    public final void onCancel() {
        // argument must be the AIFunInfo whose progress dialog was cancelled.
        AiFunFragment.onProgressDialogCancel((AiFunFragment) this.target, (AIFunInfo) this.argument);
    }

    @Override // com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog.OnCancelClickListener
    public final void onCancelClick() {
        // argument must be the IAiModelResultListener registered with this manager.
        AiModelManager.invokeCancelCallback((AiModelManager) this.target, (AiModelManager.IAiModelResultListener) this.argument);
    }

    @Override // com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow.DeleteOnClickListener
    public final void onDelete() {
        CreatorTemplateFragment.onPopupDeleteAction((CreatorTemplateFragment) this.target, (UserMaterialsCutContent) this.argument);
    }

    @Override // com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MaskShape.ParameterSetChange
    public final void onParameterSetChange(Object obj) {
        // The mask comes from the stored argument, and the parameter set comes from the callback.
        RectangleSelectView.onMaskParameterChanged((RectangleSelectView) this.target, (RectangleRectMask) this.argument, (MaskShape.ParameterSet) obj);
    }

    @Override
    public final void onPositiveClick() {
        // Type 2 confirms a course and type 5 deletes the selected messages. Every other type is
        // treated as a segmentation confirmation with an Integer argument.
        int i = this.type;
        if (i == 2) {
            CreatorCoursesFragment.onCourseDialogConfirmed((CreatorCoursesFragment) this.target, (TutorialsDetailEx) this.argument);
        } else if (i != 5) {
            AIHandleFragment.confirmSegmentation((AIHandleFragment) this.target, (Integer) this.argument);
        } else {
            MessagesFragment.confirmDeleteSelected((MessagesFragment) this.target, (List) this.argument);
        }
    }

    @Override // com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog.OnPositiveClickListener
    public final void onPositiveClick(String str) {
        // Passes the project together with the name entered in the dialog.
        ClipFragment.onProjectRenamed((ClipFragment) this.target, (HVEProject) this.argument, str);
    }

    @Override // com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback
    public final void onResult(boolean z, List list, List list2) {
        // Forwards the permission outcome and both lists unchanged. target must be an Activity.
        JumpIntentUtil.onPermissionResult((Activity) this.target, (SafeIntent) this.argument, z, list, list2);
    }

    @Override
    public final void onSuccess(Object obj) {
        // target must be a TaskResultSetter, and obj the signed-in AuthAccount.
        HuaweiAccountManager.onGetATFromAppIdSuccess((TaskResultSetter) this.target, (HuaweiAccountManager.ATFromAppIdListener) this.argument, (AuthAccount) obj);
    }
}
