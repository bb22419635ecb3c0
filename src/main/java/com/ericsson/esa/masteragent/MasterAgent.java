/*
 * Runs an SNMP AgentX master agent. initMasterAgent reads mainCfg.xml to fix the SNMP listen
 * addresses, engine ID, AgentX and RMI endpoints and cluster options. startMasterAgent then starts
 * an RMI server, a cluster-aware SnmpController and an SNMP4J AgentXMasterAgent. Five more XML
 * files (trap destinations, proxies, communities, USM users and VACM) are parsed by read methods
 * into lists and written into the agent's MIBs by matching add methods. A file watchdog reports
 * changes to doOnChange, and the agent's configure() override re-applies all five sets at once, so
 * each list must always hold a complete set.
 */
package com.ericsson.esa.masteragent;

import com.ericsson.esa.Version;
import com.ericsson.esa.cluster.ClusterException;
import com.ericsson.esa.cluster.MessageServiceFactory;
import com.ericsson.esa.cluster.MessageServiceFactoryImpl;
import com.ericsson.esa.cluster.SeedNodes;
import com.ericsson.esa.common.AuthProtocol;
import com.ericsson.esa.common.IpVersion;
import com.ericsson.esa.common.PrivProtocol;
import com.ericsson.esa.common.SnmpVersion;
import com.ericsson.esa.common.TransportProtocol;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.utils.FileWatchdog;
import com.ericsson.esa.common.utils.FileWatchdogListener;
import com.ericsson.esa.common.utils.SnmpUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.CommunityCfg;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.common.xml.schema.ProxyCfg;
import com.ericsson.esa.common.xml.schema.TrapDestCfg;
import com.ericsson.esa.common.xml.schema.UsmCfg;
import com.ericsson.esa.common.xml.schema.VacmCfg;
import com.ericsson.esa.esausm.script.CryptoException;
import com.ericsson.esa.esausm.script.CryptoService;
import com.ericsson.esa.masteragent.mib.EricssonEsaInformationMib;
import com.ericsson.esa.masteragent.mib.SNMPv2MIBExtended;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.NotificationOriginator;
import org.snmp4j.agent.agentx.master.AgentXMasterAgent;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.mo.snmp.NotificationOriginatorImpl;
import org.snmp4j.agent.mo.snmp.SnmpCommunityMIB;
import org.snmp4j.agent.mo.snmp.SnmpNotificationMIB;
import org.snmp4j.agent.mo.snmp.SnmpTargetMIB;
import org.snmp4j.agent.mo.snmp.SnmpTlsTmMib;
import org.snmp4j.agent.mo.snmp.TransportDomains;
import org.snmp4j.agent.mo.snmp.UsmMIB;
import org.snmp4j.agent.mo.snmp.VacmMIB;
import org.snmp4j.agent.mo.snmp4j.Snmp4jProxyMib;
import org.snmp4j.asn1.BER;
import org.snmp4j.log.Log4jLogFactory;
import org.snmp4j.log.LogFactory;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;
import org.snmp4j.util.WorkerPool;

/**
 * This class represents the SNMP Master Agent.
 * It reads the XML configuration files and configures the agent
 * (Communities, USM users and VACM views). The interfaces between
 * Master Agent and Fault Management and Performance Management
 * are also set up here.
 * It acts as a thin and generic agent, providing the possibility to
 * register FM and PM as pluggable MIB's at run-time.
 */
public final class MasterAgent implements FileWatchdogListener
{
    /* Logger */
    private static Logger log;

    /* ESA install directory */
    private static String esaHome;

    /* Path and filename to configfiles */
    private String xmlMainCfgFile = esaHome + File.separator + "conf" + File.separator + "mainCfg.xml";
    /**
     * All config and schema paths are built from the static esaHome while the instance is being
     * constructed. main must therefore assign esaHome before calling new MasterAgent(); otherwise
     * every path would begin with the text null.
     */
    private String xmlTrapDestCfgFile = esaHome + File.separator + "conf" + File.separator + "trapDestCfg.xml";
    private String xmlProxyCfgFile = esaHome + File.separator + "conf" + File.separator + "proxyCfg.xml";
    private String xmlCommunityCfgFile = esaHome + File.separator + "conf" + File.separator + "communityCfg.xml";
    private String xmlUsmCfgFile = esaHome + File.separator + "conf" + File.separator + "usmCfg.xml";
    private String xmlVacmCfgFile = esaHome + File.separator + "conf" + File.separator + "vacmCfg.xml";
    
    /* Path and filename to XML schemas */
    private String xmlSchemaMainCfg = esaHome + File.separator + "conf" + File.separator + "mainCfg.xsd";
    /**
     * Each XML file is checked against its matching XSD before it is read. If the file fails that
     * check, the read method returns false before it clears any list, so the last good
     * configuration stays in effect.
     */
    private String xmlSchemaTrapDestCfg = esaHome + File.separator + "conf" + File.separator + "trapDestCfg.xsd";
    private String xmlSchemaProxyCfg = esaHome + File.separator + "conf" + File.separator + "proxyCfg.xsd";
    private String xmlSchemaCommunityCfg = esaHome + File.separator + "conf" + File.separator + "communityCfg.xsd";
    private String xmlSchemaUsmCfg = esaHome + File.separator + "conf" + File.separator + "usmCfg.xsd";
    private String xmlSchemaVacmCfg = esaHome + File.separator + "conf" + File.separator + "vacmCfg.xsd";
    
    /* Path and filename to Akka Cluster config */
    private final String AKKA_CONFIG_FILE = 
        esaHome + File.separator + "conf" + File.separator + "cluster.conf";
    /* Path and filename to Encryption/Decryption key for USM Authentication and priviledge passwords */
    private final String USM_KEY = esaHome + File.separator + "bin" + File.separator + "usm.key";

    /* NotificationTarget: Host and version (v2c or v3) that shall receive SNMP traps */
    private List<NotificationTarget> notificationTargets = new ArrayList<NotificationTarget>();
    /**
     * Trap destinations, proxies, communities and VACM entries each keep two lists. The temp list
     * is filled by the read method and is what the add method writes into the MIBs. The add method
     * then replaces the plain list with a copy of the temp list, and that copy is what the getters
     * return.
     */
    private List<NotificationTarget> tempNotificationTargets = new ArrayList<NotificationTarget>();

    /* Proxy: Host and version (v2c or v3) with associated MOs  */
    private List<Proxy> proxies = new ArrayList<Proxy>();
    /**
     * Proxy rows are named by their 1-based position in this temp list: the first proxy becomes
     * 'Proxy 1', 'Proxy target address 1' and 'Proxy target params 1', the second uses the number
     * 2, and so on.
     */
    private List<Proxy> tempProxies = new ArrayList<Proxy>();

    /* Community: Community info */
    private List<Community> communities = new ArrayList<Community>();
    /**
     * Communities are written to SnmpCommunityMIB under the names 'Community 1', 'Community 2' and
     * so on, in the order of this temp list.
     */
    private List<Community> tempCommunities = new ArrayList<Community>();

    /* USM users: SNMPv3 user information, Password+Authentication+Privacy */
    private List<UsmUser> usmUsers = new ArrayList<UsmUser>();

    /* VACM: SNMPv3 security group, access and views */
    private List<VacmSecurityToGroup> vacmSecurityToGroups = new ArrayList<VacmSecurityToGroup>();
    /**
     * For VACM the published lists do more than feed the getters. addViews removes exactly the
     * groups, accesses and views held in them before it adds the temp entries, so they must mirror
     * what is currently in the VacmMIB.
     */
    private List<VacmSecurityToGroup> tempVacmSecurityToGroups = new ArrayList<VacmSecurityToGroup>();
    private List<VacmAccess> vacmAccesses = new ArrayList<VacmAccess>();
    private List<VacmAccess> tempVacmAccesses = new ArrayList<VacmAccess>();
    private List<VacmView> vacmViews = new ArrayList<VacmView>();
    private List<VacmView> tempVacmViews = new ArrayList<VacmView>();

    /* SNMP: IP and port where to set-up the Master Agent */
    private TcpAddress agentXAddress;
    /**
     * SNMP listen addresses in config order, with a blank entry stored as 0.0.0.0. The first entry
     * also decides the trap source IP version and the address the local engine ID is built from.
     */
    private List<String> snmpIpAddresses;
    private int snmpPort;
    /**
     * Static, so the value fixed in initMasterAgent is the one startSnmpController hands to the
     * SnmpController. It is derived from the first SNMP address and is replaced by the engine ID
     * from mainCfg.xml when one is configured.
     */
    private static OctetString localEngineID;
    /**
     * Engine ID taken back from MainConfiguration. It stays unset when mainCfg.xml has no engine
     * ID or only whitespace.
     */
    private OctetString snmpEngineID;
    /**
     * Raw engine ID text from mainCfg.xml; only a value that is not blank is passed on to
     * MainConfiguration.
     */
    private String engineid;

    /* SNMP AgentX Master Agent */
    private AgentXMasterAgent masterAgent = null;

    /**
     * Two separate pools of 20 threads, both created in startMasterAgent. The first serves the
     * multi-threaded message dispatcher and the second is handed to the AgentX master agent.
     */
    private WorkerPool messageDispatcherWorkerPool;
    private WorkerPool workerPool;

    /* Options set in the mainCfg.xml */
    private MainConfiguration mainConfiguration;

    /* SNMP trap source IP version */
    private IpVersion snmpTrapSourceIpVersion;

    /* The RMI server that interfaces with FM and PM */
    private MasterRmiServer masterRmiServer;

    /**
     * Static RMI endpoint resolved in initMasterAgent. It stays null if initialisation stops
     * before that point, and shutdownRmiServer uses this to skip unbinding names that were never
     * bound.
     */
    private static InetAddress maRmiIp;
    private static int    maRmiPort;
    
