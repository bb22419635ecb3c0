package com.ericsson.esa.fmagent.alarmservice;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

/*
 * The Active Alarm List (AAL)
 */
public final class ActiveAlarmList implements Serializable {
	private static final long serialVersionUID = 4L;

    private static Logger log = LoggerFactory.getLogger(ActiveAlarmList.class);
    /**
     * Two-level index: AlarmKey (moduleId, errorCode, resourceId) maps to a map from originating
     * source IP to alarm. A source holds at most one alarm per key. A key is present only while
     * its inner map is non-empty, so a present key means at least one alarm.
     */
    private Map<AlarmKey,Map<InetAddress,Alarm>> aal = new HashMap<AlarmKey,Map<InetAddress,Alarm>>();
	
	/*
	 * Adds an alarm to the AAL
	 */
	public synchronized void addAlarm(Alarm alarm) {
        // An alarm with the same key from the same source replaces the stored one. Counter, times
        // and index then come from the new object.
        AlarmKey alarmKey = new AlarmKey(alarm);
        
        // The cast holds because only HashMap instances are ever stored as values.
        HashMap<InetAddress,Alarm> aalSameAlarmKey = (HashMap<InetAddress,Alarm>)aal.get(alarmKey);
        
        if (aalSameAlarmKey == null) {
            // Create new Map
            aalSameAlarmKey = new HashMap<InetAddress,Alarm>();
        }
        
        // Add/replace alarm with same originatingSourceIP
	    aalSameAlarmKey.put(alarm.getOriginatingSourceIP(),alarm);    
        
	    // Add/replace Map to the AAL list
	    aal.put(alarmKey,aalSameAlarmKey);
	    
        log.debug("Added " + alarm + " to AAL");
	}
	
	/*
	 * Removes an alarm from the AAL.
	 * If the Mapping Table has no alarm with same originatingSourceIP, the mapping is unchanged.
	 */
	public synchronized void removeAlarm(Alarm alarm) {
        AlarmKey alarmKey = new AlarmKey(alarm);

        HashMap<InetAddress,Alarm> aalSameAlarmKey = (HashMap<InetAddress,Alarm>)aal.get(alarmKey);
        
        if (aalSameAlarmKey != null) {
            // Matching uses only the key fields and the source IP; other fields of the argument
            // are ignored.
            aalSameAlarmKey.remove(alarm.getOriginatingSourceIP());
            
            // Dropping the emptied inner map keeps the rule that a present key holds at least one
            // alarm.
            if (aalSameAlarmKey.isEmpty()) {
                // No alarms left, remove from aal
                aal.remove(alarmKey);
                log.debug("Removed " + alarm + " from AAL");
            }
        }
	}
	
	/*
	 * Checks if an alarm exists in the AAL.
	 * @return     true if the alarm exists, false otherwise
	 */
	public boolean checkIfAlarmExists(Alarm alarm) {
		Alarm existingAlarm = getAlarm(alarm);
		
		if (existingAlarm != null) {
            log.trace("Alarm " + alarm + " exists in AAL");
			return true;
		}
		else {
            log.trace("Alarm " + alarm + " does not exists in AAL");
			return false;
		}
	}
	
	/*
	 * Checks if an alarm with same module id, error code, resource id and any originating source IP exists in the AAL.
	 * @return     true if an alarm with same module id, error code and resource id exists, false otherwise
	 */
	public boolean checkIfAlarmsWithSameAlarmKeyExists(Alarm alarm) {
	    // Relies on emptied inner maps being removed; the source IP is not counted here.
	    int numberOfAlarms = getNumberOfAlarms(alarm,false);
	    
	    if (numberOfAlarms >= 1) {
            log.trace("Alarms with same moduleId, errorCode and resourceId as " + alarm + " exists in AAL");
            return true;	        
	    }
	    else {
            log.trace("Alarms with same moduleId, errorCode and resourceId as " + alarm + " does not exists in AAL");
            return false;       
	    }
	}
	
    /*
     * Checks if an alarm with same module id, error code, resource id and any originating source IP exists in the AAL, excluding an alarm with specified originating source IP.
     * @return     true if another alarm with same module id, error code and resource id exists, false otherwise
     */
	public boolean checkIfOtherAlarmsWithSameAlarmKeyExists(Alarm alarm) {
	    // Check if same alarm already exists
	    boolean sameAlarmAlreadyExists = checkIfAlarmExists(alarm);

        // Check number of alarms with same module id, error code, resource id and any originating source IP
	    int numberOfAlarms = getNumberOfAlarms(alarm,false);
	    
	    // Example for an alarm from source A: stored sources {A, B} give 2 > 1, so true. {A} gives
	    // false. {B} gives 1 with A absent, so true.
	    if (sameAlarmAlreadyExists && numberOfAlarms > 1) {
            log.trace("Other alarms with same moduleId, errorCode and resourceId as " + alarm + " exists in AAL");
            return true;           
	    }
	    else if (!sameAlarmAlreadyExists && numberOfAlarms >= 1) {
            log.trace("Other alarms with same moduleId, errorCode and resourceId as " + alarm + " exists in AAL");
            return true;	                   
	    }
	    else {
            log.trace("Other alarms with same moduleId, errorCode and resourceId as " + alarm + " does not exists in AAL");
            return false;     	        
	    }
	}
	
