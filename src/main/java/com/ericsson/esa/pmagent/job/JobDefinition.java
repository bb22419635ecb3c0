/*
 * Carries the settings for one job (IDs, start and stop times, granularity period, output
 * reporters, active flag and the file it came from) as a serializable value that Job reads when it
 * is built. The constructor copies the two times into fresh Calendar instances and the reporter
 * list into a new list, so later changes to the caller's objects don't reach this definition.
 * equals and hashCode cover every field, while compareTo orders definitions by job ID alone.
 */
package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.pmagent.job.reporter.OutputReporter;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JobDefinition implements Serializable, Comparable<JobDefinition> {

    private static final long serialVersionUID = 2L;

    /**
     * Shared by toString to print start and stop times as year-month-day hour:minute:second.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String jobId;
    private String groupId;
    private Calendar startTime;
    private Calendar stopTime;
    private Integer granularityPeriod;
    /**
     * Never null after construction: a null argument leaves it an empty list.
     */
    private List<OutputReporter> outputReporters;
    private boolean active;
    private File jobDefinitionFile;

    /**
     * Each non-null time is copied as an instant into a new Calendar from Calendar.getInstance, so
     * it takes the default time zone; a null time stays null.
     */
    public JobDefinition(String jobId, String groupId, Calendar startTime, Calendar stopTime,
            Integer granularityPeriod, List<OutputReporter> outputReporters, boolean active,
            File jobDefinitionFile) {
        // Created before the argument is checked, so the field is non-null even when no reporters
        // are given.
        this.outputReporters = new ArrayList<OutputReporter>();
        this.jobId = jobId;
        this.groupId = groupId;

        if (startTime != null) {
            this.startTime = Calendar.getInstance();
            this.startTime.setTime(startTime.getTime());
        } else {
            this.startTime = null;
        }

        if (stopTime != null) {
            this.stopTime = Calendar.getInstance();
            this.stopTime.setTime(stopTime.getTime());
        } else {
            this.stopTime = null;
        }

        this.granularityPeriod = granularityPeriod;
        if (outputReporters != null)
            this.outputReporters.addAll(outputReporters);
        this.active = active;
        this.jobDefinitionFile = jobDefinitionFile;
    }

    public final String getJobId() {
        return jobId;
    }

    public final String getGroupId() {
        return groupId;
    }

    /**
     * Returns the internal Calendar, not a copy; changing it changes this definition.
     */
    public final Calendar getStartTime() {
        return startTime;
    }

    public final Calendar getStopTime() {
        return stopTime;
    }

    public final Integer getGranularityPeriod() {
        return granularityPeriod;
    }

    /**
     * Returns the internal list, not a copy; changes through it alter this definition and its
     * equals and hashCode.
     */
    public final List<OutputReporter> getOutputReporters() {
        return outputReporters;
    }

    public boolean isActive() {
        return active;
    }

    public File getJobDefinitionFile() {
        return jobDefinitionFile;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("JobDefinition [jobId=");
        builder.append(jobId);
        builder.append(", groupId=");
        builder.append(groupId);
        builder.append(", startTime=");
        // Null times print as null; set times go through the shared date format.
        if (startTime != null) {
            builder.append(DateUtils.formatDate(dateFormat, startTime.getTime()));
        } else {
            builder.append(startTime);
        }
        builder.append(", stopTime=");
        if (stopTime != null) {
            builder.append(DateUtils.formatDate(dateFormat, stopTime.getTime()));
        } else {
            builder.append(stopTime);
        }
        builder.append(", granularityPeriod=");
        builder.append(granularityPeriod);
        builder.append(", outputReporters=");
        builder.append(outputReporters);
        builder.append(", active=");
        builder.append(active);
        builder.append(", jobDefinitionFile=");
        // Prints the file name only, not its full path.
        builder.append(jobDefinitionFile != null ? jobDefinitionFile.getName() : null);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {

        int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + ((granularityPeriod == null) ? 0 : granularityPeriod.hashCode());
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        result = prime * result + ((jobDefinitionFile == null) ? 0 : jobDefinitionFile.hashCode());
        result = prime * result + ((jobId == null) ? 0 : jobId.hashCode());
        result = prime * result + ((outputReporters == null) ? 0 : outputReporters.hashCode());
        result = prime * result + ((startTime == null) ? 0 : startTime.hashCode());
        result = prime * result + ((stopTime == null) ? 0 : stopTime.hashCode());
        return result;
    }

    /**
     * Compares every field, with null equal only to null; Calendar equality also compares calendar
     * settings such as time zone, not just the instant.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof JobDefinition)) {
            return false;
        }
        JobDefinition other = (JobDefinition) obj;
        if (active != other.active) {
            return false;
        }
        if (granularityPeriod == null) {
            if (other.granularityPeriod != null) {
                return false;
            }
        } else if (!granularityPeriod.equals(other.granularityPeriod)) {
            return false;
        }
        if (groupId == null) {
            if (other.groupId != null) {
                return false;
            }
        } else if (!groupId.equals(other.groupId)) {
            return false;
        }
        if (jobDefinitionFile == null) {
            if (other.jobDefinitionFile != null) {
                return false;
            }
        } else if (!jobDefinitionFile.equals(other.jobDefinitionFile)) {
            return false;
        }
        if (jobId == null) {
            if (other.jobId != null) {
                return false;
            }
        } else if (!jobId.equals(other.jobId)) {
            return false;
        }
        if (outputReporters == null) {
            if (other.outputReporters != null) {
                return false;
            }
        } else if (!outputReporters.equals(other.outputReporters)) {
            return false;
        }
        if (startTime == null) {
            if (other.startTime != null) {
                return false;
            }
        } else if (!startTime.equals(other.startTime)) {
            return false;
        }
        if (stopTime == null) {
            if (other.stopTime != null) {
                return false;
            }
        } else if (!stopTime.equals(other.stopTime)) {
            return false;
        }
        return true;
    }

    /**
     * Orders by job ID only, so two definitions that differ in other fields can compare as 0 while
     * equals returns false.
     */
    @Override
    public int compareTo(JobDefinition otherJobDefinition) {

        return jobId.compareTo(otherJobDefinition.jobId);
    }
}
