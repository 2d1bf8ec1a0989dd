/*
 * Holds fixed account-service request paths as string constants, each starting with a slash; the
 * class has no behavior of its own.
 */
package com.huawei.videoeditor.ha.grs;

/**
 * Grs constant
 *
 */

public class GrsConfig {
    /**
     * identity parameters
     */
    public static final String HWID_LOGIN_ID = "/auth/account/loginid";

    /**
     * profile parameters
     */
    public static final String HWID_REAL_NAME_URL = "/auth/account/realname/state";

    /**
     * The remaining paths share the same account prefix as the entries above.
     */
    public static final String HWID_MOBILE_NUMBER = "/auth/account/mobile.number";

    public static final String HWID_AGE_RANGE_URL = "/auth/account/age.range";

    public static final String HWID_COUNTRY_URL = "/auth/account/country";

    public static final String HWID_BASE_PROFILE_URL = "/auth/account/base.profile";

}
