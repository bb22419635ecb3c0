/*
 * Runs Backup as a child JVM in a copy of the sample home and checks its exit status, its output
 * and the files it writes. setUp copies the home and adds the log and vmoptions files that the
 * tests expect to see backed up. The first test backs up with logs, damages the home, restores it
 * and compares. The second test walks through the help text and each refusal.
 */
package com.ericsson.esa.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Backup on a copy of the sample home, run as its own process from that home (its mainCfg.xml and log4j configs
 * name paths relative to it), because Backup ends with System.exit on errors.
 */
public class BackupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File home;

    @Before
    public void setUp() throws Exception {
        home = new File(folder.getRoot(), "home");
        Path source = new File("home").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk gives the root first and each directory before its contents, so the home
            // itself and every folder exist before the files inside them are copied; copying a
            // directory path only creates an empty directory.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, home.toPath().resolve(source.relativize(path).toString()));
            }
        }
        // Each added file holds its own relative name, so it is non-empty and can be told apart
        // from the others. The log files give the -l option something to back up.
        write("logs/MasterAgent.log");
        write("logs/FmAgent.log");
        write("logs/translated/translated.log");
        write("bin/MasterAgent.vmoptions");
    }

    private void write(String name) throws Exception {
        File file = new File(home, name);
        // Creates any missing parents, such as logs/translated, before the write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs Backup in the home copy with the arguments, checks its exit status and returns its output. */
    private String run(int exitStatus, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Backup.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(home).redirectErrorStream(true).start();
        // The whole output is read before waiting, so the child cannot stall on a full pipe.
        // readAllBytes returns only once the child closes its output, and the timed waitFor then
        // asserts that it has ended.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The output is the failure message, so a wrong exit status shows what Backup printed.
        assertEquals(output, exitStatus, process.exitValue());
        return output;
    }

    @Test
    public void backupWithLogsAndRestore() throws Exception {
        File target = new File(folder.getRoot(), "backups");
        // Backs up the home with logs into the backups folder, which sits next to the home and not
        // inside it.
        run(0, home.getPath(), "-b", "-l", target.getPath());

        // The backup goes into a single subfolder named by eight digits, an underscore and six
        // digits.
        File[] dated = target.listFiles();
        assertEquals(1, dated.length);
        assertTrue(dated[0].getName().matches("\\d{8}_\\d{6}"));
        File backup = dated[0];
        // The log files of the home's logs folder are expected under log in the backup, next to
        // conf and bin.
        for (String name : new String[] {"conf/mainCfg.xml", "conf/log4jFmAgent.xml", "bin/MasterAgent.vmoptions",
                "log/MasterAgent.log", "log/FmAgent.log", "log/translated/translated.log"}) {
            assertTrue(name, new File(backup, name).isFile());
        }
        String[] definitions = new File(home, "conf/fmAlarmDefinitions").list();
        // File.list gives no fixed order, so both name lists are sorted before they are compared.
        assertArrayEquals(sorted(definitions), sorted(new File(backup, "conf/fmAlarmDefinitions").list()));

        // The damage to undo: communityCfg.xml is emptied, every alarm definition is deleted and
        // the vmoptions file is removed. The restore must bring back the original bytes and names.
        byte[] community = Files.readAllBytes(new File(home, "conf/communityCfg.xml").toPath());
        Files.write(new File(home, "conf/communityCfg.xml").toPath(), new byte[0]);
        for (File file : new File(home, "conf/fmAlarmDefinitions").listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(new File(home, "bin/MasterAgent.vmoptions").delete());

        run(0, home.getPath(), "-r", backup.getPath());
        assertArrayEquals(community, Files.readAllBytes(new File(home, "conf/communityCfg.xml").toPath()));
        assertArrayEquals(sorted(definitions), sorted(new File(home, "conf/fmAlarmDefinitions").list()));
        assertTrue(new File(home, "bin/MasterAgent.vmoptions").isFile());
    }

    /**
     * Sorts the given array in place and returns that same array.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    @Test
    public void helpAndRefusals() throws Exception {
        // Help exits with 0, while a missing option or a restore source that does not exist exits
        // with 1.
        assertTrue(run(0, home.getPath(), "-h").contains("COMMAND FORMAT:"));
        assertTrue(run(1, home.getPath()).contains("Wrong number of arguments"));
        assertTrue(run(1, home.getPath(), "-r", new File(folder.getRoot(), "missing").getPath())
                .contains("Please specify a valid directory to which a previous backup was made."));
        // A target inside the home's conf folder is refused.
        assertTrue(run(1, home.getPath(), "-b", new File(home, "conf/backups").getPath())
                .contains("ESA conf and bin directory are not allowed to use as target directory"));
        // a folder beside conf whose name only starts with "conf" is no protected folder
        run(0, home.getPath(), "-b", new File(home, "configBackups").getPath());
        // a target that cannot be created
        assertTrue(run(1, home.getPath(), "-b", new File(folder.newFile(), "backups").getPath())
                .contains("Exception while backup."));
    }
}
