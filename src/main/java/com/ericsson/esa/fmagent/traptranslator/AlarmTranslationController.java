/*
 * Loads SNMP trap translation rules from the XML files in a directory and tells each incoming trap
 * which rules apply. A single daemon thread runs a ConfigurationPoller that is handed this
 * controller as its ModifiedConfig, and readConfiguration leads to readAlarmTranslations. That
 * method parses the files into three fresh maps (suppressions, transparents, translations), keyed
 * by trap OID text, and swaps them in under the object lock. getTranslations and
 * getAlarmTranslations hold the same lock, so a lookup sees one complete set of maps. Matching
 * filters by trap OID used as a regular expression, then by sender address and per-varbind
 * conditions, with suppressions taking precedence.
 */
package com.ericsson.esa.fmagent.traptranslator;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.configuration.ConfigurationPoller;
import com.ericsson.esa.common.configuration.ModifiedConfig;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.AlarmTranslations;
import com.ericsson.esa.common.xml.schema.Condition;
import com.ericsson.esa.common.xml.schema.Output;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public final class AlarmTranslationController implements ModifiedConfig {

    private static Logger log = LoggerFactory.getLogger(AlarmTranslationController.class);

    /**
     * Live TRANSLATION rules, keyed by the trap OID written in the file; getTranslations treats
     * each key as a regular expression over the incoming trap OID. Each list keeps file order, and
     * the map is replaced as a whole rather than edited in place.
     */
    private Map<String, ArrayList<AlarmTranslation>> alarmTranslations = new HashMap<String, ArrayList<AlarmTranslation>>();
    
    /**
     * Staging map filled by one scan and swapped into alarmTranslations only after the whole
     * directory has been read, so a lookup never sees a half-loaded set.
     */
    private Map<String, ArrayList<AlarmTranslation>> tempAlarmTranslations;

    /**
     * Live SUPPRESS rules, keyed like alarmTranslations; any match here stops getTranslations from
     * consulting the other two maps.
     */
    private Map<String, ArrayList<AlarmTranslation>> alarmSuppressions = new HashMap<String, ArrayList<AlarmTranslation>>();

    /**
     * Staging counterpart of alarmSuppressions, built and swapped together with
     * tempAlarmTranslations.
     */
    private Map<String, ArrayList<AlarmTranslation>> tempAlarmSuppressions;

    /**
     * Live TRANSPARENT rules; getTranslations returns at most one of these per trap.
     */
    private Map<String, ArrayList<AlarmTranslation>> alarmTransparents = new HashMap<String, ArrayList<AlarmTranslation>>();

    private Map<String, ArrayList<AlarmTranslation>> tempAlarmTransparents;

    private File alarmTranslationDir;

    private File alarmTranslationSchema;

    /**
     * One daemon thread runs the poller, so it does not keep the JVM alive; stopMonitoring
     * interrupts it through shutdownNow.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor(
            new DaemonThreadFactory("AlarmTranslationPoller").appendThreadNumber(false).daemon(true));

    private ConfigurationPoller configurationPoller;

    /**
     * The poller is submitted before the constructor returns, so loading happens on the background
     * thread and the maps stay empty, making every lookup return no rules, until a load completes;
     * callers that need rules present use waitUntilReadConfiguration.
     */
    public AlarmTranslationController(String alarmTranslationDir, String alarmTranslationSchema) {

        this.alarmTranslationDir = new File(alarmTranslationDir);
        this.alarmTranslationSchema = new File(alarmTranslationSchema);

        log.debug("Creating AlarmTranslationControler using directory " + this.alarmTranslationDir.getAbsolutePath()
                + " and schema file " + this.alarmTranslationSchema.getName());

        this.configurationPoller = new ConfigurationPoller(this, this.alarmTranslationDir);

        executorService.submit(configurationPoller);

    }

    /**
     * Only the poller thread is interrupted; rules already loaded stay in place and lookups keep
     * working.
     */
    public void stopMonitoring() {

        executorService.shutdownNow();

    }

    /**
     * Rebuilds all three rule maps from scratch. A missing directory, a missing schema or a path
     * that is not a directory returns before anything changes, so the previous rules stay active.
     */
    private void readAlarmTranslations() {

        if (!this.alarmTranslationDir.exists()) {

            log.error("Alarm translation directory " + this.alarmTranslationDir.getAbsolutePath()
                    + " does not exist.");
            return;

        }

        if (!this.alarmTranslationSchema.exists()) {

            log.error("Alarm translation schema " + this.alarmTranslationSchema.getAbsolutePath() + " does not exist.");
            return;

        }

        if (!this.alarmTranslationDir.isDirectory()) {

            log.error("Alarm translation directory " + this.alarmTranslationDir.getAbsolutePath()
                    + " is not a directory.");
            return;

        }

        log.info("Scanning directory " + this.alarmTranslationDir.getAbsolutePath() + " for alarm translations.");

        // Fresh staging maps per scan, so rules from deleted or edited files drop out on the next
        // load instead of accumulating.
        tempAlarmTranslations = new HashMap<String, ArrayList<AlarmTranslation>>();
        tempAlarmTransparents = new HashMap<String, ArrayList<AlarmTranslation>>();
        tempAlarmSuppressions = new HashMap<String, ArrayList<AlarmTranslation>>();
        ExtensionFilter filter = new ExtensionFilter("xml");

        File[] files = this.alarmTranslationDir.listFiles(filter);
        if (files != null) {

            // Sorting by path fixes the reading order, which sets the order of rules inside each
            // OID list and so the order in which checkConditions reports matches.
            Arrays.sort(files);

            for (File file : files) {

                readAlarmTranslation(file);

            }

        }

        // The swap happens only when at least one TRANSLATION rule was loaded; a scan yielding
        // only suppressions or transparents, or nothing, leaves all three previous maps in place.
        // The three assignments share one synchronized block so getTranslations never mixes old
        // and new maps.
        if (tempAlarmTranslations.size() > 0) {

            synchronized (this) {
                this.alarmTranslations = tempAlarmTranslations;
                this.alarmTransparents = tempAlarmTransparents;
                this.alarmSuppressions = tempAlarmSuppressions;
            }

            // getAlarmTranslations counts all three kinds, so this number includes suppressions
            // and transparents.
            log.info("Read " + this.getAlarmTranslations().size() + " alarm translations.");

        } else if (files == null || files.length != 0) {

            // Reached when nothing was loaded and the directory either could not be listed (null)
            // or held XML files; an empty directory keeps the old rules without an error.
            log.error("Error when reading alarm translations.");

        }
    }

    /**
     * Adds one file's rules to the staging maps. A file that fails schema validation adds nothing.
     * Each Suppress, Transparent and Translation element becomes its own AlarmTranslation; an
     * element with a bad address or condition is logged and dropped while the rest of the file is
     * kept.
     */
    private void readAlarmTranslation(File file) {

        log.info("Reading alarm translations from file " + file.getName());

        if (XmlUtils.validateXml(file.getAbsolutePath(), this.alarmTranslationSchema.getAbsolutePath())) {

            AlarmTranslations xmlAlarmTranslations = XmlUtils.readXml(file.getAbsolutePath(),
                    AlarmTranslations.class);

            // File-level sender addresses apply to every rule in the file; empty when the file has
            // no group, leaving a rule unrestricted unless its trap adds addresses.
            List<String> senderIp = new ArrayList<String>();
            if (xmlAlarmTranslations.getGrpSenderIP() != null) {
                senderIp = xmlAlarmTranslations.getGrpSenderIP().getSenderIp();
            }

            List<AlarmTranslations.Trap> traps = xmlAlarmTranslations.getTrap();
            AlarmTranslation alarmTranslation = null;
            // allSuccess tracks the current element and is reset when the next one starts;
            // fileSuccess collects the earlier elements' results, folded in at each element's
            // start.
            boolean allSuccess = true;
            boolean fileSuccess = true;

            for (AlarmTranslations.Trap trap : traps) {

                /* Read Suppress */
                AlarmTranslation.TranslationType translationType = null;
                translationType = AlarmTranslation.TranslationType.SUPPRESS;
                for (Iterator<AlarmTranslations.Trap.Suppress> suppressIterator = trap.getSuppress().iterator(); suppressIterator
                        .hasNext();) {

                    AlarmTranslations.Trap.Suppress suppress = suppressIterator.next();
                    // Fold the previous element's result in before resetting, e.g. a failure on
                    // the second suppress leaves fileSuccess false once the third starts.
                    fileSuccess = fileSuccess && allSuccess;
                    allSuccess = true;

                    // The trap's OID string becomes the map key that getTranslations uses as a
                    // regex.
                    alarmTranslation = new AlarmTranslation(trap.getOid(), translationType);

                    try {
                        // File-wide addresses first, then the trap's own, both added to the same
                        // rule. If any address fails to resolve the rule is dropped, even though
                        // addresses before it were already added.
                        addIpAddresses(alarmTranslation, senderIp);
                        if (trap.getGrpSenderIP() != null) {
                            addIpAddresses(alarmTranslation, trap.getGrpSenderIP().getSenderIp());
                        }
                    } catch (UnknownHostException e) {
                        log.error("Cannot read Suppress for trapoid=" + trap.getOid() + ". Error in IP Address.");
                        allSuccess = false;
                    }

                    // Every Condition is wrapped first and then all are added; a
                    // NumberFormatException from either step drops this rule.
                    try {
                        List<TranslationCondition> translationConditions = new ArrayList<TranslationCondition>();
                        for (Condition condition : suppress.getCondition()) {
                            TranslationCondition translationCondition = new TranslationCondition(condition);
                            translationConditions.add(translationCondition);
                        }
                        addConditions(alarmTranslation, translationConditions);
                    } catch (NumberFormatException e) {
                        log.error("Cannot read Suppress for trapoid=" + trap.getOid() + ".", e);
                        allSuccess = false;
                    }

                    // Only fully parsed rules reach the staging map; several rules for one trap
                    // OID share a list in reading order.
                    if (allSuccess) {

                        if (tempAlarmSuppressions.get(alarmTranslation.getTrapOid()) != null) {

                            tempAlarmSuppressions.get(alarmTranslation.getTrapOid()).add(alarmTranslation);

                        } else {

                            ArrayList<AlarmTranslation> translations = new ArrayList<AlarmTranslation>();
                            translations.add(alarmTranslation);
                            tempAlarmSuppressions.put(alarmTranslation.getTrapOid(), translations);

                        }

                    }

                }

                /* Read Transparent */
                translationType = AlarmTranslation.TranslationType.TRANSPARENT;
                // Same per-element steps as the Suppress loop, filed into tempAlarmTransparents.
                for (Iterator<AlarmTranslations.Trap.Transparent> transparentIterator = trap.getTransparent()
                        .iterator(); transparentIterator.hasNext();) {

                    AlarmTranslations.Trap.Transparent transparent = transparentIterator.next();
                    fileSuccess = fileSuccess && allSuccess;
                    allSuccess = true;

                    alarmTranslation = new AlarmTranslation(trap.getOid(), translationType);

                    try {
                        addIpAddresses(alarmTranslation, senderIp);
                        if (trap.getGrpSenderIP() != null) {
                            addIpAddresses(alarmTranslation, trap.getGrpSenderIP().getSenderIp());
                        }
                    } catch (UnknownHostException e) {
                        log.error("Cannot read Transparent for trapoid=" + trap.getOid() + ". Error in IP Address.");
                        allSuccess = false;
                    }

                    try {
                        List<TranslationCondition> translationConditions = new ArrayList<TranslationCondition>();
                        for (Condition condition : transparent.getCondition()) {
                            TranslationCondition translationCondition = new TranslationCondition(condition);
                            translationConditions.add(translationCondition);
                        }
                        addConditions(alarmTranslation, translationConditions);
                    } catch (NumberFormatException e) {
                        log.error("Cannot read Transparent for trapoid=" + trap.getOid() + ". ", e);
                        allSuccess = false;
                    }

                    if (allSuccess) {

                        if (tempAlarmTransparents.get(alarmTranslation.getTrapOid()) != null) {

                            tempAlarmTransparents.get(alarmTranslation.getTrapOid()).add(alarmTranslation);

                        } else {

                            ArrayList<AlarmTranslation> translations = new ArrayList<AlarmTranslation>();
                            translations.add(alarmTranslation);
                            tempAlarmTransparents.put(alarmTranslation.getTrapOid(), translations);

                        }

                    }

                }

                /* Read Translation */
                translationType = AlarmTranslation.TranslationType.TRANSLATION;
                // Same per-element steps again, plus outputs, filed into tempAlarmTranslations.
                for (Iterator<AlarmTranslations.Trap.Translation> translationIterator = trap.getTranslation()
                        .iterator(); translationIterator.hasNext();) {

                    AlarmTranslations.Trap.Translation translation = translationIterator.next();
                    fileSuccess = fileSuccess && allSuccess;
                    allSuccess = true;

                    alarmTranslation = new AlarmTranslation(trap.getOid(), translationType);

                    try {
                        addIpAddresses(alarmTranslation, senderIp);
                        if (trap.getGrpSenderIP() != null) {
                            addIpAddresses(alarmTranslation, trap.getGrpSenderIP().getSenderIp());
                        }
                    } catch (UnknownHostException e) {
                        log.error("Cannot read Translation for trapoid=" + trap.getOid() + ". Error in IP Address.");
                        allSuccess = false;
                    }

                    try {
                        List<TranslationCondition> translationConditions = new ArrayList<TranslationCondition>();
                        for (Condition condition : translation.getCondition()) {
                            TranslationCondition translationCondition = new TranslationCondition(condition);
                            translationConditions.add(translationCondition);
                        }
                        addConditions(alarmTranslation, translationConditions);
                    } catch (NumberFormatException e) {
                        log.error("Cannot read Translation for trapoid=" + trap.getOid() + ". ", e);
                        allSuccess = false;
                    }

                    // Outputs are attached before the success check; a failed rule is still
                    // discarded together with them.
                    addTranslationOutput(alarmTranslation, translation.getOutput());

                    if (allSuccess) {

                        if (tempAlarmTranslations.get(alarmTranslation.getTrapOid()) != null) {

                            tempAlarmTranslations.get(alarmTranslation.getTrapOid()).add(alarmTranslation);

                        } else {

                            ArrayList<AlarmTranslation> translations = new ArrayList<AlarmTranslation>();
                            translations.add(alarmTranslation);
                            tempAlarmTranslations.put(alarmTranslation.getTrapOid(), translations);

                        }

                    }

                }

            }

            // Testing allSuccess as well covers the last element, whose result is never folded
            // into fileSuccess.
            if (!fileSuccess || !allSuccess) {

                log.error("Errors found in alarm translation file " + file.getName() + ".");

            }

        }

    }

    /**
     * Turns each condition into a MatchVariable. Type names are matched case-insensitively to the
     * numeric syntax codes that checkConditions compares with VariableBinding.getSyntax(); an
     * absent or unlisted type leaves 0, which disables the type check. A null value or OID
     * likewise disables that check.
     */
    private void addConditions(AlarmTranslation alarmTranslation, List<TranslationCondition> conditions) {
        int errorCount = 0;

        for (Iterator<TranslationCondition> conditionIterator = conditions.iterator(); conditionIterator.hasNext();) {

            TranslationCondition condition = conditionIterator.next();

            int variableType = 0;
            String variableOid = null;
            String variableValue = null;

            // Set variable type
            if (condition.getType() != null) {

                if (condition.getType().equalsIgnoreCase("INTEGER")
                        || condition.getType().equalsIgnoreCase("INTEGER32")) {

                    variableType = 2;

                } else if (condition.getType().equalsIgnoreCase("SNMPADMINSTRING")
                        || condition.getType().equalsIgnoreCase("OCTETSTRING")
                        || condition.getType().equalsIgnoreCase("STRING")) {

                    variableType = 4;

                } else if (condition.getType().equalsIgnoreCase("OBJECTIDENTIFIER")
                        || condition.getType().equalsIgnoreCase("OID")) {

                    variableType = 6;

                } else if (condition.getType().equalsIgnoreCase("UNSIGNED32")) {

                    // UNSIGNED32 and GAUGE32 map to the same code, so the two type names are
                    // interchangeable in conditions.
                    variableType = 66;

                } else if (condition.getType().equalsIgnoreCase("GAUGE32")) {

                    variableType = 66;

                } else if (condition.getType().equalsIgnoreCase("COUNTER32")) {

                    variableType = 65;

                } else if (condition.getType().equalsIgnoreCase("COUNTER64")) {

                    variableType = 70;

                } else if (condition.getType().equalsIgnoreCase("TIMETICKS")) {

                    variableType = 67;

                } else if (condition.getType().equalsIgnoreCase("IPADDRESS")) {

                    variableType = 64;

                }

            }

            // Set variable value
            if (condition.getValue() != null) {

                variableValue = condition.getValue();

            }

            // Set variable index
            int variableIndex;

            // Stored as written; checkConditions subtracts 1, so index 1 is the first varbind,
            // while 0 or an index past the end makes the rule never match.
            variableIndex = condition.getIndex();

            // Set variable OID
            if (condition.getOid() != null) {

                variableOid = condition.getOid();

            }

            MatchVariable matchVariable = new MatchVariable(variableType, variableIndex, variableOid, variableValue);

            alarmTranslation.addCondition(matchVariable);

        }

        if (errorCount > 0) {

            throw new NumberFormatException(errorCount + " errors found in conditions.");

        }
    }

    /**
     * Resolves each entry through CommonUtils and adds it to the rule. The first unresolvable
     * entry is logged and rethrown, so later entries are not processed and the caller drops the
     * rule.
     */
    private void addIpAddresses(AlarmTranslation alarmTranslation, List<String> senderIp) throws UnknownHostException {

        for (Iterator<String> senderIpIterator = senderIp.iterator(); senderIpIterator.hasNext();) {

            String senderIpString = senderIpIterator.next();

            try {

                InetAddress ipAddress = CommonUtils.transformHostNameOrIpAddress(senderIpString);
                alarmTranslation.addIpAddress(ipAddress);

                // For a loopback address also add our own IP address
                if (ipAddress.isLoopbackAddress()) {

                    // Lets a rule written for a loopback address also match traps whose sender is
                    // this host's address as returned by getLocalHost.
                    alarmTranslation.addIpAddress(InetAddress.getLocalHost());

                }

            } catch (UnknownHostException e) {

                log.error(senderIpString + " is not a valid IP address.");
                throw e;

            }

        }
    }

    /**
     * Attaches each Output with its type chosen case-insensitively; RAISE and CLEAR map to their
     * own types and any other value, EVENT included, ends as EVENT.
     */
    private void addTranslationOutput(AlarmTranslation alarmTranslation, List<Output> outputs) {

        for (Iterator<Output> outputIterator = outputs.iterator(); outputIterator.hasNext();) {

            Output output = outputIterator.next();
            TranslationOutput.Type type = TranslationOutput.Type.EVENT;
            if (output.getType().equalsIgnoreCase("RAISE")) {

                type = TranslationOutput.Type.RAISE;

            } else if (output.getType().equalsIgnoreCase("CLEAR")) {

                type = TranslationOutput.Type.CLEAR;

            } else if (output.getType().equalsIgnoreCase("EVENT")) {

                type = TranslationOutput.Type.EVENT;

            }

            TranslationOutput translationOutput = new TranslationOutput(type, output.getModuleId(),
                    output.getErrorCode(), output.getResourceId(), output.getText(), output.getOrigSourceIp());

            alarmTranslation.addOutput(translationOutput);

        }
    }

    /**
     * Builds a new flat list of all rules, translations first, then transparents, then
     * suppressions. Changing the returned list does not change the maps, though the rule objects
     * are shared.
     */
    public synchronized Collection<AlarmTranslation> getAlarmTranslations() {

        Collection<AlarmTranslation> alarmTranslationCollection = new ArrayList<AlarmTranslation>();

        for (ArrayList<AlarmTranslation> trapTranslations : alarmTranslations.values()) {

            alarmTranslationCollection.addAll(trapTranslations);

        }

        for (ArrayList<AlarmTranslation> trapTransparents : alarmTransparents.values()) {

            alarmTranslationCollection.addAll(trapTransparents);

        }

        for (ArrayList<AlarmTranslation> trapSuppressions : alarmSuppressions.values()) {

            alarmTranslationCollection.addAll(trapSuppressions);

        }

        if (log.isDebugEnabled()) {

            log.debug("Returning a collection with " + alarmTranslationCollection.size() + " alarm translations.");

        }

        return alarmTranslationCollection;

    }

    public synchronized Collection<AlarmTranslation> getTranslations(OID trapOid, InetAddress senderIp,
            List<VariableBinding> variableBindings) {

        Collection<AlarmTranslation> matchingTranslations = new ArrayList<AlarmTranslation>();

        if (log.isDebugEnabled()) {

            log.debug("Searching for matching translations for trapOid " + trapOid + ", ip "
                    + senderIp.getHostAddress() + " variableBindings " + variableBindings);

        }

        // Check for suppressions first, these are the most important ones
        List<AlarmTranslation> trapSuppressions;

        for (Iterator<String> iterator = alarmSuppressions.keySet().iterator(); iterator.hasNext();) {

            String regexOid = iterator.next();

            // String.matches needs the whole OID to match the key, so key "1.2.3.*" matches
            // 1.2.3.4.5 while key "1.2.3" does not match 1.2.3.4. Every matching key contributes,
            // not just the first.
            if (trapOid.toString().matches(regexOid)) {

                trapSuppressions = alarmSuppressions.get(regexOid);

                if (trapSuppressions != null && trapSuppressions.size() > 0) {

                    if (log.isDebugEnabled()) {

                        log.debug("TrapOid " + trapOid + " matched regex " + regexOid + " for "
                                + trapSuppressions.size() + " suppressions " + trapSuppressions);

                    }

                    matchingTranslations.addAll(checkConditions(trapSuppressions, senderIp, variableBindings));

                }

            }

        }

        // If suppressions have been found do not continue
        if (matchingTranslations.isEmpty()) {

            // Find trap transparents
            List<AlarmTranslation> trapTransparents;

            for (Iterator<String> iterator = alarmTransparents.keySet().iterator(); iterator.hasNext();) {

                String regexOid = iterator.next();

                if (trapOid.toString().matches(regexOid)) {

                    trapTransparents = alarmTransparents.get(regexOid);

                    if (trapTransparents != null && trapTransparents.size() > 0) {

                        if (log.isDebugEnabled()) {

                            log.debug("TrapOid " + trapOid + " matched regex " + regexOid + " for "
                                    + trapTransparents.size() + " transparents " + trapTransparents);

                        }

                        matchingTranslations.addAll(checkConditions(trapTransparents, senderIp, variableBindings));

                    }

                }

            }

            // Keep only the first matching transparent
            if (matchingTranslations.size() > 1) {

                // The kept one is the first in HashMap key order, then list order within its key;
                // the translations found below are appended to this one-element view.
                matchingTranslations = ((ArrayList<AlarmTranslation>) matchingTranslations).subList(0, 1);

            }

            // Find trap translations
            List<AlarmTranslation> trapTranslations;

            for (Iterator<String> iterator = alarmTranslations.keySet().iterator(); iterator.hasNext();) {

                String regexOid = iterator.next();

                if (trapOid.toString().matches(regexOid)) {

                    trapTranslations = alarmTranslations.get(regexOid);

                    if (trapTranslations != null && trapTranslations.size() > 0) {

                        if (log.isDebugEnabled()) {

                            log.debug("TrapOid " + trapOid + " matched regex " + regexOid + " for "
                                    + trapTranslations.size() + " translations " + trapTranslations);

                        }

                        matchingTranslations.addAll(checkConditions(trapTranslations, senderIp, variableBindings));

                    }

                }

            }

        }

        if (log.isDebugEnabled()) {

            log.debug("Found " + matchingTranslations.size() + " matching translations " + matchingTranslations);

        }

        return matchingTranslations;
    }

    /**
     * Filters one key's rules against sender and varbinds, keeping list order. A rule with
     * addresses matches only if senderIp is among them, while a rule without addresses matches any
     * sender. All conditions must hold, and the first failing one ends that rule's check.
     */
    private Collection<AlarmTranslation> checkConditions(List<AlarmTranslation> translations, InetAddress senderIp,
            List<VariableBinding> variableBindings) {

        Collection<AlarmTranslation> matchingTranslations = new ArrayList<AlarmTranslation>();

        for (AlarmTranslation translation : translations) {

            // Loop and verify all translation conditions
            boolean matches = true;

            if (log.isDebugEnabled()) {

                log.debug("Checking conditions for ip " + senderIp.getHostAddress() + " variableBindings "
                        + variableBindings + " for " + translation);

            }

            if (translation.getIpAddresses().size() > 0 && !translation.getIpAddresses().contains(senderIp)) {

                if (log.isDebugEnabled()) {

                    log.debug("InetAddress " + senderIp + " does not match " + translation.getIpAddresses());

                }

                continue;

            } else {

                if (log.isDebugEnabled()) {

                    log.debug("InetAddress " + senderIp + " matches " + translation.getIpAddresses());

                }

            }

            if (translation.getConditions().size() > 0) {

                for (MatchVariable matchVariable : translation.getConditions()) {

                    try {

                        // Index 0 or one beyond the bindings throws IndexOutOfBoundsException,
                        // handled below as no match; e.g. index 3 on a trap with two bindings
                        // calls get(2) and fails.
                        VariableBinding variableBinding = variableBindings.get(matchVariable.getVariableIndex() - 1);

                        // Check value
                        if (matchVariable.getVariableValue() != null) {

                            Variable variable = variableBinding.getVariable();
                            String variableValue = null;
                            // TimeTicks are compared by their raw tick count, e.g. a value of 100
                            // is matched as "100", not by TimeTicks' formatted toString text.
                            if (variable instanceof TimeTicks) {

                                variableValue = Long.valueOf(((TimeTicks) variable).getValue()).toString();

                            } else {

                                variableValue = variable.toString();

                            }

                            // The value is a full-match regex with DOTALL, so "." also spans line
                            // breaks in multi-line strings; "down" does not match "link down" but
                            // ".*down" does.
                            Pattern pattern = Pattern.compile(matchVariable.getVariableValue(), Pattern.DOTALL);
                            Matcher matcher = pattern.matcher(variableValue);

                            if (!matcher.matches()) {

                                if (log.isDebugEnabled()) {

                                    log.debug("Varbind " + matchVariable.getVariableIndex() + " value " + variableValue
                                            + " does not match " + matchVariable.getVariableValue());

                                }

                                matches = false;
                                break;

                            } else {

                                if (log.isDebugEnabled()) {

                                    log.debug("Varbind " + matchVariable.getVariableIndex() + " value " + variableValue
                                            + " matches " + matchVariable.getVariableValue());

                                }

                            }

                        }

                        // Check OID
                        if (matchVariable.getVariableOid() != null) {

                            // The binding's own OID is full-matched the same way, so a condition
                            // can require an expected object at a given varbind position.
                            Pattern pattern = Pattern.compile(matchVariable.getVariableOid(), Pattern.DOTALL);
                            Matcher matcher = pattern.matcher(variableBinding.getOid().toString());

                            if (!matcher.matches()) {

                                if (log.isDebugEnabled()) {

                                    log.debug("Varbind " + matchVariable.getVariableIndex() + " OID "
                                            + variableBinding.getOid().toString() + " does not match "
                                            + matchVariable.getVariableOid());

                                }

                                matches = false;
                                break;

                            } else {

                                if (log.isDebugEnabled()) {

                                    log.debug("Varbind " + matchVariable.getVariableIndex() + " OID "
                                            + variableBinding.getOid().toString() + " matches "
                                            + matchVariable.getVariableOid());

                                }

                            }

                        }

                        // Check type
                        if (matchVariable.getVariableType() != 0
                                && variableBinding.getSyntax() != matchVariable.getVariableType()) {

                            if (log.isDebugEnabled()) {

                                log.debug("Varbind " + matchVariable.getVariableIndex() + " type "
                                        + variableBinding.getSyntax() + " does not match "
                                        + matchVariable.getVariableType());

                            }

                            // Type 0 means the file gave no recognised type, so only an explicit
                            // type can fail here.
                            matches = false;
                            break;

                        } else {

                            if (log.isDebugEnabled()) {

                                log.debug("Varbind " + matchVariable.getVariableIndex() + " type "
                                        + variableBinding.getSyntax() + " matches " + matchVariable.getVariableType());

                            }

                        }

                    } catch (IndexOutOfBoundsException e) {

                        // A variable index beyond the trap's variables means
                        // the translation does not match
                        matches = false;
                        break;

                    }

                }

                // All variables match, add reference to this
                if (matches) {

                    matchingTranslations.add(translation);

                    if (log.isDebugEnabled()) {

                        log.debug("Conditions matched, " + senderIp.getHostAddress() + " variableBindings "
                                + variableBindings + " matches " + translation);

                    }

                }

            } else {

                // Without conditions the address filter alone decides.
                matchingTranslations.add(translation);

                if (log.isDebugEnabled()) {

                    log.debug("Conditions matched, " + senderIp.getHostAddress() + " variableBindings "
                            + variableBindings + " matches " + translation);

                }

            }

        }

        return matchingTranslations;

    }

    /**
     * ModifiedConfig callback; every call rescans the whole directory.
     */
    @Override
    public void readConfiguration() {

        readAlarmTranslations();

    }

    /**
     * Delegates to the poller's wait, letting a caller hold off lookups until a configuration read
     * has happened.
     */
    public void waitUntilReadConfiguration() {
        if (configurationPoller != null) {
            configurationPoller.waitUntilReadConfiguration();
        }
    }
}
