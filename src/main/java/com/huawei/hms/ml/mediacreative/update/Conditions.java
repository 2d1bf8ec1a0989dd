package com.huawei.hms.ml.mediacreative.update;

/**
 * Conditions that are initialized before using the object
 */
public interface Conditions {
    /**
     * Condition value for an initializer that waits on nothing.
     */
    String NOTHING = "NOTHING";
    String USER_AGREEMENTS_PASS = "USER_AGREEMENTS_PASS";
}
