/*
 * Remote interface for reading all threshold definitions and all threshold alarms over RMI, with
 * no filter, and both calls can fail with RemoteException.
 */
package com.ericsson.esa.pmagent.rmi;

import com.ericsson.esa.pmagent.threshold.ThresholdAlarm;
import com.ericsson.esa.pmagent.threshold.ThresholdDefinition;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * PM Agent RMI Threshold interface.
 */
public interface IThreshold extends Remote {

    Collection<ThresholdDefinition> getThresholdDefinitions() throws RemoteException;

    Collection<ThresholdAlarm> getThresholdAlarms() throws RemoteException;
}
