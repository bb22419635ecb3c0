/*
 * Starts MasterAgent and PmAgent from a PmHome built on base port 23100, then works on counters
 * through a shared RMI ICounter stub, GETBULK walks of the PM table via the master, and the
 * command-line programs started by home.run. All tests share the two running agents and their
 * counter state, and several change it, for example MYAPICOUNTER is set, reset and written by
 * different tests. startAgents first adds a malformed counter file, so
 * collectorsFillTheirCountersAndMapText can find its rejection in the PmAgent log. Program checks
 * read the exit status from the first line of run's output, as the startsWith checks on "0\n" and
 * "1\n" show.
 */
package com.ericsson.esa.pmagent;

import static com.ericsson.esa.TestHome.code;
import static com.ericsson.esa.TestHome.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.example.PmCounterAPIExample;
import com.ericsson.esa.masteragent.MasterAgent;
import com.ericsson.esa.pmagent.counter.CounterDefinition;
import com.ericsson.esa.pmagent.counter.CounterGroup;
import com.ericsson.esa.pmagent.counter.CounterType;
import com.ericsson.esa.pmagent.counter.DataSourceXML;
import com.ericsson.esa.pmagent.rmi.ICounter;
import com.ericsson.esa.pmagent.script.CounterStatus;
import com.ericsson.esa.pmagent.script.DeleteInstance;
import com.ericsson.esa.pmagent.script.ReadCounter;
import com.ericsson.esa.pmagent.script.ResetCounter;
import com.ericsson.esa.pmagent.script.VerifyDataSource;
import com.ericsson.esa.pmagent.script.WriteCounter;

import java.io.File;
import java.lang.reflect.Field;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * MasterAgent and PmAgent started from a copy of the sample home, each in its own JVM, and the PM
 * jobs of the counters tried through SNMP, RMI and the command-line programs.
 */
public class PmAgentTest {

    private static final String GROUP = "MYGROUP";
    private static PmHome home;
    private static ICounter counters;

    @BeforeClass
    public static void startAgents() throws Exception {
        // The master's RMI port 23105 is passed as a literal below, while PmAgent's RMI, JMX and
        // SNMP ports are read from the home.
        home = PmHome.create(23100);
        // A truncated XML file among the counter definitions, which PmAgent is expected to skip
        // and log.
        home.write("conf/pmCounters/broken.xml", "<broken");
        home.startAgent(MasterAgent.class, 23105, "Main");
        // JMX remote access is opened on home.jmxPort without authentication or SSL, and
        // java.rmi.server.hostname makes PmAgent's exported RMI stubs name the loopback host.
        home.startAgent(PmAgent.class, home.pmRmiPort, "Counter",
                "-Dcom.sun.management.jmxremote.port=" + home.jmxPort, "-Dcom.sun.management.jmxremote.host=127.0.0.1",
                "-Dcom.sun.management.jmxremote.authenticate=false", "-Dcom.sun.management.jmxremote.ssl=false",
                "-Djava.rmi.server.hostname=127.0.0.1");
        // One ICounter stub serves every test.
        counters = (ICounter) Naming.lookup("//127.0.0.1:" + home.pmRmiPort + "/Counter");
    }

    @AfterClass
    public static void stopAgents() throws Exception {
        if (home != null) {
            home.stopAndDelete();
        }
    }

    @Test(timeout = 30000)
    public void pmMibRowsShowThroughTheMaster() throws Exception {
        counters.setCounter(GROUP, "MYAPICOUNTER", 7);
        // Waits until MYCOLLCOUNTER2 holds 42, so its row is filled before the walk.
        assertTrue(TestHome.waitFor(10000, () -> Long.valueOf(42).equals(counters.getCounterValue(GROUP, "MYCOLLCOUNTER2"))));
        // GETBULK walk of the PM subtree through the master's SNMP port with community public.
        List<VariableBinding> rows = TestHome.walk(TestHome.v2c(home.snmpPort, "public", 3000, 0),
                new OID("1.3.6.1.4.1.193.172.2"), PDU.GETBULK);
        // rows.toString() as the message shows the whole walk on failure; column 7 holds the value
        // as text, and column 4 the text that ReadCounter -d prints after "Counter:".
        assertEquals(rows.toString(), "7", value(rows, column(7, "MYAPICOUNTER")));
        assertEquals("Counter set over RMI", value(rows, column(4, "MYAPICOUNTER")));
        assertEquals("42", value(rows, column(7, "MYCOLLCOUNTER2")));
    }

