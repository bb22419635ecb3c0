/*
 * Runs CfgMigrate in a child JVM on this test's classpath with the sample home, an input tree from
 * the cfgmigrate test resources and a target directory, then checks the exit status and the
 * printed output. Converted files are read back with XmlUtils into the current schema classes, and
 * a null result fails the test. A complete installation is written under target/conf, while a flat
 * folder of files is written directly into target. The error cases cover help, wrong arguments, an
 * invalid file and a missing TrapTranslations directory.
 */
package com.ericsson.esa.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.AlarmDefinitions;
import com.ericsson.esa.common.xml.schema.AlarmTranslations;
import com.ericsson.esa.common.xml.schema.CommunityCfg;
import com.ericsson.esa.common.xml.schema.InfoSystem;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.common.xml.schema.PmCntGroup;
import com.ericsson.esa.common.xml.schema.PmJobCollection;
import com.ericsson.esa.common.xml.schema.PmThresholdCollection;
import com.ericsson.esa.common.xml.schema.ProxyCfg;
import com.ericsson.esa.common.xml.schema.TrapDestCfg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CfgMigrate on the older installations in src/test/resources/cfgmigrate, run as its own process because it ends
 * with System.exit. The sample home only gives the schemas, and is not written.
 */
public class CfgMigrateTest {

    /**
     * The sample home, always the first argument; the tests never write to it.
     */
    private static final String HOME = new File("home").getAbsolutePath();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String resource(String name) throws Exception {
        // Resolves the resource through its URL to a file path, so the resources must be on the
        // file system.
        return new File(CfgMigrateTest.class.getResource("/cfgmigrate/" + name).toURI()).getPath();
    }

    /** Runs CfgMigrate with the arguments, checks its exit status and returns its output. */
    private static String run(int exitStatus, String... args) throws Exception {
        // Uses the same java binary and classpath as the running test.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), CfgMigrate.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child can't block on a full output
        // pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The output is the failure message, so a wrong status shows what CfgMigrate printed.
        assertEquals(output, exitStatus, process.exitValue());
        return output;
    }

    private static <T> T read(File dir, String file, Class<T> type) {
        T object = XmlUtils.readXml(new File(dir, file).getPath(), type);
        assertNotNull(file + " in the current namespace", object);
        return object;
    }

    @Test
    public void migratesCompleteInstallation() throws Exception {
        File target = new File(folder.getRoot(), "target");
        run(0, HOME, resource("complete"), target.getPath());

        File conf = new File(target, "conf");
        MainCfg mainCfg = read(conf, "mainCfg.xml", MainCfg.class);
        // 16161 is the master agent port expected after migration.
        assertEquals(16161, mainCfg.getInterfaces().getSnmp().getMasterAgent().getPort());
        // ip=127.0.0.1 becomes "" (all interfaces)
        assertEquals("", mainCfg.getInterfaces().getSnmp().getMasterAgent().getIp().get(0));
        assertEquals("", mainCfg.getInterfaces().getRmi().getFm().getIp());
        assertEquals("off", mainCfg.getFm().getControllers().getAcc());
        assertEquals("ESA30", mainCfg.getPm().getUniqueId());
        assertEquals(2, mainCfg.getPm().getFileRetentionPeriod()); // 30h rounds up to 2 days
        assertEquals(15, mainCfg.getPm().getFileRetentionScan()); // 0 is the older default 15
        assertEquals("/opt/esa/AlarmService/conf/AlarmDefinitions",
                mainCfg.getDirectories().getConfiguration().getFmAlarmDefinitions());
        assertEquals("SubagentAalSyncServer", mainCfg.getInterfaces().getRmi().getSas().getAgentName());
        // The vendor text from infoSystem.xml is carried over to the migrated file.
        assertEquals("Example Vendor", read(conf, "infoSystem.xml", InfoSystem.class).getVendor());

        assertEquals(2, read(conf, "fmAlarmDefinitions/esa30Alarms.xml", AlarmDefinitions.class)
                .getAlarmSpecification().size());
        assertEquals(2, read(conf, "fmAlarmTranslations/esa30Translations.xml", AlarmTranslations.class).getTrap()
                .size());
        read(conf, "pmCounters/esa30Counters.xml", PmCntGroup.class);
        read(conf, "pmThresholds/esa30Thresholds.xml", PmThresholdCollection.class);
        read(conf, "pmJobs/esa30Jobs.xml", PmJobCollection.class);
        read(conf, "communityCfg.xml", CommunityCfg.class);
        read(conf, "proxyCfg.xml", ProxyCfg.class);
        read(conf, "trapDestCfg.xml", TrapDestCfg.class);
    }

    @Test
    public void migratesFlatDirectoryOfFiles() throws Exception {
        File target = new File(folder.getRoot(), "target");
        run(0, HOME, resource("single"), target.getPath());

        read(target, "alarms.xml", AlarmDefinitions.class);
        read(target, "translations.xml", AlarmTranslations.class);
        read(target, "counters.xml", PmCntGroup.class);
        read(target, "thresholds.xml", PmThresholdCollection.class);
        read(target, "jobs.xml", PmJobCollection.class);
        // The flat layout writes no conf directory.
        assertFalse(new File(target, "conf").exists());
    }

    @Test
    public void helpAndRefusedArguments() throws Exception {
        assertTrue(run(0, HOME, "-h").contains("Migration method SINGLE"));
        // With only the home, the argument count is refused with status 1.
        assertTrue(run(1, HOME).contains("Wrong number of arguments"));
        assertTrue(run(1, HOME, new File(folder.getRoot(), "missing").getPath(), folder.getRoot().getPath())
                .contains("Input directory is not a directory"));
    }

    @Test
    public void invalidFileOrMissingTranslationsExitWithOne() throws Exception {
        // An alarm file with a single bare moduleId is written, and its conversion fails.
        File flat = folder.newFolder("flat");
        Files.write(new File(flat, "alarms.xml").toPath(), ("<alarmDefinitions><alarmSpecification active=\"yes\">"
                + "<moduleId>X</moduleId></alarmSpecification></alarmDefinitions>").getBytes(StandardCharsets.UTF_8));
        assertTrue(run(1, HOME, flat.getPath(), new File(folder.getRoot(), "target1").getPath())
                .contains("Failed to convert the configuration file."));

        Path complete = folder.newFolder("complete").toPath();
        Path source = new File(resource("complete")).toPath();
        // Copies the complete installation without its TrapTranslator subtree; walk gives each
        // directory before its contents, so copying a directory creates it before its files, and
        // the root is skipped because the target already exists.
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (!path.startsWith(source.resolve("TrapTranslator")) && !path.equals(source)) {
                    Files.copy(path, complete.resolve(source.relativize(path)));
                }
            }
        }
        // The message names the TrapTranslations directory with a trailing separator.
        assertTrue(run(1, HOME, complete.toString(), new File(folder.getRoot(), "target2").getPath())
                .contains("TrapTranslations" + File.separator + " does not exist."));
    }
}
