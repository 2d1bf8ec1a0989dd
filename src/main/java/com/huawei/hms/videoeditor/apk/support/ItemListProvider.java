/*
 * Supplies a list of MediaItem2 entries through getItems.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;

public interface ItemListProvider {
    ArrayList<MediaItem2> getItems();
}
