package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Static implementation of the file retention thread
 */

public final class FileRetention {
    private static Logger log = LoggerFactory.getLogger(FileRetention.class);
    /**
     * Holds the executor of the most recent start; stopFileRetention shuts down only that one.
     */
    private static ScheduledExecutorService scheduledExecutorService;

    private FileRetention() {
    }

    /**
     * Starts the file retention thread if both retention time and scan interval are specified
     * and a named directory is given.
     * 
     * @param fileRetentionPeriod
     *            File retention time in milliseconds.
     * @param fileRetentionScan
     *            Scan interval in milliseconds.
     * @param directory
     *            Directory to delete all files from.
     * @param fileExtension
     *            The extension on the files that should be deleted.
     * @return Returns 'true' if the thread was started, otherwise 'false'.
     */
    public static boolean startFileRetention(final long fileRetentionPeriod, final long fileRetentionScan, final File directory,
            final String fileExtension) {
        // A zero retention period, a zero scan interval, a null directory or a directory with an
        // empty name leaves retention off.
        if (fileRetentionPeriod != 0 && fileRetentionScan != 0 && directory != null && !directory.getName().isEmpty()) {
            log.debug("Start file retention on directory " + directory + ", file retention period " + fileRetentionPeriod
                    + " ms, file retention scan interval " + fileRetentionScan + " ms.");

            FileRetentionThread fileRetentionTimerTask = new FileRetentionThread(fileRetentionPeriod, directory, fileExtension);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor((new DaemonThreadFactory("FileRetentionThread"))
                    .appendThreadNumber(false).daemon(true));
            // An initial delay of 0 runs the first scan at once, then again every
            // fileRetentionScan ms.
            scheduledExecutorService.scheduleAtFixedRate(fileRetentionTimerTask, 0, fileRetentionScan, TimeUnit.MILLISECONDS);
            return true;
        } else {
            log.info("File retention not active.");
        }
        return false;
    }

    /**
     * Stops the file retention thread.
     */
    public static void stopFileRetention() {
        if (scheduledExecutorService != null) {
            // shutdownNow interrupts a scan in progress. The executor is not recreated, so
            // retention resumes only after another start.
            scheduledExecutorService.shutdownNow();
        }
    }

    /**
     * Transforms the input argument <var>retentionPeriod</var> (in days) to milliseconds.
     * 
     * @param retentionPeriod
     *            The retention period in days.
     * @return Returns the retention period in milliseconds.
     */
    public static long transformFileRetentionPeriod(int retentionPeriod) {
        // The widening to long before multiplying keeps large values exact: 30 days gives 30 *
        // 86,400,000 = 2,592,000,000 ms, which is beyond the int range.
        return (Long.valueOf((long) retentionPeriod) * 24 * 60 * 60 * 1000);
    }

    /**
     * Transforms the input argument <var>scanInterval</var> (in minutes) to milliseconds.
     * 
     * @param scanInterval
     *            The scan interval in minutes.
     * @return Returns the scan interval in milliseconds.
     */
    public static long transformFileRetentionScan(int scanInterval) {
        // 15 minutes gives 15 * 60,000 = 900,000 ms.
        return (Long.valueOf((long) scanInterval) * 60 * 1000);
    }

}
