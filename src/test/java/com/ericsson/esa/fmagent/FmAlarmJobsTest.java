/*
 * Runs one MasterAgent and one FmAgent for the whole class on a home with base port 22200, and
 * drives them three ways: through RMI stubs looked up in FmAgent's registry, through the
 * command-line tools run as their own processes, and through SNMP traps sent to the trap
 * translator port. Results are read back from the active alarm list over RMI, from traps collected
 * in the shared queue, from SNMP walks of the master and from log and output files in the home.
 * The tests share the agents and their alarm list, so each test uses its own resource OIDs or
 * clears what it raised, and the trap queue is emptied before each test. The last test starts a
 * second FmAgent on a home of its own against the example alarm list sync server.
 */
package com.ericsson.esa.fmagent;

import static com.ericsson.esa.TestHome.code;
import static com.ericsson.esa.fmagent.FmAgentTest.trap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.example.SubagentAalSyncServer;
import com.ericsson.esa.fmagent.alarmservice.Alarm;
import com.ericsson.esa.fmagent.alarmservice.AlarmDefinition;
import com.ericsson.esa.fmagent.alarmservice.AlarmDefinitionNotFoundException;
import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;
import com.ericsson.esa.fmagent.rmi.IActiveAlarmList;
import com.ericsson.esa.fmagent.rmi.IAlarm;
import com.ericsson.esa.fmagent.rmi.IAlarmDefinition;
import com.ericsson.esa.fmagent.script.ActiveAlarms;
import com.ericsson.esa.fmagent.script.SendMessage;
import com.ericsson.esa.masteragent.MasterAgent;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The FM agent's jobs with MasterAgent and FmAgent running on a copy of the sample home: alarms,
 * events, the active alarm list, alarm definitions, the trap translator, reloads and the alarm
 * list sync.
 */
public class FmAlarmJobsTest {

    /**
     * Trap OIDs that trap() compares with each received PDU's snmpTrapOID.
     */
    private static final OID SNF_ALARM_ACTIVE_STATE = new OID("1.3.6.1.4.1.193.110.2.668.0.1");
    private static final OID SNF_ALARM_CLEAR_STATE = new OID("1.3.6.1.4.1.193.110.2.668.0.2");
    private static final OID SNF_EVENT = new OID("1.3.6.1.4.1.193.110.2.669.0.1");
    /**
     * Columns walked on the master to see whether an alarm's text has reached its tables.
     */
    private static final OID ALARM_ACTIVE_DESCRIPTION = new OID("1.3.6.1.4.1.193.110.2.666.1.2.2.1.11");
    private static final OID SNF_ALARM_ACTIVE_DESCRIPTION = new OID("1.3.6.1.4.1.193.110.2.668.1.1.2.1.3");
    /**
     * With 7, 8 or 9 appended it names an interface row for the linkDown and linkUp traps; on its
     * own it is the OID of the single payload varbind of the other traps sent here.
     */
    private static final OID IF_INDEX = new OID("1.3.6.1.2.1.2.2.1.1");

    /**
     * Set once in startAgents and shared by all tests; the agents keep their state between tests.
     */
    private static FmAgentHome home;
    private static Process masterAgent;
    private static Process fmAgent;
    private static Snmp trapReceiver;
    private static Snmp snmp;
    /**
     * The receiver is created once with this queue, so the queue object stays the same for the
     * whole class and is only emptied between tests.
     */
    private static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();
    private static IAlarm alarmApi;
    private static IActiveAlarmList activeAlarmListApi;
    private static IAlarmDefinition alarmDefinitionApi;

