/*
 * Abstract, serializable base for counter data sources that holds only the polling interval.
 */
package com.ericsson.esa.pmagent.counter;

import java.io.Serializable;

public abstract class DataSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private int interval;

    public DataSource(final int interval) {
        this.interval = interval;
    }

    public final int getInterval() {
        return interval;
    }

    public final void setInterval(final int interval) {
        this.interval = interval;
    }
}
