/*
 * Represents one active alarm, identified by module id, error code, resource id and the address of
 * the manager that raised it, together with its description, first and last raise times, counter,
 * index, sysUpTime and an optional AlarmDefinition. equals and hashCode use only those four
 * identifying fields, so updating times, counter or description keeps an alarm equal to its
 * earlier self. compareTo orders by last raise time first, which is the order
 * ActiveAlarmList.getAlarms gets when it sorts. Severity, event type, probable cause and model
 * text are read through the attached definition and fall back to fixed defaults when none is
 * attached.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.common.utils.DateUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public final class Alarm implements Serializable, Comparable<Alarm> {
	private static final long serialVersionUID = 4L;
    /**
     * One formatter shared by every instance, used only by toString to print both timestamps as
     * year-month-day and 24-hour time.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// The Module Id identifier
	private String moduleId;
	// The Error Code identifier
	private int errorCode;
	// Primary identifier, the Resource Id
	private OID resourceId;
	// Identifier of SNMP alarm manager that created the alarm
	private InetAddress originatingSourceIP;
	// Textual description of the active alarm
	private String activeDescription;
	// Date and time when alarm was raised
	private Calendar firstDateAndTime;
	// Date and time when alarm was last raised/updated
	private Calendar lastDateAndTime = Calendar.getInstance();
    // Counter for counting the number of alarms
	private int counter = 1;
	// An internal index
	private int alarmIndex = 1;
    // sysUpTime at last alarm was raised/updated
	private TimeTicks sysUpTime = new TimeTicks(0);
	// Alarm Definition data
	private AlarmDefinition alarmDefinition;
	
	/*
	 * Constructor
	 */
	public Alarm(String moduleId, int errorCode, OID resourceId, InetAddress originatingSourceIP) {
	    // Delegates with a null description, so getActiveDescription falls back to the
	    // definition's text or to the empty string.
	    this(moduleId,errorCode,resourceId,originatingSourceIP,null);
	}
	
	/*
	 * Constructor
	 */
	public Alarm(String moduleId, int errorCode, OID resourceId, InetAddress originatingSourceIP, String activeDescription) {
	    // Counter and alarmIndex keep their field default of 1 and sysUpTime its 0 ticks, since no
	    // constructor sets them.
	    this.moduleId = moduleId;
        this.errorCode = errorCode;
        this.resourceId = resourceId;	    
	    this.originatingSourceIP = originatingSourceIP;
        this.activeDescription = activeDescription;
        this.lastDateAndTime = Calendar.getInstance();
        // First and last time start as the same Calendar object; this sharing never leaks out,
        // because both getters return copies and both setters store fresh copies, so a later
        // setLastDateAndTime leaves the first time untouched.
        this.firstDateAndTime = this.lastDateAndTime;
        // Without a definition, severity, event type and probable cause read as 0 and the model
        // text and severity word as null until setAlarmDefinition is called.
        this.alarmDefinition = null;
	}
	
	/*
	 * Constructor
	 */
	public Alarm(AlarmMessage alarmMessage) {
        this.moduleId = alarmMessage.getModuleId();
        this.errorCode = alarmMessage.getErrorCode();
        this.resourceId = alarmMessage.getResourceId();      
        this.originatingSourceIP = alarmMessage.getOriginatingSourceIP();
        this.activeDescription = alarmMessage.getActiveDescription();
        // A message without a time is stamped with the current time at construction; otherwise the
        // Calendar returned by the message is stored as it is.
        if (alarmMessage.getActiveDateAndTime() == null) {
            this.lastDateAndTime = Calendar.getInstance();
        }
        else {
            this.lastDateAndTime = alarmMessage.getActiveDateAndTime();
        }
        // As in the other constructors, first and last raise time begin equal.
        this.firstDateAndTime = this.lastDateAndTime;
        this.alarmDefinition = null;		
	}
	
    /*
     * Constructor
     */
    public Alarm(AlarmMessage alarmMessage, AlarmDefinition alarmDefinition) {
        // Same steps as the message constructor above, with the definition attached at once so
        // severity and the other model values are available immediately.
        this.moduleId = alarmMessage.getModuleId();
        this.errorCode = alarmMessage.getErrorCode();
        this.resourceId = alarmMessage.getResourceId();      
        this.originatingSourceIP = alarmMessage.getOriginatingSourceIP();
        this.activeDescription = alarmMessage.getActiveDescription();
        if (alarmMessage.getActiveDateAndTime() == null) {
            this.lastDateAndTime = Calendar.getInstance();
        }
        else {
            this.lastDateAndTime = alarmMessage.getActiveDateAndTime();
        }
        this.firstDateAndTime = this.lastDateAndTime;
        this.alarmDefinition = alarmDefinition;        
    }

    /*---------------------------------- Getters and setters ----------------------------------*/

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
	    // Resolution order is the alarm's own description, then the definition's active text, then
	    // the empty string; for example a null description with a definition text of "Disk full"
	    // returns "Disk full".
	    if (this.activeDescription != null) {
	        return activeDescription;
	    }
		else if (this.alarmDefinition != null) {
			return alarmDefinition.getActiveDescription();
		}
		else {
			return "";
		}
	}

	public void setActiveDescription(String activeDescription) {
		this.activeDescription = activeDescription;
	}

	public Calendar getLastDateAndTime() {
        if (lastDateAndTime != null) {
            // Returns a copy holding the same instant, so a caller changing it cannot alter the
            // stored time or the alarm's place in a sorted list.
            Calendar cal = Calendar.getInstance();
            cal.setTime(lastDateAndTime.getTime());
            return cal;
        }
        else {
            return null;
        }
	}

	public void setLastDateAndTime(Calendar lastDateAndTime) {
	    if (lastDateAndTime != null) {
	        // Stores a copy instead of the caller's object, so later changes to the argument
	        // cannot shift this alarm's time; null clears the time.
	        this.lastDateAndTime = Calendar.getInstance();
	        this.lastDateAndTime.setTime(lastDateAndTime.getTime());
	    }
	    else {
	        this.lastDateAndTime = null;
	    }
	}

    public Calendar getFirstDateAndTime() {
        if (firstDateAndTime != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(firstDateAndTime.getTime());
            return cal;
        }
        else {
            return null;
        }
    }

    public void setFirstDateAndTime(Calendar firstDateAndTime) {
        // Copies the argument for the same reason as setLastDateAndTime; null clears the time.
        if (firstDateAndTime != null) {
            this.firstDateAndTime = Calendar.getInstance();
            this.firstDateAndTime.setTime(firstDateAndTime.getTime());
        }
        else {
            this.firstDateAndTime = null;
        }
    }
    
    public int getCounter() {
        return counter;
    }

    /**
     * Set from outside; nothing in this class increments it.
     */
    public void setCounter(int counter) {
        this.counter = counter;
    }    
	
	public AlarmDefinition getAlarmDefinition() {
		return alarmDefinition;
	}

	public void setAlarmDefinition(AlarmDefinition alarmDefinition) {
		this.alarmDefinition = alarmDefinition;
	}

    /**
     * Returns 0 when no definition is attached, as getProbableCause and getSeverity also do.
     */
    public int getEventType() {
        if (alarmDefinition != null) {
            return alarmDefinition.getEventType();
        }
        return 0;
    }

    public int getProbableCause() {
        if (alarmDefinition != null) {
            return alarmDefinition.getProbableCause();
        }
        return 0;
    }	
    
    public String getModelDescription() {
    	if (alarmDefinition != null) {
    		return alarmDefinition.getModelDescription();
    	}
    	return null;
    }	  

    public int getSeverity() {
        if (alarmDefinition != null) {
            return alarmDefinition.getSeverity();
        }
        return 0;
    }

    /**
     * Returns null rather than a severity word when no definition is attached.
     */
    public String getSeverityString() {
    	if (alarmDefinition != null) {
    		return alarmDefinition.getSeverityString();
    	}
    	return null;
    }		
    
    public int getAlarmIndex() {
        return alarmIndex;
    }

    public void setAlarmIndex(int alarmIndex) {
        this.alarmIndex = alarmIndex;
    }
    
    public TimeTicks getSysUpTime() {
        return sysUpTime;
    }

    public void setSysUpTime(TimeTicks sysUpTime) {
        this.sysUpTime = sysUpTime;
    }

	/*---------------------------------- Standard methods ----------------------------------*/
    
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Alarm [moduleId=");
		builder.append(moduleId);
		builder.append(", errorCode=");
		builder.append(errorCode);
		builder.append(", resourceId=");
		builder.append(resourceId);
		builder.append(", originatingSourceIP=");
		// The address is printed in its numeric text form, and both times go through the shared
		// formatter.
		builder.append(originatingSourceIP.getHostAddress());
		builder.append(", activeDescription=");
		builder.append(activeDescription);
		builder.append(", firstDateAndTime=");
		builder.append(DateUtils.formatDate(dateFormat, firstDateAndTime.getTime()));
		builder.append(", lastDateAndTime=");
		builder.append(DateUtils.formatDate(dateFormat, lastDateAndTime.getTime()));
		builder.append(", counter=");
		builder.append(counter);
		builder.append(", alarmIndex=");
        builder.append(alarmIndex);
		builder.append(", sysUpTime=");
		builder.append(sysUpTime);
		builder.append(", alarmDefinition=");
		builder.append(alarmDefinition);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built from the same four fields equals compares, so equal alarms hash alike; times,
		// counter, index, sysUpTime and definition are left out.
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
		// Exact class check; the class is final, so this accepts the same objects an instanceof
		// test would.
		if (getClass() != obj.getClass())
			return false;
		Alarm other = (Alarm) obj;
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

    /**
     * Order is last time ascending, then module id ignoring case, then error code numerically,
     * then resource id by the OID's own order, then host address text ignoring case; two alarms
     * updated in the same millisecond with module "FM" and codes 12 and 7 return 1 from the first,
     * so code 7 sorts ahead.
     */
    @Override
    public int compareTo(Alarm other) {        
        // Calendar.compareTo compares millisecond instants, so the two calendars' time zones do
        // not affect this step.
        if (lastDateAndTime.compareTo(other.getLastDateAndTime()) == 0) {
            if (this.getModuleId().compareToIgnoreCase(other.getModuleId()) == 0) {
            
                if (this.getErrorCode() == other.getErrorCode()) {
        
                    if (this.getResourceId().compareTo(other.getResourceId()) == 0) {
                        
                        if (this.getOriginatingSourceIP().getHostAddress().compareToIgnoreCase(other.getOriginatingSourceIP().getHostAddress()) == 0) {
                            return 0;
                        }
                        else {
                            return this.getOriginatingSourceIP().getHostAddress().compareToIgnoreCase(other.getOriginatingSourceIP().getHostAddress());
                        }
                    }
                    else {
                        return this.getResourceId().compareTo(other.getResourceId());
                    }
                }
                else if (this.getErrorCode() > other.getErrorCode()) {
                    return 1;
                }
                else {
                    return -1;
                }
            }
            else {
                return this.getModuleId().compareToIgnoreCase(other.getModuleId());
            }
        }
        else {
            return lastDateAndTime.compareTo(other.getLastDateAndTime());
        }
    }    
    
}
