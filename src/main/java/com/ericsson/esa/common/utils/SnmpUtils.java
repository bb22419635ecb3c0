package com.ericsson.esa.common.utils;

import com.ericsson.esa.common.AuthProtocol;
import com.ericsson.esa.common.PrivProtocol;
import com.ericsson.esa.common.SnmpVersion;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.agent.cfg.EngineBootsCounterFile;
import org.snmp4j.agent.cfg.EngineBootsProvider;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * This is a utility class to make calls to SNMP agents.
 *
 * <p>
 *
 * The SNMP library that is currently used is SNMP4j.
 *
 * <p>
 *
 * The methods in this class are currently not thread safe.
 *
 */
public final class SnmpUtils {

    private static Logger log = LoggerFactory.getLogger(SnmpUtils.class);

    private static final String SUCCESS = "Success";

    /**
     * Computed once when the class loads, so later calls to setEnterpriseID do not change this ID.
     * Every listener made by the single-address createTrapReceiver shares it, and senders must
     * localize their keys against it.
     */
    private static OctetString listenerLocalEngineID = new OctetString(MPv3.createLocalEngineID(new OctetString("SnmpUtilsListener")));

    /**
     * Each updateEngineBoots call increments the counter kept in this file. Sending sessions and
     * listeners use separate files, so their boot counts advance independently.
     */
    private static EngineBootsProvider engineBootsProvider = new EngineBootsCounterFile(new File(
            System.getProperty("user.dir") + File.separator + "target" + File.separator + "snmputils.bc"));
    private static EngineBootsProvider listenerEngineBootsProvider = new EngineBootsCounterFile(new File(
            System.getProperty("user.dir") + File.separator + "target" + File.separator + "snmputilslistener.bc"));

    /**
     * Shared by every call in the process and read each time a request is sent. A change affects
     * only requests sent after it.
     */
    private static int retries = 0;
    /**
     * Milliseconds per attempt. A request can block for about (retries + 1) × timeout, e.g. 2
     * retries at 5000 ms is up to 15 s.
     */
    private static int timeout = 5000; // 5 seconds

    /**
     * Keyed by port only. The IP addresses are not part of the key, so a second listener on the
     * same port replaces the entry.
     */
    private static Map<Integer, TrapListener> trapListeners = new HashMap<>(); // port, TrapListener

    private SnmpUtils() {
    }

    /**
     * Sets the enterprise ID which will be used to construct the local engine IDs.
     *
     * @param enterpriseID your enterprise ID
     */
    public static void setEnterpriseID(int enterpriseID) {
        // This is an SNMP4J-wide setting. Call it before creating sessions so that
        // createLocalEngineID and new sessions' engine IDs pick it up.
        SNMP4JSettings.setEnterpriseID(enterpriseID);
    }

    /**
     * Creates the engine ID of the local SNMPv3 listener, i.e. this is the engine ID to give to the SNMP agent you are
     * trying to get, set or walk your mibs from.
     *
     * @param localInetAddress the IP address of the interface you are querying for
     *
     * @return the engine ID
     */
    public static byte[] createLocalEngineID(InetAddress localInetAddress) {
        // Result is 5 header bytes followed by the raw interface address. For enterprise
        // 0x00001234 and an IPv4 address a.b.c.d this gives 80 00 12 34 01 a b c d (9 bytes); an
        // IPv6 address gives 21 bytes.
        int enterpriseID = SNMP4JSettings.getEnterpriseID();
        byte[] engineID = new byte[5];
        // The top bit of the first byte is forced on by the OR with 0x80, whatever the enterprise
        // ID's high byte is.
        engineID[0] = (byte) (0x80 | ((enterpriseID >> 24) & 0xff));
        engineID[1] = (byte) ((enterpriseID >> 16) & 0xff);
        engineID[2] = (byte) ((enterpriseID >> 8) & 0xff);
        engineID[3] = (byte) (enterpriseID & 0xff);
        // The format byte defaults to 2 and becomes 1 only when the address is 4 bytes long; any
        // other length keeps 2.
        engineID[4] = (byte) 2;

        OctetString os = new OctetString();
        byte[] b = localInetAddress.getAddress();
        if (b.length == 4) {
            engineID[4] = (byte) 1;
        }
        os.setValue(b);
        OctetString ownEngineID = new OctetString(engineID);
        // The address bytes are appended unchanged after the 5-byte header, with no length or
        // separator.
        ownEngineID.append(os);
        return ownEngineID.getValue();
    }

    /**
     * Creates an SNMP session. This method also calls the listen method on the session, which means you need to close it
     * with {@link #closeSnmpSession(Snmp)}.
     *
     * @return the SNMP session, or null if the UDP transport mapping could not be created
     */
    public static Snmp createSnmpSession() {
        Snmp snmpSession = null;
        try {
            // Set up usm
            snmpSession = new Snmp(new DefaultUdpTransportMapping());

            // A fresh ID is created per session, so it reflects the enterprise ID set at the time
            // of the call.
            OctetString localEngineID = new OctetString(MPv3.createLocalEngineID());
            // Bumps the persistent boot counter every time a session is created.
            USM usm = new USM(SecurityProtocols.getInstance(), localEngineID, engineBootsProvider.updateEngineBoots());
            // SecurityModels is a process-wide singleton, so this registration also affects other
            // sessions and listeners in the process.
            SecurityModels.getInstance().addSecurityModel(usm);

            ((MPv3) snmpSession.getMessageProcessingModel(MessageProcessingModel.MPv3)).setLocalEngineID(localEngineID.getValue());

            // If listen throws, the session built above is still returned, not null. Only a
            // failure in the transport constructor yields null.
            snmpSession.listen();
        } catch (IOException e) {
            log.error("Cannot create SNMP session.", e);
        }

        return snmpSession;
    }

