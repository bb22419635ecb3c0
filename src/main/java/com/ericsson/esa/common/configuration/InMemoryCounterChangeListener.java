package com.ericsson.esa.common.configuration;

import java.util.EventListener;

/**
 * This interface describe the listener that can register to receive notification
 * about in-memory counter changes.
 *
 */

public interface InMemoryCounterChangeListener extends EventListener {

    /**
     * Receives notification that in-memory counters have been updated.
     */
    void inMemoryCounterChangeEvent();
}
