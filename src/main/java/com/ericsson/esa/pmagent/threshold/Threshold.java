package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.pmagent.counter.Counter;

import java.io.Serializable;

/**
 * Represents counter threshold breach and clear.
 */
public abstract class Threshold implements Serializable {

	/**
	 * Needed for serialization.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Threshold crossed counter.
	 */
	private Counter counter;

	/**
	 * Threshold which had been crossed.
	 */
	private ThresholdDefinition thresholdDefinition;

	/**
	 * @return the counter
	 */
	protected final Counter getCounter() {
		// Accessors are protected and final, so only subclasses and package code can read or set
		// the pair. No equals is defined here, so two instances compare by identity.
		return counter;
	}

	/**
	 * @param counter
	 *            the counter to set
	 */
	protected final void setCounter(Counter counter) {
		this.counter = counter;
	}

	/**
	 * @return the thresholdDefinition
	 */
	protected final ThresholdDefinition getThresholdDefinition() {
		return thresholdDefinition;
	}

	/**
	 * @param thresholdDefinition
	 *            the thresholdDefinition to set
	 */
	protected final void setThresholdDefinition(ThresholdDefinition thresholdDefinition) {
		this.thresholdDefinition = thresholdDefinition;
	}
}
