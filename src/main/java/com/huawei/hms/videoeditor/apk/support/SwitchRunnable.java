package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.LikingFragment;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.sdk.engine.ai.AICloudEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.HumanTrackingEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder;
import com.huawei.hms.videoeditor.terms.TermsWelcomeActivity;
import com.huawei.hms.videoeditor.terms.privacy.FullServiceDialog;
import com.huawei.hms.videoeditor.ui.common.shot.VideoCropView;
import com.huawei.hms.videoeditor.ui.common.view.dialog.EditorExitDialog;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsSearchContentFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.TemplateCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.TransformView;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickRootFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel.FolderListViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.base.AIHandleBaseFragment;

import java.lang.ref.WeakReference;

/**
 * Runnable that dispatches to one of several tasks, selected by {@link #switching_field},
 * passing the captured target object.
 */
public final class SwitchRunnable
implements Runnable {
    /**
     * Selects the task in run(). Values 0 to 28 each have their own task, and every other value
     * runs the default branch.
     */
    public final int switching_field;
    /**
     * Must be an instance of the type the chosen case casts to, or run() throws
     * ClassCastException. Case 0 expects a String, case 6 any Activity, and case 11 a
     * WeakReference.
     */
    public final Object target;

    /**
     * The target comes first and the selector second, the reverse of the field order.
     */
    public SwitchRunnable(Object object, int n) {
        this.switching_field = n;
        this.target = object;
    }

    /**
     * The selected handler receives the target unchanged, on whatever thread executes this
     * Runnable.
     */
    @Override
    public final void run() {
        // Every case returns, so exactly one task runs per call.
        switch (this.switching_field) {
            // Reached by any selector outside 0 to 28, including negatives. It returns and never
            // falls through.
            default: {
                AIHandleBaseFragment.refreshPreviewAndMenuUI((AIHandleBaseFragment)this.target);
                return;
            }
            case 28: {
                FaceBlockingFragment.runPostedTask((FaceBlockingFragment)this.target);
                return;
            }
            case 27: {
                FolderListViewModel.runPostedTask((FolderListViewModel)this.target);
                return;
            }
            case 26: {
                MediaPickRootFragment.runPostedTask((MediaPickRootFragment)this.target);
                return;
            }
            case 25: {
                MediaPickCommonFragment.showFolderPopup((MediaPickCommonFragment)this.target);
                return;
            }
            case 24: {
                MaterialFragment.rotateSearchHint((MaterialFragment)this.target);
                return;
            }
            case 23: {
                ExportFragment.runPostedTask((ExportFragment)this.target);
                return;
            }
            case 22: {
                VideoClipsPlayViewModel.runPostedTask((VideoClipsPlayViewModel)this.target);
                return;
            }
            case 21: {
                TransformView.runPostedTask((TransformView)this.target);
                return;
            }
            case 20: {
                TemplateCropVideoFragment.runPostedTask((TemplateCropVideoFragment)this.target);
                return;
            }
            case 19: {
                MediaCropVideoFragment.runPostedTask((MediaCropVideoFragment)this.target);
                return;
            }
            case 18: {
                MaterialsSearchContentFragment.updateFooterView((MaterialsSearchContentFragment)this.target);
                return;
            }
            case 17: {
                LoadingDialogUtils.dismissFromHandler((LoadingDialogUtils)this.target);
                return;
            }
            case 16: {
                EditorExitDialog.layoutHint((EditorExitDialog)this.target);
                return;
            }
            // Only requests a redraw of the crop view. No static helper is involved here.
            case 15: {
                ((VideoCropView)this.target).invalidate();
                return;
            }
            case 14: {
                FullServiceDialog.saveTermsInfoAsync((FullServiceDialog)this.target);
                return;
            }
            case 13: {
                TermsWelcomeActivity.runAgreeTask((TermsWelcomeActivity)this.target);
                return;
            }
            case 12: {
                com.huawei.hms.videoeditor.sdk.p.p4.b((com.huawei.hms.videoeditor.sdk.p.p4)this.target);
                return;
            }
            case 11: {
                // The target here is the reference wrapper itself, not the object it refers to.
                com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.a.b((WeakReference)this.target);
                return;
            }
            case 10: {
                VideoEncoder.runDrain((VideoEncoder)this.target);
                return;
            }
            case 9: {
                HumanTrackingEngine.g((HumanTrackingEngine)this.target);
                return;
            }
            case 8: {
                AICloudEngine.a((AICloudEngine)this.target);
                return;
            }
            case 7: {
                ((com.huawei.hms.videoeditor.sdk.a)this.target).e();
                return;
            }
            case 6: {
                JumpIntentUtil.saveTermsAcceptance((Activity)this.target);
                return;
            }
            case 5: {
                LikingFragment.refreshFooterFor((LikingFragment)this.target);
                return;
            }
            case 4: {
                TutorialsPagerFragment.onLoadFinished((TutorialsPagerFragment)this.target);
                return;
            }
            case 3: {
                SearchTutorialActivity.requestSearchFocus((SearchTutorialActivity)this.target);
                return;
            }
            case 2: {
                CreatorTemplateFragment.onPageLoaded((CreatorTemplateFragment)this.target);
                return;
            }
            case 1: {
                HuaweiVideoEditorApplication.runPermissionInit((HuaweiVideoEditorApplication)this.target);
                return;
            }
            // Case 0 has no body and leaves the switch, so only it reaches the statement below.
            case 0: 
        }
        // Only reached for selector 0, so the target must be a String here.
        com.huawei.hianalytics.t.a((String)this.target);
    }
}
