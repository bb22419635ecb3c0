/*
 * Sets up log4j console output once, when the class is first loaded, so subclasses need no logging
 * setup of their own. INFO messages go to stdout as bare text. WARN and above go to stderr with
 * the level as a prefix. exit ends the JVM with the given status.
 */
package com.ericsson.esa.common.script;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.varia.LevelRangeFilter;

/**
 * Object containing script support.
 *
 */
public abstract class ScriptCommand {

    static {
        Logger rootLogger = Logger.getRootLogger();
        // DEBUG and TRACE events are dropped here, before they reach either appender.
        rootLogger.setLevel(Level.INFO);

        // Only output INFO to stdout and WARNINGS to stderr
        ConsoleAppender consoleAppenderOut = new ConsoleAppender(new PatternLayout("%m%n"), ConsoleAppender.SYSTEM_OUT);
        // With min and max both INFO, stdout carries only INFO, so warnings and errors appear
        // once, on stderr.
        LevelRangeFilter infoLevelFilter = new LevelRangeFilter();
        infoLevelFilter.setLevelMax(Level.INFO);
        infoLevelFilter.setLevelMin(Level.INFO);
        consoleAppenderOut.addFilter(infoLevelFilter);
        consoleAppenderOut.setEncoding("UTF-8");
        consoleAppenderOut.setThreshold(Level.INFO);
        // Must follow setEncoding so the writer is built with UTF-8.
        consoleAppenderOut.activateOptions();
        rootLogger.addAppender(consoleAppenderOut);

        ConsoleAppender consoleAppenderErr = new ConsoleAppender(new PatternLayout("%5p %m%n"), ConsoleAppender.SYSTEM_ERR);
        consoleAppenderErr.setThreshold(Level.WARN);
        consoleAppenderErr.setEncoding("UTF-8");
        consoleAppenderErr.activateOptions();
        rootLogger.addAppender(consoleAppenderErr);

    }


    /**
     * Exit script.
     *
     * @param status the exit status
     */
    public static void exit(int status) {
        System.exit(status);
    }

}
