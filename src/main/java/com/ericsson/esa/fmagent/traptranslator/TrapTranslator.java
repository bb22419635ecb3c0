package com.ericsson.esa.fmagent.traptranslator;

import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.utils.FileWatchdog;
import com.ericsson.esa.common.utils.FileWatchdogListener;
import com.ericsson.esa.common.utils.SnmpUtils;
import com.ericsson.esa.common.utils.TrapListener;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.common.xml.schema.UsmCfg;
import com.ericsson.esa.fmagent.FmAgent;
import com.ericsson.esa.fmagent.agentx.AgentXNotification;
import com.ericsson.esa.fmagent.agentx.AgentXNotificationQueue;
import com.ericsson.esa.fmagent.alarmservice.AlarmDefinitionNotFoundException;
import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;
import com.ericsson.esa.fmagent.alarmservice.AlarmRequest;
import com.ericsson.esa.fmagent.alarmservice.AlarmRequestQueue;
import com.ericsson.esa.masteragent.MainConfiguration;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.cfg.EngineBootsCounterFile;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * This class listens to receive SNMPv1 and SNMPv2c/v3 traps and for each
 * received trap it will look up the corresponding Alarm Translations and
 * send the proper AgentX notification or alarm, or filter the trap.
 * <p>
 * Whenever an Alarm Translation has been matched all the
 * translation outputs (AgentX notifications, alarm raise/clear, log to
 * file) will be done.
 * </p>
 * 
 */
public final class TrapTranslator implements CommandResponder, FileWatchdogListener {
  
  private static Logger log = LoggerFactory.getLogger(TrapTranslator.class);
  
  private static final String MODULE_NAME = "TrapTranslator";

  private static final String ALARM_TRANSLATION_SCHEMA = AgentXSubAgent.getEsaHome()
      + File.separator + "conf" + File.separator + "fmAlarmTranslations" + File.separator
      + "fmAlarmTranslation.xsd";
    
  private NonTranslatedLogger nonTranslatedLogger;
  private TranslatedLogger translatedLogger;

  private String alarmTranslationDir;
  private AlarmTranslationController alarmTranslationController;

  private List<String> ttListenIp;
  private int ttListenPort;

  private OctetString localEngineID;
  private OctetString snmpEngineID;
  private String engineid;
  private MainConfiguration mainConfiguration;

  private boolean cluster = false;
  private boolean clusterAlarmPersistency = false;
  
  private AlarmRequestQueue alarmRequestQueue;
  private AgentXNotificationQueue agentXNotificationQueue;

  private static final String USM_CONFIGURE_SCHEMA = AgentXSubAgent.getEsaHome()
      + File.separator + "conf" + File.separator + "usmCfg.xsd";
  private static String usmCfgPath = AgentXSubAgent.getEsaHome()
      + File.separator + "conf" + File.separator + "usmCfg.xml";
  /**
   * The same collection object is kept for the whole lifetime and is refilled in place on every
   * reload.
   */
  private Collection<UsmUser> snmpUsmUsers = new ArrayList<UsmUser>();
  
  private AgentXSubAgent fmAgent;
  
  /**
   * Static, so the listener is shared by all instances of this class.
   */
  private static TrapListener trapListener  = null;
  
  /**
   * Constructor.
   * 
   * @param fmAgent - the Fault Management subagent.
   */
  public TrapTranslator(AgentXSubAgent fmAgent) {
    this.fmAgent = fmAgent;
  }
  
  /**
   * Set the Alarm Request Queue.
   * 
   * @param alarmRequestQueue - the Alarm Request Queue.
   */
  public void setAlarmRequestQueue(AlarmRequestQueue alarmRequestQueue) {
    this.alarmRequestQueue = alarmRequestQueue;
  }
  
  /**
   * Set the AgentX Notification Queue.
   * 
   * @param agentXNotificationQueue - the AgentX Notification Queue.
   */
  public void setAgentXNotificationQueue(AgentXNotificationQueue agentXNotificationQueue) {
    this.agentXNotificationQueue = agentXNotificationQueue;
  }
    
