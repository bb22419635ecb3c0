/*
 * Connects the script commands to the PM Agent's remote counter, threshold and job services. Each
 * getter first calls readMainConfiguration, which validates and reads the main configuration under
 * esaHome and stores the agent's RMI address and port in static fields. The getter then builds a
 * connection string for its service name and looks the stub up in the RMI registry. A
 * configuration or lookup failure is logged and followed by ScriptCommand.exit(1). The
 * configuration is read again on every getter call, so a command that needs two services reads it
 * twice.
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.pmagent.rmi.ICounter;
import com.ericsson.esa.pmagent.rmi.IJob;
import com.ericsson.esa.pmagent.rmi.IThreshold;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class used by the script commands to connect to the PM Agent RMI interfaces.
 */
public final class RmiUtils {
    private static Logger log = LoggerFactory.getLogger(RmiUtils.class);
    
    /**
     * These hold the last stub each getter looked up. Every getter call does a fresh lookup rather
     * than returning the stored one.
     */
    private static ICounter counterApi = null;
    private static IThreshold thresholdApi = null;
    private static IJob jobApi = null;    
    
    /**
     * readMainConfiguration fills these, and the getter that called it reads them right after to
     * build its connection string.
     */
    private static InetAddress pmRmiIp;
    private static int pmRmiPort;
    /**
     * Kept in a field so the catch blocks can include it in their messages.
     */
    private static String rmiConnectionString;

    private RmiUtils() {
    }
    

    /**
     * Looks up the stub bound under "Counter". getThresholdRmi and getJobRmi follow the same steps
     * with "Threshold" and "Job".
     */
    protected static ICounter getCounterRmi(String esaHome) {
            
        readMainConfiguration(esaHome);
        
        try {      
            rmiConnectionString = RmiServerUtils.createRmiConnectionString(pmRmiIp, pmRmiPort, "Counter");            
            counterApi = (ICounter)Naming.lookup(rmiConnectionString);
        } catch (MalformedURLException e) {
            log.error("Malformed RMI connection string: " + rmiConnectionString);
            ScriptCommand.exit(1);
        } catch (RemoteException e) {
            log.error("Could not connect to PM Agent: " + rmiConnectionString);
            ScriptCommand.exit(1);
        } catch (NotBoundException e) {
            log.error("PM Agent RMI server not bound: " + rmiConnectionString);
            ScriptCommand.exit(1);
        }

        return counterApi;
    }

    protected static IThreshold getThresholdRmi(String esaHome) {
        
        readMainConfiguration(esaHome);
        
        try {      
            rmiConnectionString = RmiServerUtils.createRmiConnectionString(pmRmiIp, pmRmiPort, "Threshold");            
            thresholdApi = (IThreshold)Naming.lookup(rmiConnectionString);
        } catch (MalformedURLException e) {
            log.error("Malformed RMI connection string: " + rmiConnectionString);
            ScriptCommand.exit(1);
        } catch (RemoteException e) {
            log.error("Could not connect to PM Agent: " + rmiConnectionString);
            ScriptCommand.exit(1);
        } catch (NotBoundException e) {
            log.error("PM Agent RMI server not bound: " + rmiConnectionString);
            ScriptCommand.exit(1);
        }

        return thresholdApi;
    }
      
    protected static IJob getJobRmi(String esaHome) {
        
        readMainConfiguration(esaHome);
        
        try {      
            rmiConnectionString = RmiServerUtils.createRmiConnectionString(pmRmiIp, pmRmiPort, "Job");            
            jobApi = (IJob)Naming.lookup(rmiConnectionString);
        } catch (MalformedURLException e) {
            log.error("Malformed RMI connection string: " + rmiConnectionString);
            ScriptCommand.exit(1);
        } catch (RemoteException e) {
            log.error("Could not connect to PM Agent: " + rmiConnectionString);
            ScriptCommand.exit(1);
        } catch (NotBoundException e) {
            log.error("PM Agent RMI server not bound: " + rmiConnectionString);
            ScriptCommand.exit(1);
        }

        return jobApi;
    }
    
    /**
     * Both files sit in the conf directory under esaHome. The XML is checked against the schema
     * before readXml parses it.
     */
    private static void readMainConfiguration(String esaHome) {
        
        // Get PM Agent RMI connection info
        String xmlMainCfgFile = esaHome + File.separator + "conf"
                + File.separator + "mainCfg.xml";
        String xmlSchemaMainCfg = esaHome + File.separator + "conf"
                + File.separator + "mainCfg.xsd";
       
        if (!XmlUtils.validateXml(xmlMainCfgFile, xmlSchemaMainCfg)) {
            log.error("Cannot read configuration. XML validation of "
                    + xmlMainCfgFile + " against schema " + xmlSchemaMainCfg
                    + " failed.");
            ScriptCommand.exit(1);
        }
        
        MainCfg mainCfg = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);
        String pmRmiIpString = mainCfg.getInterfaces().getRmi().getPm().getIp();
        // The fully qualified name is needed because this class is also called RmiUtils. The
        // checked string then goes to CommonUtils, which accepts a host name or an IP address and
        // throws UnknownHostException when it cannot be resolved.
        pmRmiIpString = com.ericsson.esa.common.rmi.RmiUtils.validateRmiIp(pmRmiIpString);
        try {
            pmRmiIp = CommonUtils.transformHostNameOrIpAddress(pmRmiIpString);
        } catch (UnknownHostException e) {
            log.error("Cannot read configuration from " + xmlMainCfgFile
                    + ". PM RMI IP address not valid: " + pmRmiIpString);
            ScriptCommand.exit(1);
        }
        pmRmiPort = mainCfg.getInterfaces().getRmi().getPm().getPort();
    }        
}
