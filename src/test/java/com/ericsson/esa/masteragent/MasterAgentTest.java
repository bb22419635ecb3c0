/*
 * Brings up one MasterAgent for the whole class on a daemon thread, after EsaUsm has encrypted the
 * USM passwords in its home. Three snmp4j endpoints are kept in static fields: a client with its
 * own USM, a trap receiver that feeds the traps queue, and a responder playing the agent behind
 * the proxy. Tests query the agent over SNMP through get and walk, and over RMI through Naming
 * lookups on RMI_PORT. Configuration tests edit files under conf with write, which pushes the
 * modification time forward, then call reload to interrupt the matching FileWatchdog threads. All
 * tests share the one running agent, so configuration changes made by one test stay in place for
 * tests that run after it.
 */
package com.ericsson.esa.masteragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.cluster.rmi.ICluster;
import com.ericsson.esa.esausm.script.EsaUsm;
import com.ericsson.esa.masteragent.rmi.IMain;
import com.ericsson.esa.masteragent.rmi.IVersion;

import java.io.File;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * MasterAgent started as its main method starts it, on a copy of the sample home, and asked over
 * SNMP and RMI. A trap receiver and a second SNMP agent (the proxy target) run in the test.
 */
public class MasterAgentTest {

    /**
     * SNMP, AgentX, RMI and trap ports go to MasterAgentHome.create; PROXIED_PORT is bound only by
     * the proxied responder here and is written into proxyCfg.xml by
     * configurationChangesAreApplied.
     */
    private static final int SNMP_PORT = 21161;
    private static final int TRAP_PORT = 21162;
    private static final int PROXIED_PORT = 21163;
    private static final int AGENTX_PORT = 21705;
    private static final int RMI_PORT = 21766;
    /**
     * Prefix of the information MIB; infoOid builds its scalar instances from it, and
     * v2cGetAndWalk counts walk bindings under it.
     */
    private static final OID INFO_MIB = new OID("1.3.6.1.4.1.193.172.1");
    /**
     * The one instance the proxied responder holds; it lies under the subtree that
     * configurationChangesAreApplied routes to that responder.
     */
    private static final OID PROXIED_OID = new OID("1.3.6.1.4.1.99999.1.0");

    private static TestHome home;
    private static Thread agent;
    private static Snmp client;
    private static Snmp trapReceiver;
    private static Snmp proxiedAgent;
    /**
     * Handed to TestHome.trapReceiver; it is static and unbounded, so traps that arrive during
     * startAgent wait until a test polls them.
     */
    private static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();

