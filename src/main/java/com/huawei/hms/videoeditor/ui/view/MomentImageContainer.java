/*
 * Lays out MomentImageView children in one horizontal row centred on the view, with at most one
 * child selected (drawn enlarged) and scrolled so it sits in the middle. Touch input flows through
 * onTouchEvent: a horizontal move past the touch slop turns into a drag that shrinks the selected
 * child and scrolls freely, and release snaps to the child nearest the centre. Taps reach the
 * GestureDetectorCompat, which picks the tapped child. toOtherIndex, stepToOther and toCancelIndex
 * move or clear the selection with animations. These paths share currentSelectIndex (-1 meaning
 * none), inAnimation and isDragLayout, and report progress to an optional MomentTouchListener.
 */
package com.huawei.hms.videoeditor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.interfaces.MomentTouchListener;

public class MomentImageContainer extends ViewGroup {
    private static final String TAG = "MomentImageContainer";
    private int scaledTouchSlop;
    private boolean isDrag;
    private int centerY;
    private int centerX;
    private GestureDetectorCompat gestureDetectorCompat;
    /**
     * Index of the selected child, or -1 after reset or toCancelIndex. Other methods range-check
     * it before using it as a child index.
     */
    private int currentSelectIndex = 0;
    private float lastX;
    /**
     * True only while a drag is in progress. It makes onLayout offset the first child by
     * UN_SELECT_WIDTH instead of SELECT_WIDTH, and it makes stepToOther ignore calls.
     */
    private boolean isDragLayout;
    /**
     * Set while a selection or snap animation runs. Taps and stepToOtherMain do nothing while it
     * is set, and moves only update lastX, so animations do not overlap.
     */
    private boolean inAnimation = false;
    /**
     * Largest scrollX a drag may reach. It is recomputed when each drag starts, from the child
     * count at that moment.
     */
    private int maxScrollX;
    private MomentTouchListener momentTouchListener;

    public MomentImageContainer(Context context) {
        this(context, null);
    }

