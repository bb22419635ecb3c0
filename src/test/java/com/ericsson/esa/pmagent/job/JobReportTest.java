/*
 * Builds jobs through JobFactory from JobDefinitions, feeds counters in with updateMeasurement and
 * writes reports with createReport into a temporary folder that setUp makes the 3GPP XML
 * directory, with unique id ESA, which ends each file name. values() reads a report back as
 * name=value strings ordered by the p position attribute, so one list compares the whole report.
 * Other tests check the job state set by start and stop times, that no report is written without a
 * measured group or an active reporter, and FileRetention on a folder of old and new files.
 */
package com.ericsson.esa.pmagent.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.example.PmReporterAPIExample;
import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.counter.CounterDefinition;
import com.ericsson.esa.pmagent.counter.CounterGroup;
import com.ericsson.esa.pmagent.counter.CounterType;
import com.ericsson.esa.pmagent.job.reporter.OutputReporter;
import com.ericsson.esa.pmagent.job.reporter.ReporterFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs as JobHandler makes them: the 3GPP XML report of a granularity period, the job states set
 * by start and stop times, and file retention of the reports.
 */
public class JobReportTest {

    /**
     * One active 3GPP XML reporter, given to every job in these tests.
     */
    private static final List<OutputReporter> XML3GPP =
            Collections.singletonList(new OutputReporter(ReporterFactory.DEFAULT_3GPPXML_REPORTER, true));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp() {
        dir = folder.getRoot();
        // The factory settings are static and the folder is new for each test, so both are set
        // again before each one.
        JobFactory.set3GppXmlDir(dir);
        JobFactory.setUniqueId("ESA");
    }

    @Test
    public void reportHoldsActualAndDeltaOfCumulativeAndActualMinMaxOfGaugeCounters() throws Exception {
        Job job = JobFactory.createJob(new JobDefinition("J1", "G", null, null, 1, XML3GPP, true, null));
        job.start();
        assertEquals(JobState.RUNNING, job.getState());
        // These first values are the baselines: cc 10, gauge 5 and the cc instance i1 4.
        Counter cc = counter("cc", CounterType.CC, 10);
        Counter gauge = counter("gauge", CounterType.Gauge, 5);
        CounterAbstract instance = new CounterAbstract(cc.getCounterDefinition(), "i1");
        instance.setValue(4);
        for (Counter counter : Arrays.asList(cc, gauge, instance)) {
            job.updateMeasurement(counter);
        }
        // After the three gauge updates the report shows actual 7, min 3 and max 9.
        for (long value : new long[] {9, 3, 7}) {
            gauge.setValue(value);
            job.updateMeasurement(gauge);
        }
        // cc goes from 10 to 25, giving delta 25 - 10 = 15; i1 is updated only once, so its delta
        // is 0.
        cc.setValue(25);
        job.updateMeasurement(cc);
        job.createReport();

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The name is A, a date, the period's start and end times, and the job id with the unique
        // id, such as A20200101.1000-1001-J1_ESA.xml.
        assertTrue(files[0].getName(), files[0].getName().matches("A\\d{8}\\.\\d{4}-\\d{4}-J1_ESA\\.xml"));
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList("cc.actual=25", "cc.delta=15", "cc.i1.actual=4", "cc.i1.delta=0",
                "gauge.actual=7", "gauge.min=3", "gauge.max=9"), values(report));

