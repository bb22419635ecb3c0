/*
 * Names an XML file and an XPath expression string, plus a polling interval and a mapping key, all
 * fixed at construction. equals and hashCode compare the expression as text. Two expressions
 * written differently therefore count as different sources, even if they select the same node.
 */
package com.ericsson.esa.pmagent.counter;

import java.io.File;
import java.util.Objects;

/**
 * Identifies a counter value as the result of an XPath expression on an XML file, with an
 * optional key that names a counter value mapping.
 */
public class DataSourceXML extends DataSource {
    private static final long serialVersionUID = 1L;

    private File file;
    /**
     * Stored as a string; it is not compiled or checked here, so an invalid expression is
     * accepted.
     */
    private String xpath;
    private String counterValueMappingKey;

    public DataSourceXML(final File file, final String xpath, final int interval, final String counterValueMappingKey) {
        super(interval);
        this.file = file;
        this.xpath = xpath;
        this.counterValueMappingKey = counterValueMappingKey;
    }

    public final File getFile() {
        return file;
    }

    public final String getXpath() {
        return xpath;
    }

    public String getCounterValueMappingKey() {
        return counterValueMappingKey;
    }

    @Override
    public final String toString() {
        return "DataSourceXML [file=" + file + ", xpath=" + xpath + ", interval=" + getInterval()
                + ", counterValueMappingKey=" + counterValueMappingKey + "]";
    }

    @Override
    public int hashCode() {
        // A null file or expression contributes 0 through Objects.hash, and the interval is boxed.
        return Objects.hash(file, xpath, getInterval(), counterValueMappingKey);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataSourceXML)) {
            return false;
        }
        DataSourceXML other = (DataSourceXML) obj;
        return getInterval() == other.getInterval() && Objects.equals(file, other.file)
                && Objects.equals(xpath, other.xpath)
                && Objects.equals(counterValueMappingKey, other.counterValueMappingKey);
    }
}
