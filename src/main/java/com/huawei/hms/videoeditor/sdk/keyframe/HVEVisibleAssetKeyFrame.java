/*
 * Holds the on-screen state of an asset at one moment: an EditAbility for size and position, an
 * opacity value and four effect key frames for mask, filter, adjust and chroma key, which follow
 * this frame's timestamp. updateFrom fills this state for a time between two neighbouring key
 * frames, passing the asset data to VisibleAssetKeyFrameInterpolator and each effect key frame to
 * its own updateFrom. The draft methods write and read the state as a DataVisibleAssetKeyFrame
 * inside an HVEDataKeyFrame of type 1001. The template methods compute the original geometry once,
 * from a draft and the editor's canvas size, cache it, and then reset or scale the EditAbility
 * from that cache.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.effect.impl.ScriptableMaskEffect;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.render.VisibleAssetKeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;

import java.lang.ref.WeakReference;

@KeepOriginalForApp
public class HVEVisibleAssetKeyFrame extends HVEKeyFrame implements DraftConvertible<HVEDataKeyFrame.DataVisibleAssetKeyFrame> {

    private static final String TAG = "HVEVisibleAssetKeyFrame";

    /**
     * Request key that update canvas.
     */
    public static final int REQUEST_UPDATE_CANVAS = 0;

    /**
     * Request key that update mask.
     */
    public static final int REQUEST_UPDATE_MASK = 1;

    /**
     * Request key that update ChromaKey.
     */
    public static final int REQUEST_UPDATE_CHROMA_KEY = 2;

    /**
     * Request key that update filter.
     */
    public static final int REQUEST_UPDATE_FILTER = 3;

    /**
     * Request key that update adjust filter.
     */
    public static final int REQUEST_UPDATE_ADJUST_FILTER = 4;

    /**
     * Request key that update mask on switch.
     */
    public static final int REQUEST_UPDATE_MASK_ON_SWITCH = 5;

    /**
     * Request key that scale mask parameters.
     */
    public static final int REQUEST_SCALE_MASK_PARAMETER = 6;

    /**
     * Request key that update ChromaKey parameters.
     */
    public static final int REQUEST_REVISE_CHROMAKEY_PARAMETER = 7;

    /**
     * Request key that add mask ration.
     */
    public static final int REQUEST_ADD_MASK_RATION = 8;

    /**
     * Request key that remove mask size rate.
     */
    public static final int REQUEST_REMOVE_MASK_SIZE_RATE = 9;

    /**
     * copyFrom, updateFrom and loadFromDraft replace this object rather than edit it in place, so
     * a holder of the old reference keeps the old object.
     */
    private EditAbility editAbility;

    private float opacityValue = 0.0f;

    private EffectKeyFrame maskEffectKeyFrame;

    private EffectKeyFrame filterEffectKeyFrame;

    private EffectKeyFrame adjustEffectKeyFrame;

    private EffectKeyFrame chromaKeyEffectKeyFrame;

    /**
     * Original geometry in canvas pixels and canvas fractions. updateOriginalEditAbility fills it
     * once and no method here clears it, so every later template call works from the first draft
     * and canvas size seen.
     */
    private HVESize oriSize;

    private HVESize oriBaseSize;

    private HVEPosition2D oriPosition2D;

    private HVERelativeSize oriBaseRation;

    private HVERelativeSize oriBasePosRation;

    /**
     * Supplies the editor's canvas size to the template methods and the editor to each new
     * EditAbility. It may be null, which the template methods check.
     */
    private WeakReference<HuaweiVideoEditor> weakEditor;

    /**
     * HVEVisibleAssetKeyFrame
     * @param timeStamp HVEKeyFrame timeStamp
     */
    public HVEVisibleAssetKeyFrame(long timeStamp, WeakReference<HuaweiVideoEditor> editor) {
        super(timeStamp);
        // Each effect key frame starts at this frame's timestamp, but only the mask one is given
        // defaults, through ScriptableMaskEffect.
        this.maskEffectKeyFrame = new EffectKeyFrame(timeStamp);
        ScriptableMaskEffect.setDefaultValue(this.maskEffectKeyFrame);
        this.filterEffectKeyFrame = new EffectKeyFrame(timeStamp);
        this.adjustEffectKeyFrame = new EffectKeyFrame(timeStamp);
        this.chromaKeyEffectKeyFrame = new EffectKeyFrame(timeStamp);
        this.editAbility = new EditAbility(editor);
        this.weakEditor = editor;
    }

    public EffectKeyFrame getFilterEffectKeyFrame() {
        return this.filterEffectKeyFrame;
    }

    public EffectKeyFrame getAdjustEffectKeyFrame() {
        return this.adjustEffectKeyFrame;
    }

    public EffectKeyFrame getChromaKeyEffectKeyFrame() {
        return this.chromaKeyEffectKeyFrame;
    }

    public EditAbility getEditAbility() {
        return this.editAbility;
    }

    public void setEditAbility(EditAbility editAbility) {
        this.editAbility = editAbility;
    }

    public void setOpacityValue(float opacityValue) {
        this.opacityValue = opacityValue;
    }

    public float getOpacityValue() {
        return this.opacityValue;
    }

    public EffectKeyFrame getMaskEffectKeyFrame() {
        return this.maskEffectKeyFrame;
    }

    /**
     * Converts the draft's base ratios, which are fractions of the canvas, into pixel sizes and a
     * pixel position. On a 1080 by 1920 canvas, a base ratio of 0.5 by 0.25 gives an oriSize and
     * oriBaseSize of 540 by 480, and a base position ratio of 0.5 by 0.5 gives an oriPosition2D of
     * 540 by 960.
     */
    private void updateOriginalEditAbility(int canvasWidth, int canvasHeight, HVEDataKeyFrame.DataVisibleAssetKeyFrame data) {
        if (data.getEditAbility() == null) {
            SmartLog.e(TAG, "updateOriEditAbility failed, getEditAbility is null");
            return;
        }

        HVERelativeSize baseRation = data.getEditAbility().getBaseRation();
        HVERelativeSize basePosRation = data.getEditAbility().getBasePosRation();

        if (baseRation == null || basePosRation == null) {
            SmartLog.w(TAG, "updateOriEditAbility failed, get baseRation is null");
            return;
        }

        // The method returns once both ratios are cached, so a second draft or a changed canvas
        // size has no effect on the cache.
        if (this.oriBaseRation != null && this.oriBasePosRation != null) {
            return;
        }
        this.oriBaseRation = new HVERelativeSize(baseRation.xRation, baseRation.yRation);
        this.oriBasePosRation = new HVERelativeSize(basePosRation.xRation, basePosRation.yRation);

        // oriSize and oriBaseSize get equal values but are separate objects. The callers only log
        // a zero canvas size, so a zero size yields zero pixel values, and those values stay
        // cached.
        this.oriSize = new HVESize(canvasWidth * oriBaseRation.xRation,canvasHeight * oriBaseRation.yRation);
        this.oriBaseSize = new HVESize(canvasWidth * oriBaseRation.xRation,canvasHeight * oriBaseRation.yRation);
        this.oriPosition2D = new HVEPosition2D(canvasWidth * oriBasePosRation.xRation, canvasHeight * oriBasePosRation.yRation);
    }

    /**
     * resetEditAbilityForTemplate
     *
     * @param data DataVisibleAssetKeyFrame
     */
    public void resetEditAbilityForTemplate(HVEDataKeyFrame.DataVisibleAssetKeyFrame data) {
        // Restores the EditAbility to the cached original geometry, with no scaling and no offset.
        // The relative position is set to the same fractions as the base position ratio.
        if (weakEditor == null) {
            SmartLog.e(TAG, "resetEditAbilityForTemplate failed, weakEditor is null");
            return;
        }

        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            SmartLog.e(TAG, "resetEditAbilityForTemplate failed, editor is null");
            return;
        }

        if (editAbility == null) {
            SmartLog.e(TAG, "resetEditAbilityForTemplate failed, editAbility is null");
            return;
        }

        int canvasWidth = editor.getCanvasWidth();
        int canvasHeight = editor.getCanvasHeight();

        // This is only logged. The method continues, and the zero size reaches
        // updateOriginalEditAbility.
        if (canvasWidth == 0 || canvasHeight == 0) {
            SmartLog.w(TAG, "resetEditAbilityForTemplate get canvas size failed");
        }

        updateOriginalEditAbility(canvasWidth, canvasHeight, data);

        // The cache stays empty when the draft has no EditAbility or lacks either ratio, and the
        // method then ends here without changing editAbility.
        if (this.oriSize == null || this.oriBaseSize == null || this.oriBaseRation == null) {
            SmartLog.w(TAG, "resetEditAbilityForTemplate failed, get original size is null");
            return;
        }

        if (this.oriPosition2D == null || this.oriBasePosRation == null) {
            SmartLog.w(TAG, "resetEditAbilityForTemplate failed, get oriPosition2D is null");
            return;
        }

        //Set size and position
        editAbility.setSize(oriSize.width,
                oriSize.height);
        editAbility.setBaseSize(oriBaseSize.width,
                oriBaseSize.height);
        editAbility.setBaseRation(oriBaseRation.xRation,
                oriBaseRation.yRation);
        editAbility.setPosition(oriPosition2D.xPos,
                oriPosition2D.yPos);
        editAbility.setBasePosRation(oriBasePosRation.xRation,
                oriBasePosRation.yRation);
        editAbility.setRelativePosition(oriBasePosRation.xRation,
                oriBasePosRation.yRation);
    }

    /**
     * resizeEditAbility
     *
     * @param zoomX float width scale
     * @param zoomY float height scale
     */
    public void resizeEditAbility(float zoomX, float zoomY) {
        // Scales the current size, base size and base ratio by the given factors and leaves the
        // position unchanged. Calls compound: with a size of 540 by 480, zoomX 2 and zoomY 0.5
        // give 1080 by 240, and a second equal call gives 2160 by 120.
        if (editAbility == null) {
            SmartLog.e(TAG, "resizeEditAbility failed, editAbility is null");
            return;
        }

        HVESize size = editAbility.getSize();
        HVERelativeSize baseRation = editAbility.getBaseRation();
        HVESize baseSize = editAbility.getBaseSize();

        // A zero width or height, or any missing part, ends the call without changes.
        if (baseRation == null || size == null || baseSize == null
                || size.width == 0.0 || size.height == 0) {
            return;
        }

        editAbility.setSize(size.width * zoomX, size.height * zoomY);
        editAbility.setBaseSize(baseSize.width * zoomX, baseSize.height * zoomY);
        editAbility.setBaseRation(baseRation.xRation * zoomX, baseRation.yRation * zoomY);
    }

    /**
     * resizeEditAbilityForTemplate
     *
     * @param zoomX float width scale
     * @param zoomY float height scale
     * @param dX float X offset
     * @param dY float Y offset
     * @param data DataVisibleAssetKeyFrame
     *
     */
    public void resizeEditAbilityForTemplate(float zoomX, float zoomY,
        float dX, float dY, HVEDataKeyFrame.DataVisibleAssetKeyFrame data) {
        // Unlike resizeEditAbility, this scales the cached original geometry, so repeated calls
        // with the same factors give the same result rather than compounding.
        if (weakEditor == null) {
            SmartLog.e(TAG, "resizeEditAbilityForTemplate failed, weakEditor is null");
            return;
        }

        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            SmartLog.e(TAG, "resizeEditAbilityForTemplate failed, editor is null");
            return;
        }

        if (editAbility == null) {
            SmartLog.e(TAG, "resizeEditAbilityForTemplate failed, editAbility is null");
            return;
        }

        int canvasWidth = editor.getCanvasWidth();
        int canvasHeight = editor.getCanvasHeight();

        if (canvasWidth == 0 || canvasHeight == 0) {
            SmartLog.w(TAG, "resizeEditAbilityForTemplate get canvas size failed");
        }

        updateOriginalEditAbility(canvasWidth, canvasHeight, data);

        if (this.oriPosition2D == null) {
            SmartLog.w(TAG, "resizeEditAbilityForTemplate failed, get oriPosition2D is null");
            return;
        }

        if (this.oriSize == null || this.oriBaseSize == null || this.oriBaseRation == null) {
            SmartLog.w(TAG, "resizeEditAbilityForTemplate failed, get original size is null");
            return;
        }

        //Set size and position
        editAbility.setSize(oriSize.width *  zoomX,
            oriSize.height * zoomY);
        editAbility.setBaseSize(oriBaseSize.width * zoomX,
                oriBaseSize.height * zoomY);
        editAbility.setBaseRation(oriBaseRation.xRation * zoomX,
                oriBaseRation.yRation * zoomY);
        // The offset is in pixels and is added to the original position, which is then divided by
        // the canvas size to get the ratios. On a 1080 by 1920 canvas, an original position of 540
        // by 960 with dX 108 and dY -192 gives a position of 648 by 768 and ratios of 0.6 by 0.4.
        float newDX = oriPosition2D.xPos + dX;
        float newDY = oriPosition2D.yPos + dY;
        editAbility.setPosition(newDX, newDY);
        editAbility.setBasePosRation(newDX / canvasWidth, newDY / canvasHeight);
        editAbility.setRelativePosition(newDX / canvasWidth, newDY / canvasHeight);
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        // The base setter only changes this frame's own field, so the four effect key frames are
        // moved here to keep the same timestamp.
        super.setTimeStamp(timeStamp);
        maskEffectKeyFrame.setTimeStamp(timeStamp);
        filterEffectKeyFrame.setTimeStamp(timeStamp);
        adjustEffectKeyFrame.setTimeStamp(timeStamp);
        chromaKeyEffectKeyFrame.setTimeStamp(timeStamp);
    }

    @Override
    public void copyFrom(HVEKeyFrame keyFrame) {
        super.copyFrom(keyFrame);
        if (keyFrame instanceof HVEVisibleAssetKeyFrame) {
            HVEVisibleAssetKeyFrame rhs = (HVEVisibleAssetKeyFrame) keyFrame;
            // Takes the result of copy() rather than the source's reference.
            this.editAbility = rhs.editAbility.copy();
            this.opacityValue = rhs.opacityValue;
            this.maskEffectKeyFrame.copyFrom(rhs.maskEffectKeyFrame);
            this.filterEffectKeyFrame.copyFrom(rhs.filterEffectKeyFrame);
            this.adjustEffectKeyFrame.copyFrom(rhs.adjustEffectKeyFrame);
            this.chromaKeyEffectKeyFrame.copyFrom(rhs.chromaKeyEffectKeyFrame);
        } else {
            // For a source of another type, only the timestamp, which the superclass copies,
            // changes.
            SmartLog.e(TAG, "copyFrom failure");
        }
    }

    @Override
    public void updateFrom(HVEKeyFrame prevY, HVEKeyFrame nextY) {
        // Returns before any field changes, so a frame at INVALID_TIMESTAMP (-1) keeps its current
        // state and its effect key frames.
        if (getTimeStamp() == INVALID_TIMESTAMP) {
            return;
        }

        HVEVisibleAssetKeyFrame prev = null;
        HVEVisibleAssetKeyFrame next = null;
        // A neighbour of another type, or a null one, counts as absent.
        if (prevY instanceof HVEVisibleAssetKeyFrame) {
            prev = (HVEVisibleAssetKeyFrame) prevY;
        }
        if (nextY instanceof HVEVisibleAssetKeyFrame) {
            next = (HVEVisibleAssetKeyFrame) nextY;
        }

        // The interpolator then works on the object returned by copy() instead of the EditAbility
        // this frame held before the call. It is called even when both neighbours are absent,
        // before the error below is logged.
        this.editAbility = this.editAbility.copy();
        VisibleAssetKeyFrameInterpolator.interpolateAssetData(getTimeStamp(), prev, next, this);

        // Each effect key frame is updated from the effect key frame of the same kind in each
        // neighbour, and a missing neighbour is passed as null.
        if (prev != null && next != null) {
            maskEffectKeyFrame.updateFrom(prev.maskEffectKeyFrame, next.maskEffectKeyFrame);
            filterEffectKeyFrame.updateFrom(prev.filterEffectKeyFrame, next.filterEffectKeyFrame);
            adjustEffectKeyFrame.updateFrom(prev.adjustEffectKeyFrame, next.adjustEffectKeyFrame);
            chromaKeyEffectKeyFrame.updateFrom(prev.chromaKeyEffectKeyFrame, next.chromaKeyEffectKeyFrame);
        } else if (prev != null) {
            maskEffectKeyFrame.updateFrom(prev.maskEffectKeyFrame, null);
            filterEffectKeyFrame.updateFrom(prev.filterEffectKeyFrame, null);
            adjustEffectKeyFrame.updateFrom(prev.adjustEffectKeyFrame, null);
            chromaKeyEffectKeyFrame.updateFrom(prev.chromaKeyEffectKeyFrame, null);
        } else if (next != null) {
            maskEffectKeyFrame.updateFrom(null, next.maskEffectKeyFrame);
            filterEffectKeyFrame.updateFrom(null, next.filterEffectKeyFrame);
            adjustEffectKeyFrame.updateFrom(null, next.adjustEffectKeyFrame);
            chromaKeyEffectKeyFrame.updateFrom(null, next.chromaKeyEffectKeyFrame);
        } else {
            SmartLog.e(TAG, "interpolate failure");
        }
    }

    @Override
    public HVEDataKeyFrame.DataVisibleAssetKeyFrame convertToDraft() {
        HVEDataKeyFrame.DataVisibleAssetKeyFrame data = new HVEDataKeyFrame.DataVisibleAssetKeyFrame();
        data.setEditAbility(editAbility.convertToDraft());
        data.setOpacityValue(opacityValue);
        data.setMaskEffectKeyFrame(maskEffectKeyFrame.convertToDraft());
        data.setFilterEffectKeyFrame(filterEffectKeyFrame.convertToDraft());
        data.setAdjustEffectKeyFrame(adjustEffectKeyFrame.convertToDraft());
        data.setChromaKeyEffectKeyFrame(chromaKeyEffectKeyFrame.convertToDraft());
        return data;
    }

    @Override
    public void loadFromDraft(HVEDataKeyFrame.DataVisibleAssetKeyFrame data) {
        // A new EditAbility bound to the same editor replaces the old one. The wrapping
        // loadFromDraft returns before this call when the draft has no EditAbility.
        EditAbility localAbility = new EditAbility(weakEditor);
        localAbility.loadFromDraft(data.getEditAbility());
        this.editAbility = localAbility;

        this.opacityValue = data.getOpacityValue();

        // A missing effect entry leaves that effect key frame as it is, for example with the mask
        // defaults from the constructor.
        if (data.getMaskEffectKeyFrame() != null) {
            maskEffectKeyFrame.loadFromDraft(data.getMaskEffectKeyFrame());
        }

        if (data.getFilterEffectKeyFrame() != null) {
            filterEffectKeyFrame.loadFromDraft(data.getFilterEffectKeyFrame());
        }

        if (data.getAdjustEffectKeyFrame() != null) {
            adjustEffectKeyFrame.loadFromDraft(data.getAdjustEffectKeyFrame());
        }

        if (data.getChromaKeyEffectKeyFrame() != null) {
            chromaKeyEffectKeyFrame.loadFromDraft(data.getChromaKeyEffectKeyFrame());
        }
    }

    @Override
    public void convertToDraft(HVEDataKeyFrame data) {
        // The superclass sets type -1 and the timestamp, and 1001 then replaces that type. A
        // subclass such as the video key frame can replace it again after this returns.
        super.convertToDraft(data);
        data.setType(1001);
        data.setVisibleAssetKeyFrame(this.convertToDraft());
    }

    @Override
    public boolean loadFromDraft(HVEDataKeyFrame data) {
        // The timestamp is loaded first, so it has already changed when this returns false for a
        // draft with no visible-asset entry or no EditAbility in that entry.
        boolean ret = super.loadFromDraft(data);
        if (ret == false || data.getVisibleAssetKeyFrame() == null || data.getVisibleAssetKeyFrame().getEditAbility() == null) {
            return false;
        }
        loadFromDraft(data.getVisibleAssetKeyFrame());
        return true;
    }
}
