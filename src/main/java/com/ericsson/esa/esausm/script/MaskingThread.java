package com.ericsson.esa.esausm.script;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class attempts to erase characters echoed to the console.
 */

class MaskingThread extends Thread {
    private volatile boolean stop;
    private char echochar = '*';
    private static final Logger log = LoggerFactory.getLogger(MaskingThread.class);

    /**
     * @param prompt The prompt displayed to the user
     */
    public MaskingThread(String prompt) {
        log.info(prompt);
        // Set here, not in run, so that a stopMasking call before the thread runs still ends it.
        stop = true;
    }

    public void run() {

        int priority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        try {
            while (stop) {
                System.out.print("\010" + echochar);
                try {
                    Thread.currentThread().sleep(2);
                } catch (InterruptedException iex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } finally {
            Thread.currentThread().setPriority(priority);
        }
    }

    /**
     * Stops the masking loop.
     */
    public void stopMasking() {
        this.stop = false;
    }
}
