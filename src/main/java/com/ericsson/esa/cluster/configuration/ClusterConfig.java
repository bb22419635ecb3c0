/*
 * Loads a HOCON cluster configuration file into a ClusterConfigPOJO, writes such a POJO back to
 * the same path, checks the FmAgent or MasterAgent section for required settings, and tracks
 * whether SSL settings changed. readConfigFromFile is the single reader: saveSeedNodes reads,
 * merges seed nodes and writes back through saveConfigToFile, while validateClusterConfig stores
 * what it reads in clusterPojo and sets the SSL-transport flag. persistClusterConfigPOJO keeps
 * that result as oldClusterPojo, and processSSLChanges compares the two to set clusterSSLChanged.
 * So the expected order is validateClusterConfig, then processSSLChanges, then
 * persistClusterConfigPOJO, so that the next validation has a baseline to compare against.
 */
package com.ericsson.esa.cluster.configuration;

import com.ericsson.esa.common.utils.FileManipulationUtils;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jasonclawson.jackson.dataformat.hocon.HoconFactory;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//This class reads the config files and gets the configuration objects to build up the cluster.
public class ClusterConfig {

	private static Logger log = LoggerFactory.getLogger(ClusterConfig.class);
	/**
	 * Path used for both reading and writing; null when the no-arg constructor finds no
	 * "config.file" property.
	 */
	private String clusterCfgFile;
	/**
	 * Upper bound used only when topping up with old seed nodes; the caller's new nodes are never
	 * cut to this size.
	 */
	private static final int NUMBER_OF_SEEDNODES_MIN = 10;
	/**
	 * Written only by validateClusterConfig: reset to false at its start and set to true only when
	 * the selected section uses the netty ssl transport and its seed nodes pass the scheme check.
	 */
	private boolean isSslConfiguration;

	//set when the SSL settings differ from the previously persisted configuration
	private boolean clusterSSLChanged; 
	//pojo representation of the cluster.conf file
	private ClusterConfigPOJO clusterPojo;
	//pojo representation of the previous cluster.conf file. Comparison takes place after new configuration
	//is loaded from cluster.conf file, and a check takes place to see if variables have changed.
	private ClusterConfigPOJO oldClusterPojo;

	//Constructors

	//The clusterCfgFile is set from the "config.file" system property
	public ClusterConfig() {
		// If the property is unset this stays null, and readConfigFromFile then logs a warning and
		// returns null.
		clusterCfgFile = System.getProperty("config.file");
	}

	//user can specify a path to a custom file
	public ClusterConfig(String clusterCfgFile) {
		this.clusterCfgFile = clusterCfgFile;
	}

	public String getClusterCfgFile() {
		return clusterCfgFile;
	}

	//read the cluster.conf file and get cluster configuration
	public ClusterConfigPOJO readConfigFromFile() {
		// Without a path nothing can be read, so the caller gets the same null result as for a
		// parse failure.
		if(clusterCfgFile == null) {
			log.warn("No cluster config file set");
			return null;
		}
		try {
			// HoconFactory lets Jackson read HOCON syntax into the POJO; every failure below is
			// logged and turned into a null return, so callers detect errors only by checking for
			// null.
			ObjectMapper hoconMapper = new ObjectMapper( new HoconFactory() );
			return hoconMapper.readValue( new File (clusterCfgFile), ClusterConfigPOJO.class);

		} catch (JsonParseException e) {
			log.warn("Could not parse Json file: " + clusterCfgFile + ", " + e.getMessage());
		} catch (JsonMappingException e) {
			log.warn("Json mapping exception in file: " + clusterCfgFile + ", " + e.getMessage());
		} catch (IOException e) {
			log.warn("Could not open file: " + clusterCfgFile);
		} catch (com.typesafe.config.ConfigException e) {
			// ConfigException is unchecked and comes from the HOCON parsing layer, so it needs its
			// own catch to keep the null-return contract.
			log.warn("ConfigException " + e.getMessage());
		}
		return null; 
	}

