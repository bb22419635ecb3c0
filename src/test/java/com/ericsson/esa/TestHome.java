package com.ericsson.esa;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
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
 * A copy of the sample home (./home) in a temporary directory, whose files the tests change and
 * whose programs they run in their own JVMs, as the README runs them.
 */
public class TestHome {

    public final File dir;

    /**
     * Copies the sample home into a new temporary directory whose name starts with the prefix.
     */
    public TestHome(String prefix) throws IOException {
        Path home = Files.createTempDirectory(prefix);
        Path sample = new File("home").toPath();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path source : (Iterable<Path>) files::iterator) {
                String name = sample.relativize(source).toString();
                Path target = home.resolve(name);
                if (name.startsWith("logs" + File.separator) || name.startsWith("pm3gppXml" + File.separator)) {
                    continue; // left by agents run in the sample home
                } else if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        dir = home.toFile();
    }

    public File file(String name) {
        return new File(dir, name);
    }

    /**
     * The text of a file of the home; empty if there is no such file.
     */
    public String read(String name) throws IOException {
        File file = file(name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    public void write(String name, String content) throws IOException {
        Files.write(file(name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public void replace(String name, String from, String to) throws IOException {
        write(name, read(name).replace(from, to));
    }

    /**
     * Reads conf/mainCfg.xml, changes it and writes it back.
     */
    public void changeMainCfg(Consumer<MainCfg> change) {
        String mainCfgFile = file("conf/mainCfg.xml").getPath();
        MainCfg mainCfg = XmlUtils.readXml(mainCfgFile, MainCfg.class);
        change.accept(mainCfg);
        XmlUtils.writeXml(mainCfgFile, MainCfg.class, mainCfg);
    }

    /**
     * Moves the ports of mainCfg.xml and the port of the trap destination in trapDestCfg.xml.
     */
    public void movePorts(int snmpMasterAgent, int snmpFmAgent, int agentx, int rmiMa, int rmiFm, int rmiPm,
            int sasAgent, int trapDestination) throws IOException {
        changeMainCfg(mainCfg -> {
            mainCfg.getInterfaces().getSnmp().getMasterAgent().setPort(snmpMasterAgent);
            mainCfg.getInterfaces().getSnmp().getFmAgent().setPort(snmpFmAgent);
            mainCfg.getInterfaces().getAgentx().setPort(agentx);
            mainCfg.getInterfaces().getRmi().getMa().setPort(rmiMa);
            mainCfg.getInterfaces().getRmi().getFm().setPort(rmiFm);
            mainCfg.getInterfaces().getRmi().getPm().setPort(rmiPm);
            mainCfg.getInterfaces().getRmi().getSas().setAgentPort(sasAgent);
        });
        moveTrapPort(trapDestination);
    }

    public void moveTrapPort(int trapDestination) throws IOException {
        replace("conf/trapDestCfg.xml", "<esa:port>16162</esa:port>", "<esa:port>" + trapDestination + "</esa:port>");
    }

    /**
     * Starts a program of this project in its own JVM, in the home directory, with the home as its
     * first argument. Its output goes to &lt;simple class name&gt;.out in the home.
     */
    public Process start(Class<?> program, String... args) throws IOException {
        return start(program, Collections.<String>emptyList(), args);
    }

    public Process start(Class<?> program, List<String> jvmArgs, String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Djava.security.manager=allow");
        command.addAll(jvmArgs);
        command.add("-cp");
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
        }
        command.add(classPath.toString());
        command.add(program.getName());
        command.add(dir.getPath());
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(file(program.getSimpleName() + ".out")).start();
    }

    /**
     * Runs a command-line program to its end (a minute at most); returns its exit code, a new line,
     * then its output.
     */
    public String run(Class<?> program, String... args) throws Exception {
        Process process = start(program, args);
        process.waitFor(60, TimeUnit.SECONDS);
        return process.exitValue() + "\n" + read(program.getSimpleName() + ".out");
    }

    /**
     * The exit code of what {@link #run} returned.
     */
    public static int code(String run) {
        return Integer.parseInt(run.substring(0, run.indexOf('\n')));
    }

    public void delete() throws IOException {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    public static void stop(Process process) throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /**
     * Waits up to the given time for a condition; returns whether it came true.
     */
    public static boolean waitFor(long millis, Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(200);
        }
        return true;
    }

    /**
     * Waits as {@link #waitFor} does, but a check that throws has not passed.
     */
    public static boolean waitForPassing(long millis, Callable<Boolean> check) throws Exception {
        return waitFor(millis, () -> {
            try {
                return check.call();
            } catch (Exception e) {
                return false;
            }
        });
    }

    public static CommunityTarget v2c(int port, String community, long timeout, int retries) {
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString(community));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(timeout);
        target.setRetries(retries);
        return target;
    }

    /**
     * Walks a subtree from a new SNMP session with GETNEXT or GETBULK requests; what did not answer
     * is left out.
     */
    public static List<VariableBinding> walk(CommunityTarget target, OID root, int pduType) throws IOException {
        List<VariableBinding> result = new ArrayList<VariableBinding>();
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.listen();
            for (TreeEvent event : new TreeUtils(snmp, new DefaultPDUFactory(pduType)).getSubtree(target, root)) {
                if (event.getVariableBindings() != null) {
                    result.addAll(Arrays.asList(event.getVariableBindings()));
                }
            }
        } finally {
            snmp.close();
        }
        return result;
    }

    /**
     * The value of an OID in a walk, or null.
     */
    public static String value(List<VariableBinding> vbs, OID oid) {
        for (VariableBinding vb : vbs) {
            if (vb.getOid().equals(oid)) {
                return vb.getVariable().toString();
            }
        }
        return null;
    }

    /**
     * Listens for traps on a port of 127.0.0.1.
     */
    public static Snmp trapReceiver(int port, BlockingQueue<PDU> traps) throws IOException {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
        snmp.addCommandResponder(event -> traps.add(event.getPDU()));
        snmp.listen();
        return snmp;
    }
}
