/*
 * Holds settings shared by every caller through static fields (3GPP XML directory, unique id and a
 * delta-custom flag) and builds Job objects from job definitions. A job is built only after both
 * the directory and the id have been set; until then createJob logs an error and returns null.
 * Because the fields are static, the last value set by any caller applies everywhere.
 */
package com.ericsson.esa.pmagent.job;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JobFactory {

    private static final Logger log = LoggerFactory.getLogger(JobFactory.class);
    private static File pm3GppXmlDir;
    private static String uniqueId;
    private static boolean deltaCustom = false;

    public static boolean isDeltaCustom() {
        return deltaCustom;
    }

    public static void setDeltaCustom(boolean deltaCustom) {
        JobFactory.deltaCustom = deltaCustom;
    }

    private JobFactory() {
    }

    public static Job createJob(JobDefinition jobDefinition) {
        Job job = null;
        // Both values must be non-null first, so a caller has to call set3GppXmlDir and
        // setUniqueId before asking for jobs.
        if (pm3GppXmlDir != null && uniqueId != null) {
            job = new Job(jobDefinition);
            if (log.isDebugEnabled()) {
                log.debug("Created job " + job);
            }
        } else {
            log.error("Could not create job since 3GppXmlDir or uniqueId is not set.");
        }
        return job;
    }

    public static File get3GppXmlDir() {
        return pm3GppXmlDir;
    }

    public static void set3GppXmlDir(File pm3GppXmlDir) {
        JobFactory.pm3GppXmlDir = pm3GppXmlDir;
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    public static void setUniqueId(String uniqueId) {
        JobFactory.uniqueId = uniqueId;
    }
}
