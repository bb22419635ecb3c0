package com.ericsson.esa.pmagent;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * A copy of the sample home in a temporary directory with its ports moved to base + 0..9 and the
 * sample collectors running every two seconds. Programs run from it in their own JVMs, as the README
 * runs them.
 */
final class PmHome {

    final File dir;
    final int snmpPort;
    final int trapPort;
    final int fmRmiPort;
    final int pmRmiPort;
    final int jmxPort;
    private final List<Process> processes = new ArrayList<Process>();

    private PmHome(File dir, int base) {
        this.dir = dir;
        this.snmpPort = base;
        this.trapPort = base + 1;
        this.fmRmiPort = base + 4;
        this.pmRmiPort = base + 6;
        this.jmxPort = base + 7;
    }

    static PmHome create(int base) throws IOException {
        Path home = Files.createTempDirectory("esa-pm-home");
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
        PmHome pmHome = new PmHome(home.toFile(), base);
        String mainCfgFile = pmHome.file("conf/mainCfg.xml").getPath();
        MainCfg mainCfg = XmlUtils.readXml(mainCfgFile, MainCfg.class);
        mainCfg.getInterfaces().getSnmp().getMasterAgent().setPort(pmHome.snmpPort);
        mainCfg.getInterfaces().getSnmp().getFmAgent().setPort(base + 2);
        mainCfg.getInterfaces().getAgentx().setPort(base + 3);
        mainCfg.getInterfaces().getRmi().getFm().setPort(pmHome.fmRmiPort);
        mainCfg.getInterfaces().getRmi().getMa().setPort(base + 5);
        mainCfg.getInterfaces().getRmi().getPm().setPort(pmHome.pmRmiPort);
        mainCfg.getInterfaces().getRmi().getSas().setAgentPort(base + 8);
        XmlUtils.writeXml(mainCfgFile, MainCfg.class, mainCfg);
        pmHome.replace("conf/trapDestCfg.xml", "<esa:port>16162</esa:port>", "<esa:port>" + pmHome.trapPort + "</esa:port>");
        pmHome.replace("conf/pmCounters/esaSampleCounters.xml", "16161", String.valueOf(pmHome.snmpPort));
        pmHome.replace("conf/pmCounters/esaSampleCounters.xml", "9667", String.valueOf(pmHome.jmxPort));
        pmHome.replace("conf/pmCounters/esaSampleCounters.xml", "interval=\"10\"", "interval=\"2\"");
        return pmHome;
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
     * Starts an agent in its own JVM in the home directory, with the home as its first argument,
     * and waits until the RMI name given answers on the port given.
     */
    Process startAgent(Class<?> agent, int rmiPort, String rmiName, String... jvmArgs) throws Exception {
        Process process = start(agent, jvmArgs, new String[0]);
        processes.add(process);
        String url = "//127.0.0.1:" + rmiPort + "/" + rmiName;
        if (!waitFor(30000, () -> {
            try {
                return Naming.lookup(url) != null;
            } catch (Exception e) {
                return false;
            }
        })) {
            throw new IllegalStateException(agent.getSimpleName() + " did not start:\n" + read(agent.getSimpleName() + ".out"));
        }
        return process;
    }

    /**
     * Runs a command-line program to its end; returns its exit code, a new line, then its output.
     */
    String run(Class<?> program, String... args) throws Exception {
        Process process = start(program, new String[0], args);
        int code = process.waitFor();
        return code + "\n" + read(program.getSimpleName() + ".out");
    }

    private Process start(Class<?> program, String[] jvmArgs, String[] args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Djava.security.manager=allow");
        for (String jvmArg : jvmArgs) {
            command.add(jvmArg);
        }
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
     * Stops the agents this home started, newest first, and deletes the home.
     */
    void stopAndDelete() throws Exception {
        for (int i = processes.size() - 1; i >= 0; i--) {
            stop(processes.get(i));
        }
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    static void stop(Process process) throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /**
     * Waits up to the given time for a condition; returns whether it came true.
     */
    static boolean waitFor(long millis, Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(200);
        }
        return true;
    }
}
