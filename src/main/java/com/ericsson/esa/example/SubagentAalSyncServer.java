package com.ericsson.esa.example;

import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;
import com.ericsson.esa.fmagent.rmi.ISubagentAALSynchronization;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

/**
 * This class contains a simple example how to implement a RMI Server that
 * serves a SAS with information about active alarms of a ASH-AGENT
 */

public class SubagentAalSyncServer implements ISubagentAALSynchronization {
    private static Logger log = LoggerFactory.getLogger(SubagentAalSyncServer.class);

    @Override
    public Collection<AlarmMessage> getAlarms() {
        ArrayList<AlarmMessage> alarms = new ArrayList<AlarmMessage>();
        for (int i = 1; i <= 5; i++) {
            AlarmMessage alarmMessage = new AlarmMessage("Example", i, new OID("1.1." + i), "Description of alarm " + i);
            alarms.add(alarmMessage);
        }
        return alarms;
    }

    public void run() {
        /* Start RMI-server */
        String rmiHost = "127.0.0.1";
        int rmiPort = 12345;
        String rmiName = "sasServerExample";
        String rmiConnectionString = "//" + rmiHost + ":" + rmiPort + "/" + rmiName;
        try {
            // Starts a registry inside this JVM on port 12345. If that throws, the rebind is
            // skipped and run returns.
            LocateRegistry.createRegistry(rmiPort);
            // rebind replaces any existing binding under this name.
            Naming.rebind(rmiConnectionString, UnicastRemoteObject.exportObject(this, 0));
        } catch (RemoteException e) {
            log.error(e.getMessage());
            return;
        } catch (MalformedURLException e) {
            log.error(e.getMessage());
            return;
        }

        // Keeps the thread alive so the server stays up. Interrupts are logged and the loop
        // continues, so run never returns once the object is bound.
        while (true) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                log.error(e.getMessage());
            }
        }
    }

    public static void main(String args[]) {
        SubagentAalSyncServer sasServer = new SubagentAalSyncServer();
        sasServer.run();
        return;
    }
}
