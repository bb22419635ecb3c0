package com.ericsson.esa.pmagent.threshold;

import java.io.Serializable;

/**
 * Base class for the two sets of thresholds modeled.
 * 
 *
 */
public abstract class ThresholdType implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Set to true for inversion of the breach semantics on threshold. If true a
     * counter value decrease will be a breach. If false a counter value
     * increase will cause a breach.
     * 
     */
    private boolean invert;

    /**
     * Read by checkLevel and checkSpan in ThresholdHandler. It is false unless setInvert is
     * called.
     */
    public final boolean isInvert() {
        return invert;
    }

    public final void setInvert(boolean invert) {
        this.invert = invert;
    }
}
