package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.configuration.ConfigurationPoller;
import com.ericsson.esa.common.configuration.ModifiedConfig;
import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.PmJobCollection;
import com.ericsson.esa.pmagent.job.reporter.OutputReporter;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for reading Job definitions from the pm job directory.
 * All job files must have the xml extension and contain the definition of one or more jobs.
 *
 */
public class JobDefinitionHandler implements ModifiedConfig {

    private static Logger log = LoggerFactory.getLogger(JobDefinitionHandler.class);

    private File jobDefinitionDir;
    private File jobDefinitionSchema;
    /**
     * Resolved once when the class loads, from the ESA home directory; every handler validates
     * against this one schema file.
     */
    private static String pmJobSchema = AgentXSubAgent.getEsaHome()
                                                      + File.separator
                                                      + "conf" + File.separator
                                                      + "pmJobs"
                                                      + File.separator
                                                      + "pmJob.xsd";

    /**
     * Cleared by the time conversions and the reporter check when a job definition is invalid;
     * reset before each definition is examined.
     */
    private boolean isInputCorrect;

    // used during reading job definition files
    private static final String FILE_EQUALS = ". File=";

    /**
     * Holds the result of the last successful scan. It is empty until then and is kept unchanged
     * when a scan yields no valid definition.
     */
    private volatile Map<String, JobDefinition> jobDefinitions = new HashMap<>();
    /**
     * Filled by each scan. It replaces jobDefinitions only if at least one definition in it turned
     * out valid.
     */
    private Map<String, JobDefinition> tempJobDefinitions;