    @BeforeClass
    public static void startAgent() throws Exception {
        home = MasterAgentHome.create(SNMP_PORT, AGENTX_PORT, RMI_PORT, TRAP_PORT);
        // The USM passwords are encrypted with the key the way the README tells.
        EsaUsm.main(new String[] {home.dir.getPath(), "-c"});
        // The assertion checks on disk that the encrypting run took effect before the agent reads
        // usmCfg.xml for the first time.
        EsaUsm.main(new String[] {home.dir.getPath(), "-e", "-a"});
        assertTrue(read("usmCfg.xml").contains("encrypted=\"yes\""));

        trapReceiver = TestHome.trapReceiver(TRAP_PORT, traps);
        proxiedAgent = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + PROXIED_PORT)));
        // answerAsProxiedAgent handles every request arriving on PROXIED_PORT.
        proxiedAgent.addCommandResponder(MasterAgentTest::answerAsProxiedAgent);
        proxiedAgent.listen();

        // The client has its own USM, apart from the agent's in the shared SecurityModels.
        client = new Snmp(new DefaultUdpTransportMapping());
        // A fresh local engine ID and zero engine boots give the client a USM apart from the
        // agent's; newUser is added up front although the agent only learns it in
        // configurationChangesAreApplied.
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
        usm.addUser(new OctetString("esaUser"), new UsmUser(new OctetString("esaUser"), AuthSHA.ID,
                new OctetString("esaAuthPassword"), PrivAES128.ID, new OctetString("esaPrivPassword")));
        usm.addUser(new OctetString("newUser"), new UsmUser(new OctetString("newUser"), AuthSHA.ID,
                new OctetString("newAuthPassword"), PrivAES128.ID, new OctetString("newPrivPassword")));
        // The default MPv3 model is removed and replaced by one built on usm, so v3 requests from
        // client are authenticated and encrypted with these users' keys.
        client.getMessageDispatcher().removeMessageProcessingModel(client.getMessageProcessingModel(MPv3.ID));
        client.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
        client.listen();

        // main runs on its own thread because it keeps serving; an exception from it is rethrown
        // unchecked, which ends only this thread and is noticed through the polling loop below.
        agent = new Thread(() -> {
            try {
                MasterAgent.main(new String[] {home.dir.getPath()});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "MasterAgentTest");
        // As a daemon thread it cannot keep the JVM alive if main ignores the interrupt sent in
        // stopAgent.
        agent.setDaemon(true);
        agent.start();
        long end = System.currentTimeMillis() + 30000;
        // Polls sysDescr with community public until a response arrives, and fails the setup once
        // 30 s have passed without one.
        while (get(v2c("public"), SnmpConstants.sysDescr) == null) {
            assertTrue("MasterAgent did not answer", System.currentTimeMillis() < end);
        }
    }

    @AfterClass
    public static void stopAgent() throws Exception {
        if (agent != null) {
            // The interrupt is the only stop signal; join waits at most 10 s, and teardown goes on
            // even if the thread is still alive.
            agent.interrupt();
            agent.join(10000);
        }
        // Each Snmp is closed only if it was set, so a setup that failed part way still releases
        // the sockets it had opened.
        for (Snmp snmp : new Snmp[] {client, trapReceiver, proxiedAgent}) {
            if (snmp != null) {
                snmp.close();
            }
        }
        if (home != null) {
            home.delete();
        }
    }

    @Test
    public void v2cGetAndWalk() throws Exception {
        // One GET with eight bindings; response.get(i) follows the request order, so index 1 is
        // scalar 1, index 3 is scalar 5 and index 7 is scalar 10.
        PDU response = get(v2c("public"), SnmpConstants.sysDescr, infoOid(1), infoOid(3), infoOid(5), infoOid(7),
                infoOid(8), infoOid(9), infoOid(10));
        assertNotNull(response);
        assertEquals(PDU.noError, response.getErrorStatus());
        assertFalse(response.get(0).getVariable().toString().isEmpty());
        assertEquals("ESA", response.get(1).getVariable().toString());
        assertEquals("1.0.0", response.get(2).getVariable().toString());
        // Eleven octets is the DateAndTime form that also carries the offset from UTC.
        assertEquals(11, ((OctetString) response.get(3).getVariable()).length()); // DateAndTime of the build
        assertEquals("Example Vendor", response.get(4).getVariable().toString());
        assertEquals("Example System", response.get(5).getVariable().toString());
        assertEquals("EXS", response.get(6).getVariable().toString());
        assertEquals("1.0", response.get(7).getVariable().toString());

        // A walk of the whole tree holds the information MIB's scalars that have a value, and the
        // framework MIBs: the engine group and the USM users.
        int infoMib = 0;
        String usmUserNames = "";
        boolean engineId = false;
        // Each binding is tested against the three prefixes on its own; usmUserNames collects
        // values of the user-name column in walk order, each followed by a space.
        for (VariableBinding vb : walk(v2c("public"), new OID("1.3.6.1"))) {
            infoMib += vb.getOid().startsWith(INFO_MIB) ? 1 : 0;
            engineId |= vb.getOid().equals(new OID("1.3.6.1.6.3.10.2.1.1.0"));
            usmUserNames += vb.getOid().startsWith(new OID("1.3.6.1.6.3.15.1.2.2.1.3")) ? vb.getVariable() + " " : "";
        }
        // Nine bindings under the information MIB, while the GET above asked for seven of its
        // scalars; only the count is fixed, not which scalars.
        assertEquals(9, infoMib);
        assertTrue(engineId);
        // Exactly these two users in this order, so a user added to the agent's USM before this
        // walk changes the string.
        assertEquals("esaUser esaAuthUser ", usmUserNames);
    }

    @Test
    public void v3GetWithAuthPrivUser() throws Exception {
        // v3 builds an AUTH_PRIV UserTarget, so this GET goes through the client's own USM with
        // esaUser's SHA and AES-128 keys.
        PDU response = get(v3("esaUser"), SnmpConstants.sysDescr, infoOid(8));
        assertNotNull(response);
        assertEquals(PDU.noError, response.getErrorStatus());
        assertEquals("Example System", response.get(1).getVariable().toString());
    }

    @Test
    public void coldStartTrapReachesTheDestination() throws Exception {
        PDU trap;
        do {
            // Other tests may add authenticationFailure traps.
            trap = traps.poll(10, TimeUnit.SECONDS);
            assertNotNull(trap);
        } while (!SnmpConstants.coldStart.equals(trap.getVariable(SnmpConstants.snmpTrapOID)));
    }

    @Test
    public void wrongCommunityGetsNoAnswer() throws Exception {
        // An unknown community gets no response at all, so get returns null once the client's wait
        // runs out.
        assertNull(get(v2c("wrong"), SnmpConstants.sysDescr));
    }

    @Test
    public void configurationChangesAreApplied() throws Exception {
        // Baseline before any change: newcommunity is unknown, and sysName can be read and holds
        // an empty string.
        assertNull(get(v2c("newcommunity"), SnmpConstants.sysDescr));
        assertEquals("", get(v2c("public"), SnmpConstants.sysName).get(0).getVariable().toString());

        // Each edit replaces a list's closing tag with a new active entry followed by that tag, so
        // the entry is appended to the existing ones.
        write("communityCfg.xml", read("communityCfg.xml").replace("</esa:communityCfg>",
                "<esa:community active=\"yes\"><esa:communityString>newcommunity</esa:communityString>"
                        + "<esa:securityName>public</esa:securityName></esa:community></esa:communityCfg>"));
        write("usmCfg.xml", read("usmCfg.xml").replace("</esa:usmCfg>", "<esa:usmUser active=\"yes\">"
                + "<esa:securityName>newUser</esa:securityName><esa:authProtocol>AuthSHA</esa:authProtocol>"
                + "<esa:authPassword>newAuthPassword</esa:authPassword><esa:privProtocol>PrivAES128</esa:privProtocol>"
                + "<esa:privPassword>newPrivPassword</esa:privPassword></esa:usmUser></esa:usmCfg>"));
        // Run on newUser alone, after its plain-text passwords were written, much as the -e -a run
        // in startAgent handles all users.
        EsaUsm.main(new String[] {home.dir.getPath(), "-e", "-s", "newUser"});
        // newUser joins v3Group, and a view entry excludes the sysName subtree from fullReadView;
        // the noSuchObject check below relies on public also reading through fullReadView.
        write("vacmCfg.xml", read("vacmCfg.xml")
                .replace("</esa:securityToGroups>", "<esa:securityToGroup active=\"yes\"><esa:securityModel>USM"
                        + "</esa:securityModel><esa:securityName>newUser</esa:securityName><esa:groupName>v3Group"
                        + "</esa:groupName></esa:securityToGroup></esa:securityToGroups>")
                .replace("</esa:views>", "<esa:view active=\"yes\"><esa:name>fullReadView</esa:name><esa:subtree>"
                        + "1.3.6.1.2.1.1.5</esa:subtree><esa:mask></esa:mask><esa:type>excluded"
                        + "</esa:type></esa:view></esa:views>"));
        // Adds a second v2c trap destination on the loopback host at port 21164; nothing listens
        // there, and only the target count is checked.
        write("trapDestCfg.xml", read("trapDestCfg.xml").replace("</esa:trapDestCfg>",
                "<esa:managerDefinition snmpVersion=\"v2c\" active=\"yes\"><esa:ip>127.0.0.1</esa:ip><esa:port>21164"
                        + "</esa:port><esa:securityName>public</esa:securityName><esa:securityLevel>noAuthNoPriv"
                        + "</esa:securityLevel></esa:managerDefinition></esa:trapDestCfg>"));
        // Switches every inactive entry to active, replaces the enterprise prefix with the one
        // holding PROXIED_OID, and replaces the sample port with PROXIED_PORT.
        write("proxyCfg.xml", read("proxyCfg.xml").replace("active=\"no\"", "active=\"yes\"")
                .replace("1.3.6.1.4.1.8072", "1.3.6.1.4.1.99999").replace("16163", String.valueOf(PROXIED_PORT)));
        // One reload after all the writes; each named FileWatchdog is interrupted once.
        reload("communityCfg", "usmCfg", "vacmCfg", "trapDestCfg", "proxyCfg");

        long end = System.currentTimeMillis() + 10000;
        // Only communityCfg is waited for; the assertions after this loop assume the other files
        // were applied by that time.
        while (get(v2c("newcommunity"), SnmpConstants.sysDescr) == null) {
            assertTrue("communityCfg.xml not applied", System.currentTimeMillis() < end);
        }
        PDU response = get(v3("newUser"), SnmpConstants.sysDescr);
        assertNotNull(response);
        assertEquals(PDU.noError, response.getErrorStatus());
        // An excluded view reads as noSuchObject in the variable binding, with no error status in
        // the PDU.
        assertEquals(Null.noSuchObject, get(v2c("public"), SnmpConstants.sysName).get(0).getVariable());
        IMain main = (IMain) Naming.lookup("//127.0.0.1:" + RMI_PORT + "/Main");
        // Two targets: the one from the sample file and the one just added.
        assertEquals(2, main.getNotificationTargets().size());
        assertEquals(1, main.getProxies().size());
        // The proxied subtree is answered by the other agent, for GET and in a walk.
        assertEquals("proxied", get(v2c("public"), PROXIED_OID).get(0).getVariable().toString());
        // The walk yields one binding because the responder answers a GETNEXT on PROXIED_OID or
        // later with endOfMibView.
        assertEquals(1, walk(v2c("public"), new OID("1.3.6.1.4.1.99999")).size());
    }

    @Test
    public void invalidConfigurationFileIsRefused() throws Exception {
        // The original text is kept so the finally block can restore it whatever fails in between.
        String communityCfg = read("communityCfg.xml");
        try {
            // Renaming the communityString tags makes communityCfg.xml fail to be read as a
            // community list.
            write("communityCfg.xml", communityCfg.replace("communityString>", "community>"));
            reload("communityCfg");
            IMain main = (IMain) Naming.lookup("//127.0.0.1:" + RMI_PORT + "/Main");
            long end = System.currentTimeMillis() + 10000;
            // Reads the agent log over RMI every 200 ms for up to 10 s.
            while (!main.getMasterAgentLog().contains("Community could not be read")) {
                assertTrue("no log line for the invalid file", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
            // The agent still answers public, so the refused file did not remove the communities
            // it was already using.
            assertNotNull(get(v2c("public"), SnmpConstants.sysDescr));
        } finally {
            write("communityCfg.xml", communityCfg);
            reload("communityCfg");
        }

        // a trap destination file refused for an unknown host leaves the targets to a later USM change
        String trapDestCfg = read("trapDestCfg.xml");
        IMain main = (IMain) Naming.lookup("//127.0.0.1:" + RMI_PORT + "/Main");
        int targets = main.getNotificationTargets().size();
        try {
            // replaceFirst inserts a complete active v2c definition with a host name that cannot
            // be resolved, ahead of the first existing definition.
            write("trapDestCfg.xml", trapDestCfg.replaceFirst("<esa:managerDefinition ", "<esa:managerDefinition "
                    + "snmpVersion=\"v2c\" active=\"yes\"><esa:ip>no.such.host.invalid</esa:ip><esa:port>162</esa:port>"
                    + "<esa:securityName>public</esa:securityName><esa:securityLevel>noAuthNoPriv</esa:securityLevel>"
                    + "</esa:managerDefinition><esa:managerDefinition "));
            reload("trapDestCfg");
            assertTrue(TestHome.waitFor(10000,
                    () -> main.getMasterAgentLog().contains("Trap destination could not be read")));
            // split returns one more piece than there are occurrences (two log lines give three
            // pieces), so this count serves only as a baseline for the comparison below.
            int usmApplied = main.getMasterAgentLog().split("Updated USM User").length;
            // Writing usmCfg.xml back unchanged only moves its modification time forward, which
            // makes the watchdog apply the USM again.
            write("usmCfg.xml", read("usmCfg.xml"));
            reload("usmCfg");
            assertTrue(TestHome.waitFor(10000,
                    () -> main.getMasterAgentLog().split("Updated USM User").length > usmApplied));
            // The target count after that USM update equals the count before the bad trap file, so
            // neither the refused file nor the USM update changed the targets.
            assertEquals(targets, main.getNotificationTargets().size());
        } finally {
            write("trapDestCfg.xml", trapDestCfg);
            reload("trapDestCfg");
        }
    }

    @Test
    public void rmiVersionMainAndCluster() throws Exception {
        // Version, Main and Cluster are the three RMI names this test looks up on RMI_PORT.
        IVersion version = (IVersion) Naming.lookup("//127.0.0.1:" + RMI_PORT + "/Version");
        assertEquals("ESA", version.getName());
        assertEquals("1.0.0", version.getVersion());
        assertNotNull(version.getBuildDate());
        IMain main = (IMain) Naming.lookup("//127.0.0.1:" + RMI_PORT + "/Main");
        assertEquals(SNMP_PORT, main.getMainConfig().getSnmpMaPort());
        assertEquals(new OctetString("public"), main.getCommunities().iterator().next().getCommunityString());
        assertTrue(main.getUsmUsers().toString().contains("esaUser"));
        // The first notification target carries TRAP_PORT, so the sample trap destination points
        // at the test's trap receiver.
        assertEquals(TRAP_PORT, main.getNotificationTargets().iterator().next().getPort());
        assertFalse(main.getVacmViews().isEmpty());
        assertTrue(main.getMasterAgentLog().contains("Master Agent started"));
        assertTrue(main.getLog4jConfigMasterAgent().contains("log4j"));
        ICluster cluster = (ICluster) Naming.lookup("//127.0.0.1:" + RMI_PORT + "/Cluster");
        // getMembers is checked only for its runtime type.
        assertTrue(cluster.getMembers() instanceof ArrayList);
    }

    private static OID infoOid(int scalar) {
        // infoOid(8) gives INFO_MIB followed by .8.0, the instance of scalar 8.
        return new OID(INFO_MIB).append(scalar).append(0);
    }

    private static CommunityTarget v2c(String community) {
        return TestHome.v2c(SNMP_PORT, community, 1000, 0);
    }

    private static UserTarget v3(String user) {
        UserTarget target = new UserTarget(new UdpAddress("127.0.0.1/" + SNMP_PORT), new OctetString(user), new byte[0],
                SecurityLevel.AUTH_PRIV);
        // v3 requests wait 2000 ms with one retry.
        target.setTimeout(2000);
        target.setRetries(1);
        return target;
    }

    private static PDU get(Target target, OID... oids) throws Exception {
        // v3 targets need a ScopedPDU; community targets take a plain PDU.
        PDU pdu = target instanceof UserTarget ? new ScopedPDU() : new PDU();
        for (OID oid : oids) {
            pdu.add(new VariableBinding(oid));
        }
        ResponseEvent event = client.get(pdu, target);
        // getResponse is null when no answer came within the target's wait and retries, which
        // callers treat as not answered.
        return event.getResponse();
    }

    private static List<VariableBinding> walk(Target target, OID subtree) {
        List<VariableBinding> result = new ArrayList<VariableBinding>();
        // TreeUtils sends GETNEXT requests from the subtree root and stops at the subtree's end;
        // every event must be free of error, or the test fails with its message.
        for (TreeEvent event : new TreeUtils(client, new DefaultPDUFactory(PDU.GETNEXT)).getSubtree(target, subtree)) {
            assertFalse(event.getErrorMessage(), event.isError());
            // Events without bindings are skipped.
            if (event.getVariableBindings() != null) {
                for (VariableBinding vb : event.getVariableBindings()) {
                    result.add(vb);
                }
            }
        }
        return result;
    }

    /**
     * The other agent behind the proxy: it holds one value.
     */
    private static void answerAsProxiedAgent(org.snmp4j.CommandResponderEvent event) {
        PDU request = event.getPDU();
        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());
        for (VariableBinding vb : request.getVariableBindings()) {
            // Only GET is told apart; any other type is treated as a step to the next instance.
            // For example, a GETNEXT on an OID before PROXIED_OID returns PROXIED_OID, one on
            // PROXIED_OID itself returns endOfMibView, and a GET for any other OID returns
            // noSuchObject.
            boolean get = request.getType() == PDU.GET;
            if (get ? vb.getOid().equals(PROXIED_OID) : vb.getOid().compareTo(PROXIED_OID) < 0) {
                response.add(new VariableBinding(PROXIED_OID, new OctetString("proxied")));
            } else {
                response.add(new VariableBinding(vb.getOid(), get ? Null.noSuchObject : Null.endOfMibView));
            }
        }
        try {
            // The response goes back through the dispatcher with the request's own processing
            // model, security data and state reference, which ties it to that request.
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Marks the request as handled, so no other responder acts on it.
        event.setProcessed(true);
    }

    private static String read(String confFile) throws Exception {
        return home.read("conf/" + confFile);
    }

    private static void write(String confFile, String content) throws Exception {
        File file = home.file("conf/" + confFile);
        // The old time is read before writing, because the write itself changes it.
        long lastModified = file.lastModified();
        // If the clock still reads within a second of the old time t, the file is set to t + 1000
        // ms, so its time grows even for a rewrite in the same second.
        home.write("conf/" + confFile, content);
        // FileWatchdog applies a file whose modification time has grown.
        file.setLastModified(Math.max(System.currentTimeMillis(), lastModified + 1000));
    }

    /**
     * Wakes the agent's FileWatchdog threads of the files, which check their file when woken.
     */
    private static void reload(String... files) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (String file : files) {
                if (thread.getName().equals(file + "FileWatchdog")) {
                    thread.interrupt();
                }
            }
        }
    }
}
