/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx;

/**
 * Receives the requests (all messages but responses) that a message dispatcher reads. It is
 * called on the transport's thread, so it must hand longer work to another thread.
 */
public interface AgentXCommandListener {

    void processCommand(AgentXPeer peer, AgentXMessage request);
}
