/*
 * Keeps an asset's placement on the editor canvas: its center, its size and its rotation, held
 * both as pixels and as ratios of the canvas or of a base size. Ratios set directly or loaded from
 * a draft stay pending until getPosition or getSize can turn them into pixels, which needs the
 * canvas size or the base size. resizeByRationImpl rebuilds the position and size from the base
 * ratios whenever the aspect rational or the canvas size changes. initRect derives the rotated,
 * offset corners, which isMatchRect uses for hit testing. convertToDraft and loadFromDraft store
 * the ratio form.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.render.GlLog;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class EditAbility implements DraftConvertible<HVEDataEditAbility> {
    private static final String TAG = "EditAbility";

    /**
     * Pending ratio of size to baseSize; getSize turns it into pixels and then clears it.
     */
    private HVERelativeSize relativeSize;
    /**
     * Pending ratio of the center to the canvas size; getPosition turns it into pixels and then
     * clears it.
     */
    private HVERelativeSize relativePosition;
    private HVERelativeSize canvasRatio;

    private HVESize size;
    /**
     * Size as a fraction of the canvas width and height. calculateSize scales by its larger
     * component.
     */
    private HVERelativeSize baseRation;
    /**
     * Last aspect rational applied. Together with canvasWidth and canvasHeight it lets a repeated
     * resize with the same inputs return early.
     */
    private HVERational rational;
    /**
     * Center as a fraction of the canvas, used to place the asset on each resize.
     */
    private HVERelativeSize basePosRation;
    private HVESize baseSize;
    /**
     * Canvas size recorded at the last resize, copy or draft conversion. While both are 0,
     * getPosition returns null.
     */
    private int canvasWidth = 0, canvasHeight = 0;
    private float rotation;
    private HVEPosition2D topRight;
    private HVEPosition2D bottomRight;
    private HVEPosition2D topLeft;
    private HVEPosition2D bottomLeft;
    /**
     * Center in canvas pixels. It is also the pivot for rotatePoint.
     */
    private HVEPosition2D position2D;
    private boolean visibleReversal = false;

    /**
     * Held weakly; resizeByRationImpl stops when the referenced editor is gone.
     */
    private WeakReference<HuaweiVideoEditor> editor;

    public EditAbility(WeakReference<HuaweiVideoEditor> editor) {
        this.editor = editor;
    }


    /**
     * Builds the corners from the center and half the size, with y pointing up (top = yPos +
     * height/2). For example, center (100,50) and size 40x20 give topLeft (80,60) and bottomRight
     * (120,40). The corners are rotated about the center and then shifted by the render offset.
     * This method reads the size field directly, so a pending relativeSize is not applied. If the
     * position or size is missing, the corners keep their previous values.
     */
    private void initRect() {
        HVEPosition2D position;
        position = getPosition();
        if (position == null || size == null) {
            SmartLog.w(TAG, "initRect mPosition2D or mSize is null");
            return;
        }
        HVEPosition2D sourceTopLeft = new HVEPosition2D(position.xPos - size.width / 2,
                position.yPos + size.height / 2);
        HVEPosition2D sourceBottomLeft = new HVEPosition2D(position.xPos - size.width / 2,
                position.yPos - size.height / 2);
        HVEPosition2D sourceBottomRight = new HVEPosition2D(position.xPos + size.width / 2,
                position.yPos - size.height / 2);
        HVEPosition2D sourceTopRight = new HVEPosition2D(position.xPos + size.width / 2,
                position.yPos + size.height / 2);

        topLeft = rotatePoint(rotation, sourceTopLeft);
        bottomLeft = rotatePoint(rotation, sourceBottomLeft);
        bottomRight = rotatePoint(rotation, sourceBottomRight);
        topRight = rotatePoint(rotation, sourceTopRight);

        RenderManager renderManager = EditorInnerUtils.getRenderManager(editor);
        if (renderManager == null) {
            SmartLog.w(TAG, "initRect failed, renderManager is null");
            return;
        }
        // The offset is applied after rotation so the rotation pivots on the unshifted center.
        // Without a render manager the corners stay rotated but unshifted.
        topLeft = offsetPoint(renderManager.getOffsetX(), renderManager.getOffsetY(), topLeft);
        bottomLeft = offsetPoint(renderManager.getOffsetX(), renderManager.getOffsetY(), bottomLeft);
        bottomRight = offsetPoint(renderManager.getOffsetX(), renderManager.getOffsetY(), bottomRight);
        topRight = offsetPoint(renderManager.getOffsetX(), renderManager.getOffsetY(), topRight);
    }


    public final void setCanvasRatio(float xRation, float yRation) {
        canvasRatio = new HVERelativeSize(xRation, yRation);
    }


    /**
     * An existing instance is changed in place, so anyone holding the object returned by
     * getPosition sees the new values.
     */
    public final void setPosition(float xPos, float yPos) {
        if (position2D == null) {
            position2D = new HVEPosition2D(xPos, yPos);
        } else {
            position2D.xPos = xPos;
            position2D.yPos = yPos;
        }
    }


    /**
     * Returns null only while both canvas dimensions are 0. A pending ratio is converted once:
     * canvas 1080x1920 with relativePosition (0.5,0.5) gives (540,960). The pending ratio is then
     * cleared, so later setPosition calls are not overwritten.
     */
    public final HVEPosition2D getPosition() {
        if (canvasWidth == 0 && canvasHeight == 0) {
            return null;
        }
        if (relativePosition != null) {
            position2D = new HVEPosition2D(canvasWidth * relativePosition.xRation,
                    canvasHeight * relativePosition.yRation);
            relativePosition = null;
        }
        return position2D;
    }


    /**
     * Recomputes the corners on every call. Entries can be null or stale when initRect returned
     * early.
     */
    public final List<HVEPosition2D> getRectPoints() {
        initRect();
        return Arrays.asList(new HVEPosition2D[]{topLeft, bottomLeft, bottomRight, topRight});
    }


    /**
     * Derived from the pixel center when one exists: (540,960) on a 1080x1920 canvas gives
     * (0.5,0.5). Otherwise the pending ratio is returned.
     */
    public final HVERelativeSize getRelativePosition() {
        if (position2D == null) {
            return relativePosition;
        }
        return new HVERelativeSize(position2D.xPos / canvasWidth, position2D.yPos / canvasHeight);
    }



    /**
     * Prefers the live ratio, size over baseSize: 540x960 over 1080x1920 gives (0.5,0.5). It falls
     * back to the pending value when either size is missing.
     */
    public final HVERelativeSize getRelativeSize() {
        if (size != null && baseSize != null) {
            return new HVERelativeSize(size.width / baseSize.width, size.height / baseSize.height);
        }
        return relativeSize;
    }


    /**
     * Materializes a pending ratio once a base size exists. Base 1000x500 with relativeSize
     * (0.5,0.4) gives 500x200, and relativeSize is cleared so later setSize calls survive.
     */
    public final HVESize getSize() {
        if (relativeSize != null && baseSize != null) {
            size = new HVESize(
                    baseSize.width * relativeSize.xRation,
                    baseSize.height * relativeSize.yRation);
            relativeSize = null;
        }
        return size;
    }


    @KeepOriginal
    public void setBaseSize(float width, float height) {
        baseSize = new HVESize(width, height);
    }


    @KeepOriginal
    public HVESize getBaseSize() {
        return baseSize;
    }


    @KeepOriginal
    public void setRelativeSize(float xRation, float yRation) {
        if (relativeSize == null) {
            relativeSize = new HVERelativeSize(xRation, yRation);
        } else {
            relativeSize.xRation = xRation;
            relativeSize.yRation = yRation;
        }
    }


    @KeepOriginal
    public void setRelativePosition(float xRation, float yRation) {
        if (relativePosition == null) {
            relativePosition = new HVERelativeSize(xRation, yRation);
        } else {
            relativePosition.xRation = xRation;
            relativePosition.yRation = yRation;
        }
    }


    /**
     * A zero dimension is ignored apart from the log. Negative values are accepted.
     */
    @KeepOriginal
    public void setSize(float width, float height) {
        if (width == 0 || height == 0) {
            SmartLog.w(TAG, "setSize: The width and height value cannot be 0");
            return;
        }
        if (size == null) {
            size = new HVESize(width, height);
        } else {
            size.width = width;
            size.height = height;
        }
    }


    @KeepOriginal
    public void setBasePosRation(float xRation, float yRation) {
        basePosRation = new HVERelativeSize(xRation, yRation);
    }


    @KeepOriginal
    public void setBaseRation(float xRation, float yRation) {
        baseRation = new HVERelativeSize(xRation, yRation);
    }

    /**
     * Reads the source through its getters, which may convert and clear the source's pending
     * ratios. Because relativeSize, size and baseSize are all set here, the first getSize call
     * afterwards rebuilds size as relativeSize times baseSize and replaces the rounded size. The
     * pixel center is not copied directly. It arrives as a pending relativePosition.
     */
    public final void copyFrom(EditAbility easeAbility) {
        HVERelativeSize tmpRatio;

        tmpRatio = easeAbility.baseRation;
        if (tmpRatio != null) {
            setBaseRation(tmpRatio.xRation, tmpRatio.yRation);
        }
        tmpRatio = easeAbility.basePosRation;
        if (tmpRatio != null) {
            setBasePosRation(tmpRatio.xRation, tmpRatio.yRation);
        }
        if (easeAbility.getRelativeSize() != null) {
            setRelativeSize(easeAbility.getRelativeSize().xRation, easeAbility.getRelativeSize().yRation);
        }
        if (easeAbility.getRelativePosition() != null) {
            setRelativePosition(easeAbility.getRelativePosition().xRation, easeAbility.getRelativePosition().yRation);
        }

        if (easeAbility.getSize() != null) {
            // Sizes are rounded to whole pixels. A dimension that rounds to 0 is then dropped by
            // setSize.
            setSize(Math.round(easeAbility.getSize().width), Math.round(easeAbility.getSize().height));
        }

        if (easeAbility.getBaseSize() != null) {
            setBaseSize(easeAbility.getBaseSize().width, easeAbility.getBaseSize().height);
        }

        tmpRatio = easeAbility.canvasRatio;
        if (tmpRatio != null) {
            setCanvasRatio(tmpRatio.xRation, tmpRatio.yRation);
        }

        setCanvasProperty(easeAbility.canvasWidth, easeAbility.canvasHeight);
        rotation = easeAbility.rotation;
    }

    /**
     * Builds a new instance with the same weak editor reference, copying fields the same way as
     * copyFrom.
     */
    public final EditAbility copy() {
        HVERelativeSize tmpRatio;
        EditAbility ability = new EditAbility(editor);
        tmpRatio = this.baseRation;
        if (tmpRatio != null) {
            ability.setBaseRation(tmpRatio.xRation, tmpRatio.yRation);
        }
        tmpRatio = this.basePosRation;
        if (tmpRatio != null) {
            ability.setBasePosRation(tmpRatio.xRation, tmpRatio.yRation);
        }

        if (this.getRelativeSize() != null) {
            ability.setRelativeSize(this.getRelativeSize().xRation, this.getRelativeSize().yRation);
        }
        if (this.getRelativePosition() != null) {
            ability.setRelativePosition(this.getRelativePosition().xRation, this.getRelativePosition().yRation);
        }

        if (this.getSize() != null) {
            ability.setSize(Math.round(this.getSize().width), Math.round(this.getSize().height));
        }

        if (this.getBaseSize() != null) {
            ability.setBaseSize(this.getBaseSize().width, this.getBaseSize().height);
        }

        ability.setCanvasProperty(this.canvasWidth, this.canvasHeight);
        SmartLog.i(TAG, "copy: " + ability.canvasWidth + "/" + ability.canvasHeight + " this: " + ability);
        ability.rotation = this.rotation;

        return ability;
    }


    public final void setCanvasProperty(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        SmartLog.i(TAG, "setCanvasProperty width: " + canvasWidth + " height: " + canvasHeight + " path: " + this);
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }


    /**
     * A point lies inside the rotated rectangle when the four triangles it forms with the edges
     * add up to the rectangle's area, within 0.1%. For a 10x10 square, the center gives four
     * triangles of 25 each, totalling 100, which matches. Any outside point gives a larger sum.
     * The point must use the same offset canvas coordinates as the corners.
     */
    public final boolean isMatchRect(HVEPosition2D point) {
        if (position2D == null) {
            return false;
        }
        initRect();
        if (topLeft == null || bottomLeft == null || topRight == null || bottomRight == null) {

            return false;
        }
        // The rectangle's area is twice the triangle formed by three of its corners.
        double areaRect = 2 * calculateTriangleArea(topLeft, bottomLeft, bottomRight);
        double areaTri1 = calculateTriangleArea(point, topLeft, bottomLeft);
        double areaTri2 = calculateTriangleArea(point, bottomLeft, bottomRight);
        double areaTri3 = calculateTriangleArea(point, bottomRight, topRight);
        double areaTri4 = calculateTriangleArea(point, topRight, topLeft);
        double areaAdd = areaTri1 + areaTri2 + areaTri3 + areaTri4;
        boolean result = Math.abs(areaAdd - areaRect) < areaRect / 1000;
        LogMessageBuilder2.logResult("isMatchRect: ", result, TAG);

        return result;
    }

    /**
     * Reuses the stored rational, so it does nothing until resizeByRationImpl has been given a
     * non-null rational.
     */
    public final void resizeByRation(boolean needResize) {
        resizeByRationImpl(rational, needResize);
    }


    /**
     * Repositions and resizes the asset for the current render canvas. Work is skipped when both
     * the rational and the recorded canvas size are unchanged. The recorded size is updated only
     * at the end of a full run, or by setCanvasProperty. The rational is stored before the base
     * values are checked. A call that stops for lack of base values still records it.
     */
    public final void resizeByRationImpl(HVERational rational, boolean needResize) {
        if (rational == null) {
            SmartLog.e(TAG, "resizeByRation rational is null");
            return;
        }

        RenderManager renderManager = EditorInnerUtils.getRenderManager(editor);
        if (renderManager == null) {
            SmartLog.w(TAG, "resizeByRation failed , renderManager is null");
            return;
        }
        int canvasWidth = renderManager.getWidth();
        int canvasHeight = renderManager.getHeight();
        if (this.rational != null && this.rational.equals(rational)
                && canvasWidth == this.canvasWidth && canvasHeight == this.canvasHeight) {
            return;
        }
        this.rational = rational;

        if (basePosRation == null ||
                baseRation == null ||
                baseSize == null) {
            SmartLog.e(TAG, "resizeByRationImpl mBasePosRation:" + basePosRation + ",mBaseRation:" + baseRation + ",mBaseSize:" + baseSize);
            return;
        }

        if (editor == null) {
            SmartLog.w(TAG, "resizeByRationImpl failed , weak editor is null");
        } else {
            HuaweiVideoEditor editor = this.editor.get();
            if (editor == null || editor.getRenderManager() == null) {
                SmartLog.w(TAG, "resizeByRationImpl failed , editor is null");
                return;
            }
            int canvas_width = editor.getRenderManager().getWidth();
            int canvas_height = editor.getRenderManager().getHeight();
            if (canvas_width == 0 || canvas_height == 0) {
                GlLog.logError("Wrong value. canvasWidth:",canvas_width," canvasHeight:",canvas_height,TAG);
                return;
            }
            SmartLog.i(TAG, "resizeByRationImpl canvas : " + canvas_width + "/" + canvas_height);
            SmartLog.i(TAG, "resizeByRationImpl baseRation: " + baseRation.xRation + "/" + baseRation.yRation);
            SmartLog.i(TAG, "resizeByRationImpl basePosRation: " + basePosRation.xRation + "/" + basePosRation.yRation);
            SmartLog.i(TAG, "resizeByRationImpl baseSize: " + baseSize.width + "/" + baseSize.height);

            // Places the center by the base ratio: basePosRation (0.5,0.5) on a 1920x1080 canvas
            // gives (960,540).
            float positionXild = basePosRation.xRation * canvas_width;
            float positionYild = basePosRation.yRation * canvas_height;
            setPosition(positionXild, positionYild);
            float scaleX;
            float scaleY;
            HVESize size;
            boolean islandscapeModes;
            // Landscape handling applies only when the editor is in landscape mode and not
            // exporting in landscape. It swaps the base width and height in the size calculation.
            if (editor.getLandscapeMode() == true && editor.getLandScapeExport() == false) {
                islandscapeModes = true;
            } else {
                islandscapeModes = false;
            }
            // A single edited video can be stretched to the whole canvas. At 90 or 270 degrees, or
            // in landscape mode, the dimensions are swapped so the rotated content still covers
            // the canvas.
            if (editor.needResizeCanvas && editor.isOneVideoEdit() && needResize) {
                if (rotation == 90 || rotation == 270 || islandscapeModes) {
                    size = new HVESize(canvas_height, canvas_width);
                } else {
                    size = new HVESize(canvas_width, canvas_height);
                }
            } else {
                if (islandscapeModes) {
                    size = calculateSize(canvas_width, canvas_height, baseSize.height, baseSize.width);
                } else {
                    size = calculateSize(canvas_width, canvas_height, baseSize.width, baseSize.height);
                }
            }
            float sizeW = size.width;
            float sizeH = size.height;
            SmartLog.i(TAG, "resizeByRationImpl setSize: " + sizeW + "/" + sizeH);

            setSize(sizeW, sizeH);
            if (this.size == null) {
                SmartLog.e(TAG, "resizeByRationImpl mSize is null");
                return;
            }

            // The base values are rebased only outside landscape mode, so the swapped dimensions
            // never become the stored baseSize or baseRation.
            if (!islandscapeModes) {
                scaleX = sizeW / canvas_width;
                scaleY = sizeH / canvas_height;
                setBaseSize(sizeW, sizeH);
                setBaseRation(scaleX, scaleY);
                SmartLog.i(TAG, "resizeByRationImpl setBaseRation: " + scaleX + "/" + scaleY);
            }
            // Clears any pending ratio so the next getSize call does not overwrite the size just
            // computed.
            relativeSize = null;
            // Records the canvas size so the next call with the same rational returns early.
            setCanvasProperty(canvas_width, canvas_height);
        }
    }

    /**
     * Fits the asset's aspect ratio into the canvas, scaled by the larger baseRation component.
     * For a 1920x1080 canvas (ratio 1.78), a square asset and baseRation (0.5,0.9), maxScale is
     * 0.9. The canvas ratio is wider, so the else branch gives h = 972 and w = 972. Ratios within
     * 0.001 of each other count as equal and fill both scaled canvas dimensions. baseRation must
     * be non-null, which the caller checks.
     */
    private HVESize calculateSize(int myScreenW, int myScreenH, float assetW, float assetH) {

        float canvasRation = (float) myScreenW / myScreenH;
        float assetRation = assetW / assetH;
        SmartLog.i(TAG, "calculateSize canvasRation: " + canvasRation + " assetRation: " + assetRation);
        float w;
        float h;
        float maxScale = Math.max(baseRation.xRation, baseRation.yRation);

        float editorRation = Float.valueOf(0.001f);
        if (Math.abs(assetRation - canvasRation) < editorRation) {
            w = maxScale * (float) myScreenW;
            h = maxScale * (float) myScreenH;
        } else if (canvasRation < assetRation) {
            w = maxScale * (float) myScreenW;
            h = w / assetRation;
        } else {
            h = maxScale * (float) myScreenH;
            w = h * assetRation;
        }
        return new HVESize(w, h);
    }


    /**
     * Half the absolute cross product of two edge vectors, computed with BigDecimalUtil. For
     * (0,0), (4,0) and (0,3) this is 0.5 * |4*3 - 0*0| = 6.
     */
    private double calculateTriangleArea(HVEPosition2D pos1, HVEPosition2D pos2, HVEPosition2D pos3) {
        float firstProduct = BigDecimalUtil.mul(BigDecimalUtil.sub(pos2.xPos, pos1.xPos),
                BigDecimalUtil.sub(pos3.yPos, pos1.yPos));
        float secondProduct = BigDecimalUtil.mul(BigDecimalUtil.sub(pos3.xPos, pos1.xPos),
                BigDecimalUtil.sub(pos2.yPos, pos1.yPos));
        return BigDecimalUtil.mul(0.5f,
                BigDecimalUtil.sub(String.valueOf(firstProduct), String.valueOf(secondProduct)).abs().floatValue());
    }


    /**
     * Rotates a point about position2D by angle degrees. The y part is dy*cos - dx*sin, so at 90
     * degrees a point one unit right of the center ends one unit below it. Returns null when there
     * is no center.
     */
    private HVEPosition2D rotatePoint(float angle, HVEPosition2D point) {
        if (position2D == null) {
            return null;
        }
        double radius = angle * Math.PI / 180d;
        double xCosPart = Math.cos(radius) * (point.xPos - position2D.xPos);
        float xNew = (float) (CommonUtils.sinScaled(radius, point.yPos - position2D.yPos, xCosPart)
                + position2D.xPos);
        float yNew = (float) ((point.yPos - position2D.yPos) * Math.cos(radius)
                - (point.xPos - position2D.xPos) * Math.sin(radius)
                + position2D.yPos);
        return new HVEPosition2D(xNew, yNew);
    }


    private HVEPosition2D offsetPoint(float xOffset, float yOffset, HVEPosition2D pos) {
        float xNew = pos.xPos + xOffset;
        float yNew = pos.yPos + yOffset;
        return new HVEPosition2D(xNew, yNew);
    }

    /**
     * The stored base ratio is recomputed from the current size and canvas only after a rational
     * has been applied: 540x960 on a 1080x1920 canvas saves (0.5,0.5). If the canvas size is
     * unknown, it is read from the render manager and written back into the fields. If there is no
     * render manager, (1,1) is saved. The relative size and position go through the getters, so
     * pixel values are saved as ratios.
     */
    @Override
    public final HVEDataEditAbility convertToDraft() {

        HVEDataEditAbility mDataEditAbility = new HVEDataEditAbility();
        mDataEditAbility.setBasePosRation(basePosRation);

        HVERelativeSize tmpBaseRatio = baseRation;



        if (this.size != null && rational != null) {
            SmartLog.i(TAG, "convertToDraft mSize: " + size + " canvas: " + canvasWidth + "/" + canvasHeight + " this: " + this);
            if (canvasWidth > 0 && canvasHeight > 0) {
                tmpBaseRatio = new HVERelativeSize(size.width / canvasWidth, size.height / canvasHeight);
            } else {
                SmartLog.w(TAG, "convertToDraft mCanvasWidth is 0, try to get RenderManager");
                RenderManager renderManager = EditorInnerUtils.getRenderManager(editor);
                if (renderManager == null) {
                    tmpBaseRatio = new HVERelativeSize(1, 1);
                    SmartLog.w(TAG, "convertToDraft renderManager is null, set default value");
                } else {
                    canvasWidth = renderManager.getWidth();
                    canvasHeight = renderManager.getHeight();
                    SmartLog.w(TAG, "RenderManager size: " + canvasWidth + "/" + canvasHeight);
                    tmpBaseRatio = new HVERelativeSize(size.width / canvasWidth, size.height / canvasHeight);
                }
            }
        }
        mDataEditAbility.setBaseRation(tmpBaseRatio);
        mDataEditAbility.setBaseSize(baseSize);
        mDataEditAbility.setRotation(rotation);
        mDataEditAbility.setRelativeSize(getRelativeSize());
        mDataEditAbility.setRelativePosition(getRelativePosition());
        mDataEditAbility.setVisibleReversal(visibleReversal);
        return mDataEditAbility;
    }

    /**
     * Restores only the ratios, base values, rotation and reversal flag. Pixel size and position
     * are rebuilt later by getSize or getPosition, or by resizeByRationImpl. The canvas fields are
     * left unchanged. Null data is ignored.
     */
    @Override
    public final void loadFromDraft(HVEDataEditAbility data) {
        if (data == null) {
            SmartLog.w(TAG, "loadFromDraft data is null");
            return;
        }
        basePosRation = data.getBasePosRation();
        baseRation = data.getBaseRation();
        relativeSize = data.getRelativeSize();

        relativePosition = data.getRelativePosition();

        baseSize = data.getBaseSize();
        rotation = data.getRotation();

        visibleReversal = data.isVisibleReversal();
    }

    public final HVERelativeSize getCanvasRatio() {
        return canvasRatio;
    }

    public final HVERelativeSize getBasePosRation() {
        return basePosRation;
    }

    public final HVERelativeSize getBaseRation() {
        return baseRation;
    }

    public final int getCanvasHeight() {
        return canvasHeight;
    }

    public final int getCanvasWidth() {
        return canvasWidth;
    }

    public final float getRotation() {
        return rotation;
    }

}
