/*
 * Wraps a Serializable payload with its sender's name and the MessageServiceListener class it is
 * addressed to. All three are fixed at construction and only read afterwards.
 */
package com.ericsson.esa.cluster.message;

import com.ericsson.esa.cluster.MessageServiceListener;

import java.io.Serializable;

public final class ClusterMessage implements Serializable {

	private static final long serialVersionUID = 3L;

	private Serializable object;
	private String senderName;
	/**
	 * The receiver is stored as a Class rather than an instance, so it is identified by type
	 * alone.
	 */
	private Class<? extends MessageServiceListener> receiver;
	public ClusterMessage(Serializable object,
			Class<? extends MessageServiceListener> receiver, String senderName) {
		super();
		this.object = object;
		this.receiver = receiver;
		this.senderName = senderName;
	}
	public Serializable getObject() {
		return object;
	}

	/**
	 * Calls receiver.getSimpleName(), so receiver must be non-null for this to succeed. object and
	 * senderName print as "null" when absent.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ClusterMessage [object=");
		builder.append(object);
		builder.append(", sender=");
		builder.append(senderName);
		builder.append(", receiver=");
		builder.append(receiver.getSimpleName());
		builder.append("]");
		return builder.toString();
	}
	public String getSenderName() {
		return senderName;
	}
	public Class<? extends MessageServiceListener> getReceiver() {
		return receiver;
	}
}
