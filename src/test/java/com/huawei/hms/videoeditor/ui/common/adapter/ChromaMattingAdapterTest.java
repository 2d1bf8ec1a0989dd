/*
 * Robolectric test of ChromaMattingAdapter with a colour row and a strength row shown in a real
 * RecyclerView. The strength row only becomes clickable after setStrengthClickable(true) and a
 * rebind. Tapping the colour row reports position 0 to the listener and makes that row the only
 * selected one.
 */
package com.huawei.hms.videoeditor.ui.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChromaMattingAdapterTest {
    /**
     * Measures and lays out at a fixed 1000x1000 so the RecyclerView creates and binds its
     * children. Nothing drives layout passes in the test, so it is called again after each change.
     */
    private static RecyclerView layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView;
    }

    @Test
    public void strengthRowTakesTapsOnlyOnceAColourIsKeyedAndATapSelects() {
        Context context = RuntimeEnvironment.getApplication();
        List<ChromaMattingFragment.Item> items = new ArrayList<>();
        items.add(new ChromaMattingFragment.Item(R.drawable.ico_chroma_color, "colour"));
        items.add(new ChromaMattingFragment.Item(R.drawable.ico_qiangdu, "strength"));
        ChromaMattingAdapter adapter = new ChromaMattingAdapter(context, items);
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(clicks::add);
        RecyclerView recyclerView = new RecyclerView(context);
        // Without an item animator, a change rebinds in place, so the child at index 1 is the
        // rebound strength row rather than a leftover view.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);

        // Child indexes equal adapter positions here because both rows fit and are laid out in
        // order.
        assertFalse(recyclerView.getChildAt(1).isClickable());

        adapter.setStrengthClickable(true);
        // The flag takes effect on the next bind of row 1, which notifyItemChanged followed by
        // layout brings about.
        adapter.notifyItemChanged(1);
        layout(recyclerView);
        assertTrue(recyclerView.getChildAt(1).isClickable());

        recyclerView.getChildAt(0).performClick();
        // Lays out again so the rebind shows the new selection on both rows.
        layout(recyclerView);
        assertEquals(0, adapter.getPosition());
        // The listener received position 0 once, and nothing else.
        assertEquals(List.of(0), clicks);
        assertTrue(recyclerView.getChildAt(0).isSelected());
        assertFalse(recyclerView.getChildAt(1).isSelected());
    }
}
