/*
 * Drag-to-reorder rules for the message list, working directly on the list the adapter also shows.
 * Swiping is disabled and long press does not start a drag, so a drag has to be started elsewhere.
 * A row turns light gray while it is held and returns to transparent when released.
 */
package com.huawei.hms.ml.mediacreative.model.message.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.OfficeMessage;

import java.util.Collections;
import java.util.List;

public class DeleteCallback extends ItemTouchHelper.Callback {
    /**
     * The same list object the adapter displays, so the swaps in onMove reorder the adapter's data
     * directly.
     */
    public List<OfficeMessage> mMessagesBean;

    public MineNewsAdapter mMineNewsAdapter;

    public DeleteCallback(List<OfficeMessage> messagesBean, MineNewsAdapter MineNewsAdapter) {
        this.mMessagesBean = messagesBean;
        mMineNewsAdapter = MineNewsAdapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int flag;
        // Grid layouts allow dragging in all four directions; any other layout allows only up and
        // down. Swipe flags are always 0.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // gridView
            flag = makeMovementFlags(ItemTouchHelper.UP
                | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
        } else {
            // linearView
            flag = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
        return flag;
    }

    @Override
    public boolean onMove(
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder,
        @NonNull RecyclerView.ViewHolder target) {
        // Moves the item by adjacent swaps so the others shift by one. For example, from 1 to 4
        // swaps (1,2), (2,3) and (3,4); from 4 to 1 swaps (4,3), (3,2) and (2,1).
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mMessagesBean, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mMessagesBean, i, i - 1);
            }
        }

        mMineNewsAdapter.notifyItemMoved(from, to);
        return true;
    }

    /**
     * Left empty because no swipe direction is enabled.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {  }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder in the idle state, so tinting only in active states
        // also avoids touching it. clearView resets the colour.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
