/*
 * Builds a TextAiDubbingStyleAdapter on a plain Robolectric activity, creates and binds one holder
 * by hand, and checks its click wiring. A bound row reports its own position to the listener, and
 * without a listener the row gets no click handler at all.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bound row's click reaches the adapter's listener with that row's position (ItemClickHandler id 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextAiDubbingStyleAdapterTest {
    @Test
    public void rowClickReportsItsPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two beans make binding position 1 valid and different from the first row.
        List<TextToSpeechStyleBean> beans = Arrays.asList(
            new TextToSpeechStyleBean(new HAEAiDubbingSpeaker("zh", "a", "A", "zh"), false),
            new TextToSpeechStyleBean(new HAEAiDubbingSpeaker("zh", "b", "B", "zh"), false));
        TextAiDubbingStyleAdapter adapter = new TextAiDubbingStyleAdapter(activity, beans);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, position, list) -> clicked.add(position));
        TextAiDubbingStyleAdapter.LanguageViewHolder holder =
            adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        // Exactly one click is recorded, and it carries position 1 from the bind.
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void rowBoundWithoutListenerIsNotClickable() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextAiDubbingStyleAdapter adapter = new TextAiDubbingStyleAdapter(activity,
            Arrays.asList(new TextToSpeechStyleBean(new HAEAiDubbingSpeaker("zh", "a", "A", "zh"), false)));
        TextAiDubbingStyleAdapter.LanguageViewHolder holder =
            adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // With no listener set, binding attaches no click listener to the row.
        assertFalse(holder.itemView.hasOnClickListeners());
    }
}
