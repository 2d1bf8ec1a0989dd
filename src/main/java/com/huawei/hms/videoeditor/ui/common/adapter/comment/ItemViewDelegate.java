package com.huawei.hms.videoeditor.ui.common.adapter.comment;

/**
 * Interface for RCommandAdapter,support for multiple types of item.
 *
 */
public interface ItemViewDelegate<T> {
    /**
     * Returns the layoutId of the item.
     *
     * @return layoutId
     */
    int getItemViewLayoutId();

    /**
     * Determines whether the position and item meet the condition
     *
     * @param item     Data for each item
     * @param position Item position
     * @return True if the item conditions are met
     */
    boolean isForViewType(T item, int position);

    /**
     * Populates the data for each item.
     *
     * @param rViewHolder      ViewHolder
     * @param item             Data for each item
     * @param layoutposition   Layout position
     * @param dataPosition     Data position
     */
    void convert(RViewHolder rViewHolder, T item, int layoutposition, int dataPosition);

    /**
     * UI Compatible processing method
     */
    void refreshWidthAndHeight();
}
