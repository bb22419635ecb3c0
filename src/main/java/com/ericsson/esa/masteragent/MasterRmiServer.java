/*
 * Serves the Master Agent's data to remote RMI clients. Version facts come from the static Version
 * class, SNMP configuration from the MasterAgent passed in, and cluster members from the agent's
 * SnmpController when one exists. Log requests open a log4j XML configuration in the conf
 * directory under the ESA home and use XPath to follow the chosen loggers' appender references to
 * their File parameters. They then expand system-property placeholders and return the concatenated
 * contents of the files that exist. File and parse errors are logged and turned into a
 * RemoteException for the client.
 */
package com.ericsson.esa.masteragent;

import com.ericsson.esa.Version;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.rmi.ICluster;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.masteragent.rmi.IMain;
import com.ericsson.esa.masteragent.rmi.IVersion;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.helpers.OptionConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * RMI endpoint of the Master Agent. It is bound as "Version", "Main" and "Cluster" and
 * serves the version data, the SNMP configuration, the logs and the cluster members.
 */
public class MasterRmiServer extends UnicastRemoteObject implements IMain, IVersion, ICluster {

    private static Logger log = LoggerFactory.getLogger(MasterRmiServer.class);
    private static final long serialVersionUID = 1L;

    /**
     * transient keeps the agent out of Java serialization of this Serializable remote object;
     * clients reach it only through the calls below.
     */
    private final transient MasterAgent masterAgent;

    /**
     * The no-argument UnicastRemoteObject constructor exports this object on an anonymous
     * port.
     */
    public MasterRmiServer(final MasterAgent masterAgent) throws RemoteException {
        super();
        this.masterAgent = masterAgent;
    }

    // *** IVersion ***

    @Override
    public String getName() throws RemoteException {
        // The IVersion getters forward to static Version methods and do not use the agent.
        return Version.getName();
    }

    @Override
    public String getNameAbbrev() throws RemoteException {
        return Version.getNameAbbrev();
    }

    @Override
    public String getVersion() throws RemoteException {
        return Version.getVersion();
    }

    @Override
    public String getBuild() throws RemoteException {
        return Version.getBuild();
    }

    @Override
    public Calendar getBuildDate() throws RemoteException {
        return Version.getBuildDate();
    }

    @Override
    public Calendar getInstallDate() throws RemoteException {
        return Version.getInstallDate();
    }

    // *** IMain ***

    @Override
    public Collection<UsmUser> getUsmUsers() throws RemoteException {
        // RMI serializes each returned collection, so the client works on a copy of what the agent
        // returns.
        return masterAgent.getUsmUsers();
    }

    @Override
    public Collection<VacmAccess> getVacmAccesses() throws RemoteException {
        return masterAgent.getVacmAccesses();
    }

    @Override
    public Collection<VacmSecurityToGroup> getVacmSecurityToGroups() throws RemoteException {
        return masterAgent.getVacmSecurityToGroups();
    }

    @Override
    public Collection<VacmView> getVacmViews() throws RemoteException {
        return masterAgent.getVacmViews();
    }

    @Override
    public Collection<Community> getCommunities() throws RemoteException {
        return masterAgent.getCommunities();
    }

    @Override
    public Collection<NotificationTarget> getNotificationTargets() throws RemoteException {
        return masterAgent.getNotificationTargets();
    }

    @Override
    public Collection<Proxy> getProxies() throws RemoteException {
        return masterAgent.getProxies();
    }

    @Override
    public MainConfiguration getMainConfig() throws RemoteException {
        return masterAgent.getMainConfiguration();
    }

    /**
     * The files of the FM agent's alarm raise, alarm clear and event loggers.
     */
    @Override
    public String getAlarmsLog() throws RemoteException {
        // The XPath union picks three loggers. Their appender files are read in the order found,
        // and a file shared by two of them is read once.
        return readLogs(getLog4jConfigPath("log4jFmAgent.xml"), "//logger[@name='alarmRaiseLog' or @name='alarmClearLog' or @name='eventLog']");
    }

    @Override
    public String getPmAgentLog() throws RemoteException {
        // "//root" selects the root logger, so only the files of appenders attached to it are
        // returned.
        return readLogs(getLog4jConfigPath("log4jPmAgent.xml"), "//root");
    }

    @Override
    public String getFmAgentLog() throws RemoteException {
        return readLogs(getLog4jConfigPath("log4jFmAgent.xml"), "//root");
    }

