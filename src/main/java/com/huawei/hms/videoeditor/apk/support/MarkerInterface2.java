/*
 * Interface with no members, usable only as a type tag on the classes that implement it.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface MarkerInterface2 {

}
