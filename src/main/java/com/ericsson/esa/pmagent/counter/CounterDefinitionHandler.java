/*
 * Loads PM counter definitions from the XML files of one directory into maps keyed by
 * "groupId:counterId", and lets callers add, delete and look them up. On each readConfiguration
 * the files are checked against the schema in parallel and parsed for abstract, single and
 * collection counters. The results are then merged with the previous contents by addAllCounters,
 * and registered listeners are told when the result differs. Deleting a file-backed counter edits
 * its XML file and re-reads everything, while in-memory definitions live in a separate map that
 * re-reads never clear and that wins over file single and abstract counters with the same key. A
 * single daemon thread runs the configuration poller built in the constructor, and stopMonitoring
 * ends it.
 */
package com.ericsson.esa.pmagent.counter;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.configuration.ConfigurationPoller;
import com.ericsson.esa.common.configuration.InMemoryCounterChangeListener;
import com.ericsson.esa.common.configuration.ModifiedConfig;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.utils.FilesystemUtils;
import com.ericsson.esa.common.utils.ScriptUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.PmCntGroup;
import com.ericsson.esa.pmagent.collection.CollectionUtil;
import com.ericsson.esa.pmagent.collection.MapEntry;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

/**
 * The CounterDefinitionHandler class is responsible to read the counter definition and to keep a
 * List with all CounterDefinitions.
 */
public class CounterDefinitionHandler implements ModifiedConfig, ConfigurationChangeListener {

    private static Logger log = LoggerFactory.getLogger(CounterDefinitionHandler.class);

    private File counterDefinitionDir;
    private File counterDefinitionSchema;

    /**
     * File-backed definitions keyed "groupId:counterId", covering single, abstract and collection
     * counters alike; readCounters clears and rebuilds it on every read.
     */
    private Map<String, CounterDefinition> counterStorage = null;
    /**
     * Collections keyed "groupId:collectionId", rebuilt together with counterStorage on every
     * read; it is also the old side of the collection change comparison.
     */
    private Map<String, CounterCollection> collectionStorage = null;
    /**
     * Definitions added at runtime without a file, keyed like counterStorage; readCounters never
     * clears it and drops file single and abstract counters whose key is already here.
     */
    private Map<String, CounterDefinition> counterStorageInMemory = null;
    /**
     * Shared helper that also keeps state between calls: the start and stop timing in readCounters
     * and the split result that analyzeMapToMapCollections reads back through getCollections.
     */
    private CollectionUtil util;

    /**
     * Built once at class load from the ESA home, so every handler in the process validates
     * against the same schema file.
     */
    private static String pmCounterSchema = AgentXSubAgent.getEsaHome() + File.separator + "conf"
            + File.separator + "pmCounters" + File.separator + "pmCounter.xsd";

    /**
     * One daemon thread, used only to run the configuration poller, so the poller cannot keep the
     * JVM alive.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor(
            new DaemonThreadFactory("CounterDefinitionPoller").appendThreadNumber(false)
                    .daemon(true));
    private ConfigurationPoller configurationPoller;
    /**
     * Only this exact, case-sensitive value counts as active in checkActive; any other non-null
     * value means inactive.
     */
    private static String yes = "yes";

    private CounterCreateDefinition counterCreateDefinition;
    /**
     * Separator between buffered log lines; logStringBuilder splits on the same CRLF sequence, so
     * both must stay in step.
     */
    private static String endOfLine = "\r\n";

    /**
     * Created lazily and a CopyOnWriteArrayList, so firing can iterate while another thread adds
     * or removes a listener.
     */
    private List<ConfigurationChangeListener> configurationChangeListeners;
    private List<InMemoryCounterChangeListener> inMemoryCounterListener;

    /**
     * @param pmCountersDir directory holding the counter definition files
     */
    public CounterDefinitionHandler(String pmCountersDir) {
        // The maps and helpers are all created before the poller is submitted, because the poller
        // receives this handler and runs on another thread from then on.
        counterDefinitionDir = new File(pmCountersDir);
        counterDefinitionSchema = new File(pmCounterSchema);
        counterStorage = new HashMap<String, CounterDefinition>();
        counterStorageInMemory = new HashMap<String, CounterDefinition>();
        collectionStorage = new HashMap<String, CounterCollection>();
        util = new CollectionUtil();

        counterCreateDefinition = new CounterCreateDefinition(counterDefinitionDir,
                counterDefinitionSchema);
        // Registers this handler so that a file written by counterCreateDefinition comes back
        // through configurationChangeEvent and triggers a full re-read.
        counterCreateDefinition.addConfigurationChangeListener(this);

        configurationPoller = new ConfigurationPoller(this, counterDefinitionDir);
        executorService.submit(configurationPoller);
    }

