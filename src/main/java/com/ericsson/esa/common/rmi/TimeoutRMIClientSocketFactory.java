package com.ericsson.esa.common.rmi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a socket factory that allows a connection timeout to be specified on creation of the socket.
 *
 */
public class TimeoutRMIClientSocketFactory implements RMIClientSocketFactory {

    private static Logger log = LoggerFactory.getLogger(TimeoutRMIClientSocketFactory.class);

    private int timeout;

    /**
     * Constructor for TimeoutRMIClientSocketFactory.
     * 
     * @param timeout the timeout in milliseconds
     */
    public TimeoutRMIClientSocketFactory(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The timeout applies only to connecting, not to later reads. A timeout of 0 waits without
     * limit.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = new Socket();
        log.debug("Creating socket connection to " + host + ":" + port + " with timeout of " + timeout + " ms.");
        // Throws UnknownHostException if the host could not be resolved, and
        // SocketTimeoutException when the timeout expires.
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }
}
