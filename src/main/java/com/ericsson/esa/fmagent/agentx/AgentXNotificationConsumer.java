/*
 * Drains the notification queue forever on the thread that runs it. Each take blocks until a
 * notification is available, then the notification is forwarded to the master agent through the
 * SNMP4J subagent. An interrupt seen by take ends the loop.
 */
package com.ericsson.esa.fmagent.agentx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.agentx.subagent.AgentXSubagent;

/**
 * AgentX notification queue consumer.
 *
 */
public class AgentXNotificationConsumer implements Runnable {

    private static Logger log = LoggerFactory.getLogger(AgentXNotificationConsumer.class);

    private AgentXNotificationQueue agentXNotificationQueue;
    private AgentXSubagent subagent;

    public AgentXNotificationConsumer(AgentXNotificationQueue agentXNotificationQueue, AgentXSubagent subagent) {
        this.agentXNotificationQueue = agentXNotificationQueue;
        this.subagent = subagent;
    }

    @Override
    public void run() {
        // Any exception other than InterruptedException, e.g. from notify, escapes run and ends
        // the thread.
        try {
            log.debug("Starting AgentX notification consumer");

            while (true) {
                // Get notification from queue
                AgentXNotification agentXNotification = agentXNotificationQueue.take();

                if (log.isDebugEnabled()) {
                    log.debug("Sending " + agentXNotification + " to master agent.");
                }

                // Send notification to master agent
                subagent.notify(agentXNotification.getContext(), agentXNotification.getNotificationID(),
                        agentXNotification.getSysUpTime(), agentXNotification.getVariableBindings());
            }
        } catch (InterruptedException e) {
            log.debug("Shutting down AgentX notification consumer");
            return;
        }
    }

}
