/*
 * Describes one SNMP counter source: the agent address, port and community, the OID to read, the
 * interval inherited from DataSource, and an optional counter value mapping key. equals and
 * hashCode use only the address, port, community and OID. Two sources that differ only in interval
 * or mapping key are therefore equal and collapse into one in hash-based collections. toString
 * leaves out the mapping key.
 */
package com.ericsson.esa.pmagent.counter;

import java.net.InetAddress;

import org.snmp4j.smi.OID;

public class DataSourceSNMP extends DataSource {
    private static final long serialVersionUID = 1L;

    private InetAddress agentIp;
    private int agentPort;
    private String agentCommunity;
    private OID oid;
    /**
     * Null when the five-argument constructor is used.
     */
    private String counterValueMappingKey;

    public DataSourceSNMP(final InetAddress agentIp, final int agentPort, final String agentCommunity, final OID oid, final int interval,final String counterValueMappingKey) {
        super(interval);
        this.agentIp = agentIp;
        this.agentPort = agentPort;
        this.agentCommunity = agentCommunity;
        this.oid = oid;
        this.counterValueMappingKey = counterValueMappingKey;
    }
    
    public DataSourceSNMP(final InetAddress agentIp, final int agentPort, final String agentCommunity, final OID oid, final int interval) {
        // Delegates with a null mapping key.
        this(agentIp, agentPort, agentCommunity, oid, interval, null);
    }

    public final InetAddress getAgentIp() {
        return agentIp;
    }

    public final void setAgentIp(final InetAddress agentIp) {
        this.agentIp = agentIp;
    }

    public final int getAgentPort() {
        return agentPort;
    }

    public final void setAgentPort(final int agentPort) {
        this.agentPort = agentPort;
    }

    public final String getAgentCommunity() {
        return agentCommunity;
    }

    public final void setAgentCommunity(final String agentCommunity) {
        this.agentCommunity = agentCommunity;
    }

    public final OID getOid() {
        return oid;
    }

    public final void setOid(final OID oid) {
        this.oid = oid;
    }
    
    public String getCounterValueMappingKey() {
        return counterValueMappingKey;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DataSourceSNMP [agentIp=");
        builder.append(agentIp);
        builder.append(", agentPort=");
        builder.append(agentPort);
        builder.append(", agentCommunity=");
        builder.append(agentCommunity);
        builder.append(", oid=");
        builder.append(oid);
        builder.append(", interval=");
        builder.append(getInterval());
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Standard multiplier-31 combination in which null fields add 0. The interval and mapping
        // key are left out so the hash stays consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((agentCommunity == null) ? 0 : agentCommunity.hashCode());
        result = prime * result + ((agentIp == null) ? 0 : agentIp.hashCode());
        result = prime * result + agentPort;
        result = prime * result + ((oid == null) ? 0 : oid.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses instanceof rather than a class comparison, so a subclass instance with the same
        // four fields also compares equal.
        if (!(obj instanceof DataSourceSNMP))
            return false;
        DataSourceSNMP other = (DataSourceSNMP) obj;
        if (agentCommunity == null) {
            if (other.agentCommunity != null)
                return false;
        } else if (!agentCommunity.equals(other.agentCommunity))
            return false;
        if (agentIp == null) {
            if (other.agentIp != null)
                return false;
        } else if (!agentIp.equals(other.agentIp))
            return false;
        // Compares the same four fields that hashCode uses.
        if (agentPort != other.agentPort)
            return false;
        if (oid == null) {
            if (other.oid != null)
                return false;
        } else if (!oid.equals(other.oid))
            return false;
        return true;
    }
}
