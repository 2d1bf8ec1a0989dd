/*
 * getString ignores both its class and name arguments.
 */
package com.huawei.videolib.app;

/**
 * meta数据,当前实现始终返回 null
 */
class MetaData{
    public static String getString(Class clz, String name){
        return null;
    }
}