  /**
   * Do at startup.
   * 
   * @return boolean
   */
  public boolean doAtStartup(){
    if (!readMainConfiguration()) {
      log.error("Errors found in configuration. Cannot start " 
        + fmAgent.getSubagentName());
      return false;
    }
    
    // The cluster mode is set on both queue classes before their instances are fetched and started
    // below.
    AlarmRequestQueue.setCluster(cluster);
    AgentXNotificationQueue.setCluster(cluster);
    
    MOServer server = new DefaultMOServer();
    // Registers the default empty context on the new server before handing it to the subagent.
    server.addContext(new OctetString());
    fmAgent.getAgentXSubagent().addMOServer(server);

    // start alarm translation controller
    alarmTranslationController = new AlarmTranslationController(alarmTranslationDir,
        ALARM_TRANSLATION_SCHEMA);
    
    // start translated and non translated logger
    translatedLogger = new TranslatedLogger(FmAgent.getEsaLog() + File.separator + "translated");
    nonTranslatedLogger = new NonTranslatedLogger(FmAgent.getEsaLog() + File.separator
        + "nontranslated");
    
    try{
    // Replaces any queue set through setAlarmRequestQueue with the shared instance.
    alarmRequestQueue = AlarmRequestQueue.getInstance();
    alarmRequestQueue.setAlarmPersistency(clusterAlarmPersistency);
    alarmRequestQueue.startCluster();
    } catch(Exception e){
      // A failure to start a cluster queue aborts startup without logging the exception.
      return false;
    }
    
    try{
       agentXNotificationQueue = AgentXNotificationQueue.getInstance();
       agentXNotificationQueue.startCluster();
    } catch(Exception e){
      return false;
    }
    
    //wait for the alarm translations to be read
    alarmTranslationController.waitUntilReadConfiguration();

    // setup trap listener
    if (!setupTrapListener()) {
      return false;
    }
    
    // Checks usmCfg.xml every 10000 ms (10 s); changes reach doOnChange, which reloads the USM
    // users.
    FileWatchdog.configureAndWatch(usmCfgPath,10000, this);
     
    // Passes the same collection that readUsmUsers refills, so it holds whatever users have been
    // loaded by this point.
    trapListener.addUsmUsers(snmpUsmUsers);

    return true;
  }
  
  /**
   * Do at shutdown.
   */
  public void doAtShutdown() {
    shutdownTrapListener();
  }
  
  /**
   * Read the main configuration.
   * 
   * @return 'true', if there is no problem in the configuration file,
   * 'false' otherwise  
   */
  public boolean readMainConfiguration() {
    // read and parse main configuration file
    MainCfg mainCfg = XmlUtils.readXml(AgentXSubAgent.getXmlMainCfgFile(), MainCfg.class);

    mainConfiguration = new MainConfiguration();

    // read snmp engine id configuration parameter
    engineid = mainCfg.getInterfaces().getSnmp().getMasterAgent().getEngineID();
    // A null or blank engine ID is ignored, and the local engine ID derived from the listen
    // address is used instead.
    if (engineid != null && !engineid.trim().isEmpty()) {
      mainConfiguration.setSnmpEngineID(engineid);
    }
        
    //read fm translations directory
    alarmTranslationDir = mainCfg.getDirectories().getConfiguration().getFmAlarmTranslations();
    File file = new File(alarmTranslationDir);
    // The translation directory must already exist as a directory, or startup is refused.
    if (!file.isDirectory()) {
      log.error("Configuration parameter " + "fmAlarmTranslations"
          + " in configuration file " + AgentXSubAgent.getXmlMainCfgFile()
          + " is not a directory");
      return false;
    }
    log.info("Alarm translation dir=" + alarmTranslationDir);
    
    // read trap translator listening port and IP addresses
    ttListenPort = mainCfg.getInterfaces().getSnmp().getFmAgent().getPort();
    ttListenIp = new ArrayList<String>();
    for (String ttListenIpString : mainCfg.getInterfaces().getSnmp().getFmAgent().getIp()) {
      if (ttListenIpString == null || ttListenIpString.equalsIgnoreCase("")) {
        ttListenIpString = "0.0.0.0";
      }
      InetAddress ttListenIpInetAddress;
      try {
        ttListenIpInetAddress = CommonUtils.transformHostNameOrIpAddress(ttListenIpString);
      } catch (UnknownHostException unknownHostException) {
        log.error(MODULE_NAME + " listen IP address " + ttListenIpString
            + " not valid.");
        return false;
      }
      // A specific address must belong to this host; otherwise configuration fails, and nothing is
      // logged here.
      if (!ttListenIpString.equalsIgnoreCase("0.0.0.0")
          && !CommonUtils.isLocalHostnameOrIpAddress(
              ttListenIpInetAddress.getHostAddress())) {
        return false;
      }

      ttListenIp.add(ttListenIpString);
    }
    log.info(MODULE_NAME + " listen IP addresses=" + ttListenIp 
        + ", port=" + ttListenPort);
    
    // determine main IP address to use for local engine id
    InetAddress localIpAddress;
    try {
      // Only the first listen address decides the engine ID. The list must hold at least one
      // entry, or get(0) throws.
      if (ttListenIp.get(0).equalsIgnoreCase("0.0.0.0")) {
        localIpAddress = InetAddress.getLocalHost();
      } else {
        localIpAddress = CommonUtils.transformHostNameOrIpAddress(
                ttListenIp.get(0));
      }
    } catch (UnknownHostException e) {
      log.error("Could not get IP address to use for local engine id.");
      return false;
    }

    // create the SNMP Engine ID
    SnmpUtils.setEnterpriseID(193);

    // A configured engine ID overrides the derived one; the derived ID is only used when none is
    // configured.
    snmpEngineID = mainConfiguration.getSnmpEngineID();
    localEngineID = new OctetString(SnmpUtils.createLocalEngineID(localIpAddress));
    if (snmpEngineID != null) {
      localEngineID = snmpEngineID;
    }
    
    //Read the cluster mode
    String clusterFmString = mainCfg.getCluster().getFm().getActive();
    // The cluster mode is on only if the configuration says "yes" and the subagent itself runs in
    // a cluster.
    if (clusterFmString.equalsIgnoreCase("yes") && AgentXSubAgent.isCluster()) {
      cluster = true;
    } else {
      cluster = false;
    }
    
    //Read the persistency mode for the alarms
    String clusterFmAlarmPersistencyString = mainCfg.getCluster().getFm().getAlarmPersistency();
    // Any value other than "on" (ignoring case) turns alarm persistency off.
    if(clusterFmAlarmPersistencyString.equalsIgnoreCase("on")){
      clusterAlarmPersistency = true;
    } else{
      clusterAlarmPersistency = false;
    }
    
    log.info("FM Cluster=" + clusterFmString + ", Alarm persistency=" 
          + clusterFmAlarmPersistencyString);
      
    return true;
  }
  
