/*
 * Keeps a set of scheduled Collectors in step with the counter definitions held by a
 * CounterDefinitionHandler. Whenever that handler reports a configuration or in-memory change,
 * updateCollectors reads every definition, keeps those with a DataSource, and diffs them by key
 * against the running Collectors into ADD, CHANGED, REMOVED and EQUAL states. handleCollector then
 * stops, rebuilds or starts Collectors: a single counter gets its own CollectionMethod, while the
 * definitions sharing a groupId:collectionId share one multi-counter Collector. The collectors and
 * collectorExecutorServices maps share keys and are updated together, and each Collector runs on
 * its own single-thread daemon scheduler aligned to its interval boundary.
 */
package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.configuration.InMemoryCounterChangeListener;
import com.ericsson.esa.pmagent.counter.CounterCollection;
import com.ericsson.esa.pmagent.counter.CounterDefinition;
import com.ericsson.esa.pmagent.counter.CounterDefinitionHandler;
import com.ericsson.esa.pmagent.counter.CounterHandler;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSource;
import com.ericsson.esa.pmagent.counter.DataSourceCSV;
import com.ericsson.esa.pmagent.counter.DataSourceJMX;
import com.ericsson.esa.pmagent.counter.DataSourceSNMP;
import com.ericsson.esa.pmagent.counter.DataSourceScript;
import com.ericsson.esa.pmagent.counter.DataSourceXML;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements both listener interfaces so that either kind of change reported by
 * CounterDefinitionHandler leads to the same full reconciliation in updateCollectors.
 */
public class CollectorHandler implements ConfigurationChangeListener, InMemoryCounterChangeListener {

  private static Logger log = LoggerFactory.getLogger(CollectorHandler.class);
  /**
   * Running Collectors, keyed by groupId:collectionId for collections or by
   * util.createCounterKey(groupId, counterId) for singles. An existing Collector is recognised as
   * EQUAL or CHANGED only when its key here equals a key built by convertListToMap; otherwise it
   * is reported REMOVED and its definition reported ADD.
   */
  private Map<String, Collector> collectors = new HashMap<String, Collector>();
  /**
   * Scheduler for each Collector, under the same key as in collectors; createCollector and
   * removeCollector put and remove both entries together.
   */
  private Map<String, ScheduledExecutorService> collectorExecutorServices = new HashMap<String, ScheduledExecutorService>();
  private CounterHandler counterHandler;
  private CounterDefinitionHandler counterDefinitionHandler;
  private CounterValueMappingHandler counterValueMappingHandler;
  /**
   * Supplies key building, sorting of the diff result by value, and the timing printed in the
   * handleCollector logs.
   */
  private CollectionUtil util = new CollectionUtil();
  private String logGroupId = "groupId=";

  public CollectorHandler(CounterHandler counterHandler,
                          CounterDefinitionHandler counterDefinitionHandler,
                          CounterValueMappingHandler counterValueMappingHandler
  ) {
    this.counterHandler = counterHandler;
    this.counterDefinitionHandler = counterDefinitionHandler;
    this.counterValueMappingHandler = counterValueMappingHandler;
    // Registers this instance on both change channels; collectors stays empty until the first
    // event calls updateCollectors.
    counterDefinitionHandler.addConfigurationChangeListener(this);
    counterDefinitionHandler.addInMemoryChangeListener(this);
  }

  /**
   * AN OBSERVER/LISTENER In case of configuration changes of the CounterDefinitions
   */
  @Override
  public void configurationChangeEvent() {
    // Rebuilds the diff from the complete current definition set, not from the single change that
    // fired the event.
    updateCollectors();
  }

