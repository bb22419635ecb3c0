/*
 * Starts the master, FM and PM agents in separate JVMs from a copied sample home on ports from
 * 23200 up, then drives them over RMI and SNMP. Counter values set through the PM agent's Counter
 * object cross the sample thresholds, and each test polls the FM agent's active alarm list or the
 * trap queue. Agents, RMI stubs and the trap queue are static and shared by every test.
 * NAME_ASCENDING order runs the FM agent restart and the broken threshold files last, after the
 * tests that need the original agents and files.
 */
package com.ericsson.esa.pmagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.example.PmJobAPIExample;
import com.ericsson.esa.example.PmThresholdAPIExample;
import com.ericsson.esa.fmagent.FmAgent;
import com.ericsson.esa.fmagent.rmi.IActiveAlarmList;
import com.ericsson.esa.masteragent.MasterAgent;
import com.ericsson.esa.pmagent.job.JobState;
import com.ericsson.esa.pmagent.rmi.ICounter;
import com.ericsson.esa.pmagent.rmi.IJob;
import com.ericsson.esa.pmagent.rmi.IThreshold;
import com.ericsson.esa.pmagent.script.Job;
import com.ericsson.esa.pmagent.script.ThresholdAlarms;
import com.ericsson.esa.pmagent.threshold.ThresholdDefinition;
import com.ericsson.esa.pmagent.threshold.ThresholdTypeLevel;

import java.io.File;
import java.rmi.Naming;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;

