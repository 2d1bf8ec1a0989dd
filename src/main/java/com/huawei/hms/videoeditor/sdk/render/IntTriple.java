/*
 * Holds three mutable ints; the no-argument constructor zeroes them, and the copy constructor
 * takes each one from a non-null triple.
 */
package com.huawei.hms.videoeditor.sdk.render;

abstract class IntTriple {
    public int first;
    public int second;
    public int third;

    public IntTriple() {
        this.first = 0;
        this.second = 0;
        this.third = 0;
    }

    public IntTriple(IntTriple other) {
        this.first = other.first;
        this.second = other.second;
        this.third = other.third;
    }

}