  /**
   * Updating of Collectors in the Agent, runs on every change event.
   */
  private void updateCollectors() {
    if (counterDefinitionHandler != null) {
      log.debug("Listener, START, Change Event from CounterDefinitionHandler");
      ArrayList<CounterDefinition> counterDefinitionList = new ArrayList<CounterDefinition>();
      Map<String, CounterDefinition> counterDefinitionMap = null;

      // Get all CounterDefinitions that was loaded/changed
      Collection<CounterDefinition> counterDefinitionCollection = counterDefinitionHandler.getCounterDefinitions();
      if (counterDefinitionCollection != null) {
        counterDefinitionList = (ArrayList) counterDefinitionCollection;
        log.debug("Listener, CounterDefinitions=" + counterDefinitionList.size());
        // counterDefinitionMap is only read in the clean-up branch below, where the list is empty,
        // so there it is either null or an empty map.
        counterDefinitionMap = convertListToMap(counterDefinitionList);
      }

      // Reached both when the handler returns null and when it returns an empty collection; every
      // running Collector is then diffed against an empty map and so comes out REMOVED.
      if (counterDefinitionList.size() == 0) {
        // Case: Clean up all Collectors when there are no CounterDefinitions
        log.debug("Listener, CLEAN UP!");
        Map<String, MapEntry> resultMapEntries = analyzeCollectors(new HashMap<String, CounterDefinition>(), collectors);
        handleCollector(resultMapEntries,
                        counterDefinitionMap != null ? counterDefinitionMap : new HashMap<String, CounterDefinition>());

      } else {
        // Keep only the CounterDefinitions that have DataSource definitions
        log.debug("Listener, RUNTIME CHANGE!");
        // Definitions with no DataSource, and collection members whose collection has none, are
        // dropped here, so a running Collector whose definition lost its DataSource comes out
        // REMOVED. Inactive definitions are kept and reach createCollector, which skips them.
        ArrayList<CounterDefinition> counterDefinitionsWithDataSourceList = (ArrayList) analyzeDataSource(counterDefinitionList);
        log.debug("Listener, CounterDefinitions with DataSource=" + counterDefinitionsWithDataSourceList.size());
        // This one map serves both the diff and, through handleCollector, the member lookup in
        // parseCounterIdForCollectionKey, so a collection only lists members that survived the
        // DataSource filter.
        Map<String, CounterDefinition> counterDefinitionsWithDataSourceMap = convertListToMap(counterDefinitionsWithDataSourceList);
        Map<String, MapEntry> resultMapEntries = analyzeCollectors(counterDefinitionsWithDataSourceMap, collectors);
        handleCollector(resultMapEntries, counterDefinitionsWithDataSourceMap);
      }
      // Logs the resulting state after every reconciliation, including the clean-up case.
      summary();
    }
  }

  /**
   * Writing out a summary of the CollectorHandler content
   */
  private void summary() {
    int countSingle = 0;
    int countCollection = 0;

    log.debug("### Summary of the status of CollectorHandler:");

    // Summary of the status of CollectorHandler
    if (collectors.size() < 100) {
      // Below 100 Collectors each one is logged on its own line, collections first and then
      // singles, each group numbered from 0.
      if (collectors.size() != 0) {

        // Collections
        for (Entry<String, Collector> entry : collectors.entrySet()) {
          Collector value = entry.getValue();
          // A non-empty collectionId marks a collection Collector: createCollector passes "" as
          // collectionId for singles and "" as counterId for collections, so this loop and the
          // next split the map between them.
          if (value.getCollectionId().compareTo("") != 0) {

            StringBuilder logText = new StringBuilder();
            if (value.getGroupId().compareTo("") != 0) {
              logText.append(", groupId=");
              logText.append(value.getGroupId());
            }
            if (value.getCounterId().compareTo("") != 0) {
              logText.append(", counterId=");
              logText.append(value.getCounterId());
            }
            if (value.getCollectionId().compareTo("") != 0) {
              logText.append(", collectionId=");
              logText.append(value.getCollectionId());
            }

            log.debug("[" + countCollection + "]Collector, Collection" + logText.toString());
            countCollection++;
          }
        }

        // Singles
        for (Entry<String, Collector> entry : collectors.entrySet()) {
          Collector value = entry.getValue();
          if (value.getCollectionId().compareTo("") == 0) {

            StringBuilder logText = new StringBuilder();
            if (value.getGroupId().compareTo("") != 0) {
              logText.append(", groupId=");
              logText.append(value.getGroupId());
            }
            if (value.getCounterId().compareTo("") != 0) {
              logText.append(", counterId=");
              logText.append(value.getCounterId());
            }

            log.debug("[" + countSingle + "]Collector, Single" + logText.toString());
            countSingle++;
          }
        }
        log.debug("Collectors.size=" + collectors.size() + " (Singles=" + countSingle + ", Collections=" + countCollection + ")");

      } else {
        log.debug("Collectors, No Collector");
      }
    } else {

      // Handling of case if there are 100 or more Collectors so it will only print summary of the handler
      for (Entry<String, Collector> entry : collectors.entrySet()) {
        // With 100 or more Collectors only the counts are computed, using the same
        // empty-collectionId split.
        Collector value = entry.getValue();
        if (value.getCollectionId().compareTo("") != 0) {
          countCollection++;
        } else {
          countSingle++;
        }
      }
      log.debug("CounterHandler.size>100 items. No printout of single Counters.");
      log.debug("Collectors.size=" + collectors.size() + " (Singles=" + countSingle + ", Collections=" + countCollection + ")");
    }
    log.debug("###");
  }

