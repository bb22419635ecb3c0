package com.ericsson.esa.common.configuration;

import java.util.EventListener;

/**
 * This interface describe the listener that can register to receive notification
 * about configuration changes.
 *
 */

public interface ConfigurationChangeListener extends EventListener {

    /**
     * Receives notification about a configuration change.
     */
    void configurationChangeEvent();
}
