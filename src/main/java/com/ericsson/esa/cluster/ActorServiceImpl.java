/*
 * Runs one member of an Akka cluster. It reads the agent's cluster configuration, builds an actor
 * system from it, and keeps a table of member records that createMemberInfo, addMemberInfo and
 * removeMemberInfo maintain. setActorSystemConfigPath, setMaster and setSeedNodes must be called
 * before start, because start reads those values while it builds the configuration and the actors.
 * start then blocks until this member is up, retrying with rotated seed nodes when a MASTER member
 * cannot join. After that, a scheduled handler restarts an actor system that stopped unexpectedly,
 * and a polling thread rereads an SSL cluster configuration file, restarting the system when the
 * file changes.
 */
package com.ericsson.esa.cluster;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Address;
import akka.actor.AddressFromURIString;
import akka.actor.CoordinatedShutdown;
import akka.actor.PoisonPill;
import akka.cluster.singleton.ClusterSingletonManager;
import akka.cluster.singleton.ClusterSingletonManagerSettings;
import akka.cluster.singleton.ClusterSingletonProxy;
import akka.cluster.singleton.ClusterSingletonProxySettings;
import akka.pattern.Patterns;
import akka.remote.RemoteTransportException;
import akka.util.Timeout;

import com.ericsson.esa.cluster.actor.ActingMasterActor;
import com.ericsson.esa.cluster.actor.FaultResolutionActor;
import com.ericsson.esa.cluster.actor.MasterActor;
import com.ericsson.esa.cluster.actor.MemberInfoActor;
import com.ericsson.esa.cluster.configuration.ClusterConfig;
import com.ericsson.esa.cluster.message.ClusterMessage;
import com.ericsson.esa.cluster.message.InitialStateRequest;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.message.RestartMember;
import com.ericsson.esa.common.Constants;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.utils.CommonUtils;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;
import scala.concurrent.duration.Duration;
import scala.concurrent.duration.FiniteDuration;

/**
 * Also acts as the Runnable for the configuration poller thread, which
 * checkIfClusterStartedCorrectly submits once the member is up.
 */
public class ActorServiceImpl implements ActorService, Runnable {
	private static Logger log = LoggerFactory.getLogger(ActorServiceImpl.class);

	/**
	 * Local host address, used as the member host whenever createMemberInfo cannot resolve a
	 * peer's host name.
	 */
	private InetAddress localHost;

	private List<InetAddress> localIpAddresses = new ArrayList<InetAddress>();

	/**
	 * Listeners are keyed by their concrete class, so registering a second instance of the same
	 * class replaces the first. handleMessage looks a listener up by the receiver class carried in
	 * each message.
	 */
	private Map<Class<? extends MessageServiceListener>, MessageServiceListener> messageListeners = new HashMap<Class<? extends MessageServiceListener>, MessageServiceListener>();
	private ActorSystem actorSystem = null;
	private ActorRef masterActor = null;
	private ActorRef actingMasterProxy = null;
	private ActorRef memberInfoActor;

	/**
	 * Set to true when member has joined in Akka cluster.
	 */
	private boolean memberUp = false;
	/**
	 * Set by restartActorSystem and never cleared here; clusterMerged only notifies listeners
	 * while it is true.
	 */
	private boolean restarting = false;
	/**
	 * Once a hand-over has set this, clusterMerged stops sending merge notifications.
	 */
	private boolean switchActingMaster = false;
	/**
	 * Guards start and stop so that each runs its body only on the matching false/true transition.
	 */
	private final AtomicBoolean started = new AtomicBoolean(false);
	private final AtomicLong sentMessages = new AtomicLong();
	private final AtomicLong receivedMessages = new AtomicLong();
	/**
	 * Both timeouts are parsed from the cluster configuration by readClusterConf; initial-state
	 * requests use the second one.
	 */
	private Timeout timeoutMessage, timeoutInitialstate;
	private FiniteDuration timeoutStartup;
	/**
	 * A new latch is created for each start attempt and for each restart. It is released by
	 * setMemberUp, by the startup check, or by a termination callback.
	 */
	private CountDownLatch waitUntilUp; // Used when starting Akka cluster
	private boolean shutdown = false;
	private boolean master = false;
	private SeedNodes seedNodes;
	private boolean actingMaster = false;
	private boolean connectedToMasterAgent = false;
	private boolean activeMasterCluster = false;
	private boolean activeFmCluster = false;

	private String actorSystemConfigPath;

	private String memberName;
	private ClusterConfig clusterConfig = new ClusterConfig();
	private Config userConfig = null;
	private String actorSystemName = "ClusterSystem";

	/**
	 * Keyed by member name in the form system@host:port, which parseMemberNameFromAddress
	 * produces. Iterating over its values needs a lock on the map itself.
	 */
	private final Map<String, MemberInfo> clusterMembers = Collections.synchronizedMap(new HashMap<String, MemberInfo>());
	/**
	 * Names of members whose disappearance is part of a restart. removeMemberInfo skips the
	 * member-left notification for them, and addMemberInfo clears the entry when the member
	 * returns. Access is guarded by the list's own monitor.
	 */
	private ArrayList<String> restartedMembers = new ArrayList<>();
	private static final String ACTING_MASTER_PROXY = "actingMasterProxy";

	// Cluster roles for master and non-master members
	private static final String FM_ROLE_MASTER = "FmAgent \n { \n akka \n { \n cluster \n { \n roles = [MASTER] \n } \n } \n } ";
	private static final String MA_ROLE_MASTER = "MasterAgent \n { \n akka \n { \n cluster \n { \n roles = [MASTER] \n } \n } \n }";
	public static final String FM_ROLE_NONMASTER = "FmAgent \n { akka \n { \n cluster \n { \n roles = [NON-MASTER] \n } \n } \n } ";
	public static final String MA_ROLE_NONMASTER = "MasterAgent \n { akka \n { \n cluster \n { \n roles = [NON-MASTER] \n } \n } \n } ";

