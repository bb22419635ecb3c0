/*
 * Runs an SNMP AgentX subagent whose concrete behaviour comes from the four abstract doAt hooks.
 * call() first fills the static configuration shared by every instance:
 * readCommonMainConfiguration reads it from paths that setEsaHome derives, so setEsaHome must run
 * first. It then registers a shutdown hook, builds the snmp4j subagent, runs doAtStartup and, when
 * configured, retries until the master agent accepts the connection. On connect it advertises
 * every OID given to addSubagentOid, adds a per-session context to the MOServer and registers
 * regions. A remote close undoes the session context, notifies the subclass and starts a daemon
 * thread that reconnects with the same session.
 */
package com.ericsson.esa.subagent;

import com.ericsson.esa.cluster.SeedNodes;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.common.xml.schema.SourceType;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.ManagedObject;
import org.snmp4j.agent.agentx.AgentX;
import org.snmp4j.agent.agentx.AgentXMessageDispatcher;
import org.snmp4j.agent.agentx.AgentXMessageDispatcherImpl;
import org.snmp4j.agent.agentx.AgentXSession;
import org.snmp4j.agent.agentx.subagent.AgentXSubagent;
import org.snmp4j.agent.agentx.subagent.RegistrationCallback;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.mo.snmp.SNMPv2MIB;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.ConnectionOrientedTransportMapping;
import org.snmp4j.transport.TransportStateEvent;
import org.snmp4j.transport.TransportStateListener;
import org.snmp4j.util.ThreadPool;

public abstract class AgentXSubAgent implements Callable<Boolean>, TransportStateListener, RegistrationCallback {
	private static final Logger log = LoggerFactory.getLogger(AgentXSubAgent.class);

	private static String esaHome;
	private static String jsonClusterConf;
	private static String xmlMainCfgFile;
	private static String xmlSchemaMainCfg;
	private static InetAddress agentxMasterIp;
	private static int agentxMasterPort;
	private static boolean connectToMaster;
	private static InetAddress maSnmpIp;
	private static InetAddress fmRmiIp;
	private static int fmRmiPort;
	private static boolean cluster;
	private static boolean clusterMaster;
	private static SeedNodes clusterSeedNodes;
	private static boolean activeMasterCluster;
	private static boolean activeFmCluster;
	private static SourceType orginatingSourceType;
	/**
	 * Empty OID passed as the subagent id when the snmp4j subagent is built.
	 */
	private static final OID SUBAGENT_ID = new OID();
	@SuppressWarnings("deprecation")
	private AgentXSubagent subagent;
	private Address masterAddress;
	private Address localAddress;
	private AgentXSession session;
	/**
	 * Static counter shared by all instances; each first connection attempt increments it, so the
	 * first session in the JVM gets id 1, the next 2, and so on.
	 */
	private static int sessionID = 0;
	private static MOFactory factory;
	private MOServer server;
	/**
	 * Empty context name used for agent caps and region registration.
	 */
	private static OctetString context = new OctetString();
	private SNMPv2MIB.SysUpTimeImpl sessionContextUpTime = new SNMPv2MIB.SysUpTimeImpl();
	@SuppressWarnings("deprecation")
	private List<OID> subagentOids = new ArrayList<OID>();
	private String subagentName;
	/**
	 * Set only when a retry sleep is interrupted; it is never reset, so once true both the first
	 * connect loop and any later reconnect loop end immediately.
	 */
	private boolean isInterrupted = false;
	private ThreadPool agentxThreadpool;
	/**
	 * Static, so it reflects the connection state of whichever instance last connected or
	 * disconnected.
	 */
	private static AtomicBoolean agentXConnected = new AtomicBoolean(false);

	public AgentXSubAgent(String subagentName) {
		this.subagentName = subagentName;
	}

	public static String getEsaHome() {
		return esaHome;
	}

	public static void setEsaHome(String esaHome) {
		AgentXSubAgent.esaHome = esaHome;
		// All three paths hang off esaHome, e.g. "/opt/esa" gives "/opt/esa/conf/mainCfg.xml" on a
		// system whose separator is "/".
		xmlMainCfgFile = esaHome + File.separator + "conf" + File.separator + "mainCfg.xml";
		xmlSchemaMainCfg = esaHome + File.separator + "conf" + File.separator + "mainCfg.xsd";
		jsonClusterConf = esaHome + File.separator + "conf" + File.separator + "cluster.conf";
	}

	public static InetAddress getMaSnmpIp() {
		return maSnmpIp;
	}

