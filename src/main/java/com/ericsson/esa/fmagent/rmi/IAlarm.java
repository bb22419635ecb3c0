package com.ericsson.esa.fmagent.rmi;

import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for simulation and injection of alarm operations.
 */
public interface IAlarm extends Remote {

	/**
	 * Sends an alarm raise.
	 * 
	 * @param alarmMessage
	 *            the alarm message
	 * @throws RemoteException
	 *             if operation fails
	 */
	void sendAlarmRaise(AlarmMessage alarmMessage) throws RemoteException;

	/**
	 * Sends an alarm clear.
	 * 
	 * @param alarmMessage
	 *            the alarm message
	 * @throws RemoteException
	 *             if operation fails
	 */
	void sendAlarmClear(AlarmMessage alarmMessage) throws RemoteException;

	/**
	 * Sends an event.
	 * 
	 * @param alarmMessage
	 *            the alarm message
	 * @throws RemoteException
	 *             if operation fails
	 */
	void sendEvent(AlarmMessage alarmMessage) throws RemoteException;
}
