package com.huawei.videolib.surface;

/**
 * Specify a user defined param.<br>
 *
 */
public class UserDefinedParam {

    /**
     * A plain public flag with no logic here, false by default.
     */
    public boolean isDarkEffectEnable;


}
