/*
 * Holds one view subtree entry as a mutable serializable bean: a view name, the subtree OID, its
 * mask, and a type number saying whether the subtree is included or excluded. toString labels that
 * type for logging.
 */
package com.ericsson.esa.masteragent;

import java.io.Serializable;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * The {@code VacmView} represents one row in the vacmViewTreeFamilyTable defined
 * in RFC3415
 */
public final class VacmView implements Serializable {

    private static final long serialVersionUID = 2L;
    private OctetString name;
    /**
     * Null until set, and printed as null by toString.
     */
    private OID subtree = null;
    private OctetString mask;
    /**
     * Defaults to 0, which is neither included nor excluded, so an unset type prints as not valid
     * with the raw 0.
     */
    private int type;

    public OctetString getName() {
        return name;
    }

    public OID getSubtree() {
        return subtree;
    }

    public OctetString getMask() {
        return mask;
    }

    public int getType() {
        return type;
    }

    public void setName(final OctetString name) {
        this.name = name;
    }

    public void setSubtree(final OID subtree) {
        this.subtree = subtree;
    }

    public void setMask(final OctetString mask) {
        this.mask = mask;
    }

    public void setType(final int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Vacm View [Name=");
        sb.append(name);

        sb.append(", Subtree=");
        sb.append(subtree);

        sb.append(", Mask=");
        sb.append(mask);

        sb.append(", Type=");
        if (type == 1) {
            sb.append("Included (1)");
        } else if (type == 2) {
            sb.append("Excluded (2)");
        } else {
            sb.append("No valid type=");
            sb.append(type);
        }
        sb.append("]");
        return sb.toString();
    }
}