  /**
   * Do on change.
   */
  @Override
  public void doOnChange(String filename) {
    log.debug("Discovered runtime changes in " + filename);
    // Only changes to usmCfg.xml are acted on; any other file only logs a warning.
    if (filename.endsWith("usmCfg.xml")) {
      if (!readUsmUsers()) {
        log.error("USM User could not be read");
      }
    } else {
      log.warn("Unknown config file updated=" + filename);
    }
  }

  /**
   * Read usm users from xml configuration file.
   * 
   * @return boolean
   */
  @SuppressWarnings("null")
  private boolean readUsmUsers() {
    // Clearing comes before validation, so an invalid usmCfg.xml leaves the collection with no
    // users.
    snmpUsmUsers.clear();
    if (XmlUtils.validateXml(usmCfgPath, USM_CONFIGURE_SCHEMA) == false) {
      return false;
    }
    UsmCfg usmCfg = XmlUtils.readXml(usmCfgPath, UsmCfg.class);

    for (int i = 0; i < usmCfg.getUsmUser().size(); i++) {
      UsmCfg.UsmUser usmUserCfg = usmCfg.getUsmUser().get(i);
      OID authProtocol = null;
      OID privProtocol = null;

      // auth protocol
      if (usmUserCfg.getAuthProtocol() != null) {
        if (usmUserCfg.getAuthProtocol().equals("AuthMD5")) {
          authProtocol = AuthMD5.ID;
        } else if (usmUserCfg.getAuthProtocol().equals("AuthSHA")) {
          authProtocol = AuthSHA.ID;
        } else if (usmUserCfg.getAuthProtocol().equals("AuthSHA2")) {
          authProtocol = AuthHMAC192SHA256.ID;
        } else {
          // An unrecognized protocol name yields a null protocol for this user.
          authProtocol = null;
        }
      }

      // auth password
      OctetString authPassword = null;
      if (usmUserCfg.getAuthPassword() != null) {
        authPassword = new OctetString(usmUserCfg.getAuthPassword());
      }

      // priv protocol
      if (usmUserCfg.getPrivProtocol() != null) {
        if (usmUserCfg.getPrivProtocol().equals("PrivDES")) {
          privProtocol = PrivDES.ID;
        } else if (usmUserCfg.getPrivProtocol().equals("PrivAES128")) {
            privProtocol = PrivAES128.ID;
        } else if (usmUserCfg.getPrivProtocol().equals("PrivAES192")) {
            privProtocol = PrivAES192.ID;
        } else if (usmUserCfg.getPrivProtocol().equals("PrivAES256")) {
          privProtocol = PrivAES256.ID;
        } else {
          privProtocol = null;
        }
      }

      // priv password
      OctetString privPassword = null;
      if (usmUserCfg.getPrivPassword() != null) {
        privPassword = new OctetString(usmUserCfg.getPrivPassword());
      }

      // Null protocols and passwords are passed through as they are.
      UsmUser user = new UsmUser(new OctetString(usmUserCfg.getSecurityName()), 
          authProtocol, authPassword, privProtocol, privPassword);
      snmpUsmUsers.add(user);
    }

    log.debug("Read " + snmpUsmUsers.size() + " USM users.");
    return true;
  }

  /**
   * Setup trap listener.
   * 
   * @return 'true', if trap listener has been setup successfully,
   * 'false' otherwise
   */
  @SuppressWarnings("deprecation")
  private boolean setupTrapListener() {
    MainCfg mainCfgs = XmlUtils.readXml(AgentXSubAgent.getXmlMainCfgFile(),
            MainCfg.class);
    
    // The engine boots counter is kept in esafma.bc under the configured boot counter directory.
    File bootCounterFile = new File(mainCfgs.getDirectories()
        .getBootCounter() + File.separator + "esafma.bc");
    
    trapListener = SnmpUtils.createTrapReceiver(ttListenIp, ttListenPort, this, localEngineID,
        new EngineBootsCounterFile(bootCounterFile));
    
    // A null listener means binding failed, and startup is stopped by returning false.
    if (trapListener != null) {
      log.debug(MODULE_NAME + " listening for SNMP notifications on IP " 
          + ttListenIp + ", port " + ttListenPort);
    } else {
      log.error(MODULE_NAME + " cannot bind to port " + ttListenPort);
      return false;
    }
    return true;
  }
  
