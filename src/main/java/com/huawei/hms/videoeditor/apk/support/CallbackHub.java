/*
 * Gathers many unrelated single-method callbacks into one final class, so that a shared constant
 * can be passed wherever any of them is expected. The seventeen CALLBACK_n constants differ only
 * in variant. Only createExtractors, c(Bundle) and onCancelClick read variant to pick a branch,
 * and every other method behaves the same for all instances. Several methods simply forward their
 * argument to a static helper in another class. Every method that takes a plain Object casts it
 * first, so a caller must pass the expected type or get a ClassCastException.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.v;
import com.huawei.agconnect.common.api.HaBridge;
import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.videoeditor.common.FragmentMonitor;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.videoeditor.member.HuaweiAccountManager;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CallbackHub implements Interpolator, com.google.android.exoplayer2.f.a, EventListenerSet.IterationFinishedEvent, ValueConsumer, ExtractorFactory, Id3TagDecoder.FramePredicate, OnCompleteListener, FragmentMonitor.Callback, com.huawei.hms.network.embedded.f7, AIHintDialog.OnCancelClickListener, ProgressListener, GenericListener {
    /**
     * The shown switches test only the variants 1, 2, 3, 7 and 13, and every other variant takes
     * the default branch, so CALLBACK_0 and CALLBACK_16, for example, behave identically.
     */
    public static final CallbackHub CALLBACK_0 = new CallbackHub(0);
    public static final CallbackHub CALLBACK_1 = new CallbackHub(1);
    public static final CallbackHub CALLBACK_2 = new CallbackHub(2);
    public static final CallbackHub CALLBACK_3 = new CallbackHub(3);
    public static final CallbackHub CALLBACK_4 = new CallbackHub(4);
    public static final CallbackHub CALLBACK_5 = new CallbackHub(5);
    public static final CallbackHub CALLBACK_6 = new CallbackHub(6);
    public static final CallbackHub CALLBACK_7 = new CallbackHub(7);
    public static final CallbackHub CALLBACK_8 = new CallbackHub(8);
    public static final CallbackHub CALLBACK_9 = new CallbackHub(9);
    public static final CallbackHub CALLBACK_10 = new CallbackHub(10);
    public static final CallbackHub CALLBACK_11 = new CallbackHub(11);
    public static final CallbackHub CALLBACK_12 = new CallbackHub(12);
    public static final CallbackHub CALLBACK_13 = new CallbackHub(13);
    public static final CallbackHub CALLBACK_14 = new CallbackHub(14);
    public static final CallbackHub CALLBACK_15 = new CallbackHub(15);
    public static final CallbackHub CALLBACK_16 = new CallbackHub(16);
    /**
     * Fixed at construction; it selects the branch in the switch-based methods and is ignored by
     * the rest.
     */
    public final int variant;

    @Override
    public final void invoke(Object object, EventFlags Event) {
        PlaybackEventListener builder = (PlaybackEventListener) object;
    }

    /**
     * An EmptyResult is reused as it is, and any other Throwable is wrapped in a new EmptyResult.
     * Either way the error is placed in a ValueSupplier inside a JustObservable.
     */
    @Override
    public final Object apply(Object object) {
        Throwable throwable = (Throwable) object;
        EmptyResult error;
        if (throwable instanceof EmptyResult) {
            error = (EmptyResult) throwable;
        } else {
            error = new EmptyResult(throwable);
        }
        Objects.requireNonNull(error, "throwable is null");
        Source.ValueSupplier observableError = new Source.ValueSupplier<>(error);
        return new JustObservable(observableError);
    }

    @Override
    public final void accept(Object object) {
        ((com.google.android.exoplayer2.drm.e.a) object).a();
    }

    /**
     * Returns a fresh array on each call: variant 7 yields an empty array, and every other variant
     * yields one new DefaultFormatExtractor.
     */
    @Override
    public final ContainerExtractor[] createExtractors() {
        switch (this.variant) {
            case 7:
                return new ContainerExtractor[]{};
            default:
                return new ContainerExtractor[]{new DefaultFormatExtractor()};
        }
    }

    /**
     * Rebuilds a value from a Bundle, with variant choosing the target type. Keys come from static
     * methods on each target type, and absent entries fall back to defaults, so a sparse Bundle
     * still yields a value.
     */
    @Override
    public final com.google.android.exoplayer2.f c(Bundle bundle) {
        switch (this.variant) {
            case 1: {
                // A missing or null URI string becomes the empty string, so the null check that
                // follows passes for an absent key.
                String uriString = bundle.getString(r.e(0), "");
                Objects.requireNonNull(uriString);
                Bundle liveConfigurationBundle = bundle.getBundle(r.e(1));
                // An absent nested Bundle falls back to a static default, and a present one is
                // converted by the corresponding static object.
                r.f liveConfiguration = liveConfigurationBundle == null
                        ? ((r.f) null).g
                        : (r.f) ((r.f) null).h.c(liveConfigurationBundle);
                Bundle mediaMetadataBundle = bundle.getBundle(r.e(2));
                com.google.android.exoplayer2.s mediaMetadata = mediaMetadataBundle == null
                        ? com.google.android.exoplayer2.s.I
                        : (com.google.android.exoplayer2.s) com.google.android.exoplayer2.s.J.c(mediaMetadataBundle);
                Bundle clippingPropertiesBundle = bundle.getBundle(r.e(3));
                r.d clippingProperties = clippingPropertiesBundle == null
                        ? ((r.d) null).h
                        : (r.d) ((r.c) null).g.c(clippingPropertiesBundle);
                return new r(uriString, clippingProperties, liveConfiguration, mediaMetadata);
            }
            case 2: {
                // The stored type tag must be 1 or the argument check fails; a missing tag reads
                // as -1 and also fails.
                Assertions.checkArgument(bundle.getInt(v.b(0), -1) == 1);
                // -1 marks an absent scale. For example, a Bundle holding only the tag yields new
                // v(), while a stored 1.5 yields new v(1.5f).
                float scale = bundle.getFloat(v.b(1), -1f);
                return scale == -1f ? new v() : new v(scale);
            }
            case 3: {
                // Same pattern with type tag 2. The int falls back to 5 when absent, and a float
                // of -1 selects the one-argument constructor instead of the two-argument one.
                Assertions.checkArgument(bundle.getInt(com.google.android.exoplayer2.c0.b(0), -1) == 2);
                int speedDegreesPerSecond = bundle.getInt(com.google.android.exoplayer2.c0.b(1), 5);
                float thresholdAngle = bundle.getFloat(com.google.android.exoplayer2.c0.b(2), -1f);
                return thresholdAngle == -1f ? new com.google.android.exoplayer2.c0(speedDegreesPerSecond)
                        : new com.google.android.exoplayer2.c0(speedDegreesPerSecond, thresholdAngle);
            }
            default: {
                com.google.android.exoplayer2.g0 empty = com.google.android.exoplayer2.g0.c;
                BundleCreator parceler = com.google.android.exoplayer2.g0.a.f;
                // Integer.toString(0, 36) is the key "0"; the list read from it is passed to
                // fromBundleList together with ArrayImmutableList.EMPTY.
                ArrayList list = bundle.getParcelableArrayList(Integer.toString(0, 36));
                ImmutableList2.Itr emptyIterator = ImmutableList2.EMPTY_ITR;
                List immutableList = BundleLists.fromBundleList(parceler, list, ArrayImmutableList.EMPTY);
                return new com.google.android.exoplayer2.g0(immutableList);
            }
        }
    }

    /**
     * Matches two four-id patterns: 67, 79, 77 then 77, or 77, 76, 76 then 84. When majorVersion
     * is 2 the fourth id is not checked, so (2, 67, 79, 77, 0) returns true while (3, 67, 79, 77,
     * 0) returns false.
     */
    @Override
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        CallbackHub factory = Mp3StreamExtractor.FACTORY;
        return ((id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2))
                || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2)));
    }

    @Override
    public final float getInterpolation(float f) {
        return Transition.d(f);
    }

    public CallbackHub(int variant) {
        this.variant = variant;
    }

    @Override
    public final List lookup(String str) throws UnknownHostException {
        return com.huawei.hms.network.embedded.f7.a(str);
    }

    /**
     * Variant 13 resets the prevent-judder hint, and every other variant resets the AI dubbing
     * hint.
     */
    @Override
    public final void onCancelClick() {
        switch (this.variant) {
            case 13:
                AIHandleFragment.resetPreventJudderHint();
                break;
            default:
                AIHandleFragment.resetAiDubbingOperationHint();
                break;
        }
    }

    @Override
    public final void onComplete(Task2 task) {
        HaBridge.c(task);
    }

    @Override
    public final void onResume(String str) {
        HuaweiVideoEditorApplication.setLastLiveFragment(str);
    }

    /**
     * The argument must be null or a Void, otherwise the cast throws.
     */
    @Override
    public final void onSuccess(Object object) {
        HuaweiAccountManager.onSignOutSuccess((Void) object);
    }
}
