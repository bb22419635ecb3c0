package com.ericsson.esa.esausm.script;

/**
 * Thrown when a password cannot be encrypted or decrypted, or the key cannot be read.
 */
public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