    @Test(timeout = 30000)
    public void collectorsFillTheirCountersAndMapText() throws Exception {
        // Both counters only need to turn positive within 15 s; their exact values depend on
        // outside sources and are not checked.
        assertTrue(TestHome.waitFor(15000, () -> counters.getCounterValue(GROUP, "MYCOUNTERSNMP").longValue() > 0
                && counters.getCounterValue(GROUP, "MYCOUNTERJMX").longValue() > 0));
        // 17 is also the value VerifyDataSource reports for this counter's source.
        assertEquals(17L, counters.getCounterValue(GROUP, "MYCOUNTERXML").longValue());
        // the script prints "running", which pmStates.xml maps to 1
        assertEquals(1L, counters.getCounterValue(GROUP, "MYCOUNTERSCRIPT2").longValue());
        assertEquals(42L, counters.getCounterValue(GROUP, "MYCOLLCOUNTER2").longValue());
        // the collection script gives the seconds of its clock
        assertTrue(counters.getCounterValue(GROUP, "MYCOLLCOUNTER1").longValue() < 60);
        // The malformed file from startAgents was rejected, while the other counters loaded, as
        // the checks above show.
        assertTrue(home.read("logs/PmAgent.log").contains("Ignoring Counter xml File as it is not valid"));
    }

    @Test(timeout = 60000)
    public void commandLineProgramsWorkOnTheRunningAgent() throws Exception {
        // The fourth argument is the value's timestamp, which ReadCounter prints back before the
        // value below.
        assertEquals(0, code(home.run(WriteCounter.class, GROUP, "MYAPICOUNTER", "42", "2024-02-03 04:05:06")));
        // For the abstract counter the third argument is the instance id, here Win, and the fourth
        // is the value.
        assertEquals(0, code(home.run(WriteCounter.class, GROUP, "MYABSTRACTCOUNTER", "Win", "5")));
        String out = home.run(ReadCounter.class, GROUP, "MYAPICOUNTER", "-d", "-t", "-v");
        assertTrue(out, out.contains("Group: Sample counter group\nCounter: Counter set over RMI\n2024-02-03 04:05:06; 42"));
        out = home.run(ReadCounter.class, GROUP);
        // Reading a whole group prints one line per counter; the plain counter has an empty
        // instance column.
        assertTrue(out, out.contains("MYGROUP; MYABSTRACTCOUNTER; Win; ") && out.contains("MYGROUP; MYAPICOUNTER; ; "));
        out = home.run(ReadCounter.class, GROUP, "MYCOUNTERXML", "-l", "-v");
        assertTrue(out, out.contains("17; 17"));

        // Reset brings the API counter to 0, while the XML-sourced counter has no reset value and
        // the program exits with 1.
        assertEquals(0, code(home.run(ResetCounter.class, GROUP, "MYAPICOUNTER")));
        assertEquals(0L, counters.getCounterValue(GROUP, "MYAPICOUNTER").longValue());
        out = home.run(ResetCounter.class, GROUP, "MYCOUNTERXML");
        assertTrue(out, out.startsWith("1\n") && out.contains("Counter has no defined reset value"));

        // An in-memory definition with both boolean flags false serves as the INACTIVE case below.
        counters.createCounterDefinitionInMemory(new CounterDefinition(new CounterGroup(GROUP, "", ""), "OFF", false, false, CounterType.CC));
        assertTrue(home.run(CounterStatus.class, GROUP, "MYABSTRACTCOUNTER").endsWith("ACTIVE\n"));
        assertTrue(home.run(CounterStatus.class, GROUP, "OFF").endsWith("INACTIVE\n"));
        assertTrue(home.run(CounterStatus.class, GROUP, "NOSUCH").endsWith("UNDEFINED\n"));

        // Deletes the Win instance that WriteCounter created above.
        assertEquals(0, code(home.run(DeleteInstance.class, GROUP, "MYABSTRACTCOUNTER", "Win")));
        assertNull(counters.getCounter(GROUP, "MYABSTRACTCOUNTER", "Win"));
        // Three failure paths, each with exit code 1 on the first line: an unknown group for
        // delete, an unknown group for write, and an abstract counter written without an instance.
        out = home.run(DeleteInstance.class, "NOGROUP", "MYABSTRACTCOUNTER", "Win");
        assertTrue(out, out.startsWith("1\n") && out.contains("Counter definition not found"));
        out = home.run(WriteCounter.class, "NOGROUP", "MYAPICOUNTER", "1");
        assertTrue(out, out.startsWith("1\n") && out.contains("Counter not found"));
        out = home.run(WriteCounter.class, GROUP, "MYABSTRACTCOUNTER", "1");
        assertTrue(out, out.startsWith("1\n") && out.contains("without supplying the instance id"));
    }

