/*
 * Writes processed traps to per-sender files through three log4j loggers: translatedLog for traps
 * that produced TranslationOutput records, and transparentLog and suppressedLog for traps tagged
 * "Transparent" or "Suppress". Each public method maps the sender's IP address to a file name and
 * points the logger's appender named "translatedLogFileAppender" at logpath/<address>.log. It then
 * reopens that appender and logs an entry. Each entry is built by trapLogText and finished by a
 * method-specific trailer. All three methods look up the same appender name, so if the
 * configuration attaches one appender to all three loggers, every kind of entry for a sender goes
 * to one file.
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

public class TranslatedLogger {

    private static org.slf4j.Logger log = LoggerFactory.getLogger(TranslatedLogger.class);

    /**
     * Loggers are looked up once per instance; log4j hands back the same logger object for a name,
     * so level changes made later through the configuration are still seen by the OFF checks
     * below.
     */
    private org.apache.log4j.Logger translatedLog = org.apache.log4j.Logger.getLogger("translatedLog");
    private org.apache.log4j.Logger transparentLog = org.apache.log4j.Logger.getLogger("transparentLog");
    private org.apache.log4j.Logger suppressedLog = org.apache.log4j.Logger.getLogger("suppressedLog");

    private String logpath;
    private boolean osWindows;

    public TranslatedLogger(String logpath) {
        this.logpath = logpath;
        this.osWindows = System.getProperty("os.name").contains("Windows");
        log.debug("Logging translated traps in " + logpath);
    }

    public void logTranslatedTrap(List<TranslationOutput> translationOutputs, OID trapOid, InetAddress ipAddress,
            List<VariableBinding> variableBindings) {

        String ipAddressFilename = ipAddress.getHostAddress();
        if (osWindows) {
            // Windows forbids colons in file names, so IPv6 addresses have them replaced by dots
            // before the file name is built.
            ipAddressFilename = ipAddressFilename.replaceAll(":", ".");
        }

        // Only an explicit OFF level skips the write; a null, inherited level passes and is left
        // to log4j's own filtering in info().
        if (translatedLog.getLevel() != Level.OFF) {
            RollingFileAppender fileAppender = (RollingFileAppender) this.translatedLog.getAppender("translatedLogFileAppender");
            if (fileAppender != null) {
                fileAppender.setFile(logpath + File.separator + ipAddressFilename + ".log");
                // activateOptions is what closes the previous file and opens the one just set;
                // skipping it would append this entry to the last sender's file.
                fileAppender.activateOptions();
                translatedLog.info(logTranslated(translationOutputs, trapOid, ipAddress, variableBindings));
            }

        }
    }

    public void logTransparentTrap(final OID trapOid, InetAddress ipAddress, List<VariableBinding> variableBindings) {

        String ipAddressFilename = ipAddress.getHostAddress();
        if (osWindows) {
            ipAddressFilename = ipAddressFilename.replaceAll(":", ".");
        }

        if (transparentLog.getLevel() != Level.OFF) {
            // log4j's getAppender only searches appenders attached directly to this logger, so the
            // configuration must attach an appender with this name to transparentLog itself, or
            // nothing is written.
            RollingFileAppender fileAppender = (RollingFileAppender) this.transparentLog.getAppender("translatedLogFileAppender");
            if (fileAppender != null) {
                fileAppender.setFile(logpath + File.separator + ipAddressFilename + ".log");
                fileAppender.activateOptions();
                transparentLog.info(logTransparent(trapOid, ipAddress, variableBindings));
            }
        }
    }

    public void logSuppressedTrap(final OID trapOid, InetAddress ipAddress, List<VariableBinding> variableBindings) {

        String ipAddressFilename = ipAddress.getHostAddress();
        if (osWindows) {
            ipAddressFilename = ipAddressFilename.replaceAll(":", ".");
        }

        if (suppressedLog.getLevel() != Level.OFF) {
            // Same lookup as for the other two loggers: suppressedLog needs its own attached
            // appender named "translatedLogFileAppender".
            RollingFileAppender fileAppender = (RollingFileAppender) this.suppressedLog.getAppender("translatedLogFileAppender");
            if (fileAppender != null) {
                fileAppender.setFile(logpath + File.separator + ipAddressFilename + ".log");
                fileAppender.activateOptions();
                suppressedLog.info(logSuppressed(trapOid, ipAddress, variableBindings));
            }
        }
    }

    /**
     * Appends a blank line, the "*** Transparent" marker and the closing dashed line to the shared
     * trap header.
     */
    private String logTransparent(OID trapOid, InetAddress ipAddress, List<VariableBinding> variableBindings) {

        StringBuilder logText = trapLogText(trapOid, ipAddress, variableBindings);
        logText.append("\n\n*** Transparent");
        logText.append("\n----------------------------------------------------------------------------------!");

        return logText.toString();
    }

    private String logSuppressed(OID trapOid, InetAddress ipAddress, List<VariableBinding> variableBindings) {

        StringBuilder logText = trapLogText(trapOid, ipAddress, variableBindings);
        logText.append("\n\n*** Suppress");
        logText.append("\n----------------------------------------------------------------------------------!");

        return logText.toString();
    }

    /**
     * Appends one "*** Translation" block per output after the shared header, with blank lines
     * between blocks. A null origin IP or text shows as an empty field. Module, error code and
     * resource id are appended as they are, so a null prints as "null". An empty output list
     * leaves only the header, two blank lines and the footer.
     */
    private String logTranslated(List<TranslationOutput> translationOutputs, OID trapOid, InetAddress ipAddress,
            List<VariableBinding> variableBindings) {

        StringBuilder logText = trapLogText(trapOid, ipAddress, variableBindings);
        logText.append("\n\n");

        int outputCounter = 0;
        String outputType = "";
        String outputOrigSourceIp = "";
        String outputText = "";
        for (TranslationOutput output : translationOutputs) {
            // Only the second and later blocks get a leading blank-line separator, so two outputs
            // give header, blank, block 1, blank, block 2, footer.
            if (outputCounter > 0) {
                logText.append("\n\n");
            }
            outputOrigSourceIp = "";
            outputText = "";

            // CLEAR and RAISE get alarm labels; any other type, which in the shown enum is only
            // EVENT, is labelled "Event".
            if (output.getType().equals(TranslationOutput.Type.CLEAR)) {
                outputType = "Alarm Clear";
            } else if (output.getType().equals(TranslationOutput.Type.RAISE)) {
                outputType = "Alarm Raise";
            } else {
                outputType = "Event";
            }
            if (output.getOrigSourceIp() != null) {
                outputOrigSourceIp = output.getOrigSourceIp();
            }
            if (output.getText() != null) {
                outputText = output.getText();
            }

            logText.append("*** Translation");
            logText.append("\nType               : ");
            logText.append(outputType);
            logText.append("\nModule             : ");
            logText.append(output.getModuleId());
            logText.append("\nError Code         : ");
            logText.append(output.getErrorCode());
            logText.append("\nResource Id        : ");
            logText.append(output.getResourceId());
            logText.append("\nOrig Source IP     : ");
            logText.append(outputOrigSourceIp);
            logText.append("\nActive Description : ");
            logText.append(outputText);

            outputCounter++;
        }
        logText.append("\n----------------------------------------------------------------------------------!");

        return logText.toString();
    }

    /**
     * Returns the builder rather than a string, with no closing dashed line, so each caller can
     * add its own trailer and footer; it is the shared header of every entry written by this
     * class.
     */
    private StringBuilder trapLogText(OID trapOid, InetAddress ipAddress, List<VariableBinding> variableBindings) {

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

        // Each binding becomes "n: oid, VariableClassName, value", numbered from 1; an empty list
        // adds no lines.
        for (int i = 0; i < variableBindings.size(); i++) {
            VariableBinding vb = variableBindings.get(i);
            StringBuilder vbText = new StringBuilder();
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
        return logText;
    }
}
