package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.PmCntGroup;
import com.ericsson.esa.pmagent.collection.CollectionMethod;
import com.ericsson.esa.pmagent.collection.CollectionMethodCSV;
import com.ericsson.esa.pmagent.collection.CollectionMethodJmx;
import com.ericsson.esa.pmagent.collection.CollectionMethodScript;
import com.ericsson.esa.pmagent.collection.CollectionMethodSnmp;
import com.ericsson.esa.pmagent.collection.CollectionMethodXML;
import com.ericsson.esa.pmagent.counter.CounterCollection;
import com.ericsson.esa.pmagent.counter.CounterDefinition;
import com.ericsson.esa.pmagent.counter.CounterDefinitionHandler;
import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceCSV;
import com.ericsson.esa.pmagent.counter.DataSourceJMX;
import com.ericsson.esa.pmagent.counter.DataSourceSNMP;
import com.ericsson.esa.pmagent.counter.DataSourceScript;
import com.ericsson.esa.pmagent.counter.DataSourceXML;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * The command is intended to be used as a tool for verifying the data source of a counter
 * by collecting its value directly from the data source.
 *
 * This is a "main" class
 *
 *
 *
 */
public final class VerifyDataSource extends ScriptCommand {

    private static Logger log = LoggerFactory
            .getLogger(VerifyDataSource.class);
    private static String inputGroup;
    private static String inputCounterId;
    private static final String DOES_NOT_EXIST = " does not exist.";
    private static final String THE_GROUP = "The group ";

    private static CounterValueMappingHandler counterValueMappingHandler;

    /**
     * Prevent creation of new instances of the class VerifyDataSource.
     */
    private VerifyDataSource() {
    }

