package com.ericsson.esa.pmagent.job.measurement;

/**
 * Measurement abstract interface.
 */
public interface MeasurementAbstract extends Measurement {
    
    /**
     * Gets the instance id.
     * 
     * @return The instance id.
     */
    String getInstanceId();
    
}