        /**
         * Has no section name of its own; readClusterConf prefixes it with MasterAgent or FmAgent
         * to make a complete HOCON block.
         */
        private static final String DISABLE_JAVA_SERIALIZER_WARNING = " \n { \n akka \n { \n actor \n { \n warn-about-java-serializer-usage = false \n } \n } \n }";
	/**
	 * Seed-node list from the most recent successful configuration read.
	 */
	List<String> oldNodes;
	/**
	 * True only while start performs its first read, so that an SSL change found then does not
	 * trigger an actor system restart.
	 */
	boolean isFirstLoad;
	private ExecutorService dynamicClusterConfigExecutorService;
	/**
	 * Counted down by the poller after each scan. Any count after the first has no further effect.
	 */
	private CountDownLatch configurationRead = new CountDownLatch(1);

	/**
	 * Boolean value used to indicate the actor system termination status
	 */
	private boolean isActorSystemTerminated = false;

	/**
	 * Value triggered on JVM shutdown by the registered hook
	 */
	private boolean isAgentStopTriggered = false;

	/**
	 * Value toggled, if actor system termination has started
	 */
	private boolean isActorSystemTerminateStarted = false;

	/**
	 * Executor running the ActorSystemHAHandler
	 */
	private ScheduledExecutorService scheduledExecutorService = null;

