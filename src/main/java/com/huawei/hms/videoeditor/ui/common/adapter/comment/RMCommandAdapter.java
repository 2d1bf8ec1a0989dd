/*
 * Lays out a list as header views, then the data items, then footer views, and maps each adapter
 * position to one of those three. Headers and footers get view types offset from 100000 and 200000
 * and are never bound. Data items take their type, layout and binding from the delegate manager,
 * using the position minus the header count.
 */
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
 * that takes them. Header views (a "none" entry) come before the items and footer views (a load-more
 * line) follow them.
 */
public class RMCommandAdapter<T> extends RecyclerView.Adapter<RViewHolder> {
    protected Context mContext;

    protected List<T> mList;

    protected ItemViewDelegateManager<T> mItemViewDelegateManager = new ItemViewDelegateManager<>();

    /**
     * A delegate view type falling between 100000 and 100000 plus the header count, or in the
     * matching range above 200000 for footers, would be taken for a header or footer in
     * onCreateViewHolder.
     */
    private static final int HEADER_VIEW_TYPE_BASE = 100000;

    private static final int FOOTER_VIEW_TYPE_BASE = 200000;

    private final List<View> mHeaderViews = new ArrayList<>();

    private final List<View> mFooterViews = new ArrayList<>();

    public RMCommandAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mList = data;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Headers come first, so the position equals the header index; for example, the second
            // header gets 100001.
            return HEADER_VIEW_TYPE_BASE + position;
        }
        if (isFooterPosition(position)) {
            // Subtracting the headers and items gives the footer index. With 2 headers, 5 items
            // and 1 footer, position 7 gives 200000 + 7 - 2 - 5 = 200000.
            return FOOTER_VIEW_TYPE_BASE + position - getHeadersCount() - getDataCount();
        }
        int dataPosition = position - getHeadersCount();
        return mItemViewDelegateManager.getItemViewType(mList.get(dataPosition), dataPosition);
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Decodes the type back to the header index and wraps the stored view itself instead of
        // inflating a new one.
        if (viewType >= HEADER_VIEW_TYPE_BASE && viewType - HEADER_VIEW_TYPE_BASE < mHeaderViews.size()) {
            return new RViewHolder(mHeaderViews.get(viewType - HEADER_VIEW_TYPE_BASE));
        }
        if (viewType >= FOOTER_VIEW_TYPE_BASE && viewType - FOOTER_VIEW_TYPE_BASE < mFooterViews.size()) {
            return new RViewHolder(mFooterViews.get(viewType - FOOTER_VIEW_TYPE_BASE));
        }
        int layoutId = mItemViewDelegateManager.getItemViewLayoutId(viewType);
        return RViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        // Header and footer views show as they were added, with nothing to bind.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        int dataPosition = position - getHeadersCount();
        // The delegate gets both the adapter position, which counts headers, and the index into
        // the data list.
        mItemViewDelegateManager.convert(holder, mList.get(dataPosition), holder.getAdapterPosition(), dataPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        int dataPosition = position - getHeadersCount();
        mItemViewDelegateManager.convert(holder, mList.get(dataPosition), holder.getAdapterPosition(), dataPosition,
            payloads);
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getDataCount() + mFooterViews.size();
    }

    private int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterPosition(int position) {
        // Everything from the end of the data onwards is a footer, so with an empty list every
        // position after the headers is a footer.
        return position >= getHeadersCount() + getDataCount();
    }

    /**
     * Adds a view before the items; a view already added is not added twice.
     */
    public void addHeaderView(View headerView) {
        if (headerView == null || mHeaderViews.contains(headerView)) {
            return;
        }
        mHeaderViews.add(headerView);
        // The new header is the last of the headers, so its adapter position is the header count
        // minus one.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    /**
     * The number of items, without header and footer views.
     */
    public int getOriginalItemCount() {
        return getDataCount();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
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
        // A footer's adapter position is the header count plus the item count plus its index among
        // the footers.
        notifyItemRemoved(getHeadersCount() + getDataCount() + index);
    }

    public int getFooterCount() {
        return mFooterViews.size();
    }

    /**
     * Takes every footer view off the list; with notify, the list redraws (after its data were cleared).
     */
    public void removeAllView(boolean notify) {
        // Header views are kept; without notify, the caller must notify the list itself.
        mFooterViews.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<T> getDatas() {
        // Returns the list the adapter holds, so changes made to it show only after a notify call.
        return mList;
    }

    public RMCommandAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Returns this so that delegate registrations can be chained.
        mItemViewDelegateManager.addDelegate(delegate);
        return this;
    }

    public RMCommandAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        mItemViewDelegateManager.addDelegate(viewType, delegate);
        return this;
    }
}
