/*
 * Computes per-item spacing for RecyclerView grids and staggered grids so that columns (or rows,
 * in horizontal orientation) get equal gaps. getItemOffsets reads the span index, span count and
 * orientation from the layout manager into fields. It then calls setRectParams and
 * setSpanGroupParams when edges are included, or setNotFullSpan otherwise, and adds leading or
 * trailing spacing. The helpers read mSpanCount and mVertical, so getItemOffsets must refresh
 * those first.
 */
package com.huawei.hms.videoeditor.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Grid layout spacing decoration.
 *
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    private final boolean mIncludeEdge;

    private int mStartSize;

    /**
     * The last mEndFromSize adapter positions get no offsets; with 1, only the final item is
     * skipped.
     */
    private int mEndFromSize = 1;

    private int mSpanCount;

    /**
     * Position of the first full-span item in the first staggered row; it is recorded once and
     * kept across later calls.
     */
    private int mFullPosition = -1;

    private int mVertical = GridLayoutManager.VERTICAL;

    /**
     * Constructor
     *
     * @param spacing The space between cells.
     * @param includeEdge Whether to add spacing for cells in the edges of the grid.
     */
    public GridSpaceDecoration(int spacing, boolean includeEdge) {
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    /**
     * Splits the spacing so every cell gives up the same width. With spacing 30 and 3 spans, index
     * 0 gets 0/20, index 1 gets 10/10 and index 2 gets 20/0, so each cell loses 20 and each inner
     * gap is 30.
     */
    private void setNotFullSpan(int spanIndex, Rect outRect) {
        if (mVertical == GridLayoutManager.VERTICAL) {
            // column 's index from 0 to (spanCount - 1).
            outRect.left = mSpacing * spanIndex / mSpanCount;
            outRect.right = mSpacing - (spanIndex + 1) * mSpacing / mSpanCount;
        } else {
            // row 's index from 0 to (spanCount -1).
            outRect.top = mSpacing * spanIndex / mSpanCount;
            outRect.bottom = mSpacing - (spanIndex + 1) * mSpacing / mSpanCount;
        }
    }

    /**
     * With edges, each cell gets spacing*(n+1)/n in total. With spacing 30 and 3 spans this gives
     * 30/10, 20/20 and 10/30, so the outer edges and inner gaps are all 30. Full-span items clear
     * only left and right, whatever the orientation.
     */
    private void setRectParams(Rect outRect, boolean isFullSpan, int spanIndex) {
        if (!isFullSpan) {
            if (mVertical == GridLayoutManager.VERTICAL) {
                outRect.left = mSpacing - spanIndex * mSpacing / mSpanCount;
                outRect.right = (spanIndex + 1) * mSpacing / mSpanCount;
            } else {
                outRect.top = mSpacing - spanIndex * mSpacing / mSpanCount;
                outRect.bottom = (spanIndex + 1) * mSpacing / mSpanCount;
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    private void setSpanGroupParams(Rect outRect, int viewPos, int spanGroupIndex, boolean isFullSpan) {
        // A negative group index means no GridLayoutManager supplied it, so the first row is
        // inferred from the position and mFullPosition.
        if (spanGroupIndex <= -1) {
            if (mFullPosition == -1 && viewPos < mSpanCount && isFullSpan) {
                mFullPosition = viewPos;
            }

            // Only items in the first row that come before the first full span item need space above.
            boolean isNeedTopDecoration =
                !(mFullPosition != -1 && viewPos >= mFullPosition || viewPos >= mSpanCount);
            if (!isNeedTopDecoration) {
                return;
            }
            if (mVertical == GridLayoutManager.VERTICAL) {
                outRect.top = mSpacing;
            } else {
                outRect.left = mSpacing;
            }
        } else if (spanGroupIndex >= 1) {
            return;
        } else {
            if (mVertical == GridLayoutManager.VERTICAL) {
                outRect.top = mSpacing;
            } else {
                outRect.left = mSpacing;
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int spanIndex = 0;
        int spanCount = 0;
        int spanGroupIndex = -1;
        boolean isFullSpan = false;
        int maxPosition = state.getItemCount() - 1;
        int itemAdapterPosition = parent.getChildAdapterPosition(view);
        // Positions below mStartSize, including NO_POSITION (-1) for a detached view, and the
        // skipped trailing items get no offsets. For example, with 10 items and mEndFromSize 1,
        // position 9 is skipped.
        if ((mStartSize > itemAdapterPosition) || (itemAdapterPosition > maxPosition - mEndFromSize)) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();

            int spanSize = spanSizeLookup.getSpanSize(itemAdapterPosition);

            mVertical = gridLayoutManager.getOrientation();

            // An item that spans several spans is treated as a cell of a coarser grid. Span count
            // 4 and span size 2 give 2 columns, and span index 2 then maps to index 1.
            mSpanCount = spanCount / spanSize;
            spanIndex = spanSizeLookup.getSpanIndex(itemAdapterPosition, spanCount) / spanSize;
            spanGroupIndex = spanSizeLookup.getSpanGroupIndex(itemAdapterPosition, spanCount) - mStartSize;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            mVertical = staggeredGridLayoutManager.getOrientation();
            spanIndex = layoutParams.getSpanIndex();
            isFullSpan = layoutParams.isFullSpan();
            mSpanCount = staggeredGridLayoutManager.getSpanCount();
        }

        // Makes positions relative to mStartSize, so the first-row checks count from the first
        // decorated item.
        itemAdapterPosition = itemAdapterPosition - mStartSize;

        if (mIncludeEdge) {
            setRectParams(outRect, isFullSpan, spanIndex);
            setSpanGroupParams(outRect, itemAdapterPosition, spanGroupIndex, isFullSpan);

            // Edge mode always adds trailing spacing; with leading spacing on the first row, every
            // row boundary gets spacing.
            if (mVertical == GridLayoutManager.VERTICAL) {
                outRect.bottom = mSpacing;
            } else {
                outRect.right = mSpacing;
            }
        } else {
            if (isFullSpan) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                setNotFullSpan(spanIndex, outRect);
            }

            // In the staggered path, an item gets leading space if it lies past the first
            // mSpanCount positions. It also gets it if a full-span item has been seen or this item
            // is full span, unless it is at position 0.
            if (spanGroupIndex <= -1) {
                if (mFullPosition == -1 && itemAdapterPosition < mSpanCount && isFullSpan) {
                    mFullPosition = itemAdapterPosition;
                }

                // Items past the first row, and items other than the first one
                // once a full span item is involved, need space above.
                boolean isNeedTopDecoration =
                    itemAdapterPosition >= mSpanCount || isFullSpan && itemAdapterPosition != 0 || mFullPosition != -1
                        && itemAdapterPosition != 0 ? true : false;
                if (!isNeedTopDecoration) {
                    return;
                }
                if (mVertical == GridLayoutManager.VERTICAL) {
                    outRect.top = mSpacing;
                } else {
                    outRect.left = mSpacing;
                }
            } else {
                // In the grid path, the first row (group 0) gets no leading space, so spacing
                // appears only between rows.
                if (spanGroupIndex < 1) {
                    return;
                }
                if (mVertical == GridLayoutManager.VERTICAL) {
                    outRect.top = mSpacing;
                } else {
                    outRect.left = mSpacing;
                }
            }
        }
    }
}
