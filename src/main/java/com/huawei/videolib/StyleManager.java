/*
 * Declares an empty public class that has no fields or methods.
 */
package com.huawei.videolib;

public class StyleManager {


}