    /* Reference to SnmpController which controls the SnmpEngine and it's services - Used by cluster  */
    private SnmpController snmpController;
    
    /**
     * Passed to the SnmpController before its cluster is started.
     */
    private MessageServiceFactory factory = new MessageServiceFactoryImpl();
    
    /* Cryptography Service to encrypt and decrypt */
    private CryptoService cryptoService;
    
    /* Key used to decrypt USM user authentication/privacy passwords */
    private Key usmEncKey;
    
    // Initialize Log4j logging
    static
    {
        // Routes SNMP4J's own logging through Log4j. Doing this in the static block puts it in
        // place when the class is initialised, before main runs and before any SNMP4J object is
        // created here.
        LogFactory.setLogFactory(new Log4jLogFactory());
        log = LoggerFactory.getLogger(MasterAgent.class);
    }

    /**
     * Returns the canonical install directory set by main; it is null until main has assigned it.
     */
    public static String getEsaHome()
    {
        return esaHome;
    }

    
    /** Read trap destination configuration file for managers to receive traps.
    * This file holds manager receiver IP for which traps are sent and also for each manager SNMP version (v2c or v3) is given.
    * @return TRUE if the file can be parsed and FALSE otherwise
    */
    private boolean readTrapDestCfg()
    {
        NotificationTarget notificationTarget = null;
        String mgrHost = null;
        InetAddress mgrAddress = null;
        
        // A file that fails schema validation returns false here, before the temp list is copied
        // or cleared.
        if (!XmlUtils.validateXml(xmlTrapDestCfgFile, xmlSchemaTrapDestCfg))
            return false;
        // Snapshot used by the rollback in the catch block below.
        List<NotificationTarget> previousTargets = new ArrayList<NotificationTarget>(tempNotificationTargets);
        tempNotificationTargets.clear();
        TrapDestCfg trapDest = XmlUtils.readXml(xmlTrapDestCfgFile, TrapDestCfg.class);
        // Example: definition A is active, v2c and IPv4; B has active=no; C is active, v3,
        // authNoPriv and IPv6. With an IPv4 trap source this yields two targets, A and C, and C
        // gets security level 2. B is skipped because the active check is a case-sensitive match
        // on yes.
        for (int i = 0; i < trapDest.getManagerDefinition().size(); i++)
        {
            TrapDestCfg.ManagerDefinition managerDefinition = trapDest.getManagerDefinition().get(i);
            // If this manager definition is active, read it
            if (managerDefinition.getActive().equals("yes"))
            {
                notificationTarget = new NotificationTarget();
                mgrHost = managerDefinition.getIp();
                try
                {
                    // Accepts either a host name or a literal address; the resolved InetAddress
                    // decides the IP version below.
                    mgrAddress = CommonUtils.transformHostNameOrIpAddress(mgrHost);
                }
                catch (UnknownHostException unknownHostException)
                {
                    log.error("Manager host IP address not valid: "+mgrHost);
                    // Returning here restores the temp list held before this read, so a later
                    // configure() triggered by a USM or VACM change does not apply a partial list.
                    tempNotificationTargets = previousTargets;
                    return false;
                }
                notificationTarget.setHost(mgrAddress);
                notificationTarget.setPort(managerDefinition.getPort());
                // Any address that is not an Inet4Address is recorded as IPv6.
                if (mgrAddress instanceof Inet4Address)
                    notificationTarget.setIpVersion(IpVersion.v4);
                else 
                    notificationTarget.setIpVersion(IpVersion.v6);
                  //TODO : No support for TCP Transport at the moment. Fix it when support is added.
                notificationTarget.setTransportProtocol(TransportProtocol.udp);
                // Only the exact string v2c selects v2c; every other value falls through to v3.
                if (managerDefinition.getSnmpVersion().equals("v2c"))
                    notificationTarget.setSnmpVersion(SnmpVersion.v2c);
                else 
                    notificationTarget.setSnmpVersion(SnmpVersion.v3);
                notificationTarget.setSecurityName(new OctetString(managerDefinition.getSecurityName()));
                // Security levels map to the SNMP numbering: noAuthNoPriv is 1, authNoPriv is 2,
                // and any other value is 3. addNotificationTargets uses this level only for v3
                // targets.
                if (managerDefinition.getSecurityLevel().equals("noAuthNoPriv"))
                    notificationTarget.setSecurityLevel(1);
                else if (managerDefinition.getSecurityLevel().equals("authNoPriv"))
                    notificationTarget.setSecurityLevel(2);
                else    
                    notificationTarget.setSecurityLevel(3);
                // Skip IPv4 trap destinations if the SNMP trap source is an IPv6 address.
                if ((mgrAddress instanceof Inet4Address) && (snmpTrapSourceIpVersion == IpVersion.v6))
                    log.error("Cannot add IPv4 trap destination "+notificationTarget+" since SNMP trap source is IPv6 address.");
                else
                    tempNotificationTargets.add(notificationTarget);
            }
        }
        // Having no active destinations still counts as success. The empty list then makes
        // addNotificationTargets remove every trap target and the notify entry.
        log.debug("Read "+tempNotificationTargets.size()+" notification targets.");
        return true;
    }
    
    /**
     * Adds list of trap destinations to the Master Agent's SnmpTargetMIB and SnmpNotificationMIB.
     * Remove existing ones and replaces them with the new ones.
     * @param targetMIB
     * @param notificationMIB
     */
    protected void addNotificationTargets(SnmpTargetMIB targetMIB, SnmpNotificationMIB notificationMIB)
    {
        // Done on every call, because this method also runs from doOnChange and configure() while
        // the agent is live.
        targetMIB.addDefaultTDomains(); // Necessary!
        OID transportDomain = null;
        // The defaults are the SNMPv2c values, message processing model 1 and security model 2.
        // The loop sets both again for each target, so a v3 target cannot carry its values over to
        // the next one.
        int messageProcessingModel = 1;
        int securityModel = 2;
        
        // Remove old ones
        if (notificationMIB.getNotifyTable().removeAll() > 0)
            log.debug("Removed notification entry from SnmpNotificationMIB");
        // The count covers every row in the address table, proxy rows included, so more names may
        // be tried than exist. Example: 2 trap rows and 3 proxy rows give 5, and 'Notification
        // target address 1' to '5' are removed; names with no row return null and are simply not
        // logged.
        int noOfRows = targetMIB.getSnmpTargetAddrEntry().getModel().getRowCount();
        for (int i = 0; i < noOfRows; i++)
        {
            // Uses the same 1-based names that the adding loop below gives each address row and
            // params row.
            if (targetMIB.removeTargetAddress(new OctetString("Notification target address " + (i + 1))) != null)
                log.debug("Removed Notification target address "+(i+1)+" from SnmpTargetMIB");
            if (targetMIB.removeTargetParams(new OctetString("Notification target params " + (i + 1))) != null)
                log.debug("Removed Notification target params "+(i+1)+" from SnmpTargetMIB");
        }
        
        // Add new ones
        for (int i = 0; i < tempNotificationTargets.size(); i++)
        {
            // The transport domain comes from the IP version and transport protocol. Both read
            // methods set UDP, so in practice one of the two UDP domains is chosen.
            NotificationTarget notificationTarget = tempNotificationTargets.get(i);
            if ((notificationTarget.getIpVersion() == IpVersion.v4) && (notificationTarget.getTransportProtocol() == TransportProtocol.udp))
                transportDomain = TransportDomains.transportDomainUdpIpv4;
            else if ((notificationTarget.getIpVersion() == IpVersion.v6) && (notificationTarget.getTransportProtocol() == TransportProtocol.udp))
                transportDomain =TransportDomains.transportDomainUdpIpv6;
            else if ((notificationTarget.getIpVersion() == IpVersion.v4) && (notificationTarget.getTransportProtocol() == TransportProtocol.tcp))
                transportDomain =TransportDomains.transportDomainTcpIpv4;
            else if ((notificationTarget.getIpVersion() == IpVersion.v6) && (notificationTarget.getTransportProtocol() == TransportProtocol.tcp))
                transportDomain =TransportDomains.transportDomainTcpIpv6;
            int securityLevel = 0;
            // v3 targets use message processing model 3 and security model 3 with the level read
            // from the file. v2c targets always get level 1, whatever the file says.
            if (notificationTarget.getSnmpVersion().equals(SnmpVersion.v3))
            {
                messageProcessingModel = 3;
                securityModel = 3;
                securityLevel = notificationTarget.getSecurityLevel();
            }
            else
            {
                messageProcessingModel = 1;
                securityModel = 2;
                securityLevel = 1;
            }
            // The arguments are the row name, the domain, and the address bytes of a UdpAddress
            // parsed from address/port text. Then come a timeout of 200 in the target MIB's
            // hundredths of a second (two seconds), one retry, the tag list Trap, the params row
            // name and storage type 5. The Trap tag ties this row to the notify entry added after
            // the loop.
            if (targetMIB.addTargetAddress(new OctetString("Notification target address " + (i + 1)), transportDomain, new OctetString(
                    new UdpAddress(notificationTarget.getHost().getHostAddress()+"/"+notificationTarget.getPort()).getValue()), 200, 1, new OctetString(
                    "Trap"), new OctetString("Notification target params " + (i + 1)), 5))
                log.debug("Added Notification target address "+(i+1)+" to SnmpTargetMIB");
            // The params row carries the same number as its address row, which refers to it by
            // name in its params column.
            if (targetMIB.addTargetParams(new OctetString("Notification target params " + (i + 1)), messageProcessingModel,
                    securityModel, notificationTarget.getSecurityName(), securityLevel, 5))
                log.debug("Added Notification target params "+(i+1)+" to SnmpTargetMIB");
            // Logs each target as it is applied; a row that SNMP4J refuses is not logged as added,
            // but the target is still counted in the published list.
            log.info("Updated "+notificationTarget);
        }
        // The notify entry named Trap, with tag Trap and type 1, is added only when at least one
        // target exists. It was removed above, so an empty list leaves no notify entry at all.
        if (tempNotificationTargets.size() > 0)
            if (notificationMIB.addNotifyEntry(new OctetString("Trap"), new OctetString("Trap"), 1, 5))
                log.debug("Added notification entry to SnmpNotificationMIB");
        // Published copy returned by getNotificationTargets; later reads that change the temp list
        // do not alter it.
        notificationTargets = new ArrayList<NotificationTarget>(tempNotificationTargets);
    }
    
