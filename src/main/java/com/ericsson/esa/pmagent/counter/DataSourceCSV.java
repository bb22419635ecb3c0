/*
 * Points at one value in a CSV file through the file location, the field separator and the column.
 * The polling interval goes to the DataSource constructor, and this class reads it back through
 * getInterval. All fields are set once in the constructor. equals and hashCode include the
 * interval, so two sources that differ only in interval are distinct.
 */
package com.ericsson.esa.pmagent.counter;

import java.io.File;
import java.util.Objects;

/**
 * Identifies a counter value as a column of the last line of a CSV file, with an optional key
 * that names a counter value mapping.
 */
public class DataSourceCSV extends DataSource {
    private static final long serialVersionUID = 1L;

    private File location;
    /**
     * Kept as the given string; nothing here checks whether it is empty or null.
     */
    private String fieldSeparator;
    /**
     * Stored as given with no range check, so a value of 0 or below is kept unchanged.
     */
    private int columnIndex;
    private String counterValueMappingKey;

    /**
     * @param columnIndex the column, counted from 1
     */
    public DataSourceCSV(final File location, final String fieldSeparator, final int columnIndex, final int interval,
            final String counterValueMappingKey) {
        super(interval);
        this.location = location;
        this.fieldSeparator = fieldSeparator;
        this.columnIndex = columnIndex;
        this.counterValueMappingKey = counterValueMappingKey;
    }

    public final File getLocation() {
        return location;
    }

    public final String getFieldSeparator() {
        return fieldSeparator;
    }

    public final int getColumnIndex() {
        return columnIndex;
    }

    public String getCounterValueMappingKey() {
        return counterValueMappingKey;
    }

    @Override
    public final String toString() {
        return "DataSourceCSV [location=" + location + ", fieldSeparator=" + fieldSeparator + ", columnIndex="
                + columnIndex + ", interval=" + getInterval() + ", counterValueMappingKey=" + counterValueMappingKey
                + "]";
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the ints and combines the values in the order listed; a null field
        // contributes 0.
        return Objects.hash(location, fieldSeparator, columnIndex, getInterval(), counterValueMappingKey);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataSourceCSV)) {
            return false;
        }
        DataSourceCSV other = (DataSourceCSV) obj;
        // The int fields are compared first, so a mismatch in column or interval returns before
        // any object comparison.
        return columnIndex == other.columnIndex && getInterval() == other.getInterval()
                && Objects.equals(location, other.location) && Objects.equals(fieldSeparator, other.fieldSeparator)
                && Objects.equals(counterValueMappingKey, other.counterValueMappingKey);
    }
}
