/*
 * Adds an instance id to a cumulative measurement so that several instances of one group and
 * counter can be told apart. Equality, hashing, sorting and the text form build on the cumulative
 * parent and then take the instance id into account. Delta tracking is inherited unchanged.
 */
package com.ericsson.esa.pmagent.job.measurement;

/**
 * Cumulative measurement abstract. 
 */
public class CumulativeMeasurementAbstract extends CumulativeMeasurement implements MeasurementAbstract {
    private static final long serialVersionUID = 1L;
    
    /**
     * Set once in the constructor and may be null, which equals and hashCode treat as a value of
     * its own.
     */
    private String instanceId;
    
    /**
     * Constructor.
     * @param groupId Group ID
     * @param counterId Counter ID
     * @param instanceId Instance ID
     * @param value Value (will also be the initial previous value)
     */
    public CumulativeMeasurementAbstract(String groupId, String counterId, String instanceId, Number value) {
        super(groupId, counterId, value);
        this.instanceId = instanceId;
    }
    
    @Override
    public String getInstanceId() {
        return instanceId;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CumulativeMeasurementAbstract [groupId=");
        builder.append(this.getGroupId());
        builder.append(", counterId=");
        builder.append(this.getCounterId());
        builder.append(", instanceId=");
        builder.append(instanceId);
        builder.append(", value=");
        builder.append(this.getValue());
        builder.append(", delta=");
        // getDelta only reads the previous value, so printing does not advance the delta the way
        // computeDelta does.
        builder.append(this.getDelta());
        builder.append("]");
        return builder.toString();
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((instanceId == null) ? 0 : instanceId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent check already covers group, counter, value and previous value.
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof CumulativeMeasurementAbstract))
            return false;
        CumulativeMeasurementAbstract other = (CumulativeMeasurementAbstract) obj;
        if (instanceId == null) {
            if (other.instanceId != null)
                return false;
        } else if (!instanceId.equals(other.instanceId))
            return false;
        return true;
    }
    
    @Override
    public int compareTo(Measurement otherMeasurement) {
        // Because this object is abstract, the base compare orders by group and then counter and
        // returns 0 when both match.
        int compare = super.compareTo(otherMeasurement);

        if (compare == 0) {
            // With equal group and counter, instances sort by instance id, so "a" comes before
            // "b". Against a measurement without an instance id this returns 1, so the plain one
            // sorts first, matching the -1 the base class gives from the other side.
            if (otherMeasurement instanceof MeasurementAbstract) {
                if (this.getInstanceId().compareTo(((MeasurementAbstract) otherMeasurement).getInstanceId()) == 0) {
                    return 0;
                } else {
                    return this.getInstanceId().compareTo(((MeasurementAbstract) otherMeasurement).getInstanceId());
                }
            }
        } else {
            return compare;
        }
        
        return 1;
    }
}
