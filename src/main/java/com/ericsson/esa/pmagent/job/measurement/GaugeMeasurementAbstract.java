/*
 * Adds the id of an abstract counter instance to a gauge measurement. The class also implements
 * MeasurementAbstract, so the instance id can be read through that interface. Equality adds the
 * instance id to the inherited gauge checks, which include min and max. Ordering falls back to the
 * instance id only when the inherited comparison ties.
 */
package com.ericsson.esa.pmagent.job.measurement;

/**
 * Gauge measurement of an abstract counter instance.
 */
public class GaugeMeasurementAbstract extends GaugeMeasurement implements MeasurementAbstract {
    private static final long serialVersionUID = 1L;

    /**
     * May be null for equals and hashCode, but compareTo calls compareTo on it, so it must be
     * non-null when the inherited comparison ties.
     */
    private String instanceId;

    /**
     * Constructor.
     * @param groupId Group ID
     * @param counterId Counter ID
     * @param instanceId Instance ID
     * @param value Value (will also be the initial min and max)
     */
    public GaugeMeasurementAbstract(String groupId, String counterId, String instanceId, Number value) {
        // The GaugeMeasurement constructor calls value.longValue() to seed min and max, so value
        // must not be null.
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
        builder.append("GaugeMeasurementAbstract [groupId=");
        builder.append(this.getGroupId());
        builder.append(", counterId=");
        builder.append(this.getCounterId());
        builder.append(", instanceId=");
        builder.append(instanceId);
        builder.append(", value=");
        builder.append(this.getValue());
        builder.append(", min=");
        // The min and max fields are private to GaugeMeasurement, so they are read through its
        // synchronized getters.
        builder.append(this.getMin());
        builder.append(", max=");
        builder.append(this.getMax());
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Builds on the gauge hash, which includes min and max, so the hash changes whenever
        // setValue widens the range or reset narrows it.
        result = prime * result + ((instanceId == null) ? 0 : instanceId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // super.equals already requires a GaugeMeasurement; this narrower check rejects a plain
        // gauge before its instance id is read.
        if (!(obj instanceof GaugeMeasurementAbstract))
            return false;
        GaugeMeasurementAbstract other = (GaugeMeasurementAbstract) obj;
        if (instanceId == null) {
            return other.instanceId == null;
        }
        return instanceId.equals(other.instanceId);
    }

    /**
     * Same order as CumulativeMeasurementAbstract: group id, counter id, then instance id.
     */
    @Override
    public int compareTo(Measurement otherMeasurement) {
        // Uses the inherited ordering first and consults the instance id only when that result is
        // 0.
        int compare = super.compareTo(otherMeasurement);
        if (compare != 0) {
            return compare;
        }
        if (otherMeasurement instanceof MeasurementAbstract) {
            // With the same group and counter ids, instance "a" compared with "b" gives a negative
            // result, so "a" sorts first.
            return this.getInstanceId().compareTo(((MeasurementAbstract) otherMeasurement).getInstanceId());
        }
        // A measurement without an instance id that ties on the inherited ordering always sorts
        // before this one.
        return 1;
    }
}