    @BeforeClass
    public static void startAgents() throws Exception {
        // Base 22200 gives ports 22200 to 22207, kept apart from the 22250 home of the sync server
        // test.
        home = FmAgentHome.create(22200);
        trapReceiver = home.trapReceiver(traps);
        masterAgent = home.start(MasterAgent.class);
        fmAgent = home.start(FmAgent.class);
        // FmAgent's RMI registry is on fmRmiPort, base + 4 = 22204.
        String rmi = "//127.0.0.1:" + home.fmRmiPort + "/";
        // Lookups wait for the startup log line, since before it the registry or its bindings may
        // not be there yet.
        assertTrue(TestHome.waitFor(30000, () -> home.read("logs/FmAgent.log").contains("FM Agent started")));
        alarmApi = (IAlarm) Naming.lookup(rmi + "Alarm");
        activeAlarmListApi = (IActiveAlarmList) Naming.lookup(rmi + "ActiveAlarmList");
        alarmDefinitionApi = (IAlarmDefinition) Naming.lookup(rmi + "AlarmDefinition");
        // Client used only to send traps to the translator port.
        snmp = new Snmp(new DefaultUdpTransportMapping());
        // A USM with a fresh local engine id is added to the process-wide SecurityModels; the
        // users below are added to the USM that snmp.getUSM() returns, and the agent must know the
        // same names and passwords for the v3 traps to be accepted.
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
        SecurityModels.getInstance().addSecurityModel(usm);
        // SHA authentication with AES-128 privacy, used for the AUTH_PRIV trap.
        snmp.getUSM().addUser(new OctetString("esaUser"), new UsmUser(new OctetString("esaUser"), AuthSHA.ID,
                new OctetString("esaAuthPassword"), PrivAES128.ID, new OctetString("esaPrivPassword")));
        // MD5 authentication without privacy, used for the AUTH_NOPRIV trap.
        snmp.getUSM().addUser(new OctetString("esaAuthUser"), new UsmUser(new OctetString("esaAuthUser"),
                AuthMD5.ID, new OctetString("esaAuthPassword"), null, null));
        // Starts the transport so the instance can send.
        snmp.listen();
    }

    @AfterClass
    public static void stopAgents() throws Exception {
        // FmAgent is stopped before the master it is connected to.
        TestHome.stop(fmAgent);
        TestHome.stop(masterAgent);
        trapReceiver.close();
        // snmp is still null if startAgents failed before creating it.
        if (snmp != null) {
            snmp.close();
        }
    }

    @Before
    public void clearTraps() {
        // Without this, trap() could return a trap left over from an earlier test.
        traps.clear();
    }

    @Test
    public void sendMessageRaisesClearsAndSendsEvents() throws Exception {
        // A resource of its own keeps this test's alarms apart from those of the other tests on
        // the shared list.
        final OID resource = new OID("1.3.6.1.4.1.193.999.100");
        // SendMessage runs as its own process; -r raises the alarm with module id, error code,
        // resource and text, and code() gives its exit code, 0 on success.
        assertEquals(0, code(home.run(SendMessage.class, "-r", "ESA", "1", resource.toString(), "Raised by SendMessage")));
        // The raise is handled asynchronously by FmAgent, so the list is polled for up to 10
        // seconds.
        assertTrue(TestHome.waitFor(10000, () -> activeAlarmListApi.isAlarmActive("ESA", 1, resource)));
        PDU raise = trap(traps, SNF_ALARM_ACTIVE_STATE);
        assertNotNull(raise);
        // In a PDU's text each varbind value follows "= " and ends in ';', so these checks match
        // whole values: the model description, the text and the resource.
        assertTrue(raise.toString().contains("= Sample alarm;"));
        assertTrue(raise.toString().contains("= Raised by SendMessage;"));
        assertTrue(raise.toString().contains("= " + resource + ";"));
        assertTrue(home.walk(ALARM_ACTIVE_DESCRIPTION).toString().contains("Raised by SendMessage"));
        assertTrue(home.walk(SNF_ALARM_ACTIVE_DESCRIPTION).toString().contains("Raised by SendMessage"));
        assertTrue(home.read("logs/alarmRaise.log").contains("Raised by SendMessage"));

        // -c clears the alarm and needs no text.
        assertEquals(0, code(home.run(SendMessage.class, "-c", "ESA", "1", resource.toString())));
        assertTrue(TestHome.waitFor(10000, () -> !activeAlarmListApi.isAlarmActive("ESA", 1, resource)));
        assertNotNull(trap(traps, SNF_ALARM_CLEAR_STATE));
        assertFalse(home.walk(ALARM_ACTIVE_DESCRIPTION).toString().contains("Raised by SendMessage"));
        // The clear log is checked for the resource, since the clear carries no text.
        assertTrue(home.read("logs/alarmClear.log").contains(resource.toString()));

        // An event is logged and sent, and does not enter the active alarm list.
        assertEquals(0, code(home.run(SendMessage.class, "-e", "ESA", "2", resource.toString(), "Sent by SendMessage")));
        PDU event = trap(traps, SNF_EVENT);
        assertNotNull(event);
        assertTrue(event.toString().contains("= Sent by SendMessage;"));
        assertTrue(home.read("logs/event.log").contains("Sent by SendMessage"));
        // The two-argument form matches any resource of the module and code.
        assertFalse(activeAlarmListApi.isAlarmActive("ESA", 2));

        // Error code 99 has no definition, so the tool exits with 1 and writes the reason to its
        // output file.
        assertEquals(1, code(home.run(SendMessage.class, "-r", "ESA", "99", resource.toString())));
        assertTrue(home.read("SendMessage.out").contains("moduleId=ESA, errorCode=99 not found"));
    }

