/*
 * Wraps another adapter so footer views can follow its items in one RecyclerView. Positions below
 * the wrapped adapter's item count go to the wrapped adapter unchanged, and any position at or
 * after it is a footer. Because footers only ever come after the items, the wrapped adapter's
 * change events can be forwarded with the same positions. Footer view types are derived from the
 * footer's index, so onCreateViewHolder can tell which footer view to put in a holder. The footer
 * count reported to RecyclerView is zero until setFooterVisibility(true).
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows footer views (such as "no more data") after its items. The
 * footers show only while setFooterVisibility(true); changes of the wrapped adapter are passed on.
 * A footer spans the whole row in grid and staggered layouts.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer view type = this base + footer index, and onCreateViewHolder reverses it. Example:
     * with 10 wrapped items, position 10 gets type BASE + 0 and position 11 gets BASE + 1.
     */
    private static final int FOOTER_VIEW_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter mAdapter;

    private final List<View> mFooterViews = new ArrayList<>();

    private boolean isFooterVisible = false;

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
        // Item positions are the same in both adapters, so range events pass straight through; a
        // change in item count also moves the footers, which follow the last item.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // The move is forwarded as a full refresh rather than a range move.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds a footer view once; a view already added is not added again.
     */
    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        // A full refresh is needed because the item count changes when footers are visible.
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        mFooterViews.clear();
        notifyDataSetChanged();
    }

    /**
     * Skips the refresh when the state is unchanged, so repeated calls with the same value cost
     * nothing.
     */
    public void setFooterVisibility(boolean visible) {
        if (isFooterVisible == visible) {
            return;
        }
        isFooterVisible = visible;
        notifyDataSetChanged();
    }

    private int getFooterCount() {
        // Hidden footers are still kept in the list, so showing them again needs no re-adding.
        return isFooterVisible ? mFooterViews.size() : 0;
    }

    private boolean isFooterPosition(int position) {
        // Also true for positions past the last footer; callers only pass positions below
        // getItemCount().
        return position >= mAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            // Example: with 4 wrapped items and 2 footers, position 5 gives BASE + 1.
            return FOOTER_VIEW_TYPE_BASE + position - mAdapter.getItemCount();
        }
        return mAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int footerIndex = viewType - FOOTER_VIEW_TYPE_BASE;
        // Any type outside [BASE, BASE + footer count) is treated as the wrapped adapter's own
        // type.
        if (footerIndex >= 0 && footerIndex < mFooterViews.size()) {
            View footer = mFooterViews.get(footerIndex);
            // A View can have only one parent, so a footer still attached to an older holder's
            // container is detached first; otherwise addView would throw.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            FrameLayout container = new FrameLayout(parent.getContext());
            // Full width with wrapped height, so the footer fills the row under a linear layout.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(footer);
            return new RecyclerView.ViewHolder(container) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders already contain their view, so there is nothing to bind for them.
        if (!isFooterPosition(position)) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!isFooterPosition(position)) {
            mAdapter.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAdapter.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read only here, so it must be set on the RecyclerView before this
        // adapter is attached or footers will not span the grid.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Footers take every span; items keep the span size from the lookup that was
                    // installed before this one.
                    return isFooterPosition(position) ? gridManager.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full span is set on each footer holder's layout
        // params as it appears.
        if (isFooterPosition(holder.getLayoutPosition())
            && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }
}
