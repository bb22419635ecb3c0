package com.ericsson.esa.cluster;

import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.rmi.ICluster;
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
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A copy of the sample home in a temporary directory with the cluster turned on and its ports moved
 * to base + 0..9, whose programs run in their own JVMs (each agent JVM holds one cluster member).
 */
final class ClusterHome {

    final File dir;
    final int base;

    private ClusterHome(File dir, int base) {
        this.dir = dir;
        this.base = base;
    }

    /**
     * @param master the cluster master attribute of mainCfg.xml
     * @param seedNodes static or dynamic
     * @param seedBase the base of the home whose Akka ports are the seed nodes
     */
    static ClusterHome create(int base, String master, String seedNodes, int seedBase) throws IOException {
        Path home = Files.createTempDirectory("esa-cluster-home");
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
        ClusterHome clusterHome = new ClusterHome(home.toFile(), base);
        String mainCfgFile = clusterHome.file("conf/mainCfg.xml").getPath();
        MainCfg mainCfg = XmlUtils.readXml(mainCfgFile, MainCfg.class);
        mainCfg.getCluster().setActive("yes");
        mainCfg.getCluster().setMaster(master);
        mainCfg.getCluster().setSeedNodes(seedNodes);
        mainCfg.getCluster().getMa().setActive("yes");
        mainCfg.getCluster().getFm().setActive("yes");
        mainCfg.getInterfaces().getSnmp().getMasterAgent().setPort(base);
        mainCfg.getInterfaces().getSnmp().getFmAgent().setPort(base + 1);
        mainCfg.getInterfaces().getAgentx().setPort(base + 2);
        mainCfg.getInterfaces().getRmi().getMa().setPort(base + 3);
        mainCfg.getInterfaces().getRmi().getFm().setPort(base + 4);
        mainCfg.getInterfaces().getRmi().getPm().setPort(base + 5);
        mainCfg.getInterfaces().getRmi().getSas().setAgentPort(base + 9);
        XmlUtils.writeXml(mainCfgFile, MainCfg.class, mainCfg);
        clusterHome.write("conf/trapDestCfg.xml", clusterHome.read("conf/trapDestCfg.xml")
                .replace("<esa:port>16162</esa:port>", "<esa:port>" + (base + 8) + "</esa:port>"));
        clusterHome.write("conf/cluster.conf", clusterHome.read("conf/cluster.conf")
                .replace("port = 2551", "port = " + (base + 6)).replace("port = 2552", "port = " + (base + 7))
                .replace("127.0.0.1:2551", "127.0.0.1:" + (seedBase + 6))
                .replace("127.0.0.1:2552", "127.0.0.1:" + (seedBase + 7)));
        return clusterHome;
    }

    void delete() throws IOException {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    File file(String name) {
        return new File(dir, name);
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    void write(String name, String content) throws IOException {
        Files.write(file(name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts a program in its own JVM, in the home directory, with the home as first argument; its
     * output goes to &lt;simple class name&gt;.out in the home.
     */
    Process start(Class<?> program, String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Djava.security.manager=allow");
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
     * Runs a command-line program to its end and returns its exit code and output.
     */
    String run(Class<?> program, String... args) throws Exception {
        Process process = start(program, args);
        process.waitFor(60, TimeUnit.SECONDS);
        return process.exitValue() + "\n" + read(program.getSimpleName() + ".out");
    }

    /**
     * The members that the "Cluster" RMI object of the master agent (rmi port base + 3) or the FM
     * agent (base + 4) reports; empty while it is not bound.
     */
    Collection<MemberInfo> members(int rmiPort) {
        try {
            return ((ICluster) Naming.lookup("//127.0.0.1:" + rmiPort + "/Cluster")).getMembers();
        } catch (Exception e) {
            return new ArrayList<MemberInfo>();
        }
    }

    /**
     * Waits up to the given time for a check to pass; a check that throws has not passed.
     */
    static boolean waitFor(long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!passes(check)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(250);
        }
        return true;
    }

    private static boolean passes(Check check) {
        try {
            return check.ok();
        } catch (Exception e) {
            return false;
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }
}
