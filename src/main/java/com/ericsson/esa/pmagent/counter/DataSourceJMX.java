/*
 * Names an MBean attribute on a JMX server through the service URL, an object name string and an
 * attribute name, with a polling interval passed to DataSource. Credentials are not constructor
 * arguments, so userName and password stay null until their setters run. Both credentials take
 * part in equals and hashCode. Setting them after the source is stored in a hash-based collection
 * therefore changes its hash.
 */
package com.ericsson.esa.pmagent.counter;

import java.util.Objects;

import javax.management.remote.JMXServiceURL;

/**
 * Identifies a counter value as an MBean attribute read from a JMX server, optionally with a user
 * name and password, and with an optional key that names a counter value mapping.
 */
public class DataSourceJMX extends DataSource {
    private static final long serialVersionUID = 1L;

    private JMXServiceURL url;
    /**
     * Kept as a plain string; it is not parsed into a javax.management.ObjectName here, so
     * malformed names are not rejected.
     */
    private String objectName;
    private String attribute;
    /**
     * Null unless setUserName is called.
     */
    private String userName;
    /**
     * Null unless setPassword is called.
     */
    private String password;
    private String counterValueMappingKey;

    public DataSourceJMX(final JMXServiceURL url, final String objectName, final String attribute, final int interval,
            final String counterValueMappingKey) {
        super(interval);
        this.url = url;
        this.objectName = objectName;
        this.attribute = attribute;
        this.counterValueMappingKey = counterValueMappingKey;
    }

    public final JMXServiceURL getUrl() {
        return url;
    }

    public final String getObjectName() {
        return objectName;
    }

    public final String getAttribute() {
        return attribute;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(final String userName) {
        this.userName = userName;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(final String password) {
        this.password = password;
    }

    public String getCounterValueMappingKey() {
        return counterValueMappingKey;
    }

    /**
     * The password is left out of the text.
     */
    @Override
    public final String toString() {
        return "DataSourceJMX [url=" + url + ", objectName=" + objectName + ", attribute=" + attribute
                + ", userName=" + userName + ", interval=" + getInterval() + ", counterValueMappingKey="
                + counterValueMappingKey + "]";
    }

    @Override
    public int hashCode() {
        // The password is included here and in equals, so two sources differing only in password
        // are distinct.
        return Objects.hash(url, objectName, attribute, userName, password, getInterval(), counterValueMappingKey);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataSourceJMX)) {
            return false;
        }
        DataSourceJMX other = (DataSourceJMX) obj;
        // The interval is compared first as an int; all other fields, including both credentials,
        // are compared null-safely with Objects.equals.
        return getInterval() == other.getInterval() && Objects.equals(url, other.url)
                && Objects.equals(objectName, other.objectName) && Objects.equals(attribute, other.attribute)
                && Objects.equals(userName, other.userName) && Objects.equals(password, other.password)
                && Objects.equals(counterValueMappingKey, other.counterValueMappingKey);
    }
}
