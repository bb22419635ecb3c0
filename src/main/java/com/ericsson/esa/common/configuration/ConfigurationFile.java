/*
 * Pairs a configuration file name with the last-modified time recorded for it. ConfigurationPoller
 * keeps one per XML file, in name order, and compares the stored time with the file's current time
 * to detect edits.
 */
package com.ericsson.esa.common.configuration;

/**
 * Configuration file information holder class.
 */
public class ConfigurationFile {

    private String fileName;

    /**
     * Holds a File.lastModified value in milliseconds, which is 0 when the file does not exist.
     */
    private long currentLastModified;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCurrentLastModified() {
        return currentLastModified;
    }

    public void setCurrentLastModified(long currentLastModified) {
        this.currentLastModified = currentLastModified;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Configuration file=");
        builder.append(fileName);
        builder.append(", Current Last Modified=");
        builder.append(currentLastModified);
        return builder.toString();
    }
}
