/*
 * Keeps the agent's live performance counters in one concurrent map and keeps that map in step
 * with the counter definitions held by CounterDefinitionHandler. A definition change event runs
 * updateCounters, which gives every key a status in analyzeCounter and then adds, removes or
 * leaves counters in handleCounter. Plain counters are created from active definitions; abstract
 * definitions instead get per-instance CounterAbstract objects, created on demand by
 * createCounterInstance or setCounterInstance. Stores, updates and removals are passed to
 * PmMibPublisher and, once setJobHandler has been called, to JobHandler, and value updates also go
 * through ThresholdHandler. Definition lookups try the stored definitions first and the in-memory
 * ones second.
 */
package com.ericsson.esa.pmagent.counter;

import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.configuration.InMemoryCounterChangeListener;
import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.pmagent.collection.CollectionMethod;
import com.ericsson.esa.pmagent.collection.CollectionUtil;
import com.ericsson.esa.pmagent.collection.Collector;
import com.ericsson.esa.pmagent.collection.CollectorHandler;
import com.ericsson.esa.pmagent.collection.MapEntry;
import com.ericsson.esa.pmagent.job.JobHandler;
import com.ericsson.esa.pmagent.publisher.PmMibPublisher;
import com.ericsson.esa.pmagent.threshold.ThresholdHandler;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the counters and stores them in memory.
 * When the CounterDefinitions are updated at runtime,
 * configurationChangeEvent() reads the new CounterDefinitions,
 * compares them with the stored counters in analyzeCounter()
 * and applies the differences in handleCounter().
 */
