/*
 * Hosts a single SubTabStrip in a horizontal scroller and keeps the selected tab centred.
 * onPageScrolled follows page-swipe progress frame by frame, and smoothScrollToTab animates a jump
 * to one tab. onLayout pads the strip and turns on fading edges only when the tabs are wider than
 * the container. calculateScrollX turns a position and offset into a scroll value using the
 * scrollOffset set through setScrollOffset. onPageScrolled cancels any running jump animation so
 * the two never fight.
 */
package huawei.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class HwSubTabViewContainer extends HorizontalScrollView {
    /**
     * Created on the first animated jump, then reused, with its start and end values reset before
     * each run.
     */
    private ValueAnimator scrollAnimator;
    /**
     * Stays zero until setScrollOffset is called; calculateScrollX adds it twice per full unit of
     * offset.
     */
    private int scrollOffset;
    private final SubTabStrip tabStrip;

    public HwSubTabViewContainer(Context context) {
        this(context, null);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        this.tabStrip = new SubTabStrip(context);
        // Added at index 0 because onLayout reads the content from getChildAt(0).
        super.addView(this.tabStrip, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // Full strength on both sides; onLayout decides whether the edges are drawn at all.
        return 1.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return 1.0f;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean needsScroll;
        int navWidth;
        super.onLayout(changed, l, t, r, b);
        View contentView = getChildAt(0);
        View child = getChildAt(0);
        if (child != null) {
            int width = child.getMeasuredWidth();
            // Example: a container 300 wide with padding 10 on each side and a strip 290 wide
            // gives 310 > 300, so scrolling is needed.
            needsScroll = getMeasuredWidth() < (getPaddingStart() + width) + getPaddingEnd();
        } else {
            needsScroll = false;
        }
        // Tabs overflow the container: pad the strip and show fading edges
        if (needsScroll) {
            // The same padding goes on both ends of the strip.
            navWidth = (int) (getResources().getDimension(2131427568) - getResources().getDimension(2131427572));
            contentView.setPadding(navWidth, 0, navWidth, 0);
            setHorizontalFadingEdgeEnabled(true);
            setFadingEdgeLength((int) getResources().getDimension(2131427568));
        } else {
            contentView.setPadding(0, 0, 0, 0);
            setHorizontalFadingEdgeEnabled(false);
        }
    }

    public final SubTabStrip getTabStrip() {
        return this.tabStrip;
    }

    final void setScrollOffset(int pagePx) {
        this.scrollOffset = pagePx;
    }

    // Scroll position that centers the tab at position, shifted toward the next tab by offset
    private int calculateScrollX(int position, float offset) {
        View selectedChild = this.tabStrip.getChildAt(position);
        View nextChild = position + 1 < this.tabStrip.getChildCount() ? this.tabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // Centres the tab. For example, left 200, width 100 and container 300 give 200 + 50 - 150
        // = 100; with no child at position the base is 0.
        int scrollBase = selectedChild != null
                ? selectedChild.getLeft() + (selectedWidth / 2) - (getWidth() / 2)
                : 0;
        // Example: widths 100 and 120, scrollOffset 8 and offset 0.5 give (110 + 16) * 0.5 = 63,
        // so LTR returns 163.
        int extraOffset = (int) ((((selectedWidth + nextWidth) * 0.5f) + ((float) (this.scrollOffset * 2))) * offset);
        boolean directionIsLtr = false;
        // In right-to-left the shift is subtracted.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            directionIsLtr = true;
        }
        if (directionIsLtr) {
            return scrollBase + extraOffset;
        }
        return scrollBase - extraOffset;
    }

    public final void onPageScrolled(int position, float offset) {
        // Position 2 with offset 0.6 rounds to 3, so the call is ignored unless tab 3 exists.
        int roundedPosition = Math.round(((float) position) + offset);
        if (roundedPosition >= 0 && roundedPosition < this.tabStrip.getChildCount()) {
            this.tabStrip.onPageScrolled(position, offset);
            if (this.scrollAnimator != null && this.scrollAnimator.isRunning()) {
                this.scrollAnimator.cancel();
            }
            scrollTo(calculateScrollX(position, offset), 0);
        }
    }

    public final void smoothScrollToTab(int position) {
        if (position != -1) {
            // Before the view is attached, it jumps straight to the tab without animating.
            if (getWindowToken() == null) {
                onPageScrolled(position, 0.0f);
                return;
            }
            SubTabStrip strip = this.tabStrip;
            int childCount = strip.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // A zero-width tab means layout has not finished, so the target would be wrong;
                // jump directly instead.
                if (strip.getChildAt(i).getWidth() <= 0) {
                    onPageScrolled(position, 0.0f);
                    return;
                }
            }
            int startScrollX = getScrollX();
            int targetScrollX = calculateScrollX(position, 0.0f);
            // An unchanged scroll value skips the scroll animation, but the strip still animates
            // below.
            if (startScrollX != targetScrollX) {
                if (this.scrollAnimator == null) {
                    this.scrollAnimator = new ValueAnimator();
                    this.scrollAnimator.setInterpolator(ScrollInterpolators.interpolator);
                    this.scrollAnimator.setDuration(200);
                    this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animator) {
                            HwSubTabViewContainer.this.scrollTo(((Integer) animator.getAnimatedValue()).intValue(), 0);
                        }
                    });
                }
                this.scrollAnimator.setIntValues(new int[]{startScrollX, targetScrollX});
                this.scrollAnimator.start();
            }
            // Uses the same 200 ms as the scroll animation so both finish together.
            this.tabStrip.animateToTab(position, 200);
        }
    }
}
