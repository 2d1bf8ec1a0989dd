/*
 * A RecyclerView holder that caches child view lookups by id and forwards clicks and long clicks
 * to optional listeners. Clicks that NoDoubleClickUtil judges to be double clicks are dropped.
 */
package com.huawei.phoneservice.feedback.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

public class FeedbackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private final SparseArray<View> viewCache = new SparseArray<>();
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public FeedbackViewHolder(View view) {
        super(view);
    }

    /**
     * The first call for an id runs findViewById and stores the result. A null result is stored
     * too, so later calls for that id search again. The cast is unchecked, so asking for the wrong
     * type fails with a ClassCastException at the caller.
     */
    public <T extends View> T findView(int viewId) {
        View vResult = viewCache.get(viewId);
        if (vResult == null) {
            vResult = itemView.findViewById(viewId);
            viewCache.put(viewId, vResult);
        }
        return (T) vResult;
    }

    @Override
    public void onClick(View view) {
        if (NoDoubleClickUtil.isDoubleClick(view)) {
            return;
        }
        if (clickListener != null) {
            getLayoutPosition();
            clickListener.onItemClick();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickListener != null) {
            getLayoutPosition();
            longClickListener.onItemLongClick();
        }
        // Returning false leaves the long click unconsumed, so a plain click can still follow it.
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick();
    }
}
