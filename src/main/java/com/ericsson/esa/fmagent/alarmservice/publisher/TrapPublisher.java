/*
 * Turns alarms and events into SNMP notifications and adds them to the AgentX notification queue
 * given at construction, together with that construction-time context. Each publish method builds
 * twelve variable bindings and wraps them in an AgentXNotification. It picks the notification OID
 * by kind (event, active alarm or cleared alarm), adds the alarm's sysUpTime, and queues the
 * result. The bindings come from createCommonVarbinds, which fills entries 0 to 4 with complete
 * OIDs and entries 5 to 11 with only an instance index. The three create*Varbinds methods then
 * prefix those seven entries with the column OIDs of the matching table, so the array positions in
 * all four methods must stay in step.
 */
package com.ericsson.esa.fmagent.alarmservice.publisher;

import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.schema.SourceType;
import com.ericsson.esa.fmagent.AppConfiguration;
import com.ericsson.esa.fmagent.agentx.AgentXNotification;
import com.ericsson.esa.fmagent.agentx.AgentXNotificationQueue;
import com.ericsson.esa.fmagent.alarmservice.Alarm;
import com.ericsson.esa.fmagent.alarmservice.ItuPerceivedSeverity;
import com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfAlarmMib;
import com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfEventMib;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.mo.snmp.DateAndTime;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class TrapPublisher implements Publisher {

  private static Logger log = LoggerFactory.getLogger(TrapPublisher.class);

  /**
   * Queue and context are fixed at construction and shared by every notification this publisher
   * creates.
   */
  private AgentXNotificationQueue agentXNotificationQueue;

  private OctetString context;

  public TrapPublisher(final AgentXNotificationQueue agentXNotificationQueue, final OctetString context) {
    this.agentXNotificationQueue = agentXNotificationQueue;
    this.context = context;
  }

  @Override
  public void publishEvent(final Alarm alarm) {
    final VariableBinding[] varbinds = createEventVarbinds(alarm);
    // The guard avoids building the alarm's string form when debug logging is off.
    if (log.isDebugEnabled()) {
      log.debug("Adding event notification to queue: " + alarm);
    }
    final AgentXNotification agentXNotification = new AgentXNotification(context, EricssonSnfEventMib.oidSnfEvent,
        alarm.getSysUpTime(), varbinds);
    agentXNotificationQueue.add(agentXNotification);
  }

  @Override
  public void publishAlarmRaise(final Alarm alarm) {
    final VariableBinding[] varbinds = createAlarmRaiseVarbinds(alarm);
    if (log.isDebugEnabled()) {
      log.debug("Adding alarm raise notification to queue: " + alarm);
    }
    final AgentXNotification agentXNotification = new AgentXNotification(context,
        EricssonSnfAlarmMib.oidSnfAlarmActiveState, alarm.getSysUpTime(), varbinds);
    agentXNotificationQueue.add(agentXNotification);
  }

  @Override
  public void publishAlarmClear(final Alarm alarm) {
    final VariableBinding[] varbinds = createAlarmClearVarbinds(alarm);
    if (log.isDebugEnabled()) {
      log.debug("Adding alarm clear notification to queue: " + alarm);
    }
    final AgentXNotification agentXNotification = new AgentXNotification(context,
        EricssonSnfAlarmMib.oidSnfAlarmClearState, alarm.getSysUpTime(), varbinds);
    agentXNotificationQueue.add(agentXNotification);
  }

  /**
   * Positions 5 to 11 are hard-coded here and in the two alarm builders and must match the order
   * in createCommonVarbinds, or a value would be published under the wrong column. new
   * OID(prefix).append(index) yields the column OID followed by the instance index, replacing the
   * index-only OID left by the common builder.
   */
  private VariableBinding[] createEventVarbinds(final Alarm alarm) {
    final VariableBinding[] varbinds = createCommonVarbinds(alarm);
    varbinds[5].setOid(new OID(EricssonSnfEventMib.oidTrapVarSnfEventHistoryListName).append(varbinds[5].getOid()));
    varbinds[6].setOid(new OID(EricssonSnfEventMib.oidTrapVarSnfEventHistoryModelIndex).append(varbinds[6].getOid()));
    varbinds[7].setOid(new OID(EricssonSnfEventMib.oidTrapVarSnfEventHistorySeverity).append(varbinds[7].getOid()));
    varbinds[8].setOid(new OID(EricssonSnfEventMib.oidTrapVarSnfEventHistoryDateAndTime).append(varbinds[8].getOid()));
    varbinds[9].setOid(new OID(EricssonSnfEventMib.oidTrapVarSnfEventHistoryOriginatingSourceType)
        .append(varbinds[9].getOid()));
    varbinds[10].setOid(new OID(EricssonSnfEventMib.oidTrapVarSnfEventHistoryOriginatingSource)
        .append(varbinds[10].getOid()));
    varbinds[11].setOid(new OID(EricssonSnfEventMib.oidTrapVarSnfEventHistorySequenceNumber)
        .append(varbinds[11].getOid()));
    return varbinds;
  }

  /**
   * Same pattern as the event builder, but with the active-alarm table columns.
   */
  private VariableBinding[] createAlarmRaiseVarbinds(final Alarm alarm) {
    final VariableBinding[] varbinds = createCommonVarbinds(alarm);
    varbinds[5].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveListName).append(varbinds[5].getOid()));
    varbinds[6].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveModelIndex).append(varbinds[6].getOid()));
    varbinds[7].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveSeverity).append(varbinds[7].getOid()));
    varbinds[8].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveDateAndTime).append(varbinds[8].getOid()));
    varbinds[9].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveOriginatingSourceType)
        .append(varbinds[9].getOid()));
    varbinds[10].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveOriginatingSource)
        .append(varbinds[10].getOid()));
    varbinds[11].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveSequenceNumber)
        .append(varbinds[11].getOid()));
    return varbinds;
  }

  /**
   * Same pattern with the clear table columns; only the column prefixes differ between the three
   * builders.
   */
  private VariableBinding[] createAlarmClearVarbinds(final Alarm alarm) {
    final VariableBinding[] varbinds = createCommonVarbinds(alarm);
    varbinds[5].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmClearListName).append(varbinds[5].getOid()));
    varbinds[6].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmClearModelIndex).append(varbinds[6].getOid()));
    varbinds[7].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmClearSeverity).append(varbinds[7].getOid()));
    varbinds[8].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmClearDateAndTime).append(varbinds[8].getOid()));
    varbinds[9].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmClearOriginatingSourceType)
        .append(varbinds[9].getOid()));
    varbinds[10].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmClearOriginatingSource)
        .append(varbinds[10].getOid()));
    varbinds[11].setOid(new OID(EricssonSnfAlarmMib.oidTrapVarSnfAlarmClearSequenceNumber)
        .append(varbinds[11].getOid()));
    return varbinds;
  }

  /**
   * Entries 1, 2 and 5 to 11 share one instance index: the module OID sub-ids, then the count of
   * date octets, then those octets one per sub-id, then the alarm index. For example, with a
   * two-sub-id module OID, a date of n octets and alarm index 7, the index is the two module
   * sub-ids, then n, then the n octets, then 7. Entries 0, 3 and 4 are instead indexed by module
   * OID, error code and a severity value.
   */
  private VariableBinding[] createCommonVarbinds(final Alarm alarm) {
    final VariableBinding[] varbinds = new VariableBinding[12];

    // The last date and time must be a GregorianCalendar or the cast fails. Its DateAndTime octets
    // are rendered as a dotted string and parsed back as an OID for use inside the indexes.
    final OID dateAndTimeOid = new OID(
        DateAndTime.makeDateAndTime((GregorianCalendar) alarm.getLastDateAndTime()).toString('.', 0));
    final OID moduleIdOid = new OID(CommonUtils.getOidFromString(alarm.getModuleId()));
    OID varbindOid;
    Variable varbindValue;
    int index = 0;

    // [0] model description
    varbindOid = new OID(EricssonSnfAlarmMib.oidTrapVarAlarmModelDescription);
    varbindOid.append(moduleIdOid);
    varbindOid.append(alarm.getErrorCode());
    // Entry 0 indexes by the severity mapped through ItuPerceivedSeverity.getState, while entries
    // 3 and 4 append the raw severity value.
    varbindOid.append(ItuPerceivedSeverity.getState(alarm.getSeverity()));
    varbindValue = new OctetString(alarm.getModelDescription());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [1] active resource id
    varbindOid = new OID(EricssonSnfAlarmMib.oidTrapVarAlarmActiveResourceId);
    varbindOid.append(moduleIdOid);
    // The length comes before the octets so the variable-length date part of the index can be
    // split back out of the OID.
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    // The resource id string is parsed as an OID, so it is expected in dotted numeric form.
    varbindValue = new OID(alarm.getResourceId());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [2] active description
    varbindOid = new OID(EricssonSnfAlarmMib.oidTrapVarAlarmActiveDescription);
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    varbindValue = new OctetString(alarm.getActiveDescription());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [3] ITU event type
    varbindOid = new OID(EricssonSnfAlarmMib.oidTrapVarItuAlarmEventType);
    varbindOid.append(moduleIdOid);
    varbindOid.append(alarm.getErrorCode());
    varbindOid.append(alarm.getSeverity());
    varbindValue = new Integer32(alarm.getEventType());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [4] ITU probable cause
    varbindOid = new OID(EricssonSnfAlarmMib.oidTrapVarItuAlarmProbableCause);
    varbindOid.append(moduleIdOid);
    varbindOid.append(alarm.getErrorCode());
    varbindOid.append(alarm.getSeverity());
    varbindValue = new Integer32(alarm.getProbableCause());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // Entries 5 to 11 hold only the row index; the callers prepend the column OID.

    // [5] list name
    varbindOid = new OID();
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    varbindValue = new OctetString(alarm.getModuleId());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [6] model index (error code)
    varbindOid = new OID();
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    varbindValue = new Integer32(alarm.getErrorCode());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [7] severity
    varbindOid = new OID();
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    varbindValue = new Integer32(alarm.getSeverity());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [8] date and time
    varbindOid = new OID();
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    // The value is built from the same last date and time used in the index, so the column value
    // and its row key agree.
    varbindValue = DateAndTime.makeDateAndTime((GregorianCalendar) alarm.getLastDateAndTime());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [9] originating source type
    varbindOid = new OID();
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    // The configured source type is checked before the address class, so when it is HOSTNAME the
    // value is 16 even for an IPv4 or IPv6 source. Otherwise Inet4Address gives 1, Inet6Address
    // gives 2 and any other InetAddress subclass gives 0.
    if (AppConfiguration.getOrginatingSourceType() == SourceType.HOSTNAME) {
      varbindValue = new Integer32(16);
    } else if (alarm.getOriginatingSourceIP() instanceof Inet4Address) {
      varbindValue = new Integer32(1);
    } else if (alarm.getOriginatingSourceIP() instanceof Inet6Address) {
      varbindValue = new Integer32(2);
    } else {
      varbindValue = new Integer32(0);
    }
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [10] originating source
    varbindOid = new OID();
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    // Uses the same configuration test as entry 9, so the type and the value describe the same
    // form. HOSTNAME sends getHostName(); anything else sends the numeric address text.
    if (AppConfiguration.getOrginatingSourceType() == SourceType.HOSTNAME) {
      varbindValue = new OctetString(alarm.getOriginatingSourceIP().getHostName());
    } else {
      varbindValue = new OctetString(alarm.getOriginatingSourceIP().getHostAddress());
    }
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    // [11] sequence number
    varbindOid = new OID();
    varbindOid.append(moduleIdOid);
    varbindOid.append(dateAndTimeOid.size());
    varbindOid.append(dateAndTimeOid);
    varbindOid.append(alarm.getAlarmIndex());
    // The alarm index is both the last index sub-id and the value of this entry.
    varbindValue = new UnsignedInteger32(alarm.getAlarmIndex());
    varbinds[index++] = new VariableBinding(varbindOid, varbindValue);

    return varbinds;
  }
}
