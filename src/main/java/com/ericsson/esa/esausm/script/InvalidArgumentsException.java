package com.ericsson.esa.esausm.script;

/**
 * Thrown when the command-line arguments are missing, unknown or do not go together.
 */
public class InvalidArgumentsException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidArgumentsException(String message) {
        super(message);
    }
}