    @Test
    public void alarmOverRmiAndItsAnswers() throws Exception {
        final OID resource = new OID("1.3.6.1.4.1.193.999.101");
        // The inactive definition is accepted and ignored; the raise after it shows that the queue
        // has passed it.
        alarmApi.sendAlarmRaise(new AlarmMessage("ESA", 3, resource));
        // The four-argument constructor adds the alarm text that the trap check below looks for.
        alarmApi.sendAlarmRaise(new AlarmMessage("ESA", 1, resource, "Raised over RMI"));
        assertTrue(TestHome.waitFor(10000, () -> activeAlarmListApi.isAlarmActive("ESA", 1, resource)));
        // ESA 3 is defined but inactive, so no alarm of it enters the list.
        assertFalse(activeAlarmListApi.isAlarmActive("ESA", 3));
        assertTrue(trap(traps, SNF_ALARM_ACTIVE_STATE).toString().contains("= Raised over RMI;"));
        alarmApi.sendAlarmClear(new AlarmMessage("ESA", 1, resource));
        assertTrue(TestHome.waitFor(10000, () -> !activeAlarmListApi.isAlarmActive("ESA", 1, resource)));
        alarmApi.sendEvent(new AlarmMessage("ESA", 2, resource, "Event over RMI"));
        assertTrue(trap(traps, SNF_EVENT).toString().contains("= Event over RMI;"));

        // Each refusal comes back as a RemoteException whose cause chain holds the expected
        // exception.
        assertRefused(new AlarmMessage("ESA", 99, resource), AlarmDefinitionNotFoundException.class);
        assertRefused(new AlarmMessage(null, 1, resource), IllegalArgumentException.class);
        assertRefused(new AlarmMessage("ESA", 1, null), IllegalArgumentException.class);
    }

    /**
     * The raise must throw; any RemoteException it throws is checked for the expected cause.
     */
    private static void assertRefused(AlarmMessage alarmMessage, Class<?> cause) {
        try {
            alarmApi.sendAlarmRaise(alarmMessage);
            fail("accepted " + alarmMessage);
        } catch (RemoteException e) {
            assertCause(e, cause);
        }
    }

    /**
     * Walks the cause chain from e itself; t ends as null when no link is an instance of cause,
     * and e.toString() then becomes the failure message.
     */
    private static void assertCause(Throwable e, Class<?> cause) {
        Throwable t = e;
        while (t != null && !cause.isInstance(t)) {
            t = t.getCause();
        }
        assertNotNull(e.toString(), t);
    }

