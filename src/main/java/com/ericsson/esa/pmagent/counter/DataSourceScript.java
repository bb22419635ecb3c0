/*
 * Names a script file and the list of parameters to pass to it, plus a polling interval and a
 * mapping key. The parameter list starts empty, and getParameters returns the same list object, so
 * callers can fill it in place. setParameters replaces the reference. Equality and hash code use
 * List.equals and List.hashCode, so the parameter order matters and changing the list contents
 * changes the hash.
 */
package com.ericsson.esa.pmagent.counter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Identifies a counter value (or, for a collection, several values) as the output of a script run
 * with its parameters, with an optional key that names a counter value mapping.
 */
public class DataSourceScript extends DataSource {
    private static final long serialVersionUID = 1L;

    private File location;
    /**
     * Starts as an empty list rather than null, so a source without parameters still equals
     * another source without parameters.
     */
    private List<String> parameters = new ArrayList<String>();
    private String counterValueMappingKey;

    public DataSourceScript(final File location, final int interval, final String counterValueMappingKey) {
        super(interval);
        this.location = location;
        this.counterValueMappingKey = counterValueMappingKey;
    }

    public final File getLocation() {
        return location;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this source's equality
     * and hash.
     */
    public final List<String> getParameters() {
        return parameters;
    }

    /**
     * Stores the caller's list without copying it; a null argument is kept, and equals then treats
     * it as a value of its own.
     */
    public final void setParameters(final List<String> parameters) {
        this.parameters = parameters;
    }

    public String getCounterValueMappingKey() {
        return counterValueMappingKey;
    }

    @Override
    public final String toString() {
        return "DataSourceScript [location=" + location + ", parameters=" + parameters + ", interval="
                + getInterval() + ", counterValueMappingKey=" + counterValueMappingKey + "]";
    }

    @Override
    public int hashCode() {
        // The list hashes by content and order, so parameters ["a","b"] and ["b","a"] give
        // different hashes.
        return Objects.hash(location, parameters, getInterval(), counterValueMappingKey);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataSourceScript)) {
            return false;
        }
        DataSourceScript other = (DataSourceScript) obj;
        return getInterval() == other.getInterval() && Objects.equals(location, other.location)
                && Objects.equals(parameters, other.parameters)
                && Objects.equals(counterValueMappingKey, other.counterValueMappingKey);
    }
}
