/*
 * Drives one job's lifecycle with timers. scheduleTimers compares the job's start and stop times
 * with the clock and sets its state. It aligns the first granularity period to a whole multiple of
 * the period in minutes, then schedules a one-shot reset at the period's begin and a repeating
 * measurement task at each period's end, plus optional one-shot start and stop timers. Each
 * measurement run creates a report, moves gpBeginTime and gpEndTime one period forward, copies the
 * new end into the JobInfo as the next reporting time, and resets measurements. The stop task
 * shuts down measurement and marks the job STOPPED.
 */
package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.utils.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobScheduler implements Serializable {
  private static final long serialVersionUID = 2L;
  private static final Logger LOGGER = LoggerFactory.getLogger(JobScheduler.class);
  /**
   * Used only as a bound: the second alignment branch applies only to periods of at most 60
   * minutes.
   */
  private static final int HOUR = 60;
  private static final long MILLISECONDS_PER_MINUTE = 60 * 1000;
  private Timer startTimer;
  private Timer resetTimer;
  private ScheduledExecutorService measurementExecutorService;
  private Timer stopTimer;
  /**
   * Begin and end of the current granularity period. setGpBeginAndEndTime writes them, timer setup
   * reads them, and each measurement run moves them forward.
   */
  private Calendar gpBeginTime = null;
  private Calendar gpEndTime = null;
  private Job job;
  
  public JobScheduler(final Job job) {
    this.job = job;
  }
  
  public Calendar getGpBeginTime() {
    if (gpBeginTime != null) {
      final Calendar cal = Calendar.getInstance();
      cal.setTime(gpBeginTime.getTime());
      return cal;
    }
    
    return null;
  }
  
  public Calendar getGpEndTime() {
    if (gpEndTime != null) {
      final Calendar cal = Calendar.getInstance();
      cal.setTime(gpEndTime.getTime());
      return cal;
    }
    
    return null;
  }
  
  public void scheduleTimers() {
    final Calendar currentTime = DateUtils.getCurrentCalendar();
    if (LOGGER.isDebugEnabled()) {
      final StringBuilder builder = new StringBuilder();
      builder.append("Current time: ");
      builder.append(currentTime.getTime());
      
      if (job.getStartTime() != null) {
        builder.append(", job start time: ");
        builder.append(job.getStartTime().getTime());
      }
      
      if (job.getStopTime() != null) {
        builder.append(", job stop time: ");
        builder.append(job.getStopTime().getTime());
      }
      
      LOGGER.debug(builder.toString());
    }
    
    // A start time equal to or after the stop time counts as invalid, so the job goes straight to
    // STOPPED and no timer is created.
    if ((job.getStopTime() != null) && (job.getStartTime() != null) && !job.getStartTime().before(job.getStopTime())) {
      job.setState(JobState.STOPPED);
      
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Stop time is before start time, job not started " + job);
      }
    } else if ((job.getStopTime() != null) && currentTime.after(job.getStopTime())) {
      job.setState(JobState.STOPPED);
      
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Stop time is in the past, job not started " + job);
      }
    } else {
      // A past start time runs the job now and aligns the period from the current time. A future
      // start leaves it WAITING until the start timer fires, with the period aligned from the
      // start time instead.
      if (job.getStartTime() != null) {
        if (job.getStartTime().before(currentTime)) {
          job.setState(JobState.RUNNING);
          calculateMeasurementTime(currentTime);
        } else {
          job.setState(JobState.WAITING);
          startStartTimer();
          calculateMeasurementTime(job.getStartTime());
        }
      } else {
        job.setState(JobState.RUNNING);
        calculateMeasurementTime(currentTime);
      }
      
      // Reset and measurement timers are created in every non-stopped branch, even while WAITING,
      // since their times already lie at or after the start.
      startResetTimer();
      startMeasurementTimer();
      
      if (job.getStopTime() != null) {
        // The clock is read again because the stop time may have passed while the timers above
        // were being set up; in that case everything just scheduled is cancelled.
        final Calendar currentDate = DateUtils.getCurrentCalendar();
        
        if (job.getStopTime().after(currentDate)) {
          startStopTimer();
        } else {
          cancelStartTimer();
          cancelResetTimer();
          cancelMeasurementTimer();
          job.setState(JobState.STOPPED);
          
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Stop time in the past");
          }
        }
      }
    }
  }
  
  // Aligns the first granularity period to the next multiple of the granularity period.
  private void calculateMeasurementTime(final Calendar startTime) {
    final Calendar startCalendar = DateUtils.getCurrentCalendar();
    startCalendar.setTime(startTime.getTime());
    final int minute = startCalendar.get(Calendar.MINUTE);
    final int gp = job.getGranularityPeriod().intValue();
    Calendar measurementTime = null;
    // Worked cases with gp 15: minute 30 gives 45, the next boundary, not the current one. Minute
    // 7 takes the second branch and gives 15. Minute 37 takes the third branch and gives (2+1)*15
    // = 45. A gp of 0 makes the modulo throw ArithmeticException.
    if ((minute % gp) == 0) {
      // A minute of 60 or more, such as 0+60 for gp 60, carries into the following hour because
      // Calendar is lenient by default.
      measurementTime = getScheduleCalendar(startCalendar, (minute + gp));
    } else if (minute < gp && gp < HOUR + 1) {
      measurementTime = getScheduleCalendar(startCalendar, gp);
    } else {
      final int startMinute = ((minute / gp) + 1) * gp;
      measurementTime = getScheduleCalendar(startCalendar, startMinute);
    }
    setGpBeginAndEndTime(measurementTime);
    
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Calculated measurement time for " + job);
    }
  }
  
  /**
   * Mutates and returns the calendar passed in, leaving the hour as it is and zeroing seconds and
   * milliseconds so periods start on whole minutes.
   */
  private Calendar getScheduleCalendar(final Calendar startTime, final int minute) {
    startTime.set(Calendar.MINUTE, minute);
    startTime.set(Calendar.SECOND, 0);
    startTime.set(Calendar.MILLISECOND, 0);
    return startTime;
  }
  
  /**
   * Example: a schedule time of 10:15 with gp 15 gives begin 10:15 and end 10:30, and 10:30
   * becomes the JobInfo's next reporting time.
   */
  private void setGpBeginAndEndTime(final Calendar scheduleTime) {
    gpBeginTime = DateUtils.getCurrentCalendar();
    gpBeginTime.setTime(scheduleTime.getTime());
    gpEndTime = DateUtils.getCurrentCalendar();
    gpEndTime.setTime(scheduleTime.getTime());
    gpEndTime.add(Calendar.MINUTE, job.getGranularityPeriod().intValue());
    job.getJobInfo().setNextReportingTime(gpEndTime);
  }
  
  private void startStartTimer() {
    // Each timer is a daemon, so pending schedules never keep the JVM alive.
    startTimer = new Timer("JobStartTimer-" + job.getJobId(), true);
    final TimerTask startTimerTask = new StartTimerTask();
    
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Scheduling start timer at " + job.getStartTime().getTime() + " for " + job);
    }
    
    startTimer.schedule(startTimerTask, job.getStartTime().getTime());
  }
  
  private void startResetTimer() {
    resetTimer = new Timer("JobResetTimer-" + job.getJobId(), true);
    final TimerTask resetTimerTask = new ResetTimerTask();
    
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Scheduling reset timer at " + gpBeginTime.getTime() + " for " + job);
    }
    
    resetTimer.schedule(resetTimerTask, gpBeginTime.getTime());
  }
  
  /**
   * MeasurementTimerTask is used here only as a Runnable; the executor, not a Timer, runs it.
   */
  private void startMeasurementTimer() {
    measurementExecutorService =
        Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("JobTimer-" + job.getJobId())
            .appendThreadNumber(false).daemon(true));
    final TimerTask measurementTimerTask = new MeasurementTimerTask();
    
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Scheduling measurement timer at " + gpEndTime.getTime() + " for " + job);
    }
    // The first run waits until the current period ends, and later runs repeat every gp minutes,
    // e.g. 15 * 60000 = 900000 ms. A negative delay is treated as zero by the executor.
    final long initalDelay = gpEndTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
    measurementExecutorService.scheduleAtFixedRate(measurementTimerTask, initalDelay,
        job.getGranularityPeriod() * MILLISECONDS_PER_MINUTE, TimeUnit.MILLISECONDS);
  }
  
  private void startStopTimer() {
    stopTimer = new Timer("JobStopTimer-" + job.getJobId(), true);
    final TimerTask stopTimerTask = new StopTimerTask();
    
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Scheduling stop timer at " + job.getStopTime().getTime() + " for " + job);
    }
    
    stopTimer.schedule(stopTimerTask, job.getStopTime().getTime());
  }
  
  /**
   * Each cancel method checks for null because only some paths in scheduleTimers create each
   * timer; Timer.cancel discards any task not yet run.
   */
  public void cancelStartTimer() {
    if (startTimer != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Canceling start timer for " + job);
      }
      
      startTimer.cancel();
    }
  }
  
  public void cancelResetTimer() {
    if (resetTimer != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Canceling reset timer for " + job);
      }
      
      resetTimer.cancel();
    }
  }
  
  public void cancelMeasurementTimer() {
    if (measurementExecutorService != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Canceling measurement timer for " + job);
      }
      
      // shutdownNow also interrupts a measurement run that is in progress.
      measurementExecutorService.shutdownNow();
    }
  }
  
  public void cancelStopTimer() {
    if (stopTimer != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Canceling stop timer for " + job);
      }
      
      stopTimer.cancel();
    }
  }
  
  class StartTimerTask extends TimerTask {
    @Override
    public void run() {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Start timer for " + job);
      }
      
      job.setState(JobState.RUNNING);
    }
  }
  
  class ResetTimerTask extends TimerTask {
    @Override
    public void run() {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Reset timer for " + job);
      }
      
      // The reset at the first period's begin passes true, while the reset after each report
      // passes false.
      job.resetMeasurements(true);
    }
  }
  
  class MeasurementTimerTask extends TimerTask {
    @Override
    public void run() {
      // Catching every exception keeps the fixed-rate schedule alive, because the executor
      // suppresses all later runs once a task throws.
      try {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Measurement timer for " + job);
        }
        
        // The report is built while gpBeginTime and gpEndTime still describe the period that just
        // ended; only then do they move forward by one period.
        job.createReport();
        setGpBeginAndEndTime(getGpEndTime());
        job.resetMeasurements(false);
        LOGGER.debug("3GPP Xml output Task completed");
      } catch (Exception e) {
        LOGGER.error("Exception while creating the 3GPP xml output", e);
      }
    }
  }
  
  class StopTimerTask extends TimerTask {
    @Override
    public void run() {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Stop timer for " + job);
      }
      
      // The measurement executor is shut down before the state changes, and the next reporting
      // time is cleared so the JobInfo shows no pending report.
      cancelMeasurementTimer();
      job.setState(JobState.STOPPED);
      job.getJobInfo().setNextReportingTime(null);
    }
  }
  
}
