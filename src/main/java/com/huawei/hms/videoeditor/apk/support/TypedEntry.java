/*
 * Pairs a RecordKey with a label and supplies a comparator that orders entries by the key's
 * integer type, ascending.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Comparator;

public final class TypedEntry {
    public static final Comparator<TypedEntry> TYPE_COMPARATOR = new Comparator() {
        @Override
        public final int compare(Object obj, Object obj2) {
            // For example, types 2 and 5 give -3, so the type-2 entry sorts first.
            return ((TypedEntry) obj).descriptor.getType() - ((TypedEntry) obj2).descriptor.getType();
        }
    };
    public final RecordKey descriptor;
    public final String label;

    public TypedEntry(RecordKey recordKey, String label) {
        this.descriptor = recordKey;
        this.label = label;
    }
}