    @Override
    public String getMasterAgentLog() throws RemoteException {
        return readLogs(getLog4jConfigPath("log4jMasterAgent.xml"), "//root");
    }

    @Override
    public String getLog4jConfigFmAgent() throws RemoteException {
        // Returns the configuration file's raw XML text, not the logs it points to.
        return readFile(getLog4jConfigPath("log4jFmAgent.xml"));
    }

    @Override
    public String getLog4jConfigMasterAgent() throws RemoteException {
        return readFile(getLog4jConfigPath("log4jMasterAgent.xml"));
    }

    @Override
    public String getLog4jConfigPmAgent() throws RemoteException {
        return readFile(getLog4jConfigPath("log4jPmAgent.xml"));
    }

    /**
     * The names of the XML report files in the pm3gppXml directory.
     */
    @Override
    public Collection<String> get3gppXml() throws RemoteException {
        Collection<String> reports = new ArrayList<String>();
        // listFiles returns null if the directory is missing or cannot be read, which yields an
        // empty list. Only file names, not paths, go to the client.
        File[] files = new File(masterAgent.getMainConfiguration().getPm3gppXml()).listFiles(new ExtensionFilter("xml"));
        if (files != null) {
            for (File file : files) {
                reports.add(file.getName());
            }
        }
        return reports;
    }

    // *** ICluster ***

    @Override
    public Collection<MemberInfo> getMembers() throws RemoteException {
        log.debug("getMembers called from RMI client " + RmiServerUtils.getRmiClient());
        SnmpController snmpController = masterAgent.getSnmpController();
        // Without an SNMP controller the client gets an empty list rather than an error.
        if (snmpController == null) {
            return new ArrayList<MemberInfo>();
        }
        return snmpController.getMembers();
    }

    private static String getLog4jConfigPath(final String log4jConfigFile) {
        // With ESA home H and '/' as separator, "log4jFmAgent.xml" becomes
        // H/conf/log4jFmAgent.xml.
        return MasterAgent.getEsaHome() + File.separator + "conf" + File.separator + log4jConfigFile;
    }

    /**
     * Reads the files of the appenders that the selected loggers of a log4j configuration
     * refer to.
     */
    private static String readLogs(final String log4jConfigPath, final String loggers) throws RemoteException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        Set<String> logFiles = new LinkedHashSet<String>();
        try {
            // The log4j.dtd that the configuration names is not needed to read it.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // setFeature throws if the parser does not know this feature, and that error lands in
            // the catch below like any parse failure.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document log4jConfig = factory.newDocumentBuilder().parse(new File(log4jConfigPath));
            // The selector is extended to the ref attributes of its appender-ref children. For
            // "//root" this gives the names of the appenders attached to the root logger.
            NodeList refs = (NodeList) xpath.evaluate(loggers + "/appender-ref/@ref", log4jConfig, XPathConstants.NODESET);
            for (int i = 0; i < refs.getLength(); i++) {
                // The string value of an empty match is "", so an appender without a File
                // parameter, or a ref with no matching appender, yields an empty string that is
                // skipped below.
                String logFile = xpath.evaluate("//appender[@name='" + refs.item(i).getNodeValue()
                        + "']/param[@name='File']/@value", log4jConfig);
                if (!logFile.isEmpty()) {
                    // substVars replaces ${name} with the system property of that name, so
                    // "${x}/fm.log" with x set to /tmp gives /tmp/fm.log. The LinkedHashSet keeps
                    // first-seen order and drops repeats.
                    logFiles.add(OptionConverter.substVars(logFile, System.getProperties()));
                }
            }
        } catch (Exception e) {
            // Any failure in parsing or XPath ends the whole call. The cause is logged here, and
            // the client gets only the message.
            log.error("Could not read log paths from " + log4jConfigPath, e);
            throw new RemoteException("Could not read log paths from " + log4jConfigPath);
        }
        StringBuilder content = new StringBuilder();
        for (String logFile : logFiles) {
            // Files that do not exist are skipped, and the contents are appended with no separator
            // between files.
            if (new File(logFile).isFile()) {
                content.append(readFile(logFile));
            }
        }
        return content.toString();
    }

    private static String readFile(final String filename) throws RemoteException {
        try {
            // Reads the whole file into memory and decodes it as UTF-8. An IOException reaches the
            // client as a RemoteException with the cause attached.
            return new String(Files.readAllBytes(new File(filename).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("Cannot read " + filename, e);
            throw new RemoteException("Cannot read " + filename, e);
        }
    }
}
