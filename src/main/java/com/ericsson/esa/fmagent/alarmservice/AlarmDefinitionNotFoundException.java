/*
 * Checked exception named for a missing alarm definition; its four constructors forward message
 * and cause to Exception unchanged.
 */
package com.ericsson.esa.fmagent.alarmservice;

public class AlarmDefinitionNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlarmDefinitionNotFoundException() {
		super();
	}

	public AlarmDefinitionNotFoundException(String message) {
		super(message);
	}

	public AlarmDefinitionNotFoundException(Throwable cause) {
		super(cause);
	}

	public AlarmDefinitionNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
