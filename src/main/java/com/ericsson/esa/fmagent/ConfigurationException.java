package com.ericsson.esa.fmagent;

/**
 * Thrown when the main configuration of the FM agent cannot be used, for example when the file
 * does not validate against its schema.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}
