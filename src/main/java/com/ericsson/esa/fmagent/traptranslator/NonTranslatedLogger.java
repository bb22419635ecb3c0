/*
 * Writes each received trap, in its raw form, to a per-sender file through the log4j logger named
 * "nonTranslatedLog". logNonTranslatedTrap turns the sender's IP address into a file name and
 * points that logger's rolling file appender at logpath/<address>.log. It then reopens the
 * appender and logs the text built by toLogString. The appender is retargeted on every call, so
 * the single logger and appender serve every sender, and each entry lands in the file of the
 * sender it came from.
 */
package com.ericsson.esa.fmagent.traptranslator;

import java.io.File;
import java.net.InetAddress;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.RollingFileAppender;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Log incoming traps in their non-translated form. All logging statements are
 * redirected to a separate log file for every sender address.
 */
public class NonTranslatedLogger {

    /**
     * Diagnostic logger for this class itself, separate from the trap log written through
     * nonTranslatedLog.
     */
    private static org.slf4j.Logger log = LoggerFactory.getLogger(NonTranslatedLogger.class);

    private org.apache.log4j.Logger nonTranslatedLog = org.apache.log4j.Logger.getLogger("nonTranslatedLog");

    private String logpath;
    private boolean osWindows;

    public NonTranslatedLogger(String logpath) {
        this.logpath = logpath;
        // Computed once per instance from the JVM's os.name property and only used to decide
        // whether colons must be removed from file names.
        this.osWindows = System.getProperty("os.name").contains("Windows");
        log.debug("Logging nontranslated traps in " + logpath);
    }

    public void logNonTranslatedTrap(final OID trapOid, InetAddress ipAddress, List<VariableBinding> variableBindings) {

        String ipAddressFilename = ipAddress.getHostAddress();
        if (osWindows) {
            // IPv6 host addresses contain colons, which Windows does not allow in file names, so
            // for example "fe80:0:0:0:0:0:0:1" becomes "fe80.0.0.0.0.0.0.1" and the file is
            // fe80.0.0.0.0.0.0.1.log.
            ipAddressFilename = ipAddressFilename.replaceAll(":", ".");
        }

        nonTranslatedLog = org.apache.log4j.Logger.getLogger("nonTranslatedLog");
        // Only an explicit OFF level on this logger stops the write; a logger whose level is null
        // (inherited) passes this check and is then filtered by log4j's normal level handling in
        // info().
        if (nonTranslatedLog.getLevel() != Level.OFF) {
            // The appender must be attached to this logger under exactly this name; if it is
            // absent nothing is written and no error is raised, and an appender of another class
            // makes the cast throw ClassCastException.
            RollingFileAppender fileAppender = (RollingFileAppender) this.nonTranslatedLog.getAppender("nonTranslatedLogFileAppender");
            if (fileAppender != null) {
                fileAppender.setFile(logpath + File.separator + ipAddressFilename + ".log");
                // setFile alone only records the new path; activateOptions closes the current file
                // and opens the new one, without which the entry would still go to the previous
                // sender's file.
                fileAppender.activateOptions();
                nonTranslatedLog.info(toLogString(trapOid, ipAddress, variableBindings));
            }
        }
    }

    /**
     * Builds one entry: a header with the local time to the second, the trap OID and the sender
     * address, one line per variable binding, then a closing dashed line; an empty binding list
     * gives just the header and footer.
     */
    private String toLogString(final OID trapOid, InetAddress ipAddress, List<VariableBinding> variableBindings) {

        LocalDateTime now = LocalDateTime.now();
        String time = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        StringBuilder logText = new StringBuilder();

        logText.append("!----- ");
        logText.append(time);
        logText.append(" --------------------------------------------------------");
        logText.append("\nTrap OID: ");
        logText.append(trapOid);
        logText.append("\nSender IP: ");
        logText.append(ipAddress.getHostAddress());

        for (int i = 0; i < variableBindings.size(); i++) {
            VariableBinding vb = variableBindings.get(i);
            StringBuilder vbText = new StringBuilder();
            // Bindings are numbered from 1, and each line reads "n: oid, VariableClassName,
            // value", e.g. "1: 1.3.6.1.2.1.1.3.0, TimeTicks, 0:00:01.00".
            vbText.append(i + 1);
            vbText.append(": ");
            vbText.append(vb.getOid());
            vbText.append(", ");
            vbText.append(vb.getVariable().getClass().getSimpleName());
            vbText.append(", ");
            vbText.append(vb.getVariable());
            logText.append("\n");
            logText.append(vbText);
        }

        logText.append("\n----------------------------------------------------------------------------------!");

        return logText.toString();
    }
}
