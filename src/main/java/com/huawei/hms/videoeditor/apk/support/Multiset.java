/*
 * Extends Collection with elementSet, which returns the elements as a Set.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Collection;
import java.util.Set;

public interface Multiset<E> extends Collection<E> {
    Set<E> elementSet();
}