    /**
     * Closes a previously created SNMP session.
     *
     * @param snmpSession the session to close
     */
    public static void closeSnmpSession(Snmp snmpSession) {
        try {
            if (snmpSession != null) {
                snmpSession.close();
            }
        } catch (IOException e) {
            log.error("Cannot close SNMP session.", e);
        }
    }

    /**
     * Sets the number of retries to be used for outgoing calls. The default value is 0.
     *
     * @param retries number of retries
     */
    public static void setRetries(int retries) {
        SnmpUtils.retries = retries;
    }

    /**
     * Sets the timeout to be used for outgoing calls. The default value is 5 seconds.
     *
     * @param timeout time in milliseconds
     */
    public static void setTimeout(int timeout) {
        SnmpUtils.timeout = timeout;
    }

    /**
     * Makes an SNMP get call to a SNMPv1 agent. Returns null if the get request resulted in an error or if there was an
     * exception thrown in the method.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the sessions are closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close them in the finally block of the same code block.
     *
     * @param snmpSession the snmp session to use to send this request in
     * @param host        IP address of the agent
     * @param port        SNMP port to connect to on the agent
     * @param community   SNMP v1 community string (a.k.a. SNMP password)
     * @param oid         id of the variable you want to read
     *
     * @return the VariableBinding with the response or null if there was a problem. This value can be casted to its
     * actual SMI type in your test. Typically, the variable is a Gauge32 or OctetString.
     */
    public static VariableBinding snmpGetV1(Snmp snmpSession, String host, int port, String community, OID oid) {
        // The instance only gives access to the private helpers; it holds no state of its own.
        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV1Target(community);
        PDU pdu = new PDUv1();

        return snmpUtils.snmpGet(snmpSession, host, port, target, pdu, SnmpVersion.v1, null, oid);
    }

    /**
     * Makes an SNMP get call to a SNMPv2c agent. Returns null if the get request resulted in an error or if there was an
     * exception thrown in the method.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the sessions are closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close them in the finally block of the same code block.
     *
     * @param snmpSession the snmp session to use to send this request in
     * @param host        IP address of the agent
     * @param port        SNMP port to connect to on the agent
     * @param community   SNMP v2c community string (a.k.a. SNMP password)
     * @param oid         id of the variable you want to read
     *
     * @return the VariableBinding with the response or null if there was a problem. This value can be casted to its
     * actual SMI type in your test. Typically, the variable is a Counter64, Gauge32 or OctetString.
     */
    public static VariableBinding snmpGetV2c(Snmp snmpSession, String host, int port, String community, OID oid) {
        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV2Target(community);
        PDU pdu = new PDU();

        return snmpUtils.snmpGet(snmpSession, host, port, target, pdu, SnmpVersion.v2c, null, oid);
    }

    /**
     * Makes an SNMP get call to a SNMPv3 agent. Returns null if the get request resulted in an error or if there was an
     * exception thrown in the method.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the sessions are closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close them in the finally block of the same code block.
     *
     * @param snmpSession  the snmp session to use to send this request in
     * @param host         IP address of the agent
     * @param port         SNMP port to connect to on the agent
     * @param securityName SNMP v3 user-name
     * @param authProtocol (optional) authentication type to use
     * @param authPassword (optional) authentication password
     * @param privProtocol (optional) encryption type to use
     * @param privPassword (optional) encryption password
     * @param contextName  (optional) SNMP v3 context name to use in the request
     * @param oid          id of the variable you want to read
     *
     * @return the VariableBinding with the response or null if there was a problem. This value can be casted to its
     * actual SMI type in your test. Typically, the variable is a Counter64, Gauge32 or OctetString.
     */
    public static VariableBinding snmpGetV3(Snmp snmpSession, String host, int port, String securityName,
            AuthProtocol authProtocol, String authPassword, PrivProtocol privProtocol,
            String privPassword, String contextName, OID oid) {

        SnmpUtils snmpUtils = new SnmpUtils();

        // The session's USM keeps only the user of the latest call. Calls that share a session
        // must not overlap, or one call's user replaces the other's.
        snmpSession.getUSM().removeAllUsers();
        UsmUser user = snmpUtils.createUsmUser(securityName, authProtocol, authPassword, privProtocol, privPassword);
        snmpSession.getUSM().addUser(user);

        // Must follow createUsmUser, since the security level is derived from which passphrases
        // the user has.
        Target target = snmpUtils.createV3Target(snmpSession, user);
        PDU pdu = snmpUtils.createV3Pdu(contextName);

        return snmpUtils.snmpGet(snmpSession, host, port, target, pdu, SnmpVersion.v3, user, oid);
    }

    /**
     * Adds exactly one binding to the supplied PDU. Callers pass a fresh PDU, so the request
     * carries only this OID.
     */
    private VariableBinding snmpGet(Snmp snmpSession, String host, int port, Target target, PDU pdu,
            SnmpVersion snmpVersion, UsmUser user, OID oid) {
        String logMessage = "host=" + host + ", port=" + port + ", snmpVersion=" + snmpVersion + ", oid=" + oid;

        VariableBinding variableBinding = null;

        try {
            Address address = new UdpAddress(host + "/" + port);
            int version = getSnmpVersion(snmpVersion);

            target.setAddress(address);
            target.setVersion(version);
            target.setRetries(retries);
            target.setTimeout(timeout);
            // A binding with only an OID carries a null value, as a get request expects.
            pdu.add(new VariableBinding(oid));

            ResponseEvent response = snmpSession.get(pdu, target);

            // A null response means no reply arrived within the timeout and retries.
            if (response.getResponse() != null) {
                PDU pduresponse = response.getResponse();

                // Only error status 0 counts as success. Any other status returns null after
                // logging.
                if (pduresponse.getErrorStatus() == 0) {
                    log.debug("PDU response: " + pduresponse);

                    // Only the first binding is returned, matching the single OID sent.
                    variableBinding = (VariableBinding) pduresponse.getVariableBindings().firstElement();

                    log.debug("SNMP Get result: " + variableBinding + ", from " + logMessage);
                } else {
                    log.error("Error response " + pduresponse + " from " + logMessage);
                }
            } else {
                log.debug("Could not get mib variable from " + logMessage);
            }
        } catch (IOException e) {
            log.debug("Cannot run snmpGet.", e);
        } catch (IllegalArgumentException e) {
            // Reached when the host/port string cannot be parsed into an address. Only snmpGet
            // catches this; the other request methods let it propagate.
            log.debug("Faulty host or port.", e);
        }

        return variableBinding;
    }

