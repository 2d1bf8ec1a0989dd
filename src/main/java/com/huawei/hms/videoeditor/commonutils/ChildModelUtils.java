package com.huawei.hms.videoeditor.commonutils;

/**
 * The signed-in account's age range and the child-grown-up flag, kept in shared preferences.
 * Age ranges "1" and "2" are the child ranges; an empty range means no account info.
 */
public final class ChildModelUtils {
    private static final String SP_NAME = "child_model_sp";

    private static final String KEY_AGE_RANGE = "account_user_age_range";

    private static final String KEY_CHILD_GROW_UP = "child_grow_up";

    private static final String AGE_RANGE_CHILD = "1";

    private static final String AGE_RANGE_TEENAGER = "2";

    private static final String USER_MODE_CHILD = "1";

    private static final String USER_MODE_NORMAL = "0";

    private static final ChildModelUtils INSTANCE = new ChildModelUtils();

    private ChildModelUtils() {
    }

    public static ChildModelUtils getInstance() {
        return INSTANCE;
    }

    public String getAccountUserAgeRange() {
        return SharedPreferenceUtil.get(SP_NAME).getString(KEY_AGE_RANGE, "");
    }

    public void setAccountUserAgeRange(String ageRange) {
        SharedPreferenceUtil.get(SP_NAME).put(KEY_AGE_RANGE, ageRange == null ? "" : ageRange);
    }

    public boolean isChildAgeRange() {
        String ageRange = getAccountUserAgeRange();
        return AGE_RANGE_CHILD.equals(ageRange) || AGE_RANGE_TEENAGER.equals(ageRange);
    }

    /**
     * The value of the "X-User-Mode" request header.
     */
    public String getHttpHeaderByAgeRange() {
        return isChildAgeRange() ? USER_MODE_CHILD : USER_MODE_NORMAL;
    }

    public boolean isChildGrowUp() {
        return SharedPreferenceUtil.get(SP_NAME).getBoolean(KEY_CHILD_GROW_UP, false);
    }

    public void setChildGrowUp(boolean isGrowUp) {
        SharedPreferenceUtil.get(SP_NAME).put(KEY_CHILD_GROW_UP, isGrowUp);
    }
}
