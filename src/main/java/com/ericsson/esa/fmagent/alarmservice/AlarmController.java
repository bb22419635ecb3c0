package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.cluster.ClusterException;
import com.ericsson.esa.cluster.MessageService;
import com.ericsson.esa.cluster.MessageServiceFactory;
import com.ericsson.esa.cluster.MessageServiceListener;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.fmagent.agentx.AgentXNotificationQueue;
import com.ericsson.esa.fmagent.alarmservice.mib.Modules;
import com.ericsson.esa.fmagent.alarmservice.publisher.FmMibPublisher;
import com.ericsson.esa.fmagent.alarmservice.publisher.LogFilePublisher;
import com.ericsson.esa.fmagent.alarmservice.publisher.TrapPublisher;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.io.DefaultMOInput;
import org.snmp4j.agent.io.DefaultMOOutput;
import org.snmp4j.agent.io.MOServerPersistence;
import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * The AlarmController class is main interface to the AlarmService stores active alarms and publish alarms to
 * {@link AgentXNotificationQueue}, {@link FmMibPublisher}, {@link LogFilePublisher}.
 */
public class AlarmController {

    private static Logger log = LoggerFactory.getLogger(AlarmController.class);

    private LogFilePublisher logFilePublisher;
    private TrapPublisher trapPublisher;
    private FmMibPublisher mibPublisher;

    /**
     * Static, so the mode is shared by every AlarmController in the JVM. It must be set through
     * setCluster before startCluster, because raise, clear and event read it on every call and use
     * messageService whenever it is true.
     */
    private static boolean cluster = false;
    /**
     * Read only in memberLeft. When false, alarms from a departed member's addresses are cleared
     * from the MIB and the active alarm list.
     */
    private static boolean alarmPersistency = true;

    /**
     * Stays null outside cluster mode. The getters check for null, but the send paths use it
     * whenever cluster is true, so startCluster must have run first.
     */
    private MessageService messageService = null;
    private MessageServiceFactory factory = null;

    /**
     * This list is passed to FmMibPublisher in the constructor, so it must not be replaced.
     * getInitialAalAndMibData clears and refills it instead of assigning a new one.
     */
    private ActiveAlarmList activeAlarmList = new ActiveAlarmList();

    private AlarmDefinitionController alarmDefinitionController;

    private SysUpTime sysUpTime;

    /**
     * Starts at 0, so the first raise gets index 1. Counter32 holds an unsigned 32-bit value and
     * toInt narrows it to int. In cluster mode these objects are replaced by the ones received in
     * the initial state.
     */
    private Counter32 alarmIndex = new Counter32(0);
    private Counter32 eventIndex = new Counter32(0);

    public static synchronized void setClusterMaster(final boolean master) {
    }

    /**
     * Must be called before startCluster when cluster mode is on; otherwise factory is null there.
     */
    public synchronized void setFactory(final MessageServiceFactory factory) {
        this.factory = factory;
    }

    /**
     * The AlarmController class contains the {@link #activeAlarmList} and the alarmIndex and eventIndex.
     *
     * @param alarmDefinitionControler
     *            the <code>AlarmDefinitionController</code> thats handles the alarmDefinitions to be used
     * @param alarmService
     *            the <code>AlarmService</code> used for information about the alarm service
     * @param agentXNotificationQueue
     *            the <code>AgentXNotificationQueue</code> that is used for sending alarm traps as AgentX
     *            notification
     * @param context
     *            the context in which the NotificationOriginator is located used for AgentX sendNotification
     * @param sysUpTime
     *            the SysUpTime
     * @param snmpSenderIp
     *            the IP for where traps are sent from
     */
    public AlarmController(final AlarmDefinitionController alarmDefinitionControler, final AlarmService alarmService,
            final AgentXNotificationQueue agentXNotificationQueue, final OctetString context, final SysUpTime sysUpTime,
            final InetAddress snmpSenderIp) {
        alarmDefinitionController = alarmDefinitionControler;
        this.sysUpTime = sysUpTime;
        logFilePublisher = new LogFilePublisher();
        // Field initializers run before the constructor body, so the publisher receives the
        // already created activeAlarmList.
        mibPublisher = new FmMibPublisher(activeAlarmList, alarmDefinitionControler, snmpSenderIp, sysUpTime, alarmService.getAlarmClearMaximum(), alarmService.getEventHistoryMaximum());
        trapPublisher = new TrapPublisher(agentXNotificationQueue, context);

    }

    /**
     * Connect the AlarmController to the cluster.
     *
     * @throws ClusterException
     */
    public final synchronized void startCluster() throws ClusterException {
        // With cluster false, no message service is created and messageService stays null.
        if (cluster) {
            log.debug("Alarm controller in cluster mode.");
            final AlarmControllerListener listener = new AlarmControllerListener();
            // Create and start a MessageService connected to the cluster.
            messageService = factory.createMessageService(listener, "FmAgent", AgentXSubAgent.isClusterMaster(),
                    AgentXSubAgent.getClusterSeedNodes(), AgentXSubAgent.isActiveMasterCluster(),
                    AgentXSubAgent.isActiveFmCluster());
            messageService.start();

            // Master fetches the initial active alarms and MIB data from the cluster.
            if (messageService.isMaster()) {
                // Only the master loads the initial state here. Other members build their list
                // from the messages they receive.
                getInitialAalAndMibData();
            }

            log.debug("Alarm controller connected to cluster.");
        } else {
            log.debug("Alarm controller not in cluster mode.");
        }
    }

