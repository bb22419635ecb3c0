/*
 * Calls each operation of the Counter RMI service on a local registry once, as a usage sample.
 * setupRMIConnection stores the looked-up stub in the static counterApi field. main returns early
 * when that field is still null, then issues the calls in one try block. The calls use fixed
 * group, counter and instance names.
 */
package com.ericsson.esa.example;

import com.ericsson.esa.pmagent.rmi.ICounter;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Calendar;

import org.apache.log4j.BasicConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains a simple example how to access the PmCounter RMI API.
 */
public class PmCounterAPIExample {

    private static Logger log = LoggerFactory.getLogger(PmCounterAPIExample.class);
    
    private static String host = "127.0.0.1";
    private static int rmiPort = 9666;
    private static ICounter counterApi = null;

    private static void setupRMIConnection() {
        try {
            counterApi = (ICounter) Naming.lookup("//" + host + ":" + rmiPort + "/" + "Counter");
        } catch (MalformedURLException e) {
            log.error(e.getMessage());
        } catch (NotBoundException e) {
            log.error(e.getMessage());
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }
    }

    public static void main(String[] args) {
        // Runs before setupRMIConnection, so any lookup error is logged after log4j has been
        // configured.
        BasicConfigurator.configure();
        setupRMIConnection();
        // A null stub means the lookup failed and its error is already logged, so nothing else
        // runs.
        if (counterApi == null) {
            return;
        }
        try {
            // Every result is discarded. Because all the calls share one try block, the first
            // RemoteException skips the remaining calls.
            counterApi.getCounter("MYGROUP", "MYAPICOUNTER");
            counterApi.getCounter("MYGROUP", "MYABSTRACTCOUNTER", "Windows");
            counterApi.getCounterDefinitions();
            counterApi.getCounterLiveValue("MYGROUP", "MYCOUNTERCSV");
            counterApi.getCounters();
            counterApi.getCounters("MYGROUP");
            counterApi.getCounterInstances("Windows");
            counterApi.getCounterInstances("MYGROUP", "Windows");
            counterApi.getCounterTimestamp("MYGROUP", "MYAPICOUNTER");
            counterApi.getCounterTimestamp("MYGROUP", "MYABSTRACTCOUNTER", "Windows");
            counterApi.getCounterValue("MYGROUP", "MYCOUNTERJMX");
            counterApi.getCounterValue("MYGROUP", "MYABSTRACTCOUNTER", "Windows");
            counterApi.isCounterDefinitionActive("MYGROUP", "MYAPICOUNTER");
            // The four setCounter calls cover the overloads with and without an instance name and
            // with and without an explicit Calendar timestamp.
            counterApi.setCounter("MYGROUP", "MYAPICOUNTER", 11);
            counterApi.setCounter("MYGROUP", "MYCOUNTERCSV", 20, Calendar.getInstance());
            counterApi.setCounter("MYGROUP", "MYABSTRACTCOUNTER", "Windows", 101);
            counterApi.setCounter("MYGROUP", "MYABSTRACTCOUNTER", "Windows", 101, Calendar.getInstance());
            counterApi.resetCounter("MYGROUP", "MYCOUNTERSCRIPT2");
            counterApi.resetCounter("MYGROUP", "MYABSTRACTCOUNTER", "Windows");
            // The Linux instance is created and then deleted under the same group and counter
            // names, in that order.
            counterApi.createCounterInstance("MYGROUP", "MYABSTRACTCOUNTER", "Linux");
            counterApi.deleteCounterInstance("MYGROUP", "MYABSTRACTCOUNTER", "Linux");
        } catch (RemoteException e) {
            log.error(e.getMessage());
        }
        return;
    }
}
