/*
 * A NestedScrollView that lets its first child be dragged past the top or bottom edge and then
 * slides it back. On the first damped move at an edge it saves the child's original bounds in
 * mOutRect, then shifts the child by two thirds of each finger step. On release it runs a
 * translate animation back to those bounds. While that animation plays, isAnimationFinish makes
 * commOnTouchEvent ignore input; mStartY is shared between interception and touch handling.
 */
package com.huawei.hms.ml.mediacreative.model.view.mine;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class NestedScrollViewWithAnimation extends NestedScrollView {

    private static final int ANIMATION_DURATION = 400;

    private static final int SHAKE_MOVE_VALUE = 8;

    /**
     * First child, set in onFinishInflate; it stays null when there are no children, and then
     * onTouchEvent just defers to the base class.
     */
    private View innerLayout;

    /**
     * Last finger y; 0 also means "not recorded". It is set on ACTION_DOWN and cleared on
     * ACTION_UP.
     */
    private float mStartY;

    /**
     * Child bounds before the drag; empty means no drag is pending, which is what isNeedAnimation
     * checks.
     */
    private final Rect mOutRect = new Rect();

    /**
     * Whether the animation is completed
     */
    private boolean isAnimationFinish = true;

    public NestedScrollViewWithAnimation(Context context) {
        super(context);
    }

    public NestedScrollViewWithAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animation() {
        // Animates from the current offset back to the saved top. If the child was dragged from
        // top 0 to top 40, toY is 0 - 40 = -40, so it slides up 40 px over 400 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, mOutRect.top - innerLayout.getTop());
        ta.setDuration(ANIMATION_DURATION);

        // Decelerate towards the end of the animation
        ta.setInterpolator(new DecelerateInterpolator());
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimationFinish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                innerLayout.clearAnimation();
                // Reset control position
                innerLayout.layout(mOutRect.left, mOutRect.top, mOutRect.right, mOutRect.bottom);
                mOutRect.setEmpty();
                isAnimationFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        innerLayout.startAnimation(ta);
    }

    public void commOnTouchEvent(MotionEvent ev) {
        // If the animation is not complete, no new animation will be made effective
        if (!isAnimationFinish) return;

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:

                mStartY = 0.0f;
                if (isNeedAnimation()) {
                    animation();
                }
                super.onTouchEvent(ev);

                break;
            case MotionEvent.ACTION_MOVE:

                // Without a recorded start position, use the current position
                float parentStartY = mStartY == 0 ? ev.getY() : mStartY;
                float parentMoveY = ev.getY();

                // Positive when the finger moves up; mStartY then advances, so each move event
                // adds only its own step. Integer math truncates: a 30 px downward step gives -30
                // and shifts the child down 20 px, while a 1 px step gives -2 / 3 = 0 and no
                // shift.
                int annexation = (int) ((parentStartY - parentMoveY));
                mStartY = parentMoveY;
                if (isNeedMove()) {

                    // If the rectangle is empty, record the position of the inner layout
                    if (mOutRect.isEmpty()) {
                        mOutRect.set(innerLayout.getLeft(), innerLayout.getTop(),
                            innerLayout.getRight(), innerLayout.getBottom());
                    }

                    // Move layout, damped to two thirds of the finger movement
                    innerLayout.layout(innerLayout.getLeft(), innerLayout.getTop() - annexation * 2 / 3,
                        innerLayout.getRight(), innerLayout.getBottom() - annexation * 2 / 3);

                }else {
                    super.onTouchEvent(ev);
                }

                break;
            case MotionEvent.ACTION_DOWN:

                    mStartY = ev.getY();
                    super.onTouchEvent(ev);

                break;
        }
    }

    /**
     * Determine by judging whether it is scrolled to the top or bottom
     */
    public boolean isNeedMove() {

        // Scroll range: a 1500 px child in a 1000 px view gives 500, so dragging applies only at
        // scrollY 0 or 500. A child shorter than the view gives a negative range, and only scrollY
        // 0 matches.
        int offset = innerLayout.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();

        return scrollY == 0 || scrollY == offset;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            innerLayout = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Claims the gesture once the finger has moved more than 8 px vertically from the
                // down point; smaller jitters stay with the children.
                float mMoveLen = ev.getY() - mStartY;
                return Math.abs(mMoveLen) > SHAKE_MOVE_VALUE;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (innerLayout == null) {
            return super.onTouchEvent(ev);
        } else {
            commOnTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Is the animation need
     *
     * @return true (need the animation)
     */
    public boolean isNeedAnimation() {
        return !mOutRect.isEmpty();
    }
}
