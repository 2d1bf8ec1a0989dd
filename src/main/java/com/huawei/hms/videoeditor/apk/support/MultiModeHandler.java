/*
 * One class implements nine callback interfaces, and its 24 shared instances differ only in a mode
 * number; each interface method either ignores the mode or switches on it. The largest switch, in
 * c, rebuilds an object from a Bundle by reading each field under its own key, with a default when
 * the key is absent. Interpolation, extractor creation, dialog cancellation and permission results
 * each choose among two to four targets by mode. The other methods behave the same for every mode,
 * so a caller only gets specific behaviour by passing the instance whose mode matches the method
 * it calls.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.android.exoplayer2.j;
import com.google.android.exoplayer2.k;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.v;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.template.detail.BasicsDataDelegate;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

public final class MultiModeHandler implements
    Interpolator,
    com.google.android.exoplayer2.f.a,
    ListenerNotifier.Event,
    ObjectConsumer,
    ExtractorProvider,
    TagDecoder.FramePredicate,
    FailureListener,
    RequestCallback,
    AIHintDialog.OnCancelClickListener {
    /**
     * Shared instances, one per mode. For example, modes 8, 9 and 10 select specific extractors,
     * while modes 2, 4, 5, 6, 13, 14 and 15 select specific Bundle readers in c.
     */
    public static final MultiModeHandler MODE_0 = new MultiModeHandler(0);
    public static final MultiModeHandler MODE_1 = new MultiModeHandler(1);
    public static final MultiModeHandler MODE_2 = new MultiModeHandler(2);
    public static final MultiModeHandler MODE_3 = new MultiModeHandler(3);
    public static final MultiModeHandler MODE_4 = new MultiModeHandler(4);
    public static final MultiModeHandler MODE_5 = new MultiModeHandler(5);
    public static final MultiModeHandler MODE_6 = new MultiModeHandler(6);
    public static final MultiModeHandler MODE_7 = new MultiModeHandler(7);
    public static final MultiModeHandler MODE_8 = new MultiModeHandler(8);
    public static final MultiModeHandler MODE_9 = new MultiModeHandler(9);
    public static final MultiModeHandler MODE_10 = new MultiModeHandler(10);
    public static final MultiModeHandler MODE_11 = new MultiModeHandler(11);
    public static final MultiModeHandler MODE_12 = new MultiModeHandler(12);
    public static final MultiModeHandler MODE_13 = new MultiModeHandler(13);
    public static final MultiModeHandler MODE_14 = new MultiModeHandler(14);
    public static final MultiModeHandler MODE_15 = new MultiModeHandler(15);
    public static final MultiModeHandler MODE_16 = new MultiModeHandler(16);
    public static final MultiModeHandler MODE_17 = new MultiModeHandler(17);
    public static final MultiModeHandler MODE_18 = new MultiModeHandler(18);
    public static final MultiModeHandler MODE_19 = new MultiModeHandler(19);
    public static final MultiModeHandler MODE_20 = new MultiModeHandler(20);
    public static final MultiModeHandler MODE_21 = new MultiModeHandler(21);
    public static final MultiModeHandler MODE_22 = new MultiModeHandler(22);
    public static final MultiModeHandler MODE_23 = new MultiModeHandler(23);

    /**
     * Read only by getInterpolation, createExtractors, c, onCancelClick and onResult; accept,
     * evaluate, invoke and onFailure ignore it.
     */
    public final int mode;

    public MultiModeHandler(int mode) {
        this.mode = mode;
    }

    /**
     * Ignores the mode and casts its argument, so an argument of any other type throws
     * ClassCastException.
     */
    @Override
    public final void accept(Object object) {
        ((com.google.android.exoplayer2.drm.e.a) object).b();
    }

    /**
     * Returns false for every argument and every mode.
     */
    @Override
    public final boolean evaluate(int matches, int keycode, int unicodechar, int fourthValue, int fifthValue) {
        MultiModeHandler instance = TagDecoder.NO_FRAMES_PREDICATE;
        return false;
    }

    @Override
    public final float getInterpolation(float input) {
        // Only mode 0 uses Transition.c; every other mode, including all those used for other
        // interfaces, uses Transition.e.
        switch (mode) {
            case 0:
                return Transition.c(input);
            default:
                break;
        }
        return Transition.e(input);
    }

    @Override
    public final ContainerExtractor[] createExtractors() {
        // Each call builds new extractor instances in a one-element array, so the result is never
        // empty and no extractor is shared between calls. Modes 8, 9 and 10 pick their own
        // extractor, and any other mode gets FallbackExtractor.
        switch (mode) {
            case 8:
                return new ContainerExtractor[]{
                    new BasicExtractor()
                };
            case 9:
                return new ContainerExtractor[]{
                    new FlagsExtractor(0)
                };
            case 10:
                return new ContainerExtractor[]{
                    new StreamExtractor()
                };
        }
        return new ContainerExtractor[]{
            new FallbackExtractor(),
        };
    }

    @Override
    public final com.google.android.exoplayer2.f c(Bundle bundle) {
        // Modes without a case here, such as 0, 1, 3 and 7 to 12, fall through to the ColorSpec
        // reader at the end.
        switch (mode) {
            case 2:
                return new j(bundle);
            case 4:
                Bundle bundle2 = bundle;
                MultiModeHandler instance = com.google.android.exoplayer2.a0.b;
                // The type is stored under the key "0", since Integer.toString(0, 36) is "0", and
                // defaults to -1 when absent. Types 0 to 3 each go to a different reader; -1 or
                // any other value throws IllegalArgumentException.
                int ratingType = bundle2.getInt(Integer.toString(0, 36), -1);
                if (ratingType == 0) {
                    return (com.google.android.exoplayer2.a0)(com.google.android.exoplayer2.p.e.c(bundle2));
                }
                if (ratingType == 1) {
                    return (com.google.android.exoplayer2.a0)(v.d.c(bundle2));
                }
                if (ratingType == 2) {
                    return (com.google.android.exoplayer2.a0)(com.google.android.exoplayer2.c0.e.c(bundle2));
                }
                if (ratingType == 3) {
                    return (com.google.android.exoplayer2.a0)(com.google.android.exoplayer2.e0.e.c(bundle2));
                }
                throw new IllegalArgumentException("Unknown RatingType: " + ratingType);
            case 5:
                Bundle bundle4 = bundle;
                // The nested bundles under keys 1 and 7 are read only when present; otherwise the
                // item and its config stay null.
                Bundle bundle5 = bundle4.getBundle(com.google.android.exoplayer2.f0.d.e(1));
                r mediaItem = null;
                if (bundle5 != null) {
                    mediaItem = (r) r.h.c(bundle5);
                }

                // The three longs under keys 2, 3 and 4, and the one under key 10, default to
                // -9223372036854775807L, which is Long.MIN_VALUE + 1. The longs under keys 9 and
                // 13 default to 0.
                long longValue = bundle4.getLong(com.google.android.exoplayer2.f0.d.e(2), -9223372036854775807L);
                long longValue2 = bundle4.getLong(com.google.android.exoplayer2.f0.d.e(3), -9223372036854775807L);
                long longValue3 = bundle4.getLong(com.google.android.exoplayer2.f0.d.e(4), -9223372036854775807L);
                boolean z = bundle4.getBoolean(com.google.android.exoplayer2.f0.d.e(5), false);
                boolean z2 = bundle4.getBoolean(com.google.android.exoplayer2.f0.d.e(6), false);
                Bundle bundle8 = bundle4.getBundle(com.google.android.exoplayer2.f0.d.e(7));

                r.f itemConfig = null;
                if (bundle8 != null) {
                    itemConfig = ((r.f) r.f.h.c(bundle8));
                }
                boolean z3 = bundle4.getBoolean(com.google.android.exoplayer2.f0.d.e(8), false);
                long longValue4 = bundle4.getLong(com.google.android.exoplayer2.f0.d.e(9), 0L);
                long longValue5 = bundle4.getLong(com.google.android.exoplayer2.f0.d.e(10), -9223372036854775807L);
                int anInt = bundle4.getInt(com.google.android.exoplayer2.f0.d.e(11), 0);
                int anInt2 = bundle4.getInt(com.google.android.exoplayer2.f0.d.e(12), 0);
                long longValue6 = bundle4.getLong(com.google.android.exoplayer2.f0.d.e(13), 0L);
                com.google.android.exoplayer2.f0.d result = new com.google.android.exoplayer2.f0.d();

                // The boolean from key 8 is not passed to f. It is assigned to m only after f
                // returns, so it replaces any value f gave m.
                result.f(com.google.android.exoplayer2.f0.d.t, mediaItem, null, longValue, longValue2, longValue3, z, z2, itemConfig, longValue4, longValue5, anInt, anInt2, longValue6);
                result.m = z3;
                return result;
            case 6:
                // Each of the five ints is read only when its key exists, with defaults 0, 0, 1,
                // 1, 0. The containsKey checks are needed because a bare getInt returns 0 for a
                // missing key, which would be wrong for the third and fourth fields.
                int firstValue = bundle.containsKey(PlaybackAttributes.keyForField(0))
                    ? bundle.getInt(PlaybackAttributes.keyForField(0)) : 0;
                int secondValue = bundle.containsKey(PlaybackAttributes.keyForField(1))
                    ? bundle.getInt(PlaybackAttributes.keyForField(1)) : 0;
                int thirdValue = bundle.containsKey(PlaybackAttributes.keyForField(2))
                    ? bundle.getInt(PlaybackAttributes.keyForField(2)) : 1;
                int fourthAttribute = bundle.containsKey(PlaybackAttributes.keyForField(3))
                    ? bundle.getInt(PlaybackAttributes.keyForField(3)) : 1;
                int fifthAttribute = bundle.containsKey(PlaybackAttributes.keyForField(4))
                    ? bundle.getInt(PlaybackAttributes.keyForField(4)) : 0;
                return new PlaybackAttributes(firstValue, secondValue, thirdValue, fourthAttribute, fifthAttribute);
            case 13:
                GroupArray empty = GroupArray.EMPTY;
                GroupCreator creator = ItemGroup.CREATOR;
                ReadOnlyList.ListCursor emptyCursor = ReadOnlyList.EMPTY_CURSOR;
                // The parcelable list under key "0" goes to BundleListUtil.fromBundleList together
                // with ItemGroup.CREATOR and ArrayReadOnlyList.EMPTY. The resulting list is copied
                // into a new ItemGroup array.
                return new GroupArray(
                    (ItemGroup[]) BundleListUtil.fromBundleList(creator, bundle.getParcelableArrayList(Integer.toString(0, 36)), ArrayReadOnlyList.EMPTY)
                        .toArray(new ItemGroup[0]));
            case 14:
                Bundle bundle11 = bundle;
                // Text, both alignments and the bitmap stay null when their keys are absent.
                // Missing floats default to -3.4028235E38f, which is -Float.MAX_VALUE, and missing
                // ints to Integer.MIN_VALUE, so unset fields hold values distinct from zero.
                CharSequence charSequence = bundle11.getCharSequence(SubtitleCue.keyForField(0));
                CharSequence text = null;
                if (charSequence != null) {
                    text = charSequence;
                }
                Layout.Alignment alignmentValue = (Layout.Alignment) bundle11.getSerializable(SubtitleCue.keyForField(1));
                Layout.Alignment alignment = null;
                if (alignmentValue != null) {
                    alignment = (Layout.Alignment) alignmentValue;
                }
                Layout.Alignment secondAlignmentValue = (Layout.Alignment) bundle11.getSerializable(SubtitleCue.keyForField(2));

                Layout.Alignment secondAlignment = null;
                if (secondAlignmentValue != null) {
                    secondAlignment = secondAlignmentValue;
                }

                Bitmap bitmap = (Bitmap) bundle11.getParcelable(SubtitleCue.keyForField(3));

                Bitmap image = null;
                if (bitmap != null) {
                    image = (Bitmap) bitmap;
                }
                float line = -3.4028235E38f;
                int lineType = Integer.MIN_VALUE;
                // Line and line type are read only as a pair. For example, if key 4 is present but
                // key 5 is not, line stays at -Float.MAX_VALUE and lineType stays at
                // Integer.MIN_VALUE.
                if (bundle11.containsKey(SubtitleCue.keyForField(4)) && bundle11.containsKey(SubtitleCue.keyForField(5))) {
                    line = bundle11.getFloat(SubtitleCue.keyForField(4));
                    lineType = bundle11.getInt(SubtitleCue.keyForField(5));
                }

                int lineAnchor = Integer.MIN_VALUE;
                if (bundle11.containsKey(SubtitleCue.keyForField(6))) {
                    lineAnchor = bundle11.getInt(SubtitleCue.keyForField(6));
                }

                float position = -3.4028235E38f;
                if (bundle11.containsKey(SubtitleCue.keyForField(7))) {
                    position = bundle11.getFloat(SubtitleCue.keyForField(7));
                }

                int positionAnchor = Integer.MIN_VALUE;
                if (bundle11.containsKey(SubtitleCue.keyForField(8))) {
                    positionAnchor = bundle11.getInt(SubtitleCue.keyForField(8));
                }

                float textSize = -3.4028235E38f;
                int textSizeType = Integer.MIN_VALUE;
                // Text size is paired the same way, using keys 10 and 9. The constructor takes
                // textSizeType before textSize, the reverse of the order they are read in.
                if (bundle11.containsKey(SubtitleCue.keyForField(10)) && bundle11.containsKey(SubtitleCue.keyForField(9))) {
                    textSize = bundle11.getFloat(SubtitleCue.keyForField(10));
                    textSizeType = bundle11.getInt(SubtitleCue.keyForField(9));
                }

                float size = -3.4028235E38f;
                if (bundle11.containsKey(SubtitleCue.keyForField(11))) {
                    size = bundle11.getFloat(SubtitleCue.keyForField(11));
                }

                float bitmapHeight = -3.4028235E38f;
                if (bundle11.containsKey(SubtitleCue.keyForField(12))) {
                    bitmapHeight = bundle11.getFloat(SubtitleCue.keyForField(12));
                }

                // The window colour defaults to -16777216, which is 0xFF000000, opaque black as an
                // ARGB int. The flag passed on is true only when the colour key exists and key 14
                // holds true, so a stored flag with no colour is ignored.
                boolean windowColorPresent = false;
                int windowColor = -16777216;
                if (bundle11.containsKey(SubtitleCue.keyForField(13))) {
                    windowColor = bundle11.getInt(SubtitleCue.keyForField(13));
                    windowColorPresent = true;
                }

                boolean windowColorFlag = bundle11.getBoolean(SubtitleCue.keyForField(14), false);

                int verticalType = Integer.MIN_VALUE;
                if (bundle11.containsKey(SubtitleCue.keyForField(15))) {
                    verticalType = bundle11.getInt(SubtitleCue.keyForField(15));
                }

                // Unlike the other floats, the shear defaults to 0.0f instead of -Float.MAX_VALUE.
                float shearValue = 0.0f;
                if (bundle11.containsKey(SubtitleCue.keyForField(16))) {
                    shearValue = bundle11.getFloat(SubtitleCue.keyForField(16));
                }

                return new SubtitleCue(
                    text,
                    alignment,
                    secondAlignment,
                    image,
                    line,
                    lineType,
                    lineAnchor,
                    position,
                    positionAnchor,
                    textSizeType,
                    textSize,
                    size,
                    bitmapHeight,
                    windowColorPresent && windowColorFlag,
                    windowColor,
                    verticalType,
                    shearValue);
            case 15:
                TrackSelectionParameters parameters = TrackSelectionParameters.A;
                // The builder reads the fields from the bundle, and a new TrackSelectionParameters
                // instance is built from that builder.
                TrackSelectionParameters.Builder builder = new TrackSelectionParameters.Builder(bundle);
                TrackSelectionParameters trackSelectionParameters = new TrackSelectionParameters(builder);
                return trackSelectionParameters;
            default:
                break;
        }
        // The fallback for every unlisted mode: three ints that default to -1, and the byte array
        // under key 3, which is null when that key is missing.
        return new ColorSpec(bundle.getInt(ColorSpec.keyForField(0), -1), bundle.getInt(ColorSpec.keyForField(1), -1),
            bundle.getInt(ColorSpec.keyForField(2), -1), bundle.getByteArray(ColorSpec.keyForField(3)));
    }

    @Override
    public final void invoke(Object object) {
        // Ignores the mode: every call passes onPlayerError the value j.d returns for a new
        // PlayerTimeoutError(1) and the code 1003.
        com.google.android.exoplayer2.y.c listener = (com.google.android.exoplayer2.y.c) object;
        int initValue = k.m0;
        listener.onPlayerError(j.d(new PlayerTimeoutError(1), 1003));
    }

    @Override
    public final void onCancelClick() {
        // Only modes 19 and 20 have their own cancel handlers; every other mode goes to
        // onTaskCancelled.
        switch (mode) {
            case 19:
                AIHandleFragment.onHintCancelled();
                break;
            case 20:
                AIHandleFragment.onProcessCancelled();
                break;
            default:
                AIHandleFragment.onTaskCancelled();
                break;
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        // Behaves the same for every mode and passes the exception straight on without handling it
        // here.
        com.huawei.hianalytics.q0.a(exception);
    }

    @Override
    public final void onResult(boolean z, List list, List list2) {
        // Modes 18 and 22 go to the activity and menu fragment handlers. Case 21 shares the
        // default branch, so 21 and every unlisted mode reach BasicsDataDelegate.
        switch (mode) {
            case 18:
                BaseUiActivity.onPermissionResult(z, list, list2);
                break;
            case 22:
                MenuBaseFragment.onPermissionResult(z, list, list2);
                break;
            case 21:
            default:
                BasicsDataDelegate.onPermissionResult(z, list, list2);
                break;
        }
    }
}
