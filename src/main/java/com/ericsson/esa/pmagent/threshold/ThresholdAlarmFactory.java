/*
 * Builds a ThresholdAlarm (raise, clear or event) from a breached or cleared Threshold.
 * createThresholdAlarm first copies the threshold type, the counter's group, id, instance and
 * value, and the output settings into static fields. replaceVariablesInString reads those fields
 * to expand placeholder tokens in the module id, error code, resource id, source IP and text. The
 * four private builders also read groupId, counterId and currentValue from the same fields, so
 * they are valid only within a createThresholdAlarm call. That method is synchronized on the
 * class, so concurrent calls cannot overwrite each other's fields partway through.
 */
package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

/**
 * This class handles creation of threshold alarms.
 */
public final class ThresholdAlarmFactory {
  private static Logger log = LoggerFactory.getLogger(ThresholdAlarmFactory.class);
    
  /**
   * Filled once by createReplaceValues with the ten tokens that replaceVariablesInString handles.
   */
  private static List<String> replaceValues;
  
  /**
   * This and the fields below are per-call working state: they are set at the start of
   * createThresholdAlarm and keep their values between calls until the next call overwrites them.
   */
  private static ThresholdType thresholdType;

  private static String groupId;

  private static String counterId;

  private static String instanceId;

  private static Number currentValue;

  private static String moduleId;

  private static String errorCode;

  private static String resourceId;

  private static String origIp;

  private ThresholdAlarmFactory() {
  }

  /**
   * This method creates a threshold alarm from a specific threshold.
   * 
   * @param threshold
   *          The threshold.
   * @return A threshold alarm (or event)
   */
  public static synchronized ThresholdAlarm createThresholdAlarm(Threshold threshold) {
    log.debug("Create threshold alarm from " + threshold);
    // Placeholders are expanded only after every field below is set, because
    // replaceVariablesInString reads them.
    createReplaceValues();

    
    thresholdType = threshold.getThresholdDefinition().getType();
    groupId = threshold.getCounter().getGroupId();
    counterId = threshold.getCounter().getCounterId();
    currentValue = threshold.getCounter().getValue();

    // Only CounterAbstract carries an instance id. The explicit null stops an instance id left
    // over from the previous call from being substituted for @ii@.
    if (threshold.getCounter() instanceof CounterAbstract) {
      instanceId = ((CounterAbstract) threshold.getCounter()).getInstanceId();
    } else {
      instanceId = null;
    }

    moduleId = threshold.getThresholdDefinition().getOutput().getModuleId();
    errorCode = threshold.getThresholdDefinition().getOutput().getErrorCode();
    resourceId = threshold.getThresholdDefinition().getOutput().getResourceId();
    origIp = threshold.getThresholdDefinition().getOutput().getOrigSourceIp();
    
    String moduleIdString = replaceVariablesInString(moduleId);
    String errorCodeString = replaceVariablesInString(errorCode);
    String resourceIdString = replaceVariablesInString(resourceId);
    // After expansion the error code must be a decimal integer. Otherwise Integer.valueOf throws
    // NumberFormatException, which is not caught here and reaches the caller.
    int errorCodeAsInteger = Integer.valueOf(errorCodeString);
    OID oid;
    try {
      // If the expanded resource id cannot be parsed as an OID, the NumberFormatException sends it
      // to CommonUtils.getOidFromString instead of failing the alarm.
      oid = new OID(resourceIdString);
    } catch (NumberFormatException e) {
      log.warn("Could not convert String " + resourceIdString + " to an OID");
      oid = CommonUtils.getOidFromString(resourceIdString);
    }

    // origSourceIp stays null when no originating IP is configured or the expanded value cannot be
    // resolved. The alarm is still built in both cases.
    InetAddress origSourceIp = null;
    String ipString = "";
    try {
      if (origIp != null) {
        ipString = replaceVariablesInString(origIp);
        // InetAddress.getByName parses a numeric address literal directly, but a host name may
        // trigger a name lookup.
        origSourceIp = InetAddress.getByName(ipString);
      }
    } catch (UnknownHostException e) {
      log.error(ipString + " is not a valid originating source IP address.");
    }
    
    // A threshold that is neither BreachedThreshold nor ClearedThreshold falls through both
    // branches, and null is returned.
    ThresholdAlarm thresholdAlarm = null;

    // A breach uses the raise text. An ALARM output gives a RAISE alarm, and any other output type
    // gives an EVENT.
    if (threshold instanceof BreachedThreshold) {
      String text = replaceVariablesInString(threshold.getThresholdDefinition().getOutput().getTextRaise());

      // Raise

      if (threshold.getThresholdDefinition().getOutput().getType() == ThresholdOutput.Type.ALARM) {
        thresholdAlarm = createAlarmBreachedThs(moduleIdString, errorCodeAsInteger, oid, origSourceIp,
            threshold.getCounter(), text, threshold.getThresholdDefinition().getType());
      } else {
        thresholdAlarm = createEventBreachedThs(moduleIdString, errorCodeAsInteger, oid, origSourceIp,
            threshold.getCounter(), text, threshold.getThresholdDefinition().getType());
      }
    } else if (threshold instanceof ClearedThreshold) {
      // Clear
      String text = replaceVariablesInString(threshold.getThresholdDefinition().getOutput().getTextClear());
      // A clear uses the clear text. An ALARM output gives a CLEAR alarm, and any other output
      // type gives an EVENT, the same type a breached event gets.
      if (threshold.getThresholdDefinition().getOutput().getType() == ThresholdOutput.Type.ALARM) {
        thresholdAlarm = createAlarmClearedThs(moduleIdString, errorCodeAsInteger, oid, origSourceIp, threshold.getCounter(),
            text, threshold.getThresholdDefinition().getType());
      } else {
        thresholdAlarm = createEventClearedThs(moduleIdString, errorCodeAsInteger, oid, origSourceIp, threshold.getCounter(),
            text, threshold.getThresholdDefinition().getType());
      }
    }
    return thresholdAlarm;
  }

