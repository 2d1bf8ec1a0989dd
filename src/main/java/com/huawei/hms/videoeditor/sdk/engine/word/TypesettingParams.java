package com.huawei.hms.videoeditor.sdk.engine.word;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * class TypesettingParams
 */
@KeepOriginal
public class TypesettingParams {
    /**
     * Default bound for both canvas width and height when no practical limit is wanted.
     */
    public static final int CANVAS_NO_LIMIT = 1000000;

    /**
     * Bits for mask. The default mask is 0x01 | 0x02 = 3, which enables both character kinds.
     */
    public static final int EMOJI_CHARACTER_BIT = 0x02;

    public static final int COMMON_CHARACTER_BIT = 0x01;

    public static final int BITMAP_MAX_WIDTH = 5500;

    public static final int BITMAP_MAX_HEIGHT = 5500;

    /**
     * Typesetting modes; the default is MODE_ADJUST_WIDTH_HEIGHT. The setters store any int
     * without checking it against these values.
     */
    public static final int MODE_FIXED_WIDTH_HEIGHT = 0;

    public static final int MODE_FIXED_WIDTH_ADJUST_HEIGHT = 1;

    public static final int MODE_ADJUST_WIDTH_HEIGHT = 2;

    /**
     * Pen advance modes; the default is PEN_ADVANCE_NORMAL.
     */
    public static final int PEN_ADVANCE_NORMAL = 0;

    public static final int PEN_ADVANCE_NO_OVERLAP = 1;

    private static final String TAG = "TypesettingParams";

    /**
     * Used for limiting the canvas width
     */
    public int canvasWidth;

    /**
     * Used for limiting the canvas height
     */
    public int canvasHeight;

    /**
     * Used for controlling text layout mode
     */
    public int typesettingMode;

    /**
     * Used for controlling pen advance mode
     */
    public int penAdvanceMode;

    /**
     * Character kinds flag, a combination of COMMON_CHARACTER_BIT
     * and EMOJI_CHARACTER_BIT. Both bits are set by default.
     */
    public int mask;

    /**
     * constructor function
     */
    public TypesettingParams() {
        canvasWidth   = CANVAS_NO_LIMIT;
        canvasHeight  = CANVAS_NO_LIMIT;
        typesettingMode = MODE_ADJUST_WIDTH_HEIGHT;
        penAdvanceMode  = PEN_ADVANCE_NORMAL;
        mask = (COMMON_CHARACTER_BIT | EMOJI_CHARACTER_BIT);
    }

    /**
     * Assign a given TypesettingParams params
     *
     * @param params Source TypesettingParams
     * @return void
     */
    public void copyFrom(TypesettingParams params) {
        // Copies every field. A new field must be added here too, or copies keep their old value.
        this.canvasWidth    = params.canvasWidth;
        this.canvasHeight   = params.canvasHeight;
        this.typesettingMode = params.typesettingMode;
        this.penAdvanceMode  = params.penAdvanceMode;
        this.mask  = params.mask;
    }

    /**
     * Set limited width and height for canvas
     *
     * @param width canvas width limit
     * @param height canvas height limit
     */
    public void setCanvasSize(int width, int height) {
        // Values are stored as given, with no range check. Passing CANVAS_NO_LIMIT restores the
        // default.
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * Set mask flag of character kinds.
     *
     * @param mask combination of EMOJI_CHARACTER_BIT
     *             and COMMON_CHARACTER_BIT
     * @return void
     */
    public void setMask(int mask) {
        // Any int is stored, including 0, which enables no character kind. The value is also
        // logged.
        this.mask = mask;
        SmartLog.d(TAG, "" + this.mask);
    }

    /**
     * Get Canvas Height
     *
     * @return canvas height
     */
    public int getCanvasHeight() { return canvasHeight;    }

    /**
     * Get Canvas Width
     *
     * @return canvas width
     */
    public int getCanvasWidth() {  return canvasWidth; }

    /**
     * Get Pen Advance Mode
     *
     * @return pen advance mode
     */
    public int getPenAdvanceMode() {  return penAdvanceMode;     }

    /**
     * Get Typesetting Mode
     *
     * @return typesetting mode
     */
    public int getTypesettingMode() {  return typesettingMode;     }

    /**
     * Set canvasHeight
     *
     * @return void
     */
    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    /**
     * Set canvasWidth
     *
     * @return void
     */
    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /**
     * Set Pen Advance Mode
     *
     * @return void
     */
    public void setPenAdvanceMode(int penAdvanceMode) {
        this.penAdvanceMode = penAdvanceMode;
    }

    /**
     * Set setTypesettingMode
     *
     * @return void
     */
    public void setTypesettingMode(int typesettingMode) {
        this.typesettingMode = typesettingMode;
    }
}
