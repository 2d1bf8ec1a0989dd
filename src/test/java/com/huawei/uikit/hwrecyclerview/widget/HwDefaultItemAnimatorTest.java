/*
 * Puts an HwRecyclerView with a linear layout manager and a three-row text adapter into an
 * activity. It removes the middle row, lays the view out again, and idles the main looper so the
 * animations finish. It then checks the animator's running state before and after, its pending
 * removals, the removed view's parent and alpha, and where the remaining rows ended up.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The kit's item animations, run by the widget through the first commit's animator listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwDefaultItemAnimatorTest {
    /**
     * The adapter's backing list. It is mutable so a row can be removed before the adapter is
     * notified.
     */
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));

    @Test
    public void removedItemFadesOutComesBackOpaqueForReuseAndTheNextMovesUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwRecyclerView recyclerView = new HwRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Fixed 100-pixel rows, which make the second row's expected top exactly 100.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // 400 by 800 leaves room for all three rows.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(400, 800));
        // Idling runs the first layout, so the three children exist before the removal.
        ShadowLooper.idleMainLooper();
        // The widget's default animator has to be the kit's class, or this cast throws.
        HwDefaultItemAnimator animator = (HwDefaultItemAnimator) recyclerView.getItemAnimator();
        // the app's screens turn change animations off through a DefaultItemAnimator cast
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Kept so that its detachment and restored alpha can be checked afterwards.
        View removed = recyclerView.getChildAt(1);
        items.remove(1);
        recyclerView.getAdapter().notifyItemRemoved(1);
        // An explicit measure and layout runs the removal pass, which starts the animations.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 800);
        assertTrue(animator.isRunning());

        // Idling the looper lets the running animations reach their end.
        ShadowLooper.idleMainLooper();
        assertFalse(animator.isRunning());
        // Once the removal animation has ended, the animator's pending removal list is empty.
        assertTrue(HwDefaultItemAnimator.getRemoveAnimations(animator).isEmpty());
        assertNull(removed.getParent());
        // The view is fully opaque again after fading out, so it can be reused.
        assertEquals(1f, removed.getAlpha(), 0f);
        assertEquals(2, recyclerView.getChildCount());
        View next = recyclerView.getChildAt(1);
        assertEquals("c", ((TextView) next).getText().toString());
        // Row c now sits in the second slot, one 100-pixel row below the top.
        assertEquals(100f, next.getY(), 0f);
    }
}
