/*
 * Holds the runtime record of one measurement job, built from a JobDefinition: its ids, lifecycle
 * state, optional start and stop times, granularity period in minutes, next reporting time and
 * output reporters. The three Calendar fields are kept as private instances. Setters copy only the
 * instant into them, and getters hand back a fresh Calendar, so callers never share them. The
 * reporter list is the exception: the getter returns the internal list itself. Equality compares
 * every field, while hashing and ordering use only jobId.
 */
package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.pmagent.job.reporter.OutputReporter;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class JobInfo implements Serializable, Comparable<JobInfo> {

  private static final long serialVersionUID = 1L;
  /**
   * Shared by all instances and used only by toString to print the three times.
   */
  private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private String jobId;
  private String groupId;
  private JobState state;
  private Calendar startTime;
  private Calendar stopTime;
  private int granularityPeriod;
  private Calendar nextReportingTime;
  private List<OutputReporter> outputReporters;

  /**
   * Starts every job as INACTIVE with no next reporting time; the scheduler fills that in later. A
   * null reporter list in the definition leaves an empty list here, never null.
   */
  public JobInfo(final JobDefinition jobDefinition) {
    outputReporters = new ArrayList<OutputReporter>();
    jobId = jobDefinition.getJobId();
    groupId = jobDefinition.getGroupId();
    state = JobState.INACTIVE;
    // Going through the setters means this object keeps its own Calendar copies rather than the
    // definition's.
    setStartTime(jobDefinition.getStartTime());
    setStopTime(jobDefinition.getStopTime());
    granularityPeriod = jobDefinition.getGranularityPeriod();
    nextReportingTime = null;
    if (jobDefinition.getOutputReporters() != null) {
      outputReporters.addAll(jobDefinition.getOutputReporters());
    }
  }

  public String getJobId() {
    return jobId;
  }

  public void setJobId(final String jobId) {
    this.jobId = jobId;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(final String groupId) {
    this.groupId = groupId;
  }

  public JobState getState() {
    return state;
  }

  public void setState(final JobState jobState) {
    this.state = jobState;
  }

  /**
   * Returns a new Calendar on each call, so changing it does not move the stored start time;
   * returns null when no start time is set.
   */
  public Calendar getStartTime() {
    if (startTime != null) {
      final Calendar cal = Calendar.getInstance();
      cal.setTime(startTime.getTime());
      return cal;
    }

    return null;
  }

  /**
   * Reuses the owned Calendar once it exists and copies only the instant, so the stored copy takes
   * the default time zone, not the argument's; null clears the value.
   */
  public void setStartTime(final Calendar startTime) {
    if (startTime != null) {
      if (this.startTime == null) {
        this.startTime = Calendar.getInstance();
      }

      this.startTime.setTime(startTime.getTime());
    } else {
      this.startTime = null;
    }
  }

  public Calendar getStopTime() {
    if (stopTime != null) {
      final Calendar cal = Calendar.getInstance();
      cal.setTime(stopTime.getTime());
      return cal;
    }

    return null;
  }

  public void setStopTime(final Calendar stopTime) {
    if (stopTime != null) {
      if (this.stopTime == null) {
        this.stopTime = Calendar.getInstance();
      }

      this.stopTime.setTime(stopTime.getTime());
    } else {
      this.stopTime = null;
    }
  }

  /**
   * The int field is boxed on return; the setter unboxes, so passing null throws
   * NullPointerException.
   */
  public Integer getGranularityPeriod() {
    return granularityPeriod;
  }

  public void setGranularityPeriod(final Integer granularityPeriod) {
    this.granularityPeriod = granularityPeriod;
  }

  /**
   * Same copy-on-read rule as the start time; null until the scheduler sets it, and cleared again
   * when the stop timer fires.
   */
  public Calendar getNextReportingTime() {
    if (nextReportingTime != null) {
      final Calendar cal = Calendar.getInstance();
      cal.setTime(nextReportingTime.getTime());
      return cal;
    }

    return null;
  }

  public void setNextReportingTime(final Calendar nextReportingTime) {
    if (nextReportingTime != null) {
      if (this.nextReportingTime == null) {
        this.nextReportingTime = Calendar.getInstance();
      }

      this.nextReportingTime.setTime(nextReportingTime.getTime());
    } else {
      this.nextReportingTime = null;
    }
  }
  
  /**
   * Returns the internal list, not a copy, so a caller's additions or removals change this job's
   * reporters.
   */
  public List<OutputReporter> getReporters() {
	  return outputReporters;  
  }

  /**
   * Swaps in a new list holding the given elements; a null argument makes addAll throw
   * NullPointerException.
   */
  public void setReporters(final List<OutputReporter> outputReporters) {
    this.outputReporters = new ArrayList<OutputReporter>();
    this.outputReporters.addAll(outputReporters);
  }

  /**
   * Hashes only jobId, which stays consistent with equals because objects that are equal always
   * have equal jobIds.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((jobId == null) ? 0 : jobId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof JobInfo)) {
      return false;
    }
    JobInfo other = (JobInfo) obj;
    if (granularityPeriod != other.granularityPeriod) {
      return false;
    }
    if (groupId == null) {
      if (other.groupId != null) {
        return false;
      }
    } else if (!groupId.equals(other.groupId)) {
      return false;
    }
    if (jobId == null) {
      if (other.jobId != null) {
        return false;
      }
    } else if (!jobId.equals(other.jobId)) {
      return false;
    }
    if (nextReportingTime == null) {
      if (other.nextReportingTime != null) {
        return false;
      }
    } else if (!nextReportingTime.equals(other.nextReportingTime)) {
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
    if (state != other.state) {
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

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("JobInfo [jobId=");
    builder.append(jobId);
    builder.append(", groupId=");
    builder.append(groupId);
    builder.append(", state=");
    builder.append(state);
    builder.append(", startTime=");
    if (startTime != null) {
      builder.append(DateUtils.formatDate(dateFormat, startTime.getTime()));
    }
    builder.append(", stopTime=");
    if (stopTime != null) {
      builder.append(DateUtils.formatDate(dateFormat, stopTime.getTime()));
    }
    builder.append(", granularityPeriod=");
    builder.append(granularityPeriod);
    builder.append(", nextReportingTime=");
    if (nextReportingTime != null) {
      builder.append(DateUtils.formatDate(dateFormat, nextReportingTime.getTime()));
    }
    builder.append(", outputReporters=");
    builder.append(outputReporters);
    builder.append("]");
    return builder.toString();
  }
  
  @Override
  public int compareTo(final JobInfo otherJobInfo) {
	  return jobId.compareTo(otherJobInfo.getJobId());
  }
}