  /**
   * Method to filter out CounterDefinitions with references to DataSource
   *
   * @param counterStorage
   * @return List<CounterDefinition>
   */
  private List<CounterDefinition> analyzeDataSource(List<CounterDefinition> counterStorage) {

    ArrayList<CounterDefinition> counterDefinitionsWithDataSource = new ArrayList<CounterDefinition>();
    // A definition's own DataSource is checked first; the collection's DataSource is consulted
    // only when the definition has none. Input order is kept.
    for (CounterDefinition counterDefinition : counterStorage) {
      if (counterDefinition.getDataSource() != null) {
        counterDefinitionsWithDataSource.add(counterDefinition);
      } else if (counterDefinition.getCounterCollection() != null) {
        // For Collections
        if (counterDefinition.getCounterCollection().getDataSource() != null) {
          counterDefinitionsWithDataSource.add(counterDefinition);
        }
      }
    }
    return counterDefinitionsWithDataSource;
  }

  /**
   * Method to convert a List to a Map keyed by the CounterDefinition key
   *
   * @param counterDefinitionsList
   * @return
   */
  private Map<String, CounterDefinition> convertListToMap(List<CounterDefinition> counterDefinitionsList) {

    Map<String, CounterDefinition> counterDefinitionsMap = new HashMap<String, CounterDefinition>();
    for (CounterDefinition counterDef : counterDefinitionsList) {
      // Duplicate keys collapse: a later definition replaces an earlier one with the same key.
      counterDefinitionsMap.put(util.createCounterDefinitionKey(counterDef), counterDef);
    }
    return counterDefinitionsMap;
  }

