/*
 * Mirrors alarm activity into SNMP managed objects. Raised alarms become rows in the active tables
 * of the generic alarm MIB, the ITU alarm MIB and the SNF alarm MIB; clears move them into clear
 * tables, and events go into an SNF event history table. The constructor builds a DefaultMOServer,
 * registers the Modules in it and subscribes to the definition controller, whose change callback
 * rebuilds the three model tables. The raise and clear paths look up the earlier state of the same
 * alarm in ActiveAlarmList, so they expect that list as it stood before the current alarm is
 * applied. Two timestamp-keyed sorted maps keep the clear and event history tables within their
 * configured maxima.
 */
package com.ericsson.esa.fmagent.alarmservice.publisher;

import com.ericsson.esa.common.configuration.ConfigurationChangeListener;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.schema.SourceType;
import com.ericsson.esa.fmagent.AppConfiguration;
import com.ericsson.esa.fmagent.alarmservice.ActiveAlarmList;
import com.ericsson.esa.fmagent.alarmservice.Alarm;
import com.ericsson.esa.fmagent.alarmservice.AlarmDefinition;
import com.ericsson.esa.fmagent.alarmservice.AlarmDefinitionController;
import com.ericsson.esa.fmagent.alarmservice.ItuPerceivedSeverity;
import com.ericsson.esa.fmagent.alarmservice.mib.AlarmMib;
import com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfAlarmMib;
import com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfEventMib;
import com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfModelMib;
import com.ericsson.esa.fmagent.alarmservice.mib.ItuAlarmMib;
import com.ericsson.esa.fmagent.alarmservice.mib.Modules;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.snmp.DateAndTime;
import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * Responsible for publishing the alarms and events to MIB, SNF MIB and ITU MIB.
 */
public class FmMibPublisher implements Publisher, ConfigurationChangeListener {

	private static Logger log = LoggerFactory.getLogger(FmMibPublisher.class);

	/**
	 * Consulted on raise and clear to find the stored earlier state of the same alarm; this class
	 * only calls checkIfAlarmExists and getAlarm on it.
	 */
	private ActiveAlarmList activeAlarmList;

	/**
	 * Source of the alarm definitions that fill the model tables; the constructor registers this
	 * publisher as its change listener.
	 */
	private AlarmDefinitionController alarmDefinitionControler;

	/**
	 * Number of variable rows publishAlarmActiveVariableEntry writes per alarm, sub-indexed from
	 * 1. removeAlarmActiveVariableEntry deletes exactly this many, so adding or dropping a
	 * variable there means changing this value too, or rows are left behind. It is also written
	 * into each active entry as its variable count.
	 */
	private static int noOfAlarmVariables = 14;

	/**
	 * Upper bound on entries tracked in alarmClearTableIndex; each clear that pushes the map above
	 * it evicts the oldest entry from both clear tables.
	 */
	private int alarmClearMaximum;

	/**
	 * Upper bound on entries tracked in eventTableIndex; each event that pushes the map above it
	 * evicts the oldest history row.
	 */
	private int eventHistoryMaximum;

	/**
	 * Clear-table row indices ordered by the clear's last date and time, because a TreeMap orders
	 * Calendar keys by their instant, so firstKey is the oldest clear. Two clears at the same
	 * instant share one key, and the later put replaces the earlier index in the map.
	 */
	private SortedMap<Calendar, OID> alarmClearTableIndex = new TreeMap<Calendar, OID>();

	/**
	 * Event-history row indices keyed by each event's last date and time, ordered the same way as
	 * alarmClearTableIndex.
	 */
	private SortedMap<Calendar, OID> eventTableIndex = new TreeMap<Calendar, OID>();

	/**
	 * Its textual host address is written as the engine address in every active and clear entry.
	 */
	private InetAddress agentAddress = null;

	/**
	 * Holds every registered MIB module; created once in the constructor and handed out as is by
	 * getMOServer.
	 */
	private MOServer moServer;

	private Modules modules;

	/**
	 * The one context object used both when adding to the server and when registering the modules
	 * in it.
	 */
	private OctetString context = new OctetString();

	/**
	 * Read once per configuration change to stamp the model tables' last-changed scalars.
	 */
	private SysUpTime sysUpTime;

	/**
	 * The order of steps matters: the server and its context must exist before registerMOs, and
	 * the modules must be registered before the maxima are written into them. The constructor does
	 * not fill the model tables itself; that only happens in configurationChangeEvent. The
	 * listener is added last, after every module the callback writes to has been set up.
	 */
	public FmMibPublisher(ActiveAlarmList activeAlarmList,
			AlarmDefinitionController alarmDefinitionControler,
			InetAddress agentAddress, SysUpTime sysUpTime,
			int alarmClearMaximum, int eventHistoryMaximum) {
		this.alarmDefinitionControler = alarmDefinitionControler;
		this.activeAlarmList = activeAlarmList;
		this.agentAddress = agentAddress;
		this.sysUpTime = sysUpTime;
		this.alarmClearMaximum = alarmClearMaximum;
		this.eventHistoryMaximum = eventHistoryMaximum;

		// Add MO Server.
		moServer = new DefaultMOServer();
		// The context is added before registration, because the modules are registered under this
		// same context.
		moServer.addContext(context);

		// Publish Modules.
		MOFactory factory = DefaultMOFactory.getInstance();
		// Done before new Modules(factory), since the modules create their managed objects through
		// this factory.
		DefaultMOFactory.addSNMPv2TCs(factory);
		modules = new Modules(factory);
		try {
			modules.registerMOs(moServer, context);
		} catch (DuplicateRegistrationException e) {
			// A duplicate registration only logs a warning; construction continues, and the maxima
			// are still written into the modules.
			log.warn("Duplicate registration.", e);
		}

		// Set defaults.
		publishAlarmClearMaximum(alarmClearMaximum);
		publishEventHistoryMaximum(eventHistoryMaximum);
		alarmDefinitionControler.addConfigurationChangeListener(this);
	}

	/**
	 * Returns the live server rather than a copy, so rows this class adds later are visible
	 * through it right away.
	 */
	public MOServer getMOServer() {
		return this.moServer;
	}

	public Modules getModules() {
		return modules;
	}

	/**
	 * Writes the same limit into both the generic and the SNF clear-maximum scalars, so the two
	 * MIBs report one value.
	 */
	private void publishAlarmClearMaximum(int alarmClearMaximum) {
		modules.getAlarmMib().setAlarmClearMaximum(new Integer32(alarmClearMaximum));
		modules.getEricssonSnfAlarmMib().setSnfAlarmClearMaximum(
				new Integer32(alarmClearMaximum));
	}

	/**
	 * Publishes the event history limit that publishEvent enforces through eventTableIndex.
	 */
	private void publishEventHistoryMaximum(int eventHistoryMaximum) {
		modules.getEricssonSnfEventMib().setEventHistoryMaximum(
				new Integer32(eventHistoryMaximum));
	}

	/**
	 * Each of the three publish steps first removes the row of the stored earlier alarm, if there
	 * is one, and then writes a fresh row, so a re-raised alarm replaces its entries instead of
	 * duplicating them. Statistics only grow for an alarm not yet in the active list, so
	 * re-raising the same alarm leaves the active counts untouched. Every check reads the list as
	 * it stands, so if the caller has already stored the new alarm there, the counts are not
	 * raised.
	 */
	@Override
	public void publishAlarmRaise(Alarm raiseAlarm) {
		// Publish Alarm to MIB.
		publishAlarmActive(raiseAlarm);
		// Publish Alarm to ITU MIB.
		publishItuAlarmActiveEntry(raiseAlarm);
		// Publish Alarm to SNF MIB
		publishSnfAlarmModule(raiseAlarm);
		// Check if the alarm exists. If not increase the global stats.
		if (!activeAlarmList.checkIfAlarmExists(raiseAlarm)) {
			increaseAlarmActiveStats(raiseAlarm);
			increaseItuAlarmActiveStats(raiseAlarm);
		}

		log.debug("Raised alarm " + raiseAlarm + " in MIB");
	}

