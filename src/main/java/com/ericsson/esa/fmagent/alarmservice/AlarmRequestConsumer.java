/*
 * Drains the shared alarm request queue on one thread and forwards each request to the alarm
 * controller as a raise, clear or event. In cluster mode only a node flagged as master joins the
 * cluster message service. Its run loop then blocks on a one-shot latch until the listener reports
 * that this node became acting master, runs the configured new-master script, and starts the
 * AgentX notification consumer before draining. setCluster, setMaster and setFactory must be
 * called before run, because startCluster reads them. The inner listener asks the alarm service to
 * restart consumers after a merge or master switch, and runs the lost-master script on a switch or
 * shutdown.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.cluster.ClusterException;
import com.ericsson.esa.cluster.MessageService;
import com.ericsson.esa.cluster.MessageServiceFactory;
import com.ericsson.esa.cluster.MessageServiceListener;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.common.utils.ScriptUtils;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads alarm requests queued in the AlarmRequestQueue and sends them to the SNMP agent.
 */
public class AlarmRequestConsumer implements Runnable {

    private static Logger log = LoggerFactory.getLogger(AlarmRequestConsumer.class);
    private AlarmRequestQueue alarmRequestQueue;
    private AlarmController alarmController;
    private AlarmService alarmService;
    private boolean cluster = false;
    private boolean master = false;
    /**
     * Released by the listener's newActingMaster callback. A CountDownLatch cannot be reset, so
     * once it is counted down every later await returns at once.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    /**
     * Created only by startCluster on a master node in cluster mode, and null until then.
     */
    private MessageService messageService = null;
    private MessageServiceFactory factory = null;

    public AlarmRequestConsumer(final AlarmRequestQueue alarmRequestQueue,
        final AlarmController alarmController, final AlarmService alarmService) {

        this.alarmRequestQueue = alarmRequestQueue;
        this.alarmController = alarmController;
        this.alarmService = alarmService;
    }

    public synchronized void setFactory(final MessageServiceFactory factory) {

        this.factory = factory;
    }

    /**
     * Needs factory to be set when both cluster and master are true; otherwise it only logs. The
     * node role, seed nodes and active-cluster flags come from static AgentXSubAgent accessors.
     * The listener passed in is what later releases the latch.
     */
    public final synchronized void startCluster() throws ClusterException {

        if (cluster) {
            if (master) {
                log.debug("Alarm request consumer on master node in cluster.");
                messageService = factory.createMessageService(new AlarmRequestConsumerListener(),
                    "FmAgent", AgentXSubAgent.isClusterMaster(),
                    AgentXSubAgent.getClusterSeedNodes(),
                    AgentXSubAgent.isActiveMasterCluster(),
                    AgentXSubAgent.isActiveFmCluster());
                messageService.start();
                log.debug("Alarm request consumer connected to cluster.");
            } else {
                log.debug("Alarm request consumer not on master node.");
            }
        } else {
            log.debug("Alarm request consumer not in cluster mode.");
        }
    }

    /**
     * Reached from the ClusterException handler in run.
     */
    private synchronized void stopCluster() {

        if (cluster) {
            messageService.stop();
        }
    }

    public synchronized void setCluster(final boolean cluster) {

        this.cluster = cluster;
    }

    public void setMaster(final boolean master) {

        this.master = master;
    }

