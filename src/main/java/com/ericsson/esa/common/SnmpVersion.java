package com.ericsson.esa.common;

/**
 * SNMP Version enumeration.
 */
public enum SnmpVersion {

    /**
     * Simple Network Management Protocol version 1.
     */
    v1,

    /**
     * Simple Network Management Protocol version 2c, "c" for community.
     */
    v2c,

    /**
     * Simple Network Management Protocol version 3.
     */
    v3
}
