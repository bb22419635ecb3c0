/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx.master;

import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.smi.OctetString;

/**
 * The master's command processor. It also decides whether a subagent may register regions in a
 * context that none of the master's servers holds yet.
 */
public class AgentXCommandProcessor extends CommandProcessor {

    private volatile boolean acceptNewContexts;

    public AgentXCommandProcessor(OctetString contextEngineID) {
        super(contextEngineID);
    }

    public boolean isAcceptNewContexts() {
        return acceptNewContexts;
    }

    /**
     * When true, a registration in an unknown context adds that context to the first server.
     */
    public void setAcceptNewContexts(boolean acceptNewContexts) {
        this.acceptNewContexts = acceptNewContexts;
    }
}
