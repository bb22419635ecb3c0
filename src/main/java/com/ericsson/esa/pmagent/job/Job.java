/*
 * Holds one performance-measurement job: its job info, the reporters built from its definition, a
 * scheduler and a map of current measurements keyed per counter. Counter updates and removals
 * arrive through updateMeasurement and removeMeasurement, which ignore counters whose group ID
 * differs from the job's group. start asks the scheduler to schedule its timers, and stop cancels
 * the start, reset, measurement and stop timers and marks the job STOPPED. The measurement map is
 * a concurrent map shared by updates, removals, resets and report building, which snapshots it
 * into a sorted report and hands that to each reporter on a pool thread.
 */
package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.counter.CounterType;
import com.ericsson.esa.pmagent.job.measurement.CumulativeMeasurement;
import com.ericsson.esa.pmagent.job.measurement.CumulativeMeasurementAbstract;
import com.ericsson.esa.pmagent.job.measurement.GaugeMeasurement;
import com.ericsson.esa.pmagent.job.measurement.GaugeMeasurementAbstract;
import com.ericsson.esa.pmagent.job.measurement.Measurement;
import com.ericsson.esa.pmagent.job.measurement.MeasurementReport;
import com.ericsson.esa.pmagent.job.reporter.OutputReporter;
import com.ericsson.esa.pmagent.job.reporter.Reporter;
import com.ericsson.esa.pmagent.job.reporter.ReporterFactory;
import com.ericsson.esa.pmagent.job.reporter.ReporterThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(Job.class);

    /**
     * Carries identity, group, state, times and granularity period; most getters below simply
     * delegate to it.
     */
    private JobInfo jobInfo;

    /**
     * Filled only in the constructor; createReport iterates it and also uses its size to size the
     * thread pool.
     */
    private List<Reporter> reporters = new ArrayList<Reporter>();

    private JobScheduler scheduler;

    /**
     * Keyed by getCounterKey, so a counter that carries an instance ID gets one entry per
     * instance.
     */
    private Map<String, Measurement> measurements = new ConcurrentHashMap<String, Measurement>();

    /**
     * Builds one reporter per active output reporter, passing the directory from
     * JobFactory.get3GppXmlDir, and skips any the factory returns as null; a null reporter list
     * leaves the job with no reporters.
     */
    public Job(JobDefinition jobDefinition) {
        jobInfo = new JobInfo(jobDefinition);
        if (jobDefinition.getOutputReporters() != null) {
            for (OutputReporter outputReporter : jobDefinition.getOutputReporters()) {
                if (outputReporter.isActive()) {
                    Reporter reporter = ReporterFactory.getReporter(
                            outputReporter.getOutputReporterClass(), JobFactory.get3GppXmlDir());
                    if (reporter != null) {
                        addReporter(reporter);
                    }
                }
            }
        }
        // Created last and given this job, once job info and reporters are already set.
        scheduler = new JobScheduler(this);
    }

    public JobInfo getJobInfo() {
        return this.jobInfo;
    }

    public final String getJobId() {
        return jobInfo.getJobId();
    }

    public final String getGroupId() {
        return jobInfo.getGroupId();
    }

    public final JobState getState() {
        return jobInfo.getState();
    }

    public final Calendar getStartTime() {
        return jobInfo.getStartTime();
    }

    public final Calendar getStopTime() {
        return jobInfo.getStopTime();
    }

    public final Calendar getNextReportingTime() {
        return jobInfo.getNextReportingTime();
    }

    public final Integer getGranularityPeriod() {
        return jobInfo.getGranularityPeriod();
    }

    public final List<Reporter> getReporters() { return reporters; }

    protected void setState(JobState state) {
        jobInfo.setState(state);
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Set job state to " + state + " for " + this);
    }

    private void addReporter(Reporter reporter) {
        LOGGER.debug("Adding reporter " + reporter + " to " + this);
        reporters.add(reporter);
    }

    public void start() {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Start job " + this);
        scheduler.scheduleTimers();
    }

    public void stop() {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Stop job " + this);
        // All four scheduler timers are cancelled before the state becomes STOPPED and the next
        // reporting time is cleared to null.
        scheduler.cancelStartTimer();
        scheduler.cancelResetTimer();
        scheduler.cancelMeasurementTimer();
        scheduler.cancelStopTimer();
        setState(JobState.STOPPED);
        jobInfo.setNextReportingTime(null);
    }

    /**
     * Adds a new measurement or sets a new value on an existing measurement
     * for this job.
     * 
     * @param counter
     */
    public void updateMeasurement(Counter counter) {
        // Counters from another group are only logged; a job tracks the single group named in its
        // job info.
        if (jobInfo.getGroupId().equals(counter.getGroupId())) {
            Measurement measurement = measurements.get(getCounterKey(counter));
            // First sight of this key: the measurement class is chosen by counter type (CC gives a
            // cumulative measurement, Gauge a gauge one) and by whether the counter is a
            // CounterAbstract, whose instance ID then goes into the measurement too.
            if (measurement == null) {
                if (counter instanceof CounterAbstract) {
                    if (counter.getCounterDefinition().getCounterType().equals(CounterType.CC)) {
                        measurement = new CumulativeMeasurementAbstract(counter.getGroupId(),
                                counter.getCounterId(), ((CounterAbstract) counter).getInstanceId(),
                                counter.getValue());
                    } else if (counter.getCounterDefinition().getCounterType()
                            .equals(CounterType.Gauge)) {
                        measurement = new GaugeMeasurementAbstract(counter.getGroupId(),
                                counter.getCounterId(), ((CounterAbstract) counter).getInstanceId(),
                                counter.getValue());
                    }
                } else {
                    if (counter.getCounterDefinition().getCounterType().equals(CounterType.CC)) {
                        measurement = new CumulativeMeasurement(counter.getGroupId(),
                                counter.getCounterId(), counter.getValue());
                    } else if (counter.getCounterDefinition().getCounterType()
                            .equals(CounterType.Gauge)) {
                        measurement = new GaugeMeasurement(counter.getGroupId(),
                                counter.getCounterId(), counter.getValue());
                    }
                }
                measurements.put(getCounterKey(counter), measurement);
                LOGGER.debug("Created measurement " + measurement + " in job " + this);
            } else {
                // Existing entry: the measurement object is kept and only its value is replaced.
                measurement.setValue(counter.getValue());
                LOGGER.debug("Set value=" + counter.getValue() + " on measurement " + measurement + " in job " + this);
            }
        } else {
            LOGGER.debug("Counter with groupId " + counter.getGroupId()
                    + " not included in job " + this);
        }
    }

    /**
     * Removes an instance of a measurement in this job
     * 
     * @param counter
     */
    public void removeMeasurement(Counter counter) {
        if (jobInfo.getGroupId().equals(counter.getGroupId())) {
            // Uses the same key as creation, so for an instance counter only that instance's
            // measurement is removed; a missing key is silently ignored.
            if (measurements.remove(getCounterKey(counter)) != null) {                                    
            LOGGER.debug("Removed measurement for counter "
                    + counter + " in job " + this);
            }
        } else {
            LOGGER.debug("Counter with groupId " + counter.getGroupId()
                    + " not included in job " + this);
        }
    }

    /**
     * Resets all the measurements in this job. Cumulative measurements
     * compute their delta instead of being reset.
     * 
     * @param initialReset skips the reset when deltas are customized
     */
    public void resetMeasurements(boolean initialReset) {
        
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Reset all measurements in " + this);
        
        // Read on every call, so a change in JobFactory takes effect at the next reset.
        boolean deltaCustomized = JobFactory.isDeltaCustom();
        
            // Runs unless deltas are customised and this is the initial reset; with custom deltas
            // the initial reset leaves every measurement untouched.
            if (!(deltaCustomized && initialReset)) {
        // Iterates over a copy of the values, so puts and removes on the map during the loop don't
        // change the set being reset.
        List<Measurement> availableMeasurements = new ArrayList<Measurement>(measurements.values());
        for (Measurement measurement : availableMeasurements) {
            // Cumulative measurements compute a delta instead of being cleared; every other kind
            // is reset.
            if (measurement instanceof CumulativeMeasurement) {
                ((CumulativeMeasurement) measurement).computeDelta();
            } else {
                measurement.reset();
            }
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Reset "+ measurement + " for job " + this);
        }
    }

    }
    
    /**
     * Counter ID "c1" with instance ID "i2" gives key "c1:i2"; a plain counter with ID "c1" gives
     * "c1".
     */
    private String getCounterKey(Counter counter) {

        String key = null;
        if (counter instanceof CounterAbstract) {
            key = counter.getCounterId() + ":" + ((CounterAbstract) counter).getInstanceId();
        } else {
            key = counter.getCounterId();
        }
        return key;

    }
    /**
     * Builds a measurement report and hands it to every reporter, each on
     * its own thread.
     * 
     */
 
    public void createReport() {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Running job " + this);

        // Math.max keeps the pool size at least 1, since a fixed pool can't have zero threads;
        // with no reporters, one thread is created and nothing is submitted.
        ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, reporters.size()),
                new DaemonThreadFactory("JobReporter " + jobInfo.getJobId()).appendThreadNumber(true)
                        .daemon(true));
        // Read once here so the report carries the setting in force when it was built.
        boolean deltaCustomised = JobFactory.isDeltaCustom();
        try {
            // The report carries job and group IDs, a unique ID from JobFactory, the scheduler's
            // granularity-period begin and end times, the period as an int and the delta-custom
            // flag.
            MeasurementReport measurementReport = new MeasurementReport(jobInfo.getJobId(),
                    jobInfo.getGroupId(), JobFactory.getUniqueId(), scheduler.getGpBeginTime(),
                    scheduler.getGpEndTime(), jobInfo.getGranularityPeriod().intValue(), deltaCustomised);
            measurementReport.addMeasurements(measurements.values());
            // Sorting uses the natural order of Measurement, so every reporter receives the
            // measurements in the same order.
            Collections.sort(measurementReport.getMeasurements());
            LOGGER.debug("Measurements " + measurementReport);

            LOGGER.debug("Calling report on " + reporters.size() + " no of reporters.");

            // All reporters share the same report object, each run in its own ReporterThread.
            for (Reporter reporter : reporters) {
                ReporterThread thread = new ReporterThread(reporter, measurementReport);
                executor.execute(thread);
            }

        } catch (Exception e) {
            // A failure while building or submitting is logged and not rethrown; the pool is still
            // shut down below.
            LOGGER.error("got exception", e);
        }

        // shutdown lets already submitted reporter threads finish but accepts no new ones; the
        // wait then blocks up to 10 seconds, after which this method returns even if reporters are
        // still running.
        executor.shutdown();
        try {
            executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt during the wait ends it early and is only logged.
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Thread shutdown interrupted" + e);
        }

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Finished all reporter threads");
    }

    /**
     * Built from jobInfo and measurements only, matching equals; reporters and scheduler take no
     * part, and the value changes as measurements are added or removed.
     */
    @Override
    public int hashCode() {

        int prime = 31;
        int result = 1;
        result = prime * result + ((jobInfo == null) ? 0 : jobInfo.hashCode());
        result = prime * result + ((measurements == null) ? 0 : measurements.hashCode());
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
        if (!(obj instanceof Job)) {
            return false;
        }
        Job other = (Job) obj;
        if (jobInfo == null) {
            if (other.jobInfo != null) {
                return false;
            }
        } else if (!jobInfo.equals(other.jobInfo)) {
            return false;
        }
        if (measurements == null) {
            if (other.measurements != null) {
                return false;
            }
        } else if (!measurements.equals(other.measurements)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("Job [jobInfo=");
        builder.append(jobInfo);
        for (Reporter reporter : reporters) {
            builder.append(", reporter=");
            builder.append(reporter);
        }
        builder.append("]");
        return builder.toString();
    }
}
