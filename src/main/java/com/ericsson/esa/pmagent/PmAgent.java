/*
 * Runs the PM sub-agent. main sets the ESA home, configures log4j and registers a shutdown hook;
 * startPmAgent then submits the agent itself to a single-thread executor and blocks on its result.
 * During startup, doAtStartup reads the main XML configuration into static fields and builds the
 * threshold, counter, job and collector handlers in dependency order. It then binds one RMI server
 * object under three names, starts file retention and registers the MIB publisher's MO server with
 * the AgentX sub-agent. A false result, an interruption or an exception shuts the executor down,
 * and doAtShutdown stops the alarm consumer and unbinds the RMI names.
 */
package com.ericsson.esa.pmagent;

import com.ericsson.esa.common.Constants;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.masteragent.MainConfiguration;
import com.ericsson.esa.pmagent.collection.CollectorHandler;
import com.ericsson.esa.pmagent.counter.CounterDefinitionHandler;
import com.ericsson.esa.pmagent.counter.CounterHandler;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.job.FileRetention;
import com.ericsson.esa.pmagent.job.JobDefinitionHandler;
import com.ericsson.esa.pmagent.job.JobHandler;
import com.ericsson.esa.pmagent.publisher.PmMibPublisher;
import com.ericsson.esa.pmagent.threshold.ThresholdAlarmConsumer;
import com.ericsson.esa.pmagent.threshold.ThresholdAlarmQueue;
import com.ericsson.esa.pmagent.threshold.ThresholdDefinitionHandler;
import com.ericsson.esa.pmagent.threshold.ThresholdHandler;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.log.Log4jLogFactory;
import org.snmp4j.log.LogFactory;

/**
 * Static fields hold the values readMainConfiguration reads so that static getters can expose
 * them; instance fields hold the handlers wired together in doAtStartup.
 */
@SuppressWarnings("deprecation")
public class PmAgent extends AgentXSubAgent {

    private static final String SUBAGENT_NAME = "PM Agent";
    /**
     * Assigned in the static initializer, only after SNMP4J's log factory has been switched to
     * log4j.
     */
    private static Logger log;
    private static InetAddress pmRmiIp;
    private static int pmRmiPort;
    private static String pmCountersDir;
    private static String pmJobsDir;
    private static String pmThresholdsDir;
    private static File pm3GppXmlDir;
    private static String pmUniqueId;

    /**
     * Results of FileRetention's transform of the configured period and scan values; they are only
     * passed on to startFileRetention.
     */
    private long pmFileRetentionPeriodMs;
    private long pmFileRetentionScanMs;

    // single-threaded executor running the agent
    private ExecutorService executorService;

    private CounterDefinitionHandler counterDefinitionHandler;
    private CounterValueMappingHandler counterValueMappingHandler;
    /**
     * The handlers stay null until doAtStartup creates them, so they exist only after a successful
     * configuration read.
     */
    private CounterHandler counterHandler = null;
    private ThresholdHandler thresholdHandler = null;
    private ThresholdDefinitionHandler thresholdDefinitionHandler = null;
    private JobDefinitionHandler jobDefinitionHandler = null;
    private JobHandler jobHandler = null;

    private ThresholdAlarmConsumer thresholdAlarmConsumer;
    private CollectorHandler collectorHandler;

    /**
     * Becomes true only when the configured deltaCustomize value is exactly "on"; the value is
     * handed to JobHandler at construction.
     */
    private boolean isDeltaCustomOn = false;

