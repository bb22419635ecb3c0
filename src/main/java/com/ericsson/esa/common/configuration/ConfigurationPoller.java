package com.ericsson.esa.common.configuration;

import com.ericsson.esa.common.Constants;
import com.ericsson.esa.common.utils.ExtensionFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is a thread which continuously scans a specified directory at runtime to verify that there is no runtime
 * changes to the configuration files checking the XML file's last modified timestamp. When it finds that the XML file
 * in a given configuration directory has changed it will execute its read method to update in memory cache with the new
 * configuration. The directory to monitor is passed to the thread when it is launched.
 *
 */
public class ConfigurationPoller implements Runnable {

    private static Logger log = LoggerFactory.getLogger(ConfigurationPoller.class);

    /**
     * Kept in file name order so that entries line up by position with a sorted listing.
     */
    private List<ConfigurationFile> configurationFiles = new ArrayList<ConfigurationFile>();

    private ModifiedConfig modifiedConfig;

    private File configDir;
    
    /**
     * Released once after the first scan, so waiters are not held for later scans.
     */
    private CountDownLatch configurationRead = new CountDownLatch(1);

    /**
     * Constructor for ConfigurationPoller takes the object to call read configuration on.
     *
     * @param modifiedConfig the object to notify when configuration files change
     * @param configDir directory to monitor for configuration changes and to read configuration from
     */
    public ConfigurationPoller(ModifiedConfig modifiedConfig, File configDir) {
        this.modifiedConfig = modifiedConfig;
        this.configDir = configDir;
    }

    /**
     * Loops until the thread is interrupted while sleeping. An interrupt during
     * readConfiguration() is only noticed at the next sleep.
     */
    @Override
    public void run() {

        log.debug("Monitoring " + configDir + " for runtime changes.");

        // Starting at 0 makes the first pass take the full-read branch whenever the directory
        // exists. lastModified() returns 0 for a missing directory.
        long currentLastModifiedDirectory = 0;
        
        boolean interrupted = false;

        ExtensionFilter filter = new ExtensionFilter("xml");
        while (!interrupted) {

            log.trace("Checking " + configDir + " for runtime changes.");

            boolean changedFileFound = false;
            // A directory timestamp change covers files being added, removed or renamed, so the
            // cache is rebuilt from scratch.
            if (configDir.lastModified() > currentLastModifiedDirectory) {
                // Change at least in one file
                log.debug("Discovered runtime changes in " + configDir);
                currentLastModifiedDirectory = configDir.lastModified();

                configurationFiles.clear();

                File[] listFiles = configDir.listFiles(filter);

                if (listFiles != null) {

                    // sort the list of files into name order
                    Arrays.sort(listFiles);

                    for (int i = 0; i < listFiles.length; i++) {
                        ConfigurationFile configurationFile = new ConfigurationFile();
                        configurationFile.setCurrentLastModified(listFiles[i].lastModified());
                        configurationFile.setFileName(listFiles[i].getName());
                        configurationFiles.add(configurationFile);
                    }

                    // Read configuration
                    modifiedConfig.readConfiguration();
                    log.debug("Read all configuration files in " + configDir);

                } else {
                    log.error(configDir + " is not a valid directory");
                }
            } else {
                // Only the contents of known files are compared here, when the directory timestamp
                // itself has not changed.
                File[] listFiles = configDir.listFiles(filter);

                if (listFiles != null) {

                    // sort the list of files into name order
                    Arrays.sort(listFiles);

                    if (listFiles.length != configurationFiles.size()) {
                        log.debug("Discovered runtime changes in " + configDir);
                        changedFileFound = true;
                        configurationFiles.clear();
                    }

                    // Check the previous configuration files time stamp to have changes
                    for (int i = 0; i < configurationFiles.size() && !changedFileFound; i++) {
                        // Entries are matched by position, so both lists must be in the same
                        // sorted name order.
                        if (listFiles[i].lastModified() > configurationFiles.get(i).getCurrentLastModified()) {
                            // Change in one file
                            log.debug("Discovered runtime changes in " + listFiles[i]);
                            changedFileFound = true;

                            // The cache is cleared as soon as one change is found; the loop
                            // condition stops at the first changed file.
                            configurationFiles.clear();
                        }
                    }

                    if (changedFileFound) {

                        for (int i = 0; i < listFiles.length; i++) {
                            ConfigurationFile configurationFile = new ConfigurationFile();
                            configurationFile.setCurrentLastModified(listFiles[i].lastModified());
                            configurationFile.setFileName(listFiles[i].getName());
                            configurationFiles.add(configurationFile);
                        }

                        // Read configuration
                        modifiedConfig.readConfiguration();
                        log.debug("Read all configuration files in " + configDir);
                    }

                } else {
                    log.error(configDir + " is not a valid directory");
                }
            }

            // Runs after every pass, including one where the directory could not be listed, so
            // waiters are released even if nothing was read.
            configurationRead.countDown();
            
            try {
                Thread.sleep(Constants.getFileScanPeriodMilliseconds());
            } catch (InterruptedException e) {
                interrupted = true;
                log.debug("Configuration poller thread interrupted during sleep.");
            }
        }
    }
    
    /**
     * Call from calling thread to cause it to wait until configuration files have been read at least once. If they have
     * never been read then it waits until the poller has completed reading them once.
     */
    public void waitUntilReadConfiguration() {
        // If interrupted, this returns without waiting further, so configuration may not have been
        // read yet.
        log.debug("Waiting for reading all configuration files in " + configDir);
        try {
            configurationRead.await();
        } catch (InterruptedException e) {
            log.debug("Interrupt waiting for configuration read in " + configDir);
        }
    }
}
