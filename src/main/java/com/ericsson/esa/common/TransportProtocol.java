package com.ericsson.esa.common;

/**
 * Transport Protocol enumeration.
 */
public enum TransportProtocol {

    /**
     * Transmission Control Protocol.
     */
    tcp, 
    /**
     * User Datagram Protocol.
     */
    udp, 
    /**
     * Secure Socket Layer.
     */
    ssl
}
