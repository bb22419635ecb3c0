/*
 * Adds one counter definition to a group's XML counter definition file and tells registered
 * listeners about it. createCounterDefinition picks the target PmCntGroup: it reads the file path
 * given in the definition, else the group's default file in counterDefinitionDir, else it builds a
 * fresh group. It then converts the definition either to a single counter or to a counter inside a
 * collection, and throws if that counter id already exists. The whole group is then written to a
 * temp file and checked against the schema. Only if that check passes is the real file written and
 * fireConfigurationChangeEvent called.
 */
package com.ericsson.esa.pmagent.counter;

import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.utils.FilesystemUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.PmCntGroup;
import com.ericsson.esa.common.xml.schema.PmCntGroup.CntCollection;
import com.ericsson.esa.common.xml.schema.PmCntGroup.CntDefinition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class functionality:<br>
 * <br>
 * The class has the functionality to create a counter definition in an existing counter definition file.
 * 
 * The class has functionality to create counter definition files. Each file contains Counter Groups.
 */
public class CounterCreateDefinition {

  private static Logger log = LoggerFactory.getLogger(CounterCreateDefinition.class);

  /**
   * Stays null until the first addConfigurationChangeListener call creates it, which is why the
   * remove and fire methods both test for null first.
   */
  private List<ConfigurationChangeListener> configurationChangeListeners;

  // NODE counters that might be configured.
  private Map<String, CounterDefinition> counterDefinitions;
  /**
   * Base for the default group file and temp file paths, and the directory whose xml files are
   * read to find existing single counters.
   */
  private File counterDefinitionDir = null;
  /**
   * validatePmCntGroupSchema calls getAbsolutePath on this, so it must be non-null before any
   * counter is created.
   */
  private File counterDefinitionSchema;

  /**
   * Creates the handler for the given counter definition directory.
   * 
   * @param counterDefinitionDir
   *          The directory where counterDefinition files are read and written.
   * @param counterDefinitionSchema
   *          The XML Schema file used to validate the counter definitions before they are written.
   */
  public CounterCreateDefinition(final File counterDefinitionDir,final File counterDefinitionSchema) {
    // Neither argument is checked here; a null directory only fails later, when paths are built or
    // files listed.
    this.counterDefinitionDir = counterDefinitionDir;
    this.counterDefinitionSchema = counterDefinitionSchema;
  }

  
  /**
   * 
   * @param listener
   *          ConfigurationListeners are notified when a counterDefinition has been
   *          created.
   */
  public void addConfigurationChangeListener(final ConfigurationChangeListener listener) {
    // Created lazily, so a handler that never had a listener keeps a null list, not an empty one.
    if (this.configurationChangeListeners == null) {
      this.configurationChangeListeners = new ArrayList<ConfigurationChangeListener>();
    }
    this.configurationChangeListeners.add(listener);
    log.debug("Listener, Listener added=" + listener.toString());
  }

  public void removeConfigurationChangeListener(final ConfigurationChangeListener listener) {
    // Removing before any add does nothing; List.remove drops only the first equal entry, so a
    // listener added twice keeps one of its registrations.
    if (this.configurationChangeListeners != null) {
      this.configurationChangeListeners.remove(listener);

      log.debug("Listener, Listener removed=" + listener.toString());
    }
  }

  /**
   * Notify all listeners that the Counter Configuration has been changed.
   */
  protected void fireConfigurationChangeEvent() {
    log.trace("Fire configuration change event");

    if (this.configurationChangeListeners != null) {
      final List<ConfigurationChangeListener> listeners = this.configurationChangeListeners;
      // The size is read once before the loop, so the list must not grow or shrink while listeners
      // are being called.
      final int count = this.configurationChangeListeners.size();
      log.debug("Listener, Send Change event to NrOfListeners: " + count);
      for (int i = 0; i < count; i++) {
        // Listeners run in the order they were added, on the caller's thread; an exception from
        // one propagates and the rest are not called.
        listeners.get(i).configurationChangeEvent();
      }
    } else {
      log.debug(
          "Listener, No listener registered when trying to fire configuration change event");
    }
  }