	/**
	 * When the alarm is not in the active list, this only logs: every table and counter stays
	 * unchanged. Otherwise it writes the clear rows, trims the clear history, removes the matching
	 * active rows from all three MIBs and lowers the statistics. Active rows are removed through
	 * raiseAlarm, because its first date and time and its alarm index built their indices.
	 */
	@Override
	public void publishAlarmClear(Alarm clearAlarm) {
		if (activeAlarmList.checkIfAlarmExists(clearAlarm)) {
			Alarm raiseAlarm = activeAlarmList.getAlarm(clearAlarm);
			// Update the index of the cleared alarm as the alarm index of the
			// raised alarm, as both should match.
			clearAlarm.setAlarmIndex(raiseAlarm.getAlarmIndex());
			// Publish Alarm to MIB.
			publishAlarmClearEntry(clearAlarm);
			// Publish Alarm to SNF MIB
			publishSnfAlarmClearEntry(clearAlarm, raiseAlarm);

			// Clean up alarm-clear-table.
			alarmClearTableIndex.put(clearAlarm.getLastDateAndTime(),
					getAlarmClearEntryIndex(clearAlarm));
			// Example with alarmClearMaximum 2: the third stored clear makes the size 3, so the
			// earliest key leaves the map and its row leaves both clear tables. At most one entry
			// is evicted per call. With a maximum of 0, the entry just added is the only one and
			// is removed at once.
			if (alarmClearTableIndex.size() > alarmClearMaximum) {
				Calendar firstKey = alarmClearTableIndex.firstKey();
				OID firstIndex = alarmClearTableIndex.get(firstKey);
				alarmClearTableIndex.remove(firstKey);
				// Both clear tables were filled under the same index from getAlarmClearEntryIndex,
				// so one OID removes the row from each.
				removeAlarmClearEntry(firstIndex);
				removeSnfAlarmClearEntry(firstIndex);
			}

			removeAlarmActiveEntry(raiseAlarm);
			removeAlarmActiveVariableEntry(raiseAlarm);

			// Clear the matching alarm from the ITU MIB.
			removeItuAlarmActiveEntry(raiseAlarm);

			// Clear the matching alarm from the SNF MIB.
			removeSnfAlarmActiveEntry(raiseAlarm);

			// Stamped with the clear's sysUpTime, as publishAlarmActive stamps the raise's.
			modules.getAlarmMib().setAlarmActiveLastChanged(
					clearAlarm.getSysUpTime());

			// decrease the alarm stats count as the alarm is removed from active
			// alarm list.
			decreaseAlarmActiveStats(clearAlarm);
			// Counters are looked up by the clear alarm's module id, and the ITU current gauge
			// that drops is the one for the clear alarm's own severity value.
			decreaseItuAlarmActiveStats(clearAlarm);
		}

		// Logged on both branches, including when nothing was cleared.
		log.debug("Cleared alarm " + clearAlarm + " in MIB");
	}

	/**
	 * Events only go to the SNF event history table and never touch the active list or the
	 * statistics. The row is keyed by getAlarmEntryIndex, which uses the first date and time,
	 * while the eviction map is keyed by the last date and time, so eviction order follows the
	 * last time. Example: with eventHistoryMaximum 100, the 101st tracked event drops the one with
	 * the earliest last date and time.
	 */
	@Override
	public void publishEvent(Alarm event) {
		publishSnfEventHistoryEntry(event);

		// Clean up the snf-event-history-table using the index.
		eventTableIndex.put(event.getLastDateAndTime(),
				getAlarmEntryIndex(event));
		if (eventTableIndex.size() > eventHistoryMaximum) {
			Calendar firstKey = eventTableIndex.firstKey();
			OID firstIndex = eventTableIndex.get(firstKey);
			eventTableIndex.remove(firstKey);
			removeSnfEventHistoryEntry(firstIndex);
		}

		// The scalar simply takes this event's alarm index, so it shows the most recently
		// published value, not necessarily the highest one.
		modules.getEricssonSnfEventMib().setEventLastSequenceNo(
				new UnsignedInteger32(event.getAlarmIndex()));

		log.debug("Published event " + event + " in MIB");
	}

	/**
	 * Fills one history row from the event and adds it under the same index layout the active
	 * tables use. The model pointer appends getSnfModelEntryIndex to the SNF model index OID, so
	 * it names the row publishSnfModelEntry creates for the same module id and error code.
	 */
	private void publishSnfEventHistoryEntry(Alarm event) {
		OID index = getAlarmEntryIndex(event);

		EricssonSnfEventMib.SnfEventHistoryEntryRow snfEventHistoryEntryRow = modules
				.getEricssonSnfEventMib().getSnfEventHistoryEntry()
				.createRow(index);
		snfEventHistoryEntryRow
				.setSnfEventHistoryModelDescription(new OctetString(event
						.getModelDescription()));
		snfEventHistoryEntryRow.setSnfEventHistoryResourceId(event
				.getResourceId());
		snfEventHistoryEntryRow
				.setSnfEventHistoryActiveDescription(new OctetString(event
						.getActiveDescription()));
		snfEventHistoryEntryRow.setSnfEventHistoryEventType(new Integer32(event
				.getEventType()));
		snfEventHistoryEntryRow
				.setSnfEventHistoryProbableCause(new Integer32(event
						.getProbableCause()));
		OID snfAlarmActiveModelPointer = new OID(
				EricssonSnfModelMib.oidSnfModelIndex);
		snfAlarmActiveModelPointer
				.append(getSnfModelEntryIndex(event.getAlarmDefinition()));
		snfEventHistoryEntryRow
				.setSnfEventHistoryModelPointer(snfAlarmActiveModelPointer);
		snfEventHistoryEntryRow.setSnfEventHistoryListName(new OctetString(
				event.getModuleId()));
		snfEventHistoryEntryRow.setSnfEventHistoryModelIndex(
				new UnsignedInteger32(event.getErrorCode()));
		snfEventHistoryEntryRow.setSnfEventHistorySeverity(new Integer32(event
				.getSeverity()));
		// The cast requires getLastDateAndTime to return a GregorianCalendar; any other Calendar
		// subclass throws ClassCastException here.
		snfEventHistoryEntryRow
				.setSnfEventHistoryDateAndTime(new OctetString(DateAndTime
						.makeDateAndTime((GregorianCalendar) event
								.getLastDateAndTime())));
		// The source type is chosen in a fixed order. The configured HOSTNAME mode wins over the
		// address family; otherwise an IPv6 address gets its own type code, and every other
		// address, IPv4 included, falls to the last branch. The same three-way rule recurs in the
		// active and clear rows and in the originating-source-type variable, so a change must be
		// made in all of them.
		if (AppConfiguration.getOrginatingSourceType() == SourceType.HOSTNAME) {
			snfEventHistoryEntryRow
					.setSnfEventHistoryOriginatingSourceType(new Integer32(16));
			snfEventHistoryEntryRow
					.setSnfEventHistoryOriginatingSource(new OctetString(event
							.getOriginatingSourceIP().getHostName()));
		} else if (event.getOriginatingSourceIP() instanceof Inet6Address) {
			snfEventHistoryEntryRow
					.setSnfEventHistoryOriginatingSourceType(new Integer32(2));
			snfEventHistoryEntryRow
					.setSnfEventHistoryOriginatingSource(new OctetString(event
							.getOriginatingSourceIP().getHostAddress()));
		} else {
			snfEventHistoryEntryRow
					.setSnfEventHistoryOriginatingSourceType(new Integer32(1));
			snfEventHistoryEntryRow
					.setSnfEventHistoryOriginatingSource(new OctetString(event
							.getOriginatingSourceIP().getHostAddress()));
		}
		snfEventHistoryEntryRow
				.setSnfEventHistorySequenceNumber(new UnsignedInteger32(event
						.getAlarmIndex()));
		modules.getEricssonSnfEventMib().getSnfEventHistoryEntry()
				.addRow(snfEventHistoryEntryRow);
	}

	/**
	 * Called only from publishEvent's eviction, with an index taken from eventTableIndex.
	 */
	private void removeSnfEventHistoryEntry(OID firstIndex) {
		modules.getEricssonSnfEventMib().getSnfEventHistoryEntry()
				.removeRow(firstIndex);
	}

	/**
	 * Both the active entry and its variable rows are replaced before the last-changed scalar is
	 * stamped with the raise's sysUpTime.
	 */
	private void publishAlarmActive(Alarm raiseAlarm) {
		publishAlarmActiveEntry(raiseAlarm);
		publishAlarmActiveVariableEntry(raiseAlarm);
		modules.getAlarmMib().setAlarmActiveLastChanged(
				raiseAlarm.getSysUpTime());
	}