    // Used for polling for changes
    private ExecutorService executorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory(
                                                                                                        "JobDefinitionPoller").appendThreadNumber(false)
                                                                                                                              .daemon(true));
    private ConfigurationPoller configurationPoller;
    private volatile List<ConfigurationChangeListener> configurationChangeListeners;

    /**
     * The constructor starts a thread that polls for job definition file changes in the pm job directory.
     */
    public JobDefinitionHandler(String pmJobDir) {
        jobDefinitionDir = new File(pmJobDir);
        jobDefinitionSchema = new File(pmJobSchema);

        // The poller is given this handler, so reads it triggers run on the single daemon executor
        // thread. That thread does not keep the JVM alive.
        configurationPoller = new ConfigurationPoller(this, jobDefinitionDir);
        executorService.submit(configurationPoller);
    }

    /**
     * Stops the thread that is polling the pm jobs directory for changes.<br/>
     * Use this method to gracefully shutdown.<br/>
     */
    public void stopMonitoring() {
        // Interrupts the running poller, and the executor accepts no further tasks.
        executorService.shutdownNow();
    }

    public void addConfigurationChangeListener(ConfigurationChangeListener listener) {
        synchronized (this) {
            if (configurationChangeListeners == null) {
                configurationChangeListeners = new CopyOnWriteArrayList<>();
            }
        }

        configurationChangeListeners.add(listener);

        // A new listener is notified at once, together with every listener already registered. It
        // therefore starts from the current definitions without waiting for the next scan.
        fireConfigurationChangeEvent();
    }

    public void removeConfigurationChangeListener(ConfigurationChangeListener listener) {
        if (configurationChangeListeners != null) {
            configurationChangeListeners.remove(listener);
        }

    }

    protected void fireConfigurationChangeEvent() {
        log.trace("Fire configuration change event");
        if (configurationChangeListeners != null) {
            List<ConfigurationChangeListener> listeners = configurationChangeListeners;
            // The loop works on a snapshot, so a listener added while the loop runs is not called
            // in this pass.
            for (ConfigurationChangeListener listener : listeners) {
                listener.configurationChangeEvent();
            }
        } else {
            log.debug("No listener registered when trying to fire configuration change event");
        }
    }

    @Override
    public void readConfiguration() {
        readJobDefinitions();
    }

    /**
     * Reads all job definitions from the job definition directory.
     */
    private void readJobDefinitions() {
        // Each of these early returns leaves the current definitions in place and fires no change
        // event.
        if (!jobDefinitionDir.exists()) {
            log.error("Job definition directory " + jobDefinitionDir.getAbsolutePath() + " does not exist.");
            return;
        }

        if (!jobDefinitionSchema.exists()) {
            log.error("Job definition schema " + jobDefinitionSchema.getAbsolutePath() + " does not exist.");
            return;
        }

        if (!jobDefinitionDir.isDirectory()) {
            log.error("Job definition directory " + jobDefinitionDir.getAbsolutePath() + " is not a directory.");
            return;
        }

        log.info("Scanning directory " + jobDefinitionDir.getAbsolutePath() + " for job definitions.");
        tempJobDefinitions = new HashMap<>();
        ExtensionFilter filter = new ExtensionFilter("xml");
        // listFiles returns null on an I/O error. The current definitions then stay, and listeners
        // are still notified.
        File[] files = jobDefinitionDir.listFiles(filter);

        if (files != null) {
            // Sorting fixes the read order. When two files define the same jobId, the file that
            // sorts first wins.
            Arrays.sort(files);
            log.debug("Number of job definition files found=" + files.length);

            for (File file : files) {
                readJobDefinition(file);
            }

            // With zero valid definitions the previous set is kept. An empty directory also keeps
            // it, but without an error log.
            if (tempJobDefinitions.size() > 0) {
                // at least one correct job definition found,
                // so all valid job definitions are stored
                jobDefinitions = tempJobDefinitions;
                int inactive = 0;
                for (Map.Entry<String, JobDefinition> entry : jobDefinitions.entrySet()) {
                    if (!entry.getValue().isActive()) {
                        inactive++;
                    }
                }
                log.info("Read " + getJobDefinitions().size()
                         + " job definitions, and of these "
                         + inactive
                         + " is inactive.");
            } else if (files.length != 0) {
                log.error("Error when reading job definitions.");
            }
        }
        // Listeners are notified after every scan that gets this far, even one that changed
        // nothing.
        fireConfigurationChangeEvent();
    }

    /**
     * Reads all job definitions from a job definition file. All job definitions are stored in a temporary local
     * collection.
     *
     * @param file
     *            the job definition file that should be read
     */
    private void readJobDefinition(File file) {
        log.info("Reading job definitions from file " + file.getName());
        // A file that fails schema validation is skipped as a whole, and none of its jobs are
        // read.
        if (!XmlUtils.validateXml(file.getAbsolutePath(), jobDefinitionSchema.getAbsolutePath())) {
            // the jobDefinition file is not valid according to the schema - work on the next file
            return;
        }
        // else continue with validation of the separate value

        PmJobCollection xmlPmJobs = XmlUtils.readXml(file.getAbsolutePath(), PmJobCollection.class);
        List<PmJobCollection.JobDefinition> xmlJobDefinitions = xmlPmJobs.getJobDefinition();

        log.debug("Number of job definitions=" + xmlJobDefinitions.size());

        for (PmJobCollection.JobDefinition xmlJobDefinition : xmlJobDefinitions) {
            // Must be reset before the conversions below, which only ever clear it.
            isInputCorrect = true;
            String jobId = xmlJobDefinition.getJobId();

            String groupId = xmlJobDefinition.getGroupId();

            boolean active;
            if (xmlJobDefinition.getActive() == null) {
                // default value
                active = true;
            } else {
                // Only the exact value "yes" activates the job; any other value makes it inactive.
                active = xmlJobDefinition.getActive().equals("yes");
            }

            // optional parameter
            Calendar startTime = null;
            if (xmlJobDefinition.getStartTime() != null) {
                startTime = convertStartTime(xmlJobDefinition.getStartTime(), file.getName());

            }

            // optional parameter
            Calendar stopTime = null;
            if (xmlJobDefinition.getStopTime() != null) {
                stopTime = convertStopTime(xmlJobDefinition.getStopTime(), file.getName());
            }

            // Only logs a warning; a stop time earlier than the start time does not reject the
            // job.
            compareTimes(startTime, stopTime, jobId, file.getName());

            int granularityPeriod;
            if (xmlJobDefinition.getGranularityPeriod() != null) {
                granularityPeriod = xmlJobDefinition.getGranularityPeriod();
            } else {
                granularityPeriod = 15;
                log.debug("Set the default value for granularityPeriod=" + granularityPeriod);
            }

            List<OutputReporter> outputReporters = createListOfOutputReporters(xmlJobDefinition);

            // The list can be empty when a reporter group does not enable std3Gppxml and lists
            // only empty class names. Such a job is still stored, with no reporters.
            if (!outputReporters.isEmpty()) {
                checkReporters(outputReporters);
            }

            if (isInputCorrect) {
                JobDefinition jobDefinition = new JobDefinition(jobId, groupId, startTime, stopTime,
                                                                granularityPeriod,
                                                                outputReporters, active, file);

                // For a duplicate jobId the first definition read is kept; later ones are only
                // logged.
                if (tempJobDefinitions.containsKey(jobId)) {
                    // duplicate job definition
                    File oldFile = tempJobDefinitions.get(jobId).getJobDefinitionFile();
                    log.warn("Job definition with JobId="
                             + jobId
                             + " in file "
                             + file.getName()
                             + " already exists in file "
                             + oldFile.getName());
                } else {
                    tempJobDefinitions.put(jobId, jobDefinition);
                    if (log.isDebugEnabled()) {
                        log.debug("Added Job definition " + jobDefinition);
                    }
                }
            } // else incorrect format
        }
    }

    /**
     * Convert the String given of the xml file to a Calendar type when it is possible.
     *
     * @param xmlStartTime
     * @param xmlSource
     * @return Calendar startTime
     */
    private Calendar convertStartTime(String xmlStartTime, String xmlSource) {

        // Twelve digits at minute precision: year, month, day, hour, minute.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar startTime = null;
        try {
            startTime = DateUtils.setDate(DateUtils.parseDate(dateFormat, xmlStartTime));

        } catch (ParseException e) {
            log.error("The Start Time=" + xmlStartTime
                      + " is incorrectly formatted. Supported format=" + "yyyyMMddHHmm"
                      + FILE_EQUALS + xmlSource);
            // A parse failure marks the whole job invalid and null is returned.
            isInputCorrect = false;
        }
        return startTime;
    }

    /**
     * Convert the String given of the xml file to a Calendar type when it is possible
     * and give a warning if the stopTime has already passed.
     *
     * @param xmlStopTime
     * @param xmlSource
     * @return Calendar stopTime
     */
    private Calendar convertStopTime(String xmlStopTime, String xmlSource) {

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar stopTime = null;
        try {

            stopTime = DateUtils.setDate(DateUtils.parseDate(dateFormat, xmlStopTime));

            Calendar rightNow = Calendar.getInstance();
            // Calendar.compareTo returns 1 when the current time is later. A past stop time only
            // warns, and the job is still kept.
            if (rightNow.compareTo(stopTime) == 1) {
                log.warn("The Stop Time="
                         + xmlStopTime
                         + " has already passed"
                         + FILE_EQUALS + xmlSource);
            }

        } catch (ParseException e) {
            log.error("The Stop Time="
                      + xmlStopTime
                      + " is incorrectly formatted. Supported format=" + "yyyyMMddHHmm"
                      + FILE_EQUALS + xmlSource);
            isInputCorrect = false;
        }
        return stopTime;
    }

    /**
     * Give a warning if the stopTime already has passed compared to the startTime.
     *
     * @param startTime
     * @param stopTime
     * @param jobId
     * @param xmlSource
     */
    private void compareTimes(Calendar startTime, Calendar stopTime, String jobId, String xmlSource) {
        if (stopTime != null) {
            // Without a start time, the current time serves as the start, and the same warning
            // text is logged.
            if (startTime == null) {
                Calendar rightNow = Calendar.getInstance();
                if (stopTime.before(rightNow)) {
                    log.warn("The Stop Time is earlier than the Start Time"
                             + " for job=" + jobId
                             + FILE_EQUALS + xmlSource);
                }
            } else if (stopTime.before(startTime)) {
                log.warn("The Stop Time is earlier than the Start Time"
                         + " for job=" + jobId
                         + FILE_EQUALS + xmlSource);
            }
        }
    }

    /**
     * Create a list of Output Reporters for the Jobs.
     * If none is defined in the xml file
     * the default value or if needed custom value will be created.
     *
     * @param xmlJobDefinition
     * @return list of Output Reporters
     */
    private List<OutputReporter> createListOfOutputReporters(PmJobCollection.JobDefinition xmlJobDefinition) {

        List<OutputReporter> outputReporters = new ArrayList<>();
        // check first if CustomReporter defined
        if (xmlJobDefinition.getOutputReporterClass() != null && !xmlJobDefinition.getOutputReporterClass().equals("")) {
            OutputReporter outputReporter = new OutputReporter(xmlJobDefinition.getOutputReporterClass(), true);
            outputReporters.add(outputReporter);
            // then check if the group of standard 3GPP XML Reporter or custom is defined
        } else if (xmlJobDefinition.getOutputReporterGroup() != null) {
            // std3Gppxml set to "yes" adds the standard 3GPP XML reporter, always active, ahead of
            // any custom ones.
            if (xmlJobDefinition.getOutputReporterGroup().getStd3Gppxml().equals("yes")) {
                OutputReporter outputReporter = new OutputReporter("com.ericsson.esa.pmagent.job.reporter.xml3gpp.Xml3GPPReporter",
                                                                   true);
                outputReporters.add(outputReporter);
            }
            List<PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass> xmlOutputReporters = xmlJobDefinition.getOutputReporterGroup()
                                                                           .getOutputReporterClass();
            if (!xmlOutputReporters.isEmpty()) {
                for (PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass xmlOutputReporter : xmlOutputReporters) {
                    // if the value of a custom output reporter is not defined, no reporter will be created
                    if (!xmlOutputReporter.getValue().equals("")) {
                        OutputReporter outputReporter = new OutputReporter(xmlOutputReporter.getValue(),
                                                                           xmlOutputReporter.getActive().equals("yes"));
                        outputReporters.add(outputReporter);
                    }
                }
            }
            // else create a standard Xml3GPPReporter
        } else {
            // When neither element is given, the default is the standard 3GPP XML reporter,
            // active.
            OutputReporter outputReporter = new OutputReporter("com.ericsson.esa.pmagent.job.reporter.xml3gpp.Xml3GPPReporter",
                                                               true);
            outputReporters.add(outputReporter);
        }
        return outputReporters;
    }

    /**
     * Makes sure the custom output reporter class exists and can be instantiated
     *
     * @param reporterClassNames
     */
    private void checkReporters(List<OutputReporter> reporterClassNames) {

        for (int i = 0; i < reporterClassNames.size(); i++) {
            try {
                // Every listed reporter must load and have an accessible no-argument constructor,
                // including inactive ones and the standard one. The created instance is discarded.
                Class<?> reporterClass = Class.forName(reporterClassNames.get(i).getOutputReporterClass());
                reporterClass.newInstance();
            } catch (ClassNotFoundException e) {
                log.error("Reporter Class not found.", e);
                isInputCorrect = false;
            } catch (InstantiationException e) {
                log.error("Reporter Class cannot be instantiated.", e);
                isInputCorrect = false;
            } catch (IllegalAccessException e) {
                log.error("No access to Reporter Class.", e);
                isInputCorrect = false;
            }

        }
    }

    /**
     * @param jobId
     * @return a per defined Job Definition corresponding to the jobId specified or null if no job definition is found
     */
    public JobDefinition getJobDefinition(String jobId) {
        JobDefinition jobDefinition = jobDefinitions.get(jobId);
        if (jobDefinition != null) {
            log.debug("Found job definition=" + jobDefinition);
        } else {
            log.debug("No job definition found for jobId=" + jobId);
        }
        return jobDefinition;
    }

    /**
     * @return a collection with all job definitions
     */
    public Collection<JobDefinition> getJobDefinitions() {
        // A copy of the values, so callers cannot change the stored map through it.
        Collection<JobDefinition> jobDefinitionCollection = new ArrayList<>();

        jobDefinitionCollection.addAll(jobDefinitions.values());
        log.debug("Returning a collection with " + jobDefinitionCollection.size() + " job definitions.");
        return jobDefinitionCollection;
    }

    /**
     * @return a collection with only the active job definitions
     */
    public Collection<JobDefinition> getActiveJobDefinitions() {
        // Built as an ArrayList; JobHandler relies on this when it casts the result to List.
        Collection<JobDefinition> jobDefinitionCollection = new ArrayList<>();

        Collection<JobDefinition> jobDefinitionsModules = jobDefinitions.values();
        for (JobDefinition jobDefinition : jobDefinitionsModules) {
            if (jobDefinition.isActive()) {
                jobDefinitionCollection.add(jobDefinition);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("Returning a collection with " + jobDefinitionCollection.size() + " active job definitions.");
        }

        return jobDefinitionCollection;
    }

    /**
     * Waits until the configuration poller has read the configuration.
     */
    public void waitUntilReadConfiguration() {
        if (configurationPoller != null) {
            configurationPoller.waitUntilReadConfiguration();
        }
    }

}
