/*
 * Holds one user entry as a mutable serializable bean: the security name, an optional
 * authentication protocol and password, and an optional privacy protocol and password. Each is set
 * independently through its setter, with no validation or cross-checking between fields, and
 * toString renders the whole entry for display while hiding password contents.
 */
package com.ericsson.esa.masteragent;

import com.ericsson.esa.common.AuthProtocol;
import com.ericsson.esa.common.PrivProtocol;

import java.io.Serializable;

import org.snmp4j.smi.OctetString;

/**
 * The {@code UsmUser} represents one row in the
 * usmUserTable defined in RFC3414
 */
public final class UsmUser implements Serializable {
    /**
     * Kept fixed so instances serialized earlier can still be read after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 3L;
    private OctetString securityName;
    /**
     * Null until setAuthProtocol is called; toString then prints it as null, the same way it
     * prints an unset privProtocol below.
     */
    private AuthProtocol authProtocol = null;
    private OctetString authPassword;
    private PrivProtocol privProtocol = null;
    private OctetString privPassword;

    public OctetString getSecurityName() {
        return securityName;
    }

    public AuthProtocol getAuthProtocol() {
        return authProtocol;
    }

    public OctetString getAuthPassword() {
        return authPassword;
    }

    public PrivProtocol getPrivProtocol() {
        return privProtocol;
    }

    public OctetString getPrivPassword() {
        return privPassword;
    }

    public void setSecurityName(final OctetString securityName) {
        this.securityName = securityName;
    }

    public void setAuthProtocol(final AuthProtocol authProtocol) {
        this.authProtocol = authProtocol;
    }

    public void setAuthPassword(final OctetString authPassword) {
        this.authPassword = authPassword;
    }

    public void setPrivProtocol(final PrivProtocol privProtocol) {
        this.privProtocol = privProtocol;
    }

    public void setPrivPassword(final OctetString privPassword) {
        this.privPassword = privPassword;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("USM User [Security Name=");
        sb.append(securityName);
        sb.append(", Auth Protocol=");
        sb.append(authProtocol);
        sb.append(", Auth Password=");
        // Passwords are masked so they do not end up in logs
        sb.append(authPassword == null ? null : "********");
        sb.append(", Priv Protocol=");
        sb.append(privProtocol);
        sb.append(", Priv Password=");
        // A null password still prints as null, so the output shows whether a password is set but
        // never its value.
        sb.append(privPassword == null ? null : "********");
        sb.append("]");

        return sb.toString();
    }
}
