/*
 * Formats alarms and events as multi-line, readable text blocks and writes each kind through its
 * own log4j logger: one for alarm raises, one for clears, one for events. Each publish method
 * wraps the text from toLogString between a header rule and a footer rule and logs it at info
 * level. The two-argument toLogString reads the originating source type from AppConfiguration and
 * delegates to the three-argument form, which callers may also use with an explicit type.
 */
package com.ericsson.esa.fmagent.alarmservice.publisher;

import com.ericsson.esa.common.xml.schema.SourceType;
import com.ericsson.esa.fmagent.AppConfiguration;
import com.ericsson.esa.fmagent.alarmservice.Alarm;

import org.apache.log4j.Logger;

public class LogFilePublisher implements Publisher {

	/**
	 * Platform line separator, so each field lands on its own line in the log output.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Loggers are looked up by name, so the log4j configuration decides where each of the three
	 * streams is written.
	 */
	private Logger alarmRaiseLog = Logger.getLogger("alarmRaiseLog");

	private Logger alarmClearLog = Logger.getLogger("alarmClearLog");

	private Logger eventLog = Logger.getLogger("eventLog");

	@Override
	public void publishAlarmRaise(Alarm alarm) {
		StringBuilder sb = new StringBuilder();
		sb.append("!----- Alarm Raise --------------------------------------------------------" + LINE_SEPARATOR);
		sb.append(toLogString(alarm, false) + LINE_SEPARATOR);
		sb.append("---------------------------------------------------------------------------!");
		// The StringBuilder itself is passed as the message; log4j renders it to text when the
		// entry is written.
		alarmRaiseLog.info(sb);
	}

	@Override
	public void publishAlarmClear(Alarm alarm) {
		StringBuilder sb = new StringBuilder();
		sb.append("!----- Alarm Clear --------------------------------------------------------" + LINE_SEPARATOR);
		sb.append(toLogString(alarm, false) + LINE_SEPARATOR);
		sb.append("---------------------------------------------------------------------------!");
		alarmClearLog.info(sb);
	}

	@Override
	public void publishEvent(Alarm alarm) {
		StringBuilder sb = new StringBuilder();
		sb.append("!----- Event ---------------------------------------------------------------" + LINE_SEPARATOR);
		sb.append(toLogString(alarm, true) + LINE_SEPARATOR);
		sb.append("---------------------------------------------------------------------------!");
		eventLog.info(sb);
	}

	/**
	 * Builds one "label : value" line per field. With event true only the first timestamp is
	 * printed; otherwise the first timestamp, repeat counter and last timestamp are printed. The
	 * Event Type and Probable Cause lines are both gated on getAlarmDefinition() being non-null,
	 * not on their own values. The final line has no trailing separator, so callers add one before
	 * the footer.
	 */
	public static String toLogString(Alarm alarm, boolean event, SourceType sourceType) {
		StringBuilder sb = new StringBuilder();

		sb.append("Module             : " + alarm.getModuleId() + LINE_SEPARATOR);
		sb.append("Error Code         : " + alarm.getErrorCode() + LINE_SEPARATOR);
		sb.append("Resource Id        : " + alarm.getResourceId() + LINE_SEPARATOR);
		if (event) {
			sb.append("Timestamp          : " + alarm.getFirstDateAndTime().getTime() + LINE_SEPARATOR);
		} else {
			sb.append("Timestamp First    : " + alarm.getFirstDateAndTime().getTime() + LINE_SEPARATOR);
			sb.append("Repeated Counter   : " + alarm.getCounter() + LINE_SEPARATOR);
			sb.append("Timestamp Last     : " + alarm.getLastDateAndTime().getTime() + LINE_SEPARATOR);
		}
		if (alarm.getModelDescription() != null) {
			sb.append("Model Description  : " + alarm.getModelDescription() + LINE_SEPARATOR);
		}
		if (alarm.getActiveDescription() != null) {
			sb.append("Active Description : " + alarm.getActiveDescription() + LINE_SEPARATOR);
		}
		if (alarm.getAlarmDefinition() != null) {
			sb.append("Event Type         : " + alarm.getEventType() + LINE_SEPARATOR);
		}
		if (alarm.getAlarmDefinition() != null) {
			sb.append("Probable Cause     : " + alarm.getProbableCause() + LINE_SEPARATOR);
		}
		if (alarm.getSeverityString() != null) {
			sb.append("Severity           : " + alarm.getSeverityString() + LINE_SEPARATOR);
		}
		// HOSTNAME prints InetAddress.getHostName(), which may perform a reverse lookup; any other
		// type prints the numeric address text.
		if (sourceType == SourceType.HOSTNAME) {
			sb.append("Orig Source IP     : " + alarm.getOriginatingSourceIP().getHostName() + LINE_SEPARATOR);
		} else {
			sb.append("Orig Source IP     : " + alarm.getOriginatingSourceIP().getHostAddress() + LINE_SEPARATOR);
		}
		sb.append("Sequence Number    : " + alarm.getAlarmIndex());

		return sb.toString();
	}
	
	public static String toLogString(Alarm alarm, boolean event) {
		return toLogString(alarm, event, AppConfiguration.getOrginatingSourceType());
	}
}
