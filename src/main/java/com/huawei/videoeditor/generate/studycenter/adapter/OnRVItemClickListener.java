/*
 * Turns raw touch events on a RecyclerView into per-item tap and long-press callbacks. Every event
 * goes through a GestureDetectorCompat. Its listener finds the child view under the touch point
 * and hands that view's ViewHolder to onItemClick or onItemLongClick, which a subclass supplies.
 */
package com.huawei.videoeditor.generate.studycenter.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recycleview item手势
 *
 */
public abstract class OnRVItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mRVItemGestureDetector;
    private RecyclerView mRecyclerView;

    public OnRVItemClickListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRVItemGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRVItemGestureDetector.onTouchEvent(e);
        // Returning false never takes over the gesture, so scrolling and the children's own click
        // handling keep working while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mRVItemGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public class ItemTouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Private, so only the enclosing listener creates it, once, in its constructor.
         */
        private ItemTouchGestureListener() {}

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap on empty space inside the RecyclerView finds no child, so no callback fires.
            if (childView != null) {
                RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(childView);
                onItemClick(childViewHolder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            // As with taps, a long press away from any item is ignored.
            if (childView != null) {
                RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(childView);
                onItemLongClick(childViewHolder);
            }
        }
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);
}