  /**
   * 
   * Create a new Counter with CounterDefinition and write the file if verified against schema.
   * 
   * If the counterDefinition has no file path, the file name will be: &lt;GroupId>_ESA.xml"
   * in counterDefinitionDir.
   * 
   * @param counterDefinition
   *          The counterDefinition that will be created.
   * @throws CounterDefinitionFileNotFoundException
   *           Error while opening the file.
   * @throws CounterDefinitionValidationException
   *           Error while validating the file against schema
   * @throws CounterDefinitionAlreadyExistException
   *           If the counterDefinition already exists
   */
  public void createCounterDefinition(final CounterDefinition counterDefinition) throws 
  CounterDefinitionFileNotFoundException, CounterDefinitionValidationException,
  CounterDefinitionAlreadyExistException {

    final String methodName = "createCounterDefinition, ";
    log.debug(methodName + "START");

    // Replaced on every call and filled only in the single-counter branch, so nothing from an
    // earlier call takes part in the duplicate check.
    this.counterDefinitions = new HashMap<String, CounterDefinition>();
    final CounterCollection counterCollection = counterDefinition.getCounterCollection();
    // A null path selects the group's default file, both here and again in writePmCntGroupToFile,
    // so reading and writing hit the same file.
    final String fileAbsolutePath = counterDefinition.getFileAbsolutePath();

    PmCntGroup xmlPmGroup = null;

    // If the user has supplied a value for CounterDefinitionFileAbsolutePath parameter.
    if (fileAbsolutePath != null) {
      log.debug(methodName + "Read PmCntGroup from XML file");

      // Read xml file.
      final File file = new File(fileAbsolutePath);
      // A null result from readXml is taken to mean the file could not be found or read.
      xmlPmGroup = XmlUtils.readXml(file.getAbsolutePath(), PmCntGroup.class);
      // Does the file exist?
      if (xmlPmGroup == null) {
        log.error("Problem with the XML file: " + fileAbsolutePath);
        throw new CounterDefinitionFileNotFoundException("File not found: " + fileAbsolutePath);
      }

    } else { // No file given. Use the group's default file, or create a new group.
      log.debug(methodName + "Create PmCntGroup. No XML file.");
      // Without a file, the group's default file is extended if it exists; else a new group is made.
      final File groupFile = new File(createFilePath(counterDefinition));
      if (groupFile.exists()) {
        // If the default file exists but reads as null, a new group built from the definition is
        // used in its place.
        xmlPmGroup = XmlUtils.readXml(groupFile.getAbsolutePath(), PmCntGroup.class);
      }
      if (xmlPmGroup == null) {
        xmlPmGroup = createPmCntGroup(counterDefinition);
      }
    }

    // Does a possible collection exist?
    if (counterCollection == null) {

      log.debug(methodName + "No collection. Convert Single Counter to CntDefinition");
      // Create a CntDefinition.
      final CntDefinition xmlSingleCounter = convertSingleCounterToCntDefinition(counterDefinition); 

      // Read all counter definition files to get existing counters
      final ExtensionFilter filter = new ExtensionFilter("xml");
      // listFiles returns null when the directory is missing or cannot be read; then no existing
      // counters are loaded and the key check runs against an empty map.
      final File[] files = this.counterDefinitionDir.listFiles(filter);

      if (files != null) {

        log.debug(methodName + "Nr of counter definition files found=" + files.length);

        // Sorting fixes the read order, so when two files yield the same key, putAll keeps the
        // entry from the later file name.
        Arrays.sort(files);

        if (files.length != 0) {
          for (final File file : files) {
            // The duplicate check below only finds a counter if readSingleCounters keys it as
            // GroupId:CounterId.
            this.counterDefinitions.putAll(CounterDefinitionHandler.readSingleCounters(file));
          }
        }
      }

      //Check if the counterDefinition->counterId is already present in the Map. 
      //If so we will not add counterDefinition  
      final String key =
          counterDefinition.getGroupId() + ":" + counterDefinition.getCounterId();

      if (this.counterDefinitions.containsKey(key)) {
        final String msg = "CounterDefinition already exists CounterId=" + counterDefinition.getCounterId() +
            " GroupId=" + counterDefinition.getGroupId();
        log.warn(msg);
        throw new CounterDefinitionAlreadyExistException(msg);

      }

      //Add new counterDefinition.   
      xmlPmGroup.getCntDefinition().add(xmlSingleCounter);

    } else {
      log.debug(methodName + "Collection. Convert Collection Counter");

      // Create a CntCollection.CntDefinition
      final PmCntGroup.CntCollection.CntDefinition xmlCollectionCounter =
          convertCollectionCounterToCntDefinition(counterDefinition);

      // Search for existing collection
      final int index = searchIndexCollecionInList(counterCollection, xmlPmGroup.getCntCollection());

      log.debug(methodName + "index=" + index);

      // Collection do not exist
      if (index == -1) {
        log.debug(methodName + "Create new collection("
            + counterDefinition.getCounterCollection().getCollectionId()
            + ") + new counter(" + counterDefinition.getCounterId() + ")");
        // Create a CntCollection.
        final PmCntGroup.CntCollection cntCollection =
            convertCollectionToCntCollection(counterDefinition); 
        // Add collection counter to the new Collection.
        cntCollection.getCntDefinition().add(xmlCollectionCounter);
        // Add the new Collection to the PmGroup
        xmlPmGroup.getCntCollection().add(cntCollection);

      } else { // Collection already exist
        log.debug(methodName + "Collection ("
            + counterDefinition.getCounterCollection().getCollectionId() + ")"
            + " already exists.");
        // Unlike single counters, a collection counter is checked only against the counters of
        // this one collection in the target group.
        for (final PmCntGroup.CntCollection.CntDefinition existing :
            xmlPmGroup.getCntCollection().get(index).getCntDefinition()) {
          if (existing.getIdentification().getCounterId()
              .compareTo(xmlCollectionCounter.getIdentification().getCounterId()) == 0) {
            final String msg = "CounterDefinition already exists CounterId=" + counterDefinition.getCounterId() +
                " GroupId=" + counterDefinition.getGroupId();
            log.warn(msg);
            throw new CounterDefinitionAlreadyExistException(msg);
          }
        }
        // Add new counter to the collection
        xmlPmGroup.getCntCollection().get(index).getCntDefinition().add(xmlCollectionCounter);
      }
    }

    // Validate schema before we save the file
    final boolean validate = validatePmCntGroupSchema(xmlPmGroup, counterDefinition);

    // Validation runs on a temp copy of the complete group, so a schema failure leaves the real
    // file untouched and fires no event.
    if (validate) {
      log.debug(methodName + "Write PmCntGroup to file");
      // Write to xmlFile including Preferences changes
      // and new added PmCntGroup counter.
      writePmCntGroupToFile(xmlPmGroup, counterDefinition, fileAbsolutePath);

      log.debug(methodName + "Send Configuration Change Event");
      // After changes to the counter definition file, notify listeners of change.
      fireConfigurationChangeEvent();
    } else {
      final String msg = "Validation error";
      log.error(msg);
      // The group with the added counter lives only in this call, so it is dropped when this
      // exception is thrown.
      throw new CounterDefinitionValidationException(msg);
    }

    log.debug(methodName + "END");

  }
  //------------------------------------------------------------------------------
  // Private methods
  //
  /**
   * Checks whether the group already contains a counter with the same counter id.
   * 
   * @return true if such a counter exists, else false
   */
  private boolean checkCntDefinitionInPmGroup(final PmCntGroup xmlPmGroup,
      final CntDefinition xmlSingleCounter) {

    // Scans the whole list without stopping at the first hit; String.compareTo makes the match
    // exact and case sensitive, so "C1" and "c1" differ.
    boolean exists = false;
    final List<CntDefinition> listCntDefinitions = xmlPmGroup.getCntDefinition();
    CntDefinition compareCntDefinition = null;

    for (int i = 0; i < listCntDefinitions.size(); i++) {
      compareCntDefinition = listCntDefinitions.get(i);

      if (compareCntDefinition.getIdentification().getCounterId()
          .compareTo(xmlSingleCounter.getIdentification().getCounterId()) == 0) {
        exists = true;
      }
    }
    return exists;

  }

