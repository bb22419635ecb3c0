/*
 * Resets one counter on the PM Agent over RMI, identified by group and counter id, and turns each
 * kind of failure into its own error message. main checks the arguments, gets the counter API
 * through RmiUtils and calls resetCounter once.
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.pmagent.rmi.ICounter;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ResetCounter command handler.
 */
public final class ResetCounter extends ScriptCommand {
    private static Logger log = LoggerFactory.getLogger(ResetCounter.class);  
    
    private ResetCounter() {
    }
    
    /**
     * @param args is esaHome, groupId & counterId.
     */
    public static void main(String[] args) {
        if (args.length < 2 ||
            args.length > 3) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);
        }
        // Two arguments are valid only as esaHome followed by "-h"; a reset needs exactly three.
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
        String idGroup = args[1];
        String idName = args[2];
        
        // Get the counter API
        ICounter counterApi = RmiUtils.getCounterRmi(esaHome);
        
        // Reset counter
        try {
            counterApi.resetCounter(idGroup, idName);
        } catch (RemoteException e) {
            
            // The failure kind is found by searching the exception message for fixed text. The
            // checks run in order, so the first match decides the message, and any other text is
            // reported as it stands. Every branch calls exit(1).
            if (e.getMessage().contains("CounterNotFoundException")) {
                log.error("Counter not found. Counter does not exist or is inactive.");
                exit(1);
            } else if (e.getMessage().contains("CounterAbstractFoundException")) {
                log.error("Can not reset Abstract Counter.");
                exit(1);
            }else if (e.getMessage().contains("Tried to reset counter ")) {
                log.error("Reset not possible. Counter has no defined reset value.");
                exit(1);
            }
            else {
                log.error("Reset operation unsuccessful. " + e.getMessage());
                exit(1); 
            }            
        }
    }

    private static void printHelp() {
        log.info("DESCRIPTION:");
        log.info("   The command resets a counter by setting the value defined as reset value");
        log.info("   in the counter definition configuration file.");                
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmresetcounter <groupId> <counterId>");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   groupId");
        log.info("      The group identity that the counter belong to.");
        log.info("");
        log.info("   counterId");
        log.info("      The counter identity of the counter to reset.");
    }        
}
