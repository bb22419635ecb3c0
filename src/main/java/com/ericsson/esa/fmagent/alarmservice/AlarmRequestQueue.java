/*
 * Holds alarm requests between the RMI entry points and the consumer thread, with a lazily created
 * singleton backed by a blocking queue. Outside cluster mode, add puts a checked request straight
 * onto the local queue. In cluster mode add puts it on a buffer queue instead; a daemon thread
 * stamps it with this member's name and broadcasts it, and the listener appends each received add
 * to the local queue. take removes the head and broadcasts a removal, which receiving listeners
 * apply to their own queues. When a master starts the cluster or a merge occurs, the local queue
 * is replaced by the cluster's initial state, which the listener builds as a copy of its queue.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.cluster.ClusterException;
import com.ericsson.esa.cluster.MessageService;
import com.ericsson.esa.cluster.MessageServiceFactory;
import com.ericsson.esa.cluster.MessageServiceListener;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmRequestQueue {

    private static Logger log = LoggerFactory.getLogger(AlarmRequestQueue.class);
    /**
     * Created lazily by getInstance. The public constructor can still make separate instances,
     * each with its own buffer thread.
     */
    private static AlarmRequestQueue instance = null;
    private BlockingQueue<AlarmRequest> queue;
    /**
     * Used only in cluster mode. It holds requests accepted by add until BufferConsumer broadcasts
     * them, so add never calls the message service itself.
     */
    private BlockingQueue<AlarmRequest> bufferQueue;
    /**
     * Static, so setCluster affects every instance. startCluster, stopCluster, add and take all
     * branch on it.
     */
    private static boolean cluster = false;
    /**
     * Read by the listener when a member leaves. When false, that member's requests are removed
     * from the queue.
     */
    private boolean alarmPersistency = true;
    private MessageService messageService = null;
    /**
     * Static and required: add throws when it is unset.
     */
    private static AlarmDefinitionController alarmDefinitionController;
    private MessageServiceFactory factory;
    private ExecutorService bufferConsumerExecutorService;
    /**
     * Maximum length of the active description, in characters. add cuts longer text to its first
     * 2048 characters.
     */
    private static final int MAX_SIZE_ACTIVE_DESCRIPTION = 2048;

    /**
     * Starts the buffer consumer thread at once, even outside cluster mode, where it simply blocks
     * on the empty buffer queue.
     */
    public AlarmRequestQueue() {

        queue = new LinkedBlockingQueue<AlarmRequest>();
        bufferQueue = new LinkedBlockingQueue<AlarmRequest>();
        final BufferConsumer bufferConsumer = new BufferConsumer();

        bufferConsumerExecutorService =
            Executors.newSingleThreadExecutor(new DaemonThreadFactory("AlarmRequestBufferConsumer")
                .appendThreadNumber(false).daemon(true));
        bufferConsumerExecutorService.submit(bufferConsumer);
    }

    public synchronized void setFactory(final MessageServiceFactory factory) {

        this.factory = factory;
    }

    public synchronized MessageServiceFactory getFactory() {

        return this.factory;
    }

    /**
     * Does nothing while the message service is started; a missing or stopped one is replaced with
     * a new one, and factory must be set for that. Only the cluster master pulls the current
     * cluster queue, and that replaces whatever was queued locally.
     */
    public final synchronized void startCluster() throws ClusterException {

        if (cluster) {
            if (messageService != null && messageService.isStarted()) {
                log.debug("Alarm request queue already connected to cluster.");
            } else {
                log.debug("Alarm request queue in cluster mode.");
                final AlarmRequestQueueListener listener = new AlarmRequestQueueListener();
                messageService = factory.createMessageService(listener,
                    "FmAgent", AgentXSubAgent.isClusterMaster(),
                    AgentXSubAgent.getClusterSeedNodes(), AgentXSubAgent.isActiveMasterCluster(),
                    AgentXSubAgent.isActiveFmCluster());
                messageService.start();

                // Only the master fetches the existing alarm requests from the cluster.
                if (messageService.isMaster()) {
                    getInitialAlarmRequests();
                }
                log.debug("Alarm request queue connected to cluster.");
            }
        } else {
            log.debug("Alarm request queue not in cluster mode.");
        }
    }

    /**
     * Discards locally queued requests on leaving the cluster. The buffer queue is left as it is.
     */
    public synchronized void stopCluster() {

        if (cluster) {
            log.debug("Removing alarm request queue from cluster.");
            if (messageService != null) {
                messageService.stop();
            }
            queue.clear();
        }
    }

    public static synchronized AlarmRequestQueue getInstance() {

        if (instance == null) {
            instance = new AlarmRequestQueue();
        }
        return instance;
    }

    public static void setCluster(final boolean cluster) {

        AlarmRequestQueue.cluster = cluster;
    }

    public void setAlarmPersistency(final boolean alarmPersistency) {

        this.alarmPersistency = alarmPersistency;
    }

    public static void setAlarmDefinitionController(
        final AlarmDefinitionController alarmDefinitionController) {

        AlarmRequestQueue.alarmDefinitionController = alarmDefinitionController;
    }

    /**
     * Checks run in this order: controller set, definition found, definition active. The first two
     * throw AlarmDefinitionNotFoundException. An inactive definition makes the method return
     * silently, and the request is never queued. The request and its message are changed in place:
     * for example, a 3000-character active description is logged and cut to its first 2048
     * characters.
     */
    public void add(final AlarmRequest alarmRequest) throws AlarmDefinitionNotFoundException {

        final AlarmMessage alarmMessage = alarmRequest.getAlarmMessage();
        if (alarmDefinitionController == null) {
            final String msg = "Cannot add alarm request to queue. "
                + "No AlarmDefinitionController set.";
            log.error(msg);
            throw new AlarmDefinitionNotFoundException(msg);
        }

        final AlarmDefinition alarmDefinition = alarmDefinitionController
            .getAlarmDefinition(alarmMessage.getModuleId(), alarmMessage.getErrorCode());

        // Drop event if alarm definition does not exist.
        if (alarmDefinition == null) {
            final String msg = "Cannot add alarm request to queue. " + "Alarm definition for "
                + "moduleId=" + alarmMessage.getModuleId() + ", " + "errorCode="
                + alarmMessage.getErrorCode() + " not found.";
            log.warn(msg);
            throw new AlarmDefinitionNotFoundException(msg);
        }

        // Handle depending on whether the alarm definition is marked as inactive or not.
        if (!alarmDefinition.getAlarmActive()) {
            if (log.isDebugEnabled()) {
                log.debug("Cannot add alarm request to queue. " + "Alarm definition for "
                    + "moduleId=" + alarmDefinition.getModuleId() + ", " + "errorCode="
                    + alarmDefinition.getErrorCode() + " is inactive.");

            }
            return;
        }

        alarmRequest.setAlarmDefinition(alarmDefinition);

        // If the active description exceeds 2048 characters, then trim it
        if (alarmMessage.getActiveDescription() != null
            && alarmMessage.getActiveDescription().length() > MAX_SIZE_ACTIVE_DESCRIPTION) {
            log.warn("Active description for alarm " + "with moduleId "
                + alarmMessage.getModuleId() + " and errorCode " + alarmMessage.getErrorCode()
                + " is longer than " + MAX_SIZE_ACTIVE_DESCRIPTION + " characters"
                + " and will be trimmed");
            final String trimmedActiveDescription = alarmMessage.getActiveDescription().substring(0,
                MAX_SIZE_ACTIVE_DESCRIPTION);
            alarmMessage.setActiveDescription(trimmedActiveDescription);
        }

        // In cluster mode the request is not added to the local queue here. The local queue gains
        // it only when the listener receives an AddAlarmRequest.
        if (cluster) {
            bufferQueue.add(alarmRequest);
        } else {
            addToQueue(alarmRequest);
        }
    }

    /**
     * Blocks until a request is available. In cluster mode the removal is broadcast under the
     * instance lock, which orders it with the BufferConsumer sends. If sendMessage throws, the
     * request has already left the local queue and the exception reaches the caller.
     */
    public AlarmRequest take() throws InterruptedException {

        AlarmRequest alarmRequest;
        if (cluster) {
            alarmRequest = removeFromQueue();
            final RemoveAlarmRequest removeAlarmRequest = new RemoveAlarmRequest(alarmRequest);
            synchronized (this) {
                messageService.sendMessage(removeAlarmRequest);
            }
        } else {
            alarmRequest = removeFromQueue();
        }
        return alarmRequest;
    }

    public synchronized void clear() {

        queue.clear();
        if (log.isDebugEnabled()) {
            log.debug("Cleared queue. No AlarmRequests in queue.");
        }
    }

    /**
     * Throws NoSuchElementException when the queue is empty, as BlockingQueue.element does.
     */
    public AlarmRequest element() {

        return queue.element();
    }

    public boolean isEmpty() {

        return queue.isEmpty();
    }

    public int size() {

        return queue.size();
    }

    private void addToQueue(final AlarmRequest alarmRequest) {

        queue.add(alarmRequest);
        if (log.isDebugEnabled()) {
            log.debug("Added " + alarmRequest + " to queue. " + queue.size()
                + " alarm requests in queue.");
        }
    }

    private AlarmRequest removeFromQueue() throws InterruptedException {

        final AlarmRequest alarmRequest = queue.take();
        if (log.isDebugEnabled()) {
            log.debug("Removed " + alarmRequest + " from queue. " + queue.size()
                + " alarm requests in queue.");
        }
        return alarmRequest;
    }

    /**
     * Accepts only a List result and filters out any element that is not an AlarmRequest. On
     * success the local queue is cleared and refilled in list order. For example, a list of three
     * requests and one other object yields three queued requests. A null or non-list result leaves
     * the queue unchanged and logs an error.
     */
    @SuppressWarnings("unchecked")
    private synchronized void getInitialAlarmRequests() {

        final Object object = messageService.getInitialState();
        if (object != null && object instanceof List) {
            final List<AlarmRequest> initialAlarmRequests = ((List<Object>) object).stream()
                .filter(element -> element instanceof AlarmRequest)
                .map(element -> (AlarmRequest) element).collect(Collectors.toList());
            queue.clear();
            log.info("Received " + initialAlarmRequests.size() + " alarm requests from cluster.");
            for (final AlarmRequest alarmRequest : initialAlarmRequests) {
                queue.add(alarmRequest);
            }
        } else {
            log.error("Could not get existing alarm requests from cluster.");
        }
    }

    /**
     * Broadcast payload for a newly accepted request. Only the listener in this class unwraps it,
     * reading the private field.
     */
    private static final class AddAlarmRequest implements Serializable {

        private static final long serialVersionUID = 1L;
        private final AlarmRequest alarmRequest;

        private AddAlarmRequest(final AlarmRequest alarmRequest) {

            this.alarmRequest = alarmRequest;
        }

        @Override
        public String toString() {

            final StringBuilder builder = new StringBuilder();
            builder.append("AddAlarmRequest [alarmRequest=");
            builder.append(alarmRequest);
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * Broadcast payload asking members to drop a request that a consumer took. receive matches it
     * with queue.remove, so the match depends on how AlarmRequest defines equality.
     */
    private static final class RemoveAlarmRequest implements Serializable {

        private static final long serialVersionUID = 1L;
        private final AlarmRequest alarmRequest;

        private RemoveAlarmRequest(final AlarmRequest alarmRequest) {

            this.alarmRequest = alarmRequest;
        }

        @Override
        public String toString() {

            final StringBuilder builder = new StringBuilder();
            builder.append("RemoveAlarmRequest [alarmRequest=");
            builder.append(alarmRequest);
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * Runs on the single executor thread and stops only when interrupted. Each request gets this
     * member's name before it is sent, and memberLeft later matches on that name. A
     * RuntimeException from the send is logged, and that request is not retried.
     */
    private class BufferConsumer implements Runnable {

        @Override
        public void run() {

            AlarmRequest alarmRequest;
            boolean interrupted = false;
            while (!interrupted) {
                try {
                    alarmRequest = bufferQueue.take();
                    if (log.isDebugEnabled()) {
                        log.debug("Processing " + alarmRequest);
                    }
                    // Holds the outer instance lock so the send is ordered with the removal
                    // broadcasts in take and with startCluster replacing messageService.
                    synchronized (AlarmRequestQueue.this) {
                        alarmRequest.setMember(messageService.getMemberName());
                        final AddAlarmRequest addAlarmRequest = new AddAlarmRequest(alarmRequest);
                        messageService.sendMessage(addAlarmRequest);
                    }
                } catch (final InterruptedException e) {
                    interrupted = true;
                    log.debug("Shutting down alarm request buffer consumer");
                } catch (final RuntimeException e) {
                    log.error("Could not broadcast alarm request to cluster.", e);
                }
            }
        }
    }

    private class AlarmRequestQueueListener implements MessageServiceListener {

        /**
         * Synchronized on the listener object, not on the queue instance. Other message types are
         * ignored. A removal for a request that is not queued, for example one already taken
         * locally, only logs.
         */
        @Override
        public synchronized void receive(final Object message, final String senderMemberName) {

            if (log.isDebugEnabled()) {
                log.debug("Received " + message);
            }
            if (message instanceof AddAlarmRequest) {
                final AlarmRequest alarmRequest = ((AddAlarmRequest) message).alarmRequest;
                addToQueue(alarmRequest);
            } else if (message instanceof RemoveAlarmRequest) {
                final AlarmRequest alarmRequest = ((RemoveAlarmRequest) message).alarmRequest;
                if (queue.remove(alarmRequest)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Removed " + alarmRequest + " from queue. " + queue.size()
                            + " alarm requests in queue.");
                    }
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("Already removed or alarm request not in queue.");
                    }
                }
            }
        }

        @Override
        public synchronized Serializable getIntitialState() {

            final ArrayList<AlarmRequest> list = new ArrayList<AlarmRequest>();
            final Iterator<AlarmRequest> iterator = queue.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
            return list;
        }

        /**
         * With persistency off, every queued request whose member name equals the departed
         * member's name is removed; with it on, nothing changes. Matches are collected first and
         * removed with removeAll, not during iteration.
         */
        @Override
        public synchronized void memberLeft(final MemberInfo memberInfo) {

            if (!alarmPersistency) {
                final List<AlarmRequest> memberAlarmRequests = new ArrayList<AlarmRequest>();
                final Iterator<AlarmRequest> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    final AlarmRequest alarmRequest = iterator.next();
                    if (alarmRequest.getMember().equals(memberInfo.getMemberName())) {
                        memberAlarmRequests.add(alarmRequest);
                    }
                }
                queue.removeAll(memberAlarmRequests);
                if (log.isDebugEnabled()) {
                    log.debug("Alarm persistency is off. Removed " + memberAlarmRequests.size()
                        + " alarm requests added by " + memberInfo.getMemberName()
                        + " from queue. " + queue.size() + " alarm requests in queue.");

                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Alarm persistency is on. Alarm requests added by "
                        + memberInfo.getMemberName() + " is left in queue.");
                }
            }
        }

        @Override
        public void newActingMaster() {

            // Not used
        }

        @Override
        public void clusterMerged() {
            // Replace the queue alarm requests with the master.
            getInitialAlarmRequests();
            log.info("Replaced alarm requests in queue after merge.");
        }

        @Override
        public void switchActingMaster() {

            // Not used
        }

        @Override
        public void shutdown() {

            // Not used
        }
    }
}