    /**
     * Makes an SNMP get bulk call to a SNMPv2c agent. Returns an empty list if the get bulk request resulted in an
     * error or if there was an exception thrown in the method.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession    the snmp session to use to send this request in
     * @param host           IP address of the agent
     * @param port           SNMP port to connect to on the agent
     * @param community      SNMP v2c community string (a.k.a. SNMP password)
     * @param nonRepeaters   number of non-repeating OIDs
     * @param maxRepetitions maximum number of repetitions
     * @param oids           list of the OIDs you want to read
     *
     * @return the VariableBindings with the responses. This value can be casted to its actual SMI type in your test.
     * Typically, the variable is a Counter64, Gauge32 or OctetString.
     */
    public static List<VariableBinding> snmpGetBulkV2c(Snmp snmpSession, String host, int port, String community,
            int nonRepeaters, int maxRepetitions, OID... oids) {

        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV2Target(community);
        PDU pdu = new PDU();

        return snmpUtils.snmpGetBulk(snmpSession, host, port, target, pdu, SnmpVersion.v2c, null, nonRepeaters,
                maxRepetitions, oids);
    }

    /**
     * Makes an SNMP get bulk call to a SNMPv3 agent. Returns an empty list if the get bulk request resulted in an
     * error or if there was an exception thrown in the method.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession    the snmp session to use to send this request in
     * @param host           IP address of the agent
     * @param port           SNMP port to connect to on the agent
     * @param securityName   SNMP v3 user-name
     * @param authProtocol   (optional) authentication type to use
     * @param authPassword   (optional) authentication password
     * @param privProtocol   (optional) encryption type to use
     * @param privPassword   (optional) encryption password
     * @param contextName    (optional) SNMP v3 context name to use in the request
     * @param nonRepeaters   number of non-repeating OIDs
     * @param maxRepetitions maximum number of repetitions
     * @param oids           list of the OIDs you want to read
     *
     * @return the VariableBindings with the response. This value can be casted to its actual SMI type in your test.
     * Typically, the variable is a Counter64, Gauge32 or OctetString.
     */
    public static List<VariableBinding> snmpGetBulkV3(Snmp snmpSession, String host, int port, String securityName,
            AuthProtocol authProtocol, String authPassword, PrivProtocol privProtocol,
            String privPassword, String contextName, int nonRepeaters, int maxRepetitions, OID... oids) {

        SnmpUtils snmpUtils = new SnmpUtils();

        snmpSession.getUSM().removeAllUsers();
        UsmUser user = snmpUtils.createUsmUser(securityName, authProtocol, authPassword, privProtocol, privPassword);
        snmpSession.getUSM().addUser(user);

        Target target = snmpUtils.createV3Target(snmpSession, user);
        PDU pdu = snmpUtils.createV3Pdu(contextName);

        return snmpUtils.snmpGetBulk(snmpSession, host, port, target, pdu, SnmpVersion.v3, user, nonRepeaters,
                maxRepetitions, oids);
    }

    /**
     * Always returns a list, never null. It is empty on timeout, on an error status or on an
     * IOException.
     */
    private List<VariableBinding> snmpGetBulk(Snmp snmpSession, String host, int port, Target target, PDU pdu,
            SnmpVersion snmpVersion, UsmUser user, int nonRepeaters, int maxRepetitions, OID... oids) {
        StringBuilder logMessage = new StringBuilder();
        // The OID list in the log keeps a trailing ", " before the closing bracket.
        logMessage.append("host=" + host + ", port=" + port + ", snmpVersion=" + snmpVersion + ", nonRepeaters=" + nonRepeaters
                + ", maxRepetitions=" + maxRepetitions + ", oids=[");
        for (OID oid : oids) {
            logMessage.append(oid);
            logMessage.append(", ");
        }
        logMessage.append("]");

        List<VariableBinding> variableBindings = new ArrayList<>();

        try {
            Address address = new UdpAddress(host + "/" + port);
            int version = getSnmpVersion(snmpVersion);

            target.setAddress(address);
            target.setVersion(version);
            target.setRetries(retries);
            target.setTimeout(timeout);
            // With nonRepeaters=1, maxRepetitions=10 and three OIDs, the agent may return up to 1
            // + 2 × 10 = 21 bindings. The first OID gets one value; each of the others gets up to
            // ten.
            pdu.setNonRepeaters(nonRepeaters);
            pdu.setMaxRepetitions(maxRepetitions);
            for (OID oid : oids) {
                pdu.add(new VariableBinding(oid));
            }

            ResponseEvent response = snmpSession.getBulk(pdu, target);

            if (response.getResponse() != null) {
                // Success is detected by comparing the status text with "Success", ignoring case.
                // Any other status returns the empty list without a log entry.
                if (response.getResponse().getErrorStatusText().equalsIgnoreCase(SUCCESS)) {
                    PDU pduresponse = response.getResponse();
                    // The response PDU's own list is returned, in the order the agent sent it.
                    variableBindings = (List<VariableBinding>) pduresponse.getVariableBindings();
                }
            } else {
                log.debug("Could not get mib variables from " + logMessage);
            }
        } catch (IOException e) {
            log.debug("Cannot run snmpGetBulk.", e);
        }

        return variableBindings;
    }