    @Test
    public void activeAlarmsListsTheAlarmsWithItsFilters() throws Exception {
        final OID resource = new OID("1.3.6.1.4.1.193.999.102");
        // One alarm per filter case: ESA 1 without a source address and TrapTranslator 1 with one,
        // whose severities are told apart by the -s checks below.
        alarmApi.sendAlarmRaise(new AlarmMessage("ESA", 1, resource, "Major alarm"));
        alarmApi.sendAlarmRaise(new AlarmMessage("TrapTranslator", 1, resource,
                InetAddress.getByName("192.0.2.10"), "Critical alarm"));
        // Both raises go through the same asynchronous path, so both alarms are awaited before the
        // tool runs.
        assertTrue(TestHome.waitFor(10000, () -> activeAlarmListApi.isAlarmActive("TrapTranslator", 1, resource)
                && activeAlarmListApi.isAlarmActive("ESA", 1, resource)));
        try {
            // Each ActiveAlarms run writes ActiveAlarms.out anew; otherwise "Major alarm" from
            // this run would still be found after the critical-only run below.
            assertEquals(0, code(home.run(ActiveAlarms.class)));
            assertTrue(activeAlarms().contains("Major alarm") && activeAlarms().contains("Critical alarm"));
            // Only the second alarm passes the critical filter, so its definition is critical and
            // ESA 1 is not.
            assertEquals(0, code(home.run(ActiveAlarms.class, "-s", "critical")));
            assertTrue(!activeAlarms().contains("Major alarm") && activeAlarms().contains("Critical alarm"));
            // "4+" keeps severity 4 and above, so the major alarm (4) and the critical one both
            // pass.
            assertEquals(0, code(home.run(ActiveAlarms.class, "-s", "4+")));
            assertTrue(activeAlarms().contains("Major alarm") && activeAlarms().contains("Critical alarm"));
            assertEquals(0, code(home.run(ActiveAlarms.class, "-m", "ESA")));
            assertTrue(activeAlarms().contains("Major alarm") && !activeAlarms().contains("Critical alarm"));
            // The address filter keeps only the alarm raised with that source address.
            assertEquals(0, code(home.run(ActiveAlarms.class, "-i", "192.0.2.10")));
            assertTrue(!activeAlarms().contains("Major alarm") && activeAlarms().contains("Critical alarm"));
            assertEquals(0, code(home.run(ActiveAlarms.class, "-h")));
            assertTrue(activeAlarms().contains("COMMAND FORMAT"));
            // An unknown severity name and an unknown option both end the tool with exit code 1.
            assertEquals(1, code(home.run(ActiveAlarms.class, "-s", "severe")));
            assertEquals(1, code(home.run(ActiveAlarms.class, "-x", "ESA")));
        } finally {
            // Cleared in finally so a failed check leaves no alarms for the other tests.
            alarmApi.sendAlarmClear(new AlarmMessage("ESA", 1, resource));
            alarmApi.sendAlarmClear(new AlarmMessage("TrapTranslator", 1, resource));
        }
    }

    /**
     * Output of the last ActiveAlarms run.
     */
    private static String activeAlarms() throws Exception {
        return home.read("ActiveAlarms.out");
    }

    @Test
    public void activeAlarmListApi() throws Exception {
        // The calls of example.FmActiveAlarmListAPIExample.
        OID resource = new OID("1.1.2");
        // ModuleId1 with code 10 has a definition, which code 11 below lacks.
        AlarmMessage alarmMessage = new AlarmMessage("ModuleId1", 10, resource, "Description of alarm");
        activeAlarmListApi.addAlarm(alarmMessage);
        // Adding the same alarm again leaves a single entry with counter 1; only the overload with
        // true below raises the counter, to 2.
        activeAlarmListApi.addAlarm(alarmMessage);
        assertEquals(1, alarm("ModuleId1").getCounter());
        activeAlarmListApi.addAlarm(alarmMessage, true);
        assertEquals(2, alarm("ModuleId1").getCounter());
        assertTrue(activeAlarmListApi.isAlarmActive("ModuleId1"));
        assertTrue(activeAlarmListApi.isAlarmActive("ModuleId1", 10));
        assertTrue(activeAlarmListApi.isAlarmActive("ModuleId1", 10, resource));
        // Same module and code with another resource does not match.
        assertFalse(activeAlarmListApi.isAlarmActive("ModuleId1", 10, new OID("1.1.3")));
        assertTrue(home.walk(ALARM_ACTIVE_DESCRIPTION).toString().contains("Description of alarm"));

        // Removing by module, code and resource leaves no alarm of ModuleId1.
        activeAlarmListApi.removeAlarm(new AlarmMessage("ModuleId1", 10, resource));
        assertFalse(activeAlarmListApi.isAlarmActive("ModuleId1"));
        try {
            // Code 11 has no definition, so the add is refused with that exception in the cause
            // chain.
            activeAlarmListApi.addAlarm(new AlarmMessage("ModuleId1", 11, resource));
            fail();
        } catch (RemoteException e) {
            assertCause(e, AlarmDefinitionNotFoundException.class);
        }
        activeAlarmListApi.addAlarm(alarmMessage);
        // Empties the whole list, not just ModuleId1.
        activeAlarmListApi.removeAlarms();
        assertNull(alarm("ModuleId1"));
    }

