/*
 * Turns command-line arguments into a group, counter, optional instance id, long value and
 * optional timestamp, then passes them to one of four setCounter overloads on the remote ICounter.
 * The argument count picks the form: 4 gives a value only, 6 gives instance, value and timestamp,
 * and 5 is split by whether the fourth argument parses as a long. A RemoteException is mapped to a
 * specific error message by looking for exception names in its message text, and each failure path
 * calls exit(1).
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.pmagent.rmi.ICounter;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The command updates the value of a counter.
 *
 * This is a "main" class
 *
 */
public final class WriteCounter extends ScriptCommand {

    private static final Logger log = LoggerFactory.getLogger(WriteCounter.class);

    // Pattern for parsing the timestamp argument
    private static DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**

     * Prevent creation of new instances of the class WriteCounter.
     */
    private WriteCounter() {
        // Prevent creation of instances of this class.
    }

    /**
     * Write a counter value in the daemon.
     *
     * @param args
     *            from command line.
     */


    public static void main(final String[] args) {
        // args[0] is always the ESA home directory, so 2 arguments are valid only for help, while
        // 4, 5 and 6 are the write forms; for example "home G C 7" has 4 arguments.
        if (args.length != 2 && args.length != 4 && args.length != 5 && args.length != 6) {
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
        String idGroup = args[1];
        String idName = args[2];
        String idInstance = "";
        // Each accepted argument form either overwrites this default or calls exit(1).
        Number cntValue = 0L;
        Calendar timestamp = null;

        boolean hasTimeStamp = false;

        // With five arguments, args[3] is either a value followed by a timestamp or an instance id
        // followed by a value. The parsed long is discarded and only decides which: "home G C 17
        // <timestamp>" is read as value 17, while "home G C inst1 17" is read as instance inst1
        // with value 17.
        if (args.length == 5) {
            try {
                Long.valueOf(args[3]);
                hasTimeStamp = true;
            } catch (NumberFormatException e) {
                hasTimeStamp = false;
            }
        }

        if (args.length == 4) {
            try {
                cntValue = Long.valueOf(args[3]);
            } catch (NumberFormatException e) {
                log.error("Wrong datatype. The counter value is not a valid number.");
                exit(1);
            }
        }

        if (args.length == 5 && hasTimeStamp) {
            try {
                // The timestamp must match yyyy-MM-dd HH:mm:ss with a 24-hour clock, and the
                // result is stored as a Calendar for the timestamped overloads.
                timestamp = DateUtils.setDate(DateUtils.parseDate(dateFormat, args[4]));
            } catch (ParseException e) {
                log.error("Timestamp format not valid. Use '-h' for command help.");
                exit(1);
            }
            try {
                cntValue = Long.valueOf(args[3]);
            } catch (NumberFormatException e) {
                log.error("Wrong datatype. The counter value is not a valid number.");
                exit(1);
            }
        } else if (args.length == 5 && !hasTimeStamp) {
            try {
                cntValue = Long.valueOf(args[4]);
                idInstance = args[3];
            } catch (NumberFormatException e) {
                log.error("Wrong datatype. The counter value is not a valid number.");
                exit(1);
            }
        }

        // Six arguments have a fixed order: home, group, counter, instance, value, timestamp.
        if (args.length == 6) {
            try {
                cntValue = Long.valueOf(args[4]);
            } catch (NumberFormatException e) {
                log.error("Wrong datatype. The counter value is not a valid number.");
                exit(1);
            }
            try {
                idInstance = args[3];
                timestamp = DateUtils.setDate(DateUtils.parseDate(dateFormat, args[5]));
            } catch (ParseException e) {
                log.error("Timestamp format not valid. Use '-h' for command help.");
                exit(1);
            }
        }

        // All argument parsing and its error exits happen before the remote counter interface is
        // obtained.
        ICounter counterApi = RmiUtils.getCounterRmi(esaHome);
        try {
            // The overload choice relies on timestamp being set only in the 5-argument timestamp
            // form and the 6-argument form, so the final else branch is the 5-argument
            // value-plus-timestamp case.
            if (timestamp == null && args.length == 4) {//Without timestamp
                counterApi.setCounter(idGroup, idName, cntValue);
            } else if (timestamp == null && args.length == 5) {//Without timestamp
                counterApi.setCounter(idGroup, idName, idInstance, cntValue);
            } else if (args.length == 6) {//With timestamp, abstract
                counterApi.setCounter(idGroup, idName, idInstance, cntValue, timestamp);
            } else {//With timestamp, not abstract
                counterApi.setCounter(idGroup, idName, cntValue, timestamp);
            }
        } catch (RemoteException e) {
            // Server-side failures are recognised only by the exception class name appearing in
            // the remote message; any other RemoteException is logged with its raw message.
            if (e.getMessage().contains("CounterNotFoundException")) {
                log.error("Counter not found. Counter does not exist or is inactive.");
                exit(1);
            } else if (e.getMessage().contains("CounterAbstractFoundException")) {
                log.error("Counter value can not be set on Abstract Counter without supplying the instance id.");
                exit(1);
            } else if (e.getMessage().contains("CounterDefinitionNotFoundException")) {
                log.error("Counter definition not found. Counter definition does not exist or is inactive.");
                exit(1);
            } else {
                log.error("Write operation unsuccessful. " + e.getMessage());
                exit(1);
            }
        }
    }

    private static void printHelp() {
        // Print help text
        log.info("DESCRIPTION:");
        log.info("   The command updates the value of a counter with the value given as argument.");
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmwritecounter <groupId> <counterId> [<instanceId>] <cntValue> [<timestamp>]");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   groupId");
        log.info("      The group identity that the counter belong to.");
        log.info("");
        log.info("   counterId");
        log.info("      The counter identity of the counter to update.");
        log.info("");
        log.info("   instanceId");
        log.info("      The instance identity of the abstract counter to update.");
        log.info("");
        log.info("   cntValue");
        log.info("      The value to set for the counter.");
        log.info("      Datatype: Integer");
        log.info("");
        log.info("   timestamp");
        log.info("      The timestamp to use for the setting of counter value. If timestamp");
        log.info("      is not given, the timestamp is set to the timestamp for the operation.");
        log.info("      Datatype: Date, 'YYYY-MM-DD hh:mm:ss'");
    }

}
