/*
 * Remote interface that clients call over RMI to read and change counter definitions, counter
 * values and per-instance counters. Every method declares RemoteException, so each caller must
 * handle remote failures. Counters are addressed by group id and counter id, and some methods also
 * take an instance id. CounterStatus uses only the two definition checks, while DeleteInstance
 * uses getCounterInstances and deleteCounterInstance.
 */
package com.ericsson.esa.pmagent.rmi;

import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.counter.CounterDefinition;
import com.ericsson.esa.pmagent.counter.CounterValue;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;

/**
 * PM Agent RMI Counter interface.
 */
public interface ICounter extends Remote {

    boolean isCounterDefinition(String groupId, String counterId) throws RemoteException;

    /**
     * CounterStatus calls this before isCounterDefinition, so a counter for which this returns
     * true is reported as ACTIVE without the second call.
     */
    boolean isCounterDefinitionActive(String groupId, String counterId) throws RemoteException;

    void createCounterDefinition(CounterDefinition counterDefinition) throws RemoteException;

    void createCounterDefinitionInMemory(CounterDefinition counterDefinition) throws RemoteException;

    void deleteCounterDefinition(String groupId, String counterId) throws RemoteException;

    Collection<CounterDefinition> getCounterDefinitions() throws RemoteException;

    void setCounter(String groupId, String counterId, Number value) throws RemoteException;

    void setCounter(String groupId, String counterId, Number value, Calendar calendar) throws RemoteException;

    void setCounter(String groupId, String counterId, String instanceId, Number value) throws RemoteException;

    void setCounter(String groupId, String counterId, String instanceId, Number value, Calendar calendar) throws RemoteException;

    void setCounters(Collection<CounterValue> counterValues) throws RemoteException;

    void resetCounter(String groupId, String counterId) throws RemoteException;

    void resetCounter(String groupId, String counterId, String instanceId) throws RemoteException;

    Number getCounterValue(String groupId, String counterId) throws RemoteException;

    Number getCounterValue(String groupId, String counterId, String instanceId) throws RemoteException;

    Number getCounterLiveValue(String groupId, String counterId) throws RemoteException;

    Calendar getCounterTimestamp(String groupId, String counterId) throws RemoteException;

    Calendar getCounterTimestamp(String groupId, String counterId, String instanceId) throws RemoteException;

    Collection<Counter> getCounters() throws RemoteException;

    Collection<Counter> getCounters(String groupId) throws RemoteException;

    Collection<CounterAbstract> getCounters(String groupId, String counterId) throws RemoteException;

    /**
     * DeleteInstance passes its single instance id here and then deletes each returned counter by
     * that counter's own group, counter and instance ids.
     */
    Collection<CounterAbstract> getCounterInstances(String instanceId) throws RemoteException;

    Collection<CounterAbstract> getCounterInstances(String groupId, String counterId) throws RemoteException;

    Counter getCounter(String groupId, String counterId) throws RemoteException;

    CounterAbstract getCounter(String groupId, String counterId, String instanceId) throws RemoteException;

    void createCounterInstance(String groupId, String counterId, String instanceId) throws RemoteException;

    /**
     * DeleteInstance sorts failures of this call by looking for exception class names in the
     * RemoteException message, so changing that message changes what the command reports.
     */
    void deleteCounterInstance(String groupId, String counterId, String instanceId) throws RemoteException;

}
