/*
 * Wraps its children, including an inflated image view, in a FrameLayout that clips how the
 * children are drawn: the clip is a rectangle with a chosen set of corners rounded. The
 * constructor inflates corner_layout, then reads the radius, background and corner type from XML
 * attributes through the same setters that code can call later. onSizeChanged keeps mClipRect
 * equal to the view bounds. dispatchDraw rebuilds the clip path on every draw from mCornerType,
 * mRound and the layout direction. Background resources go to the inner image view, so they are
 * clipped along with the children rather than drawn behind them.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;

/**
 * Type arc or square corner
 *
 */
public class CornersLayout extends FrameLayout {
    private static final String TAG = "CornersLayout";
    /**
     * Selects which corners get rounded; NONE makes dispatchDraw skip clipping entirely.
     */
    private CornerType mCornerType = CornerType.NONE;
    /**
     * Corner radius in pixels, used as both the x and y radius of every rounded corner; 0 gives
     * square corners even when a type is set.
     */
    private float mRound = 0f;

    /**
     * Child from corner_layout that receives every background resource through the overridden
     * setBackgroundResource.
     */
    private ImageView mImageView;

    /**
     * Reused across draws and reset at the start of each clipped dispatchDraw, so no path is
     * allocated per frame.
     */
    private Path mClipPath = new Path();
    /**
     * Clip bounds in local coordinates; it stays empty until onSizeChanged first runs.
     */
    private RectF mClipRect = new RectF();

    public CornersLayout(@NonNull Context context) {
        // Passing null attrs makes every attribute fall back to its default: radius 0, transparent
        // background and corner type NONE.
        this(context, null);
    }

    public CornersLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * CornersLayout
     *
     * @param context    context
     * @param attrs      attrs
     * @param defStyleAttr defStyleAttr
     */
    public CornersLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true adds the layout's views as children of this frame,
        // which findViewById below relies on.
        LayoutInflater.from(context).inflate(R.layout.corner_layout, this, true);
        // Must be found before the attributes are read, because the setBackgroundResource call
        // below writes to this view.
        mImageView = findViewById(R.id.image);