    /**
     * A cluster node that is not master skips the whole block after startCluster, so the thread
     * ends at once. Only standalone nodes and cluster masters drain the queue. The drain loop is
     * left only by an exception: an InterruptedException from await or take ends the thread
     * quietly, and a ClusterException also stops the message service.
     */
    @Override
    public void run() {

        AlarmRequest alarmRequest;

        try {
            log.debug("Starting alarm request consumer");
            startCluster();
            if (!cluster || master) {
                // A loop rather than a single await, so that each release is checked against the
                // message service. Outside cluster mode isActingMaster is true at once and no wait
                // happens.
                while (!isActingMaster()) {
                    log.info("Waiting to become acting master.");
                    latch.await();
                    log.info("Consumer notified to start processing.");
                }

                // The new-master script runs only in cluster mode, once per call to run, before
                // any queued request is sent.
                if (cluster) {
                    final String scriptToExecute = alarmService.getNewActiveMasterScript();
                    log.info("Handle active master script: {}", scriptToExecute);
                    if (scriptToExecute != null) {
                        log.info("Executing new master Script: {}", scriptToExecute);
                        final long timeout = alarmService.getNewActiveMasterScriptTimeOut();
                        runScript(scriptToExecute, timeout);
                    } else {
                        log.info("No new acting master script defined");
                    }
                }

                if (alarmController.isConnectedToMasterAgent()) {
                    // Start the AgentX notification consumer before processing the queue.
                    log.info("Notify AgentX consumer to start processing requests.");
                    log.debug(
                        "Is now acting master. " + "Notify AgentX consumer to start processing requests.");
                    alarmService.startAgentXNotificationConsumer();
                }

                if (log.isDebugEnabled()) {
                    log.info("Start processing queue.");
                }

                // Ends only by interruption. take() blocks while the queue is empty, and in
                // cluster mode it also broadcasts the removal; a failed broadcast drops that request.
                while (true) {
                    try {
                        alarmRequest = alarmRequestQueue.take();
                    } catch (final RuntimeException e) {
                        log.error("Could not broadcast alarm request removal to cluster.", e);
                        continue;
                    }

                    if (log.isDebugEnabled()) {
                        log.debug("Processing " + alarmRequest);
                    }

                    // The definition was attached by AlarmRequestQueue.add before the request was
                    // queued, so it is not looked up again here.
                    AlarmMessage alarmMessage = alarmRequest.getAlarmMessage();
                    AlarmDefinition alarmDefinition = alarmRequest.getAlarmDefinition();
                    switch (alarmRequest.getType()) {
                    case RAISE:
                        alarmController.sendAlarmRaise(alarmMessage, alarmDefinition);
                        break;
                    case CLEAR:
                        alarmController.sendAlarmClear(alarmMessage, alarmDefinition);
                        break;
                    case EVENT:
                        alarmController.sendEvent(alarmMessage, alarmDefinition);
                        break;
                    // Any other type is skipped and the loop moves on to the next request.
                    default:
                        break;
                    }
                }
            }

        } catch (InterruptedException e) {
            log.debug("Shutting down alarm request consumer");
        } catch (ClusterException e) {
            log.debug("Shutting down alarm request consumer");
            stopCluster();
        }
    }

    /**
     * Splits the command into a path and a parameter string with ScriptUtils. When the path part
     * is empty, the whole original command, parameters included, is used as the location. The
     * script is handed to executeScriptAsync with the given timeout.
     */
    private void runScript(final String scriptToExecute, final long timeout) {

        final String[] pathAndParam = ScriptUtils.getPathAndParams(scriptToExecute);
        final List<String> parameterList = ScriptUtils.splitParameters(pathAndParam[1]);

        String scriptLoc = null;
        if (pathAndParam[0].isEmpty()) {
            log.debug(
                "Path either could not be transformed or didnt need to " + scriptToExecute);
            scriptLoc = scriptToExecute;
        } else {
            log.debug("Transformed path into " + pathAndParam[0]);
            scriptLoc = pathAndParam[0];
        }

        ScriptUtils.executeScriptAsync(scriptLoc, parameterList, timeout);
    }

    /**
     * A standalone node always counts as acting master. A cluster node counts only if it is master
     * and its message service agrees. The method shares the instance lock with startCluster, so it
     * sees messageService once that is created.
     */
    private synchronized boolean isActingMaster() {

        if (!cluster) {
            return true;
        }
        if (master && messageService.isActingMaster()) {
            return true;
        }
        return false;
    }

    /**
     * Indicates that this consumer have got the initial state.
     */
    public static final class InitialState implements Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {

            return "InitialState";
        }
    }

    private class AlarmRequestConsumerListener implements MessageServiceListener {

        @Override
        public void receive(final Object message, final String memberName) {

        }

        @Override
        public Serializable getIntitialState() {

            // Only a marker object. The queued requests themselves are shared through the
            // AlarmRequestQueue listener.
            return new InitialState();
        }

        @Override
        public void memberLeft(final MemberInfo memberInfo) {

        }

        @Override
        public void newActingMaster() {

            // Wakes the wait in run, which then checks isActingMaster again before draining.
            latch.countDown();
        }

        @Override
        public void clusterMerged() {

            log.info("Restart consumers after cluster merge.");
            alarmService.restartConsumers();
        }

        /**
         * When the current acting master goes away, run the lost master script and restart
         * the consumers.
         */
        @Override
        public void switchActingMaster() {

            runLostMasterScript();

            log.info("Restart consumers after acting master switch.");
            alarmService.restartConsumers();
        }

        private void runLostMasterScript() {

            final String scriptToExecute = alarmService.getPreviousActiveMasterScript();
            if (scriptToExecute != null) {
                log.info("Executing previous master Script: {}", scriptToExecute);
                final long timeout = alarmService.getPreviousActiveMasterScriptTimeOut();
                runScript(scriptToExecute, timeout);
            } else {
                log.info("No lost acting master script defined");
            }
        }

        @Override
        public void shutdown() {

            log.info("Received shutdown signal. Do cleanup activities");
            // On shutdown the lost-master script runs, but unlike a switch the consumers are not
            // restarted.
            runLostMasterScript();
        }
    }
}
