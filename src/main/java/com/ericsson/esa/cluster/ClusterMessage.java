/*
 * Wraps any serializable payload in a message tagged with a random UUID string, so the two travel
 * as one serialized object that can be told apart by its ID; toString renders both for logging.
 */
package com.ericsson.esa.cluster;

import java.io.Serializable;
import java.util.UUID;

/**
 * Cluster message.
 */
public final class ClusterMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Each new instance gets a fresh ID, while deserialization restores the stored value, so
     * sender and receiver see the same ID.
     */
    private String transactionID = UUID.randomUUID().toString();
    private Serializable object;
    
    public ClusterMessage(final Serializable object) {
        this.object = object;
    }
    
    /**
     * Get message object.
     * @return Object.
     */
    public Serializable getObject() {
        return object;
    }

    /**
     * Get transaction ID.
     * @return Transaction ID.
     */    
    public String getTransactionId() {
        return this.transactionID;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[").append(transactionID).append("]");
        // The constructor accepts null, so this branch reports it instead of dereferencing it.
        if (object != null) {
            sb.append(" with message of type ");
            sb.append("[").append(object.getClass().getName()).append("]");
            sb.append(" with ");
            sb.append("[").append(object).append("]");
        } else {
            sb.append(" with null data");
        }
        return sb.toString();
    }
}
