package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.cluster.MessageServiceFactory;
import com.ericsson.esa.cluster.MessageServiceFactoryImpl;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.fmagent.agentx.AgentXNotificationConsumer;
import com.ericsson.esa.fmagent.agentx.AgentXNotificationQueue;
import com.ericsson.esa.masteragent.MainConfiguration;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Provides the actual alarm service functionality.
 * 
 * Uses start at:
 * <ol>
 * <li>doAtStartup</li>
 * <li>doAtAgentXConnected</li>
 * <li>doAtShutdown</li>
 * <li>doAtAgentXDisconnected</li>
 * </ol>
 */
public class AlarmService {

    private static Logger log = LoggerFactory.getLogger(AlarmService.class);

    /**
     * Built when the object is constructed, so the ESA home must be known before AlarmService is
     * created.
     */
    private final String ALARM_DEFINITION_SCHEMA = AgentXSubAgent.getEsaHome() + File.separator + "conf"
                    + File.separator + "fmAlarmDefinitions" + File.separator + "fmAlarmDefinition.xsd";

    private final String AKKA_CONFIG_FILE = AgentXSubAgent.getEsaHome() + File.separator + "conf" + File.separator
                    + "cluster.conf";

    private String alarmDefinitionDir;

    // AFC and ACC controller configuration options
    private static boolean afc = true;
    private static boolean acc = true;

    private int alarmClearMaximum;

    private int eventHistoryMaximum;

    // SAS Configuration
    private boolean sasActive;

    private InetAddress sasAgentHost;

    private int sasAgentPort;

    private String sasAgentName;

    private int sasTimeout;

    private boolean cluster = false;

    private String newActiveMasterScript = null;

    private String previousActiveMasterScript = null;

    private boolean clusterAlarmPersistency = false;

    // Shared alarm request queue
    private AlarmRequestQueue alarmRequestQueue;

    // Shared notification queue
    private AgentXNotificationQueue agentXNotificationQueue;

    // Alarm Controller
    private AlarmController alarmController;

    // Alarm request consumer
    private ExecutorService alarmRequestConsumerExecutorService;

    // AgentX notification consumer
    private ExecutorService agentXNotificationConsumerExecutorService;

    // FM Agent
    private AgentXSubAgent fmAgent;

    /**
     * The same factory instance is given to the controller, both queues and every alarm request
     * consumer.
     */
    private MessageServiceFactory factory = new MessageServiceFactoryImpl();

    private static Registry rmiRegistry;

    /**
     * Stays 0 when no new active master script is configured.
     */
    private int newActiveMasterScriptTimeOut = 0;

    private int previousActiveMasterScriptTimeOut = 0;

    /**
     * Creates the alarm service.
     * 
     * @param fmAgent
     *            FM Agent.
     */
    public AlarmService(AgentXSubAgent fmAgent) {
        // Nothing is configured here. Call readMainConfiguration before doAtStartup, because
        // doAtStartup uses the cluster flag, the persistency flag and the alarm definition
        // directory that it sets.
        this.fmAgent = fmAgent;
    }

    /**
     * Tells if the AFC is activated or deactivated.
     * 
     * @return Status of the AFC
     */
    public static boolean isAfc() {
        return afc;
    }

    /**
     * Activate or deactivate the AFC.
     * 
     * @param afc
     *            New status of the AFC
     */
    public static void setAfc(boolean afc) {
        AlarmService.afc = afc;
    }

    /**
     * Tells if the Acc is activated or deactivated
     * 
     * @return the status of the Acc
     */
    public static boolean isAcc() {
        return acc;
    }

    /**
     * Activate or deactivate the ACC.
     * 
     * @param acc
     *            New status of the ACC
     */
    public static void setAcc(boolean acc) {
        AlarmService.acc = acc;
    }

    /**
     * Get the maximum number of cleared alarms
     * 
     * @return the alarmClearMaximum
     */
    public int getAlarmClearMaximum() {
        return alarmClearMaximum;
    }