  /**
   * Method to analyze differences between new and old Collectors
   *
   * @param newCounterDefinitions
   * @param storage
   * @return
   */
  private Map<String, MapEntry> analyzeCollectors(Map<String, CounterDefinition> newCounterDefinitions, Map<String, Collector> storage) {

    Map<String, MapEntry> result = new HashMap<String, MapEntry>();
    String logKey = " key= ";
    String logStatus = " status= ";
    String method = "analyzeCollectors, ";

    // Check storage, in case new Counters has been removed
    log.debug(method + "1. Check storage -> new counters");
    // Each running key gets exactly one state in this pass; the second pass only adds keys missing
    // from storage, so no key is assigned twice.
    for (Entry<String, Collector> entry : storage.entrySet()) {
      CounterDefinition counterNew = newCounterDefinitions.get(entry.getKey());

      if (counterNew == null) {
        log.debug(method + logStatus + "REMOVED" + logKey + entry.getKey());
        result.put(entry.getKey(), MapEntry.REMOVED);
        continue;
      }

      Collector collectorOld = storage.get(entry.getKey());

      // EQUAL only if the new counter is still active AND its DataSource is unchanged
      if (changedActive(counterNew) && changedDataSource(collectorOld, counterNew)) {
        log.debug(method + logStatus + "EQUAL" + logKey + entry.getKey());
        result.put(entry.getKey(), MapEntry.EQUAL);

      } else {
        log.debug(method + logStatus + "CHANGED" + logKey + entry.getKey());
        // CHANGED covers both an inactive definition and a changed interval or data source;
        // handleCollector stops the old Collector and createCollector then decides whether a new
        // one starts, so an inactive definition ends up with no Collector.
        result.put(entry.getKey(), MapEntry.CHANGED);
      }

    }

    // Check if new counters has been added
    log.debug(method + "2. Check new counters -> storage");
    // Example: storage keys {a, b} and new keys {b, c} give a=REMOVED, b=EQUAL or CHANGED, c=ADD.
    for (Entry<String, CounterDefinition> entry : newCounterDefinitions.entrySet()) {

      Collector collectorOld = storage.get(entry.getKey());
      if (collectorOld == null) {
        log.debug(method + logStatus + "ADD" + logKey + entry.getKey());
        result.put(entry.getKey(), MapEntry.ADD);
      }
    }

    // The handling order follows the MapEntry values sorted descending
    result = util.sortByValuesDescending(result);
    // handleCollector acts in the iteration order of the map returned here.
    return result;
  }

  /**
   * A method to decide whats needs to be done with the Collectors
   *
   * @param resultMap
   * @param counterDefinitions
   */
  private void handleCollector(Map<String, MapEntry> resultMap,
                               Map<String, CounterDefinition> counterDefinitions) {

    String methodName = "handleCollector, ";
    // Starts the timer that util.stopTime() reads back in the END log line.
    util.startTime();

    log.trace(methodName + "### handleCollector, START");
    int counter = 0;
    // Entries are processed in the iteration order of resultMap, as left by the sort in
    // analyzeCollectors.
    for (Entry<String, MapEntry> entry : resultMap.entrySet()) {
      String key = entry.getKey();
      MapEntry value = entry.getValue();

      if (value == MapEntry.REMOVED) {
        // A removed key has no entry in counterDefinitions, so removeCollector receives null and
        // stops the Collector under the stored key itself.
        log.trace(methodName + "[" + counter + "] REMOVED Collector:" + key);
        // no check for changed datasource
        removeCollector(key, counterDefinitions.get(key));
      } else if (value == MapEntry.CHANGED) {
        // removeCollector rebuilds the key from the new definition here, then createCollector
        // starts a replacement, or none when the definition is now inactive.
        log.trace(methodName + "[" + counter + "] CHANGED Collector:" + key);
        // Remove old one
        removeCollector(key, counterDefinitions.get(key));

        // Create new
        createCollector(counterDefinitions.get(key), counterDefinitions);
      } else if (value == MapEntry.EQUAL) {
        log.trace(methodName + "[" + counter + "] EQUAL Collector:" + key);
        // no action is needed
      } else if (value == MapEntry.ADD) {
        // createCollector ignores the request when a Collector already exists under its key, so
        // several ADD members of one collection start only one shared Collector.
        log.trace(methodName + "[" + counter + "] ADD new Collector:" + key);
        // no check for changed datasource
        createCollector(counterDefinitions.get(key), counterDefinitions);
      }
      counter++;
    }
    log.trace(methodName + "### handleCollector, END, " + util.stopTime());
  }

  /**
   * Verify if all Actives are still active
   *
   * @param counterDefinition
   * @return boolean
   */
  private boolean changedActive(CounterDefinition counterDefinition) {

    boolean active = false;

    // Returns true when the counter should still be collected: a single needs its own active flag,
    // a collection member needs both its own and its collection's flag.
    if (counterDefinition.getCounterCollection() != null) {
      // Collection
      if (counterDefinition.getCounterCollection().isActive() && counterDefinition.isActive()) {
        active = true;
      }
    } else {
      // Single
      if (counterDefinition.isActive()) {
        active = true;
      }
    }
    return active;
  }