    /**  
     * Read the XML file with all proxies definitions and keep all proxies with active = yes.
     * @return TRUE if XML file was parsed without any errors and FALSE otherwise. 
     */
    private boolean readProxyCfg()
    {
        Proxy proxy = null;
        String mgrHost = null;
        InetAddress mgrAddress = null;
        // Defaults for targets that give no retries or timeout: 1 retry and 200 hundredths of a
        // second.
        int retries = 1;
        int timeout = 200;
        
        // An invalid file returns false before the temp list is touched.
        if (!XmlUtils.validateXml(xmlProxyCfgFile, xmlSchemaProxyCfg))
            return false;
        // Snapshot used by the rollback in the catch block below.
        List<Proxy> previousProxies = new ArrayList<Proxy>(tempProxies);
        tempProxies.clear();
        ProxyCfg proxyCfg = XmlUtils.readXml(xmlProxyCfgFile, ProxyCfg.class);
        for (int i = 0; i < proxyCfg.getProxyDefinition().size(); i++)
        {
            ProxyCfg.ProxyDefinition proxyDefinition = proxyCfg.getProxyDefinition().get(i);
            
            // If this proxy definition is active, read it
            if (proxyDefinition.getActive().equals("yes"))
            {
                proxy = new Proxy();
                // Reset for each definition, so one proxy's retries or timeout never carry over to
                // the next proxy.
                retries = 1;
                timeout = 200;
                mgrHost = proxyDefinition.getTarget().getIp();
                try
                {
                    mgrAddress = CommonUtils.transformHostNameOrIpAddress(mgrHost);
                }
                catch (UnknownHostException unknownHostException)
                {
                    log.error("Manager host IP address not valid: "+mgrHost);
                    // As in readTrapDestCfg, the temp list held before this read is restored, so a
                    // later configure() call does not apply a partial list.
                    tempProxies = previousProxies;
                    return false;
                }
                proxy.setHost(mgrAddress);
                proxy.setPort(proxyDefinition.getTarget().getPort());
                if (mgrAddress instanceof Inet4Address)
                    proxy.setIpVersion(IpVersion.v4);
                else 
                    proxy.setIpVersion(IpVersion.v6);
                // The subtree text is parsed as a dotted OID and later written to the subtree
                // column of the proxy row.
                proxy.setSubtree(new OID(proxyDefinition.getProxy().getSubtree()));
                // readAndWrite maps to 1, readOnly to 2 and any other value to 3; this is the
                // value addProxies writes to the proxy type column.
                if (proxyDefinition.getProxy().getProxyType().equals("readAndWrite"))
                    proxy.setProxyType(1);
                else if (proxyDefinition.getProxy().getProxyType().equals("readOnly"))
                    proxy.setProxyType(2);
                else    
                    proxy.setProxyType(3);
                // If the file has no context name, the Proxy keeps the context name it was created
                // with, and addProxies writes that value to the row.
                if (proxyDefinition.getProxy().getContextName() != null)
                    proxy.setContextName(new OctetString(proxyDefinition.getProxy().getContextName()));
                if (proxyDefinition.getTarget().getSnmpVersion().equals("v2c"))
                    proxy.setSnmpVersion(SnmpVersion.v2c);
                else 
                    proxy.setSnmpVersion(SnmpVersion.v3);
                // As with trap targets, the security level is kept for all proxies, but addProxies
                // uses it only when the target is v3.
                proxy.setSecurityName(new OctetString(proxyDefinition.getTarget().getSecurityName()));
                if (proxyDefinition.getTarget().getSecurityLevel().equals("noAuthNoPriv"))
                    proxy.setSecurityLevel(1);
                else if (proxyDefinition.getTarget().getSecurityLevel().equals("authNoPriv"))
                    proxy.setSecurityLevel(2);
                else    
                    proxy.setSecurityLevel(3);
                // Every proxy is marked UDP, so addProxies always picks one of the UDP transport
                // domains for it.
                proxy.setTransportProtocol(TransportProtocol.udp); //XXX : Must support TCP
                if (proxyDefinition.getTarget().getRetries() != null)
                    retries = proxyDefinition.getTarget().getRetries();
                // The configured timeout is multiplied by 100 for the target MIB's hundredths of a
                // second; for example, 3 becomes 300.
                if (proxyDefinition.getTarget().getTimeout() != null)
                    timeout = proxyDefinition.getTarget().getTimeout().intValue() * 100;
                proxy.setRetries(retries);
                proxy.setTimeout(timeout);
                // Only active definitions whose host resolved reach this point. An unresolvable
                // host anywhere aborts the whole read instead of skipping that one entry.
                tempProxies.add(proxy);
            }
        }
        // Logged count of active proxies; zero is still success and clears every proxy row on
        // apply.
        log.debug("Read "+tempProxies.size()+" proxies.");
        return true;
    }


    /**
     * Adds list of proxy destinations to the Master Agent's SnmpTargetMIB and Snmp4jProxyMIB.
     * Remove existing ones and replaces them with the new ones.
     * @param targetMIB
     * @param snmp4jProxyMIB
     */
    protected void addProxies(SnmpTargetMIB targetMIB, Snmp4jProxyMib snmp4jProxyMIB)
    {
        // Registered on every call, as for trap targets, because doOnChange and configure() call
        // this method again at run time.
        targetMIB.addDefaultTDomains(); // Necessary!
        OID transportDomain = null;
        int messageProcessingModel = 1;
        int securityModel = 2;
        
        // Remove old ones
        int noOfRows = snmp4jProxyMIB.getSnmp4jProxyEntry().getModel().getRowCount();
        for (int i = 0; i < noOfRows; i++)
        {
            // toSubIndex(true) builds an implied-length index from the name, the same form used
            // when the row is added below.
            if (snmp4jProxyMIB.getSnmp4jProxyEntry().removeRow(new OctetString("Proxy " + (i + 1)).toSubIndex(true)) != null)
                log.debug("Removed Proxy "+(i+1)+" from Snmp4jProxyMib");
            if (targetMIB.removeTargetAddress(new OctetString("Proxy target address " + (i + 1))) != null)
                log.debug("Removed Proxy target address "+(i+1)+" from SnmpTargetMIB");
            if (targetMIB.removeTargetParams(new OctetString("Proxy target params " + (i + 1))) != null)
                log.debug("Removed Proxy target params "+(i+1)+" from SnmpTargetMIB");
        }
        
        // Add new ones
        for (int i = 0; i < tempProxies.size(); i++)
        {
            // Proxies are numbered by their position in the temp list, so reordering the file
            // renumbers them on the next apply.
            Proxy proxy = tempProxies.get(i);
            if ((proxy.getIpVersion() == IpVersion.v4) && (proxy.getTransportProtocol() == TransportProtocol.udp))
                transportDomain = TransportDomains.transportDomainUdpIpv4;
            else if ((proxy.getIpVersion() == IpVersion.v6) && (proxy.getTransportProtocol() == TransportProtocol.udp))
                transportDomain =TransportDomains.transportDomainUdpIpv6;
            else if ((proxy.getIpVersion() == IpVersion.v4) && (proxy.getTransportProtocol() == TransportProtocol.tcp))
                transportDomain =TransportDomains.transportDomainTcpIpv4;
            else if ((proxy.getIpVersion() == IpVersion.v6) && (proxy.getTransportProtocol() == TransportProtocol.tcp))
                transportDomain =TransportDomains.transportDomainTcpIpv6;
            int securityLevel = 0;
            // As for trap targets: v3 uses models 3 and 3 with the configured level, and v2c uses
            // models 1 and 2 with level 1.
            if (proxy.getSnmpVersion().equals(SnmpVersion.v3))
            {
                messageProcessingModel = 3;
                securityModel = 3;
                securityLevel = proxy.getSecurityLevel();
            }
            else
            {
                messageProcessingModel = 1;
                securityModel = 2;
                securityLevel = 1;
            }
            // Unlike trap targets, each proxy target uses its own timeout and retries and the tag
            // list Proxy. The address is built from address/port text in the same way.
            if (targetMIB.addTargetAddress(new OctetString("Proxy target address " + (i + 1)), transportDomain, new OctetString(
                    new UdpAddress(proxy.getHost().getHostAddress()+"/"+proxy.getPort()).getValue()), proxy.getTimeout(), proxy.getRetries(), new OctetString(
                    "Proxy"), new OctetString("Proxy target params " + (i + 1)), 5))
                log.debug("Added Proxy target address "+(i+1)+" to SnmpTargetMIB");

            // The params row is named with the same number as the address row that points to it.
            if (targetMIB.addTargetParams(new OctetString("Proxy target params " + (i + 1)), messageProcessingModel,
                    securityModel, proxy.getSecurityName(), securityLevel, 5))
                log.debug("Added Proxy target params "+(i+1)+" to SnmpTargetMIB");

            // Add proxy
            OctetString name = new OctetString("Proxy " + (i + 1));
            // The seven column values in order are: an empty octet string, the context name, the
            // subtree, the proxy type, the name of this proxy's target address row, storage type 5
            // and row status 1.
            Variable[] vbs = new Variable[7];
            int n = 0;
            vbs[n++] = new OctetString(); // Default context
            vbs[n++] = proxy.getContextName();
            vbs[n++] = proxy.getSubtree();
            vbs[n++] = new Integer32(proxy.getProxyType());
            vbs[n++] = new OctetString("Proxy target address "+(i+1));
            vbs[n++] = new Integer32(5);
            vbs[n] = new Integer32(1); // Row active!
            // Same implied-length index form as used for removal above, so the next reload can
            // find and remove this row.
            OID index = name.toSubIndex(true);
            
            // addNewRow returns null when the row cannot be created. The error is logged and the
            // loop moves on; the target address and params rows added just before are left in
            // place.
            MOTableRow<?> row = snmp4jProxyMIB.getSnmp4jProxyEntry().addNewRow(index, vbs);
            if (row != null)
            {
                log.debug("Added Proxy "+(i+1)+" to Snmp4jProxyMib");
                log.info("Updated "+proxy);
            }
            else
                log.error("Can not create row in snmp4jProxyTable.");
        }
        // Published copy returned by getProxies; it lists every proxy in the temp list, including
        // any whose row could not be created.
        proxies = new ArrayList<Proxy>(tempProxies);
    }

