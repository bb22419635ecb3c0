/*
 * Looks up the Job RMI service on the local registry and calls its four query methods once. The
 * static jobApi field links setupRMIConnection to main, which stops when the lookup left it null.
 */
package com.ericsson.esa.example;

import com.ericsson.esa.pmagent.rmi.IJob;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

 /**
 * This class contains a simple example how to access the PmJob RMI API
 */
public class PmJobAPIExample
{
    private static Logger log = LoggerFactory.getLogger(PmJobAPIExample.class);

    private static String host = "127.0.0.1";
    private static int rmiPort = 9666;
    private static IJob jobApi = null;

    private static void setupRMIConnection() {
        try {
            jobApi = (IJob) Naming.lookup("//" + host + ":" + rmiPort + "/" + "Job");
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
        if (jobApi == null) {
            return;
        }
        try {
            // Results are ignored. A RemoteException from any call skips the calls after it.
            jobApi.getJobDefinitions();
            jobApi.getJobs();
            jobApi.getJob("MYJOB1");
            jobApi.getJobDefinition("MYJOB1");
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }

        return;
    }
}
