/*
 * Lets the user reorder favourited tutorials by dragging, driven by ItemTouchHelper. Drag
 * directions depend on the layout manager, and swipes are never allowed. The picked row turns
 * light gray until clearView resets it. onMove reorders the shared mTutorialsBase list before
 * telling FavoriteAdapter about the move.
 */
package com.huawei.videoeditor.generate.studycenter.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.videoeditor.generate.studycenter.network.favorite.TutorialsBase;

import java.util.Collections;
import java.util.List;

/**
 * 收藏
 *
 */
public class FavoriteCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "FavoriteCallback";
    /**
     * Should be the same instance passed to FavoriteAdapter's constructor. The adapter binds rows
     * from that list and learns of a reorder only through notifyItemMoved.
     */
    public List<TutorialsBase> mTutorialsBase;
    public FavoriteAdapter mFavoriteAdapter;

    public FavoriteCallback(List<TutorialsBase> dynamicBasicInfos, FavoriteAdapter dynamicAdapter) {
        this.mTutorialsBase = dynamicBasicInfos;
        this.mFavoriteAdapter = dynamicAdapter;
    }

    /**
     * clearView方法：结束移动时的回调 清除背景色
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Setting 0 makes the background transparent again once the gesture ends.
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
            // Any other layout manager drags only vertically. The swipe flags are 0 in both
            // branches, so no row can be swiped away.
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
            // Runs for any non-idle state. On the idle transition the holder can be null, and it
            // is left untouched then.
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
                // Moving down from 0 to 2 swaps (0,1) and then (1,2). The dragged entry ends at 2
                // and the two it passed each move up one, the same result notifyItemMoved(0, 2)
                // describes.
                Collections.swap(mTutorialsBase, i, i + 1);
            }
        } else {
            // 向上拖动
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mTutorialsBase, i, i - 1);
            }
        }
        // 通知Adapter数据移动
        mFavoriteAdapter.notifyItemMoved(fromPosition, toPosition);
        // True tells ItemTouchHelper the data now matches the new position.
        return true;
    }

    /**
     * onSwiped方法：当发生侧滑时回调该方法
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
