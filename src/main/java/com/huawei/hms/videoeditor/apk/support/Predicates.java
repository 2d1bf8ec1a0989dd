/*
 * Combines value predicates with logical AND: and wraps two predicates in an AndPredicate, which
 * tests them in list order and stops at the first false. Two AndPredicates are equal when their
 * component lists are equal, order included.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class Predicates {
    public static final class AndPredicate<T extends Object> implements ValuePredicate<T>, Serializable {
        private static final long serialVersionUID = 0;

        public final List<? extends ValuePredicate<? super T>> items;

        private AndPredicate(List<? extends ValuePredicate<? super T>> items) {
            this.items = items;
        }

        @Override
        public final boolean apply(T input) {
            // An empty list would pass every input.
            for (int i = 0; i < this.items.size(); ++i) {
                if (!this.items.get(i).apply(input)) {
                    return false;
                }
            }
            return true;
        }
        @Override public final boolean equals(Object obj) {
            if (obj instanceof Predicates.AndPredicate) {
                Predicates.AndPredicate<?> that = (Predicates.AndPredicate<?>) obj;
                return this.items.equals(that.items);
            }
            return false;
        }
        @Override public final String toString() {
            // Output looks like Predicates.and(p,q), with each part printed by its own toString.
            StringBuilder builder = new StringBuilder("Predicates.");
            builder.append("and");
            builder.append('(');
            boolean first = true;
            for (Object item : this.items) {
                if (!first) {
                    builder.append(',');
                }
                builder.append(item);
                first = false;
            }
            return builder.append(')').toString();
        }
        @Override public final int hashCode() {
            // Consistent with equals, since both depend only on items.
            return this.items.hashCode() + 306654252;
        }
    }
    public static <T extends Object> ValuePredicate<T> and(ValuePredicate<? super T>  a, ValuePredicate<? super T>   b) {
        Objects.requireNonNull(a);
        // Arrays.asList gives a fixed-size list, so components cannot be added later.
        return new AndPredicate<>(Arrays.asList(a, b));
    }
}