    /**
     *  main method.
     *  This method handle arguments and start of the class.
     * @param args from commandline
     */
    public static void main(final String[] args) {
        // args[0] is always the ESA home directory, so a user's "-h" arrives as args[1] and a full
        // call of three user arguments gives four.
        if (args.length != 2 && args.length != 4) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);
        }
        if (args.length == 2) {
            if (args[1].equals("-h")) {
                printHelp();
                exit(0);
            } else {
                log.error("Wrong number of arguments. Use '-h' for command help.");
                exit(1);
            }
        }
        // Argument layout after the help check: home directory, group id, counter id, counter
        // definition file.
        String esaHome = args[0];
        inputGroup = args[1];
        inputCounterId = args[2];
        String inputCounterDefinitionFile = args[3];

        counterValueMappingHandler = new CounterValueMappingHandler(new File("asd"));
        //Checks if input exists and if the schema validates the input counter definition file
        String xmlSchemaPmCounters = esaHome + File.separator + "conf" + File.separator + "pmCounters" + File.separator + "pmCounter.xsd";
        File counterDefinitionSchema = new File(xmlSchemaPmCounters);
        if (!counterDefinitionSchema.exists()) {
            log.error("The schema file " + xmlSchemaPmCounters + DOES_NOT_EXIST);
            exit(1);
        }

        File counterDefinitionFile = new File(inputCounterDefinitionFile);
        if (!counterDefinitionFile.exists()) {
            log.error("The counter definition file " + inputCounterDefinitionFile + " does not exist.");
            exit(1);
        }

        // The file is validated before any of the readers below parse it, so they only see
        // schema-valid input.
        if (!XmlUtils.validateXml(counterDefinitionFile.getAbsolutePath(), counterDefinitionSchema.getAbsolutePath())) {
            log.error("Cannot read counter definition file. XML validation of "
                    + inputCounterDefinitionFile + " against schema " + xmlSchemaPmCounters + " failed.");
            exit(1);
        }
        //Finished checking if file validates, read in the counter types to different maps (singles, abstract, collection)
        Map<String, CounterDefinition> abstractCounters = CounterDefinitionHandler.readAbstractCounters(counterDefinitionFile);
        Map<String, CounterDefinition> singleCounters = CounterDefinitionHandler.readSingleCounters(counterDefinitionFile);
        Map<String, CounterDefinition> collectionsCounters = CounterDefinitionHandler.readCounterCollections(counterDefinitionFile);

        //Exit if the wanted counter is an abstract counter
        if (abstractCounters != null) {
            // Map keys are built by createKey, e.g. group "G1" and counter "c1" give "G1:c1".
            final CounterDefinition abstractSearched = abstractCounters.get(createKey(inputGroup, inputCounterId));
            if (abstractSearched != null) {
                log.error("Abstract counter does not have a data source.");
                exit(1);
            }
        }

        //Controls if group exists in the file
        if (!checkGroupInCounterList(singleCounters, inputGroup) && !checkGroupInCollectionList(collectionsCounters, inputGroup)) {
            //Check if group exists in the file, but have no counters defined
            PmCntGroup xmlPmCounters = XmlUtils.
                    readXml(counterDefinitionFile.getAbsolutePath(), PmCntGroup.class);
            // The definition file names a single group in its identification, so a match here
            // means the group is defined but holds no counters.
            if (xmlPmCounters.getIdentification().getGroupId().equals(inputGroup)) {
                log.error(THE_GROUP + inputGroup + " exists, but there are no counters.");
            } else {
                log.error(THE_GROUP + inputGroup + DOES_NOT_EXIST);
            }
            exit(1);
        }

        /**
         * Start looking for input.counter in the counters defined
         */
        //Check if group. counter is part of a collection
        boolean collectionFound = false;

        // Could be more than one counter in the collection with the same counterId, therefore list has to be used
        ArrayList<CounterDefinition> collectionCountersList = (ArrayList<CounterDefinition>) searchCollectionCounters(inputGroup, inputCounterId,
                collectionsCounters);
        // A match in a collection is handled before single counters and ends the command, so a
        // collection definition wins over a single counter with the same ids.
        if (collectionCountersList.size() != 0) {
            collectionFound = true;
        }
        if (collectionFound) {
            //Run the script for the collection
            processCollection(collectionCountersList);
            exit(0);
        }

        //If not processed yet, processing of singleCounter it it exists wanted counter
        boolean counterFound = false;
        boolean counterCollectionFound = false;
        CounterDefinition counterSearched = null;
        // A null here means the ids are not a single counter; the search continues with collection
        // counters.
        counterSearched = singleCounters.get(createKey(inputGroup, inputCounterId));
        if (counterSearched != null) {
            counterFound = true;
        }
        //Run the command on the counter
        boolean processSingleCounterSuccess = false;
        if (counterFound) {
            processSingleCounterSuccess = processSingleCounter(counterSearched);
        }
        // processSingleCounter ends the command itself when a value is read, so only a failed read
        // reaches this point.
        if ((counterFound) && (processSingleCounterSuccess == false)) {
            exit(1);
        }
        //Check if group. counter is part of a counter colleation
        counterCollectionFound = false;
        CounterCollection wantedCollection = null;
        CounterDefinition collectionCounterWanted = null;
        // Looked up by the same "group:counter" key format as the other maps.
        collectionCounterWanted = collectionsCounters.get(createKey(inputGroup, inputCounterId));
        if (collectionCounterWanted != null) {
            //Filter out the collectionCounter that was asked for from the list of all collections
            counterCollectionFound = true;
            wantedCollection = collectionCounterWanted.getCounterCollection();
            //Run the collection script and report the wanted counter
            processCollectionCounter(wantedCollection);
        }

        //If the search was not successfull
        if (counterCollectionFound == false) {
            // Reached only when neither a single counter nor a collection counter matched the ids.
            log.error("Could not find the specified counter.");
            exit(1);
        }
    }

    /**
     * Function to find collection Counters
     * Could be many counters in the collection, but only one specified counter,
     * therefore a list is returned
     * @param groupId from commandline
     * @param counterId from commandline
     * @param collectionsCounters all counterCollections in the list
     * @return arraylist with the searched counter
     */
    private static List<CounterDefinition> searchCollectionCounters(String groupId, String counterId, Map<String, CounterDefinition> collectionsCounters) {
        // The map key can hold only one definition, so every entry is scanned to catch all
        // definitions that share the group and counter id. The match is exact and case-sensitive.
        ArrayList<CounterDefinition> collectionsCountersList = new ArrayList<CounterDefinition>();
        for (Map.Entry<String, CounterDefinition> entry : collectionsCounters.entrySet()) {
            CounterDefinition counter = entry.getValue();
            if (counter.getGroupId().compareTo(groupId) == 0) {
                if (counter.getCounterId().compareTo(counterId) == 0) {
                    collectionsCountersList.add(counter);
                }
            }
        }
        return collectionsCountersList;
    }

    /**
     * Print help when "-h" argument is passed.
     */
    private static void printHelp() {
        log.info("DESCRIPTION:");
        log.info("   The command executes a data collection operation from the defined data");
        log.info("   source for a single counter or for multiple counters defined within a");
        log.info("   collection. The command does NOT show the current value held by ESA.");
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   pmverifydatasource <groupId> <counterId> <counterDefFile>");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   groupId");
        log.info("      The group identity that the counter or collection belong to.");
        log.info("");
        log.info("   counterId");
        log.info("      The counter identity of the counter to verify.");
        log.info("");
        log.info("   counterDefFile");
        log.info("      The counter definition XML file where the counter to");
        log.info("      verify is defined.");
    }

    /**
     * checks if the countergroup exists in file
     * @param counters all counters in the countermap
     * @param inGroup the wanted input group
     * @return true or false depending on it exists or not
     */
    private static boolean checkGroupInCounterList(Map<String, CounterDefinition> counters, String inGroup) {
        if (counters.isEmpty()) {
            return false;
        }
        // Only one entry is inspected, so every counter in the map is taken to belong to the
        // file's single group. A different group logs an error and ends the command instead of
        // returning false.
        if (getOneElementInMapCounters(counters).getGroupId().equals(inGroup)) {
            return true;
        }
        log.error("The group " + inGroup + " does not exist.");
        exit(1);
        return false;
    }

    /**
     * Function used for finding one of the values from list of CounterDefinitions
     *
     * @param map the list that is searched
     *
     * @return the first element in the list
     */
    private static CounterDefinition getOneElementInMapCounters(final Map<String, CounterDefinition> map) {
        // Which entry comes first depends on the map's iteration order. Returns null on an empty
        // map; callers check isEmpty before calling.
        if (!map.isEmpty()) {
            @SuppressWarnings("rawtypes")
            Map.Entry<String, CounterDefinition> entry = (Map.Entry) map.entrySet().iterator().next();
            return entry.getValue();
        }
        return null;
    }

    /**
     * Function used for finding one of the values from list of Counter Collections
     *
     * @param map the list that is searched
     *
     * @return the first element in the list
     */
    private static CounterDefinition getOneElementInMapCollections(final Map<String, CounterDefinition> map) {
        if (!map.isEmpty()) {
            @SuppressWarnings("rawtypes")
            Map.Entry<String, CounterDefinition> entry = (Map.Entry) map.entrySet().iterator().next();
            return entry.getValue();
        }
        return null;
    }

    /**
     * checks if the countergroup exists in file
     * @param collections all counter collections
     * @param inGroup the wanted input group
     * @return true or false depending on it exists or not
     */
    private static boolean checkGroupInCollectionList(Map<String, CounterDefinition> collections, String inGroup) {
        if (collections.isEmpty()) {
            return false;
        }
        // Same one-entry rule as checkGroupInCounterList: a non-matching group ends the command
        // here.
        if (getOneElementInMapCollections(collections).getGroupId().equals(inGroup)) {
            return true;
        }
        log.error("The group " + inGroup + " does not exist.");
        exit(1);
        return false;
    }

    /**
     * Testing the process of a single counter
     * @param singleCounter
     */
    private static boolean processSingleCounter(CounterDefinition singleCounter) {
        // The collection method is chosen from the runtime type of the data source; an unknown
        // type ends the command with status 1.
        boolean success = false;
        CollectionMethod collectionMethod = null;
        if (singleCounter.getDataSource() instanceof DataSourceCSV) {
            collectionMethod = new CollectionMethodCSV(
                    (DataSourceCSV) singleCounter.getDataSource(), counterValueMappingHandler);
        } else if (singleCounter.getDataSource() instanceof DataSourceSNMP) {
            collectionMethod = new CollectionMethodSnmp(
                    (DataSourceSNMP) singleCounter.getDataSource(), counterValueMappingHandler);
        } else if (singleCounter.getDataSource() instanceof DataSourceXML) {
            collectionMethod = new CollectionMethodXML(
                    (DataSourceXML) singleCounter.getDataSource(), counterValueMappingHandler);
        } else if (singleCounter.getDataSource() instanceof DataSourceScript) {
            collectionMethod = new CollectionMethodScript(
                    (DataSourceScript) singleCounter.getDataSource(), counterValueMappingHandler);
        } else if (singleCounter.getDataSource() instanceof DataSourceJMX) {
            collectionMethod = new CollectionMethodJmx(
                    (DataSourceJMX) singleCounter.getDataSource(), counterValueMappingHandler);
        } else {
            log.error("No data source defined for specified counter.");
            exit(1);
        }

        Number counterValue = getCollectionValue(collectionMethod);

        if (counterValue != null) {
            // Printed as "group; counter; value", e.g. "G1; c1; 42". longValue() drops any
            // fraction, so 3.7 is shown as 3.
            log.info(inputGroup + ";" + " " + inputCounterId + ";" + " " + counterValue.longValue());
            success = true;
            exit(0);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Run the script of the collection and log the value of every wanted counter
     * @param collectionCountersList the wanted counters in the collection
     */

    private static void processCollection(ArrayList<CounterDefinition> collectionCountersList) {
        // All listed counters belong to the same collection, so the first entry's collection is
        // used. Its data source is cast to DataSourceScript, so any other type throws
        // ClassCastException.
        CounterCollection collection = collectionCountersList.get(0).getCounterCollection();
        File script = ((DataSourceScript) collection.getDataSource()).getLocation();
        boolean found = false;
         Map<String, Number> map = runCollectionScript(script);
         // An empty map covers both a script that printed nothing usable and a script that failed
         // to run.
         if (map.isEmpty()) {
            log.error("Could not find any counters.");
            exit(1);
        }
        //The wanted counters
        List<String> counterIds = new ArrayList<String>();
        int noOfCounters = collectionCountersList.size();
        for (int i = 0; i < noOfCounters; i++) {
            counterIds.add(collectionCountersList.get(i).getCounterId());
        }
        // Sorting makes output lines come in counter id order; duplicate ids in the list each
        // print a line.
        Collections.sort(counterIds);
        for (int i = 0; i < counterIds.size(); i++) {
            String cnt = counterIds.get(i); //Alle forventede counters
            found = false;
            if (!map.isEmpty()) {
                for (Map.Entry<String, Number> entry : map.entrySet()) {
                    String key = entry.getKey();
                    // Script output names are matched ignoring case, so "C1" in the output
                    // satisfies counter "c1". A missing counter prints "(not available)" and the
                    // exit status stays 0.
                    if (key.compareToIgnoreCase(cnt) == 0) {
                        Number value = map.get(key);
                        log.info(inputGroup + ";" + " " + key + ";" + " " + value);
                        found = true;
                    }
                }
                if (found == false) {
                    log.info(inputGroup + ";" + " " + counterIds.get(i) + "; (not available)");
                }
            }
        }

    }

    private static void processCollectionCounter(CounterCollection collection) {
        Map<String, Number> map = runCollectionScript(((DataSourceScript) collection.getDataSource()).getLocation());
        if (map.isEmpty()) {
            log.error("Could not find any counters.");
            exit(1);
        }
        boolean found = false;
        for (Map.Entry<String, Number> entry : map.entrySet()) {
            String key = entry.getKey();
            Number value = map.get(key);
            // Matching ignores case; the first match prints "group; counter; value" and ends the
            // command with status 0.
            if (key.compareToIgnoreCase(inputCounterId) == 0) {
                log.info(inputGroup + "; " + key + "; " + value);
                exit(0);
                found = true;
            }
        }
        if (found == false) {
            // No matching name in the script output ends the command with status 1.
            log.error(inputGroup + "; " + inputCounterId + "; (not available)");
            exit(1);
        }
    }

    /**
     * Run the script
     * @param script the script that will be run
     * @return A map with the collected counters and values
     */
    private static Map<String, Number> runCollectionScript(final File script) {
        // Hashtable rejects null keys and values; parsed values are never null here. A repeated
        // counter name keeps the last value read.
        Map<String, Number> map = new Hashtable<String, Number>();
        BufferedReader output = null;
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = null;
            // The script runs through sh, or through "cmd.exe /c" when os.name contains "Windows".
            if (!System.getProperty("os.name").contains("Windows")) {
                String[] arguments = {"sh", script.getAbsolutePath()};
                proc = rt.exec(arguments);
            } else {
                String[] arguments = {"cmd.exe", "/c", script.getAbsolutePath()};
                proc = rt.exec(arguments);
            }

            // Only standard output is read; standard error is not consumed.
            output = new BufferedReader(new InputStreamReader(
                    proc.getInputStream()));
            String line;

            while ((line = output.readLine()) != null) {
                try {
                    //This is where the string is splitted
                    int idx = line.indexOf(';');
                    // A line is used only if it has a ';' and does not contain the group id
                    // anywhere, even inside a counter name. "c1; 42" gives key "c1" and value 42.
                    if (!line.contains(inputGroup) && idx != -1) {
                        String counter = line.substring(0, idx).trim();
                        Number val = Long.parseLong(line.substring(idx + 1).trim());
                        map.put(counter, val);
                    }
                } catch (NumberFormatException e) {
                    log.error("The received value is not an integer.");
                }
            }
            // Waits only after all output is read; the exit code is not checked.
            proc.waitFor();
        } catch (IOException e) {
            // On failure the counters collected so far are still returned, possibly none.
            log.error("Error during script execution.", e);
        } catch (InterruptedException e) {
            log.error("Error during script execution.", e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                log.error("Error during script execution. Could not close file.", e);
            }
        }
        return map;
    }

    /**
     * Create the key to be used in the counter map.
     *
     * @param groupId from command line
     * @param counterId from command line
     *
     * @return String representation of the key
     */
    private static String createKey(final String groupId, final String counterId) {
        return groupId + ":" + counterId;
    }

    /**
     * method to get the value of the counter
     * @param collectionMethod
     * @return the value as a number
     */
    private static Number getCollectionValue(final CollectionMethod collectionMethod) {
        Number value = null;
        // NOTE: type casting generates unchecked warning
        @SuppressWarnings("unchecked")
        ArrayList<CounterValue> counterStorage = (ArrayList<CounterValue>) collectionMethod.getValue();

        if (counterStorage != null) {
            // Only the first collected value is used; an empty list would throw
            // IndexOutOfBoundsException.
            CounterValue counter = counterStorage.get(0);
            value = counter.getValue();
        }
        return value;
    }
}