  /**
   * Shutdown trap listener.
   * 
   */
  private void shutdownTrapListener() {
    // Uses the same IP list and port that setupTrapListener bound, so those fields must not change
    // while running.
    SnmpUtils.removeTrapReceiver(ttListenIp, ttListenPort);
    log.debug(MODULE_NAME + " not listening for SNMP notifications on IP " 
        + ttListenIp + ", port " + ttListenPort);
  }

  /**
   * Process received PDU.
   */
  @SuppressWarnings("unchecked")
  public void processPdu(CommandResponderEvent cre) {
    if( log.isDebugEnabled()){
      log.debug("Received " + cre);
    }
    PDU pdu = cre.getPDU(); 
    // The peer address is cast to IpAddress, so this method relies on an IP-based transport.
    InetAddress ipAddress = ((IpAddress) cre.getPeerAddress()).getInetAddress();
    
    // remove scope from ipv6 addresses and store it in ipAddress
    ipAddress = CommonUtils.removeScopeFromInet6Address(ipAddress);
    
    OID trapOid = new OID();
    if ((pdu != null) && 
        (pdu.getType() == PDU.TRAP || pdu.getType() == PDU.V1TRAP) ) {
      List<VariableBinding> variableBindings = (List<VariableBinding>) pdu.getVariableBindings();
      
      // check sys uptime in received trap
      if (!variableBindings.isEmpty()) {
        // A missing sysUpTime only produces a warning; the trap is still translated.
        if (!(variableBindings.get(0).getVariable() 
            instanceof TimeTicks)) {
          log.warn("SysUptime is missing from trap OID " 
              + variableBindings.get(0).getVariable());
        }
      }
      
      // determine trap OID for SNMPv1 and SNMPv2c/v3 traps
      if (pdu.getType() == PDU.TRAP) {
        // take trapOid from the snmpTrapOID varbind and remove sysUpTime and snmpTrapOid vbs
        if (variableBindings.size() < 2
            || !(variableBindings.get(1).getVariable() instanceof OID)) {
          log.warn("SnmpTrapOID is missing from received trap: " + pdu);
          cre.setProcessed(true);
          return;
        }
        trapOid.append((OID) variableBindings.get(1).getVariable());
        // Removes sysUpTime and snmpTrapOID, so that the remaining list starts with the first
        // payload varbind. Placeholders like "%1" and "[1:n]" in translations count from that
        // varbind.
        variableBindings.remove(0);
        variableBindings.remove(0);
      } else if (pdu.getType() == PDU.V1TRAP) {
        // create SNMPv1 trapOid
        OID enterpriseOid = ((PDUv1) pdu).getEnterprise();
        int genericOid = ((PDUv1) pdu).getGenericTrap();
        int specificOid = ((PDUv1)pdu).getSpecificTrap();
        // Generic trap values 0 to 4 map to the standard SNMPv2 trap OIDs. For value 5, and for
        // any value outside 0 to 6, trapOid stays empty and is matched as an empty OID.
        switch(genericOid){
          case 0:trapOid.append(SnmpConstants.coldStart);
                 break;
          case 1:trapOid.append(SnmpConstants.warmStart);
                 break;
          case 2:trapOid.append(SnmpConstants.linkDown);
                 break;
          case 3:trapOid.append(SnmpConstants.linkUp);
                 break;
          case 4:trapOid.append(SnmpConstants.authenticationFailure);
                 break;
          case 5:
                  break;
          // For an enterprise-specific v1 trap the OID is built as enterprise.0.specific. For
          // example, enterprise 1.3.6.1.4.1.99.1 with specific trap 5 gives 1.3.6.1.4.1.99.1.0.5.
          case 6: trapOid.append(enterpriseOid).append(0).append(specificOid);
                  break;
        }
      }

      // print trap
      if (log.isDebugEnabled()) {
        log.debug("Received trap: " + getTrapString(trapOid, ipAddress, pdu));
      }

      //check translation
      checkTranslations(trapOid, ipAddress, variableBindings, pdu);
    }else{
      log.warn("Received pdu type is not handled: " + pdu);
    }
    // Marks the event processed for every PDU type, including ones this class ignores.
    cre.setProcessed(true);   
  }
  
