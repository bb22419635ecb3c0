/*
 * Serializable bean of settings for SNMP, AgentX, RMI, SAS, file retention, FM and PM definition
 * files, and clustering, plus acc, afc and uniqueId. Each field has a plain getter and setter with
 * no validation or range check. The only conversion is the String overload of setSnmpEngineID,
 * which parses a colon-separated hex string into an OctetString. The two list fields start as
 * empty ArrayLists, other object fields start as null, ints as 0 and booleans as false. toString
 * prints every field.
 */
package com.ericsson.esa.masteragent;

import com.ericsson.esa.cluster.SeedNodes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.OctetString;

public class MainConfiguration implements Serializable{

    /**
     * Java serialization compares this value on read; instances written with a different value
     * cannot be read back.
     */
    private static final long serialVersionUID = 4L;

    //Snmp configuration
    private List<String> snmpMaIp = new ArrayList<>();
    /**
     * Unset ports stay 0, since the int fields have no other default.
     */
    private int snmpMaPort;
    private OctetString snmpEngineID;
    /**
     * Starts as an empty list, so getSnmpFmIp returns a non-null list until a setter stores null.
     */
    private List<String> snmpFmIp = new ArrayList<>();
    private int snmpFmPort;
    //Agentx configuration
    private String agentxIp;
    private int agentxPort;

    //Rmi configuration
    private String rmiMaIp;
    private int rmiMaPort;
    private String rmiFmIp;
    private int rmiFmPort;
    private String rmiPmIp;
    private int rmiPmPort;

    //SAS configuration
    private Boolean sasActive;
    private String sasAgentHost;
    private int sasAgentPort;
    private String sasAgentName;
    private int sasTimeOut;

    //misc configuration
    private String acc;
    private String afc;
    private String uniqueId;
    //file retention configuration
    private int fileRetentionPeriod;
    private int fileRetentionScan;

    //FM and PM definition files
    private String fmAlarmDefinitions;
    private String fmAlarmTranslations;
    private String pmCounters;
    private String pmJobs;
    private String pmThresholds;
    private String pm3gppXml;

    //cluster configuration
    private boolean cluster;
    private boolean master;
    /**
     * Java serialization of this object also writes this field, so a non-null value must itself be
     * Serializable or writing fails with NotSerializableException.
     */
    private SeedNodes clusterSeedNodes;
    private boolean activeMasterCluster;
    private boolean activeFmCluster;

    public boolean isCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public SeedNodes getClusterSeedNodes() {
        return clusterSeedNodes;
    }

    public void setClusterSeedNodes(SeedNodes clusterSeedNodes) {
        this.clusterSeedNodes = clusterSeedNodes;
    }

    public boolean isActiveMasterCluster() {
        return activeMasterCluster;
    }

    public void setActiveMasterCluster(boolean activeMasterCluster) {
        this.activeMasterCluster = activeMasterCluster;
    }

    public boolean isActiveFmCluster() {
        return activeFmCluster;
    }