    @Test(timeout = 30000)
    public void verifyDataSourcePrintsTheSourcesValueNow() throws Exception {
        String file = home.file("conf/pmCounters/esaSampleCounters.xml").getPath();
        // The counter file path is the third argument; the exit code leads the output, followed by
        // the group, counter and value.
        String out = home.run(VerifyDataSource.class, GROUP, "MYCOUNTERXML", file);
        assertTrue(out, out.startsWith("0\n") && out.contains("MYGROUP; MYCOUNTERXML; 17"));
        out = home.run(VerifyDataSource.class, GROUP, "MYCOLLCOUNTER2", file);
        assertTrue(out, out.startsWith("0\n") && out.contains("MYGROUP; MYCOLLCOUNTER2; 42"));
        out = home.run(VerifyDataSource.class, GROUP, "MYABSTRACTCOUNTER", file);
        assertTrue(out, out.startsWith("1\n") && out.contains("Abstract counter does not have a data source."));
    }

    @Test(timeout = 30000)
    public void counterApiCreatesAndDeletesDefinitionsAndInstances() throws Exception {
        CounterGroup group = new CounterGroup("APIGROUP", "Api group", "");
        CounterDefinition definition = new CounterDefinition(group, "APIXML", true, true, CounterType.Gauge, "d", "i");
        // Reads the failed attribute of the sample XML file; the wait below expects it to give 2.
        definition.setDataSource(new DataSourceXML(new File("pmData/counterXml.xml"), "/stats/connections/@failed", 1, null));
        counters.createCounterDefinition(definition);
        // The definition is written to <group>_ESA.xml under conf/pmCounters, and the file is gone
        // again once the group's only counter is deleted.
        File file = home.file("conf/pmCounters/APIGROUP_ESA.xml");
        assertTrue(file.exists());
        assertTrue(TestHome.waitFor(10000, () -> Long.valueOf(2).equals(counters.getCounterValue("APIGROUP", "APIXML"))));
        counters.deleteCounterDefinition("APIGROUP", "APIXML");
        assertFalse(file.exists());
        assertFalse(counters.isCounterDefinition("APIGROUP", "APIXML"));

        try {
            // Creating an existing counter again fails with a RemoteException whose message
            // carries the server-side text.
            counters.createCounterDefinition(new CounterDefinition(new CounterGroup(GROUP, "", ""), "MYAPICOUNTER", true, true,
                    CounterType.CC));
            fail("An existing definition was created again");
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CounterDefinition already exist"));
        }
        // a second counter of a group whose id has a '/' joins the first in the group's file
        for (String counterId : new String[] {"RX", "TX"}) {
            CounterDefinition node = new CounterDefinition(new CounterGroup("node/eth0", "Node", ""), counterId, true, true,
                    CounterType.Gauge, "d", "i");
            node.setDataSource(new DataSourceXML(new File("pmData/counterXml.xml"), "/stats/connections/@failed", 1, null));
            counters.createCounterDefinition(node);
        }
        // The '/' in node/eth0 becomes '_' in the file name, and both RX and TX end up in that one
        // file.
        String nodeFile = home.read("conf/pmCounters/node_eth0_ESA.xml");
        assertTrue(nodeFile, nodeFile.contains(">RX<") && nodeFile.contains(">TX<"));

        // An in-memory definition goes through set, read back and delete the same way.
        counters.createCounterDefinitionInMemory(new CounterDefinition(group, "MEM", true, true, CounterType.CC));
        counters.setCounter("APIGROUP", "MEM", 9);
        assertEquals(9L, counters.getCounterValue("APIGROUP", "MEM").longValue());
        counters.deleteCounterDefinition("APIGROUP", "MEM");
        assertFalse(counters.isCounterDefinition("APIGROUP", "MEM"));

        // the example works on the sample counters, instances Windows and Linux of the abstract one
        Field port = PmCounterAPIExample.class.getDeclaredField("rmiPort");
        port.setAccessible(true);
        port.set(null, home.pmRmiPort);
        PmCounterAPIExample.main(new String[0]);
        // 11, 0 and no Linux instance are the state the example leaves behind.
        assertEquals(11L, counters.getCounterValue(GROUP, "MYAPICOUNTER").longValue());
        assertEquals(0L, counters.getCounterValue(GROUP, "MYABSTRACTCOUNTER", "Windows").longValue());
        assertNull(counters.getCounter(GROUP, "MYABSTRACTCOUNTER", "Linux"));
    }

