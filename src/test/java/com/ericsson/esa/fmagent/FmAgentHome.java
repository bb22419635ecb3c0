package com.ericsson.esa.fmagent;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * A copy of the sample home in a temporary directory with its ports moved to base + 0..7, and the
 * agents started from it in their own JVMs, as the README starts them.
 */
final class FmAgentHome {

    final File dir;
    final int snmpPort;
    final int trapPort;
    final int agentxPort;
    final int fmRmiPort;
    final int ttPort;
    final int sasPort;

    private FmAgentHome(File dir, int base) {
        this.dir = dir;
        this.snmpPort = base;
        this.trapPort = base + 1;
        this.agentxPort = base + 2;
        this.fmRmiPort = base + 4;
        this.ttPort = base + 5;
        this.sasPort = base + 7;
    }

    static FmAgentHome create(int base) throws IOException {
        Path home = Files.createTempDirectory("esa-fm-home");
        Path sample = new File("home").toPath();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path source : (Iterable<Path>) files::iterator) {
                Path target = home.resolve(sample.relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        FmAgentHome fmHome = new FmAgentHome(home.toFile(), base);
        MainCfg mainCfg = fmHome.mainCfg();
        mainCfg.getInterfaces().getSnmp().getMasterAgent().setPort(fmHome.snmpPort);
        mainCfg.getInterfaces().getAgentx().setPort(fmHome.agentxPort);
        mainCfg.getInterfaces().getRmi().getMa().setPort(base + 3);
        mainCfg.getInterfaces().getRmi().getFm().setPort(fmHome.fmRmiPort);
        mainCfg.getInterfaces().getSnmp().getFmAgent().setPort(fmHome.ttPort);
        mainCfg.getInterfaces().getRmi().getPm().setPort(base + 6);
        mainCfg.getInterfaces().getRmi().getSas().setAgentPort(fmHome.sasPort);
        fmHome.writeMainCfg(mainCfg);
        fmHome.replace("conf/trapDestCfg.xml", "<esa:port>16162</esa:port>",
                "<esa:port>" + fmHome.trapPort + "</esa:port>");
        return fmHome;
    }

    MainCfg mainCfg() {
        return XmlUtils.readXml(file("conf/mainCfg.xml").getPath(), MainCfg.class);
    }

    void writeMainCfg(MainCfg mainCfg) {
        XmlUtils.writeXml(file("conf/mainCfg.xml").getPath(), MainCfg.class, mainCfg);
    }

    File file(String name) {
        return new File(dir, name);
    }

    String read(String name) throws IOException {
        File file = file(name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    void write(String name, String content) throws IOException {
        Files.write(file(name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    void replace(String name, String from, String to) throws IOException {
        write(name, read(name).replace(from, to));
    }

    /**
     * Starts a program of this project in its own JVM, in the home directory, with the home as its
     * first argument. Its output goes to &lt;simple class name&gt;.out in the home.
     */
    Process start(Class<?> program, String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
        }
        command.add(classPath.toString());
        command.add(program.getName());
        command.add(dir.getPath());
        for (String arg : args) {
            command.add(arg);
        }
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(file(program.getSimpleName() + ".out")).start();
    }

    /**
     * Runs a command-line program to its end and returns its exit code; its output is in
     * &lt;simple class name&gt;.out.
     */
    int run(Class<?> program, String... args) throws Exception {
        Process process = start(program, args);
        return process.waitFor();
    }

    static void stop(Process process) throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /**
     * Waits up to the given time for a condition; returns whether it came true.
     */
    static boolean waitFor(long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(200);
        }
        return true;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Walks a subtree of the master agent with SNMPv2c and the sample community.
     */
    List<VariableBinding> walk(OID root) throws IOException {
        List<VariableBinding> result = new ArrayList<VariableBinding>();
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.listen();
            CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + snmpPort),
                    new OctetString("public"));
            target.setVersion(SnmpConstants.version2c);
            target.setTimeout(1000);
            target.setRetries(1);
            for (TreeEvent event : new TreeUtils(snmp, new DefaultPDUFactory(PDU.GETNEXT)).getSubtree(target, root)) {
                if (event.getVariableBindings() != null) {
                    for (VariableBinding vb : event.getVariableBindings()) {
                        result.add(vb);
                    }
                }
            }
        } finally {
            snmp.close();
        }
        return result;
    }

    /**
     * Listens for the master agent's traps on the trap destination port of this home.
     */
    Snmp trapReceiver(final BlockingQueue<PDU> traps) throws IOException {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + trapPort)));
        snmp.addCommandResponder(event -> traps.add(event.getPDU()));
        snmp.listen();
        return snmp;
    }

    static BlockingQueue<PDU> queue() {
        return new LinkedBlockingQueue<PDU>();
    }
}
