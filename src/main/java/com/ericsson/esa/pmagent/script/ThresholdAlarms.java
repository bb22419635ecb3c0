/*
 * Prints the alarms the PM Agent currently has raised for thresholds, one text block per alarm.
 * main gets both the threshold and counter APIs, fetches and sorts the alarm list, and formats
 * each alarm with toLogString. toLogString reads the counter API from a static field that main
 * fills, so it only works after main has set it. Each block shows the alarm details and the
 * counter's current value beside the value stored in the alarm. For span and level thresholds it
 * adds a limits line when the stored value lies in the alarm region.
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.pmagent.rmi.ICounter;
import com.ericsson.esa.pmagent.rmi.IThreshold;
import com.ericsson.esa.pmagent.threshold.ThresholdAlarm;
import com.ericsson.esa.pmagent.threshold.ThresholdTypeLevel;
import com.ericsson.esa.pmagent.threshold.ThresholdTypeSpan;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ThresholdAlarms is the script command that handles getting of the current
 * active alarms that are triggered by the PM Agent.
 */
public final class ThresholdAlarms extends ScriptCommand {
    private static Logger log = LoggerFactory.getLogger(ThresholdAlarms.class);
    /**
     * toLogString uses this for every alarm; it stays null until main assigns it.
     */
    private static ICounter counterApi; 

    private ThresholdAlarms() {
    }
    