	public static void setMaSnmpIp(InetAddress maSnmpIp) {
		AgentXSubAgent.maSnmpIp = maSnmpIp;
	}

	public static InetAddress getFmRmiIp() {
		return fmRmiIp;
	}

	public static void setFmRmiIp(InetAddress fmRmiIp) {
		AgentXSubAgent.fmRmiIp = fmRmiIp;
	}

	public static int getFmRmiPort() {
		return fmRmiPort;
	}

	public static void setFmRmiPort(int fmRmiPort) {
		AgentXSubAgent.fmRmiPort = fmRmiPort;
	}

	public static boolean isAgentXConnected() {
		return agentXConnected.get();
	}

	public static boolean isCluster() {
		return cluster;
	}

	public static boolean isClusterMaster() {
		return clusterMaster;
	}

	public static SeedNodes getClusterSeedNodes() {
		return clusterSeedNodes;
	}

	public static String getXmlMainCfgFile() {
		return xmlMainCfgFile;
	}

	public static String getXmlSchemaMainCfg() {
		return xmlSchemaMainCfg;
	}
	
	@SuppressWarnings("deprecation")
	protected final void addSubagentOid(OID oid) {
		// OIDs are read at every connect and reconnect, so ones added before the first connect are
		// advertised on it and ones added later are advertised only from the next reconnect on.
		subagentOids.add(oid);
	}

	public final String getSubagentName() {
		return subagentName;
	}

	public static final OctetString getContext() {
		return context;
	}

	public SNMPv2MIB.SysUpTimeImpl getSessionContextUpTime() {
		return sessionContextUpTime;
	}

	@SuppressWarnings("deprecation")
	public AgentXSubagent getAgentXSubagent() {
		return subagent;
	}

	@SuppressWarnings("deprecation")
	public void setAgentXSubagent(AgentXSubagent subagent) {
		this.subagent = subagent;
	}

	public final MOServer getMOServer() {
		return server;
	}

	public final void setMOServer(MOServer server) {
		this.server = server;
	}

	protected static final MOFactory getMOFactory() {
		return factory;
	}

	public static void setMOFactory(MOFactory factory) {
		AgentXSubAgent.factory = factory;
	}

	@Override
	public final Boolean call() {
		// Returns false when configuration or doAtStartup fails, or when no connection was made
		// before the retry loop ended. Otherwise it returns true once connected, or straight away
		// when connecting to the master is disabled.
		log.debug("Starting " + subagentName);

		if (!readCommonMainConfiguration()) {
			log.error("Errors found in configuration. Cannot start " + subagentName);
			return false;
		}
		
		// The hook is registered before the subagent is created. Each failure path below removes
		// it and shuts down, so shutdown does not run a second time at JVM exit.
		final AgentShutdown agentShutdownHook = new AgentShutdown();
	    Runtime.getRuntime().addShutdownHook(agentShutdownHook);
	    
	    createAgentXSubAgent();
	    
	    if (!doAtStartup()) {
	    	log.error("Cannot start " + subagentName);
	    	shutdownSubAgent();
			Runtime.getRuntime().removeShutdownHook(agentShutdownHook);
	    	return false;
	    }
		
	    // With connectToMaster off, the subagent is built and started but never connects and never
	    // sends the warmStart notification.
	    if (connectToMaster) {
            boolean connected = connectToMasterAgent();
            if(connected) {
	            // Tells the master that this subagent has started, with sysDescr carrying the
	            // subagent name.
	            subagent.notify(null, SnmpConstants.warmStart,
	                    new VariableBinding[] { new VariableBinding(SnmpConstants.sysDescr, new OctetString(subagentName)) });
				log.info(subagentName + " started");
	            return true;
            }
            else {
            	log.error("Cannot connect " + subagentName + " to AgentX master agent.");
            	try {
            		Runtime.getRuntime().removeShutdownHook(agentShutdownHook);
            	} catch (IllegalStateException e) {
            		// The connect was interrupted by the JVM shutting down; the hook shuts down.
            		return false;
            	}
            	shutdownSubAgent();
            	return false;
            }
	    }
	    else {
	    	log.info(subagentName + " started");
	    	return true;
	    }
	}

