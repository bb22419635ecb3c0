package com.ericsson.esa.pmagent.counter;

/**
 * An instance of an abstract counter definition. It is a {@link Counter} that also carries the
 * id of its instance, so one definition can hold a value per instance.
 */
public class CounterAbstract extends Counter {

    private static final long serialVersionUID = 1L;

    private String instanceId;

    /**
     * @param counterDefinition the abstract definition of this instance.
     * @param instanceId the id of this instance.
     */
    public CounterAbstract(final CounterDefinition counterDefinition, final String instanceId) {
        super(counterDefinition);
        this.instanceId = instanceId;
    }

    /**
     * @return the instance id
     */
    public final String getInstanceId() {
        return this.instanceId;
    }

    @Override
    public String toString() {
        return "CounterAbstract [instanceId=" + this.instanceId + ", " + super.toString() + "]";
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + ((this.instanceId == null) ? 0 : this.instanceId.hashCode());
    }

    @Override
    public boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        final CounterAbstract other = (CounterAbstract) obj;
        return (this.instanceId == null) ? other.instanceId == null : this.instanceId.equals(other.instanceId);
    }
}
