/*
 * Lets tutorial list entries report an item type number that an item view delegate matches to
 * decide whether it renders them.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate;

public interface TutorialsDelegate {

    /**
     * ItemType
     *
     * @return type
     */
    int getItemType();
}