    /**
     * Disconnect from the cluster.
     */
    public synchronized void stopCluster() {
        if (cluster) {
            log.debug("Removing alarm controller from cluster.");
            if (messageService != null) {
                // messageService is kept after stop, so getClusterMembers and the other getters
                // still call into the stopped service.
                messageService.stop();
            }
        }
    }

    /**
     * Affects every instance. Changing it after startCluster leaves messageService unset while the
     * send paths expect it, or unused.
     */
    public static void setCluster(final boolean cluster) {
        AlarmController.cluster = cluster;
    }

    public static void setAlarmPersistency(final boolean alarmPersistency) {
        AlarmController.alarmPersistency = alarmPersistency;
    }

    /**
     * Get the MOServer of the FmMibPublisher.
     *
     * @return the MOServer of the FmMibPublisher.
     */
    public MOServer getMOServer() {
        return mibPublisher.getMOServer();
    }

    /**
     * Get the Modules of the FmMibPublisher.
     *
     * @return the Modules of the FmMibPublisher.
     */
    public Modules getModules() {
        return mibPublisher.getModules();
    }

    /**
     * Check if an AlarmDefinition matches the supplied module ID and alarm error code.
     *
     * @param moduleId
     *            the module ID
     * @param errorCode
     *            the error code
     * @return true if matching alarm definition, false otherwise
     */
    public boolean isAlarmDefinition(final String moduleId, final int errorCode) {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmDefinition called with moduleId=" + moduleId + ", errorCode=" + errorCode + ".");
        }