	/*
	 * Return the number of alarms in the AAL with same module id, error code, resource id and optionally originating source IP.
	 * @param alarm                    the source alarm
	 * @param compareOriginatingSourceIP  true if the originating source IP should be included in the compare function, false otherwise
	 * @return                         the number of alarms
	 */
    public synchronized int getNumberOfAlarms(Alarm alarm, boolean compareOriginatingSourceIP) {
        AlarmKey alarmKey = new AlarmKey(alarm);
        
        Map<InetAddress,Alarm> aalSameAlarmKey = aal.get(alarmKey);
        
        if (aalSameAlarmKey != null) {
            if (compareOriginatingSourceIP == false) {
                log.trace("Number of alarms in AAL with same moduleId, errorCode and resourceId as " + alarm + "=" + aalSameAlarmKey.size());
                return aalSameAlarmKey.size();
            }
            else {
                // Only one alarm is held per source under a key, so this branch returns 0 or 1.
                Alarm existingAlarm = aalSameAlarmKey.get(alarm.getOriginatingSourceIP());

                if (existingAlarm != null) {
                    log.trace("Number of alarms in AAL with same moduleId, errorCode, resourceId and originatingSourceIP as " + alarm + "=" + 1);
                    return 1;
                }
                else {
                    log.trace("Number of alarms in AAL with same moduleId, errorCode, resourceId and originatingSourceIP as " + alarm + "=" + 0);
                    return 0;
                }
            }
        }
        else {
            log.trace("Number of alarms in AAL with same moduleId, errorCode and resourceId as " + alarm + "=" + 0);
            return 0;
        }
    }
    
	/*
	 * Returns an alarm from the AAL.
	 * @return the alarm or null if no alarm is found 
	 */
	public synchronized Alarm getAlarm(Alarm alarm) {
        // Only the identity fields are read, so a probe built with the four-argument constructor
        // finds the stored alarm, and the stored instance is what is returned.
        AlarmKey alarmKey = new AlarmKey(alarm);
        
        Map<InetAddress,Alarm> aalSameAlarmKey = aal.get(alarmKey);
        
        if (aalSameAlarmKey != null) {
            Alarm existingAlarm = aalSameAlarmKey.get(alarm.getOriginatingSourceIP());

            if (existingAlarm != null) {
                log.trace("Returned " + alarm + " from AAL");
                return existingAlarm;
            }

        }

        return null;
	}
	
	/*
	 * @return a collection of the active alarms in the AAL, the collection is ordered by last date and time.
	 */
	public synchronized Collection<Alarm> getAlarms() {
		Collection<Alarm> activeAlarms = new ArrayList<Alarm>();
        Collection<Map<InetAddress,Alarm>> aalCollection = aal.values();
        
        for (Map<InetAddress,Alarm> aalSameAlarmKey : aalCollection) {
            Collection<Alarm> aalSameAlarmKeyCollection = aalSameAlarmKey.values();
            
            for (Alarm alarm : aalSameAlarmKeyCollection) {
                activeAlarms.add(alarm);
            }
        }
		
		// The cast holds because activeAlarms is built as an ArrayList. Order follows
		// Alarm.compareTo: oldest lastDateAndTime first, then moduleId ignoring case, errorCode,
		// resourceId and source address.
		Collections.sort((List<Alarm>) activeAlarms);
		log.debug("Returning a collection with " + activeAlarms.size() + " active alarms");
		return activeAlarms;
	}
	
    /*
     * @return a collection of the active alarms with same module id, error code and resource id.
     */
    public synchronized Collection<Alarm> getAlarmsWithSameAlarmKey(Alarm alarm) {
        // A fresh list, empty when the key is absent. Unlike getAlarms it is not sorted and
        // follows HashMap iteration order.
        Collection<Alarm> activeAlarmsWithSameAlarmKey = new ArrayList<Alarm>();

        AlarmKey alarmKey = new AlarmKey(alarm);
        Map<InetAddress,Alarm> aalSameAlarmKey = aal.get(alarmKey);
        
        if (aalSameAlarmKey != null) {
            for (Alarm alarmIterator : aalSameAlarmKey.values()) {
                activeAlarmsWithSameAlarmKey.add(alarmIterator);
            }
        }
        
        log.debug("Returning a collection with " + activeAlarmsWithSameAlarmKey.size() + " active alarms");
        return activeAlarmsWithSameAlarmKey;
    }
	
	/*
	 * Clears the AAL
	 */
	public synchronized void clear() {
		aal.clear();
        log.debug("Cleared AAL");		
	}
	
    /**
     * Groups alarms by moduleId, errorCode and resourceId, leaving out the originating source IP,
     * which keys the inner map.
     */
    private class AlarmKey implements Serializable {
        private static final long serialVersionUID = 1L;
        private String moduleId;
        private int errorCode;
        private OID resourceId;
        
        public AlarmKey(Alarm alarm) {
            moduleId = alarm.getModuleId();
            errorCode = alarm.getErrorCode();
            resourceId = alarm.getResourceId();
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Mixing in the owning list means keys from different ActiveAlarmList instances never
            // match; equals checks the same.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + errorCode;
            result = prime * result + ((moduleId == null) ? 0 : moduleId.hashCode());
            result = prime * result + ((resourceId == null) ? 0 : resourceId.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            AlarmKey other = (AlarmKey) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (errorCode != other.errorCode)
                return false;
            if (moduleId == null) {
                if (other.moduleId != null)
                    return false;
            } else if (!moduleId.equals(other.moduleId))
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
            builder.append("AlarmKey [moduleId=");
            builder.append(moduleId);
            builder.append(", errorCode=");
            builder.append(errorCode);
            builder.append(", resourceId=");
            builder.append(resourceId);
            builder.append("]");
            return builder.toString();
        }

        private ActiveAlarmList getOuterType() {
            return ActiveAlarmList.this;
        }

    }
}
