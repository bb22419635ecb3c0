/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx;

import java.io.IOException;

import org.snmp4j.smi.Address;
import org.snmp4j.transport.ConnectionOrientedTransportMapping;

/**
 * Sends and receives AgentX messages over connection-oriented transport mappings, and pairs each
 * response with its request.
 */
public interface AgentXMessageDispatcher {

    /**
     * Makes the dispatcher read this transport's messages. It sets the transport's framing and
     * turns off its idle timeout, since a session stays open while it is quiet.
     */
    void addTransportMapping(ConnectionOrientedTransportMapping<? extends Address> transport);

    void removeTransportMapping(ConnectionOrientedTransportMapping<? extends Address> transport);

    void addCommandListener(AgentXCommandListener listener);

    /**
     * Sends a request and waits for its response.
     *
     * @return the response, or null when none came within timeoutMillis.
     */
    AgentXMessage send(AgentXPeer peer, AgentXMessage request, long timeoutMillis) throws IOException;

    /**
     * Sends a response (or any message that expects no answer).
     */
    void sendResponse(AgentXPeer peer, AgentXMessage response) throws IOException;
}
