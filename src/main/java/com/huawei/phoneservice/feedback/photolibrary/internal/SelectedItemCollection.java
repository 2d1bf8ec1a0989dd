/*
 * Identifies items by uri and keeps the kind value in step with the list: add updates it, and
 * remove recomputes it from the items left. getDataWithBundle and onCreate use the same two keys,
 * so a saved bundle restores both the list and the kind.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal;

import android.content.Context;
import android.os.Bundle;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The media picker's selection: the chosen items in the order chosen, and their kind (0 none, 1 pictures, 2 videos,
 * 3 both).
 */
public class SelectedItemCollection {
    public final List<MediaItem> items = new ArrayList<>();
    public int collectionType;

    public SelectedItemCollection(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
        // With no saved state, the list stays empty and the kind stays 0.
        if (savedInstanceState == null) {
            return;
        }
        List<MediaItem> saved = savedInstanceState.getParcelableArrayList("state_selection");
        if (saved != null) {
            items.addAll(saved);
        }
        // The kind falls back to 0 when the bundle lacks the key.
        collectionType = savedInstanceState.getInt("state_collection_type", 0);
    }

    public boolean add(MediaItem item) {
        // A second add of the same uri returns false and leaves the list and kind unchanged.
        if (isSelected(item)) {
            return false;
        }
        items.add(item);
        // A null MIME type, or any type not starting with "video", counts as a picture.
        int type = item.mimeType != null && item.mimeType.startsWith("video") ? 2 : 1;
        // Adding a picture to an empty selection gives 1. A later video gives 3, since 1 is
        // neither 0 nor 2.
        collectionType = collectionType == 0 || collectionType == type ? type : 3;
        return true;
    }

    public boolean remove(MediaItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).uri.equals(item.uri)) {
                items.remove(i);
                // Recomputed from scratch because the removed item may have been the only one of
                // its kind. For example, [picture, video] has kind 3; removing the video leaves 1,
                // and removing the last item leaves 0.
                collectionType = 0;
                for (MediaItem rest : items) {
                    int type = rest.mimeType != null && rest.mimeType.startsWith("video") ? 2 : 1;
                    collectionType = collectionType == 0 || collectionType == type ? type : 3;
                }
                return true;
            }
        }
        return false;
    }

    public boolean isSelected(MediaItem item) {
        for (MediaItem selected : items) {
            if (selected.uri.equals(item.uri)) {
                return true;
            }
        }
        return false;
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        // Copied into a new ArrayList because putParcelableArrayList takes an ArrayList.
        bundle.putParcelableArrayList("state_selection", new ArrayList<>(items));
        bundle.putInt("state_collection_type", collectionType);
        return bundle;
    }
}
