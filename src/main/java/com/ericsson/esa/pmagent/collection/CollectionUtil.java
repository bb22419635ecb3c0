/*
 * Keeps per-instance state and helpers for counter bookkeeping. splitMapIntoCountersAndCollections
 * fills the counters and collections fields, which getCounters and getCollections then expose, so
 * it must run first. The analyze methods compare a stored map with a new one and label each key
 * with a MapEntry value, then reorder the result through sortByValuesDescending. The remaining
 * helpers filter counters by group, instance or counter id, build and split colon-joined keys, and
 * time a span with startTime then stopTime through the shared startTime field.
 */
package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.counter.CounterCollection;
import com.ericsson.esa.pmagent.counter.CounterDefinition;
import com.ericsson.esa.pmagent.counter.CounterValue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides useful methods for the Collection package.
 */
public class CollectionUtil {
    /**
     * Shared by every instance; all print helpers write only at debug level, so their output
     * appears only when debug logging is enabled for this class.
     */
    private static Logger log = LoggerFactory.getLogger(CollectionUtil.class);

    /**
     * Holds counters that have no collection, keyed exactly as in the storage map passed to
     * splitMapIntoCountersAndCollections.
     */
    private Map<String, CounterDefinition> counters = new HashMap<String, CounterDefinition>();
    /**
     * Holds one copied CounterCollection per groupId:collectionId key, built by
     * splitMapIntoCountersAndCollections.
     */
    private Map<String, CounterCollection> collections = new HashMap<String, CounterCollection>();

    /**
     * Zero means no timing is running; stopTime formats an elapsed time only when this is non-zero
     * and then resets it to zero.
     */
    private long startTime = 0;

    // get all counters and their collections that are loaded
    public void splitMapIntoCountersAndCollections(Map<String, CounterDefinition> storage) {
        // Both fields get new maps instead of being cleared, so maps handed out earlier by
        // getCounters or getCollections keep their old content.
        this.counters = new HashMap<String, CounterDefinition>();
        this.collections = new HashMap<String, CounterCollection>();
        Map<String, CounterDefinition> countersInCollections = new HashMap<String, CounterDefinition>();

        for (Map.Entry<String, CounterDefinition> entry : storage.entrySet()) {
            String key = entry.getKey();
            CounterDefinition counter = entry.getValue();
            CounterCollection oneCollection = counter.getCounterCollection();
            // A counter that belongs to a collection is held only for the second pass and is never
            // placed in the counters field.
            if (oneCollection != null) {
                countersInCollections.put(key, counter);
            } else {
                counters.put(key, counter);
            }
        }

        // Second pass: there is one CounterCollection per groupId:collectionId (the key of the
        // handler's collection storage), however many counters share it. The first counter met
        // for an id supplies group, active flags and data source.
        // Which counter comes first follows HashMap iteration order, which is unspecified.
        for (Map.Entry<String, CounterDefinition> entry : countersInCollections.entrySet()) {
            CounterDefinition counter = entry.getValue();
            CounterCollection oneCollection = counter.getCounterCollection();
            // Group id and collection id joined with a colon, e.g. group g1 and collection c1 give
            // g1:c1, so the same collection id under two groups yields two entries.
            String collectionId = counter.getGroupId() + ":" + oneCollection.getCollectionId();
            CounterCollection collectionVerify = this.collections.get(collectionId);
            if (collectionVerify == null) {
                // Only group, collection id, both active flags and the data source are carried
                // into the copy.
                CounterCollection newCollection = new CounterCollection(oneCollection.getGroup(),
                        oneCollection.getCollectionId(), oneCollection.isActive(), oneCollection.isActiveSnmp());
                newCollection.setDataSource(oneCollection.getDataSource());
                this.collections.put(collectionId, newCollection);
            } else {
                // Putting back the object already stored leaves the entry as the first counter for
                // this key made it.
                CounterCollection collectionUpdate = this.collections.get(collectionId);
                this.collections.put(collectionId, collectionUpdate);
            }
        }
    }

    // return all counter object based on groupId
    public List<Counter> searchCounterGroupId(Map<String, Counter> storage, String groupId) {
        List<Counter> countersWithGroupId = new ArrayList<Counter>();
        // The groupId argument must be non-null; a counter whose own group id is null simply does
        // not match.
        List<Counter> counters = new ArrayList<Counter>(storage.values());
        for (Counter counter : counters) {
            if (groupId.equals(counter.getGroupId())) {
                countersWithGroupId.add(counter);
            }
        }
        return countersWithGroupId;
    }

