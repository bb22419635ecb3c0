/*
 * Describes one cluster member: its name, its role, its local address, the addresses it lists and
 * three status flags. equals and hashCode use only localHost, role and memberName. compareTo
 * orders members by role, then host name, then host address, then name, so sorting puts
 * ACTINGMASTER entries first. The status flags can change without affecting equality or ordering.
 */
package com.ericsson.esa.cluster.message;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;

/**
 * Holds information about a member of the FM cluster.
 */
public final class MemberInfo implements Serializable, Comparable<MemberInfo> {
	
	/**
	 * Declaration order fixes the compareTo order: ACTINGMASTER sorts before MASTER, and MASTER
	 * sorts before NONMASTER.
	 */
	public enum Role {
		ACTINGMASTER,MASTER, NONMASTER;
		// NONMASTER is the role assigned on creation.
	}
	
	private static final long serialVersionUID = 4L;
	
	private String memberName;
		
	private Role role = Role.NONMASTER;
	
	private InetAddress localHost;
	
	/**
	 * The collection passed in is stored and returned unchanged, so changes made through either
	 * reference show in both.
	 */
	private final Collection<InetAddress> memberIpAddresses;
	
	private boolean connectedToMasterAgent = false;
	
	private boolean activeMasterCluster = false;
	
	private boolean activeFmCluster = false;
	
	public MemberInfo(String memberName, InetAddress localHost, Collection<InetAddress> memberIpAddresses) {
		super();
		this.memberName = memberName;
		this.localHost = localHost;
		this.memberIpAddresses = memberIpAddresses;
		this.role = Role.NONMASTER;	
		connectedToMasterAgent = false;
	}

	public String getMemberName() {
		return memberName;
	}
	
	
	/**
	 * Delegates to InetAddress.getHostName(), which may do a reverse name lookup. compareTo calls
	 * this method, so sorting can trigger lookups.
	 */
	public String getHostname() {
		return localHost.getHostName();
	}
	
	public String getHostAddress() {
		return localHost.getHostAddress();
	}
	
	public Collection<InetAddress> getMemberIPAddresses() {
		return memberIpAddresses;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
	
	public boolean isConnectedToMasterAgent() {
		return connectedToMasterAgent;
	}

	public void setConnectedToMasterAgent(boolean connectedToMasterAgent) {
		this.connectedToMasterAgent = connectedToMasterAgent;
	}
	
	public boolean isActiveMasterCluster() {
		return activeMasterCluster;
	}

	public void setActiveMasterCluster(boolean activeMasterCluster) {
		this.activeMasterCluster = activeMasterCluster;
	}
	
	public boolean isActiveFmCluster() {
		return activeFmCluster;
	}

	public void setActiveFmCluster(boolean activeFmCluster) {
		this.activeFmCluster = activeFmCluster;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MemberInfo [memberName=");
		builder.append(memberName);
		builder.append(", role=");
		builder.append(role);
		builder.append(", hostName=");
		builder.append(localHost.getHostName());
		builder.append(", hostAddress=");
		builder.append(localHost.getHostAddress());
		builder.append(", memberIpAddresses=");
		builder.append(memberIpAddresses);
		builder.append(", connectedToMasterAgent=");
		builder.append(connectedToMasterAgent);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Combines localHost, role and memberName with the usual multiply-by-31 scheme, matching the
	 * fields that equals compares. Because role is mutable, calling setRole on a member held in a
	 * HashSet or used as a HashMap key changes its hash, and it can no longer be found there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((localHost == null) ? 0 : localHost.hashCode());
		result = prime * result + ((role == null) ? 0 : role.hashCode());
		result = prime * result
				+ ((memberName == null) ? 0 : memberName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof MemberInfo)) {
			return false;
		}
		MemberInfo other = (MemberInfo) obj;
		if (localHost == null) {
			if (other.localHost != null) {
				return false;
			}
		} else if (!localHost.equals(other.localHost)) {
			return false;
		}
		// Enum constants are singletons, so comparing references is enough.
		if (role != other.role) {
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
	
	/**
	 * Compares role first, then host name, then host address, then memberName, and returns the
	 * first non-zero result. For example, two NONMASTER members on hosts "a" and "b" compare as
	 * negative because "a" precedes "b". Both sides need a non-null role, localHost and
	 * memberName.
	 */
	@Override
	public int compareTo(final MemberInfo other) {
		if(role == other.role){
			if(getHostname().compareTo(other.getHostname()) == 0){
				if(getHostAddress().compareTo(other.getHostAddress()) == 0){
					if(memberName.compareTo(other.memberName) == 0){
						return 0;
					}
					else {
						return memberName.compareTo(other.memberName);
					}
				} else {
					return getHostAddress().compareTo(other.getHostAddress());
				}
			}
			else{
				return getHostname().compareTo(other.getHostname());
			}
		}
		else{
			return role.compareTo(other.role);
		}
		
	}
}