    public MomentImageContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentImageContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        scaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        gestureDetectorCompat = new GestureDetectorCompat(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap that ends a drag is ignored, because the drag's ACTION_UP already snapped
                // the selection.
                if (!inAnimation && !isDrag) {
                    int childCount = getChildCount();
                    float x = e.getX();
                    x += getScrollX(); //本视图坐标系的x值
                    // A tap in a gap between children, or past the ends, keeps the current index,
                    // and toOtherIndex then returns at once because the index did not change.
                    int clickIndex = currentSelectIndex;
                    for (int i = 0; i < childCount; i++) {
                        View child = getChildAt(i);
                        int left = child.getLeft();
                        int right = child.getRight();
                        if (x >= left && x <= right) {
                            //点击了child
                            clickIndex = i;
                            break;
                        }
                    }
                    LogMessageBuilder2.logWithInt("onSingleTapUp : clickIndex = ", clickIndex, TAG);
                    toOtherIndex(clickIndex, 200);
                    if (momentTouchListener != null) {
                        momentTouchListener.onItemClick(clickIndex);
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void addView(View child) {
        if (!(child instanceof MomentImageView)) {
            throw new IllegalArgumentException("can only add MomentImageView!");
        }
        super.addView(child);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Places the first child so that a child of the width chosen here would be centred. For
        // example, a 1080-wide view with SELECT_WIDTH 200 starts at 440. Each later child follows
        // after IMAGE_MARGIN, and every child is centred vertically on centerY.
        int left = (getMeasuredWidth() - (isDragLayout ? MomentImageView.UN_SELECT_WIDTH : MomentImageView.SELECT_WIDTH)) >> 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth(); //实际宽度
            int height = child.getMeasuredHeight() >> 1; //实际高度的一半
            int top = centerY - height;
            int bottom = centerY + height;
            int right = left + width;
            child.layout(left, top, right, bottom);
            left = right + MomentImageView.IMAGE_MARGIN;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // Every child gets the same spec, AT_MOST with size 0, so its measured size depends on how
        // MomentImageView handles that spec rather than on this container's size.
        int childMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childMeasureSpec, childMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // centerX and centerY are half the view size. onSingleTapUp and ACTION_UP add getScrollX
        // to centerX to find the view centre in content coordinates.
        centerX = w >> 1;
        centerY = h >> 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                isDragLayout = false;
                lastX = event.getX();
                if (momentTouchListener != null) momentTouchListener.actionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                SmartLog.d(TAG, "ACTION_MOVE : x = " + moveX);
                float dx = moveX - lastX;
                if (inAnimation) {
                    lastX = moveX;
                    break;
                }
                // The drag starts only once the finger has moved more than the touch slop. dx is
                // then zeroed so that the first scroll does not jump by the slop distance.
                if (!isDrag && Math.abs(dx) > scaledTouchSlop) {
                    isDrag = true;
                    isDragLayout = true;
                    int childCount = getChildCount();
                    // When all children are unselected, each one takes UN_SELECT_WIDTH plus
                    // IMAGE_MARGIN. Scrolling by that stride times (count - 1) therefore brings
                    // the last child to where the first one starts.
                    maxScrollX = (MomentImageView.UN_SELECT_WIDTH + MomentImageView.IMAGE_MARGIN) * (childCount - 1);
                    if (currentSelectIndex >= 0 && currentSelectIndex < getChildCount()) {
                        MomentImageView child = (MomentImageView) getChildAt(currentSelectIndex);
                        child.setSelect(false);
                        child.requestLayout();
                    }
                    requestLayout();
                    lastX = moveX;
                    dx = 0;
                    if (momentTouchListener != null) momentTouchListener.beginDrag();
                }
                if (isDrag) {
                    // Moving the finger right (dx > 0) lowers scrollX and reveals earlier
                    // children. The result is clamped to the range 0 to maxScrollX.
                    int scrollX = (int) (getScrollX() - dx);
                    if (scrollX < 0) {
                        scrollX = 0;
                    }
                    if (scrollX > maxScrollX) {
                        scrollX = maxScrollX;
                    }
                    scrollTo(scrollX, 0);
                    lastX = moveX;
                    CommonUtils.logBuilderWithFloat(new StringBuilder().append("isDrag : scrollX = ").append(scrollX)
                            .append(" , x = ").append(moveX).append(" , dx = ").append(dx).append(" , lastX = "),
                            lastX, TAG);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDrag) {
                    isDragLayout = false;
                    // Shadows the field with the view centre in content coordinates, so it can be
                    // compared with the children's left and right edges.
                    int centerX = this.centerX + getScrollX();
                    int childCount = getChildCount();
                    // Each child's bounds are widened by half the margin on both sides, so a gap
                    // is split between its two neighbours and the centre always lands on some
                    // child inside the row. If no child matches, index keeps currentSelectIndex,
                    // and when that is -1 stopDragAnim finds no child and returns.
                    int mth = MomentImageView.IMAGE_MARGIN >> 1;
                    int index = currentSelectIndex;
                    for (int i = 0; i < childCount; i++) {
                        View child = getChildAt(i);
                        int left = child.getLeft();
                        int right = child.getRight();
                        left -= mth;
                        right += mth;
                        if (centerX >= left && centerX <= right) {
                            //达到某个
                            index = i;
                            break;
                        }
                    }
                    stopDragAnim(index);
                    if (momentTouchListener != null) momentTouchListener.endDrag(index);
                }
                if (momentTouchListener != null) momentTouchListener.actionUp();
                break;
            default:
                break;
        }
        // The gesture detector sees every event after the drag logic has run, so isDrag is already
        // set when onSingleTapUp checks it.
        gestureDetectorCompat.onTouchEvent(event);
        return true;
    }

    /**
     * 滚动到index对应child的位置
     */
    private void stopDragAnim(int index) {
        final MomentImageView curChild = (MomentImageView) getChildAt(index);
        if (curChild == null) {
            return;
        }
        Animator toBigAnimator = curChild.getToBigAnimator();
        // When the children before index are unselected, scrolling by index strides moves child
        // index to where child 0 started, which is the centred slot. For example, a stride of 100
        // gives 300 for index 3.
        int targetScrollX = (MomentImageView.UN_SELECT_WIDTH + MomentImageView.IMAGE_MARGIN) * index;
        ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), targetScrollX);
        AnimatorSet animatorSet = new AnimatorSet();
        long duration = 200;
        scrollAnimator.setDuration(duration);
        toBigAnimator.setDuration(duration);
        scrollAnimator.setDuration(duration);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(toBigAnimator, scrollAnimator);
        final int finalCurrentIndex = index;
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                curChild.setSelect(true);
                currentSelectIndex = finalCurrentIndex;
                inAnimation = false;
            }
        });
        // The flag is cleared in onAnimationEnd, where currentSelectIndex is also set, so taps and
        // steps are blocked until the snap finishes.
        inAnimation = true;
        animatorSet.start();
    }

    /**
     * 取消选中
     */
    public void reset() {
        if (currentSelectIndex >= 0 && currentSelectIndex < getChildCount()) {
            View childAt = getChildAt(currentSelectIndex);
            if (childAt instanceof MomentImageView) {
                ((MomentImageView) childAt).toSmall();
                // Only a MomentImageView child is shrunk and deselected here. Without animation,
                // the next stepToOther goes through stepToOtherPip because no index is valid.
                currentSelectIndex = -1; //没有选中任何对象
            }
        }
    }

    /**
     * When a child is selected, step is a relative offset. Otherwise toOtherIndex passes the
     * absolute target index here, and stepToOtherPip treats it as such.
     */
    public void stepToOther(int step, long duration) {
        if (isDragLayout) return;
        if (currentSelectIndex >= 0 && currentSelectIndex < getChildCount()) {
            stepToOtherMain(step, duration);
        } else {
            stepToOtherPip(step, duration);
        }
    }

    /**
     * 只负责Main区域的step变化
     */
    public void stepToOtherMain(int step, long duration) {
        int childCount = getChildCount();
        // Stepping left from the first child or right from the last one does nothing, and so does
        // step 0 or any call while an animation runs.
        boolean isFisrtOrLast = (currentSelectIndex == 0 && step < 0) || (currentSelectIndex == childCount - 1 && step > 0);
        if (isFisrtOrLast || (step == 0 || inAnimation)) return;
        int nextIndex = currentSelectIndex + step;
        if (nextIndex < 0) {
            nextIndex = 0;
        } else if (nextIndex > childCount - 1) {
            nextIndex = childCount - 1;
        }
        if (currentSelectIndex < 0 || currentSelectIndex > childCount - 1 || nextIndex < 0 || nextIndex > childCount - 1) {
            //出现特殊情况，不做任何操作
            return;
        }
        final MomentImageView curChild = (MomentImageView) getChildAt(currentSelectIndex);
        final MomentImageView stepChild = (MomentImageView) getChildAt(nextIndex);
        Animator toSmallAnimator = curChild.getToSmallAnimator();
        Animator toBigAnimator = stepChild.getToBigAnimator();
        final int finalNextIndex = nextIndex;
        int stepScrollX = finalNextIndex == 0 ? 0 : (MomentImageView.UN_SELECT_WIDTH + MomentImageView.IMAGE_MARGIN) * finalNextIndex;
        int curScrollX = getScrollX();
        ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", curScrollX, stepScrollX);
        AnimatorSet animatorSet = new AnimatorSet();
        long animDuration = 0;
        // For a single step, the shrink, grow and scroll animations run together for half the
        // duration, capped at 400: a duration of 500 gives 250, and 1000 gives 400.
        if (Math.abs(step) == 1) {
            if (duration < 800) {
                animDuration = duration >> 1;
            } else {
                animDuration = 400;
            }
            animatorSet.playTogether(toSmallAnimator, toBigAnimator, scrollAnimator);
            toSmallAnimator.setDuration(animDuration);
            toBigAnimator.setDuration(animDuration);
            scrollAnimator.setDuration(animDuration);
            animatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    curChild.setSelect(false);
                    stepChild.setSelect(true);
                    currentSelectIndex = finalNextIndex;
                    inAnimation = false;
                }
            });
        } else {
            // For a larger jump, shrink and grow run first for half the duration, capped at 200
            // (150 gives 75). The scroll starts only when they end, and only the scroll's end
            // clears inAnimation, so the selection index changes before the scroll begins.
            if (duration < 200) {
                animDuration = duration >> 1;
            } else {
                animDuration = 200;
            }
            toSmallAnimator.setDuration(animDuration);
            toBigAnimator.setDuration(animDuration);
            scrollAnimator.setDuration(animDuration);
            scrollAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    inAnimation = false;
                }
            });
            scrollAnimator.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(toSmallAnimator, toBigAnimator);
            animatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    curChild.setSelect(false);
                    stepChild.setSelect(true);
                    currentSelectIndex = finalNextIndex;
                    scrollAnimator.start();
                }
            });
        }
        animatorSet.start();
        // inAnimation is set after start. The listeners that clear it run when the animation ends,
        // not synchronously inside start.
        inAnimation = true;
        SmartLog.d(TAG, LogMessageBuilder2.buildMessage("stepToOtherMain : step = ", step, " , curScrollX = ", curScrollX,
                " , stepScrollX = ").append(stepScrollX).append(" , animDuration = ").append(animDuration).toString());
    }

    public void stepToOtherPip(int aimIndex, long duration) {
        int childCount = getChildCount();
        // The target is clamped into the range of children. With no children, the clamp gives -1,
        // getChildAt returns null, and the method returns without animating.
        if (aimIndex < 0) {
            aimIndex = 0;
        } else if (aimIndex > childCount - 1) {
            aimIndex = childCount - 1;
        }

        final MomentImageView stepChild = (MomentImageView) getChildAt(aimIndex);
        if (stepChild == null) {
            return;
        }
        Animator toBigAnimator = stepChild.getToBigAnimator();
        final int finalNextIndex = aimIndex;
        int stepScrollX = finalNextIndex == 0 ? 0 : (MomentImageView.UN_SELECT_WIDTH + MomentImageView.IMAGE_MARGIN) * finalNextIndex;
        int curScrollX = getScrollX();
        ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", curScrollX, stepScrollX);
        AnimatorSet animatorSet = new AnimatorSet();
        long animDuration = 0;
        // Durations under 400 are halved (300 gives 150), and longer ones use 200. Only the chosen
        // child grows, since nothing is currently selected to shrink.
        if (duration < 400) {
            animDuration = duration >> 1;
        } else {
            animDuration = 200;
        }

        toBigAnimator.setDuration(animDuration);
        scrollAnimator.setDuration(animDuration);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(toBigAnimator, scrollAnimator);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                inAnimation = false;
                stepChild.setSelect(true);
                currentSelectIndex = finalNextIndex;
            }
        });
        animatorSet.start();
        inAnimation = true;
        SmartLog.d(TAG, LogMessageBuilder2.buildMessage("stepToOtherMain : index = ", aimIndex, " , curScrollX = ",
                curScrollX, " , stepScrollX = ").append(stepScrollX).append(" , animDuration = ").append(animDuration)
                .toString());
    }

    /**
     * 取消选定画面
     */
    public void toCancelIndex() {
        LogUtils.logDebugInt(CommonUtils.newBuilder("[toCancelIndex] "), currentSelectIndex, TAG);
        if (currentSelectIndex < 0 || currentSelectIndex >= getChildCount()) return;
        int cur = currentSelectIndex;
        // The index is cleared before the shrink begins. inAnimation, set below, keeps taps and
        // main steps out until the 100 ms shrink ends.
        currentSelectIndex = -1;
        View childAt = getChildAt(cur);
        if (!(childAt instanceof MomentImageView)) {
            return;
        }
        MomentImageView curChild = (MomentImageView) childAt;
        final Animator toSmallAnimator = curChild.getToSmallAnimator();
        toSmallAnimator.setDuration(100);
        toSmallAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                curChild.setSelect(false);
                inAnimation = false;
            }
        });
        toSmallAnimator.start();
        inAnimation = true;
    }

    public void toOtherIndex(int nowIndex, long duration) {
        // A target equal to the current selection does nothing. When nothing is selected, the
        // absolute index is forwarded, and stepToOther routes it to stepToOtherPip.
        if (currentSelectIndex == nowIndex) return;
        if (currentSelectIndex >= 0 && currentSelectIndex < getChildCount()) {
            stepToOther(nowIndex - currentSelectIndex, duration);
        } else {
            stepToOther(nowIndex, duration);
        }
    }

    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    public MomentTouchListener getMomentTouchListener() {
        return momentTouchListener;
    }

    public void setCurrentSelectIndex(int currentSelectIndex) {
        // Sets the index without changing any child's selected state or the scroll position.
        this.currentSelectIndex = currentSelectIndex;
    }

    public void setMomentTouchListener(MomentTouchListener momentTouchListener) {
        this.momentTouchListener = momentTouchListener;
    }

    @Override
    public void setScrollX(int scrollX) {
        scrollTo(scrollX, 0);
    }

}