    /**
     * Makes a SNMPv1 walk. It is limited to read the full table under the provided OID. The walk is made using repeated
     * getNext operations, starting at the provided OID. The returned list contains values with OIDs that start with
     * OID.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession the snmp session to use to send this request in
     * @param host        IP address of the agent
     * @param port        SNMP port to connect to on the agent
     * @param community   SNMP v1 community string (a.k.a. SNMP password)
     * @param oid         id of the top level object in the table you want to walk
     *
     * @return a list of VariableBinding with the responses or an empty list if there was a problem. Each variable can be
     * cast to its actual SMI type in your test. Typically, the variable is a Gauge32 or OctetString.
     */
    public static List<VariableBinding> snmpWalkV1(Snmp snmpSession, String host, int port, String community,
            OID oid) {
        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV1Target(community);
        PDU pdu = new PDUv1();

        return snmpUtils.snmpWalk(snmpSession, host, port, target, pdu, SnmpVersion.v1, null, oid);
    }

    /**
     * Makes a SNMPv2c walk. It is limited to read the full table under the provided OID. The walk is made using
     * repeated getNext operations, starting at the provided OID. The returned list contains values with OIDs that start
     * with OID.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession the snmp session to use to send this request in
     * @param host        IP address of the agent
     * @param port        SNMP port to connect to on the agent
     * @param community   SNMP v2c community string (a.k.a. SNMP password)
     * @param oid         id of the top level object in the table you want to walk
     *
     * @return a list of VariableBinding with the responses or an empty list if there was a problem. Each variable can be
     * cast to its actual SMI type in your test. Typically, the variable is a Gauge32 or OctetString.
     */
    public static List<VariableBinding> snmpWalkV2c(Snmp snmpSession, String host, int port, String community,
            OID oid) {
        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV2Target(community);
        PDU pdu = new PDU();

        return snmpUtils.snmpWalk(snmpSession, host, port, target, pdu, SnmpVersion.v2c, null, oid);
    }

    /**
     * Makes a SNMPv3 walk. It is limited to read the full table under the provided OID. The walk is made using repeated
     * getNext operations, starting at the provided OID. The returned list contains values with OIDs that start with
     * OID.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession  the snmp session to use to send this request in
     * @param host         IP address of the agent
     * @param port         SNMP port to connect to on the agent
     * @param securityName SNMP v3 user-name
     * @param authProtocol (optional) authentication type to use
     * @param authPassword (optional) authentication password
     * @param privProtocol (optional) encryption type to use
     * @param privPassword (optional) encryption password
     * @param contextName  (optional) SNMP v3 context name to use in the request
     * @param oid          id of the top level object in the table you want to walk
     *
     * @return a list of VariableBinding with the responses or an empty list if there was a problem. Each variable can be
     * cast to its actual SMI type in your test. Typically, the variable is a Gauge32 or OctetString.
     */
    public static List<VariableBinding> snmpWalkV3(Snmp snmpSession, String host, int port, String securityName,
            AuthProtocol authProtocol, String authPassword, PrivProtocol privProtocol,
            String privPassword, String contextName, OID oid) {

        SnmpUtils snmpUtils = new SnmpUtils();

        snmpSession.getUSM().removeAllUsers();
        UsmUser user = snmpUtils.createUsmUser(securityName, authProtocol, authPassword, privProtocol, privPassword);
        snmpSession.getUSM().addUser(user);

        Target target = snmpUtils.createV3Target(snmpSession, user);
        PDU pdu = snmpUtils.createV3Pdu(contextName);

        return snmpUtils.snmpWalk(snmpSession, host, port, target, pdu, SnmpVersion.v3, user, oid);
    }

    /**
     * Repeats getNext from the last OID received until an answer falls outside the starting
     * subtree or carries an exception value, an error status comes back or no reply arrives. The
     * bindings collected so far are kept in every case.
     */
    private List<VariableBinding> snmpWalk(Snmp snmpSession, String host, int port, Target target, PDU pdu,
            SnmpVersion snmpVersion, UsmUser user, OID oid) {
        String logMessage = "host=" + host + ", port=" + port + ", snmpVersion=" + snmpVersion + ", oid=" + oid;

        List<VariableBinding> variableBindings = new ArrayList<>();

        try {
            Address address = new UdpAddress(host + "/" + port);
            int version = getSnmpVersion(snmpVersion);

            target.setAddress(address);
            target.setVersion(version);
            target.setRetries(retries);
            target.setTimeout(timeout);
            // getNext returns the OID after this one, so a value stored exactly at the starting
            // OID is not part of the result.
            pdu.add(new VariableBinding(oid));

            ResponseEvent response = snmpSession.getNext(pdu, target);

            while (response != null) {
                PDU pduresponse = response.getResponse();

                if (pduresponse != null) {
                    // In SNMPv1 the end of the MIB comes back as an error status, which ends the
                    // walk here.
                    if (pduresponse.getErrorStatusText().equalsIgnoreCase(SUCCESS)) {
                        log.debug("PDU response: " + pduresponse);

                        VariableBinding variableBinding = (VariableBinding) pduresponse.getVariableBindings().firstElement();
                        log.debug("SNMP GetNext result: " + variableBinding + ", from " + logMessage);

                        // The startsWith check on the original OID is what limits the walk to one
                        // table or subtree.
                        if (variableBinding.getOid().startsWith(oid) && !variableBinding.isException()) {
                            variableBindings.add(variableBinding);
                            // The PDU is reused across steps, so clearing it keeps each request to
                            // a single binding for the next OID.
                            pdu.clear();
                            pdu.add(new VariableBinding(variableBinding.getOid()));
                            response = snmpSession.getNext(pdu, target);
                        } else {
                            response = null;
                        }
                    } else {
                        response = null;
                        log.debug("Error response " + pduresponse + " from " + logMessage);
                    }
                } else {
                    // no response (e.g. timeout), stop walking
                    response = null;
                    log.debug("Could not get mib variable from " + logMessage);
                }
            }
        } catch (IOException e) {
            log.debug("Cannot run snmpWalk.", e);
        }

        return variableBindings;
    }