    /**
     * First alarm on the list with that module id, or null.
     */
    private static Alarm alarm(String moduleId) throws RemoteException {
        for (Alarm alarm : activeAlarmListApi.getAlarms()) {
            if (alarm.getModuleId().equals(moduleId)) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void alarmDefinitionApi() throws Exception {
        // ESA 3 is defined but inactive, the definition the RMI test sends first.
        assertTrue(alarmDefinitionApi.isAlarmDefinition("ESA", 3));
        assertFalse(alarmDefinitionApi.isAlarmDefinition("ESA", 99));
        assertTrue(alarmDefinitionApi.isAlarmDefinitionActive("ESA", 1));
        assertFalse(alarmDefinitionApi.isAlarmDefinitionActive("ESA", 3));
        boolean found = false;
        // found is or-ed over all definitions, so one matching definition anywhere in the list is
        // enough.
        for (AlarmDefinition definition : alarmDefinitionApi.getAlarmDefinitions()) {
            found |= definition.getModuleId().equals("ESA") && definition.getErrorCode() == 1
                    && definition.getModelDescription().equals("Sample alarm");
        }
        assertTrue(found);
    }

    @Test
    public void trapTranslatorHandlesV2cV1AndV3Traps() throws Exception {
        // new OID copies IF_INDEX before append, so the shared constant is left unchanged.
        final OID ifIndex7 = new OID(IF_INDEX).append(7);
        // linkDown (v2c) raises, linkUp (v1, generic trap 3) clears.
        send(v2c(), SnmpConstants.linkDown, new VariableBinding(ifIndex7, new Integer32(7)));
        assertTrue(TestHome.waitFor(10000, () -> activeAlarmListApi.isAlarmActive("TrapTranslator", 1, ifIndex7)));
        // The active description is built from the interface index of the trap, 7 here.
        assertTrue(alarm("TrapTranslator").getActiveDescription().startsWith("Interface 7 is down on "));
        // Built by hand because send() only makes v2 TRAP PDUs; generic trap LINKUP needs a v1
        // trap PDU with an enterprise OID.
        PDUv1 linkUp = new PDUv1();
        linkUp.setType(PDU.V1TRAP);
        linkUp.setGenericTrap(PDUv1.LINKUP);
        linkUp.setEnterprise(new OID("1.3.6.1.4.1.193.999"));
        linkUp.add(new VariableBinding(ifIndex7, new Integer32(7)));
        // v2c() returns a new target on each call, so changing this one's version touches no other
        // send.
        CommunityTarget v1 = v2c();
        v1.setVersion(SnmpConstants.version1);
        snmp.send(linkUp, v1);
        assertTrue(TestHome.waitFor(10000, () -> !activeAlarmListApi.isAlarmActive("TrapTranslator", 1, ifIndex7)));

        // An event with the group of the condition's value substituted.
        send(v2c(), new OID("1.3.6.1.4.1.193.999.0.1"), new VariableBinding(IF_INDEX, new OctetString("sshd restarted")));
        // "sshd", the text of the value before " restarted", appears in the event text after
        // "Process".
        assertTrue(trap(traps, SNF_EVENT).toString().contains("= Process sshd restarted;"));
        // Transparent: forwarded as it is.
        OID transparent = new OID("1.3.6.1.4.1.193.999.0.2");
        send(v2c(), transparent, new VariableBinding(IF_INDEX, new OctetString("forwarded")));
        // The forwarded trap keeps its OID and its payload value unchanged.
        assertEquals("forwarded", trap(traps, transparent).getVariable(IF_INDEX).toString());
        // Suppressed, and a trap no rule names.
        send(v2c(), new OID("1.3.6.1.4.1.193.999.0.3"), new VariableBinding(IF_INDEX, new OctetString("suppressed")));
        send(v2c(), new OID("1.3.6.1.4.1.193.999.0.4"), new VariableBinding(IF_INDEX, new OctetString("unknown")));
        // Logs are kept per sender address, in translated and nontranslated directories; the
        // suppressed trap is logged as translated with a "*** Suppress" marker.
        assertTrue(TestHome.waitFor(10000, () -> home.read("logs/translated/127.0.0.1.log")
                .contains("Trap OID: 1.3.6.1.4.1.193.999.0.3")));
        assertTrue(home.read("logs/translated/127.0.0.1.log").contains("*** Suppress"));
        assertTrue(TestHome.waitFor(10000, () -> home.read("logs/nontranslated/127.0.0.1.log")
                .contains("Trap OID: 1.3.6.1.4.1.193.999.0.4")));

        // SNMPv3 from the users of usmCfg.xml, with and without privacy.
        final OID ifIndex8 = new OID(IF_INDEX).append(8);
        final OID ifIndex9 = new OID(IF_INDEX).append(9);
        // The keys for these users come from the USM entries added in startAgents; v3() gives only
        // address, version, user and level.
        send(v3("esaUser", SecurityLevel.AUTH_PRIV), SnmpConstants.linkDown, new VariableBinding(ifIndex8, new Integer32(8)));
        send(v3("esaAuthUser", SecurityLevel.AUTH_NOPRIV), SnmpConstants.linkDown,
                new VariableBinding(ifIndex9, new Integer32(9)));
        assertTrue(TestHome.waitFor(10000, () -> activeAlarmListApi.isAlarmActive("TrapTranslator", 1, ifIndex8)
                && activeAlarmListApi.isAlarmActive("TrapTranslator", 1, ifIndex9)));
        // Clears the interface alarms raised here.
        activeAlarmListApi.removeAlarms();
    }

    private static CommunityTarget v2c() {
        return TestHome.v2c(home.ttPort, "public", 1000, 0);
    }

    /**
     * Target for an SNMPv3 trap to the translator port as the given USM user at the given security
     * level.
     */
    private static UserTarget v3(String user, int securityLevel) {
        UserTarget target = new UserTarget();
        target.setAddress(new UdpAddress("127.0.0.1/" + home.ttPort));
        target.setVersion(SnmpConstants.version3);
        target.setSecurityName(new OctetString(user));
        target.setSecurityLevel(securityLevel);
        return target;
    }

    private static void send(Target target, OID trapOid, VariableBinding vb) throws Exception {
        // SNMPv3 messages carry a ScopedPDU; v1 and v2c use a plain PDU.
        PDU pdu = target.getVersion() == SnmpConstants.version3 ? new ScopedPDU() : new PDU();
        pdu.setType(PDU.TRAP);
        // SNMPv2 notifications start with sysUpTime.0 and snmpTrapOID.0; no test here reads the
        // uptime value.
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, trapOid));
        pdu.add(vb);
        snmp.send(pdu, target);
    }