  /**
   * Check Translations.
   *
   * @param trapOid - the oid of the trap received
   * @param ipAddress - the ip address from which the trap has been received
   * @param variableBindings - the list containing the variable bindings of
   *                            the trap
   * @param pdu - the received PDU
   */
  private void checkTranslations(final OID trapOid, final InetAddress ipAddress,
          List<VariableBinding> variableBindings, final PDU pdu) {
    
    // check if a translation exists for received trap
    Collection<AlarmTranslation> matchingTranslations =
        alarmTranslationController.getTranslations(trapOid,
            ipAddress, variableBindings);
    // Every matching translation is handled in turn, so one trap can produce several outputs at
    // once: suppress logs, forwards and alarms.
    if (matchingTranslations.size() > 0) {
      for (AlarmTranslation alarmTranslation : matchingTranslations) {
        // handle each matching alarm translation according to type
        List<TranslationOutput> modifiedTranslationOutput;
        switch (alarmTranslation.getTranslationType()) {
          case SUPPRESS:
            if (log.isDebugEnabled()) {
              log.debug("Found matching suppress "
                + alarmTranslation + " for trap "
                + getTrapString(trapOid, ipAddress, pdu));
            }
            // log received trap as suppressed trap
            translatedLogger.logSuppressedTrap(trapOid, ipAddress,
                    variableBindings);
            break;

          case TRANSPARENT:
            if (log.isDebugEnabled()) {
              log.debug("Found matching transparent "
                + alarmTranslation + " for trap "
                + getTrapString(trapOid, ipAddress, pdu));
            }
            // forward received trap to master agent as AgentX notification
            handleTransparent(trapOid, variableBindings);
            // log received trap as transparent trap
            translatedLogger.logTransparentTrap(trapOid, ipAddress,
                    variableBindings);
            break;

          case TRANSLATION:
            if (log.isDebugEnabled()) {
              log.debug("Found matching translation "
                + alarmTranslation + " for trap "
                + getTrapString(trapOid, ipAddress, pdu));
            }
            // translate received trap
            modifiedTranslationOutput = handleTranslation(alarmTranslation, trapOid, ipAddress,
                variableBindings, getTrapString(trapOid, ipAddress, pdu));
            // log received trap as translated trap
            translatedLogger.logTranslatedTrap(modifiedTranslationOutput,
                    trapOid, ipAddress, variableBindings);
            break;
          default:
            break;
        }
      }
    } else {
      // no match found, log untranslated trap
      if (log.isInfoEnabled()) {
        log.info("No translation found for trap " + getTrapString(trapOid, ipAddress, pdu));
      }
      nonTranslatedLogger.logNonTranslatedTrap(trapOid, ipAddress, variableBindings);
    }
  }
  
  /**
   * Get trap string to be used by log functions.
   * 
   * @param trapOid the received trap's OID
   * @param ipAddress the received trap's source IP address
   * @param pdu The received trap's PDU 
   * @return the trap string
   */
  private String getTrapString(OID trapOid, InetAddress ipAddress, PDU pdu) {
    StringBuilder builder = new StringBuilder();
    builder.append(PDU.getTypeString(pdu.getType()));
    builder.append("[trapOid = ");
    builder.append(trapOid);
    builder.append(", sender = ");
    builder.append(ipAddress.getHostAddress());
    @SuppressWarnings("unchecked")
    List<? extends VariableBinding> variableBindings = pdu.getVariableBindings();
    builder.append(", VBS[");
    for (int i = 0; i < variableBindings.size(); i++) {
      builder.append(variableBindings.get(i));
      if ((i + 1) < variableBindings.size()) {
        builder.append("; ");
      }
    }
    builder.append("]]");
    return builder.toString();
  }
  
  /**
   * Handle transparent alarms received.
   *
   * @param trapOid the received trap's OID
   * @param variableBindingsList The list containing received trap's variable bindings
   */
  private void handleTransparent(OID trapOid, List<VariableBinding> variableBindingsList) {
    // AgentXNotification takes an array, so the list is copied into one of exactly its size.
    VariableBinding[] variableBindings = new VariableBinding[variableBindingsList.size()];
    variableBindingsList.toArray(variableBindings);
    
    if (log.isDebugEnabled()) {
      log.debug("Forwarding transparent trap to Master Agent, trapOid = " + trapOid + ", "
              + Arrays.toString(variableBindings));
    }
    
    agentXNotificationQueue.add(new AgentXNotification(
            AgentXSubAgent.getContext(), 
            trapOid, 
            fmAgent.getSessionContextUpTime().get(),
            variableBindings));
  }

