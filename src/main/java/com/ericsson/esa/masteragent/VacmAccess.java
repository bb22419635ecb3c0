/*
 * Holds one access rule as a mutable serializable bean: a group name, security model, security
 * level, context prefix with its matching mode, and the names of the read, write and notify views.
 * Setters store values as given without range checks, and toString turns the numeric security
 * level and context match into labelled text for logging.
 */
package com.ericsson.esa.masteragent;

import java.io.Serializable;

import org.snmp4j.smi.OctetString;

/**
 * The {@code VacmAccess} represents one row in the
 * vacmAccessTable defined in RFC3415
 */
public final class VacmAccess implements Serializable {
    private static final long serialVersionUID = 2L;
    private OctetString groupName;
    private int securityModel;
    /**
     * securityLevel and contextMatch default to 0 until set; toString labels neither value at 0,
     * so an unset row prints both as not valid.
     */
    private int securityLevel;
    private OctetString contextPrefix;
    private int contextMatch;
    private OctetString readViewName;
    private OctetString writeViewName;
    private OctetString notifyViewName;

    public OctetString getGroupName() {
        return groupName;
    }

    public int getSecurityModel() {
        return securityModel;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public OctetString getContextPrefix() {
        return contextPrefix;
    }

    public int getContextMatch() {
        return contextMatch;
    }

    public OctetString getReadViewName() {
        return readViewName;
    }

    public OctetString getWriteViewName() {
        return writeViewName;
    }

    public OctetString getNotifyViewName() {
        return notifyViewName;
    }

    public void setGroupName(final OctetString groupName) {
        this.groupName = groupName;
    }

    public void setSecurityModel(final int securityModel) {
        this.securityModel = securityModel;
    }

    public void setSecurityLevel(final int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setContextPrefix(final OctetString contextPrefix) {
        this.contextPrefix = contextPrefix;
    }

    public void setContextMatch(final int contextMatch) {
        this.contextMatch = contextMatch;
    }

    public void setReadViewName(final OctetString readViewName) {
        this.readViewName = readViewName;
    }

    public void setWriteViewName(final OctetString writeViewName) {
        this.writeViewName = writeViewName;
    }

    public void setNotifyViewName(final OctetString notifyViewName) {
        this.notifyViewName = notifyViewName;
    }

    @Override
    public String toString() {
        // The security model is not part of this text, so two rows that differ only in model print
        // alike.
        final StringBuilder sb = new StringBuilder();
        sb.append("Vacm Access [Group Name=");
        sb.append(groupName);

        sb.append(", Security Level=");
        // Levels 1 to 3 get a name plus the number, e.g. 2 prints as AuthNoPriv (2); any other
        // value, such as 0 or 4, falls to the else branch and prints the raw number after a
        // notice.
        if (securityLevel == 1) {
            sb.append("NoAuthNoPriv (1)");
        } else if (securityLevel == 2) {
            sb.append("AuthNoPriv (2)");
        } else if (securityLevel == 3) {
            sb.append("AuthPriv (3)");
        } else {
            sb.append("No valid Security Level=");
            sb.append(securityLevel);
        }

        sb.append(", Context Prefix=");
        sb.append(contextPrefix);

        sb.append(", Context Match=");
        // Only 1 and 2 have labels; e.g. 5 prints the notice followed by 5.
        if (contextMatch == 1) {
            sb.append("Exact (1)");
        } else if (contextMatch == 2) {
            sb.append("Prefix (2)");
        } else {
            sb.append("No valid Contect Match=");
            sb.append(contextMatch);
        }

        sb.append(", Read View Name=");
        sb.append(readViewName);
        sb.append(", Write View Name=");
        sb.append(writeViewName);
        sb.append(", Notify View Name=");
        sb.append(notifyViewName);
        sb.append("]");

        return sb.toString();
    }
}
