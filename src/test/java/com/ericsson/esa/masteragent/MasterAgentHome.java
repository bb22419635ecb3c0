/*
 * Builds a TestHome for master agent tests: it creates bin and log directories, rewrites the main
 * configuration with the given SNMP, AgentX and RMI ports and with directories inside the home,
 * moves the trap port, and points log4j's file appenders at the home's log directory. create is
 * the only entry point, and the private constructor prevents instances.
 */
package com.ericsson.esa.masteragent;

import com.ericsson.esa.TestHome;

import java.io.IOException;

/**
 * A copy of the sample home in a temporary directory, with the master agent's ports and the
 * directories and log files moved into it.
 */
final class MasterAgentHome {

    private MasterAgentHome() {
    }

    static TestHome create(int snmpPort, int agentxPort, int rmiPort, int trapPort) throws IOException {
        TestHome home = new TestHome("esa-ma-home");
        home.file("bin").mkdirs();
        home.file("log").mkdirs();
        home.changeMainCfg(mainCfg -> {
            mainCfg.getInterfaces().getSnmp().getMasterAgent().setPort(snmpPort);
            mainCfg.getInterfaces().getAgentx().setPort(agentxPort);
            mainCfg.getInterfaces().getRmi().getMa().setPort(rmiPort);
            mainCfg.getDirectories().setBootCounter(dir(home, "bootCounter"));
            mainCfg.getDirectories().getOutput().setPm3GppXml(dir(home, "pm3gppXml"));
        });
        home.moveTrapPort(trapPort);
        // Forward slashes keep the path valid in the XML and free of backslashes, which replaceAll
        // would read as escapes in the replacement.
        String logDir = home.file("log").getPath().replace("\\", "/") + "/";
        // The greedy part runs to the last '/' in the value, so $1 keeps the attribute start and
        // only the directory is swapped: value="x/ma.log" becomes value="<logDir>ma.log".
        home.write("conf/log4jMasterAgent.xml", home.read("conf/log4jMasterAgent.xml")
                .replaceAll("(name=\"File\"\\s+value=\")[^\"]*/", "$1" + logDir));
        return home;
    }

    /**
     * Creates the directory and returns its path for the configuration.
     */
    private static String dir(TestHome home, String name) {
        home.file(name).mkdirs();
        return home.file(name).getPath();
    }
}
