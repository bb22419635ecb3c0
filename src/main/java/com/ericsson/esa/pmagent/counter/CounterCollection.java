/*
 * Holds one collection of counters within a CounterGroup, along with two activity flags and the
 * DataSource that supplies its values. The group, id and flags are fixed in the constructor, and
 * the data source is attached afterwards through setDataSource. Equality and hash code cover all
 * five fields, including the whole group and the data source. Calling setDataSource, or changing
 * the group's active flag, therefore changes the hash code of a collection that is already stored
 * in a hash-based set or map.
 */
package com.ericsson.esa.pmagent.counter;

import java.io.Serializable;

/**
 * A collection of counters in a group whose values one data source (a script) delivers together.
 */
public class CounterCollection implements Serializable {
    private static final long serialVersionUID = 1L;

    private CounterGroup group;
    private String collectionId;
    private boolean active;
    private boolean activeSnmp;
    /**
     * Null until setDataSource is called; toString then prints "null", and equals and hashCode
     * treat null as a value of its own.
     */
    private DataSource dataSource;

    public CounterCollection(final CounterGroup group, final String collectionId, final boolean active,
            final boolean activeSnmp) {
        this.group = group;
        this.collectionId = collectionId;
        this.active = active;
        this.activeSnmp = activeSnmp;
    }

    public final CounterGroup getGroup() {
        return group;
    }

    /**
     * Read from the group, which must be set.
     */
    public final String getGroupId() {
        // The constructor does not check the group, so a null group makes this throw
        // NullPointerException.
        return group.getGroupId();
    }

    public final String getCollectionId() {
        return collectionId;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isActiveSnmp() {
        return activeSnmp;
    }

    public final DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Replaces the reference without copying, and this changes the result of equals and hashCode.
     */
    public final void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CounterCollection [group=");
        // Appends the group's own toString, so the group's fields appear nested inside this text.
        builder.append(group);
        builder.append(", collectionId=");
        builder.append(collectionId);
        builder.append(", active=");
        builder.append(active);
        builder.append(", activeSnmp=");
        builder.append(activeSnmp);
        builder.append(", dataSource=");
        builder.append(dataSource);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Booleans hash as 1231 or 1237, the same values Boolean.hashCode uses; with active true,
        // result becomes 31 * 1 + 1231 = 1262 before the next field is mixed in.
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + (activeSnmp ? 1231 : 1237);
        result = prime * result + ((collectionId == null) ? 0 : collectionId.hashCode());
        result = prime * result + ((dataSource == null) ? 0 : dataSource.hashCode());
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CounterCollection)) {
            return false;
        }
        CounterCollection other = (CounterCollection) obj;
        // Compares the same five fields that hashCode uses, so equal collections always hash
        // alike.
        return active == other.active && activeSnmp == other.activeSnmp
                && equal(collectionId, other.collectionId) && equal(dataSource, other.dataSource)
                && equal(group, other.group);
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
     */
    private static boolean equal(final Object a, final Object b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