  /**
   * All four builders take the counter only for its timestamp and instance id. groupId, counterId
   * and currentValue come from the static fields set by createThresholdAlarm. A CounterAbstract
   * uses the constructor overload that also takes the instance id.
   */
  private static ThresholdAlarm createAlarmBreachedThs(String moduleId, int errorCode, OID resourceId, 
      InetAddress origSourceIp, Counter counter, String text, ThresholdType thresholdType) {
    if (counter instanceof CounterAbstract) {
      return new ThresholdAlarm(ThresholdAlarm.Type.RAISE, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp(), ((CounterAbstract) counter).getInstanceId());
    } else {
      return new ThresholdAlarm(ThresholdAlarm.Type.RAISE, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp());
    }
  }
  
  private static ThresholdAlarm createEventBreachedThs(String moduleId, int errorCode, OID resourceId, 
      InetAddress origSourceIp, Counter counter, String text, ThresholdType thresholdType) {
    if (counter instanceof CounterAbstract) {
      return new ThresholdAlarm(ThresholdAlarm.Type.EVENT, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp(), ((CounterAbstract) counter).getInstanceId());
    } else {
      return new ThresholdAlarm(ThresholdAlarm.Type.EVENT, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp());      
    }   
  }

  private static ThresholdAlarm createAlarmClearedThs(String moduleId, int errorCode, OID resourceId, 
      InetAddress origSourceIp, Counter counter, String text, ThresholdType thresholdType) {
    if (counter instanceof CounterAbstract) {
      return new ThresholdAlarm(ThresholdAlarm.Type.CLEAR, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp(), ((CounterAbstract) counter).getInstanceId());
    } else {
      return new ThresholdAlarm(ThresholdAlarm.Type.CLEAR, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp());      
    }  
  }
  
  private static ThresholdAlarm createEventClearedThs(String moduleId, int errorCode, OID resourceId, 
      InetAddress origSourceIp, Counter counter, String text, ThresholdType thresholdType) {
    if (counter instanceof CounterAbstract) {                           
      return new ThresholdAlarm(ThresholdAlarm.Type.EVENT, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp(), ((CounterAbstract) counter).getInstanceId());
    } else {
      return new ThresholdAlarm(ThresholdAlarm.Type.EVENT, thresholdType, moduleId, errorCode, resourceId, origSourceIp, text, groupId, counterId,
          currentValue, counter.getTimestamp());      
    }
  }
  
  /**
   * The list is created only on the first call. Later calls find it non-null and leave it
   * unchanged.
   */
  private static synchronized void createReplaceValues() {
    if (replaceValues == null) {
      replaceValues = new ArrayList<String>();
      replaceValues.add("@ig@");
      replaceValues.add("@ic@");
      replaceValues.add("@ii@");
      replaceValues.add("@cv@");
      replaceValues.add("@tlr@");
      replaceValues.add("@tlf@");
      replaceValues.add("@tsh@");
      replaceValues.add("@tshr@");
      replaceValues.add("@tsl@");
      replaceValues.add("@tslr@");
    }
  }

  /**
   * Each token is passed to CommonUtils.replaceRegex together with its value from the static
   * fields. Level tokens are handled only for a ThresholdTypeLevel and span tokens only for a
   * ThresholdTypeSpan. Tokens of the other kind, and all of them for any other type, are left as
   * written.
   */
  private static String replaceVariablesInString(String originalString) {
    String modifiedString = originalString; 
    modifiedString = CommonUtils.replaceRegex(modifiedString, "@ig@", groupId);
    modifiedString = CommonUtils.replaceRegex(modifiedString, "@ic@", counterId);
    modifiedString = CommonUtils.replaceRegex(modifiedString, "@ii@", instanceId);
    // String.valueOf uses the Number's own text form: an Integer 95 gives "95", a Double 95 gives
    // "95.0", and a null value gives "null".
    modifiedString = CommonUtils.replaceRegex(modifiedString, "@cv@", String.valueOf(currentValue));
    if (thresholdType instanceof ThresholdTypeLevel) {
      ThresholdTypeLevel thresholdTypeLevel = (ThresholdTypeLevel)thresholdType;
      modifiedString = CommonUtils.replaceRegex(modifiedString, "@tlr@", String.valueOf(thresholdTypeLevel.getRise()));
      modifiedString = CommonUtils.replaceRegex(modifiedString, "@tlf@", String.valueOf(thresholdTypeLevel.getFall()));
    } else if (thresholdType instanceof ThresholdTypeSpan) {
      ThresholdTypeSpan thresholdTypeSpan = (ThresholdTypeSpan)thresholdType;
      // Each token is closed by '@', so "@tsh@" never occurs inside "@tshr@", nor "@tsl@" inside
      // "@tslr@". The order of these four replacements therefore does not change the result.
      modifiedString = CommonUtils.replaceRegex(modifiedString, "@tsh@", String.valueOf(thresholdTypeSpan.getHigh()));
      modifiedString = CommonUtils.replaceRegex(modifiedString, "@tshr@", String.valueOf(thresholdTypeSpan.getHighRet()));
      modifiedString = CommonUtils.replaceRegex(modifiedString, "@tslr@", String.valueOf(thresholdTypeSpan.getLowRet()));
      modifiedString = CommonUtils.replaceRegex(modifiedString, "@tsl@", String.valueOf(thresholdTypeSpan.getLow()));
    }
    
    return modifiedString;
  }
}
