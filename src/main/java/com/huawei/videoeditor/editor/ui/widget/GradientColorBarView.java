/*
 * Draws a strip of fixed color cells and lets a touch pick one, reporting the matching text color.
 * onSizeChanged derives the bar edges and the width of an unselected cell from the view size.
 * onDraw then lays out each cell's start in mItemStart, giving the selected cell
 * SELECED_ITEM_WIDTH and the others mItemWidth, and paints the cells. onTouchEvent and setColor
 * map a position along the bar to a cell through chooseResult, and they share mRealX, mDrawX and
 * mSelectedIndex with the drawing code. When the view is taller than wide, drawing and touch swap
 * axes, so one set of bar coordinates serves both layouts.
 */
package com.huawei.videoeditor.editor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

/**
 * Color bar used to pick a text color.
 */
public class GradientColorBarView extends View {
    private static final String TAG = LogTAG.getAppTag("GradientColorBarView");

    /**
     * Pixel width of the selected cell. Every other cell gets mItemWidth.
     */
    private static final int SELECED_ITEM_WIDTH = ScreenUtils.dp2px(18);

    /**
     * Fill colors for the cells. Entry i pairs with TEXT_COLOR_SET[i], which getColor returns and
     * setColor matches against. The loops index both arrays with one counter, so they must stay
     * the same length.
     */
    private static final int[] COLOR_SET = {-15132391, -13092808, -9342607, -4605511, -1, -1885883, -1489352, -1225158,
            -763074, -498880, -102590, -33728, -29638, -25547, -21967, -17875, -10668, -6057, -398248, -988841,
            -2366890, -3154343, -5319835, -7157392, -8994950, -10700922, -12538481, -14244449, -14243663, -14176562,
            -14044184, -14043405, -14176781, -14309392, -14377491, -14511127, -14644250, -13991199, -12879141,
            -11244078, -10066997, -9086011, -7646023, -6139733, -5286745, -3782510, -2538363, -1359494};
    private static final int[] TEXT_COLOR_SET = {-15132391, -13092808, -9342607, -4605511, -1, -1885883, -1489352,
            -1225158, -763074, -498880, -102590, -33728, -29638, -25547, -21967, -17875, -10668, -6057, -398248,
            -988841, -2366890, -3154343, -5319835, -7157392, -8994950, -10700922, -12538481, -14244449, -14243663,
            -14176562, -14044184, -14043405, -14176781, -14309392, -14377491, -14511127, -14644250, -13991199,
            -12879141, -11244078, -10066997, -9086011, -7646023, -6139733, -5286745, -3782510, -2538363, -1359494};
    private static final int CORNER_RADIUS = 2;
    private static final int DEFAULT_ALPHA = 229;
    private static final int STROKE_WIDTH = 2;
    private static final int BUBBLE_RADIUS = 20;
    private static final int EXPAND_COLOR_WIDTH = 7;
    private static final int BAR_HEIGHT = 14;
    private static final int BUBBLE_D_BOTTOM = 48;
    private static final int BAR_D_START = 32;
    private static final int BAR_D_RIGHT = 31;
    private static final int BAR_D_BOTTOM = 17;
    /**
     * Last touched or set position along the bar. chooseResult turns it into a cell index.
     */
    private float mRealX;
    /**
     * Start of the touched cell. drawBubble uses it only to skip the bubble when it lies outside
     * the span of cell starts.
     */
    private float mDrawX;
    private float mItemWidth;
    /**
     * Start coordinate of each cell along the bar. onDraw rebuilds it on every draw, so until the
     * first draw every entry is 0.
     */
    private final float[] mItemStart = new float[COLOR_SET.length];
    /**
     * Bar edges across its length. In landscape RTL mBarTop is larger than mBarBottum, and
     * isColorBarTouched and drawBubble handle that case.
     */
    private float mBarBottum;
    private float mBarTop;
    private float mBarStart;
    private float mBarRight;
    private Paint mPaint = new Paint();
    private boolean mIsBubbleShowed = false;
    /**
     * Working copies of the color tables. In portrait RTL they are reversed, so the first cell
     * holds the last table entry.
     */
    private int[] mColorSet = new int[COLOR_SET.length];
    private int[] mTextColorSet = new int[TEXT_COLOR_SET.length];

    private Context mContext;

    /**
     * Index of the selected color item.
     */
    private int mSelectedIndex = 0;


