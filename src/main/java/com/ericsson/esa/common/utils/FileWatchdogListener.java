/*
 * Callback that receives the watched filename when its modification time advances.
 */
package com.ericsson.esa.common.utils;

public interface FileWatchdogListener {
    void doOnChange(String configFilename);
}
