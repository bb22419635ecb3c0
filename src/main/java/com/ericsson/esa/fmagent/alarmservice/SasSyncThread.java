/*
 * Pulls the active alarms from a remote SAS agent over RMI and republishes them through
 * AlarmService. call() builds the RMI address from the service's host, port and name, looks the
 * agent up and fetches its alarms. If an alarm has no originating IP, the SAS host is filled in
 * before the alarm is published. Any lookup or fetch failure is logged and rethrown as
 * ExecutionException. An alarm whose definition is missing is only warned about and skipped.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.fmagent.rmi.ISubagentAALSynchronization;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task that synchronizes alarms.
 *
 */
public class SasSyncThread implements Callable<Integer> {

    private static Logger log = LoggerFactory.getLogger(SasSyncThread.class);

    /**
     * Supplies the SAS connection settings and receives every synced alarm.
     */
    private AlarmService alarmService;

    /**
     * SAS Sync Thread.
     *
     * @param alarmService
     *            the alarm service that publishes the synced alarms.
     */
    public SasSyncThread(AlarmService alarmService) {
        this.alarmService = alarmService;
    }

    @Override
    public final Integer call() throws ExecutionException {
        ISubagentAALSynchronization sasAgent = null;
        Collection<AlarmMessage> alarmMessages = null;
        // Settings are read anew on each call, so changes made between runs take effect on the
        // next sync.
        String rmiConnectionString = RmiServerUtils.createRmiConnectionString(alarmService.getSasAgentHost(),
                alarmService.getSasAgentPort(), alarmService.getSasAgentName());
        try {
            log.debug("Trying to connect to SAS RMI server using the address: " + rmiConnectionString);
            // The cast requires that the object bound under that name implements
            // ISubagentAALSynchronization.
            sasAgent = (ISubagentAALSynchronization) Naming.lookup(rmiConnectionString);
            alarmMessages = sasAgent.getAlarms();
        } catch (MalformedURLException e) {
            log.error("Not a valid RMI address: " + rmiConnectionString);
            throw new ExecutionException(e);
        } catch (RemoteException e) {
            log.error("Cannot get alarms from SAS RMI server.");
            throw new ExecutionException(e);
        } catch (NotBoundException e) {
            log.error("SAS RMI server not bound: " + rmiConnectionString);
            throw new ExecutionException(e);
        }

        // An empty result publishes nothing and returns 0.
        if (alarmMessages.size() > 0) {
            log.debug("Number of alarms retrieved from the SAS server: " + alarmMessages.size());
            for (AlarmMessage alarmMessage : alarmMessages) {
                if (alarmMessage != null) {
                    if (alarmMessage.getOriginatingSourceIP() == null) {
                        // Attributes alarms with no source to the SAS agent's host.
                        alarmMessage.setOriginatingSourceIP(alarmService.getSasAgentHost());
                    }
                    try {
                        alarmService.publishSyncedAlarm(alarmMessage);
                    } catch (AlarmDefinitionNotFoundException e) {
                        // One unpublishable alarm does not stop the rest of the batch.
                        log.warn(e.getMessage());
                    }
                }
            }
            // Counts the whole returned collection, not only the alarms published. For example, if
            // 5 messages arrive, 1 is null and 1 has no definition, 3 are published and 5 is
            // returned.
            return alarmMessages.size();
        } else {
            log.debug("No alarms retrieved from SAS server.");
            return 0;
        }
    }
}
