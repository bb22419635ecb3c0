/*
 * A request message with no fields, so its type alone carries its meaning; toString() always
 * returns "InitialStateRequest".
 */
package com.ericsson.esa.cluster.message;

import java.io.Serializable;

public final class InitialStateRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	public InitialStateRequest(){
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("InitialStateRequest");
		return builder.toString();
	}

}
