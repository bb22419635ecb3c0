package com.ericsson.esa.fmagent.rmi;

import com.ericsson.esa.fmagent.alarmservice.Alarm;
import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

import org.snmp4j.smi.OID;

/**
 * Remote interface for querying and modifying the Active Alarm List.
 */
public interface IActiveAlarmList extends Remote {

	/**
	 * Multiparameter verification method of whether an alarm is active or not. See
	 * description in other multiparameter verification methods which also may be
	 * used where 'null' as well as '0' is legal value for any of the parameters.
	 * 
	 * @param moduleId
	 *            the module identity, or 'null', to match.
	 * @return false or true depending on whether the specified combination does
	 *         not match respective match an active alarm or not.
	 * 
	 * @throws RemoteException if operation fails
	 */
	boolean isAlarmActive(String moduleId) throws RemoteException;

	/**
	 * Multiparameter verification method of whether an alarm is active or not. This
	 * method may be used where 'null' as well as '0' is legal value for any of the
	 * parameters.
	 * 
	 * @param moduleId
	 *            the module identity, or 'null', to match.
	 * @param errorCode
	 *            the error code, or '0', to match.
	 * @return false or true depending on whether the specified combination does
	 *         not match respective match an active alarm or not.
	 * 
	 * @throws RemoteException if operation fails
	 */
	boolean isAlarmActive(String moduleId, int errorCode) throws RemoteException;

	/**
	 * Multiparameter verification method of whether an alarm is active or not. This
	 * method may be used where 'null' as well as '0' is legal value for any of the
	 * parameters.
	 * 
	 * @param moduleId
	 *            the module identity, or 'null', to match.
	 * @param errorCode
	 *            the error code, or '0', to match.
	 * @param resourceId
	 *            the resource identity, or 'null', to match.
	 * @return false or true depending on whether the specified combination does
	 *         not match respective match an active alarm or not.
	 * 
	 * @throws RemoteException if operation fails
	 */
	boolean isAlarmActive(String moduleId, int errorCode, OID resourceId) throws RemoteException;

	/**
	 * Multiparameter verification method of whether an alarm is active or not. This
	 * method may be used where 'null' as well as '0' is legal value for any of the
	 * parameters.
	 * 
	 * @param moduleId
	 *            the module identity, or 'null', to match.
	 * @param errorCode
	 *            the error code, or '0', to match.
	 * @param resourceId
	 *            the resource identity, or 'null', to match.
	 * @param sourceIp
	 *            the source IP, or 'null', to match.
	 * @return false or true depending on whether the specified combination does
	 *         not match respective match an active alarm or not.
	 * 
	 * @throws RemoteException if operation fails
	 */
	boolean isAlarmActive(String moduleId, int errorCode, OID resourceId, InetAddress sourceIp)
		throws RemoteException;

	/**
	 * Process an incoming alarm message.
	 * 
	 * @param alarmMessage
	 *            the message to process
	 * @throws RemoteException
	 *             if operation fails
	 */
	void addAlarm(AlarmMessage alarmMessage) throws RemoteException;

	/**
	 * Process an incoming alarm message.
	 * 
	 * @param alarmMessage
	 *            the message to process
	 * @param persistChanges
	 *            if list changes are to be persisted or not
	 * @throws RemoteException
	 *             if operation fails
	 */
	void addAlarm(AlarmMessage alarmMessage, boolean persistChanges) throws RemoteException;

	/**
	 * Remove a stored alarm.
	 * 
	 * @param alarmMessage
	 *            the alarm to remove
	 * @throws RemoteException
	 *             if operation fails
	 */
	void removeAlarm(AlarmMessage alarmMessage) throws RemoteException;

	/**
	 * Remove all stored alarms.
	 * 
	 * @throws RemoteException
	 *             if operation fails
	 */
	void removeAlarms() throws RemoteException;

	/**
	 * Get all active alarms in the system.
	 * 
	 * @return the collection of alarms
	 * @throws RemoteException
	 *             if operation fails
	 */
	Collection<Alarm> getAlarms() throws RemoteException;
}
