/*
 * Carries the settings of one agent that requests are forwarded to. It holds where that agent is
 * reached (host, port, IP version, transport), which OID subtree it serves and its proxy type. It
 * also holds the context, SNMP version, security name and level, retry count and timeout for each
 * forwarded request. It is a mutable serializable bean: values come in through the setters and go
 * out through the getters without validation, so range rules such as proxy type being 1 to 3 are
 * up to the code that fills it.
 */
package com.ericsson.esa.masteragent;

import com.ericsson.esa.common.IpVersion;
import com.ericsson.esa.common.SnmpVersion;
import com.ericsson.esa.common.TransportProtocol;

import java.io.Serializable;
import java.net.InetAddress;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * The {@code Proxy} holds one agent that the Master Agent forwards the requests
 * for a subtree to, as read from proxyCfg.xml.
 */
public final class Proxy implements Serializable {

    /**
     * Fixed so instances written by one build still deserialize after a recompile with the same
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private InetAddress host;
    private int port;
    private IpVersion ipVersion;
    private TransportProtocol transportProtocol;
    /**
     * The OID prefix that selects this entry; it stays null until set, and toString then prints
     * null for it.
     */
    private OID subtree;
    /**
     * 1 readAndWrite, 2 readOnly, 3 the other types.
     */
    private int proxyType;
    /**
     * The empty context unless proxyCfg.xml names one.
     */
    private OctetString contextName = new OctetString();
    private SnmpVersion snmpVersion;
    /**
     * Starts empty rather than null, like the context name, so an unset name still prints as an
     * empty string.
     */
    private OctetString securityName = new OctetString();
    /**
     * Kept as a plain int with no check; an unset level reads as 0.
     */
    private int securityLevel;
    /**
     * Plain int with no bound enforced here; it reads 0 when never set.
     */
    private int retries;
    /**
     * Milliseconds.
     */
    private int timeout;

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

    public OID getSubtree() {
        return subtree;
    }

    public void setSubtree(final OID subtree) {
        this.subtree = subtree;
    }

    public int getProxyType() {
        return proxyType;
    }

    public void setProxyType(final int proxyType) {
        this.proxyType = proxyType;
    }

    public OctetString getContextName() {
        return contextName;
    }

    public void setContextName(final OctetString contextName) {
        this.contextName = contextName;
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

    public int getRetries() {
        return retries;
    }

    public void setRetries(final int retries) {
        this.retries = retries;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Proxy [host=");
        // Prints the numeric address text only, or null when the host is unset, so the log line
        // carries no host name.
        sb.append(host == null ? null : host.getHostAddress());
        sb.append(", port=");
        sb.append(port);
        sb.append(", ipVersion=");
        sb.append(ipVersion);
        sb.append(", transportProtocol=");
        sb.append(transportProtocol);
        sb.append(", subtree=");
        sb.append(subtree);
        sb.append(", proxyType=");
        sb.append(proxyType);
        sb.append(", contextName=");
        sb.append(contextName);
        sb.append(", snmpVersion=");
        sb.append(snmpVersion);
        sb.append(", securityName=");
        sb.append(securityName);
        sb.append(", securityLevel=");
        sb.append(securityLevel);
        sb.append(", retries=");
        sb.append(retries);
        sb.append(", timeout=");
        sb.append(timeout);
        sb.append("]");
        return sb.toString();
    }
}
