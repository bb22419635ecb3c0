package com.ericsson.esa.cluster;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;

import org.jgroups.Address;

/**
 * Member information.
 */
public final class MemberInfo implements Serializable, Comparable<MemberInfo> {
    private static final long serialVersionUID = 1L;
    
    private String memberName;
    private Address memberAddress;
    private InetAddress localHost;
    private final Collection<InetAddress> memberIpAddresses;
    private Master master;
    private boolean connectedToMasterAgent;
    
    /**
     * Create member information with no master role and no master agent connection.
     */
    public MemberInfo(final String memberName, final Address memberAddress, final InetAddress localHost, final Collection<InetAddress> memberIpAddresses) {
        this.memberName = memberName;
        this.memberAddress = memberAddress;
        this.localHost = localHost;
        // The caller's collection is stored as is, not copied, so later changes the caller makes
        // show through here.
        this.memberIpAddresses = memberIpAddresses;
        this.master = Master.NOMASTER;
        this.connectedToMasterAgent = false;
    }
    
    /**
     * Get name of the member.
     * @return Member name.
     */
    public String getMemberName() {
        return memberName;
    }
    
    /**
     * Get address of the member.
     * @return Member address.
     */
    public Address getMemberAddress() {
        return memberAddress;
    }

    /**
     * Get host name of the member.
     * @return Host name.
     */
    public String getHostname() {
        // InetAddress.getHostName may do a reverse name lookup, so this call and toString can
        // block.
        return localHost.getHostName();
    }
    
    /**
     * Get host address of the member.
     * @return Host address.
     */
    public String getHostAddress() {
        return localHost.getHostAddress();
    }
    
    /**
     * Get member IP addresses.
     * @return IP addresses. 
     */
    public Collection<InetAddress> getMemberIPAddresses() {
        return memberIpAddresses;
    }

    /**
     * Get master role of the member.
     * @return Master role.
     */
    public Master getMaster() {
        return master;
    }

    /**
     * Set master of the cluster.
     * @param master Master.
     */
    public void setMaster(final Master master) {
        this.master = master;
    }
    
    /**
     * Indicates if member is connected to master agent.
     * @return True if member is connected to master agent, false otherwise.
     */
    public boolean isConnectedToMasterAgent() {
        return connectedToMasterAgent;
    }
    
    /**
     * Set master agent connected status.
     * @param connectedToMasterAgent Master agent connected status.
     */
    public void setConnectedToMasterAgent(final boolean connectedToMasterAgent) {
        this.connectedToMasterAgent = connectedToMasterAgent;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("MemberInfo [memberName=");
        builder.append(memberName);
        builder.append(", memberAddress=");
        builder.append(memberAddress);
        builder.append(", hostName=");
        builder.append(localHost.getHostName());
        builder.append(", hostAddress=");
        builder.append(localHost.getHostAddress());
        builder.append(", memberIpAddresses=");
        builder.append(memberIpAddresses);
        builder.append(", master=");
        builder.append(master);
        builder.append(", connectedToMasterAgent=");        
        builder.append(connectedToMasterAgent);
        builder.append("]");
        return builder.toString();
    }
    
    @Override
    public int hashCode() {
        // Only localHost, master and memberName count, as in equals. Master can change through
        // setMaster, so the hash changes too. A member held in a hash-based collection must be
        // removed before its master is changed.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((localHost == null) ? 0 : localHost.hashCode());
        result = prime * result + ((master == null) ? 0 : master.hashCode());
        result = prime * result + ((memberName == null) ? 0 : memberName.hashCode());
        return result;
    }

    /**
     * The address, the IP list and the agent-connection flag are not part of equality.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof MemberInfo)) {
            return false;
        }
        final MemberInfo other = (MemberInfo) obj;
        if (localHost == null) {
            if (other.localHost != null) {
                return false;
            }
        } else if (!localHost.equals(other.localHost)) {
            return false;
        }
        if (master != other.master) {
            return false;
        }
        if (memberName == null) {
            if (other.memberName != null) {
                return false;
            }
        } else if (!memberName.equals(other.memberName)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int compareTo(final MemberInfo other) {
        // Orders by master role first, using the enum declaration order: ACTINGMASTER, then
        // MASTER, then NOMASTER. After that it orders by host name, then host address, then member
        // name. In a sorted list the first member is therefore the acting master if there is one,
        // else a master. Unlike equals, this needs non-null localHost, master and memberName.
        if (master == other.master) {
            if (getHostname().compareTo(other.getHostname()) == 0) {
                if (getHostAddress().compareTo(other.getHostAddress()) == 0) {
                    if (memberName.compareTo(other.memberName) == 0) {
                        return 0;
                    } else {
                        return memberName.compareTo(other.memberName);
                    }
                } else {
                    return getHostAddress().compareTo(other.getHostAddress());
                }
            } else {
                return getHostname().compareTo(other.getHostname());
            }
        } else {
            return master.compareTo(other.master);
        }
    }

    /**
     * Master enumerated type.
     */
    public static enum Master {
        // Order is important and it is used for determining master member. Do not change it. 
        ACTINGMASTER, MASTER, NOMASTER;
    }
}
