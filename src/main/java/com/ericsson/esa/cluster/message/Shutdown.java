/*
 * A message type with no fields that uses the default constructor; toString() always returns
 * "Shutdown".
 */
package com.ericsson.esa.cluster.message;

import java.io.Serializable;

public final class Shutdown implements Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Shutdown");
		return builder.toString();
	}

}
