/*
 * Reads counters from the PM Agent over RMI and prints them, either as a semicolon-separated table
 * or as only the fields that option flags select. main parses the arguments into static fields,
 * gets the counter API through RmiUtils, then passes the result of getCounters to printCounters.
 * The helper methods share the parsed ids and flags as static state, so main must fill them before
 * any helper runs. The number of ids given sets how narrow the lookup is, and the flags set which
 * fields each output line carries.
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.rmi.ICounter;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ReadCounter script command handler. 
 */
public final class ReadCounter extends ScriptCommand {
    private static Logger log = LoggerFactory.getLogger(ReadCounter.class);
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static ICounter counterApi;
    private static String groupId; 
    private static String counterId;
    private static String instanceId;
    /**
     * Position of the first argument that starts with "-". It stays equal to args.length when no
     * options are given, so the option loop runs zero times.
     */
    private static int optionIndex;
    private static boolean optionLive;
    private static boolean optionValue;
    private static boolean optionTimestamp;
    private static boolean optionDescription;

    private ReadCounter() {
    }
    
    
    /**
     * @param args is esaHome, [groupId, [counterId, [instanceId]]] [-d] [-l] [-t] [-v].
     */
    public static void main(String[] args) {
        // The upper bound of eight covers esaHome, three ids and four separate single-letter
        // options.
        if (args.length < 1 ||
            args.length > 8) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);            
        }
        String esaHome = args[0];
                        
        // Help is only recognised as the sole argument after esaHome. A "-h" anywhere else reaches
        // option parsing, where the letter h is rejected.
        if (args.length == 2 && args[1].equals("-h")) {
            printHelp();
            exit(0);            
        }
        
        // These fields are static, so they are reset here to keep values from an earlier call to
        // main in the same JVM out of this run.
        groupId = null;        
        counterId = null;        
        instanceId = null;
        optionIndex = args.length;
        optionLive = false;
        optionValue = false;
        optionTimestamp = false;
        optionDescription = false;
        
        // Plain arguments fill groupId, counterId and instanceId in that order. Parsing stops at
        // the first dash argument, and a fourth plain argument is a syntax error.
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("-")) {
                optionIndex = i;
                break;
            }
            switch (i) {
            case 1: 
                groupId = args[i];
                break;
            case 2: 
                counterId = args[i];
                break;
            case 3: 
                instanceId = args[i];
                break;
            default: 
                log.error("Wrong command syntax. Use '-h' for command help.");
                exit(1);
                break;
            }
        }
        
        // Options are accepted only after both a group id and a counter id. For "home G -v",
        // optionIndex is 2 and the command is rejected; "home G C -v" gives optionIndex 3 and
        // passes.
        if (optionIndex < args.length && optionIndex < 3) {
            log.error("Wrong command syntax. Use '-h' for command help.");
            exit(1);            
        }
        
        // Every argument from optionIndex on must be a flag. Flags can be combined, so "-lv" sets
        // both optionLive and optionValue, and a bare "-" fails the pattern because it needs at
        // least one letter.
        for (int i = optionIndex; i < args.length; i++) {
            if (args[i].startsWith("-")) {
                String option = args[i].substring(1);
                if (!option.matches("[lvtd]+")) {
                    log.error("Option not available. Use '-h' for command help.");
                    exit(1);
                } else {
                    if (option.contains("l")) {
                        optionLive = true;
                    }
                    if (option.contains("v")) {
                        optionValue = true;
                    }
                    if (option.contains("t")) {
                        optionTimestamp = true;
                    }
                    if (option.contains("d")) {
                        optionDescription = true;
                    }
                }
            }
            else {
                log.error("Wrong command syntax. Use '-h' for command help.");
                exit(1);                
            }
        }
        
        counterApi = RmiUtils.getCounterRmi(esaHome);
        List<Counter> counters = getCounters(groupId, counterId, instanceId);
        printCounters(counters);
    }

    private static void printCounters(List<Counter> counters) {
        if (optionValue || optionLive || optionTimestamp || optionDescription) {
            if (counters.size() > 0) {
                // The description comes only from the first counter in the sorted list, not from
                // each counter.
                if (optionDescription) {
                    printCounterDescription(counters.get(0));
                }
                for (Counter counter : counters) {
                    String output = "";                    
                    if (!optionLive) {
                        output = getValueOutput(counter, optionTimestamp, optionValue);
                    }
                    else {
                        output = getLiveValueOutput(counter, optionTimestamp, optionValue);
                    }
                    // Empty lines are skipped. With only -d, getValueOutput returns "" for every
                    // counter, so just the description is printed.
                    if (!output.equals("")) {
                        log.info(output);
                    }
                }
            }
        } else {
            log.info("Group id; Counter id; Instance id; Timestamp; Counter Value");
            for (Counter counter : counters) {
                // Only CounterAbstract carries an instance id. Other counters get an empty
                // instance column, giving "group; counter; ; timestamp; value".
                if (counter instanceof CounterAbstract) {
                    log.info(counter.getGroupId() + "; " + counter.getCounterId() + "; "
                            + ((CounterAbstract) counter).getInstanceId() + "; "
                            + DateUtils.formatDate(dateFormat, counter.getTimestamp().getTime()) + "; "
                            + counter.getValue());
                } else {
                    log.info(counter.getGroupId() + "; " + counter.getCounterId() + "; " + "; "
                            + DateUtils.formatDate(dateFormat, counter.getTimestamp().getTime()) + "; "
                            + counter.getValue());
                }
            }
        }
    }
    
    /**
     * Which lookup runs depends on which ids are non-null, and the result is sorted by Counter's
     * natural ordering. A RemoteException is logged and followed by exit(1).
     */
    private static List<Counter> getCounters(String groupId, String counterId, String instanceId) {
        List<Counter> counters = new ArrayList<Counter>();
        try {
            if (groupId == null) {
                counters.addAll(counterApi.getCounters());
            }
            else if (counterId == null) {
                counters.addAll(counterApi.getCounters(groupId));
            }
            else if (instanceId == null) {
                // If no single counter matches the group and counter pair, the list from
                // getCounters(groupId, counterId) is used instead, so one pair can yield several
                // counters.
                Counter counter = counterApi.getCounter(groupId, counterId);        
                if (counter != null) {
                    counters.add(counter);
                }
                else {
                    counters.addAll(counterApi.getCounters(groupId, counterId));
                }
            } else {
                // An instance id that matches nothing gives an empty list, so printCounters prints
                // only the header, or nothing when flags are set.
                Counter counter = counterApi.getCounter(groupId, counterId, instanceId);        
                if (counter != null) {
                    counters.add(counter);
                }
            }
        } catch (RemoteException e) {
            log.error("Cannot read counters. " + e.getMessage());
            exit(1);
        }
        
        Collections.sort(counters);
        
        return counters;
    }
    
    /**
     * An empty description string is replaced by a placeholder, so both lines always carry text.
     */
    private static void printCounterDescription(Counter counter) {
        if (counter.getCounterDefinition().getGroupDescr().isEmpty()) {
            log.info("Group: <no description specified>");
        }
        else {
            log.info("Group: " + counter.getCounterDefinition().getGroupDescr());
        }
        if (counter.getCounterDefinition().getCounterDescr().isEmpty()) {
            log.info("Counter: <no description specified>");            
        }
        else {
            log.info("Counter: " + counter.getCounterDefinition().getCounterDescr());
        }        
    }
    
    /**
     * Builds "stored part; current time; live value", where the stored part comes from
     * getValueOutput and appears only with -v. For example, -lvt gives "stored timestamp; stored
     * value; now; live value", and -l alone gives just the live value.
     */
    private static String getLiveValueOutput(Counter counter, boolean optionTimestamp, boolean optionValue) {
        StringBuilder outputString = new StringBuilder();
        
        if (optionValue) {
            outputString.append(getValueOutput(counter, optionTimestamp, optionValue));
            outputString.append("; ");         
        }
        
        if (optionTimestamp) {
            outputString.append(DateUtils.formatDate(dateFormat, Calendar.getInstance().getTime()));
            outputString.append("; ");            
        }
        
        // A RemoteException is handled like a null reply: both print the placeholder instead of
        // ending the command. The live value is requested by group and counter id only, without
        // the instance id.
        Number liveValue = null;
        try {
            liveValue = counterApi.getCounterLiveValue(counter.getGroupId(), counter.getCounterId());
        } catch (RemoteException e) {
            liveValue = null;
        }

        if (liveValue != null) {
            outputString.append(liveValue);
        }
        else {
            outputString.append("<data source not available>");            
        }
        return outputString.toString();
    }
    
    /**
     * Produces "timestamp", "value" or "timestamp; value" depending on the two flags. The
     * separator appears only when both are set, and a null value leaves the value part empty.
     */
    private static String getValueOutput(Counter counter, boolean optionTimestamp, boolean optionValue) {
        StringBuilder outputString = new StringBuilder();
        if (optionTimestamp) {
            outputString.append(DateUtils.formatDate(dateFormat, counter.getTimestamp().getTime()));            
        }
        if (optionTimestamp && optionValue) {
            outputString.append("; ");
        }
        if (optionValue) {
            if (counter.getValue() != null) {
                outputString.append(counter.getValue());
            }
        }
        return outputString.toString();
    }
    
    private static void printHelp() {
        log.info("DESCRIPTION:");
        log.info("   The command reads and prints the counter data for one or all counters");
        log.info("   that are currently active.");        
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmreadcounter [<groupId> [<counterId> [<instanceId>] [<options>]]]");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   groupId");
        log.info("      The group identity that the counter belong to.");
        log.info("");
        log.info("   counterId");
        log.info("      The counter identity of the counter to view.");
        log.info("");
        log.info("   instanceId");
        log.info("      The instance identity of the abstract counter to view.");
        log.info("");
        log.info("   options");
        log.info("      The level of detail in the command output.");
        log.info("      -d: Counter description.");
        log.info("      -l: Counter live value. The value is fetched from the data source");
        log.info("          at the execution of the command.");
        log.info("      -t: Counter timestamp, which indicates when the counter was last");
        log.info("          updated.");
        log.info("      -v: Counter value.");
        log.info("");
        log.info("EXAMPLES:");
        log.info("   # pmreadcounter");
        log.info("   # pmreadcounter MYGRP MYCNT");
        log.info("   # pmreadcounter MYGRP MYCNT MYINST");
        log.info("   # pmreadcounter MYGRP MYCNT -d -l -t -v");
    }    
}
