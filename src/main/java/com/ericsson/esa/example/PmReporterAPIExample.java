/*
 * Implements Reporter and drives it directly, with no agent involved. main configures log4j, calls
 * init with an output directory and then passes a hand-built MeasurementReport to report. report
 * needs init to have been called first. report only logs the file name it derives and each
 * measurement, and writes no file.
 */
package com.ericsson.esa.example;

import com.ericsson.esa.pmagent.job.measurement.CumulativeMeasurement;
import com.ericsson.esa.pmagent.job.measurement.CumulativeMeasurementAbstract;
import com.ericsson.esa.pmagent.job.measurement.GaugeMeasurement;
import com.ericsson.esa.pmagent.job.measurement.GaugeMeasurementAbstract;
import com.ericsson.esa.pmagent.job.measurement.Measurement;
import com.ericsson.esa.pmagent.job.measurement.MeasurementReport;
import com.ericsson.esa.pmagent.job.reporter.Reporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.BasicConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains a simple example how a reporter work. It builds the
 * structures which will pass on to the reporter and calls the reporter
 * directly.
 */
public class PmReporterAPIExample implements Reporter {
    private static final long serialVersionUID = 1L;
    private static Logger log = LoggerFactory.getLogger(PmReporterAPIExample.class);
    /**
     * Set by init. If report runs before init, concatenating the null field puts the text "null"
     * at the start of the name.
     */
    private File outputPath;

    @Override
    public void init(File outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void report(MeasurementReport measurementReport) {
        // Example: outputPath /tmp with job Job1, group Group1 and unique id UniqueId gives
        // "/tmp/Job1-Group1_UniqueId" on Unix.
        String fileName = outputPath + File.separator + measurementReport.getJobId() + "-" + measurementReport.getGroupId() + "_" + measurementReport.getUniqueId();
        log.debug(fileName);

        for (Measurement measurement : measurementReport.getMeasurements()) {
            log.debug(measurement.toString());
        }

        return;
    }

    public static void main(String[] args) {
        BasicConfigurator.configure();

        PmReporterAPIExample reporterApi = new PmReporterAPIExample();
        // Uses the first command-line argument as the directory, or the JVM temp directory when
        // there is none.
        reporterApi.init(new File(args.length > 0 ? args[0] : System.getProperty("java.io.tmpdir")));
        reporterApi.report(reporterApi.setExampleValues());
        return;
    }

    private MeasurementReport setExampleValues() {
        Calendar startTime = Calendar.getInstance();
        // Calendar months are zero-based, so 3 - 1 selects the third month. set leaves the
        // millisecond field at its current-time value.
        startTime.set(2014, 3 - 1, 06, 14, 55, 00);
        Calendar stopTime = Calendar.getInstance();
        stopTime.set(2014, 3 - 1, 06, 15, 00, 00);

        ArrayList<Measurement> measurements = new ArrayList<Measurement>();
        // One cumulative and one gauge measurement, plus one abstract variant of each that also
        // carries an instance name.
        measurements.add(new CumulativeMeasurement("Group1", "Counter1", 14));
        measurements.add(new GaugeMeasurement("Group1", "Counter2", 7));
        measurements.add(new CumulativeMeasurementAbstract("Group1", "CounterAbstract1", "Instance1", 14));
        measurements.add(new GaugeMeasurementAbstract("Group1", "CounterAbstract2", "Instance2", 7));

        MeasurementReport measurementReport = new MeasurementReport("Job1", "Group1", "UniqueId", startTime, stopTime, 5);
        measurementReport.addMeasurements(measurements);

        return measurementReport;
    }
}
