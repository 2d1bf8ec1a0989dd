/*
 * Empty class with no fields or methods.
 */
package com.huawei.videolib;

public class DecodeController {
}
