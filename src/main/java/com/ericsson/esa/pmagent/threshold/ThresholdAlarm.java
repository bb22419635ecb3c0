package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.common.utils.DateUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.snmp4j.smi.OID;

/**
 * This class represents a threshold alarm raise or clear. This alarm is send to FM Agent.
 * 
 */
public final class ThresholdAlarm implements Comparable<ThresholdAlarm>, Serializable {

	/**
	 * Serialized alarms must carry this same value to deserialize; raise it when the serialized
	 * field set changes.
	 */
	private static final long serialVersionUID = 3L;
	
	public static enum Type {RAISE,CLEAR,EVENT}
	/**
	 * Static, so it is shared by every alarm and is not part of the serialized state; it is used
	 * only by toString.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

	/**
	 * Group on which the counter threshold was breached.
	 */
	private String groupId;

	/**
	 * Counter which has the threshold breach.
	 */
	private String counterId;
	
	/**
	 * Instance related to the threshold.
	 */
	private String instanceId;

	/**
	 * Alarm type: raise, clear, event.
	 */
	private Type type;

	/** 
	 * Id of the module which generated the alarm. 
	 * IMPORTANT: This id must be defined in FM Agent SNMP module configuration file.
	 */
	private String moduleId;
	
	/**
	 * Enough information to identify the AlarmDefinition in the SNMP module.
	 */
	private Integer errorCode;
	
	/**
	 * Alarm source. Should be the original source reported by SNMP module not the relayer.
	 */
	private OID resourceId;
	
	/**
	 * PM Agent IP address or alarms originated in the MA.
	 */
	private InetAddress origSourceIp;

	/**
	 * Alarm message.
	 */
	private String text;
	
	/**
	 * Threshold type.
	 */
	private ThresholdType thresholdType;
	
	/**
	 * Date and time when threshold raise was detected.
	 */
	private Calendar activeDateAndTime = Calendar.getInstance();

	/**
	 * Value of the counter which breached the threshold.
	 */
	private Number currentValue;
	
	/**
	 * Alarm constructor.
	 * 
	 * IMPORTANT: The arguments errorCode, resourceId, origSourceIp and text are the attributes of 3GPP alarm list and
	 * identify the alarm within the SNMP module. These attributes are defined in the SNMP module configuration and
	 * associated to the given moduleId.
	 * 
	 * @param type
	 *            Alarm type:raise, clear, event
	 * @param thresholdType
	 *            Threshold type
	 * @param moduleId
	 *            Id of the module which generated the alarm. This id must be defined in FM SNMP module configuration
	 *            file. This id identified the module which generated the alarm.
	 * @param errorCode
	 *            - Enough information to identify the AlarmDefinition in the SNMP Manager.
	 * @param resourceId
	 *            - Alarm source.
	 * @param origSourceIp
	 *            - FM Agent IP address or alarms originated in the MA.
	 * @param text
	 *            - Alarm message.
	 * @param groupId
	 *            - Group on which the counter threshold was breached.
	 * @param counterId
	 *            - Counter which has the threshold breach.
	 * @param currentValue
	 *            - Value of the counter which breached the threshold.
	 * @param activeDateAndTime
	 *            - Alarm raise time.
	 */
	public ThresholdAlarm(Type type, ThresholdType thresholdType, String moduleId, int errorCode, OID resourceId,
			InetAddress origSourceIp, String text, String groupId, String counterId, Number currentValue,
			Calendar activeDateAndTime) {
		// This constructor leaves instanceId null. equals and hashCode treat null as its own
		// value, distinct from any instance id.
		super();
		this.type = type;
		this.thresholdType = thresholdType;
		this.moduleId = moduleId;
		// The int is boxed here. Both constructors and the setter take an int, so getErrorCode
		// never unboxes a null.
		this.errorCode = errorCode;
		this.resourceId = resourceId;
		this.origSourceIp = origSourceIp;
		this.text = text;
		this.groupId = groupId;
		this.counterId = counterId;
		this.currentValue = currentValue;
		// This replaces the field's default of the current time. Passing null leaves the time
		// null: toString prints it, but compareTo throws NullPointerException.
		this.activeDateAndTime = activeDateAndTime;
	}
	
