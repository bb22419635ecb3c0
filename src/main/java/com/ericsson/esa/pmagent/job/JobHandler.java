/*
 * Keeps the set of running jobs in step with the active job definitions and passes counter changes
 * to the jobs of the counter's group. The constructor registers this object with
 * JobDefinitionHandler, and that registration fires a change event at once, so definitions already
 * read are scheduled during construction. Each change event starts new definitions, restarts
 * changed ones and stops ones that are no longer active. scheduledJobDefinitions, scheduledJobs
 * and groupToJob all use the job id, and groupToJob maps a group id to its job ids so that
 * setCounter and removeCounter reach only the jobs of that group.
 */
package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobHandler implements ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(JobHandler.class);

    private JobDefinitionHandler jobDefinitionHandler;
    private Map<String, JobDefinition> scheduledJobDefinitions = new ConcurrentHashMap<>();
    private Map<String, Job> scheduledJobs = new HashMap<>();
    private Map<String, List<String>> groupToJob = new ConcurrentHashMap<>();
    private CounterHandler counterHandler;
    private boolean isDeltaCustom;

    public JobHandler(JobDefinitionHandler jobDefinitionHandler, CounterHandler counterHandler,
            File pm3GppXmlDir, String pmUniqueId) {
        this.jobDefinitionHandler = jobDefinitionHandler;
        this.counterHandler = counterHandler;
        JobFactory.set3GppXmlDir(pm3GppXmlDir);
        JobFactory.setUniqueId(pmUniqueId);

        jobDefinitionHandler.addConfigurationChangeListener(this);
    }
    
    public JobHandler(JobDefinitionHandler jobDefinitionHandler, CounterHandler counterHandler,
            File pm3GppXmlDir, String pmUniqueId, boolean isDeltaCustom) {
    	// The delegated constructor already registers the listener, so its first change event runs
    	// before isDeltaCustom and the factory flag are assigned.
    	this(jobDefinitionHandler, counterHandler, pm3GppXmlDir, pmUniqueId);
        this.isDeltaCustom = isDeltaCustom;
        JobFactory.setDeltaCustom(isDeltaCustom);
    }

    @Override
    public void configurationChangeEvent() {
        LOGGER.debug("Configuration changed.");

        // The cast holds because getActiveJobDefinitions builds its result in an ArrayList.
        List<JobDefinition> newJobDefinitions = (List<JobDefinition>)jobDefinitionHandler.getActiveJobDefinitions();

        // find new Job Definitions to schedule
        for (JobDefinition newJobDefinition : newJobDefinitions) {
            if (!scheduledJobDefinitions.containsKey(newJobDefinition.getJobId())) {
                scheduledJobDefinitions.put(newJobDefinition.getJobId(), newJobDefinition);
                LOGGER.debug("Scheduling new job " + newJobDefinition);
                createJob(newJobDefinition);
            } else if (!scheduledJobDefinitions.get(newJobDefinition.getJobId()).equals(newJobDefinition)) {
                LOGGER.debug("Job modified " + newJobDefinition);
                removeJob(newJobDefinition.getJobId());
                scheduledJobDefinitions.put(newJobDefinition.getJobId(), newJobDefinition);
                createJob(newJobDefinition);
            } else {
                LOGGER.debug("Job already scheduled " + newJobDefinition);
            }
        }

        // find scheduled Job Definitions to remove
        for (JobDefinition scheduledJobDefinition : new ArrayList<>(scheduledJobDefinitions.values())) {
            // A modified definition was replaced in the first loop, so it is found here and is not
            // removed.
            if (!newJobDefinitions.contains(scheduledJobDefinition)) {
                scheduledJobDefinitions.remove(scheduledJobDefinition.getJobId());
                LOGGER.debug("Remove job " + scheduledJobDefinition);
                removeJob(scheduledJobDefinition.getJobId());
            }
        }
    }

    /**
     * The job is first given the current counters of its group and then started, and only then is
     * it entered in groupToJob and scheduledJobs.
     */
    private void createJob(JobDefinition jobDefinition) {
        Job job = JobFactory.createJob(jobDefinition);

        // set the current measurement values in the job
        for (Counter counter : counterHandler.getCounters(jobDefinition.getGroupId())) {
            job.updateMeasurement(counter);
        }
        job.start();
        // add the job to the groupToJob map
        if (!groupToJob.containsKey(job.getGroupId())) {
            groupToJob.put(job.getGroupId(), new ArrayList<String>());
        }
        groupToJob.get(job.getGroupId()).add(job.getJobId());
        scheduledJobs.put(job.getJobId(), job);
    }

    /**
     * An id with no scheduled job is ignored. The group's list stays in the map even after it
     * becomes empty.
     */
    private void removeJob(String jobId) {
        Job job = scheduledJobs.get(jobId);
        if (job != null) {
            job.stop();
            if (groupToJob.containsKey(job.getGroupId())) {
                groupToJob.get(job.getGroupId()).remove(job.getJobId());
            }
            scheduledJobs.remove(jobId);
        }
    }

    public List<JobInfo> getScheduledJobs() {

        List<JobInfo> jobs = new ArrayList<>();
        for (Job job : scheduledJobs.values()) {
            jobs.add(job.getJobInfo());
        }
        // The sort relies on JobInfo defining its own ordering.
        Collections.sort(jobs);
        return jobs;
    }

    public JobInfo getScheduledJob(String jobId) {
        JobInfo jobInfo = null;
        if (scheduledJobs.get(jobId) != null) {
            jobInfo = scheduledJobs.get(jobId).getJobInfo();
        }
        return jobInfo;
    }

    public void setCounter(Counter counter) {
        List<String> jobIds;
        // A counter whose group has no scheduled job matches an empty list, so nothing is updated.
        if (groupToJob.containsKey(counter.getGroupId())) {
            jobIds = groupToJob.get(counter.getGroupId());
        } else {
            jobIds = new ArrayList<>();
        }
        for (String jobId : jobIds) {
            Job job = scheduledJobs.get(jobId);
            job.updateMeasurement(counter);
        }
    }

    public void removeCounter(Counter counter) {
        List<String> jobIds;
        // Works like setCounter, but removes the counter's measurement from each job of the group.
        if (groupToJob.containsKey(counter.getGroupId())) {
            jobIds = groupToJob.get(counter.getGroupId());
        } else {
            jobIds = new ArrayList<>();
        }
        for (String jobId : jobIds) {
            Job job = scheduledJobs.get(jobId);
            job.removeMeasurement(counter);
        }
    }
}
