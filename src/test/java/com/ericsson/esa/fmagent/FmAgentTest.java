/*
 * Starts FmAgent and MasterAgent as separate processes on copied homes and checks them from
 * outside, through SNMP walks of the master, traps caught by a receiver, and the FmAgent log. The
 * first test starts FmAgent before the master and waits for its repeated connect attempts. It then
 * starts the master, walks the published definition tables, waits for the warm-start trap, and
 * restarts the master to see FmAgent register again. The second test writes main configurations
 * that fail and checks that the process exits with the matching log line. The trap helper is also
 * used by FmAlarmJobsTest.
 */
package com.ericsson.esa.fmagent;

import static com.ericsson.esa.TestHome.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.masteragent.MasterAgent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * FmAgent started as the README starts it, on a copy of the sample home, with and without the
 * master agent.
 */
public class FmAgentTest {

    /**
     * Column walked on the master; its rows carry the ESA_1 index plus the state suffix.
     */
    private static final OID ALARM_MODEL_DESCRIPTION = new OID("1.3.6.1.4.1.193.110.2.666.1.1.2.1.6");
    // The index is the module id "ESA" (length and characters), the error code and, for the alarm
    // model, the alarm model state of the severity (major 4 is state 5).
    private static final String ESA_1 = ".3.69.83.65.1";
    private static final OID SNF_MODEL_DESCRIPTION = new OID("1.3.6.1.4.1.193.110.2.667.1.2.1.5");
    private static final OID ITU_ALARM_ADDITIONAL_TEXT = new OID("1.3.6.1.2.1.121.1.1.1.1.4");

    @Test
    public void startsConnectsToTheMasterAndPublishesTheDefinitions() throws Exception {
        // Base 22100 gives this test ports 22100 to 22107, apart from the 22110 range of the other
        // test.
        final FmAgentHome home = FmAgentHome.create(22100);
        // A definition file that does not validate is left out; the other files are read.
        home.write("conf/fmAlarmDefinitions/broken.xml", "<alarmDefinitions xmlns=\"http://www.ericsson.com/esa\">"
                + "<alarmSpecification active=\"yes\"><moduleId>Broken</moduleId>"
                + "<modelDescription>Broken definition</modelDescription></alarmSpecification></alarmDefinitions>");
        BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();
        // The receiver is opened before either agent starts, so traps sent during startup already
        // land in the queue.
        Snmp trapReceiver = home.trapReceiver(traps);
        Process fmAgent = null;
        Process masterAgent = null;
        try {
            // Started before the master, it keeps trying to connect.
            fmAgent = home.start(FmAgent.class);
            // Two attempts, not one, show that FmAgent keeps retrying while no master is there.
            assertTrue(TestHome.waitFor(20000, () -> count(home, "Trying to connect") >= 2));

            masterAgent = home.start(MasterAgent.class);
            // The walk stays empty until FmAgent has registered with the master, so waitFor polls
            // it for up to 20 seconds.
            assertTrue(TestHome.waitFor(20000, () -> !home.walk(ALARM_MODEL_DESCRIPTION).isEmpty()));
            List<VariableBinding> models = home.walk(ALARM_MODEL_DESCRIPTION);
            assertEquals("Sample alarm", value(models, new OID(ALARM_MODEL_DESCRIPTION + ESA_1 + ".5")));
            // Nothing from broken.xml may appear anywhere in the walked column.
            assertFalse(models.toString().contains("Broken"));
            assertEquals("Sample alarm", value(home.walk(SNF_MODEL_DESCRIPTION), new OID(SNF_MODEL_DESCRIPTION + ESA_1)));
            assertEquals("The sample resource is out of service",
                    value(home.walk(ITU_ALARM_ADDITIONAL_TEXT), new OID(ITU_ALARM_ADDITIONAL_TEXT + ESA_1 + ".4")));

            // trap() throws away other traps until the warm start arrives, so the order in which
            // traps came in does not matter.
            PDU warmStart = trap(traps, SnmpConstants.warmStart);
            assertNotNull(warmStart);
            assertEquals("FM Agent", warmStart.getVariable(SnmpConstants.sysDescr).toString());

            // The master goes away and comes back; FmAgent registers again.
            TestHome.stop(masterAgent);
            // The count is taken after the master stops, so the wait below needs at least two new
            // attempts made against the missing master.
            final int tries = count(home, "Trying to connect");
            assertTrue(TestHome.waitFor(10000, () -> count(home, "Trying to connect") > tries + 1));
            masterAgent = home.start(MasterAgent.class);
            assertTrue(TestHome.waitFor(20000, () -> !home.walk(ALARM_MODEL_DESCRIPTION).isEmpty()));
            assertEquals("Sample alarm", value(home.walk(SNF_MODEL_DESCRIPTION), new OID(SNF_MODEL_DESCRIPTION + ESA_1)));
        } finally {
            // Both processes are stopped and the receiver closed even when an assertion fails.
            TestHome.stop(fmAgent);
            TestHome.stop(masterAgent);
            trapReceiver.close();
        }
    }

    @Test
    public void refusesToStartOnAnInvalidMainConfiguration() throws Exception {
        FmAgentHome home = FmAgentHome.create(22110);
        // A root element with no content is enough to fail validation.
        home.write("conf/mainCfg.xml", "<esa:mainCfg xmlns:esa=\"http://www.ericsson.com/esa\"/>");
        Process fmAgent = home.start(FmAgent.class);
        // waitFor returns true only if the process ended within 30 seconds, which shows that it
        // refused to start rather than running on.
        assertTrue(fmAgent.waitFor(30, TimeUnit.SECONDS));
        assertTrue(home.read("logs/FmAgent.log").contains("Errors found in configuration. Cannot start FM Agent"));

        // A valid file that names no alarm definition directory stops the start too.
        home = FmAgentHome.create(22110);
        // The trailing '<' ties the match to the end of the element text, so only that directory
        // value is changed.
        home.replace("conf/mainCfg.xml", "conf/fmAlarmDefinitions<", "conf/noSuchDirectory<");
        fmAgent = home.start(FmAgent.class);
        assertTrue(fmAgent.waitFor(30, TimeUnit.SECONDS));
        assertTrue(home.read("logs/FmAgent.log").contains("Errors found in main configuration. Cannot start FM Agent"));
    }

    /**
     * split treats text as a regex and, with limit -1, keeps trailing empty pieces, so a match at
     * the very end still counts: "a X b X" split on "X" gives 3 pieces, minus 1 is 2 matches.
     */
    private static int count(FmAgentHome home, String text) throws Exception {
        return home.read("logs/FmAgent.log").split(text, -1).length - 1;
    }

    /**
     * Each poll waits up to 20 seconds; the first PDU whose snmpTrapOID equals trapOid is
     * returned, and null once no trap arrives within 20 seconds. Traps that do not match are taken
     * from the queue and lost.
     */
    static PDU trap(BlockingQueue<PDU> traps, OID trapOid) throws InterruptedException {
        for (PDU pdu = traps.poll(20, TimeUnit.SECONDS); pdu != null; pdu = traps.poll(20, TimeUnit.SECONDS)) {
            if (trapOid.equals(pdu.getVariable(SnmpConstants.snmpTrapOID))) {
                return pdu;
            }
        }
        return null;
    }
}
