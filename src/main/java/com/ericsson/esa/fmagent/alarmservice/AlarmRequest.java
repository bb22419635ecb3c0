/*
 * Serializable request pairing an action type (raise, clear or event) with the AlarmMessage it
 * applies to; an alarm definition and a member string can be attached later through setters.
 * equals and hashCode use all four fields, so two requests for the same alarm differ when their
 * type, definition or member differ. toString leaves out the member part when it is null.
 */
package com.ericsson.esa.fmagent.alarmservice;

import java.io.Serializable;

public class AlarmRequest implements Serializable {

	public enum Type {
		RAISE, CLEAR, EVENT
	};

	private static final long serialVersionUID = 1L;

	private Type type;

	private AlarmMessage alarmMessage;

	/**
	 * Not set by the constructor; null until setAlarmDefinition is called.
	 */
	private AlarmDefinition alarmDefinition;

	/**
	 * Optional; null when unset, and then left out of toString.
	 */
	private String member;

	public AlarmRequest(Type type, AlarmMessage alarmMessage) {
		this.type = type;
		this.alarmMessage = alarmMessage;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public AlarmMessage getAlarmMessage() {
		return alarmMessage;
	}

	public void setAlarmMessage(AlarmMessage alarmMessage) {
		this.alarmMessage = alarmMessage;
	}

	public AlarmDefinition getAlarmDefinition() {
		return alarmDefinition;
	}

	public void setAlarmDefinition(AlarmDefinition alarmDefinition) {
		this.alarmDefinition = alarmDefinition;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AlarmRequest [type=");
		builder.append(type);
		builder.append(", alarmMessage=");
		builder.append(alarmMessage);
		builder.append(", alarmDefinition=");
		builder.append(alarmDefinition);
		if (member != null) {
			builder.append(", member=");
			builder.append(member);
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((alarmDefinition == null) ? 0 : alarmDefinition.hashCode());
	    // Delegates to AlarmMessage.hashCode, which ignores description and time, so requests
	    // whose messages differ only in those fields hash alike.
	    result = prime * result + ((alarmMessage == null) ? 0 : alarmMessage.hashCode());
	    result = prime * result + ((member == null) ? 0 : member.hashCode());
	    result = prime * result + ((type == null) ? 0 : type.hashCode());
	    return result;
    }

	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    // Uses instanceof rather than an exact class match, because the class is not final and
	    // subclass instances may compare equal.
	    if (!(obj instanceof AlarmRequest))
		    return false;
	    AlarmRequest other = (AlarmRequest) obj;
	    if (alarmDefinition == null) {
		    if (other.alarmDefinition != null)
			    return false;
	    } else if (!alarmDefinition.equals(other.alarmDefinition))
		    return false;
	    if (alarmMessage == null) {
		    if (other.alarmMessage != null)
			    return false;
	    } else if (!alarmMessage.equals(other.alarmMessage))
		    return false;
	    if (member == null) {
		    if (other.member != null)
			    return false;
	    } else if (!member.equals(other.member))
		    return false;
	    // Enum constants are singletons, so reference comparison is enough and also covers two
	    // null types.
	    if (type != other.type)
		    return false;
	    return true;
    }

}
