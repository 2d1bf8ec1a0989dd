// Stand-in for the phone framework's sub-tab strip (huawei.widget.SubTabStrip): a horizontal row of tabs that draws a
// line under the selected tab, sliding with the pager.
package huawei.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class SubTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int indicatorHeight;

    private int position;

    private float offset;

    private ValueAnimator animator;

    public SubTabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.rgb(0x25, 0x6f, 0xff));
        indicatorHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    public void onPageScrolled(int position, float offset) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    public void animateToTab(final int target, int durationMillis) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        final float from = position + offset;
        animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            position = (int) value;
            offset = value - position;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = getChildAt(position);
        if (selected == null) {
            return;
        }
        float left = selected.getLeft();
        float right = selected.getRight();
        View next = getChildAt(position + 1);
        if (next != null && offset > 0f) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