	//writes the given configuration to the cluster config file in HOCON format
	public void saveConfigToFile(ClusterConfigPOJO confToPrint ) {

		// NON_NULL keeps unset fields out of the JSON, so absent optional sections are not written
		// back as explicit nulls.
		ObjectMapper mapperWriteString = new ObjectMapper(); //this is used to get variables into a json string
		mapperWriteString.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		try {
			// Convert confToPrint to json string
			// Then convert it to Hocon (suitable to be written to a file)
			Config jsonConf = ConfigFactory.parseString(mapperWriteString.writeValueAsString(confToPrint));

			// Origin comments and comments are turned off and JSON mode is disabled, so the output
			// is plain HOCON text.
			ConfigRenderOptions renderOpts = ConfigRenderOptions.defaults()
					.setOriginComments(false)
					.setComments(false)
					.setJson(false);

			String hoconString = jsonConf.root().render(renderOpts);

			// Writes to the same path that readConfigFromFile reads, so a later read sees this
			// content.
			FileManipulationUtils.writeToFile(hoconString, clusterCfgFile, false);

		} catch(JsonProcessingException e) {
			// Errors are only logged and not rethrown, so callers such as saveSeedNodes cannot
			// tell that a save failed.
			log.warn("Json Mapping Exception " + e.getMessage());
		} catch(IOException e) {
			log.warn("Config filepath not found " + clusterCfgFile);
		} catch(ConfigException e) {
			log.warn("Trying to save corrupt ConfigPOJO,  null " + e.getMessage());
		}

	}

	//writes the list of seed nodes to the cluster.conf
	//old seed nodes from the file are kept until NUMBER_OF_SEEDNODES_MIN nodes are reached
	public void saveSeedNodes(String actorSystemConfig, List<String> seedNodes) {
		// Reads the current file first so every other section is written back unchanged; on a null
		// result nothing is written.
		ClusterConfigPOJO userClusterConfig = readConfigFromFile();
		if(userClusterConfig == null) {
			log.warn("Syntax error occurred while trying to update cluster.conf. "
					+ "Please check your cluster.conf for errors");
			return;
		}
		
		//seed nodes currently stored in cluster.conf
		List<String> oldSeedNodes = new ArrayList<>();
		
		//get the cluster.conf seed nodes
		switch (actorSystemConfig) {
		// Only "FmAgent" and "MasterAgent" select a section; any other name leaves the old list
		// empty and skips the update below, yet the unchanged config is still rewritten.
		case "FmAgent":
			oldSeedNodes.addAll(Arrays.asList(userClusterConfig.getFmAgent().getAkka().getCluster().getSeedNodes()));
			break;
		case "MasterAgent":
			oldSeedNodes.addAll(Arrays.asList(userClusterConfig.getMasterAgent().getAkka().getCluster().getSeedNodes()));
			break;
		default:
			break;
		}
		
		// distinct keeps the first occurrence of each node and the original order, so the caller's
		// nodes come first in the result.
		seedNodes = seedNodes.stream().distinct().collect(Collectors.toList()); //remove all duplicates
		oldSeedNodes = oldSeedNodes.stream().distinct().collect(Collectors.toList()); //remove all duplicates
		
		//remove all the same nodes
		for (String seedNode : seedNodes) {
			// After distinct each old node occurs at most once, so a single remove drops it
			// entirely.
			oldSeedNodes.remove(seedNode);
		}
		// Old nodes are appended only while the list has fewer than 10 entries. Example: new
		// [A,B], old [B,C,D] gives old [C,D] after removal and a result of [A,B,C,D]; with 12 new
		// nodes no old node is added and all 12 are kept.
		for(String oldSeedNode : oldSeedNodes) {
			if(seedNodes.size() < NUMBER_OF_SEEDNODES_MIN) {
				seedNodes.add(oldSeedNode);	
			}
		}
		
		//save everything back to the cluster.conf
		String[] seedArray = new String[seedNodes.size()];
		seedNodes.toArray(seedArray);
		
		switch (actorSystemConfig) {
		case "FmAgent":
			userClusterConfig.getFmAgent().getAkka().getCluster().setSeedNodes(seedArray);
			break;
		case "MasterAgent":
			userClusterConfig.getMasterAgent().getAkka().getCluster().setSeedNodes(seedArray);
			break;
		default:
			break;
		}

		// The whole file is regenerated from the POJO, so comments present in the original file
		// are not kept.
		saveConfigToFile(userClusterConfig);
	}