    /**
     * Sets the value of SNMP variable in a SNMPv1 agent. Returns the non-zero value of the set request resulted in an
     * error.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession the snmp session to use to send this request in
     * @param host        IP address of the agent
     * @param port        SNMP port to connect to on the agent
     * @param community   SNMP v1 community string (a.k.a. SNMP password)
     * @param oid         id of the variable you want to update
     * @param variable    new value of the oid
     *
     * @return an indication of success or not (0 is success)
     */
    public static int snmpSetV1(Snmp snmpSession, String host, int port, String community, OID oid, Variable variable) {
        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV1Target(community);
        PDU pdu = new PDUv1();
        return snmpUtils.snmpSet(snmpSession, host, port, target, pdu, SnmpVersion.v1, null, oid, variable);
    }

    /**
     * Sets the value of SNMP variables in a SNMPv2c agent. Returns the non-zero value of the set request resulted in an
     * error.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession the snmp session to use to send this request in
     * @param host        IP address of the agent
     * @param port        SNMP port to connect to on the agent
     * @param community   SNMP v2c community string (a.k.a. SNMP password)
     * @param oid         id of the variable you want to update
     * @param variable    new value of the oid
     *
     * @return an indication of success or not (0 is success)
     */
    public static int snmpSetV2c(Snmp snmpSession, String host, int port, String community, OID oid,
            Variable variable) {
        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV2Target(community);
        PDU pdu = new PDU();
        return snmpUtils.snmpSet(snmpSession, host, port, target, pdu, SnmpVersion.v2c, null, oid, variable);
    }

    /**
     * Sets the value of SNMP variables in a SNMPv3 agent. Returns the non-zero value of the set request resulted in an
     * error.
     * <p>
     * Note that you need to provide an SNMP session as parameter. In order to ensure that the session is closed even
     * though there are exceptions, it is easiest to create the session at the beginning of the code block that catches
     * exceptions and close it in the finally block of the same code block.
     *
     * @param snmpSession  the snmp session to use to send this request in
     * @param host         IP address of the agent
     * @param port         SNMP port to connect to on the agent
     * @param securityName SNMP v3 user-name
     * @param authProtocol (optional) authentication type to use
     * @param authPassword (optional) authentication password
     * @param privProtocol (optional) encryption type to use
     * @param privPassword (optional) encryption password
     * @param contextName  (optional) SNMP v3 context name to use in the request
     * @param oid          id of the variable you want to update
     * @param variable     new value of the oid
     *
     * @return an indication of success or not (0 is success)
     */
    public static int snmpSetV3(Snmp snmpSession, String host, int port, String securityName, AuthProtocol authProtocol,
            String authPassword, PrivProtocol privProtocol, String privPassword, String contextName,
            OID oid, Variable variable) {

        SnmpUtils snmpUtils = new SnmpUtils();

        snmpSession.getUSM().removeAllUsers();
        UsmUser user = snmpUtils.createUsmUser(securityName, authProtocol, authPassword, privProtocol, privPassword);
        snmpSession.getUSM().addUser(user);

        Target target = snmpUtils.createV3Target(snmpSession, user);
        PDU pdu = snmpUtils.createV3Pdu(contextName);

        return snmpUtils.snmpSet(snmpSession, host, port, target, pdu, SnmpVersion.v3, user, oid, variable);
    }

    /**
     * Returns the agent's error status (0 on success) or resourceUnavailable when no reply
     * arrives. It becomes genErr if an IOException is caught.
     */
    private int snmpSet(Snmp snmpSession, String host, int port, Target target, PDU pdu, SnmpVersion snmpVersion,
            UsmUser user, OID oid, Variable variable) {
        String logMessage = "host=" + host + ", port=" + port + ", snmpVersion=" + snmpVersion + ", oid=" + oid;

        int result = 0;

        try {
            Address address = new UdpAddress(host + "/" + port);
            int version = getSnmpVersion(snmpVersion);

            target.setAddress(address);
            target.setVersion(version);
            target.setRetries(retries);
            target.setTimeout(timeout);
            // The binding carries the new value, unlike get and walk, which send OID-only
            // bindings.
            pdu.add(new VariableBinding(oid, variable));

            ResponseEvent response = snmpSession.set(pdu, target);

            if (response.getResponse() != null) {
                log.debug("SNMP Set result: " + response.getResponse().getErrorStatusText() + ", for " + logMessage);
                // error status as defined by the constants in the PDU class
                result = response.getResponse().getErrorStatus();
            } else {
                log.debug("Could not set mib variable to " + logMessage);
                // A timeout is reported with a PDU error constant so that callers see a non-zero
                // result.
                result = PDU.resourceUnavailable;
            }
        } catch (IOException e) {
            log.debug("Cannot run snmpSet.", e);
            result = PDU.genErr;
        }

        return result;
    }