        // Indexes 0, 1 and 2 into the CornersLayout styleable are the background resource, the
        // corner type code and the radius dimension.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornersLayout);
        if (a != null) {
            // getDimension returns pixels already converted from the XML unit; a missing attribute
            // gives 0, which means square corners.
            setRound(a.getDimension(2, 0));
            // A missing background falls back to the transparent colour resource, and it is
            // applied to the inner image view rather than to this frame.
            setBackgroundResource(a.getResourceId(0, R.color.transparent));

            // Codes 1 to 15 map onto the enum constants in declaration order, so each code equals
            // its constant's ordinal; 0, a missing value or any other number gives NONE.
            switch (a.getInt(1, 0)) {
                case 1:
                    setCornerType(CornerType.LEFT_TOP_ARC);
                    break;
                case 2:
                    setCornerType(CornerType.LEFT_BOTTOM_ARC);
                    break;
                case 3:
                    setCornerType(CornerType.RIGHT_TOP_ARC);
                    break;
                case 4:
                    setCornerType(CornerType.RIGHT_BOTTOM_ARC);
                    break;
                case 5:
                    setCornerType(CornerType.LEFT_EDGE);
                    break;
                case 6:
                    setCornerType(CornerType.TOP_EDGE);
                    break;
                case 7:
                    setCornerType(CornerType.RIGHT_EDGE);
                    break;
                case 8:
                    setCornerType(CornerType.BOTTOM_EDGE);
                    break;
                case 9:
                    setCornerType(CornerType.DESCEND);
                    break;
                case 10:
                    setCornerType(CornerType.ASCEND);
                    break;
                case 11:
                    setCornerType(CornerType.LEFT_TOP_RECT);
                    break;
                case 12:
                    setCornerType(CornerType.LEFT_BOTTOM_RECT);
                    break;
                case 13:
                    setCornerType(CornerType.RIGHT_TOP_RECT);
                    break;
                case 14:
                    setCornerType(CornerType.RIGHT_BOTTOM_RECT);
                    break;
                case 15:
                    setCornerType(CornerType.ALL);
                    break;
                default:
                    setCornerType(CornerType.NONE);
            }

            // Returns the TypedArray to the framework; it must not be read after this.
            a.recycle();
        }
    }

    /**
     * Clips only the drawing of the children. The frame's own background is drawn before this
     * call, and the foreground and scrollbars after it, so none of those is clipped.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // With NONE the children are drawn unclipped and no path is built.
        if (mCornerType == CornerType.NONE) {
            super.dispatchDraw(canvas);
            return;
        }

        // Clears the previous frame's shape; without it, addRoundRect would append another contour
        // on every draw.
        mClipPath.reset();
        // Each radii array gives the x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners, in that order. In right-to-left layouts, left and right swap, so
        // "left" means the start side. Example with radius 16: LEFT_TOP_ARC in left-to-right gives
        // {16,16,0,0,0,0,0,0}, rounding only the top-left corner; in right-to-left it gives
        // {0,0,16,16,0,0,0,0}, rounding the top-right corner.
        switch (mCornerType) {
            case LEFT_TOP_ARC:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect, new float[]{0f, 0f, getRound(), getRound(), 0f, 0f, 0f, 0f},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect, new float[]{getRound(), getRound(), 0f, 0f, 0f, 0f, 0f, 0f},
                        Path.Direction.CW);
                }
                break;
            case LEFT_BOTTOM_ARC:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect, new float[]{0f, 0f, 0f, 0f, getRound(), getRound(), 0f, 0f},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect, new float[]{0f, 0f, 0f, 0f, 0f, 0f, getRound(), getRound()},
                        Path.Direction.CW);
                }
                break;
            case RIGHT_TOP_ARC:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect, new float[]{getRound(), getRound(), 0f, 0f, 0f, 0f, 0f, 0f},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect, new float[]{0f, 0f, getRound(), getRound(), 0f, 0f, 0f, 0f},
                        Path.Direction.CW);
                }
                break;
            case RIGHT_BOTTOM_ARC:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect, new float[]{0f, 0f, 0f, 0f, 0f, 0f, getRound(), getRound()},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect, new float[]{0f, 0f, 0f, 0f, getRound(), getRound(), 0f, 0f},
                        Path.Direction.CW);
                }
                break;
            // LEFT_EDGE rounds both corners on the start side: top-left and bottom-left in
            // left-to-right, top-right and bottom-right in right-to-left; RIGHT_EDGE is the mirror
            // image.
            case LEFT_EDGE:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, getRound(), getRound(), getRound(), getRound(), 0f, 0f}, Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), 0f, 0f, 0f, 0f, getRound(), getRound()},
                        Path.Direction.CW);
                }
                break;
            case TOP_EDGE:
                // Right-to-left mirrors only left and right, so the top and bottom edges stay as
                // they are.
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), getRound(), getRound(), 0f, 0f, 0f, 0f}, Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), getRound(), getRound(), 0f, 0f, 0f, 0f}, Path.Direction.CW);
                }
                break;
            case RIGHT_EDGE:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), 0f, 0f, 0f, 0f, getRound(), getRound()}, Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, getRound(), getRound(), getRound(), getRound(), 0f, 0f}, Path.Direction.CW);
                }
                break;
            // As with TOP_EDGE, both branches use the same array and round the bottom-right and
            // bottom-left corners.
            case BOTTOM_EDGE:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, 0f, 0f, getRound(), getRound(), getRound(), getRound()}, Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, 0f, 0f, getRound(), getRound(), getRound(), getRound()}, Path.Direction.CW);
                }
                break;
            // DESCEND rounds one diagonal pair: top-left and bottom-right in left-to-right,
            // top-right and bottom-left in right-to-left; ASCEND uses the opposite pair in each
            // direction.
            case DESCEND:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, getRound(), getRound(), 0f, 0f, getRound(), getRound()}, Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), 0f, 0f, getRound(), getRound(), 0f, 0f}, Path.Direction.CW);
                }
                break;
            case ASCEND:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), 0f, 0f, getRound(), getRound(), 0f, 0f}, Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, getRound(), getRound(), 0f, 0f, getRound(), getRound()}, Path.Direction.CW);
                }
                break;
            // Each RECT type is the inverse of the matching ARC type: the named corner stays
            // square and the other three are rounded. For example, LEFT_TOP_RECT in left-to-right
            // gives {0,0,r,r,r,r,r,r}.
            case LEFT_TOP_RECT:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), 0f, 0f, getRound(), getRound(), getRound(), getRound()},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, getRound(), getRound(), getRound(), getRound(), getRound(), getRound()},
                        Path.Direction.CW);
                }
                break;
            case LEFT_BOTTOM_RECT:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), getRound(), getRound(), 0f, 0f, getRound(), getRound()},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), getRound(), getRound(), getRound(), getRound(), 0f, 0f},
                        Path.Direction.CW);
                }
                break;
            case RIGHT_TOP_RECT:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{0f, 0f, getRound(), getRound(), getRound(), getRound(), getRound(), getRound()},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), 0f, 0f, getRound(), getRound(), getRound(), getRound()},
                        Path.Direction.CW);
                }
                break;
            case RIGHT_BOTTOM_RECT:
                if (ScreenBuilderUtil.isRTL()) {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), getRound(), getRound(), getRound(), getRound(), 0f, 0f},
                        Path.Direction.CW);
                } else {
                    mClipPath.addRoundRect(mClipRect,
                        new float[]{getRound(), getRound(), getRound(), getRound(), 0f, 0f, getRound(), getRound()},
                        Path.Direction.CW);
                }
                break;
            // Reached by ALL and rounds all four corners with mRound.
            default:
                mClipPath.addRoundRect(mClipRect, new float[]{getRound(), getRound(), getRound(), getRound(),
                    getRound(), getRound(), getRound(), getRound()}, Path.Direction.CW);
                break;

        }

        // Save and restore confine the clip to the children's drawing, so whatever is drawn
        // afterwards on the same canvas is not clipped.
        canvas.save();
        canvas.clipPath(mClipPath); // clip the canvas
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Keeps the clip rectangle equal to the view's size with its origin at 0,0, because
     * dispatchDraw works in local coordinates.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipRect.left = 0;
        mClipRect.top = 0;
        mClipRect.right = w;
        mClipRect.bottom = h;
    }

    public CornerType getCornerType() {
        return mCornerType;
    }

    public float getRound() {
        return mRound;
    }

    /**
     * setBackgroundResource
     *
     * @param resid resid
     */
    @Override
    public void setBackgroundResource(int resid) {
        // Sends the resource to the inner image view instead of this frame, so the background is
        // drawn as a child and is clipped with the rounded corners.
        mImageView.setBackgroundResource(resid);
    }

    /**
     * setCornerType
     *
     * @param cornerType cornerType
     */
    public void setCornerType(CornerType cornerType) {
        // The new type is read at the next dispatchDraw; this setter does not request a redraw
        // itself.
        this.mCornerType = cornerType;
    }

    /**
     * setRound
     *
     * @param round round
     */
    public void setRound(float round) {
        // Stored in pixels and used at the next draw as both radii of every rounded corner.
        this.mRound = round;
    }

    // Corner type
    public enum CornerType {
        // no arc
        NONE,
        // upper left arc
        LEFT_TOP_ARC,
        // lower left arc
        LEFT_BOTTOM_ARC,
        // upper right arc
        RIGHT_TOP_ARC,
        // lower right arc
        RIGHT_BOTTOM_ARC,
        // left arc
        LEFT_EDGE,
        // top arc
        TOP_EDGE,
        // right arc
        RIGHT_EDGE,
        // bottom arc
        BOTTOM_EDGE,
        // upper left and lower right arcs
        DESCEND,
        // upper right and lower left arcs
        ASCEND,
        // upper left right angle
        LEFT_TOP_RECT,
        // bottom left right angle
        LEFT_BOTTOM_RECT,
        // top right angle
        RIGHT_TOP_RECT,
        // Bottom Right Angle
        RIGHT_BOTTOM_RECT,
        // four arcs
        ALL
    }
}
