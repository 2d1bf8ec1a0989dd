/*
 * Keeps the frame's four corners in surface coordinates and flips y only when drawing or
 * hit-testing, so the asset's rect can be passed in as is. A gesture begins at ACTION_DOWN, which
 * fixes the touched icon for that gesture. Moves then become relative shifts, scale factors and
 * absolute rotations sent to OnMaterialEditListener. A touch that never passes the slop ends as a
 * click on that icon or as a tap. The view never changes its corners itself; it waits for its
 * owner to call setRectangularPoints.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;

import java.util.List;

/**
 * Overlay that frames one visible asset of the preview and turns touches on it into edits: a drag moves the asset,
 * the bottom-right handle or two fingers scale and rotate it, the corner icons delete, edit or copy it, a tap is
 * handed on as a position. Points are in the render surface's coordinates (origin bottom-left), as the asset's
 * getRect() gives them.
 */
public class TransformView extends View {
    /**
     * Icon numbers index drawIcons and the colour table in onDraw, and findIcon tests them in this
     * order.
     */
    private static final int ICON_DELETE = 0;

    private static final int ICON_EDIT = 1;

    private static final int ICON_COPY = 2;

    private static final int ICON_SCALE = 3;

    /**
     * A rotation within this many degrees of a multiple of 90 is set to that multiple exactly.
     */
    private static final float SNAP_DEGREES = 5f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path framePath = new Path();

    /**
     * 10 dp; a touch counts as hitting an icon within twice this.
     */
    private final float iconRadius;

    /**
     * 4 dp of finger travel before a touch counts as a move rather than a click.
     */
    private final float touchSlop;

    /**
     * Four [x, y] pairs in surface coordinates: top-left, bottom-left, bottom-right, top-right.
     */
    private final float[][] corners = new float[4][2];

    private final boolean[] drawIcons = new boolean[4];

    /**
     * False until a full set of four points arrives; until then nothing is drawn and no icon can
     * be hit.
     */
    private boolean hasRect;

    /**
     * The asset's rotation as last set; each scale-rotate gesture starts from it.
     */
    private float rotation;

    private MaterialEditData.MaterialType materialType;

    private OnMaterialEditListener onEditListener;

    /**
     * Set on each finger down and cleared by the owner once it has recorded history.
     */
    private boolean onceTouch;

    private boolean enableOutAreaLimit;

    /**
     * The canvas size in view pixels used by the move limit; a zero in either one turns the limit
     * off.
     */
    private int assetWidth;

    private int assetHeight;

    /**
     * The icon hit at ACTION_DOWN, or -1 for the frame's body; it is reset to -1 when a second
     * finger comes down.
     */
    private int touchIcon = -1;

    private float downX;

    private float downY;

    private float lastX;

    private float lastY;

    private boolean moved;

    private boolean multiFinger;

    /**
     * At gesture start: the distance from the centre (scale handle) or between the two fingers.
     */
    private float startDistance;

    private float startAngle;

    /**
     * The distance at the previous move; each scale factor is taken relative to it.
     */
    private float lastScaleDistance;

    private float startRotation;

    /**
     * Whether the last rotation snapped, so the vibration fires only when a snap begins.
     */
    private boolean snapped;

