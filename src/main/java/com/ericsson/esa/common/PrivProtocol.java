package com.ericsson.esa.common;

/**
 * Privacy Protocol enumeration.
 */
public enum PrivProtocol {
    
    /**
     * Data Encryption Standard.
     */
    DES, 
    /**
     * Advanced Encryption Standard 128.
     */
    AES128, 
    /**
     * Advanced Encryption Standard 192.
     */
    AES192, 
    /**
     * Advanced Encryption Standard 256.
     */
    AES256
}