    /**
     * Read community file and parse communities. 
     * @return TRUE if the file can be read and parsed
     */
    private boolean readCommunityCfg()
    {
        // An invalid file returns false before the temp list is cleared.
        if (!XmlUtils.validateXml(xmlCommunityCfgFile, xmlSchemaCommunityCfg))
            return false;
        // No step after this clear returns false, so no snapshot is taken here as it is in the
        // trap and proxy readers.
        tempCommunities.clear();
        CommunityCfg communityCfg = XmlUtils.readXml(xmlCommunityCfgFile, CommunityCfg.class);
        Community community = null;
        for (int i = 0; i < communityCfg.getCommunity().size(); i++)
        {
            CommunityCfg.Community communityCfgCommunity = communityCfg.getCommunity().get(i);
        
            // Add this community IF active
            if (communityCfgCommunity.getActive().equals("yes"))
            {
                community = new Community();
                community.setCommunityString(new OctetString(communityCfgCommunity.getCommunityString()));
                community.setSecurityName(new OctetString(communityCfgCommunity.getSecurityName()));
                // The context name is read through getValue() on its element; if it is absent, the
                // empty default context is used.
                if (communityCfgCommunity.getContextName() != null)
                    community.setContextName(new OctetString(communityCfgCommunity.getContextName().getValue()));
                else    
                    community.setContextName(new OctetString());
                // An empty transport tag is written for every community, so no transport
                // restriction is set from the file.
                community.setTransportTag(new OctetString());
                tempCommunities.add(community);
            }
        }
        // Logs the number of active communities; zero still succeeds and removes every community
        // row on apply.
        log.debug("Read "+tempCommunities.size()+" communities.");
        return true;
    }


    /**
     * Removes existing communities from SnmpCommunityMIB and replace them with new ones.
     * @param communityMIB
     */
    protected void addCommunities(SnmpCommunityMIB communityMIB)
    {
        // The model is cast to MOMutableTableModel to read its row count. Rows are then removed by
        // the names 'Community 1' up to that count, matching the names used when adding.
        int noOfRows = ((MOMutableTableModel)communityMIB.getSnmpCommunityEntry().getModel()).getRowCount();
        for (int i = 0; i < noOfRows; i++)
        {
            // Removal is logged for each index whether or not a row with that name existed.
            communityMIB.removeSnmpCommuntiyEntry(new OctetString("Community " + (i + 1)));
            log.debug("Removed Community "+(i+1)+" from SnmpCommunityMIB");
        }
      
        for (int i = 0; i < tempCommunities.size(); i++)
        {
            Community community = tempCommunities.get(i);
            // Each community is bound to the master agent's local engine ID and storage type 5, so
            // this needs masterAgent to exist. doOnChange checks for that, and configure() runs on
            // the agent itself.
            communityMIB.addSnmpCommunityEntry(new OctetString("Community " + (i + 1)), community.getCommunityString(), community.getSecurityName(), masterAgent
                    .getLocalEngineID(), community.getContextName(), community.getTransportTag(), 5);
            log.debug("Added Community "+(i+1)+" to SnmpCommunityMIB");
            log.info("Updated "+community);
        }
        // Published copy returned by getCommunities.
        communities = new ArrayList<Community>(tempCommunities);
    }

    /**
     * Read SNMP V3 USM user file and parse USM users.
     * @return TRUE if the file can be read and parsed, otherwise FALSE 
     */
    private boolean readUsmCfg()
    {
        UsmUser usmUser = null;
        UsmCfg.UsmUser usmUserCfg = null;
        
        // An invalid file returns false before the user list is cleared.
        if (!XmlUtils.validateXml(xmlUsmCfgFile, xmlSchemaUsmCfg))
            return false;
        // USM users have no temp list. The published list is cleared and refilled here, and
        // addUsmUsers reads it directly.
        usmUsers.clear();
        UsmCfg usmCfg = XmlUtils.readXml(xmlUsmCfgFile, UsmCfg.class);
        for (int i = 0; i < usmCfg.getUsmUser().size(); i++)
        {
            usmUserCfg = usmCfg.getUsmUser().get(i);
            // Active is matched case-sensitively on yes; inactive users are simply not added and
            // are removed from the USM on the next apply.
            if (usmUserCfg.getActive().equals("yes"))
            {
                usmUser = new UsmUser();
                usmUser.setSecurityName(new OctetString(usmUserCfg.getSecurityName()));
                // AuthMD5, AuthSHA and AuthSHA2 map to the enum and any other value clears the
                // protocol. When the element is absent, the setter is not called at all.
                if (usmUserCfg.getAuthProtocol() != null)
                {
                    if (usmUserCfg.getAuthProtocol().equals("AuthMD5"))
                        usmUser.setAuthProtocol(AuthProtocol.MD5);
                    else if (usmUserCfg.getAuthProtocol().equals("AuthSHA"))
                        usmUser.setAuthProtocol(AuthProtocol.SHA);
                    else if (usmUserCfg.getAuthProtocol().equals("AuthSHA2"))
                        usmUser.setAuthProtocol(AuthProtocol.SHA2);
                    else
                        usmUser.setAuthProtocol(null);
                }
                if (usmUserCfg.getAuthPassword() != null)
                {
                    // Only encrypted set to yes triggers decryption with the key read from usm.key
                    // at start-up; any other value, or none, uses the text as the password itself.
                    if (usmUserCfg.getEncrypted() != null && usmUserCfg.getEncrypted().equals("yes"))
                    {
                        try
                        {
                            String dAuthPwd = cryptoService.decrypt(usmUserCfg.getAuthPassword(), usmEncKey);
                            usmUser.setAuthPassword(new OctetString(dAuthPwd));
                        }
                        catch (CryptoException e)
                        {
                            // On a decryption failure the error is logged and the user is not
                            // added.
                            log.error("Unable to perform decryption :" + e.getMessage(), e);
                            continue;
                        }
                    }
                    else
                    {
                        usmUser.setAuthPassword(new OctetString(usmUserCfg.getAuthPassword()));
                    }
                }
                else
                    usmUser.setAuthPassword(null);
                // PrivDES and PrivAES128, 192 and 256 map to the enum; any other value clears the
                // protocol, and an absent element leaves it unset.
                if (usmUserCfg.getPrivProtocol() != null)
                {
                    if (usmUserCfg.getPrivProtocol().equals("PrivDES"))
                        usmUser.setPrivProtocol(PrivProtocol.DES);
                    else if (usmUserCfg.getPrivProtocol().equals("PrivAES128"))
                        usmUser.setPrivProtocol(PrivProtocol.AES128);
                    else if (usmUserCfg.getPrivProtocol().equals("PrivAES192"))
                        usmUser.setPrivProtocol(PrivProtocol.AES192);
                    else if (usmUserCfg.getPrivProtocol().equals("PrivAES256"))
                        usmUser.setPrivProtocol(PrivProtocol.AES256);
                    else
                        usmUser.setPrivProtocol(null);
                }
                if (usmUserCfg.getPrivPassword() != null)
                {
                    // Same decrypt-or-plain rule as for the authentication password; a failed
                    // decryption here also drops a user whose authentication password was already
                    // set.
                    if (usmUserCfg.getEncrypted() != null && usmUserCfg.getEncrypted().equals("yes"))
                    {
                        try
                        {
                            String dPrivPwd = cryptoService.decrypt(usmUserCfg.getPrivPassword(), usmEncKey);
                            usmUser.setPrivPassword(new OctetString(dPrivPwd));
                        }
                        catch (CryptoException e)
                        {
                            // As above, a failed decryption means the user is not added.
                            log.error("Unable to perform decryption :" + e.getMessage(), e);
                            continue;
                        }
                    }
                    else
                    {
                        usmUser.setPrivPassword(new OctetString(usmUserCfg.getPrivPassword()));
                    }
                }
                else
                    usmUser.setPrivPassword(null);
                // Reached only when neither password failed to decrypt.
                usmUsers.add(usmUser);
            }
        }
        // The count covers only users that were added, so it excludes users skipped after a failed
        // decryption.
        log.debug("Read "+usmUsers.size()+" USM users.");
        return true;
    }

