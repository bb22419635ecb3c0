package com.ericsson.esa.pmagent;

import com.ericsson.esa.TestHome;

import java.io.IOException;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A copy of the sample home in a temporary directory with its ports moved to base + 0..9 and the
 * sample collectors running every two seconds. Programs run from it in their own JVMs, as the README
 * runs them.
 */
final class PmHome extends TestHome {

    final int snmpPort;
    final int trapPort;
    final int fmRmiPort;
    final int pmRmiPort;
    final int jmxPort;
    private final List<Process> processes = new ArrayList<Process>();

    private PmHome(int base) throws IOException {
        super("esa-pm-home");
        this.snmpPort = base;
        this.trapPort = base + 1;
        this.fmRmiPort = base + 4;
        this.pmRmiPort = base + 6;
        this.jmxPort = base + 7;
    }

    static PmHome create(int base) throws IOException {
        PmHome pmHome = new PmHome(base);
        pmHome.movePorts(pmHome.snmpPort, base + 2, base + 3, base + 5, pmHome.fmRmiPort, pmHome.pmRmiPort, base + 8,
                pmHome.trapPort);
        pmHome.replace("conf/pmCounters/esaSampleCounters.xml", "16161", String.valueOf(pmHome.snmpPort));
        pmHome.replace("conf/pmCounters/esaSampleCounters.xml", "9667", String.valueOf(pmHome.jmxPort));
        pmHome.replace("conf/pmCounters/esaSampleCounters.xml", "interval=\"10\"", "interval=\"2\"");
        return pmHome;
    }

    /**
     * Starts an agent in its own JVM in the home directory, with the home as its first argument,
     * and waits until the RMI name given answers on the port given.
     */
    Process startAgent(Class<?> agent, int rmiPort, String rmiName, String... jvmArgs) throws Exception {
        Process process = start(agent, Arrays.asList(jvmArgs));
        processes.add(process);
        String url = "//127.0.0.1:" + rmiPort + "/" + rmiName;
        if (!waitForPassing(30000, () -> Naming.lookup(url) != null)) {
            throw new IllegalStateException(agent.getSimpleName() + " did not start:\n" + read(agent.getSimpleName() + ".out"));
        }
        return process;
    }

    /**
     * Stops the agents this home started, newest first, and deletes the home.
     */
    void stopAndDelete() throws Exception {
        for (int i = processes.size() - 1; i >= 0; i--) {
            stop(processes.get(i));
        }
        delete();
    }
}