/**
 * MasterAgent, FmAgent and PmAgent started from a copy of the sample home, each in its own JVM:
 * the sample thresholds raise and clear alarms at the FM agent, the jobs are listed, and changed
 * job and threshold files are read again. The FM agent is restarted last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PmJobThresholdTest {

    private static final String GROUP = "MYGROUP";
    /**
     * Named like a real report of job MYJOB1, so file retention treats it as one of its reports.
     */
    private static final String OLD_REPORT = "pm3gppXml/A20200101.1000-1001-MYJOB1_ESA.xml";
    private static PmHome home;
    private static Snmp trapReceiver;
    /**
     * Filled by the trap receiver on the home's trap port and drained by assertTrap; traps it
     * skips are gone, and traps no test reads stay queued for later tests.
     */
    private static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();
    private static ICounter counters;
    private static IThreshold thresholds;
    /**
     * Held so the FM restart test can stop this process and replace it with the new one.
     */
    private static Process fmAgent;

    @BeforeClass
    public static void startAgents() throws Exception {
        // With base 23200 the SNMP port is 23200, traps 23201, FM RMI 23204, PM RMI 23206 and JMX
        // 23207, as PmHome assigns them.
        home = PmHome.create(23200);
        trapReceiver = TestHome.trapReceiver(home.trapPort, traps);
        home.file("pm3gppXml").mkdirs();
        home.write(OLD_REPORT, "");
        // Three days back is 3 * 24 * 3600 * 1000 = 259,200,000 ms. This happens before the PM
        // agent starts, so retention at agent start can remove the file, which
        // fileRetentionDeletedTheOldReportAtStart checks.
        assertTrue(home.file(OLD_REPORT).setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000));
        // Each startAgent returns only once its RMI name answers, so the FM agent is up before the
        // PM agent starts and checks its alarm definitions there.
        home.startAgent(MasterAgent.class, 23205, "Main");
        fmAgent = home.startAgent(FmAgent.class, home.fmRmiPort, "Alarm");
        home.startAgent(PmAgent.class, home.pmRmiPort, "Counter");
        // Looked up only after startAgent saw Counter bound; Threshold is bound on the same
        // registry port.
        counters = (ICounter) Naming.lookup("//127.0.0.1:" + home.pmRmiPort + "/Counter");
        thresholds = (IThreshold) Naming.lookup("//127.0.0.1:" + home.pmRmiPort + "/Threshold");
    }

    @AfterClass
    public static void stopAgents() throws Exception {
        // Either field can still be null if startAgents failed partway.
        if (trapReceiver != null) {
            trapReceiver.close();
        }
        if (home != null) {
            home.stopAndDelete();
        }
    }

    @Test(timeout = 60000)
    public void thresholdsRaiseAndClearAlarmsAndSendEventsAtTheFmAgent() throws Exception {
        // 120 is above the rise limit of 100 that ThresholdAlarms prints below, so alarm ESA_PM
        // error code 1 is raised.
        counters.setCounter(GROUP, "MYAPICOUNTER", 120);
        assertTrue(TestHome.waitFor(10000, () -> alarms().isAlarmActive("ESA_PM", 1)));
        assertTrap("MYAPICOUNTER is too high");
        String out = home.run(ThresholdAlarms.class);
        // ThresholdAlarms separates its lines with \r\n.
        assertTrue(out, out.contains("Counter Id     : MYAPICOUNTER\r\nCurrent value  : 120\r\nTrigger value  : 120\r\n"
                + "Limits         : alarm - 100 | 90 - clear"));
        counters.setCounter(GROUP, "MYAPICOUNTER", 250);
        assertTrap("MYAPICOUNTER passed 200");
        counters.setCounter(GROUP, "MYAPICOUNTER", 80);
        // 80 is under the clear level of 90, so the alarm clears.
        assertTrue(TestHome.waitFor(10000, () -> !alarms().isAlarmActive("ESA_PM", 1)));
        assertTrap("MYAPICOUNTER is back to normal");
        assertTrue(thresholds.getThresholdAlarms().isEmpty());

        // the inverted span is breached inside its returns
        home.replace("pmData/counterXml.xml", "active=\"17\"", "active=\"22\"");
        // Changing the value in the XML file the collector reads is what raises error code 2; 40
        // then clears it.
        assertTrue(TestHome.waitFor(10000, () -> alarms().isAlarmActive("ESA_PM", 2)));
        home.replace("pmData/counterXml.xml", "active=\"22\"", "active=\"40\"");
        assertTrue(TestHome.waitFor(10000, () -> !alarms().isAlarmActive("ESA_PM", 2)));
    }

    @Test(timeout = 120000)
    public void whileTheFmAgentIsDownAnAlarmIsKeptAndSentWhenItIsBack() throws Exception {
        TestHome.stop(fmAgent);
        counters.setCounter(GROUP, "MYAPICOUNTER", 150);
        // With the FM agent down, the PM agent still holds the raised alarm in its own list.
        assertEquals(1, thresholds.getThresholdAlarms().size());
        fmAgent = home.startAgent(FmAgent.class, home.fmRmiPort, "Alarm");
        // Allows time for the new JVM to start and for the PM agent to send the alarm it kept.
        assertTrue(TestHome.waitFor(30000, () -> alarms().isAlarmActive("ESA_PM", 1)));
        counters.setCounter(GROUP, "MYAPICOUNTER", 0);
        assertTrue(TestHome.waitFor(10000, () -> !alarms().isAlarmActive("ESA_PM", 1)));

        // threshold files that all fail to read keep the thresholds read before
        for (String name : home.file("conf/pmThresholds").list()) {
            // Only XML files are replaced with unparseable content.
            if (name.endsWith(".xml")) {
                home.write("conf/pmThresholds/" + name, "<broken");
            }
        }
        assertTrue(TestHome.waitFor(20000,
                () -> home.read("logs/PmAgent.log").contains("Error when reading threshold definitions.")));
        // 150 raises alarm 1 again, which shows the definitions read before the failed reload are
        // still in use.
        counters.setCounter(GROUP, "MYAPICOUNTER", 150);
        assertTrue(TestHome.waitFor(10000, () -> alarms().isAlarmActive("ESA_PM", 1)));
    }

    @Test(timeout = 30000)
    public void jobsAreListedWithStatesAndNextReportingTimes() throws Exception {
        String out = home.run(Job.class);
        // MYJOB1's next reporting time changes from run to run, so only MYJOB2's fixed time is
        // checked.
        assertTrue(out, out.contains("MYJOB1; MYGROUP; RUNNING; ") && out.contains("MYJOB2; MYGROUP; WAITING; 2030-01-01 00:30:00"));
        out = home.run(Job.class, "MYJOB1", "-v");
        assertTrue(out, out.contains("Granularity Period    : 1\nStandard 3GPP XML     : YES\n"));
        out = home.run(Job.class, "-s", "w");
        assertTrue(out, out.contains("MYJOB2") && !out.contains("MYJOB1"));
        out = home.run(Job.class, "NOJOB");
        // The output starts with 1 on its own line, the status for an unknown job.
        assertTrue(out, out.startsWith("1\n") && out.contains("Job does not exist."));
        IJob jobs = (IJob) Naming.lookup("//127.0.0.1:" + home.pmRmiPort + "/Job");
        assertEquals(JobState.RUNNING, jobs.getJob("MYJOB1").getState());
        assertEquals(JobState.WAITING, jobs.getJob("MYJOB2").getState());

        for (Class<?> example : new Class<?>[] {PmJobAPIExample.class, PmThresholdAPIExample.class}) {
            // Each example reads a static rmiPort field; it is set to this home's PM port by
            // reflection before main is invoked, and an exception from main fails the test.
            java.lang.reflect.Field port = example.getDeclaredField("rmiPort");
            port.setAccessible(true);
            port.set(null, home.pmRmiPort);
            example.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
    }

    @Test(timeout = 60000)
    public void changedJobAndThresholdFilesAreReadAgain() throws Exception {
        // Appends an inactive job MYJOB3 before the collection's closing tag.
        home.replace("conf/pmJobs/esaSampleJobs.xml", "</esa:pmJobCollection>", "<esa:jobDefinition active=\"no\">"
                + "<esa:jobId>MYJOB3</esa:jobId><esa:groupId>MYGROUP</esa:groupId></esa:jobDefinition></esa:pmJobCollection>");
        home.replace("conf/pmThresholds/esaSampleThresholds.xml", "<esa:rise>200<", "<esa:rise>220<");
        String sample = home.read("conf/pmThresholds/esaSampleThresholds.xml");
        // Takes the sample file's text up to its first threshold element, so the new file keeps
        // the same root and namespaces, and adds one threshold whose output names a module the FM
        // agent lacks.
        home.write("conf/pmThresholds/undefined.xml", sample.substring(0, sample.indexOf("<esa:threshold "))
                + "<esa:threshold active=\"yes\"><esa:counter><esa:groupId>MYGROUP</esa:groupId>"
                + "<esa:counterId>MYCOLLCOUNTER2</esa:counterId></esa:counter><esa:type><esa:level><esa:rise>1000</esa:rise>"
                + "</esa:level></esa:type><esa:output><esa:moduleId>NO_SUCH_MODULE</esa:moduleId><esa:errorCode>1</esa:errorCode>"
                + "<esa:resourceId>1.2.3</esa:resourceId></esa:output></esa:threshold></esa:pmThresholdCollection>");
        IJob jobs = (IJob) Naming.lookup("//127.0.0.1:" + home.pmRmiPort + "/Job");
        assertTrue(TestHome.waitFor(30000, () -> jobs.getJobDefinition("MYJOB3") != null));
        // Waits for the reload, shown by the definition count becoming 4.
        assertTrue(thresholds.getThresholdDefinitions().toString(),
                TestHome.waitFor(10000, () -> thresholds.getThresholdDefinitions().size() == 4));
        // An inactive job has a definition but no running job.
        assertEquals(null, jobs.getJob("MYJOB3"));
        for (ThresholdDefinition definition : thresholds.getThresholdDefinitions()) {
            // Error code 3 picks the definition whose rise was changed from 200 to 220.
            if (definition.getOutput().getErrorCode().equals("3")) {
                assertEquals(220L, ((ThresholdTypeLevel) definition.getType()).getRise().longValue());
            }
        }
        assertTrue(home.read("logs/PmAgent.log").contains(
                "The alarm definition does not exist in the FM Agent, moduleId=NO_SUCH_MODULE, errorCode=1"));
    }

    @Test
    public void fileRetentionDeletedTheOldReportAtStart() {
        assertFalse(new File(home.dir, OLD_REPORT).exists());
    }

    private static IActiveAlarmList alarms() throws Exception {
        // Looked up on every call so that, after the FM agent restarts, the newly bound list is
        // used.
        return (IActiveAlarmList) Naming.lookup("//127.0.0.1:" + home.fmRmiPort + "/ActiveAlarmList");
    }

    private static void assertTrap(String text) throws InterruptedException {
        // A single ten second deadline covers all polls; once it has passed, poll gets a negative
        // wait and returns null at once, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        PDU trap;
        while ((trap = traps.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // Traps that don't match are dropped from the queue.
            if (trap.toString().contains(text)) {
                return;
            }
        }
        throw new AssertionError("No trap with " + text);
    }
}
