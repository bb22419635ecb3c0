package com.ericsson.esa.fmagent.agentx;

import com.ericsson.esa.cluster.ClusterException;
import com.ericsson.esa.cluster.MessageService;
import com.ericsson.esa.cluster.MessageServiceFactory;
import com.ericsson.esa.cluster.MessageServiceListener;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton that contains a queue of AgentX notifications.
 * If the FM Agent is running as a cluster, the contents of the queue are duplicated across cluster instances.
 *
 */
public class AgentXNotificationQueue {

    /**
     * Queue of AgentX notifications that, in cluster mode, is kept in step across members through
     * messages.
     */
    private static Logger log = LoggerFactory.getLogger(AgentXNotificationQueue.class);

    private static AgentXNotificationQueue instance = null;
    private BlockingQueue<AgentXNotification> queue;

    /**
     * Static and shared by all instances. It decides whether add and take go through the message
     * service.
     */
    private static boolean cluster = false;
    private MessageServiceFactory factory;
    private MessageService messageService = null;

    public AgentXNotificationQueue() {
        queue = new LinkedBlockingQueue<AgentXNotification>();
    }
    
    /**
     * Has no effect.
     * 
     * @param master
     */
    public static synchronized void setClusterMaster(boolean master) {
    }

    public synchronized void setFactory(MessageServiceFactory factory) {
        this.factory = factory;
    }

    /**
     * Only need to call this if running as cluster instance.
     * Connects to the cluster and, in the master node, fetches the existing AgentX notifications.
     * 
     * @throws ClusterException
     */
    public final synchronized void startCluster() throws ClusterException {
        // In cluster mode a started message service is reused. Otherwise a new one is created and
        // started.
        if (cluster) {
            if ((messageService != null) && (messageService.isStarted())) {
                log.debug("AgentX notification queue already connected to cluster.");
            } else {
                log.debug("AgentX notification queue in cluster mode.");
                AgentXNotificationQueueListener listener = new AgentXNotificationQueueListener();
                messageService = factory.createMessageService(listener, "FmAgent",
                        AgentXSubAgent.isClusterMaster(),
                        AgentXSubAgent.getClusterSeedNodes(),
                        AgentXSubAgent.isActiveMasterCluster(), 
                        AgentXSubAgent.isActiveFmCluster());

                messageService.start();

                // Only the master node replaces its local queue with the cluster's initial state.
                if (messageService.isMaster()) {
                    getInitialAgentXNotifications();
                }

                log.debug("AgentX notification queue connected to cluster.");
            }
        } else {
            log.debug("AgentX notification queue not in cluster mode.");
        }
    }

    /**
     * Only need to call this if running as cluster instance.
     * Disconnects from cluster and empties queue.
     */
    public synchronized void stopCluster() {
        if (cluster) {
            log.debug("Removing AgentX notification queue from cluster.");

            if (messageService != null) {
                // The message service is not cleared, so a later startCluster sees it as not
                // started and creates a new one.
                messageService.stop();
            }

            // Local entries are dropped so that stale notifications are not kept after leaving the
            // cluster.
            queue.clear();
        }
    }

    /**
     * It is the user's responsibility to call startCluster or stopCluster if changing
     * from single node to cluster (of vice versa).
     * 
     * @return instance
     */
    public static synchronized AgentXNotificationQueue getInstance() {
        if (instance == null) {
            instance = new AgentXNotificationQueue();
        }
        return instance;
    }

    /**
     * Set cluster state (true = running as cluster instance, false = running as single node).
     * Only call this prior to calling getInstance().
     * Otherwise, changes to cluster and single node status may result in duplicate entries in
     * the queue once switching between the two run modes.
     * 
     * @param cluster
     */
    public static synchronized void setCluster(boolean cluster) {
        // Cluster mode also needs startCluster() to have run, since add and take use
        // messageService, which is only set there.
        AgentXNotificationQueue.cluster = cluster;
    }

    /**
     * Add AgentX notification to end of queue.
     * If running in cluster mode, then also adds to remote queues.
     * 
     * @param agentXNotification
     */
    public synchronized void add(AgentXNotification agentXNotification) {
        // In cluster mode nothing is added to the local queue here. The local copy is filled only
        // when the listener's receive handles the AddAgentXNotification.
        if (cluster) {
            AddAgentXNotification addAgentXNotification = new AddAgentXNotification(agentXNotification);
            messageService.sendMessage(addAgentXNotification);
        } else {
            addToQueue(agentXNotification);
        }
    }

    /**
     * Removes AgentX notification from head of queue.
     * If queue is empty, this method will block until an instance is available.
     * If running in cluster mode, then also removes from remote queues.
     * 
     * @return AgentX notification
     * @throws InterruptedException
     */
    public AgentXNotification take() throws InterruptedException {
        // Not synchronized as a whole: removeFromQueue blocks while the queue is empty, and
        // holding the monitor then would block add, clear and the other synchronized methods.
        AgentXNotification agentXNotification;

        if (cluster) {
            // Remove from head of local queue
            agentXNotification = removeFromQueue();

            // Other members drop their equal copy when they receive this message.
            RemoveAgentXNotification removeAgentXNotification = new RemoveAgentXNotification(agentXNotification);

            synchronized (this) {
                messageService.sendMessage(removeAgentXNotification);
            }
        } else {
            agentXNotification = removeFromQueue();
        }

        return agentXNotification;
    }

