package com.ericsson.esa.common.configuration;

/**
 * Implemented by services whose configuration can be re-read at runtime.
 */
public interface ModifiedConfig {

    /**
     * Read all configurations.
     */
    void readConfiguration();
}
