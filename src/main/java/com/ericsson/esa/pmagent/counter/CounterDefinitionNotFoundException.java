/*
 * Checked exception that callers must catch or declare. The four constructors forward an optional
 * message and cause unchanged to Exception.
 */
package com.ericsson.esa.pmagent.counter;

/**
 * exception for a counter definition that is not found.
 */
public class CounterDefinitionNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public CounterDefinitionNotFoundException() {
    }

    public CounterDefinitionNotFoundException(String message) {
        super(message);
    }

    public CounterDefinitionNotFoundException(Throwable cause) {
        super(cause);
    }

    public CounterDefinitionNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