    /**
     * Add USM users to SnmpUsmMIB.
     * Remove all USM users they are read again from config file.
     * @param usm
     */
    protected void addUsmUsers(USM usm)
    {
        // All users are removed first, so afterwards the USM holds exactly the users in usmUsers;
        // a reload with no active users leaves none.
        usm.removeAllUsers();
        log.debug("Removed all USM users from SnmpUsmMIB");
        for (int i = 0; i < usmUsers.size(); i++)
        {
            UsmUser usmUser = usmUsers.get(i);
            OID authProtocol = null;
            // SHA2 maps to SNMP4J's HMAC-192-SHA-256 authentication protocol. No protocol, or an
            // unknown one, gives a null OID.
            if (usmUser.getAuthProtocol() == AuthProtocol.MD5)
                authProtocol = AuthMD5.ID;
            else if (usmUser.getAuthProtocol() == AuthProtocol.SHA)
                authProtocol = AuthSHA.ID;
            else if (usmUser.getAuthProtocol() == AuthProtocol.SHA2)
                authProtocol = AuthHMAC192SHA256.ID;
            else
                authProtocol = null;
            OID privProtocol = null;
            // The privacy enum maps to SNMP4J's DES and AES protocol IDs; anything else gives a
            // null OID.
            if (usmUser.getPrivProtocol() == PrivProtocol.DES)
                privProtocol = PrivDES.ID;
            else if (usmUser.getPrivProtocol() == PrivProtocol.AES128)
                privProtocol = PrivAES128.ID;
            else if (usmUser.getPrivProtocol() == PrivProtocol.AES192)
                privProtocol = PrivAES192.ID;
            else if (usmUser.getPrivProtocol() == PrivProtocol.AES256)
                privProtocol = PrivAES256.ID;
            else
                privProtocol = null;
            // Null protocol OIDs and null passwords are passed unchanged into SNMP4J's UsmUser;
            // the user is then added under its security name.
            org.snmp4j.security.UsmUser user = new org.snmp4j.security.UsmUser(usmUser.getSecurityName(), authProtocol, usmUser.getAuthPassword(), privProtocol, usmUser
                    .getPrivPassword());
            usm.addUser(usmUser.getSecurityName(), user);
            log.info("Updated "+usmUser);
        }
    }

    /**
     * Read the VACM file and parse all VACM entries. If it can not be parsed,
     * old parameters are kept.
     * @return true if it can be parsed, otherwise false
     */
    private boolean readVacmCfg()
    {
        VacmSecurityToGroup vacmSecurityToGroup = null;
        VacmAccess vacmAccess = null;
        VacmView vacmView = null;
        // An invalid file returns false before any of the three temp lists is cleared.
        if (!XmlUtils.validateXml(xmlVacmCfgFile, xmlSchemaVacmCfg))
            return false;
        // The three temp lists are cleared and refilled in turn. The published VACM lists are left
        // as they are until addViews runs.
        tempVacmSecurityToGroups.clear();
        VacmCfg vacmCfg = XmlUtils.readXml(xmlVacmCfgFile, VacmCfg.class);
        int noOfSecurityGroups = vacmCfg.getSecurityToGroups().getSecurityToGroup().size();
        for (int i = 0; i < noOfSecurityGroups; i++)
        {
            VacmCfg.SecurityToGroups.SecurityToGroup securityGroup = vacmCfg.getSecurityToGroups().getSecurityToGroup().get(i);
            if (securityGroup.getActive().equals("yes"))
            {
                vacmSecurityToGroup = new VacmSecurityToGroup();
                // Security model mapping: ANY is 0, SNMPv1 is 1, SNMPv2 is 2, and anything else is
                // 3.
                if (securityGroup.getSecurityModel().equals("ANY"))
                    vacmSecurityToGroup.setSecurityModel(0);
                else if (securityGroup.getSecurityModel().equals("SNMPv1"))
                    vacmSecurityToGroup.setSecurityModel(1);
                else if (securityGroup.getSecurityModel().equals("SNMPv2"))
                    vacmSecurityToGroup.setSecurityModel(2);
                else
                    vacmSecurityToGroup.setSecurityModel(3);
                vacmSecurityToGroup.setSecurityName(new OctetString(securityGroup.getSecurityName()));
                vacmSecurityToGroup.setGroupName(new OctetString(securityGroup.getGroupName()));
                tempVacmSecurityToGroups.add(vacmSecurityToGroup);
            }
        }
        log.debug("Read "+tempVacmSecurityToGroups.size()+" VACM security to group.");
            
        tempVacmAccesses.clear();
        int noOfAccesses = vacmCfg.getAccesses().getAccess().size();
        for (int i = 0; i < noOfAccesses; i++)
        {
            VacmCfg.Accesses.Access access = vacmCfg.getAccesses().getAccess().get(i);
            if (access.getActive().equals("yes"))
            {
                vacmAccess = new VacmAccess();
                vacmAccess.setGroupName(new OctetString(access.getGroupName()));
                // Same level numbering as for trap targets: noAuthNoPriv is 1, authNoPriv is 2,
                // and anything else is 3.
                if (access.getSecurityLevel().equals("noAuthNoPriv"))
                    vacmAccess.setSecurityLevel(1);
                else if (access.getSecurityLevel().equals("authNoPriv"))
                    vacmAccess.setSecurityLevel(2);
                else    
                    vacmAccess.setSecurityLevel(3);
                // With no context prefix in the file, VacmAccess keeps its own default prefix, and
                // that default is used to add and later remove the access row.
                if (access.getContextPrefix() != null)
                    vacmAccess.setContextPrefix(new OctetString(access.getContextPrefix()));
                // exact maps to 1 and any other value maps to 2.
                if (access.getContextMatch().equals("exact"))
                    vacmAccess.setContextMatch(1);
                else    
                    vacmAccess.setContextMatch(2);
                vacmAccess.setReadViewName(new OctetString(access.getReadViewName()));
                vacmAccess.setWriteViewName(new OctetString(access.getWriteViewName()));
                vacmAccess.setNotifyViewName(new OctetString(access.getNotifyViewName()));
                tempVacmAccesses.add(vacmAccess);
            }
        }
        log.debug("Read "+tempVacmAccesses.size()+" VACM accesses.");
            
        tempVacmViews.clear();
        int noOfViews = vacmCfg.getViews().getView().size();
        for (int i = 0; i < noOfViews; i++)
        {
            VacmCfg.Views.View view = vacmCfg.getViews().getView().get(i);
            if (view.getActive().equals("yes"))
            {
                vacmView = new VacmView();
                vacmView.setName(new OctetString(view.getName()));
                vacmView.setSubtree(new OID(view.getSubtree()));
                // The mask is wrapped as an OctetString built from the string's characters.
                vacmView.setMask(new OctetString(view.getMask()));
                // included maps to 1 and any other value maps to 2.
                if (view.getType().equals("included"))
                    vacmView.setType(1);
                else
                    vacmView.setType(2);
                tempVacmViews.add(vacmView);
            }
        }
        log.debug("Read "+tempVacmViews.size()+" VACM views.");
        // Returns true even when every section has no active entries; addViews then removes all
        // previous VACM rows.
        return true;
    }

    /**
     * Configure VACM for SNMP.
     * @param vacm
     */
    protected void addViews(VacmMIB vacm)
    {
        // Remove old
        for (int i = 0; i < vacmSecurityToGroups.size(); i++)
        {
            // Groups are removed by security model and name, taken from the published list, which
            // holds what the previous call added.
            VacmSecurityToGroup vacmSecurityToGroup = vacmSecurityToGroups.get(i);
            vacm.removeGroup(vacmSecurityToGroup.getSecurityModel(), vacmSecurityToGroup.getSecurityName());
            log.debug("Removed "+vacmSecurityToGroup+" from VacmMIB");
        }

        // Add new
        for (int i = 0; i < tempVacmSecurityToGroups.size(); i++)
        {
            VacmSecurityToGroup vacmSecurityToGroup = tempVacmSecurityToGroups.get(i);
            // Every group, access and view is added with storage type 5, as are the other tables.
            vacm.addGroup(vacmSecurityToGroup.getSecurityModel(), vacmSecurityToGroup.getSecurityName(), vacmSecurityToGroup.getGroupName(), 5);
            log.info("Updated "+vacmSecurityToGroup);
        }

        for (int i = 0; i < vacmAccesses.size(); i++)
        {
            // Access rows are removed by group name, context prefix, security model and level, the
            // same key they were added with.
            VacmAccess vacmAccess = vacmAccesses.get(i);
            vacm.removeAccess(vacmAccess.getGroupName(), vacmAccess.getContextPrefix(), vacmAccess.getSecurityModel(), vacmAccess.getSecurityLevel());
            log.debug("Removed "+vacmAccess+" from VacmMIB");
        }

        for (int i = 0; i < tempVacmAccesses.size(); i++)
        {
            VacmAccess vacmAccess = tempVacmAccesses.get(i);
            vacm.addAccess(vacmAccess.getGroupName(), vacmAccess.getContextPrefix(), vacmAccess.getSecurityModel(), vacmAccess.getSecurityLevel(), vacmAccess
                    .getContextMatch(), vacmAccess.getReadViewName(), vacmAccess.getWriteViewName(), vacmAccess.getNotifyViewName(), 5);
            log.info("Updated "+vacmAccess);
        }

        for (int i = 0; i < vacmViews.size(); i++)
        {
            VacmView vacmView = vacmViews.get(i);
            // Views are removed by name and subtree, so a view family with a changed mask is
            // replaced rather than duplicated.
            vacm.removeViewTreeFamily(vacmView.getName(), vacmView.getSubtree());
            log.debug("Removed "+vacmView+" from VacmMIB");
        }

        for (int i = 0; i < tempVacmViews.size(); i++)
        {
            VacmView vacmView = tempVacmViews.get(i);
            vacm.addViewTreeFamily(vacmView.getName(), vacmView.getSubtree(), vacmView.getMask(), vacmView.getType(), 5);
            log.info("Updated "+vacmView);
        }
        // The copies become the published lists, so the next call removes exactly the rows this
        // call added.
        vacmSecurityToGroups = new ArrayList<VacmSecurityToGroup>(tempVacmSecurityToGroups);
        vacmAccesses = new ArrayList<VacmAccess>(tempVacmAccesses);
        vacmViews = new ArrayList<VacmView>(tempVacmViews);
    }