    // return all counterabstract object based on instanceid
    public List<CounterAbstract> searchMapCounterAbstractInstanceId(Map<String, Counter> storage, String instanceId) {
        List<CounterAbstract> countersWithAbstractKey = new ArrayList<CounterAbstract>();
        for (Map.Entry<String, Counter> entry : storage.entrySet()) {
            Counter counter = entry.getValue();
            // Plain counters are skipped; only CounterAbstract entries are tested, and a null
            // instance id on one of them throws NullPointerException.
            if (counter instanceof CounterAbstract) {
                CounterAbstract cntAbstract = (CounterAbstract) entry.getValue();
                if (cntAbstract.getInstanceId().compareTo(instanceId) == 0) {
                    countersWithAbstractKey.add(cntAbstract);
                }
            }
        }
        return countersWithAbstractKey;
    }

    // search through collection for CounterAbtract based on instanceid
    public List<CounterAbstract> searchCollectionCounterAbstractInstanceId(Collection<Counter> storage, String instanceId) {
        List<CounterAbstract> countersWithAbstractKey = new ArrayList<CounterAbstract>();
        for (Counter counter : storage) {
            if (counter instanceof CounterAbstract) {
                CounterAbstract cntAbstract = (CounterAbstract) counter;
                if (cntAbstract.getInstanceId().compareTo(instanceId) == 0) {
                    countersWithAbstractKey.add(cntAbstract);
                }
            }
        }
        return countersWithAbstractKey;
    }

    // search through colleciton for CounterAbstract based on counterid
    public List<CounterAbstract> searchCollectionCounterAbstractCounterId(Collection<Counter> storage, String counterId) {
        List<CounterAbstract> countersWithAbstractKey = new ArrayList<CounterAbstract>();
        for (Counter counter : storage) {
            if (counter instanceof CounterAbstract) {
                CounterAbstract cntAbstract = (CounterAbstract) counter;
                if (cntAbstract.getCounterId().compareTo(counterId) == 0) {
                    countersWithAbstractKey.add(cntAbstract);
                }
            }
        }
        return countersWithAbstractKey;
    }

    // returns true if counter equals counter in storage, false if not equal
    public boolean compareCounterToMap(CounterDefinition counter, Map<String, CounterDefinition> storage) {
        boolean equal = false;
        // Looks the counter up by its groupId:counterId key; when that key is absent, equals is
        // called with null.
        String key = createCounterDefinitionKey(counter);
        CounterDefinition counterCompare = storage.get(key);
        equal = counter.equals(counterCompare);
        return equal;
    }

    public void printCounterDefinitionMap(Map<String, CounterDefinition> storage) {
        for (Map.Entry<String, CounterDefinition> entry : storage.entrySet()) {
            String key = entry.getKey();
            CounterDefinition counter = entry.getValue();
            log.debug("printCounterDefinitionMap, key:" + key + " Value:" + counter.toString());
        }
    }

    public void printMapEntryMap(Map<String, MapEntry> storage) {
        for (Map.Entry<String, MapEntry> entry : storage.entrySet()) {
            String key = entry.getKey();
            MapEntry mapEntry = entry.getValue();
            log.debug("printMapEntryMap, key:" + key + " Value:" + mapEntry.toString());
        }
    }

    // Creates the unique key 'groupId':'counterId' for a counter.
    public String createCounterDefinitionKey(CounterDefinition counter) {
        // For example group g1 and counter cnt7 give g1:cnt7; the split helpers below take such
        // keys apart.
        return counter.getGroupId() + ":" + counter.getCounterId();
    }

    public String getGroupIdKey(final String key) {
        // Returns the text before the first colon; a key with no colon comes back whole.
        final String[] parts = key.split(":");
        return parts[0];
    }

    public String getCounterIdKey(final String key) {
        // String.split drops trailing empty parts, so g1: gives one part and any key without a
        // second part throws ArrayIndexOutOfBoundsException; for g1:c1:i1 the middle part c1 is
        // returned.
        final String[] parts = key.split(":");
        return parts[1];
    }

    public String createCounterDefinitionCollectionKey(CounterDefinition counter) {
        // Uses the same groupId:collectionId form as the collections field; a counter without a
        // collection throws NullPointerException here.
        return counter.getGroupId() + ":" + counter.getCounterCollection().getCollectionId();
    }

