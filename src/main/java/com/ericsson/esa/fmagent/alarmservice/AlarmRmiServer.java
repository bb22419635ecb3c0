/*
 * Exposes alarm raise, clear and event calls over RMI and turns each call into a typed
 * AlarmRequest on the singleton AlarmRequestQueue. Each method checks the message, records the RMI
 * client's source address on it, then queues it. A failed check, or a missing definition or unset
 * definition controller, is reported to the client as a RemoteException. An inactive definition is
 * not an error: the call returns normally and nothing is queued.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.fmagent.rmi.IAlarm;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the IAlarm interface.
 */
public class AlarmRmiServer extends UnicastRemoteObject implements IAlarm {

    private static final long serialVersionUID = 2L;
    private static Logger log = LoggerFactory.getLogger(AlarmRmiServer.class);
    /**
     * Taken from the singleton when the server object is constructed.
     */
    private AlarmRequestQueue alarmRequestQueue = AlarmRequestQueue.getInstance();

    /**
     * The object is exported through the UnicastRemoteObject constructor, which can throw
     * RemoteException.
     */
    public AlarmRmiServer() throws RemoteException {

    }

    /**
     * Returns once the request is queued, or buffered for broadcast in cluster mode, not when it
     * reaches the agent. The same sequence applies to sendAlarmClear and sendEvent.
     */
    @Override
    public final void sendAlarmRaise(final AlarmMessage alarmMessage) throws RemoteException {

        if (log.isDebugEnabled()) {
            log.debug("sendAlarmRaise " + alarmMessage + " called from RMI client "
                + RmiServerUtils.getRmiClient());
        }

        try {
            validateAlarmMessage(alarmMessage);
        } catch (final IllegalArgumentException e) {
            log.warn("Cannot send alarm raise, " + e.getMessage());
            throw new RemoteException("Cannot send alarm raise.", e);
        }

        // Set source IP of the RMI client.
        RmiServerUtils.setSourceIp(alarmMessage);

        // Store request in alarm request queue.
        final AlarmRequest alarmRequest = new AlarmRequest(AlarmRequest.Type.RAISE, alarmMessage);
        try {
            alarmRequestQueue.add(alarmRequest);
        } catch (final AlarmDefinitionNotFoundException e) {
            log.warn("Cannot send alarm raise.");
            throw new RemoteException("Cannot send alarm raise.", e);
        }
    }

    @Override
    public final void sendAlarmClear(final AlarmMessage alarmMessage) throws RemoteException {

        if (log.isDebugEnabled()) {
            log.debug("sendAlarmClear " + alarmMessage + " called from RMI client "
                + RmiServerUtils.getRmiClient());
        }

        try {
            validateAlarmMessage(alarmMessage);
        } catch (final IllegalArgumentException e) {
            log.warn("Cannot send alarm clear, " + e.getMessage());
            throw new RemoteException("Cannot send alarm clear.", e);
        }

        // Set source IP of the RMI client.
        RmiServerUtils.setSourceIp(alarmMessage);

        // Store request in alarm request queue.
        final AlarmRequest alarmRequest = new AlarmRequest(AlarmRequest.Type.CLEAR, alarmMessage);
        try {
            alarmRequestQueue.add(alarmRequest);
        } catch (final AlarmDefinitionNotFoundException e) {
            log.warn("Cannot send alarm clear.");
            throw new RemoteException("Cannot send alarm clear.", e);
        }
    }

    @Override
    public final void sendEvent(final AlarmMessage alarmMessage) throws RemoteException {

        if (log.isDebugEnabled()) {
            log.debug(
                "sendEvent " + alarmMessage + " called from RMI client " + RmiServerUtils.getRmiClient());
        }

        try {
            validateAlarmMessage(alarmMessage);
        } catch (final IllegalArgumentException e) {
            log.warn("Cannot send event, " + e.getMessage());
            throw new RemoteException("Cannot send event.", e);
        }

        // Set source IP of the RMI client.
        RmiServerUtils.setSourceIp(alarmMessage);

        // Store request in alarm request queue.
        final AlarmRequest alarmRequest = new AlarmRequest(AlarmRequest.Type.EVENT, alarmMessage);
        try {
            alarmRequestQueue.add(alarmRequest);
        } catch (final AlarmDefinitionNotFoundException e) {
            log.warn("Cannot send event.");
            throw new RemoteException("Cannot send event.", e);
        }
    }

    /**
     * Only moduleId and resourceId are required. Either one being null throws
     * IllegalArgumentException, which each caller wraps in a RemoteException.
     */
    private void validateAlarmMessage(final AlarmMessage alarmMessage) {

        if (alarmMessage.getModuleId() == null) {
            throw new IllegalArgumentException("moduleId cannot be null in " + alarmMessage);
        }
        if (alarmMessage.getResourceId() == null) {
            throw new IllegalArgumentException("resourceId cannot be null in " + alarmMessage);
        }
    }
}
