package com.ericsson.esa.pmagent.job.measurement;

import java.io.Serializable;

/**
 * Measurement interface.
 */
public interface Measurement extends Serializable, Comparable<Measurement> {
    
    /**
     * Gets the group id.
     * 
     * @return The group id.
     */
    String getGroupId();
    
    /**
     * Gets the counter id.
     * 
     * @return The counter id.
     */
    String getCounterId();
    
    /**
     * Gets the value.
     * 
     * @return The value.
     */
    Number getValue();
    
    /**
     * Sets the value.
     * 
     * @param value The value to set.
     */
    void setValue(Number value);
    
    /**
     * Resets the measurement. The semantics depend on the specific implementation.
     *
     */
    void reset();

}
