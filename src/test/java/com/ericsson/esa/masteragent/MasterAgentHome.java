package com.ericsson.esa.masteragent;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * A copy of the sample home in a temporary directory, with the master agent's ports and the
 * directories and log files moved into it.
 */
final class MasterAgentHome {

    private MasterAgentHome() {
    }

    static File create(int snmpPort, int agentxPort, int rmiPort, int trapPort) throws IOException {
        Path home = Files.createTempDirectory("esa-ma-home");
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
        Files.createDirectories(home.resolve("bin"));
        Files.createDirectories(home.resolve("log"));
        String mainCfgFile = home.resolve("conf/mainCfg.xml").toString();
        MainCfg mainCfg = XmlUtils.readXml(mainCfgFile, MainCfg.class);
        mainCfg.getInterfaces().getSnmp().getMasterAgent().setPort(snmpPort);
        mainCfg.getInterfaces().getAgentx().setPort(agentxPort);
        mainCfg.getInterfaces().getRmi().getMa().setPort(rmiPort);
        mainCfg.getDirectories().setBootCounter(dir(home, "bootCounter"));
        mainCfg.getDirectories().getOutput().setPm3GppXml(dir(home, "pm3gppXml"));
        XmlUtils.writeXml(mainCfgFile, MainCfg.class, mainCfg);
        replace(home.resolve("conf/trapDestCfg.xml"), "<esa:port>16162</esa:port>", "<esa:port>" + trapPort + "</esa:port>");
        Path log4j = home.resolve("conf/log4jMasterAgent.xml");
        String logDir = home.resolve("log").toString().replace("\\", "/") + "/";
        Files.write(log4j, new String(Files.readAllBytes(log4j), StandardCharsets.UTF_8)
                .replaceAll("(name=\"File\"\\s+value=\")[^\"]*/", "$1" + logDir).getBytes(StandardCharsets.UTF_8));
        return home.toFile();
    }

    static void delete(File home) throws IOException {
        try (Stream<Path> files = Files.walk(home.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    static void replace(Path file, String from, String to) throws IOException {
        String content = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Files.write(file, content.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static String dir(Path home, String name) throws IOException {
        return Files.createDirectories(home.resolve(name)).toString();
    }
}
