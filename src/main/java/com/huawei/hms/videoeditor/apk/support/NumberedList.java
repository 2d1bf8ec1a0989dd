/*
 * Keeps selected media items in order and numbers them: after every successful add, addAll or
 * remove, items get checked numbers 1 to n by position, and specialItemCount tracks how many hold
 * AssetInfo. Changes made through other ArrayList methods skip this bookkeeping.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class NumberedList extends ArrayList {

    private static final long serialVersionUID = -2615749652910758503L;
    public int specialItemCount;

    @Override
    public final boolean add(Object item) {
        // Items that are not MediaItem3 fail this cast with ClassCastException.
        MediaItem3 mediaItem3 = (MediaItem3)item;
        boolean myItem = super.add(mediaItem3);

        if (myItem) {
            if (mediaItem3.info instanceof AssetInfo) {
                specialItemCount++;
            }
            updateIndexes();
        }
        return myItem;
    }

    /**
     * Marks every item checked and renumbers from 1, so after the middle of three is removed, the
     * remaining two become 1 and 2.
     */
    public final void updateIndexes() {
        int i = 1;
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            MediaItem3 element = (MediaItem3)iterator.next();
            element.checked = true;
            element.checkedNumber = i;
            i++;
        }
    }

    @Override
    public final boolean addAll(@NonNull Collection items) {
        boolean addAll = super.addAll(items);
        if (addAll) {
            Object e;
            for (Iterator iterator = items.iterator();iterator.hasNext();) {
                e = iterator.next();
                MediaItem3 element = (MediaItem3)e;
                if (element.info instanceof AssetInfo) {
                    specialItemCount++;
                }
            }
            updateIndexes();
        }
        return addAll;
    }
    @Override
    public final boolean remove(@Nullable Object item) {
        // Objects that are not MediaItem3 return false without touching the list.
        if (!(item instanceof MediaItem3)) {
            return false;
        } else {
            boolean boolean_ = super.remove(item);
            if (boolean_) {
                MediaItem3 mediaItem3 = (MediaItem3)item;
                if (mediaItem3.info instanceof AssetInfo) {
                    this.specialItemCount -= 1;
                }
                // The removed item is reset to 0 and unchecked, since renumbering only touches
                // items still in the list.
                mediaItem3.checkedNumber = 0;
                mediaItem3.checked = false;
                this.updateIndexes();
            }
            return boolean_;
        }
    }
}