    // Returns the collections of the first map that have no equal collection
    // under the same key in the second map.
    public Map<String, CounterCollection> compareMapToMapCollectionChanges(Map<String, CounterCollection> firstMap,
            Map<String, CounterCollection> secondMap) {
        // Keys come from firstMap, and the match in secondMap is by the same key. A key missing
        // from secondMap counts as a change.
        Map<String, CounterCollection> thirdMap = new HashMap<String, CounterCollection>();

        // Only firstMap keys are visited, so keys present only in secondMap never appear in the
        // result; with first {a, b} and second {a} holding an equal a, the result is {b}.
        for (Map.Entry<String, CounterCollection> entry : firstMap.entrySet()) {
            CounterCollection collectionCompare = secondMap.get(entry.getKey());
            if (collectionCompare == null || !entry.getValue().equals(collectionCompare)) {
                // not equal means that you did not find an identical collection
                thirdMap.put(entry.getKey(), entry.getValue());
            }
        }
        return thirdMap;
    }

    // return true when the same, else false
    public boolean compareCounterToList(CounterDefinition counter, List<CounterDefinition> storage) {
        boolean equal = false;
        // Matches by counter id alone, ignoring group, and takes the first match in list order.
        CounterDefinition counterCompare = searchCounterDefinitionInList(counter.getCounterId(), storage);
        if (counterCompare != null) {
            // same counter found in storage
            if (counter.equals(counterCompare)) {
                equal = true;
            } else {
                equal = false;
                log.debug("compareCounterToList, CHANGE!" + counter.getCounterId() + " compared to:" + counterCompare.getCounterId());
            }
        } else {
            equal = false;
            log.debug("compareCounterToList,Counter does not exist in List");
        }
        return equal;
    }

    private CounterDefinition searchCounterDefinitionInList(String counterId, List<CounterDefinition> storage) {
        CounterDefinition searchCounter = null;
        // Linear scan that stops at the first element whose counter id equals counterId; null is
        // returned when none matches.
        for (int i = 0; i < storage.size(); i++) {
            CounterDefinition counterCompare = storage.get(i);
            if (counterId.compareTo(counterCompare.getCounterId()) == 0) {
                searchCounter = counterCompare;
                break;
            }
        }
        return searchCounter;
    }

    // Looks up the collection with the same collectionId in storage.
    // return true when equals
    public boolean compareCollectionToMap(CounterCollection collection, Map<String, CounterCollection> storage) {
        // The lookup key is the bare collection id, so storage must be keyed that way, not by the
        // groupId:collectionId keys used in the collections field.
        String key = collection.getCollectionId();
        CounterCollection collectionCompare = storage.get(key);
        boolean changedCounters = false;
        boolean changedCollection = false;

        if (collectionCompare != null) {
            if (collection.equals(collectionCompare)) {
                // This flag is set to true when the two collections are equal.
                changedCollection = true;
            } else {
                log.debug("compareCollectionToMap, Change in Collection object");
                log.debug("compareCollectionToMap, collection new:" + collection.toString());
                log.debug("compareCollectionToMap, collection old:" + collectionCompare.toString());
                changedCollection = false;
            }

        } else {
            log.debug("compareCollectionToMap, Collection not found");
            log.debug("compareCollectionToMap, collection new:" + collection.toString());
            changedCollection = false;
        }

        // return true when the collections are equal (different values of counter are not checked)
        if (changedCollection == true) {
            return true;
        } else { // changedCollection == false
            if (changedCounters == true && changedCollection == true) {
                return true;
            }
        }
        return false;
    }

    public void printCounterCollectionMap(Map<String, CounterCollection> storage) {
        for (Map.Entry<String, CounterCollection> entry : storage.entrySet()) {
            String key = entry.getKey();
            CounterCollection collection = entry.getValue();
            log.debug("printCounterCollectionMap, Collection: key:" + key + " Value:" + collection.toString());
        }
    }