	/**
	 * Alarm constructor.
	 * 
	 * IMPORTANT: The arguments errorCode, resourceId, origSourceIp and text are the attributes of 3GPP alarm list and
	 * identify the alarm within the SNMP module. These attributes are defined in the SNMP module configuration and
	 * associated to the given moduleId.
	 * 
	 * @param type
	 *            Alarm type:raise, clear, event
	 * @param thresholdType
	 *            Threshold type
	 * @param moduleId
	 *            Id of the module which generated the alarm. This id must be defined in FM SNMP module configuration
	 *            file. This id identified the module which generated the alarm.
	 * @param errorCode
	 *            - Enough information to identify the AlarmDefinition in the SNMP Manager.
	 * @param resourceId
	 *            - Alarm source.
	 * @param origSourceIp
	 *            - FM Agent IP address or alarms originated in the MA.
	 * @param text
	 *            - Alarm message.
	 * @param groupId
	 *            - Group on which the counter threshold was breached.
	 * @param counterId
	 *            - Counter which has the threshold breach.
	 * @param currentValue
	 *            - Value of the counter which breached the threshold.
	 * @param activeDateAndTime
	 *            - Alarm raise time.
	 * @param instanceId 
	 * 			  - Optional parameter exposing the threshold instance id that has triggered the alarm.
	 *            
	 */
	public ThresholdAlarm(Type type, ThresholdType thresholdType, String moduleId, int errorCode, OID resourceId,
			InetAddress origSourceIp, String text, String groupId, String counterId, Number currentValue,
			Calendar activeDateAndTime, String instanceId) {
		super();
		this.type = type;
		this.thresholdType = thresholdType;
		this.moduleId = moduleId;
		this.errorCode = errorCode;
		this.resourceId = resourceId;
		this.origSourceIp = origSourceIp;
		this.text = text;
		this.groupId = groupId;
		this.counterId = counterId;
		this.currentValue = currentValue;
		this.activeDateAndTime = activeDateAndTime;
		this.instanceId = instanceId;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the currentValue
	 */
	public Number getCurrentValue() {
		return currentValue;
	}

	/**
	 * @param currentValue
	 *            the currentValue to set
	 */
	public void setCurrentValue(Number currentValue) {
		this.currentValue = currentValue;
	}

	/**
	 * @return the activeDateAndTime
	 */
	public Calendar getActiveDateAndTime() {
		return activeDateAndTime;
	}

	/**
	 * @param activeDateAndTime
	 *            the activeDateAndTime to set
	 */
	public void setActiveDateAndTime(Calendar activeDateAndTime) {
		this.activeDateAndTime = activeDateAndTime;
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the counterId
	 */
	public String getCounterId() {
		return counterId;
	}

	/**
	 * @param counterId
	 *            the counterId to set
	 */
	public void setCounterId(String counterId) {
		this.counterId = counterId;
	}

	/**
	 * @return the instanceId
	 */
	public String getInstanceId() {
		return instanceId;
	}

	/**
	 * @param instanceId
	 *            the instanceId to set
	 */
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	
	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the moduleId
	 */
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * @param moduleId the moduleId to set
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * @return the resourceId
	 */
	public OID getResourceId() {
		return resourceId;
	}

	/**
	 * The original Resource Id.
	 * 
	 * @param resourceId the resourceId to set
	 */
	public void setResourceId(OID resourceId) {
		this.resourceId = resourceId;
	}
	
	/**
	 * The original source IP.
	 */
	public InetAddress getOrigSourceIp() {
		return origSourceIp;
	}

	/**
	 * @param origSourceIp the origSourceIp to set
	 */
	public void setOrigSourceIp(InetAddress origSourceIp) {
		this.origSourceIp = origSourceIp;
	}
	
	/**
	 * @return the thresholdType
	 */
	public ThresholdType getThresholdType() {
		return thresholdType;
	}

	/**
	 * @param thresholdType the thresholdType to set
	 */
	public void setThresholdType(ThresholdType thresholdType) {
		this.thresholdType = thresholdType;
	}
	
	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ThresholdAlarm [groupId=");
		builder.append(groupId);
		builder.append(", counterId=");
		builder.append(counterId);
		// A null instance id is left out entirely, so alarms built without one print as before.
		if (null != instanceId) {
			builder.append(", instanceId=");
			builder.append(instanceId);
		}
		builder.append(", type=");
		builder.append(getType());
		builder.append(", moduleId=");
		builder.append(getModuleId());
		builder.append(", errorCode=");
		builder.append(getErrorCode());
		builder.append(", resourceId=");
		builder.append(getResourceId());
		builder.append(", text=");
		builder.append(getText());	
		builder.append(", origSourceIp=");
		builder.append(getOrigSourceIp());
		builder.append(", activeDateAndTime=");
		// Formatted through the shared dateFormat, for example "2000-01-31 23:05:09"; a null time
		// prints as "null".
		if (null != activeDateAndTime) {
			builder.append(DateUtils.formatDate(dateFormat, activeDateAndTime.getTime()));
		} else {
			builder.append(activeDateAndTime);
		}
		builder.append(", thresholdType=");
		builder.append(thresholdType);	
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int compareTo(ThresholdAlarm o) {

		// Orders by time, then module id ignoring case, then error code, then resource id. Unlike
		// equals it ignores counter, group and instance, so an ordering can report 0 for alarms
		// that equals separates, and the reverse. A null time, module id or resource id on either
		// side throws NullPointerException.
		if (activeDateAndTime.compareTo(o.getActiveDateAndTime()) == 0) {
			if (getModuleId().compareToIgnoreCase(o.getModuleId()) == 0) {	
					if (getErrorCode() == o.getErrorCode() ) {
						// Both branches return the resource id comparison, so 0 is returned only
						// when all four keys match.
						if (getResourceId().compareTo(o.getResourceId())==0) {
							return 0;
						}
						return getResourceId().compareTo(o.getResourceId());
					} else if (getErrorCode() > o.getErrorCode()) {
						return 1;
					} else {
						return -1;
					}
			}
			return getModuleId().compareToIgnoreCase(o.getModuleId());

		}

		return activeDateAndTime.compareTo(o.getActiveDateAndTime());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Must use the same fields as equals. With all three null: 1, then 31, then 961, then
		// 29791.
		result = prime * result + ((counterId == null) ? 0 : counterId.hashCode());
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result + ((instanceId == null) ? 0 : instanceId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null){
		  return false;
		}
		
		// The class is final, so instanceof here admits only ThresholdAlarm itself.
		if (!(obj instanceof ThresholdAlarm)){
		  return false;
		}
		
		ThresholdAlarm other = (ThresholdAlarm) obj;
		// Identity is counter, group and instance only; type, time, value and text are ignored, so
		// a raise and a clear for the same counter are equal.
		if (counterId == null) {
			if (other.counterId != null) {
				return false;
			}
		} else if (!counterId.equals(other.counterId)) {
			return false;
		}
		if (groupId == null) {
			if (other.groupId != null) {
				return false;
			}
		} else if (!groupId.equals(other.groupId)) {
			return false;
		}
		if (instanceId == null) {
			if (other.instanceId != null) {
				return false;
			}
		} else if (!instanceId.equals(other.instanceId)) {
			return false;
		}
		return true;
	}
}
