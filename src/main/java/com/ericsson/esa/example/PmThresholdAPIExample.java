/*
 * Looks up the Threshold RMI service on the local registry and calls its two read methods once.
 * The static thresholdApi field carries the stub from setupRMIConnection to main, which returns
 * early when the lookup failed.
 */
package com.ericsson.esa.example;

import com.ericsson.esa.pmagent.rmi.IThreshold;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains a simple example how to access the threshold information
 * of the SaMf-PM-Agent
 */

public class PmThresholdAPIExample
{
    private static Logger log = LoggerFactory.getLogger(PmThresholdAPIExample.class);

    private static String host = "127.0.0.1";
    private static int rmiPort = 9666;
    private static IThreshold thresholdApi = null;

    private static void setupRMIConnection() {
        try {
            thresholdApi = (IThreshold) Naming.lookup("//" + host + ":" + rmiPort + "/" + "Threshold");
        } catch (MalformedURLException e) {
            log.error(e.getMessage());
        } catch (NotBoundException e) {
            log.error(e.getMessage());
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }
    }

    public static void main(String[] args) {
        setupRMIConnection();
        if (thresholdApi == null) {
            return;
        }
        try {
            // Both results are discarded. If the first call throws, the second is skipped.
            thresholdApi.getThresholdAlarms();
            thresholdApi.getThresholdDefinitions();
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }

        return;
    }
}