    @Test
    public void changedDefinitionAndTranslationFilesAreReadAgain() throws Exception {
        // Written while FmAgent runs; the new definition file is found without a restart.
        home.write("conf/fmAlarmDefinitions/added.xml", "<alarmDefinitions xmlns=\"http://www.ericsson.com/esa\">"
                + "<alarmSpecification active=\"yes\"><moduleId>ESA</moduleId><errorCode>50</errorCode>"
                + "<severity>5</severity><modelDescription>Added alarm</modelDescription>"
                + "<activeDescription>Added</activeDescription><eventType>2</eventType>"
                + "<probableCause>1</probableCause></alarmSpecification></alarmDefinitions>");
        // Maps trap .0.5 to a raise of ESA 50 on a fixed resource.
        home.write("conf/fmAlarmTranslations/added.xml", "<alarmTranslations xmlns=\"http://www.ericsson.com/esa\">"
                + "<trap oid=\"1.3.6.1.4.1.193.999.0.5\"><translation><output type=\"RAISE\">"
                + "<moduleId>ESA</moduleId><errorCode>50</errorCode><resourceId>1.3.6.1.4.1.193.999.50</resourceId>"
                + "</output></translation></trap></alarmTranslations>");
        // A condition index that is no int refuses its rule, so that trap stays untranslated.
        home.write("conf/fmAlarmTranslations/bad.xml", "<alarmTranslations xmlns=\"http://www.ericsson.com/esa\">"
                + "<trap oid=\"1.3.6.1.4.1.193.999.0.6\"><suppress><condition><index>4294967296</index></condition>"
                + "</suppress></trap>"
                // A later rule of that file is read, and its texts take values with '$' and optional groups.
                + "<trap oid=\"1.3.6.1.4.1.193.999.0.7\"><translation><condition><index>1</index><type>OCTETSTRING</type>"
                + "<value>(.+) restarted( again)?</value></condition><output type=\"EVENT\"><moduleId>TrapTranslator"
                + "</moduleId><errorCode>2</errorCode><resourceId>1.3.6.1.4.1.193.999.1</resourceId>"
                + "<text>Value %1, process [1:1]</text></output></translation></trap></alarmTranslations>");
        // The definition reload is awaited first, up to 25 seconds, before the translation is
        // tried.
        assertTrue(TestHome.waitFor(25000, () -> alarmDefinitionApi.isAlarmDefinition("ESA", 50)));
        // The same model description column as in FmAgentTest; the added alarm reaches the
        // master's tables too.
        assertTrue(home.walk(new OID("1.3.6.1.4.1.193.110.2.666.1.1.2.1.6")).toString().contains("Added alarm"));
        // The trap is sent again on each round because translation files may be read later than
        // definitions, and a trap that comes before that is left untranslated; each round waits
        // 500 ms before checking.
        assertTrue(TestHome.waitFor(25000, () -> {
            send(v2c(), new OID("1.3.6.1.4.1.193.999.0.5"), new VariableBinding(IF_INDEX, new Integer32(5)));
            Thread.sleep(500);
            return activeAlarmListApi.isAlarmActive("ESA", 50);
        }));
        // The condition index 4294967296 is above Integer.MAX_VALUE (2147483647), so the rule for
        // .0.6 is refused and the trap ends up in the nontranslated log.
        send(v2c(), new OID("1.3.6.1.4.1.193.999.0.6"), new VariableBinding(IF_INDEX, new Integer32(6)));
        assertTrue(TestHome.waitFor(10000, () -> home.read("logs/nontranslated/127.0.0.1.log")
                .contains("Trap OID: 1.3.6.1.4.1.193.999.0.6")));
        // %1 gives the whole value "cost$5 restarted" and [1:1] gives "cost$5", the first group of
        // the condition's regex; the '$' is kept as text and the unmatched optional group does not
        // stop the event.
        send(v2c(), new OID("1.3.6.1.4.1.193.999.0.7"), new VariableBinding(IF_INDEX, new OctetString("cost$5 restarted")));
        assertTrue(trap(traps, SNF_EVENT).toString().contains("= Value cost$5 restarted, process cost$5;"));
        activeAlarmListApi.removeAlarms();
    }