  private int searchIndexCollecionInList(final CounterCollection collection,
      final List<CntCollection> storage) {
    CntCollection compareCntCollection = null;
    // Stays -1 when nothing matches; because the loop does not stop early, the last of several
    // matching collections is returned.
    int index = -1;

    for (int i = 0; i < storage.size(); i++) {
      compareCntCollection = storage.get(i);
      // Exact, case-sensitive comparison of collection ids.
      if (compareCntCollection.getIdentification().getCollectionId()
          .compareTo(collection.getCollectionId()) == 0) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Maps the flag to the "yes" or "no" text written into the active attributes of the XML.
   */
  private String isActive(final boolean active) {
    String activeReturn = "no";
    if (active == true) {
      activeReturn = "yes";
    }
    return activeReturn;
  } 

  /**
   * Validate an counterDefinition against the schema.
   * 
   * @param xmlPmCounters
   * @return true if the xmlFile is valid, else false
   */
  private boolean validatePmCntGroupSchema(final PmCntGroup xmlPmCounters, final CounterDefinition counter){
    log.debug("validatePmCntGroupSchema, START");

    //Write xml temp file
    final String filePathTemp = createFilePathTemp(counter);
    // Temp file sits beside the real one, e.g. <dir>/g1_ESA_TEMP.tmp for group g1, and holds the
    // full group including the new counter.
    XmlUtils.writeXml(filePathTemp, PmCntGroup.class, xmlPmCounters);
    log.debug("validatePmCntGroupSchema, Write xml temp file:" + filePathTemp);
    
    // Validation reads back the file just written, so it checks exactly the content that would be
    // saved.
    final boolean validate =
        XmlUtils.validateXml(filePathTemp, this.counterDefinitionSchema.getAbsolutePath());

    //Delete temp file
    try {
      // A failed delete is only logged; the validation result is still returned.
      FilesystemUtils.delete(filePathTemp);
    } catch (final IOException e) {
      log.error("validatePmCntGroupSchema, Error removing the temp xml file:" + filePathTemp);
    }

    log.debug("validatePmCntGroupSchema, Validate=" + validate + " END");

    return validate;
  }

  private void writePmCntGroupToFile(final PmCntGroup xmlPmCounters,
      final CounterDefinition counter, final String fileAbsolutePath) {
    log.debug("writePmCntGroupToFile, START");

    String filePath = null;
    // If the user has not supplied a filePath parameter.
    if (fileAbsolutePath == null) {
      filePath = createFilePath(counter);
    }
    else {
      // A given path is written back as is, so the counter lands in the file it was read from.
      filePath = fileAbsolutePath;
    }

    XmlUtils.writeXml(filePath, PmCntGroup.class, xmlPmCounters);
    log.debug("writePmCntGroupToFile, Write xml file:" + filePath);
    log.debug("writePmCntGroupToFile, END");

  }

  private String createFilePath(final CounterDefinition counter) {
    log.debug("createFilePath, START");

    String filePath = "";

    final String path = this.counterDefinitionDir.getAbsolutePath() + File.separator;

    // Both ids must be non-null for a group-named file; otherwise every such definition shares
    // <dir>/ErrorGROUPID_ESA.xml.
    if ((counter.getGroupId() != null) && (counter.getCounterId() != null)) {

      String group = counter.getGroupId();

      // A slash would act as a path separator, so "a/b" becomes "a_b" and the file stays directly
      // in the directory.
      if (group.contains("/")) {
        group = group.replace("/", "_");
      }
      filePath = path + group + "_ESA.xml";

      log.debug("createFilePath, Created filepath:" + filePath);

    } else {
      log.info("CounterDefinition Error. No GroupId or No CounterId");
      filePath = path + "ErrorGROUPID" + "_ESA.xml";
      log.debug("createFilePath, Created filepath:" + filePath);
    }

    log.debug("createFilePath, END");

    return filePath;
  }

  private String createFilePathTemp(final CounterDefinition counter) {
    log.debug("createFilePathTemp, START");

    String filePath = "";

    final String path = this.counterDefinitionDir.getAbsolutePath() + File.separator;

    // Same naming rule as createFilePath but with a _ESA_TEMP.tmp suffix, so group g1 maps to
    // <dir>/g1_ESA_TEMP.tmp.
    if ((counter.getGroupId() != null) && (counter.getCounterId() != null)) {

      String group = counter.getGroupId();

      if (group.contains("/")) {
        group = group.replace("/", "_");
      }
      filePath = path + group + "_ESA_TEMP.tmp";

      log.debug("createFilePathTemp, Created filepath:" + filePath);

    } else {
      log.info("CounterDefinition Error. No GroupId or No CounterId");
      filePath = path + "ErrorGROUPID" + "_ESA_TEMP.tmp";
      log.debug("createFilePathTemp, Created filepath:" + filePath);
    }

    log.debug("createFilePathTemp, END");

    return filePath;
  }

  /**
   * Create a PmCntGroup when no XML file is given.
   * 
   * @param counter
   *          The counterDefinition to be transfored to the xml file.
   * @return an initiated PmCntGroup.
   */
  private PmCntGroup createPmCntGroup(final CounterDefinition counter) {
    log.debug("createPmCntGroup, START");
    final PmCntGroup xmlPmGroup = new PmCntGroup();
    final PmCntGroup.Description description = new PmCntGroup.Description();
    final PmCntGroup.Identification identification = new PmCntGroup.Identification();

    // The definition must carry a group, since its flag, id and texts are read; the new group
    // starts with no counters or collections.
    final CounterGroup group = counter.getGroup();
    final String active = isActive(group.isActive());
    log.debug("createPmCntGroup, active=" + active);
    xmlPmGroup.setActive(active);

    identification.setGroupId(group.getGroupId());
    log.debug("createPmCntGroup, GroupId=" + group.getGroupId());
    xmlPmGroup.setIdentification(identification);

    description.setGroupDescr(group.getGroupDescr());
    description.setGroupInfo(group.getGroupInfo());
    log.debug("createPmCntGroup, GroupDescr=" + group.getGroupDescr());
    log.debug("createPmCntGroup, GroupInfo=" + group.getGroupInfo());
    xmlPmGroup.setDescription(description);

    log.debug("createPmCntGroup, END");
    return xmlPmGroup;
  }

  private PmCntGroup.CntCollection convertCollectionToCntCollection(final CounterDefinition counter) {
    log.debug("convertCollectionToCntCollection, START");

    PmCntGroup.CntCollection.Identification identification = null;

    final CounterCollection collection = counter.getCounterCollection();
    final CntCollection cntCollection = new CntCollection();

    // Both flags come from the collection, not from the counter being added.
    cntCollection.setActive(isActive(collection.isActive()));

    cntCollection.setActiveSnmp(isActive(collection.isActiveSnmp()));

    // Create Collection Identification.
    identification = cntCollection.getIdentification();
    // The collection id is set only when the new object has no identification yet; one that is
    // already present is kept as it is.
    if (identification == null) {
      identification = new PmCntGroup.CntCollection.Identification();
      identification.setCollectionId(collection.getCollectionId());
    } 
    cntCollection.setIdentification(identification); // Add identification to counter collection

    // The collection's data source comes from the collection, not from the counter's own data
    // source.
    cntCollection.setDataSource(createCntCollectionDataSource(counter));

    log.debug("convertCollectionToCntCollection, END");

    return cntCollection;
  }

  private CntDefinition convertSingleCounterToCntDefinition(final CounterDefinition counterDefinition) {

    log.debug("convertSingleCounterToCntDefinition, START");

    final PmCntGroup.CntDefinition xmlSingleCounter = new PmCntGroup.CntDefinition();

    xmlSingleCounter.setActive(isActive(counterDefinition.isActive()));
    xmlSingleCounter.setActiveSnmp(isActive(counterDefinition.isActiveSnmp()));
    // The counter type must be non-null, since toString is called on it.
    xmlSingleCounter.setCntType(counterDefinition.getCounterType().toString());

    xmlSingleCounter.setDataSource(createCntDefinitionDataSource(counterDefinition));

    final PmCntGroup.CntDefinition.Description description = new PmCntGroup.CntDefinition.Description();
    // Empty strings are left unset; description, info and unit must be non-null here because
    // compareTo is called on them.
    if (counterDefinition.getCounterDescr().compareTo("") != 0) {
      description.setCounterDescr(counterDefinition.getCounterDescr());
    }
    if (counterDefinition.getCounterInfo().compareTo("") != 0) {
      description.setCounterInfo(counterDefinition.getCounterInfo());
    }
    xmlSingleCounter.setDescription(description);

    final PmCntGroup.CntDefinition.Identification identification = new PmCntGroup.CntDefinition.Identification();
    identification.setCounterId(counterDefinition.getCounterId());
    xmlSingleCounter.setIdentification(identification);

    final PmCntGroup.CntDefinition.Preferences preferences = new PmCntGroup.CntDefinition.Preferences();

    // Null limits are left out; set limits are narrowed with longValue, so 2.9 is stored as 2.
    if (counterDefinition.getMaxValue() != null) {
      preferences.setMaxValue(counterDefinition.getMaxValue().longValue());
    }

    if (counterDefinition.getMinValue() != null) {
      preferences.setMinValue(counterDefinition.getMinValue().longValue());
    }

    if (counterDefinition.getResetValue() != null) {
      preferences.setResetValue(counterDefinition.getResetValue().longValue());
    }

    if (counterDefinition.getUnit().compareTo("") != 0) {
      preferences.setUnit(counterDefinition.getUnit());
    }

    xmlSingleCounter.setPreferences(preferences);

    log.debug("convertSingleCounterToCntDefinition, END");

    return xmlSingleCounter;
  }

  private PmCntGroup.CntCollection.CntDefinition convertCollectionCounterToCntDefinition(final CounterDefinition counter) {

    log.debug("convertCollectionCounterToCntDefinition, START");
    final PmCntGroup.CntCollection.CntDefinition xmlCollectionCounter = new PmCntGroup.CntCollection.CntDefinition();

    // A collection counter is written without active flags or a data source; those are taken from
    // the enclosing collection.
    xmlCollectionCounter.setCntType(counter.getCounterType().toString());

    final PmCntGroup.CntCollection.CntDefinition.Description description = new PmCntGroup.CntCollection.CntDefinition.Description();
    // Here only null is tested, so an empty description or info is written as an empty string
    // rather than left out.
    if (counter.getCounterDescr() != null) {
      description.setCounterDescr(counter.getCounterDescr());
    }
    if (counter.getCounterInfo() != null) {
      description.setCounterInfo(counter.getCounterInfo());
    }
    xmlCollectionCounter.setDescription(description);

    final PmCntGroup.CntCollection.CntDefinition.Identification identification = new PmCntGroup.CntCollection.CntDefinition.Identification();
    identification.setCounterId(counter.getCounterId());
    xmlCollectionCounter.setIdentification(identification);

    final PmCntGroup.CntCollection.CntDefinition.Preferences preferences = new PmCntGroup.CntCollection.CntDefinition.Preferences();

    if (counter.getMaxValue() != null) {
      preferences.setMaxValue(counter.getMaxValue().longValue());
    }

    if (counter.getMinValue() != null) {
      preferences.setMinValue(counter.getMinValue().longValue());
    }

    if (counter.getResetValue() != null) {
      preferences.setResetValue(counter.getResetValue().longValue());
    }

    // The unit still uses the empty-string test, so it must be non-null even for collection
    // counters.
    if (counter.getUnit().compareTo("") != 0) {
      preferences.setUnit(counter.getUnit());
    }

    xmlCollectionCounter.setPreferences(preferences);

    log.debug("convertCollectionCounterToCntDefinition, END");

    return xmlCollectionCounter;
  }

  private PmCntGroup.CntDefinition.DataSource createCntDefinitionDataSource(final CounterDefinition counter) {

    log.debug("createCntDefinitionDataSource, START");

    final DataSource counterDataSource = counter.getDataSource();
    // Stays null when the definition has no data source, so the counter is written without one.
    PmCntGroup.CntDefinition.DataSource xmlDataSource = null;

    if (counterDataSource != null) {
      xmlDataSource = new PmCntGroup.CntDefinition.DataSource();

      xmlDataSource.setInterval(counterDataSource.getInterval());

      // At most one subtype branch fills the source; any other DataSource type gives an element
      // holding only the interval.
      if (counterDataSource instanceof DataSourceCSV) {
        log.debug("createCntDefinitionDataSource, CSV DataSource");

        final DataSourceCSV counterDataSourceCSV = (DataSourceCSV) counterDataSource;
        final PmCntGroup.CntDefinition.DataSource.Csv csv = new PmCntGroup.CntDefinition.DataSource.Csv();
        csv.setLocation(counterDataSourceCSV.getLocation().getAbsolutePath());
        csv.setFieldSeparator(counterDataSourceCSV.getFieldSeparator());
        csv.setColumnIndex(counterDataSourceCSV.getColumnIndex());

        xmlDataSource.setCsv(csv);
      } else if (counterDataSource instanceof DataSourceSNMP) {
        log.debug("createCntDefinitionDataSource, SNMP DataSource");

        final DataSourceSNMP counterDataSourceSNMP = (DataSourceSNMP) counterDataSource;
        final PmCntGroup.CntDefinition.DataSource.Snmp snmp = new PmCntGroup.CntDefinition.DataSource.Snmp();
        // The agent address and OID are stored as text in the XML.
        snmp.setAgentIP(counterDataSourceSNMP.getAgentIp().getHostAddress());
        snmp.setAgentPort(counterDataSourceSNMP.getAgentPort());
        snmp.setAgentComStr(counterDataSourceSNMP.getAgentCommunity());
        snmp.setOid(counterDataSourceSNMP.getOid().toDottedString());

        xmlDataSource.setSnmp(snmp);
      } else if (counterDataSource instanceof DataSourceXML) {

        log.debug("createCntDefinitionDataSource, XML DataSource");

        final DataSourceXML counterDataSourceXML = (DataSourceXML) counterDataSource;
        final PmCntGroup.CntDefinition.DataSource.Xml xml = new PmCntGroup.CntDefinition.DataSource.Xml();
        xml.setFile(counterDataSourceXML.getFile().getAbsolutePath());
        xml.setXpath(counterDataSourceXML.getXpath());

        xmlDataSource.setXml(xml);
      } else if (counterDataSource instanceof DataSourceScript) {
        log.debug("createCntDefinitionDataSource, Script DataSource");

        final DataSourceScript counterDataSourceScript = (DataSourceScript) counterDataSource;
        final PmCntGroup.CntDefinition.DataSource.Script script = new PmCntGroup.CntDefinition.DataSource.Script();
        script.setLocation(counterDataSourceScript.getLocation().getAbsolutePath());

        xmlDataSource.setScript(script);
      } else if (counterDataSource instanceof DataSourceJMX) {
        log.debug("createCntDefinitionDataSource, Script DataSource");

        final DataSourceJMX counterDataSourceJmx = (DataSourceJMX) counterDataSource;
        final PmCntGroup.CntDefinition.DataSource.Jmx jmx = new PmCntGroup.CntDefinition.DataSource.Jmx();

        jmx.setUrl(counterDataSourceJmx.getUrl().toString());
        jmx.setAttribute(counterDataSourceJmx.getAttribute());
        jmx.setObjectName(counterDataSourceJmx.getObjectName());

        // User name and password are written only when set; a null leaves that element out.
        final String userName = counterDataSourceJmx.getUserName();
        final String password = counterDataSourceJmx.getPassword();
        if (userName != null) {
          jmx.setUserName(userName);
        }
        if (password != null) {
          jmx.setPassword(password);
        }
        xmlDataSource.setJmx(jmx);
      }
    } else {
      log.debug("createCntDefinitionDataSource, empty DataSource in Counter");
    }

    log.debug("createCntDefinitionDataSource, END");

    return xmlDataSource;
  }

  private CntCollection.DataSource createCntCollectionDataSource(final CounterDefinition counter) {

    log.debug("createCntCollectionDataSource, START");
    final CntCollection.DataSource xmlDataSource = new CntCollection.DataSource();

    // Collections take only script data sources: a null source fails at getInterval, and any other
    // type fails the cast below with ClassCastException.
    final DataSource counterDataSource = counter.getCounterCollection().getDataSource();
    xmlDataSource.setInterval(counterDataSource.getInterval());

    log.debug("createCntCollectionDataSource, Script DataSource");
    final DataSourceScript counterDataSourceScript = (DataSourceScript) counterDataSource;
    final CntCollection.DataSource.Script script = new CntCollection.DataSource.Script();
    script.setLocation(counterDataSourceScript.getLocation().getAbsolutePath());

    xmlDataSource.setScript(script);
    log.debug("createCntCollectionDataSource, END");
    return xmlDataSource;
  }

}
