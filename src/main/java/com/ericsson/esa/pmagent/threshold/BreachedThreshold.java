/*
 * Records a threshold breach as a counter paired with the threshold definition it crossed, both
 * held in the serializable Threshold base class.
 */
package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.pmagent.counter.Counter;

/**
 * Represents counter threshold breach.
 * 
 */
public class BreachedThreshold extends Threshold {

	/**
	 * Needed for serialization.
	 */
	private static final long serialVersionUID = 2L;

	public BreachedThreshold(Counter counter, ThresholdDefinition thresholdDefinition) {

		// Arguments are not checked; a null is stored as is, and toString prints it as null.
		setCounter(counter);
		setThresholdDefinition(thresholdDefinition);
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BreachedThreshold [counter=");
		builder.append(getCounter());
		builder.append(", thresholdDefinition=");
		builder.append(getThresholdDefinition());
		builder.append("]");
		return builder.toString();
	}
}
