package com.ericsson.esa.cluster;

/**
 * Message service information MBean interface.
 */
public interface MessageServiceInfoMBean {

    /**
     * @return True if message service is started, false otherwise.
     */
    boolean isStarted();
    
    /**
     * @return True if member is master, false otherwise.
     */
    boolean isMaster();
    
    /**
     * @return Group name.
     */
    String getGroupName();
    
    /**
     * @return Member name.
     */
    String getMemberName();
    
    /**
     * @return Cluster member names.
     */
    String[] getMemberNames();
    
    /**
     * @return Number of sent messages.
     */
    long getSentMessages();
    
    /**
     * @return Number of received messages.
     */
    long getReceivedMessages();

    /**
     * Clear message counters.
     */
    void clearCounters();

    /**
     * Restart message service.
     * @throws Exception If error occurs.
     */
    void restart() throws Exception;

}
