/*
 * Holds the description of one alarm type, keyed by module id and error code: a numeric severity
 * code, model and active texts, event type, probable cause, an active flag and an associated File.
 * Alarm attaches one of these to take its severity, descriptions and cause from it. equals and
 * hashCode compare all nine fields, including the file, whereas compareTo orders only by module id
 * ignoring case and then error code. Two definitions from different files or with different
 * severities can therefore compare as 0 while not being equal.
 */
package com.ericsson.esa.fmagent.alarmservice;

import java.io.File;
import java.io.Serializable;

public final class AlarmDefinition implements Serializable, Comparable<AlarmDefinition> {
    private static final long serialVersionUID = 2L;
    // The Module Id identifier
    private String moduleId;
    // The Error Code identifier
    private int errorCode;
	// Severity of the alarm
	private int severity;
	// Textual description of the full alarm
	private String modelDescription;
	// Textual description of the active alarm
	private String activeDescription;	
    // The event type
    private int eventType;
    // The probable cause	
	private int probableCause;
	// true if active, false otherwise
	private boolean active;
	// File from which the alarm definition was read
	private File alarmDefinitionFile;
	
	/*
	 * Constructor
	 */
	public AlarmDefinition(String moduleId, int errorCode, int severity, String modelDescription, String activeDescription, int eventType, int probableCause, boolean active, File alarmDefinitionFile) {
		// Stores every argument as given, without validation.
		this.moduleId = moduleId;
		this.errorCode = errorCode;
		this.severity = severity;
		this.modelDescription = modelDescription;
		this.activeDescription = activeDescription;       
		this.eventType = eventType;
		this.probableCause = probableCause;
        this.active = active;
        this.alarmDefinitionFile = alarmDefinitionFile;
	}

    /*---------------------------------- Getters and setters ----------------------------------*/

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getModelDescription() {
		return modelDescription;
	}

	public void setModelDescription(String modelDescription) {
		this.modelDescription = modelDescription;
	}

	public String getActiveDescription() {
		return activeDescription;
	}

	public void setActiveDescription(String activeDescription) {
		this.activeDescription = activeDescription;
	}
	
    public int getProbableCause() {
        return probableCause;
    }

    public void setProbableCause(int probableCause) {
        this.probableCause = probableCause;
    }
	
	public int getSeverity() {
		return severity;
	}
	
	/**
	 * Maps the severity code to a lower-case word: 1 cleared, 2 indeterminate, 3 critical, 4
	 * major, 5 minor, 6 warning; any other value, such as 0 or 7, also yields "indeterminate".
	 */
	public String getSeverityString() {
	    String severityString;
	    
        switch(severity) {
        // Major
        case 4:
            severityString = "major";
            break;
        // Minor
        case 5:
            severityString = "minor";
            break;
        // Warning
        case 6:
            severityString = "warning";
            break;
        // Critical
        case 3:
            severityString = "critical";
            break;
        // Cleared
        case 1:       
            severityString = "cleared";
            break;
        // Indeterminate
        case 2:
        // Code 2 has no body of its own and falls into the default branch, so it gives the same
        // word as every unknown code.
        default:
            severityString = "indeterminate";
            break;
        }
	    
	    return severityString;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}
	
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }	
	
	/**
	 * Returns the flag set at construction or by setAlarmActive; nothing in this class reads it.
	 */
	public boolean getAlarmActive() {
		return active;
	}

	public void setAlarmActive(boolean active) {
		this.active = active;
	}

	public File getAlarmDefinitionFile() {
		return alarmDefinitionFile;
	}

	public void setAlarmDefinitionFile(File alarmDefinitionFile) {
		this.alarmDefinitionFile = alarmDefinitionFile;
	}

	/*---------------------------------- Standard methods ----------------------------------*/	
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AlarmDefinition [moduleId=");
		builder.append(moduleId);
		builder.append(", errorCode=");
		builder.append(errorCode);
		builder.append(", severity=");
		builder.append(severity);
		builder.append(", modelDescription=");
        builder.append(modelDescription);
        builder.append(", activeDescription=");
        builder.append(activeDescription);
        builder.append(", eventType=");
        builder.append(eventType);
        builder.append(", probableCause=");
        builder.append(probableCause);
        builder.append(", active=");
        builder.append(active);
        builder.append(", alarmDefinitionFile=");
        // Only the file's name is printed, not its path.
        builder.append(alarmDefinitionFile.getName());
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false; the nine fields
		// hashed here are the same nine that equals compares.
		result = prime * result + (active ? 1231 : 1237);
		result = prime * result + ((activeDescription == null) ? 0 : activeDescription.hashCode());
		result = prime * result + ((alarmDefinitionFile == null) ? 0 : alarmDefinitionFile.hashCode());
		result = prime * result + errorCode;
		result = prime * result + eventType;
		result = prime * result + ((modelDescription == null) ? 0 : modelDescription.hashCode());
		result = prime * result + ((moduleId == null) ? 0 : moduleId.hashCode());
		result = prime * result + probableCause;
		result = prime * result + severity;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class comparison; since the class is final, both checks
		// accept the same objects.
		if (!(obj instanceof AlarmDefinition))
			return false;
		AlarmDefinition other = (AlarmDefinition) obj;
		if (active != other.active)
			return false;
		if (activeDescription == null) {
			if (other.activeDescription != null)
				return false;
		} else if (!activeDescription.equals(other.activeDescription))
			return false;
		if (alarmDefinitionFile == null) {
			if (other.alarmDefinitionFile != null)
				return false;
		} else if (!alarmDefinitionFile.equals(other.alarmDefinitionFile))
			return false;
		if (errorCode != other.errorCode)
			return false;
		if (eventType != other.eventType)
			return false;
		if (modelDescription == null) {
			if (other.modelDescription != null)
				return false;
		} else if (!modelDescription.equals(other.modelDescription))
			return false;
		if (moduleId == null) {
			if (other.moduleId != null)
				return false;
		} else if (!moduleId.equals(other.moduleId))
			return false;
		if (probableCause != other.probableCause)
			return false;
		if (severity != other.severity)
			return false;
		return true;
	}

	@Override
	public int compareTo(AlarmDefinition other) {
        // Module ids are compared ignoring case first; for "fm" with code 3 against "FM" with code
        // 10 the ids tie and 3 below 10 gives -1.
        if (this.getModuleId().compareToIgnoreCase(other.getModuleId()) == 0) {	    
	        if (this.getErrorCode() == other.getErrorCode()) {
	            // Same module and code give 0 even when severity, texts, flag or file differ.
	            return 0;
	        }
	        else if (this.getErrorCode() > other.getErrorCode()) {
	            return 1;
	        }
	        else {
	            return -1;
	        }
        }
        else {
            return this.getModuleId().compareToIgnoreCase(other.getModuleId());
        }
	}

}
