/*
 * Builds the layout with two 100 by 50 children, the second with right gravity, under the
 * landscape qualifier. It measures the layout at exactly 1000 wide, lays it out, and checks where
 * the second child ends.
 */
package com.huawei.phoneservice.faq.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * In landscape the layout splits its children into two columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "land")
public class FaqAutoConfigLinearLayoutTest {
    @Test
    public void aRightGravityChildEndsAtTheSecondColumnsRightEdge() {
        FaqAutoConfigLinearLayout layout = new FaqAutoConfigLinearLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(layout.getContext()), new LinearLayout.LayoutParams(100, 50));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 50);
        params.gravity = Gravity.RIGHT;
        View right = new View(layout.getContext());
        layout.addView(right, params);
        // An unspecified height lets the layout choose its own height, which the layout call below
        // then reuses.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 1000, layout.getMeasuredHeight());
        // With two columns across 1000 pixels, the right-gravity child should end at 1000, which
        // is the right edge of both the second column and the layout.
        assertEquals(1000, right.getRight());
    }
}
