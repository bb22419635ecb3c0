package com.ericsson.esa.common;

/**
 * Authentication Protocol enumeration.
 */
public enum AuthProtocol {

    /**
     * Message Digest Algorithm.
     */
    MD5, 
    /**
     * Old Secure Hash Algorithm.
     */
    SHA, 
    /**
     * Secure Hash Algorithm 2.
     */
    SHA2
}