    /**
     * Get the maximum number of alarms kept in the event history
     * 
     * @return the eventHistoryMaximum
     */
    protected int getEventHistoryMaximum() {
        return eventHistoryMaximum;
    }

    /**
     * Gets the SAS Agent IP address
     * 
     * @return SAS Agent IP address
     */
    protected InetAddress getSasAgentHost() {
        return sasAgentHost;
    }

    /**
     * Gets the SAS Agent IP port
     * 
     * @return SAS Agent IP port
     */
    protected int getSasAgentPort() {
        return sasAgentPort;
    }

    /**
     * Gets the SAS Agent RMI name
     * 
     * @return SAS Agent RMI name
     */
    protected String getSasAgentName() {
        return sasAgentName;
    }

    /**
     * Get the new acting master script.
     * 
     * @return New acting master script
     */
    public final String getNewActiveMasterScript() {
        return newActiveMasterScript;
    }

    /**
     * Get the previous acting master script.
     * 
     * @return Previous acting master script
     */
    public final String getPreviousActiveMasterScript() {
        return previousActiveMasterScript;
    }

    /**
     * Get the new acting master script time out
     * 
     * @return New acting master script time out
     */
    public final int getNewActiveMasterScriptTimeOut() {
        return newActiveMasterScriptTimeOut;
    }

    /**
     * Get the previous acting master script time out
     * 
     * @return Previous acting master script time out
     */
    public final int getPreviousActiveMasterScriptTimeOut() {
        return previousActiveMasterScriptTimeOut;
    }

    /**
     * Start alarm service functionality. To be called from the sub agent at startup.
     * 
     * @return true if alarm service was started correctly, false if not
     */
    public boolean doAtStartup() {

        // Set the cluster flag in AlarmRequestQueue
        AlarmRequestQueue.setCluster(cluster);

        // Set the cluster flag in AlarmController
        AlarmController.setCluster(cluster);

        // Set if the alarm persistency is set to on for clustered alarms
        AlarmController.setAlarmPersistency(clusterAlarmPersistency);

        // Create the alarm definition controller
        AlarmDefinitionController alarmDefinitionController = new AlarmDefinitionController(alarmDefinitionDir,
                        ALARM_DEFINITION_SCHEMA);

        // The static cluster, persistency and definition controller settings are applied before
        // the queue instance is fetched and started below.
        AlarmRequestQueue.setAlarmDefinitionController(alarmDefinitionController);

        // Like the request queue, the notification queue gets its cluster flag before getInstance
        // is called on the next line.
        AgentXNotificationQueue.setCluster(cluster);

        alarmController = new AlarmController(alarmDefinitionController, this,
                AgentXNotificationQueue.getInstance(), AgentXSubAgent.getContext(),
                fmAgent.getSessionContextUpTime(), AgentXSubAgent.getMaSnmpIp());

        alarmController.setFactory(factory);

        // Start up the cluster RMI server
        if (!startClusterRmiServer(alarmController)) {
            // Failed to start the Cluster RMI server, return with failure
            return false;
        }

        // A failure in any step from here returns false without stopping what was already started,
        // including the Cluster RMI binding. doAtShutdown checks each field for null, so it can
        // still be called after a partial start.
        try {
            alarmRequestQueue = AlarmRequestQueue.getInstance();

            // Set if the alarm persistency is set to on for clustered alarms
            alarmRequestQueue.setAlarmPersistency(clusterAlarmPersistency);

            alarmRequestQueue.setFactory(factory);

            alarmRequestQueue.startCluster();
        } catch (Exception e) {
            log.error("AlarmService: Start cluster for Alarm request queue failed", e);
            return false;
        }

        try {
            agentXNotificationQueue = AgentXNotificationQueue.getInstance();

            agentXNotificationQueue.setFactory(factory);

            agentXNotificationQueue.startCluster();
        } catch (Exception e) {
            log.error("AlarmService: Start cluster for AgentX notification queue failed", e);
            return false;
        }

        try {
            // Start cluster before the Alarm Request Consumer is started
            alarmController.startCluster();
        } catch (Exception e) {
            log.error("AlarmService: Failed to start Alarm Controller cluster", e);
            return false;
        }

        fmAgent.setMOServer(alarmController.getMOServer());

        fmAgent.getAgentXSubagent().addMOServer(alarmController.getMOServer());

        // Start up the alarm request consumer thread
        startAlarmRequestConsumer();

        // Wait until that the alarm definition controller has read the main configuration and alarm definition files.
        alarmDefinitionController.waitUntilReadConfiguration();

        // The result of the SAS sync is not checked, so a failed, interrupted or timed-out sync
        // does not fail startup. The sync runs only after the request consumer is started and the
        // definition files have been read.
        if (sasActive) {
            // SAS is configured for alarm synchronization. Sync alarms with SAS agent.
            doStartupSasSync();
        }

        // The AlarmDefinition, ActiveAlarmList and Alarm names are bound last, after the
        // configuration is read and any SAS sync is done. The Cluster name was bound at the start.
        if (!startRmiServer(alarmController)) {
            // Failed to start the RMI server, return with failure
            return false;
        }

        // Return true to indicate success
        return true;
    }

