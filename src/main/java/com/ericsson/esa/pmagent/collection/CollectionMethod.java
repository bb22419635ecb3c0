/*
 * Contract for a source that yields counter values on demand, with equality consistent with
 * hashCode.
 */
package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.pmagent.counter.CounterValue;

import java.util.Collection;

public interface CollectionMethod {

	public Collection<CounterValue> getValue();

	@Override
	public int hashCode();

	@Override
	public boolean equals(Object obj);

}
