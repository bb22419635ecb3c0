/*
 * Resolves the Cluster RMI stubs of the FM Agent and the Master Agent for ClusterStatus. Each
 * getter first re-reads <esaHome>/conf/mainCfg.xml into the static address and port fields, then
 * builds an RMI URL and looks it up with Naming.lookup. Lookup failures are rethrown as the same
 * exception type, with a message naming the agent and the URL. Configuration errors instead end
 * the JVM with System.exit(1).
 */
package com.ericsson.esa.cluster.script;

import com.ericsson.esa.cluster.rmi.ICluster;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;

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
 * Utility methods for RMI
 */
public final class RmiUtils {

    private static Logger log = LoggerFactory.getLogger(RmiUtils.class);

    /**
     * These four fields are filled only by readMainConfiguration, so they are valid only after a
     * getter has called it.
     */
    private static InetAddress fmRmiIp;

    private static int fmRmiPort;

    private static InetAddress maRmiIp;

    private static int maRmiPort;

    /**
     * Both getters share this field, which holds the URL last built so the rethrown messages can
     * include it.
     */
    private static String rmiConnectionString;

    private static ICluster fmClusterApi = null;

    private static ICluster maClusterApi = null;

    private RmiUtils() {

    }

    protected static ICluster getFmClusterRmi(final String esaHome) throws RemoteException, MalformedURLException,
            NotBoundException {

        // Reading the configuration is required here: without it the address and port fields are
        // still null and zero when the URL is built.
        readMainConfiguration(esaHome);

        try {
            // The URL points at the service bound as "Cluster" on the FM Agent's configured
            // address and port.
            rmiConnectionString = RmiServerUtils.createRmiConnectionString(fmRmiIp, fmRmiPort, "Cluster");
            fmClusterApi = (ICluster) Naming.lookup(rmiConnectionString);

        } catch (RemoteException e) {
            // The new exception carries only this text, which ClusterStatus prints through
            // getMessage.
            throw new RemoteException("Could not connect to FM Agent: " + rmiConnectionString);
        } catch (MalformedURLException e) {
            throw new MalformedURLException("Malformed RMI connection string: " + rmiConnectionString);
        } catch (NotBoundException e) {
            throw new NotBoundException("FM Agent RMI server not bound: " + rmiConnectionString);
        }

        return fmClusterApi;

    }

    /**
     * Mirrors getFmClusterRmi, but uses the Master Agent's address and port and names the Master
     * Agent in error messages.
     */
    protected static ICluster getMaClusterRmi(final String esaHome) throws RemoteException, MalformedURLException,
            NotBoundException {

        readMainConfiguration(esaHome);

        try {
            rmiConnectionString = RmiServerUtils.createRmiConnectionString(maRmiIp, maRmiPort, "Cluster");
            maClusterApi = (ICluster) Naming.lookup(rmiConnectionString);

        } catch (RemoteException e) {
            throw new RemoteException("Could not connect to Master Agent: " + rmiConnectionString);
        } catch (MalformedURLException e) {
            throw new MalformedURLException("Malformed RMI connection string: " + rmiConnectionString);
        } catch (NotBoundException e) {
            throw new NotBoundException("Master Agent RMI server not bound: " + rmiConnectionString);
        }

        return maClusterApi;

    }

    private static void readMainConfiguration(final String esaHome) {

        // With esaHome "/opt/esa" on a Unix system, this gives "/opt/esa/conf/mainCfg.xml", with
        // the schema next to it.
        String xmlMainCfgFile = esaHome + File.separator + "conf" + File.separator + "mainCfg.xml";
        String xmlSchemaMainCfg = esaHome + File.separator + "conf" + File.separator + "mainCfg.xsd";

        // An invalid file stops the whole process here, so the caller never sees an exception for
        // configuration problems.
        if (!XmlUtils.validateXml(xmlMainCfgFile, xmlSchemaMainCfg)) {
            log.error("Cannot read configuration. XML validation of " + xmlMainCfgFile + " against schema " + xmlSchemaMainCfg + " failed.");
            System.exit(1);
        }

        MainCfg mainCfg = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);

        // Each IP string passes through the common validateRmiIp before it is resolved into an
        // InetAddress.
        String fmRmiIpString = mainCfg.getInterfaces().getRmi().getFm().getIp();
        fmRmiIpString = com.ericsson.esa.common.rmi.RmiUtils.validateRmiIp(fmRmiIpString);

        String maRmiIpString = mainCfg.getInterfaces().getRmi().getMa().getIp();
        maRmiIpString = com.ericsson.esa.common.rmi.RmiUtils.validateRmiIp(maRmiIpString);

        // A name or address that cannot be resolved also ends the process, rather than surfacing
        // as a lookup error.
        try {
            fmRmiIp = CommonUtils.transformHostNameOrIpAddress(fmRmiIpString);
        } catch (UnknownHostException e) {
            log.error("Cannot read configuration from " + xmlMainCfgFile + ". FM RMI IP address not valid: " + fmRmiIpString);
            System.exit(1);
        }

        try {
            maRmiIp = CommonUtils.transformHostNameOrIpAddress(maRmiIpString);
        } catch (UnknownHostException e) {
            log.error("Cannot read configuration from " + xmlMainCfgFile + ". MA RMI IP address not valid: " + maRmiIpString);
            System.exit(1);
        }

        // Ports are taken directly from the configuration, without any range check here.
        fmRmiPort = mainCfg.getInterfaces().getRmi().getFm().getPort();
        maRmiPort = mainCfg.getInterfaces().getRmi().getMa().getPort();
    }
}
