/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx;

/**
 * A subagent's session with the master agent. The subagent chooses the session ID; the master
 * knows the session by that ID and the peer address of the connection that opened it.
 */
public class AgentXSession {

    private final int sessionID;
    private volatile AgentXPeer peer;
    private volatile boolean closed;

    public AgentXSession(int sessionID) {
        this.sessionID = sessionID;
    }

    public int getSessionID() {
        return sessionID;
    }

    /**
     * The master's end of the session, set when the subagent connects.
     */
    public AgentXPeer getPeer() {
        return peer;
    }

    public void setPeer(AgentXPeer peer) {
        this.peer = peer;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Override
    public String toString() {
        return "AgentXSession[sessionID=" + sessionID + ",peer=" + peer + ",closed=" + closed + "]";
    }
}