    /**
     * Method to shutdown the threads used by this class
     */
    public void stopMonitoring() {
        // shutdownNow interrupts the poller thread; if that thread is inside readCounters waiting
        // on XML validation, the read stops early with the storages already cleared.
        executorService.shutdownNow();
        try {
            // The wait is bounded at five seconds and its boolean result is ignored, so this
            // method returns even if the poller is still running.
            executorService.awaitTermination(5000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            log.warn("Exception while awaiting termination of CounterDefinitionPoller executor service");
        }
    }

    @Override
    public void configurationChangeEvent() {
        log.debug("New file created from CounterCreateDefinition");
        // Re-reads the whole directory rather than just the new file, because addAllCounters
        // decides each key against every file read in the same pass.
        readConfiguration();
    }

    /**
     * @param listener
     */
    public void addConfigurationChangeListener(ConfigurationChangeListener listener) {
        // Only the lazy creation of the list is guarded; after it exists, the add relies on
        // CopyOnWriteArrayList.
        synchronized (this) {
            if (configurationChangeListeners == null) {
                configurationChangeListeners = new CopyOnWriteArrayList<ConfigurationChangeListener>();
            }
        }
        configurationChangeListeners.add(listener);
        log.debug("Configuration change event listener added=" + listener.toString());

        // Fires to every registered listener, not just the new one, so existing listeners get an
        // extra event each time a listener is added.
        fireConfigurationChangeEvent();
    }

    /**
     * @param listener
     */
    public void addInMemoryChangeListener(InMemoryCounterChangeListener listener) {
        // Created lazily as a plain ArrayList, unlike the configuration listener list.
        if (inMemoryCounterListener == null) {
            inMemoryCounterListener = new ArrayList<InMemoryCounterChangeListener>();
        }
        inMemoryCounterListener.add(listener);
        log.debug("Configuration change event listener added=" + listener.toString());

        // As with configuration listeners, adding one notifies all in-memory listeners registered
        // so far.
        fireInMemoryCounterChangeEvent();
    }

    protected void fireInMemoryCounterChangeEvent() {
        log.trace("Fire In Memory counter change event");
        if (inMemoryCounterListener != null) {
            List<InMemoryCounterChangeListener> listeners = inMemoryCounterListener;
            // The size is read once before the loop; listeners are called in registration order on
            // the caller's thread.
            int count = inMemoryCounterListener.size();
            log.debug("Send In Memory counter change event no of listeners: " + count);
            for (int i = 0; i < count; i++) {
                listeners.get(i).inMemoryCounterChangeEvent();
            }
        } else {
            log.debug("No listener registered when trying to fire configuration change event");
        }
    }

    /**
     * @param listener
     */
    public void removeConfigurationChangeListener(ConfigurationChangeListener listener) {
        if (configurationChangeListeners != null) {
            configurationChangeListeners.remove(listener);
            log.debug("Configuration change event listener removed=" + listener.toString());
        }
    }

    /**
     * Called after a read that changed the storages and when listeners are added; each listener
     * runs synchronously on the calling thread.
     */
    protected void fireConfigurationChangeEvent() {
        log.trace("Fire configuration change event");
        if (configurationChangeListeners != null) {
            List<ConfigurationChangeListener> listeners = configurationChangeListeners;
            // The size is taken once, so the loop calls exactly the listeners present when firing
            // started.
            int count = configurationChangeListeners.size();
            log.debug("Send configuration change event to no of listeners: " + count);
            for (int i = 0; i < count; i++) {
                listeners.get(i).configurationChangeEvent();
            }
        } else {
            log.debug("No listener registered when trying to fire configuration change event");
        }
    }

    /**
     * Method to read all counter definitions.
     */
    private void readCounters() {
        // Timing state lives in util and is read back by util.stopTime at the end of a successful
        // directory scan.
        util.startTime();
        int sizeCounterStorageBefore = counterStorage.size();
        int sizeCollectionStorageBefore = collectionStorage.size();
        int sizeCountersAfter = 0;
        int sizeCollectionCountersAfter = 0;
        int nrOfFiles = 0;
        final String methodName = "readCounters, ";
        log.trace(methodName + "START, CounterStorage.size=" + sizeCounterStorageBefore
                + ", CollectionCounterStorage.size=" + sizeCollectionStorageBefore);

        boolean changedCounter = false;
        boolean changedCollection = false;
        Map<String, CounterDefinition> tempCounters;
        Map<String, CounterCollection> oldCollectionStorage;
        Map<String, CounterDefinition> tempCollectionCounters;
        ArrayList<Map<String, CounterDefinition>> allFilesCounterSingle =
                new ArrayList<Map<String, CounterDefinition>>();
        ArrayList<Map<String, CounterDefinition>> allFilesCounterCollection =
                new ArrayList<Map<String, CounterDefinition>>();

        // The previous contents are copied before clearing so addAllCounters and the analyze
        // methods can compare new definitions against them; the storages are rebuilt from scratch.
        Map<String, CounterDefinition> oldCounterStorage =
                new HashMap<String, CounterDefinition>();
        oldCounterStorage.putAll(counterStorage);
        counterStorage.clear();
        tempCounters = new HashMap<String, CounterDefinition>();
        oldCollectionStorage = new HashMap<String, CounterCollection>();
        oldCollectionStorage.putAll(collectionStorage);// used later to compare the two before and after
        collectionStorage.clear();
        tempCollectionCounters = null;

        // Returning here, or on the schema check below, leaves both storages empty and sends no
        // event.
        if (!counterDefinitionDir.exists()) {
            log.error(methodName + "Counter definition directory "
                    + counterDefinitionDir.getAbsolutePath() + " does not exist.");
            return;
        }

        // Check that schema file exists
        if (!counterDefinitionSchema.exists()) {
            log.error(methodName + "Counter definition schema "
                    + counterDefinitionSchema.getAbsolutePath() + " does not exist.");
            return;
        }

        // Check that path to directory is really is a directory
        if (counterDefinitionDir.isDirectory()) {
            log.info(methodName + "Scanning directory " + counterDefinitionDir.getAbsolutePath()
                    + " for counter definitions.");
            ExtensionFilter filter = new ExtensionFilter("xml");
            File[] files = counterDefinitionDir.listFiles(filter);

            if (files != null) {
                log.debug(methodName + "Nr of counter definition files found=" + files.length);
                // A local pool of up to 20 threads validates files in parallel; it shadows the
                // poller executor field and is shut down in the finally block.
                ExecutorService executorService = Executors.newFixedThreadPool(20);
                List<Callable<File>> validateList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    final File xmlFile = files[i];
                    Callable<File> call = new Callable<File>() {
                        @Override
                        public File call() throws Exception {
                            // Renames the pool thread to the file being checked, so log lines from
                            // validation show which file they belong to.
                            Thread.currentThread().setName("XmlValidatorThread: " + xmlFile.getName());
                            boolean isValid = XmlUtils.validateXml(xmlFile.getAbsolutePath(),
                                    counterDefinitionSchema.getAbsolutePath());
                            // A null result marks an invalid file; the collecting loop below skips
                            // nulls, so invalid files are never parsed.
                            File returnFile = isValid ? xmlFile : null;
                            return returnFile;
                        }

                    };
                    validateList.add(call);
                }
                List<File> validFilesList = new ArrayList<>();
                try {
                    // invokeAll blocks until every validation task has finished, so all results
                    // are ready when the loop below calls get.
                    Collection<Future<File>> futureList = executorService.invokeAll(validateList);
                    for(Future<File> future : futureList){
                        try{
                            File returnFile = future.get();
                            if(returnFile != null){
                                // We only add non-null files - which implies valid xmlfiles
                                validFilesList.add(returnFile);
                            }else{
                                log.warn("Ignoring Counter xml File as it is not valid");
                            }
                        }catch(Exception e){
                            log.error("Exception while Waiting for the xml validation result.", e);
                        }
                    }
                }catch(InterruptedException e){
                    log.error("Interrupted while triggering the xml validation tasks. Total tasks: " +validateList.size() , e);
                    log.warn("Configuration poller thread interrupted. Counters cleared and reading thread stopped");
                    //restore the interrupt status to the service thread which invoked the polling thread
                    Thread.currentThread().interrupt();
                    return;
                }finally{
                    executorService.shutdown();
                }
                // Files are sorted by path so the read order is stable; addAllCounters keeps the
                // first file's definition when the same key appears in two files, so this order
                // picks the winner.
                Collections.sort(validFilesList);
                log.info("Total files for reading: " + validFilesList.size());
                log.debug("Files picked up for Reading: " + validFilesList);

                for (File file : validFilesList) {
                    nrOfFiles++;
                    log.trace(methodName + "Nr=" + nrOfFiles + " Filename=" + file.getName());

                    // AbstractCounters (one or more)
                    log.trace(methodName + "Read Abstract Counters");
                    // Each file is parsed three times, once each by readAbstractCounters,
                    // readSingleCounters and readCounterCollections.
                    Map<String, CounterDefinition> tempAbstractCounters =
                            readAbstractCounters(file);
                    log.debug(methodName + "Abstract Counters:" + tempAbstractCounters.size());

                    // Counters (may be multiple Groups)
                    tempCounters = readSingleCounters(file);
                    log.debug(methodName + "Single Counters=" + tempCounters.size());

                    if (!tempAbstractCounters.isEmpty()) {
                        Iterator<CounterDefinition> iterator =
                                tempAbstractCounters.values().iterator();
                        while (iterator.hasNext()) {
                            CounterDefinition value = iterator.next();
                            // A single counter beats an abstract counter with the same key in the
                            // same file; the abstract one is only logged.
                            if (tempCounters.containsKey(
                                    value.getGroupId() + ":" + value.getCounterId())) {
                                log.warn(methodName
                                        + "Duplicate counter found but not read. "
                                        + "Check the PM counter definition file for duplicate counters: "
                                        + "groupId=" + value.getGroupId() + " counterId="
                                        + value.getCounterId() + value);
                            } else {
                                tempCounters.put(value.getGroupId() + ":" + value.getCounterId(),
                                        value);
                            }
                        }
                    }

                    if (!tempCounters.isEmpty()) {
                        Iterator<CounterDefinition> tempCounterIterator =
                                tempCounters.values().iterator();
                        while (tempCounterIterator.hasNext()) {
                            CounterDefinition value = tempCounterIterator.next();
                            String key = value.getGroupId() + ":" + value.getCounterId();
                            // In-memory definitions take precedence: a file counter whose key is
                            // already in counterStorageInMemory is removed from this file's map
                            // before storing.
                            if (counterStorageInMemory.containsKey(key)) {
                                tempCounterIterator.remove();
                                log.warn(methodName
                                        + "Duplicate counter found from in Memory Storage but not read."
                                        + "groupId=" + value.getGroupId() + " counterId="
                                        + value.getCounterId() + value);
                            }
                        }
                        // Only non-empty per-file maps are kept, so the lists hold one map per
                        // file that contributed counters.
                        allFilesCounterSingle.add(tempCounters);
                    }

                    // Collection Counters (one or more)
                    tempCollectionCounters = readCounterCollections(file);
                    log.debug(methodName + "Collection Counters=" + tempCollectionCounters.size());
                    if (!tempCollectionCounters.isEmpty()) {
                        allFilesCounterCollection.add(tempCollectionCounters);
                    }
                }
                // All files read... now add information too the storages
                for (Iterator<Map<String, CounterDefinition>> iterator =
                        allFilesCounterSingle.iterator(); iterator.hasNext();) {
                    Map<String, CounterDefinition> tempCounterSingle = iterator.next();
                    // The |= keeps the flag true once any file reports a change against the old
                    // storage.
                    changedCounter |=
                            analyzeMapToMapCounters(tempCounterSingle, oldCounterStorage);
                    sizeCountersAfter += addAllCounters(tempCounterSingle, oldCounterStorage,
                            allFilesCounterSingle);
                }

                for (Iterator<Map<String, CounterDefinition>> iterator =
                        allFilesCounterCollection.iterator(); iterator.hasNext();) {
                    Map<String, CounterDefinition> tempCounterCollection = iterator.next();
                    changedCollection |=
                            analyzeMapToMapCollections(tempCounterCollection, oldCollectionStorage);
                    // Collection counters go into counterStorage as well, then their collections
                    // into collectionStorage; both counts feed the change test below.
                    sizeCountersAfter += addAllCounters(tempCounterCollection, oldCounterStorage,
                            allFilesCounterCollection);
                    sizeCollectionCountersAfter += addAllCollections(tempCounterCollection);
                }

                // An empty directory that held counters before still notifies listeners here; the
                // test below does not fire for it because no file set tempCollectionCounters.
                if ((files.length == 0) && ((sizeCollectionStorageBefore > 0)
                        || (sizeCounterStorageBefore > 0))) {
                    log.trace(methodName
                            + "readCounters, File deleted. Send configuration change event.");
                    fireConfigurationChangeEvent();
                }
            }

            // Check if a configuration change event be sent?

            log.info("All counter definitions read.");
            // tempCounters starts as an empty map and is never null, so this branch is taken only
            // when tempCollectionCounters stayed null, meaning no valid file was parsed.
            if ((tempCollectionCounters == null) || (tempCounters == null)) {
                log.info(methodName + "NO configuration change event sent");
            } else {
                log.trace(methodName + "Send event, changedCounter=" + changedCounter
                        + " changedCollection=" + changedCollection + " CollectionCounters:"
                        + sizeCollectionCountersAfter + "!=" + sizeCollectionStorageBefore
                        + ", Counters:" + sizeCountersAfter + "!=" + sizeCounterStorageBefore);
                // Fires when any file reported a change or a count differs; for example 10
                // counters before and 9 after fires, while identical files with equal counts do
                // not.
                if ((!changedCounter) && (!changedCollection)
                        && (sizeCollectionCountersAfter == sizeCollectionStorageBefore)
                        && (sizeCountersAfter == sizeCounterStorageBefore)) {
                    log.info(methodName + "NO configuration change event sent");
                } else {
                    summary();
                    fireConfigurationChangeEvent();
                }
            }
            log.trace(methodName + "END, " + util.stopTime());
        } else {
            log.error(methodName + "Counter definition directory "
                    + counterDefinitionDir.getAbsolutePath() + " is not a directory.");
        }
    }

