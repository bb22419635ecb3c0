/*
 * Implements the pmjob command-line tool. main takes the ESA home path from the first argument,
 * obtains a remote job API through RmiUtils, and dispatches on the remaining tokens to list all
 * jobs, a single job, or jobs filtered by state. Each listing comes in either a compact
 * one-line-per-job form or a verbose block form. Running, waiting and stopped jobs come from
 * getJobs as JobInfo, while inactive jobs come from getJobDefinitions as JobDefinition entries
 * whose isActive is false. All output and errors go through the static logger, and every remote
 * failure or syntax error calls exit(1).
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.pmagent.job.JobDefinition;
import com.ericsson.esa.pmagent.job.JobInfo;
import com.ericsson.esa.pmagent.job.JobState;
import com.ericsson.esa.pmagent.job.reporter.OutputReporter;
import com.ericsson.esa.pmagent.rmi.IJob;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PM Job command for listing managed jobs.
 * 
 */
public class Job extends ScriptCommand {

    private static Logger log = LoggerFactory.getLogger(Job.class);
    /**
     * Remote job handle assigned once in main from the ESA home path; every fetch method reads it,
     * so none of them may run before main has set it.
     */
    private static IJob jobApi;
    /**
     * Shared formatter for every printed time; the pattern gives a 24-hour date and time with
     * seconds.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Column order of the compact listing; each row joins its values with "; " in this order and
     * leaves the last column empty when there is no next reporting time.
     */
    private static final String HEADER = "Job id; Group id; Job State; Next Reporting Time";
    private static final String OUTPUT_REPORTER_CLASS = "Output Reporter Class : ";
    /**
     * Logged together with the RemoteException whenever a remote call fails.
     */
    private static final String CANNOT_READ_JOB = "Cannot read job.";
    private static final String WRONG_COMMAND_SYNTAX = "Wrong command syntax. Use '-h' for command help.";

