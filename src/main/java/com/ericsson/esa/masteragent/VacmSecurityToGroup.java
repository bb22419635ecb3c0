/*
 * Holds one mapping from a security model and security name to a group name as a mutable
 * serializable bean, with toString labelling the model number for logging.
 */
package com.ericsson.esa.masteragent;

import java.io.Serializable;

import org.snmp4j.smi.OctetString;

/**
 * The {@code VacmSecurityToGroup} represents one row in the
 * vacmSecurityToGroupTable
 */
public final class VacmSecurityToGroup implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 0, which toString prints as ANY (0) when no model has been set.
     */
    private int securityModel;
    private OctetString securityName;
    private OctetString groupName;

    public int getSecurityModel() {
        return securityModel;
    }

    public void setSecurityModel(final int securityModel) {
        this.securityModel = securityModel;
    }

    public OctetString getSecurityName() {
        return securityName;
    }

    public void setSecurityName(final OctetString securityName) {
        this.securityName = securityName;
    }

    public OctetString getGroupName() {
        return groupName;
    }

    public void setGroupName(final OctetString groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Vacm SecurityToGroup [securityModel=");
        // Only 0 to 3 are labelled; for any other value, e.g. 7, nothing is written after the
        // equals sign and the output continues with the security name.
        if (securityModel == 0) {
            sb.append("ANY (0)");
        } else if (securityModel == 1) {
            sb.append("SNMPv1 (1)");
        } else if (securityModel == 2) {
            sb.append("SNMPv2c (2)");
        } else if (securityModel == 3) {
            sb.append("USM (3)");
        }

        sb.append(", securityName=");
        sb.append(securityName);
        sb.append(", groupName=");
        sb.append(groupName);
        sb.append("]");
        return sb.toString();
    }
}