    /**
     * Sends an SNMPv1 trap to a trap receiver.
     *
     * @param snmpSession the snmp session to use to send this notification in
     * @param host        ip address of the trap receiver
     * @param port        SNMP port to connect to on the host
     * @param community   SNMP v1 community string (a.k.a. SNMP password)
     * @param trapOid     SNMP v1 trap oid; its last sub-identifier is used as the specific trap number
     * @param varbinds    list of the parameters to send with the trap
     *
     * @throws IOException Network error
     */
    public static void sendV1Trap(Snmp snmpSession, String host, int port, String community, OID trapOid,
            Collection<VariableBinding> varbinds) throws IOException {

        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV1Target(community);

        // This changes the caller's OID in place. For x.y.z.0.7 the specific trap is 7 and the
        // enterprise becomes x.y.z. For x.y.z.7 the specific trap is also 7 and the enterprise is
        // x.y.z.
        int specificOid = trapOid.removeLast();
        // A single trailing 0 left after taking the specific number is dropped. Only one is
        // removed.
        if (trapOid.last() == 0) {
            trapOid.removeLast();
        }

        PDUv1 pdu = new PDUv1();
        // Copied so that the enterprise field does not share the caller's trimmed OID.
        pdu.setEnterprise(new OID(trapOid));
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(specificOid);
        // The agent-address field is filled from the host argument, which must parse as an
        // IpAddress.
        pdu.setAgentAddress(new IpAddress(host));

        snmpUtils.sendTrap(snmpSession, host, port, target, pdu, SnmpVersion.v1, null, varbinds);
    }

    /**
     * Sends an SNMPv2c trap to a trap receiver.
     *
     * @param snmpSession the snmp session to use to send this notification in
     * @param host        ip address of the trap receiver
     * @param port        SNMP port to connect to on the host
     * @param community   SNMP v2c community string (a.k.a. SNMP password)
     * @param oid         SNMP id of the trap to send, sent in the variable 1.3.6.1.6.3.1.1.4.1.0
     * @param varbinds    list of the parameters to send with the trap
     *
     * @throws IOException Network error
     */
    public static void sendV2Trap(Snmp snmpSession, String host, int port, String community, OID oid,
            Collection<VariableBinding> varbinds) throws IOException {

        SnmpUtils snmpUtils = new SnmpUtils();
        Target target = snmpUtils.createV2Target(community);

        PDU pdu = new PDU();
        pdu.setType((byte) -89); // SNMPv2 notification PDU type

        // The two fixed bindings are added before the caller's varbinds, because sendTrap appends
        // those varbinds after what is already in the PDU.
        VariableBinding vb = new VariableBinding();
        vb.setOid(new OID("1.3.6.1.2.1.1.3.0"));
        // A constant of 1 is sent as the TimeTicks value in every trap, not a measured uptime.
        vb.setVariable(new TimeTicks(1));
        pdu.add(vb);

        vb = new VariableBinding();
        vb.setOid(new OID("1.3.6.1.6.3.1.1.4.1.0"));
        vb.setVariable(new OID(oid));
        pdu.add(vb);

        snmpUtils.sendTrap(snmpSession, host, port, target, pdu, SnmpVersion.v2c, null, varbinds);
    }

    /**
     * Sends an SNMPv3 trap to a trap receiver.
     *
     * @param snmpSession  the snmp session to use to send this notification in
     * @param host         ip address of the trap receiver
     * @param port         SNMP port to connect to on the host
     * @param securityName SNMP v3 user-name
     * @param authProtocol (optional) authentication type to use
     * @param authPassword (optional) authentication password
     * @param privProtocol (optional) encryption type to use
     * @param privPassword (optional) encryption password
     * @param context      (optional) SNMP v3 context name to use in the notification
     * @param oid          SNMP id of the trap to send, sent in the variable 1.3.6.1.6.3.1.1.4.1.0
     * @param varbinds     list of the parameters to send with the trap
     *
     * @throws IOException Network error
     */
    public static void sendV3Trap(Snmp snmpSession, String host, int port, String securityName, AuthProtocol authProtocol,
            String authPassword, PrivProtocol privProtocol, String privPassword, String context,
            OID oid, Collection<VariableBinding> varbinds) throws IOException {

        SnmpUtils snmpUtils = new SnmpUtils();

        snmpSession.getUSM().removeAllUsers();
        UsmUser user = snmpUtils.createUsmUser(securityName, authProtocol, authPassword, privProtocol, privPassword);
        snmpSession.getUSM().addUser(user);

        Target target = snmpUtils.createV3Target(snmpSession, user);

        ScopedPDU pdu = new ScopedPDU();
        pdu.setType((byte) -89); // SNMPv2 notification PDU type

        // Without a context the PDU keeps its default context name.
        if (context != null) {
            pdu.setContextName(new OctetString(context));
        }

        VariableBinding vb = new VariableBinding();
        vb.setOid(new OID("1.3.6.1.2.1.1.3.0"));
        vb.setVariable(new TimeTicks(1));
        pdu.add(vb);

        vb = new VariableBinding();
        vb.setOid(new OID("1.3.6.1.6.3.1.1.4.1.0"));
        vb.setVariable(new OID(oid));
        pdu.add(vb);

        snmpUtils.sendTrap(snmpSession, host, port, target, pdu, SnmpVersion.v3, user, varbinds);
    }

    /**
     * Sends and returns without waiting for any acknowledgement, which is why retries and timeout
     * are not set on the target. A null varbinds collection fails with NullPointerException before
     * anything is sent.
     */
    private void sendTrap(Snmp snmpSession, String host, int port, Target target, PDU pdu, SnmpVersion snmpVersion,
            UsmUser user, Collection<VariableBinding> varbinds) {

        Iterator<VariableBinding> i = varbinds.iterator();
        while (i.hasNext()) {
            pdu.add(i.next());
        }

        try {
            // Version and security settings come from the target built by the caller; only the
            // address is set here.
            Address address = new UdpAddress(host + "/" + port);
            target.setAddress(address);

            log.debug("Sending trap " + pdu + " to target " + target.getAddress());

            snmpSession.send(pdu, target);

        } catch (IOException e) {
            // Send failures are logged and not rethrown, so the public send methods return
            // normally after them.
            log.error("Cant send trap " + pdu + " to " + target.getAddress(), e);
        }
    }

