/*
 * Loads counter value mappings from XML files in a mappings directory and answers lookups that
 * turn a text value into an integer. The constructor hands this handler and the directory to a
 * ConfigurationPoller, which is run on a single daemon thread. readConfiguration validates each
 * .xml file against the pmMapping.xsd schema, sorts its entries into exact keys and
 * regular-expression keys, and builds fresh per-file maps keyed by file name. The two new maps
 * replace the old ones together under mappingLock. getMapping takes the same lock, so it always
 * sees both maps from the same reload, tries the exact key first and then falls back to that
 * file's patterns.
 */
package com.ericsson.esa.pmagent.counter;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.configuration.ConfigurationPoller;
import com.ericsson.esa.common.configuration.ModifiedConfig;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.Properties;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CounterValueMappingHandler implements ModifiedConfig, ConfigurationChangeListener {
    private static Logger log = LoggerFactory.getLogger(CounterValueMappingHandler.class);

    private File counterMappingDir;
    private File counterMappingSchema;
    /**
     * Maps each mapping file name to its exact-text keys and their integer values. It is replaced
     * as a whole by readConfiguration, never edited in place.
     */
    private volatile Map<String, Map<String, Integer>> counterValueMapping = new HashMap<String, Map<String, Integer>>();
    /**
     * Same layout as counterValueMapping, but keyed by regular-expression strings. Only files with
     * at least one regex entry get a key here.
     */
    private volatile Map<String, Map<String, Integer>> counterValueRegxMapping = new HashMap<String, Map<String, Integer>>();
    /**
     * Guards the swap of both map references in readConfiguration and every lookup in getMapping,
     * so a lookup never pairs an old exact map with a new regex map.
     */
    private final Object mappingLock = new Object();
    /**
     * A single daemon thread named CounterValueMappingPoller without a thread number, used only to
     * run the configuration poller.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor((new DaemonThreadFactory(
            "CounterValueMappingPoller")).appendThreadNumber(false).daemon(true));
    private ConfigurationPoller configurationPoller;
    /**
     * Built once when the class loads, from the ESA home, for example
     * <home>/conf/pmCounters/mappings/pmMapping.xsd. It does not depend on the pmCountersDir given
     * to the constructor.
     */
    private static String pmCounterMappingSchema = AgentXSubAgent.getEsaHome() + File.separator + "conf" + File.separator + "pmCounters"
            + File.separator + "mappings" + File.separator + "pmMapping.xsd";

    
    /**
     * Creates the handler and starts polling the mappings directory below the given directory.
     * @param pmCountersDir the pm counters directory
     */
    public CounterValueMappingHandler(String pmCountersDir) {
        // For example, "/opt/pm" gives the directory "/opt/pm/mappings".
        this.counterMappingDir = new File(pmCountersDir + File.separator + "mappings");
        this.counterMappingSchema = new File(pmCounterMappingSchema);

        // The poller gets this handler as its callback and is started on the executor thread from
        // inside the constructor.
        this.configurationPoller = new ConfigurationPoller(this, counterMappingDir);
        this.executorService.submit(this.configurationPoller);
    }
    /**
     * Creates a handler without a mappings directory and without polling; the given file is not used.
     * @param pmCounterMappingFile unused
     */
    public CounterValueMappingHandler(File pmCounterMappingFile) {
        // No poller is started on this path, so nothing here fills the maps and getMapping returns
        // null for every lookup.
        this.counterMappingDir = null;
        this.counterMappingSchema = new File(pmCounterMappingSchema);

    }
    
    @Override
    public void configurationChangeEvent() {
    }

    @Override
    public void readConfiguration() {
        // Used only to number the files in trace output.
        int nrOfFiles = 0;
        String methodName = "readConfiguration, ";

        // A missing directory or schema returns before anything is built, so the previously loaded
        // mappings stay in use.
        if (!counterMappingDir.exists()) {
            log.error(methodName + "Counter definition directory " + counterMappingDir.getAbsolutePath() + " does not exist.");
            return;
        }

        if (!counterMappingSchema.exists()) {
            log.error(methodName + "Counter definition schema " + counterMappingSchema.getAbsolutePath() + " does not exist.");
            return;
        }

        // A path that exists but is a plain file is logged, and the old maps are kept.
        if (counterMappingDir.isDirectory()) {
            log.info(methodName + "Scanning directory " + counterMappingDir.getAbsolutePath() + " for counter value mapping.");

            ExtensionFilter filter = new ExtensionFilter("xml");
            // listFiles returns null on an I/O error; in that case the null check below skips the
            // swap, and the old maps are kept.
            File[] files = counterMappingDir.listFiles(filter);
            // The new maps are built off to the side, so concurrent lookups keep using the old
            // maps while files are read.
            Map<String, Map<String, Integer>> tempCounterValueMapping = new HashMap<String, Map<String, Integer>>();
            Map<String, Map<String, Integer>> tempCounterValueRegxMapping = new HashMap<String, Map<String, Integer>>();
            if (files != null) {
                log.debug(methodName + "Nr of counter definition files found=" + files.length);
                // Sorting fixes the order in which files are processed and logged.
                Arrays.sort(files);
                for (File file : files) {
                    nrOfFiles++;
                    log.trace(methodName + "Nr=" + nrOfFiles + " Filename=" + file.getName());

                    // A file that fails schema validation is skipped, so it has no entry in the
                    // new maps and its earlier mappings disappear after the swap.
                    if (XmlUtils.validateXml(file.getAbsolutePath(), counterMappingSchema.getAbsolutePath())) {
                        Map<String, Integer> counterValueRegxMap = new HashMap<String, Integer>();
                        Map<String, Integer> counterValueMap = new HashMap<String, Integer>();

                        collectCounterValueMapping(file, counterValueRegxMap, counterValueMap);
                        // A file without exact entries gets no key in the exact map, so getMapping
                        // goes straight to the regex map for it.
                        if (counterValueMap.size() > 0) {
                            if (counterValueMapping.containsKey(file.getName())) {
                                tempCounterValueMapping.put(file.getName(), counterValueMap);
                                log.debug("Mapping file: {}, mapping key {}");
                            } else {
                                tempCounterValueMapping.put(file.getName(), counterValueMap);
                            }
                        }
                        if (counterValueRegxMap.size() > 0) {
                            if (counterValueRegxMapping.containsKey(file.getName())) {
                                tempCounterValueRegxMapping.put(file.getName(), counterValueRegxMap);
                            } else {
                                tempCounterValueRegxMapping.put(file.getName(), counterValueRegxMap);
                            }
                        }
                    }
                }
                // Both references are replaced under the lock. A directory with no valid XML files
                // yields two empty maps, which clears all mappings.
                synchronized (mappingLock) {
                    counterValueMapping = tempCounterValueMapping;
                    counterValueRegxMapping = tempCounterValueRegxMapping;
                }
            }
        } else {
            log.error(methodName + "Counter mapping directory " + counterMappingDir.getAbsolutePath() + " is not a directory.");
        }
    }
    
    /**
     * Reads one file into Properties. Each entry goes into the regex map if its key is flagged as
     * a regular expression, otherwise into the exact map. A key repeated within the file keeps the
     * value of its last entry.
     */
    private void collectCounterValueMapping(File file, Map<String, Integer> counterValueRegxMap, Map<String, Integer> counterValueMap) {
        Properties properties = XmlUtils.readXml(file.getAbsolutePath(), Properties.class);
        log.debug("Read counter value mapping xml file " + file.getName());
        List<Properties.Entry> entrys = properties.getEntry();
        for (Properties.Entry entry : entrys) {
            if (entry.getKey().isRegExp()) {
                counterValueRegxMap.put(entry.getKey().getValue(), entry.getValue());
            } else {
                counterValueMap.put(entry.getKey().getValue(), entry.getValue());
            }
            log.debug("key : " + entry.getKey().getValue() + " " + "Value : " + entry.getValue());
        }
    }
    
    /**
     * Returns the <code>Integer</code> representing the mapping.
     * An exact key match is tried first, then the regular expression keys of the mapping file.
     * @param mappingFileName
     * @param wantedTextToInteger
     * @return the mapped value, or null if no mapping is found
     */
    public Integer getMapping(final String mappingFileName, final String wantedTextToInteger) {

        // The whole lookup holds the lock, so both maps it reads come from the same reload.
        synchronized (mappingLock) {
            // Exact match first. For example, if file "state.xml" maps "UP" to 1,
            // getMapping("state.xml", "UP") returns 1 without any regex work.
            if (counterValueMapping.containsKey(mappingFileName)) {
                log.debug("{} mapping file exist", mappingFileName);
                if (counterValueMapping.get(mappingFileName).containsKey(wantedTextToInteger)) {

                    log.debug("Normal Mapping found : " + mappingFileName +" : " + wantedTextToInteger + " : "
                            + counterValueMapping.get(mappingFileName).get(wantedTextToInteger));
                    return counterValueMapping.get(mappingFileName).get(wantedTextToInteger);
                } else {
                    log.debug("mapping key {} does not exist in mapping file {}", wantedTextToInteger, mappingFileName);
                }
            } else {
                log.debug("{}, mapping file does not exist", mappingFileName);
            }
            
            // if mapping is not found. Try matching with Regex
            if (counterValueRegxMapping.containsKey(mappingFileName)) {
                log.debug("Matching with regex, for key {}, in mapping file {}", wantedTextToInteger, mappingFileName);
                Map<String, Integer> chm = counterValueRegxMapping.get(mappingFileName);
                Set<String> patterns = chm.keySet();
                // HashMap key order is unspecified, so when several patterns match the same text,
                // which value is returned is not defined.
                for (String patternString : patterns) {
                    // Each pattern is compiled again on every lookup. A key that is not valid
                    // regex syntax makes Pattern.compile throw from inside this method.
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher matcher = pattern.matcher(wantedTextToInteger);
                    // matches() requires the whole text to match. For example, "UP.*" matches
                    // "UP_1", but "P" does not match "UP".
                    if (matcher.matches()) {
                        log.debug("Regex Mapping found : " + mappingFileName + " : " + wantedTextToInteger + " : "
                                + chm.get(patternString));
                        return chm.get(patternString);
                    }
                }
                log.debug("mapping key {} does not match regex in mapping file {} ", wantedTextToInteger, mappingFileName);
                // Callers must handle null, both here and below, when neither map resolves the
                // text.
                return null;
            }
            log.debug("{}, mapping file does not exist for regex", mappingFileName);
            return null;
        }
    }
}
