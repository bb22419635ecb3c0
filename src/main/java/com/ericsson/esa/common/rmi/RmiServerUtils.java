package com.ericsson.esa.common.rmi;

import com.ericsson.esa.common.Constants;
import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides RMI server utility operations.
 */
public final class RmiServerUtils {

    private static Logger log = LoggerFactory.getLogger(RmiServerUtils.class);

    private static Registry rmiRegistry;

    /**
     * One factory per address lets objects exported on the same address and port share one
     * listening socket.
     */
    private static Map<InetAddress, RMIServerSocketFactory> socketFactories = new HashMap<InetAddress, RMIServerSocketFactory>();

    /**
     * Keyed by the same connection string that stopRmiServer rebuilds, so a stop only finds
     * objects started with the same IP, port and name.
     */
    private static Map<String, UnicastRemoteObject> remoteObjects = new HashMap<String, UnicastRemoteObject>();

    /**
     * Default constructor for RmiServerUtils.
     */
    private RmiServerUtils() {
    }

    /**
     * Starts RMI server and register it in registry.
     * 
     * @param rmiIp the rmi IP address
     * @param rmiPort the rmiPort
     * @param rmiName the rmi name
     * @param rmiServer the RMI server
     * @throws RemoteException if any remote error occurs
     * @throws MalformedURLException if RMI URL is not correct.
     */
    public static void startRmiServer(InetAddress rmiIp, int rmiPort, String rmiName, UnicastRemoteObject rmiServer)
            throws RemoteException, MalformedURLException {

        // Loopback remains the value only when the wildcard address is given and the local host
        // lookup fails.
        String propertyIp = Constants.LOOPBACK_IP_ADDRESS;

        if (rmiIp.getHostAddress().equals(Constants.ALL_LOCAL_IP_ADDRESSES)) {
            try {
                propertyIp = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                log.error("Cannot get localhost address. ", e);
            }
        } else {
            propertyIp = rmiIp.getHostAddress();
        }

        String rmiConnectionString = createRmiConnectionString(rmiIp, rmiPort, rmiName);

        log.debug("Start RMI server " + rmiConnectionString);

        // Set the property java.rmi.server.hostname for the current JVM. If this
        // property is not set then the local host name will be used as the default
        // IP address in the RMI-handshaking. It may be possible that the localhost IP is
        // used and not the IP that is wanted, so we set it explicitly here.
        if (System.getProperty("java.rmi.server.hostname") == null) {
            // The existing properties become defaults of the new set, so no existing values are
            // lost. The first call in the JVM decides the hostname; later calls keep it.
            Properties systemProperties = new Properties(System.getProperties());
            systemProperties.put("java.rmi.server.hostname", propertyIp);
            log.debug("Setting property java.rmi.server.hostname=" + propertyIp);
            System.setProperties(systemProperties);
        } else {
            log.debug("Property java.rmi.server.hostname=" + System.getProperty("java.rmi.server.hostname"));
        }

        RMIServerSocketFactory serverSocketFactory = socketFactories.get(rmiIp);

        if (serverSocketFactory == null) {
            serverSocketFactory = new InterfaceRMIServerSocketFactory(rmiIp);
            socketFactories.put(rmiIp, serverSocketFactory);
        }

        // createRegistry throws RemoteException when a registry already holds this port. The
        // existing one is then looked up on the local host instead.
        try {

            // Create the RMI registry. 
            // Passing null as client socket factory means that the legacy (regular) sockets will be used.
            // By default, RMI Registry uses legacy (regular) sockets on client side.
            rmiRegistry = LocateRegistry.createRegistry(rmiPort, null, serverSocketFactory);
        } catch (RemoteException e) {
            // Registry already started
            try {
                rmiRegistry = LocateRegistry.getRegistry(rmiPort);
            } catch (RemoteException re) {
                log.error("Cannot create RMI registry. ", re);
                // The server is unexported on every failure path before rethrowing, so a failed
                // start does not leave it exported.
                unexportRemoteObject(rmiServer);
                throw re;
            }
        }

        // rebind replaces any object already bound under this name rather than failing.
        try {
            // Register the RMI server
            Naming.rebind(rmiConnectionString, rmiServer);
            log.info("Started RMI server on " + rmiConnectionString);
        } catch (RemoteException e) {
            log.error("Cannot bind RMI server " + rmiConnectionString, e);
            unexportRemoteObject(rmiServer);
            throw e;
        } catch (MalformedURLException e) {
            log.error("Malformed URL " + rmiConnectionString);
            unexportRemoteObject(rmiServer);
            throw e;
        }

        // Recorded only after a successful bind.
        remoteObjects.put(rmiConnectionString, rmiServer);
    }