  /**
   * Handle Alarm Translations.
   * 
   * @param alarmTranslation - the translation to check for match with received trap
   * @param trapOid - the oid of sent variable
   * @param sourceIp - the IP address received from
   * @param variableBindings - the list containing the variable bindings
   * @param trapString - the trap string to print in case errors are detected
   * @return modifiedTranslationOutputs - list of translation outputs
   */
  private List<TranslationOutput> handleTranslation(AlarmTranslation alarmTranslation,
          OID trapOid, InetAddress sourceIp, List<VariableBinding> variableBindings, 
          String trapString) {
    List<TranslationOutput> modifiedTranslationOutputs = new ArrayList<TranslationOutput>();

    // Check if converted IP address is needed
    sourceIp = convertLoopbackAddress(sourceIp);

    for (TranslationOutput translationOutput : alarmTranslation.getOutput()) {

      // convert/replace variables
      TranslationOutput modifiedTranslationOutput = convertTranslationOutput(translationOutput,
          trapOid, sourceIp, variableBindings, alarmTranslation);

      int errorCode;
      try {
        // The error code is parsed only after placeholder replacement. For example, "%2" with
        // varbind 2 holding "42" gives 42. If the result is not an integer, only this output is
        // skipped, and the other outputs of the translation still run.
        errorCode = Integer.parseInt(modifiedTranslationOutput.getErrorCode());
      } catch (NumberFormatException e) {
        log.error(modifiedTranslationOutput.getErrorCode()
          + " is not a valid errorCode. Cannot generate " + modifiedTranslationOutput
          + " from " + trapString);
        continue;
      }

      OID resourceId = new OID(modifiedTranslationOutput.getResourceId());

      InetAddress origSourceIp;
      try {
        // An explicit originating source IP may be a host name that getByName has to resolve. If
        // it cannot be resolved, the output is skipped. It is also converted from loopback in the
        // same way as the trap source.
        if (modifiedTranslationOutput.getOrigSourceIp() != null) {
          origSourceIp = convertLoopbackAddress(
                InetAddress.getByName(modifiedTranslationOutput.getOrigSourceIp()));
        } else {
          origSourceIp = sourceIp;
        }
      } catch (UnknownHostException e) {
        log.error(modifiedTranslationOutput.getOrigSourceIp()
          + " is not a valid originating source IP address. Cannot generate "
          + modifiedTranslationOutput + " from " + trapString);
        continue;
      }

      // Only outputs that passed both checks above are returned and logged as translated. An
      // output of unknown type is still added here, but it produces no alarm request.
      modifiedTranslationOutputs.add(modifiedTranslationOutput);
      
      AlarmMessage alarmMessage = new AlarmMessage(
              modifiedTranslationOutput.getModuleId(), errorCode, resourceId,
              origSourceIp, modifiedTranslationOutput.getText());
      AlarmRequest alarmRequest = null;
      
      // create alarm request
      switch (modifiedTranslationOutput.getType()) {
        case RAISE:
          alarmRequest = new AlarmRequest(AlarmRequest.Type.RAISE, alarmMessage);
          break;
        case CLEAR:
          alarmRequest = new AlarmRequest(AlarmRequest.Type.CLEAR, alarmMessage);
          break;
        case EVENT:
          alarmRequest = new AlarmRequest(AlarmRequest.Type.EVENT, alarmMessage);
          break;
        default:
          log.error("Unknown type of translation output.");
          break;
      }
      
      log.debug("Alarm request created: " + alarmRequest);
      
      // A missing alarm definition only logs a warning, so the remaining outputs are still queued.
      try {
        if (alarmRequest != null) {
          alarmRequestQueue.add(alarmRequest);
        }
      } catch (AlarmDefinitionNotFoundException e) {
        log.warn(e.getMessage());
      }
    }
    return modifiedTranslationOutputs;
  }
  
  /**
   * Check if IP address needs to be converted. 
   * Convert if address is a loopback address, otherwise
   * return original IP address.
   * 
   * @param ipAddress IP address to check and convert if needed
   * @return converted IP address, or original address if
   * address is not a loopback address
   */
  private InetAddress convertLoopbackAddress(InetAddress ipAddress) {
    InetAddress ip = ipAddress;
    if (ip.isLoopbackAddress()) {
      // Convert alarm source IP to master agent IP
      ip = AgentXSubAgent.getMaSnmpIp();
      if (log.isDebugEnabled()) {
        log.debug("Converted " + ipAddress.getHostAddress() 
            + " to " + ip.getHostAddress());
      }
    }
    return ip;
  }

  /**
   * Convert/replace variables of mo-related properties of translation
   * output.
   *
   * @param translationOutput the translation output to check and modify, if needed
   * @param trapOid the received trap's OID
   * @param sourceIp the received trap's source IP address
   * @param variableBindings The list containing received trap's variable bindings
   * @param alarmTranslation the enclosing alarm translation
   * @return modifiedTranslationOutput modified translation output
   */
  private TranslationOutput convertTranslationOutput(TranslationOutput translationOutput,
          OID trapOid, InetAddress sourceIp, List<VariableBinding> variableBindings,
          AlarmTranslation alarmTranslation) {
    // make a copy to avoid modifying original translation output
    TranslationOutput modifiedTranslationOutput = 
        new TranslationOutput(translationOutput.getType(), 
                              convertString(translationOutput.getModuleId(), 
                                            trapOid, sourceIp, variableBindings,
                                            alarmTranslation),
                              convertString(translationOutput.getErrorCode(), 
                                            trapOid, sourceIp, variableBindings,
                                            alarmTranslation),
                              convertOid(translationOutput.getResourceId(), 
                                         trapOid, sourceIp, variableBindings, 
                                         alarmTranslation).toString(),
                              convertString(translationOutput.getText(), 
                                            trapOid, sourceIp, variableBindings,
                                            alarmTranslation),
                              convertString(translationOutput.getOrigSourceIp(), 
                                            trapOid, sourceIp, variableBindings,
                                            alarmTranslation));
    
    return modifiedTranslationOutput;
  }

