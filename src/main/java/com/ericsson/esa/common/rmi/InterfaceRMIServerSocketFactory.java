package com.ericsson.esa.common.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * RMI server socket factory which binds created server sockets to an IP interface. The factory returns the same
 * socket as oppose to creating a new one when requesting for a server socket on an already existing port.
 *
 */
public class InterfaceRMIServerSocketFactory implements RMIServerSocketFactory {

    private InetAddress ipInterface = null;

    /**
     * Keyed by requested port and never cleared, so each socket stays open for the life of this
     * factory.
     */
    private Map<Integer, ServerSocket> serverSockets = new HashMap<Integer, ServerSocket>();

    /**
     * Constructor for InterfaceRMIServerSocketFactory.
     * 
     * @param ipInterface the IP address the server sockets are bound to.
     */
    public InterfaceRMIServerSocketFactory(InetAddress ipInterface) {
        this.ipInterface = ipInterface;
    }

    /**
     * Repeated requests for the same port return the cached socket instead of failing to bind it
     * again.
     */
    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        ServerSocket serverSocket = serverSockets.get(port);

        if (serverSocket == null) {
            // 50 is the listen backlog; the socket is bound only to ipInterface, not to all
            // interfaces.
            serverSocket = new ServerSocket(port, 50, ipInterface);
            serverSockets.put(port, serverSocket);
        }

        return serverSocket;
    }
}
