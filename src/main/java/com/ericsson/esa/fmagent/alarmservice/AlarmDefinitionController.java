/*
 * Loads alarm definitions from the XML files in a directory, indexes them by module id and then
 * error code, and answers lookups against that index. The constructor hands this object, as the
 * ModifiedConfig callback, to a ConfigurationPoller running on a single daemon thread;
 * readConfiguration then rebuilds the index. Each rebuild fills tempAlarmDefinitions and publishes
 * it through one volatile write, and only when at least one definition was read. After publishing,
 * registered listeners are notified; adding a listener also fires an event at once.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.configuration.ConfigurationPoller;
import com.ericsson.esa.common.configuration.ModifiedConfig;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.AlarmDefinitions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmDefinitionController implements ModifiedConfig {
	private static Logger log = LoggerFactory.getLogger(AlarmDefinitionController.class);

	/**
	 * Published index, moduleId to errorCode to definition. A rescan replaces the whole reference
	 * instead of editing it, and volatile makes the new map visible to the threads calling the
	 * getters.
	 */
	private volatile Map<String, Map<Integer, AlarmDefinition>> alarmDefinitions = new HashMap<>();
	/**
	 * Scratch index for the scan in progress. It is a field so readAlarmDefinition can add to it
	 * file by file, and it is only published when non-empty.
	 */
	private Map<String, Map<Integer, AlarmDefinition>> tempAlarmDefinitions;

	private File alarmDefinitionDir;

	private File alarmDefinitionSchema;

	private ConfigurationPoller configurationPoller;

	/**
	 * One worker thread means scans never overlap; the daemon flag keeps it from holding the JVM
	 * open.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory("AlarmDefinitionPoller").appendThreadNumber(false).daemon(true));

	/**
	 * Null until the first listener is added, then a CopyOnWriteArrayList so firing can iterate
	 * while other threads add or remove.
	 */
	private volatile List<ConfigurationChangeListener> configurationChangeListeners;

	public AlarmDefinitionController(String alarmDefinitionDir, String alarmDefinitionSchema) {
		this.alarmDefinitionDir = new File(alarmDefinitionDir);
		this.alarmDefinitionSchema = new File(alarmDefinitionSchema);
		log.debug("Creating AlarmDefinitionControler using directory " + this.alarmDefinitionDir.getAbsolutePath() + " and schema file " + this.alarmDefinitionSchema.getName());

		//Start alarm definition poller
		this.configurationPoller = new ConfigurationPoller(this, this.alarmDefinitionDir);
		// Polling starts inside the constructor, so a scan can finish before any listener is
		// registered; fireConfigurationChangeEvent then only logs.
		executorService.submit(configurationPoller);
	}

	public void stopMonitoring() {
		// Interrupts the poller thread; the last published definitions stay readable, and this
		// executor cannot be restarted.
		executorService.shutdownNow();
	}

	public Collection<AlarmDefinition> getAlarmDefinitions() {
		Collection<AlarmDefinition> alarmDefinitionCollection = new ArrayList<AlarmDefinition>();
		// The volatile field is read once here, so the result comes from a single index even if a
		// rescan swaps it meanwhile. The returned list is new, so callers may change it without
		// touching the index.
		Collection<Map<Integer, AlarmDefinition>> alarmDefinitionsModules = alarmDefinitions.values();
		for (Map<Integer, AlarmDefinition> alarmDefinitionErrorCodes : alarmDefinitionsModules) {
			Collection<AlarmDefinition> alarmDefinitionsSameModule = alarmDefinitionErrorCodes.values();
			for (AlarmDefinition alarmDefinition : alarmDefinitionsSameModule) {
				alarmDefinitionCollection.add(alarmDefinition);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Returning a collection with " + alarmDefinitionCollection.size() + " alarm definitions.");
		}
		return alarmDefinitionCollection;
	}

	public AlarmDefinition getAlarmDefinition(String moduleId, int errorCode) {
		// The cast holds because readAlarmDefinition only stores HashMap values. Before the first
		// successful scan the index is empty and this returns null.
		HashMap<Integer, AlarmDefinition> errorCodes = (HashMap<Integer, AlarmDefinition>) alarmDefinitions.get(moduleId);
		String msg = "No alarm definition found for moduleId=" + moduleId + ", errorCode=" + errorCode + ".";
		if (errorCodes == null) {
			if (log.isDebugEnabled()) {
				log.debug(msg);
			}
			return null;
		}
		AlarmDefinition alarmDefinition = errorCodes.get(errorCode);
		if (alarmDefinition == null) {
			if (log.isDebugEnabled()) {
				log.debug(msg);
			}
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug("Found alarm definition " + alarmDefinition);
		}
		return alarmDefinition;
	}

	/**
	 * Each precondition failure returns early and leaves the previously published definitions
	 * untouched.
	 */
	private void readAlarmDefinitions() {
		if (!alarmDefinitionDir.exists()) {
			log.error("Alarm definition directory " + alarmDefinitionDir.getAbsolutePath() + " does not exist.");
			return;
		}
		if (!alarmDefinitionSchema.exists()) {
			log.error("Alarm definition schema " + alarmDefinitionSchema.getAbsolutePath() + " does not exist.");
			return;
		}
		if (!alarmDefinitionDir.isDirectory()) {
			log.error("Alarm definition directory " + alarmDefinitionDir.getAbsolutePath() + " is not a directory.");
			return;
		}
		log.info("Scanning directory " + alarmDefinitionDir.getAbsolutePath() + " for alarm definitions.");
		// A fresh map per scan means definitions from deleted or changed files disappear once the
		// new map is published.
		tempAlarmDefinitions = new HashMap<>();
		ExtensionFilter filter = new ExtensionFilter("xml");
		// listFiles gives null on an I/O error, in which case the scan does nothing.
		File[] files = alarmDefinitionDir.listFiles(filter);
		if (files != null) {
			// Sorting makes duplicate handling predictable: if a.xml and b.xml both define the
			// same moduleId and errorCode, the entry from a.xml is kept, because
			// readAlarmDefinition skips later duplicates.
			Arrays.sort(files);
			for (File file : files) {
				readAlarmDefinition(file);
			}
			// If every file failed validation or held no specifications, the old index stays. An
			// empty directory also keeps the old index, without logging an error.
			if (tempAlarmDefinitions.size() > 0) {
				// If something was read, alarmDefinitions is replaced by tempAlarmDefinitions
				alarmDefinitions = tempAlarmDefinitions;
				// Counted over the newly published map, for the summary log only.
				int inactive = 0;
				for (Map.Entry<String, Map<Integer, AlarmDefinition>> outer : alarmDefinitions.entrySet()) {
					for (Map.Entry<Integer, AlarmDefinition> inner : outer.getValue().entrySet()) {
						if (inner.getValue().getAlarmActive() == false) {
							inactive++;
						}
					}
				}
				// Fired after the swap so listeners calling getAlarmDefinitions see the new data.
				fireConfigurationChangeEvent();
				log.info("Read " + getAlarmDefinitions().size() + " alarm definitions, out of these " + inactive + " is inactive.");
			} else if (files.length != 0) {
				// if no XML files where found, this is not an error
				log.error("Error when reading alarm definitions.");
			}
		}
	}

	/**
	 * A file that fails schema validation is skipped without adding anything. Definitions from a
	 * valid file are merged into tempAlarmDefinitions, and an entry already present for the same
	 * moduleId and errorCode wins.
	 */
	private void readAlarmDefinition(File file) {
		log.info("Reading alarm definitions from file " + file.getName());
		if (XmlUtils.validateXml(file.getAbsolutePath(), alarmDefinitionSchema.getAbsolutePath())) {
			AlarmDefinitions xmlAlarmDefinitions = XmlUtils.readXml(file.getAbsolutePath(), AlarmDefinitions.class);
			List<AlarmDefinitions.AlarmSpecification> xmlAlarmSpecifications = xmlAlarmDefinitions.getAlarmSpecification();
			for (AlarmDefinitions.AlarmSpecification xmlAlarmSpecification : xmlAlarmSpecifications) {
				// Only "yes", in any letter case, makes the alarm active; any other value, such as
				// "no" or "true", makes it inactive.
				boolean active;
				// Convert Active field from String to boolean
				if (xmlAlarmSpecification.getActive().compareToIgnoreCase("yes") == 0) {
					active = true;
				} else {
					active = false;
				}

				AlarmDefinition alarmDefinition = new AlarmDefinition(xmlAlarmSpecification.getModuleId(),
				        (int) xmlAlarmSpecification.getErrorCode(),
				        xmlAlarmSpecification.getSeverity(),
				        xmlAlarmSpecification.getModelDescription(),
				        xmlAlarmSpecification.getActiveDescription(),
				        xmlAlarmSpecification.getEventType(),
				        xmlAlarmSpecification.getProbableCause(),
				        active,
				        file);
				// See if error code already has been defined for this module
				AlarmDefinition oldAlarmDefinition = null;
				// Finds the module's error-code map to check whether this error code was already
				// added by an earlier file or an earlier entry in this file.
				HashMap<Integer, AlarmDefinition> alarmDefinitionSameModuleId = (HashMap<Integer, AlarmDefinition>) tempAlarmDefinitions.get(alarmDefinition.getModuleId());
				if (alarmDefinitionSameModuleId != null) {
					oldAlarmDefinition = alarmDefinitionSameModuleId.get(alarmDefinition.getErrorCode());
				}
				if (oldAlarmDefinition != null) {
					// If alarm definition already exists, just log a message and continue
					log.warn("Alarm definition with moduleId=" + alarmDefinition.getModuleId() + " and errorCode=" + alarmDefinition.getErrorCode() + " in file " + alarmDefinition.getAlarmDefinitionFile().getName() + " already exists in file "
					        + oldAlarmDefinition.getAlarmDefinitionFile().getName());
					continue;
				}
				HashMap<Integer, AlarmDefinition> errorCodes = (HashMap<Integer, AlarmDefinition>) tempAlarmDefinitions.get(alarmDefinition.getModuleId());
				// First definition for this module: create its error-code map and register it
				// under the module id.
				if (errorCodes == null) {
					errorCodes = new HashMap<Integer, AlarmDefinition>();
					errorCodes.put(alarmDefinition.getErrorCode(), alarmDefinition);
					tempAlarmDefinitions.put(alarmDefinition.getModuleId(), errorCodes);
				} else {
					errorCodes.put(alarmDefinition.getErrorCode(), alarmDefinition);
				}
				if (log.isDebugEnabled()) {
					log.debug("Added alarm definition " + alarmDefinition);
				}
			}
		}
	}

	public void addConfigurationChangeListener(ConfigurationChangeListener listener) {
		// Locking makes lazy creation happen once, so two first-time callers cannot each create a
		// list and lose one listener.
		synchronized (this) {
			if (configurationChangeListeners == null) {
				configurationChangeListeners = new CopyOnWriteArrayList<>();
			}
			configurationChangeListeners.add(listener);
		}
		// Fired outside the lock so the new listener gets the current definitions at once; every
		// listener already registered is called as well.
		fireConfigurationChangeEvent();
	}

	public void removeConfigurationChangeListener(ConfigurationChangeListener listener) {
		if (configurationChangeListeners != null) {
			configurationChangeListeners.remove(listener);
		}
	}

	protected void fireConfigurationChangeEvent() {
		log.trace("Fire configuration change event");

		if (configurationChangeListeners != null) {

			// Local copy of the volatile reference so the loop uses one list.
			List<ConfigurationChangeListener> listeners = this.configurationChangeListeners;
			// The loop walks a snapshot of the list, so a listener added while this loop runs is
			// not called until the next event.
			for (ConfigurationChangeListener listener : listeners) {
				listener.configurationChangeEvent();
			}
		} else {
			log.debug("No listener registered when trying to fire configuration change event");
		}
	}

	@Override
	public void readConfiguration() {
		readAlarmDefinitions();
	}

	/**
	 * Delegates to the poller, which the constructor always creates, so the null check only
	 * matters if that changes.
	 */
	public void waitUntilReadConfiguration() {
		if (configurationPoller != null) {
			configurationPoller.waitUntilReadConfiguration();
		}
	}
}
