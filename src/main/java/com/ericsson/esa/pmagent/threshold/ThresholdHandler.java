package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.pmagent.counter.Counter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles functionality that decides if a threshold is breached or cleared.
 * 
 * When an alarm or event should be reported it is put on the Threshold Alarm
 * Queue. A raised threshold alarm is also added to the PM Active Alarm List,
 * and it is removed from the PM Active Alarm List when the threshold is
 * cleared.
 * 
 */
public class ThresholdHandler {
    private static Logger log = LoggerFactory.getLogger(ThresholdHandler.class);

    /**
     * Keyed by moduleId:errorCode:resourceId only, so raises from different counters that share
     * these three values share one entry.
     */
    private Map<String, ThresholdAlarm> pmActiveAlarms;

    private ThresholdDefinitionHandler thresholdDefinitionHandler;
    /**
     * Keys of raised alarms that were queued. A key is removed only when its clear is queued, so
     * each key gives one raise per breach/clear cycle.
     */
    private Set<String> sentAlarms;
    /**
     * Same rule as sentAlarms, kept apart so an event and an alarm with equal keys do not block
     * each other.
     */
    private Set<String> sentEvents;
    private ThresholdAlarmQueue thresholdAlarmQueue;

    /**
     * @param thresholdDefinitionHandler
     *            source of the active threshold definitions for a counter
     */
    public ThresholdHandler(ThresholdDefinitionHandler thresholdDefinitionHandler) {
        this.pmActiveAlarms = new HashMap<String, ThresholdAlarm>();
        this.thresholdDefinitionHandler = thresholdDefinitionHandler;

        this.sentAlarms = new HashSet<String>();
        this.sentEvents = new HashSet<String>();
        // The queue is a shared singleton, so every handler instance feeds the same queue.
        this.thresholdAlarmQueue = ThresholdAlarmQueue.getInstance();
    }

    /**
     * Each active definition for the counter is checked in list order, so one counter value can
     * raise and clear different thresholds in one call.
     */
    public void checkThreshold(Counter counter) {
        if (log.isDebugEnabled()) {
            log.debug("Checking threshold for counter with groupId=" + counter.getGroupId() + ", counterId="
                    + counter.getCounterId() + ", value=" + counter.getValue());
        }
        // The handler must return a List here, or the cast throws ClassCastException.
        List<ThresholdDefinition> thresholdDefintionsToCheck = (List<ThresholdDefinition>) thresholdDefinitionHandler
                .getActiveThresholdDefinitions(counter);
        if (thresholdDefintionsToCheck.isEmpty()) {
            if (log.isDebugEnabled()) {
                log.debug("No threshold found for groupId=" + counter.getGroupId() + ", counterId="
                        + counter.getCounterId());
            }
        } else {
            for (ThresholdDefinition threshold : thresholdDefintionsToCheck) {
                if (log.isDebugEnabled()) {
                    log.debug("Threshold found for groupId=" + counter.getGroupId() + ", counterId="
                            + counter.getCounterId() + ", " + threshold);
                }
                // Definitions whose type is neither span nor level are skipped without a log
                // entry.
                if (threshold.getType() instanceof ThresholdTypeSpan) {
                    checkSpan(counter, threshold);
                } else if (threshold.getType() instanceof ThresholdTypeLevel) {
                    checkLevel(counter, threshold);
                }
            }
        }
    }

    /**
     * Will check if counter is breaching rise level or fall level and thereby
     * cause a breach or clear of a threshold.
     * 
     * Note that the invert flag has a huge effect on the meaning of rise and
     * fall.
     * 
     * @param counter
     * @param threshold
     */
    private void checkLevel(Counter counter, ThresholdDefinition threshold) {
        // Rise is tested before fall, so if fall is set at or above rise, a value meeting both
        // breaches. Values are compared as long, so fractions are truncated. Example with rise
        // 100, fall 80: 100 breaches, 80 clears, 90 changes nothing. With invert: 80 breaches, 100
        // clears.
        ThresholdTypeLevel typeLevel = (ThresholdTypeLevel) threshold.getType();
        if (!typeLevel.isInvert()) {
            if (typeLevel.getRise().longValue() <= counter.getValue().longValue()) {
                thresholdBreached(counter, threshold);
            } else if (typeLevel.getFall().longValue() >= counter.getValue().longValue()) {
                thresholdCleared(counter, threshold);
            }
        } else {
            if (typeLevel.getFall().longValue() >= counter.getValue().longValue()) {
                thresholdBreached(counter, threshold);
            } else if (typeLevel.getRise().longValue() <= counter.getValue().longValue()) {
                thresholdCleared(counter, threshold);
            }
        }
    }