    /**
     * The true flag unexports even while calls are in progress. An object that is not exported is
     * ignored.
     */
    private static void unexportRemoteObject(UnicastRemoteObject remoteObject) {
        try {
            UnicastRemoteObject.unexportObject(remoteObject, true);
        } catch (NoSuchObjectException e1) {
        }

    }

    /**
     * Stops an existing RMI server and unregisters it from the registry.
     * 
     * @param rmiIp the rmi IP address
     * @param rmiPort the rmi Port
     * @param rmiName the rmi name
     */
    public static void stopRmiServer(InetAddress rmiIp, int rmiPort, String rmiName) {

        String rmiConnectionString = createRmiConnectionString(rmiIp, rmiPort, rmiName);

        log.debug("Stop RMI server " + rmiConnectionString);

        try {
            Naming.unbind(rmiConnectionString);
        } catch (ConnectException e) {
            log.debug("RMI server not registered.");
        } catch (RemoteException e) {
            log.error("Cannot unbind RMI server " + rmiConnectionString);
        } catch (MalformedURLException e) {
            log.error("Malformed URL " + rmiConnectionString);
        } catch (NotBoundException e) {
            log.debug("RMI server not bound " + rmiConnectionString);
        }

        // Runs whatever the outcome of unbind, so the object is unexported even when it was not
        // registered.
        unexportRemoteObject(remoteObjects.get(rmiConnectionString));
        remoteObjects.remove(rmiConnectionString);
    }

    /**
     * Returns the RMI connection string.
     * 
     * @param rmiIp the rmi IP address
     * @param rmiPort the rmi port
     * @param rmiName the rmi name
     * @return the rmi connection string
     */
    public static String createRmiConnectionString(InetAddress rmiIp, int rmiPort, String rmiName) {

        String rmiIpString = null;

        // IPv6 literals must be bracketed so their colons are not read as the port separator, for
        // example //[::1]:1099/Alarm.
        if (rmiIp instanceof Inet6Address) {
            rmiIpString = "[" + rmiIp.getHostAddress() + "]";
        } else {
            rmiIpString = rmiIp.getHostAddress();
        }

        return "//" + rmiIpString + ":" + rmiPort + "/" + rmiName;
    }

    /**
     * Returns the host of the current RMI client.
     * 
     * @return RMI client host, or null if not called from an RMI call
     */
    public static String getRmiClient() {

        // getClientHost throws ServerNotActiveException when the current thread is not serving a
        // remote call.
        String rmiClient;
        try {
            rmiClient = RemoteServer.getClientHost();
        } catch (ServerNotActiveException e) {
            rmiClient = null;
        }

        return rmiClient;
    }

    /**
     * Fills in the originating source IP only when the alarm has none. getByName(null) yields a
     * loopback address outside an RMI call, which the check below then replaces with the MA SNMP
     * IP.
     */
    public static void setSourceIp(AlarmMessage alarmMessage) {

        if (alarmMessage.getOriginatingSourceIP() == null) {
            try {
                alarmMessage.setOriginatingSourceIP(InetAddress.getByName(getRmiClient()));
            } catch (UnknownHostException e) {
                alarmMessage.setOriginatingSourceIP(AgentXSubAgent.getMaSnmpIp());
            }
        }

        // Ensure that the Originating Source IP is not loopback address if an explicit address is set
        if (alarmMessage.getOriginatingSourceIP().isLoopbackAddress()
                || alarmMessage.getOriginatingSourceIP().getHostAddress().equals(Constants.ALL_LOCAL_IP_ADDRESSES)) {
            alarmMessage.setOriginatingSourceIP(AgentXSubAgent.getMaSnmpIp());
        }
    }
}