    @Test
    public void takesOverTheAlarmsOfTheAlarmListSyncServer() throws Exception {
        // Base 22250 gives ports 22250 to 22257, away from the class agents' 22200 range.
        FmAgentHome sasHome = FmAgentHome.create(22250);
        // The sync client is switched on and the master connection off, so this FmAgent runs alone
        // and its list comes from the sync server.
        sasHome.changeMainCfg(mainCfg -> {
            mainCfg.getInterfaces().getRmi().getSas().setActive("yes");
            mainCfg.getInterfaces().getAgentx().setConnectToMaster("no");
        });
        // The example server as its run method exports it, on this test's port.
        Registry registry = LocateRegistry.createRegistry(sasHome.sasPort);
        SubagentAalSyncServer sasServer = new SubagentAalSyncServer();
        // Port 0 lets RMI pick any free port for the server object.
        registry.rebind("sasServerExample", UnicastRemoteObject.exportObject(sasServer, 0));
        Process sasFmAgent = sasHome.start(FmAgent.class);
        try {
            assertTrue(TestHome.waitFor(30000, () -> sasHome.read("logs/FmAgent.log").contains("FM Agent started")));
            IActiveAlarmList list = (IActiveAlarmList) Naming.lookup("//127.0.0.1:" + sasHome.fmRmiPort + "/ActiveAlarmList");
            // Five alarms come from the example server, among them Example 5 on resource 1.1.5.
            assertEquals(5, list.getAlarms().size());
            assertTrue(list.isAlarmActive("Example", 5, new OID("1.1.5")));
        } finally {
            TestHome.stop(sasFmAgent);
            // Forced unexport of server and registry, so the second start below finds no server on
            // that port.
            UnicastRemoteObject.unexportObject(sasServer, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }

        // Without the server the start goes on with an empty list.
        sasFmAgent = sasHome.start(FmAgent.class);
        try {
            // The log of the first run is kept, so the wait needs the start line at least twice:
            // more than two pieces from split.
            assertTrue(TestHome.waitFor(30000, () -> sasHome.read("logs/FmAgent.log").split("FM Agent started").length > 2));
            assertTrue(sasHome.read("logs/FmAgent.log").contains("Cannot get alarms from SAS RMI server."));
            IActiveAlarmList list = (IActiveAlarmList) Naming.lookup("//127.0.0.1:" + sasHome.fmRmiPort + "/ActiveAlarmList");
            // The failed sync still lets the agent start, with nothing on its list.
            assertTrue(list.getAlarms().isEmpty());
        } finally {
            TestHome.stop(sasFmAgent);
        }
    }
}
