package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose items are laid out and bound by the first registered ItemViewDelegate
 * that takes them. Footer views (a load-more line) follow the items.
 */
public class RMCommandAdapter<T> extends RecyclerView.Adapter<RViewHolder> {
    protected Context mContext;

    protected List<T> mList;

    protected ItemViewDelegateManager<T> mItemViewDelegateManager = new ItemViewDelegateManager<>();

    private static final int FOOTER_VIEW_TYPE_BASE = 200000;

    private final List<View> mFooterViews = new ArrayList<>();

    public RMCommandAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mList = data;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE_BASE + position - getDataCount();
        }
        return mItemViewDelegateManager.getItemViewType(mList.get(position), position);
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_VIEW_TYPE_BASE && viewType - FOOTER_VIEW_TYPE_BASE < mFooterViews.size()) {
            return new RViewHolder(mFooterViews.get(viewType - FOOTER_VIEW_TYPE_BASE));
        }
        int layoutId = mItemViewDelegateManager.getItemViewLayoutId(viewType);
        return RViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            return;
        }
        mItemViewDelegateManager.convert(holder, mList.get(position), holder.getAdapterPosition(), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isFooterPosition(position)) {
            return;
        }
        mItemViewDelegateManager.convert(holder, mList.get(position), holder.getAdapterPosition(), position,
            payloads);
    }

    @Override
    public int getItemCount() {
        return getDataCount() + mFooterViews.size();
    }

    private int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    private boolean isFooterPosition(int position) {
        return position >= getDataCount();
    }

    /**
     * Adds a view after the items; a view already added is not added twice.
     */
    public void addFooterView(View footerView) {
        if (footerView == null || mFooterViews.contains(footerView)) {
            return;
        }
        mFooterViews.add(footerView);
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View footerView) {
        int index = mFooterViews.indexOf(footerView);
        if (index < 0) {
            return;
        }
        mFooterViews.remove(index);
        notifyItemRemoved(getDataCount() + index);
    }

    public List<T> getDatas() {
        return mList;
    }

    public RMCommandAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mItemViewDelegateManager.addDelegate(delegate);
        return this;
    }

    public RMCommandAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        mItemViewDelegateManager.addDelegate(viewType, delegate);
        return this;
    }
}