    /**
     * Main method that retrieves the current active alarms from the PM Agent
     * and prints them out.
     * 
     * @param args is only esaHome.
     */
    public static void main(String[] args) {

        if (args.length < 1 || args.length > 2) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);                        
        }
        
        // The only accepted second argument is "-h"; the command itself takes nothing but esaHome.
        if (args.length == 2) {
            if (args[1].equals("-h")) {
                printHelp();
                exit(0);
            }
            else {
                log.error("Wrong number of arguments. Use '-h' for command help.");
                exit(1);
            }
        }
        
        String esaHome = args[0];
        IThreshold thresholdApi = RmiUtils.getThresholdRmi(esaHome);
        counterApi = RmiUtils.getCounterRmi(esaHome);
        
        // Read active alarms from the PM Agent
        List<ThresholdAlarm> activeAlarms;
        try {
            activeAlarms = (ArrayList) thresholdApi.getThresholdAlarms();
            // Sorted by ThresholdAlarm's natural ordering before printing.
            Collections.sort(activeAlarms);
        
            // Print the alarms
            log.info("Active alarms:");
            Iterator<ThresholdAlarm> iterator = activeAlarms.iterator();
            while (iterator.hasNext()) {
                ThresholdAlarm alarm = iterator.next();
                log.info(toLogString(alarm));
            }
        } catch (RemoteException e) {
            // A failure to fetch the list is logged together with the exception and followed by
            // exit(1).
            log.info("Failed to get the Active Alarm List from the PM Agent.", e);
            exit(1);    
        }               
        
    }

    /**
     * This method creates a nice String representation of a alarm object.
     * 
     * @param alarm is the specified ThresholdAlarm
     * @return the String representation
     */
    public static String toLogString(ThresholdAlarm alarm) {
        // The current value is read again from the counter API at print time, per instance when
        // the alarm has an instance id. A null reply is shown as 0, and a RemoteException is
        // logged and followed by exit(1).
        Number current = 0;
        StringBuilder sb = new StringBuilder();
        try {
            if (alarm.getInstanceId() == null) {
                current = counterApi.getCounterValue(alarm.getGroupId(), alarm.getCounterId());    
            } else {
                current = counterApi.getCounterValue(alarm.getGroupId(), alarm.getCounterId(),
                        alarm.getInstanceId());
            }
            if (current == null) {
                current = 0;
            }
        } catch (RemoteException e) {
            log.info(
                "Failed to get live value of the Counter from the PM Agent.", e);
            exit(1);
        }
        
        // Lines end with CRLF, and "!---" and "---!" markers frame the block.
        sb.append("!---------------------------------------------------------------\r\n"); 
        sb.append("Module         : " + alarm.getModuleId() + "\r\n");
        sb.append("Error Code     : " + alarm.getErrorCode() + "\r\n");
        sb.append("Resource Id    : " + alarm.getResourceId() + "\r\n");
        sb.append("Timestamp      : " + alarm.getActiveDateAndTime().getTime() + "\r\n");
        sb.append("Alarm Text     : " + alarm.getText() + "\r\n");
        if (alarm.getOrigSourceIp() != null) {
            sb.append("Orig Source IP : " + alarm.getOrigSourceIp().getHostAddress() + "\r\n");
        }
        sb.append("Group Id       : " + alarm.getGroupId() + "\r\n");
        sb.append("Counter Id     : " + alarm.getCounterId() + "\r\n");
        if (alarm.getInstanceId() != null) {
            sb.append("Instance Id    : " + alarm.getInstanceId() + "\r\n");
        }
        // intValue drops any fraction, so a current value of 12.9 prints as 12, while the trigger
        // value prints as stored.
        sb.append("Current value  : " + current.intValue() + "\r\n");
        sb.append("Trigger value  : " + alarm.getCurrentValue() + "\r\n");

        // Limits are compared after longValue, which truncates. With high 90 and low 10, a stored
        // value of 90.7 compares as 90, so the normal span line is printed.
        if (alarm.getThresholdType() instanceof ThresholdTypeSpan) {
            ThresholdTypeSpan typeSpan = (ThresholdTypeSpan) alarm.getThresholdType();
            
            // For a normal span, the line is printed when the stored value is at or above high or
            // at or below low, for example high 90, low 10 and value 5.
            if (!typeSpan.isInvert()) {
                if (typeSpan.getHigh().longValue() <= alarm.getCurrentValue().longValue() 
                    || alarm.getCurrentValue().longValue() <= typeSpan.getLow().longValue()) {
                    sb.append("Limits         : ");
                    sb.append("alarm - ");
                    sb.append(typeSpan.getHigh());
                    sb.append(" | ");
                    sb.append(typeSpan.getHighRet());
                    sb.append(" - clear - ");
                    sb.append(typeSpan.getLowRet());
                    sb.append(" | ");
                    sb.append(typeSpan.getLow());
                    sb.append(" - alarm");
                    sb.append("\r\n");
                }
            }
            else {
                // Inverted span: the limits line is printed when the trigger is at most highRet and
                // at least lowRet, e.g. highRet 80, lowRet 20 and trigger 50.
                if (typeSpan.getHighRet().longValue() >= alarm.getCurrentValue().longValue() 
                    && typeSpan.getLowRet().longValue() <= alarm.getCurrentValue().longValue()) {
                    sb.append("Limits         : ");
                    sb.append("clear - ");
                    sb.append(typeSpan.getHigh());
                    sb.append(" | ");
                    sb.append(typeSpan.getHighRet());
                    sb.append(" - alarm - ");
                    sb.append(typeSpan.getLowRet());
                    sb.append(" | ");
                    sb.append(typeSpan.getLow());
                    sb.append(" - clear");
                    sb.append("\r\n");      
                }
            }
        } else if (alarm.getThresholdType() instanceof ThresholdTypeLevel) {
            ThresholdTypeLevel typeLevel = (ThresholdTypeLevel) alarm.getThresholdType();
            
            if (!typeLevel.isInvert()) {
                // For a normal level, the line is printed once the stored value reaches rise, for
                // example rise 100, fall 80 and value 120.
                if (typeLevel.getRise().longValue() <= alarm.getCurrentValue().longValue()) {
                    sb.append("Limits         : ");
                    sb.append("alarm - ");
                    sb.append(typeLevel.getRise());
                    sb.append(" | ");
                    sb.append(typeLevel.getFall());
                    sb.append(" - clear");
                    sb.append("\r\n");              
                }
            }
            else {
                // For an inverted level, the line is printed when the stored value is at or below
                // fall, for example fall 40 and value 30. The layout swaps "alarm" and "clear"
                // compared with the normal case.
                if (typeLevel.getFall().longValue() >= alarm.getCurrentValue().longValue()) {
                    sb.append("Limits         : ");
                    sb.append("clear - ");
                    sb.append(typeLevel.getRise());
                    sb.append(" | ");
                    sb.append(typeLevel.getFall());
                    sb.append(" - alarm");
                    sb.append("\r\n");            
                }
            }
        }
        
        sb.append("---------------------------------------------------------------!");
        
        return sb.toString();
    }

    private static void printHelp() {
        log.info("Command syntax is: pmthresholdalarms");
        log.info("DESCRIPTION:");
        log.info("   The command prints out all current active alarms that were triggered by");
        log.info("   the PM Agent.");        
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmthresholdalarms");        
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   -");
    }

}