    public void setActiveFmCluster(boolean activeFmCluster) {
        this.activeFmCluster = activeFmCluster;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this configuration
     * directly.
     */
    public List<String> getSnmpMaIp() {
        return snmpMaIp;
    }

    /**
     * Replaces the list reference; the caller's list is kept and later changes to it show up here.
     */
    public void setSnmpMaIp(List<String> snmpMaIp) {
        this.snmpMaIp = snmpMaIp;
    }

    public int getSnmpMaPort() {
        return snmpMaPort;
    }

    public void setSnmpMaPort(int snmpMaPort) {
        this.snmpMaPort = snmpMaPort;
    }

    public OctetString getSnmpEngineID() {
        return snmpEngineID;
    }

    /**
     * Stores the given OctetString as it is, with no parsing.
     */
    public void setSnmpEngineID(OctetString snmpEngineID) {
        this.snmpEngineID = snmpEngineID;
    }
    /**
     * Splits the text at ':' and reads each part as a base-16 byte, e.g. "80:00:13:70:01" becomes
     * the five bytes 0x80, 0x00, 0x13, 0x70, 0x01.
     */
    public void setSnmpEngineID(String snmpEngineID) {
        this.snmpEngineID = OctetString.fromString(snmpEngineID, ':', 16);
    }

    public List<String> getSnmpFmIp() {
        return snmpFmIp;
    }

    public void setSnmpFmIp(List<String> snmpFmIp) {
        this.snmpFmIp = snmpFmIp;
    }

    public int getSnmpFmPort() {
        return snmpFmPort;
    }

    public void setSnmpFmPort(int snmpFmPort) {
        this.snmpFmPort = snmpFmPort;
    }

    public String getAgentxIp() {
        return agentxIp;
    }

    public void setAgentxIp(String agentxIp) {
        this.agentxIp = agentxIp;
    }

    public int getAgentxPort() {
        return agentxPort;
    }

    public void setAgentxPort(int agentxPort) {
        this.agentxPort = agentxPort;
    }

    public String getRmiMaIp() {
        return rmiMaIp;
    }

    public void setRmiMaIp(String rmiMaIp) {
        this.rmiMaIp = rmiMaIp;
    }

    public int getRmiMaPort() {
        return rmiMaPort;
    }

    public void setRmiMaPort(int rmiMaPort) {
        this.rmiMaPort = rmiMaPort;
    }

    public String getRmiFmIp() {
        return rmiFmIp;
    }

    public void setRmiFmIp(String rmiFmIp) {
        this.rmiFmIp = rmiFmIp;
    }

    public int getRmiFmPort() {
        return rmiFmPort;
    }

    public void setRmiFmPort(int rmiFmPort) {
        this.rmiFmPort = rmiFmPort;
    }

    public String getRmiPmIp() {
        return rmiPmIp;
    }

    public void setRmiPmIp(String rmiPmIp) {
        this.rmiPmIp = rmiPmIp;
    }

    public int getRmiPmPort() {
        return rmiPmPort;
    }

    public void setRmiPmPort(int rmiPmPort) {
        this.rmiPmPort = rmiPmPort;
    }

    /**
     * sasActive is a boxed Boolean and stays null until set, so assigning this result to a
     * primitive boolean throws NullPointerException in that case.
     */
    public Boolean getSasActive() {
        return sasActive;
    }

    public void setSasActive(Boolean sasActive) {
        this.sasActive = sasActive;
    }

    public String getSasAgentHost() {
        return sasAgentHost;
    }

    public void setSasAgentHost(String sasAgentHost) {
        this.sasAgentHost = sasAgentHost;
    }

    public int getSasAgentPort() {
        return sasAgentPort;
    }

    public void setSasAgentPort(int sasAgentPort) {
        this.sasAgentPort = sasAgentPort;
    }

    public String getSasAgentName() {
        return sasAgentName;
    }

    public void setSasAgentName(String sasAgentName) {
        this.sasAgentName = sasAgentName;
    }

    public int getSasTimeOut() {
        return sasTimeOut;
    }

    public void setSasTimeOut(int sasTimeOut) {
        this.sasTimeOut = sasTimeOut;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public String getAfc() {
        return afc;
    }

    public void setAfc(String afc) {
        this.afc = afc;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Stored as given; no unit or range is enforced here.
     */
    public int getFileRetentionPeriod() {
        return fileRetentionPeriod;
    }

    public void setFileRetentionPeriod(int fileRetentionPeriod) {
        this.fileRetentionPeriod = fileRetentionPeriod;
    }

    public int getFileRetentionScan() {
        return fileRetentionScan;
    }

    public void setFileRetentionScan(int fileRetentionScan) {
        this.fileRetentionScan = fileRetentionScan;
    }

    public String getFmAlarmDefinitions() {
        return fmAlarmDefinitions;
    }

    public void setFmAlarmDefinitions(String fmAlarmDefinitions) {
        this.fmAlarmDefinitions = fmAlarmDefinitions;
    }

    public String getFmAlarmTranslations() {
        return fmAlarmTranslations;
    }

    public void setFmAlarmTranslations(String fmAlarmTranslations) {
        this.fmAlarmTranslations = fmAlarmTranslations;
    }

    public String getPmCounters() {
        return pmCounters;
    }

    public void setPmCounters(String pmCounters) {
        this.pmCounters = pmCounters;
    }

    public String getPmJobs() {
        return pmJobs;
    }

    public void setPmJobs(String pmJobs) {
        this.pmJobs = pmJobs;
    }

    public String getPmThresholds() {
        return pmThresholds;
    }

    public void setPmThresholds(String pmThresholds) {
        this.pmThresholds = pmThresholds;
    }

    public String getPm3gppXml() {
        return pm3gppXml;
    }

    public void setPm3gppXml(String pm3gppXml) {
        this.pm3gppXml = pm3gppXml;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MainConfiguration [snmpMaIp=");
        builder.append(snmpMaIp);
        builder.append(", snmpMaPort=");
        builder.append(snmpMaPort);
        builder.append(", snmpEngineID=");
        builder.append(snmpEngineID);
        builder.append(", snmpFmIp=");
        builder.append(snmpFmIp);
        builder.append(", snmpFmPort=");
        builder.append(snmpFmPort);
        builder.append(", agentxIp=");
        builder.append(agentxIp);
        builder.append(", agentxPort=");
        builder.append(agentxPort);
        builder.append(", rmiMaIp=");
        builder.append(rmiMaIp);
        builder.append(", rmiMaPort=");
        builder.append(rmiMaPort);
        builder.append(", rmiFmIp=");
        builder.append(rmiFmIp);
        builder.append(", rmiFmPort=");
        builder.append(rmiFmPort);
        builder.append(", rmiPmIp=");
        builder.append(rmiPmIp);
        builder.append(", rmiPmPort=");
        builder.append(rmiPmPort);
        builder.append(", sasActive=");
        builder.append(sasActive);
        builder.append(", sasAgentHost=");
        builder.append(sasAgentHost);
        builder.append(", sasAgentPort=");
        builder.append(sasAgentPort);
        builder.append(", sasAgentName=");
        builder.append(sasAgentName);
        builder.append(", sasTimeOut=");
        builder.append(sasTimeOut);
        builder.append(", acc=");
        builder.append(acc);
        builder.append(", afc=");
        builder.append(afc);
        builder.append(", uniqueId=");
        builder.append(uniqueId);
        builder.append(", fileRetentionPeriod=");
        builder.append(fileRetentionPeriod);
        builder.append(", fileRetentionScan=");
        builder.append(fileRetentionScan);
        builder.append(", fmAlarmDefinitions=");
        builder.append(fmAlarmDefinitions);
        builder.append(", fmAlarmTranslations=");
        builder.append(fmAlarmTranslations);
        builder.append(", pmCounters=");
        builder.append(pmCounters);
        builder.append(", pmJobs=");
        builder.append(pmJobs);
        builder.append(", pmThresholds=");
        builder.append(pmThresholds);
        builder.append(", pm3gppXml=");
        builder.append(pm3gppXml);
        builder.append(", cluster=");
        builder.append(cluster);
        builder.append(", master=");
        builder.append(master);
        builder.append(", clusterSeedNodes=");
        builder.append(clusterSeedNodes);
        builder.append(", activeMasterCluster=");
        builder.append(activeMasterCluster);
        builder.append(", activeFmCluster=");
        builder.append(activeFmCluster);
        builder.append("]");
        return builder.toString();
    }
}
