/*
 * Keeps a material's crop state in step with a crop box, the white box, which is centered on the
 * render canvas, reading and writing size, position and ratios through the wrapped EditAbility.
 * setSizeByCut enlarges the material so it covers the box, setPositionByCut keeps it over the box
 * while it is moved, and computeCurrentHVECut turns the box and the material's base size and
 * position into edge fractions stored in the cut field, which getCut returns. The canvas size
 * comes from the RenderManager reached through the weak editor reference, so every path that needs
 * it stops early when that manager cannot be obtained.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;

public final class CutAbility {

    /**
     * Last computed or assigned crop, as left, top, right and bottom fractions of the base size;
     * null until computeCurrentHVECut succeeds or setCut is called.
     */
    private HVECut cut;

    /**
     * Source and sink of the material's size, base size, position and ratios; every method here
     * reads and writes through it.
     */
    private EditAbility editAbility;

    /**
     * Held weakly and resolved through EditorInnerUtils each time a canvas size is needed.
     */
    private WeakReference<HuaweiVideoEditor> editorRef;

    public CutAbility(EditAbility editAbility, WeakReference<HuaweiVideoEditor> editorRef) {
        this.editAbility = editAbility;
        this.editorRef = editorRef;
    }

    /**
     * Obtains the cropping information.
     *
     * @return HVECut the left, top, right and bottom edges of the cropped area, relative to the material size.
     */
    public final HVECut getCut() {
        return this.cut;
    }

    /**
     * Set the size of the material according to the cropping calculation
     *
     * @param whiteBoxWidth New white box width
     * @param whiteBoxHeight New white box height
     * @param nowWidth Current material displays the width, that is, the size of the material before the modification
     * @param nowHeight Current material displays the height, that is, the size of the material before the modification
     * @param isFullScalar Whether or not maximum stretching is required
     */
    public final void setSizeByCut(float whiteBoxWidth, float whiteBoxHeight, float nowWidth,
        float nowHeight, boolean isFullScalar) {
        // The base size and base ratio are needed in both branches and the position in the enlarge
        // branch, so a missing one ends the call with nothing changed.
        if (editAbility.getPosition() == null || editAbility.getBaseSize() == null || editAbility.getBaseRation() == null) {
            SmartLog.e("CutAbility", "setSizeByCut failed");
            return;
        }

        // Rejects a box under a thousandth of the current size on either axis, e.g. a 0.5 px box
        // against 1000 px of material gives 0.0005.
        if (Float.compare(BigDecimalUtil.div(whiteBoxHeight, nowHeight), 0.001f) < 0 || Float.compare(BigDecimalUtil.div(whiteBoxWidth, nowWidth), 0.001f) < 0) {
            SmartLog.w("CutAbility", "setSizeByCut whiteBox too small");
            return;
        }

        SmartLog.i("CutAbility", "setSizeByCut: " + whiteBoxWidth + " / " + whiteBoxHeight + " / " + nowWidth + " / " + nowHeight);

        HVESize tempSize = editAbility.getBaseSize();
        // A zero size would turn the aspect-ratio divisions below into NaN or infinity, so it ends
        // the call.
        if (whiteBoxWidth == 0 || whiteBoxHeight == 0 || nowWidth == 0 || nowHeight == 0) {
            SmartLog.e("CutAbility", "setSizeByCut called error , and "
                    + " whiteBoxWidth:" + whiteBoxWidth + " whiteBoxHeight:" + whiteBoxHeight
                    + " nowWidth" + nowWidth + " nowHeight" + nowHeight);
            return;
        }
        // The base size divides the new base ratios, so a zero side ends the call.
        if (tempSize == null || tempSize.height == 0 || tempSize.width == 0) {
            SmartLog.e("CutAbility",
                    "setSizeByCut called error , and " + " tempSize == null？:" + (tempSize == null));
            return;
        }

        // True when the box is at least as wide or at least as tall as the base size; then only a
        // full-scalar request takes the enlarge branch.
        boolean lessThanTemp = tempSize.width <= whiteBoxWidth || tempSize.height <= whiteBoxHeight;

        // Enlarge branch: compares the box with a material of the current size centered on the
        // canvas, all in canvas pixels.
        if (isFullScalar || !lessThanTemp) {
            int canvasWidth;
            int canvasHeight;
            RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
            if (renderManager == null) {
                SmartLog.w("CutAbility", "setSizeByCut failed , renderManager is null");
                return;
            }
            canvasWidth = renderManager.getWidth();
            canvasHeight = renderManager.getHeight();

            float whiteBoxLeft = canvasWidth / 2f - whiteBoxWidth / 2f;
            float whiteBoxRight = canvasWidth / 2f + whiteBoxWidth / 2f;
            float whiteBoxTop = canvasHeight / 2f - whiteBoxHeight / 2f;
            float whiteBoxBottom = canvasHeight / 2f + whiteBoxHeight / 2f;

            // Enlarge the material, keeping its aspect ratio, until it covers the white box
            if (whiteBoxLeft <= canvasWidth / 2f - nowWidth / 2f) {
                // Example: canvas 1000x800, box 600x400, material 500x500; box left 200 lies left
                // of material left 250, so width becomes 600 and height 600 keeps the 1:1 ratio;
                // the right check then finds equal edges and keeps 600, and neither vertical check
                // fires because 600 already covers 400.
                float change = canvasWidth / 2f - whiteBoxLeft;
                float newWidth = change * 2f;
                nowHeight = newWidth / (nowWidth / nowHeight);
                nowWidth = newWidth;
            }
            if (whiteBoxRight >= canvasWidth / 2f + nowWidth / 2f) {
                float change = whiteBoxRight - canvasWidth / 2f;
                float newWidth = change * 2f;
                nowHeight = newWidth / (nowWidth / nowHeight);
                nowWidth = newWidth;
            }
            // The vertical checks use the size already grown for width, so height only drives more
            // growth when the width-driven growth was not enough.
            if (whiteBoxTop <= canvasHeight / 2f - nowHeight / 2f) {
                float change = canvasHeight / 2f - whiteBoxTop;
                float ratio = nowWidth / nowHeight;
                nowHeight = change * 2f;
                nowWidth = nowHeight * ratio;
            }
            if (whiteBoxBottom >= canvasHeight / 2f + nowHeight / 2f) {
                float change = whiteBoxBottom - canvasHeight / 2f;
                float ratio = nowWidth / nowHeight;
                nowHeight = change * 2f;
                nowWidth = nowHeight * ratio;
            }

            // Moves the center only as far as needed to bring the material's edge to the box edge
            // on the side where the box sticks out; the else-if corrects just one side per axis.
            HVEPosition2D pos = this.editAbility.getPosition();
            float nowX = pos.xPos;
            float nowY = pos.yPos;
            if (whiteBoxRight >= nowX + nowWidth / 2) {
                nowX = whiteBoxRight - nowWidth / 2;
            } else if (whiteBoxLeft <= nowX - nowWidth / 2) {
                nowX = whiteBoxLeft + nowWidth / 2;
            }
            if (whiteBoxBottom >= nowY + nowHeight / 2) {
                nowY = whiteBoxBottom - nowHeight / 2;
            } else if (whiteBoxTop <= nowY - nowHeight / 2) {
                nowY = whiteBoxTop + nowHeight / 2;
            }

            // Scales each base ratio by the growth of the base size, e.g. base width 400 grown to
            // 600 with xRation 0.5 gives 0.75.
            HVERelativeSize tempRation = this.editAbility.getBaseRation();
            float baseRationX = nowWidth / tempSize.width * tempRation.xRation;
            float baseRationY = nowHeight / tempSize.height * tempRation.yRation;

            this.editAbility.setPosition(nowX, nowY);
            this.editAbility.setSize(nowWidth, nowHeight);

            this.editAbility.setBaseSize(nowWidth, nowHeight);
            this.editAbility.setBaseRation(baseRationX, baseRationY);
        } else {
            // Box fits within the base size and no full stretch is asked: the caller's size is
            // kept, rounded for the displayed size while the base size stays fractional.
            this.editAbility.setSize(Math.round(nowWidth), Math.round(nowHeight));
            this.editAbility.setBaseSize(nowWidth, nowHeight);
            HVERelativeSize tempRation = this.editAbility.getBaseRation();
            float baseRationX = nowWidth / tempSize.width * tempRation.xRation;
            float baseRationY = nowHeight / tempSize.height * tempRation.yRation;
            this.editAbility.setBaseRation(baseRationX, baseRationY);
        }
    }

    /**
     * Set the cropping information.
     */
    public final void setCut(HVECut cut) {
        this.cut = cut;
    }

    /**
     * Sets the position of the material; with isControlPosition the material is kept over the white box.
     */
    public final void setPositionByCut(float nowX, float nowY, float whiteBoxWidth,
        float whiteBoxHeight, boolean isControlPosition) {
        // The current size decides whether a move may shift the material and how far; the current
        // position is the fallback when it may not.
        HVESize size = this.editAbility.getSize();
        HVEPosition2D pos = this.editAbility.getPosition();
        if (size == null || pos == null) {
            SmartLog.e("CutAbility", "setPositionByCut failed");
            return;
        }
        int canvasWidth;
        int canvasHeight;
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.w("CutAbility", "setPositionByCut failed , renderManager is null");
            return;
        }
        canvasWidth = renderManager.getWidth();
        canvasHeight = renderManager.getHeight();
        // Both canvas sides divide the position ratios below, so a zero side ends the call.
        if (canvasWidth == 0 || canvasHeight == 0) {
            GlLog.logError("setPositionByCut called error , and "
                            + " canvasWidth:", canvasWidth, " whiteBoxHeight:", canvasHeight,
                    "CutAbility");
            return;
        }

        SmartLog.d("TAG", "setPositionByCut canvasWidth:" + canvasWidth + " canvasHeight:" + canvasHeight);
        SmartLog.d("TAG", "setPositionByCut whiteBoxWidth:" + whiteBoxWidth + " whiteBoxHeight:" + whiteBoxHeight);
        SmartLog.d("TAG", "setPositionByCut posX:" + nowX + " posY:" + nowY);

        // Free move: the requested center is used as is and stored as canvas fractions, e.g. x 300
        // on a 1000 px canvas gives 0.3.
        if (!isControlPosition) {
            this.editAbility.setPosition(nowX, nowY);
            this.editAbility.setBasePosRation(nowX / canvasWidth, nowY / canvasHeight);
            return;
        }

        float whiteBoxLeft = canvasWidth / 2f - whiteBoxWidth / 2f;
        float whiteBoxRight = canvasWidth / 2f + whiteBoxWidth / 2f;
        float whiteBoxTop = canvasHeight / 2f - whiteBoxHeight / 2f;
        float whiteBoxBottom = canvasHeight / 2f + whiteBoxHeight / 2f;
        // A material no wider than the box cannot cover it, so the requested x is ignored and the
        // current x kept.
        if (size.width <= whiteBoxWidth) {
            nowX = pos.xPos;
        } else {
            // Otherwise clamp so no gap opens: canvas 1000 and box 600 span 200..800; with width
            // 800 a requested x of 700 puts the left edge at 300, inside the box, so x becomes 600
            // and the material spans 200..1000; the right check then passes.
            if (whiteBoxLeft <= nowX - size.width / 2f) {
                nowX = whiteBoxLeft + size.width / 2f;
            }
            if (whiteBoxRight >= nowX + size.width / 2f) {
                nowX = whiteBoxRight - size.width / 2f;
            }
        }

        // Same rule on the vertical axis with the box's top and bottom.
        if (size.height <= whiteBoxHeight) {
            nowY = pos.yPos;
        } else {
            if (whiteBoxTop <= nowY - size.height / 2f) {
                nowY = whiteBoxTop + size.height / 2f;
            }
            if (whiteBoxBottom >= nowY + size.height / 2f) {
                nowY = whiteBoxBottom - size.height / 2f;
            }
        }

        this.editAbility.setPosition(nowX, nowY);
        this.editAbility.setBasePosRation(nowX / canvasWidth, nowY / canvasHeight);
    }

    /**
     * Calculate the clipping information based on the controller size and position information
     *
     * @return boolean whether the clipping information was computed
     */
    public final boolean computeCurrentHVECut(float whiteBoxWidth, float whiteBoxHeight, boolean isControlPosition) {
        HVESize originSize;
        HVEPosition2D originPosition2D;
        HVERelativeSize originPosRelation;
        // The cut is measured against the base size, not the displayed size.
        originSize = editAbility.getBaseSize();
        originPosition2D = editAbility.getPosition();
        originPosRelation = editAbility.getBaseRation();

        if (originSize == null || originPosition2D == null || originPosRelation == null) {
            SmartLog.e("CutAbility", "computeCurrentHVECut failed");
            return false;
        }
        // A zero box returns false and leaves the previous cut in place.
        if (whiteBoxWidth == 0 || whiteBoxHeight == 0) {
            SmartLog.e("CutAbility",
                    "computeCurrentHVECut called error , and " + " width:" + whiteBoxWidth
                            + " height:" + whiteBoxHeight);
            return false;
        }

        SmartLog.i("CutAbility", "computeCurrentHVECut width:" + whiteBoxWidth + " height:" + whiteBoxHeight);

        HVESize tempSize = originSize;
        if (tempSize == null || tempSize.height == 0 || tempSize.width == 0) {
            SmartLog.e("CutAbility",
                    "computeCurrentHVECut called error , and " + " baseSize == null？:"
                            + (tempSize == null));
            return false;
        }
        int canvasWidth;
        int canvasHeight;
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.w("CutAbility", "computeCurrentHVECut failed , renderManager is null");
            return false;
        }

        canvasWidth = renderManager.getWidth();
        canvasHeight = renderManager.getHeight();
        // Material edges in canvas pixels from its center and base size.
        float assetLeft = originPosition2D.xPos - originSize.width / 2f;
        float assetTop = originPosition2D.yPos - originSize.height / 2f;
        float assetRight = originPosition2D.xPos + originSize.width / 2f;
        float assetBottom = originPosition2D.yPos + originSize.height / 2f;

        float whiteBoxLeft = canvasWidth / 2f - whiteBoxWidth / 2f;
        float whiteBoxTop = canvasHeight / 2f - whiteBoxHeight / 2f;
        float whiteBoxRight = canvasWidth / 2f + whiteBoxWidth / 2f;
        float whiteBoxBottom = canvasHeight / 2f + whiteBoxHeight / 2f;
        // The defaults mean no crop on that side; a value changes only when the box edge falls
        // strictly inside the material on that axis.
        float left = 0, right = 1, top = 0, bottom = 1;
        if (assetLeft < whiteBoxLeft && assetRight > whiteBoxLeft) {
            left = (whiteBoxLeft - assetLeft) / originSize.width;
        }
        // Vertical fractions are measured from the material's bottom edge, the larger y. Example:
        // material centered at (500,400), sized 800x600, spans 100..900 and 100..700; with canvas
        // 1000x800 and box 600x400 (200..800, 200..600) the cut is left 0.125, top 0.1667, right
        // 0.875, bottom 0.8333.
        if (assetBottom > whiteBoxBottom && assetTop < whiteBoxBottom) {
            top = (assetBottom - whiteBoxBottom) / originSize.height;
        }
        if (assetLeft < whiteBoxRight && assetRight > whiteBoxRight) {
            right = (whiteBoxRight - assetLeft) / originSize.width;
        }
        if (assetBottom > whiteBoxTop && assetTop < whiteBoxTop) {
            bottom = (assetBottom - whiteBoxTop) / originSize.height;
        }
        // Keeps every fraction within 0..1.
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > 1) {
            right = 1;
        }
        if (bottom > 1) {
            bottom = 1;
        }
        // The stored cut is replaced only on success; callers read it back through getCut.
        cut = new HVECut(left, top, right, bottom);
        return true;
    }
}
