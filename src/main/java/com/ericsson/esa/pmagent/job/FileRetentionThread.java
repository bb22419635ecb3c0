/*
 * A Runnable that, on each run, deletes files with the given extension in one directory if they
 * were last modified before now minus the retention period. FileRetention schedules it at a fixed
 * rate on a single daemon thread. No state is kept between runs, so a file that could not be
 * deleted is simply tried again on the next run.
 */
package com.ericsson.esa.pmagent.job;

import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.common.utils.ExtensionFilter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * File retention thread.
 */

public class FileRetentionThread implements Runnable {
    private static Logger log = LoggerFactory.getLogger(FileRetentionThread.class);

    /**
     * Retention period in milliseconds, as produced by FileRetention.transformFileRetentionPeriod.
     * A value of 0 puts the cutoff at the current time.
     */
    private long fileRetentionPeriod = 0;
    private File directory;
    private String fileExtension;

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Constructor of the file retention thread.
     * 
     * @param fileRetentionPeriod
     *            The file retention time.
     * @param directory
     *            Directory to delete all files from.
     * @param fileExtension
     *            The extension on the files that should be deleted.
     */
    public FileRetentionThread(final long fileRetentionPeriod, final File directory, final String fileExtension) {
        this.fileRetentionPeriod = fileRetentionPeriod;
        this.directory = directory;
        this.fileExtension = fileExtension;
    }

    /**
     * Main thread method.
     */
    @Override
    public final void run() {
        if (directory.isDirectory()) {
            log.debug("Running file retention on " + directory.getAbsolutePath());

            // For example, with a period of 86,400,000 ms (one day), the cutoff is exactly one day
            // before the current time.
            long timeNow = Calendar.getInstance().getTime().getTime();
            Date deleteDate = Calendar.getInstance().getTime();
            deleteDate.setTime(timeNow - fileRetentionPeriod);

            File[] files = directory.listFiles(new ExtensionFilter(fileExtension));

            // listFiles returns null on an I/O error, and then nothing is deleted on this run.
            if (files != null) {
                Arrays.sort(files);
                log.debug("Delete all files with extension " + fileExtension + " older than " + DateUtils.formatDate(dateFormat, deleteDate));
                // Delete all files older than the specified date
                for (int i = 0; i < files.length; i++) {
                    // The comparison is strict, so a file modified exactly at the cutoff is kept
                    // until a later run.
                    if (files[i].lastModified() < deleteDate.getTime()) {
                        log.debug("Deleting file " + files[i].getName());

                        try {
                            // File.delete signals failure by returning false rather than throwing;
                            // the catch handles runtime exceptions such as a SecurityException.
                            if (!files[i].delete()) {
                                log.error("Could not delete file " + files[i].getName());
                            }
                        } catch (Exception e) {
                            log.error("Error while deleting file " + files[i].getName(), e);
                        }
                    }
                }
            }
        } else {
            // run returns normally here, so the fixed-rate schedule keeps running and logs this
            // again on each run until the directory exists.
            log.error("Could not read files from " + directory.getAbsolutePath() + ", not a valid directory.");
        }
    }

}