  /**
   * Method to check if collection method is still the same (through the datasource)
   *
   * @param collector
   * @param counterDefinition
   * @return
   */
  private boolean changedDataSource(Collector collector, CounterDefinition counterDefinition) {

    String methodName = "changedDataSource, ";
    String logEndTrueSame = " (True if the object is the same)";

    log.trace(methodName + "START");
    // true means unchanged; any interval difference returns false before the method type is
    // compared.
    boolean result = true;
    DataSource dataSource;

    // Get new datasource and verify Interval for collector
    if (counterDefinition.getCounterCollection() != null) {
      // For a collection member the interval comes from the collection's DataSource, matching the
      // interval createCollector gave the Collector.
      dataSource = counterDefinition.getCounterCollection().getDataSource();
      if (dataSource.getInterval() != collector.getInterval()) {
        log.trace(methodName + "Interval check for collection = false (false = something has changed)");
        return false;
      }

    } else {
      dataSource = counterDefinition.getDataSource();
      if (dataSource.getInterval() != collector.getInterval()) {
        log.trace(methodName + "Interval check for single = false (false = something has changed)");
        return false;
      }
    }

    // Verify equality in all collectionMethods
    if (collector.getCollectionMethod() instanceof CollectionMethodCSV) {
      log.trace(methodName + "CollectionMethodCSV");
      // Each single-method branch requires the definition's own DataSource to be the same kind as
      // the running method and then asks the method whether it matches, so switching from CSV to
      // JMX yields false.
      CollectionMethodCSV collectionMethodCSV = (CollectionMethodCSV) collector.getCollectionMethod();
      result = counterDefinition.getDataSource() instanceof DataSourceCSV
               && collectionMethodCSV.equalsDataSource((DataSourceCSV) counterDefinition.getDataSource());
      log.trace(methodName + "CollectionMethodCSV=" + result + logEndTrueSame);

    } else if (collector.getCollectionMethod() instanceof CollectionMethodJmx) {
      log.trace(methodName + "CollectionMethodJmx");
      CollectionMethodJmx collectionMethodJmx = (CollectionMethodJmx) collector.getCollectionMethod();
      result = counterDefinition.getDataSource() instanceof DataSourceJMX
               && collectionMethodJmx.equalsDataSource((DataSourceJMX) counterDefinition.getDataSource());
      log.trace(methodName + "CollectionMethodJmx=" + result + logEndTrueSame);

    } else if (collector.getCollectionMethod() instanceof CollectionMethodMulti) {
      log.trace(methodName + "CollectionMethodMulti");
      CollectionMethodMulti collectionMethodMulti = (CollectionMethodMulti) collector.getCollectionMethod();
      // The multi branch compares against the collection's DataSource rather than the definition's
      // own.
      result = collectionMethodMulti.equalsDataSource((DataSourceScript) counterDefinition.getCounterCollection().getDataSource());
      log.trace(methodName + "CollectionMethodMulti=" + result + logEndTrueSame);

    } else if (collector.getCollectionMethod() instanceof CollectionMethodScript) {
      log.trace(methodName + "CollectionMethodScript");
      CollectionMethodScript collectionMethodScript = (CollectionMethodScript) collector.getCollectionMethod();
      result = counterDefinition.getDataSource() instanceof DataSourceScript
               && collectionMethodScript.equalsDataSource((DataSourceScript) counterDefinition.getDataSource());
      log.trace(methodName + "CollectionMethodScript=" + result + logEndTrueSame);

    } else if (collector.getCollectionMethod() instanceof CollectionMethodSnmp) {
      log.trace(methodName + "CollectionMethodSnmp");
      CollectionMethodSnmp collectionMethodSnmp = (CollectionMethodSnmp) collector.getCollectionMethod();
      result = counterDefinition.getDataSource() instanceof DataSourceSNMP
               && collectionMethodSnmp.equalsDataSource((DataSourceSNMP) counterDefinition.getDataSource());
      log.trace(methodName + "CollectionMethodSnmp=" + result + logEndTrueSame);

    } else if (collector.getCollectionMethod() instanceof CollectionMethodXML) {
      log.trace(methodName + "CollectionMethodXML");
      CollectionMethodXML collectionMethodXml = (CollectionMethodXML) collector.getCollectionMethod();
      result = counterDefinition.getDataSource() instanceof DataSourceXML
               && collectionMethodXml.equalsDataSource((DataSourceXML) counterDefinition.getDataSource());
      log.trace(methodName + "CollectionMethodXML=" + result + logEndTrueSame);
    }

    // A CollectionMethod of any class not listed above leaves result at true, so only the interval
    // decides.
    log.trace("changedDataSource, END");
    return result;
  }

