/*
 * Job lifecycle states: INACTIVE when built, then WAITING, RUNNING or STOPPED.
 */
package com.ericsson.esa.pmagent.job;

public enum JobState {
  INACTIVE, RUNNING, WAITING, STOPPED
}
