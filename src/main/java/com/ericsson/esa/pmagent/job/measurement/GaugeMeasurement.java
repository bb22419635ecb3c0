package com.ericsson.esa.pmagent.job.measurement;

/**
 * Gauge measurement. Besides the current value it keeps the lowest and highest value set during
 * the current granularity period.
 *
 * Initially min and max are the value set in the constructor.
 */
public class GaugeMeasurement extends MeasurementImpl {
    private static final long serialVersionUID = 1L;

    private long min;
    private long max;

    /**
     * Constructor.
     * @param groupId Group ID
     * @param counterId Counter ID
     * @param value Value (will also be the initial min and max)
     */
    public GaugeMeasurement(String groupId, String counterId, Number value) {
        super(groupId, counterId, value);
        this.min = value.longValue();
        this.max = value.longValue();
    }

    /**
     * Sets the value and widens min and max to include it.
     */
    @Override
    public synchronized void setValue(Number value) {
        super.setValue(value);
        long current = value.longValue();
        if (current < min) {
            min = current;
        }
        if (current > max) {
            max = current;
        }
    }

    /**
     * Starts a new period: min and max become the current value.
     */
    @Override
    public synchronized void reset() {
        min = getValue().longValue();
        max = min;
    }

    /**
     * @return the lowest value in the current period.
     */
    public synchronized Number getMin() {
        return min;
    }

    /**
     * @return the highest value in the current period.
     */
    public synchronized Number getMax() {
        return max;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GaugeMeasurement [groupId=");
        builder.append(this.getGroupId());
        builder.append(", counterId=");
        builder.append(this.getCounterId());
        builder.append(", value=");
        builder.append(this.getValue());
        builder.append(", min=");
        builder.append(min);
        builder.append(", max=");
        builder.append(max);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (int) (min ^ (min >>> 32));
        result = prime * result + (int) (max ^ (max >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof GaugeMeasurement))
            return false;
        GaugeMeasurement other = (GaugeMeasurement) obj;
        return min == other.min && max == other.max;
    }
}