        // the next period starts from the values now
        job.resetMeasurements(false);
        // Deleting the first report leaves the new one as the folder's only file.
        assertTrue(files[0].delete());
        job.createReport();
        report = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        // After the reset the baselines are the current values, so both deltas are 0 and the
        // gauge's min and max equal its actual 7.
        assertEquals(Arrays.asList("cc.actual=25", "cc.delta=0", "cc.i1.actual=4", "cc.i1.delta=0",
                "gauge.actual=7", "gauge.min=7", "gauge.max=7"), values(report));
        job.stop();
        assertEquals(JobState.STOPPED, job.getState());
    }

    @Test
    public void startAndStopTimesSetTheJobState() {
        // A start in the future gives WAITING; both times in the past, or a stop before the start,
        // give STOPPED.
        assertEquals(JobState.WAITING, startedJob(minutesFromNow(60), minutesFromNow(120)).getState());
        assertEquals(JobState.STOPPED, startedJob(minutesFromNow(-120), minutesFromNow(-60)).getState());
        assertEquals(JobState.STOPPED, startedJob(minutesFromNow(120), minutesFromNow(60)).getState());
        Job running = startedJob(minutesFromNow(-60), minutesFromNow(60));
        assertEquals(JobState.RUNNING, running.getState());
        assertTrue(running.getNextReportingTime().after(Calendar.getInstance()));
        running.stop();
    }

    @Test
    public void noReportWithoutMeasurementsOrActiveReporter() {
        // The counter is in group G, not NOGROUP, so this job measures nothing and writes no
        // report.
        Job unknownGroup = JobFactory.createJob(new JobDefinition("J2", "NOGROUP", null, null, 1, XML3GPP, true, null));
        unknownGroup.start();
        unknownGroup.updateMeasurement(counter("cc", CounterType.CC, 1));
        unknownGroup.createReport();
        Job inactiveReporter = JobFactory.createJob(new JobDefinition("J3", "G", null, null, 1,
                Collections.singletonList(new OutputReporter(ReporterFactory.DEFAULT_3GPPXML_REPORTER, false)), true, null));
        inactiveReporter.start();
        inactiveReporter.updateMeasurement(counter("cc", CounterType.CC, 1));
        inactiveReporter.createReport();
        assertEquals(0, dir.listFiles().length);
        assertTrue(inactiveReporter.getReporters().isEmpty());
        unknownGroup.stop();
        inactiveReporter.stop();
    }

    @Test
    public void fileRetentionDeletesReportsOlderThanItsPeriod() throws Exception {
        File old = folder.newFile("A20200101.1000-1001-J1_ESA.xml");
        File recent = folder.newFile("A20200101.1001-1002-J1_ESA.xml");
        File other = folder.newFile("notes.txt");
        // old is twice the retention period old; notes.txt gets the same age but lacks the xml
        // extension.
        assertTrue(old.setLastModified(System.currentTimeMillis() - FileRetention.transformFileRetentionPeriod(2)));
        assertTrue(other.setLastModified(old.lastModified()));
        assertTrue(FileRetention.startFileRetention(FileRetention.transformFileRetentionPeriod(1),
                FileRetention.transformFileRetentionScan(60), dir, "xml"));
        long end = System.currentTimeMillis() + 5000;
        // Retention runs in the background, so this polls up to five seconds for old to disappear.
        while (old.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        FileRetention.stopFileRetention();
        assertFalse(old.exists());
        assertTrue(recent.exists() && other.exists());
        // A retention period of 0 is refused and nothing is started.
        assertFalse(FileRetention.startFileRetention(0, 60000, dir, "xml"));
    }

    @Test
    public void reporterExampleReportsToTheDirectoryGiven() {
        // Passes if the example returns without an exception.
        PmReporterAPIExample.main(new String[] {dir.getPath()});
    }

    private static Job startedJob(Calendar start, Calendar stop) {
        Job job = JobFactory.createJob(new JobDefinition("J", "G", start, stop, 15, XML3GPP, true, null));
        job.start();
        return job;
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    private static Counter counter(String counterId, CounterType type, long value) {
        Counter counter = new Counter(new CounterDefinition(new CounterGroup("G", "", ""), counterId, true, true, type));
        counter.setValue(value);
        return counter;
    }

    /**
     * The report's values as name=value in position order, for example cc.actual=25.
     */
    private static List<String> values(String report) {
        // Each piece after the first starts with a position number, such as
        // 1">cc.actual</measType>; the types and values are split the same way so piece i of each
        // belongs together.
        String[] types = report.split("<measType p=\"");
        String[] values = report.split("<r p=\"");
        String[] result = new String[types.length - 1];
        for (int i = 1; i < types.length; i++) {
            String type = types[i];
            String value = values[i];
            int position = Integer.parseInt(type.substring(0, type.indexOf('"')));
            // Checks that the i-th type and the i-th value carry the same position.
            assertEquals(type.substring(0, type.indexOf('"')), value.substring(0, value.indexOf('"')));
            // Position p goes to index p - 1, so the list follows report order; for example
            // position 1 with cc.actual and 25 gives cc.actual=25.
            result[position - 1] = type.substring(type.indexOf('>') + 1, type.indexOf('<')) + "="
                    + value.substring(value.indexOf('>') + 1, value.indexOf('<'));
        }
        return Arrays.asList(result);
    }
}
