/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception, so any caller that throws it must declare or catch it.
 */
package com.ericsson.esa.pmagent.counter;

public class CounterAbstractFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public CounterAbstractFoundException() {
    }

    public CounterAbstractFoundException(String s) {
        super(s);
    }

    public CounterAbstractFoundException(Throwable cause) {
        super(cause);
    }

    public CounterAbstractFoundException(String s, Throwable cause) {
        super(s, cause);
    }
}
