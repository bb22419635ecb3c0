/*
 * A marker message with no fields, so its type is the only information it carries; toString()
 * always returns "ActingMaster".
 */
package com.ericsson.esa.cluster.message;

import java.io.Serializable;

public final class ActingMaster implements Serializable {
    private static final long serialVersionUID = 1L;
    public ActingMaster() {
    }
        
    @Override
	public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ActingMaster");
        return builder.toString();
	}
}
