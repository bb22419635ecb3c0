/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx;

import org.snmp4j.TransportMapping;
import org.snmp4j.smi.Address;

/**
 * The other end of an AgentX connection: the transport mapping that carries it and the peer's
 * address on that transport.
 */
public class AgentXPeer {

    private final TransportMapping<? extends Address> transport;
    private final Address address;

    public AgentXPeer(TransportMapping<? extends Address> transport, Address address) {
        this.transport = transport;
        this.address = address;
    }

    public TransportMapping<? extends Address> getTransport() {
        return transport;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "AgentXPeer[" + address + "]";
    }
}
