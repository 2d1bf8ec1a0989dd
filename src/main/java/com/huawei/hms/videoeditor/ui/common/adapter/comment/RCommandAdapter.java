package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import android.content.Context;

import java.util.List;

/**
 * Common adapter method
 *
 */
public abstract class RCommandAdapter<T> extends RMCommandAdapter<T> {
    /**
     * Constructor
     *
     * @param context    context
     * @param data       Data set
     * @param layoutId   Item layout ID
     */
    public RCommandAdapter(Context context, List<T> data, int layoutId) {
        super(context, data);
        // Registers a catch-all delegate, so every item uses layoutId and is bound through the
        // abstract convert below.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item means no position reaches the no-match exception.
                return true;
            }

            @Override
            public void convert(RViewHolder rViewHolder, T item, int layoutposition, int dataPosition) {
                RCommandAdapter.this.convert(rViewHolder, item, layoutposition, dataPosition);
            }

            // Intentionally empty; this delegate has no width or height handling.
            @Override
            public void refreshWidthAndHeight() {

            }
        });
    }

    /**
     * Refers to a related object that needs to be performed in onBindViewHolder.
     * @param holder      ViewHolder
     * @param itemData    Data for each item
     * @param layoutPosition     Layout position
     * @param dataPosition   Data position
     */
    public abstract void convert(RViewHolder holder, T itemData, int layoutPosition, int dataPosition);
}