  /**
   * A Method to create a valid Collector depending on CounterDefinition.
   * CounterCollection > CollectionMethodMulti
   * CounterDefinition > CollectionMethodCSV/JMX/SCRIPT/...
   *
   * @param counterDefinition
   * @param counterDefinitionsMap Only used for collections
   */
  private void createCollector(CounterDefinition counterDefinition,
                               Map<String, CounterDefinition> counterDefinitionsMap) {

    // Collections are keyed by groupId:collectionId and shared by all members, so only the first
    // active member to arrive starts the Collector and later members find it already present.
    if (counterDefinition.getCounterCollection() != null) {

      if (counterDefinition.getCounterCollection().isActive()) {
        if (counterDefinition.isActive()) {
          CounterCollection counterCollection = counterDefinition.getCounterCollection();
          String collectionKey = counterCollection.getGroupId() + ":" + counterCollection.getCollectionId();

          // Check if the collection already exists
          if (collectors.get(collectionKey) == null) {

            // Parse counterIds for collection processing
            List<String> counterIds = parseCounterIdForCollectionKey(counterDefinition, counterDefinitionsMap, collectionKey);
            log.trace("createCollector, collectionKey=" + collectionKey + ", Collection CounterIds=" + counterIds);

            CollectionMethod collectionMethod;
            // One method serves the whole collection, built from the member counterIds and the
            // collection's DataSource as a script source.
            collectionMethod = new CollectionMethodMulti(counterCollection.getGroupId(),
                                                         counterCollection.getCollectionId(),
                                                         counterIds,
                                                         (DataSourceScript) counterCollection.getDataSource(),
                                                         this.counterValueMappingHandler);

            // Check if Collection is Active and ready to put into a Collector construction
            if (counterCollection.isActive()) {
              log.trace("createCollector, Initiated a Collector for " + logGroupId + counterCollection.getGroupId() + ", collectionId=" + counterCollection.getCollectionId());
              // The interval comes from the collection's DataSource and counterId is left empty,
              // which marks the Collector as a collection.
              Collector collector = new Collector(counterCollection.getDataSource().getInterval(),
                    counterCollection.getGroupId(),
                    "",
                    counterCollection.getCollectionId(),
                    collectionMethod,
                    counterHandler);

              // The scheduler is started before the maps are updated; both maps then receive the
              // same collectionKey.
              ScheduledExecutorService scheduledExecutorService = scheduleCollector(collector, util.createCounterKey(counterCollection.getGroupId(), counterCollection.getCollectionId()));
              collectorExecutorServices.put(collectionKey, scheduledExecutorService);
              collectors.put(collectionKey, collector);
            }
          } else {
            log.trace("createCollector, Collection Already exists.");
          }
        } else {
          log.trace("createCollector, CounterDefinition is NOT Active.");
        }
      } else {
        log.trace("createCollector, Collection is NOT Active.");
      }

      log.trace("createCollector, END");
    } else {
      // The same key is rebuilt by removeCollector for a single, which lets CHANGED and REMOVED
      // handling find this Collector again.
      String counterKey = util.createCounterKey(counterDefinition.getGroupId(), counterDefinition.getCounterId());
      log.trace("createCollector, Create Single, key=" + counterKey);
      // Check if the single counter already exists
      if (collectors.get(counterKey) == null) {

        if (counterDefinition.isActive()) {

          // The concrete method is chosen by the DataSource's runtime class; any other type leaves
          // collectionMethod null, and then no Collector is created and nothing is logged.
          CollectionMethod collectionMethod = null;
          if (counterDefinition.getDataSource() instanceof DataSourceCSV) {
            collectionMethod = new CollectionMethodCSV((DataSourceCSV) counterDefinition.getDataSource(), this.counterValueMappingHandler);

          } else if (counterDefinition.getDataSource() instanceof DataSourceSNMP) {
            collectionMethod = new CollectionMethodSnmp((DataSourceSNMP) counterDefinition.getDataSource(), this.counterValueMappingHandler);

          } else if (counterDefinition.getDataSource() instanceof DataSourceXML) {
            collectionMethod = new CollectionMethodXML((DataSourceXML) counterDefinition.getDataSource(), this.counterValueMappingHandler);

          } else if (counterDefinition.getDataSource() instanceof DataSourceScript) {
            collectionMethod = new CollectionMethodScript((DataSourceScript) counterDefinition.getDataSource(), this.counterValueMappingHandler);

          } else if (counterDefinition.getDataSource() instanceof DataSourceJMX) {
            collectionMethod = new CollectionMethodJmx((DataSourceJMX) counterDefinition.getDataSource(), this.counterValueMappingHandler);
          }

          // Check if there were a appropriate collectionMethod support
          if (collectionMethod != null) {
            // The interval comes from the definition's DataSource and collectionId is left empty,
            // which summary uses to count it as a single.
            Collector collector = new Collector(counterDefinition.getDataSource().getInterval(),
                                                counterDefinition.getGroupId(),
                                                counterDefinition.getCounterId(),
                                                "",
                                                collectionMethod,
                                                counterHandler);

            ScheduledExecutorService scheduledExecutorService = scheduleCollector(collector, counterKey);
            collectorExecutorServices.put(counterKey, scheduledExecutorService);
            collectors.put(counterKey, collector);
          }
        } else {
          log.trace("createCollector, CounterDefinition NOT Active");
        }
      } else {
        log.trace("createCollector, Single Counter Already exists.");
      }
      log.trace("createCollector, END");
    }
  }