    public PmAgent() {
        super(SUBAGENT_NAME);
        // Registers the PM OID subtree that this sub-agent serves over AgentX.
        addSubagentOid(Constants.ESA_PM_OID);

        // A single worker thread runs the whole agent; the factory is set with
        // appendThreadNumber(false) and daemon(false).
        executorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory("PmAgent").appendThreadNumber(false)
                .daemon(false));
    }

    /**
     * Blocks the caller, which is main, until the agent's call returns; submit yields a
     * Future<Boolean>, so the agent is a Callable<Boolean>.
     */
    public final void startPmAgent() {
        // start PM agent using 1 thread
        Future<Boolean> pmAgentResult = executorService.submit(this);

        try {
            // A false result stops the executor; if the call threw instead, get() throws
            // ExecutionException, which is handled below.
            if (!pmAgentResult.get().booleanValue()) {
                shutdownAgent();
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting also stops the executor, so the agent thread does not
            // keep running unobserved.
            shutdownAgent();
        } catch (ExecutionException e) {
            // getCause unwraps the exception that was thrown inside the agent's own call.
            log.error("Unexpected error while running " + SUBAGENT_NAME, e.getCause());
            shutdownAgent();
        }
    }

    static {
        // Runs when the class is initialized, before main, so that SNMP4J logging goes through
        // log4j from its first use.
        LogFactory.setLogFactory(new Log4jLogFactory());
        log = LoggerFactory.getLogger(PmAgent.class);
    }

    @Override
    protected final boolean doAtStartup() {
        // Fills the static directory, RMI and retention fields that every later step reads; on
        // failure no handler is created.
        if (!readMainConfiguration()) {
            log.error("Errors found in main configuration. Cannot start PM Agent");
            return false;
        }

        // MO publisher
        PmMibPublisher pmMibPublisher = new PmMibPublisher();

        // threshold definitions
        thresholdDefinitionHandler = new ThresholdDefinitionHandler(pmThresholdsDir, getFmRmiIp(), getFmRmiPort());

        // threshold alarm queue and consumer
        ThresholdAlarmQueue thresholdAlarmQueue = ThresholdAlarmQueue.getInstance();
        // Both the threshold definition handler and the alarm consumer are given the FM agent's
        // RMI address.
        thresholdAlarmConsumer = new ThresholdAlarmConsumer(thresholdAlarmQueue, getFmRmiIp(), getFmRmiPort());
        // The consumer is started before waiting on the threshold configuration.
        thresholdAlarmConsumer.startThresholdAlarmConsumer();

        // wait until threshold configuration is read
        thresholdDefinitionHandler.waitUntilReadConfiguration();

        // handles threshold views and MIB objects
        thresholdHandler = new ThresholdHandler(thresholdDefinitionHandler);

        // handles counter definitions
        counterDefinitionHandler = new CounterDefinitionHandler(pmCountersDir);
        // waitUntilReadConfiguration is called on each definition handler before the objects that
        // take that handler are constructed.
        counterDefinitionHandler.waitUntilReadConfiguration();

        // handles counter value mapping
        counterValueMappingHandler = new CounterValueMappingHandler(pmCountersDir);

        // handles job definitions
        jobDefinitionHandler = new JobDefinitionHandler(pmJobsDir);
        jobDefinitionHandler.waitUntilReadConfiguration();

        // handles counter views and MO objects
        counterHandler = new CounterHandler(pmMibPublisher, thresholdHandler, counterDefinitionHandler);

        // handle job scheduling and execution
        jobHandler = new JobHandler(jobDefinitionHandler, counterHandler, pm3GppXmlDir, pmUniqueId, isDeltaCustomOn);
        // CounterHandler and JobHandler refer to each other; JobHandler needs counterHandler to be
        // built, so the back-link is set afterwards through a setter.
        counterHandler.setJobHandler(jobHandler);

        // setup collector
        collectorHandler = new CollectorHandler(counterHandler, counterDefinitionHandler, counterValueMappingHandler);
        // The same two-step wiring applies here: CollectorHandler takes counterHandler, which then
        // receives the collector.
        counterHandler.setCollectorHandler(collectorHandler);

        // setup RMI server after counter and job handlers
        if (!setupRmiServer()) {
            // PmRmiServer takes all five handlers, so binding is done only after they exist.
            log.error("Failed to setup PM RMI server. Cannot start PM Agent");
            return false;
        }

        // start file retention
        FileRetention.startFileRetention(pmFileRetentionPeriodMs, pmFileRetentionScanMs, pm3GppXmlDir, "xml");

        // register MIB objects
        setMOServer(pmMibPublisher.getMOServer());
        // The same MOServer that was handed to CounterHandler through the publisher becomes this
        // agent's MO server and is added to the AgentX sub-agent.
        getAgentXSubagent().addMOServer(pmMibPublisher.getMOServer());

        return true;
    }

    @Override
    protected void doAtAgentXConnected() {
        // nothing to do
    }

    @Override
    protected final void doAtShutdown() {
        // Null when startup stopped before the consumer was created, for example after a failed
        // configuration read.
        if (thresholdAlarmConsumer != null) {
            thresholdAlarmConsumer.stopThresholdAlarmConsumer();
        }

        // Unbinds the same three names that setupRmiServer bound.
        shutdownRmiServer();
    }

    @Override
    protected void doAtAgentXDisconnected() {
        // nothing to do
    }

    private static void initLogging() {
        // log4j's configureAndWatch loads <esaHome>/conf/log4jPmAgent.xml and checks it for
        // changes every 10000 ms; ESA home must already be set.
        DOMConfigurator.configureAndWatch(getEsaHome() + File.separator + "conf" + File.separator + "log4jPmAgent.xml",
                10000);
    }

    private boolean readMainConfiguration() {

        MainConfiguration mainConfiguration = new MainConfiguration();

        // The chained getters below read the interfaces, directories and pm sections of this
        // parsed MainCfg.
        MainCfg mainCfg = XmlUtils.readXml(getXmlMainCfgFile(), MainCfg.class);

        // PM Agent
        String pmRmiIpString = mainCfg.getInterfaces().getRmi().getPm().getIp();
        if (pmRmiIpString == null || pmRmiIpString.equalsIgnoreCase("")) { // if not set
            pmRmiIpString = "0.0.0.0";
        }
        try {
            // Accepts a host name or a literal address; a name that cannot be resolved fails
            // startup.
            pmRmiIp = CommonUtils.transformHostNameOrIpAddress(pmRmiIpString);
        } catch (UnknownHostException unknownHostException) {
            log.error("PM RMI IP address not valid=" + pmRmiIpString);
            return false;
        }

        // if IP address has been set and it is not a local IP address on this host
        if (!pmRmiIpString.equalsIgnoreCase("0.0.0.0")
                && !CommonUtils.isLocalHostnameOrIpAddress(pmRmiIp.getHostAddress()))
            return false;

        pmRmiPort = mainCfg.getInterfaces().getRmi().getPm().getPort();

        pmCountersDir = mainCfg.getDirectories().getConfiguration().getPmCounters();
        File file = new File(pmCountersDir);
        // Each of the three input directories must already exist; only the output directory below
        // is created when it is absent.
        if (!file.isDirectory()) {
            log.error("Configuration parameter pmCounters in configuration file " + getXmlMainCfgFile()
                    + " is not a directory");
            return false;
        }

        pmJobsDir = mainCfg.getDirectories().getConfiguration().getPmJobs();
        file = new File(pmJobsDir);
        if (!file.isDirectory()) {
            log.error("Configuration parameter pmJobs in configuration file " + getXmlMainCfgFile()
                    + " is not a directory");
            return false;
        }

        pmThresholdsDir = mainCfg.getDirectories().getConfiguration().getPmThresholds();
        file = new File(pmThresholdsDir);
        if (!file.isDirectory()) {
            log.error("Configuration parameter pmThresholds in configuration file " + getXmlMainCfgFile()
                    + " is not a directory");
            return false;
        }

        String pm3GppXmlDirString = mainCfg.getDirectories().getOutput().getPm3GppXml();
        pm3GppXmlDir = new File(pm3GppXmlDirString);
        if (!pm3GppXmlDir.isDirectory()) {
            log.debug(pm3GppXmlDirString + " is not a directory. Trying to create it...");
            try {
                // mkdirs also creates missing parent directories; a false result or a
                // SecurityException aborts startup.
                if (!pm3GppXmlDir.mkdirs()) {
                    log.error("Could not create the directory " + pm3GppXmlDirString);
                    return false;
                }
            } catch (SecurityException e) {
                log.error("Not allowed to create the directory " + pm3GppXmlDirString + ".", e);
                return false;
            }
            log.debug(pm3GppXmlDirString + " is created");
        }

        pmUniqueId = mainCfg.getPm().getUniqueId();

        String isOn = mainCfg.getPm().getDeltaCustomize();
        // The comparison is case-sensitive, so "ON" leaves the flag false; nothing here sets it
        // back to false.
        if( isOn != null && isOn.equals("on") == true )
        	isDeltaCustomOn= true;
        
        int pmFileRetentionPeriod = mainCfg.getPm().getFileRetentionPeriod();
        // The raw configured values are kept for logging, and the transformed values go into the
        // fields.
        pmFileRetentionPeriodMs = FileRetention.transformFileRetentionPeriod(pmFileRetentionPeriod);
        int pmFileRetentionScan = mainCfg.getPm().getFileRetentionScan();
        pmFileRetentionScanMs = FileRetention.transformFileRetentionScan(pmFileRetentionScan);

        log.info("PM RMI IP address=" + pmRmiIp.getHostAddress() + ", port=" + pmRmiPort);
        log.info("PM Counters dir=" + pmCountersDir);
        log.info("PM Jobs dir=" + pmJobsDir);
        log.info("PM Thresholds dir=" + pmThresholdsDir);
        log.info("PM Output dir=" + pm3GppXmlDir);
        log.info("PM Unique id=" + pmUniqueId);
        log.info("PM File retention period=" + pmFileRetentionPeriod);
        log.info("PM File retention scan=" + pmFileRetentionScan);

        // set main configuration
        mainConfiguration.setRmiPmIp(pmRmiIp.getHostAddress());
        mainConfiguration.setRmiPmPort(pmRmiPort);
        mainConfiguration.setPmCounters(pmCountersDir);
        mainConfiguration.setPmJobs(pmJobsDir);
        mainConfiguration.setPmThresholds(pmThresholdsDir);
        mainConfiguration.setPm3gppXml(pm3GppXmlDir.getAbsolutePath());
        mainConfiguration.setUniqueId(pmUniqueId);
        mainConfiguration.setFileRetentionPeriod(pmFileRetentionPeriod);
        mainConfiguration.setFileRetentionScan(pmFileRetentionScan);

        return true;
    }

    private boolean setupRmiServer() {
        // One PmRmiServer object is bound under the three names Counter, Threshold and Job at the
        // same IP and port.
        try {
            PmRmiServer rmiServer = new PmRmiServer(counterHandler, thresholdDefinitionHandler, thresholdHandler,
                    jobDefinitionHandler, jobHandler);
            RmiServerUtils.startRmiServer(pmRmiIp, pmRmiPort, "Counter", rmiServer);
            RmiServerUtils.startRmiServer(pmRmiIp, pmRmiPort, "Threshold", rmiServer);
            RmiServerUtils.startRmiServer(pmRmiIp, pmRmiPort, "Job", rmiServer);
            return true;
        } catch (RemoteException e) {
            // Neither exception is logged here; doAtStartup logs a generic failure when this
            // returns false.
            return false;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private void shutdownRmiServer() {
        // Reads the static IP and port, so both must still match the values that were used when
        // binding.
        RmiServerUtils.stopRmiServer(pmRmiIp, pmRmiPort, "Counter");
        RmiServerUtils.stopRmiServer(pmRmiIp, pmRmiPort, "Threshold");
        RmiServerUtils.stopRmiServer(pmRmiIp, pmRmiPort, "Job");
    }

    private void shutdownAgent() {
        // shutdownNow interrupts the running agent thread and drops any queued tasks.
        executorService.shutdownNow();
    }

    /**
     * Shutdown hook.
     * 
     */
    class AgentShutdown extends Thread {
        /**
         * An inner class, so main creates it as pmAgent.new AgentShutdown(); the JVM runs it at
         * exit.
         */
        @Override
        public void run() {
            log.info("Shutting down PM Agent");
            shutdownAgent();
        }
    }

    /**
     * Main method.
     * 
     * @param args command line arguments
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {

        // ESA home must be set as the first thing
        setEsaHome(new File(args[0]).getCanonicalPath());

        // setup logging
        initLogging();
        // Runs after initLogging, so the system properties go to the configured log4j appenders.
        CommonUtils.logSystemProperties();
        log.info("Starting PM Agent with args=" + getEsaHome());

        // The constructor only creates the executor; nothing runs until startPmAgent is called.
        PmAgent pmAgent = new PmAgent();

        // shutdown hook
        Runtime.getRuntime().addShutdownHook(pmAgent.new AgentShutdown());

        // main blocks here until the agent's call finishes or fails.
        pmAgent.startPmAgent();
    }

    /**
     * @return the rmiConnectionString
     */
    public static String getRmiConnectionString() {
        // Only the Counter binding name is used, although the same object is also bound as
        // Threshold and Job.
        return RmiServerUtils.createRmiConnectionString(pmRmiIp, pmRmiPort, "Counter");
    }

    /**
     * Return RMI port.
     * 
     * @return RMI port
     */
    public static int getPmRmiPort() {
        return pmRmiPort;
    }

    /**
     * Set RMI port.
     * 
     * @param pmRmiPort RMI port to set
     */
    public static void setPmRmiPort(int pmRmiPort) {
        // Changes the value that setupRmiServer, shutdownRmiServer and getRmiConnectionString
        // read; readMainConfiguration overwrites it at startup.
        PmAgent.pmRmiPort = pmRmiPort;
    }

    /**
     * Return RMI IP.
     * 
     * @return the RMI ip
     */
    public static InetAddress getPmRmiIp() {
        return pmRmiIp;
    }

    /**
     * Set RMI IP.
     * 
     * @param pmRmiIp RMI IP to set
     */
    public static void setPmRmiIp(InetAddress pmRmiIp) {
        // readMainConfiguration also assigns this field, so a value set before startup is
        // replaced.
        PmAgent.pmRmiIp = pmRmiIp;
    }

    public static String getPmJobsDir() {
        return pmJobsDir;
    }

    public static void setPmJobsDir(String pmJobsDir) {
        // readMainConfiguration overwrites this at startup; it is read when doAtStartup builds
        // JobDefinitionHandler.
        PmAgent.pmJobsDir = pmJobsDir;
    }

    public static File getPm3GppXmlDir() {
        // This directory is created by readMainConfiguration when it does not exist.
        return pm3GppXmlDir;
    }

    public static String getPmUniqueId() {
        return pmUniqueId;
    }

    public static String getPmCountersDir() {
        return pmCountersDir;
    }

    public static void setPmCountersDir(String pmCountersDir) {
        // Overwritten by readMainConfiguration; both the counter definition and value-mapping
        // handlers read this directory.
        PmAgent.pmCountersDir = pmCountersDir;
    }

    public static String getPmThresholdsDir() {
        return pmThresholdsDir;
    }

    public static void setPmThresholdsDir(String pmThresholdsDir) {
        // Overwritten by readMainConfiguration; ThresholdDefinitionHandler is built from this
        // directory.
        PmAgent.pmThresholdsDir = pmThresholdsDir;
    }
}