	/**
	 * When the alarm is already active, the old row is removed under the stored alarm's index,
	 * because the new alarm may carry a different first date and time or alarm index, and the old
	 * row would otherwise stay. The engine ID and context name are written empty. The model
	 * pointer appends getAlarmModelEntryIndex, so it names the row publishAlarmModelEntry creates
	 * for the same definition.
	 */
	private void publishAlarmActiveEntry(Alarm raiseAlarm) {
		if (activeAlarmList.checkIfAlarmExists(raiseAlarm)) {
			Alarm oldAlarm = activeAlarmList.getAlarm(raiseAlarm);
			modules.getAlarmMib().getAlarmActiveEntry()
					.removeRow(getAlarmEntryIndex(oldAlarm));
		}
		OID index = getAlarmEntryIndex(raiseAlarm);

		AlarmMib.AlarmActiveEntryRow alarmActiveEntryRow = modules
				.getAlarmMib().getAlarmActiveEntry().createRow(index);

		alarmActiveEntryRow.setAlarmActiveEngineID(new OctetString());
		// The address type code is fixed whatever agentAddress's family is; only the address text
		// comes from agentAddress.
		alarmActiveEntryRow.setAlarmActiveEngineAddressType(new Integer32(1));
		alarmActiveEntryRow.setAlarmActiveEngineAddress(new OctetString(
				agentAddress.getHostAddress()));
		alarmActiveEntryRow.setAlarmActiveContextName(new OctetString());
		// Tells readers how many variable rows publishAlarmActiveVariableEntry writes for this
		// alarm.
		alarmActiveEntryRow.setAlarmActiveVariables(new UnsignedInteger32(
				noOfAlarmVariables));
		alarmActiveEntryRow
				.setAlarmActiveNotificationID(EricssonSnfAlarmMib.oidSnfAlarmActiveState);
		alarmActiveEntryRow
				.setAlarmActiveResourceId(raiseAlarm.getResourceId());
		alarmActiveEntryRow
				.setAlarmActiveDescription(new OctetString(raiseAlarm
						.getActiveDescription()));
		alarmActiveEntryRow.setAlarmActiveLogPointer(SnmpConstants.zeroDotZero);
		OID alarmActiveModelPointer = new OID(
				AlarmMib.oidAlarmModelIndex);
		alarmActiveModelPointer.append(getAlarmModelEntryIndex(raiseAlarm
				.getAlarmDefinition()));
		alarmActiveEntryRow.setAlarmActiveModelPointer(alarmActiveModelPointer);
		alarmActiveEntryRow
				.setAlarmActiveSpecificPointer(SnmpConstants.zeroDotZero);

		modules.getAlarmMib().getAlarmActiveEntry().addRow(alarmActiveEntryRow);
	}

	private void removeAlarmActiveEntry(Alarm alarm) {
		modules.getAlarmMib().getAlarmActiveEntry()
				.removeRow(getAlarmEntryIndex(alarm));
	}

	/**
	 * Builds the index shared by the generic, ITU and SNF active tables and by the event history
	 * table: module id sub-identifiers, then the length of the date part, the date part itself,
	 * then the alarm index. The length prefix keeps the variable-length date part self-delimiting,
	 * so the trailing alarm index can be located. Example: if the module id yields 3
	 * sub-identifiers and the date part 8, the index has 3 + 1 + 8 + 1 = 13.
	 */
	private OID getAlarmEntryIndex(Alarm alarm) {
		OID index = new OID();
		index.append(CommonUtils.getOidFromString(alarm.getModuleId()));
		// The cast requires a GregorianCalendar from getFirstDateAndTime; since the first time is
		// used, an alarm whose first time changes gets a new index.
		OID dateAndTime = new OID(DateAndTime.makeDateAndTime(
				(GregorianCalendar) alarm.getFirstDateAndTime()).toString(
				'.', 0));
		index.append(dateAndTime.size());
		index.append(dateAndTime);
		index.append(alarm.getAlarmIndex());
		return index;
	}