  /**
   * Convert a string to change % with the corresponding Varbind,
   * and to change [aa:bb] with the corresponding string as per
   * Alarm Translation File specifications.
   * 
   * @param originalString - the string to replace
   * @param trapOid        - the received trap's OID
   * @param sourceIp       - the received trap's source IP address
   * @param variableBindings - The list containing received trap's variable bindings
   * @param alarmTranslation - the enclosing alarm translation
   * @return modifiedString - the modified Alarm Translation Output string
   */
  private String convertString(String originalString, OID trapOid,
          InetAddress sourceIp, List<VariableBinding> variableBindings,
          AlarmTranslation alarmTranslation) {
    // A null template, such as an unset originating source IP, stays null, and the caller then
    // uses the trap's source address.
    String convertedString = originalString;
    if (originalString != null) {
      int varBindIndex;
      int noOfVarbinds = variableBindings.size();
      String replaceWithVarbindValueChar = "%";

      if (originalString.contains(replaceWithVarbindValueChar)) {
        // Goes from the highest varbind number down so that longer placeholders are replaced
        // before their prefixes. For example, with 12 varbinds, "%12" is replaced at index 12
        // before index 1 is reached; otherwise "%1" would replace the front of "%12" and leave a
        // stray "2". Placeholders above the varbind count stay as written.
        for (varBindIndex = noOfVarbinds; varBindIndex > 0; varBindIndex--) {
          // Find % then replace it with the corresponding varbind value
          String matchString = replaceWithVarbindValueChar + varBindIndex;
          if (convertedString.indexOf(matchString) != -1) {
            convertedString = convertedString.replaceAll(matchString,
              Matcher.quoteReplacement(variableBindings.get(varBindIndex - 1).toValueString()));
          }
        }
      }

      // "@trapoid@" and "@ip@" are replaced after the "%n" placeholders, so a varbind value
      // containing these words is also replaced.
      convertedString = replaceVariablesInString(convertedString, trapOid, sourceIp);

      // Replace [aa:bb] with the corresponding string
      String regex = "\\[(\\d+):(\\d+)\\]";
      if (originalString.contains("[") && originalString.contains("]")) {
        List<String> indexes = CommonUtils.extractFromString(originalString, regex);
        // extractFromString returns the captured groups in pairs (aa, bb), so i steps by 2.
        // Brackets are looked for in the original template, but the replacement is applied to the
        // already converted string.
        for (int i = 0; i < indexes.size(); i = i + 2) {
          for (int conditionIndex = 0;
            conditionIndex < alarmTranslation.getConditions().size(); conditionIndex++) {
            
            MatchVariable matchVariable =
                    alarmTranslation.getConditions().get(conditionIndex);
            
            // Only the condition on varbind number aa is used. Its match pattern is applied to
            // that varbind's value, and group bb (1-based) of the result becomes the replacement.
            if (Integer.parseInt(indexes.get(i)) == matchVariable.getVariableIndex()) {
              List<String> replaceStrings = CommonUtils.extractFromString(
                      variableBindings.get(matchVariable.getVariableIndex() 
                      - 1).toValueString(), matchVariable.getVariableValue());
              
              // bb is 1-based. "[2:1]" takes the first extracted string from the value of varbind
              // 2.
              int replaceStringIndex = Integer.parseInt(indexes.get(i + 1)) - 1;
              
              // If bb is larger than the number of extracted strings, the "[aa:bb]" text stays in
              // the output and an error is logged.
              if (replaceStrings.size() > replaceStringIndex) {
                convertedString = convertedString.replaceAll("\\[" 
                  + indexes.get(i) + ":" + indexes.get(i + 1) + "\\]",
                  Matcher.quoteReplacement(replaceStrings.get(replaceStringIndex)));
              } else {
                log.error("Cannot replace index " + (replaceStringIndex + 1)
                  + " in " + originalString + " from " + matchVariable);
                
              }
            }
          }
        }
      }
      
      // Logs only when some replacement actually changed the text.
      if (!convertedString.equals(originalString)) {
        if (log.isDebugEnabled()) {
          log.debug("Replacing \"" + originalString + "\" with \""
            + convertedString + "\"");
        }
      }
    }
    return convertedString;
  }
  
  /**
   * Replace variables in String.
   * 
   * @param originalString the string to process
   * @param trapOid        the received trap OID 
   * @param sourceIp       the received trap's source IP address
   * @return modifiedString the modified String
   */
  private String replaceVariablesInString(String originalString, OID trapOid,
          InetAddress sourceIp) {
    String modifiedString = originalString;
    modifiedString = CommonUtils.replaceRegex(modifiedString,
       "@trapoid@", trapOid.toString());
    modifiedString = CommonUtils.replaceRegex(modifiedString, 
       "@ip@", sourceIp.getHostAddress());
    return modifiedString;
  }
  
