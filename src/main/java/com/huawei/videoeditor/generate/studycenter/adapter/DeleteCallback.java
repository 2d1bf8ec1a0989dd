/*
 * Lets the user reorder LearningRecord rows by dragging, through ItemTouchHelper. getMovementFlags
 * picks the drag directions and allows no swipe. onSelectedChanged shades the picked row and
 * clearView removes the shade when the gesture ends. onMove rearranges the shared list in place
 * and then tells StudyRecordAdapter, so the data and the rows keep the same order. Long press
 * starts no drag here, so a drag begins only when startDrag is called on the ItemTouchHelper.
 */
package com.huawei.videoeditor.generate.studycenter.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.videoeditor.generate.studycenter.network.learningrecord.LearningRecord;

import java.util.Collections;
import java.util.List;

/**
 * 学习 -> 历史记录
 *
 */
public class DeleteCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "DeleteCallback";
    /**
     * Reordered in place by onMove. Its order must match the adapter's rows, because the adapter
     * only receives notifyItemMoved and is not handed a new list.
     */
    public List<LearningRecord> mLearningRecords;
    public StudyRecordAdapter mStudyRecordAdapter;

    public DeleteCallback(List<LearningRecord> dynamicBasicInfos, StudyRecordAdapter dynamicAdapter) {
        this.mLearningRecords = dynamicBasicInfos;
        this.mStudyRecordAdapter = dynamicAdapter;
    }

    /**
     * clearView方法：结束移动时的回调 清除背景色
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A color of 0 is fully transparent ARGB, which undoes the light gray set in
        // onSelectedChanged once the row is released.
        viewHolder.itemView.setBackgroundColor(0);
    }

    /**
     * getMovementFlags方法：当子布局创建或者移动停止后会回调该方法 返回拖拽的方向：flags
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 当布局为网格布局时支持上下左右
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            // Swipe flags are 0 in both branches, so ItemTouchHelper never starts a swipe on these
            // rows.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    /**
     * isLongPressDragEnabled方法：是否长按触发拖拽事件
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // 不支持长按触发拖拽
        return false;
    }

    /**
     * onSelectedChanged方法：当item被选中状态改变的（拿起或放下）时回调该方法
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)     {
        // 拖动时设置背景色
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // The holder is touched only for non-idle states, because on the idle transition the
            // library may pass null here.
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * onMove方法：当发生拖拽回调该方法
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // 获取当前ViewHolder的position
        int fromPosition = viewHolder.getAdapterPosition();
        // 获取目标ViewHolder的position
        int toPosition = target.getAdapterPosition();
        if (fromPosition < toPosition) {
            // 向下拖动
            for (int i = fromPosition; i < toPosition; i++) {
                // Adjacent swaps walk the item one slot at a time. Dragging from 1 to 3 swaps
                // (1,2) and then (2,3), so the dragged record lands at 3 and the two it passed
                // each move up one, matching what notifyItemMoved(1, 3) animates.
                Collections.swap(mLearningRecords, i, i + 1);
            }
        } else {
            // 向上拖动
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mLearningRecords, i, i - 1);
            }
        }
        // 通知Adapter数据移动
        mStudyRecordAdapter.notifyItemMoved(fromPosition, toPosition);
        // Returning true reports the move as done, so ItemTouchHelper treats the holder as now
        // sitting at toPosition.
        return true;
    }

    /**
     * onSwiped方法：当发生侧滑时回调该方法
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