    /**
     * Method to show the number of each type of counter for overview
     */
    private void summary() {
        log.debug("### Summary of the status of CounterDefinitionHandler:");
        int countSingle = 0;
        int countCollection = 0;
        int countAbstract = 0;
        // Up to 99 definitions are listed one by one in three passes, collections, abstract, then
        // single; from 100 on only the totals are logged.
        if (counterStorage.size() < 100) {
            if (counterStorage.size() != 0) {
                for (Map.Entry<String, CounterDefinition> entry : counterStorage.entrySet()) {
                    CounterDefinition counterDefinition = entry.getValue();
                    if (counterDefinition.getCounterCollection() != null) {
                        log.debug("[" + countCollection + "]Counter, Collection, groupId="
                                + counterDefinition.getGroupId() + ", counterId="
                                + counterDefinition.getCounterId() + ", collectionId="
                                + counterDefinition.getCounterCollection().getCollectionId());
                        countCollection++;
                    }
                }
                for (Map.Entry<String, CounterDefinition> entry : counterStorage.entrySet()) {
                    CounterDefinition counterDefinition = entry.getValue();
                    if (counterDefinition.getCounterCollection() == null
                            && counterDefinition.isAbstract()) {
                        log.debug("[" + countAbstract + "]Counter, Abstract, groupId="
                                + counterDefinition.getGroupId() + ", counterId="
                                + counterDefinition.getCounterId());
                        countAbstract++;
                    }
                }
                for (Map.Entry<String, CounterDefinition> entry : counterStorage.entrySet()) {
                    CounterDefinition counterDefinition = entry.getValue();
                    if (counterDefinition.getCounterCollection() == null
                            && counterDefinition.isAbstract() == false) {
                        log.debug("[" + countSingle + "]Counter, Single, groupId="
                                + counterDefinition.getGroupId() + ", counterId="
                                + counterDefinition.getCounterId());
                        countSingle++;
                    }
                }
                log.debug("CounterStorage.size=" + counterStorage.size() + " (Singles="
                        + countSingle + ", Abstracts=" + countAbstract + ", Collections="
                        + countCollection + ")");
            } else {
                log.debug("CounterDefinitionHandler, No CounterDefinitions");
            }
        } else {
            // One pass classifies each definition: a collection link wins, otherwise the abstract
            // flag decides between abstract and single.
            for (Map.Entry<String, CounterDefinition> entry : counterStorage.entrySet()) {
                CounterDefinition counterDefinition = entry.getValue();
                if (counterDefinition.getCounterCollection() != null) {
                    countCollection++;
                } else {
                    if (counterDefinition.isAbstract()) {
                        countAbstract++;
                    } else {
                        countSingle++;
                    }
                }
            }
            log.debug("CounterStorage.size>100 items. No printout of single Counters.");
            log.debug("CounterStorage.size=" + counterStorage.size() + " (Singles=" + countSingle
                    + ", Abstracts=" + countAbstract + ", Collections=" + countCollection + ")");
        }
        log.debug("###");
    }