  /**
   * Replace variables in OID.
   * 
   * @param originalString the OID string to process
   * @param trapOid        the received trap OID 
   * @param sourceIp       the received trap's source IP address
   * @return modifiedString the modified OID
   */
  private String replaceVariablesInOID(String originalString, OID trapOid,
          InetAddress sourceIp) {
    String modifiedString = originalString;
    modifiedString = CommonUtils.replaceRegex(modifiedString, "@trapoid@",
        trapOid.toString());
    // In OID context "@ip@" becomes the address written as OID sub-identifiers. In string context
    // it becomes the dotted host address.
    modifiedString = CommonUtils.replaceRegex(modifiedString, "@ip@",
        CommonUtils.convertIPToOID(sourceIp).toString());
    return modifiedString;
  }

  /**
   * Convert to Oid a point separated String to get the elements according
   * to the Alarm Translation File definitions.
   *
   * @param originalString the string to replace
   * @param trapOid       - the received trap's OID
   * @param sourceIp       - the received trap's source IP address
   * @param variableBindings - The list containing received trap's variable bindings
   * @param alarmTranslation - the enclosing alarm translation
   * @return targetOid - the OID created
   */
  private OID convertOid(String originalString, OID trapOid,
          InetAddress sourceIp, List<VariableBinding> variableBindings, 
          AlarmTranslation alarmTranslation) {
    // The resource id template must be non-null; unlike convertString, this method does not check
    // for null.
    String convertedString = originalString;
    OID targetOid;

    int varBindIndex;
    int noOfVarbinds = variableBindings.size();
    String replaceWithVarbindValueChar = "%";
    // Replace % with the corresponding variable binding value
    if (originalString.contains(replaceWithVarbindValueChar)) {
      // Counts down for the same reason as in convertString, so that "%12" is replaced before "%1"
      // can match its prefix.
      for (varBindIndex = noOfVarbinds; varBindIndex > 0; varBindIndex--) {
        String matchString = replaceWithVarbindValueChar + varBindIndex;
        if (convertedString.indexOf(matchString) != -1) {
          try {
            // Tries to parse the varbind value as an OID, and uses the value as-is if that works.
            // Any RuntimeException falls back to getOidFromString, which turns a non-numeric value
            // into OID form.
            new OID(variableBindings.get(varBindIndex - 1).toValueString());                
            convertedString = convertedString.replaceAll(matchString, 
                variableBindings.get(varBindIndex - 1).toValueString());
          } catch (RuntimeException e) {
            OID oid = CommonUtils.getOidFromString(
                variableBindings.get(varBindIndex - 1).toValueString());
            convertedString = convertedString.replaceAll(matchString, oid.toString());
          }
        }
      }
    }

    convertedString = replaceVariablesInOID(convertedString, trapOid, sourceIp);

    // Replace [aa:bb] with the corresponding string
    String regex = "\\[(\\d+):(\\d+)\\]";
    if (originalString.contains("[") && originalString.contains("]")) {
      List<String> indexes = CommonUtils.extractFromString(originalString, regex);
      for (int i = 0; i < indexes.size(); i = i + 2) {
        for (int conditionIndex = 0;
           conditionIndex < alarmTranslation.getConditions().size(); conditionIndex++) {
          MatchVariable matchVariable =
                  alarmTranslation.getConditions().get(conditionIndex);
          if (Integer.parseInt(indexes.get(i)) == matchVariable.getVariableIndex()) {
            List<String> replaceStrings = CommonUtils.extractFromString(
             variableBindings.get(matchVariable.getVariableIndex() - 1).toValueString(),
             matchVariable.getVariableValue());
            try {
              // Same check as for "%n": a value that is not a numeric OID is converted with
              // getOidFromString. If bb is beyond the extracted strings, IndexOutOfBoundsException
              // is caught and the placeholder stays.
              new OID(replaceStrings.get(Integer.parseInt(indexes.get(i + 1)) - 1));
              convertedString = convertedString.replaceAll("\\[" 
                  + indexes.get(i) + ":" + indexes.get(i + 1) + "\\]",
                  replaceStrings.get(Integer.parseInt(indexes.get(i + 1)) - 1));
            } catch (NumberFormatException e) {
              OID oid =  CommonUtils.getOidFromString(
                  replaceStrings.get(Integer.parseInt(indexes.get(i + 1)) - 1));
              convertedString = convertedString.replaceAll("\\[" 
                  + indexes.get(i) + ":" + indexes.get(i + 1) + "\\]", oid.toString());
            } catch (IndexOutOfBoundsException e) { 
              // The number logged is the position of the "[aa:bb]" pair in the template, counted
              // from 1, not bb itself.
              log.error("Cannot replace index " + (i / 2 + 1)
                  + " in " + originalString + " from " + matchVariable);
            }
          }
        }
      }
    }

    // If the converted text is not a valid OID, the converted text is passed through
    // getOidFromString.
    try {
      targetOid = new OID(convertedString);
    } catch (NumberFormatException e) {
      targetOid = CommonUtils.getOidFromString(convertedString);
    }

    // Compares against the template, so a template that is already a plain OID is not logged.
    if (!targetOid.toString().equals(originalString)) {
      if (log.isDebugEnabled()) {
        log.debug("Replacing \"" + originalString + "\" with \""
         + targetOid.toString()  + "\"");
      }
    }

    return targetOid;
  }
}