    /**
     * Clears the queue
     */
    public synchronized void clear() {
        queue.clear();
        if (log.isDebugEnabled()) {
            log.debug("Cleared queue. No AgentX notifications in queue.");
        }
    }

    /**
     * @return AgentX notification from head of queue.
     */
    public AgentXNotification element() {
        // Throws NoSuchElementException if the queue is empty. It does not remove the entry.
        return queue.element();
    }

    /**
     * @return true if queue is empty, otherwise false
     */
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * @return Size of queue
     */
    public int size() {
        return queue.size();
    }

    /**
     * Replaces the local queue with the initial state received from the cluster.
     */
    private synchronized void getInitialAgentXNotifications() {
        Object object = messageService.getInitialState();
        List<AgentXNotification> initialAgentXNotifications;

        // Elements that are not AgentXNotification are skipped. If the state is null or not a
        // List, the local queue is left unchanged.
        if ((object != null) && (object instanceof List<?>)) {
            initialAgentXNotifications = ((List<?>) object).stream().filter(element -> (element instanceof AgentXNotification))
                    .map(element -> ((AgentXNotification) element)).collect(Collectors.toList());
            // Cleared before refilling, so the result matches the cluster state and no entry is
            // held twice.
            queue.clear();
            log.info("Received " + initialAgentXNotifications.size() + " AgentX notifications from cluster.");

            for (AgentXNotification agentXNotification : initialAgentXNotifications) {
                queue.add(agentXNotification);
            }
        } else {
            log.error("Could not get existing AgentX notifications from cluster.");
        }
    }

    /**
     * Adds notification to end of local queue.
     * DOES NOT add to remote queues.
     */
    private void addToQueue(AgentXNotification agentXNotification) {
        // Unbounded queue, so adding never blocks.
        queue.add(agentXNotification);
        if (log.isDebugEnabled()) {
            log.debug("Added " + agentXNotification + " to queue. " + queue.size() + " AgentX notifications in queue.");
        }
    }

    /**
     * Removes notification from head of local queue.
     * If queue is empty, this method will block until an instance is available.
     * DOES NOT remove from remote queues.
     * 
     * @return AgentX notification
     * @throws InterruptedException
     */
    private AgentXNotification removeFromQueue() throws InterruptedException {
        AgentXNotification agentXNotification = null;

        agentXNotification = queue.take();

        if (log.isDebugEnabled()) {
            log.debug("Removed " + agentXNotification + " from queue. " + queue.size() + " AgentX notifications in queue.");
        }

        return agentXNotification;
    }

    /**
     * Message telling every member to append this notification.
     */
    private final static class AddAgentXNotification implements Serializable {

        private static final long serialVersionUID = 1L;

        private final AgentXNotification agentXNotification;

        private AddAgentXNotification(AgentXNotification agentXNotification) {
            this.agentXNotification = agentXNotification;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("AddAgentXNotification [agentXNotification=");
            builder.append(agentXNotification);
            builder.append("]");
            return builder.toString();
        }

    }

    /**
     * Message telling every member to remove one entry equal to this notification.
     */
    private final static class RemoveAgentXNotification implements Serializable {

        private static final long serialVersionUID = 1L;

        private final AgentXNotification agentXNotification;

        private RemoveAgentXNotification(AgentXNotification agentXNotification) {
            this.agentXNotification = agentXNotification;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("RemoveAgentXNotification [agentXNotification=");
            builder.append(agentXNotification);
            builder.append("]");
            return builder.toString();
        }

    }

    /**
     * Applies add and remove messages to the local queue and supplies the queue contents to
     * members that ask for them.
     */
    private class AgentXNotificationQueueListener implements MessageServiceListener {

        @Override
        public synchronized void receive(Object message, String senderMemberName) {
            if (log.isDebugEnabled()) {
                log.debug("Received " + message + " from " + senderMemberName);
            }

            if (message instanceof AddAgentXNotification) {
                AgentXNotification agentXNotification = ((AddAgentXNotification) message).agentXNotification;

                addToQueue(agentXNotification);
            } else if (message instanceof RemoveAgentXNotification) {
                AgentXNotification agentXNotification = ((RemoveAgentXNotification) message).agentXNotification;

                // Removes only the first equal entry. A missing entry is normal when this node has
                // already taken it.
                if (queue.remove(agentXNotification)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Removed " + agentXNotification + " from queue. " +
                                queue.size() + " AgentX notifications in queue.");
                    }
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("Already removed or AgentX notification not in queue.");
                    }
                }
            }
        }

        @Override
        public synchronized Serializable getIntitialState() {
            // Copies the current contents in queue order into a serializable list.
            ArrayList<AgentXNotification> list = new ArrayList<AgentXNotification>();
            Iterator<AgentXNotification> it = queue.iterator();
            while (it.hasNext()) {
                list.add(it.next());
            }
            return list;
        }

        @Override
        public void memberLeft(MemberInfo memberInfo) {
            // Do nothing
        }

        @Override
        public void shutdown() {
            // Do nothing
        }

		@Override
		public void newActingMaster() {
		    // Do nothing
			
		}

		@Override
		public void clusterMerged() {
	        // After a merge the local queue is replaced with the cluster's state. If no list is
	        // received, it stays unchanged.
	        getInitialAgentXNotifications();
	        log.info("Replaced AgentX notifications in queue after merge.");			
		}
		
		@Override
		public void switchActingMaster() {
		    // Do nothing
			
		}
    }


}