    /**
     * 
     * @param countersNew
     * @param countersOld
     * @return
     */
    private boolean analyzeMapToMapCounters(Map<String, CounterDefinition> countersNew,
            Map<String, CounterDefinition> countersOld) {
        boolean changed = false;

        // One file's map is compared against the whole pre-read storage; what counts as ADD,
        // CHANGED or REMOVED is decided by CollectionUtil.
        Map<String, MapEntry> resultMap = util.analyzeMapToMapCounters(countersNew, countersOld);
        for (java.util.Map.Entry<String, MapEntry> entry : resultMap.entrySet()) {
            MapEntry mapEntry = entry.getValue();
            // Any of the three outcomes sets the flag; other MapEntry values leave it unchanged.
            if (mapEntry == MapEntry.CHANGED) {
                changed = true;
            } else {
                if (mapEntry == MapEntry.ADD) {
                    changed = true;
                } else {
                    if (mapEntry == MapEntry.REMOVED) {
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * 
     * @param collectionsCountersNew
     * @param collectionsOld
     * @return
     */
    private boolean analyzeMapToMapCollections(
            Map<String, CounterDefinition> collectionsCountersNew,
            Map<String, CounterCollection> collectionsOld) {
        boolean changed = false;

        // The split stores its result inside util, so getCollections must be called right after it
        // and before any other split call.
        util.splitMapIntoCountersAndCollections(collectionsCountersNew);
        Map<String, CounterCollection> collectionsNew = util.getCollections();

        // The collections of one file are compared against the whole old collection storage, not
        // only that file's part.
        Map<String, MapEntry> resultMap =
                util.analyzeMapToMapCollections(collectionsNew, collectionsOld);
        for (java.util.Map.Entry<String, MapEntry> entry : resultMap.entrySet()) {
            MapEntry mapEntry = entry.getValue();
            if (mapEntry == MapEntry.CHANGED) {
                changed = true;
            } else {
                if (mapEntry == MapEntry.ADD) {
                    changed = true;
                } else {
                    if (mapEntry == MapEntry.REMOVED) {
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Method reads single counters and stores them into Map.
     *
     * @param file
     */
    public static Map<String, CounterDefinition> readSingleCounters(File file) {

        Map<String, CounterDefinition> counters = new HashMap<String, CounterDefinition>();
        StringBuilder logOutput = new StringBuilder();
        boolean active = true;
        boolean activeSnmp = false;
        boolean activeGroup = true;
        final String methodName = "readSingleCounters, ";

        logOutput.append(methodName + "START" + endOfLine);
        // If parsing fails readXml's null result leads to an empty map, which readCounters treats
        // as a file with no single counters.
        PmCntGroup xmlPmCounters =
                XmlUtils.readXml(file.getAbsolutePath(), PmCntGroup.class);

        if (xmlPmCounters != null) {
            // The group's active flag is kept on the CounterGroup, separate from each counter's
            // own active flag, so inactive groups still yield definitions.
            activeGroup = checkActive(xmlPmCounters.getActive());
            String groupId = xmlPmCounters.getIdentification().getGroupId();
            List<PmCntGroup.CntDefinition> xmlGroupCntDefinitions =
                    xmlPmCounters.getCntDefinition();
            logOutput.append(methodName + "Number of single counter definitions in group "
                    + groupId + "=" + xmlGroupCntDefinitions.size() + endOfLine);

            for (PmCntGroup.CntDefinition xmlCounterDefinition : xmlGroupCntDefinitions) {
                active = checkActive(xmlCounterDefinition.getActive());
                // checkActive returns true for a missing attribute, so the false starting value
                // never survives into a definition.
                activeSnmp = checkActive(xmlCounterDefinition.getActiveSnmp());
                String counterId = xmlCounterDefinition.getIdentification().getCounterId();
                // A new CounterGroup is built for each counter, so counters of one group do not
                // share a group object.
                CounterGroup group = createCounterGroup(xmlPmCounters, groupId);
                group.setActive(activeGroup);
                CounterType counterType = createCounterType(xmlCounterDefinition.getCntType());
                CounterDefinition counterDefinition = new CounterDefinition(group, counterId,
                        active, activeSnmp, counterType);

                if (xmlCounterDefinition.getDescription() != null) {
                    counterDefinition.setCounterDescr(
                            xmlCounterDefinition.getDescription().getCounterDescr());
                    counterDefinition.setCounterInfo(
                            xmlCounterDefinition.getDescription().getCounterInfo());
                }

                if (xmlCounterDefinition.getPreferences() != null) {
                    counterDefinition = configurePreferences(counterDefinition,
                            xmlCounterDefinition.getPreferences().getResetValue(),
                            xmlCounterDefinition.getPreferences().getMinValue(),
                            xmlCounterDefinition.getPreferences().getMaxValue(),
                            xmlCounterDefinition.getPreferences().getUnit());
                }

                // A counter without a data source element keeps no data source;
                // configureDataSource can also return null on a bad host or URL.
                if (xmlCounterDefinition.getDataSource() != null) {
                    counterDefinition.setDataSource(
                            configureDataSource(xmlCounterDefinition, groupId, counterId));
                }
                counterDefinition.setFileAbsolutePath(file.getAbsolutePath());

                // Within one file the first definition of a key is kept and later ones are only
                // logged.
                CounterDefinition counterCheck = counters.get(groupId + ":" + counterId);
                if (counterCheck != null) {
                    log.warn(methodName + "Duplicate counter found but not read. "
                            + "Check the PM counter definition file for duplicate counters: "
                            + "groupId=" + counterDefinition.getGroupId() + " counterId="
                            + counterDefinition.getCounterId() + counterDefinition);
                } else {
                    counters.put(groupId + ":" + counterId, counterDefinition);
                    logOutput.append(methodName + "Added " + "GroupId: " + groupId
                            + " CounterId: " + counterId + endOfLine);
                }
            }
        } else {
            logOutput.append(methodName + "Problem reading file." + endOfLine);
        }
        logOutput.append(methodName + "END, counters.size=" + counters.size() + endOfLine);
        // The buffered lines are written at trace level only when at least one counter was found.
        if (counters.size() > 0) {
            logStringBuilder(logOutput);
        }

        return counters;
    }

    /**
     * Method reads AbstractCounters (not counters defined in a collection) and stores them into
     * Map.
     *
     * @param file
     */
    public static Map<String, CounterDefinition> readAbstractCounters(File file) {
        final String methodName = "readAbstractCounters, ";
        Map<String, CounterDefinition> counters = new HashMap<String, CounterDefinition>();
        StringBuilder logOutput = new StringBuilder();
        boolean active = true;
        boolean activeSnmp = false;
        boolean activeGroup = true;

        logOutput.append(methodName + "START" + endOfLine);
        // Read the same way as single counters, but from the abstract definition list; abstract
        // counters get no data source here.
        PmCntGroup xmlPmCounters =
                XmlUtils.readXml(file.getAbsolutePath(), PmCntGroup.class);

        if (xmlPmCounters != null) {
            activeGroup = checkActive(xmlPmCounters.getActive());
            logOutput.append(methodName + "Group Active=" + activeGroup + endOfLine);
            String groupId = xmlPmCounters.getIdentification().getGroupId();
            List<PmCntGroup.AcntDefinition> xmlAcntDefinitions =
                    xmlPmCounters.getAcntDefinition();
            for (PmCntGroup.AcntDefinition xmlAcntCounterDefinition : xmlAcntDefinitions) {
                active = checkActive(xmlAcntCounterDefinition.getActive());
                activeSnmp = checkActive(xmlAcntCounterDefinition.getActiveSnmp());
                String counterId = xmlAcntCounterDefinition.getIdentification().getCounterId();
                CounterGroup group = createCounterGroup(xmlPmCounters, groupId);
                group.setActive(activeGroup);
                CounterType counterType = createCounterType(xmlAcntCounterDefinition.getCntType());
                CounterDefinition counterDefinition = new CounterDefinition(group, counterId,
                        active, activeSnmp, counterType);
                // The abstract flag is what summary and other readers use to tell these apart from
                // single counters.
                counterDefinition.setAbstract(true);

                if (xmlAcntCounterDefinition.getDescription() != null) {
                    counterDefinition.setCounterDescr(
                            xmlAcntCounterDefinition.getDescription().getCounterDescr());
                    counterDefinition.setCounterInfo(
                            xmlAcntCounterDefinition.getDescription().getCounterInfo());
                }

                if (xmlAcntCounterDefinition.getPreferences() != null) {
                    counterDefinition = configurePreferences(counterDefinition,
                            xmlAcntCounterDefinition.getPreferences().getResetValue(),
                            xmlAcntCounterDefinition.getPreferences().getMinValue(),
                            xmlAcntCounterDefinition.getPreferences().getMaxValue(),
                            xmlAcntCounterDefinition.getPreferences().getUnit());
                }
                counterDefinition.setFileAbsolutePath(file.getAbsolutePath());

                // Within one file the first abstract definition of a key is kept and later ones
                // are only logged.
                if (counters.containsKey(groupId + ":" + counterId)) {
                    log.warn(methodName + "Duplicate counter found but not read. "
                            + "Check the PM counter definition file for duplicate counters: "
                            + counterDefinition);
                } else {
                    counters.put(groupId + ":" + counterId, counterDefinition);
                    logOutput.append(methodName + "Added GroupId=" + counterDefinition.getGroupId()
                            + " CounterId=" + counterDefinition.getCounterId() + endOfLine);
                }
            }
        } else {
            logOutput.append(methodName + "Problem reading file." + endOfLine);
        }
        logOutput.append(methodName + "END, counters.size=" + counters.size() + endOfLine);
        if (counters.size() > 0) {
            logStringBuilder(logOutput);
        }

        return counters;
    }

    /**
     * This method creates an xml file for a counter definition and also stores the definition.
     *
     * @param counterDefinition
     * @throws CounterDefinitionFileNotFoundException
     * @throws CounterDefinitionAlreadyExistException
     */
    public void createCounterDefinition(CounterDefinition counterDefinition)
            throws CounterDefinitionFileNotFoundException, CounterDefinitionValidationException,
            CounterDefinitionAlreadyExistException {

        // Both maps are checked so that a key cannot be defined in a file and in memory at the
        // same time.
        boolean xmlDefinitionExist = counterDefinitionExists(counterDefinition);
        boolean inmemoryDefinitionExist = counterDefinitionExistsInMemory(counterDefinition);
        if ((!xmlDefinitionExist) && (!inmemoryDefinitionExist)) {
            ExtensionFilter filter = new ExtensionFilter("xml");
            // If the directory cannot be listed, listFiles returns null and the method returns
            // without creating anything or throwing.
            File[] files = counterDefinitionDir.listFiles(filter);

            if (files != null) {
                Arrays.sort(files);
                String path = counterDefinitionDir.getAbsolutePath() + File.separator;
                for (File file : files) {
                    // A file named after the group with the "_ESA.xml" suffix is picked up as the
                    // target, for example groupId "G1" matches "G1_ESA.xml"; without a match the
                    // path is left as it was.
                    if (file.getAbsolutePath()
                            .equals(path + counterDefinition.getGroupId() + "_ESA.xml")) {
                        counterDefinition.setFileAbsolutePath(file.getAbsolutePath());
                    }
                }
                // Writing the file is left to counterCreateDefinition, which reports back through
                // configurationChangeEvent so the new counter appears only after the re-read.
                counterCreateDefinition.createCounterDefinition(counterDefinition);
            }
        } else {
            // When the key exists in both maps, the file-backed message is the one thrown.
            if (xmlDefinitionExist) {
                throw new CounterDefinitionAlreadyExistException(
                        "CounterDefinition already exists CounterId="
                                + counterDefinition.getCounterId() + " GroupId="
                                + counterDefinition.getGroupId());
            }
            throw new CounterDefinitionAlreadyExistException(
                    "In-Memory CounterDefinition already exists CounterId="
                            + counterDefinition.getCounterId() + " GroupId="
                            + counterDefinition.getGroupId());
        }
    }

    /**
     * This method set the counter definition in memory to the counter storage in memory.
     *
     * @param counterDefinition
     * @throws CounterDefinitionFileNotFoundException
     * @throws CounterDefinitionAlreadyExistException
     */
    public void createCounterDefinitionInMemory(CounterDefinition counterDefinition)
            throws CounterDefinitionFileNotFoundException, CounterDefinitionValidationException,
            CounterDefinitionAlreadyExistException {

        // Same duplicate check as createCounterDefinition, but the definition goes only into the
        // in-memory map and no file is written.
        boolean xmlDefinitionExist = counterDefinitionExists(counterDefinition);
        boolean inmemoryDefinitionExist = counterDefinitionExistsInMemory(counterDefinition);

        if ((!xmlDefinitionExist) && (!inmemoryDefinitionExist)) {
            String key = counterDefinition.getGroupId() + ":" + counterDefinition.getCounterId();
            // The in-memory flag is what deleteCounterDefinition later uses to choose the
            // in-memory removal path.
            counterDefinition.setInMemory(true);
            // Synchronizing on this keeps the put from overlapping readConfiguration and the
            // synchronized getters, which lock the same object.
            synchronized (this) {
                counterStorageInMemory.put(key, counterDefinition);
            }
            // Only in-memory listeners are told; configuration change listeners are not fired for
            // this.
            fireInMemoryCounterChangeEvent();
        } else {
            if (xmlDefinitionExist) {
                throw new CounterDefinitionAlreadyExistException(
                        "CounterDefinition already exists CounterId="
                                + counterDefinition.getCounterId() + " GroupId="
                                + counterDefinition.getGroupId());
            }
            throw new CounterDefinitionAlreadyExistException(
                    "In-Memory CounterDefinition already exists CounterId="
                            + counterDefinition.getCounterId() + " GroupId="
                            + counterDefinition.getGroupId());
        }
    }

    /**
     * This method remove the counter definition in memory from the counter storage in memory.
     *
     * @param counterDefinition
     */
    public void removeCounterDefinitionInMemory(CounterDefinition counterDefinition) {

        String key = counterDefinition.getGroupId() + ":" + counterDefinition.getCounterId();
        synchronized (this) {
            // Removing a key that is not present does nothing, but the in-memory event below is
            // still fired.
            counterStorageInMemory.remove(key);
        }
        fireInMemoryCounterChangeEvent();
    }

    /**
     * This method deletes one counter definition from a xml file.
     *
     * @param groupId
     * @param counterId
     * @throws CounterDefinitionFileNotFoundException
     */
    public void deleteCounterDefinition(String groupId, String counterId)
            throws CounterDefinitionFileNotFoundException, CounterDefinitionNotFoundException {
        boolean successCounterCollection = false;
        boolean successCounterSingle = false;
        // The file-backed map is searched first, then the in-memory map; a key present in neither
        // throws.
        CounterDefinition counterDefinition = getCounterDefinition(groupId, counterId);
        if (counterDefinition == null) {
            counterDefinition = getInMemoryCounterDefinition(groupId, counterId);
        }
        if (counterDefinition == null) {
            throw new CounterDefinitionNotFoundException("CounterDefinition not found CounterId="
                    + counterId + " GroupId=" + groupId);
        }

        if (counterDefinition.isInMemory()) {
            // This path removes the in-memory entry and fires an in-memory change event, like
            // removeCounterDefinitionInMemory.
            deleteInMemoryCounterDefinition(counterDefinition.getGroupId(),
                    counterDefinition.getCounterId());
            fireInMemoryCounterChangeEvent();
        } else {
            // A file-backed definition must carry the path of the file it came from, since that
            // file is edited in place.
            if (counterDefinition.getFileAbsolutePath() == null) {
                log.error("deleteCounterDefinition, No file path to xml file found.");
                throw new CounterDefinitionFileNotFoundException("No file path to xml file found.");
            }
            File configFile = new File(counterDefinition.getFileAbsolutePath());

            // The single counter list is tried first; only if nothing was removed there is the
            // counter searched for inside collections.
            successCounterSingle = deleteCounterDefinitionSingle(counterDefinition, configFile);
            if (!successCounterSingle) {
                successCounterCollection =
                        deleteCounterDefinitionCollection(counterDefinition, configFile);
            }
            // The outcome is only logged; a counter found in neither list does not raise an
            // exception.
            if (successCounterSingle) {
                log.debug("deleteCounterDefinition, END successCounterSingle="
                        + successCounterSingle);
            } else {
                if (successCounterCollection) {
                    log.debug("deleteCounterDefinition, END successCounterCollection="
                            + successCounterCollection);
                } else {
                    log.debug("deleteCounterDefinition, END return=false");
                }
            }
        }
    }

    /**
     * @param counterDefinition
     * @param configFile
     * @return
     */
    private boolean deleteCounterDefinitionSingle(CounterDefinition counterDefinition,
            File configFile) {
        boolean successCounterSingle = false;

        // Any exception from the single-counter delete is caught and turned into false, so
        // deleteCounterDefinition falls through to the collection attempt.
        try {
            log.debug("deleteCounterDefinitionSingle, START");
            successCounterSingle = deleteCounterSingle(configFile, counterDefinition);
            log.debug("deleteCounterDefinitionSingle, END, Delete Single Counter:"
                    + successCounterSingle);
        } catch (Exception e) {
            log.error("Exception:", e);
        }
        return successCounterSingle;
    }

    /**
     * @param counterDefinition
     * @param configFile
     * @return
     */
    private boolean deleteCounterDefinitionCollection(CounterDefinition counterDefinition,
            File configFile) {
        boolean successCounterCollection = false;
        log.debug("deleteCounterDefinitionCollection, START");
        // Unlike the single-counter path, exceptions from deleteCounterCollection are not caught
        // here and reach deleteCounterDefinition's caller.
        successCounterCollection = deleteCounterCollection(configFile, counterDefinition);
        log.debug("deleteCounterDefinitionCollection, END, Delete Collection Counter:"
                + successCounterCollection);
        return successCounterCollection;
    }

    /**
     * Method to delete a single counter definition from xml file.
     *
     * @param file
     * @param counterDefinition
     * @return
     */
    public boolean deleteCounterSingle(File file, CounterDefinition counterDefinition) {
        final String methodName = "deleteCounterSingle, ";
        String deleteCounterId = counterDefinition.getCounterId();
        String deleteCounterGroupId = counterDefinition.getGroupId();
        String logCounterIdAndGroupId =
                "CounterId=" + deleteCounterId + " GroupId=" + deleteCounterGroupId;
        boolean writeChanges = false;
        boolean allSuccess = false;
        int index = 0;
        log.debug(methodName + "START, Deleting single counter from file " + file.getName());
        log.debug(methodName + "Counter to Delete:" + logCounterIdAndGroupId);
        PmCntGroup xmlPmCounters =
                XmlUtils.readXml(file.getAbsolutePath(), PmCntGroup.class);
        // The group id comes from the file itself, so the match below needs both the counter id
        // and the file's group to equal the definition's.
        String groupId = xmlPmCounters.getIdentification().getGroupId();
        List<PmCntGroup.CntDefinition> xmlGroupCntDefinitions = xmlPmCounters.getCntDefinition();
        if (xmlGroupCntDefinitions.size() > 0) {
            Iterator<PmCntGroup.CntDefinition> iterator = xmlGroupCntDefinitions.iterator();
            // The index tracks the iterator position so the match can be removed with
            // List.remove(int); the loop stops at the first match.
            while ((iterator.hasNext()) && (writeChanges != true)) {
                PmCntGroup.CntDefinition xmlCounterDefinition = iterator.next();
                String counterId = xmlCounterDefinition.getIdentification().getCounterId();
                if ((deleteCounterId.compareTo(counterId) == 0)
                        && (deleteCounterGroupId.compareTo(groupId) == 0)) {
                    log.debug(methodName + "Found Counter to delete!" + logCounterIdAndGroupId);
                    // Removing from the parsed list changes the in-memory copy of the file, which
                    // writeXml then saves.
                    xmlGroupCntDefinitions.remove(index);
                    writeChanges = true;
                    break;
                }
                index++;
            }
        } else {
            log.debug(methodName + "No single counters in file");
        }

        // The file is written only when a counter was actually removed, so a miss leaves it
        // untouched and returns false.
        if (writeChanges) {
            allSuccess = writeXml(file, xmlPmCounters);
        }

        log.debug(methodName + "END, success=" + allSuccess);
        return allSuccess;
    }

    /**
     * Method to delete a counter definition in a collection from xml file.
     *
     * @param file
     * @param counterDefinition
     * @return
     */
    private boolean deleteCounterCollection(File file, CounterDefinition counterDefinition) {
        log.debug("deleteCounterCollection, START");
        String deleteCounterId = counterDefinition.getCounterId();
        String deleteCounterGroupId = counterDefinition.getGroupId();
        boolean writeChanges = false;
        boolean allSuccess = false;
        int collectionIndex = 0;
        int counterIndex = 0;

        PmCntGroup xmlPmCounters =
                XmlUtils.readXml(file.getAbsolutePath(), PmCntGroup.class);
        // As in deleteCounterSingle, the group id comes from the file being edited.
        String groupId = xmlPmCounters.getIdentification().getGroupId();

        List<PmCntGroup.CntCollection> xmlGroupCntCollections = xmlPmCounters.getCntCollection();
        if (xmlGroupCntCollections.size() > 0) {
            log.debug("deleteCounterCollection, Deleting Counter in Collection from file "
                    + file.getName());
            log.debug("deleteCounterCollection, Counter to Delete: CounterId=" + deleteCounterId
                    + " GroupId=" + deleteCounterGroupId);

            Iterator<PmCntGroup.CntCollection> collectionIterator = xmlGroupCntCollections.iterator();
            while (collectionIterator.hasNext()) {
                PmCntGroup.CntCollection xmlCounterCollection = collectionIterator.next();
                // counterIndex restarts for each collection because it indexes into that
                // collection's own counter list.
                counterIndex = 0;
                List<PmCntGroup.CntCollection.CntDefinition> xmlCollCounterDefinitions =
                        xmlCounterCollection.getCntDefinition();
                Iterator<PmCntGroup.CntCollection.CntDefinition> counterIterator =
                        xmlCollCounterDefinitions.iterator();
                while (counterIterator.hasNext()) {
                    PmCntGroup.CntCollection.CntDefinition xmlCollCntDefinition =
                            counterIterator.next();
                    String counterId = xmlCollCntDefinition.getIdentification().getCounterId();
                    if ((deleteCounterId.compareTo(counterId) == 0)
                            && (deleteCounterGroupId.compareTo(groupId) == 0)) {
                        log.debug("deleteCounterCollection, Found Counter to delete! CounterId="
                                + deleteCounterId + " GroupId=" + deleteCounterGroupId
                                + " counterIndex=" + counterIndex);
                        // Only the first match in this collection is removed; the outer loop goes
                        // on to later collections unless this one became empty.
                        xmlCollCounterDefinitions.remove(counterIndex);
                        writeChanges = true;
                        break;
                    }
                    counterIndex++;
                }
                // A collection left with no counters is removed from the group, for example
                // deleting the only counter in a collection removes both the counter and the
                // collection; the scan then stops.
                if (xmlCollCounterDefinitions.size() == 0) {
                    log.debug("deleteCounterCollection, Deleting Collection:"
                            + xmlCounterCollection.getIdentification().getCollectionId());
                    xmlGroupCntCollections.remove(collectionIndex);
                    writeChanges = true;
                    break;
                }
                // collectionIndex follows the outer iterator so an emptied collection can be
                // removed by position.
                collectionIndex++;
            }
        } else {
            log.debug("deleteCounterCollection, No collections in file");
        }

        if (writeChanges) {
            allSuccess = writeXml(file, xmlPmCounters);
        }

        log.debug("deleteCounterCollection, END, allSuccess=" + allSuccess);

        return allSuccess;
    }

    /**
     * Method writes to an existing xml file. If the xml file become empty after write the file
     * will be deleted.
     *
     * @param file
     * @param xmlPmCounters
     * @return
     */
    private boolean writeXml(File file, PmCntGroup xmlPmCounters) {
        log.debug("writeXml, START");
        int countersInCollection = 0;
        boolean allSuccess = false;
        List<PmCntGroup.CntCollection> xmlGroupCntCollections = xmlPmCounters.getCntCollection();
        List<PmCntGroup.CntDefinition> xmlGroupCntDefinitions = xmlPmCounters.getCntDefinition();
        List<PmCntGroup.AcntDefinition> xmlGroupAcntDefinitions =
                xmlPmCounters.getAcntDefinition();

        // countersInCollection ends as the size of the last non-empty collection, so it is above
        // zero whenever any collection still holds a counter.
        for (PmCntGroup.CntCollection xmlCounterCollection : xmlGroupCntCollections) {
            List<PmCntGroup.CntCollection.CntDefinition> xmlCollCounterDefinitions =
                    xmlCounterCollection.getCntDefinition();
            if (xmlCollCounterDefinitions.size() > 0) {
                countersInCollection = xmlCollCounterDefinitions.size();
            }
        }
        log.debug("writeXml, CountersSingles=" + xmlGroupCntDefinitions.size()
                + " and AbstractCounters=" + xmlGroupAcntDefinitions.size()
                + " and CollectionCounters=" + countersInCollection);
        // Non-empty content is written back; when every list is empty the file is written and then
        // deleted.
        if ((countersInCollection > 0) || (xmlGroupCntDefinitions.size() > 0)
                || (xmlGroupAcntDefinitions.size() > 0)) {
            log.debug("writeXml, Writes counters to file: " + file.getAbsolutePath());
            XmlUtils.writeXml(file.getAbsolutePath(), PmCntGroup.class, xmlPmCounters);
            allSuccess = true;
        } else {
            XmlUtils.writeXml(file.getAbsolutePath(), PmCntGroup.class, xmlPmCounters);
            allSuccess = true;
            try {
                // A failed delete is only logged at debug level; the method still reports success.
                FilesystemUtils.delete(file.getAbsolutePath());
            } catch (IOException e) {
                log.debug("writeXml, File delete failed", e);
            }
            log.debug("writeXml, Deleted file " + file.getAbsolutePath());
        }
        if (allSuccess) {
            // Force to read all configuration as file contents has changed.
            log.debug("writeXml, Call readConfiguration!");
            // The storages are rebuilt right after the write, so the change shows up before this
            // method returns.
            readConfiguration();
        }
        log.debug("writeXml, END, success=" + allSuccess);
        return allSuccess;
    }

    /**
     *
     * @param cntType
     * @return
     */
    private static CounterType createCounterType(String cntType) {
        CounterType counterType;
        // Only the exact string "Gauge" gives Gauge; every other value, including "gauge", becomes
        // CC.
        if (cntType.equals("Gauge")) {
            counterType = CounterType.Gauge;
        } else {
            counterType = CounterType.CC;
        }
        return counterType;
    }

    /**
     * Create a CounterGroup
     *
     * @param xmlPmCounters
     * @param groupId
     * @return
     */
    private static CounterGroup createCounterGroup(PmCntGroup xmlPmCounters, String groupId) {
        // Empty strings are the defaults when the group has no description element.
        String groupDescr = "";
        String groupInfo = "";
        if (xmlPmCounters.getDescription() != null) {
            groupDescr = xmlPmCounters.getDescription().getGroupDescr();
            groupInfo = xmlPmCounters.getDescription().getGroupInfo();
        }
        return new CounterGroup(groupId, groupDescr, groupInfo);
    }

    /**
     *
     * @param counterDefinition
     * @return
     */
    private static CounterDefinition configurePreferences(CounterDefinition counterDefinition,
            Number resetValue, Number minValue, Number maxValue, String unit) {

        // Only values present in the XML are set; absent ones leave the definition's own defaults
        // in place.
        if (resetValue != null) {
            counterDefinition.setResetValue(resetValue);
        }
        if (minValue != null) {
            counterDefinition.setMinValue(minValue);
        }
        if (maxValue != null) {
            counterDefinition.setMaxValue(maxValue);
        }
        if (unit != null) {
            counterDefinition.setUnit(unit);
        }
        return counterDefinition;

    }

    /**
     * @param xmlCounterDefinition
     * @param groupId
     * @param counterId
     * @return
     */
    private static DataSource configureDataSource(PmCntGroup.CntDefinition xmlCounterDefinition,
            String groupId, String counterId) {
        // The first data source kind found wins, checked in the order CSV, SNMP, XML, script, JMX;
        // with none, or after a bad host or URL, null is returned.
        DataSource dataSource = null;
        int interval =
                xmlCounterDefinition.getDataSource().getInterval();
        String counterValueMappingKey =
                xmlCounterDefinition.getDataSource().getMappingFile();
        if (xmlCounterDefinition.getDataSource().getCsv() != null) {
            File location = new File(
                    xmlCounterDefinition.getDataSource().getCsv().getLocation());
            String fieldSeparator =
                    xmlCounterDefinition.getDataSource().getCsv().getFieldSeparator();
            int columnIndex =
                    xmlCounterDefinition.getDataSource().getCsv().getColumnIndex();
            dataSource = new DataSourceCSV(location, fieldSeparator, columnIndex, interval,
                    counterValueMappingKey);
        } else if (xmlCounterDefinition.getDataSource().getSnmp() != null) {
            try {
                // A host name or address that cannot be resolved ends in the catch below, leaving
                // the counter without a data source.
                InetAddress agentIp = CommonUtils.transformHostNameOrIpAddress(
                        xmlCounterDefinition.getDataSource().getSnmp().getAgentIP());
                int agentPort =
                        xmlCounterDefinition.getDataSource().getSnmp().getAgentPort();
                String agentCommunity =
                        xmlCounterDefinition.getDataSource().getSnmp().getAgentComStr();
                OID oid = new OID(
                        xmlCounterDefinition.getDataSource().getSnmp().getOid());
                dataSource = new DataSourceSNMP(agentIp, agentPort, agentCommunity, oid, interval,
                        counterValueMappingKey);
            } catch (UnknownHostException e) {
                log.error("configureDataSource, Data source for counter with groupId=" + groupId
                        + " and counterId=" + counterId + " is not valid.");
            }
        } else if (xmlCounterDefinition.getDataSource().getXml() != null) {
            File location = new File(
                    xmlCounterDefinition.getDataSource().getXml().getFile());
            String xpath = xmlCounterDefinition.getDataSource().getXml().getXpath();
            dataSource =
                    new DataSourceXML(location, xpath, interval, counterValueMappingKey);
        } else if (xmlCounterDefinition.getDataSource().getScript() != null) {
            String xmlLocation =
                    xmlCounterDefinition.getDataSource().getScript().getLocation();

            File location = null;

            // getPathAndParams yields a path and a parameter string; an empty path means the raw
            // location is used as the file, and the parameters are split either way.
            String[] pathAndParam = ScriptUtils.getPathAndParams(xmlLocation);
            List<String> parameterList = ScriptUtils.splitParameters(pathAndParam[1]);

            if (pathAndParam[0].isEmpty()) {
                // path either couldn't be transformed or doesn't need to be transformed
                log.debug(
                        "Path either could not be transformed or didnt need to " + xmlLocation);
                location = new File(
                        xmlCounterDefinition.getDataSource().getScript().getLocation());
            } else {
                log.debug("Transformed path into " + pathAndParam[0]);
                location = new File(pathAndParam[0]);
            }

            dataSource =
                    new DataSourceScript(location, interval, counterValueMappingKey);
            ((DataSourceScript) dataSource).setParameters(parameterList);

        } else if (xmlCounterDefinition.getDataSource().getJmx() != null) {
            try {
                // A malformed URL ends in the catch below and the counter gets no data source;
                // user name and password are set only when given.
                JMXServiceURL url = new JMXServiceURL(
                        xmlCounterDefinition.getDataSource().getJmx().getUrl());
                String objectName = xmlCounterDefinition.getDataSource().getJmx().getObjectName();
                String attribute = xmlCounterDefinition.getDataSource().getJmx().getAttribute();
                dataSource =
                        new DataSourceJMX(url, objectName, attribute, interval, counterValueMappingKey);
                if (xmlCounterDefinition.getDataSource().getJmx().getUserName() != null) {
                    ((DataSourceJMX) dataSource)
                            .setUserName(xmlCounterDefinition.getDataSource().getJmx().getUserName());
                }
                if (xmlCounterDefinition.getDataSource().getJmx().getPassword() != null) {
                    ((DataSourceJMX) dataSource)
                            .setPassword(xmlCounterDefinition.getDataSource().getJmx().getPassword());
                }
            } catch (MalformedURLException e) {
                log.error("configureDataSource, Data source for counter with groupId=" + groupId
                        + " and counterId=" + counterId + " is not valid. Wrong format of url="
                        + xmlCounterDefinition.getDataSource().getJmx().getUrl());
            }
        }
        return dataSource;
    }

    /**
     * A missing attribute counts as active; otherwise only the exact value "yes" does, so "Yes" or
     * "no" both give false.
     */
    private static boolean checkActive(String status) {
        if (status == null) {
            return true;
        }
        return status.equals(yes);
    }

    /**
     * This method reads Collection counters from one configuration file.
     *
     *
     * @param file
     */
    public static Map<String, CounterDefinition> readCounterCollections(File file) {

        Map<String, CounterDefinition> counters = new HashMap<String, CounterDefinition>();
        Map<String, CounterCollection> collections = new HashMap<String, CounterCollection>();
        StringBuilder logOutput = new StringBuilder();
        boolean activeCollection = true;
        boolean activeCounter = true;
        boolean activeSnmp = false;
        boolean activeCounterSnmp = false;
        boolean activeGroup = true;
        int nrOfCollections = 0;
        int nrOfCounters = 0;

        logOutput.append("readCounterCollections, START" + endOfLine);
        PmCntGroup xmlPmCounters =
                XmlUtils.readXml(file.getAbsolutePath(), PmCntGroup.class);
        if (xmlPmCounters != null) {
            // The group flag is stored on the shared CounterGroup, not folded into each counter's
            // active flag.
            activeGroup = checkActive(xmlPmCounters.getActive());
            logOutput.append("readCounterCollections, Group Active=" + activeGroup + endOfLine);
            String groupId = xmlPmCounters.getIdentification().getGroupId();
            List<PmCntGroup.CntCollection> xmlGroupCntCollections = xmlPmCounters.getCntCollection();
            logOutput.append("readCounterCollections, Nr of Collections in Group:" + groupId + "="
                    + xmlGroupCntCollections.size() + endOfLine);
            for (PmCntGroup.CntCollection xmlCounterCollection : xmlGroupCntCollections) {
                nrOfCollections++;
                nrOfCounters = 0;
                activeCollection = checkActive(xmlCounterCollection.getActive());
                String collectionId = xmlCounterCollection.getIdentification().getCollectionId();
                activeSnmp = checkActive(xmlCounterCollection.getActiveSnmp());
                // One CounterGroup and one CounterCollection object are built per collection and
                // shared by all its counters.
                CounterGroup group = createCounterGroup(xmlPmCounters, groupId);
                group.setActive(activeGroup);
                CounterCollection counterCollection = new CounterCollection(group, collectionId,
                        activeCollection, activeSnmp);
                // Collections are read only with a script data source; the path and parameters are
                // split the same way as in configureDataSource.
                String xmlLocation = xmlCounterCollection.getDataSource().getScript().getLocation();
                String counterValueMappingKey =
                        xmlCounterCollection.getDataSource().getMappingFile();

                File location = null;
                // 60 is used as the interval when the XML gives none.
                int interval = 60;

                String[] pathAndParam = ScriptUtils.getPathAndParams(xmlLocation);
                List<String> parameterList = ScriptUtils.splitParameters(pathAndParam[1]);

                if (pathAndParam[0].isEmpty()) {
                    // path either couldn't be transformed or doesn't need to be transformed
                    log.debug("Path either could not be transformed or didnt need to "
                            + xmlLocation);
                    location = new File(xmlLocation);
                } else {
                    log.debug("Transformed path into " + pathAndParam[0]);
                    location = new File(pathAndParam[0]);
                }
                
                if(xmlCounterCollection.getDataSource().getInterval() != null){
                    interval = xmlCounterCollection.getDataSource().getInterval();
                }

                DataSourceScript dataSource =
                        new DataSourceScript(location, interval, counterValueMappingKey);

                dataSource.setParameters(parameterList);
                counterCollection.setDataSource(dataSource);

                List<PmCntGroup.CntCollection.CntDefinition> xmlCollCounterDefinitions =
                        xmlCounterCollection.getCntDefinition();
                logOutput.append("readCounterCollections, NrOfCollection=" + nrOfCollections
                        + " Nr of Counters in Collection:" + counterCollection.getCollectionId()
                        + "=" + xmlCollCounterDefinitions.size() + endOfLine);
                for (PmCntGroup.CntCollection.CntDefinition xmlCollCntDefinition : xmlCollCounterDefinitions) {
                    nrOfCounters++;
                    // An inactive collection forces all its counters inactive whatever their own
                    // flag says; SNMP activity is taken per counter regardless.
                    if (activeCollection) {
                        activeCounter = checkActive(xmlCollCntDefinition.getActive());
                    } else {
                        activeCounter = activeCollection;
                    }
                    activeCounterSnmp = checkActive(xmlCollCntDefinition.getActiveSnmp());
                    String counterId = xmlCollCntDefinition.getIdentification().getCounterId();
                    CounterType counterType = createCounterType(xmlCollCntDefinition.getCntType());
                    CounterDefinition counterDefinition = new CounterDefinition(group, counterId,
                            activeCounter, activeCounterSnmp, counterType);
                    counterDefinition.setCollection(counterCollection);
                    if (xmlCollCntDefinition.getDescription() != null) {
                        counterDefinition.setCounterDescr(
                                xmlCollCntDefinition.getDescription().getCounterDescr());
                        counterDefinition.setCounterInfo(
                                xmlCollCntDefinition.getDescription().getCounterInfo());
                    }

                    if (xmlCollCntDefinition.getPreferences() != null) {
                        counterDefinition = configurePreferences(counterDefinition,
                                xmlCollCntDefinition.getPreferences().getResetValue(),
                                xmlCollCntDefinition.getPreferences().getMinValue(),
                                xmlCollCntDefinition.getPreferences().getMaxValue(),
                                xmlCollCntDefinition.getPreferences().getUnit());
                    }
                    counterDefinition.setFileAbsolutePath(file.getAbsolutePath());

                    // put returns the earlier definition for the same key, which is how duplicates
                    // are detected; the map keeps the later one and the earlier one is logged.
                    CounterDefinition counterCheck =
                            counters.put(groupId + ":" + counterId, counterDefinition);
                    // The collections map is keyed by counter key and is used only to spot a
                    // counter key seen in more than one collection; it is not returned.
                    CounterCollection collectionCheck =
                            collections.put(groupId + ":" + counterId, counterCollection);

                    if (counterCheck != null) {
                        log.warn(
                                "Duplicate counter found but not read. "
                                        + "Check the PM counter definition file for duplicate counters: "
                                        + counterCheck);
                    } else {
                        logOutput.append("readCounterCollections, NrOfCollection="
                                + nrOfCollections + " NrOfCounter=" + nrOfCounters + " Added"
                                + " GroupId=" + counterDefinition.getGroupId() + " CounterId="
                                + counterDefinition.getCounterId() + endOfLine);

                    }

                    if (collectionCheck != null) {
                        log.warn("Duplicate collection found but not read. "
                                + "Check the PM counter definition file for duplicate collections: "
                                + collectionCheck);
                    }
                }
            }
        } else {
            log.warn("readCounterCollections, Problem reading file.");
        }
        logOutput.append("readCounterCollections, END, counters.size=" + counters.size() + endOfLine);
        if (counters.size() > 0) {
            logStringBuilder(logOutput);
        }
        return counters;
    }

    /**
     * Method to convert StringBuilder into Strings for logging shorter rows.
     *
     * @param logOutput
     */
    private static void logStringBuilder(StringBuilder logOutput) {
        // The buffer is built with CRLF separators, so splitting on them gives one trace line per
        // appended entry.
        String[] lines = logOutput.toString().split("\\r\\n");
        for (String output : lines) {
            log.trace(output);
        }
    }

    /**
     *
     * @param groupId
     * @param collectionId
     * @param counterCollection
     * @return
     */
    private CounterCollection addCollectionStorage(String groupId, String collectionId,
            CounterCollection counterCollection) {

        // The previous collection under the key is returned, so callers can tell a new key (null)
        // from a repeat.
        return collectionStorage.put(groupId + ":" + collectionId, counterCollection);
    }

    /**
     *
     * @param countersNew
     * @param countersOld
     * @param allFilesCounterSingle
     * @return
     */
    private int addAllCounters(Map<String, CounterDefinition> countersNew,
            Map<String, CounterDefinition> countersOld,
            ArrayList<Map<String, CounterDefinition>> allFilesCounterSingle) {
        int counter = 0;
        final String methodName = "addAllCounters, ";
        Iterator<CounterDefinition> iterator = countersNew.values().iterator();

        while (iterator.hasNext()) {
            CounterDefinition value = iterator.next();
            String key = value.getGroupId() + ":" + value.getCounterId();
            // counterStorage holds what this pass has stored so far and countersOld the snapshot
            // from before the read, so each key is judged against both.
            CounterDefinition currentCounterDefinition = counterStorage.get(key);
            CounterDefinition oldCounterDefinition = countersOld.get(key);

            if (currentCounterDefinition != null) {
                log.trace(methodName + "current (from current storage), "
                        + currentCounterDefinition.toString());
            }
            log.trace(methodName + "new (when reading file), " + value.toString());

            if (oldCounterDefinition != null) {
                log.trace(methodName + "old (before reading file), "
                        + oldCounterDefinition.toString());
            }

            // A key already stored in this pass came from an earlier file in sorted order, so this
            // later copy is skipped.
            if (currentCounterDefinition != null) {              
                log.warn(methodName + "ALREADY EXIST in new storage: CounterDefinition exist in other "
                        + "configuration file: -> Not Added " + "(" + key + ") current==null");
            } else {
                if (oldCounterDefinition != null) {
                    // An unchanged definition is stored again, since the storage was cleared at
                    // the start of the read.
                    if (oldCounterDefinition.equals(value)) {
                        log.trace(methodName + "ALREADY EXIST in old storage: Same configuration -> Overwrite "
                                + "(" + key + ") old equals new");
                        counterStorage.put(key, value);
                        counter++;
                    } else {
                        // Check if the Key exist in any of the Files in the List<Map<String, CounterDefinition>
                        boolean checkExistanceInFiles = checkExistanceAbsolutePathInFiles(key,
                                value, allFilesCounterSingle);
                        if (checkExistanceInFiles) {
                            // Same file as before means the definition was edited in place, so the
                            // new one replaces it.
                            if (value.getFileAbsolutePath()
                                    .compareTo(oldCounterDefinition.getFileAbsolutePath()) == 0) {
                                log.trace(methodName + "ALREADY EXIST in old storage: Changed configuration -> "
                                        + "Overwrite " + "(" + key
                                        + ") new absoluteFilePath == old absoluteFilePath");
                                counterStorage.put(key, value);
                                counter++;
                            } else {
                                // From another file: more than one file defining the key makes it
                                // a duplicate and it is skipped; exactly one means the counter
                                // moved, for example from a.xml to b.xml, and it is stored.
                                int countExistanceKeyInFiles =
                                        countExistanceKeyInFiles(key, allFilesCounterSingle);
                                if (countExistanceKeyInFiles > 1) {
                                    log.trace(methodName + "ALREADY EXIST in old storage: CounterDefinition "
                                            + "duplicate in other Configuration file" + " -> Not Added "
                                            + "(" + key + ") current");
                                } else {
                                    log.trace(methodName + "ALREADY EXIST in old storage: CounterDefinition "
                                            + "has changed configuration file" + " -> Overwrite "
                                            + "(" + key + ") new");
                                    counterStorage.put(key, value);
                                    counter++;
                                }
                            }
                        } else {
                            log.trace(methodName + "ALREADY EXIST in old storage: "
                                    + "Removed CounterDefinition" + " -> Not Added " + "(" + key
                                    + ") new");
                        }
                    }
                } else {
                    log.trace(methodName + "Add new CounterDefinition" + "-> Add " + "(" + key
                              + ") new");
                    // A key absent from the old snapshot is simply added; the returned count feeds
                    // the before and after size comparison in readCounters.
                    counterStorage.put(value.getGroupId() + ":" + value.getCounterId(), value);
                    counter++;
                }
            }
        }

        return counter;
    }

    /**
     * @param key
     * @param allFilesCounterSingle
     * @return
     */
    private int countExistanceKeyInFiles(String key,
            ArrayList<Map<String, CounterDefinition>> allFilesCounterSingle) {
        int countExistanceInFiles = 0;

        Iterator<Map<String, CounterDefinition>> iterator = allFilesCounterSingle.iterator();
        while (iterator.hasNext()) {
            Map<String, CounterDefinition> countersCheck = iterator.next();
            CounterDefinition checkCounterDefinition = countersCheck.get(key);
            if (checkCounterDefinition != null) {
                // A match needs the map entry under the key and the key rebuilt from that entry by
                // util to agree, so each file's map counts at most once.
                if (util.createCounterDefinitionKey(checkCounterDefinition).compareTo(key) == 0) {
                    countExistanceInFiles++;
                }
            }
        }
        return countExistanceInFiles;
    }

    /**
     * @param key
     * @param value
     * @param allFilesCounterSingle
     * @return
     */
    private boolean checkExistanceAbsolutePathInFiles(String key, CounterDefinition value,
            ArrayList<Map<String, CounterDefinition>> allFilesCounterSingle) {
        boolean checkExistanceInFile = false;

        Iterator<Map<String, CounterDefinition>> iterator = allFilesCounterSingle.iterator();
        while (iterator.hasNext()) {
            Map<String, CounterDefinition> countersCheck = iterator.next();
            CounterDefinition checkCounterDefinition = countersCheck.get(key);
            if (checkCounterDefinition != null) {
                // Looks for any file's map that holds this key with the same source path as the
                // candidate definition.
                if (checkCounterDefinition.getFileAbsolutePath()
                        .compareTo(value.getFileAbsolutePath()) == 0) {
                    checkExistanceInFile = true;
                    break;
                }
            }
        }
        return checkExistanceInFile;
    }

    /**
     *
     * @param counters
     * @return
     */
    private int addAllCollections(Map<String, CounterDefinition> counters) {
        int counter = 0;

        // Every counter of a collection carries the same collection, so only the first counter per
        // collection key counts; a collection of three counters adds one.
        for (CounterDefinition value : counters.values()) {
            CounterCollection checkCollection = addCollectionStorage(value.getGroupId(),
                    value.getCounterCollection().getCollectionId(), value.getCounterCollection());
            if (checkCollection != null) {
                log.trace("addAllCollections, ALREADY EXIST: GroupId=" + value.getGroupId()
                        + " CollectionId=" + value.getCounterCollection().getCollectionId());
            } else {
                counter++;
            }
        }
        return counter;
    }

    @Override
    public synchronized void readConfiguration() {
        // Synchronized, so a re-read never runs together with the synchronized getters or another
        // re-read on this handler.
        readCounters();
    }

    public static String getPmCounterSchema() {
        return pmCounterSchema;
    }

    public synchronized Collection<CounterDefinition> getCounterDefinitions() {
        // Returns a new sorted list of file-backed and in-memory definitions, so callers can hold
        // it while later reads rebuild the maps.
        List<CounterDefinition> counterStorageList =
                new ArrayList<CounterDefinition>(counterStorage.values());
        counterStorageList.addAll(counterStorageInMemory.values());
        Collections.sort(counterStorageList);
        return counterStorageList;
    }

    /**
     * @param groupId
     * @param counterId
     */
    public synchronized CounterDefinition getCounterDefinition(String groupId, String counterId) {
        // Looks only in the file-backed map; in-memory definitions are reached through
        // getInMemoryCounterDefinition.
        return counterStorage.get(groupId + ":" + counterId);
    }

    /**
     * @param counterDefinition
     */
    public synchronized boolean counterDefinitionExists(CounterDefinition counterDefinition) {
        CounterDefinition counter =
                getCounterDefinition(counterDefinition.getGroupId(), counterDefinition.getCounterId());
        if (counter != null) {
            return true;
        }
        return false;
    }

    public synchronized CounterDefinition getInMemoryCounterDefinition(String groupId,
            String counterId) {
        return counterStorageInMemory.get(groupId + ":" + counterId);
    }

    public synchronized void deleteInMemoryCounterDefinition(String groupId, String counterId) {
        counterStorageInMemory.remove(groupId + ":" + counterId);
    }

    /**
     * @param counterDefinition
     */
    public synchronized boolean counterDefinitionExistsInMemory(
            CounterDefinition counterDefinition) {
        CounterDefinition counter = null;
        // The map is created in the constructor, so the null guard only matters if that changes.
        if (counterStorageInMemory != null) {
            counter = getInMemoryCounterDefinition(counterDefinition.getGroupId(),
                    counterDefinition.getCounterId());
        }
        if (counter != null) {
            return true;
        }
        return false;
    }

    /**
     * Delegates waiting for the configuration to be read to the configuration poller.
     */
    public void waitUntilReadConfiguration() {
        // The poller is created in the constructor, so the null check only matters if that
        // changes.
        if (configurationPoller != null) {
            configurationPoller.waitUntilReadConfiguration();
        }
    }
}
