/*
 * Loads PM threshold definitions from the XML files in a directory, checks each file against a
 * fixed schema, and serves the definitions to callers by counter. The constructor checks the
 * directory and submits a ConfigurationPoller to a single daemon thread; the poller calls
 * readConfiguration, which rebuilds the definition list and two lookup maps keyed
 * "groupId:counterId" and "groupId:counterId:instanceId". For every parsed threshold output, an
 * RMI request asks the FM Agent whether the matching alarm definition exists, and the answer is
 * only logged. The scan and the per-counter lookup are synchronized on the handler, while the two
 * list getters read the current list reference without locking.
 */
package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.configuration.ConfigurationPoller;
import com.ericsson.esa.common.configuration.ModifiedConfig;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.PmThresholdCollection;
import com.ericsson.esa.fmagent.rmi.IAlarmDefinition;
import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThresholdDefinitionHandler implements ModifiedConfig {

  private static Logger log = LoggerFactory.getLogger(ThresholdDefinitionHandler.class);
  private File thresholdDefinitionDir;
  private File thresholdDefinitionSchema;
  private InetAddress fmRmiIp;
  private int fmRmiPort;
  /**
   * Fixed schema path, <esaHome>/conf/pmThresholds/pmThreshold.xsd, computed once when the class
   * loads, so every handler validates against the same file.
   */
  private static String pmThresholdSchema = AgentXSubAgent.getEsaHome() + File.separator + "conf"
      + File.separator + "pmThresholds" + File.separator + "pmThreshold.xsd";
  private static final String YES = "yes";
  /**
   * Active definitions keyed "groupId:counterId", filled only for thresholds that have a counter
   * element; each scan builds a new map, and only counters that are not CounterAbstract are looked
   * up here.
   */
  private Map<String, List<ThresholdDefinition>> counterToThresholds =
      new HashMap<String, List<ThresholdDefinition>>();
  /**
   * Active definitions keyed "groupId:counterId:instanceId" for each listed instance, or
   * "groupId:counterId" for thresholds that cover all instances; only CounterAbstract lookups use
   * this map.
   */
  private Map<String, List<ThresholdDefinition>> instanceToThresholds =
      new HashMap<String, List<ThresholdDefinition>>();
  /**
   * All definitions, active and inactive, from the last scan that produced at least one; a scan
   * replaces the reference and does not add to a list that is already published.
   */
  private List<ThresholdDefinition> thresholdDefinitions = new ArrayList<ThresholdDefinition>();
  /**
   * Scratch list that readThresholdDefinition fills during one scan; readThresholdDefinitions
   * publishes it only when it is non-empty.
   */
  private List<ThresholdDefinition> tempThresholdDefinitions;
  /**
   * The thread is a daemon, so the poller does not keep the JVM alive; stopMonitoring shuts this
   * executor down.
   */
  private ExecutorService executorService = Executors.newSingleThreadExecutor(
      new DaemonThreadFactory("ThresholdDefinitionPoller").appendThreadNumber(false).daemon(true));
  private ConfigurationPoller configurationPoller;
  /**
   * Cached RMI stub; null means not connected, and every failure resets it to null, so the next
   * alarm check tries the lookup again.
   */
  private IAlarmDefinition alarmDefinitionApi;
  private static final String COULD_NOT_CONNECT_TO_FM_AGENT = "Could not connect to FM Agent";

  /**
   * Constructor. Creates the threshold definition handler unit.
   *
   * @param pmThresholdDir Threshold definition directory.
   * @param fmRmiIp RMI IP to the FM Agents server (if Alarms are used).
   * @param fmRmiPort RMI port to the FM Agents server (if Alarms are used).
   */
  public ThresholdDefinitionHandler(String pmThresholdDir, InetAddress fmRmiIp, int fmRmiPort) {
    this.thresholdDefinitionDir = new File(pmThresholdDir);
    this.thresholdDefinitionSchema = new File(pmThresholdSchema);
    this.fmRmiIp = fmRmiIp;
    this.fmRmiPort = fmRmiPort;
    // When the directory is missing or is not a directory, no poller starts, nothing is read, the
    // getters return empty collections, and waitUntilReadConfiguration returns at once because
    // configurationPoller stays null.
    if (!isDirectoryOk(thresholdDefinitionDir)) {
      return;
    }
    configurationPoller = new ConfigurationPoller(this, thresholdDefinitionDir);
    executorService.submit(configurationPoller);
  }

  /**
   * Logs the specific reason; the check runs at construction and again at the start of every scan,
   * because the directory may disappear after startup.
   */
  private boolean isDirectoryOk(File thresholdDefinitionDir) {
    boolean result = true;
    if (!thresholdDefinitionDir.exists()) {
      log.error("Threshold definition directory " + thresholdDefinitionDir.getAbsolutePath()
          + " does not exist.");
      result = false;
    } else if (!thresholdDefinitionDir.isDirectory()) {
      log.error("Threshold definition directory " + thresholdDefinitionDir.getAbsolutePath()
          + " is not a directory.");
      result = false;
    }
    return result;
  }

  /**
   * Read the threshold definition XMLs. Called from ConfigurationPoller,
   * when a change occurs in the threshold definition directory.
   */
  @Override
  public void readConfiguration() {
    readThresholdDefinitions();
  }

  /**
   * This method stops the ConfigurationPoller that monitors the threshold definition directory.
   */
  public void stopMonitoring() {
    log.debug("Stop monitoring threshold definition directory");
    // shutdownNow interrupts the poller thread and refuses new tasks; no method here creates
    // another executor, so monitoring cannot be restarted on this instance.
    executorService.shutdownNow();
  }

  /**
   * This method creates a RMI connection with the FM Agent.
   */
  private void createRmiConnection() {
    String rmiAddress = null;
    try {
      // Builds the URL for the name "AlarmDefinition" from fmRmiIp and fmRmiPort; each of the
      // three catch branches leaves the stub null, so callers see every kind of failure the same
      // way.
      rmiAddress =
          RmiServerUtils.createRmiConnectionString(fmRmiIp, fmRmiPort, "AlarmDefinition");
      log.debug("PM Agent is trying to connect to FM Agent using address " + rmiAddress);
      alarmDefinitionApi = (IAlarmDefinition) Naming.lookup(rmiAddress);
    } catch (NotBoundException e) {
      alarmDefinitionApi = null;
      log.error("Could not connect to FM Agent using RMI name " + e.getMessage());
    } catch (RemoteException e) {
      alarmDefinitionApi = null;
      log.error(COULD_NOT_CONNECT_TO_FM_AGENT, e);
    } catch (MalformedURLException e) {
      alarmDefinitionApi = null;
      log.error("The URL to the RMI server is incorrect. RmiAddress " + rmiAddress);
    }
    if (alarmDefinitionApi != null) {
      log.debug("Connection succeeded");
    } else {
      log.debug("Connection failed");
    }
  }

  /**
   * This method is used by createThresholdOutput for every threshold output. We make a RMI
   * request to FM Agent to check if a certain alarm definition exists with the given module and
   * errorCode. If the alarm definition does not exist a warning is written in the PM Agent log.
   */
  private void checkAlarmDefined(String module, int errorCode) {
    // Connects lazily; while the FM Agent stays unreachable, each threshold output read during a
    // scan tries the lookup again.
    if (alarmDefinitionApi == null) {
      createRmiConnection();
    }
    if (alarmDefinitionApi != null) {
      try {
        // The answer is only logged; the threshold definition is built whether or not the alarm
        // definition exists.
        if (alarmDefinitionApi.isAlarmDefinition(module, errorCode)) {
          log.debug("The alarm definition exists in the FM Agent, moduleId=" + module
              + ", errorCode=" + errorCode);
        } else {
          log.warn("The alarm definition does not exist in the FM Agent, moduleId=" + module
              + ", errorCode=" + errorCode);
        }
      } catch (RemoteException e) {
        // The failure is logged and the stub is dropped, so the next check connects again.
        alarmDefinitionApi = null;
        log.error(
            "Could not connect to the FM Agent when checking if alarm definition exists. ",
            e);
      }
    }
  }

  /**
   * Synchronized so a scan and getActiveThresholdDefinitions(Counter) never interleave; the lock
   * is held for the whole scan, including the RMI checks.
   */
  private synchronized void readThresholdDefinitions() {
    if (!isDirectoryOk(thresholdDefinitionDir)) {
      return;
    }
    // A missing schema ends the scan before the maps are replaced, so the previous definitions and
    // lookups stay in force.
    if (!thresholdDefinitionSchema.exists()) {
      log.error("Threshold definition schema " + thresholdDefinitionSchema.getAbsolutePath()
          + " does not exist.");
      return;
    }
    log.info("Scanning directory " + thresholdDefinitionDir.getAbsolutePath()
        + " for threshold definitions.");
    // The lookup maps are rebuilt from scratch on every scan. The previous maps and the
    // thresholdDefinitions list are kept further down when files were read but gave no definition.
    tempThresholdDefinitions = new ArrayList<ThresholdDefinition>();
    Map<String, List<ThresholdDefinition>> previousCounterToThresholds = counterToThresholds;
    Map<String, List<ThresholdDefinition>> previousInstanceToThresholds = instanceToThresholds;
    counterToThresholds = new HashMap<String, List<ThresholdDefinition>>();
    instanceToThresholds = new HashMap<String, List<ThresholdDefinition>>();
    ExtensionFilter filter = new ExtensionFilter("xml");
    // If listFiles returns null, the fresh empty maps built above stay in place and the definition
    // list is left as it was.
    File[] files = thresholdDefinitionDir.listFiles(filter);
    if (files != null) {
      // listFiles gives no fixed order, so sorting the paths makes definitions and the lists
      // inside the maps follow file name order from one scan to the next.
      Arrays.sort(files);
      log.debug("Number of threshold definition files found=" + files.length);
      for (File file : files) {
        readThresholdDefinition(file);
      }
      // Example: two files that both fail validation leave the scratch list empty, so the old list
      // and maps are kept and an error is logged; an empty directory keeps them without any log.
      if (tempThresholdDefinitions.size() > 0) {
        thresholdDefinitions = tempThresholdDefinitions;
        int inactive = 0;
        // Counts the inactive definitions only for the summary log line.
        for (ThresholdDefinition _definition : thresholdDefinitions) {
          if (!_definition.isActive()) {
            inactive++;
          }
        }
        log.info(thresholdDefinitions.size() + " threshold definitions read, and of these "
            + inactive + " is inactive.");
      } else {
        // An empty directory is not reported as an error. In both cases the previous
        // thresholdDefinitions list and lookup maps are kept.
        counterToThresholds = previousCounterToThresholds;
        instanceToThresholds = previousInstanceToThresholds;
        if (files.length != 0) {
          log.error("Error when reading threshold definitions.");
        }
      }
    }
  }

  /**
   * Only a file that passes schema validation contributes. Each of its thresholds is appended to
   * tempThresholdDefinitions, and an active threshold is also indexed into the lookup maps.
   */
  private void readThresholdDefinition(File file) {
    log.info("Reading threshold definitions from file " + file.getName());
    if (XmlUtils.validateXml(file.getAbsolutePath(), thresholdDefinitionSchema.getAbsolutePath())) {
      PmThresholdCollection xmlPmThresholds =
          XmlUtils.readXml(file.getAbsolutePath(),
              PmThresholdCollection.class);
      List<PmThresholdCollection.Threshold> xmlThresholdsDefinitions =
          xmlPmThresholds.getThreshold();
      log.debug("Number of threshold definitions=" + xmlThresholdsDefinitions.size());
      for (PmThresholdCollection.Threshold xmlThresholdDefinition : xmlThresholdsDefinitions) {
        ThresholdType type = null;
        boolean active;
        // Both the collection-level flag and the threshold-level flag must equal "yes" exactly,
        // with case mattering, unlike invert and output type, which ignore case; for example,
        // "Yes" makes the threshold inactive.
        if (xmlPmThresholds.getActive().equals(YES)
            && xmlThresholdDefinition.getActive().equals(YES)) {
          active = true;
        } else {
          active = false;
        }
        // The ids stay empty when there is no counter element; in that case the counter map is not
        // filled, because the check further down tests the counter element itself.
        String groupId = "";
        String counterId = "";
        if (xmlThresholdDefinition.getCounter() != null) {
          groupId = xmlThresholdDefinition.getCounter().getGroupId();
          counterId = xmlThresholdDefinition.getCounter().getCounterId();
        }
        String instanceGroupId = "";
        String instanceCounterId = "";
        List<String> instanceId = new ArrayList<String>();
        if (xmlThresholdDefinition.getInstance() != null) {
          instanceGroupId = xmlThresholdDefinition.getInstance().getGroupId();
          instanceCounterId = xmlThresholdDefinition.getInstance().getCounterId();
          instanceId = xmlThresholdDefinition.getInstance().getInstanceId();
        }
        PmThresholdCollection.Threshold.Type.Level thresholdDefinitionLevel =
            xmlThresholdDefinition.getType().getLevel();
        PmThresholdCollection.Threshold.Type.Span thresholdDefinitionSpan =
            xmlThresholdDefinition.getType().getSpan();
        // Level takes precedence over span; when the type has neither, type stays null and the
        // definition is built with a null type.
        if (thresholdDefinitionLevel != null) {
          type = createThresholdTypeLevel(thresholdDefinitionLevel);
        } else {
          if (thresholdDefinitionSpan != null) {
            type = createThresholdTypeSpan(thresholdDefinitionSpan);
          }
        }
        // Runs for inactive thresholds as well, so every threshold read causes an FM Agent alarm
        // check.
        ThresholdOutput output = createThresholdOutput(xmlThresholdDefinition);
        ThresholdDefinition threshold =
            new ThresholdDefinition(groupId, counterId, type, output, active);
        log.debug("Added " + threshold);
        tempThresholdDefinitions.add(threshold);
        if (active) {
          // Add threshold to counterToThresholds or instanceToThresholds
          String counterThresholdKey = groupId + ":" + counterId;
          String indexThresholdKey = "";
          String indexAllThresholdKey = instanceGroupId + ":" + instanceCounterId;
          // Add threshold to the instanceToThresholds Map
          if (!instanceId.isEmpty()) { // Add group:counter:index
            for (String _id : instanceId) {
              if (_id.isEmpty()) {
                continue;
              }
              indexThresholdKey = instanceGroupId + ":" + instanceCounterId + ":" + _id;
              if (instanceToThresholds.get(indexThresholdKey) == null) {
                List<ThresholdDefinition> thresholdList = new ArrayList<ThresholdDefinition>();
                thresholdList.add(threshold);
                instanceToThresholds.put(indexThresholdKey, thresholdList);
              } else { // Put in another threshold
                List<ThresholdDefinition> thresholdList =
                    instanceToThresholds.get(indexThresholdKey);
                thresholdList.add(threshold);
                instanceToThresholds.put(indexThresholdKey, thresholdList);
              }
            }
          } else if (!instanceGroupId.equals("") && instanceId.isEmpty()) { // Add
            // group:counter
            if (instanceToThresholds.get(indexAllThresholdKey) == null) {
              List<ThresholdDefinition> thresholdList = new ArrayList<ThresholdDefinition>();
              thresholdList.add(threshold);
              instanceToThresholds.put(indexAllThresholdKey, thresholdList);
            } else { // Put in another threshold
              List<ThresholdDefinition> thresholdList =
                  instanceToThresholds.get(indexAllThresholdKey);
              thresholdList.add(threshold);
              instanceToThresholds.put(indexAllThresholdKey, thresholdList);
            }
          }
          // Add threshold to the counterToThresholds Map
          if (xmlThresholdDefinition.getCounter() != null) {
            if (counterToThresholds.get(counterThresholdKey) == null) {
              List<ThresholdDefinition> thresholdList = new ArrayList<ThresholdDefinition>();
              thresholdList.add(threshold);
              counterToThresholds.put(counterThresholdKey, thresholdList);
            } else { // Put in another threshold
              List<ThresholdDefinition> thresholdList =
                  counterToThresholds.get(counterThresholdKey);
              thresholdList.add(threshold);
              counterToThresholds.put(counterThresholdKey, thresholdList);
            }
          }
        }
      }
    }
  }

  private ThresholdType createThresholdTypeLevel(
      PmThresholdCollection.Threshold.Type.Level thresholdDefinitionLevel) {
    ThresholdType type = null;
    boolean invert = false;
    // Invert accepts "yes" in any case; a missing attribute means no inversion.
    if (thresholdDefinitionLevel.getInvert() != null
        && thresholdDefinitionLevel.getInvert().equalsIgnoreCase(YES)) {
      invert = true;
    }
    Number rise = thresholdDefinitionLevel.getRise();
    Number fall;
    // A missing fall value takes the rise value; for example, rise 80 with no fall gives
    // ThresholdTypeLevel(80, 80, invert).
    if (thresholdDefinitionLevel.getFall() != null) {
      fall = thresholdDefinitionLevel.getFall();
    } else {
      fall = rise;
    }
    type = new ThresholdTypeLevel(rise, fall, invert);
    return type;
  }

  private ThresholdType createThresholdTypeSpan(
      PmThresholdCollection.Threshold.Type.Span thresholdDefinitionSpan) {
    ThresholdType type = null;
    boolean invert = false;
    if (thresholdDefinitionSpan.getInvert() != null
        && thresholdDefinitionSpan.getInvert().equalsIgnoreCase(YES)) {
      invert = true;
    }
    Number high = thresholdDefinitionSpan.getHigh();
    Number highRet;
    // Each return value defaults to its limit; for example, high 90 and low 10 with no return
    // values give ThresholdTypeSpan(90, 90, 10, 10, invert). Note the constructor order: high,
    // highRet, lowRet, low.
    if (thresholdDefinitionSpan.getHighRet() != null) {
      highRet = thresholdDefinitionSpan.getHighRet();
    } else {
      highRet = high;
    }
    Number low = thresholdDefinitionSpan.getLow();
    Number lowRet;
    if (thresholdDefinitionSpan.getLowRet() != null) {
      lowRet = thresholdDefinitionSpan.getLowRet();
    } else {
      lowRet = low;
    }
    type = new ThresholdTypeSpan(high, highRet, lowRet, low, invert);
    return type;
  }

  private ThresholdOutput createThresholdOutput(
      PmThresholdCollection.Threshold xmlThresholdDefinition) {
    // Defaults to ALARM; only "event", in any case, selects EVENT.
    ThresholdOutput.Type outputType = ThresholdOutput.Type.ALARM;
    if ((xmlThresholdDefinition.getOutput().getType() != null)
        && (xmlThresholdDefinition.getOutput().getType().equalsIgnoreCase("event"))) {
      outputType = ThresholdOutput.Type.EVENT;
    }
    String moduleId = xmlThresholdDefinition.getOutput().getModuleId();
    // The error code is kept as a string for ThresholdOutput and parsed back to an int for the RMI
    // check.
    String errorCode = String.valueOf(xmlThresholdDefinition.getOutput().getErrorCode());
    String resourceId = xmlThresholdDefinition.getOutput().getResourceId().toString();
    // Check if the alarm is defined in the fm agent (using a RMI request)
    int errorCodeInt = Integer.valueOf(errorCode);
    checkAlarmDefined(moduleId, errorCodeInt);
    String textRaise = null;
    String textClear = null;
    // A single text serves as both raise and clear text; otherwise the text group supplies each
    // one separately, and either may stay null.
    if (xmlThresholdDefinition.getOutput().getText() != null) {
      textRaise = xmlThresholdDefinition.getOutput().getText();
      textClear = xmlThresholdDefinition.getOutput().getText();
    } else {
      if (xmlThresholdDefinition.getOutput().getTextGrp() != null) {
        if (xmlThresholdDefinition.getOutput().getTextGrp().getTextRaise() != null) {
          textRaise = xmlThresholdDefinition.getOutput().getTextGrp().getTextRaise();
        }
        if (xmlThresholdDefinition.getOutput().getTextGrp().getTextClear() != null) {
          textClear = xmlThresholdDefinition.getOutput().getTextGrp().getTextClear();
        }
      }
    }
    String origSourceIp = null;
    if (xmlThresholdDefinition.getOutput().getOrigSourceIp() != null) {
      origSourceIp = xmlThresholdDefinition.getOutput().getOrigSourceIp();
    }
    return new ThresholdOutput(outputType, moduleId, errorCode, resourceId, textRaise, textClear,
        origSourceIp);
  }

  /**
   * Returns all the threshold definitions, active and not active.
   *
   * @return Collection of threshold definitions. If no definition is found, an empty collection is
   *         returned.
   */
  public Collection<ThresholdDefinition> getThresholdDefinitions() {
    // Returns a copy, so callers cannot change the stored list; the list reference is read without
    // the lock.
    Collection<ThresholdDefinition> thresholdDefinitionCollection =
        new ArrayList<ThresholdDefinition>();
    thresholdDefinitionCollection.addAll(thresholdDefinitions);
    log.debug("Returning a collection with " + thresholdDefinitionCollection.size()
        + " threshold definitions.");
    return thresholdDefinitionCollection;
  }

  /**
   * Returns all the active threshold definitions.
   *
   * @return Collection of the active threshold definitions. If no (active) definition is found, an
   *         empty collection is returned.
   */
  public Collection<ThresholdDefinition> getActiveThresholdDefinitions() {
    Collection<ThresholdDefinition> thresholdDefinitionCollection =
        new ArrayList<ThresholdDefinition>();
    // Filters on isActive on every call, without the lock, over whatever list is current.
    for (ThresholdDefinition _definition : thresholdDefinitions) {
      if (_definition.isActive()) {
        thresholdDefinitionCollection.add(_definition);
      }
    }
    log.debug("Returning a collection with " + thresholdDefinitionCollection.size()
        + " active threshold definitions.");
    return thresholdDefinitionCollection;
  }

  /**
   * Returns all the active thresholds for the counter.
   *
   * For an abstract counter the thresholds are looked up by groupId, counterId and instanceId,
   * falling back to the thresholds defined for all instances of groupId and counterId. For any
   * other counter the thresholds are looked up by groupId and counterId.
   *
   * @param counter The measured counter.
   * @return Collection of threshold definitions. If no definition is found, an empty collection is
   *         returned.
   */
  public synchronized Collection<ThresholdDefinition> getActiveThresholdDefinitions(Counter counter) {
    Collection<ThresholdDefinition> thresholdDefinitionCollection = null;
    String groupId = counter.getGroupId();
    String counterId = counter.getCounterId();
    // Abstract counters never consult counterToThresholds. Example: group "g1", counter "c1",
    // instance "x" tries "g1:c1:x" first and then "g1:c1". The list found is the one stored in the
    // map, not a copy.
    if (counter instanceof CounterAbstract) {
      String instanceId = ((CounterAbstract) counter).getInstanceId();
      thresholdDefinitionCollection =
          instanceToThresholds.get(groupId + ":" + counterId + ":" + instanceId);
      if (thresholdDefinitionCollection == null) {
        thresholdDefinitionCollection = instanceToThresholds.get(groupId + ":" + counterId);
        log.debug("Found threshold on counter " + groupId + " " + counterId
            + " this counter is defined as an abstract counter");
      }
    } else {
      thresholdDefinitionCollection = counterToThresholds.get(groupId + ":" + counterId);
    }
    if (thresholdDefinitionCollection == null) {
      // No match gives an empty list instead of null, so callers can iterate without a check.
      thresholdDefinitionCollection = new ArrayList<ThresholdDefinition>();
    }
    log.debug("Returning a collection with " + thresholdDefinitionCollection.size()
        + " active threshold definitions for groupId=" + groupId + ", counterId=" + counterId);
    return thresholdDefinitionCollection;
  }

  /**
   * Waits until the reading of the threshold xml configuration files is done.
   */
  public void waitUntilReadConfiguration() {
    // The poller is null when the directory check failed at construction, and then there is
    // nothing to wait for.
    if (configurationPoller != null) {
      configurationPoller.waitUntilReadConfiguration();
    }
  }

}
