package com.ericsson.esa.pmagent.job.reporter;

import com.ericsson.esa.pmagent.job.measurement.MeasurementReport;

import java.io.File;
import java.io.Serializable;

/**
 * Reporter interface. 
 * Reports a bundled set of measurements.
 */
public interface Reporter extends Serializable {
    /**
     * Initializes the reporter.
     * 
     * @param outputPath The outputPath of the report.
     *
     */
    void init(File outputPath);
    
    /**
     * Reports the measurement.
     * 
     * @param measurementReport The measurement report.
     *
     */
    void report(MeasurementReport measurementReport);
}
