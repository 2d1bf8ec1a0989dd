/*
 * Implements several unrelated single-method callback interfaces in one class; each method either
 * forwards to a static helper elsewhere in the app or rebuilds a value from a Bundle. The variant
 * field changes behaviour only in onResult, createDefaultExtractors and c. The methods apply,
 * finished, getInterpolation, onCancelClick and onDrawFinished act the same for every instance,
 * and instances hold no state besides variant.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.net.Uri;
import android.os.Bundle;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.huawei.hms.ml.mediacreative.LauncherActivity;
import com.huawei.hms.ml.mediacreative.update.UpdateVersionServer;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.record.RecordAudioEffectFragment;
import com.huawei.phoneservice.feedback.media.impl.ui.MediaSelectorActivity;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class DispatchCallback
        implements Interpolator, com.google.android.exoplayer2.f.a, ExtractorFactory, UpdateVersionServer.UpdateCallback,
        RequestCallback, HuaweiVideoEditor.DrawCallback, AIHintDialog.OnCancelClickListener, ProgressListener {
    /**
     * One shared instance exists for each variant from 0 to 13; pick the constant whose variant
     * selects the wanted branch in onResult, createDefaultExtractors or c.
     */
    public static final DispatchCallback VARIANT_0 = new DispatchCallback(0);
    public static final DispatchCallback VARIANT_1 = new DispatchCallback(1);
    public static final DispatchCallback VARIANT_2 = new DispatchCallback(2);
    public static final DispatchCallback VARIANT_3 = new DispatchCallback(3);
    public static final DispatchCallback VARIANT_4 = new DispatchCallback(4);
    public static final DispatchCallback VARIANT_5 = new DispatchCallback(5);
    public static final DispatchCallback VARIANT_6 = new DispatchCallback(6);
    public static final DispatchCallback VARIANT_7 = new DispatchCallback(7);
    public static final DispatchCallback VARIANT_8 = new DispatchCallback(8);
    public static final DispatchCallback VARIANT_9 = new DispatchCallback(9);
    public static final DispatchCallback VARIANT_10 = new DispatchCallback(10);
    public static final DispatchCallback VARIANT_11 = new DispatchCallback(11);
    public static final DispatchCallback VARIANT_12 = new DispatchCallback(12);
    public static final DispatchCallback VARIANT_13 = new DispatchCallback(13);

    public final int variant;

    public DispatchCallback(int i) {
        this.variant = i;
    }

    /**
     * Returns the media paths in list order. The argument must be an ArrayList of SelectedMedia:
     * an empty list gives an empty result, and null fails with a NullPointerException in the loop.
     */
    @Override
    public final Object apply(Object o) {
        ArrayList<SelectedMedia> mediaList = (ArrayList<SelectedMedia>) o;
        int selectMode = MediaSelectorActivity.selectMode;
        ArrayList<Object> paths = new ArrayList<>();
        for (SelectedMedia media : mediaList) {
            paths.add(media.path);
        }
        return paths;
    }

    @Override
    public void finished() {
        LauncherActivity.logCheckOnStartupTime();
    }

    @Override
    public float getInterpolation(float v) {
        return Transition.b(v);
    }

    @Override
    public void onCancelClick() {
        AIHandleFragment.resetModuleAiDubbingHint();
    }

    @Override
    public void onDrawFinished(HuaweiVideoEditor huaweiVideoEditor) {
        SingleEditViewModel.exitVideoCutMode(huaweiVideoEditor);
    }

    @Override
    public void onResult(boolean z, List<String> list, List<String> list2) {
        // Variant 9 sends the permission result to BaseUiFragment, and every other variant sends
        // it to RecordAudioEffectFragment; all three arguments pass through unchanged.
        switch (variant) {
            case 9:
                BaseUiFragment.onPermissionGrantResult(z, list, list2);
                break;
            default:
                RecordAudioEffectFragment.onPermissionResult(z, list, list2);
                break;
        }
    }

    @Override
    public Extractor[] createDefaultExtractors() {
        // Variant 4 yields one ParameterizedExtractor built from 0, an empty list and null, and
        // any other variant yields one BasicExtractor; each call builds a new array.
        switch (variant) {
            case 4:
                return new Extractor[]{new ParameterizedExtractor(0, Collections.emptyList(), null)};
            default:
                return new Extractor[]{new BasicExtractor()};
        }
    }

    @Override
    public com.google.android.exoplayer2.f c(Bundle bundle) {
        // Rebuilds an object from a Bundle, with the variant choosing its type. Each key comes
        // from a small integer index, so the index used here for each field must match the one
        // used when the Bundle was filled.
        switch (variant) {
            case 1:
                // Three longs and two floats are read from indices 0 to 4; each falls back to its
                // given default when its key is absent and is passed on in that order.
                return new r.f(bundle.getLong(r.f.b(0), -9223372036854775807L),
                        bundle.getLong(r.f.b(1), -9223372036854775807L),
                        bundle.getLong(r.f.b(2), -9223372036854775807L),
                        bundle.getFloat(r.f.b(3), -Float.MAX_VALUE),
                        bundle.getFloat(r.f.b(4), -Float.MAX_VALUE));
            case 2: {
                // Both values default to 1.0, so an empty Bundle yields speed 1.0 and pitch 1.0.
                float speed = bundle.getFloat(com.google.android.exoplayer2.x.b(0), 1.0F);
                float pitch = bundle.getFloat(com.google.android.exoplayer2.x.b(1), 1.0F);
                return new com.google.android.exoplayer2.x(speed, pitch);
            }
            case 3:
                // the stored rating type must be 3
                Conditions.checkArgument(bundle.getInt(com.google.android.exoplayer2.e0.b(0), -1) == 3);
                // Only when the boolean at index 1 is true does the code read the flag at index 2
                // and use the one-argument constructor; otherwise it uses the no-argument
                // constructor.
                if (bundle.getBoolean(com.google.android.exoplayer2.e0.b(1), false)) {
                    boolean thumbsUp = bundle.getBoolean(com.google.android.exoplayer2.e0.b(2), false);
                    return new com.google.android.exoplayer2.e0(thumbsUp);
                }

                return new com.google.android.exoplayer2.e0();
            case 6: {
                // Absent keys give 0 for both longs, false for the flag and -1 for count.
                long timeUs = bundle.getLong(AdPlaybackInfo.Group.keyForField(0));
                int count = bundle.getInt(AdPlaybackInfo.Group.keyForField(1), -1);
                ArrayList<Uri> uriList = bundle.getParcelableArrayList(AdPlaybackInfo.Group.keyForField(2));
                int[] states = bundle.getIntArray(AdPlaybackInfo.Group.keyForField(3));
                long[] durationsUs = bundle.getLongArray(AdPlaybackInfo.Group.keyForField(4));
                long contentResumeOffsetUs = bundle.getLong(AdPlaybackInfo.Group.keyForField(5));
                boolean serverSideInserted = bundle.getBoolean(AdPlaybackInfo.Group.keyForField(6));
                // Null arrays and a null list become empty arrays, so the constructor never
                // receives null for them. The states from index 3 are passed before the URIs from
                // index 2, so the argument order differs from the key order.
                return new AdPlaybackInfo.Group(timeUs, count, states == null ? new int[0] : states,
                        uriList == null ? new Uri[0] : uriList.toArray(new Uri[0]),
                        durationsUs == null ? new long[0] : durationsUs, contentResumeOffsetUs, serverSideInserted);
            }
            default: {
                // Every variant not handled above lands here, including 0, 4 and 9. An absent int
                // reads as -1 and fails the non-negative check, and a missing array makes
                // requireNonNull throw a NullPointerException.
                int groupIndex = bundle.getInt(DefaultTrackSelector.d.b(0), -1);
                int[] tracks = bundle.getIntArray(DefaultTrackSelector.d.b(1));
                int trackType = bundle.getInt(DefaultTrackSelector.d.b(2), -1);
                Conditions.checkArgument(groupIndex >= 0 && trackType >= 0);
                Objects.requireNonNull(tracks);
                return new DefaultTrackSelector.d(groupIndex, tracks, trackType);
            }
        }
    }
}
