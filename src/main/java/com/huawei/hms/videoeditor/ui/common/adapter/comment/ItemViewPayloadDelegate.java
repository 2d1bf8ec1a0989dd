/*
 * Lets a delegate apply non-empty partial-update payloads in place of a full rebind.
 */
package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import androidx.annotation.NonNull;

import java.util.List;

public interface ItemViewPayloadDelegate<T> extends ItemViewDelegate<T> {
    void convert(RViewHolder holder, T item, int layoutPosition, int dataPosition, @NonNull List<Object> payloads);
}
