/*
 * Carries the settings of one trap receiver as a mutable, serializable bean. It holds the host
 * address and port, the IP version and transport used to reach that host, the SNMP version, and
 * the security name and level for notifications sent to it. Values come in through the setters
 * with no checks between them and go out through the getters, and toString renders them for logs.
 */
package com.ericsson.esa.masteragent;

import com.ericsson.esa.common.IpVersion;
import com.ericsson.esa.common.SnmpVersion;
import com.ericsson.esa.common.TransportProtocol;

import java.io.Serializable;
import java.net.InetAddress;

import org.snmp4j.smi.OctetString;

/**
 * The {@code NotificationTarget} holds one manager that receives the traps of the
 * Master Agent, as read from trapDestCfg.xml.
 */
public final class NotificationTarget implements Serializable {

    /**
     * A fixed value keeps the serialized form readable after a recompile, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private InetAddress host;
    private int port;
    private IpVersion ipVersion;
    private TransportProtocol transportProtocol;
    private SnmpVersion snmpVersion;
    /**
     * Starts as an empty string rather than null, so a target whose name was never set returns and
     * prints an empty name.
     */
    private OctetString securityName = new OctetString();
    /**
     * 1 noAuthNoPriv, 2 authNoPriv, 3 authPriv.
     */
    private int securityLevel;

    public InetAddress getHost() {
        return host;
    }

    public void setHost(final InetAddress host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public IpVersion getIpVersion() {
        return ipVersion;
    }

    public void setIpVersion(final IpVersion ipVersion) {
        this.ipVersion = ipVersion;
    }

    public TransportProtocol getTransportProtocol() {
        return transportProtocol;
    }

    public void setTransportProtocol(final TransportProtocol transportProtocol) {
        this.transportProtocol = transportProtocol;
    }

    public SnmpVersion getSnmpVersion() {
        return snmpVersion;
    }

    public void setSnmpVersion(final SnmpVersion snmpVersion) {
        this.snmpVersion = snmpVersion;
    }

    public OctetString getSecurityName() {
        return securityName;
    }

    public void setSecurityName(final OctetString securityName) {
        this.securityName = securityName;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(final int securityLevel) {
        this.securityLevel = securityLevel;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NotificationTarget [host=");
        // Prints only the numeric address text, so no host name appears in the log line, and
        // writes null when the host is unset.
        sb.append(host == null ? null : host.getHostAddress());
        sb.append(", port=");
        sb.append(port);
        sb.append(", ipVersion=");
        sb.append(ipVersion);
        sb.append(", transportProtocol=");
        sb.append(transportProtocol);
        sb.append(", snmpVersion=");
        sb.append(snmpVersion);
        sb.append(", securityName=");
        sb.append(securityName);
        sb.append(", securityLevel=");
        sb.append(securityLevel);
        sb.append("]");
        return sb.toString();
    }
}
