/*
 * Wraps one report call on a given reporter and measurement report as a Runnable, so it can be
 * handed to a thread or executor and run once per report.
 */
package com.ericsson.esa.pmagent.job.reporter;

import com.ericsson.esa.pmagent.job.measurement.MeasurementReport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reporter thread.
 */
public class ReporterThread implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReporterThread.class);
    
    private Reporter reporter;
    private MeasurementReport measurementReport;
    
    /**
     * Constructor.
     * @param reporter The Reporter
     * @param measurementReport The measurement report
     *
     */
    public ReporterThread(Reporter reporter, MeasurementReport measurementReport) {
        this.reporter = reporter;
        this.measurementReport = measurementReport;
    }
    
    @Override
    public void run() {
        // Logs the reporter's concrete class before delegating; any exception from report
        // propagates out of run.
        LOGGER.debug("Calling report on " + this.reporter.getClass().getName());
        this.reporter.report(measurementReport);
    }
}