        // Only existence is checked; an inactive definition still gives true, unlike
        // isAlarmDefinitionActive.
        final AlarmDefinition alarmDefinition = alarmDefinitionController.getAlarmDefinition(moduleId, errorCode);
        if (alarmDefinition == null) {
            if (log.isDebugEnabled()) {
                log.debug("Alarm definition for moduleId=" + moduleId + ", errorCode=" + errorCode + " not found.");
            }
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug("Alarm definition for moduleId=" + moduleId + ", errorCode=" + errorCode + " found.");
        }
        return true;
    }

    /**
     * Get list of alarm definitions.
     *
     * @return Collection of alarm definitions
     */
    public Collection<AlarmDefinition> getAlarmDefinitions() {
        final Collection<AlarmDefinition> activeAlarmDefinitions = alarmDefinitionController.getAlarmDefinitions();
        if (log.isDebugEnabled()) {
            log.debug("getAlarmsDefinition called and returned " + activeAlarmDefinitions.size() + " alarms");
        }
        return activeAlarmDefinitions;
    }

    /**
     * Check if an AlarmDefinition matching the supplied module ID and alarm error code is active.
     *
     * @param moduleId
     *            the module ID
     * @param errorCode
     *            the error code
     * @return true if matching alarm definition is active, false otherwise
     */
    public boolean isAlarmDefinitionActive(final String moduleId, final int errorCode) {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmDefinitionActive called with moduleId=" + moduleId + ", errorCode=" + errorCode + ".");
        }

        final AlarmDefinition alarmDefinition = alarmDefinitionController.getAlarmDefinition(moduleId, errorCode);
        if (alarmDefinition == null) {
            if (log.isDebugEnabled()) {
                log.debug("Alarm definition for moduleId=" + moduleId + ", alarmErrorCode=" + errorCode + " not found.");
            }
            return false;
        }

        if (!alarmDefinition.getAlarmActive()) {
            if (log.isDebugEnabled()) {
                log.debug("Alarm definition for moduleId=" + moduleId + ", errorCode=" + errorCode + " is not active.");
            }
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug("Alarm definition for moduleId=" + moduleId + ", errorCode=" + errorCode + " is active.");
        }

        return true;
    }

    /**
     * <p>
     * Returns true if there is an active alarm matching the supplied moduleId, errorCode, resourceId and originating source
     * IP.
     * </p>
     * <p>
     * The originating source address is the address of the host originating the alarm, not necessarily the address from which
     * the alarm packet was sent.
     * </p>
     *
     * @param moduleId
     *            module specific ID that defines the Alarm Module
     * @param errorCode
     *            error code within the given module
     * @param resourceId
     *            if the fault indicated is related to a given resource, this is the resource ID in the form of an OID
     * @param originatingSourceIP
     *            originating Source IP for this alarm
     * @return true if active alarm matching the supplied ID exists, otherwise false.
     */
    public boolean isAlarmActive(final String moduleId, final int errorCode, final OID resourceId, final InetAddress originatingSourceIP) {
        // The message is built before the lookup and calls getHostAddress. A null
        // originatingSourceIP therefore throws NullPointerException even with debug logging off.
        final String msg = "isAlarmActive called with moduleId=" + moduleId + ", errorCode=" + errorCode
                + ", resourceId=" + resourceId + ", originatingSourceIP=" + originatingSourceIP.getHostAddress();

        // This probe alarm carries only these four values and is matched by checkIfAlarmExists.
        final Alarm alarm = new Alarm(moduleId, errorCode, resourceId, originatingSourceIP);

        if (activeAlarmList.checkIfAlarmExists(alarm)) {
            if (log.isDebugEnabled()) {
                log.debug(msg + ", alarms matching the search criteria found");
            }

            return true;
        }

        if (log.isDebugEnabled()) {
            log.debug(msg + ", no alarms matching the search criteria found");
        }

        return false;
    }

    /**
     * Returns true if there is an active alarm matching the supplied moduleId, errorCode and resourceId.
     *
     * @param moduleId
     *            module specific ID that defines the Alarm Module
     * @param errorCode
     *            error code within the given module
     * @param resourceId
     *            if the fault indicated is related to a given resource, this is the resource ID in the form of an OID
     * @return true if active alarm matching the supplied ID exists, otherwise false.
     */
    public boolean isAlarmActive(final String moduleId, final int errorCode, final OID resourceId) {
        final String msg = "isAlarmActive called with moduleId=" + moduleId + ", errorCode=" + errorCode
                + ", resourceId=" + resourceId;

        // The cast requires ActiveAlarmList.getAlarms to return an ArrayList; any other Collection
        // gives ClassCastException. The originating source IP is not compared, so an alarm from
        // any host matches.
        final ArrayList<Alarm> activeAlarms = (ArrayList<Alarm>) this.getAlarms();

        for (int i = 0; i < activeAlarms.size(); i++) {
            final Alarm alarm = activeAlarms.get(i);

            // equals is called on the stored alarm's values, so a null argument never matches.
            if (alarm.getModuleId().equals(moduleId) && alarm.getErrorCode() == errorCode
                    && alarm.getResourceId().equals(resourceId)) {
                if (log.isDebugEnabled()) {
                    log.debug(msg + ", alarms matching the search criteria found");
                }
                return true;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(msg + ", no alarms matching the search criteria found");
        }

        return false;
    }

    /**
     * Returns true if there is an active alarm matching the supplied moduleId and errorCode.
     *
     * @param moduleId
     *            module specific ID that defines the Alarm Module
     * @param errorCode
     *            error code within the given module
     * @return true if active alarm matching the supplied ID exists, otherwise false.
     */
    public boolean isAlarmActive(final String moduleId, final int errorCode) {
        final String msg = "isAlarmActive called with moduleId=" + moduleId + ", errorCode=" + errorCode;

        // Same cast as above. Resource ID and source IP are ignored, so any alarm with this module
        // and error code matches.
        final ArrayList<Alarm> activeAlarms = (ArrayList<Alarm>) this.getAlarms();

        for (int i = 0; i < activeAlarms.size(); i++) {
            final Alarm alarm = activeAlarms.get(i);

            if (alarm.getModuleId().equals(moduleId) && alarm.getErrorCode() == errorCode) {
                if (log.isDebugEnabled()) {
                    log.debug(msg + ", alarms matching the search criteria found");
                }
                return true;
            }

        }

        if (log.isDebugEnabled()) {
            log.debug(msg + ", no alarms matching the search criteria found");
        }

        return false;
    }

    /**
     * Returns true if there is an active alarm matching the supplied moduleId.
     *
     * @param moduleId
     *            module specific ID that defines the Alarm Module
     * @return true if active alarm matching the supplied moduleId exists, otherwise false.
     */
    public boolean isAlarmActive(final String moduleId) {
        final String msg = "isAlarmActive called with moduleId=" + moduleId;

        // Matches any error code of the module; the first hit ends the scan.
        final ArrayList<Alarm> activeAlarms = (ArrayList<Alarm>) this.getAlarms();

        for (int i = 0; i < activeAlarms.size(); i++) {
            final Alarm alarm = activeAlarms.get(i);

            if (alarm.getModuleId().equals(moduleId)) {
                if (log.isDebugEnabled()) {
                    log.debug(msg + ", alarms matching the search criteria found");
                }

                return true;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(msg + ", no alarms matching the search criteria found");
        }

        return false;
    }

    /**
     * Send alarm raise.
     *
     * If AlarmService.isAfc() is set and the alarm is already active, the old alarm index is kept and no trap or log
     * entry is published.
     *
     * If the alarm is already active, first date and time, counter and sysUpTime are taken from the active alarm.
     *
     * @param alarmMessage
     *            the alarm message information
     * @param alarmDefinition
     *            the alarm definition
     */
    public void sendAlarmRaise(final AlarmMessage alarmMessage, final AlarmDefinition alarmDefinition) {
        if (log.isDebugEnabled()) {
            log.debug("Send alarm raise with " + alarmMessage + " and " + alarmDefinition);
        }

        // Null input is dropped after the debug log, with no trap, log entry or index change.
        if (alarmMessage == null || alarmDefinition == null) {
            return;
        }

        final Alarm alarm = new Alarm(alarmMessage, alarmDefinition);

        // With AFC on, a repeat raise keeps the active alarm's index. Otherwise every raise takes
        // a new index, even for an alarm already active. For example, an active alarm with index 4
        // and last index 7 is re-raised as index 8.
        if (AlarmService.isAfc() && activeAlarmList.checkIfAlarmExists(alarm)) {
            // Set old Alarm list index.
            alarm.setAlarmIndex(activeAlarmList.getAlarm(alarm).getAlarmIndex());
        } else {
            // Increase last alarm indication.
            // The default start of the alarmIndex is 0 from alarmIndex = new Counter32(0);
            alarmIndex.increment();
            // Insert index in message.
            alarm.setAlarmIndex(alarmIndex.toInt());
        }

        // This checks the local list, which in cluster mode is only updated in receive.
        if (activeAlarmList.checkIfAlarmExists(alarm)) {
            // Set old Alarm values for firstDateAndTime, counter and sysUpTime.
            alarm.setFirstDateAndTime(activeAlarmList.getAlarm(alarm).getFirstDateAndTime());
            // The counter carries over: an active alarm with counter 3 is re-raised with counter
            // 4.
            alarm.setCounter(activeAlarmList.getAlarm(alarm).getCounter() + 1);
            // sysUpTime stays that of the first raise, not of this repeat.
            alarm.setSysUpTime(activeAlarmList.getAlarm(alarm).getSysUpTime());
        } else {
            // Insert SysUpTime in message.
            alarm.setSysUpTime(sysUpTime.get());
        }

        if (log.isDebugEnabled()) {
            log.debug("Alarm Raise created " + alarm);
        }

        // Same check as at the top. With AFC on, a repeat raise still updates the MIB and list
        // below; only the trap and log file entry are skipped.
        if (AlarmService.isAfc() && activeAlarmList.checkIfAlarmExists(alarm)) {
            if (log.isDebugEnabled()) {
                log.debug("No alarm raise sent, alarm is already active " + alarm);
            }
        } else {
            trapPublisher.publishAlarmRaise(alarm);

            logFilePublisher.publishAlarmRaise(alarm);
        }

        if (cluster) {
            // Cluster mode.
            // In cluster mode, send message to other members. Member who sent the alarm (this
            // member) will add the alarm to its AAL upon receive of the message.
            final RaiseAlarm raiseAlarm = new RaiseAlarm(alarm);
            // The local list is not changed here. receive adds the alarm, and raises the local
            // alarmIndex if the sent index is higher.
            messageService.sendMessage(raiseAlarm);
        } else {
            // Non-cluster mode.
            mibPublisher.publishAlarmRaise(alarm);

            activeAlarmList.addAlarm(alarm);
        }
    }

    /**
     * Send alarm clear.
     *
     * If AlarmService.isAcc() is set and the alarm is not active, the request is ignored.
     *
     * @param alarmMessage
     *            the alarm message information
     * @param alarmDefinition
     *            the alarm definition
     */
    public void sendAlarmClear(final AlarmMessage alarmMessage, final AlarmDefinition alarmDefinition) {
        if (log.isDebugEnabled()) {
            log.debug("Send alarm clear with " + alarmMessage + " and " + alarmDefinition);
        }

        if (alarmMessage == null || alarmDefinition == null) {
            return;
        }

        final Alarm alarm = new Alarm(alarmMessage, alarmDefinition);

        // The clear reuses the active alarm's index; when none is active, index 0 is used.
        final Alarm oldAlarm = activeAlarmList.getAlarm(alarm);
        if (oldAlarm != null) {
            // Set old Alarm list index.
            alarm.setAlarmIndex(oldAlarm.getAlarmIndex());
        } else {
            alarm.setAlarmIndex(0);
        }

        // Unlike a raise, a clear always takes the current sysUpTime.
        alarm.setSysUpTime(sysUpTime.get());

        if (log.isDebugEnabled()) {
            log.debug("Alarm Clear created " + alarm);
        }

        // With ACC off, a clear for an alarm that is not active still goes to the MIB or cluster,
        // the trap and the log file, carrying index 0.
        if (AlarmService.isAcc() && !activeAlarmList.checkIfAlarmExists(alarm)) {
            log.debug("No alarm clear sent, alarm was not active " + alarm);
        } else {
            if (cluster) {
                // Cluster mode.
                // Send message to other members. Member who sent the alarm (this member) will remove
                // the alarm from its AAL upon receive of the message.
                final ClearAlarm clearAlarm = new ClearAlarm(alarm);
                messageService.sendMessage(clearAlarm);
            } else {
                // Non-cluster mode.
                mibPublisher.publishAlarmClear(alarm);

                activeAlarmList.removeAlarm(alarm);
            }

            // In both modes, trap and log are published on the sending member only; receiving
            // members update just their MIB and list.
            trapPublisher.publishAlarmClear(alarm);

            logFilePublisher.publishAlarmClear(alarm);
        }
    }

    /**
     * Send event.
     *
     * @param alarmMessage
     *            the alarm message information
     * @param alarmDefinition
     *            the alarm definition
     */
    public void sendEvent(final AlarmMessage alarmMessage, final AlarmDefinition alarmDefinition) {
        if (log.isDebugEnabled()) {
            log.debug("Send event with " + alarmMessage + " and " + alarmDefinition);
        }

        if (alarmMessage == null || alarmDefinition == null) {
            return;
        }

        // Events use their own eventIndex, separate from alarm indices, and never enter the active
        // alarm list. The first event gets index 1.
        final Alarm alarm = new Alarm(alarmMessage, alarmDefinition);

        // Increase last event indication
        eventIndex.increment();
        // Insert event indication in message
        alarm.setAlarmIndex(eventIndex.toInt());

        alarm.setSysUpTime(sysUpTime.get());

        if (log.isDebugEnabled()) {
            log.debug("Event created " + alarm);
        }

        if (cluster) {
            // Cluster mode.
            // Send message to other members. Member who sent the event (this member) will publish it to
            // its MIB upon receive of the message.
            final Event event = new Event(alarm);
            // As for a raise, receive sets eventIndex to the sent index only when it is higher.
            messageService.sendMessage(event);
        } else {
            // Non-cluster mode.
            mibPublisher.publishEvent(alarm);
        }

        trapPublisher.publishEvent(alarm);

        logFilePublisher.publishEvent(alarm);
    }

    /**
     * Add alarm to the active alarms list.
     *
     * @param alarmMessage
     *            Alarm information
     * @param override
     *            If set, the attributes of alarms already in the list will be overridden if new alarm with same indexes is sent.
     *            If not set, new alarm with same indexes as old alarm will be ignored.
     * @throws AlarmDefinitionNotFoundException
     *             If alarm definition not found.
     */
    public void addAlarm(final AlarmMessage alarmMessage, final boolean override) throws AlarmDefinitionNotFoundException {
        if (log.isDebugEnabled()) {
            log.debug("addAlarm method called with " + alarmMessage + " and override=" + override);
        }

        // alarmMessage must not be null; its getters are called here without a check.
        final AlarmDefinition alarmDefinition = alarmDefinitionController.getAlarmDefinition(alarmMessage.getModuleId(), alarmMessage.getErrorCode());

        // Check if alarm definition exists.
        if (alarmDefinition == null) {
            if (log.isDebugEnabled()) {
                log.debug("Cannot add alarm to AAL. Alarm definition for moduleId=" + alarmMessage.getModuleId() + ", errorCode="
                        + alarmMessage.getErrorCode() + " not found.");
            }

            // A missing definition throws, but an inactive one returns silently below.
            throw new AlarmDefinitionNotFoundException("Alarm definition for moduleId=" + alarmMessage.getModuleId() + ", errorCode="
                    + alarmMessage.getErrorCode() + " not found.");
        }

        // Check if alarm definition is active.
        if (!alarmDefinition.getAlarmActive()) {
            if (log.isDebugEnabled()) {
                log.debug("Cannot add alarm to AAL. Alarm definition for moduleId=" + alarmDefinition.getModuleId() + ", errorCode="
                        + alarmDefinition.getErrorCode() + " is inactive.");
            }

            return;
        }

        final Alarm alarm = new Alarm(alarmMessage, alarmDefinition);

        // Without override, an active duplicate is ignored. With override, it is re-raised with
        // first time kept and counter plus one. This method never publishes a trap or log entry.
        if (!override && activeAlarmList.checkIfAlarmExists(alarm)) {
            if (log.isDebugEnabled()) {
                log.debug("No alarm added, alarm is already active " + alarm);
            }

            return;
        }

        // Get index for alarm and increase last alarm indication.
        if (AlarmService.isAfc()) {
            // If alarm is already active
            if (activeAlarmList.checkIfAlarmExists(alarm)) {
                // Set old Alarm list index.
                alarm.setAlarmIndex(activeAlarmList.getAlarm(alarm).getAlarmIndex());
            } else {
                // Increase last alarm indication.
                // The default start of the alarmIndex is 0 from alarmIndex = new Counter32(0);
                alarmIndex.increment();
                // Insert index in message.
                alarm.setAlarmIndex(alarmIndex.toInt());
            }
        } else {
            // Increase last alarm indication.
            // The default start of the alarmIndex is 0 from alarmIndex = new Counter32(0);
            alarmIndex.increment();
            // Insert index in message.
            alarm.setAlarmIndex(alarmIndex.toInt());
        }

        // Get first time, counter and sysUpTime and increase counter indication.
        if (activeAlarmList.checkIfAlarmExists(alarm)) {
            // If alarm is already active
            // Set old Alarm values for firstDateAndTime, counter and sysUpTime.
            alarm.setFirstDateAndTime(activeAlarmList.getAlarm(alarm).getFirstDateAndTime());
            // For example, counter 2 on the active alarm becomes 3.
            alarm.setCounter(activeAlarmList.getAlarm(alarm).getCounter() + 1);
            alarm.setSysUpTime(activeAlarmList.getAlarm(alarm).getSysUpTime());
        } else {
            // Insert SysUpTime in message.
            alarm.setSysUpTime(sysUpTime.get());
        }

        if (log.isDebugEnabled()) {
            log.debug("Alarm Raise created " + alarm);
        }

        if (cluster) {
            // Cluster mode.
            // In cluster mode, send message to other members. Member who sent the alarm (this
            // member) will add the alarm to its AAL upon receive of the message.
            final RaiseAlarm raiseAlarm = new RaiseAlarm(alarm);
            messageService.sendMessage(raiseAlarm);
        } else {
            // Non-cluster mode.
            mibPublisher.publishAlarmRaise(alarm);

            activeAlarmList.addAlarm(alarm);
        }

    }

    /**
     * Remove alarm from the active alarm list from the AlarmService.
     *
     * @param alarmMessage
     *            Alarm information
     * @throws AlarmDefinitionNotFoundException
     *             If alarm definition not found.
     */
    public void removeAlarm(final AlarmMessage alarmMessage) throws AlarmDefinitionNotFoundException {
        if (log.isDebugEnabled()) {
            log.debug("removeAlarm method called with " + alarmMessage);
        }

        // This alarm has no definition yet; the private removeAlarm looks it up and attaches it
        // before the clear is published.
        final Alarm alarm = new Alarm(alarmMessage);

        removeAlarm(alarm);
    }

    /**
     * Remove alarm from the active alarm list from the AlarmService.
     *
     * @param alarm
     *            Alarm to remove
     */
    private void removeAlarm(final Alarm alarm) throws AlarmDefinitionNotFoundException {
        if (log.isDebugEnabled()) {
            log.debug("removeAlarm method called with " + alarm);
        }

        // The definition lookup decides whether removal is allowed at all. An inactive definition
        // leaves the alarm in place without an exception.
        final AlarmDefinition alarmDefinition = alarmDefinitionController.getAlarmDefinition(alarm.getModuleId(), alarm.getErrorCode());

        // Check if alarm definition exists.
        if (alarmDefinition == null) {
            if (log.isDebugEnabled()) {
                log.debug("Cannot remove alarm from AAL. Alarm definition for moduleId=" + alarm.getModuleId() + ", errorCode="
                        + alarm.getErrorCode() + " not found.");
            }

            throw new AlarmDefinitionNotFoundException("Alarm definition for moduleId=" + alarm.getModuleId() + ", errorCode="
                    + alarm.getErrorCode() + " not found.");
        }

        // Check if alarm definition is active.
        if (!alarmDefinition.getAlarmActive()) {
            if (log.isDebugEnabled()) {
                log.debug("Cannot remove alarm from AAL. Alarm definition for moduleId=" + alarmDefinition.getModuleId() + ", errorCode="
                        + alarmDefinition.getErrorCode() + " is inactive.");
            }

            return;
        }

        final Alarm oldAlarm = activeAlarmList.getAlarm(alarm);
        if (oldAlarm != null) {
            // Set old Alarm list index.
            alarm.setAlarmIndex(oldAlarm.getAlarmIndex());
        } else {
            alarm.setAlarmIndex(0);
        }

        // Set SysUpTime for alarm to remove
        alarm.setSysUpTime(sysUpTime.get());

        // Attached before the clear is published or sent, so MIB and cluster members get the
        // definition with the alarm.
        alarm.setAlarmDefinition(alarmDefinition);

        if (log.isDebugEnabled()) {
            log.debug("Alarm Clear created " + alarm);
        }

        // Unlike sendAlarmClear, AlarmService.isAcc is not consulted here; an alarm that is not
        // active is never cleared.
        if (!activeAlarmList.checkIfAlarmExists(alarm)) {
            log.debug("Cannot remove alarm, alarm was not active " + alarm);
        } else {
            if (cluster) {
                // Cluster mode.
                // Send message to other members. Member who sent the alarm (this member) will remove
                // the alarm from its AAL upon receive of the message.
                final ClearAlarm clearAlarm = new ClearAlarm(alarm);
                // No trap or log entry is published by this path, in either mode.
                messageService.sendMessage(clearAlarm);
            } else {
                // Non-cluster mode.
                mibPublisher.publishAlarmClear(alarm);

                activeAlarmList.removeAlarm(alarm);
            }
        }
    }

    /**
     * Returns list of active alarms.
     *
     * @return list of active alarms
     */
    public Collection<Alarm> getAlarms() {
        final Collection<Alarm> activeAlarms = activeAlarmList.getAlarms();
        if (log.isDebugEnabled()) {
            log.debug("getAlarms called and returned " + activeAlarms.size() + " alarms");
        }

        return activeAlarms;
    }

    /**
     * Remove all active alarms.
     */
    public void removeAlarms() {
        if (log.isDebugEnabled()) {
            log.debug("Remove all alarms from active alarm list.");
        }

        // Each removal goes through the definition checks. Alarms with an inactive definition
        // stay, and those without a definition are logged and skipped. In cluster mode the list
        // only shrinks when receive handles the ClearAlarm messages.
        final ArrayList<Alarm> activeAlarms = (ArrayList<Alarm>) this.getAlarms();

        for (int i = 0; i < activeAlarms.size(); i++) {
            final Alarm alarm = activeAlarms.get(i);
            try {
                removeAlarm(alarm);
            } catch (final AlarmDefinitionNotFoundException e) {
                if (log.isDebugEnabled()) {
                    log.debug("Could not remove " + alarm + " from active alarm list.");
                }
            }
        }
    }

    /**
     * Returns members of cluster. If there is no message service, return empty collection.
     *
     * @return members of cluster
     */
    public Collection<MemberInfo> getClusterMembers() {
        Collection<MemberInfo> members;

        if (messageService != null) {
            members = messageService.getMembers();
        } else {
            // A new empty list on each call, never null.
            members = new ArrayList<MemberInfo>();
        }

        return members;
    }

    /**
     * Returns my member info. If not in cluster mode return null.
     *
     * @return my member info
     */
    public MemberInfo getClusterMember() {
        MemberInfo memberInfo;

        if (messageService != null) {
            memberInfo = messageService.getMember(messageService.getMemberName());
        } else {
            memberInfo = null;
        }

        return memberInfo;
    }

    /**
     * Get active alarms and MIB data from cluster and use this as initial active alarm list and MIB state.
     */
    private void getInitialAalAndMibData() {
        // Runs under the startCluster lock on the master, and without it from clusterMerged.
        final Object object = messageService.getInitialState();

        // Anything other than an InitialState, including null, leaves the current list, indices
        // and MIB as they are.
        if (object != null && object instanceof InitialState) {
            final InitialState initialState = (InitialState) object;

            // Cleared in place because FmMibPublisher holds this same list.
            activeAlarmList.clear();

            // Add active alarms.
            final Collection<Alarm> activeAlarms = initialState.getActiveAlarms();
            final Iterator<Alarm> iterator = activeAlarms.iterator();
            while (iterator.hasNext()) {
                activeAlarmList.addAlarm(iterator.next());
            }

            // Add alarm index.
            alarmIndex = initialState.getAlarmIndex();

            // Add event index.
            eventIndex = initialState.getEventIndex();

            // Add MIB state.
            final byte[] mibData = initialState.getMibData();
            // The alarm list and both indices are already replaced before the MIB data is read. An
            // IOException here therefore leaves the received alarms next to the previous MIB
            // contents.
            ObjectInputStream ois = null;
            try {
                final ByteArrayInputStream bais = new ByteArrayInputStream(mibData);
                ois = createMibDataInputStream(bais);
                final DefaultMOInput is = new DefaultMOInput(ois);
                // Overwrite the local MIB data with the data received from the cluster.
                is.setOverwriteMode(1);

                // Loads into the MOServer owned by FmMibPublisher.
                final MOServerPersistence p = new MOServerPersistence(getMOServer());
                p.loadData(is);

                // Closed here and again in finally; closing a stream over a byte array a second
                // time has no further effect.
                ois.close();
            } catch (final IOException iox) {
                log.error("Exception when receiving initial state.", iox);
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (final IOException iox) {
                        log.error("Exception when receiving initial state.", iox);
                    }
                }
            }

            log.info("Received " + activeAlarms.size() + " active alarms and MIB data from cluster.");
        } else {
            log.error("Could not get active alarms and MIB data from cluster.");
        }
    }

    /**
     * Create an object input stream for the MIB data that DefaultMOOutput writes. It resolves only snmp4j's own
     * classes and the JDK types they hold (primitive arrays, InetAddress), and arrays of these; any other class
     * descriptor in the stream is rejected.
     */
    private static ObjectInputStream createMibDataInputStream(final InputStream in) throws IOException {
        // Reading any other object or a proxy descriptor throws InvalidClassException, an
        // IOException that getInitialAalAndMibData catches and logs.
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // An array of objects is checked by its element class.
                final String name = desc.getName().replaceAll("^\\[+L|;$", "");
                if (name.startsWith("org.snmp4j.") || name.matches("\\[+[ZBCSIJFD]|java\\.net\\.Inet6?Address")) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(desc.getName(), "Unexpected class in MIB data");
            }

            @Override
            protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException {
                throw new InvalidClassException("Unexpected proxy class in MIB data");
            }
        };
    }

    /**
     * Make it possible to set the connected to master agent parameter in message service.
     *
     * @param connectedToMasterAgent
     *            the connected to master agent parameter, true if connected to master agent, false otherwise
     */
    public void setConnectedToMasterAgent(final boolean connectedToMasterAgent) {
        if (messageService != null) {
            messageService.setConnectedToMasterAgent(connectedToMasterAgent);
        }
    }

    /**
     * <p>
     * Returns true if the message service reports this member as the acting master.
     * <p>
     * If not in cluster mode or the acting master cannot be contacted, return false.
     *
     * @return true if this member is the acting master, false otherwise
     */
    public boolean isClusterActingMaster() {
        try {
            if (messageService != null) {
                // Any exception from the service is reported as false, not only an unreachable
                // master.
                return messageService.isActingMaster();
            }
            return false;
        } catch (Exception e) {
            log.debug("Could not contact acting master");
            return false;
        }
    }

    /**
     * Returns true if this member is connected to a master agent.
     * <p>
     * If not in cluster mode return false.
     *
     * @return true this member is connected to a master agent, false otherwise
     */
    public boolean isConnectedToMasterAgent() {

        if (messageService != null) {
            return messageService.getMember(messageService.getMemberName()).isConnectedToMasterAgent();
        } else {
            return false;
        }
    }

    /**
     * Internal class to handle message from other members in cluster.
     */
    private class AlarmControllerListener implements MessageServiceListener {

        @Override
        public void receive(final Object message, final String senderMemberName) {
            if (log.isDebugEnabled()) {
                log.debug("Received " + message + " from " + senderMemberName);
            }

            if (message instanceof RaiseAlarm) {
                final Alarm alarm = ((RaiseAlarm) message).alarm;

                // Update alarm index.
                if (alarmIndex.getValue() < alarm.getAlarmIndex()) {
                    alarmIndex.setValue(alarm.getAlarmIndex());
                }

                mibPublisher.publishAlarmRaise(alarm);

                activeAlarmList.addAlarm(alarm);
            } else if (message instanceof ClearAlarm) {
                final Alarm alarm = ((ClearAlarm) message).alarm;

                mibPublisher.publishAlarmClear(alarm);

                activeAlarmList.removeAlarm(alarm);
            } else if (message instanceof Event) {
                final Alarm alarm = ((Event) message).alarm;

                // Update event index.
                if (eventIndex.getValue() < alarm.getAlarmIndex()) {
                    eventIndex.setValue(alarm.getAlarmIndex());
                }

                mibPublisher.publishEvent(alarm);
            }
        }

        @Override
        public Serializable getIntitialState() {
            // Builds the state that a joining or merging member loads in getInitialAalAndMibData.
            final InitialState initialState = new InitialState();

            // Add active alarm list.
            initialState.setActiveAlarms(activeAlarmList.getAlarms());

            // Add alarm index.
            initialState.setAlarmIndex(alarmIndex);

            // Add event index.
            initialState.setEventIndex(eventIndex);

            // Add MIB state.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // If saving the MIB fails, the bytes written so far are still sent, and the alarms and
            // indices go out regardless.
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(baos);
                final DefaultMOOutput os = new DefaultMOOutput(oos);

                final MOServerPersistence p = new MOServerPersistence(getMOServer());
                p.saveData(os);
                oos.flush();
                oos.close();
            } catch (final IOException iox) {
                log.error("Exception when sending initial state.", iox);
            } catch (final Exception e) {
                log.error("Exception when sending initial state.", e);
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (final IOException iox) {
                        log.error("Exception when sending initial state.", iox);
                    }
                }
            }
            // setMibData stores a copy of the array.
            initialState.setMibData(baos.toByteArray());

            return initialState;
        }

        @Override
        public void memberLeft(final MemberInfo memberInfo) {
            // With persistency on, a departed member's alarms stay active.
            if (alarmPersistency == false) {
                if (log.isDebugEnabled()) {
                    log.debug("Alarm persistency is off. Remove alarms added by " + memberInfo.getMemberName()
                            + " from AAL.");
                }

                final Collection<InetAddress> leftMemberIpAddresses = memberInfo.getMemberIPAddresses();
                log.debug("leftMemberIpAddresses " + memberInfo.getMemberIPAddresses());

                // Get ip addresses for existing members.
                final Collection<InetAddress> existingMemberIpAddresses = new ArrayList<InetAddress>();
                // Addresses still owned by a remaining member are excluded below, so their alarms
                // survive. For example, a left member with addresses A and B, while another member
                // has B, clears only alarms from A.
                for (final MemberInfo existingMember : getClusterMembers()) {
                    existingMemberIpAddresses.addAll(existingMember.getMemberIPAddresses());
                }
                log.debug("existingMemberIpAddresses " + existingMemberIpAddresses);

                // Remove all addresses of existing members from ip addresses of left member.
                for (final InetAddress existingMemberIpAddress : existingMemberIpAddresses) {
                    if (leftMemberIpAddresses.contains(existingMemberIpAddress)) {
                        leftMemberIpAddresses.remove(existingMemberIpAddress);
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug("Remove alarms with originatingSourceIp matching " + leftMemberIpAddresses);
                }

                final Iterator<Alarm> iterator = activeAlarmList.getAlarms().iterator();
                while (iterator.hasNext()) {
                    final Alarm alarm = iterator.next();

                    // Every member does this on its own; no ClearAlarm is sent. A clear trap is
                    // published, but no log file entry.
                    if (leftMemberIpAddresses.contains(alarm.getOriginatingSourceIP())) {
                        if (log.isDebugEnabled()) {
                            log.debug("Remove " + alarm + " from AAL.");
                        }

                        // Clear alarm in MIB and AAL, then send alarm clear trap.
                        mibPublisher.publishAlarmClear(alarm);
                        activeAlarmList.removeAlarm(alarm);
                        trapPublisher.publishAlarmClear(alarm);
                    }
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Alarm persistency is on. Alarms added by " + memberInfo.getMemberName()
                            + " is left in AAL.");
                }
            }
        }

        @Override
        public void newActingMaster() {
        }

        @Override
        public void clusterMerged() {
            // Replaces the local list, indices and MIB with the cluster's state on every member,
            // master or not.
            getInitialAalAndMibData();

            log.info("Replaced active alarms and MIB data after merge.");
        }

        @Override
        public void switchActingMaster() {
        }

        @Override
        public void shutdown() {
        }
    }

    /**
     * Message used for data sent to new member when joining the group.
     */
    public final static class InitialState implements Serializable {

        /**
         * InitialState objects from members using a different value fail to deserialize.
         */
        private static final long serialVersionUID = 2L;

        private Collection<Alarm> activeAlarms = new ArrayList<Alarm>();
        private Counter32 alarmIndex = new Counter32(0);
        private Counter32 eventIndex = new Counter32(0);

        /**
         * Starts empty. setMibData copies the array and throws NullPointerException for null.
         */
        private byte[] mibData = new byte[0];

        protected Collection<Alarm> getActiveAlarms() {
            return activeAlarms;
        }

        protected void setActiveAlarms(final Collection<Alarm> activeAlarms) {
            this.activeAlarms = activeAlarms;
        }

        protected Counter32 getAlarmIndex() {
            return alarmIndex;
        }

        protected void setAlarmIndex(final Counter32 alarmIndex) {
            this.alarmIndex = alarmIndex;
        }

        protected Counter32 getEventIndex() {
            return eventIndex;
        }

        protected void setEventIndex(final Counter32 eventIndex) {
            this.eventIndex = eventIndex;
        }

        public byte[] getMibData() {
            // Returns a copy, so callers cannot change the stored bytes.
            return mibData.clone();
        }

        public void setMibData(final byte[] mibData) {
            this.mibData = mibData.clone();
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("InitialState [alarmIndex=");
            builder.append(alarmIndex);
            builder.append(", eventIndex=");
            builder.append(eventIndex);
            builder.append(", no of active alarms=");
            builder.append(activeAlarms.size());
            builder.append(", mibData=");
            // Appends the array's identity string, not its contents.
            builder.append(mibData);
            builder.append("]");

            return builder.toString();
        }
    }

    /**
     * Message used for raising an alarm.
     */
    private static final class RaiseAlarm implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Sent between members, so the wrapped Alarm must be serializable as well.
         */
        private final Alarm alarm;

        private RaiseAlarm(final Alarm alarm) {
            this.alarm = alarm;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("RaiseAlarm [alarm=");
            builder.append(alarm);
            builder.append("]");

            return builder.toString();
        }
    }

    /**
     * Message used for clearing an alarm.
     */
    private static final class ClearAlarm implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Alarm alarm;

        private ClearAlarm(final Alarm alarm) {
            this.alarm = alarm;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("ClearAlarm [alarm=");
            builder.append(alarm);
            builder.append("]");

            return builder.toString();
        }
    }

    /**
     * Message used for sending an event.
     */
    private static final class Event implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Alarm alarm;

        private Event(final Alarm alarm) {
            this.alarm = alarm;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("Event [alarm=");
            builder.append(alarm);
            builder.append("]");

            return builder.toString();
        }
    }
}
