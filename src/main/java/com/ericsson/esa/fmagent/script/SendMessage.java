/*
 * Command-line tool that builds one AlarmMessage from its arguments and sends it to the FM agent
 * as an alarm raise, alarm clear or event through the remote IAlarm interface. main checks the
 * argument count, then validates the action, error code and resource identity in turn, and works
 * out the optional description and source IP. It then looks up the remote object with RmiUtils and
 * makes the single call the action selects. Every validation failure logs the bad argument and
 * calls exit(1).
 */
package com.ericsson.esa.fmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.fmagent.alarmservice.AlarmDefinitionNotFoundException;
import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;
import com.ericsson.esa.fmagent.rmi.IAlarm;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

/**
 * Shell script command for generating alarms and events and send them on the Fault Management messaging interface.
 */
public final class SendMessage extends ScriptCommand {

    private static Logger log = LoggerFactory.getLogger(SendMessage.class);

    private SendMessage() {
    }

    /**
     * Shell script command for sending alarms and events.
     * 
     * @param args
     *              command arguments
     */

    public static void main(final String [] args) {

        // Accepted counts are 2 for '-h', 5 for the required esaHome, action, moduleId, errorCode
        // and resourceId, 6 with one optional value, and 7 with both description and source IP.
        if ((args.length !=2) && (args.length != 5) && (args.length != 6) && (args.length != 7)) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);
        }

        if (args.length == 2) {
            if (args[1].equals("-h")) {
                printHelp();
                exit(0);
            } else {
                log.error("Wrong number of arguments. Use '-h' for command help.");
                exit(1);
            }
        }

        String esaHome = args[0];
        String action = args[1];
        String moduleId = args[2];
        String errorCodeString = args[3];
        int errorCode = 0;
        String resourceIdString = args[4];
        // resourceId, activeDescription and sourceIp stay null when not supplied and are passed as
        // null into AlarmMessage.
        OID resourceId = null;
        String activeDescription = null;
        InetAddress sourceIp = null;

        // Only the exact strings '-r', '-c' and '-e' pass this check.
        if (!action.equals("-r") && !action.equals("-c") && !action.equals("-e")) {
            log.error("Argument 'action' = " + action + " is not a valid action.");
            exit(1);
        }

        try {
            errorCode = Integer.parseInt(errorCodeString);
        } catch (NumberFormatException e) {
            log.error("Argument 'errorCode' = " + errorCodeString + " is not an integer.");
            exit(1);
        }

        try {
            resourceId = new OID(resourceIdString);
        } catch (Exception e) {
            log.error("Argument 'resourceId' = " + resourceIdString + " is not an object identifier.");
            exit(1);
        }

        // With seven arguments the order is fixed: args[5] is the description, and args[6] must
        // resolve as an address or the command fails.
        if (args.length == 7) {
            try {
                sourceIp = InetAddress.getByName(args[6]);
            } catch (UnknownHostException e) {
                log.error("Argument 'sourceIp' = " + args[6] + " is not a valid IP address.");
                exit(1);
            }
            activeDescription = args[5];
        }

        // a single optional argument is the source IP if it resolves, otherwise the description
        if (args.length == 6) {
            // InetAddress.getByName also resolves host names, so a description that happens to be
            // a resolvable name is taken as the source IP, and no description is sent.
            try {
                sourceIp = InetAddress.getByName(args[5]);
            } catch (UnknownHostException e) {
                activeDescription = args[5];
            }
        }

        // get alarm rmi
        IAlarm alarmApi = RmiUtils.getAlarmRmi(esaHome);

        try {
            if (action.equalsIgnoreCase("-r")) {
                alarmApi.sendAlarmRaise(
                        new AlarmMessage(moduleId, errorCode, resourceId, sourceIp, activeDescription));
            } else if (action.equalsIgnoreCase("-c")) {
                alarmApi.sendAlarmClear(
                        new AlarmMessage(moduleId, errorCode, resourceId, sourceIp, activeDescription));
            } else if (action.equalsIgnoreCase("-e")) {
                alarmApi.sendEvent(
                        new AlarmMessage(moduleId, errorCode, resourceId, sourceIp, activeDescription));
            }

        } catch (RemoteException e) {
            // An AlarmDefinitionNotFoundException from the agent arrives nested two levels inside
            // the RemoteException. In that case only its message is logged; any other failure is
            // logged with the full stack trace.
            if ((e.getCause() instanceof RemoteException) && (e.getCause().getCause() instanceof AlarmDefinitionNotFoundException)) {
                log.error(e.getCause().getCause().getMessage());
            } else {
                log.error("Operation failed.", e);
            }
            exit(1);
        }
    }

    /**
     * Help is written through the logger. It lists activeDescr before sourceIp, matching the
     * seven-argument order parsed in main.
     */
    private static void printHelp() {
        log.info("DESCRIPTION:");
        log.info("   The command triggers the sending of an alarm or event.");
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   fmsendmessage <action> <moduleId> <errorCode> <resourceId> [\"<activeDescr>\"] [<sourceIp>]");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   action");
        log.info("      The type of action to trigger.");
        log.info("      -r: Trigger 'raise alarm' message");
        log.info("      -c: Trigger 'clear alarm' message");
        log.info("      -e: Trigger 'event' message");
        log.info("");
        log.info("   moduleId");
        log.info("      The module identity of the alarm to trigger.");
        log.info("");
        log.info("   errorCode");
        log.info("      The error code of the alarm to trigger.");
        log.info("");
        log.info("   resourceId");
        log.info("      The resource identity of the alarming object.");
        log.info("");
        log.info("   activeDescr");
        log.info("      The text to send in the alarm message.");
        log.info("");
        log.info("   sourceIp");
        log.info("      The IP address to use as the alarm originating source.");
    }
}