	public ActorServiceImpl() {
		try {
			localHost = InetAddress.getLocalHost();
			// When the host name lookup returns only the address text, the address is rebuilt
			// through getByAddress with that name attached.
			if (localHost.getHostName().equals(localHost.getHostAddress())) {
				localHost = InetAddress.getByAddress(InetAddress.getLocalHost().getHostName(), localHost.getAddress());
			}
		} catch (UnknownHostException e) {
			log.error("Could not get local host");
		}

		try {
			// The hook only raises the stop flag. The start loop, sendToActingMaster,
			// restartActorSystem and the HA handler all check this flag and stop retrying.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {

				isAgentStopTriggered = true;
			}));

		} catch (Exception e) {
			log.warn("Failed to add JVM Shutdown hook. Shutdown already in progress");
			isAgentStopTriggered = true;
		}
		// Every MemberInfo this member creates carries this address list.
		localIpAddresses.addAll(CommonUtils.getLocalIpAddresses(false));
	}

	/**
	 * A listener of the same class replaces an earlier one.
	 */
	@Override
	public void addMessageServiceListener(MessageServiceListener listener) {
		messageListeners.put(listener.getClass(), listener);
	}

	public String getActorSystemConfigPath() {
		return actorSystemConfigPath;
	}

	@Override
	public void setActorSystemConfigPath(String actorSystemConfigPath) {
		this.actorSystemConfigPath = actorSystemConfigPath;
	}

	@Override
	public void start() throws ClusterException {

		// A second call after a successful start does nothing; the guard inside
		// loadDynamicClusterConfig prevents two concurrent starts.
		if (!started.get()) {
			isFirstLoad = true;
			loadDynamicClusterConfig();
		}
	}

	/**
	 * Called only by the poller. Clearing isFirstLoad first lets readClusterConf restart the actor
	 * system when the SSL settings have changed.
	 */
	private void readClusterConfiguration() throws ClusterException {
		isFirstLoad = false;
		readClusterConf();
	}

	/**
	 * Blocks the caller until this member is up or a stop is signalled. A failed configuration
	 * read throws ClusterException without starting anything.
	 */
	private void loadDynamicClusterConfig() throws ClusterException {
		log.debug("load dynamic cluster configuration");
		if (readClusterConf()) {

			// Only the caller that flips started from false to true runs the join loop. A losing
			// caller still falls through and schedules another HA handler.
			if (started.compareAndSet(false, true)) {
				log.info("Starting actor service");
				shutdown = false;
				// Each pass builds a fresh actor system. If a MASTER member has not joined within
				// timeoutStartup, checkIfClusterStartedCorrectly rotates the seed nodes,
				// terminates the system and releases the latch, and this loop tries again.
				while (!isMemberUp() && !isAgentStopTriggered) {
					waitUntilUp = new CountDownLatch(1);
					try {
						log.debug("starting cluster member");
						startClusterMember();
					} catch (RemoteTransportException e) {
						// Suppressed stack trace
						started.set(false);
						throw new ClusterException("Cluster for " + actorSystemConfigPath + " not started.");
					}
					// Scheduled on the new system's own scheduler, so the check dies together with
					// a system that terminates early.
					actorSystem.scheduler().scheduleOnce(timeoutStartup, new Runnable() {
						@Override
						public void run() {
							checkIfClusterStartedCorrectly();
						}

					}, actorSystem.dispatcher());

					try {
						// An interrupt abandons the wait, but started stays true and the HA
						// handler is still scheduled below.
						waitUntilUp.await();
					} catch (InterruptedException e) {
						break;
					}
				}
			}

			try {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				// Checks every 20 seconds, after an initial 20-second delay, whether the actor
				// system needs to be started again.
				scheduledExecutorService.scheduleAtFixedRate(new ActorSystemHAHandler(), 20, 20, TimeUnit.SECONDS);
			} catch (Exception e) {
				log.error("Exception while scheduling the ActorSystemHAHandler: " + e);
			}

		} else {
			log.error("Cluster for " + actorSystemConfigPath + " not started");
			throw new ClusterException("Cluster for " + actorSystemConfigPath + " not started");
		}
	}

	/**
	 * Returns false for invalid configuration, an empty or malformed seed-node list, or missing
	 * seed nodes, and the caller then refuses to start. A timeout value without an 's' or without
	 * a leading integer throws instead of returning false.
	 */
	private boolean readClusterConf() {
		log.debug("Read and verify Akka cluster configuration.");
		// Cleared on every read so that the restart checks below react only to changes found in
		// this read.
		clusterConfig.setSSLChanged(false);

		// read clusterConfig
		if (!clusterConfig.validateClusterConfig(actorSystemConfigPath)) {
			return false;
		}

		if (clusterConfig.isSSLConfig()) {
			clusterConfig.processSSLChanges(actorSystemConfigPath);

			if (clusterConfig.isSSLChanged()) {
				// Removes all known members, marked as restarting, so their departure during the
				// coming restart does not reach listeners as members leaving.
				restartClusterMembers();
			}

			// Persist the Sections
			clusterConfig.persistClusterConfigPOJO();
		}

		// Without this, ConfigFactory.load below could return a cached configuration and miss
		// edits made to the files.
		ConfigFactory.invalidateCaches();

		// ActingMasterActor, MasterActor, FmAgent and MasterAgent:

		if (master) {
			log.debug("DynCluster ... ActorServiceImpl..master != NULL");
			// With withFallback, the receiver's keys win and the fallback fills only keys that are
			// missing. A MASTER member therefore gets pinned dispatchers for both master actors
			// and the MASTER role in both agent sections, on top of the loaded defaults.
			userConfig = ConfigFactory.parseString("ActingMasterActor \n { \n"
					+ " executor=thread-pool-executor \n type=PinnedDispatcher \n }")
					.withFallback(ConfigFactory.parseString("MasterActor \n { \n"
							+ " executor=thread-pool-executor \n type=PinnedDispatcher \n }"))
					.withFallback(ConfigFactory.parseString(FM_ROLE_MASTER))
					.withFallback(ConfigFactory.parseString(MA_ROLE_MASTER)
							.withFallback(ConfigFactory.load()));

		} else {
			log.debug("DynCluster ... ActorServiceImpl..master == NULL");
			// Non-master members get only the NON-MASTER role in both agent sections, and no
			// master actor dispatchers.
			userConfig = ConfigFactory.parseString(FM_ROLE_NONMASTER)
					.withFallback(ConfigFactory.parseString(MA_ROLE_NONMASTER).withFallback(ConfigFactory.load()));
		}

		// MemberInfoActor, FaultResolutionActor
		userConfig = userConfig.withFallback(ConfigFactory
				.parseString("MemberInfoActor \n { \n" + " executor=thread-pool-executor \n type=PinnedDispatcher \n } ")
				.withFallback(ConfigFactory.parseString("FaultResolutionActor \n { \n"
						+ " executor=thread-pool-executor \n type=PinnedDispatcher \n } ").withFallback(ConfigFactory.load())));

		// The dispatcher sections are top-level keys. startClusterMember falls back to the whole
		// userConfig, so withDispatcher can find them by name.
		userConfig = userConfig.withFallback(ConfigFactory.parseString("MasterAgent" + DISABLE_JAVA_SERIALIZER_WARNING)
				.withFallback(ConfigFactory.parseString("FmAgent" + DISABLE_JAVA_SERIALIZER_WARNING).withFallback(ConfigFactory.load())));

		try {
			// Reads the seed nodes under the agent section named by the configuration path. A
			// missing key raises ConfigException, which the catch below turns into false.
			List<String> nodes = userConfig.getStringList(actorSystemConfigPath + ".akka.cluster.seed-nodes");
			if (nodes.isEmpty()) {
				log.error("Actorservice " + actorSystemConfigPath + ": property 'akka.cluster.seed-nodes' invalid in cluster.conf");
				return false;
			}

			// Get systemName from first seed node
			actorSystemName = nodes.get(0).substring(nodes.get(0).indexOf('/') + 2, nodes.get(0).indexOf('@'));

			if (log.isDebugEnabled()) {
				for (String node : nodes) {
					log.debug(node);
				}
			}

			// Only a reread from the poller restarts the system; the first read during start
			// happens before any system exists.
			if (!isFirstLoad && clusterConfig.isSSLChanged()) {
				log.debug("Re-start Actor System");
				restartActorSystem();
			}

			oldNodes = nodes;

		} catch (ConfigException | StringIndexOutOfBoundsException e) {
			log.error("Actorservice " + actorSystemConfigPath
			        + ": property 'akka.cluster.seed-nodes' invalid in cluster.conf | " + e.getMessage());
			return false;
		}

		/**
		 * TIMEOUT FROM CLUSTER CONF
		 */
		// Timeout Message
		String timeoutMessageString = (String) userConfig.getAnyRef(actorSystemConfigPath + ".timeout.timeout-message");
		// Keeps the text before the first 's' as a whole number of seconds. For example, "5s"
		// becomes "5", which becomes a 5-second timeout.
		timeoutMessage = new Timeout(scala.concurrent.duration.Duration
				.create(Integer.parseInt(timeoutMessageString.substring(0, timeoutMessageString.indexOf('s')).trim()), "seconds"));
		log.debug("Timeout message: " + timeoutMessage);

		// Timeout Initial state
		String timeoutInitialStateString = (String) userConfig
				.getAnyRef(actorSystemConfigPath + ".timeout.timeout-initialstate");
		timeoutInitialstate = new Timeout(scala.concurrent.duration.Duration.create(
				Integer.parseInt(timeoutInitialStateString.substring(0, timeoutInitialStateString.indexOf('s')).trim()), "seconds"));
		log.debug("Timeout initialstate: " + timeoutInitialstate);

		// Timeout startup

		try {
			// timeout-startup is optional and falls back to 10 seconds, which is how long
			// loadDynamicClusterConfig waits before its startup check.
			String timeoutStartupString = (String) userConfig.getAnyRef(actorSystemConfigPath + ".timeout.timeout-startup");
			timeoutStartup = scala.concurrent.duration.Duration.create(Integer
					.parseInt(timeoutStartupString.substring(0, timeoutStartupString.indexOf('s')).trim()), TimeUnit.SECONDS);
		} catch (ConfigException configException) {
			// handling when configuration is not available for starting agents
			timeoutStartup = scala.concurrent.duration.Duration.create(10, TimeUnit.SECONDS);
		}

		log.debug("Timeout startup: " + timeoutStartup);

		return true;
	}

	/**
	 * Start the Akka actor system for the cluster member.
	 *
	 * @throws RemoteTransportException
	 */

	private void startClusterMember() throws RemoteTransportException {
		// Each call creates a new actor system and reassigns actorSystem, memberInfoActor and
		// actingMasterProxy, so earlier references become stale. Clearing the terminate-started
		// flag lets the HA handler watch the new system.
		log.debug("Starting cluster Member");
		isActorSystemTerminateStarted = false;

		try {
			actorSystem = ActorSystem.create(actorSystemName, userConfig.getConfig(actorSystemConfigPath).withFallback(userConfig));

		} catch (Exception e) {
			// Hostname in Cluster.conf not resolved
			log.error("Actorservice " + actorSystemConfigPath + ": invalid hostname in Cluster.conf");
			throw e;
		}

		isActorSystemTerminated = false;
		// Must come after the system exists. The hooks it adds are what set
		// isActorSystemTerminated and isAgentStopTriggered for this system.
		registerToCoordinatedShutdown();

		// Creates the "memberInfo" and "faultResolution" actors on every member, each on its
		// pinned dispatcher section.
		memberInfoActor = actorSystem.actorOf(
				MemberInfoActor.props(this, seedNodes, clusterConfig).withDispatcher("MemberInfoActor"), "memberInfo");
		actorSystem.actorOf(FaultResolutionActor.props(this).withDispatcher("FaultResolutionActor"), "faultResolution");

		if (master) {
			masterActor = actorSystem.actorOf(MasterActor.props(this).withDispatcher("MasterActor"), "master");

			log.debug("get cluster singleton manager settings");
			// Only members started with the MASTER role can host the ActingMasterActor singleton,
			// so a single acting master runs at a time among the MASTER members. PoisonPill is the
			// message used to stop it during a hand-over.
			ClusterSingletonManagerSettings settings = ClusterSingletonManagerSettings.create(actorSystem).withRole("MASTER");
			actorSystem.actorOf(ClusterSingletonManager.props(
					ActingMasterActor.props(memberInfoActor, masterActor, timeoutMessage).withDispatcher("ActingMasterActor"),
					PoisonPill.getInstance(), settings), "actingMaster");
		}

		// Every member, master or not, reaches the singleton at /user/actingMaster through this
		// proxy. sendToActingMaster sends its messages through the proxy.
		ClusterSingletonProxySettings proxySettings = ClusterSingletonProxySettings.create(actorSystem).withRole("MASTER");
		actingMasterProxy = actorSystem.actorOf(ClusterSingletonProxy.props("/user/actingMaster", proxySettings),
				ACTING_MASTER_PROXY);

	}

	private void registerToCoordinatedShutdown() {
		// Registered again for every new actor system, because each system has its own termination
		// callbacks and coordinated shutdown.
		actorSystem.registerOnTermination(new TerminationHandler());

		CoordinatedShutdown.get(actorSystem).addJvmShutdownHook(new Runnable() {
			@Override
			public void run() {
				ActorServiceImpl.this.isAgentStopTriggered = true;
				log.info("Agent JVM Shutdown Triggered");
			}
		});
	}

	/**
	 * Marks termination for this service; the HA handler and stop poll the flag.
	 */
	private class TerminationHandler extends Thread {
		@Override
		public void run() {
			ActorServiceImpl.this.isActorSystemTerminated = true;
			log.info("Actor System terminated");
		}
	}

	/**
	 * Restarts the member only after an unplanned termination: the system has terminated, no JVM
	 * stop is under way, and terminateActorSystem was not the cause.
	 */
	private class ActorSystemHAHandler extends Thread {
		public ActorSystemHAHandler() {
			super("ActorSystemHAHandler");
		}

		@Override
		public void run() {

			log.trace("ActorSystemHAHandler: Task Started");
			log.trace("ActorSystemHAHandler: isActorSystemTerminated - " + ActorServiceImpl.this.isActorSystemTerminated);
			log.trace("ActorSystemHAHandler: isAgentStopTriggered - " + ActorServiceImpl.this.isAgentStopTriggered);
			log.trace("ActorSystemHAHandler: isActorSystemTerminateStarted - " + ActorServiceImpl.this.isActorSystemTerminateStarted);

			try {
				// terminateActorSystem sets isActorSystemTerminateStarted, so planned terminations
				// and restartActorSystem's own restart are left alone here.
				if (isActorSystemTerminated && !isAgentStopTriggered && !isActorSystemTerminateStarted) {
					log.info("ActorSystemHAHandler : Observed Actor System Down.");
					log.info("ActorSystemHAHandler : Starting up Actor System.");

					startClusterMember();
				}
			} catch (Exception e) {
				log.error("Failed to start the actor system: " + e);
			}
		}
	}

	/**
	 * Runs timeoutStartup after each start attempt. In every branch where the member is not up it
	 * releases waitUntilUp, either directly or once the system terminates. On the first check
	 * after the member is up, it launches the configuration poller instead.
	 */
	private void checkIfClusterStartedCorrectly() {
		log.debug("check if cluster started correctly");
		if (!isMemberUp()) {
			// Not able to restart the cluster due to wrong configuration. Seed node might
			// be down.
			log.warn(
					"Cluster did not start as expected, seed node config might be incorrect or first seed node not up yet.");
			if (isMaster()) {
				// Rotates the list so that the next attempt contacts a different node first. For
				// example, [a, b, c] becomes [b, c, a].
				List<String> seedNodes = userConfig.getStringList(actorSystemConfigPath + ".akka.cluster.seed-nodes");
				// change seed-nodes order
				if (!seedNodes.isEmpty()) {
					seedNodes.add(seedNodes.get(0));
					seedNodes.remove(0);

					Map<String, List<String>> seedNodesMap = new HashMap<String, List<String>>();
					seedNodesMap.put(actorSystemConfigPath + ".akka.cluster.seed-nodes", seedNodes);
					// The rotated list overrides the seed-node key, while the rest of userConfig,
					// resolved through load, serves as fallback.
					userConfig = ConfigFactory.parseMap(seedNodesMap).withFallback(ConfigFactory.load(userConfig));
					log.info("Seed nodes after change order" + userConfig.getStringList(actorSystemConfigPath + ".akka.cluster.seed-nodes"));
				}

				// Eventually every seed node will timeout and all member's except the first in
				// list will get
				// stuck in this loop. With new configuration the first member will start up as
				// master and be inserted
				// into the cluster. Waiting for it to join cluster before try again to start
				// Akka cluster.
				if (!isActorSystemTerminated && !isAgentStopTriggered) {
					// The latch is released only after the system has fully terminated, so the
					// next loop pass does not create a new system while the old one still holds
					// its port.
					actorSystem.registerOnTermination(new Runnable() {

						@Override
						public void run() {
							ActorServiceImpl.this.waitUntilUp.countDown();
						}
					});

					terminateActorSystem();
				} else {
					// When the system has already terminated or a stop is under way, the loop is
					// released at once. It then either ends on the stop flag or retries.
					waitUntilUp.countDown();
				}

			} else {
				// There's already a master running somewhere. Let it wait joining until it
				// joins.
				setMemberUp(true);
				// Setting memberUp ends the start loop for a non-master member and leaves its
				// actor system running.
				waitUntilUp.countDown();
			}

		} else {
			// Check periodically if config changes...
			if (dynamicClusterConfigExecutorService == null) {
				// Created only once. The poller runs in this object's run method on a daemon
				// thread, so it does not keep the JVM alive.
				dynamicClusterConfigExecutorService = Executors.newSingleThreadExecutor(
						new DaemonThreadFactory("DynClusterConfig").appendThreadNumber(false).daemon(true));
				dynamicClusterConfigExecutorService.submit(this);
			}
		}
	}

	/**
	 * Builds the record for this member and sets memberName from the address. ACTINGMASTER takes
	 * precedence over MASTER. Storing the record and setting memberUp releases whichever start or
	 * restart is waiting.
	 */
	public MemberInfo createMemberInfo(Address address) {
		InetAddress host;
		try {
			// If the host name does not resolve, the record falls back to the local host address.
			host = InetAddress.getByName(address.host().get());
		} catch (UnknownHostException e) {
			log.warn("Unknown host " + address.host());
			host = localHost;
		}

		memberName = parseMemberNameFromAddress(address);

		MemberInfo memberInfo = new MemberInfo(memberName, host, localIpAddresses);
		if (actingMaster) {
			memberInfo.setRole(MemberInfo.Role.ACTINGMASTER);
		} else if (master) {
			memberInfo.setRole(MemberInfo.Role.MASTER);
		}

		memberInfo.setConnectedToMasterAgent(connectedToMasterAgent);
		memberInfo.setActiveMasterCluster(activeMasterCluster);
		memberInfo.setActiveFmCluster(activeFmCluster);

		clusterMembers.put(memberInfo.getMemberName(), memberInfo);

		log.debug("Created " + memberInfo);
		setMemberUp(true);
		return memberInfo;
	}

	/**
	 * A member that reappears is no longer treated as restarting. If this member is acting master
	 * without a Master Agent connection while a MASTER member has one, the role is handed over.
	 */
	public void addMemberInfo(MemberInfo memberInfo) {
		clusterMembers.put(memberInfo.getMemberName(), memberInfo);
		if (log.isDebugEnabled()) {
			log.debug("Added member info " + memberInfo);
		}

		synchronized (restartedMembers) {
			restartedMembers.remove(memberInfo.getMemberName());
		}

		if (actingMaster) {
			MemberInfo actingMasterMember = clusterMembers.get(memberName);
			if (!actingMasterMember.isConnectedToMasterAgent() && isThereOtherMastersConnectedToMasterAgent()) {
				switchActingMaster();
			}
		}
	}

	/**
	 * Looks the member up by the parsed name; an unknown address does nothing. This relies on
	 * memberName having been set by createMemberInfo.
	 */
	public void removeMemberInfo(Address address) {
		MemberInfo memberInfo = clusterMembers.get(parseMemberNameFromAddress(address));
		if (memberInfo != null) {
			clusterMembers.remove(memberInfo.getMemberName());
			if (log.isDebugEnabled()) {
				log.debug("Removed member info for " + memberInfo.getMemberName());
			}

			// This member's own removal, and the removal of members marked as restarting, trigger
			// no listener callback.
			if (!memberName.equals(memberInfo.getMemberName())) {
				if (!isRestartedMember(memberInfo.getMemberName())) {
					log.info("Another member left the cluster " + memberInfo.getMemberName());
					// Listeners are called on a separate daemon thread, so the caller never waits
					// on listener code.
					Thread memberLeftThread = new DaemonThreadFactory("MemberLeft").appendThreadNumber(false).daemon(true)
							.newThread(new Runnable() {

								@Override
								public void run() {
									for (MessageServiceListener listener : messageListeners.values()) {
										listener.memberLeft(memberInfo);
									}

								}
							});

					memberLeftThread.start();
				} else if (log.isDebugEnabled()) {
					log.debug("Another member is restarting actor system " + memberInfo.getMemberName());
				}
			}
		}
	}

	private String parseMemberNameFromAddress(Address address) {
		return address.toString().substring(address.toString().indexOf('/') + 2);
	}

	/**
	 * Returns null when this member has no record yet, or when the role is handed straight to a
	 * MASTER member that has a Master Agent connection.
	 */
	public MemberInfo updateMemberInfoAsActingMaster() {
		MemberInfo memberInfo = clusterMembers.get(memberName);
		if (memberInfo != null) {
			actingMaster = true;
			// More than one member may start Cluster as acting master. Always trust itself
			// to be acting master.
			memberInfo.setRole(MemberInfo.Role.ACTINGMASTER);
			clusterMembers.put(memberInfo.getMemberName(), memberInfo);

			if (log.isDebugEnabled()) {
				log.debug("Updating member " + memberInfo.getMemberName() + " to " + MemberInfo.Role.ACTINGMASTER);
			}

			// A member that has just become acting master but has no Master Agent connection gives
			// the role away at once and reports null.
			if (!memberInfo.isConnectedToMasterAgent() && isThereOtherMastersConnectedToMasterAgent()) {
				switchActingMaster();
				return null;
			} else {
				return memberInfo;
			}

		} else {
			return memberInfo;
		}

	}

	/**
	 * Gives up the acting master role when the connection is lost and another MASTER member is
	 * connected. Otherwise it updates its own record and sends it to memberInfoActor, which must
	 * already exist.
	 */
	@Override
	public void setConnectedToMasterAgent(boolean connectedToMasterAgent) {
		if (connectedToMasterAgent) {
			log.debug("Connected to Master Agent");
		} else {
			log.debug("Disconnected from Master Agent");
		}
		this.connectedToMasterAgent = connectedToMasterAgent;

		// Hand over the acting master role if another master is connected to Master
		// Agent.
		if (actingMaster && !connectedToMasterAgent && isThereOtherMastersConnectedToMasterAgent()) {
			// Takes the hand-over path, so this member's own record is not updated or sent.
			switchActingMaster();
		} else {
			MemberInfo memberInfo = clusterMembers.get(memberName);
			if (memberInfo != null) {
				memberInfo.setConnectedToMasterAgent(connectedToMasterAgent);
				log.debug("Sending " + memberInfo + " to " + memberInfoActor);
				memberInfoActor.tell(memberInfo, memberInfoActor);
			}
		}
	}

	/**
	 * Counts only members with role MASTER. This member's own record, once marked ACTINGMASTER, is
	 * never counted.
	 */
	private boolean isThereOtherMastersConnectedToMasterAgent() {
		// The lock on the synchronized map is required while its values are streamed.
		synchronized (clusterMembers) {
			if (clusterMembers.values().stream().filter(memberInfo -> memberInfo.getRole() == MemberInfo.Role.MASTER)
					.filter(memberInfo -> memberInfo.isConnectedToMasterAgent()).count() > 0) {
				return true;
			}
			return false;
		}
	}

	@Override
	public String getMemberName() {
		return memberName;
	}

	@Override
	public MemberInfo getMember(String memberName) {
		return clusterMembers.get(memberName);
	}

	@Override
	public List<MemberInfo> getMembers() {
		// Returns a sorted copy, so callers can iterate it without holding the map's lock.
		List<MemberInfo> members = new ArrayList<MemberInfo>(clusterMembers.values());
		Collections.sort(members);

		if (log.isDebugEnabled()) {
			log.debug("Cluster members: " + members);
		}

		return members;
	}

	private boolean isMemberUp() {
		return memberUp;
	}

	/**
	 * Always releases the current latch, even when clearing the flag. Loops that wait on the latch
	 * check memberUp again before they leave.
	 */
	private void setMemberUp(boolean memberUp) {
		this.memberUp = memberUp;
		if (waitUntilUp != null) {
			waitUntilUp.countDown();
		}
	}

	/**
	 * Only the first member in MemberInfo's sort order is checked. An acting master anywhere else
	 * in the order counts as unavailable.
	 */
	private boolean isActingMasterAvailable() {
		List<MemberInfo> members = new ArrayList<MemberInfo>(clusterMembers.values());
		Collections.sort(members);

		if (members.size() > 0 && members.get(0).getRole() == MemberInfo.Role.ACTINGMASTER) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Blocks until a reply comes or the attempts run out, and returns null on failure. Failed asks
	 * increment retries, and the loop allows retries from 0 to 3, so there are at most four failed
	 * attempts. For example, with a 5-second timeout, four timeouts take about 20 seconds plus
	 * four resend pauses.
	 */
	@Override
	public Object sendToActingMaster(ClusterMessage message) {
		Timeout timeout;
		// Initial-state requests get their own timeout, timeout-initialstate.
		if (message.getObject() instanceof InitialStateRequest) {
			timeout = timeoutInitialstate;
		} else {
			timeout = timeoutMessage;
		}

		Object response = null;
		boolean messageSent = false;
		int retries = 0;
		int maxNoOfRetries = 3;
		try {
			// While no acting master is visible, the loop only sleeps and leaves retries
			// unchanged. It keeps waiting until one appears or a shutdown or stop is signalled.
			while (!messageSent && retries <= maxNoOfRetries && !shutdown && !isAgentStopTriggered) {
				if (isActingMasterAvailable()) {
					if (log.isDebugEnabled()) {
						log.debug("Sending " + message + "to " + actingMasterProxy);
					}

					// The ask uses the same timeout that Await uses, so a missing reply surfaces
					// as a TimeoutException and counts as one retry.
					Future<Object> future = Patterns.ask(actingMasterProxy, message, timeout);
					try {
						response = Await.result(future, timeout.duration());
						messageSent = true;
						sentMessages.incrementAndGet();
						if (log.isDebugEnabled()) {
							log.debug("Received response " + response);
						}
					} catch (TimeoutException e) {
						log.warn("Timeout when sending message " + message);
						retries++;
						Thread.sleep(Constants.getClusterResendMessagePeriodMilliseconds());
					} catch (Exception e) {
						log.error("Failed to send message, " + e.getMessage());
						retries++;
						Thread.sleep(Constants.getClusterResendMessagePeriodMilliseconds());
					}
				} else {
					log.debug("Waiting for acting master to join the cluster before sending message.");
					Thread.sleep(Constants.getClusterResendMessagePeriodMilliseconds());
				}
			}
		} catch (InterruptedException e) {
			log.debug("Failed to send message. Request was interrupted.");
		}

		return response;
	}

	/**
	 * Counts every incoming message. Only initial-state requests produce a response; other
	 * payloads are passed to the listener's receive, and the method returns null for them.
	 */
	public Serializable handleMessage(ClusterMessage clusterMessage) {
		Serializable response = null;
		receivedMessages.incrementAndGet();
		Serializable payloadObject = clusterMessage.getObject();
		if (payloadObject instanceof InitialStateRequest) {
			MessageServiceListener listener = messageListeners.get(clusterMessage.getReceiver());
			if (listener != null) {
				response = listener.getIntitialState();
			} else {
				log.warn("No registered listener for message " + clusterMessage);
			}
		} else {
			MessageServiceListener listener = messageListeners.get(clusterMessage.getReceiver());
			if (listener != null) {
				listener.receive(payloadObject, clusterMessage.getSenderName());
			} else {
				log.warn("No registered listener for message " + clusterMessage);
			}
		}

		return response;
	}

	@Override
	public String getActorSystemName() {
		return actorSystemName;
	}

	@Override
	public long getSentMessages() {
		return sentMessages.get();
	}

	@Override
	public long getReceivedMessages() {
		return receivedMessages.get();
	}

	@Override
	public void clearCounters() {
		sentMessages.set(0);
		receivedMessages.set(0);
	}

	@Override
	public boolean isActingMaster() {
		return actingMaster;
	}

	@Override
	public boolean isMaster() {
		return master;
	}

	@Override
	public boolean isStarted() {
		return started.get();
	}

	/**
	 * Listeners are told on a daemon thread, so the caller is not blocked.
	 */
	public void newActingMaster() {
		Thread newActingMasterThread = new DaemonThreadFactory("NewActingMaster").appendThreadNumber(false).daemon(true)
				.newThread(new Runnable() {
					@Override
					public void run() {
						log.info(getMemberName() + " is now acting master");
						for (MessageServiceListener listener : messageListeners.values()) {
							listener.newActingMaster();
						}
					}
				});
		newActingMasterThread.start();
	}

	/**
	 * The restart runs on its own thread because restartActorSystem blocks until the member is up
	 * again. Listeners are told in the calling thread right away, before the restart finishes.
	 */
	public void switchActingMaster() {
		log.info("Switch acting master");
		actingMaster = false;
		switchActingMaster = true;
		Thread restartThread = new DaemonThreadFactory("RestartActorSystem").appendThreadNumber(false).daemon(true)
				.newThread(() -> restartActorSystem());
		restartThread.start();
		for (MessageServiceListener listener : messageListeners.values()) {
			listener.switchActingMaster();
		}
	}

	/**
	 * Notifies listeners only on a MASTER member whose actor system was restarted by
	 * restartActorSystem and not by a hand-over.
	 */
	public void clusterMerged() {
		if (master && restarting && !switchActingMaster) {
			Thread mergeThread = new DaemonThreadFactory("ClusterMerge").appendThreadNumber(false).daemon(true)
					.newThread(new Runnable() {

						@Override
						public void run() {
							log.info("Cluster has been merged. Actor system was restarted and a merge of data is needed.");
							for (MessageServiceListener listener : messageListeners.values()) {
								listener.clusterMerged();
							}
						}
					});

			mergeThread.start();
		}
	}

	@Override
	public void stop() {
		// Stopping happens only once, and only after a successful start. The order is: stop the
		// background executors, tell the listeners, clear the flags, then terminate the actor
		// system.
		if (started.compareAndSet(true, false)) {
			log.info("Stopping actor service " + memberName);

			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}

			if (dynamicClusterConfigExecutorService != null) {
				dynamicClusterConfigExecutorService.shutdownNow();
				dynamicClusterConfigExecutorService = null;
			}

			log.info("Send shutdown signal to listeners");
			for (MessageServiceListener listener : messageListeners.values()) {
				listener.shutdown();
			}
			actingMaster = false;
			setMemberUp(false);

			if (actorSystem != null) {
				terminateActorSystem();
			}

			int counter = 0;
			// Waits at most three 5-second polls, 15 seconds in total, for the termination handler
			// to set the flag.
			while (!isActorSystemTerminated && counter < 3) {
				try {
					log.info("Waiting for Actor System To Terminate Completely");
					Thread.sleep(5000);
					counter++;
				} catch (InterruptedException e) {
					log.debug("Failed to terminate Actor System. Request was interrupted.");
				}
			}

			if (!isActorSystemTerminated) {
				log.warn("Actor system was not terminated. Proceeding with Agent shutdown..");
			}

			// Setting shutdown makes any retry loop in sendToActingMaster stop.
			shutdown();
		}
	}

	private void shutdown() {

		shutdown = true;

	}

	/**
	 * Marks the termination as intended before it starts, so the HA handler does not start the
	 * system again.
	 */
	public void terminateActorSystem() {
		isActorSystemTerminateStarted = true;
		actorSystem.terminate();
	}

	/**
	 * Tells the member-info actor this member is restarting, terminates the system after one
	 * second, and starts a new one ten seconds after termination. The caller blocks until
	 * createMemberInfo marks the member up again.
	 */
	public void restartActorSystem() {
		log.info("Shutting down and restarting actor system");
		actingMaster = false;
		restarting = true;
		setMemberUp(false);
		// we now wait until actor system is shut down before countdown
		waitUntilUp = new CountDownLatch(1);

		// Sent before termination; the one-second delay below leaves time for this message to go
		// out.
		RestartMember message = new RestartMember(getMemberName());
		log.debug("Sending " + message + " to " + memberInfoActor);
		memberInfoActor.tell(message, ActorRef.noSender());

		// Only restart if no termination has been triggered yet
		if (!isActorSystemTerminated && !isAgentStopTriggered) {

			// The scheduled terminate sets isActorSystemTerminateStarted, which keeps the HA
			// handler away while this restart is running.
			actorSystem.scheduler().scheduleOnce(scala.concurrent.duration.Duration.create(1, TimeUnit.SECONDS), new Runnable() {
				@Override
				public void run() {
					log.debug("Terminate actor system");
					terminateActorSystem();
				}
			}, actorSystem.dispatcher());

			try {
				// The callback reads the actorSystem field when it runs. If scheduling fails
				// there, the terminate-started flag is cleared, so the HA handler, checking every
				// 20 seconds, starts the member instead.
				actorSystem.registerOnTermination(new Runnable() {

					@Override
					public void run() {
						// delay start of actor system a little to allow actor system to clear up
						try {
							actorSystem.scheduler().scheduleOnce(scala.concurrent.duration.Duration.create(10, TimeUnit.SECONDS),
									new Runnable() {

										@Override
										public void run() {
											startClusterMember();
										}
									}, actorSystem.dispatcher());
						} catch (Exception e) {
							log.error("Failed to schedule the Actor System Start after termination. Leaving HA thread to handle the startup: " + e);
							isActorSystemTerminateStarted = false;
						}
					}
				});
			} catch (Exception e) {
				log.error("Failed to register for Actor System termination. Leaving HA thread to handle the startup: " + e);
				isActorSystemTerminateStarted = false;
			}

			// blocks until actor system is restarted and member is up
			while (!isMemberUp()) {
				// An interrupt ends the wait without the member being up.
				try {
					waitUntilUp.await();
				} catch (InterruptedException e) {
					// The agent has been shutdown
					return;
				}
			}
		} else {
			log.warn("Cannot Restart Actor system. A termination has already been triggered");
		}

	}

	@Override
	public void setMaster(boolean master) {
		this.master = master;
	}

	@Override
	public void setSeedNodes(SeedNodes seedNodes) {
		this.seedNodes = seedNodes;
	}

	/**
	 * @return the activeMasterCluster
	 */

	public boolean isActiveMasterCluster() {
		return activeMasterCluster;
	}

	/**
	 * @param activeMasterCluster
	 *            the activeMasterCluster to set
	 */
	@Override
	public void setActiveMasterCluster(boolean activeMasterCluster) {

		this.activeMasterCluster = activeMasterCluster;
	}

	/**
	 * @return the activeFmCluster
	 */

	public boolean isActiveFmCluster() {
		return activeFmCluster;
	}

	/**
	 * @param activeFmCluster
	 *            the activeFmCluster to set
	 */
	@Override
	public void setActiveFmCluster(boolean activeFmCluster) {

		this.activeFmCluster = activeFmCluster;
	}

	/**
	 * Names added here suppress the member-left notification until addMemberInfo sees the member
	 * again.
	 */
	public void addRestartedMember(String member) {

		synchronized (restartedMembers) {
			restartedMembers.add(member);
		}
	}

	private boolean isRestartedMember(String member) {
		synchronized (restartedMembers) {
			return restartedMembers.contains(member);
		}
	}

	private void restartClusterMembers() {
		List<MemberInfo> members = getMembers();

		for (MemberInfo memInfo : members) {
			// mark as restarting so that no member-left notification is sent
			addRestartedMember(memInfo.getMemberName());
			removeMemberInfo(AddressFromURIString.parse("akka.tcp://" + memInfo.getMemberName()));
		}
	}

	/**
	 * Polls every 500 ms until started is true. It watches the file only when the configuration is
	 * SSL-based; otherwise it returns at once.
	 */
	@Override
	public void run() {
		log.debug("Check if the cluster is started");
		while (!isStarted()) {

			try {

				Thread.sleep(500);

			} catch (InterruptedException e) {

				e.printStackTrace();

			}

		}
		log.debug("Check if cluster conf is SSL.");

		log.debug("clusterConfig.isSSLConfig() = " + clusterConfig.isSSLConfig());
		if (clusterConfig.isSSLConfig()) {

			String clusterCfgFile = clusterConfig.getClusterCfgFile();

			log.trace("Monitoring " + clusterCfgFile + " for runtime changes.");

			// Starts at zero, so the first scan of an existing file always counts as a change and
			// rereads the configuration. A missing file reports zero and never triggers a reread.
			long currentLastModifiedDirectory = 0;

			boolean interrupted = false;

			while (!interrupted) {

				log.trace("Checking " + clusterCfgFile + " for runtime changes.");

				File clusterConfigFile = new File(clusterCfgFile);

				if (clusterConfigFile.lastModified() > currentLastModifiedDirectory) {

					log.trace("Discovered runtime changes in " + clusterCfgFile);

					currentLastModifiedDirectory = clusterConfigFile.lastModified();

					// Process the Changed SSL Attributes.
					try {
						
	                    // May restart the actor system when the SSL settings have changed; a
	                    // failure is only printed and scanning continues.
	                    readClusterConfiguration();
					
					} catch (ClusterException e) {
						
						e.printStackTrace();
					
					}

				}

				// Signal that the configuration has been read at least once
				configurationRead.countDown();

				try {

					// Polling ends only when an interrupt arrives during this sleep, as happens
					// when stop calls shutdownNow.
					Thread.sleep(Constants.getFileScanPeriodMilliseconds());

				} catch (InterruptedException e) {

					interrupted = true;

					log.debug("Configuration poller thread interrupted during sleep.");

				}

			}
		}

	}

	/**
	 * True from the start of a planned termination until startClusterMember builds the next
	 * system.
	 */
	public boolean isActorSystemTerminateStarted() {
		return isActorSystemTerminateStarted;
	}

}