	@SuppressWarnings("deprecation")
	private void createAgentXSubAgent() {
		log.debug("Creating AgentX SubAgent " + subagentName);
		// Create private address for AgentX subagent
		masterAddress = new TcpAddress(agentxMasterIp, agentxMasterPort);
		// Port 0 lets the operating system pick the local port; the local side binds to the same
		// IP as the master.
		localAddress = new TcpAddress(agentxMasterIp, 0);
		// Create an AgentX subagent with a dispatcher
		AgentXMessageDispatcher dispatcher = new AgentXMessageDispatcherImpl();
		AgentX agentX = new AgentX(dispatcher);
		subagent = new AgentXSubagent(agentX, SUBAGENT_ID, new OctetString(subagentName));
		
		// Pool of 20 worker threads named after the subagent; shutdownSubAgent cancels the worker
		// pool.
		agentxThreadpool = ThreadPool.create(subagentName, 20);
		subagent.setThreadPool(agentxThreadpool);
		
		// configure MO Factory
		factory = DefaultMOFactory.getInstance();
		DefaultMOFactory.addSNMPv2TCs(factory);
	}

	private boolean connectToMasterAgent() {
		// The session is created once here; reconnectToMasterAgent reuses this same object and
		// session id.
		session = new AgentXSession(++sessionID);
		
		while (!isInterrupted) {
			try {
	            log.info("Trying to connect AgentX subagent " + subagentName + " to Master Agent...");
				// Any result other than 0, or an IOException, counts as a failed attempt and leads
				// to a one second sleep before the next try.
				if (subagent.connect(masterAddress, localAddress, session) == 0) {
					log.info("AgentX subagent " + subagentName + " connected to Master Agent.");
					for (@SuppressWarnings("deprecation") Iterator<OID> iterator = subagentOids.iterator(); iterator
							.hasNext();) {
						@SuppressWarnings("deprecation")
						OID oid = iterator.next();
						subagent.addAgentCaps(session, context, oid, new OctetString(subagentName));
					}
					
					// register MIB
					registerSessionDependent();
					// Passes this object as the registration callback, so the empty callback
					// methods below receive the results.
					subagent.registerRegions(session, context, null, this);
					subagent.setPingDelay(30);
					// register transport state listener for master communication
					((ConnectionOrientedTransportMapping) session.getPeer().getTransport()).addTransportStateListener(this);
					
					agentXConnected.set(true);
					doAtAgentXConnected();
					
					return true;
				}
			} catch (IOException e) {
				log.error("Exception while connecting subagent.", e);
	        }
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				isInterrupted = true;
			}
		}
		return false;
	}

	/**
	 * Reacts only when the new state is 2 and the peer is the master address; other state changes
	 * and other peers are ignored.
	 */
	public void connectionStateChanged(TransportStateEvent transportStateEvent) {
		// state 2: connection closed by the remote side
		if (transportStateEvent.getNewState() == 2
				&& transportStateEvent.getPeerAddress().equals(masterAddress)) {
			log.debug("Subagent disconnected from Master Agent");
			// The session context is removed while the session id is still available, before the
			// session is marked closed and the subclass is told.
			unregisterSessionDependent();
			session.setClosed(true);
			agentXConnected.set(false);
			doAtAgentXDisconnected();
			if (connectToMaster) {
				// Reconnection runs on its own daemon thread so that this callback returns at once
				// and the thread does not keep the JVM alive.
				Thread reconnectionThread = new DaemonThreadFactory("AgentXReconnection").appendThreadNumber(false)
						.daemon(true).newThread(() -> reconnectToMasterAgent());
				reconnectionThread.start();
			}
		}
	}

	private void reconnectToMasterAgent() {
		while (!isInterrupted) {
			try {
				log.info("Trying to connect AgentX subagent " + subagentName + " to Master Agent...");
				// Retries every second until the connect succeeds or a sleep is interrupted; the
				// caller gets no result either way.
				if (subagent.connect(masterAddress, localAddress, session) == 0) {
					log.info("AgentX subagent " + subagentName + " connected to Master Agent.");
					// The reused session was marked closed on disconnect and must be reopened
					// before caps and regions are registered on it again.
					session.setClosed(false);
					for (@SuppressWarnings("deprecation") Iterator<OID> iterator = subagentOids.iterator(); iterator
							.hasNext();) {
						@SuppressWarnings("deprecation")
						OID oid = iterator.next();
						subagent.addAgentCaps(session, context, oid, new OctetString(subagentName));
					}
					registerSessionDependent();
					subagent.registerRegions(session, context, null, this);
					
					agentXConnected.set(true);
					doAtAgentXConnected();
					
					return;
				}
			} catch (IOException e) {
				log.error("Exception while connecting subagent.", e);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// As in the first connect, an interrupt here only ends the retry loop and does
				// not shut the subagent down.
				isInterrupted = true;
			}
		}
	}

	public static boolean readCommonMainConfiguration() {
		// Schema validation runs before unmarshalling, so an invalid file returns false before any
		// static field is changed.
		if (!XmlUtils.validateXml(xmlMainCfgFile, xmlSchemaMainCfg)) {
			return false;
		}
		MainCfg mainCfg = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);
		
	    // Set before any later check can fail, so the property exists even when this method
	    // returns false.
	    System.setProperty("config.file", jsonClusterConf);

		// store agentX parameters
		String agentxMasterIpString = mainCfg.getInterfaces().getAgentx().getIp();
		if (agentxMasterIpString == null || agentxMasterIpString.equalsIgnoreCase("")
				|| agentxMasterIpString.equals("0.0.0.0")) {
			agentxMasterIpString = "127.0.0.1";
		}

		agentxMasterPort = mainCfg.getInterfaces().getAgentx().getPort();

		try {
			agentxMasterIp = CommonUtils.transformHostNameOrIpAddress(agentxMasterIpString);
		} catch (UnknownHostException unknownHostException) {
			log.error("Agent X IP address=" + agentxMasterIpString + " not valid.");
			return false;
		}
		
		String connectToMasterString = mainCfg.getInterfaces().getAgentx().getConnectToMaster();
		log.info("ConnectToMaster value: " + connectToMasterString);
		// Only the value "no", in any letter case, turns connecting off; a missing value or any
		// other text turns it on.
		if (connectToMasterString != null && connectToMasterString.equalsIgnoreCase("no")) {
			connectToMaster = false;
		}
		else {
			connectToMaster = true;
		}
		
		// Check if agentX IP is local
		if (!CommonUtils.isLocalHostnameOrIpAddress(agentxMasterIp.getHostAddress())) {
			return false;
		}

		// store SNMP IP address
		String snmpIpString = mainCfg.getInterfaces().getSnmp().getMasterAgent().getIp().get(0);
		if (snmpIpString == null || snmpIpString.equalsIgnoreCase("")) {
			snmpIpString = "0.0.0.0";
		}

		try {
			maSnmpIp = CommonUtils.transformHostNameOrIpAddress(snmpIpString);
			if (maSnmpIp.isLoopbackAddress() || maSnmpIp.getHostAddress().equals("0.0.0.0")) {
				maSnmpIp = InetAddress.getLocalHost();
			}
		} catch (UnknownHostException unknownHostException) {
			log.error("SNMP IP address=" + snmpIpString + " not valid.");
			return false;
		}

		// Check if SNMP IP is local
		if (!snmpIpString.equalsIgnoreCase("0.0.0.0")) {
			if (!CommonUtils.isLocalHostnameOrIpAddress(maSnmpIp.getHostAddress())) {
				return false;
			}
		}

		// store FM RMI parameters
		String fmRmiIpString = mainCfg.getInterfaces().getRmi().getFm().getIp();
		if (fmRmiIpString == null || fmRmiIpString.equalsIgnoreCase("")) {
			fmRmiIpString = "0.0.0.0";
		}

		try {
			fmRmiIp = CommonUtils.transformHostNameOrIpAddress(fmRmiIpString);
		} catch (UnknownHostException unknownHostException) {
			log.error("FM RMI IP address=" + fmRmiIpString + " not valid.");
			return false;
		}

		// Check if FM RMI IP is local
		if (!fmRmiIpString.equalsIgnoreCase("0.0.0.0")) {
			if (!CommonUtils.isLocalHostnameOrIpAddress(fmRmiIp.getHostAddress())) {
				return false;
			}
		}

		fmRmiPort = mainCfg.getInterfaces().getRmi().getFm().getPort();

		log.info("AgentX IP address=" + agentxMasterIp.getHostAddress() + ", port=" + agentxMasterPort);
		log.info("FM RMI IP address=" + fmRmiIp.getHostAddress() + ", port=" + fmRmiPort);
		
		String clusterString = mainCfg.getCluster().getActive();
		
		// Only "yes", in any case, enables the flag; any other value disables it, and the master
		// and MA/FM flags below use the same rule.
		if (clusterString.equalsIgnoreCase("yes")) {
			cluster = true;
		}
		else {
			cluster = false;
		}
		
		Object clusterMasterString = mainCfg.getCluster().getMaster();
		
		if (clusterMasterString.toString().equalsIgnoreCase("yes")) {
			clusterMaster = true;
		}
		else {
			clusterMaster = false;
		}
		
		Object clusterSeedNodesString = mainCfg.getCluster().getSeedNodes();
		
		// "dynamic" in any case selects DYNAMIC seed nodes; any other value selects STATIC.
		if (clusterSeedNodesString.toString().equalsIgnoreCase("dynamic")) {
			clusterSeedNodes = SeedNodes.DYNAMIC;
		}
		else {
			clusterSeedNodes = SeedNodes.STATIC;
		}
		
		log.info("Cluster=" + clusterString + ", Master=" + clusterMasterString + ", SeedNodes=" + clusterSeedNodesString);
		
		String activeMasterClusterString = mainCfg.getCluster().getMa().getActive();
		if (activeMasterClusterString.equalsIgnoreCase("yes")) {
			setActiveMasterCluster(true);
		}
		else {
			setActiveMasterCluster(false);
		}
		
		String activeFmClusterString = mainCfg.getCluster().getFm().getActive();
		if (activeFmClusterString.equalsIgnoreCase("yes")) {
			setActiveFmCluster(true);
		}
		else {
			setActiveFmCluster(false);
		}
		
		MainCfg.Common common = mainCfg.getCommon();
		// Falls back to SourceType.IP when the common section or its source type is absent.
		if (common != null && common.getOrginatingSourceType() != null) {
			orginatingSourceType = common.getOrginatingSourceType();
		}
		else {
			orginatingSourceType = SourceType.IP;
		}
		
		return true;
	}

	protected abstract boolean doAtStartup();
	
	protected abstract void doAtShutdown();

	protected abstract void doAtAgentXConnected();

	protected abstract void doAtAgentXDisconnected();

	private void registerSessionDependent() {
		// The context name comes from the session id, e.g. session 1 gives "session=1". Nothing is
		// added when no MOServer is set, so setMOServer must be called before connecting for the
		// context to exist.
		OctetString sessionContext = getSessionContext(session.getSessionID());
		if (server != null) {
			server.addContext(sessionContext);
		}
	}

	private void unregisterSessionDependent() {
		// Removes the same "session=<id>" context that registerSessionDependent added.
		OctetString sessionContext = getSessionContext(session.getSessionID());
		if (server != null) {
			server.removeContext(sessionContext);
		}
	}

	private static OctetString getSessionContext(int sessionID) {
		return new OctetString("session=" + sessionID);
	}

	@Override
	public void registrationEvent(OctetString context, ManagedObject mo, int status) {
	}

	@Override
	public final boolean tableRegistrationEvent(OctetString context, MOTable mo, MOTableRow row,
			boolean indexAllocation, int status, int retryCount) {
		// Final and returns false for every table row, so subclasses cannot change this answer.
		return false;
	}

	@Override
	public void tableUnregistrationEvent(OctetString context, MOTable mo, MOTableRow row, boolean indexAllocation,
			int status) {
	}

	@Override
	public void unregistrationEvent(OctetString context, ManagedObject mo, int status) {
	}

	/**
	 * Runs either from the shutdown hook or from a failure path in call(). Disconnect and close
	 * happen only when a session was created. An IOException there is logged at debug level and
	 * the rest of the shutdown still runs.
	 */
	private void shutdownSubAgent() {
		log.info("Shutting down " + subagentName);
		try {
			if (session != null) {
				subagent.disconnect(masterAddress);
				// close reason 5: shutdown
				subagent.close(session, (byte) 5);
			}
		} catch (IOException e) {
			log.debug("Exception while shutting down subagent.", e);
		}
		// Ping delay 0 stops the pings started at connect, and cancelling the worker pool stops
		// the subagent's threads before the subclass cleans up.
		subagent.setPingDelay(0);
		subagent.getWorkerPool().cancel();
		
		doAtShutdown();
		
		log.info(subagentName + " stopped");
	}

	/**
	 * Non-static inner class, so each hook shuts down the instance that created it.
	 */
	public class AgentShutdown extends Thread {
		@Override
		public final void run() {
			shutdownSubAgent();
		}
	}
	
	public static boolean isActiveMasterCluster() {
		return activeMasterCluster;
	}

	/**
	 * Called by readCommonMainConfiguration with the MA cluster flag from configuration.
	 */
	public static void setActiveMasterCluster(boolean activeMasterCluster) {
		AgentXSubAgent.activeMasterCluster = activeMasterCluster;
	}

	public static boolean isActiveFmCluster() {
		return activeFmCluster;
	}

	/**
	 * Called by readCommonMainConfiguration with the FM cluster flag from configuration.
	 */
	public static void setActiveFmCluster(boolean activeFmCluster) {
		AgentXSubAgent.activeFmCluster = activeFmCluster;
	}
	
	/**
	 * Holds the source type read from configuration, or SourceType.IP when none is given.
	 */
	public static SourceType getOrginatingSourceType() {
		return orginatingSourceType;
	}

}
