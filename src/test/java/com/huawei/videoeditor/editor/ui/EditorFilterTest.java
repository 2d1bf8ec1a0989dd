/*
 * Enters the FILTER state of an editor started through EditorStyleTest and taps the list item at
 * position 3. It then checks that the filter the panel holds for that position is the very object
 * the project now carries.
 */
package com.huawei.videoeditor.editor.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.app.EditorStyleTest;
import com.huawei.videoeditor.app.OldEditorTestRunner;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.StateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/**
 * Filters: the filter state's list shows the filters; a tap puts that filter on the player and the project.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorFilterTest {
    @Test
    public void aTappedFilterBecomesTheProjectFilter() throws Exception {
        EditorManager editor = EditorStyleTest.startEditor();
        StateManager states = editor.getStateManager();

        assertTrue(states.onClick(Action.FILTER));
        // Drains posted work so the panel and its list are set up before they are looked up.
        ShadowLooper.idleMainLooper();
        FilterPanelController panel = (FilterPanelController) states.getCurrentState().getCurrentUIController();
        RecyclerView list = ((Activity) states.getContext()).findViewById(R.id.filter_recyclerview);
        // position 3 is the first filter after the "none", "original" and divider items
        EditorStyleTest.layout(list);
        View item = list.getLayoutManager().findViewByPosition(3);
        assertNotNull(item);
        assertTrue(item.performClick());

        // mFilterInfo is indexed like the list, so entry 3 describes the tapped item. assertSame
        // then requires the identical object, not an equal copy.
        assertNotNull(panel.mFilterInfo[3].filter);
        assertSame(panel.mFilterInfo[3].filter, editor.getPlayer().getProjectInfo().getFilter());
    }
}
