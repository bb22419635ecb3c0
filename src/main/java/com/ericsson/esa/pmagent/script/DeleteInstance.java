/*
 * Command-line tool that deletes counter instances through the PM agent's RMI counter interface.
 * With the ESA home and one instance id, it fetches every counter instance carrying that id and
 * deletes each one by its own group, counter and instance ids. With the home plus group, counter
 * and instance ids, it deletes that one instance. A remote failure is sorted by searching the
 * exception message for exception class names, then logged, and exit is called with 1.
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.rmi.ICounter;

import java.rmi.RemoteException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PM Agent command to delete counter instances.
 *
 */
public final class DeleteInstance extends ScriptCommand {

    private static final Logger log = LoggerFactory.getLogger(DeleteInstance.class);

    private DeleteInstance() {

    }

    public static void main(String[] args) {

        // Two arguments mean the home plus an instance id or -h, and four mean the home plus
        // group, counter and instance ids.
        if (args.length != 2 && args.length != 4) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);
        }
        String esaHome = args[0];
        // The RMI stub is fetched before the -h check, so even a help request goes through
        // getCounterRmi first.
        ICounter counterApi = RmiUtils.getCounterRmi(esaHome);

        if (args.length == 2) {
            if (args[1].equals("-h")) {
                printHelp();
                exit(0);
            } else {
                try {
                    String idInstance = args[1];
                    Collection<CounterAbstract> counters = counterApi
                            .getCounterInstances(idInstance);
                    // An empty result deletes nothing and logs nothing.
                    for (CounterAbstract counterAbstract : counters) {
                        // The catch lies outside the loop, so one failed delete stops the loop and
                        // instances deleted before it stay deleted.
                        counterApi
                                .deleteCounterInstance(counterAbstract.getGroupId(),
                                        counterAbstract.getCounterId(),
                                        counterAbstract.getInstanceId());
                    }
                } catch (RemoteException e) {
                    // Neither class name is a substring of the other, so the order of these two
                    // checks does not change which message is logged.
                    if (e.getMessage().contains("CounterNotFoundException")) {
                        log.error("Counter not found. Counter does not exist or is inactive.");
                        exit(1);
                    } else if (e.getMessage().contains("CounterDefinitionNotFoundException")) {
                        log.error(
                                "Counter definition not found. Counter definition does not exist or is inactive.");
                        exit(1);
                    } else {
                        log.error("Write operation unsuccessful. " + e.getMessage());
                        exit(1);
                    }
                }
            }
        }
        // This is a separate if rather than an else, and it can only match four-argument calls, so
        // two-argument calls skip it.
        if (args.length == 4) {
            String idGroup = args[1];
            String idName = args[2];
            String idInstance = args[3];

            try {
                counterApi.deleteCounterInstance(idGroup, idName, idInstance);
            } catch (RemoteException e) {
                if (e.getMessage().contains("CounterNotFoundException")) {
                    log.error("Counter not found. Counter does not exist or is inactive.");
                    exit(1);
                } else if (e.getMessage().contains("CounterDefinitionNotFoundException")) {
                    log.error(
                            "Counter definition not found. Counter definition does not exist or is inactive.");
                    exit(1);
                } else {
                    log.error("Write operation unsuccessful. " + e.getMessage());
                    exit(1);
                }
            }
        }
    }

    /**
     * The help shows groupId and counterId as one optional pair before instanceId, which matches
     * the two- and four-argument forms that main accepts.
     */
    private static void printHelp() {

        log.info("DESCRIPTION:");
        log.info("   The command deletes an instance");
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmdeleteinstance [<groupId> <counterId>] <instanceId>");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   groupId");
        log.info("      The group identity that the counter belong to.");
        log.info("");
        log.info("   counterId");
        log.info("      The counter identity of the counter to update.");
        log.info("");
        log.info("   instanceId");
        log.info("      The instance identity of the counter to update.");
        log.info("");
    }
}