    public void printFile(String absolutePath) {
        try {
            // The file is read as UTF-8 and each line is written to the debug log; a missing file
            // or a read error is logged as an error and the method returns normally.
            InputStream is = new FileInputStream(absolutePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            log.debug(absolutePath);
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    log.debug(line);
                }
            } finally {
                // Closing in finally releases the reader even when readLine throws.
                in.close();
            }
        } catch (FileNotFoundException e) {
            log.error("FileNotFoundException", e);
        } catch (IOException e) {
            log.error("IOException", e);
        }
    }

    /**
     * Labels keys from both maps: with storage {a, b} and new {b, c}, a is REMOVED, b is EQUAL or
     * CHANGED, and c is ADD, or ABSTRACT when the new definition is abstract. A null new map marks
     * every stored key REMOVED.
     */
    public Map<String, MapEntry> analyzeMapToMapCounters(Map<String, CounterDefinition> newCounters,
            Map<String, CounterDefinition> storage) {
        Map<String, MapEntry> resultCounters = new HashMap<String, MapEntry>();
        if (newCounters == null) {
            for (Map.Entry<String, CounterDefinition> entry : storage.entrySet()) {
                resultCounters.put(entry.getKey(), MapEntry.REMOVED);
            }
        } else {
            // look for REMOVED, EQUAL or CHANGED
            for (Map.Entry<String, CounterDefinition> entry : storage.entrySet()) {
                CounterDefinition counterNew = newCounters.get(entry.getKey());
                if (counterNew == null) {
                    resultCounters.put(entry.getKey(), MapEntry.REMOVED);
                } else {
                    // object found
                    CounterDefinition counterOld = storage.get(entry.getKey());
                    if (counterOld.equals(counterNew)) {
                        resultCounters.put(entry.getKey(), MapEntry.EQUAL);
                    } else {
                        resultCounters.put(entry.getKey(), MapEntry.CHANGED);
                    }
                }
            }

            // look for ADD or abstract
            for (Map.Entry<String, CounterDefinition> entry : newCounters.entrySet()) {
                // Keys present in both maps were already labelled by the first loop, so only keys
                // new to storage are added here.
                CounterDefinition counterOld = storage.get(entry.getKey());
                if (counterOld == null) {
                    if (entry.getValue().isAbstract()) {
                        resultCounters.put(entry.getKey(), MapEntry.ABSTRACT);
                    } else {
                        resultCounters.put(entry.getKey(), MapEntry.ADD);
                    }
                }
            }
        }
        // Result is reordered so entries are grouped by label before being returned.
        resultCounters = sortByValuesDescending(resultCounters);
        return resultCounters;
    }

    /**
     * Same labelling as analyzeMapToMapCounters but for collections, with no ABSTRACT case; a null
     * new map marks every stored key REMOVED.
     */
    public Map<String, MapEntry> analyzeMapToMapCollections(Map<String, CounterCollection> newCollections,
            Map<String, CounterCollection> storage) {
        Map<String, MapEntry> resultCollections = new HashMap<String, MapEntry>();
        if (newCollections == null) {
            for (Map.Entry<String, CounterCollection> entry : storage.entrySet()) {
                resultCollections.put(entry.getKey(), MapEntry.REMOVED);
            }

        } else {
            // look for REMOVED
            // for each collection in the storage
            for (Map.Entry<String, CounterCollection> entry : storage.entrySet()) {
                CounterCollection counterNew = newCollections.get(entry.getKey());
                if (counterNew == null) {
                    resultCollections.put(entry.getKey(), MapEntry.REMOVED);
                } else {
                    // look for CHANGED
                    // CounterCollection is CHANGED when no equal object with the same ID exists.
                    Map<String, CounterCollection> changedCollections = compareMapToMapCollectionChanges(
                            newCollections, storage);
                    for (Map.Entry<String, CounterCollection> entryChanged : changedCollections.entrySet()) {
                        resultCollections.put(entryChanged.getKey(), MapEntry.CHANGED);
                    }
                }

            }
            // look for ADD
            for (Map.Entry<String, CounterCollection> entry : newCollections.entrySet()) {
                // Runs after the CHANGED loop, so a key found only in the new map ends up as ADD,
                // overwriting any CHANGED label set above.
                CounterCollection counterOld = storage.get(entry.getKey());
                if (counterOld == null) {
                    resultCollections.put(entry.getKey(), MapEntry.ADD);
                }
            }
        }
        resultCollections = sortByValuesDescending(resultCollections);
        return resultCollections;
    }

    /**
     * Returns the live field map, not a copy; it stays empty until
     * splitMapIntoCountersAndCollections has run.
     */
    public Map<String, CounterDefinition> getCounters() {
        return this.counters;
    }

    public Map<String, CounterCollection> getCollections() {
        return this.collections;
    }

    /**
     * Joins one to three parts with colons, e.g. g1, c1, i1 give g1:c1:i1; zero or more than three
     * parts give an empty string.
     */
    public String createCounterKey(String... parameters) {
        String key = "";
        if (parameters.length == 1) {
            key = parameters[0];
        } else if (parameters.length == 2) {
            key = parameters[0] + ":" + parameters[1];
        } else if (parameters.length == 3) {
            key = parameters[0] + ":" + parameters[1] + ":" + parameters[2];
        }
        return key;
    }

    private String[] parseCounterKey(String key) {
        // Splits a colon-joined key back into its parts, with the same trailing-empty-part
        // behaviour as getCounterIdKey.
        String[] parts = key.split(":");
        return parts;
    }

    public void startTime() {
        // Wall-clock milliseconds, so a system clock change during the span shifts the measured
        // time.
        this.startTime = System.currentTimeMillis();
    }

    public String stopTime() {
        long finishTime = 0;
        finishTime = System.currentTimeMillis();
        String diff = "";
        // Calling stopTime without a preceding startTime returns an empty string.
        if (finishTime != 0 && startTime != 0) {
            diff = millisToShortDHMS(finishTime - startTime);
        }
        // Reset so a second stopTime call without a new startTime also returns an empty string.
        this.startTime = 0;
        finishTime = 0;
        return diff;
    }

    private String millisToShortDHMS(long duration) {
        String res = "";
        // Each unit is its total count minus the whole larger units already counted: 3723456 ms
        // gives 0 days, 1 hour, 62-60=2 minutes, 3723-3720=3 seconds and 456 ms, formatted as
        // 01:02:03.456.
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        long hours = TimeUnit.MILLISECONDS.toHours(duration)
                - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(duration));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
        long millis = TimeUnit.MILLISECONDS.toMillis(duration)
                - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(duration));
        if (days == 0) {
            res = String.format("%02d:%02d:%02d.%02d", hours, minutes, seconds, millis);
            res = res + " (hh:min:sec:milli)";
        } else {
            // With days, for example 90061001 ms gives 1d01:01:01.01; %02d pads millis to at least
            // two digits and does not cut longer values.
            res = String.format("%dd%02d:%02d:%02d.%02d", days, hours, minutes, seconds, millis);
            res = res + " (days:hh:min:sec:milli)";
        }
        return res;
    }

    // Sorts the map entries by the string form of their MapEntry value, descending.
    // Note: 'String' is a type parameter here, not java.lang.String.
    public <String extends Comparable, V extends Comparable> Map<String, MapEntry> sortByValuesDescending(Map<String, MapEntry> map) {
        // Entries are copied into a list because a map cannot be sorted in place.
        List<Map.Entry<String, MapEntry>> entries = new LinkedList<Map.Entry<String, MapEntry>>(map.entrySet());

        Collections.sort(entries, new Comparator<Map.Entry<String, MapEntry>>() {
            @Override
            public int compare(Map.Entry<String, MapEntry> o1, Map.Entry<String, MapEntry> o2) {
                // Comparing o2 to o1 reverses the order, giving descending order on
                // MapEntry.toString; Collections.sort is stable, so entries with equal labels keep
                // their HashMap iteration order.
                return (o2.getValue().toString().compareTo(o1.getValue().toString()));
            }
        });

        // A LinkedHashMap keeps the sorted insertion order; a HashMap would lose it.
        Map<String, MapEntry> sortedMap = new LinkedHashMap<String, MapEntry>();
        for (Map.Entry<String, MapEntry> entry : entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    public Collection<CounterValue> createValue(Number... valueStorage) {
        ArrayList<CounterValue> counterStorage = null;
        // Returns null when the array is null or its first element is null; later null elements
        // are still wrapped, and a call with no arguments throws ArrayIndexOutOfBoundsException at
        // index 0.
        if (valueStorage != null && valueStorage[0] != null) {
            counterStorage = new ArrayList<CounterValue>();
            for (Number value : valueStorage) {
                // Each value is wrapped with both leading constructor arguments null, so only the
                // number is set.
                CounterValue counter = new CounterValue(null, null, value);
                counterStorage.add(counter);
            }
        }
        return counterStorage;
    }

    public Number getOneValue(CollectionMethod collectionMethod) {
        // The cast requires the method's value to be an ArrayList or null; any other Collection
        // type throws ClassCastException.
        ArrayList<CounterValue> counterStorage = (ArrayList<CounterValue>) collectionMethod.getValue();
        Number value = null;
        if (counterStorage != null) {
            // Only the first value is read; an empty list throws IndexOutOfBoundsException.
            CounterValue counter = counterStorage.get(0);
            value = counter.getValue();
        } else {
            log.error("No value recieved from CollectionMethod");
        }
        return value;
    }
}