	/**
	 * Writes noOfAlarmVariables rows under the module id, the alarm index and a counter i starting
	 * at 1; unlike the active entry index, this one has no date. The stored alarm's old rows are
	 * removed first, using its own module id and alarm index. Each row starts from the same twelve
	 * initial column values, and then gets its variable ID, value type and one value column. The
	 * type code in each block matches the value column written right after it, so the two must
	 * change together.
	 */
	private void publishAlarmActiveVariableEntry(Alarm raiseAlarm) {
		OID index;
		OID alarmActiveVariableID;
		int i = 1;

		if (activeAlarmList.checkIfAlarmExists(raiseAlarm)) {
			Alarm oldAlarm = activeAlarmList.getAlarm(raiseAlarm);
			// Remove existing rows of old alarm.
			removeAlarmActiveVariableEntry(oldAlarm);
		}

		// Because the base has no date, two active alarms with the same module id and alarm index
		// write to the same variable rows.
		OID baseIndex = new OID();
		baseIndex.append(CommonUtils.getOidFromString(raiseAlarm.getModuleId()));
		baseIndex.append(raiseAlarm.getAlarmIndex());

		// Variable 1: sysUpTime (timeTicks).
		index = new OID(baseIndex);
		index.append(i++);
		// Initial values for all twelve columns; each block below overwrites only the ID, the type
		// and one value column, and the rest keep these values.
		AlarmMib.AlarmActiveVariableEntryRow alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(SnmpConstants.sysUpTime);
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(3));
		alarmActiveVariableEntryRow.setAlarmActiveVariableTimeTicksVal(raiseAlarm
				.getSysUpTime());
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		// Variable 2: snmpTrapOID (object identifier).
		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(SnmpConstants.snmpTrapOID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(7));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableOidVal(EricssonSnfAlarmMib.oidSnfAlarmActiveState);
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		// Variable 3: model description.
		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		// Names a cell of the alarm model row, built with the same getAlarmModelEntryIndex that
		// publishAlarmModelEntry uses to create that row.
		alarmActiveVariableID = new OID(AlarmMib.oidAlarmModelEntry);
		alarmActiveVariableID.append(6);
		alarmActiveVariableID
				.append(getAlarmModelEntryIndex(raiseAlarm.getAlarmDefinition()));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(6));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableOctetStringVal(new OctetString(
						raiseAlarm.getModelDescription().getBytes()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		// Variable 4: resource id.
		index = new OID(baseIndex);
		index.append(i++);

		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		// The resource id and active description variables name cells of this alarm's own active
		// entry, appending the getAlarmEntryIndex that created that row.
		alarmActiveVariableID = new OID(AlarmMib.oidAlarmActiveEntry);
		alarmActiveVariableID.append(10);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(7));
		alarmActiveVariableEntryRow.setAlarmActiveVariableOidVal(raiseAlarm
				.getResourceId());
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		// Variable 5: active description.
		index = new OID(baseIndex);
		index.append(i++);

		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(AlarmMib.oidAlarmActiveEntry);
		alarmActiveVariableID.append(11);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(6));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableOctetStringVal(new OctetString(
						raiseAlarm.getActiveDescription().getBytes()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		// The two variables that follow name cells of the ITU alarm row. Their index appends the
		// raw severity, matching publishItuAlarmModelEntry, not getAlarmModelEntryIndex, which
		// maps severity through ItuPerceivedSeverity.getState.
		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(ItuAlarmMib.oidItuAlarmEntry);
		alarmActiveVariableID.append(2);
		alarmActiveVariableID.append(CommonUtils.getOidFromString(raiseAlarm
				.getModuleId()));
		alarmActiveVariableID.append(raiseAlarm.getErrorCode());
		alarmActiveVariableID.append(raiseAlarm.getSeverity());
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(4));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableInteger32Val(new Integer32(raiseAlarm
						.getEventType()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(ItuAlarmMib.oidItuAlarmEntry);
		alarmActiveVariableID.append(3);
		alarmActiveVariableID.append(CommonUtils.getOidFromString(raiseAlarm
				.getModuleId()));
		alarmActiveVariableID.append(raiseAlarm.getErrorCode());
		alarmActiveVariableID.append(raiseAlarm.getSeverity());
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(4));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableInteger32Val(new Integer32(raiseAlarm
						.getProbableCause()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		// From here to the last variable, each ID is an SNF trap-variable OID followed by this
		// alarm's active entry index.
		alarmActiveVariableID = new OID(
				EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveListName);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(6));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableOctetStringVal(new OctetString(
						raiseAlarm.getModuleId().getBytes()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(
				EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveModelIndex);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(2));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableUnsigned32Val(new UnsignedInteger32(
						raiseAlarm.getErrorCode()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(
				EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveSeverity);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(4));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableInteger32Val(new Integer32(raiseAlarm
						.getSeverity()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(
				EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveDateAndTime);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(6));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableDateAndTimeVal(DateAndTime
						.makeDateAndTime((GregorianCalendar) raiseAlarm
								.getFirstDateAndTime()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(
				EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveOriginatingSourceType);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(4));
		// Set the Originating source type as HOSTNAME if the configuration says
		// so.
		if (AppConfiguration.getOrginatingSourceType() == SourceType.HOSTNAME) {
			alarmActiveVariableEntryRow
					.setAlarmActiveVariableInteger32Val(new Integer32(16));
		} else if (raiseAlarm.getOriginatingSourceIP() instanceof Inet6Address) {
			alarmActiveVariableEntryRow
					.setAlarmActiveVariableInteger32Val(new Integer32(2));
		} else {
			alarmActiveVariableEntryRow
					.setAlarmActiveVariableInteger32Val(new Integer32(1));
		}
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(
				EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveOriginatingSource);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(5));
		// For an IPv6 source when HOSTNAME mode is off, neither branch runs, so this row keeps the
		// empty IpAddress from createRow while still declaring the address value type.
		if (AppConfiguration.getOrginatingSourceType() == SourceType.HOSTNAME) {
			alarmActiveVariableEntryRow.setAlarmActiveVariableIpAddressVal(new IpAddress(
					raiseAlarm.getOriginatingSourceIP().getHostName()));
		} else if (raiseAlarm.getOriginatingSourceIP() instanceof Inet4Address) {
			alarmActiveVariableEntryRow.setAlarmActiveVariableIpAddressVal(new IpAddress(
					raiseAlarm.getOriginatingSourceIP()));
		}
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);

		index = new OID(baseIndex);
		index.append(i++);
		alarmActiveVariableEntryRow = modules
				.getAlarmMib()
				.getAlarmActiveVariableEntry()
				.createRow(
						index,
						new Variable[] { new OID(),
								new Integer32(6),
								new Counter32(0), new UnsignedInteger32(0),
								new TimeTicks(0), new Integer32(0),
								new OctetString(), new IpAddress(),
								SnmpConstants.zeroDotZero, new Counter64(0),
								new Opaque(), new OctetString() });
		alarmActiveVariableID = new OID(
				EricssonSnfAlarmMib.oidTrapVarSnfAlarmActiveSequenceNumber);
		alarmActiveVariableID.append(getAlarmEntryIndex(raiseAlarm));
		alarmActiveVariableEntryRow.setAlarmActiveVariableID(alarmActiveVariableID);
		alarmActiveVariableEntryRow.setAlarmActiveVariableValueType(new Integer32(2));
		alarmActiveVariableEntryRow
				.setAlarmActiveVariableUnsigned32Val(new UnsignedInteger32(
						raiseAlarm.getAlarmIndex()));
		modules.getAlarmMib().getAlarmActiveVariableEntry()
				.addRow(alarmActiveVariableEntryRow);
	}

	/**
	 * Rebuilds the same module id plus alarm index base and removes sub-rows 1 through
	 * noOfAlarmVariables; a row written beyond that count would not be removed here.
	 */
	private void removeAlarmActiveVariableEntry(Alarm alarm) {
		OID baseIndex = new OID();
		baseIndex.append(CommonUtils.getOidFromString(alarm.getModuleId()));
		baseIndex.append(alarm.getAlarmIndex());

		for (int i = 1; i <= noOfAlarmVariables; i++) {
			OID index = new OID(baseIndex);
			index.append(i);
			modules.getAlarmMib().getAlarmActiveVariableEntry()
					.removeRow(index);
		}
	}

	/**
	 * After the row is written, the SNF last sequence number takes this raise's alarm index; a
	 * re-raise updates it too.
	 */
	private void publishSnfAlarmModule(Alarm raiseAlarm) {
		publishSnfAlarmActiveEntry(raiseAlarm);

		modules.getEricssonSnfAlarmMib().getSnfAlarmActiveLastSequenceNo()
				.setValue(new UnsignedInteger32(raiseAlarm.getAlarmIndex()));
	}

	/**
	 * Uses the same replace-then-add pattern as publishAlarmActiveEntry, under the same index. The
	 * counter and both the first and last date and time come from the raised alarm, so a re-raise
	 * shows its updated counter and last time. The casts require GregorianCalendar values.
	 */
	private void publishSnfAlarmActiveEntry(Alarm raiseAlarm) {
		if (activeAlarmList.checkIfAlarmExists(raiseAlarm)) {
			Alarm oldAlarm = activeAlarmList.getAlarm(raiseAlarm);
			modules.getEricssonSnfAlarmMib().getSnfAlarmActiveEntry()
					.removeRow(getAlarmEntryIndex(oldAlarm));
		}
		OID index = getAlarmEntryIndex(raiseAlarm);

		EricssonSnfAlarmMib.SnfAlarmActiveEntryRow snfAlarmActiveEntryRow = modules
				.getEricssonSnfAlarmMib().getSnfAlarmActiveEntry()
				.createRow(index);
		snfAlarmActiveEntryRow
				.setSnfAlarmActiveModelDescription(new OctetString(raiseAlarm
						.getModelDescription()));
		snfAlarmActiveEntryRow.setSnfAlarmActiveResourceId(raiseAlarm
				.getResourceId());
		snfAlarmActiveEntryRow
				.setSnfAlarmActiveActiveDescription(new OctetString(raiseAlarm
						.getActiveDescription()));
		snfAlarmActiveEntryRow.setSnfAlarmActiveEventType(new Integer32(
				raiseAlarm.getEventType()));
		snfAlarmActiveEntryRow
				.setSnfAlarmActiveProbableCause(new Integer32(raiseAlarm
						.getProbableCause()));
		OID snfAlarmActiveModelPointer = new OID(
				EricssonSnfModelMib.oidSnfModelIndex);
		snfAlarmActiveModelPointer.append(getSnfModelEntryIndex(raiseAlarm
				.getAlarmDefinition()));
		snfAlarmActiveEntryRow
				.setSnfAlarmActiveModelPointer(snfAlarmActiveModelPointer);
		snfAlarmActiveEntryRow.setSnfAlarmActiveListName(new OctetString(
				raiseAlarm.getModuleId()));
		snfAlarmActiveEntryRow.setSnfAlarmActiveModelIndex(
				new UnsignedInteger32(raiseAlarm.getErrorCode()));
		snfAlarmActiveEntryRow.setSnfAlarmActiveSeverity(new Integer32(
				raiseAlarm.getSeverity()));
		snfAlarmActiveEntryRow
				.setSnfAlarmActiveDateAndTimeFirst(new OctetString(
						DateAndTime.makeDateAndTime((GregorianCalendar) raiseAlarm
								.getFirstDateAndTime())));
		snfAlarmActiveEntryRow.setSnfAlarmActiveAlarmCounter(new Counter32(
				raiseAlarm.getCounter()));
		snfAlarmActiveEntryRow.setSnfAlarmActiveDateAndTimeLast(new OctetString(
				DateAndTime.makeDateAndTime((GregorianCalendar) raiseAlarm
						.getLastDateAndTime())));
		if (AppConfiguration.getOrginatingSourceType() == SourceType.HOSTNAME) {
			snfAlarmActiveEntryRow
					.setSnfAlarmActiveOriginatingSourceType(new Integer32(16));
			snfAlarmActiveEntryRow
					.setSnfAlarmActiveOriginatingSource(new OctetString(
							raiseAlarm.getOriginatingSourceIP().getHostName()));
		} else if (raiseAlarm.getOriginatingSourceIP() instanceof Inet6Address) {
			snfAlarmActiveEntryRow
					.setSnfAlarmActiveOriginatingSourceType(new Integer32(2));
			snfAlarmActiveEntryRow
					.setSnfAlarmActiveOriginatingSource(new OctetString(
							raiseAlarm.getOriginatingSourceIP()
									.getHostAddress()));
		} else {
			snfAlarmActiveEntryRow
					.setSnfAlarmActiveOriginatingSourceType(new Integer32(1));
			snfAlarmActiveEntryRow
					.setSnfAlarmActiveOriginatingSource(new OctetString(
							raiseAlarm.getOriginatingSourceIP()
									.getHostAddress()));
		}
		snfAlarmActiveEntryRow
				.setSnfAlarmActiveSequenceNumber(new UnsignedInteger32(
						raiseAlarm.getAlarmIndex()));

		modules.getEricssonSnfAlarmMib().getSnfAlarmActiveEntry()
				.addRow(snfAlarmActiveEntryRow);
	}

	/**
	 * The caller must pass the raised alarm, whose first date and time formed this row's index.
	 */
	private void removeSnfAlarmActiveEntry(Alarm alarm) {
		modules.getEricssonSnfAlarmMib().getSnfAlarmActiveEntry()
				.removeRow(getAlarmEntryIndex(alarm));
	}

	/**
	 * Keeps one statistics row per module id. The existing row's current count, cumulative count
	 * and last clear time are read from columns 0, 1 and 3. Both counts go up by one, and the
	 * whole row is rebuilt with this alarm's sysUpTime as the last raise. Example: current 3 and
	 * total 10 become 4 and 11. A module without a row starts from zeros and an empty last clear.
	 */
	private void increaseAlarmActiveStats(Alarm alarm) {
		OID index = CommonUtils.getOidFromString(alarm.getModuleId());

		Long activeCurrent;
		Long actives;
		TimeTicks lastClear;

		if (modules.getAlarmMib().getAlarmActiveStatsEntry().getModel()
				.containsRow(index)) {
			// Column 0 is read as UnsignedInteger32 here but as Gauge32 in
			// decreaseAlarmActiveStats; both casts work because Gauge32 extends UnsignedInteger32
			// in SNMP4J.
			activeCurrent = ((UnsignedInteger32) modules.getAlarmMib()
					.getAlarmActiveStatsEntry().getValue(index, 0)).getValue();
			actives = ((Counter32) modules.getAlarmMib()
					.getAlarmActiveStatsEntry().getValue(index, 1)).getValue();
			lastClear = (TimeTicks) modules.getAlarmMib()
					.getAlarmActiveStatsEntry().getValue(index, 3);
		} else {
			activeCurrent = 0l;
			actives = 0l;
			lastClear = new TimeTicks();
		}

		activeCurrent = activeCurrent + 1;
		actives = actives + 1;

		// The row is rebuilt under the same index, so every column has to be set again, including
		// the ones copied unchanged.
		AlarmMib.AlarmActiveStatsEntryRow alarmActiveStatsEntryRow = modules
				.getAlarmMib().getAlarmActiveStatsEntry().createRow(index);
		alarmActiveStatsEntryRow.setAlarmActiveStatsActiveCurrent(new Gauge32(
				activeCurrent));
		alarmActiveStatsEntryRow.setAlarmActiveStatsActives(new Counter32(actives));
		alarmActiveStatsEntryRow.setAlarmActiveStatsLastRaise(alarm
				.getSysUpTime());
		alarmActiveStatsEntryRow.setAlarmActiveStatsLastClear(lastClear);

		modules.getAlarmMib().getAlarmActiveStatsEntry()
				.addRow(alarmActiveStatsEntryRow);
	}

	/**
	 * Expects the module's statistics row to exist; increaseAlarmActiveStats creates it on the
	 * first raise for that module. Only the current count drops; the cumulative count and the last
	 * raise are written back unchanged, and the last clear takes the clear's sysUpTime. Example:
	 * current 4 and total 11 become 3 and 11. At current 0 the value stays 0 and a warning is
	 * logged instead of the count going negative.
	 */
	private void decreaseAlarmActiveStats(Alarm alarm) {
		OID index = CommonUtils.getOidFromString(alarm.getModuleId());

		// Get the existing values.
		Long activeCurrent = ((Gauge32) modules.getAlarmMib()
				.getAlarmActiveStatsEntry().getValue(index, 0)).getValue();

		Long actives = ((Counter32) modules.getAlarmMib()
				.getAlarmActiveStatsEntry().getValue(index, 1)).getValue();

		TimeTicks lastRaise = (TimeTicks) modules.getAlarmMib()
				.getAlarmActiveStatsEntry().getValue(index, 2);

		// Modify the current value.
		if (activeCurrent > 0) {
			activeCurrent = activeCurrent - 1;
		} else {
			log.warn("Current AlarmMib.idxAlarmActiveStatsActiveCurrent : "
					+ activeCurrent + " . Ignoring value decrement");
		}

		// Update the object with the modified values.
		AlarmMib.AlarmActiveStatsEntryRow alarmActiveStatsEntryRow = modules
				.getAlarmMib().getAlarmActiveStatsEntry().createRow(index);
		alarmActiveStatsEntryRow.setAlarmActiveStatsActiveCurrent(new Gauge32(
				activeCurrent));
		alarmActiveStatsEntryRow.setAlarmActiveStatsActives(new Counter32(actives));
		alarmActiveStatsEntryRow.setAlarmActiveStatsLastRaise(lastRaise);
		alarmActiveStatsEntryRow.setAlarmActiveStatsLastClear(alarm
				.getSysUpTime());

		modules.getAlarmMib().getAlarmActiveStatsEntry()
				.addRow(alarmActiveStatsEntryRow);
	}

	/**
	 * Replaces the ITU active row the same way as the generic entry, under the same index.
	 * Detector, service provider and service user all get the zero-dot-zero OID. The trend value
	 * depends only on the raw severity: 1 and 2 each get their own value, and every other severity
	 * gets the third.
	 */
	private void publishItuAlarmActiveEntry(Alarm raiseAlarm) {
		if (activeAlarmList.checkIfAlarmExists(raiseAlarm)) {
			Alarm oldAlarm = activeAlarmList.getAlarm(raiseAlarm);
			modules.getItuAlarmMib().getItuAlarmActiveEntry()
					.removeRow(getAlarmEntryIndex(oldAlarm));
		}
		OID index = getAlarmEntryIndex(raiseAlarm);

		ItuAlarmMib.ItuAlarmActiveEntryRow ituAlarmActiveEntryRow = modules
				.getItuAlarmMib().getItuAlarmActiveEntry().createRow(index);
		ituAlarmActiveEntryRow.setItuAlarmActiveDetector(SnmpConstants.zeroDotZero);
		ituAlarmActiveEntryRow
				.setItuAlarmActiveServiceProvider(SnmpConstants.zeroDotZero);
		ituAlarmActiveEntryRow.setItuAlarmActiveServiceUser(SnmpConstants.zeroDotZero);
		// Trend indication: 1 = more severe, 2 = no change, 3 = less severe.
		switch (raiseAlarm.getSeverity()) {
		case 1:
			ituAlarmActiveEntryRow.setItuAlarmActiveTrendIndication(new Integer32(3));
			break;
		case 2:
			ituAlarmActiveEntryRow.setItuAlarmActiveTrendIndication(new Integer32(2));
			break;
		default:
			ituAlarmActiveEntryRow.setItuAlarmActiveTrendIndication(new Integer32(1));
			break;
		}

		modules.getItuAlarmMib().getItuAlarmActiveEntry()
				.addRow(ituAlarmActiveEntryRow);
	}

	private void removeItuAlarmActiveEntry(Alarm alarm) {
		modules.getItuAlarmMib().getItuAlarmActiveEntry()
				.removeRow(getAlarmEntryIndex(alarm));
	}

	/**
	 * Per-module ITU statistics: columns 0 to 4 are current gauges and 5 to 9 are cumulative
	 * counters, one pair per severity value 2 to 6. Only the pair matching the alarm's severity
	 * goes up by one. Any other severity, such as 1, rewrites the row unchanged, or creates an
	 * all-zero row if none existed. Example: a severity 4 raise turns major current 2 and majors 7
	 * into 3 and 8.
	 */
	private void increaseItuAlarmActiveStats(Alarm alarm) {
		OID index = CommonUtils.getOidFromString(alarm.getModuleId());

		Long indeterminateCurrent;
		Long criticalCurrent;
		Long majorCurrent;
		Long minorCurrent;
		Long warningCurrent;
		Long indeterminates;
		Long criticals;
		Long majors;
		Long minors;
		Long warnings;

		if (modules.getItuAlarmMib().getItuAlarmActiveStatsEntry().getModel()
				.containsRow(index)) {
			indeterminateCurrent = ((Gauge32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 0))
					.getValue();
			criticalCurrent = ((Gauge32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 1))
					.getValue();
			majorCurrent = ((Gauge32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 2))
					.getValue();
			minorCurrent = ((Gauge32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 3))
					.getValue();
			warningCurrent = ((Gauge32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 4))
					.getValue();
			indeterminates = ((Counter32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 5))
					.getValue();
			criticals = ((Counter32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 6))
					.getValue();
			majors = ((Counter32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 7))
					.getValue();
			minors = ((Counter32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 8))
					.getValue();
			warnings = ((Counter32) modules.getItuAlarmMib()
					.getItuAlarmActiveStatsEntry().getValue(index, 9))
					.getValue();
		} else {
			indeterminateCurrent = 0l;
			criticalCurrent = 0l;
			majorCurrent = 0l;
			minorCurrent = 0l;
			warningCurrent = 0l;
			indeterminates = 0l;
			criticals = 0l;
			majors = 0l;
			minors = 0l;
			warnings = 0l;
		}

		switch (alarm.getSeverity()) {
		case 2: // indeterminate
			indeterminateCurrent = indeterminateCurrent + 1;
			indeterminates = indeterminates + 1;
			break;
		case 3: // critical
			criticalCurrent = criticalCurrent + 1;
			criticals = criticals + 1;
			break;
		case 4: // major
			majorCurrent = majorCurrent + 1;
			majors = majors + 1;
			break;
		case 5: // minor
			minorCurrent = minorCurrent + 1;
			minors = minors + 1;
			break;
		case 6: // warning
			warningCurrent = warningCurrent + 1;
			warnings = warnings + 1;
			break;
		default:
			break;
		}

		// The row is rebuilt in full under the module index, so all ten columns are written even
		// when only one pair changed.
		ItuAlarmMib.ItuAlarmActiveStatsEntryRow ituAlarmActiveStatsEntryRow = modules
				.getItuAlarmMib().getItuAlarmActiveStatsEntry().createRow(index);
		ituAlarmActiveStatsEntryRow
				.setItuAlarmActiveStatsIndeterminateCurrent(new Gauge32(
						indeterminateCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsCriticalCurrent(new Gauge32(
				criticalCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMajorCurrent(new Gauge32(
				majorCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMinorCurrent(new Gauge32(
				minorCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsWarningCurrent(new Gauge32(
				warningCurrent));
		ituAlarmActiveStatsEntryRow
				.setItuAlarmActiveStatsIndeterminates(new Counter32(
						indeterminates));
		ituAlarmActiveStatsEntryRow
				.setItuAlarmActiveStatsCriticals(new Counter32(criticals));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMajors(new Counter32(
				majors));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMinors(new Counter32(
				minors));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsWarnings(new Counter32(
				warnings));
		modules.getItuAlarmMib().getItuAlarmActiveStatsEntry()
				.addRow(ituAlarmActiveStatsEntryRow);
	}

	/**
	 * Reads all ten columns of a row that must already exist. It lowers only the current gauge for
	 * the clear's severity, floored at zero with a warning, and writes the row back. Cumulative
	 * counters are never lowered, and severities outside 2 to 6 change nothing.
	 */
	private void decreaseItuAlarmActiveStats(Alarm alarm) {
		OID index = CommonUtils.getOidFromString(alarm.getModuleId());

		Long indeterminateCurrent = ((Gauge32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 0)).getValue();
		Long criticalCurrent = ((Gauge32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 1)).getValue();
		Long majorCurrent = ((Gauge32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 2)).getValue();
		Long minorCurrent = ((Gauge32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 3)).getValue();
		Long warningCurrent = ((Gauge32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 4)).getValue();

		Long indeterminates = ((Counter32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 5)).getValue();
		Long criticals = ((Counter32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 6)).getValue();
		Long majors = ((Counter32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 7)).getValue();
		Long minors = ((Counter32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 8)).getValue();
		Long warnings = ((Counter32) modules.getItuAlarmMib()
				.getItuAlarmActiveStatsEntry().getValue(index, 9)).getValue();

		switch (alarm.getSeverity()) {
		case 2: // indeterminate
			if (indeterminateCurrent > 0) {
				indeterminateCurrent = indeterminateCurrent - 1;
			} else {
				log.warn("Current ItuAlarmMib.idxItuAlarmActiveStatsIndeterminateCurrent : "
						+ indeterminateCurrent + " . Ignoring value decrement");
			}
			break;
		case 3: // critical
			if (criticalCurrent > 0) {
				criticalCurrent = criticalCurrent - 1;
			} else {
				log.warn("Current ItuAlarmMib.idxItuAlarmActiveStatsCriticalCurrent : "
						+ criticalCurrent + " . Ignoring value decrement");
			}
			break;
		case 4: // major
			if (majorCurrent > 0) {
				majorCurrent = majorCurrent - 1;
			} else {
				log.warn("Current ItuAlarmMib.idxItuAlarmActiveStatsMajorCurrent : "
						+ majorCurrent + " . Ignoring value decrement");
			}
			break;
		case 5: // minor
			if (minorCurrent > 0) {
				minorCurrent = minorCurrent - 1;
			} else {
				log.warn("Current ItuAlarmMib.idxItuAlarmActiveStatsMinorCurrent : "
						+ minorCurrent + " . Ignoring value decrement");
			}
			break;
		case 6: // warning
			if (warningCurrent > 0) {
				warningCurrent = warningCurrent - 1;
			} else {
				log.warn("Current ItuAlarmMib.idxItuAlarmActiveStatsWarningCurrent : "
						+ warningCurrent + " . Ignoring value decrement");
			}
			break;
		default:
			break;
		}

		ItuAlarmMib.ItuAlarmActiveStatsEntryRow ituAlarmActiveStatsEntryRow = modules
				.getItuAlarmMib().getItuAlarmActiveStatsEntry().createRow(index);
		ituAlarmActiveStatsEntryRow
				.setItuAlarmActiveStatsIndeterminateCurrent(new Gauge32(
						indeterminateCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsCriticalCurrent(new Gauge32(
				criticalCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMajorCurrent(new Gauge32(
				majorCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMinorCurrent(new Gauge32(
				minorCurrent));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsWarningCurrent(new Gauge32(
				warningCurrent));
		ituAlarmActiveStatsEntryRow
				.setItuAlarmActiveStatsIndeterminates(new Counter32(
						indeterminates));
		ituAlarmActiveStatsEntryRow
				.setItuAlarmActiveStatsCriticals(new Counter32(criticals));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMajors(new Counter32(
				majors));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsMinors(new Counter32(
				minors));
		ituAlarmActiveStatsEntryRow.setItuAlarmActiveStatsWarnings(new Counter32(
				warnings));
		modules.getItuAlarmMib().getItuAlarmActiveStatsEntry()
				.addRow(ituAlarmActiveStatsEntryRow);
	}

	/**
	 * Indexed by getAlarmClearEntryIndex, so the index comes from the clear's last date and time,
	 * the same instant publishAlarmClear stores as the key in alarmClearTableIndex. The log index
	 * is 0, and the model pointer names the definition's alarm model row, as in the active entry.
	 */
	private void publishAlarmClearEntry(Alarm alarm) {
		OID index = getAlarmClearEntryIndex(alarm);

		AlarmMib.AlarmClearEntryRow alarmClearEntryRow = modules
				.getAlarmMib().getAlarmClearEntry().createRow(index);

		alarmClearEntryRow.setAlarmClearEngineID(new OctetString());
		alarmClearEntryRow.setAlarmClearEngineAddressType(new Integer32(1));
		alarmClearEntryRow.setAlarmClearEngineAddress(new OctetString(
				agentAddress.getHostAddress()));
		alarmClearEntryRow.setAlarmClearContextName(new OctetString());
		alarmClearEntryRow
				.setAlarmClearNotificationID(EricssonSnfAlarmMib.oidSnfAlarmActiveState);
		alarmClearEntryRow.setAlarmClearResourceId(alarm.getResourceId());
		alarmClearEntryRow.setAlarmClearLogIndex(new UnsignedInteger32(0));
		OID alarmClearModelPointer = new OID(
				AlarmMib.oidAlarmModelIndex);
		alarmClearModelPointer.append(getAlarmModelEntryIndex(alarm
				.getAlarmDefinition()));
		alarmClearEntryRow.setAlarmClearModelPointer(alarmClearModelPointer);

		modules.getAlarmMib().getAlarmClearEntry().addRow(alarmClearEntryRow);
	}

	/**
	 * Combines both alarms. The descriptive fields, the sequence number and the cleared time come
	 * from the clear; the first time, the counter and the last time come from the raise. In
	 * HOSTNAME mode the host name is taken from the raise's source; otherwise the address family
	 * and the address come from the clear's source.
	 */
	private void publishSnfAlarmClearEntry(Alarm clearAlarm, Alarm raiseAlarm) {
		OID index = getAlarmClearEntryIndex(clearAlarm);

		EricssonSnfAlarmMib.SnfAlarmClearEntryRow snfAlarmClearEntryRow = modules
				.getEricssonSnfAlarmMib().getSnfAlarmClearEntry()
				.createRow(index);

		snfAlarmClearEntryRow
				.setSnfAlarmClearModelDescription(new OctetString(clearAlarm
						.getModelDescription()));
		snfAlarmClearEntryRow.setSnfAlarmClearResourceId(clearAlarm
				.getResourceId());
		snfAlarmClearEntryRow
				.setSnfAlarmClearActiveDescription(new OctetString(clearAlarm
						.getActiveDescription()));
		snfAlarmClearEntryRow.setSnfAlarmClearEventType(new Integer32(
				clearAlarm.getEventType()));
		snfAlarmClearEntryRow.setSnfAlarmClearProbableCause(new Integer32(
				clearAlarm.getProbableCause()));
		OID snfAlarmActiveModelPointer = new OID(
				EricssonSnfModelMib.oidSnfModelIndex);
		snfAlarmActiveModelPointer.append(getSnfModelEntryIndex(clearAlarm
				.getAlarmDefinition()));
		snfAlarmClearEntryRow.setSnfAlarmClearModelPointer(snfAlarmActiveModelPointer);
		snfAlarmClearEntryRow.setSnfAlarmClearListName(new OctetString(clearAlarm
				.getModuleId()));
		snfAlarmClearEntryRow.setSnfAlarmClearModelIndex(new UnsignedInteger32(
				clearAlarm.getErrorCode()));
		snfAlarmClearEntryRow.setSnfAlarmClearSeverity(new Integer32(clearAlarm
				.getSeverity()));
		snfAlarmClearEntryRow
				.setSnfAlarmClearDateAndTimeFirst(new OctetString(DateAndTime
						.makeDateAndTime((GregorianCalendar) raiseAlarm
								.getFirstDateAndTime())));
		snfAlarmClearEntryRow
				.setSnfAlarmClearCounter(new Counter32(raiseAlarm.getCounter()));
		snfAlarmClearEntryRow
				.setSnfAlarmClearDateAndTimeLast(new OctetString(DateAndTime
						.makeDateAndTime((GregorianCalendar) raiseAlarm
								.getLastDateAndTime())));
		if (AppConfiguration.getOrginatingSourceType() == SourceType.HOSTNAME) {
			snfAlarmClearEntryRow.setSnfAlarmClearOriginatingSourceType(new Integer32(16));
			snfAlarmClearEntryRow.setSnfAlarmClearOriginatingSource(new OctetString(
					raiseAlarm.getOriginatingSourceIP().getHostName()));
		} else if (clearAlarm.getOriginatingSourceIP() instanceof Inet6Address) {
			snfAlarmClearEntryRow
					.setSnfAlarmClearOriginatingSourceType(new Integer32(2));
			snfAlarmClearEntryRow.setSnfAlarmClearOriginatingSource(new OctetString(
					clearAlarm.getOriginatingSourceIP().getHostAddress()));
		} else {
			snfAlarmClearEntryRow
					.setSnfAlarmClearOriginatingSourceType(new Integer32(1));
			snfAlarmClearEntryRow.setSnfAlarmClearOriginatingSource(new OctetString(
					clearAlarm.getOriginatingSourceIP().getHostAddress()));
		}
		snfAlarmClearEntryRow.setSnfAlarmClearSequenceNumber(new UnsignedInteger32(
				clearAlarm.getAlarmIndex()));
		snfAlarmClearEntryRow
				.setSnfAlarmClearDateAndTimeCleared(new OctetString(DateAndTime
						.makeDateAndTime((GregorianCalendar) clearAlarm
								.getLastDateAndTime())));

		modules.getEricssonSnfAlarmMib().getSnfAlarmClearEntry()
				.addRow(snfAlarmClearEntryRow);
	}

	/**
	 * Same layout as getAlarmEntryIndex, but built from the last date and time, so clears of the
	 * same alarm at different moments get distinct rows. The trailing alarm index is the raise's,
	 * which publishAlarmClear copies in before calling this.
	 */
	private OID getAlarmClearEntryIndex(Alarm alarm) {
		OID index = new OID();
		index.append(CommonUtils.getOidFromString(alarm.getModuleId()));
		OID dateAndTime = new OID(DateAndTime.makeDateAndTime(
				(GregorianCalendar) alarm.getLastDateAndTime()).toString('.',
				0));
		index.append(dateAndTime.size());
		index.append(dateAndTime);
		index.append(alarm.getAlarmIndex());
		return index;
	}

	private void removeAlarmClearEntry(OID index) {
		modules.getAlarmMib().getAlarmClearEntry().removeRow(index);
	}

	private void removeSnfAlarmClearEntry(OID index) {
		modules.getEricssonSnfAlarmMib().getSnfAlarmClearEntry()
				.removeRow(index);
	}

	/**
	 * Rebuilds the alarm model, ITU alarm and SNF model tables from scratch: all of their rows are
	 * removed first, then one row per definition is added to each. Active, clear and event rows
	 * are left as they are, so their model pointers can name rows the new definitions no longer
	 * produce. Both last-changed scalars share one sysUpTime reading.
	 */
	@Override
	public void configurationChangeEvent() {
		// Clearing existing Alarm Model.
		clearAlarmModelTable();

		// Clearing existing ITU alarm configuration.
		clearItuAlarmTable();

		// Clearing existing SNF Model.
		clearSnfModelTable();

		// Adding alarms and their definitions.
		Collection<AlarmDefinition> alarmDefinitions = alarmDefinitionControler
				.getAlarmDefinitions();
		// Definitions that share a module id and an error code map to the same SNF model index;
		// those that also share a severity map to the same alarm model and ITU index.
		for (AlarmDefinition alarmDefinition : alarmDefinitions) {
			publishAlarmModelEntry(alarmDefinition);
			publishItuAlarmModelEntry(alarmDefinition);
			publishSnfModelEntry(alarmDefinition);
		}
		TimeTicks changeTime = sysUpTime.get();
		modules.getAlarmMib().setAlarmModelLastChanged(changeTime);
		modules.getEricssonSnfModelMib().setSnfModelLastChanged(changeTime);

		log.debug("Published " + alarmDefinitions.size()
				+ " alarm definitions in MIB.");
	}

	/**
	 * Alarm model index: module id, then error code, then the severity mapped by
	 * ItuPerceivedSeverity.getState. Active and clear entries, ITU rows and the model-description
	 * variable all build their pointers with this helper, so it must stay in step with
	 * publishAlarmModelEntry.
	 */
	private OID getAlarmModelEntryIndex(AlarmDefinition alarmDefinition) {
		OID index = new OID();
		index.append(CommonUtils.getOidFromString(alarmDefinition.getModuleId()));
		index.append(alarmDefinition.getErrorCode());
		index.append(ItuPerceivedSeverity.getState(alarmDefinition.getSeverity()));
		return index;
	}

	/**
	 * SNF model index, with no severity; the model pointers in SNF active, clear and event rows
	 * are built with it.
	 */
	private OID getSnfModelEntryIndex(AlarmDefinition alarmDefinition) {
		OID index = new OID();
		index.append(CommonUtils.getOidFromString(alarmDefinition.getModuleId()));
		index.append(alarmDefinition.getErrorCode());
		return index;
	}

	/**
	 * createRow gets eight initial values with only the last one set. Each column is then filled
	 * explicitly, with the row status set last before addRow.
	 */
	private void publishAlarmModelEntry(AlarmDefinition alarmDefinition) {
		OID index = getAlarmModelEntryIndex(alarmDefinition);

		AlarmMib.AlarmModelEntryRow alarmModelEntryRow = modules
				.getAlarmMib()
				.getAlarmModelEntry()
				.createRow(
						index,
						new Variable[] { null, null, null, null, null, null,
								null, new Integer32(0) });
		alarmModelEntryRow
				.setAlarmModelNotificationId(EricssonSnfAlarmMib.oidSnfAlarmActiveState);
		alarmModelEntryRow.setAlarmModelVarbindIndex(new Integer32(0));
		alarmModelEntryRow.setAlarmModelVarbindValue(new Integer32(0));
		alarmModelEntryRow.setAlarmModelDescription(new OctetString(
				alarmDefinition.getModelDescription()));
		alarmModelEntryRow.setAlarmModelSpecificPointer(SnmpConstants.zeroDotZero);
		alarmModelEntryRow.setAlarmModelVarbindSubtree(SnmpConstants.zeroDotZero);
		alarmModelEntryRow.setAlarmModelResourcePrefix(SnmpConstants.zeroDotZero);
		alarmModelEntryRow.setAlarmModelRowStatus(new Integer32(1));

		modules.getAlarmMib().getAlarmModelEntry().addRow(alarmModelEntryRow);

		log.debug("Published " + alarmDefinition + " in Alarm Model Table");
	}

	/**
	 * Uses the raw severity in its index, unlike getAlarmModelEntryIndex, and points back at the
	 * alarm model row through that helper. Two variables of each active alarm name cells of this
	 * row.
	 */
	private void publishItuAlarmModelEntry(AlarmDefinition alarmDefinition) {
		OID index = new OID();
		index.append(CommonUtils.getOidFromString(alarmDefinition.getModuleId()));
		index.append(alarmDefinition.getErrorCode());
		index.append(alarmDefinition.getSeverity());

		ItuAlarmMib.ItuAlarmEntryRow ituAlarmEntryRow = modules
				.getItuAlarmMib().getItuAlarmEntry().createRow(index);
		ituAlarmEntryRow.setItuAlarmEventType(new Integer32(alarmDefinition
				.getEventType()));
		ituAlarmEntryRow.setItuAlarmProbableCause(new Integer32(alarmDefinition
				.getProbableCause()));
		ituAlarmEntryRow.setItuAlarmAdditionalText(new OctetString(
				alarmDefinition.getActiveDescription()));
		OID genericModel = new OID(AlarmMib.oidAlarmModelIndex);
		genericModel.append(getAlarmModelEntryIndex(alarmDefinition));
		ituAlarmEntryRow.setItuAlarmGenericModel(genericModel);
		modules.getItuAlarmMib().getItuAlarmEntry().addRow(ituAlarmEntryRow);

		log.debug("Published " + alarmDefinition + " in ITU Alarm Table");
	}

	/**
	 * One row per module id and error code, holding the definition's fields, created from the same
	 * eight-value initial array as the alarm model row.
	 */
	private void publishSnfModelEntry(AlarmDefinition alarmDefinition) {
		OID index = new OID();
		index.append(CommonUtils.getOidFromString(alarmDefinition.getModuleId()));
		index.append(alarmDefinition.getErrorCode());

		EricssonSnfModelMib.SnfModelEntryRow snfModelEntryRow = modules
				.getEricssonSnfModelMib()
				.getSnfModelEntry()
				.createRow(
						index,
						new Variable[] { null, null, null, null, null, null,
								null, new Integer32(0) });
		snfModelEntryRow.setSnfModelModelListName(new OctetString(alarmDefinition
				.getModuleId()));
		snfModelEntryRow.setSnfModelModelIndex(new UnsignedInteger32(
				alarmDefinition.getErrorCode()));
		snfModelEntryRow.setSnfModelSeverity(new Integer32(alarmDefinition
				.getSeverity()));
		snfModelEntryRow
				.setSnfModelModelDescription(new OctetString(alarmDefinition
						.getModelDescription()));
		snfModelEntryRow.setSnfModelActiveDescription(new OctetString(alarmDefinition
				.getActiveDescription()));
		snfModelEntryRow.setSnfModelEventType(new Integer32(alarmDefinition
				.getEventType()));
		snfModelEntryRow.setSnfModelProbableCause(new Integer32(alarmDefinition
				.getProbableCause()));
		snfModelEntryRow.setSnfModelRowStatus(new Integer32(1));

		modules.getEricssonSnfModelMib().getSnfModelEntry()
				.addRow(snfModelEntryRow);

		log.debug("Published " + alarmDefinition + " in SNF Model Table");
	}

	/**
	 * Collects every row index first and removes the rows afterwards, so the table model is not
	 * changed while its iterator is in use. An empty table only logs.
	 */
	private void clearAlarmModelTable() {
		List<OID> rowIndexes = new ArrayList<OID>();
		MOTable<AlarmMib.AlarmModelEntryRow, MOColumn, MOMutableTableModel<AlarmMib.AlarmModelEntryRow>> alarmModelTable = modules
				.getAlarmMib().getAlarmModelEntry();
		Iterator<AlarmMib.AlarmModelEntryRow> alarmModelEntryIterator = (modules
				.getAlarmMib().getAlarmModelEntry().getModel()).iterator();
		while (alarmModelEntryIterator.hasNext()) {
			AlarmMib.AlarmModelEntryRow alarmModelEntryRow = alarmModelEntryIterator.next();
			rowIndexes.add(alarmModelEntryRow.getIndex());
		}

		int noOfRowInexes = rowIndexes.size();
		for (int i = 0; i < noOfRowInexes; i++) {
			alarmModelTable.removeRow(rowIndexes.get(i));
		}

		log.debug("Cleared Alarm Model Table");
	}

	/**
	 * Same two-pass removal as clearAlarmModelTable, applied to the ITU alarm table.
	 */
	private void clearItuAlarmTable() {
		List<OID> rowIndexes = new ArrayList<OID>();
		MOTable<ItuAlarmMib.ItuAlarmEntryRow, MOColumn, MOTableModel<ItuAlarmMib.ItuAlarmEntryRow>> ituAlarmTable = modules
				.getItuAlarmMib().getItuAlarmEntry();
		Iterator<ItuAlarmMib.ItuAlarmEntryRow> ituAlarmEntryIterator = modules
				.getItuAlarmMib().getItuAlarmEntry().getModel().iterator();
		while (ituAlarmEntryIterator.hasNext()) {
			ItuAlarmMib.ItuAlarmEntryRow ituAlarmEntryRow = ituAlarmEntryIterator.next();
			rowIndexes.add(ituAlarmEntryRow.getIndex());
		}

		int noOfRowInexes = rowIndexes.size();
		for (int i = 0; i < noOfRowInexes; i++) {
			ituAlarmTable.removeRow(rowIndexes.get(i));
		}

		log.debug("Cleared ITU Alarm Table");
	}

	/**
	 * Same two-pass removal as clearAlarmModelTable, applied to the SNF model table.
	 */
	private void clearSnfModelTable() {
		List<OID> rowIndexes = new ArrayList<OID>();
		MOTable<EricssonSnfModelMib.SnfModelEntryRow, MOColumn, MOMutableTableModel<EricssonSnfModelMib.SnfModelEntryRow>> snfModelTable = modules
				.getEricssonSnfModelMib().getSnfModelEntry();
		Iterator<EricssonSnfModelMib.SnfModelEntryRow> snfModelEntryIterator = (modules
				.getEricssonSnfModelMib().getSnfModelEntry().getModel())
				.iterator();
		while (snfModelEntryIterator.hasNext()) {
			EricssonSnfModelMib.SnfModelEntryRow snfModelEntryRow = snfModelEntryIterator.next();
			rowIndexes.add(snfModelEntryRow.getIndex());
		}

		int noOfRowInexes = rowIndexes.size();
		for (int i = 0; i < noOfRowInexes; i++) {
			snfModelTable.removeRow(rowIndexes.get(i));
		}

		log.debug("Cleared SNF Model Table");
	}

}
