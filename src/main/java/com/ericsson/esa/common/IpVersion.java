package com.ericsson.esa.common;

/**
 * Ip Version enumeration.
 */
public enum IpVersion {

    /**
     * Legacy Internet Protocol version.
     */
    v4,
    /**
     * Next generation Internet Protocol version.
     */
    v6
}