    /**
     * Will check if counter is outside the high/low span and thereby cause a
     * breach of a threshold, or back inside the highRet/lowRet span and
     * thereby cause a clear.
     * 
     * Values between the two spans change nothing, which avoids rapid state
     * changes.
     * 
     * Note that the invert flag has a huge effect on the meaning of the span.
     * 
     * @param counter
     * @param threshold
     */
    private void checkSpan(Counter counter, ThresholdDefinition threshold) {
        // Example with high 100, highRet 90, lowRet 10, low 0: 100 or 0 breaches, 10 to 90 clears,
        // 91 to 99 and 1 to 9 change nothing. With invert: 10 to 90 breaches, 100 or more or 0 or
        // less clears.
        ThresholdTypeSpan typeSpan = (ThresholdTypeSpan) threshold.getType();
        if (!typeSpan.isInvert()) {
            if (typeSpan.getHigh().longValue() <= counter.getValue().longValue()
                    || typeSpan.getLow().longValue() >= counter.getValue().longValue()) {
                thresholdBreached(counter, threshold);
            } else if (typeSpan.getHighRet().longValue() >= counter.getValue().longValue()
                    && typeSpan.getLowRet().longValue() <= counter.getValue().longValue()) {
                thresholdCleared(counter, threshold);
            }
        } else {
            if (typeSpan.getHighRet().longValue() >= counter.getValue().longValue()
                    && typeSpan.getLowRet().longValue() <= counter.getValue().longValue()) {
                thresholdBreached(counter, threshold);
            } else if (typeSpan.getHigh().longValue() <= counter.getValue().longValue()
                    || typeSpan.getLow().longValue() >= counter.getValue().longValue()) {
                thresholdCleared(counter, threshold);
            }
        }
    }

