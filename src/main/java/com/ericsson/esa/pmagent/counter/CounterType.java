package com.ericsson.esa.pmagent.counter;

/**
 * Type of a counter.
 * 
 */
public enum CounterType {
    /**
     * Constants serialize by name, so renaming one breaks serialized definitions. Reordering them
     * changes their ordinal values.
     */
    Gauge,

    CC
}
