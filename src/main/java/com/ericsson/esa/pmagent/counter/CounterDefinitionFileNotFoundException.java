/*
 * Being a checked Exception, it must be caught or declared by callers. The four constructors pass
 * an optional message and cause unchanged to Exception.
 */
package com.ericsson.esa.pmagent.counter;

/**
 * exception for a counter definition file that is not found.
 */
public class CounterDefinitionFileNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public CounterDefinitionFileNotFoundException() {
    }

    public CounterDefinitionFileNotFoundException(String message) {
        super(message);
    }

    public CounterDefinitionFileNotFoundException(Throwable cause) {
        super(cause);
    }

    public CounterDefinitionFileNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