  /**
   * Method to parse the counterIds to a collection
   *
   * @param counterDefinition
   * @param counterDefinitionsMap
   * @param collectionKey
   * @return A list of counterIds (for the collection) to be executed
   */
  private List<String> parseCounterIdForCollectionKey(CounterDefinition counterDefinition, Map<String, CounterDefinition> counterDefinitionsMap, String collectionKey) {
    // Example: definitions (g1,c1,x), (g1,c1,y), (g1,c2,z) with collectionKey "g1:c1" give [x, y]
    // in map iteration order. Members are matched only by key, so inactive ones are included, and
    // definitions without a collection are skipped.
    List<String> counterIds = new ArrayList<String>();

    for (Entry<String, CounterDefinition> entry : counterDefinitionsMap.entrySet()) {
      CounterDefinition checkCounterDefinition = entry.getValue();

      if (checkCounterDefinition.getCounterCollection() != null) {

        String checkCollectionKey = checkCounterDefinition.getCounterCollection().getGroupId() + ":"
                                    + checkCounterDefinition.getCounterCollection().getCollectionId();
        if (collectionKey.equals(checkCollectionKey)) {
          counterIds.add(checkCounterDefinition.getCounterId());
        }
      }
    }
    return counterIds;
  }

  /**
   * Method that removes a Collector and stops the Thread associated with the Collector
   *
   * @param key               Collection key groupId:collectionId or Counter key groupId:counterId
   * @param counterDefinition used to build the key; when null, key is used instead
   */
  private void removeCollector(String key, CounterDefinition counterDefinition) {

    // When a definition is given, the key is rebuilt from it the same way createCollector stored
    // it; callers handling a REMOVED key pass null and rely on the stored key.
    String counterDefinitionKey = null;

    // Without a CounterDefinition the given key is used
    if (counterDefinition == null) {
      counterDefinitionKey = key;
    } else {
      // Create CounterDefinitionKey
      if (counterDefinition.getCounterCollection() != null) {
        CounterCollection counterCollection = counterDefinition.getCounterCollection();
        counterDefinitionKey = counterCollection.getGroupId() + ":" + counterCollection.getCollectionId();
      } else {
        counterDefinitionKey = util.createCounterKey(counterDefinition.getGroupId(), counterDefinition.getCounterId());
      }
    }

    // Stop and remove the Collector if it exists
    if (counterDefinitionKey != null) {
      Collector collector = collectors.get(counterDefinitionKey);
      if (collector != null) {
        ScheduledExecutorService collectorExecutorService = collectorExecutorServices.get(counterDefinitionKey);
        // shutdownNow cancels the fixed-rate task and interrupts a run in progress; both entries
        // are then dropped so a later createCollector for the same key starts afresh.
        collectorExecutorService.shutdownNow();

        // Clean up
        collectorExecutorServices.remove(counterDefinitionKey);
        collectors.remove(counterDefinitionKey);
        log.trace("removeCollector, Collector stopped. (" + counterDefinitionKey + ")");

      } else {
        log.trace("removeCollector, Collector already stopped. (" + counterDefinitionKey + ")");
      }

    } else {
      log.trace("removeCollector, No CounterDefinition key.");
    }
  }

