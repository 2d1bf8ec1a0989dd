/*
 * A java.security.Permission identified by a set of action names that starts with its own name.
 * equals and hashCode depend only on that set, getActions prints it, and implies holds for another
 * instance with the same name or whose set is a subset of this one's.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.Permission;
import java.util.HashSet;

public final class ActionSetPermission extends Permission {
    /**
     * Public and mutable, so entries added later change equals, hashCode and implies.
     */
    public final HashSet actionSet = new HashSet();

    public ActionSetPermission(String name) {
        super(name);
        this.actionSet.add(name);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof ActionSetPermission) {
            ActionSetPermission other = (ActionSetPermission)object;
            return this.actionSet.equals(other.actionSet);
        } else {
            return false;
        }
    }

    @Override
    public final String getActions() {
        return this.actionSet.toString();
    }

    @Override
    public final int hashCode() {
        return this.actionSet.hashCode();
    }

    @Override
    public final boolean implies(Permission permission) {
        if (permission instanceof ActionSetPermission) {
            ActionSetPermission other = (ActionSetPermission)permission;
            return this.getName().equals(other.getName()) || this.actionSet.containsAll(other.actionSet);
        } else {
            return false;
        }
    }
}
