/*
 * Holds a user's role id and level, and compares the stored id against the two role-id constants.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

public class UserRole {
    /**
     * Creator
     */
    public static final int CREATORS = 1;

    /**
     * Review
     */
    public static final int REVIEW = 5;

    private int roleId;

    private int level;

    public int getLevel() {
        return level;
    }

    public int getRoleId() {
        return roleId;
    }

    /**
     * True only when roleId is 1; any other value, including the default 0 of an unset id, gives
     * false.
     */
    public boolean isCreators() {
        return roleId == CREATORS;
    }

    /**
     * True only when roleId is 5, so one id can never satisfy both this check and isCreators.
     */
    public boolean isReview() {
        return roleId == REVIEW;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