public class CounterHandler implements ConfigurationChangeListener,
		InMemoryCounterChangeListener {
	private static Logger log = LoggerFactory.getLogger(CounterHandler.class);
	private PmMibPublisher pmMibPublisher;
	private ThresholdHandler thresholdHandler;
	private CounterDefinitionHandler counterDefinitionHandler;
	private JobHandler jobHandler;
	private CollectorHandler collectorHandler;
	/**
	 * Holds all counter state, keyed by util.createCounterKey: two-part keys for plain counters
	 * and three-part keys with instanceId for CounterAbstract instances. ConcurrentHashMap allows
	 * concurrent reads and writes of single entries and rejects null keys and values, so a Counter
	 * is put only after it is built.
	 */
	private Map<String, Counter> counterStorage = new ConcurrentHashMap<String, Counter>();
	/**
	 * Pattern used only to render timestamps in debug log lines through DateUtils.formatDate.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Prefixes put in front of ids in log messages; they play no part in key building or lookups.
	 */
	private String logGroupId = "groupId=";
	private String logCounterId = "counterId=";
	private String logInstanceId = "instanceId=";
	/**
	 * Builds and splits counter keys, searches counterStorage and times handleCounter through
	 * startTime and stopTime; every method here shares this one instance.
	 */
	private CollectionUtil util = new CollectionUtil();


	/**
	 * Constructs a Counter Handler.
	 *
	 * @param pmMibPublisher
	 *            To publish the counters.
	 * @param thresholdHandler
	 *            To check Threshold in real-time, when setCounter() has been
	 *            executed.
	 * @param counterDefinitionHandler
	 *            Each counter has a definition. To update the counters, when
	 *            the counter definition list is updated.
	 */
	public CounterHandler(PmMibPublisher pmMibPublisher,
			ThresholdHandler thresholdHandler,
			CounterDefinitionHandler counterDefinitionHandler) {
		this.pmMibPublisher = pmMibPublisher;
		this.thresholdHandler = thresholdHandler;
		this.counterDefinitionHandler = counterDefinitionHandler;
		// counterDefinitionHandler is dereferenced here, so it must be non-null for construction
		// even though updateCounters also checks it. Registering for both event kinds means stored
		// and in-memory definition changes both end in updateCounters. jobHandler and
		// collectorHandler stay null until their setters run, and each use checks for that.
		counterDefinitionHandler.addConfigurationChangeListener(this);
		counterDefinitionHandler.addInMemoryChangeListener(this);
	}

	/**
	 * A Counter definition change event has occurred. Update the counter list.
	 */
	public void configurationChangeEvent() {
		// Both listener callbacks share this path, so a change from either source re-runs the full
		// comparison against every stored counter.
		updateCounters();
	}

	/**
	 * Updates the counters from the current counter definitions.
	 */
	public void updateCounters() {
		if (counterDefinitionHandler != null) {
			log.debug("Listener, Change Event from CounterDefinitionHandler");
			// The cast requires getCounterDefinitions to return an ArrayList, otherwise a
			// ClassCastException is thrown. Collections.sort reorders that returned list in place
			// and needs CounterDefinition to be Comparable. The sort matters for convertListToMap:
			// when two definitions yield the same key, the one later in sorted order overwrites
			// the earlier one.
			ArrayList<CounterDefinition> counterDefinitionList = (ArrayList<CounterDefinition>) counterDefinitionHandler
					.getCounterDefinitions();
			Collections.sort(counterDefinitionList);
			log.debug("Listener, CounterDefinitions="
					+ counterDefinitionList.size());
			log.debug("Listener, RUNTIME CHANGE!");

			// Definitions are keyed with createCounterDefinitionKey so they can be matched against
			// counterStorage keys. analyzeCounter finishes before handleCounter starts, so the
			// status of each key is decided from storage as it was before this pass changed
			// anything.
			Map<String, CounterDefinition> counterDefinitionsMap = convertListToMap(counterDefinitionList);
			Map<String, MapEntry> resultMapEntries = analyzeCounter(
					counterDefinitionsMap, counterStorage);
			handleCounter(resultMapEntries, counterDefinitionsMap);

			// Summary
			summary();
		}
	}

	/**
	 * Logs the state of counterStorage at debug level. Below 100 stored counters it prints one
	 * line per counter, first all collection-backed ones, then the rest split into CounterAbstract
	 * and plain, each with its own running index. At 100 or more it only counts, and
	 * CounterAbstract entries are then counted as singles. Example: 3 plain and 2 abstract
	 * counters without a collection log "Singles=3, Single Abstracts=2, Collections=0".
	 */
	private void summary() {
		log.debug("### Summary of the status of CounterHandler:");
		int countSingle = 0;
		int countSingleAbstract = 0;
		int countCollection = 0;
		if (counterStorage.size() < 100) {
			if (counterStorage.size() != 0) {
				for (Entry<String, Counter> entry : counterStorage.entrySet()) {
					Counter value = entry.getValue();
					CounterDefinition counterDefinition = value
							.getCounterDefinition();
					if (counterDefinition.getCounterCollection() != null) {
						log.debug("[" + countCollection + "]Counter, Collection"
								+ ", groupId=" + value.getGroupId()
								+ ", counterId=" + value.getCounterId()
								+ ", collectionId="
								+ counterDefinition.getCounterCollection()
										.getCollectionId());
						countCollection++;
					}
				}
				// Second pass over the same entries, so all collection lines are printed before
				// any single line.
				for (Entry<String, Counter> entry : counterStorage.entrySet()) {
					Counter value = entry.getValue();
					CounterDefinition counterDefinition = value
							.getCounterDefinition();
					if (counterDefinition.getCounterCollection() == null) {
						if (value instanceof CounterAbstract) {
							CounterAbstract counterAbstract = (CounterAbstract) value;
							log.debug("[" + countSingleAbstract
									+ "]Counter, Single Abstract, groupId="
									+ value.getGroupId() + ", counterId="
									+ value.getCounterId() + ", instanceId="
									+ counterAbstract.getInstanceId());
							countSingleAbstract++;
						} else {
							log.debug("[" + countSingle + "]Counter, Single, groupId="
									+ value.getGroupId() + ", counterId="
									+ value.getCounterId());
							countSingle++;
						}
					}
				}
				log.debug("CounterStorage.size=" + counterStorage.size()
						+ " (Singles=" + countSingle + ", Single Abstracts="
						+ countSingleAbstract + ", Collections="
						+ countCollection + ")");
			} else {
				log.debug("CounterHandler, No Counters");
			}
		} else {
			for (Entry<String, Counter> entry : counterStorage.entrySet()) {
				Counter value = entry.getValue();
				CounterDefinition counterDefinition = value
						.getCounterDefinition();
				if (counterDefinition.getCounterCollection() != null) {
					countCollection++;
				} else {
					countSingle++;
				}
			}
			log.debug("CounterHandler.size>100 items. No printout of single Counters.");
			log.debug("CounterStorage.size=" + counterStorage.size()
					+ " (Singles=" + countSingle + ", Collections="
					+ countCollection + ")");
		}
		log.debug("###");
	}

	/* Convert the List<CounterDefinition> to a Map<String, CounterDefinition> */
	private Map<String, CounterDefinition> convertListToMap(
			ArrayList<CounterDefinition> counterDefinitionsList) {
		// Plain HashMap keyed by definition key: a later list entry with a duplicate key replaces
		// the earlier one, and the map keeps no order.
		Map<String, CounterDefinition> counterDefinitionsMap = new HashMap<>();
		for (CounterDefinition counterDef : counterDefinitionsList) {
			counterDefinitionsMap.put(
					util.createCounterDefinitionKey(counterDef), counterDef);
		}
		return counterDefinitionsMap;
	}

	/*
	 * Compare the stored counters with the new counter definitions and mark
	 * each key as REMOVED, CHANGED, EQUAL, ADD or ABSTRACT. If the definition
	 * map is empty, all stored counters are marked REMOVED. The result is
	 * sorted by value in descending order.
	 */
	private Map<String, MapEntry> analyzeCounter(
			Map<String, CounterDefinition> newCounterDefinitions,
			Map<String, Counter> storage) {
		String method = "analyzeCounter,";
		String logKey = " key= ";
		String logStatus = " status= ";
		Map<String, MapEntry> result = new HashMap<String, MapEntry>();
		// With no definitions, every stored key is REMOVED, CounterAbstract instances included,
		// and this result is returned unsorted. Example: storage holds one plain counter and one
		// instance, so both are marked REMOVED and handleCounter tears both down.
		if (newCounterDefinitions.isEmpty()) {
			for (Entry<String, Counter> entry : storage.entrySet()) {
				log.debug(method + logStatus + "REMOVED" + logKey + entry.getKey());
				result.put(entry.getKey(), MapEntry.REMOVED);
			}
		} else {
			log.debug(method + "1. Check storage -> new counters");
			// First pass, over storage. A CounterAbstract gets ABSTRACT before its definition is
			// considered, so instances are never REMOVED or CHANGED in this branch. A plain
			// counter with no definition under its key is REMOVED; otherwise
			// CounterDefinition.equals decides between EQUAL and CHANGED.
			for (Entry<String, Counter> entry : storage.entrySet()) {
				CounterDefinition counterDefinitionNew = newCounterDefinitions.get(entry.getKey());
				Counter counterOld = storage.get(entry.getKey());
				if (counterOld instanceof CounterAbstract) {
					log.debug(method + logStatus + "ABSTRACT" + logKey + entry.getKey());
					result.put(entry.getKey(), MapEntry.ABSTRACT);

				} else if (counterDefinitionNew == null) {
					log.debug(method + logStatus + "REMOVED" + logKey + entry.getKey());
					result.put(entry.getKey(), MapEntry.REMOVED);
				} else if (counterOld.getCounterDefinition().equals(counterDefinitionNew)) {
					log.debug(method + logStatus + "EQUAL" + logKey + entry.getKey());
					result.put(entry.getKey(), MapEntry.EQUAL);
				} else {
					log.debug(method + logStatus + "CHANGED" + logKey + entry.getKey());
					result.put(entry.getKey(), MapEntry.CHANGED);
				}
			}
			// Check the new definitions that are not yet in storage
			log.debug(method + "2. Check new counters -> storage");
			// Second pass, over definitions. Only keys missing from storage get a status here, so
			// no key from the first pass is overwritten. A missing abstract definition becomes
			// ABSTRACT, any other missing one ADD. Example: definitions {k1, k2} and storage {k1}
			// give k1 its first-pass status and k2 ADD, or ABSTRACT if k2's definition is
			// abstract.
			for (Entry<String, CounterDefinition> entry : newCounterDefinitions
					.entrySet()) {
				Counter counterOld = storage.get(entry.getKey());
				if (counterOld == null) {
					if (entry.getValue().isAbstract()) {
						log.debug(method + logStatus + "ABSTRACT" + logKey + entry.getKey());
						result.put(entry.getKey(), MapEntry.ABSTRACT);
					} else {
						log.debug(method + logStatus + "ADD" + logKey + entry.getKey());
						result.put(entry.getKey(), MapEntry.ADD);
					}
				}
			}
			// Sort
			result = util.sortByValuesDescending(result);
		}
		return result;
	}

	/* Handle the counters which changed, removed or added. */
	private final void handleCounter(Map<String, MapEntry> resultMapEntries,
			Map<String, CounterDefinition> counterDefinitions) {
		String methodName = "handleCounter, ";
		util.startTime();
		log.debug(methodName + "### handleCounter, START");
		int counter = 0;
		// Built once from a snapshot of storage before any change. The three-argument
		// removeCounter drops each key it consumes from this map, so a later removal for the same
		// key in this loop finds no instance list.
		Map<String, List<CounterAbstract>> abstractCountersMap = getAbstractCountersMap();
		for (Entry<String, MapEntry> entry : resultMapEntries.entrySet()) {
			String key = entry.getKey();
			MapEntry value = entry.getValue();

			// Looked up by the result key, so newCounter is null for every REMOVED key and may be
			// null for ABSTRACT keys that came from storage.
			CounterDefinition newCounter = counterDefinitions.get(key);
			if (value == MapEntry.REMOVED) {
				log.debug(methodName + "[" + counter + "] REMOVED Counter:" + key);
				removeCounter(key, newCounter, abstractCountersMap);
			} else if (value == MapEntry.CHANGED) {
				log.debug(methodName + "[" + counter + "] CHANGED Counter:"	+ key);
				// CHANGED is handled as remove then add: the old counter leaves the job handler,
				// the publisher and storage, and addCounter builds a fresh one from the new
				// definition, so the old value and timestamp are dropped. Example: a definition
				// switched to inactive is CHANGED, its counter is removed and addCounter declines
				// to store the new one, so the counter disappears.
				if (!newCounter.isAbstract()) {
					removeCounter(key, newCounter, abstractCountersMap);
					addCounter(newCounter);
				} else {
					log.debug(methodName + "Found Abstract Counter. No REMOVE of Counter: "
								+ logGroupId + newCounter.getGroupId() + ", "
								+ logCounterId + newCounter.getCounterId());
				}
			} else if (value == MapEntry.EQUAL) {
				log.debug(methodName + "[" + counter + "] EQUAL Counter:" + key);
			} else if (value == MapEntry.ADD) {
				log.debug(methodName + "[" + counter + "] ADD new Counter:" + key);
				// Abstract definitions never get a plain counter; their instances are created
				// later by createCounterInstance or setCounterInstance.
				if (!newCounter.isAbstract()) {
					addCounter(newCounter);
				} else {
					log.debug(methodName + " Found Abstract Counter. No ADD of Counter: "
									+ logGroupId + newCounter.getGroupId() + ", "
									+ logCounterId + newCounter.getCounterId());
				}
			} else if (value == MapEntry.ABSTRACT) {
				// For an ABSTRACT key that has a definition, an inactive definition causes every
				// stored instance under its group and counter ids to be deleted one by one. A
				// failure on one instance is logged and the loop goes on with the rest. An active
				// abstract definition needs no work here.
				if (newCounter != null) {
					if (!newCounter.isActive()) {
						// delete the instances of an inactive CounterAbstract
						Collection<CounterAbstract> abstractCounters = getCounters(newCounter.getGroupId(), newCounter.getCounterId());
						for (CounterAbstract abstractCounter : abstractCounters) {
							try {
								deleteCounterInstance(abstractCounter.getGroupId(), abstractCounter.getCounterId(), abstractCounter.getInstanceId());
							} catch (RemoteException e) {
								log.error(e.getMessage(), e);
							} catch (CounterDefinitionNotFoundException e) {
								log.error(e.getMessage(), e);
							} catch (CounterNotFoundException e) {
								log.error(e.getMessage(), e);
							}
						}
					}
				} else {
					log.debug(methodName + "[" + counter
							+ "] ABSTRACT new Counter:" + key + " Do Nothing.");
				}
			}
			// Only numbers the log lines.
			counter++;
		}
		log.debug(methodName + "### handleCounter, END, " + util.stopTime());
	}

	// Add a 'normal' counter
	private void addCounter(CounterDefinition counterDefinition) {
		Counter counter = null;
		String counterKey = "";

		counterKey = util.createCounterKey(counterDefinition.getGroupId(),
				counterDefinition.getCounterId());
		counter = new Counter(counterDefinition);
		if ((counterDefinition.getCounterCollection() != null)
				&& (counterDefinition.getCounterCollection().isActive() == false)) {
			log.trace("addCounter, Collection NOT Active, key=" + counterKey + " Status=Not ADDED");
		} else if (counterDefinition.isActive() == false) {
			log.trace("addCounter, CounterDefinition NOT Active,  key=" + counterKey + " Status=Not ADDED");
		} else {
			if (counterStorage.get(counterKey) == null) {
				log.trace("addCounter, Counter: key=" + counterKey + " Status=ADDED");
				counterStorage.put(counterKey, counter);
				pmMibPublisher.publishCounter(counter);
				if (jobHandler != null)
					jobHandler.setCounter(counter);
			} else {
				log.error("addCounter, Counter: key=" + counterKey + " Status=ALREADY DEFINED");
			}
		}
	}

	// Add a CounterAbstract
	private boolean addCounter(CounterDefinition counterDefinition,
			String instanceId) {
		log.trace("addCounter, START");
		boolean status = false;
		Counter counter = null;
		String counterKey = "";

		counterKey = util.createCounterKey(counterDefinition.getGroupId(),
				counterDefinition.getCounterId(), instanceId);
		counter = new CounterAbstract(counterDefinition, instanceId);
		log.trace("addCounter, CounterAbstract: key: " + counterKey);
		if (counterDefinition.isActive() == false) {
			log.trace("addCounter, CounterDefinition NOT Active,  key="
							+ counterKey + " Status=Not ADDED");
			return false;
		} else if (counterStorage.get(counterKey) != null) {
			// Two CounterAbstract with same key
			log.error("addCounter, ALREADY DEFINED, Counter: " + logGroupId
					+ counterDefinition.getGroupId() + " and " + logCounterId
					+ counterDefinition.getCounterId());
			log.trace("addCounter, END, return false");
			return false;
		} else {
			log.trace("addCounter, ADDED, Counter with " + logGroupId
					+ counterDefinition.getGroupId() + " and " + logCounterId
					+ counterDefinition.getCounterId());
			counterStorage.put(counterKey, counter);
			pmMibPublisher.publishCounter(counter);
			status = true;
		}
		log.trace("addCounter, END, return true");
		return status;
	}

	/**
	 * Splits the key back into group and counter ids. If instances exist, it removes each one,
	 * then the plain counter under the original key if present; otherwise it rebuilds the two-part
	 * key and removes that counter. The returned status is that of the last removeOneCounter call,
	 * so with several instances it reports only the last outcome.
	 */
	private boolean removeCounter(String key,
			CounterDefinition counterDefinition) {
		boolean status = false;
		log.trace("removeCounter, START");
		String counterKey = key;
		String groupId = util.getGroupIdKey(counterKey);
		String counterId = util.getCounterIdKey(counterKey);

		Collection<CounterAbstract> counterAbstracts = getCounters(groupId,
				counterId);
		if (counterAbstracts.size() > 0) {
			for (CounterAbstract counterAbstract : counterAbstracts) {
				log.trace("removeCounter, CounterAbstract="
						+ counterAbstract.toString());
				String counterAbstractKey = util.createCounterKey(
						counterAbstract.getGroupId(),
						counterAbstract.getCounterId(),
						counterAbstract.getInstanceId());
				status = removeOneCounter(counterDefinition, counterAbstract,
						counterAbstractKey);
			}
			Counter counter = counterStorage.get(counterKey);
			if (counter == null) {
				log.trace("removeCounter, No existing Counter.");
			} else {
				log.trace("removeCounter, counter=" + counter.toString());
				status = removeOneCounter(counterDefinition, counter,
						counterKey);
			}
		} else {
			counterKey = util.createCounterKey(groupId, counterId);
			log.trace("removeCounter, counterKey=" + counterKey);

			Counter counter = counterStorage.get(counterKey);
			if (counter == null) {
				log.trace("removeCounter, No existing Counter.");
			} else {
				log.trace("removeCounter, counter=" + counter.toString());
				status = removeOneCounter(counterDefinition, counter,
						counterKey);
			}
		}
		log.trace("removeCounter, END, status=" + status);
		return status;
	}

	/**
	 * Same removal as the two-argument form, but the instances come from the prebuilt
	 * abstractCountersMap instead of a fresh storage search for each key. A list is found only
	 * when key equals a map key built by createCounterKey(groupId, counterId). When a list is
	 * found, only its instances are removed and the key leaves the map. When none is found, only
	 * the plain counter under the rebuilt two-part key is removed.
	 */
	private boolean removeCounter(String key,
			CounterDefinition counterDefinition,
			Map<String, List<CounterAbstract>> abstractCountersMap) {
		boolean status = false;
		log.trace("removeCounter, START");
		String counterKey = key;
		String groupId = util.getGroupIdKey(counterKey);
		String counterId = util.getCounterIdKey(counterKey);

		List<CounterAbstract> counterAbstracts = abstractCountersMap.get(key);
		boolean isAbstractCounterFound = counterAbstracts != null;
		if (isAbstractCounterFound) {
			for (CounterAbstract counterAbstract : counterAbstracts) {
				log.trace("removeCounter, CounterAbstract="
					+ counterAbstract.toString());
				String counterAbstractKey = util.createCounterKey(
						counterAbstract.getGroupId(),
						counterAbstract.getCounterId(),
						counterAbstract.getInstanceId());
				status = removeOneCounter(counterDefinition, counterAbstract,
						counterAbstractKey);
			}
			abstractCountersMap.remove(key);
		} else {
			counterKey = util.createCounterKey(groupId, counterId);
			log.trace("removeCounter, counterKey=" + counterKey);

			Counter counter = counterStorage.get(counterKey);
			if (counter == null) {
				log.trace("removeCounter, No existing Counter.");
			} else {
				log.trace("removeCounter, counter=" + counter.toString());
				status = removeOneCounter(counterDefinition, counter,
						counterKey);
			}
		}
		log.trace("removeCounter, END, status=" + status);
		return status;
	}

	/**
	 * Detaches the counter from JobHandler (when set) and PmMibPublisher before touching storage,
	 * and does so even when the key is absent. The status is true only when the key was present
	 * and then removed.
	 */
	private boolean removeOneCounter(CounterDefinition counterDefinition,
			Counter counter, String counterKey) {
		log.trace("removeOneCounter, START, counterKey=" + counterKey);
		boolean status = false;
		if (this.jobHandler != null) {
			jobHandler.removeCounter(counter);
		}
		pmMibPublisher.removeCounter(counter);
		if (counterStorage.containsKey(counterKey)) {
			log.trace("removeOneCounter, Remove Counter in Storage.");
			counterStorage.remove(counterKey);
			status = true;
		} else {
			log.trace("removeOneCounter, Counter does not exist in "
					+ "counterStorage.");
		}
		log.trace("removeOneCounter, END, status=" + status);
		return status;
	}

	/**
	 * Bulk entry point: an entry with an instanceId goes to setCounterInstance, which creates the
	 * instance if needed, and an entry without one goes to setCounter. Entries with missing ids
	 * are skipped with a debug line. Per-entry not-found and abstract errors are logged and the
	 * loop continues, but a RemoteException ends the call and leaves the remaining entries unset.
	 * The final counts include entries whose set then failed with a logged exception.
	 */
	public void setCounters(Collection<CounterValue> counters)
			throws RemoteException {
		String methodName = "setCounters, ";
		boolean status = false;

		log.debug(methodName + "START, counters.size=" + counters.size());
		int countCounter = 0;
		int countAbstractCounter = 0;
		for (CounterValue counter : counters) {
			if (counter.getInstanceId() != null) {
				status = checkNullCounterAbstract(counter);
				if (status) {
					countAbstractCounter++;
					try {
						// The four-argument setCounterInstance stamps instances with the current
						// time; the CounterValue's own timestamp is used only for plain counters.
						setCounterInstance(counter.getGroupId(),
								counter.getCounterId(), counter.getInstanceId(),
								counter.getValue()); // call setCounter Abstract
					} catch (CounterDefinitionNotFoundException e) {
						log.warn("CounterDefinition not found", e);
					}
				} else {
					log.debug(methodName + "No setCounterInstance on CounterAbstract:" + counter.toString());
				}
			} else {
				status = checkNullCounter(counter);
				if (status) {
					countCounter++;
					try {
						setCounter(counter.getGroupId(), counter.getCounterId(), counter.getValue(), counter.getTimestamp());
					} catch (CounterNotFoundException e) {
						log.warn("Counter not found", e);
					} catch (CounterAbstractFoundException e) {
						log.warn("Counter value can not be set on Abstract Counter", e);
					}
				} else {
					log.debug(methodName + "No setCounter on Counter:" + counter.toString());
				}
			}
		}
		log.debug(methodName + "setCounter Counter=" + countCounter);
		log.debug(methodName + "setCounter CounterAbstract="
				+ countAbstractCounter);
	}

	/**
	 * Checks group, counter and instance ids in that order and logs only the first null one.
	 */
	private boolean checkNullCounterAbstract(CounterValue cntAbstract) {
		String methodName = "checkCounterAbstract, ";
		boolean status = true;
		if (cntAbstract.getGroupId() == null) {
			status = false;
			log.debug(methodName + "GroupId=null");
		} else if (cntAbstract.getCounterId() == null) {
			status = false;
			log.debug(methodName + "CounterId=null");
		} else if (cntAbstract.getInstanceId() == null) {
			status = false;
			log.debug(methodName + "InstanceId=null");
		}
		return status;
	}

	/**
	 * Checks group then counter id and logs only the first null one.
	 */
	private boolean checkNullCounter(CounterValue cnt) {
		String methodName = "checkNullCounter, ";
		boolean status = true;
		if (cnt.getGroupId() == null) {
			status = false;
			log.debug(methodName + "GroupId=null");
		} else if (cnt.getCounterId() == null) {
			status = false;
			log.debug(methodName + "CounterId=null");
		}
		return status;
	}

	/**
	 * Sets the counter value with the current time as timestamp.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 * @param cntValue
	 *            Sets the counter to this value.
	 */
	public final void setCounter(String groupId, String counterId,
			Number cntValue) throws RemoteException, CounterNotFoundException,
			CounterAbstractFoundException {
		// Calendar.getInstance gives the current time in the default time zone and locale.
		Calendar timestamp = Calendar.getInstance();
		setCounter(groupId, counterId, cntValue, timestamp);
	}

	/**
	 * Sets the counter value and timestamp.
	 *
	 * @throws CounterNotFoundException
	 *             Thrown when neither the counter nor its definition exists
	 * @throws CounterAbstractFoundException
	 *             Throw when you try to set the value on a CounterAbstract
	 *             definition
	 */
	public void setCounter(String groupId, String counterId, Number cntValue,
			Calendar timestamp) throws RemoteException,
			CounterNotFoundException, CounterAbstractFoundException {
		String methodName = "setCounter, ";
		log.debug(methodName + "START");
		String counterKey = util.createCounterKey(groupId, counterId);

		// The definition, taken from the stored definitions first and the in-memory ones second,
		// is used only for the checks below; the value itself is written to the stored Counter.
		CounterDefinition counterDefinition = counterDefinitionHandler
				.getCounterDefinition(groupId, counterId);
		if (counterDefinition == null)
			counterDefinition = counterDefinitionHandler
					.getInMemoryCounterDefinition(groupId, counterId);

		Counter counter = counterStorage.get(counterKey);

		// An active abstract definition rejects plain writes before storage is consulted, so
		// groupId and counterId must name a non-abstract counter.
		if (counterDefinition != null && counterDefinition.isAbstract()
				&& counterDefinition.isActive()) {
			String msg = "Counter value can not be set on Abstract Counter "
					+ groupId + ":" + counterId;
			log.warn(methodName + msg);
			throw new CounterAbstractFoundException(msg);
		}

		// When nothing is stored: no definition anywhere throws CounterNotFoundException; an
		// inactive definition only logs a warning; an active non-abstract definition with no
		// stored counter returns with no log and no change. Example: for an inactive definition
		// the value is dropped with a warning and no exception.
		if (counter == null) {
			if (counterDefinition == null) {
				String msg = "Counter " + groupId + ":" + counterId
						+ " does not exist.";
				log.warn(methodName + msg);
				throw new CounterNotFoundException(msg);
			} else if (!counterDefinition.isActive())
				log.warn(methodName + "Counter " + groupId + ":" + counterId
						+ " not Active.");
		} else {
			log.debug(methodName + "Writing counter with " + logGroupId + groupId + " and " + logCounterId + counterId + " to value=" + cntValue + " and timestamp=" + DateUtils.formatDate(dateFormat, timestamp.getTime()));
			// Value and timestamp are set before publishing, so the publisher, the job handler and
			// the threshold check all see the new values; the threshold check runs last.
			counter.setValue(cntValue);
			counter.setTimestamp(timestamp);
			// publish counter
			pmMibPublisher.publishCounter(counter);
			if (jobHandler != null)
				jobHandler.setCounter(counter);
			// check threshold
			thresholdHandler.checkThreshold(counter);
		}
		log.debug("setCounter, END");
	}

	/**
	 * Always returns true. Writes value and timestamp onto the given instance, then publishes it,
	 * passes it to JobHandler when set and checks thresholds, in the same order as the plain path
	 * but without any definition checks.
	 */
	private boolean setCounter(CounterAbstract counterAbstract,
			Number cntValue, Calendar timestamp) {
		log.debug("setCounter counterAbstract, START");
		boolean status = false;

		counterAbstract.setValue(cntValue);
		counterAbstract.setTimestamp(timestamp);

		log.debug("setCounter, Writing CounterAbstract with " + logGroupId + counterAbstract.getGroupId()
							+ " and " + logCounterId + counterAbstract.getCounterId() + " to value="
							+ cntValue + " and timestamp="	+ DateUtils.formatDate(dateFormat, timestamp.getTime()));
		// publish counter
		pmMibPublisher.publishCounter(counterAbstract);

		if (jobHandler != null)
			jobHandler.setCounter(counterAbstract);
		// check threshold
		thresholdHandler.checkThreshold(counterAbstract);

		status = true;
		log.debug("setCounter counterAbstract, END");
		return status;
	}

	/**
	 * Retrieves a counter value of a normal counter.
	 *
	 * @return The counter value or null if no such counter exist.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 */
	public final Number getCounterValue(String groupId, String counterId) {
		// Returns null and logs an error for an unknown two-part key. Definitions are not
		// consulted, so an abstract counter with instances also yields null here.
		String counterKey = util.createCounterKey(groupId, counterId);
		Counter counter = counterStorage.get(counterKey);
		if (counter == null) {
			log.error("getCounterValue, Tried to read a non existing counter "
					+ "with groupId:" + groupId + " and counterId:" + counterId);
			return null;
		}

		return counter.getValue();
	}

	/**
	 * Retrieves a counter value of a counter instance.
	 *
	 * @return The counter value or null if no such counter exist.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 * @param instanceId
	 *            identifies the Counter.
	 */
	public final Number getCounterValue(String groupId, String counterId,
			String instanceId) {
		// Three-part key, so this reads one CounterAbstract instance.
		String counterKey = util.createCounterKey(groupId, counterId,
				instanceId);
		Counter counter = counterStorage.get(counterKey);
		if (counter == null) {
			log.error("getCounterValue, Tried to read a non existing counter:"
					+ counterKey);
			return null;
		}

		return counter.getValue();
	}

	/**
	 * Retrieves a counter timestamp.
	 *
	 * @return The timestamp or null if no such counter value exist.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 */
	public final Calendar getCounterTimestamp(String groupId, String counterId) {
		// Same lookup as getCounterValue, returning the timestamp stored with the last set.
		String counterKey = util.createCounterKey(groupId, counterId);
		Counter counter = counterStorage.get(counterKey);
		if (counter == null) {
			log.error("getCounterTimestamp, Tried to read a non existing "
					+ "timestamp for counter " + groupId + ":" + counterId);
			return null;
		}

		return counter.getTimestamp();
	}

	/**
	 * Retrieves a counter timestamp of a counter instance.
	 *
	 * @return The timestamp or null if no such counter value exist.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 * @param instanceId
	 *            identifies the Counter.
	 */
	public final Calendar getCounterTimestamp(String groupId,
			String counterId, String instanceId) {
		String counterKey = util.createCounterKey(groupId, counterId,
				instanceId);
		Counter counter = counterStorage.get(counterKey);
		if (counter == null) {
			log.error("getCounterTimestamp, Tried to read a non existing "
					+ "timestamp for counter " + counterKey);
			return null;
		}

		return counter.getTimestamp();
	}

	/**
	 * Retrieves a counter, i.e. not CounterAbstract.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 *
	 * @throws RemoteException
	 *             Will not throw.
	 */
	public final Counter getCounter(String groupId, String counterId)
			throws RemoteException {
		log.trace("getCounter, START, " + logGroupId + groupId + " "
				+ logCounterId + counterId);
		String counterKey = util.createCounterKey(groupId, counterId);
		Counter counter = counterStorage.get(counterKey);
		if (counter != null)
			log.trace("getCounter, found Counter!");
		else
			log.trace("getCounter, No Counter found!");
		log.trace("getCounter, END");

		return counter;
	}

	/**
	 * Retrieves all counter of a groupId.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 */
	public Collection<Counter> getCounters(String groupId) {
		log.trace("getCounterGroup, START, " + logGroupId + groupId);
		// Delegates the scan of counterStorage to CollectionUtil; a new list is built on every
		// call.
		List<Counter> counters = util
				.searchCounterGroupId(counterStorage, groupId);
		log.trace("getCounterGroup, END, counters.size()=" + counters.size());

		return counters;
	}

	/**
	 * Retrieves all counter of an instanceId.
	 *
	 * @param instanceId
	 *            identifies the CounterAbstract.
	 */
	public Collection<CounterAbstract> getCounterInstances(String instanceId) {
		log.trace("getCounterInstance, START, " + logInstanceId + instanceId);
		List<CounterAbstract> counters = util
				.searchMapCounterAbstractInstanceId(counterStorage, instanceId);
		log.trace("getCounterInstance, END, counters.size()=" + counters.size());

		return counters;
	}

	/**
	 * Retrieves all counter of a groupId and counterId.
	 *
	 * @param groupId
	 *            identifies the CounterAbstract.
	 * @param counterId
	 *            identifies the CounterAbstract.
	 */
	public Collection<CounterAbstract> getCounters(String groupId,
			String counterId) {
		List<CounterAbstract> listCounterAbstract = null;
		log.trace("getCounters, START, " + logGroupId + groupId + ", "
				+ logCounterId + counterId);
		// Two-stage search: first the counters of the group, then within that list the
		// CounterAbstract entries for counterId. removeCounter and deleteCounterInstance use this
		// to reach all instances of one abstract definition.
		List<Counter> listGroup = util.searchCounterGroupId(counterStorage,
				groupId);
		listCounterAbstract = util.searchCollectionCounterAbstractCounterId(
				listGroup, counterId);
		log.trace("getCounters, END, counters.size()="
				+ listCounterAbstract.size());

		return listCounterAbstract;
	}

	/**
	 * Create a map with the groupId and counterId key without instanceId as
	 * key. Value is a list of CounterAbstracts with the same key but
	 * different instanceId's.
	 */
	public Map<String, List<CounterAbstract>> getAbstractCountersMap() {
		// Built from getCounters(), a sorted copy, so each list holds instances in Counter sort
		// order, and later additions to or removals from storage do not change the map. Plain
		// counters add nothing, although their key is still looked up. Example: instances x and y
		// of group g and counter c both land in the list under createCounterKey(g, c).
		Map<String, List<CounterAbstract>> abstractCounterMap = new HashMap<String, List<CounterAbstract>>();
		Collection<Counter> allCounters = getCounters();
		Iterator<Counter> iterator = allCounters.iterator();

		while (iterator.hasNext()) {
			Counter counter = iterator.next();
			String groupId = counter.getGroupId();
			String counterId = counter.getCounterId();
			String counterKey = util.createCounterKey(groupId, counterId);
			List<CounterAbstract> abstractList = abstractCounterMap
					.get(counterKey);

			if (counter instanceof CounterAbstract) {
				CounterAbstract cntAbstract = (CounterAbstract) counter;

				if (abstractList == null) {
					abstractList = new ArrayList<CounterAbstract>();
					abstractCounterMap.put(counterKey, abstractList);
				}
				abstractList.add(cntAbstract);
			}
		}

		return abstractCounterMap;
	}

	/**
	 * Retrieves all counter of a groupId and instanceId.
	 *
	 * @param groupId
	 *            identifies the CounterAbstract.
	 * @param instanceId
	 *            identifies the CounterAbstract.
	 *
	 * @return The counters matching the specified groupId and instanceId.
	 */
	public Collection<CounterAbstract> getCounterInstances(String groupId,
			String instanceId) {
		log.trace("getCounterGroupInstance, START, " + logGroupId + groupId
				+ ", " + logInstanceId + instanceId);
		// Same two-stage search as getCounters(groupId, counterId), but the second stage filters
		// by instanceId.
		List<Counter> listGroup = util.searchCounterGroupId(counterStorage,
				groupId);
		List<CounterAbstract> listCounterAbstract = util
				.searchCollectionCounterAbstractInstanceId(listGroup,
						instanceId);
		log.trace("getCounterGroupInstance, END, counters.size()="
				+ listCounterAbstract.size());
		return listCounterAbstract;
	}

	public final CounterAbstract getCounter(String groupId, String counterId,
			String instanceId) {
		log.trace("getCounter, START, " + logGroupId + groupId + ", "
					+ logCounterId + counterId + " ," + logInstanceId + instanceId);
		String counterKey = util.createCounterKey(groupId, counterId,instanceId);
		// The cast expects the three-part key to hold a CounterAbstract; a plain Counter under it
		// would raise ClassCastException.
		CounterAbstract counter = (CounterAbstract) counterStorage.get(counterKey);
		if (counter != null)
			log.trace("getCounter, found Counter!");
		else
			log.trace("getCounter, No Counter found!");
		log.trace("getCounter, END");

		return counter;
	}

	/**
	 * Retrieves all counters.
	 *
	 * returns A sorted list of all counters.
	 */
	public final Collection<Counter> getCounters() {

		// Copies the values into a new list because sorting needs a List; the copy also keeps
		// changes made by callers out of storage. Counter must be Comparable.
		List<Counter> counters = new ArrayList<Counter>(counterStorage.values());
		Collections.sort(counters);
		return counters;
	}

	/**
	 * Retrieves all counter definitions.
	 *
	 * returns A list of all counter definitions.
	 */
	public final Collection<CounterDefinition> getCounterDefinitions() {
		// Passes straight through to the definition handler; counterStorage is not involved.
		return counterDefinitionHandler.getCounterDefinitions();
	}

	/**
	 * Return true if the counter is currently registered in the counter
	 * storage, or if it has an active abstract counter definition.
	 */
	public final boolean isCounterActive(String groupId, String counterId) {
		Counter counter = counterStorage.get(groupId + ":" + counterId);
		CounterDefinition counterDefinition = counterDefinitionHandler
				.getCounterDefinition(groupId, counterId);
		if (counterDefinition == null)
			counterDefinition = counterDefinitionHandler
					.getInMemoryCounterDefinition(groupId, counterId);

		boolean active = false;

		log.debug("isCounterActive, START");
		// Decision order: a stored counter counts as active whatever its definition says;
		// otherwise only an active abstract definition counts. An inactive abstract definition
		// returns false without the INACTIVE log line. Example: an active abstract definition with
		// no instances gives true.
		if (counter != null) {
			log.debug("isCounterActive, counterStorage.size="
					+ counterStorage.size());
			log.debug("isCounterActive, Counter: ACTIVE " + logGroupId + groupId + " " + logCounterId	+ counterId);
			active = true;
		} else if (counterDefinition != null && counterDefinition.isAbstract()) {
			if (counterDefinition.isActive()) {
				active = true;
				log.debug("isCounterActive, Counter Abstract: ACTIVE " + logGroupId + groupId + " " + logCounterId + counterId);
			}
		} else {
			active = false;
			log.debug("isCounterActive, Counter: INACTIVE " + logGroupId + groupId + " " + logCounterId	+ counterId);
		}
		log.debug("isCounterActive, END");
		return active;
	}

	/**
	 * Return true if the counter instance is currently registered in the
	 * counter storage.
	 */
	public final boolean isCounterInstanceActive(String groupId,
			String counterId, String instanceId) {
		// Active here just means stored under the three-part key; definitions are not consulted.
		Counter counter = counterStorage.get(util.createCounterKey(groupId,
				counterId, instanceId));
		log.debug("isCounterInstanceActive, START");
		if (counter != null) {
			log.debug("isCounterInstanceActive, counterStorage.size="
					+ counterStorage.size());
			log.debug("isCounterInstanceActive, Counter: ACTIVE "
					+ logGroupId + groupId + " " + logCounterId + counterId
					+ " " + logInstanceId + instanceId);
		} else {
			log.debug("isCounterInstanceActive, Counter: INACTIVE "
					+ logGroupId + groupId + " " + logCounterId
					+ counterId + " " + logInstanceId + instanceId);
		}
		log.debug("isCounterInstanceActive, END");
		return counter != null;
	}

	/**
	 * Return true if the counter has a definition, in the
	 * counterDefinitionStorage or in memory.
	 */
	public final boolean isCounterDefined(String groupId, String counterId) {
		boolean defined = false;
		// Defined means found in either the stored or the in-memory definitions; storage is not
		// consulted, so an inactive definition still counts as defined.
		CounterDefinition counter = counterDefinitionHandler
				.getCounterDefinition(groupId, counterId);
		if (counter == null)
			counter = counterDefinitionHandler
					.getInMemoryCounterDefinition(groupId, counterId);

		log.debug("isCounterDefined, START");
		if (counter != null) {
			defined = true;
			log.debug("isCounterDefined, counterDefinitionStorage.size="
					+ counterDefinitionHandler.getCounterDefinitions().size());
			log.debug("isCounterDefined, Counter: DEFINED " + logGroupId
					+ groupId + " " + logCounterId + counterId);
		} else {
			defined = false;
			log.debug("isCounterActive, Counter: UNDEFINED " + logGroupId
							+ groupId + " " + logCounterId + counterId);
		}
		log.debug("isCounterDefined, END");

		return defined;
	}

	/**
	 * Retrieves the live value of a counter from its collector.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 *
	 * @return The live value or null if no collector or value exists.
	 */
	public final Number getCounterLiveValue(String groupId, String counterId) {
		log.debug("getCounterLiveValue, START groupId=" + groupId + " counterId="
				+ counterId);
		Collector collectorLive = null;
		// Takes the first collector whose group and counter ids equal the arguments (compareTo
		// returns 0). With no CollectorHandler set, the result is always null.
		if (collectorHandler != null) {
			List<Collector> collectorList = collectorHandler.getCollectors();
			for (Collector collector : collectorList) {
				if ((collector.getGroupId().compareTo(groupId) == 0)
						&& (collector.getCounterId().compareTo(counterId) == 0)) {
					collectorLive = collector;
					break;
				}
			}
		}
		if (collectorLive != null) {
			// The value is fetched from the collection method on every call and is not written
			// back into the stored counter; getValue must return an ArrayList for the cast to
			// succeed.
			CollectionMethod coll = collectorLive.getCollectionMethod();
			// This local list hides the counterStorage field. Only the first value is returned,
			// and an empty list gives null.
			ArrayList<CounterValue> counterStorage = (ArrayList<CounterValue>) coll
					.getValue();
			if (counterStorage != null && !counterStorage.isEmpty()) {
				CounterValue counter = counterStorage.get(0);
				log.debug("getCounterLiveValue, END, getValue="
						+ counter.getValue());
				return counter.getValue();
			} else {
				log.debug("getCounterLiveValue, END, getValue=null");
				return null;
			}
		} else {
			log.debug("getCounterLiveValue, END, getValue=null");
			return null;
		}
	}

	/**
	 * Set the counter value to reset value
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 *
	 * @throws RemoteException
	 *             If the counter lacks a reset value
	 */
	public final void resetCounter(String groupId, String counterId)
			throws RemoteException, CounterNotFoundException,
			CounterAbstractFoundException {
		String counterKey = util.createCounterKey(groupId, counterId);
		String methodName = "resetCounter, ";

		CounterDefinition counterDefinition = counterDefinitionHandler
				.getCounterDefinition(groupId, counterId);
		if (counterDefinition == null)
			counterDefinition = counterDefinitionHandler
					.getInMemoryCounterDefinition(groupId, counterId);
		Counter counter = counterStorage.get(counterKey);
		// Check order: active abstract definition first, then a stored counter, then a reset value
		// on the stored counter's own definition, with a missing reset value reported as
		// RemoteException. Example: reset value 0 leads to setCounter(groupId, counterId, 0),
		// which stores 0 with the current time, publishes it, passes it to JobHandler and checks
		// thresholds.
		if (counterDefinition != null && counterDefinition.isAbstract()
				&& counterDefinition.isActive()) {
			String msg = "Counter value can not be set on Abstract Counter "
					+ groupId + ":" + counterId;
			log.error(methodName + msg);
			throw new CounterAbstractFoundException(msg);
		}

		if (counter == null) {
			String msg = "Tried to reset a non existing counter " + groupId
					+ ":" + counterId;
			log.error(methodName + msg);
			throw new CounterNotFoundException(msg);
		}

		if (counter.getCounterDefinition().getResetValue() == null) {
			String msg = "Tried to reset counter " + groupId + ":" + counterId
					+ " which lacks a reset value";
			log.error(methodName + msg);
			throw new RemoteException(msg);
		}

		setCounter(groupId, counterId, counter.getCounterDefinition()
				.getResetValue());

	}

	/**
	 * Set the counter value to reset value
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 * @param instanceId
	 *            identifies the Counter.
	 *
	 * @throws RemoteException
	 *             If the counter lacks a reset value
	 */
	public final void resetCounter(String groupId, String counterId,
			String instanceId) throws RemoteException,
			CounterNotFoundException, CounterDefinitionNotFoundException {
		String counterKey = util.createCounterKey(groupId, counterId,
				instanceId);

		// No abstract-definition check here; if the key holds a non-abstract counter,
		// setCounterInstance throws RemoteException.
		Counter counter = counterStorage.get(counterKey);
		if (counter == null) {
			String msg = "Tried to reset a non existing counter " + groupId
					+ ":" + counterId + ":" + instanceId;
			log.error(msg);
			throw new CounterNotFoundException(msg);
		}

		if (counter.getCounterDefinition().getResetValue() == null) {
			log.error("Tried to reset counter " + groupId + ":" + counterId
					+ ":" + instanceId + " which lacks a reset value");
			throw new RemoteException("Tried to reset counter " + groupId + ":"
					+ counterId + ":" + instanceId + " which lacks a reset value");
		}

		try {
			setCounterInstance(groupId, counterId, instanceId, counter
					.getCounterDefinition().getResetValue());
		} catch (CounterDefinitionNotFoundException e) {
			// The rethrown exception carries a new message and does not attach the caught one as
			// its cause.
			String msg = "CounterDefinition not found for counter " + groupId
					+ ":" + counterId + ":" + instanceId;
			log.error(msg);
			throw new CounterDefinitionNotFoundException(msg);
		}
	}

	/**
	 * Create CounterDefinition.
	 *
	 * @param counter
	 *            the CounterDefinition to create
	 */
	public final void createCounterDefinition(CounterDefinition counter)
			throws RemoteException {
		// Each checked definition error is wrapped into RemoteException with the cause attached.
		// counterStorage is not touched here; counters are only built later by updateCounters when
		// a change event arrives.
		try {
			counterDefinitionHandler.createCounterDefinition(counter);
		} catch (CounterDefinitionFileNotFoundException e) {
			throw new RemoteException("File not found", e);
		} catch (CounterDefinitionValidationException e) {
			throw new RemoteException("Validation error", e);
		} catch (CounterDefinitionAlreadyExistException e) {
			throw new RemoteException("CounterDefinition already exist", e);
		}
	}

	/**
	 * Create CounterDefinition in memory.
	 *
	 * @param counterDefinition
	 *            the CounterDefinition to create
	 */
	public final void createCounterDefinitionInMemory(
			CounterDefinition counterDefinition) throws RemoteException {
		// Same wrapping as createCounterDefinition, for definitions kept in memory.
		try {
			log.debug("createCounterDefinitionInMemory, START");
			counterDefinitionHandler
					.createCounterDefinitionInMemory(counterDefinition);
			log.debug("createCounterDefinitionInMemory, END");
		} catch (CounterDefinitionFileNotFoundException e) {
			throw new RemoteException("File not found", e);
		} catch (CounterDefinitionValidationException e) {
			throw new RemoteException("Validation error", e);
		} catch (CounterDefinitionAlreadyExistException e) {
			throw new RemoteException("CounterDefinition already exist", e);
		}
	}

	/**
	 * Wrapper method to remove CounterDefinition and remove counter
	 * from storage
	 */
	public final void deleteCounterDefinition(String groupId, String counterId)
			throws RemoteException, CounterDefinitionNotFoundException,
			CounterDefinitionFileNotFoundException {

		log.debug("deleteCounterDefinition, START");
		// Order: look up the definition (stored, then in-memory), remove its counters from the job
		// handler, the publisher and storage, and only then delete the definition. A fresh
		// abstractCountersMap is built so that instances currently in storage are included in the
		// removal.
		CounterDefinition counterDefinition = counterDefinitionHandler
				.getCounterDefinition(groupId, counterId);
		// Check if exist in memory
		if (counterDefinition == null)
			counterDefinition = counterDefinitionHandler
					.getInMemoryCounterDefinition(groupId, counterId);

		if (counterDefinition == null) {
			String msg = "The Counter does not exists.";
			log.error("deleteCounterDefinition, " + msg);
			throw new CounterDefinitionNotFoundException(msg);
		}

		// Remove the Counter from storage
		Map<String, List<CounterAbstract>> abstractCountersMap = getAbstractCountersMap();
		removeCounter(util.createCounterDefinitionKey(counterDefinition),
				counterDefinition, abstractCountersMap);

		counterDefinitionHandler.deleteCounterDefinition(groupId, counterId);

		log.debug("deleteCounterDefinition, END");
	}

	/**
	 * Create an Instance of an existing CounterAbstract definition.
	 *
	 * Throws RemoteException if the CounterAbstract instance already exists,
	 * and CounterDefinitionNotFoundException if there is no definition.
	 */
	public void createCounterInstance(String groupId,
			String counterId, String instanceId) throws RemoteException,
			CounterDefinitionNotFoundException {
		String methodName = "createCounterInstance, ";
		log.debug(methodName + "START parameters: " + logGroupId + groupId
				+ " " + logCounterId + counterId + " " + logInstanceId
				+ instanceId);
		Counter counter = null;

		String counterKey = util.createCounterKey(groupId, counterId,
				instanceId);
		counter = counterStorage.get(counterKey);

		// Three outcomes: no entry means definition lookup, creation through addCounter and
		// hand-over to JobHandler; an existing CounterAbstract throws RemoteException; an existing
		// plain counter under the key returns with no change. Unlike setCounterInstance, this does
		// not require the definition to be abstract.
		if (counter == null) {
			log.debug(methodName + "NEW CounterAbstract");
			CounterDefinition counterDefinition = counterDefinitionHandler
					.getCounterDefinition(groupId, counterId);
			if (counterDefinition == null)
				counterDefinition = counterDefinitionHandler
						.getInMemoryCounterDefinition(groupId, counterId);

			if (counterDefinition == null) {
				log.error("No CounterDefinition for Counter, " + logGroupId
								+ groupId + " " + logCounterId + counterId);
				throw new CounterDefinitionNotFoundException(
					"No CounterDefinition for Counter, " + logGroupId
							+ groupId + " " + logCounterId + counterId);
			}
			log.debug(methodName + "addCounter");
			addCounter(counterDefinition, instanceId);

			// Re-reading storage is how the result of addCounter is checked: null here means, for
			// example, an inactive definition, which ends in the "Problem creating"
			// RemoteException.
			counter = counterStorage.get(counterKey);
			if (counter == null) {
				log.error(methodName + "Problem creating CounterAbstract: "
								+ logGroupId + groupId + " " + logCounterId
								+ counterId);
				throw new RemoteException("Problem creating CounterAbstract: "
						+ logGroupId + groupId + " " + logCounterId + counterId);
			}
			if (jobHandler != null)
				jobHandler.setCounter(counter);
		} else if (counter instanceof CounterAbstract) {
			log.debug(methodName + "CounterAbstract already EXISTS.");
			throw new RemoteException("CounterAbstract (" + logGroupId + groupId
					+ " " + logCounterId + counterId + ") already EXISTS.");
		}
		log.debug(methodName + "END");
	}

	/**
	 * Sets the counter value of an CounterAbstract type instance The timestamp
	 * is set by server/agent.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 * @param instanceId
	 *            identifies the Counter.
	 * @param cntValue
	 *            Sets the counter to this value.
	 */
	public final void setCounterInstance(String groupId, String counterId,
			String instanceId, Number cntValue) throws RemoteException,
			CounterDefinitionNotFoundException {
		// Calendar.getInstance supplies the current time as the instance timestamp.
		Calendar timestamp = Calendar.getInstance();
		setCounterInstance(groupId, counterId, instanceId, cntValue, timestamp);
	}

	/**
	 * Sets the counter value and timestamp of an CounterAbstract type
	 * instance. The instance is created if it does not exist.
	 */
	public void setCounterInstance(String groupId, String counterId, String instanceId, Number cntValue, Calendar timestamp) throws RemoteException, CounterDefinitionNotFoundException {
		String methodName = "setCounterInstance, ";
		log.debug(methodName + "START parameters: " + logGroupId + groupId
				+ " " + logCounterId + counterId + " " + logInstanceId
				+ instanceId + " cntValue=" + cntValue + " timestamp="
				+ DateUtils.formatDate(dateFormat, timestamp.getTime()));

		boolean status = false;

		String counterKey = util.createCounterKey(groupId, counterId, instanceId);
		Counter counter = counterStorage.get(counterKey);

		// Case 1 creates the instance and then sets it; case 2 overwrites an existing instance; a
		// plain counter under the three-part key is rejected. Example: the first call for (g, c,
		// i1) creates and sets i1, and the next call for i1 takes case 2.
		if (counter == null) {
			// case 1. NEW instance
			log.debug(methodName + "NEW CounterAbstract");
			// get CounterDefinition
			CounterDefinition counterDefinition = counterDefinitionHandler.getCounterDefinition(groupId, counterId);
			if (counterDefinition == null) {
				counterDefinition = counterDefinitionHandler.getInMemoryCounterDefinition(groupId, counterId);
				log.info("Setting counterDefiniton from In Memory");
			}

			// Only abstract definitions may have instances; a missing or non-abstract definition
			// throws CounterDefinitionNotFoundException.
			if (counterDefinition == null || counterDefinition.isAbstract() == false) {
				String msg = "No CounterDefinition for Abstract Counter, " + logGroupId + groupId + " " + logCounterId + counterId;
				log.error(msg);
				throw new CounterDefinitionNotFoundException(msg);
			}
			// create instance
			addCounter(counterDefinition, instanceId);
			// set value case 1
			log.debug(methodName + "setCounterInstance");

			// Null after addCounter means the instance was not stored, for example because the
			// definition is inactive, and the call ends with RemoteException.
			CounterAbstract counterAbstract = (CounterAbstract) counterStorage.get(counterKey);
			if (counterAbstract == null) {
				log.error(methodName + "Problem creating CounterAbstract: " + logGroupId + groupId + " " + logCounterId + counterId);
				throw new RemoteException("Problem creating CounterAbstract: " + logGroupId + groupId + " " + logCounterId + counterId);
			}
			status = setCounter(counterAbstract, cntValue, timestamp);

		} else if (counter instanceof CounterAbstract) {
			// case 2
			log.debug(methodName + "CounterAbstract EXISTS calls setCounter ");
			CounterAbstract counterAbstract = (CounterAbstract) counter;
			status = setCounter(counterAbstract, cntValue, timestamp);

		} else {
			log.debug("setCounterInstance, Counter is NOT a CounterAbstract");
			throw new RemoteException("Counter(" + logGroupId + groupId + " "
					+ logCounterId + counterId
					+ ") is NOT a CounterAbstract");
		}
		log.debug(methodName + "END, status=" + status);
	}

	/**
	 * Destroy an existing counter instance. Removes the counter from the
	 * counter storage, the publisher and the job handler. If instanceId is
	 * null or empty, all instances of the counter are removed.
	 *
	 * @param groupId
	 *            identifies the Counter.
	 * @param counterId
	 *            identifies the Counter.
	 * @param instanceId
	 *            identifies the Counter.
	 */
	public void deleteCounterInstance(String groupId, String counterId,
			String instanceId) throws RemoteException,
			CounterDefinitionNotFoundException, CounterNotFoundException {
		log.debug("deleteCounterInstance, START");
		boolean status = false;
		// This key is only logged; the lookups below use groupId and counterId directly.
		String cntDefinitionKey = util.createCounterKey(groupId, counterId);
		log.debug("deleteCounterInstance, CounterDefinition key:"
				+ cntDefinitionKey);
		CounterDefinition cntDefinition = counterDefinitionHandler
				.getCounterDefinition(groupId, counterId);
		if (cntDefinition == null)
			cntDefinition = counterDefinitionHandler
					.getInMemoryCounterDefinition(groupId, counterId);

		// A definition in either store is required even for deleting instances; without one
		// nothing is removed.
		if (cntDefinition == null) {
			String msg = "No CounterDefinition for Counter, " + logCounterId
					+ counterId + " " + logGroupId + groupId;
			log.error(msg);
			log.debug("deleteCounterInstance, END");
			throw new CounterDefinitionNotFoundException(msg);
		}

		// A null or empty instanceId removes every instance that getCounters returns for the
		// definition's ids, and does nothing when none exist. A given instanceId must exist, or
		// CounterNotFoundException is thrown.
		if (instanceId == null || instanceId.compareTo("") == 0) {
			// Remove more than one CounterAbstract
			log.debug("deleteCounterInstance,  Remove more than one CounterAbstract");
			Collection<CounterAbstract> counterAbstracts = getCounters(
					cntDefinition.getGroupId(), cntDefinition.getCounterId());
			if (counterAbstracts.size() > 0) {
				for (CounterAbstract counterAbstract : counterAbstracts) {
					String counterAbstractKey = util.createCounterKey(
							counterAbstract.getGroupId(),
							counterAbstract.getCounterId(),
							counterAbstract.getInstanceId());
					status = removeOneCounter(cntDefinition, counterAbstract,
							counterAbstractKey);
					log.debug("removeCounter, CounterAbstract="
							+ counterAbstractKey + " status=" + status);
				}
			}
		} else {
			// Remove one CounterAbstract
			log.debug("deleteCounterInstance,  Remove more than one CounterAbstract");
			Counter counterAbstract = counterStorage
					.get(util.createCounterKey(groupId, counterId, instanceId));
			if (counterAbstract == null) {
				String msg = "The Counter groupId=" + groupId + " counterId="
						+ counterId + " instanceId=" + instanceId
						+ " does not exists.";
				log.error(msg);
				log.debug("deleteCounterInstance, END, status=" + false);
				throw new CounterNotFoundException(msg);
			}

			CounterAbstract cntAbstract = (CounterAbstract) counterAbstract;
			// The key is rebuilt from the instance's own ids; removeOneCounter detaches the
			// instance from the job handler and the publisher before removing it from storage.
			String counterAbstractKey = util.createCounterKey(
					cntAbstract.getGroupId(), cntAbstract.getCounterId(),
					cntAbstract.getInstanceId());
			status = removeOneCounter(cntDefinition, cntAbstract,
					counterAbstractKey);
			log.debug("removeCounter, CounterAbstract=" + counterAbstractKey
					+ " status=" + status);
		}

		log.debug("deleteCounterInstance, END");
	}

	/**
	 * Optional collaborator set after construction; while it is null, counters are still stored
	 * and published but not passed to a job handler.
	 */
	public void setJobHandler(JobHandler jobHandler) {
		this.jobHandler = jobHandler;
	}

	/**
	 * Used only by getCounterLiveValue; while it is null, live values are always null.
	 */
	public void setCollectorHandler(CollectorHandler collectorHandler) {
		this.collectorHandler = collectorHandler;
	}

	/**
	 * Same path as configurationChangeEvent, for changes to definitions held in memory.
	 */
	public void inMemoryCounterChangeEvent() {
		updateCounters();
	}
}
