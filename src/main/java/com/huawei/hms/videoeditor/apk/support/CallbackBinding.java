package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;
import com.huawei.hms.videoeditor.autotemplate.AutoSynthesisActivity;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.template.detail.BasicsDataDelegate;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;
import com.huawei.videoeditor.generate.HncActivity;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;
import com.huawei.videoeditor.generate.viewmodel.TemplateUploadViewModel;

import java.util.List;

/**
 * One binding object serves many listener interfaces. What argument and target hold depends on
 * which callback fires, and each callback casts them to its own types.
 */
public final class CallbackBinding implements EventListenerSet.TaskCallback, CreatorPopWindow.DeleteOnClickListener,
    RequestCallback, HuaweiVideoEditor.SeekCallback, CommonProgressDialog.OnClickListener,
    ResultListener, GenericListener {
    public final int type;
    public final Object argument;
    public final Object target;

    /**
     * The objects passed in must match the casts of the callback that will fire. Otherwise a
     * ClassCastException is raised only when the callback runs.
     */
    public CallbackBinding(Object argument, Object target, int type) {
        this.type = type;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public void onDelete() {
        CreatorVideoFragment.onPopupDeleteClick((CreatorVideoFragment) argument, (UserMaterialsCutContent) target);
    }

    @Override
    public void onCancel() {
        BasicsDataDelegate.onDownloadCancelClick((BasicsDataDelegate) argument, (MaterialsCutContent) target);
    }

    @Override
    public void onResult(boolean allPermGranted, List<String> grantedPermissions,
        List<String> deniedPermissions) {
        AutoSynthesisActivity.toClipActivityOnPermission((AutoSynthesisActivity) argument,
            (Context) target, allPermGranted, grantedPermissions, deniedPermissions);
    }

    @Override
    public void onSeekFinished() {
        MenuClickResultDelegate.callAddPipSuccess((MenuClickResultDelegate) argument, (HVEAsset) target);
    }

    @Override
    public void invoke(Object invoke) {
        // Types 0, 1 and 2 have their own branches. Every other type is treated as a player
        // message carried in target.
        switch (type) {
            case 0:
                PlaybackState playbackState = (PlaybackState) argument;
                ItemSet itemSet = (ItemSet) target;
                ((com.google.android.exoplayer2.y.c) invoke).onTracksChanged(playbackState.trackGroups, itemSet);
                break;
            case 1:
                ((AnalyticsListener) invoke).onLoadingChanged();
                ((AnalyticsListener) invoke).onIsLoadingChanged();
                break;
            case 2:
                ((AnalyticsListener) invoke).onSeekProcessed();
                break;
            default:
                PlayerMessage playerMessage = (PlayerMessage) target;
                ((AnalyticsListener) invoke).onMessageReceived();
                int messageType = playerMessage.type;
                ((AnalyticsListener) invoke).onMessageProcessed();
                break;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Only type 8 goes to HncActivity. Every other type reports through
        // TemplateUploadViewModel.
        switch (type) {
            case 8:
                HncActivity.onGenerateFailed((HncActivity) argument, (String) target, e);
                break;
            default:
                TemplateUploadViewModel.reportGenerateFailure((TemplateUploadViewModel) argument,
                        (String) target, e);
                break;
        }
    }

    @Override
    public void onSuccess(Object result) {
        TemplateTutorialsUploadActivity.onGenerateTemplateSuccess(
                (TemplateTutorialsUploadActivity) argument, (String) target, (String) result);
    }
}