    /**
     * Read configuration files and initialize the Master Agent.
     * @return true if Master Agent can be initialized. false otherwise.
     */
    private boolean initMasterAgent()
    {
        log.debug("Init Master Agent");
        
        // Init version
        Version.setEsaHome(esaHome);
        
        log.trace("AKKA CONFIG FILE " + AKKA_CONFIG_FILE);
        // The Typesafe Config loader used by Akka reads the config.file system property, so the
        // cluster takes its settings from cluster.conf. It is set before anything in the cluster
        // starts.
        System.setProperty("config.file", AKKA_CONFIG_FILE);
  
        String agentXIpString = null;
        
        // Read main configuration and set as properties
        if (!XmlUtils.validateXml(xmlMainCfgFile, xmlSchemaMainCfg))
        {
            // An invalid mainCfg.xml stops start-up here; main then never calls startMasterAgent.
            return false;
        }
        
        MainCfg mainCfg = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);
        
        // When the ma element is absent, the BER first sub-identifier check keeps whatever setting
        // it already has.
        if(mainCfg.getMa() != null)
        {
            // Only the value no, in any case, turns the check off; any other value or a missing
            // attribute turns it on.
            if(mainCfg.getMa().getFirstSubIDCheck() != null && 
               mainCfg.getMa().getFirstSubIDCheck().equalsIgnoreCase("no"))
            {
                BER.setCheckFirstSubID012(false);
                log.info("OID first SubId validation to start with 0, 1 or 2 set to false");
            }
            else
            {
                BER.setCheckFirstSubID012(true);
            }
        }
        // Initializing Cryptography Service and reading private key and starting decryption
        cryptoService = new CryptoService();
        try
        {
            // A failure here is only logged. Start-up continues with usmEncKey left unset, and
            // that key is what readUsmCfg later decrypts with.
            usmEncKey = cryptoService.readSecureKey(USM_KEY);
        }
        catch (CryptoException e1)
        {
            log.error("Error while reading usm key file",e1);
        }
        
        mainConfiguration = new MainConfiguration();
       
       
        /* Snmp */
        //Ma snmp port
        snmpPort = mainCfg.getInterfaces().getSnmp().getMasterAgent().getPort() ;
        // The port is stored both here and in MainConfiguration; transport mappings in
        // startMasterAgent use this field.
        mainConfiguration.setSnmpMaPort(snmpPort);
        
        //Engine id
        engineid = mainCfg.getInterfaces().getSnmp().getMasterAgent().getEngineID();
        
        // A blank or whitespace-only engine ID is ignored, so the engine ID derived from the local
        // address stays in use.
        if( engineid != null && !engineid.trim().isEmpty())
        {
            mainConfiguration.setSnmpEngineID(engineid);
        }
        
        //Ma snmp ip address
        snmpIpAddresses = new ArrayList<String>();
        
        for (String snmpIpString : mainCfg.getInterfaces().getSnmp().getMasterAgent().getIp())
        {
            if (snmpIpString == null || snmpIpString.equalsIgnoreCase(""))
            {
                snmpIpString = "0.0.0.0";
            }
            try
            {
                CommonUtils.transformHostNameOrIpAddress(snmpIpString);
            }
            catch (UnknownHostException unknownHostException)
            {
                log.error("SNMP IP address " + snmpIpString + " not valid.");
                return false;
            }
            snmpIpAddresses.add(snmpIpString);
            mainConfiguration.getSnmpMaIp().add(snmpIpString);
        }
        
        log.info("SNMP listen IP addresses=" + snmpIpAddresses + ", port=" + snmpPort);
        
        //Snmp3 local engine id
        InetAddress localIpAddress;
        try
        {
            // With the wildcard address, the local host's address is used to build the engine ID;
            // otherwise the first configured address is resolved.
            if (snmpIpAddresses.get(0).equalsIgnoreCase("0.0.0.0"))
                localIpAddress = InetAddress.getLocalHost();
            else 
                localIpAddress = CommonUtils.transformHostNameOrIpAddress(snmpIpAddresses.get(0));
        }
        catch (UnknownHostException e1)
        {
            log.error("Could not get IP address to use for local engine id.");
            return false;
        }
        
        //Engine id
        SnmpUtils.setEnterpriseID(193);
        snmpEngineID = mainConfiguration.getSnmpEngineID();
        // The engine ID is first derived from the chosen local address; a configured engine ID
        // then replaces it on the following lines.
        localEngineID = new OctetString(SnmpUtils.createLocalEngineID(localIpAddress));

        if(snmpEngineID != null)
        {
            localEngineID = snmpEngineID;
        }

        //Snmp-Port and IP-Version
        try
        {
            if (CommonUtils.transformHostNameOrIpAddress(snmpIpAddresses.get(0)) instanceof Inet4Address)
                snmpTrapSourceIpVersion = IpVersion.v4;
            else 
                snmpTrapSourceIpVersion = IpVersion.v6;
        }
        catch (UnknownHostException e)
        {
            log.error("SNMP IP address "+snmpIpAddresses.get(0)+" not valid.");
            return false;
        }
        log.info("SNMP trap source IP address="+snmpIpAddresses.get(0));
        
        /* Agentx */
        
        //Agentx port
        int agentXPort = mainCfg.getInterfaces().getAgentx().getPort();

        //Agentx ip address
        agentXIpString = mainCfg.getInterfaces().getAgentx().getIp();
        
        // A blank or missing AgentX address falls back to the wildcard.
        if (agentXIpString == null || agentXIpString.equalsIgnoreCase(""))
        {
            agentXIpString = "0.0.0.0";
        }
        InetAddress agentXIp;
        try
        {
            agentXIp = CommonUtils.transformHostNameOrIpAddress(agentXIpString);
        }
        catch (UnknownHostException unknownHostException)
        {
            log.error("AgentX IP address not valid: "+agentXIpString);
            return false;
            
        }
        // Check if it is '0.0.0.0' or it is one of the local host addresses
        if (!agentXIp.getHostAddress().equalsIgnoreCase("0.0.0.0") && 
            !CommonUtils.isLocalHostnameOrIpAddress(agentXIp.getHostAddress()))
            return false;
        
        // Reached only when the AgentX address is the wildcard or a local address; a non-local
        // address makes the method return false above without logging anything.
        log.info("AgentX IP address="+agentXIp.getHostAddress()+", port="+agentXPort);
        mainConfiguration.setAgentxIp(agentXIp.getHostAddress());
        mainConfiguration.setAgentxPort(agentXPort);
        // Used in startMasterAgent for the AgentX TCP transport mapping.
        agentXAddress = new TcpAddress(agentXIp, agentXPort);
       
        /* Rmi */
        //MA rmi ip address
        String maRmiIpString = mainCfg.getInterfaces().getRmi().getMa().getIp();
        // A blank or missing RMI address falls back to the wildcard.
        if(maRmiIpString == null || maRmiIpString.equalsIgnoreCase(""))
        {
            maRmiIpString = "0.0.0.0";
        }
        try
        {
            maRmiIp = CommonUtils.transformHostNameOrIpAddress(maRmiIpString);
        }
        catch (UnknownHostException unknownHostException)
        {
            log.error("MA RMI IP address="+maRmiIpString+" not valid.");
            return false;
            
        }
        // Check if it is '0.0.0.0' or it is one of the local host addresses
        if (!maRmiIpString.equalsIgnoreCase("0.0.0.0") && 
            !CommonUtils.isLocalHostnameOrIpAddress(maRmiIp.getHostAddress()))
            return false;
       
     //MA rmi port
        maRmiPort = mainCfg.getInterfaces().getRmi().getMa().getPort();
       
        // As with AgentX, a non-local RMI address returns false; here the wildcard test looks at
        // the configured string rather than at the resolved address.
        log.info("MA RMI IP address="+maRmiIp.getHostAddress()+", port="+maRmiPort);
        mainConfiguration.setRmiMaIp(maRmiIp.getHostAddress());
        mainConfiguration.setRmiMaPort(maRmiPort);
        
        // Set files
        mainConfiguration.setPm3gppXml(mainCfg.getDirectories().getOutput().getPm3GppXml());

        // The remaining settings are copied from mainCfg.xml into MainConfiguration, which
        // getMainConfiguration exposes.
        mainConfiguration.setAcc(mainCfg.getFm().getControllers().getAcc());
        mainConfiguration.setAfc(mainCfg.getFm().getControllers().getAfc());
        
        // This replaces the resolved AgentX address stored above with the raw configured string,
        // which may be blank.
        mainConfiguration.setAgentxIp(mainCfg.getInterfaces().getAgentx().getIp());
        mainConfiguration.setAgentxPort(mainCfg.getInterfaces().getAgentx().getPort());
        
        mainConfiguration.setFileRetentionPeriod(mainCfg.getPm().getFileRetentionPeriod());
        mainConfiguration.setFileRetentionScan(mainCfg.getPm().getFileRetentionScan());
 
 
        mainConfiguration.setFmAlarmDefinitions(mainCfg.getDirectories().getConfiguration().getFmAlarmDefinitions());
        mainConfiguration.setFmAlarmTranslations(mainCfg.getDirectories().getConfiguration().getFmAlarmTranslations());
        mainConfiguration.setPmCounters(mainCfg.getDirectories().getConfiguration().getPmCounters());
        mainConfiguration.setPmJobs(mainCfg.getDirectories().getConfiguration().getPmJobs());
        mainConfiguration.setPmThresholds(mainCfg.getDirectories().getConfiguration().getPmThresholds());
        
