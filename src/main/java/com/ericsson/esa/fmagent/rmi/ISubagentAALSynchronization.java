package com.ericsson.esa.fmagent.rmi;

import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Interface for communication between the Fault Management Agent and its Subagent.
 */
public interface ISubagentAALSynchronization extends Remote {

	/**
	 * Gets copies of all active alarms in the Active Alarm List, used to update
	 * the Active Alarm List in the Subagent.
	 * 
	 * @return the collection of all active alarms.
	 * @throws RemoteException
	 *             if operation fails
	 */
	Collection<AlarmMessage> getAlarms() throws RemoteException;
}
