/*
 * Holds the cluster settings as a tree of mutable, Serializable holder objects that Jackson maps
 * to and from JSON, with @JsonProperty linking hyphenated keys such as "seed-nodes" to camel-case
 * fields. The root keeps two sections, FmAgent and MasterAgent, and each is built from one Akka
 * block and one Timeout block. Akka branches further into actor, remote and cluster settings, down
 * to TCP, SSL and key-store values. Most constructors create their child holders eagerly, so a
 * fresh tree can be walked with getters and filled in with setters. Almost every leaf is a String;
 * only the ports and the SSL switch are typed.
 */
package com.ericsson.esa.cluster.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ClusterConfigPOJO implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * JSON keys are case-sensitive, so the input must spell this section exactly "FmAgent", not
	 * the field name fmAgent.
	 */
	@JsonProperty ("FmAgent")
	private FmAgent fmAgent;
	@JsonProperty ("MasterAgent")
	private MasterAgent masterAgent;
	/**
	 * Creates both sections up front, so getFmAgent() and getMasterAgent() return a usable object
	 * before any JSON is read. There are no setters here, so callers change these sections in
	 * place through their own setters.
	 */
	public ClusterConfigPOJO() {
		super();
		this.fmAgent = new FmAgent();
		this.masterAgent = new MasterAgent();
	}
	public FmAgent getFmAgent() {
		return this.fmAgent;
	}
	public MasterAgent getMasterAgent() {
		return this.masterAgent;
	}
	
	/**
	 * This is a non-static inner class, so an instance can only be created through an enclosing
	 * ClusterConfigPOJO and keeps a reference to it. Java serialization writes that enclosing
	 * object out along with it.
	 */
	public class FmAgent implements Serializable{

		private static final long serialVersionUID = 1L;
		private Akka akka;
		private Timeout timeout;
		/**
		 * Builds akka and timeout eagerly. The setters accept null, and the matching getter then
		 * returns null.
		 */
		public FmAgent() {
			super();
			this.akka = new Akka();
			this.timeout = new Timeout();
		}
		public Akka getAkka() {
			return this.akka;
		}
		public void setAkka(Akka akka) {
			this.akka = akka;
		}
		public Timeout getTimeout() {
			return this.timeout;
		}
		public void setTimeout(Timeout timeout) {
			this.timeout = timeout;
		}
		
	}
	
	/**
	 * Has exactly the fields and methods of FmAgent, but the two are separate types, so a change
	 * made to one is not picked up by the other.
	 */
	public class MasterAgent implements Serializable{

		private static final long serialVersionUID = 1L;
		private Akka akka;
		private Timeout timeout;
		public MasterAgent() {
			super();
			this.akka = new Akka();
			this.timeout = new Timeout();
		}
		public Akka getAkka() {
			return this.akka;
		}
		public void setAkka(Akka akka) {
			this.akka = akka;
		}
		public Timeout getTimeout() {
			return this.timeout;
		}
		public void setTimeout(Timeout timeout) {
			this.timeout = timeout;
		}
		
	}

	
	/**
	 * This is a static nested class, so it needs no enclosing instance. Its three values are kept
	 * as raw strings under timeout-message, timeout-initialstate and timeout-startup. Nothing here
	 * parses or checks them, and each is null until set.
	 */
	public static class Timeout implements Serializable {

		private static final long serialVersionUID = 1L;
		@JsonProperty("timeout-message")
		private String timeoutMessage;
		@JsonProperty("timeout-initialstate")
		private String timeoutInitialstate;
		@JsonProperty("timeout-startup")
		private String timeoutStartup;

		public Timeout() {
			super();
		}
		public void setTimeoutMessage (String timeoutMessage) {
			this.timeoutMessage = timeoutMessage;
		}
		public String getTimeoutMessage() {
			return this.timeoutMessage;
		}
		public void setTimeoutInitialstate (String timeoutInitialstate) {
			this.timeoutInitialstate = timeoutInitialstate;
		}
		public String getTimeoutInitialstate() {
			return this.timeoutInitialstate;
		}
		public void setTimeoutStartup (String timeoutStartup) {
			this.timeoutStartup = timeoutStartup;
		}
		public String getTimeoutStartup () {
			return this.timeoutStartup;
		}
	}

	public static class Akka implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * loggers is copied on every set and every get, so the stored array never shares storage
		 * with a caller's array.
		 */
		private String[] loggers;
		private String loglevel;
		@JsonProperty("log-dead-letters")
		private String logdeadletters;
		@JsonProperty("logging-filter")
		private String loggingfilter;
		private Actor actor;
		private Remote remote;
		private Cluster cluster;

		/**
		 * Creates actor, remote and cluster eagerly, while loggers, loglevel and the two logging
		 * strings stay null until set. Only cluster has a setter; actor and remote are changed in
		 * place through their getters.
		 */
		public Akka() {
			super();
			this.actor = new Actor();
			this.remote = new Remote();
			this.cluster = new Cluster();
		}
		public String getLoglevel() {
			return this.loglevel;
		}
		public void setLogLevel(String logLevel) {
			this.loglevel = logLevel;
		}
		public String[] getLoggers(){
			// Returns a fresh clone on each call. For example, changing element 0 of the result
			// leaves the stored loggers untouched. Null stays null.
			return loggers == null ? null : loggers.clone();
		}
		/**
		 * Stores a copy, so later edits to the caller's array have no effect here. A null argument
		 * clears the value instead of throwing.
		 */
		public void setLoggers(String[] loggers){
			if (loggers == null) {
				this.loggers = null;
                             } else {
				this.loggers = loggers.clone();
			}
		}
		public String getLogdeadletters() {
			return this.logdeadletters;
		}
		public void setLogdeadletters(String logdeadletters){
			this.logdeadletters = logdeadletters;
		}
		public String getLoggingfilter() {
			return this.loggingfilter;
		}
		public void setLoggingfilter(String loggingfilter){
			this.loggingfilter = loggingfilter;
		}
		public Actor getActor() {
			return this.actor;
		}
		public Remote getRemote() {
			return this.remote;
		}
		public Cluster getCluster() {
			return this.cluster;
		}
		public void setCluster(Cluster cluster) {
			this.cluster = cluster;
		}


		/**
		 * This is an inner class of Akka, so each Actor keeps a link to the Akka that created it.
		 */
		public class Actor implements Serializable {

			private static final long serialVersionUID = 1L;
			private String provider;
			private Debug debug;
			/**
			 * Only debug is created eagerly; provider stays null until set.
			 */
			public Actor(){
				super();
				this.debug=new Debug();
			}
			public String getProvider() {
				return this.provider;
			}
			public void setProvider(String provider){
				this.provider = provider;
			}
			public Debug getDebug() {
				return this.debug;
			}
			public void setDebug(Debug debug){
				this.debug = debug;
			}
			public class Debug implements Serializable {

				private static final long serialVersionUID = 1L;
				private String unhandled;
				public Debug(){
					super();
				}
				public String getUnhandled() {
					return this.unhandled;
				}
				public void setUnhandled(String unhandled){
					this.unhandled = unhandled;
				}
			}

		}

		/**
		 * Holds the remote transport settings: the netty holder plus the string list under
		 * enabled-transports.
		 */
		public class Remote implements Serializable {

			private static final long serialVersionUID = 1L;
			private Netty netty;
			@JsonProperty ("enabled-transports")
			private String[] enabledTransports;

			public Remote(){
				super();
				// Only the Netty wrapper is built here. Its own constructor does not create tcp or
				// ssl.
				this.netty = new Netty();
			}
			public Netty getNetty() {
				return this.netty;
			}
			public void setNettyTcp(Netty netty) {
				this.netty = netty;
			}
			public String[] getEnabledTransports(){
				return this.enabledTransports;
			}
			/**
			 * Copies a non-null array, so the caller's later edits don't reach the stored list.
			 * Null is stored as null.
			 */
			public void setEnabledTransports(String[] enabledTransports) {
				if (enabledTransports == null) {
                                    this.enabledTransports = null;
                                } else {
					this.enabledTransports = enabledTransports.clone();
				}		
			}


			/**
			 * Groups the tcp and ssl transport settings. It has no setters, and its constructor
			 * creates neither child, so getTcp() and getSSL() return null on an instance made with
			 * new Netty().
			 */
			public class Netty implements Serializable {
				private Tcp tcp;
				private SSL ssl;
				private static final long serialVersionUID = 1L;

				public Netty() {
				}

				public Tcp getTcp() {
					return this.tcp;
				}

				public SSL getSSL() {
					return this.ssl;
				}

				/**
				 * Holds the same host, port and buffer-size values as Tcp, plus the enable-ssl
				 * switch and a Security holder for stores and ciphers.
				 */
				public class SSL implements Serializable {

					private static final long serialVersionUID = 1L;
					private String hostname;
					/**
					 * Because port is a primitive int, an absent port reads as 0 rather than null.
					 */
					private int port;
					@JsonProperty("maximum-frame-size")
					private String maximumFrameSize;
					@JsonProperty("send-buffer-size")
					private String sendBufferSize;
					@JsonProperty("receive-buffer-size")
					private String receiveBufferSize;
					/**
					 * Because this is a primitive boolean, getEnableSSL() returns false unless the
					 * value is set to true.
					 */
					@JsonProperty("enable-ssl")
					private boolean enableSSL;
					private Security security;

					/**
					 * Only security is created eagerly; the string fields start as null and port
					 * starts as 0.
					 */
					public SSL(){
						super();
						this.security = new Security();
					}
					public String getHostname() {
						return this.hostname;
					}
					public void setHostname(String hostname) {
						this.hostname = hostname;
					}
					public int getPort() {
						return this.port;
					}
					public void setPort(int port) {
						this.port = port;			
					}
					public String getMaximumFrameSize() {
						return this.maximumFrameSize;
					}
					/**
					 * Repeats the key already on the field, so the getter, the setter and the
					 * field all resolve to the one property named maximum-frame-size.
					 */
					@JsonProperty("maximum-frame-size")
					public void setMaximumFrameSize(String maximumFrameSize) {
						this.maximumFrameSize = maximumFrameSize;
					}
					public String getSendBufferSize() {
						return this.sendBufferSize;
					}
					public void setSendBufferSize(String sendBufferSize) {
						this.sendBufferSize = sendBufferSize;						
					}
					public String getReceiveBufferSize() {
						return this.receiveBufferSize;
					}
					public void setReceiveBufferSize(String receiveBufferSize) {
						this.receiveBufferSize = receiveBufferSize;
					}
					public boolean getEnableSSL() {
						return this.enableSSL;
					}
					public void setEnableSSL(boolean enableSSL) {
						this.enableSSL = enableSSL;
					}
					public Security getSecurity() {
						return this.security;
					}

					/**
					 * Holds key-store and trust-store locations and passwords, the protocol, an
					 * algorithm list and a random number generator name. All are plain strings or
					 * a string array, and all are null until set.
					 */
					public class Security implements Serializable {
						private static final long serialVersionUID = 1L;
						@JsonProperty("key-store")
						private String keyStore;
						@JsonProperty("key-store-password")
						private String keyStorePassword;
						@JsonProperty("key-password")
						private String keyPassword;
						@JsonProperty("trust-store")
						private String trustStore;
						@JsonProperty("trust-store-password")
						private String trustStorePassword;
						private String protocol;
						@JsonProperty("enabled-algorithms")
						private String[] enabledAlgorithms;
						@JsonProperty("random-number-generator")
						private String randomNumberGenerator;
						public Security(){
							super();
						}
						public String getKeyStore() {
							return this.keyStore;
						}
						public void setKeyStore(String keyStore) {
							this.keyStore = keyStore;
						}
						public String getKeyStorePassword() {
							return this.keyStorePassword;
						}
						public void setKeyStorePassword(String keyStorePassword) {
							this.keyStorePassword = keyStorePassword;
						}
						public String getKeyPassword() {
							return this.keyPassword;
						}
						public void setKeyPassword(String keyPassword) {
							this.keyPassword = keyPassword;
						}
						public String getTrustStore() {
							return this.trustStore;
						}
						public void setTrustStore(String trustStore) {
							this.trustStore = trustStore;
						}
						public String getTrustStorePassword() {
							return this.trustStorePassword;
						}
						public void setTrustStorePassword(String trustStorePassword) {
							this.trustStorePassword = trustStorePassword;						
						}
						public String getProtocol() {
							return this.protocol;
						}
						public void setProtocol(String protocol) {
							this.protocol = protocol;
						}
						public String[] getEnabledAlgorithms() {
							return this.enabledAlgorithms;
						}
						/**
						 * A null argument clears the list; otherwise a copy is stored. For
						 * example, if a caller passes two names and later changes its own array,
						 * both stored names stay as they were.
						 */
						public void setEnabledAlgorithms(String[] enabledAlgorithms) {
							if (enabledAlgorithms == null) {
						     		this.enabledAlgorithms = null;
                                                } else {
				     				this.enabledAlgorithms = enabledAlgorithms.clone();
                                                }
						}
						public String getRandomNumberGenerator() {
							return this.randomNumberGenerator;
						}
						public void setRandomNumberGenerator(String randomNumberGenerator) {
							this.randomNumberGenerator = randomNumberGenerator;
						}			
					}

				}

				/**
				 * Holds plain TCP transport values: the hostname, an int port that is 0 until set,
				 * and three size values kept as strings under their hyphenated keys.
				 */
				public class Tcp implements Serializable {

					private static final long serialVersionUID = 1L;
					private String hostname;
					private int port;
					@JsonProperty("maximum-frame-size")
					private String maximumFrameSize;
					@JsonProperty("send-buffer-size")
					private String sendBufferSize;
					@JsonProperty("receive-buffer-size")
					private String receiveBufferSize;

					public Tcp(){
						super();
					}
					public String getHostname() {
						return this.hostname;
					}
					public void setHostname(String hostname) {
						this.hostname = hostname;
					}
					public int getPort() {
						return this.port;
					}
					public void setPort(int port) {
						this.port = port;			
					}
					public String getMaximumFrameSize() {
						return this.maximumFrameSize;
					}
					public void setMaximumFrameSize(String maximumFrameSize) {
						this.maximumFrameSize = maximumFrameSize;
					}
					public String getSendBufferSize() {
						return this.sendBufferSize;
					}
					public void setSendBufferSize(String sendBufferSize) {
						this.sendBufferSize = sendBufferSize;						
					}
					public String getReceiveBufferSize() {
						return this.receiveBufferSize;
					}
					public void setReceiveBufferSize(String receiveBufferSize) {
						this.receiveBufferSize = receiveBufferSize;
					}                   

				}

			}

		}


		/**
		 * Holds the cluster membership settings: the seed-nodes list and the failure-detector, jmx
		 * and metrics sub-blocks.
		 */
		public class Cluster implements Serializable {

			private static final long serialVersionUID = 1L;
			@JsonProperty ("seed-nodes")
			private String[] seedNodes;
			@JsonProperty ("failure-detector")
			private FailureDetector failureDetector;
			private Jmx jmx;
			private Metrics metrics;
			/**
			 * Builds jmx, metrics and failureDetector, so their getters return objects on a fresh
			 * instance. seedNodes stays null until set.
			 */
			public Cluster(){
				super();
				this.jmx=new Jmx();
				this.metrics=new Metrics();
				this.failureDetector=new FailureDetector();
			}
			public String[] getSeedNodes() {
				return this.seedNodes;
			}
			/**
			 * Stores a copy of a non-null array, so an entry the caller changes later is not seen
			 * here. Null clears the list.
			 */
			public void setSeedNodes(String[] seedNodes){
				if (seedNodes == null) {
                                    this.seedNodes = null;
                                } else {
					this.seedNodes = seedNodes.clone();
				}
			}
			public Jmx getJmx() {
				return this.jmx;
			}
			public void setMetrics(Metrics metrics) {
				this.metrics = metrics;
			}
			public Metrics getMetrics() {
				return this.metrics;
			}
			public void setJmx(Jmx jmx){
				this.jmx = jmx;
			}
			public FailureDetector getFailureDetector() {
				return this.failureDetector;
			}
			public void setFailureDetector(FailureDetector failureDetector){
				this.failureDetector = failureDetector;
			}

			/**
			 * enabled is a string rather than a boolean, so whatever text the input holds is kept
			 * unchanged.
			 */
			public class Jmx implements  Serializable {

				private static final long serialVersionUID = 1L;
				private String enabled;

				public Jmx(){
					super();
				}
				public String getEnabled() {
					return this.enabled;
				}
				public void setEnabled(String enabled) {
					this.enabled = enabled;
				}             

			}

			/**
			 * Has the same single-string shape as Jmx, with enabled kept as unparsed text.
			 */
			public class Metrics implements  Serializable {

				private static final long serialVersionUID = 1L;
				private String enabled;

				public Metrics(){
					super();
				}
				public String getEnabled() {
					return this.enabled;
				}
				public void setEnabled(String enabled) {
					this.enabled = enabled;
				}           

			}

			/**
			 * Holds the failure detector values under hyphenated keys, plus threshold, which uses
			 * its field name as its key. All four are strings, null until set, and nothing here
			 * converts or range-checks them.
			 */
			public class FailureDetector implements  Serializable {

				private static final long serialVersionUID = 1L;
				@JsonProperty ("heartbeat-interval")	
				private String heartbeatInterval;
				private String threshold;
				@JsonProperty ("min-std-deviation")
				private String minStdDeviation;
				@JsonProperty ("acceptable-heartbeat-pause")
				private String acceptableHeartbeatPause;

				public FailureDetector(){
					super();
				}
				public String getHeartbeatInterval() {
					return this.heartbeatInterval;
				}
				public void setHeartbeatInterval (String heartbeatInterval){
					this.heartbeatInterval = heartbeatInterval;
				}
				public String getThreshold() {
					return this.threshold;
				}
				public void setThreshold (String threshold){
					this.threshold = threshold;
				}
				public String getMinStdDeviation() {
					return this.minStdDeviation;
				}
				public void setMinStdDeviation (String minStdDeviation){
					this.minStdDeviation = minStdDeviation;
				}
				public String getAcceptableHeartbeatPause() {
					return this.acceptableHeartbeatPause;
				}
				public void setAcceptableHeartbeatPause (String acceptableHeartbeatPause){
					this.acceptableHeartbeatPause = acceptableHeartbeatPause;
				}	            	            

			}

		}

	}
  
}