    /**
     * Start alarm service functionality. To be called from the sub agent when connected to the Master Agent.
     */
    public void doAtAgentXConnected() {
        // alarmController exists only after doAtStartup, so with cluster on this must not be
        // called before it. The connected flag is set before the notification consumer is started.
        if (cluster) {
            // Set connected to Master Agent flag in alarm controller
            alarmController.setConnectedToMasterAgent(true);
        }

        startAgentXNotificationConsumer();
    }

    /**
     * Stop alarm service functionality for shutdown. To be called from the sub agent when stopping.
     */
    public void doAtShutdown() {
        // The RMI names are unbound first so no new RMI requests arrive while the consumers stop,
        // and the consumers stop before the clusters they use. All four names are unbound even if
        // startup failed before binding them.
        shutdownRmiServer();

        stopAgentXNotificationConsumer();
        stopAlarmRequestConsumer();

        // The null checks let shutdown run after a startup that failed part way.
        if (alarmController != null)
            alarmController.stopCluster();

        if (alarmRequestQueue != null)
            alarmRequestQueue.stopCluster();

        if (agentXNotificationQueue != null)
            agentXNotificationQueue.stopCluster();
    }

    /**
     * Stop alarm service functionality. To be called from the sub agent when disconnected to the Master Agent.
     */
    public void doAtAgentXDisconnected() {
        // With cluster on this needs doAtStartup to have run, because it uses alarmController.
        if (cluster) {
            // Reset connected to Master Agent flag in alarm controller
            alarmController.setConnectedToMasterAgent(false);
        }

        // The notification consumer is not restarted here; it starts again when
        // doAtAgentXConnected is called on the next connection.
        log.debug("Restart consumers since lost AgentX connection.");
        // Stop the AgentX notification consumer and restart the AlarmRequestConsumer
        restartConsumers();
    }

    /**
     * Stop the AgentXNotificationConsumer and restart the AlarmRequestConsumer
     */
    protected synchronized void restartConsumers() {
        // The method is synchronized like the start and stop methods, so no other start or stop
        // can run between stopping and starting. The request consumer starts again only on a
        // cluster master or when cluster is off.
        stopAgentXNotificationConsumer();
        stopAlarmRequestConsumer();

        startAlarmRequestConsumer();
    }

    /**
     * Start up the cluster RMI server.
     * 
     * @param alarmController
     *            Alarm Controller to connect to the RMI server
     * @return true if the RMI server was started correctly else returns false
     */
    private boolean startClusterRmiServer(AlarmController alarmController) {
        // Both RMI exceptions are swallowed without logging; the caller sees only false.
        try {
            // Get the RMI FM server
            FmRmiServer fmRmiServer = FmRmiServer.getInstance();

            // The alarm controller is a static setting on FmRmiServer, so the same controller
            // serves the Cluster, AlarmDefinition and ActiveAlarmList names.
            FmRmiServer.setAlarmController(alarmController);

            // Start the RMI server
            RmiServerUtils.startRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "Cluster",
                    fmRmiServer);

            return true;
        } catch (RemoteException e) {
        } catch (MalformedURLException e) {
        }

