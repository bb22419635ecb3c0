/*
 * Describes a counter group by its id, description and info text, which are fixed at construction,
 * plus an active flag that starts true. The active flag is the only field that can change after
 * construction. equals and hashCode use all four fields, so setActive changes both of them.
 * CounterCollection puts its group into its own equals and hashCode, so toggling a group also
 * changes every collection that holds it.
 */
package com.ericsson.esa.pmagent.counter;

import java.io.Serializable;

/**
 * The group a counter definition belongs to: its id, description, information and whether the
 * group is active.
 */
public class CounterGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupDescr;
    private String groupInfo;
    /**
     * A group is active until setActive says otherwise.
     */
    private boolean active = true;

    public CounterGroup(final String groupId, final String groupDescr, final String groupInfo) {
        this.groupId = groupId;
        this.groupDescr = groupDescr;
        this.groupInfo = groupInfo;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getGroupDescr() {
        return groupDescr;
    }

    public final String getGroupInfo() {
        return groupInfo;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Changing the flag changes hashCode, so a group stored in a hash-based collection is no
     * longer found under its old hash.
     */
    public final void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CounterGroup [groupId=");
        builder.append(groupId);
        builder.append(", groupDescr=");
        builder.append(groupDescr);
        builder.append(", groupInfo=");
        builder.append(groupInfo);
        builder.append(", active=");
        builder.append(active);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Booleans hash as 1231 or 1237, as in Boolean.hashCode; an active group starts at 31 +
        // 1231 = 1262.
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + ((groupDescr == null) ? 0 : groupDescr.hashCode());
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        result = prime * result + ((groupInfo == null) ? 0 : groupInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CounterGroup)) {
            return false;
        }
        CounterGroup other = (CounterGroup) obj;
        // The instanceof check lets a subclass instance compare equal to a plain group with the
        // same four fields.
        return active == other.active && equal(groupId, other.groupId)
                && equal(groupDescr, other.groupDescr) && equal(groupInfo, other.groupInfo);
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
     */
    private static boolean equal(final Object a, final Object b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
