/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx;

/**
 * The AgentX protocol entity of a subagent: it holds the message dispatcher that carries the
 * subagent's messages.
 */
public class AgentX {

    private final AgentXMessageDispatcher dispatcher;

    public AgentX(AgentXMessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public AgentXMessageDispatcher getMessageDispatcher() {
        return dispatcher;
    }
}
