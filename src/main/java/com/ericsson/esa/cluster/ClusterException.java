package com.ericsson.esa.cluster;

/**
 * Checked exception for a cluster that cannot be started or used.
 */
public class ClusterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClusterException(String message) {
		super(message);
	}
}