        mainConfiguration.setRmiFmIp(mainCfg.getInterfaces().getRmi().getFm().getIp());
        mainConfiguration.setRmiFmPort(mainCfg.getInterfaces().getRmi().getFm().getPort());
        mainConfiguration.setRmiPmIp(mainCfg.getInterfaces().getRmi().getPm().getIp());
        mainConfiguration.setRmiPmPort(mainCfg.getInterfaces().getRmi().getPm().getPort());
        
        mainConfiguration.setSnmpFmIp(mainCfg.getInterfaces().getSnmp().getFmAgent().getIp());
        mainConfiguration.setSnmpFmPort(mainCfg.getInterfaces().getSnmp().getFmAgent().getPort());
        mainConfiguration.setSnmpMaIp(mainCfg.getInterfaces().getSnmp().getMasterAgent().getIp());
        mainConfiguration.setSnmpMaPort(mainCfg.getInterfaces().getSnmp().getMasterAgent().getPort());
        
        // Same non-blank rule as the engine ID check earlier in this method.
        String engineid = mainCfg.getInterfaces().getSnmp().getMasterAgent().getEngineID();
        
        if( engineid != null && !engineid.trim().isEmpty())
        {
            mainConfiguration.setSnmpEngineID(engineid);
        }
        
        mainConfiguration.setUniqueId(mainCfg.getPm().getUniqueId());
        // The SAS block is optional; without it, these MainConfiguration fields keep their
        // defaults.
        if (mainCfg.getInterfaces().getRmi().getSas() != null)
        {
            mainConfiguration.setSasActive(mainCfg.getInterfaces().getRmi().getSas().getActive().equalsIgnoreCase("yes"));
            mainConfiguration.setSasAgentHost(mainCfg.getInterfaces().getRmi().getSas().getAgentHost());
            mainConfiguration.setSasAgentName(mainCfg.getInterfaces().getRmi().getSas().getAgentName());
            mainConfiguration.setSasAgentPort(mainCfg.getInterfaces().getRmi().getSas().getAgentPort());
            mainConfiguration.setSasTimeOut(mainCfg.getInterfaces().getRmi().getSas().getTimeout());
        }

        /* Cluster */
        if(mainCfg.getCluster().getMa().getActive().equalsIgnoreCase("yes"))
        {
            // Cluster mode and the active master cluster flag both come from the same ma active
            // attribute; only yes, in any case, enables them.
            mainConfiguration.setCluster(true);
        }
        else
        {
            mainConfiguration.setCluster(false);
        }
        
        if (mainCfg.getCluster().getMaster().equalsIgnoreCase("yes"))
        {
            // Only yes, in any case, marks this node as cluster master; the flag is passed to the
            // SnmpController before the cluster starts.
            mainConfiguration.setMaster(true);
        }
        else
        {
            mainConfiguration.setMaster(false);
        }
        
        if(mainCfg.getCluster().getSeedNodes().equalsIgnoreCase("dynamic"))
        {
            // Only dynamic selects dynamic seed nodes; any other value gives static seed nodes.
            mainConfiguration.setClusterSeedNodes(SeedNodes.DYNAMIC);
        }
        else
        {
            mainConfiguration.setClusterSeedNodes(SeedNodes.STATIC);
        }
        
        if(mainCfg.getCluster().getMa().getActive().equalsIgnoreCase("yes"))
        {
            mainConfiguration.setActiveMasterCluster(true);
        }
        else
        {
            mainConfiguration.setActiveMasterCluster(false);
        }

        if(mainCfg.getCluster().getFm().getActive().equalsIgnoreCase("yes"))
        {
            // The FM cluster flag has its own active attribute and reaches the SnmpController
            // through startSnmpController.
            mainConfiguration.setActiveFmCluster(true);
        }
        else
        {
            mainConfiguration.setActiveFmCluster(false);
        }
        
        /* Configuring and Initializing FileWatchdog to check for updates on files */
        FileWatchdog.configureAndWatch(xmlTrapDestCfgFile, 10000L, this);
        // Each of the five files is polled every 10000 ms with this object as the listener. Within
        // this class the read methods run only from doOnChange, which writes a change to the MIBs
        // only once masterAgent exists.
        FileWatchdog.configureAndWatch(xmlProxyCfgFile, 10000L, this);
        FileWatchdog.configureAndWatch(xmlCommunityCfgFile, 10000L, this);
        FileWatchdog.configureAndWatch(xmlUsmCfgFile, 10000L, this);
        FileWatchdog.configureAndWatch(xmlVacmCfgFile, 10000L, this);