    /**
     * Called when a threshold is breached. This might or might not trigger an
     * alarm to be raised in EVM. When an alarm is decided to be raised to EVM a
     * ThresholdAlarm object is put on the Threshold Alarm Queue.
     * 
     * If the alarm is already raised a new alarm will not be sent. The
     * threshold takes information from some of the paramaters in the
     * ThresholdAlarm in order to make this decision. sentAlarms Set is not
     * cleared after alarms are finished sending to EVM.
     * 
     * The alarm is also added to the PM Active Alarm List.
     * 
     * @param counter
     * @param thresholdDefinition
     */
    private void thresholdBreached(Counter counter, ThresholdDefinition thresholdDefinition) {
        // The factory decides the alarm type. A breach that yields any type other than RAISE or
        // EVENT queues nothing.
        Threshold breachedThreshold = new BreachedThreshold(counter, thresholdDefinition);
        ThresholdAlarm thresholdAlarm = ThresholdAlarmFactory.createThresholdAlarm(breachedThreshold);
        if (thresholdAlarm.getType().equals(ThresholdAlarm.Type.RAISE)) {
            // The active list is updated before the duplicate check, so it is touched on every
            // breach, not only on the first.
            addToPmActiveAlarmList(thresholdAlarm);
            String alarmKey = createAlarmKey(thresholdAlarm);
            // Set.add returns false for a key already present, which suppresses repeated raises.
            if (sentAlarms.add(alarmKey)) {
                thresholdAlarmQueue.add(thresholdAlarm);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Alarm already sent, " + thresholdAlarm);
                }
            }
        } else if (thresholdAlarm.getType().equals(ThresholdAlarm.Type.EVENT)) {
            String alarmKey = createAlarmKey(thresholdAlarm);
            if (sentEvents.add(alarmKey)) {
                thresholdAlarmQueue.add(thresholdAlarm);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Event already sent, " + thresholdAlarm);
                }
            }
        }
    }

    /**
     * Called when a threshold is cleared. This might or might not trigger an
     * alarm to be cleared in EVM. When an alarm is decided to be cleared to EVM
     * a ThresholdAlarm object is put on the Threshold Alarm Queue.
     * 
     * If the alarm is not currently active no alarm will be sent and the
     * ThresholdAlarm will pass through without being put on the queue. The
     * threshold takes information from some of the paramaters in the
     * ThresholdAlarm in order to make this decision. sentAlarms Set is not
     * cleared after alarms is finished sending to EVM.
     * 
     * The alarm is also removed from the PM Active Alarm List.
     * 
     * @param counter
     * @param thresholdDefinition
     */
    private void thresholdCleared(Counter counter, ThresholdDefinition thresholdDefinition) {
        Threshold clearedThreshold = new ClearedThreshold(counter, thresholdDefinition);
        ThresholdAlarm thresholdAlarm = ThresholdAlarmFactory.createThresholdAlarm(clearedThreshold);
        if (thresholdAlarm.getType().equals(ThresholdAlarm.Type.CLEAR)) {
            // Removal from the active list happens even when no raise was ever queued for this
            // key.
            removeFromPmActiveAlarmList(thresholdAlarm);
            String alarmKey = createAlarmKey(thresholdAlarm);
            if (sentAlarms.contains(alarmKey)) {
                thresholdAlarmQueue.add(thresholdAlarm);
                // Removing the key re-arms it, so the next breach queues a new raise.
                sentAlarms.remove(alarmKey);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Alarm not active, " + thresholdAlarm);
                }
            }
        } else if (thresholdAlarm.getType().equals(ThresholdAlarm.Type.EVENT)) {
            String alarmKey = createAlarmKey(thresholdAlarm);
            if (sentEvents.contains(alarmKey)) {
                thresholdAlarmQueue.add(thresholdAlarm);
                sentEvents.remove(alarmKey);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Event not in sentEvents list, " + thresholdAlarm);
                }
            }
        }

    }

    /**
     * The five fields are joined with spaces. A null field appears as the text "null", so two
     * nulls in the same position compare equal.
     */
    private String createAlarmKey(ThresholdAlarm thresholdAlarm) {
        String alarmKey = thresholdAlarm.getGroupId() + " " + thresholdAlarm.getCounterId() + " "
                + thresholdAlarm.getModuleId() + " " + thresholdAlarm.getErrorCode() + " "
                + thresholdAlarm.getResourceId();
        return alarmKey;
    }

    private void addToPmActiveAlarmList(ThresholdAlarm thresholdAlarm) {
        if (thresholdAlarm.getType() == ThresholdAlarm.Type.RAISE) {
            // This key leaves out groupId and counterId, so it is coarser than the one from
            // createAlarmKey.
            String alarmKey = thresholdAlarm.getModuleId() + ":" + thresholdAlarm.getErrorCode()
                    + ":" + thresholdAlarm.getResourceId();
            // The first raised alarm for a key is kept, and later raises do not replace it.
            if (!pmActiveAlarms.containsKey(alarmKey)) {
                pmActiveAlarms.put(alarmKey, thresholdAlarm);
                log.debug("Added threshold alarm to PM Active Alarm List, " + thresholdAlarm);
            }
        }
    }

    private void removeFromPmActiveAlarmList(ThresholdAlarm thresholdAlarm) {
        if (thresholdAlarm.getType() == ThresholdAlarm.Type.CLEAR) {
            String alarmKey = thresholdAlarm.getModuleId() + ":" + thresholdAlarm.getErrorCode()
                    + ":" + thresholdAlarm.getResourceId();
            if (pmActiveAlarms.containsKey(alarmKey)) {
                pmActiveAlarms.remove(alarmKey);
                log.debug("Removed threshold alarm from PM Active Alarm List, " + thresholdAlarm);
            }
        }
    }

    /**
     * Returns a new sorted list, so callers cannot change the active list through it.
     * ThresholdAlarm must be Comparable for Collections.sort.
     */
    public Collection<ThresholdAlarm> getThresholdAlarms() {
        Collection<ThresholdAlarm> thresholdAlarms = pmActiveAlarms.values();
        List<ThresholdAlarm> alarms = new ArrayList<ThresholdAlarm>();
        for (ThresholdAlarm thresholdAlarm : thresholdAlarms) {
            alarms.add(thresholdAlarm);
        }
        Collections.sort(alarms);
        return alarms;
    }
}