  /**
   * A Method that starts a Collectors Thread/Executor, including the calculation of ms delay from next interval (example: 00, 30 for 30sinterval) in s, resolution of ms..
   *
   * @param collector
   * @param threadName Name of the executorservice thread
   */
  private ScheduledExecutorService scheduleCollector(Collector collector, String threadName) {

    //Calculating offset against delay in ms, while collecting still in s
    long initialDelay = collector.getInterval() * 1000 - Calendar.getInstance().getTimeInMillis() % (1000 * collector.getInterval());
    // initialDelay puts the first run on the next multiple of the interval in epoch time: with a
    // 30 s interval and the clock 12,345 ms past a 30 s boundary it is 30,000 - 12,345 = 17,655
    // ms, and exactly on a boundary it is a full 30,000 ms, never 0. The interval is in seconds
    // and must be positive, since zero makes the modulo throw ArithmeticException.
    ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(
          new DaemonThreadFactory(threadName).appendThreadNumber(false).daemon(true)
    );
    // A fixed rate in milliseconds keeps later runs on the same boundaries; a run that overruns
    // delays the next one rather than overlapping it, because the executor has one thread.
    scheduledExecutorService.scheduleAtFixedRate(collector,
                                                 initialDelay,
                                                 1000 * collector.getInterval(),
                                                 TimeUnit.MILLISECONDS);
    return scheduledExecutorService;
  }

  /**
   * Interface method to get the collectors list
   *
   * @return List<Collector>
   */
  public List<Collector> getCollectors() {
    // Returns a fresh list, so callers can sort or change it without touching the internal map;
    // the Collector objects themselves are shared.
    List<Collector> collectorList = new ArrayList<Collector>(collectors.values());

    // Sorted by the natural ordering of Collector
    Collections.sort(collectorList);
    return collectorList;
  }

  /**
   * An OBSERVER/LISTENER, OBSERVING InMemoryCounter ones...
   */
  @Override public void inMemoryCounterChangeEvent() {
    // Runs the same full reconciliation as configurationChangeEvent.
    updateCollectors();
  }
}
