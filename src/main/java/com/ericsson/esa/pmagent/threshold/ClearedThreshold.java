/*
 * Records a cleared threshold as a counter paired with its threshold definition, held in the
 * Threshold base class; it differs from BreachedThreshold only in class and toString prefix.
 */
package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.pmagent.counter.Counter;

/**
 * Represents cleared counter threshold.
 * 
 */
public class ClearedThreshold extends Threshold {

	/**
	 * Needed for serialization.
	 */
	private static final long serialVersionUID = 2L;

	public ClearedThreshold(Counter counter, ThresholdDefinition thresholdDefinition) {

		setCounter(counter);
		setThresholdDefinition(thresholdDefinition);
	}

	@Override
	public final String toString() {

		// The result reads ClearedThreshold [counter=..., thresholdDefinition=...], using each
		// object's own toString.
		StringBuilder builder = new StringBuilder();
		builder.append("ClearedThreshold [counter=");
		builder.append(getCounter());
		builder.append(", thresholdDefinition=");
		builder.append(getThresholdDefinition());
		builder.append("]");
		return builder.toString();
	}
}
