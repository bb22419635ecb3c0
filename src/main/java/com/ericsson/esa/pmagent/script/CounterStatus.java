/*
 * Command-line tool that asks the PM agent over RMI whether one counter is active, defined but
 * inactive, or undefined, and logs the matching word. main takes the ESA home directory followed
 * by a group id and a counter id, or the home directory followed by -h for help. Argument errors
 * and remote errors are logged and then passed to exit with 1.
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.pmagent.rmi.ICounter;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PM Agent command for Counter to check its operational status.
 * The information content is about defined and active. 
 *
 */
public final class CounterStatus extends ScriptCommand {

    private static Logger log = LoggerFactory.getLogger(CounterStatus.class);

    /**
     * The private constructor means the class is only used through its static main.
     */
    private CounterStatus() {
    
    }

    public static void main(String[] args) {

        // Valid calls have two or three arguments, and the ESA home directory is always the first.
        if (args.length < 2 || args.length > 3) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);
        }
        // With two arguments the second one must be -h: "home -h" prints help, while "home grp" is
        // an error because no counter id follows.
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

        ICounter counterApi = RmiUtils.getCounterRmi(esaHome);
        try {
            // The active check comes first, so a defined and active counter is ACTIVE, and only a
            // counter that is not active is checked for a definition, which splits INACTIVE from
            // UNDEFINED at the cost of up to two remote calls.
            if (counterApi.isCounterDefinitionActive(idGroup, idName)) {
                log.info("ACTIVE");
            } else if (counterApi.isCounterDefinition(idGroup, idName)) {
                log.info("INACTIVE");
            } else {
                log.info("UNDEFINED");
            }
            
        } catch (RemoteException e) {
            log.error("Cannot get counter status. " + e.getMessage());
            exit(1);
        }
    }

    private static void printHelp() {

        log.info("DESCRIPTION:");
        log.info("   The command prints the counter status. It shows if the counter is");
        log.info("   loaded and active.");
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmcounterstatus <groupId> <counterId>");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   groupId");
        log.info("      The group identity that the counter belong to.");
        log.info("");
        log.info("   counterId");
        log.info("      The counter identity of the counter to check.");
        log.info("");
        log.info("OUTPUT:");
        log.info("   ACTIVE");
        log.info("      The specified counter is defined, loaded and active.");
        log.info("");
        log.info("   INACTIVE");
        log.info("      The specified counter is defined and loaded, but made inactive.");
        log.info("");
        log.info("   UNDEFINED");
        log.info("      The specified counter is not defined.");
    }
}
