/*
 * Holds the group id, counter id and value shared by the measurement kinds, storing the value as a
 * long. Equality and hashing cover all three fields. Ordering goes by group, then counter, placing
 * a plain measurement ahead of an abstract one with the same ids. reset is left to each subclass.
 */
package com.ericsson.esa.pmagent.job.measurement;

/**
 * Abstract measurement class containing common methods/variables.
 */
public abstract class MeasurementImpl implements Measurement {
    
    private static final long serialVersionUID = 1L;
    
    private String groupId;
    private String counterId;
    private long value;
    
    /**
     * Constructor.
     * @param groupId Group ID
     * @param counterId Counter ID
     * @param value Value
     */
    public MeasurementImpl(String groupId, String counterId, Number value) {
        this.groupId = groupId;
        this.counterId = counterId;
        // Any Number is truncated by longValue, so 2.9 is stored as 2; a null value throws
        // NullPointerException.
        this.value = value.longValue();
    }
    
    @Override
    public String getGroupId() {
        return groupId;
    }
    
    @Override
    public String getCounterId() {
        return counterId;
    }
    
    @Override
    public Number getValue() {
        // The long is boxed to a Long, which is why callers can cast the result to Long.
        return value;
    }
    
    @Override
    public void setValue(Number value) {
        this.value = value.longValue();
    }
    
    /**
     * Leave abstract.
     */
    @Override
    public abstract void reset();
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((counterId == null) ? 0 : counterId.hashCode());
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        // Folds the 64-bit value into an int; because value is mutable, setValue changes both the
        // hash and equality.
        result = prime * result + (int) (value ^ (value >>> 32));
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        
        if (obj == null)
            return false;
        
        // Any subclass passes this check, so only base fields are compared here; subclasses add
        // their own.
        if (!(obj instanceof MeasurementImpl))
            return false;
        
        MeasurementImpl other = (MeasurementImpl) obj;
        
        if (counterId == null) {
            if (other.counterId != null)
                return false;
        } else if (!counterId.equals(other.counterId))
            return false;
        
        if (groupId == null) {
            if (other.groupId != null)
                return false;
        } else if (!groupId.equals(other.groupId))
            return false;
        
        if (value != other.value)
            return false;
        
        return true;
    }
    
    @Override
    public int compareTo(Measurement otherMeasurement) {
        if (this.getGroupId().compareTo(otherMeasurement.getGroupId()) == 0) {
            if (this.getCounterId().compareTo(otherMeasurement.getCounterId()) == 0) {
                // With equal ids, a measurement without an instance id sorts before one with an
                // instance id by returning -1. Two plain ones, or an abstract one on the left,
                // give 0 here.
                if (!(this instanceof MeasurementAbstract) && otherMeasurement instanceof MeasurementAbstract) {
                    return -1;
                }
                return 0;
            }
            return this.getCounterId().compareTo(otherMeasurement.getCounterId());
        }
        return this.getGroupId().compareTo(otherMeasurement.getGroupId());
    }
}
