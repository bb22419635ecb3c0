/*
 * Creates a reporter by loading a class name reflectively and initializes it with the output path
 * before returning it. When no name is given it falls back to the XML reporter class.
 */
package com.ericsson.esa.pmagent.job.reporter;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reporter factory. 
 */
public final class ReporterFactory {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ReporterFactory.class.getName());
    
    /**
     * Fully qualified class name used when the caller passes no class name.
     */
    public static final String DEFAULT_3GPPXML_REPORTER = 
            "com.ericsson.esa.pmagent.job.reporter.xml3gpp.Xml3GPPReporter";
    
    /**
     * Constructor.
     *
     */
    private ReporterFactory() {
    }
    
    /**
     * @param reporterClassName The reporter class name.
     * @param outputPath The path for the reporter output
     * @return A reporter instance, may be null
     */
    public static Reporter getReporter(String reporterClassName, File outputPath) {
        
        // Set default if reporter not given
        String reporterClass = reporterClassName;
        
        // Both null and the empty string select the default class.
        if (reporterClassName == null || reporterClassName.equals("")) {
            reporterClass = DEFAULT_3GPPXML_REPORTER;
        }
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating reporter for class " + reporterClass + " with output path " + outputPath);
        }
        Reporter reporter = null;
        
        try {
            // Needs an accessible no-argument constructor. Only the three exceptions below are
            // caught; each is logged and leaves reporter null.
            reporter = (Reporter) Class.forName(reporterClass).newInstance();
            
        } catch (ClassNotFoundException e) {
            LOGGER.error("Cannot create reporter for class " + reporterClass, e);
        } catch (InstantiationException e) {
            LOGGER.error("Cannot create reporter for class " + reporterClass, e);
        } catch (IllegalAccessException e) {
            LOGGER.error("Cannot create reporter for class " + reporterClass, e);
        }
        
        // init runs only on a created instance, so callers must handle a null return.
        if (reporter != null) {
            reporter.init(outputPath);
        }
        
        return reporter;
    }
    
}