    private int getSnmpVersion(SnmpVersion snmpVersion) {
        // SnmpConstants.version2c is 1, so a null or unknown version is sent as v2c.
        int v = 1; // v2c is default
        if (snmpVersion == SnmpVersion.v1) {
            v = SnmpConstants.version1;
        } else if (snmpVersion == SnmpVersion.v2c) {
            v = SnmpConstants.version2c;
        } else if (snmpVersion == SnmpVersion.v3) {
            v = SnmpConstants.version3;
        }
        return v;
    }

    /**
     * Null strings become null fields on the user, meaning no passphrase. A null or unmatched
     * protocol enum gives a null protocol OID.
     */
    private UsmUser createUsmUser(String securityNameString, AuthProtocol authProtocol, String authPasswordString,
            PrivProtocol privProtocol, String privPasswordString) {
        OctetString securityName = null;
        if (securityNameString != null) {
            securityName = new OctetString(securityNameString);
        }

        // The protocol OIDs are taken from the SNMP4J classes. They must also be registered in
        // SecurityProtocols for the USM to use them.
        OID authProtocolOid = getAuthProtocolOid(authProtocol);
        OctetString authPassword = null;
        if (authPasswordString != null) {
            authPassword = new OctetString(authPasswordString);
        }

        OID privProtocolOid = getPrivProtocolOid(privProtocol);
        OctetString privPassword = null;
        if (privPasswordString != null) {
            privPassword = new OctetString(privPasswordString);
        }

        return new UsmUser(securityName, authProtocolOid, authPassword, privProtocolOid, privPassword);
    }

    /**
     * Returns null for a null or unmatched protocol, which leaves authentication off.
     */
    private OID getAuthProtocolOid(AuthProtocol authProtocol) {
        OID o = null;
        if (authProtocol == AuthProtocol.MD5) {
            o = AuthMD5.ID;
        } else if (authProtocol == AuthProtocol.SHA) {
            o = AuthSHA.ID;
        } else if (authProtocol == AuthProtocol.SHA2) {
            o = AuthHMAC192SHA256.ID;
        }
        return o;
    }

    /**
     * Returns null for a null or unmatched protocol, which leaves privacy off.
     */
    private OID getPrivProtocolOid(PrivProtocol privProtocol) {
        OID o = null;
        if (privProtocol == PrivProtocol.DES) {
            o = PrivDES.ID;
        } else if (privProtocol == PrivProtocol.AES128) {
            o = PrivAES128.ID;
        } else if (privProtocol == PrivProtocol.AES192) {
            o = PrivAES192.ID;
        } else if (privProtocol == PrivProtocol.AES256) {
            o = PrivAES256.ID;
        }
        return o;
    }

    /**
     * A v3 request needs a ScopedPDU to carry the context name. Null becomes the empty context
     * name.
     */
    private PDU createV3Pdu(String contextName) {
        PDU pdu = new ScopedPDU();
        if (contextName == null) {
            contextName = "";
        }
        ((ScopedPDU) pdu).setContextName(new OctetString(contextName));
        return pdu;
    }

    private Target createV1Target(String community) {
        Target target = createV1V2Target(community);
        target.setVersion(SnmpConstants.version1);
        return target;
    }

    private Target createV2Target(String community) {
        Target target = createV1V2Target(community);
        target.setVersion(SnmpConstants.version2c);
        return target;
    }

    /**
     * A null community is sent as an empty community string.
     */
    private Target createV1V2Target(String community) {
        CommunityTarget target = new CommunityTarget();
        if (community == null) {
            community = "";
        }
        target.setCommunity(new OctetString(community));
        return target;
    }

    /**
     * The security level follows the passphrases, not the protocols. A privacy passphrase without
     * an authentication passphrase still gives NOAUTH_NOPRIV.
     */
    private Target createV3Target(Snmp snmpSession, UsmUser user) {
        UserTarget target = new UserTarget();
        // The session's own engine ID is used as the authoritative one, so the peer must have this
        // user configured under that ID. See createLocalEngineID.
        target.setAuthoritativeEngineID(((MPv3) snmpSession.getMessageProcessingModel(MessageProcessingModel.MPv3)).getLocalEngineID());
        target.setSecurityName(user.getSecurityName());
        if (user.getAuthenticationPassphrase() != null) {
            if (user.getPrivacyPassphrase() != null) {
                target.setSecurityLevel(SecurityLevel.AUTH_PRIV);
            } else {
                target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
            }
        } else {
            target.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
        }
        return target;
    }

    /**
     * Creates an SNMP trap listener.
     *
     * @param listenIp         the IP address to listen for notifications
     * @param listenPort       the port to listen for notifications
     * @param commandResponder you implementation of how you want to handle notifications
     *
     * @return a TrapListener, or null if the listener could not be created
     */
    public static TrapListener createTrapReceiver(String listenIp, int listenPort, CommandResponder commandResponder) {
        SnmpUtils snmpUtils = new SnmpUtils();
        List<String> listenIpAddresses = new ArrayList<>();
        listenIpAddresses.add(listenIp);
        return snmpUtils.createTrapListener(listenIpAddresses, listenPort, commandResponder, listenerLocalEngineID,
                listenerEngineBootsProvider);
    }

    /**
     * Creates an SNMP trap listener. The same engine ID and engine-boots data will be used for all IP addresses.
     *
     * @param listenIpAddresses list of the IP addresses to listen for notifications
     * @param listenPort        the port to listen for notifications
     * @param commandResponder  you implementation of how you want to handle notifications
     * @param localEngineID     the local engine ID of the listener
     * @param engineBootsProvider provider of the engine boots counter. The provider is updated every time a new
     * TrapListener is created.
     *
     * @return a TrapListener, or null if the listener could not be created
     */
    public static TrapListener createTrapReceiver(List<String> listenIpAddresses, int listenPort, CommandResponder commandResponder,
            OctetString localEngineID, EngineBootsProvider engineBootsProvider) {
        SnmpUtils snmpUtils = new SnmpUtils();
        return snmpUtils.createTrapListener(listenIpAddresses, listenPort, commandResponder, localEngineID, engineBootsProvider);
    }

