/*
 * Turns RMCommandAdapter into a one-layout adapter by registering, in its constructor, a single
 * delegate that accepts every item and uses layoutId. That delegate forwards both the full bind
 * and the payload bind to this class's abstract convert methods. A subclass therefore implements
 * those two methods and never deals with delegates.
 */
package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A one-layout adapter like {@link RCommandAdapter} whose items can also be bound in part: a
 * notifyItemChanged with a payload reaches {@link #convert(RViewHolder, Object, int, int, List)}.
 */
public abstract class RPayloadCommandAdapter<T> extends RMCommandAdapter<T> {
    public RPayloadCommandAdapter(Context context, List<T> data, int layoutId) {
        super(context, data);
        addItemViewDelegate(new ItemViewPayloadDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item gives all rows the same single layout.
                return true;
            }

            @Override
            public void convert(RViewHolder rViewHolder, T item, int layoutposition, int dataPosition) {
                // Forwards to the subclass with the layout position first and the data position
                // second, in the order the adapter passed them.
                RPayloadCommandAdapter.this.convert(rViewHolder, item, layoutposition, dataPosition);
            }

            @Override
            public void convert(RViewHolder holder, T item, int layoutPosition, int dataPosition,
                @NonNull List<Object> payloads) {
                RPayloadCommandAdapter.this.convert(holder, item, layoutPosition, dataPosition, payloads);
            }

            @Override
            public void refreshWidthAndHeight() {
            }
        });
    }

    public abstract void convert(RViewHolder holder, T itemData, int layoutPosition, int dataPosition);

    public abstract void convert(RViewHolder holder, T itemData, int layoutPosition, int dataPosition,
        List<Object> payloads);
}
