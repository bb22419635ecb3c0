/*
 * Serializable alarm record holding the alarm's identity (module id, error code, resource OID,
 * originating source address) plus a description and an activation time. equals, hashCode and
 * compareTo use only the four identity fields, so two messages differing only in description or
 * time are equal and compare as 0. compareTo orders by module id, error code, resource id, then
 * source address text. toString prints the address as its host address and the time through a
 * shared formatter.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.common.utils.DateUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.snmp4j.smi.OID;

public final class AlarmMessage implements Serializable, Comparable<AlarmMessage> {
  	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances and used only by toString through DateUtils.formatDate.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String moduleId;
	private int errorCode;
	private OID resourceId;
	/**
	 * Part of the alarm's identity: it takes part in equals, hashCode and compareTo.
	 */
	private InetAddress originatingSourceIP;							// Original SNMP source address
	private String activeDescription;
	/**
	 * No constructor sets this; it stays null until setActiveDateAndTime is called.
	 */
	private Calendar activeDateAndTime;

	public AlarmMessage(String moduleId, int errorCode, OID resourceId) {
		// The shorter constructors pass null for the address and description they lack.
		this(moduleId, errorCode, resourceId, null, null);
	}

	public AlarmMessage(String moduleId, int errorCode, OID resourceId, InetAddress originatingSourceIP) {
		this(moduleId, errorCode, resourceId, originatingSourceIP, null);
	}

	public AlarmMessage(String moduleId, int errorCode, OID resourceId, String activeDescription) {
		this(moduleId, errorCode, resourceId, null, activeDescription);
	}

	/**
	 * Both the source address and the description may be null; nothing here checks them.
	 */
	public AlarmMessage(String moduleId, int errorCode, OID resourceId, InetAddress originatingSourceIP, String activeDescription) {
		this.moduleId = moduleId;
		this.errorCode = errorCode;
		this.resourceId = resourceId;
		this.activeDescription = activeDescription;
		this.originatingSourceIP = originatingSourceIP;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public OID getResourceId() {
		return resourceId;
	}

	public void setResourceId(OID resourceId) {
		this.resourceId = resourceId;
	}

	public InetAddress getOriginatingSourceIP() {
		return originatingSourceIP;
	}

	public void setOriginatingSourceIP(InetAddress originatingSourceIP) {
		this.originatingSourceIP = originatingSourceIP;
	}

	public String getActiveDescription() {
		return activeDescription;
	}

	public void setActiveDescription(String activeDescription) {
		this.activeDescription = activeDescription;
	}

	public Calendar getActiveDateAndTime() {
		return activeDateAndTime;
	}

	public void setActiveDateAndTime(Calendar activeDateAndTime) {
		this.activeDateAndTime = activeDateAndTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + errorCode;
		result = prime * result + ((moduleId == null) ? 0 : moduleId.hashCode());
		result = prime * result + ((originatingSourceIP == null) ? 0 : originatingSourceIP.hashCode());
		result = prime * result + ((resourceId == null) ? 0 : resourceId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match; the class is final, so no subclass instance can be compared.
		if (getClass() != obj.getClass())
			return false;
		AlarmMessage other = (AlarmMessage) obj;
		if (errorCode != other.errorCode)
			return false;
		if (moduleId == null) {
			if (other.moduleId != null)
				return false;
		} else if (!moduleId.equals(other.moduleId))
			return false;
		if (originatingSourceIP == null) {
			if (other.originatingSourceIP != null)
				return false;
		} else if (!originatingSourceIP.equals(other.originatingSourceIP))
			return false;
		if (resourceId == null) {
			if (other.resourceId != null)
				return false;
		} else if (!resourceId.equals(other.resourceId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AlarmMessage [moduleId=");
		builder.append(moduleId);
		builder.append(", errorCode=");
		builder.append(errorCode);
		builder.append(", resourceId=");
		builder.append(resourceId);
		builder.append(", originatingSourceIP=");
		if (originatingSourceIP != null) {
			builder.append(originatingSourceIP.getHostAddress());
		}
		builder.append(", activeDescription=");
		builder.append(activeDescription);
		builder.append(", activeDateAndTime=");
		if (activeDateAndTime != null) {
			builder.append(DateUtils.formatDate(dateFormat, activeDateAndTime.getTime()));
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
    public int compareTo(AlarmMessage other) {
		
		// Orders by module id, then error code, then resource id, then source
		// address text ignoring case. moduleId, resourceId and originatingSourceIP must be
		// non-null on both sides.
		if (this.getModuleId().compareTo(other.getModuleId()) == 0) {
			// Error codes are compared explicitly and return only 1 or -1, e.g. 7 against 3 gives
			// 1.
			if (this.getErrorCode() == other.getErrorCode()) {
				if (this.getResourceId().compareTo(other.getResourceId()) == 0) {
					// Case is ignored because host address text, such as hexadecimal IPv6, may
					// differ only in letter case.
					if (this.getOriginatingSourceIP().getHostAddress().compareToIgnoreCase(other.getOriginatingSourceIP().getHostAddress()) == 0) {
						return 0;
					}
					else {
						return this.getOriginatingSourceIP().getHostAddress().compareToIgnoreCase(other.getOriginatingSourceIP().getHostAddress());
					}
				}
				else {
					// Uses the ordering that snmp4j's OID defines.
					return this.getResourceId().compareTo(other.getResourceId());
				}
			}
			else {
				if (this.getErrorCode() > other.getErrorCode()) {
					return 1;
				}
				else {
					return -1;
				}
			}
		}
		else {
			// Plain String ordering of the module ids, so it is case-sensitive.
			return this.getModuleId().compareTo(other.getModuleId());
		}
    }
}
