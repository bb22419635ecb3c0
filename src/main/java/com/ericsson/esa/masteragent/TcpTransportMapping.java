package com.ericsson.esa.masteragent;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;

/**
 * The {@code TcpTransportMapping} is a SNMP4J override TCP transport
 * implementation of {@link org.snmp4j.transport.DefaultTcpTransportMapping}. It
 * enables SO_REUSEADDR on the server socket so that the port can be bound again
 * without waiting for the Operating System to free it.
 */
public class TcpTransportMapping extends DefaultTcpTransportMapping {

    private static Logger log = LoggerFactory.getLogger(TcpTransportMapping.class);

    /**
     * Creates a TCP transport mapping with the address specified.
     *
     * @param serverAddress
     *            a {@code TcpAddress} instance.
     * @throws IOException
     *             if the transport cannot be created on the specified address.
     */
    public TcpTransportMapping(final TcpAddress serverAddress) throws IOException {
        super(serverAddress);
    }

    /**
     * Runs in place of the inherited option setup, so any options the parent would apply are not
     * set on this server socket.
     */
    @Override
    protected void setSocketOptions(final ServerSocket serverSocket) {
        // Only address reuse is set here; the super implementation is not used.
        try {
            // SO_REUSEADDR only has a defined effect when it is set before the socket is bound.
            serverSocket.setReuseAddress(true);
        } catch (final SocketException se) {
            // A failure is logged, not rethrown, so the transport still starts, just without
            // address reuse.
            log.warn("Cannot set socket reuse to true.", se);
        }
    }
}