	/*
	 * checks the cluster.conf file for syntax errors. 
	 * Return False if some problems were found. Otherwise return True
	 * In this case syntax error means absence of a required variable, litteral errors like "posrt" are not accounted for
	 */
	public boolean validateClusterConfig(String actorSystemConfig){

		log.debug("Start reading config from file");
		// The field is overwritten even when the read fails, so a failed read leaves clusterPojo
		// null and persistClusterConfigPOJO and processSSLChanges then see no current config.
		clusterPojo = readConfigFromFile();
		
		ObjectMapper mapperWriteString = new ObjectMapper(); //this is used to get variables into a json string
		mapperWriteString.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		
		try {
			setClusterConfigPOJO(clusterPojo);
			// Serialising here only feeds the debug log; its failure is logged and validation goes
			// on.
			log.debug("clusterPojo = " + mapperWriteString.writeValueAsString(clusterPojo));
		} catch (JsonProcessingException e) {
			log.warn("Json Mapping Exception " + e.getMessage());
		} catch (ConfigException e) {
			log.warn("Trying to save corrupt ConfigPOJO,  null " + e.getMessage());
		}
				
		// Reset before any early return, so every failed validation leaves isSSLConfig false.
		setSslConfig(false);
		
		//Most exceptions are handled in the readConfigFile() function, check for null to detect if any exceptions were thrown in that function
		if(clusterPojo == null) {
			log.debug("clusterPojo == null. Return validation failed");
			return false; 
		}

		String transport = null;
		String[] seedNodes = null;
		Object nettyTcp = null;
		Object nettySSL = null;
		String logLevel = null;
		String timeoutMessage = null;
		String timeoutInitialstate = null;
		String timeoutStartup = null;


		// Only these two names are recognised; any other name leaves seedNodes null and fails at
		// the first check below.
		if(actorSystemConfig.equals("FmAgent")) {
			// Only the first entry of enabled-transports is examined.
			transport = clusterPojo.getFmAgent().getAkka().getRemote().getEnabledTransports()[0];
			seedNodes = clusterPojo.getFmAgent().getAkka().getCluster().getSeedNodes();
			nettyTcp = clusterPojo.getFmAgent().getAkka().getRemote().getNetty().getTcp();
			nettySSL = clusterPojo.getFmAgent().getAkka().getRemote().getNetty().getSSL();
			logLevel = clusterPojo.getFmAgent().getAkka().getLoglevel();
			timeoutMessage = clusterPojo.getFmAgent().getTimeout().getTimeoutMessage();
			timeoutInitialstate = clusterPojo.getFmAgent().getTimeout().getTimeoutInitialstate();
			timeoutStartup = clusterPojo.getFmAgent().getTimeout().getTimeoutStartup();
			
		} else if (actorSystemConfig.equals("MasterAgent")) {
			transport = clusterPojo.getMasterAgent().getAkka().getRemote().getEnabledTransports()[0];
			seedNodes = clusterPojo.getMasterAgent().getAkka().getCluster().getSeedNodes();
			nettyTcp = clusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getTcp();
			nettySSL = clusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getSSL();
			logLevel = clusterPojo.getMasterAgent().getAkka().getLoglevel();
			timeoutMessage = clusterPojo.getMasterAgent().getTimeout().getTimeoutMessage();
			timeoutInitialstate = clusterPojo.getMasterAgent().getTimeout().getTimeoutInitialstate();
			timeoutStartup = clusterPojo.getMasterAgent().getTimeout().getTimeoutStartup();
		} 

		if(seedNodes == null) {
			log.error("Config syntax error, no seed-nodes found in cluster.conf");
			return false;
		}

		if(transport == null) {
			log.error("Config syntax error, no enabled-transports found for "+ actorSystemConfig +" in cluster.conf");
			return false;
		}

		// Accepted levels, compared case-insensitively, are OFF, ERROR, WARNING, INFO and DEBUG;
		// anything else fails.
		if(logLevel == null || !logLevel.equalsIgnoreCase("OFF") && !logLevel.equalsIgnoreCase("ERROR") && !logLevel.equalsIgnoreCase("WARNING") && !logLevel.equalsIgnoreCase("INFO") && !logLevel.equalsIgnoreCase("DEBUG")) {
			log.error("Config syntax error, no valid loglevel found for "+ actorSystemConfig +" in cluster.conf");
			return false;
		}
		if(transport.equals("akka.remote.netty.tcp") ) {
			log.debug("transport is of type akka.remote.netty.tcp");
			if(nettyTcp == null) {
				log.error("Config syntax error, there wore no transport settings (no netty.tcp block) found for "+ actorSystemConfig +", transport: "+ transport + ". Please update your cluster.conf");
				return false;
			}
			//if there is a tcp block, check that the all the seednodes match the right transport
			for(int i = 0 ; i < seedNodes.length; i++) {
				if(!seedNodes[i].contains("akka.tcp://")){
					log.error("Config syntax error, please confirm your "+ actorSystemConfig +" seed-nodes list in cluster.conf ");
					return false;
				}
			}
		}else if (transport.equals("akka.remote.netty.ssl")) { //any other transport is not supported
			if(nettySSL == null) {
				log.error("Config syntax error, there wore no transport settings (no netty.ssl block) found for "+ actorSystemConfig +", transport: "+ transport + ". Please update your cluster.conf");
				return false;
			}
			//if there is a ssl block, check that the all the seednodes match the right transport
			for(int i = 0 ; i < seedNodes.length; i++) {
				if(!seedNodes[i].contains("akka.ssl.tcp://")){
					log.error("Config syntax error, please confirm your "+ actorSystemConfig +" seed-nodes list in cluster.conf ");
					return false;
				}
			}
			//ssl transport is configured
			setSslConfig(true);
		}
		else {
			log.error("Config syntax error, " + actorSystemConfig + " transport: " +transport + " not supported");
			return false;
		}

		// Ports of both sections are read using the selected section's transport; -1 remains where
		// that block is absent.
		int masterAgentPort = -1;
		int FmAgentPort = -1;
		if(transport.equals("akka.remote.netty.tcp")) {
			if(clusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getTcp() != null)
				masterAgentPort = clusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getTcp().getPort();
			if(clusterPojo.getFmAgent().getAkka().getRemote().getNetty().getTcp() != null)
				FmAgentPort = clusterPojo.getFmAgent().getAkka().getRemote().getNetty().getTcp().getPort();
		}else if (transport.equals("akka.remote.netty.ssl")) {
			if(clusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getSSL() != null)
				masterAgentPort = clusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getSSL().getPort();
			if(clusterPojo.getFmAgent().getAkka().getRemote().getNetty().getSSL() != null)
				FmAgentPort = clusterPojo.getFmAgent().getAkka().getRemote().getNetty().getSSL().getPort();			
		}

		// A port clash only logs a warning and does not fail validation; two missing blocks also
		// compare equal at -1.
		if(masterAgentPort == FmAgentPort) {
			log.warn(transport + ": MasterAgent and FmAgent cluster can not use the same port. Please update port configuration in cluster.conf");
		}
		
   		// Both sections' seed lists are checked whichever section was asked for.
   		List<String> seedNodesFmAgents = new ArrayList<>();
   		List<String> seedNodesMasterAgents = new ArrayList<>();
   		
		seedNodesFmAgents.addAll(Arrays.asList(clusterPojo.getFmAgent().getAkka().getCluster().getSeedNodes()));
		seedNodesMasterAgents.addAll(Arrays.asList(clusterPojo.getMasterAgent().getAkka().getCluster().getSeedNodes()));

		log.debug("print seedNodesFmAgents");
		for(String nodes : seedNodesFmAgents)
			log.debug(nodes);

		log.debug("print seedNodesMasterAgents");
		for(String nodes : seedNodesMasterAgents)
			log.debug(nodes);
		
		
		// Every FmAgent node is paired with every MasterAgent node. Names are compared ignoring
		// case, so "FMCluster" and "fmcluster" clash; a "-1" from getClusterName fails validation
		// with no further message here.
		for(String seedNodesFmAgent : seedNodesFmAgents) {
			for(String seedNodesMasterAgent : seedNodesMasterAgents) {
				if(getClusterName(seedNodesFmAgent).equals("-1") || getClusterName(seedNodesMasterAgent).equals("-1")) {
					return false;
				}
				if(getClusterName(seedNodesFmAgent).equalsIgnoreCase(getClusterName(seedNodesMasterAgent))) {
					log.error(actorSystemConfig +": MasterAgent and FmAgent cluster can not use the same cluster name. Please update seed-node cluster names in cluster.conf");
					return false;
				}
			}
		}
		
		//Check timeout
		if(timeoutMessage == null) {
			log.error("Config syntax error, no valid timeout-message found for "+ actorSystemConfig +" in cluster.conf");
			return false;
		}
		try {
			Integer.parseInt(timeoutMessage.substring(0, timeoutMessage.indexOf('s')).trim());		
		} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
			log.error("Config syntax error, no valid timeout-message found for "+ actorSystemConfig +" in cluster.conf");
			return false;
		}
		
