package com.ericsson.esa.pmagent.job.measurement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cumulative measurement.
 * 
 * Initially the previous value will be the value set in the constructor.
 */
public class CumulativeMeasurement extends MeasurementImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger(CumulativeMeasurement.class);
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts as the constructor value, so the first delta is 0 unless setValue is called in
     * between.
     */
    private long previousValue;
    private boolean isFirst = true;
    
    /**
     * Constructor.
     * @param groupId Group ID
     * @param counterId Counter ID
     * @param value Value (will also set as previous value)
     */
    public CumulativeMeasurement(String groupId, String counterId, Number value) {
        super(groupId, counterId, value);
        
        this.previousValue = value.longValue();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.ericsson.esa.pmagent.job.measurement.MeasurementImpl#setValue(java.lang.Number)
     */
    @Override
    public void setValue(Number value) {
        // The value is kept as a long, so a fractional Number is truncated; for example, 2.9 is
        // stored as 2.
        super.setValue(value.longValue());
    }
    
    /**
     * Computes the delta between the previous value and the current value.
     * If the delta is negative, the current value is returned.
     * 
     * @return the delta.
     */
    public Number getDelta() {
        long currentValue = getValue().longValue();
        
        long delta = currentValue - previousValue;
        
        // A negative delta is treated as a counter restart. For example, previous 100 and current
        // 30 gives 30, not -70.
        if (delta < 0)
            delta = getValue().longValue();
        
        return delta;
    }
    
    /**
     * Does nothing; the previous value is reset by computeDelta().
     */
    @Override
    public void reset() {
    }
    
    /**
     * From 'now on', if currentValue - previousValue < 0, then return currentValue.
     * 
     * 
     * @return Number - delta value for a particular CumulativeMeasurement.
     */
    public synchronized Number computeDelta() {
        long currentValue = getValue().longValue();
        long delta = currentValue - previousValue;
        
        LOGGER.debug("Before resetting previous :: \n Previous Value " + previousValue + " \n Current Value :: "
                + currentValue + "\nDelta :: " + delta);
        
        // Reset to current
        previousValue = getValue().longValue();
        
        if (delta < 0)
            delta = getValue().longValue();
        
        LOGGER.debug("After resetting previous :: \n Previous Value " + previousValue + " \n Current Value :: "
                + currentValue + "\nDelta :: " + delta);
        
        return delta;
    }
    
    /**
     * For customized delta.
     * 
     * @param isDeltaCustomized boolean.
     * @return Number Delta value
     * 
     */
    public synchronized Number computeDelta(boolean isDeltaCustomized) {
        // The cast holds because computeDelta() always boxes a long. This call moves previousValue
        // even when the result is replaced by 0 below.
        long delta = (Long) computeDelta();
        LOGGER.debug("Delta value  " + delta);
        
        // isFirst is cleared only when a customized delta is asked for, so only the first
        // customized call on an instance reports 0.
        if (isDeltaCustomized && isFirst) {
            delta = 0L;
            isFirst = false;
            LOGGER.debug("Counter isFirst :: " + isFirst);
        }
        return delta;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CumulativeMeasurement [groupId=");
        builder.append(this.getGroupId());
        builder.append(", counterId=");
        builder.append(this.getCounterId());
        builder.append(", value=");
        builder.append(this.getValue());
        builder.append(", delta=");
        // Uses getDelta, not computeDelta, so printing does not change previousValue.
        builder.append(this.getDelta());
        builder.append("]");
        return builder.toString();
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The hash includes previousValue, which changes on every computeDelta call, so the hash
        // changes after each report.
        result = prime * result + (int) (previousValue ^ (previousValue >>> 32));
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof CumulativeMeasurement))
            return false;
        CumulativeMeasurement other = (CumulativeMeasurement) obj;
        if (previousValue != other.previousValue)
            return false;
        return true;
    }
}