    /**
     * Default constructor to initialize the member
     *
     * @param context context
     */
    public GradientColorBarView(Context context) {
        this(context, null);
        mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // With RTL in portrait, cell i takes table entry length-1-i; otherwise it takes entry i.
        int i = 0;
        for (int colorItem : COLOR_SET) {
            if (Utils.isRtl() && (LayoutHelper.isPort())) {
                mColorSet[i] = COLOR_SET[COLOR_SET.length - 1 - i];
                mTextColorSet[i] = TEXT_COLOR_SET[TEXT_COLOR_SET.length - 1 - i];
            } else {
                mColorSet[i] = colorItem;
                mTextColorSet[i] = TEXT_COLOR_SET[i];
            }
            i++;
        }
    }

    /**
     * Default constructor to initialize the member
     *
     * @param context context
     * @param attrs   attrs
     */
    public GradientColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        int i = 0;
        for (int colorItem : COLOR_SET) {
            if (Utils.isRtl() && (LayoutHelper.isPort())) {
                mColorSet[i] = COLOR_SET[COLOR_SET.length - 1 - i];
                mTextColorSet[i] = TEXT_COLOR_SET[TEXT_COLOR_SET.length - 1 - i];
            } else {
                mColorSet[i] = colorItem;
                mTextColorSet[i] = TEXT_COLOR_SET[i];
            }
            i++;
        }
    }

    /**
     * calculate the color result
     *
     * @param eventX position along the bar
     * @return result
     */
    private int chooseResult(float eventX) {
        // A position at or before the first start maps to 0, and one at or past the last start
        // maps to the last index. Anything else maps to the cell i with mItemStart[i] < x <=
        // mItemStart[i+1], so a position exactly on a start belongs to the previous cell. With
        // starts 32, 50, 57, position 50 gives 0 and 51 gives 1.
        int result = 0;
        if (eventX <= mItemStart[0]) {
            result = 0;
        } else if (eventX >= mItemStart[COLOR_SET.length - 1]) {
            result = COLOR_SET.length - 1;
        } else {
            result = COLOR_SET.length - 1;
            for (int i = 0; i <= COLOR_SET.length - 2; i++) {
                if (eventX > mItemStart[i] && eventX <= mItemStart[i + 1]) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Draw background.
     *
     * @param canvas Canvas to be draw
     * @param cell   draw current cell index
     */
    private void drawBackground(Canvas canvas, int cell) {
        // The selected cell is a square rectangle inset by 1 dp and SELECED_ITEM_WIDTH wide. The
        // first and last cells get rounded corners and the rest are plain rectangles. A white
        // rounded outline then goes around the selected cell.
        RectF r1 = new RectF();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < COLOR_SET.length; i++) {
            mPaint.setColor(mColorSet[i]);
            if (i == cell) {
                float left = mItemStart[i] + ScreenUtils.dip2px(mContext, 1);

                float right = left + SELECED_ITEM_WIDTH - ScreenUtils.dip2px(mContext, 1);
                RectF r = new RectF(left, mBarTop, right, mBarBottum);
                drawRectByOrientation(canvas, 0, 0, r);
            } else {
                if (i == 0) {
                    float left = mItemStart[i];
                    float right = left + mItemWidth;
                    RectF r = new RectF(left, mBarTop, right, mBarBottum);
                    drawRectByOrientation(canvas, ScreenUtils.dp2px(CORNER_RADIUS), ScreenUtils.dp2px(CORNER_RADIUS), r);
                    // A square copy over the inner half hides the rounding on the side that meets
                    // the next cell, so only the outer end stays rounded.
                    RectF r2 = new RectF(left + mItemWidth * 0.5F, mBarTop, left + mItemWidth, mBarBottum);
                    drawRectByOrientation(canvas, 0, 0, r2);
                } else if (i == (COLOR_SET.length - 1)) {
                    float left = mItemStart[i];
                    float right = left + mItemWidth;
                    RectF r = new RectF(left, mBarTop, right, mBarBottum);
                    drawRectByOrientation(canvas, ScreenUtils.dp2px(CORNER_RADIUS), ScreenUtils.dp2px(CORNER_RADIUS), r);
                    // Same as for the first cell, but the square half lies toward the previous
                    // cell.
                    RectF r2 = new RectF(left, mBarTop, left + mItemWidth * 0.5F, mBarBottum);
                    drawRectByOrientation(canvas, 0, 0, r2);
                } else {
                    float left = mItemStart[i];
                    float right = left + mItemWidth;
                    r1.set(left, mBarTop, right, mBarBottum);
                    drawRectByOrientation(canvas, 0, 0, r1);
                }
            }
        }

        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(ScreenUtils.dip2px(mContext, STROKE_WIDTH));
        mPaint.setAlpha(DEFAULT_ALPHA);
        float left = mItemStart[cell] + ScreenUtils.dip2px(mContext, 1);
        float right = mItemStart[cell] + SELECED_ITEM_WIDTH - ScreenUtils.dip2px(mContext, 1);
        // The outline reaches 1 dp past both bar edges across its length.
        float realTop = mBarTop - ScreenUtils.dip2px(mContext, 1);
        float realBottom = mBarBottum + ScreenUtils.dip2px(mContext, 1);
        RectF r3 = new RectF(left, realTop, right, realBottom);
        drawRectByOrientation(canvas, ScreenUtils.dp2px(CORNER_RADIUS), ScreenUtils.dp2px(CORNER_RADIUS), r3);
    }

    /**
     * Draw bubble.
     *
     * @param canvas Canvas to be draw bubble
     */
    private void drawBubble(Canvas canvas) {
        if (mDrawX < mItemStart[0] || mDrawX > mItemStart[mColorSet.length - 1]) {
            return;
        }
        mPaint.reset();
        int result = chooseResult(mRealX);
        mPaint.setColor(mColorSet[result]);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The bubble is centered over the middle of a selected-width cell and sits BUBBLE_D_BOTTOM
        // dp from the bar's bottom edge, toward mBarTop. In landscape RTL the bar's edges are
        // flipped, so the offset is added instead.
        float cx = mItemStart[result] + SELECED_ITEM_WIDTH * 0.5F;
        float cy = 0f;
        if (LayoutHelper.isPort()) {
            cy = mBarBottum - ScreenUtils.dip2px(mContext, BUBBLE_D_BOTTOM);
        } else {
            if (Utils.isRtl()) {
                cy = mBarBottum + ScreenUtils.dip2px(mContext, BUBBLE_D_BOTTOM);
            } else {
                cy = mBarBottum - ScreenUtils.dip2px(mContext, BUBBLE_D_BOTTOM);
            }
        }
        // For a tall view the center coordinates swap, matching how the bar itself is transposed.
        if (getWidth() > getHeight()) {
            canvas.drawCircle(cx, cy, ScreenUtils.dip2px(mContext, BUBBLE_RADIUS), mPaint);
        } else {
            canvas.drawCircle(cy, cx, ScreenUtils.dip2px(mContext, BUBBLE_RADIUS), mPaint);
        }
        mPaint.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dip2px(mContext, STROKE_WIDTH));
        mPaint.setAntiAlias(true);
        if (getWidth() > getHeight()) {
            canvas.drawCircle(cx, cy, ScreenUtils.dip2px(mContext, BUBBLE_RADIUS), mPaint);
        } else {
            canvas.drawCircle(cy, cx, ScreenUtils.dip2px(mContext, BUBBLE_RADIUS), mPaint);
        }
    }

    /**
     * Draw according to direction.
     *
     * @param canvas canvas to draw on
     * @param x      corner radius on the x axis
     * @param y      corner radius on the y axis
     * @param rect     rectf of draw region
     */
    private void drawRectByOrientation(Canvas canvas, int x, int y, RectF rect) {
        // A wide view draws the rect as given. A tall view transposes it so the bar's length runs
        // vertically, and with RTL the bar's bottom edge becomes the left side.
        if (getWidth() >= getHeight()) {
            canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, x, y, mPaint);
        } else {
            if (Utils.isRtl()) {
                canvas.drawRoundRect(rect.bottom, rect.left, rect.top, rect.right, x, y, mPaint);
            } else {
                canvas.drawRoundRect(rect.top, rect.left, rect.bottom, rect.right, x, y, mPaint);
            }
        }
    }

    /**
     * Returns true when the cross-axis coordinate lies beyond mBarTop on the side away from
     * mBarBottum, and onTouchEvent then leaves the touch unconsumed. Comparing the two edges first
     * covers both the normal and the flipped bar.
     */
    private boolean isColorBarTouched(float y) {
        if (mBarBottum > mBarTop) {
            if (y < mBarTop) {
                return true;
            }
        } else {
            if (y > mBarTop) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text color of the cell at mRealX, the last touched or set position.
     */
    public int getColor() {
        int index = chooseResult(mRealX);
        Log.d(TAG, "output color is" + COLOR_SET[index]);
        return mTextColorSet[index];
    }

    /**
     * Draws the color bar and, while touching, the bubble.
     *
     * @param canvas The canvas on which to draw the view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Cell starts are rebuilt on each draw because the selected cell is wider. With mBarStart
        // 32, mItemWidth 7, a selected width of 18 and selected index 1, the starts are 32, 39,
        // 57, 64.
        float startX = mBarStart;
        mItemStart[0] = mBarStart;
        int i = 0;
        for (@SuppressWarnings("unused") int colorItem : COLOR_SET) {
            mItemStart[i] = startX;
            if (i == mSelectedIndex) {
                startX += SELECED_ITEM_WIDTH;
            } else {
                startX = startX + mItemWidth;
            }
            i++;
        }
        drawBackground(canvas, mSelectedIndex);
        if (mIsBubbleShowed) {
            drawBubble(canvas);
        }
    }

    /**
     * Measure.
     *
     * @param widthMeasureSpec  is the width of measure
     * @param heightMeasureSpec is the height of measure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * onSizeChanged.
     *
     * @param w    is the width of measure
     * @param h    is the height of measure
     * @param oldw is the old width of measure
     * @param oldh is the old height of measure
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int bigSide;
        int smallSide;
        // Working from the longer and shorter sides keeps the bar along the longer side in either
        // orientation.
        if (w > h) {
            bigSide = w;
            smallSide = h;
        } else {
            bigSide = h;
            smallSide = w;
        }
        mBarStart = ScreenUtils.dip2px(mContext, BAR_D_START);
        mBarRight = bigSide - ScreenUtils.dip2px(mContext, BAR_D_RIGHT);
        // In landscape RTL the bar sits BAR_D_BOTTOM dp from the zero edge, with mBarTop beyond
        // it. Otherwise it sits that far from the opposite edge, with mBarTop nearer zero.
        if (!LayoutHelper.isPort() && Utils.isRtl()) {
            mBarBottum = ScreenUtils.dip2px(mContext, BAR_D_BOTTOM);
            mBarTop = mBarBottum + ScreenUtils.dip2px(mContext, BAR_HEIGHT);
        } else {
            mBarBottum = smallSide - ScreenUtils.dip2px(mContext, BAR_D_BOTTOM);
            mBarTop = mBarBottum - ScreenUtils.dip2px(mContext, BAR_HEIGHT);
        }
        // After one selected-width cell, the rest of the bar is split evenly among the other
        // cells. For a bar from 32 to 1000 px with an 18 px selected cell and 48 cells, that gives
        // (968-18)/47 ≈ 20.2 px.
        mItemWidth = (mBarRight - mBarStart - SELECED_ITEM_WIDTH) / (COLOR_SET.length - 1);
    }

    /**
     * Monitor user operation events.
     *
     * @param event is the event of touch
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        float eventX;
        float eventY;
        // The coordinates swap for wide views, so eventY always runs along the bar and eventX
        // across it.
        if (getWidth() > getHeight()) {
            eventX = event.getY();
            eventY = event.getX();
        } else {
            eventX = event.getX();
            eventY = event.getY();
        }
        // Touches beyond the bar's top edge are not consumed.
        if (isColorBarTouched(eventX)) {
            return false;
        }
        mRealX = eventY;
        // The selection changes on every action, including down, but only up, cancel and move
        // redraw. The bubble shows while moving and hides on up or cancel.
        mSelectedIndex = chooseResult(mRealX);
        mDrawX = mItemStart[mSelectedIndex];
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBubbleShowed = false;
                mDrawX = mItemStart[chooseResult(mRealX)];
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mIsBubbleShowed = true;
                mDrawX = mItemStart[chooseResult(mRealX)];
                invalidate();
                break;
            default:
                break;
        }
        // Every action that gets here is reported as a click and consumed, so the rest of the
        // gesture keeps arriving.
        performClick();
        return true;
    }

    /**
     * set the color to the velocity area and draw color.
     *
     * @param color is the color
     */
    public void setColor(int color) {
        Log.d(TAG, "init the color: " + color);
        // Selects the cell whose text color equals color, using that cell's middle as mRealX. If
        // nothing matches, nothing changes; if several match, the last one wins. The positions
        // come from the cell starts laid out by the last onDraw.
        for (int i = 0; i < mColorSet.length; i++) {
            if (mTextColorSet[i] == color) {
                mRealX = mItemStart[i] + mItemWidth / 2.0F;
                mSelectedIndex = chooseResult(mRealX);
                mDrawX = mItemStart[mSelectedIndex];
                invalidate();
            }
        }
    }

}
