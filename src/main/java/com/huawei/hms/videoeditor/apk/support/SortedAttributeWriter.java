/*
 * Adds one attribute for every entry of a record set except the record-version entry. Each
 * attribute is named by the entry's descriptor and valued by its label, in the order given by
 * sorting a copy of the entries by type.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class SortedAttributeWriter extends AttributeWriter {
    public SortedAttributeWriter(RecordSet recordSet) {
        Objects.requireNonNull(recordSet);
        ArrayList arrayList = new ArrayList((List) recordSet.entries);
        // Sorting a copy leaves the record set's own list in its original order.
        Collections.sort(arrayList, TypedEntry.TYPE_COMPARATOR);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            TypedEntry typedEntry = (TypedEntry) it.next();
            // The record-version entry is left out, so it never appears as an attribute.
            if (typedEntry.descriptor != RecordKeys.RECORD_VERSION) {
                addAttribute(typedEntry.descriptor.getName(), typedEntry.label);
            }
        }
    }
}
