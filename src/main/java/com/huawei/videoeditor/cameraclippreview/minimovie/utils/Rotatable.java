/*
 * Wraps one int rotation degree, given at construction and read through a getter or the public
 * field.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils;

/**
 * Holds a rotation degree
 *
 */
public class Rotatable {
    public int degree;
    public Rotatable(int degree) {
        this.degree = degree;
    }
    public int getDegree() {
        return degree;
    }
}
