/*
 * Runs MasterAgent in-process on a fresh home whose mainCfg.xml is altered in one way per test,
 * and checks that main comes back with nothing listening on the RMI port. Each test hands a change
 * to startWith, which builds the home, applies the change, calls main and then probes RMI_PORT
 * with a socket. The schema case also scans every file in the home's log directory for the
 * validation message.
 */
package com.ericsson.esa.masteragent;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.common.xml.schema.MainCfg;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.util.function.Consumer;

import org.junit.Test;

/**
 * MasterAgent refuses to start, and its main method returns, when the main configuration is
 * invalid, names a non-hex engine ID or a non-local AgentX address.
 */
public class MasterAgentStartTest {

    /**
     * These ports are handed to MasterAgentHome.create; assertNoRmiServer only passes if nothing
     * else on the machine accepts on RMI_PORT.
     */
    private static final int SNMP_PORT = 21261;
    private static final int TRAP_PORT = 21262;
    private static final int AGENTX_PORT = 21805;
    private static final int RMI_PORT = 21866;

    @Test(timeout = 30000)
    public void invalidMainCfgIsRefused() throws Exception {
        // A null boot counter directory makes mainCfg.xml fail schema validation; main still
        // returns normally here, so the failure is found in the logs rather than as an exception.
        TestHome home = startWith(mainCfg -> mainCfg.getDirectories().setBootCounter(null));
        assertLogged(home, "XML validation of mainCfg.xml against schema mainCfg.xsd failed");
        home.delete();
    }

    @Test(timeout = 30000)
    public void badEngineIdIsRefused() throws Exception {
        try {
            // main throws NumberFormatException out of startWith before startWith's own RMI probe
            // runs, so the catch block repeats that probe.
            startWith(mainCfg -> mainCfg.getInterfaces().getSnmp().getMasterAgent().setEngineID("80:00:zz:01:02"));
            fail("A non-hex engine ID was taken");
        } catch (NumberFormatException expected) {
            assertNoRmiServer();
        }
    }

    @Test(timeout = 30000)
    public void nonLocalAgentXAddressIsRefused() throws Exception {
        // The only check is the RMI probe inside startWith; delete runs only once that probe has
        // passed.
        startWith(mainCfg -> mainCfg.getInterfaces().getAgentx().setIp("192.0.2.1")).delete();
    }

    /**
     * Runs MasterAgent on a home with a changed mainCfg.xml, and checks that it returned without
     * starting its RMI server.
     */
    private static TestHome startWith(Consumer<MainCfg> change) throws Exception {
        TestHome home = MasterAgentHome.create(SNMP_PORT, AGENTX_PORT, RMI_PORT, TRAP_PORT);
        home.changeMainCfg(change);
        // main runs on the calling thread, so each test relies on it returning; the 30-second
        // timeout on every test bounds a main that would keep serving.
        MasterAgent.main(new String[] {home.dir.getPath()});
        assertNoRmiServer();
        return home;
    }

    private static void assertNoRmiServer() throws Exception {
        // A successful connect means something accepts on RMI_PORT, which fails the test; a
        // ConnectException for the closed port is the passing case.
        try (Socket socket = new Socket("127.0.0.1", RMI_PORT)) {
            fail("The RMI server was started");
        } catch (ConnectException expected) {
            // nothing listens
        }
    }

    private static void assertLogged(TestHome home, String text) throws Exception {
        StringBuilder logs = new StringBuilder();
        // All log files are joined in listFiles order, so the text may be in any of them;
        // listFiles gives null if log is not a directory.
        for (File log : home.file("log").listFiles()) {
            logs.append(home.read("log/" + log.getName()));
        }
        // The joined logs are the failure message, so a failing run shows what was actually
        // logged.
        assertTrue(logs.toString(), logs.toString().contains(text));
    }
}
