/*
 * Field-less serializable marker whose type alone signals an initial-state request; toString
 * returns a fixed label.
 */
package com.ericsson.esa.cluster;

import java.io.Serializable;

/**
 * Request initial state message.
 */
public final class InitialStateRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public InitialStateRequest() {
    }
    
    @Override
    public String toString() {
        return "InitialStateRequest";
    }
}