        return true;
    }

    /**
     * Start the SNMP RMI server which is used by Fault Management and Performance Management to register as pluggable MIB's in Master Agent.
     * @throws RemoteException
     * @throws MalformedURLException
     */
    private void startRmiServer() throws RemoteException, MalformedURLException {
        masterRmiServer = new MasterRmiServer(this);
        // The same server object is bound under the names Version, Main and Cluster at the
        // configured RMI address and port; shutdownRmiServer unbinds those same three names.
        RmiServerUtils.startRmiServer(maRmiIp, maRmiPort, "Version", masterRmiServer);
        RmiServerUtils.startRmiServer(maRmiIp, maRmiPort, "Main", masterRmiServer);
        RmiServerUtils.startRmiServer(maRmiIp, maRmiPort, "Cluster", masterRmiServer);
    }
    
    private void shutdownRmiServer()
    {
        // maRmiIp is null when initialisation stopped before the RMI address was resolved, and
        // then there is nothing to unbind.
        if (maRmiIp != null)
        {
            RmiServerUtils.stopRmiServer(maRmiIp,maRmiPort, "Version");
            RmiServerUtils.stopRmiServer(maRmiIp, maRmiPort, "Main");
            RmiServerUtils.stopRmiServer(maRmiIp, maRmiPort, "Cluster");
        }
    }
    
    private void startSnmpController()throws ClusterException{
        MainCfg mainCfgs = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);
        // The boot counter is kept in the file esama.bc inside the boot counter directory named in
        // mainCfg.xml.
        File bootCounterFile = new File(mainCfgs.getDirectories().getBootCounter()+File.separator+"esama.bc");
        SysUpTimeExt sysUpTime = new SysUpTimeExt();
        // The controller receives the engine ID fixed in initMasterAgent, so initMasterAgent must
        // have succeeded before this runs.
        snmpController = new SnmpController(bootCounterFile, sysUpTime,localEngineID);
        
        // The factory and all cluster flags are set before startCluster is called at the end of
        // this method.
        snmpController.setFactory(factory);
        snmpController.setCluster(mainConfiguration.isCluster());
        snmpController.setClusterMaster(mainConfiguration.isMaster());
        snmpController.setClusterSeedNodes(mainConfiguration.getClusterSeedNodes());
        snmpController.setActiveMasterCluster(mainConfiguration.isActiveMasterCluster());
        snmpController.setActiveFmCluster(mainConfiguration.isActiveFmCluster());
        
        //Initial Start-up delay
        MainCfg mainCfg = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);
        int delay = 0;
        // A missing initial start delay counts as 0, which skips the wait.
        if(mainCfg.getCluster().getInitialStartDelay() != null){
            delay = mainCfg.getCluster().getInitialStartDelay();
        }
        
        log.info("Initial cluster startup delay in seconds : "+ delay);
        // Waits only when the delay is positive and both cluster mode and the active master
        // cluster flag are on; for example, 30 becomes a 30000 ms sleep. An interrupt ends the
        // wait early with a warning, and start-up goes on.
        if( delay > 0 && (mainConfiguration.isCluster()) && (mainConfiguration.isActiveMasterCluster())){
            log.info("Waiting for "+delay+ " seconds before cluster startup..");
            try {
                Thread.currentThread().sleep(delay * 1000);
            } catch (InterruptedException e) {
                    log.warn(e.getMessage());
            }
            log.info("Resuming cluster startup ...");
        }
        
        // Can throw ClusterException, which startMasterAgent logs before shutting down.
        snmpController.startCluster();
    }

    public SnmpController getSnmpController()
    {
        // Null until startSnmpController has created the controller.
        return snmpController;
    }

    /**
     * Start the RMI server, the SnmpController and the AgentX Master Agent,
     * then keep running until interrupted.
     */
    private void startMasterAgent()
    {
        log.debug("Starting Master Agent");
        try
        {
            // Configure SnmpController class containing all common SnmpServices and that knows how to
            // decide if MA shall start as Master or Slave.
            startRmiServer();
            // The controller must exist before the agent below, which takes its engine ID, boots
            // provider, engine time and sysUpTime from it.
            startSnmpController();
            
            // A single MOServer is used; the default context and the ESA information MIB are
            // registered on it below.
            MOServer server = new DefaultMOServer();
            MOServer[] moServers = { server }; 
            
            MessageDispatcher messageDispatcher = new MessageDispatcherImpl();
            messageDispatcherWorkerPool = ThreadPool.create("MessageDispatcher", 20);
            // Incoming SNMP messages are handled on the 20-thread MessageDispatcher pool through
            // the multi-threaded wrapper around the plain dispatcher.
            MessageDispatcher multiThreadedMessageDispatcher = 
                new MultiThreadedMessageDispatcher(messageDispatcherWorkerPool, messageDispatcher);
            
            // One transport mapping set is created for each configured SNMP address, all on the
            // same port.
            SnmpUtils.createTransportMappings(multiThreadedMessageDispatcher, snmpIpAddresses, snmpPort);
            
            workerPool = ThreadPool.create("MasterAgent", 20);
            // The anonymous subclass puts this program's MIB objects in place and applies the
            // XML-derived configuration whenever configure() runs.
            masterAgent =   new AgentXMasterAgent(snmpController.getEngineId(), multiThreadedMessageDispatcher, null, moServers, workerPool, null, null, snmpController.getEngineBootsProvider()){
                                @Override
                                protected void initMandatoryMIBs(){
                                    super.initMandatoryMIBs();
                                    // The mandatory MIBs are replaced after super builds them. The
                                    // SNMPv2 MIB is the extended one whose sysUpTime comes from
                                    // the SnmpController, and the UsmMIB is registered as a USM
                                    // listener so that user changes show up in it.
                                    targetMIB = new SnmpTargetMIB(dispatcher);
                                    targetMIB.addDefaultTDomains();
                                    snmpv2MIB = new SNMPv2MIBExtended(getSysDescr(), getSysOID(),
                                                                      getSysServices(), MasterAgent.this.snmpController.getSysUpTime());
                                    notificationMIB = new SnmpNotificationMIB();
                                    vacmMIB = new VacmMIB(servers);
                                    usmMIB = new UsmMIB(usm, getSupportedSecurityProtocols());
                                    usm.addUsmUserListener(usmMIB);
                                    communityMIB = new SnmpCommunityMIB(targetMIB);
                                    tlsTmMib = new SnmpTlsTmMib(this.moFactory);
                                }
                                
                                protected USM createUSM() {
                                    // The USM takes its boots from the controller's provider and
                                    // its engine time from the controller, so both follow the
                                    // controller rather than the agent.
                                    USM usm = new USM(getSupportedSecurityProtocols(), engineID, engineBootsProvider.updateEngineBoots());
                                    usm.setLocalEngine(engineID, engineBootsProvider.getEngineBoots(), MasterAgent.this.snmpController.getEngineTime());
                                    return usm;
                                }
                                
                                @Override
                                public void configure(){
                                    // Runs super first, then writes communities, USM users, VACM,
                                    // trap targets and proxies from the current lists. doOnChange
                                    // also calls it after a USM or VACM change, which re-applies
                                    // all five.
                                    super.configure();
                                    MasterAgent.this.addCommunities(communityMIB);
                                    MasterAgent.this.addUsmUsers(usm);
                                    MasterAgent.this.addViews(vacmMIB);
                                    // Traps
                                    MasterAgent.this.addNotificationTargets(targetMIB, notificationMIB);
                                    // Trap targets and proxies share targetMIB; each add method
                                    // removes only rows under its own name prefix.
                                    MasterAgent.this.addProxies(targetMIB, snmp4jProxyMIB); 
                                }
                                
                                protected NotificationOriginator createNotificationOriginator() {
                                    // Notifications are filtered through the VACM, target,
                                    // notification and community MIBs set up above, with sysUpTime
                                    // taken from the extended SNMPv2 MIB.
                                    return new NotificationOriginatorImpl(session, vacmMIB, snmpv2MIB.getSysUpTime(), targetMIB, notificationMIB, communityMIB);
                                }
                            };
            
            
            MOFactory moFactory = DefaultMOFactory.getInstance();
            // Init ESA information
            EricssonEsaInformationMib esaInfoMib=new EricssonEsaInformationMib(moFactory); 
           
            // The default empty context is added before the ESA information MIB registers into it;
            // registerMOs can throw DuplicateRegistrationException, which is caught below.
            server.addContext(new OctetString());
            esaInfoMib.registerMOs(server, new OctetString());
            // AgentX subagents connect over TCP at the address and port taken from mainCfg.xml.
            masterAgent.addAgentXTransportMapping(new TcpTransportMapping(agentXAddress));
            
            masterAgent.run();
            
            // Accept new contexts
            masterAgent.getCommandProcessor().setAcceptNewContexts(true);
            
            log.info("Master Agent started");
            
            try{
                // The calling thread stays in this loop. Only an interrupt ends it and shuts the
                // agent down; on JVM exit, the AgentShutdown hook does the shutdown instead.
                while(true){
                    Thread.sleep(1000L);
                }
            }catch(InterruptedException e){
                shutdownMasterAgent();
            }
        }
        catch (RemoteException e)
        {
            log.error("RemoteException when starting agent.",e);
            shutdownMasterAgent();
        }
        catch (MalformedURLException e)
        {
            // A malformed RMI URL shuts the agent down without logging the cause.
            shutdownMasterAgent();
        }
        catch (IOException e)
        {
            log.error("IOException when starting agent.",e);
            shutdownMasterAgent();
        }
        catch (DuplicateRegistrationException e)
        {
            log.error("DuplicateRegistrationException when starting agent.",e);
            shutdownMasterAgent();
        }
        catch (ClusterException e)
        {
            // A failed cluster start is logged only at debug level before shutdown.
            log.debug("Snmp Controller failed to start cluster. "+e.getMessage());
            shutdownMasterAgent();
        }
    }
    
    /**
     * Shutdown the Master Agent
     */
    private void shutdownMasterAgent()
    {
        log.info("Shutting down Master Agent");
        // Each step is guarded, so shutdown works from any start-up stage, including from the hook
        // after a failed init. The order is RMI names, then the cluster, then the agent.
        shutdownRmiServer();
        if(snmpController != null){
            snmpController.stopCluster();
        }
        if (masterAgent != null)
        {
            masterAgent.shutdown();
        }
        log.info("Master Agent stopped");
    }

    /**
     * Main method for Master Agent.
     * @param args The file path to esa base directory.
     */
    public static void main(String[] args) throws IOException
    {
        // args[0] is required. It is made canonical and stored before the instance is created,
        // because the instance's path fields are built from it.
        esaHome = new File(args[0]).getCanonicalPath();
        // Logging is configured before the first log calls that follow.
        initLogging();
        CommonUtils.logSystemProperties();
        log.info("Starting Master Agent with args: "+esaHome);
        MasterAgent masterAgent = new MasterAgent();
        // The hook is registered before initialisation, so shutdownMasterAgent runs on JVM exit
        // even when start-up failed or never reached the agent.
        Runtime.getRuntime().addShutdownHook(masterAgent.new AgentShutdown());
        // startMasterAgent blocks in its sleep loop, so main does not return while the agent is
        // running.
        if (masterAgent.initMasterAgent())
            masterAgent.startMasterAgent();
    }

    /**
     * Initialize logging
     */
    private static void initLogging()
    {
        // Log4j re-reads log4jMasterAgent.xml every 10000 ms, so logging changes take effect
        // without a restart.
        DOMConfigurator.configureAndWatch(esaHome+File.separator+"conf"+File.separator+"log4jMasterAgent.xml", 10000L);
    }
    
    /**
     * A non-static inner class, so the hook thread can call this instance's shutdownMasterAgent.
     */
    private class AgentShutdown extends Thread
    {
        @Override
        public void run()
        {
            MasterAgent.this.shutdownMasterAgent();
        }
    }

    @Override
    public void doOnChange(String filename)
    {
        // Dispatch is by file name suffix. Trap, proxy and community changes rewrite only their
        // own MIB tables. USM and VACM changes run the whole configure(), which also rewrites
        // communities, trap targets and proxies from their current temp lists. A failed read
        // leaves the MIBs unchanged.
        log.debug("Discovered runtime changes in "+filename);
        if (filename.endsWith("trapDestCfg.xml"))
        {
            if (!readTrapDestCfg())
                log.error("Trap destination could not be read");
            else
            {
                // masterAgent is null until startMasterAgent creates it; until then only the temp
                // lists are updated.
                if (masterAgent != null)
                    addNotificationTargets(masterAgent.getSnmpTargetMIB(), masterAgent.getSnmpNotificationMIB());
            }
        }
        else if (filename.endsWith("proxyCfg.xml"))
        {
            if (!readProxyCfg())
                log.error("Proxy could not be read");
            else
            {
                if (masterAgent != null)
                    addProxies(masterAgent.getSnmpTargetMIB(), masterAgent.getSnmp4jProxyMIB());
            }
        }
        else if (filename.endsWith("communityCfg.xml"))
        {
            if (!readCommunityCfg())
                log.error("Community could not be read");
            else
            {
                if (masterAgent != null)
                    addCommunities(masterAgent.getSnmpCommunityMIB());
            }
        }
        else if (filename.endsWith("usmCfg.xml"))
        {
            if (!readUsmCfg())
                log.error("USM User could not be read");
            else
            {
                // USM has no separate apply path here; configure() calls addUsmUsers along with
                // the other add methods.
                if (masterAgent != null)
                    masterAgent.configure();
            }
        }
        else if (filename.endsWith("vacmCfg.xml"))
        {
            if (!readVacmCfg())
                log.error("VACM Config could not be read");
            else
            {
                if (masterAgent != null)
                    masterAgent.configure();
            }
        }
        else
            log.warn("Unknown config file updated="+filename);
    }
    
    // *** Getter methods ***
    public Collection<UsmUser> getUsmUsers()
    {
        // Returns the live list, which readUsmCfg clears and refills in place, so a caller holding
        // this reference sees later reloads.
        return usmUsers;
    }

    public Collection<VacmAccess> getVacmAccesses()
    {
        // Returns the current published list. addViews replaces it with a new list on each apply,
        // so a reference a caller keeps does not see later changes.
        return vacmAccesses;
    }

    public Collection<VacmSecurityToGroup> getVacmSecurityToGroups()
    {
        // Replaced by addViews on each apply, like the access list.
        return vacmSecurityToGroups;
    }

    public Collection<VacmView> getVacmViews()
    {
        // Replaced by addViews on each apply, like the access list.
        return vacmViews;
    }

    public Collection<Community> getCommunities()
    {
        // Replaced by addCommunities on each apply.
        return communities;
    }

    public Collection<NotificationTarget> getNotificationTargets()
    {
        // Replaced by addNotificationTargets on each apply.
        return notificationTargets;
    }

    public Collection<Proxy> getProxies()
    {
        // Replaced by addProxies on each apply.
        return proxies;
    }

    public MainConfiguration getMainConfiguration()
    {
        // Null if initMasterAgent stopped before creating the MainConfiguration.
        return mainConfiguration;
    }
}
