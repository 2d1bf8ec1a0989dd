package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import androidx.collection.SparseArrayCompat;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;

import java.util.List;
import java.util.Objects;

/**
 * ItemViewDelegateManager
 */
public class ItemViewDelegateManager<T> {
    /**
     * Keys are view types and values are delegates. The array keeps keys in ascending order, so
     * index order is key order.
     */
    private final SparseArrayCompat<ItemViewDelegate<T>> delegateSparseArrayCompat = new SparseArrayCompat<>();

    /**
     * getters for adapter item viewtype by the data
     *
     * @param itemData the data of the item
     * @param position item position
     * @return item viewtype
     */
    public int getItemViewType(T itemData, int position) {
        int delegateCount = delegateSparseArrayCompat.size();
        // Scans from the highest key down, so when several delegates match, the one with the
        // largest view type is returned.
        for (int i = delegateCount-1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegateSparseArrayCompat.valueAt(i);
            if (delegate.isForViewType(itemData, position)) {
                return delegateSparseArrayCompat.keyAt(i);
            }
        }
        // An item that no delegate accepts throws instead of getting a default view type.
        throw new IllegalArgumentException(EditorUtils.concatWithInt("No ItemViewDelegate added that matches position=", position, " in data source"));
    }

    /**
     * getters for adapter item viewtype on the delegate
     *
     * @param delegate ItemViewDelegate
     * @return item viewtype
     */
    public int getItemViewType(ItemViewDelegate<T> delegate) {
        // Returns the array index, which is -1 when the delegate is not registered. It equals the
        // view type only while keys run 0..n-1.
        return delegateSparseArrayCompat.indexOfValue(delegate);
    }

    /**
     * getters for adapter item delegate by the viewtype
     *
     * @param viewType item viewtype
     * @return ItemViewDelegate
     */
    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // Null for an unregistered view type, so getItemViewLayoutId throws NullPointerException
        // for it.
        return delegateSparseArrayCompat.get(viewType);
    }

    /**
     * getters for adapter item delegate count
     *
     * @return item delegate count
     */
    public int getItemViewDelegateCount() {
        return delegateSparseArrayCompat.size();
    }

    /**
     * getters for adapter item layout ID by the viewtype
     *
     * @param viewType item viewtype
     * @return item layout ID
     */
    public int getItemViewLayoutId(int viewType) {
        return getItemViewDelegate(viewType).getItemViewLayoutId();
    }

    /**
     * Removes the item delegate from the adapter delegate manager
     *
     * @param delegate ItemViewDelegate
     * @return ItemViewDelegateManager
     */
    public ItemViewDelegateManager<T> removeDelegate(ItemViewDelegate<T> delegate) {
        Objects.requireNonNull(delegate, "ItemViewDelegate is null");
        // Removing a delegate that is not registered does nothing.
        int indexToRemove = delegateSparseArrayCompat.indexOfValue(delegate);

        if (indexToRemove >= 0) {
            delegateSparseArrayCompat.removeAt(indexToRemove);
        }

        return this;
    }

    /**
     * Removes the item delegate registered for the viewtype
     *
     * @param viewType item viewtype
     * @return ItemViewDelegateManager
     */
    public ItemViewDelegateManager<T> removeDelegate(int viewType) {
        int indexToRemove = delegateSparseArrayCompat.indexOfKey(viewType);

        if (indexToRemove >= 0) {
            delegateSparseArrayCompat.removeAt(indexToRemove);
        }

        return this;
    }

    /**
     * Add item delegate to the adapter delegate manager with the viewtype
     *
     * @param viewType item viewtype
     * @param delegate item delegate
     */
    public void addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // A duplicate view type is rejected rather than replacing the existing delegate.
        if (delegateSparseArrayCompat.get(viewType) != null) {
            throw new IllegalArgumentException(
                    LogUtils.buildString(
                            "An ItemViewDelegate is already registered for the viewType = ",
                            viewType,
                            ". Already registered ItemViewDelegate is ")
                            .append(delegateSparseArrayCompat.get(viewType))
                            .toString());
        }
        delegateSparseArrayCompat.put(viewType, delegate);
    }

    /**
     * Add item delegate to the adapter delegate manager
     *
     * @param delegate item delegate
     */
    public void addDelegate(ItemViewDelegate<T> delegate) {
        // The next key is the current size. For example, with keys 0 and 1 registered, the new
        // delegate gets 2.
        int viewType = delegateSparseArrayCompat.size();

        // A null delegate is ignored without error.
        if (delegate != null) {
            delegateSparseArrayCompat.put(viewType, delegate);
        }
    }

    /**
     * Item conversion
     *
     * @param holder           ViewHolder
     * @param itemData         Data for each item
     * @param layoutPosition   Layout position
     * @param dataPosition     Data position
     */
    public void convert(RViewHolder holder, T itemData, int layoutPosition, int dataPosition) {
        int itempos = delegateSparseArrayCompat.size();

        for (int i = 0; i < itempos; i++) {
            ItemViewDelegate<T> delegate = delegateSparseArrayCompat.valueAt(i);

            // Matching uses dataPosition, and the first delegate found in ascending key order
            // binds the item.
            if (delegate.isForViewType(itemData, dataPosition)) {
                delegate.convert(holder, itemData, layoutPosition, dataPosition);
                return;
            }
        }

        throw new IllegalArgumentException(
                EditorUtils.concatWithInt("No ItemViewDelegateManager added that matches position=", dataPosition, " in data source"));
    }

    /**
     * Item conversion
     *
     * @param holder           ViewHolder
     * @param itemData         Data for each item
     * @param layoutPosition   Layout position
     * @param dataPosition     Data position
     * @param payloads         Partial update payloads
     */
    public void convert(RViewHolder holder, T itemData, int layoutPosition, int dataPosition, List<Object> payloads) {
        int itempos = delegateSparseArrayCompat.size();

        for (int i = 0; i < itempos; i++) {
            ItemViewDelegate<T> delegate = delegateSparseArrayCompat.valueAt(i);

            if (delegate.isForViewType(itemData, dataPosition)) {
                // The partial bind runs only for payload-capable delegates with a non-empty
                // payload list. A null or empty list gets a full bind.
                if (delegate instanceof ItemViewPayloadDelegate && payloads != null && !payloads.isEmpty()) {
                    ItemViewPayloadDelegate<T> itemViewPayloadDelegate = (ItemViewPayloadDelegate)delegate;
                    itemViewPayloadDelegate.convert(holder, itemData, layoutPosition, dataPosition, payloads);
                } else {
                    delegate.convert(holder, itemData, layoutPosition, dataPosition);
                }

                return;
            }
        }

        throw new IllegalArgumentException(
                EditorUtils.concatWithInt("No ItemViewDelegateManager added that matches position=", dataPosition, " in data source"));
    }

    /**
     * UI Compatible processing method
     */
    public void refreshWidthAndHeight() {
        // Forwards the call to every registered delegate.
        for (int i = 0; i < delegateSparseArrayCompat.size(); i++) {
            delegateSparseArrayCompat.valueAt(i).refreshWidthAndHeight();
        }
    }

}
