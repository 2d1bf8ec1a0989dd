/*
 * Bundles many unrelated callback interfaces into one class whose behaviour is picked by an
 * integer mode, so a fixed set of shared instances can be passed wherever one of those callbacks
 * is needed. Bundle restoring, cancel clicks and permission results branch on the mode; extractor
 * creation, codec scoring, first-frame events, network and interpolation delegation and list
 * conversion ignore it. Restoration reads each field under a key built from a field index and
 * falls back to a default when the key is absent. Callers must pass the instance whose mode
 * matches the interface they use, since an unmatched mode lands in the default branch.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.r;
import com.huawei.hms.network.embedded.v7;
import com.huawei.hms.network.embedded.x7;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.dialog.CaptionReminderDialog;
import com.huawei.hms.videoeditor.ui.menu.arch.base.BaseFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.TemplateSelectionFragment;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public final class MultiDispatcher implements Interpolator, com.google.android.exoplayer2.f.a, EventListenerSet.TaskCallback, ExtractorFactory, CodecUtil.CodecScorer, com.huawei.hms.network.embedded.q6, AIHintDialog.OnCancelClickListener, CaptionReminderDialog.OnCancelClickListener, RequestCallback, ProgressListener {
    /**
     * Shared instances for modes 0 through 17, each created once when the class loads.
     */
    public static final MultiDispatcher MODE_0;
    public static final MultiDispatcher MODE_1;
    public static final MultiDispatcher MODE_10;
    public static final MultiDispatcher MODE_11;
    public static final MultiDispatcher MODE_12;
    public static final MultiDispatcher MODE_13;
    public static final MultiDispatcher MODE_14;
    public static final MultiDispatcher MODE_15;
    public static final MultiDispatcher MODE_16;
    public static final MultiDispatcher MODE_17;
    public static final MultiDispatcher MODE_2;
    public static final MultiDispatcher MODE_3;
    public static final MultiDispatcher MODE_4;
    public static final MultiDispatcher MODE_5;
    public static final MultiDispatcher MODE_6;
    public static final MultiDispatcher MODE_7;
    public static final MultiDispatcher MODE_8;
    public static final MultiDispatcher MODE_9;
    // Selects which behaviour the shared callbacks perform.
    public final int mode;

    static {
        MODE_0 = new MultiDispatcher(0);
        MODE_1 = new MultiDispatcher(1);
        MODE_2 = new MultiDispatcher(2);
        MODE_3 = new MultiDispatcher(3);
        MODE_4 = new MultiDispatcher(4);
        MODE_5 = new MultiDispatcher(5);
        MODE_6 = new MultiDispatcher(6);
        MODE_7 = new MultiDispatcher(7);
        MODE_8 = new MultiDispatcher(8);
        MODE_9 = new MultiDispatcher(9);
        MODE_10 = new MultiDispatcher(10);
        MODE_11 = new MultiDispatcher(11);
        MODE_12 = new MultiDispatcher(12);
        MODE_13 = new MultiDispatcher(13);
        MODE_14 = new MultiDispatcher(14);
        MODE_15 = new MultiDispatcher(15);
        MODE_16 = new MultiDispatcher(16);
        MODE_17 = new MultiDispatcher(17);
    }

    public MultiDispatcher(int i) {
        this.mode = i;
    }

    @Override
    public final ContainerExtractor[] createExtractors() {
        return new ContainerExtractor[]{new AdtsExtractor2()};
    }

    @Override
    public final int score(Object obj) {
        CodecInfo info = (CodecInfo) obj;
        Pattern pattern = CodecUtil.NAME_PATTERN;
        // Names starting with "OMX.google" score 1 and all others 0.
        return info.name.startsWith("OMX.google") ? 1 : 0;
    }

    @Override // com.google.android.exoplayer2.f.a
    public final com.google.android.exoplayer2.f c(Bundle bundle) {
        // Each mode restores a different object from its bundle.
        switch (this.mode) {
            case 1: {
                // Each of the three ints defaults to 0 when its key is missing.
                int first = bundle.getInt(com.google.android.exoplayer2.i.b(0), 0);
                int second = bundle.getInt(com.google.android.exoplayer2.i.b(1), 0);
                int third = bundle.getInt(com.google.android.exoplayer2.i.b(2), 0);
                return new com.google.android.exoplayer2.i(first, second, third);
            }
            case 3:
                // The int under field 0 must be present and equal to 0, otherwise the argument
                // check fails before anything is built.
                Checks.checkArgument(bundle.getInt(com.google.android.exoplayer2.p.b(0), -1) == 0);
                // Field 2 is read only when field 1 is true; otherwise the no-argument object is
                // returned.
                if (bundle.getBoolean(com.google.android.exoplayer2.p.b(1), false)) {
                    return new com.google.android.exoplayer2.p(bundle.getBoolean(com.google.android.exoplayer2.p.b(2), false));
                }
                return new com.google.android.exoplayer2.p();
            case 4: {
                // Missing indices default to -1 and missing times to Long.MIN_VALUE + 1; the item
                // bundle may be absent, which is why the nullable helper restores it.
                int firstIndex = bundle.getInt(com.google.android.exoplayer2.y.d.b(0), -1);
                r item = (r) BundleHelper.fromNullableBundle(r.h, bundle.getBundle(com.google.android.exoplayer2.y.d.b(1)));
                int secondIndex = bundle.getInt(com.google.android.exoplayer2.y.d.b(2), -1);
                long firstTime = bundle.getLong(com.google.android.exoplayer2.y.d.b(3), -9223372036854775807L);
                long secondTime = bundle.getLong(com.google.android.exoplayer2.y.d.b(4), -9223372036854775807L);
                int thirdIndex = bundle.getInt(com.google.android.exoplayer2.y.d.b(5), -1);
                int fourthIndex = bundle.getInt(com.google.android.exoplayer2.y.d.b(6), -1);
                // The two object slots not kept in the bundle are passed as null.
                return new com.google.android.exoplayer2.y.d(null, firstIndex, item, null, secondIndex, firstTime, secondTime, thirdIndex, fourthIndex);
            }
            case 5: {
                int index = bundle.getInt(com.google.android.exoplayer2.f0.b.j(0), 0);
                long firstTime = bundle.getLong(com.google.android.exoplayer2.f0.b.j(1), -9223372036854775807L);
                long secondTime = bundle.getLong(com.google.android.exoplayer2.f0.b.j(2), 0L);
                boolean flag = bundle.getBoolean(com.google.android.exoplayer2.f0.b.j(3));
                Bundle stateBundle = bundle.getBundle(com.google.android.exoplayer2.f0.b.j(4));
                // A missing ad-state bundle falls back to AdState.NONE instead of being restored.
                AdState adState = stateBundle != null ? (AdState) AdState.CREATOR.c(stateBundle) : AdState.NONE;
                // The period is built empty and then filled in one call with the restored values;
                // its two object slots stay null.
                com.google.android.exoplayer2.f0.b period = new com.google.android.exoplayer2.f0.b();
                period.k(null, null, index, firstTime, secondTime, adState, flag);
                return period;
            }
            case 8: {
                MultiDispatcher creator = TrackGroupInfo.CREATOR;
                BundleCreator formatCreator = n.I;
                // The list stored under field 0 is turned into formats, with ArrayBackedList.EMPTY
                // passed as the fallback list.
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(TrackGroupInfo.keyForField(0));
                FrozenList.Cursor cursor = FrozenList.EMPTY_CURSOR;
                List list = BundleHelper.fromBundleList(formatCreator, parcelableArrayList, ArrayBackedList.EMPTY);
                // A missing id becomes the empty string.
                String string = bundle.getString(TrackGroupInfo.keyForField(1), "");
                return new TrackGroupInfo(string, (n[]) list.toArray(new n[0]));
            }
            default: {
                // Reached by every mode other than 1, 3, 4, 5 and 8.
                Bundle groupBundle = bundle.getBundle(com.google.android.exoplayer2.trackselection.d.a.c(0));
                // The group bundle is required: a missing one throws NullPointerException here.
                Objects.requireNonNull(groupBundle);
                TrackGroupInfo group = (TrackGroupInfo) TrackGroupInfo.CREATOR.c(groupBundle);
                int[] intArray = bundle.getIntArray(com.google.android.exoplayer2.trackselection.d.a.c(1));
                // No array uses the one-argument constructor; an empty array becomes an empty
                // list, and otherwise the ints are wrapped in IntArrays.AsList.
                return intArray == null ? new com.google.android.exoplayer2.trackselection.d.a(group)
                        : new com.google.android.exoplayer2.trackselection.d.a(group,
                        intArray.length == 0 ? Collections.emptyList() : new IntArrays.AsList(intArray));
            }
        }
    }

    /**
     * Ignores the mode and forwards the first-rendered-frame event to the given listener; any
     * other object type throws ClassCastException.
     */
    @Override
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.y.c) obj).onRenderedFirstFrame();
    }

    @Override
    public final void onCancelClick() {
        // Modes 11, 12 and 13 each reset their own hint; every other mode resets the
        // caption-recognition hint.
        switch (this.mode) {
            case 11:
                AIHandleFragment.resetExclusiveFilterHint();
                return;
            case 12:
                AIHandleFragment.resetFaceBlockingHint();
                return;
            case 13:
                AIHandleFragment.resetAiHintOnCancel();
                return;
            default:
                AIHandleFragment.resetCaptionRecognitionHintOnRecount();
                return;
        }
    }

    @Override
    public final void onResult(boolean z, List list, List list2) {
        // Mode 15 reports the result to BaseFragment; every other mode sends it to
        // TemplateSelectionFragment.
        switch (this.mode) {
            case 15:
                BaseFragment.onPermissionResult(z, list, list2);
                return;
            default:
                TemplateSelectionFragment.onPermissionIgnored(z, list, list2);
                return;
        }
    }

    @Override // com.huawei.hms.network.embedded.q6
    public final com.huawei.hms.network.embedded.t7 b(x7 first, v7 second) throws IOException {
        return com.huawei.hms.network.embedded.q6.a(first, second);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        return Transition.h(f);
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        ArrayList items = new ArrayList<>();
        for (SourceItem entry : (List<SourceItem>) list) {
            items.add(MediaItem3.toItem(entry));
        }
        return items;
    }
}
