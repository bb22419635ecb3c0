package com.ericsson.esa.fmagent.rmi;

import com.ericsson.esa.fmagent.alarmservice.AlarmDefinition;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Interface for verifying and listing defined alarms.
 */
public interface IAlarmDefinition extends Remote {

    /**
     * Method to verify if an alarm is defined or not.
     * 
     * @param moduleId
     *              the module identity to match.
     * @param errorCode
     *              the error code to match.
     * @return true if alarm is defined, otherwise false.
     * @throws RemoteException if operation fails
     */
    boolean isAlarmDefinition(String moduleId, int errorCode) throws RemoteException;

    /**
     * Method to verify if an alarm definition is currently active (available) or not.
     * 
     * @param moduleId
     *              the module identity to match.
     * @param errorCode
     *              the error code to match.
     * @return true if alarm definition is active, otherwise false.
     * @throws RemoteException if operation fails
     */
    boolean isAlarmDefinitionActive(String moduleId, int errorCode) throws RemoteException;

    /**
     * Method to fetch all active alarm definitions.
     * 
     * @return the collection with active alarm definitions.
     * @throws RemoteException if operation fails
     */
    Collection<AlarmDefinition> getAlarmDefinitions() throws RemoteException;
}