    public TransformView(Context context) {
        this(context, null);
    }

    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 10 * density;
        touchSlop = 4 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        drawIcons[ICON_DELETE] = true;
        drawIcons[ICON_SCALE] = true;
    }

    public void setMaterialType(MaterialEditData.MaterialType materialType) {
        this.materialType = materialType;
    }

    public MaterialEditData.MaterialType getMaterialType() {
        return materialType;
    }

    public void setOnEditListener(OnMaterialEditListener listener) {
        onEditListener = listener;
    }

    public boolean isOnceTouch() {
        return onceTouch;
    }

    public void setOnceTouch(boolean onceTouch) {
        this.onceTouch = onceTouch;
    }

    public void setEnableOutAreaLimit(boolean enable) {
        enableOutAreaLimit = enable;
    }

    public void setAssetWidth(int width) {
        assetWidth = width;
    }

    public void setAssetHeight(int height) {
        assetHeight = height;
    }

    /**
     * Which corner icons are drawn and answer touches.
     */
    public void setDrawIconStatus(boolean drawDelete, boolean drawEdit, boolean drawCopy, boolean drawScale) {
        drawIcons[ICON_DELETE] = drawDelete;
        drawIcons[ICON_EDIT] = drawEdit;
        drawIcons[ICON_COPY] = drawCopy;
        drawIcons[ICON_SCALE] = drawScale;
        invalidate();
    }

    /**
     * @param points top-left, bottom-left, bottom-right, top-right in surface coordinates
     */
    public void setRectangularPoints(List<HVEPosition2D> points, HVESize size, float rotation) {
        // Any other input (null, a wrong count, a null point) hides the frame; the old corners
        // remain but are not drawn.
        hasRect = points != null && points.size() == 4 && !points.contains(null);
        if (hasRect) {
            for (int i = 0; i < 4; i++) {
                corners[i][0] = points.get(i).xPos;
                corners[i][1] = points.get(i).yPos;
            }
        }
        // The rotation is stored even when the points are rejected.
        this.rotation = rotation;
        invalidate();
    }

    private float viewY(float surfaceY) {
        // In a 1000-high view, surface y 900 is view y 100.
        return getHeight() - surfaceY;
    }

    // icon i sits on corner: delete top-left, edit top-right, copy bottom-left, scale bottom-right
    private float[] iconCorner(int icon) {
        switch (icon) {
            case ICON_DELETE:
                return corners[0];
            case ICON_EDIT:
                return corners[3];
            case ICON_COPY:
                return corners[1];
            default:
                return corners[2];
        }
    }

    private float centerX() {
        // The midpoint of the top-left to bottom-right diagonal is the rectangle's centre whatever
        // its rotation.
        return (corners[0][0] + corners[2][0]) / 2;
    }

    private float centerViewY() {
        return viewY((corners[0][1] + corners[2][1]) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasRect) {
            return;
        }
        framePath.reset();
        framePath.moveTo(corners[0][0], viewY(corners[0][1]));
        for (int i = 1; i < 4; i++) {
            framePath.lineTo(corners[i][0], viewY(corners[i][1]));
        }
        framePath.close();
        canvas.drawPath(framePath, framePaint);
        // Colours by icon number: delete red, edit blue, copy green, scale white.
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.WHITE};
        for (int icon = 0; icon < 4; icon++) {
            if (drawIcons[icon]) {
                float[] c = iconCorner(icon);
                iconPaint.setColor(colors[icon]);
                canvas.drawCircle(c[0], viewY(c[1]), iconRadius, iconPaint);
            }
        }
    }

    private int findIcon(float x, float y) {
        if (!hasRect) {
            return -1;
        }
        for (int icon = 0; icon < 4; icon++) {
            float[] c = iconCorner(icon);
            // The hit area is twice the drawn radius; where icons overlap on a small frame, the
            // lowest icon number wins.
            if (drawIcons[icon] && Math.hypot(x - c[0], y - viewY(c[1])) <= iconRadius * 2) {
                return icon;
            }
        }
        return -1;
    }

    private static float distance(MotionEvent event) {
        // Only the first two pointers are used.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(float dx, float dy) {
        // Degrees in (-180, 180], with 0 pointing right and positive values pointing down, since
        // view y grows downward.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the view acts as a plain View and does not take the gesture.
        if (onEditListener == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onceTouch = true;
                moved = false;
                multiFinger = false;
                snapped = false;
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                touchIcon = findIcon(x, y);
                startRotation = rotation;
                // Grabbing the scale handle measures distance and angle from the frame's centre,
                // so dragging it outward scales up and dragging it around the centre turns the
                // asset.
                if (touchIcon == ICON_SCALE) {
                    startDistance = (float) Math.hypot(x - centerX(), y - centerViewY());
                    lastScaleDistance = startDistance;
                    startAngle = angle(x - centerX(), y - centerViewY());
                }
                onEditListener.onFingerDown();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts two-finger mode, and a third does not reset it;
                // the icon and the body drag are dropped for the rest of the gesture.
                if (event.getPointerCount() == 2) {
                    multiFinger = true;
                    touchIcon = -1;
                    startDistance = distance(event);
                    lastScaleDistance = startDistance;
                    startAngle = angle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    startRotation = rotation;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Before the first move, travel under touchSlop is ignored so a click stays a
                // click; a two-finger touch skips this check.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop && !multiFinger) {
                    return true;
                }
                moved = true;
                // With two fingers down, their distance and angle drive scale and rotation. After
                // one lifts, multiFinger stays set, so the remaining finger does nothing.
                if (multiFinger && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    scaleRotate(dist, angle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)));
                } else if (touchIcon == ICON_SCALE) {
                    scaleRotate((float) Math.hypot(x - centerX(), y - centerViewY()),
                        angle(x - centerX(), y - centerViewY()));
                } else if (touchIcon == -1 && !multiFinger) {
                    // The body drag passes the shift since the previous event, not since the down.
                    move(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still counts the finger being lifted, so 2 means one of two
                // fingers is lifting. Setting moved stops the later ACTION_UP from being taken as
                // a click.
                if (!moved && event.getPointerCount() == 2) {
                    onEditListener.onDoubleFingerTap();
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that never passed the slop is a click on the icon hit at down, or a tap
                // on the body.
                if (!moved) {
                    onClickAt(x, y);
                }
                onEditListener.onFingerUp();
                onEditListener.onFullToRender(true);
                touchIcon = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Unlike ACTION_UP, a cancel sends no click and no onFullToRender.
                onEditListener.onFingerUp();
                touchIcon = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onClickAt(float x, float y) {
        switch (touchIcon) {
            case ICON_DELETE:
                onEditListener.onDelete();
                break;
            case ICON_EDIT:
                onEditListener.onEdit();
                break;
            case ICON_COPY:
                onEditListener.onCopy();
                break;
            case ICON_SCALE:
                // A click on the scale handle without a drag does nothing.
                break;
            default:
                // The tap point is sent in surface coordinates.
                onEditListener.onTap(new HVEPosition2D(x, viewY(y)));
                break;
        }
    }

    private void move(float dx, float dy) {
        if (!hasRect) {
            return;
        }
        // Example: a 1000-wide view with assetWidth 800 gives left 100; with the centre at 850, a
        // dx of 100 is cut to 50, which puts the centre on the canvas's right edge at 900.
        if (enableOutAreaLimit && assetWidth > 0 && assetHeight > 0) {
            // the asset's centre stays on the canvas, which sits in the middle of the view
            float left = (getWidth() - assetWidth) / 2f;
            float top = (getHeight() - assetHeight) / 2f;
            float cx = centerX();
            float cy = centerViewY();
            dx = Math.max(left - cx, Math.min(left + assetWidth - cx, dx));
            dy = Math.max(top - cy, Math.min(top + assetHeight - cy, dy));
        }
        // dy is negated into surface direction, where y grows upward.
        onEditListener.onFling(dx, -dy);
        onEditListener.onMove();
    }

    private void scaleRotate(float dist, float angle) {
        // A zero start distance (a finger down exactly on the centre) would make the scale factor
        // meaningless, so such a gesture neither scales nor rotates.
        if (startDistance <= 0 || lastScaleDistance <= 0) {
            return;
        }
        // The factor is relative to the previous move: from 200 px to 220 px gives 1.1, which the
        // owner multiplies into the current size.
        float scale = dist / lastScaleDistance;
        lastScaleDistance = dist;
        // screen angles grow clockwise, the asset's rotation counter-clockwise
        float newRotation = startRotation - (angle - startAngle);
        // Finds the nearest multiple of 90: 87 is off by 3, under 5, so it snaps to 90; -92 snaps
        // to -90; 80 is off by 10 and stays.
        float nearest = Math.round(newRotation / 90f) * 90f;
        boolean snap = Math.abs(newRotation - nearest) < SNAP_DEGREES;
        if (snap) {
            newRotation = nearest;
            // The vibration fires only on the move that enters a snap, not on the moves that stay
            // snapped.
            if (!snapped) {
                onEditListener.onVibrate();
            }
        }
        snapped = snap;
        onEditListener.onScaleRotate(scale, newRotation);
    }
}