    /**
     * Returns null if binding or listen fails. Otherwise the listener is registered in
     * trapListeners under its port.
     */
    private TrapListener createTrapListener(List<String> listenIpAddresses, int listenPort,
            CommandResponder commandResponder, OctetString localEngineID, EngineBootsProvider engineBootsProvider) {

        TrapListener trapListener = null;
        Snmp snmpSession = null;
        USM usm = null;
        MessageDispatcher messageDispatcher = new MessageDispatcherImpl();

        try {
            // All transport mappings are added to the dispatcher before the Snmp session is built
            // on it, so they are present when listen starts them.
            createTransportMappings(messageDispatcher, listenIpAddresses, listenPort);
            snmpSession = new Snmp(messageDispatcher);

            // Increments the provider's boot counter once for every listener created.
            usm = new USM(SecurityProtocols.getInstance(), localEngineID, engineBootsProvider.updateEngineBoots());

            messageDispatcher.addMessageProcessingModel(new MPv1());
            messageDispatcher.addMessageProcessingModel(new MPv2c());
            messageDispatcher.addMessageProcessingModel(new MPv3(usm));

            // This registration is process-wide and also affects sessions made by
            // createSnmpSession.
            SecurityModels.getInstance().addSecurityModel(usm);

            // Registers the standard auth and privacy protocols so that incoming v3 notifications
            // using them can be processed.
            SecurityProtocols.getInstance().addDefaultProtocols();

            // listen must come after the message processing models are added, or incoming messages
            // of those versions are not understood.
            snmpSession.listen();
        } catch (IOException e) {
            log.error("Cannot create trap listener.", e);
            if (snmpSession != null) {
                closeSnmpSession(snmpSession);
            } else {
                closeTransportMappings(messageDispatcher);
            }
            return null;
        }

        // The responder is attached after listen, so a notification arriving in between reaches no
        // responder.
        snmpSession.addCommandResponder(commandResponder);

        trapListener = new TrapListener(snmpSession, usm);
        // A listener already stored under this port is replaced in the map and can no longer be
        // removed through removeTrapReceiver.
        trapListeners.put(listenPort, trapListener);

        log.debug("Trap receiver listening for SNMP notifications on IP " + listenIpAddresses + ", port " + listenPort);

        return trapListener;
    }

    private static void closeTransportMappings(MessageDispatcher messageDispatcher) {
        for (TransportMapping transportMapping : messageDispatcher.getTransportMappings()) {
            try {
                transportMapping.close();
            } catch (IOException e) {
                log.error("Cannot close transport mapping.", e);
            }
        }
    }

    /**
     * Creates an SNMP transport mapping for incoming notifications.
     *
     * @param messageDispatcher to add the mapping to
     * @param ipAddresses list of the IP addresses
     * @param port port to listen to for incomming notifications
     *
     * @throws IOException Network exception
     */
    @SuppressWarnings("unchecked")
    public static void createTransportMappings(MessageDispatcher messageDispatcher, List<String> ipAddresses, int port) throws IOException {
        // An empty list adds no mapping, so the listener receives nothing.
        for (String ipAddress : ipAddresses) {
            UdpAddress udpAddress = new UdpAddress(ipAddress + "/" + port);
            TransportMapping transportMapping = null;
            try {
                // bind with address reuse enabled
                transportMapping = new DefaultUdpTransportMapping(udpAddress, true);
                // The mapping is registered with the dispatcher, and the dispatcher is added as
                // its listener, so received packets reach the dispatcher.
                messageDispatcher.addTransportMapping(transportMapping);
                transportMapping.addTransportListener(messageDispatcher);
            } catch (IOException e) {
                log.error("Cannot bind to " + udpAddress, e);
                // The first failing address stops the loop. Mappings already added for earlier
                // addresses stay on the dispatcher.
                throw e;
            }
        }
    }

    /**
     * Removes a previously created SNMP notification receiver. The SNMP session of the receiver on the port is closed.
     *
     * @param listenIp   the IP address to listen for notifications
     * @param listenPort the port to listen for notifications
     */
    public static void removeTrapReceiver(String listenIp, int listenPort) {
        SnmpUtils snmpUtils = new SnmpUtils();
        ArrayList<String> listenIpAddresses = new ArrayList<>();
        listenIpAddresses.add(listenIp);
        snmpUtils.removeTrapListener(listenIpAddresses, listenPort);
    }

    /**
     * Removes a previously created SNMP notification receiver. The SNMP session of the receiver on the port is closed.
     *
     * @param listenIpAddresses list of the IP addresses to listen for notifications
     * @param listenPort        the port to listen for notifications
     */
    public static void removeTrapReceiver(List<String> listenIpAddresses, int listenPort) {
        SnmpUtils snmpUtils = new SnmpUtils();
        snmpUtils.removeTrapListener(listenIpAddresses, listenPort);
    }

    /**
     * The IP addresses are used only in the log message; the lookup and removal go by port alone.
     * An unknown port does nothing.
     */
    private void removeTrapListener(List<String> listenIpAddresses, int listenPort) {
        TrapListener trapListener = trapListeners.get(listenPort);

        if (trapListener != null) {
            Snmp snmpSession = trapListener.getSnmp();
            // The entry is removed before the session is closed, so it is gone from the map even
            // if closing fails.
            trapListeners.remove(listenPort);
            if (snmpSession != null) {
                closeSnmpSession(snmpSession);
            }
            log.debug("Trap receiver not listening for SNMP notifications on IP " + listenIpAddresses + ", port " + listenPort);
        }
    }
}
