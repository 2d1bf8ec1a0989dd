package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.graphics.Point;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.ml.mediacreative.utils.ShortcutAddCallback;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MaskEffectContainerView;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MaskShape;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.member.HuaweiAccountManager;

import java.util.Arrays;
import java.util.List;

/**
 * Shared callback; {@code type} selects which handler runs for callbacks with several uses.
 */
public final class CallbackAdapter implements EventListenerSet.TaskCallback, DefaultTrackSelector.TrackInfo.Factory, ClipDeleteDialog.OnPositiveClickListener, ShortcutAddCallback, MaskShape.ParameterSetChange, HuaweiVideoEditor.SeekCallback, CommonProgressDialog.OnClickListener, ResultListener {
    /**
     * Both fields are cast to the types the active handler expects, so the pair must match the
     * callback and type this instance is registered for. A mismatch throws ClassCastException only
     * when the callback fires.
     */
    public final Object payload;
    public final Object target;
    public final int type;

    public CallbackAdapter(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override // com.google.android.exoplayer2.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public final List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) this.target;
        int[] mixedMimeTypeSupports = (int[]) this.payload;
        Ordering<Integer> ordering = DefaultTrackSelector.e;
        int mixedMimeTypeSupport = mixedMimeTypeSupports[rendererIndex];
        int viewportWidth = parameters.viewportWidth;
        int viewportHeight = parameters.viewportHeight;
        boolean orientationMayChange = parameters.viewportOrientationMayChange;
        // MAX_VALUE means no limit. It stays that way when the viewport is unset or no format
        // nearly fills it, and then every track counts as suitable.
        int maxPixels = Integer.MAX_VALUE;
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.formats[i];
                int width = format.width;
                if (width > 0) {
                    int height = format.height;
                    if (height > 0) {
                        int fitWidth;
                        int fitHeight;
                        // Swap the viewport sides when the video orientation differs from the viewport's
                        if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                            fitHeight = viewportWidth;
                            fitWidth = viewportHeight;
                        } else {
                            fitWidth = viewportWidth;
                            fitHeight = viewportHeight;
                        }
                        // Cross-multiplying compares the format's aspect ratio with the viewport's
                        // without division. The wider ratio decides which viewport side the scaled
                        // video touches.
                        int scaledWidth = width * fitHeight;
                        int scaledHeight = height * fitWidth;
                        Point point;
                        // Fits the video's aspect ratio inside the viewport, rounding the free
                        // side up by ceiling division. Example: viewport 1920x1080 and format
                        // 1280x720 give 1382400 for both products, so the point is (1920, 1080).
                        if (scaledWidth >= scaledHeight) {
                            int sdkInt = Flags.SDK_INT;
                            point = new Point(fitWidth, (scaledHeight + width - 1) / width);
                        } else {
                            int sdkInt = Flags.SDK_INT;
                            point = new Point((scaledWidth + height - 1) / height, fitHeight);
                        }
                        int formatWidth = format.width;
                        int formatHeight = format.height;
                        int pixels = formatWidth * formatHeight;
                        // Smallest format that still nearly fills the viewport
                        if (formatWidth >= ((int) (point.x * 0.98f)) && formatHeight >= ((int) (point.y * 0.98f)) && pixels < maxPixels) {
                            maxPixels = pixels;
                        }
                    }
                }
            }
        }
        ImmutableCollection2.Itr emptyIterator = ImmutableCollection2.EMPTY_ITR;
        int size = 0;
        // Starts a capacity-4 buffer that grows through expandedCapacity as tracks are appended.
        AnnotationUtils.checkNonnegative(4, "initialCapacity");
        Object[] elements = new Object[4];
        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.formats[i];
            int width = format.width;
            // -1 marks an unknown size. Such a track is suitable only when no pixel limit was
            // found.
            int pixelCount = -1;
            if (width != -1) {
                int height = format.height;
                if (height != -1) {
                    pixelCount = width * height;
                }
            }
            boolean suitableForViewport = maxPixels == Integer.MAX_VALUE || (pixelCount != -1 && pixelCount <= maxPixels);
            DefaultTrackSelector.VideoTrackInfo trackInfo = new DefaultTrackSelector.VideoTrackInfo(rendererIndex, trackGroup, i, parameters, formatSupports[i], mixedMimeTypeSupport, suitableForViewport);
            int newSize = size + 1;
            if (elements.length < newSize) {
                elements = Arrays.copyOf(elements, ImmutableCollection.Builder.expandedCapacity(elements.length, newSize));
            }
            elements[size] = trackInfo;
            size = newSize;
        }
        return ImmutableCollection2.asImmutableList(elements, size);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.EventListenerSet.TaskCallback
    public final void invoke(Object obj) {
        // Type 0 sends a single onEvent. Any other type calls onBeforeEvent, then onAfterEvent, on
        // the same listener.
        switch (this.type) {
            case 0:
                ((PlayerEventListener) obj).onEvent();
                return;
            default:
                PlayerEventListener listener = (PlayerEventListener) obj;
                listener.onBeforeEvent();
                listener.onAfterEvent();
                return;
        }
    }

    @Override // com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MaskShape.ParameterSetChange
    public final void onParameterSetChange(Object parameterSet) {
        MaskEffectContainerView.onParameterSetChanged((MaskEffectContainerView) this.target, (HVEAsset) this.payload, (MaskShape.ParameterSet) parameterSet);
    }

    @Override // com.huawei.hms.ml.mediacreative.utils.ShortcutAddCallback
    public final void onAddShortcut(boolean added) {
        JumpIntentUtil.onAddShortcutResult((Activity) this.target, (SafeIntent) this.payload, added);
    }

    @Override // com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog.OnClickListener
    public final void onCancel() {
        AIHandleFragment.onFaceSmileFinished((AIHandleFragment) this.target, (HVEAsset) this.payload);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.ResultListener
    public final void onFailure(Exception exception) {
        HuaweiAccountManager.onCheckSignInAccountFailure((HuaweiAccountManager) this.target, (HuaweiAccountManager.IAccountLoginStatusListener) this.payload, exception);
    }

    @Override // com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog.OnPositiveClickListener
    public final void onPositiveClick() {
        // Type 3 deletes through the template fragment. Every other type goes to the video
        // fragment.
        switch (this.type) {
            case 3:
                CreatorTemplateFragment.onConfirmDelete((CreatorTemplateFragment) this.target, (UserMaterialsCutContent) this.payload);
                return;
            default:
                CreatorVideoFragment.confirmDelete((CreatorVideoFragment) this.target, (UserMaterialsCutContent) this.payload);
                return;
        }
    }

    @Override // com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor.SeekCallback
    public final void onSeekFinished() {
        // Type 7 hands the asset to the cover screen. Every other type treats the payload as a
        // word asset for the module editor.
        switch (this.type) {
            case 7:
                CoverSetActivity.handleAssetAdded((CoverSetActivity) this.target, (HVEAsset) this.payload);
                return;
            default:
                VideoModuleEditFragment.onWordAssetSeekFinished((VideoModuleEditFragment) this.target, (HVEWordAsset) this.payload);
                return;
        }
    }
}