		if(timeoutInitialstate == null) {
			log.error("Config syntax error, no valid timeout-initialstate found for "+ actorSystemConfig +" in cluster.conf");
			return false;
		}
		try {
			Integer.parseInt(timeoutInitialstate.substring(0, timeoutInitialstate.indexOf('s')).trim());
		} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
			log.error("Config syntax error, no valid timeout-initialstate found for "+ actorSystemConfig +" in cluster.conf");
			return false;
		}
		
		// Optional setting, only validated when present
		if(timeoutStartup != null) {
			try {
				Integer.parseInt(timeoutStartup.substring(0, timeoutStartup.indexOf('s')).trim());		
			} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
				log.error("Config syntax error, no valid timeout-startup found for "+ actorSystemConfig +" in cluster.conf");
				return false;
			}
		}
		
		log.debug("Config validation for " + actorSystemConfig + " passed.");
		return true;
	}

	/**
	 * Returns the text between "://" and the first '@', or "-1" when either marker is missing;
	 * only a missing '@' is logged.
	 */
	private String getClusterName(String memberName) {

		int clusterNameBegin = memberName.indexOf("://");
		// '://' could not be found => wrong format
		if(clusterNameBegin == -1) {
			return "-1";
		}
		
		int clusterNameEnd = memberName.indexOf('@');
		if(clusterNameEnd == -1) {
			log.error("Config syntax error, Seednodes must contain '@' Example: 'akka.tcp://FMCluster@192.168.0.1:2551'");
			return "-1";
		}

		return memberName.substring(clusterNameBegin + 3, clusterNameEnd);
	}
	
	/**
	 * Public setter that replaces the current config directly, bypassing validation.
	 */
	public void setClusterConfigPOJO(final ClusterConfigPOJO clusterPojo) {
		this.clusterPojo = clusterPojo;
	}

	private void setOldClusterConfigPOJO(final ClusterConfigPOJO oldClusterPojo) {
		this.oldClusterPojo = oldClusterPojo;
	}
	
	// Backup the configuration for comparison, after validation of new config happened.
	public void persistClusterConfigPOJO() {
		// Stores the same object reference, not a copy; since each read creates a new POJO, the
		// next validation's result stays distinct from this baseline.
		if(clusterPojo != null)
			setOldClusterConfigPOJO(clusterPojo);
	}

	/**
	 * Compares the selected section's SSL security settings in the current and persisted configs
	 * and records the result in clusterSSLChanged; with no baseline or no current config the flag
	 * is set to false.
	 */
	public void processSSLChanges(String actorSystemConfig) {
		
		ClusterConfigPOJO.Akka.Remote.Netty.SSL.Security currentSSLSecurity = null;
		ClusterConfigPOJO.Akka.Remote.Netty.SSL.Security oldSSLSecurity = null;
				
		log.debug("processSSLChanges");

		if(oldClusterPojo != null && clusterPojo != null) {
			if(actorSystemConfig.equals("FmAgent")) {
				//get Fm specific Pojos
				currentSSLSecurity = clusterPojo.getFmAgent().getAkka().getRemote().getNetty().getSSL().getSecurity();
				ClusterConfigPOJO.Akka.Remote.Netty.SSL oldSSL = oldClusterPojo.getFmAgent().getAkka().getRemote().getNetty().getSSL();
				oldSSLSecurity = oldSSL == null ? null : oldSSL.getSecurity();
			} else if (actorSystemConfig.equals("MasterAgent")) {
				//get Master specific Pojos
				currentSSLSecurity = clusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getSSL().getSecurity();
				ClusterConfigPOJO.Akka.Remote.Netty.SSL oldSSL = oldClusterPojo.getMasterAgent().getAkka().getRemote().getNetty().getSSL();
				oldSSLSecurity = oldSSL == null ? null : oldSSL.getSecurity();
			}
			
			// SSL security present now but absent before counts as a change, and the field
			// comparison is skipped.
			if(currentSSLSecurity != null && oldSSLSecurity == null) {
				setSSLChanged(true);
				log.debug("set SSLModifyFlag to true");
				return;
			}
			
			// Key and store passwords are logged only as "****", while the other settings are
			// logged in full.
			log.debug("currentSSLSecurity.getEnabledAlgorithms() = " + currentSSLSecurity.getEnabledAlgorithms());
			log.debug("oldSSLSecurity.getEnabledAlgorithms() = " + oldSSLSecurity.getEnabledAlgorithms());
			log.debug("currentSSLSecurity.getKeyPassword() = ****");
			log.debug("oldSSLSecurity.getKeyPassword() = ****");
			log.debug("currentSSLSecurity.getKeyStore() = " +  currentSSLSecurity.getKeyStore());
			log.debug("oldSSLSecurity.getKeyStore() = " +  oldSSLSecurity.getKeyStore());
			log.debug("currentSSLSecurity.getKeyStorePassword() = ****");
			log.debug("oldSSLSecurity.getKeyStorePassword() = ****");
			log.debug("currentSSLSecurity.getProtocol() = " +  currentSSLSecurity.getProtocol());
			log.debug("oldSSLSecurity.getProtocol() = " +  oldSSLSecurity.getProtocol());
			log.debug("currentSSLSecurity.getRandomNumberGenerator() = " + currentSSLSecurity.getRandomNumberGenerator());
			log.debug("oldSSLSecurity.getRandomNumberGenerator() = " + oldSSLSecurity.getRandomNumberGenerator());
			log.debug("currentSSLSecurity.getTrustStore() = " + currentSSLSecurity.getTrustStore());
			log.debug("oldSSLSecurity.getTrustStore() = " + oldSSLSecurity.getTrustStore());
			log.debug("currentSSLSecurity.getTrustStorePassword() = ****");
			log.debug("oldSSLSecurity.getTrustStorePassword() = ****");

			// All security settings, the enabled algorithms included, are compared.
			if (Objects.deepEquals(currentSSLSecurity.getEnabledAlgorithms(), oldSSLSecurity.getEnabledAlgorithms())
				&& currentSSLSecurity.getKeyPassword().equals(oldSSLSecurity.getKeyPassword())
				&& currentSSLSecurity.getKeyStore().equals(oldSSLSecurity.getKeyStore())
				&&  currentSSLSecurity.getKeyStorePassword().equals(oldSSLSecurity.getKeyStorePassword())
				&& currentSSLSecurity.getProtocol().equals(oldSSLSecurity.getProtocol())
				&& currentSSLSecurity.getRandomNumberGenerator().equals(oldSSLSecurity.getRandomNumberGenerator())
				&& currentSSLSecurity.getTrustStore().equals(oldSSLSecurity.getTrustStore())
				&& currentSSLSecurity.getTrustStorePassword().equals(oldSSLSecurity.getTrustStorePassword())
				) {
				setSSLChanged(false);
				log.debug("set SSLModifyFlag to false");
			} else { 
				setSSLChanged(true);
				log.debug("set SSLModifyFlag to true");
			}
		} else {
			// Without both configs there is nothing to compare, for example on the first
			// validation before anything has been persisted.
			log.debug("set SSLModifyFlag to false");
			setSSLChanged(false);
		}
	}
	
	/**
	 * Also set directly by processSSLChanges; callers read it back through isSSLChanged.
	 */
	public void setSSLChanged(final boolean isSslChanged) {
		log.debug("set clusterSSLChanged to " + isSslChanged);
		clusterSSLChanged = isSslChanged;
	}

	public boolean isSSLChanged() {
		log.debug("isSSLChanged returning " + clusterSSLChanged);
		return clusterSSLChanged;
	}

	/**
	 * Private so that only validateClusterConfig decides whether the SSL transport is in use.
	 */
	private void setSslConfig(final boolean flag) {
		isSslConfiguration = flag;
	}

	public boolean isSSLConfig() {
		return isSslConfiguration;
	}
}