        // Return false to indicate failure to start the RMI server
        return false;
    }

    /**
     * Starts the RMI server for internal communication.
     * 
     * @param alarmController
     *            Alarm Controller to connect to the RMI server
     * @return true if the RMI server was started correctly else returns false
     */
    private boolean startRmiServer(AlarmController alarmController) {
        try {
            // Get the RMI FM server
            FmRmiServer fmRmiServer = FmRmiServer.getInstance();

            FmRmiServer.setAlarmController(alarmController);

            // Start the RMI server
            RmiServerUtils.startRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "AlarmDefinition",
                    fmRmiServer);

            // Start the RMI server
            RmiServerUtils.startRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "ActiveAlarmList",
                    fmRmiServer);

            // Start the alarm RMI server, used for internal events
            AlarmRmiServer alarmRmiServer = new AlarmRmiServer();

            // Start the RMI server
            RmiServerUtils.startRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "Alarm",
                    alarmRmiServer);

            return true;
        } catch (RemoteException e) {

        } catch (MalformedURLException e) {
        }

        // Return false to indicate failure to start the RMI server
        return false;
    }

    /**
     * Stop the RMI server and remove the reference.
     */
    private void shutdownRmiServer() {
        // Shutdown the alarm definition controller RMI server
        RmiServerUtils.stopRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "AlarmDefinition");

        // Shutdown the active alarm list controller RMI server
        RmiServerUtils.stopRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "ActiveAlarmList");

        // Shutdown the alarm RMI server
        RmiServerUtils.stopRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "Alarm");

        // Shutdown the cluster RMI server
        RmiServerUtils.stopRmiServer(AgentXSubAgent.getFmRmiIp(), AgentXSubAgent.getFmRmiPort(), "Cluster");
    }

    /**
     * Execute SAS synchronization in a separate thread, wait for it to finish max sasTimeout seconds. At entry the
     * AlarmController is expected to have been started
     * 
     * @return true if synchronization was fine, false if something went wrong
     */
    private boolean doStartupSasSync() {
        // The sync runs on its own single-thread executor, and the calling thread blocks on get,
        // so startup waits at most sasTimeout seconds. A sasTimeout of 0 makes get time out at
        // once unless the task has already finished.
        log.debug("Starting SAS sync with timeout of " + sasTimeout + " seconds.");
        ExecutorService executorService = Executors
                .newSingleThreadExecutor(
                        new DaemonThreadFactory("SAS").appendThreadNumber(false).daemon(false));

        // Stays true only if the sync finished within the timeout; every caught exception sets it
        // to false.
        boolean result = true;
        try {
            // Create the SasSyncThread
            SasSyncThread sasSyncThread = new SasSyncThread(this);

            Future<Integer> sasSync = executorService.submit(sasSyncThread);

            int noSyncAlarms = sasSync.get(sasTimeout, TimeUnit.SECONDS).intValue();

            log.info("SAS sync finished, synchronized " + noSyncAlarms + " alarms.");
            executorService.shutdown();
        } catch (TimeoutException e) {
            // The SAS sync timed out, continue without
            log.warn("The SAS sync timed out. Continue without synchronizing alarms from SAS agent.");
            // shutdownNow interrupts the sync thread. A timed-out sync is abandoned only if it
            // responds to the interrupt.
            executorService.shutdownNow();
            result = false;
        } catch (InterruptedException e) {
            log.error("The SAS sync was interrupted.", e);
            executorService.shutdownNow();
            result = false;
        } catch (ExecutionException e) {
            log.error("ExecutionException in SAS sync.", e);
            executorService.shutdownNow();
            result = false;
        }

        return result;
    }

    /**
     * Starts the alarm request consumer unless this node is a non-master cluster member.
     */
    private synchronized void startAlarmRequestConsumer() {

        // In cluster mode the consumer runs only on the cluster master; with cluster off, the
        // single node always runs one. There is no check for a running consumer here, so callers
        // stop the previous one first, as restartConsumers does.
        if (cluster && !AgentXSubAgent.isClusterMaster()) {
            // Only start the AlarmRequestConsumer on the master
            log.debug("Not starting alarm request consumer, not a master in cluster.");
        } else {
            // Create the AlarmRequestConsumer
            AlarmRequestConsumer alarmRequestConsumer = new AlarmRequestConsumer(alarmRequestQueue, alarmController,
                    this);

            alarmRequestConsumer.setCluster(cluster);

            alarmRequestConsumer.setFactory(factory);

            alarmRequestConsumer.setMaster(AgentXSubAgent.isClusterMaster());

            // Create a thread for the alarm request consumer and start it
            alarmRequestConsumerExecutorService = Executors
                    .newSingleThreadExecutor(
                            new DaemonThreadFactory("AlarmRequestConsumer").appendThreadNumber(false).daemon(false));

            alarmRequestConsumerExecutorService.submit(alarmRequestConsumer);
        }
    }

    /**
     * Stops the alarm request consumer.
     */
    private synchronized void stopAlarmRequestConsumer() {
        // shutdownNow interrupts the consumer, and the wait is at most 20 seconds. The field is
        // cleared even if the wait times out or is interrupted, so the next start always creates a
        // fresh executor.
        if (alarmRequestConsumerExecutorService != null) {
            alarmRequestConsumerExecutorService.shutdownNow();
            try {
                if (alarmRequestConsumerExecutorService.awaitTermination(20, TimeUnit.SECONDS))
                    log.debug("Stopped alarm request consumer.");
            } catch (InterruptedException e) {
            }

            // Set executor service to null
            alarmRequestConsumerExecutorService = null;
        }
    }

    /**
     * Starts the AgentX notification consumer if it is not already running.
     */
    public synchronized void startAgentXNotificationConsumer() {
        // In cluster mode isClusterActingMaster reads alarmController, so this needs doAtStartup
        // to have run. The null check on the executor means repeated calls start at most one
        // consumer.
        if (cluster && !isClusterActingMaster()) {
            log.debug("Not starting AgentX notification consumer, not acting master in cluster.");
        } else if (AgentXSubAgent.isAgentXConnected()) {
            // Check that there is not already a notification consumer running
            if (agentXNotificationConsumerExecutorService == null) {

                // Create the AgentXNotificationConsumer
                AgentXNotificationConsumer agentXNotificationConsumer = new AgentXNotificationConsumer(
                        AgentXNotificationQueue.getInstance(),
                        fmAgent.getAgentXSubagent());

                agentXNotificationConsumerExecutorService = Executors
                        .newSingleThreadExecutor(
                                new DaemonThreadFactory("AgentXNotificationConsumer").appendThreadNumber(false)
                                        .daemon(false));

                agentXNotificationConsumerExecutorService.submit(agentXNotificationConsumer);
            } else {
                log.debug("AgentX notification consumer already running.");
            }
        } else {
            log.debug("Not starting AgentX notification consumer, not connected to Master Agent.");
        }
    }

    /**
     * Stops the AgentX notification consumer.
     */
    private synchronized void stopAgentXNotificationConsumer() {
        // Same bounded 20-second stop as the request consumer; the field is cleared whatever the
        // outcome.
        if (agentXNotificationConsumerExecutorService != null) {
            agentXNotificationConsumerExecutorService.shutdownNow();
            try {
                if (agentXNotificationConsumerExecutorService.awaitTermination(20, TimeUnit.SECONDS))
                    log.debug("Stopped AgentX notification consumer.");
            } catch (InterruptedException e) {
            }

            agentXNotificationConsumerExecutorService = null;
        }
    }

    /**
     * Check if this node is the acting master in the cluster
     * 
     * @return true if this node is the acting master in the cluster.
     */
    private boolean isClusterActingMaster() {
        return alarmController.isClusterActingMaster();
    }

    /**
     * Read the Fault Management main configuration file and apply the settings.
     * 
     * @return true main configuration file read successfully, else false.
     */
    public boolean readMainConfiguration() {

        // Validate the settings configuration file
        if (!XmlUtils.validateXml(AgentXSubAgent.getXmlMainCfgFile(), AgentXSubAgent.getXmlSchemaMainCfg())) {

            // Failed to validate the main configuration file
            return false;
        }

        // The file is validated against its schema before it is read. An invalid file returns
        // false with no setting changed.
        MainConfiguration mainConfiguration = new MainConfiguration();

        // Read the main configuration xml
        MainCfg mainCfg = XmlUtils.readXml(AgentXSubAgent.getXmlMainCfgFile(), MainCfg.class);

        // Point the cluster configuration at the Akka config file
        log.trace("AKKA CONFIG FILE " + AKKA_CONFIG_FILE);
        // Typesafe Config, which Akka uses, takes its file from the config.file system property
        // when it loads the default configuration, so this must be set before the clusters are
        // started in doAtStartup. The property is process-wide and affects every later default
        // load in this JVM.
        System.setProperty("config.file", AKKA_CONFIG_FILE);
        // Read SAS configuration parameters
        if (mainCfg.getInterfaces().getRmi().getSas() != null) {
            // Set SAS active, default inactive.
            final String sasActiveString = mainCfg.getInterfaces().getRmi().getSas().getActive();
            // Only "yes", in any case, turns SAS on; any other value turns it off. If the sas
            // element is absent, sasActive keeps its previous value, which is false on a fresh
            // instance.
            if (sasActiveString.equalsIgnoreCase("yes"))
                sasActive = true;
            else
                sasActive = false;

            // Set SAS agent IP address
            String sasAgentHostString = mainCfg.getInterfaces().getRmi().getSas().getAgentHost();
            // A missing or empty host defaults to localhost. A name that cannot be resolved fails
            // the whole read, and settings read before it stay applied.
            if (sasAgentHostString == null || sasAgentHostString.equals("")) {
                sasAgentHostString = "localhost"; // set default to localhost
            }

            try {
                sasAgentHost = CommonUtils.transformHostNameOrIpAddress(sasAgentHostString);
            } catch (UnknownHostException unknownHostException) {
                log.error("SAS Agent IP address=" + sasAgentHostString + " not valid.");
                return false;
            }

            // Set SAS agent IP port
            sasAgentPort = mainCfg.getInterfaces().getRmi().getSas().getAgentPort();

            // Set SAS agent RMI name
            sasAgentName = mainCfg.getInterfaces().getRmi().getSas().getAgentName();

            // Set the SAS alarm synchronization timeout
            sasTimeout = mainCfg.getInterfaces().getRmi().getSas().getTimeout();

            mainConfiguration.setSasAgentHost(sasAgentHost.getHostAddress());
            mainConfiguration.setSasAgentPort(sasAgentPort);

            if (sasActive) {
                log.info("SAS active=" + sasActiveString + ", agent host=" + sasAgentHost.getHostAddress()
                        + ", agent port=" + sasAgentPort + ", agent RMI name=" + sasAgentName + ", Timeout="
                        + sasTimeout);
            } else {
                log.info("SAS active=" + sasActiveString);
            }

        } else {
            log.info("SAS not configured.");

        }

        // get the alarm correlation controller configuration from the main configuration
        final String accString = mainCfg.getFm().getControllers().getAcc();
        mainConfiguration.setAcc(accString);
        // Only "on", in any case, enables the controller, so "yes" or "true" disable it. The ACC
        // and AFC flags are static, so this changes them for every AlarmService in the JVM.
        if (accString.equalsIgnoreCase("on"))
            setAcc(true); // Set the ACC to active
        else
            setAcc(false); // Set the ACC to inactive

        // get the alarm filtering and correlation controller configuration from the main configuration
        final String afcString = mainCfg.getFm().getControllers().getAfc();
        mainConfiguration.setAfc(afcString);
        if (afcString.equalsIgnoreCase("on"))
            setAfc(true); // Set the AFC on
        else
            setAfc(false); // Set the AFC off

        // get the maximum number of cleared alarms from the main configuration file
        alarmClearMaximum = mainCfg.getFm().getMib().getClearHistory();

        // get the maximum number of historic alarms from the main configuration file
        eventHistoryMaximum = mainCfg.getFm().getMib().getEventHistory();

        // Get the alarm definition directory path in the main configuration xml file
        alarmDefinitionDir = mainCfg.getDirectories().getConfiguration().getFmAlarmDefinitions();

        // The configured path must exist and be a directory; a plain file or a missing path fails
        // the read.
        File file = new File(alarmDefinitionDir);
        if (!file.isDirectory()) {
            log.error("Configuration parameter fmAlarmDefinitions in configuration file " + AgentXSubAgent.getXmlMainCfgFile() +
                    " is not a directory");
            return false;
        }

        mainConfiguration.setFmAlarmDefinitions(alarmDefinitionDir);

        mainConfiguration.setFmAlarmTranslations(mainCfg.getDirectories().getConfiguration().getFmAlarmTranslations());

        log.info("Alarm definition dir=" + alarmDefinitionDir);
        log.info("AFC=" + afcString + ", ACC=" + accString);

        // Get if the system should be running as cluster or not
        final String clusterFmString = mainCfg.getCluster().getFm().getActive();

        // Set cluster mode if active is set in configuration and we are in cluster
        if (clusterFmString.equalsIgnoreCase("yes") && AgentXSubAgent.isCluster()) {
            // Cluster mode needs both the configuration set to "yes" and the sub agent running in
            // a cluster; either one alone leaves cluster off.
            cluster = true;

            MainCfg.Cluster.Fm.Script script = mainCfg.getCluster().getFm().getScript();
            // When a script is absent, its fields keep the values from any earlier read. On a
            // fresh instance the scripts stay null and the timeouts stay 0.
            if (script != null) {
                MainCfg.Cluster.Fm.Script.NewActiveMaster newMasterScript =
                        mainCfg.getCluster().getFm().getScript().getNewActiveMaster();
                if (newMasterScript != null) {
                    newActiveMasterScript = newMasterScript.getValue();
                    newActiveMasterScriptTimeOut = newMasterScript.getTimeout();
                } else {
                    log.info("No new acting master script defined");
                }

                MainCfg.Cluster.Fm.Script.PreviousActiveMaster previousMasterScript =
                        mainCfg.getCluster().getFm().getScript().getPreviousActiveMaster();
                if (previousMasterScript != null) {
                    previousActiveMasterScript = previousMasterScript.getValue();
                    previousActiveMasterScriptTimeOut = previousMasterScript.getTimeout();
                } else {
                    log.info("No lost acting master script defined");
                }
            }
        } else
            cluster = false;

        // Get if the system should be running with Alarm Persistency active or not
        final String clusterFmAlarmPersistencyString = mainCfg.getCluster().getFm().getAlarmPersistency();

        // Persistency is read even when cluster is off. Only "on", in any case, enables it.
        if (clusterFmAlarmPersistencyString.equalsIgnoreCase("on"))
            clusterAlarmPersistency = true; // Set alarm persistency on
        else
            clusterAlarmPersistency = false; // Set alarm persistency off

        log.info("FM Cluster=" + clusterFmString + ", Alarm persistency=" + clusterFmAlarmPersistencyString);

        // Return true to indicate successful read
        return true;
    }

    /**
     * Method used for adding an alarm to the alarm controller after it has been synced from the SAS agent
     * 
     * @param alarmMessage
     * @throws AlarmDefinitionNotFoundException
     */
    public void publishSyncedAlarm(AlarmMessage alarmMessage) throws AlarmDefinitionNotFoundException {
        // alarmController is created in doAtStartup, so this works only from then on, for example
        // during the SAS sync that doAtStartup starts.
        alarmController.addAlarm(alarmMessage,
                true);
    }
}
