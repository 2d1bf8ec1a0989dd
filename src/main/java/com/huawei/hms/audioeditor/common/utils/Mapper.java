/*
 * Generic marker interface from type S to type D; it declares no methods.
 */
package com.huawei.hms.audioeditor.common.utils;

public interface Mapper<S,D>{
}
