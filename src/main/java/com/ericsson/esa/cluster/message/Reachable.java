/*
 * A message type with no fields, so its class is the only information it carries; toString()
 * returns "Reachable".
 */
package com.ericsson.esa.cluster.message;

import java.io.Serializable;

public final class Reachable implements Serializable {
    private static final long serialVersionUID = 1L;
    public Reachable() {
    }
    
    @Override
	public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Reachable");
        return builder.toString();
	}
}
