/*
 * Adds one method, sliceFrom, to nj1, returning another nj1 for a given int index.
 */
package com.huawei.hms.videoeditor.apk.support

interface IndexedSource<T> : nj1<T> {
    fun sliceFrom(index: Int): nj1<T>
}
