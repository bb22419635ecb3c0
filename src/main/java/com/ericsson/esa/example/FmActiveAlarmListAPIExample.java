/*
 * Connects over RMI to a local ActiveAlarmList service and runs each of its calls once.
 * setupRMIConnection fills the static activeAlarmListApi field. main needs that field to be
 * non-null and returns early when the lookup failed.
 */
package com.ericsson.esa.example;

import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;
import com.ericsson.esa.fmagent.rmi.IActiveAlarmList;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

 /**
 * This class contains a simple example how to access the active alarm list of
 * the SaMF-FM-Agent
 */

public class FmActiveAlarmListAPIExample {

    private static Logger log = LoggerFactory.getLogger(FmActiveAlarmListAPIExample.class);

    private static IActiveAlarmList activeAlarmListApi = null;
    private static String host = "127.0.0.1";
    private static int rmiPort = 8666;

    private static void setupRMIConnection() {
        try {
            activeAlarmListApi = (IActiveAlarmList) Naming.lookup("//" + host + ":" + rmiPort + "/" + "ActiveAlarmList");
        } catch (MalformedURLException e) {
            log.error(e.getMessage());
        } catch (NotBoundException e) {
            log.error(e.getMessage());
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }
    }

    public static void main(String[] args) {
        // The message is built before connecting and is added once through each addAlarm overload.
        AlarmMessage alarmMessage = new AlarmMessage("ModuleId1", 10, new OID("1.1.2"), "Description of alarm");
        setupRMIConnection();
        if (activeAlarmListApi == null) {
            return;
        }
        try {
            // Return values are discarded. The first RemoteException skips every later call and is
            // only logged.
            activeAlarmListApi.addAlarm(alarmMessage);
            activeAlarmListApi.addAlarm(alarmMessage, true);
            activeAlarmListApi.getAlarms();
            activeAlarmListApi.isAlarmActive("ModuleId1");
            activeAlarmListApi.isAlarmActive("ModuleId1", 10);
            activeAlarmListApi.isAlarmActive("ModuleId1", 10, new OID("1.1.2"));
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }
        return;
    }
}