    @Test(timeout = 90000)
    public void changedCounterFileIsReadAgainAndUnchangedCountersKeepTheirValues() throws Exception {
        // Baseline: with columnIndex 2 the CSV source gives 150.
        assertTrue(TestHome.waitFor(10000, () -> Long.valueOf(150).equals(counters.getCounterValue(GROUP, "MYCOUNTERCSV"))));
        // Set so the test can check that the value survives the reread of the file.
        counters.setCounter(GROUP, "MYAPICOUNTER", 1234);
        // Switching to column 3 must move MYCOUNTERCSV to 95 while MYAPICOUNTER keeps 1234.
        home.replace("conf/pmCounters/esaSampleCounters.xml", "<esa:columnIndex>2<", "<esa:columnIndex>3<");
        assertTrue(TestHome.waitFor(30000, () -> Long.valueOf(95).equals(counters.getCounterValue(GROUP, "MYCOUNTERCSV"))));
        assertEquals(1234L, counters.getCounterValue(GROUP, "MYAPICOUNTER").longValue());
        // a data source of another type gets a new collector; a script gets a one-character parameter after a quoted one
        home.write("pmData/args.sh", "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args.txt\"\necho running\n");
        // setExecutable must succeed, or the script could not be run.
        assertTrue(home.file("pmData/args.sh").setExecutable(true));
        String file = "conf/pmCounters/esaSampleCounters.xml";
        // (?s) lets .* cross line ends, and the greedy match runs from the first <esa:csv> to the
        // last </esa:csv>, so the CSV source becomes an XML source whose XPath gives 17.
        home.write(file, home.read(file).replaceAll("(?s)<esa:csv>.*</esa:csv>", "<esa:xml><esa:file>pmData/counterXml.xml"
                + "</esa:file><esa:xpath>/stats/connections/@active</esa:xpath></esa:xml>")
                .replace("pmData/counterScript.sh<", "pmData/args.sh \"a b\" x<"));
        assertTrue(TestHome.waitFor(30000, () -> Long.valueOf(17).equals(counters.getCounterValue(GROUP, "MYCOUNTERCSV"))));
        // echo "$@" writes the arguments joined by spaces to args.txt; the expected text keeps the
        // quote characters, so they reach the script as part of its arguments.
        assertTrue(TestHome.waitFor(30000, () -> home.read("pmData/args.txt").equals("\"a b\" x\n")));
    }

    private static OID column(int column, String counterId) {
        // Instance OID of a PM table cell: the entry prefix, the column number, then the group and
        // counter ids as CommonUtils.getOidFromString encodes them.
        return new OID("1.3.6.1.4.1.193.172.2.1.1.1").append(column).append(CommonUtils.getOidFromString(GROUP))
                .append(CommonUtils.getOidFromString(counterId));
    }

}