    public static void main(String[] args) {

        // args[0] is always the ESA home, so 1 to 4 arguments means the user supplied 0 to 3
        // command tokens.
        if (args.length < 1 || args.length > 4) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);
        }
        String esaHome = args[0];
        // Called before dispatch, so it also runs when only help is requested.
        jobApi = RmiUtils.getJobRmi(esaHome);

        // pmjob
        if (args.length == 1) {
            // No command tokens: combined list of jobs and inactive definitions, sorted by job id.
            printAllJobs();
        }
        // pmjob [opts]
        else if (args.length == 2) {
            if (args[1].equals("-h")) {
                printHelp();
            }
            else if (args[1].equals("-v")) {
                printAllJobsVerbose();
            }
            else if (!args[1].startsWith("-")) {
                String jobId = args[1];
                printOneJob(jobId);
            }
            else {
                // Not an option
                log.error("Option not available. Use '-h' for command help.");
                exit(1);
            }
        }
        // pmjob [opts] [optsD]
        else if (args.length == 3) {
            // Two command tokens, e.g. [home, "-s", "r"] for a state filter or [home, "MYJOB",
            // "-v"] for one job in detail.
            handle3params(args);
        }
        // pmjob [opts] [opts] [opts]
        else if (args.length == 4) {
            handle4params(args);
        }

    }

    /**
     * "-s" is tested first, so "-s <state>" filters by state; otherwise a trailing "-v" makes
     * args[1] a job id. Because of this order, "-s -v" is read as state "-v" and rejected by
     * checkStatePrint.
     */
    private static void handle3params(String[] args) {
        if (args[1].equals("-s")) {
            checkStatePrint(args[2]);
        }
        else if (args[2].equals("-v")) {
            // pmjob [jobId] -v
            fetchAndPrintOneJobVerbose(args[1]);
        }
        else {
            log.error(WRONG_COMMAND_SYNTAX);
            exit(1);
        }
    }

    /**
     * Accepts a one-letter or full state name, matched case-sensitively, so "R" or "Running" is
     * rejected. Inactive jobs are not taken from the job list but from the job definitions.
     */
    private static void checkStatePrint(String option) {
        if (option.equals("r") || option.equals("running")) {
            fetchAndPrintAllJobsInfoState(JobState.RUNNING);
        }
        else if (option.equals("w") || option.equals("waiting")) {
            fetchAndPrintAllJobsInfoState(JobState.WAITING);
        }
        else if (option.equals("s") || option.equals("stopped")) {
            fetchAndPrintAllJobsInfoState(JobState.STOPPED);
        }
        else if (option.equals("i") || option.equals("inactive")) {
            fetchAndPrintAllInactiveJobsDef();
        }
        else {
            log.error(WRONG_COMMAND_SYNTAX);
            exit(1);
        }
    }

    /**
     * Fetches every JobInfo, sorts it by JobInfo's natural order, then prints only entries whose
     * state equals the filter. The header is printed even when nothing matches.
     */
    private static void fetchAndPrintAllJobsInfoState(JobState jobState) {
        List<JobInfo> jobs = null;
        try {
            jobs = (List<JobInfo>) jobApi.getJobs();
            log.info(HEADER);
            Collections.sort(jobs);
            for (JobInfo job : jobs) {
                if (job.getState().equals(jobState)) {
                    // A null next reporting time ends the row with a bare ";" instead of a
                    // formatted time.
                    if (job.getNextReportingTime() == null) {
                        log.info(job.getJobId() + "; " + job.getGroupId() + "; " + jobState + ";");
                    }
                    else {
                        log.info(job.getJobId() + "; " + job.getGroupId() + "; " + jobState + "; " + DateUtils.formatDate(dateFormat, job.getNextReportingTime().getTime()));
                    }
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    /**
     * Same flow as the state filter, but over definitions whose isActive is false, with the state
     * column fixed to INACTIVE.
     */
    private static void fetchAndPrintAllInactiveJobsDef() {
        List<JobDefinition> jobDefinitions = null;
        try {
            jobDefinitions = (List<JobDefinition>) jobApi.getJobDefinitions();
            log.info(HEADER);
            Collections.sort(jobDefinitions);
            for (JobDefinition jobDefinition : jobDefinitions) {
                if (!jobDefinition.isActive()) {
                    log.info(jobDefinition.getJobId() + "; " + jobDefinition.getGroupId() + "; INACTIVE;");
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    /**
     * Three command tokens are accepted only as "-s <state> -v" or "-v -s <state>". Example:
     * [home, "-v", "-s", "w"] has args[3] = "w", not "-v", so the else branch checks args[1] ==
     * "-v" and args[2] == "-s", and passes "w" on as waiting.
     */
    private static void handle4params(String[] args) {
        if (args[3].equals("-v")) {
            if (args[1].equals("-s")) {
                // pmjob -s [state] -v
                checkStatePrintVerbose(args[2]);
            }
            else {
                log.error(WRONG_COMMAND_SYNTAX);
                exit(1);
            }
        }
        else {
            if (args[1].equals("-v")) {
                if (args[2].equals("-s")) {
                    // pmjob -v -s [state]
                    checkStatePrintVerbose(args[3]);
                }
                else {
                    log.error(WRONG_COMMAND_SYNTAX);
                    exit(1);
                }
            }
            else {
                log.error(WRONG_COMMAND_SYNTAX);
                exit(1);
            }
        }
    }

    /**
     * Same name mapping as checkStatePrint, but each match is printed as a verbose block.
     */
    private static void checkStatePrintVerbose(String option) {
        if (option.equals("r") || option.equals("running")) {
            fetchAndPrintAllJobsInfoVerboseState(JobState.RUNNING);
        }
        else if (option.equals("w") || option.equals("waiting")) {
            fetchAndPrintAllJobsInfoVerboseState(JobState.WAITING);
        }
        else if (option.equals("s") || option.equals("stopped")) {
            fetchAndPrintAllJobsInfoVerboseState(JobState.STOPPED);
        }
        else if (option.equals("i") || option.equals("inactive")) {
            fetchAndPrintAllInactiveJobsDefVerbose();
        }
        else {
            // pmjob -v -s b
            log.error(WRONG_COMMAND_SYNTAX);
            exit(1);
        }
    }

    /**
     * Prints a "Jobs:" heading, then one verbose block per JobInfo in the requested state, in
     * JobInfo's natural order.
     */
    private static void fetchAndPrintAllJobsInfoVerboseState(JobState jobState) {
        List<JobInfo> jobs = null;
        try {
            jobs = (List<JobInfo>) jobApi.getJobs();
            Collections.sort(jobs);
            log.info("Jobs:");
            for (JobInfo job : jobs) {
                if (job.getState().equals(jobState)) {
                    printJobInfoVerbose(job.getJobId(), job.getGroupId(), job.getStartTime(), job.getStopTime(), job.getGranularityPeriod(), job.getReporters(), jobState, job.getNextReportingTime());
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    /**
     * Prints verbose blocks for inactive definitions in JobDefinition's natural order.
     */
    private static void fetchAndPrintAllInactiveJobsDefVerbose() {
        List<JobDefinition> jobDefinitions = null;
        try {
            jobDefinitions = (List<JobDefinition>) jobApi.getJobDefinitions();
            Collections.sort(jobDefinitions);
            log.info("Jobs:");
            for (JobDefinition jobDefinition : jobDefinitions) {
                if (!jobDefinition.isActive()) {
                    printJobDefVerbose(jobDefinition.getJobId(), jobDefinition.getGroupId(), jobDefinition.getStartTime(), jobDefinition.getStopTime(), jobDefinition.getGranularityPeriod(),
                        jobDefinition.getOutputReporters());
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    // pmjob JobId
    private static void printOneJob(String jobId) {
        // Looks the id up among jobs first. Only when getJob returns null does it fall back to the
        // definitions, and a found definition is shown as INACTIVE without checking isActive. "Job
        // does not exist." is logged only when both lookups return null.
        JobInfo job = null;
        try {
            job = jobApi.getJob(jobId);
            if (job != null) {
                log.info(HEADER);
                if (job.getNextReportingTime() == null) {
                    log.info(jobId + "; " + job.getGroupId() + "; " + job.getState() + "; ");
                }
                else {
                    log.info(jobId + "; " + job.getGroupId() + "; " + job.getState() + "; " + DateUtils.formatDate(dateFormat, job.getNextReportingTime().getTime()));
                }
            }
            else {
                JobDefinition jobDefinition = jobApi.getJobDefinition(jobId);
                if (jobDefinition != null) {
                    log.info(HEADER);
                    log.info(jobId + "; " + jobDefinition.getGroupId() + "; INACTIVE;");
                }
                else {
                    log.error("Job does not exist.");
                    exit(1);
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    // pmjob
    private static void printAllJobs() {
        List<JobInfo> jobs = null;
        List<JobDefinition> jobDefinitions = null;
        // An Object-typed list holds both JobInfo and JobDefinition so that one sort by id can
        // interleave them. JobIdComparator supplies that ordering across the two types.
        List<Object> allJobs = new ArrayList<>();

        try {
            jobs = (List<JobInfo>) jobApi.getJobs();
            allJobs.addAll(jobs);
            jobDefinitions = (List<JobDefinition>) jobApi.getJobDefinitions();
            allJobs.addAll(jobDefinitions);
            log.info(HEADER);
            // With no jobs and no definitions, only the header line is printed.
            if (!allJobs.isEmpty()) {
                Collections.sort(allJobs, new JobIdComparator());
                for (Object job : allJobs) {
                    if (job instanceof JobInfo) {
                        if (((JobInfo) job).getNextReportingTime() == null) {
                            log.info(((JobInfo) job).getJobId() + "; " + ((JobInfo) job).getGroupId() + "; " + ((JobInfo) job).getState() + "; ");
                        }
                        else {
                            log.info(((JobInfo) job).getJobId() + "; " + ((JobInfo) job).getGroupId() + "; " + ((JobInfo) job).getState() + "; "
                                + DateUtils.formatDate(dateFormat, ((JobInfo) job).getNextReportingTime().getTime()));
                        }
                    }
                    else if (job instanceof JobDefinition) {
                        // Definitions that are still active are skipped; only inactive ones get a
                        // row.
                        if (!((JobDefinition) job).isActive()) {
                            log.info(((JobDefinition) job).getJobId() + "; " + ((JobDefinition) job).getGroupId() + "; INACTIVE;");
                        }
                    }
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    // pmjob JobId -v
    private static void fetchAndPrintOneJobVerbose(String jobId) {
        // Unlike printOneJob, a definition is printed only when it is inactive. An id that has an
        // active definition but no JobInfo is reported as not existing.
        JobInfo job = null;
        try {
            job = jobApi.getJob(jobId);
            if (job != null) {
                printJobInfoVerbose(jobId, job.getGroupId(), job.getStartTime(), job.getStopTime(), job.getGranularityPeriod(), job.getReporters(), job.getState(), job.getNextReportingTime());
            }
            else {
                JobDefinition jobDefinition = jobApi.getJobDefinition(jobId);
                if (jobDefinition != null && !jobDefinition.isActive()) {
                    printJobDefVerbose(jobId, jobDefinition.getGroupId(), jobDefinition.getStartTime(), jobDefinition.getStopTime(), jobDefinition.getGranularityPeriod(),
                        jobDefinition.getOutputReporters());
                }
                else {
                    log.error("Job does not exist.");
                    exit(1);
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    // pmjob -v
    private static void printAllJobsVerbose() {
        List<JobInfo> jobs = null;
        List<JobDefinition> jobDefinitions = null;
        // Same merge and id sort as printAllJobs, but with verbose blocks and a "Jobs:" heading in
        // place of the header.
        List<Object> allJobs = new ArrayList<>();

        try {
            jobs = (List<JobInfo>) jobApi.getJobs();
            allJobs.addAll(jobs);
            jobDefinitions = (List<JobDefinition>) jobApi.getJobDefinitions();
            allJobs.addAll(jobDefinitions);
            log.info("Jobs:");
            if (!allJobs.isEmpty()) {
                Collections.sort(allJobs, new JobIdComparator());
                for (Object job : allJobs) {
                    if (job instanceof JobInfo) {
                        printJobInfoVerbose(((JobInfo) job).getJobId(), ((JobInfo) job).getGroupId(), ((JobInfo) job).getStartTime(), ((JobInfo) job).getStopTime(),
                            ((JobInfo) job).getGranularityPeriod(), ((JobInfo) job).getReporters(), ((JobInfo) job).getState(), ((JobInfo) job).getNextReportingTime());
                    }
                    else if (job instanceof JobDefinition) {
                        if (!((JobDefinition) job).isActive()) {
                            printJobDefVerbose(((JobDefinition) job).getJobId(), ((JobDefinition) job).getGroupId(), ((JobDefinition) job).getStartTime(),
                                ((JobDefinition) job).getStopTime(), ((JobDefinition) job).getGranularityPeriod(), ((JobDefinition) job).getOutputReporters());
                        }
                    }
                }
            }
        }
        catch (RemoteException e) {
            log.error(CANNOT_READ_JOB, e);
            exit(1);
        }
    }

    /**
     * Verbose block for a definition: the state is fixed to INACTIVE, the next reporting time is
     * always empty, and the block ends with the same closing rule as printJobInfoVerbose.
     */
    private static void printJobDefVerbose(String jobId, String groupId, Calendar startTime, Calendar stopTime, int granularityPeriod, List<OutputReporter> outputReporters) {
        printVerbose(jobId, groupId, JobState.INACTIVE, startTime, stopTime, granularityPeriod);
        printOutputReporters(outputReporters);
        log.info("Next Reporting Time   : ");
        log.info("---------------------------------------------------------------!");
    }

    /**
     * Block layout is the header fields from printVerbose, then the reporters, then the next
     * reporting time. A closing rule ending in "!" pairs with the opening rule.
     */
    private static void printJobInfoVerbose(String jobId, String groupId, Calendar startTime, Calendar stopTime, int granularityPeriod, List<OutputReporter> outputReporters,
            JobState jobState, Calendar nextReportingTime) {

        printVerbose(jobId, groupId, jobState, startTime, stopTime, granularityPeriod);
        printOutputReporters(outputReporters);
        if (nextReportingTime == null) {
            log.info("Next Reporting Time   : ");
        }
        else {
            log.info("Next Reporting Time   : " + DateUtils.formatDate(dateFormat, nextReportingTime.getTime()));
        }
        log.info("---------------------------------------------------------------!");
    }

    /**
     * Reports whether the standard 3GPP XML reporter is present, then lists the remaining reporter
     * classes tagged ACTIVE or INACTIVE. An empty list prints NO and an empty class section.
     */
    private static void printOutputReporters(List<OutputReporter> outputReporters) {
        if (outputReporters.isEmpty()) {
            log.info("Standard 3GPP XML     : NO");
            log.info("Output Reporter Class : ");
        }
        else {
            // contains and remove match by OutputReporter.equals against a reporter for the 3GPP
            // XML class with its flag set to true. Whether that flag takes part in the match
            // depends on how that equals is written.
            OutputReporter compareObject = new OutputReporter("com.ericsson.esa.pmagent.job.reporter.xml3gpp.Xml3GPPReporter", true);
            if (outputReporters.contains(compareObject)) {
                log.info("Standard 3GPP XML     : YES");
                // Removes the entry from the list passed in so it is not repeated in the class
                // list below. This changes the list held by the caller.
                outputReporters.remove(compareObject);
            }
            else {
                log.info("Standard 3GPP XML     : NO");
            }
            log.info("Output Reporter Class : ");
            for (OutputReporter outputReporter : outputReporters) {
                if (outputReporter.isActive()) {
                    log.info("   [ACTIVE]   " + outputReporter.getOutputReporterClass());
                }
                else {
                    log.info("   [INACTIVE] " + outputReporter.getOutputReporterClass());
                }
            }
        }
    }

    /**
     * Opens a verbose block. A null start or stop time prints the label with an empty value, and
     * the granularity period is printed as a raw int without a unit.
     */
    private static void printVerbose(String jobId, String groupId, JobState jobState, Calendar startTime, Calendar stopTime, int granularityPeriod) {
        log.info("!---------------------------------------------------------------");
        log.info("Job id                : " + jobId);
        log.info("Group id              : " + groupId);
        log.info("Job State             : " + jobState);

        if (startTime == null) {
            log.info("Start Time            : ");
        }
        else {
            log.info("Start Time            : " + DateUtils.formatDate(dateFormat, startTime.getTime()));
        }

        if (stopTime == null) {
            log.info("Stop Time             : ");
        }
        else {
            log.info("Stop Time             : " + DateUtils.formatDate(dateFormat, stopTime.getTime()));
        }

        log.info("Granularity Period    : " + granularityPeriod);
    }

    /**
     * Static usage text printed for "-h"; it reads no job data.
     */
    private static void printHelp() {
        log.info("DESCRIPTION:");
        log.info("   The command presents the job data for the managed jobs.");
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmjob [jobId] [<options>]");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   jobId");
        log.info("      The job identity of the job to view.");
        log.info("");
        log.info("   options");
        log.info("      The level of detail in the command output.");
        log.info("      -v: Show all job details.");
        log.info("      -s: Show jobs with a job state. This option requires one of the");
        log.info("          following states: ");
        log.info("            i | inactive: Show jobs configured, but made inactive.");
        log.info("            w | waiting:  Show jobs waiting to get started.");
        log.info("            r | running:  Show jobs in operation.");
        log.info("            s | stopped:  Show jobs finalized and ended.");
        log.info("");
        log.info("EXAMPLES:");
        log.info("   # pmjob");
        log.info("   # pmjob -v");
        log.info("   # pmjob MYJOB -v");
        log.info("   # pmjob MYJOB -s i");
        log.info("   # pmjob MYJOB -s running");
    }

}
