/*
 * Builds the SNMP4J managed objects of an alarm MIB subtree: four scalars, five tables (alarm
 * models, active alarms, their variables, per-list statistics and cleared alarms) and two
 * notification senders. The MOFactory constructor runs createMO, which adds the ResourceId textual
 * convention to the factory first and then builds each table from sub-indexes, a column array, a
 * table model and a row factory that produces typed rows. registerMOs and unregisterMOs attach or
 * detach all nine objects in one MOServer context. In each row class, the idx constants give a
 * column's slot in the row's value array and the col constants give its sub-identifier under the
 * entry OID.
 */
package com.ericsson.esa.fmagent.alarmservice.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOAccess;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.NotificationOriginator;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.DefaultMOTable;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableColumn;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableIndexValidator;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRowFactory;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.agent.mo.snmp.RowStatus;
import org.snmp4j.agent.mo.snmp.smi.Constraint;
import org.snmp4j.agent.mo.snmp.smi.ConstraintsImpl;
import org.snmp4j.agent.mo.snmp.smi.EnumerationConstraint;
import org.snmp4j.agent.mo.snmp.smi.ValueConstraint;
import org.snmp4j.agent.mo.snmp.smi.ValueConstraintValidator;
import org.snmp4j.agent.mo.snmp.tc.TextualConvention;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.AssignableFromLong;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Implements MOGroup so that an agent can register and unregister the whole module with one call
 * each. Every scalar and table field is filled only by createMO. An instance made with the
 * protected no-argument constructor therefore holds null fields until a subclass or caller runs
 * createMO, and registerMOs would hand those nulls to the server.
 */
public class AlarmMib implements MOGroup {

    /**
     * Used only by the three value setters near the end of the class, and only at debug level, so
     * nothing else in the class writes to the log.
     */
    private static final LogAdapter LOGGER = LogFactory.getLogger(AlarmMib.class);
    // Factory
    private MOFactory moFactory = DefaultMOFactory.getInstance();
    /**
     * Root of the module. Every other OID in the class repeats these ten sub-identifiers as its
     * own literal array instead of deriving from this constant. Moving the subtree therefore means
     * editing each array, not just this one.
     */
    public static final OID oidAlarmMib = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666 });

    /**
     * Scalar OIDs end in .0, the instance suffix SNMP uses for scalar values. The sub-identifiers
     * before it place this timestamp in the model branch (…666.1.1). The active-alarm scalars sit
     * under …666.1.2 and the clear maximum under …666.1.3.
     */
    public static final OID oidAlarmModelLastChanged = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1,
            1, 1, 0 });
    /**
     * createMO gives this scalar a zero TimeTicks value, and setAlarmActiveLastChanged is the
     * method here that replaces it.
     */
    public static final OID oidAlarmActiveLastChanged = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666,
            1, 2, 1, 0 });
    /**
     * Counter32 scalar that starts at zero. No method in this class changes it, so any code that
     * raises it has to reach the scalar through getAlarmActiveOverflow.
     */
    public static final OID oidAlarmActiveOverflow = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1,
            2, 5, 0 });
    /**
     * Backed by the AlarmClearMaximum subclass rather than a factory-made scalar. It is the only
     * scalar created with access value 11; the other three use 9.
     */
    public static final OID oidAlarmClearMaximum = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1,
            3, 1, 0 });

    /**
     * Notification OID that alarmActiveState passes to NotificationOriginator.notify. It sits in
     * the .0 branch of the module next to oidAlarmClearState.
     */
    public static final OID oidAlarmActiveState = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 0, 2 });
    /**
     * Column 13 of the active alarm entry, the same number as colAlarmActiveModelPointer. Both
     * notification methods require the first variable binding's OID to begin with this prefix.
     * They then treat whatever follows it as an alarmActiveEntry row index.
     */
    public static final OID oidTrapVarAlarmActiveModelPointer = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193,
            110, 2, 666, 1, 2, 2, 1, 13 });
    /**
     * Column 10 of the active alarm entry, matching colAlarmActiveResourceId. Both notification
     * methods check the second variable binding against this prefix.
     */
    public static final OID oidTrapVarAlarmActiveResourceId = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110,
            2, 666, 1, 2, 2, 1, 10 });

    /**
     * Sent by alarmClearState. That method validates its bindings against the same two
     * active-entry columns that alarmActiveState uses.
     */
    public static final OID oidAlarmClearState = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 0, 3 });

    // TCs implemented
    private static final String TC_MODULE_ALARM_MIB = "ALARM-MIB";
    /**
     * The convention classes below return these private names from getModuleName and getName. The
     * public tc* constants declared with the tables hold the same text and are the arguments
     * passed to createColumn. A factory lookup by module and name only finds a convention while
     * both copies match exactly, so a rename has to touch both sets.
     */
    private static final String TC_MODULE_SNMPV2_TC = "SNMPv2-TC";
    private static final String TC_MODULE_SNMP_FRAMEWORK_MIB = "SNMP-FRAMEWORK-MIB";
    private static final String TC_MODULE_INET_ADDRESS_MIB = "INET-ADDRESS-MIB";

    private static final String TC_ROWPOINTER = "RowPointer";
    /**
     * ResourceId is the only convention this class adds through addTCsToFactory, which createMO
     * calls. The other convention classes reach a factory only through addImportedTCsToFactory.
     */
    private static final String TC_RESOURCEID = "ResourceId";
    private static final String TC_SNMPADMINSTRING = "SnmpAdminString";
    /**
     * No convention class exists for DateAndTime. The variable table's DateAndTime column names
     * it, but neither add method registers it with a factory.
     */
    private static final String TC_DATEANDTIME = "DateAndTime";
    /**
     * RowStatus is not added as a convention either. The model table builds its RowStatus column
     * directly from the SNMP4J RowStatus class.
     */
    private static final String TC_ROWSTATUS = "RowStatus";
    private static final String TC_INETADDRESSTYPE = "InetAddressType";
    private static final String TC_SNMPENGINEID = "SnmpEngineID";
    private static final String TC_INETADDRESS = "InetAddress";

    // Scalars
    private MOScalar<TimeTicks> alarmModelLastChanged;
    /**
     * Updated through setAlarmActiveLastChanged. Unlike alarmModelLastChanged, createMO does not
     * flag it volatile.
     */
    private MOScalar<TimeTicks> alarmActiveLastChanged;
    /**
     * Exposed read-only through getAlarmActiveOverflow; no setter exists for it in this class.
     */
    private MOScalar<Counter32> alarmActiveOverflow;
    /**
     * Declared as a plain MOScalar but holds an AlarmClearMaximum instance. SET requests and
     * setAlarmClearMaximum therefore reach that subclass's overridden isValueOK and setValue.
     */
    private MOScalar<Integer32> alarmClearMaximum;

    // ALARMMIB ENUMERATION
    // alarmActiveVariableValueType(1..9)
    public final static class AlarmActiveVariableValueTypeEnum {
        /**
         * Integer codes 1 to 9 whose names match the typed value columns of the variable table.
         * The value-type column in createAlarmActiveVariableEntry has no enumeration constraint,
         * so nothing in this class limits that column to these codes.
         */
        public final static int counter32 = 1;
        public final static int unsigned32 = 2;
        public final static int timeTicks = 3;
        public final static int integer32 = 4;
        public final static int ipAddress = 5;
        public final static int octetString = 6;
        public final static int objectId = 7;
        public final static int counter64 = 8;
        public final static int opaque = 9;
    }

    // Tables

    // alarmModelEntry
    public static final OID oidAlarmModelEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1, 1,
            2, 1 });
    /**
     * Although declared with the model table, this is column 1 of the active entry (…1.2.2.1.1).
     * All five tables use this OID for their first sub-index, the alarm list name.
     */
    public final static OID oidAlarmListName = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1, 2, 2,
            1, 1 });
    /**
     * Column 1 of the model entry. Together with oidAlarmModelState (column 2), it forms the
     * second and third sub-indexes of the model table. Columns 1 and 2 are index parts, which is
     * why the stored model columns start at 3.
     */
    public final static OID oidAlarmModelIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1,
            1, 2, 1, 1 });
    public final static OID oidAlarmModelState = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1, 1,
            2, 1, 2 });
    /**
     * Public counterparts of the private TC_* names, passed as module and convention arguments to
     * createColumn. They must stay textually equal to the private copies for the factory to match
     * a convention.
     */
    public static final String tcModuleSnmpFrameworkMib = "SNMP-FRAMEWORK-MIB";
    public static final String tcDefSnmpAdminString = "SnmpAdminString";
    public static final String tcModuleSNMPv2Tc = "SNMPv2-TC";
    public static final String tcDefRowPointer = "RowPointer";
    public static final String tcDefRowStatus = "RowStatus";
    /**
     * Column sub-identifiers under oidAlarmModelEntry. Because columns 1 and 2 are index parts and
     * are not stored, each value is its idx constant plus 3. For example, colAlarmModelRowStatus
     * 10 maps to slot 7.
     */
    public static final int colAlarmModelNotificationId = 3;
    public static final int colAlarmModelVarbindIndex = 4;
    public static final int colAlarmModelVarbindValue = 5;
    public static final int colAlarmModelDescription = 6;
    public static final int colAlarmModelSpecificPointer = 7;
    public static final int colAlarmModelVarbindSubtree = 8;
    public static final int colAlarmModelResourcePrefix = 9;
    public static final int colAlarmModelRowStatus = 10;
    /**
     * Slots in the eight-element column array and in each model row's value array.
     * AlarmModelEntryRow's getValue and setValue switch on these numbers. Adding a column
     * therefore means raising the array size in createAlarmModelEntry, filling the new slot and
     * extending both switches.
     */
    public static final int idxAlarmModelNotificationId = 0;
    public static final int idxAlarmModelVarbindIndex = 1;
    public static final int idxAlarmModelVarbindValue = 2;
    public static final int idxAlarmModelDescription = 3;
    public static final int idxAlarmModelSpecificPointer = 4;
    public static final int idxAlarmModelVarbindSubtree = 5;
    public static final int idxAlarmModelResourcePrefix = 6;
    public static final int idxAlarmModelRowStatus = 7;
    /**
     * Holds three sub-indexes: list name, model index and model state. createAlarmModelEntry
     * builds them and also uses them for alarmModelEntryIndex.
     */
    private MOTableSubIndex[] alarmModelEntryIndexes;
    /**
     * Index built from alarmModelEntryIndexes with a validator that returns true for every OID.
     */
    private MOTableIndex alarmModelEntryIndex;
    /**
     * Typed with MOMutableTableModel, unlike the other four table fields, which use the read-only
     * MOTableModel interface. Code that gets this table through getAlarmModelEntry can therefore
     * reach a mutable model type without casting.
     */
    private MOTable<AlarmModelEntryRow, MOColumn, MOMutableTableModel<AlarmModelEntryRow>> alarmModelEntry;
    // Model
    private MOMutableTableModel<AlarmModelEntryRow> alarmModelEntryModel;

    //alarmActiveEntry
    public static final OID oidAlarmActiveEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1, 2,
            2, 1 });
    /**
     * Column 2 of the active entry, used only as the second sub-index: a date-and-time string of 0
     * to 128 bytes. Rows sort by index OID, so active rows are ordered by list name, then by this
     * string, then by alarmActiveIndex.
     */
    public final static OID oidAlarmActiveDateAndTime = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666,
            1, 2, 2, 1, 2 });
    /**
     * Column 3 of the active entry. It is also the second sub-index of the variable table, which
     * links a variable row to an active alarm by list name and this integer but not by the
     * date-and-time string.
     */
    public final static OID oidAlarmActiveIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1, 2,
            2, 1, 3 });
    /**
     * Further public convention names, passed to createColumn by the active and clear tables for
     * engine, address and resource columns.
     */
    public static final String tcDefSnmpEngineID = "SnmpEngineID";
    public static final String tcModuleInetAddressMib = "INET-ADDRESS-MIB";
    public static final String tcDefInetAddressType = "InetAddressType";
    public static final String tcDefInetAddress = "InetAddress";
    public static final String tcModuleAlarmMib = "ALARM-MIB";
    public static final String tcDefResourceId = "ResourceId";
    /**
     * Active entry columns 1 to 3 are index parts, so stored columns start at 4 and each value
     * equals its idx constant plus 4. For example, colAlarmActiveModelPointer 13 is slot 9, and
     * that 13 is also the last sub-identifier of oidTrapVarAlarmActiveModelPointer.
     */
    public static final int colAlarmActiveEngineID = 4;
    public static final int colAlarmActiveEngineAddressType = 5;
    public static final int colAlarmActiveEngineAddress = 6;
    public static final int colAlarmActiveContextName = 7;
    public static final int colAlarmActiveVariables = 8;
    public static final int colAlarmActiveNotificationID = 9;
    public static final int colAlarmActiveResourceId = 10;
    public static final int colAlarmActiveDescription = 11;
    public static final int colAlarmActiveLogPointer = 12;
    public static final int colAlarmActiveModelPointer = 13;
    public static final int colAlarmActiveSpecificPointer = 14;
    /**
     * Slots in the 11-element active column array. The switches in AlarmActiveEntryRow must list
     * this same set of values.
     */
    public static final int idxAlarmActiveEngineID = 0;
    public static final int idxAlarmActiveEngineAddressType = 1;
    public static final int idxAlarmActiveEngineAddress = 2;
    public static final int idxAlarmActiveContextName = 3;
    public static final int idxAlarmActiveVariables = 4;
    public static final int idxAlarmActiveNotificationID = 5;
    public static final int idxAlarmActiveResourceId = 6;
    public static final int idxAlarmActiveDescription = 7;
    public static final int idxAlarmActiveLogPointer = 8;
    public static final int idxAlarmActiveModelPointer = 9;
    public static final int idxAlarmActiveSpecificPointer = 10;
    /**
     * Three sub-indexes: list name, date-and-time string and integer alarm index.
     */
    private MOTableSubIndex[] alarmActiveEntryIndexes;
    private MOTableIndex alarmActiveEntryIndex;
    /**
     * Typed with the read-only MOTableModel interface. createAlarmActiveEntry casts its model to
     * MOMutableTableModel only to install the row factory.
     */
    private MOTable<AlarmActiveEntryRow, MOColumn, MOTableModel<AlarmActiveEntryRow>> alarmActiveEntry;
    // Model
    private MOTableModel<AlarmActiveEntryRow> alarmActiveEntryModel;

    /**
     * Entry of the per-alarm variable table. Its branch …1.2.3 sits next to the active entry's
     * …1.2.2 under the same active-alarm subtree.
     */
    public final static OID oidAlarmActiveVariableEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            666, 1, 2, 3, 1 });
    /**
     * Column 1 of the variable entry and its third sub-index. Only this column of the entry is an
     * index part, so stored value columns start at 2.
     */
    public final static OID oidAlarmActiveVariableIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            666, 1, 2, 3, 1, 1 });
    /**
     * Names the convention for the variable table's DateAndTime value column. No class for it is
     * ever added to a factory here.
     */
    public static final String tcDefDateAndTime = "DateAndTime";
    /**
     * Each column id equals its idx constant plus 2. For example, colAlarmActiveVariableOpaqueVal
     * 12 is slot 10 and colAlarmActiveVariableDateAndTimeVal 13 is slot 11.
     */
    public static final int colAlarmActiveVariableID = 2;
    public static final int colAlarmActiveVariableValueType = 3;
    public static final int colAlarmActiveVariableCounter32Val = 4;
    public static final int colAlarmActiveVariableUnsigned32Val = 5;
    public static final int colAlarmActiveVariableTimeTicksVal = 6;
    public static final int colAlarmActiveVariableInteger32Val = 7;
    public static final int colAlarmActiveVariableOctetStringVal = 8;
    public static final int colAlarmActiveVariableIpAddressVal = 9;
    public static final int colAlarmActiveVariableOidVal = 10;
    public static final int colAlarmActiveVariableCounter64Val = 11;
    public static final int colAlarmActiveVariableOpaqueVal = 12;
    public static final int colAlarmActiveVariableDateAndTimeVal = 13;
    /**
     * Slots in the 12-element column array. Slot 0 holds the variable's OID, slot 1 the value-type
     * code, and slots 2 to 11 one typed value column per SNMP syntax.
     */
    public static final int idxAlarmActiveVariableID = 0;
    public static final int idxAlarmActiveVariableValueType = 1;
    public static final int idxAlarmActiveVariableCounter32Val = 2;
    public static final int idxAlarmActiveVariableUnsigned32Val = 3;
    public static final int idxAlarmActiveVariableTimeTicksVal = 4;
    public static final int idxAlarmActiveVariableInteger32Val = 5;
    public static final int idxAlarmActiveVariableOctetStringVal = 6;
    public static final int idxAlarmActiveVariableIpAddressVal = 7;
    public static final int idxAlarmActiveVariableOidVal = 8;
    public static final int idxAlarmActiveVariableCounter64Val = 9;
    public static final int idxAlarmActiveVariableOpaqueVal = 10;
    public static final int idxAlarmActiveVariableDateAndTimeVal = 11;
    private MOTableSubIndex[] alarmActiveVariableEntryIndexes;
    private MOTableIndex alarmActiveVariableEntryIndex;
    /**
     * Uses the read-only model interface like the active table. The row factory is set through a
     * cast in createAlarmActiveVariableEntry.
     */
    private MOTable<AlarmActiveVariableEntryRow, MOColumn, MOTableModel<AlarmActiveVariableEntryRow>> alarmActiveVariableEntry;
    // Model
    private MOTableModel<AlarmActiveVariableEntryRow> alarmActiveVariableEntryModel;

    /**
     * Statistics entry indexed only by alarm list name, giving one row per list. Its stored
     * columns start at 1, so each column id is its idx constant plus 1.
     */
    public final static OID oidAlarmActiveStatsEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1,
            2, 4, 1 });
    public static final int colAlarmActiveStatsActiveCurrent = 1;
    public static final int colAlarmActiveStatsActives = 2;
    public static final int colAlarmActiveStatsLastRaise = 3;
    public static final int colAlarmActiveStatsLastClear = 4;
    public static final int idxAlarmActiveStatsActiveCurrent = 0;
    public static final int idxAlarmActiveStatsActives = 1;
    public static final int idxAlarmActiveStatsLastRaise = 2;
    public static final int idxAlarmActiveStatsLastClear = 3;
    /**
     * Holds the single list-name sub-index.
     */
    private MOTableSubIndex[] alarmActiveStatsEntryIndexes;
    private MOTableIndex alarmActiveStatsEntryIndex;
    private MOTable<AlarmActiveStatsEntryRow, MOColumn, MOTableModel<AlarmActiveStatsEntryRow>> alarmActiveStatsEntry;
    // Model
    private MOTableModel<AlarmActiveStatsEntryRow> alarmActiveStatsEntryModel;

    /**
     * Cleared-alarm entry under …1.3.2. Like the active entry, it is indexed by list name, a
     * date-and-time string and an integer index.
     */
    public static final OID oidAlarmClearEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1, 3,
            2, 1 });
    /**
     * Column 2 of the clear entry and its second sub-index. The third sub-index uses
     * oidAlarmClearIndex, which is column 1, so stored clear columns start at 3.
     */
    public final static OID oidAlarmClearDateAndTime = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1,
            3, 2, 1, 2 });
    public final static OID oidAlarmClearIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 666, 1, 3,
            2, 1, 1 });
    /**
     * Each clear column id equals its idx constant plus 3. For example, colAlarmClearModelPointer
     * 10 is slot 7 and colAlarmClearLogIndex 9 is slot 6.
     */
    public static final int colAlarmClearEngineID = 3;
    public static final int colAlarmClearEngineAddressType = 4;
    public static final int colAlarmClearEngineAddress = 5;
    public static final int colAlarmClearContextName = 6;
    public static final int colAlarmClearNotificationID = 7;
    public static final int colAlarmClearResourceId = 8;
    public static final int colAlarmClearLogIndex = 9;
    public static final int colAlarmClearModelPointer = 10;
    public static final int idxAlarmClearEngineID = 0;
    public static final int idxAlarmClearEngineAddressType = 1;
    public static final int idxAlarmClearEngineAddress = 2;
    public static final int idxAlarmClearContextName = 3;
    public static final int idxAlarmClearNotificationID = 4;
    public static final int idxAlarmClearResourceId = 5;
    public static final int idxAlarmClearLogIndex = 6;
    public static final int idxAlarmClearModelPointer = 7;
    /**
     * List name, date-and-time string and integer index, created in createAlarmClearEntry.
     */
    private MOTableSubIndex[] alarmClearEntryIndexes;
    private MOTableIndex alarmClearEntryIndex;
    private MOTable<AlarmClearEntryRow, MOColumn, MOTableModel<AlarmClearEntryRow>> alarmClearEntry;
    // Model
    private MOTableModel<AlarmClearEntryRow> alarmClearEntryModel;

    /**
     * Constructs a AlarmMib instance without actually creating its <code>ManagedObject</code> instances. This
     * has to be done in a sub-class constructor or after construction by
     * calling {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}.
     */
    protected AlarmMib() {
    }

    /**
     * Constructs a AlarmMib instance and actually creates its <code>ManagedObject</code> instances using the
     * supplied <code>MOFactory</code> (by calling
     * {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}).
     * @param moFactory
     *            the <code>MOFactory</code> to be used to create the managed
     *            objects for this module.
     */
    public AlarmMib(MOFactory moFactory) {
        this();
        // Every getter in the class returns null until this call finishes. Table columns tied to
        // imported conventions get those conventions only if addImportedTCsToFactory was already
        // run on this same factory.
        createMO(moFactory);
    }

    /**
     * Create the ManagedObjects defined for this MIB module.
     * @param moFactory
     *            the MOFactory to be used to create the MOs.
     */
    protected void createMO(MOFactory moFactory) {
        // Must come before the tables are built. The active and clear tables request resource-id
        // columns by the ALARM-MIB ResourceId convention, which exists in the factory only after
        // this call. The imported conventions are not added here.
        addTCsToFactory(moFactory);
        // Model-change timestamp starting at zero ticks. The next line flags it volatile, a flag
        // that SNMP4J's persistence support reads to leave a value out of saved state.
        alarmModelLastChanged = moFactory.createScalar(oidAlarmModelLastChanged, moFactory.createAccess(9),
                new TimeTicks());
        alarmModelLastChanged.setVolatile(true);
        // Active-alarm timestamp, also starting at zero ticks. It is not flagged volatile.
        alarmActiveLastChanged = moFactory.createScalar(oidAlarmActiveLastChanged, moFactory.createAccess(9),
                new TimeTicks());
        // Overflow counter created through the factory with a new zero Counter32.
        alarmActiveOverflow = moFactory.createScalar(oidAlarmActiveOverflow, moFactory.createAccess(9),
                new Counter32());
        // Uses the AlarmClearMaximum constructor instead of createScalar, so factory scalar
        // creation is bypassed for this one object. The scalar starts from a zero Integer32.
        alarmClearMaximum = new AlarmClearMaximum(oidAlarmClearMaximum, moFactory.createAccess(11));

        // Tables
        createAlarmModelEntry(moFactory);
        // Each create method writes only its own table's fields and reads shared OID and idx
        // constants, so the tables do not depend on one another while being built. Server
        // registration order is set separately in registerMOs.
        createAlarmActiveEntry(moFactory);
        createAlarmActiveVariableEntry(moFactory);
        createAlarmActiveStatsEntry(moFactory);
        createAlarmClearEntry(moFactory);
    }

    /**
     * The getters hand out the objects built by createMO, or null before it has run. Scalar values
     * are changed either through these objects or through the setters at the end of the class.
     */
    public MOScalar<TimeTicks> getAlarmModelLastChanged() {
        return alarmModelLastChanged;
    }

    public MOScalar<TimeTicks> getAlarmActiveLastChanged() {
        return alarmActiveLastChanged;
    }

    public MOScalar<Counter32> getAlarmActiveOverflow() {
        return alarmActiveOverflow;
    }

    public MOScalar<Integer32> getAlarmClearMaximum() {
        return alarmClearMaximum;
    }

    public MOTable<AlarmModelEntryRow, MOColumn, MOMutableTableModel<AlarmModelEntryRow>> getAlarmModelEntry() {
        return alarmModelEntry;
    }

    /**
     * Builds the alarm-model table: three sub-indexes, seven plain MOMutableColumns created with
     * access value 15, and a RowStatus column. It then builds a model carrying the typed row
     * factory and finally the table, which is flagged volatile when the factory returns a
     * DefaultMOTable.
     */
    private void createAlarmModelEntry(MOFactory moFactory) {
        // Each integer sub-index spans exactly one sub-identifier (minimum and maximum length 1).
        // The list name may be 0 to 32 bytes long.
        alarmModelEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(oidAlarmModelIndex,
                        SMIConstants.SYNTAX_INTEGER32, 1, 1),
                moFactory.createSubIndex(oidAlarmModelState,
                        SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        // impliedLength false makes the variable-length name carry its own length. A name "ab",
        // model index 5 and state 3 therefore form the index OID 2.97.98.5.3, and an empty name
        // gives 0.5.3. The validator below returns true for every OID it is given.
        alarmModelEntryIndex = moFactory.createIndex(alarmModelEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });
        // Size 8 matches the idx constants 0 to 7. Every slot must be filled before the array goes
        // to createTableModel and createTable.
        MOColumn[] alarmModelEntryColumns = new MOColumn[8];
        // The cast on null fixes the column's value type, and no default value is supplied.
        alarmModelEntryColumns[idxAlarmModelNotificationId] = new MOMutableColumn(colAlarmModelNotificationId,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(15), (OID) null);
        // The varbind index and varbind value columns are integer columns with the same null
        // default and no range constraint.
        alarmModelEntryColumns[idxAlarmModelVarbindIndex] = new MOMutableColumn(colAlarmModelVarbindIndex,
                SMIConstants.SYNTAX_INTEGER,
                moFactory.createAccess(15), (Integer32) null);
        alarmModelEntryColumns[idxAlarmModelVarbindValue] = new MOMutableColumn(colAlarmModelVarbindValue,
                SMIConstants.SYNTAX_INTEGER,
                moFactory.createAccess(15), (Integer32) null);
        // Description column, the one plain column in this table that gets a value constraint,
        // attached just below.
        alarmModelEntryColumns[idxAlarmModelDescription] = new MOMutableColumn(colAlarmModelDescription,
                SMIConstants.SYNTAX_OCTET_STRING,
                moFactory.createAccess(15), (OctetString) null);
        // Limits the description to 0 to 255. For an OctetString, ConstraintsImpl checks the
        // length, so a SET carrying a 256-byte description fails validation before the row
        // changes.
        ValueConstraint alarmModelDescriptionVC = new ConstraintsImpl();
        ((ConstraintsImpl) alarmModelDescriptionVC).add(new Constraint(0, 255));
        ((MOMutableColumn<OctetString>) alarmModelEntryColumns[idxAlarmModelDescription])
                .addMOValueValidationListener(new ValueConstraintValidator(alarmModelDescriptionVC));
        // The specific pointer, varbind subtree and resource prefix columns are OID columns built
        // the same way, with null defaults and no constraints.
        alarmModelEntryColumns[idxAlarmModelSpecificPointer] = new MOMutableColumn(colAlarmModelSpecificPointer,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(15), (OID) null);
        alarmModelEntryColumns[idxAlarmModelVarbindSubtree] = new MOMutableColumn(colAlarmModelVarbindSubtree,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(15), (OID) null);
        alarmModelEntryColumns[idxAlarmModelResourcePrefix] = new MOMutableColumn(colAlarmModelResourcePrefix,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(15), (OID) null);
        // RowStatus supplies the column class for slot 7. The extra listener added below accepts
        // only the integers 1 to 6 on top of RowStatus's own handling.
        alarmModelEntryColumns[idxAlarmModelRowStatus] = new RowStatus(colAlarmModelRowStatus);
        ValueConstraint alarmModelRowStatusVC = new EnumerationConstraint(new int[] { 1, 2, 3, 4, 5, 6 });
        ((MOMutableColumn<Integer32>) alarmModelEntryColumns[idxAlarmModelRowStatus])
                .addMOValueValidationListener(new ValueConstraintValidator(alarmModelRowStatusVC));
        // The cast assumes the factory returns a mutable model. A factory that returned a
        // read-only model would make createMO throw ClassCastException here.
        alarmModelEntryModel = (MOMutableTableModel<AlarmModelEntryRow>) moFactory.createTableModel(
                oidAlarmModelEntry,
                alarmModelEntryIndex, alarmModelEntryColumns);
        // Installed before the table is built, so rows the model creates are AlarmModelEntryRow
        // instances, matching the table's generic row type.
        alarmModelEntryModel.setRowFactory(new AlarmModelEntryRowFactory());
        // Model and table receive the same index and column array, so both describe one layout.
        alarmModelEntry = moFactory.createTable(oidAlarmModelEntry, alarmModelEntryIndex, alarmModelEntryColumns,
                alarmModelEntryModel);
        // setVolatile exists only on DefaultMOTable. A factory returning another table type leaves
        // this table without the flag.
        if (alarmModelEntry instanceof DefaultMOTable) {
            ((DefaultMOTable) alarmModelEntry).setVolatile(true);
        }
    }

    public MOTable<AlarmActiveEntryRow, MOColumn, MOTableModel<AlarmActiveEntryRow>> getAlarmActiveEntry() {
        return alarmActiveEntry;
    }

    /**
     * Builds the active-alarm table: eleven columns, all with access value 9, most of them typed
     * by a textual convention the factory looks up by module and name. The model is cast to its
     * mutable form only to set the row factory.
     */
    private void createAlarmActiveEntry(MOFactory moFactory) {
        // List name 0 to 32 bytes, date-and-time string 0 to 128 bytes, then one integer. With
        // length prefixes, name "ab", an empty date string and index 7 encode as 2.97.98.0.7.
        alarmActiveEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(oidAlarmActiveDateAndTime, SMIConstants.SYNTAX_OCTET_STRING, 0, 128),
                moFactory.createSubIndex(oidAlarmActiveIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        // The validator returns true for every OID. alarmActiveState and alarmClearState call
        // isValidIndex on this same index object when checking notification bindings.
        alarmActiveEntryIndex = moFactory.createIndex(alarmActiveEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Eleven slots, matching idx constants 0 to 10.
        MOColumn[] alarmActiveEntryColumns = new MOColumn[11];
        // The last two arguments name the convention. When that convention was added to the
        // factory beforehand, the factory can shape the column through it.
        alarmActiveEntryColumns[idxAlarmActiveEngineID] = moFactory.createColumn(colAlarmActiveEngineID,
                SMIConstants.SYNTAX_OCTET_STRING,
                moFactory.createAccess(9), tcModuleSnmpFrameworkMib,
                tcDefSnmpEngineID);
        alarmActiveEntryColumns[idxAlarmActiveEngineAddressType] = moFactory.createColumn(colAlarmActiveEngineAddressType,
                SMIConstants.SYNTAX_INTEGER,
                moFactory.createAccess(9), tcModuleInetAddressMib,
                tcDefInetAddressType);
        alarmActiveEntryColumns[idxAlarmActiveEngineAddress] = moFactory.createColumn(colAlarmActiveEngineAddress,
                SMIConstants.SYNTAX_OCTET_STRING,
                moFactory.createAccess(9), tcModuleInetAddressMib,
                tcDefInetAddress);
        alarmActiveEntryColumns[idxAlarmActiveContextName] = moFactory.createColumn(colAlarmActiveContextName,
                SMIConstants.SYNTAX_OCTET_STRING,
                moFactory.createAccess(9), tcModuleSnmpFrameworkMib,
                tcDefSnmpAdminString);
        // Gauge32 syntax, while the row getter returns UnsignedInteger32. In SNMP4J, Gauge32
        // extends UnsignedInteger32, so the getter's cast holds for stored Gauge32 values.
        alarmActiveEntryColumns[idxAlarmActiveVariables] = moFactory.createColumn(colAlarmActiveVariables,
                SMIConstants.SYNTAX_GAUGE32,
                moFactory.createAccess(9));
        alarmActiveEntryColumns[idxAlarmActiveNotificationID] = moFactory.createColumn(colAlarmActiveNotificationID,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9));
        // Resource-id column tied to the ResourceId convention that addTCsToFactory adds at the
        // start of createMO.
        alarmActiveEntryColumns[idxAlarmActiveResourceId] = moFactory.createColumn(colAlarmActiveResourceId,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9), tcModuleAlarmMib, tcDefResourceId);
        alarmActiveEntryColumns[idxAlarmActiveDescription] = moFactory.createColumn(colAlarmActiveDescription,
                SMIConstants.SYNTAX_OCTET_STRING,
                moFactory.createAccess(9), tcModuleSnmpFrameworkMib,
                tcDefSnmpAdminString);
        // The log, model and specific pointer columns all name the SNMPv2-TC RowPointer
        // convention, which arrives only through addImportedTCsToFactory.
        alarmActiveEntryColumns[idxAlarmActiveLogPointer] = moFactory.createColumn(colAlarmActiveLogPointer,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9), tcModuleSNMPv2Tc, tcDefRowPointer);
        alarmActiveEntryColumns[idxAlarmActiveModelPointer] = moFactory.createColumn(colAlarmActiveModelPointer,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9), tcModuleSNMPv2Tc, tcDefRowPointer);
        alarmActiveEntryColumns[idxAlarmActiveSpecificPointer] = moFactory.createColumn(colAlarmActiveSpecificPointer,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9), tcModuleSNMPv2Tc, tcDefRowPointer);
        // Stored in a field typed MOTableModel. The statement after it casts the same object to
        // MOMutableTableModel, assuming the factory's model is mutable.
        alarmActiveEntryModel = moFactory.createTableModel(oidAlarmActiveEntry, alarmActiveEntryIndex,
                alarmActiveEntryColumns);
        ((MOMutableTableModel<AlarmActiveEntryRow>) alarmActiveEntryModel)
                .setRowFactory(new AlarmActiveEntryRowFactory());
        alarmActiveEntry = moFactory.createTable(oidAlarmActiveEntry, alarmActiveEntryIndex, alarmActiveEntryColumns,
                alarmActiveEntryModel);
    }

    public MOTable<AlarmActiveVariableEntryRow, MOColumn, MOTableModel<AlarmActiveVariableEntryRow>> getAlarmActiveVariableEntry() {
        return alarmActiveVariableEntry;
    }

    /**
     * Builds the table of variables attached to an active alarm: an OID column, a value-type code
     * column and one typed value column per SNMP syntax. All columns use access value 9.
     */
    private void createAlarmActiveVariableEntry(MOFactory moFactory) {
        // The index is the list name, the active alarm's integer index and a variable index.
        // Variable 3 of alarm 7 in list "ab" therefore has index 2.97.98.7.3.
        alarmActiveVariableEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(oidAlarmActiveIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1),
                moFactory.createSubIndex(oidAlarmActiveVariableIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        alarmActiveVariableEntryIndex = moFactory.createIndex(alarmActiveVariableEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Twelve slots, matching idx constants 0 to 11.
        MOColumn[] alarmActiveVariableEntryColumns = new MOColumn[12];
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableID] = moFactory.createColumn(
                colAlarmActiveVariableID,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableValueType] = moFactory.createColumn(
                colAlarmActiveVariableValueType,
                SMIConstants.SYNTAX_INTEGER,
                moFactory.createAccess(9));
        // From here on there is one column per value type: Counter32, Gauge32 (read back as
        // UnsignedInteger32), TimeTicks, integer, OctetString, IpAddress, OID, Counter64, Opaque
        // and a DateAndTime OctetString.
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableCounter32Val] = moFactory.createColumn(
                colAlarmActiveVariableCounter32Val,
                SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableUnsigned32Val] = moFactory.createColumn(
                colAlarmActiveVariableUnsigned32Val,
                SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableTimeTicksVal] = moFactory.createColumn(
                colAlarmActiveVariableTimeTicksVal,
                SMIConstants.SYNTAX_TIMETICKS, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableInteger32Val] = moFactory.createColumn(
                colAlarmActiveVariableInteger32Val,
                SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableOctetStringVal] = moFactory.createColumn(
                colAlarmActiveVariableOctetStringVal,
                SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableIpAddressVal] = moFactory.createColumn(
                colAlarmActiveVariableIpAddressVal,
                SMIConstants.SYNTAX_IPADDRESS, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableOidVal] = moFactory.createColumn(
                colAlarmActiveVariableOidVal,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableCounter64Val] = moFactory.createColumn(
                colAlarmActiveVariableCounter64Val,
                SMIConstants.SYNTAX_COUNTER64, moFactory.createAccess(9));
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableOpaqueVal] = moFactory.createColumn(
                colAlarmActiveVariableOpaqueVal,
                SMIConstants.SYNTAX_OPAQUE, moFactory.createAccess(9));
        // The only convention-typed column in this table. It names SNMPv2-TC DateAndTime, which
        // neither add method in this class registers.
        alarmActiveVariableEntryColumns[idxAlarmActiveVariableDateAndTimeVal] = moFactory.createColumn(
                colAlarmActiveVariableDateAndTimeVal,
                SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9),
                tcModuleSNMPv2Tc,
                tcDefDateAndTime);
        // Uses the read-only model type for the field; the next statement casts it to install
        // AlarmActiveVariableEntryRowFactory.
        alarmActiveVariableEntryModel = moFactory.createTableModel(oidAlarmActiveVariableEntry,
                alarmActiveVariableEntryIndex,
                alarmActiveVariableEntryColumns);
        ((MOMutableTableModel<AlarmActiveVariableEntryRow>) alarmActiveVariableEntryModel)
                .setRowFactory(new AlarmActiveVariableEntryRowFactory());
        alarmActiveVariableEntry = moFactory.createTable(oidAlarmActiveVariableEntry, alarmActiveVariableEntryIndex,
                alarmActiveVariableEntryColumns,
                alarmActiveVariableEntryModel);
    }

    public MOTable<AlarmActiveStatsEntryRow, MOColumn, MOTableModel<AlarmActiveStatsEntryRow>> getAlarmActiveStatsEntry() {
        return alarmActiveStatsEntry;
    }

    /**
     * Builds the statistics table, keyed only by alarm list name, with a current Gauge32, a
     * Counter32 total and two TimeTicks columns.
     */
    private void createAlarmActiveStatsEntry(MOFactory moFactory) {
        // A single sub-index, so the row for list "ab" has index 2.97.98 and the row for the empty
        // list name has index 0.
        alarmActiveStatsEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32) };

        alarmActiveStatsEntryIndex = moFactory.createIndex(alarmActiveStatsEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Four slots, matching idx constants 0 to 3.
        MOColumn[] alarmActiveStatsEntryColumns = new MOColumn[4];
        alarmActiveStatsEntryColumns[idxAlarmActiveStatsActiveCurrent] = moFactory.createColumn(
                colAlarmActiveStatsActiveCurrent,
                SMIConstants.SYNTAX_GAUGE32,
                moFactory.createAccess(9));
        alarmActiveStatsEntryColumns[idxAlarmActiveStatsActives] = moFactory.createColumn(colAlarmActiveStatsActives,
                SMIConstants.SYNTAX_COUNTER32,
                moFactory.createAccess(9));
        alarmActiveStatsEntryColumns[idxAlarmActiveStatsLastRaise] = moFactory.createColumn(colAlarmActiveStatsLastRaise,
                SMIConstants.SYNTAX_TIMETICKS,
                moFactory.createAccess(9));
        alarmActiveStatsEntryColumns[idxAlarmActiveStatsLastClear] = moFactory.createColumn(colAlarmActiveStatsLastClear,
                SMIConstants.SYNTAX_TIMETICKS,
                moFactory.createAccess(9));
        alarmActiveStatsEntryModel = moFactory.createTableModel(oidAlarmActiveStatsEntry,
                alarmActiveStatsEntryIndex,
                alarmActiveStatsEntryColumns);
        ((MOMutableTableModel<AlarmActiveStatsEntryRow>) alarmActiveStatsEntryModel)
                .setRowFactory(new AlarmActiveStatsEntryRowFactory());
        alarmActiveStatsEntry = moFactory.createTable(oidAlarmActiveStatsEntry, alarmActiveStatsEntryIndex,
                alarmActiveStatsEntryColumns,
                alarmActiveStatsEntryModel);
    }

    public MOTable<AlarmClearEntryRow, MOColumn, MOTableModel<AlarmClearEntryRow>> getAlarmClearEntry() {
        return alarmClearEntry;
    }

    /**
     * Builds the cleared-alarm table. It has the same three-part index shape as the active table
     * and eight columns: engine, address, context, notification, resource and model pointer
     * columns like the active table's, plus a Gauge32 log index.
     */
    private void createAlarmClearEntry(MOFactory moFactory) {
        // List name and date-and-time string carry length prefixes, and the clear index takes one
        // sub-identifier.
        alarmClearEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(oidAlarmClearDateAndTime, SMIConstants.SYNTAX_OCTET_STRING, 0, 128),
                moFactory.createSubIndex(oidAlarmClearIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        alarmClearEntryIndex = moFactory.createIndex(alarmClearEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        MOColumn[] alarmClearEntryColumns = new MOColumn[8];
        // The engine id, address type, address and context columns name the same conventions as
        // the matching active-table columns.
        alarmClearEntryColumns[idxAlarmClearEngineID] = moFactory.createColumn(colAlarmClearEngineID,
                SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9),
                tcModuleSnmpFrameworkMib, tcDefSnmpEngineID);
        alarmClearEntryColumns[idxAlarmClearEngineAddressType] = moFactory.createColumn(
                colAlarmClearEngineAddressType,
                SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9),
                tcModuleInetAddressMib, tcDefInetAddressType);
        alarmClearEntryColumns[idxAlarmClearEngineAddress] = moFactory.createColumn(colAlarmClearEngineAddress,
                SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9),
                tcModuleInetAddressMib, tcDefInetAddress);
        alarmClearEntryColumns[idxAlarmClearContextName] = moFactory.createColumn(colAlarmClearContextName,
                SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9),
                tcModuleSnmpFrameworkMib, tcDefSnmpAdminString);
        alarmClearEntryColumns[idxAlarmClearNotificationID] = moFactory.createColumn(colAlarmClearNotificationID,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9));
        alarmClearEntryColumns[idxAlarmClearResourceId] = moFactory.createColumn(colAlarmClearResourceId,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9), tcModuleAlarmMib,
                tcDefResourceId);
        // Gauge32 syntax, read back through an UnsignedInteger32 getter in AlarmClearEntryRow.
        alarmClearEntryColumns[idxAlarmClearLogIndex] = moFactory.createColumn(colAlarmClearLogIndex,
                SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        // RowPointer-typed model pointer, like colAlarmActiveModelPointer in the active table.
        alarmClearEntryColumns[idxAlarmClearModelPointer] = moFactory.createColumn(colAlarmClearModelPointer,
                SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
                moFactory.createAccess(9), tcModuleSNMPv2Tc, tcDefRowPointer);
        alarmClearEntryModel = moFactory.createTableModel(oidAlarmClearEntry, alarmClearEntryIndex,
                alarmClearEntryColumns);
        ((MOMutableTableModel<AlarmClearEntryRow>) alarmClearEntryModel)
                .setRowFactory(new AlarmClearEntryRowFactory());
        alarmClearEntry = moFactory.createTable(oidAlarmClearEntry, alarmClearEntryIndex, alarmClearEntryColumns,
                alarmClearEntryModel);
    }

    /**
     * Register the <code>ManagedObject</code> instances of this module with the
     * supplied <code>MOServer</code> using the supplied context information.
     * @param server
     *            the <code>MOServer</code> instance where the managed objects
     *            should be registered.
     * @param context
     *            the context under which the managed objects should be
     *            registered (used e.g. by VACM).
     * @throws DuplicateRegistrationException if one of the managed objects could not be registered
     */
    public void registerMOs(MOServer server, OctetString context)
            throws DuplicateRegistrationException {
        // Registers the scalars before the tables. If one call throws
        // DuplicateRegistrationException, the objects registered earlier in this sequence stay
        // registered, since this method undoes nothing.
        server.register(this.alarmModelLastChanged, context);
        server.register(this.alarmActiveLastChanged, context);
        server.register(this.alarmActiveOverflow, context);
        server.register(this.alarmClearMaximum, context);
        server.register(this.alarmModelEntry, context);
        server.register(this.alarmActiveEntry, context);
        server.register(this.alarmActiveVariableEntry, context);
        server.register(this.alarmActiveStatsEntry, context);
        server.register(this.alarmClearEntry, context);
    }

    /**
     * Unregister the <code>ManagedObject</code> instances of this module from the
     * supplied <code>MOServer</code>.
     * @param server
     *            the <code>MOServer</code> instance where the managed objects
     *            should be registered.
     * @param context
     *            the context under which the managed objects should be registered
     *            (used e.g. by VACM).
     */
    public void unregisterMOs(MOServer server, OctetString context) {
        // Removes the objects in the same order registerMOs added them. The method declares no
        // checked exception, so nothing stops the sequence partway except a runtime failure.
        server.unregister(this.alarmModelLastChanged, context);
        server.unregister(this.alarmActiveLastChanged, context);
        server.unregister(this.alarmActiveOverflow, context);
        server.unregister(this.alarmClearMaximum, context);
        server.unregister(this.alarmModelEntry, context);
        server.unregister(this.alarmActiveEntry, context);
        server.unregister(this.alarmActiveVariableEntry, context);
        server.unregister(this.alarmActiveStatsEntry, context);
        server.unregister(this.alarmClearEntry, context);
    }

    /**
     * Notification: alarmActiveState
     * Description:  Sent when the managed system adds an alarm to alarmActiveTable.
     * @param notificationOriginator  the <code>NotificationOriginator</code> to be used to send
     * @param context                 the context under which the managed objects are registered
     * @param vbs                     the new values for bindings
     */
    public void alarmActiveState(NotificationOriginator notificationOriginator, OctetString context,
            VariableBinding vbs[]) {

        // At least two bindings are required. More are allowed and sent along unchanged. A null
        // array throws NullPointerException at this length check.
        if (vbs.length < 2) {
            throw new IllegalArgumentException(
                    "Too few notification objects (alarmActiveState): " + vbs.length + "<" + 2);
        }
        // Binding 0 must be an instance of the active-entry model pointer column, that is, the
        // column OID followed by a row index such as 2.97.98.0.7.
        if (!vbs[0].getOid().startsWith(oidTrapVarAlarmActiveModelPointer)) {
            throw new IllegalArgumentException(
                    "Variable 0 (alarmActiveModelPointer)) has wrong OID: " + vbs[0].getOid()
                            + " does not start with " + oidTrapVarAlarmActiveModelPointer);
        }
        // getIndexPart strips the entry-and-column prefix, so only the trailing row index
        // (2.97.98.0.7 in that example) is checked against the active table's index definition.
        if (!alarmActiveEntryIndex.isValidIndex(
                alarmActiveEntry.getIndexPart(vbs[0].getOid()))) {
            throw new IllegalArgumentException("Illegal index for variable 0 (alarmActiveModelPointer)) specified: "
                    + alarmActiveEntry.getIndexPart(vbs[0].getOid()));
        }
        // Binding 1 must lie under the active-entry resource id column, and its row index is
        // checked the same way.
        if (!vbs[1].getOid().startsWith(oidTrapVarAlarmActiveResourceId)) {
            throw new IllegalArgumentException(
                    "Variable 1 (alarmActiveResourceId)) has wrong OID: " + vbs[1].getOid()
                            + " does not start with " + oidTrapVarAlarmActiveResourceId);
        }
        if (!alarmActiveEntryIndex.isValidIndex(
                alarmActiveEntry.getIndexPart(vbs[1].getOid()))) {
            throw new IllegalArgumentException("Illegal index for variable 1 (alarmActiveResourceId)) specified: "
                    + alarmActiveEntry.getIndexPart(vbs[1].getOid()));
        }
        // The notification is sent only after all four checks pass, with the caller's bindings
        // exactly as given.
        notificationOriginator.notify(context, oidAlarmActiveState, vbs);
    }

    /**
     * Notification: alarmClearState
     * Description: Sent when the managed system removes an alarm from alarmActiveTable.
     * @param notificationOriginator  the <code>NotificationOriginator</code> to be used to send
     * @param context                 the context under which the managed objects are registered
     * @param vbs                     the new values for bindings
     */
    public void alarmClearState(NotificationOriginator notificationOriginator, OctetString context,
            VariableBinding vbs[]) {

        // Runs the same four checks as alarmActiveState, including the active-entry column
        // prefixes. Only the notification OID passed to notify differs.
        if (vbs.length < 2) {
            throw new IllegalArgumentException(
                    "Too few notification objects (alarmClearState): " + vbs.length + "<" + 2);
        }
        // Even when clearing, binding 0 is checked against the active table's model pointer
        // column, not a column of the clear table.
        if (!vbs[0].getOid().startsWith(oidTrapVarAlarmActiveModelPointer)) {
            throw new IllegalArgumentException(
                    "Variable 0 (alarmActiveModelPointer)) has wrong OID: " + vbs[0].getOid()
                            + " does not start with " + oidTrapVarAlarmActiveModelPointer);
        }
        if (!alarmActiveEntryIndex.isValidIndex(
                alarmActiveEntry.getIndexPart(vbs[0].getOid()))) {
            throw new IllegalArgumentException("Illegal index for variable 0 (alarmActiveModelPointer)) specified: "
                    + alarmActiveEntry.getIndexPart(vbs[0].getOid()));
        }
        // Binding 1 is likewise checked against the active table's resource id column.
        if (!vbs[1].getOid().startsWith(oidTrapVarAlarmActiveResourceId)) {
            throw new IllegalArgumentException(
                    "Variable 1 (alarmActiveResourceId)) has wrong OID: " + vbs[1].getOid()
                            + " does not start with " + oidTrapVarAlarmActiveResourceId);
        }
        if (!alarmActiveEntryIndex.isValidIndex(
                alarmActiveEntry.getIndexPart(vbs[1].getOid()))) {
            throw new IllegalArgumentException("Illegal index for variable 1 (alarmActiveResourceId)) specified: "
                    + alarmActiveEntry.getIndexPart(vbs[1].getOid()));
        }
        // Sent with oidAlarmClearState, with the bindings passed through unchanged.
        notificationOriginator.notify(context, oidAlarmClearState, vbs);
    }

    /**
     * Integer32 scalar subclass. Because it is a non-static inner class, it needs an enclosing
     * AlarmMib instance. Its three overrides delegate to MOScalar.
     */
    public class AlarmClearMaximum extends MOScalar<Integer32> {

        /**
         * Create a MOScalar instance based on a management object identifier and a specified
         * value.
         * @param oid
         *            an OID that uniquely identifies this scalar instance.
         * @param access
         *            the access rights for this SnmpValue.
         */
        AlarmClearMaximum(OID oid, MOAccess access) {
            // Starts from a zero Integer32 with the access value chosen by createMO.
            super(oid, access, new Integer32());
        }

        @Override
        public int isValueOK(SubRequest request) {
            request.getVariableBinding().getVariable();
            // Returns the superclass status as is, whether it signals success or an error. SET
            // requests for this scalar are judged only by MOScalar's own check.
            int retVal = super.isValueOK(request);
            if (retVal != SnmpConstants.SNMP_ERROR_SUCCESS) {
                return retVal;
            }
            return retVal;
        }

        @Override
        public Integer32 getValue() {
            return super.getValue();
        }

        /**
         * setAlarmClearMaximum reaches this override after logging the new value.
         */
        @Override
        public int setValue(Integer32 newValue) {
            return super.setValue(newValue);
        }
    }

    /**
     * Typed view over an SNMP4J two-phase-commit mutable row. Each accessor reads or writes one
     * slot of the row's value array, addressed by its idx constant.
     */
    public class AlarmModelEntryRow extends DefaultMOMutableRow2PC {

        /**
         * The getters index the values array by idx constants 0 to 7, so the array must have at
         * least eight slots for every getter to succeed.
         */
        public AlarmModelEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        /**
         * The getters call super.getValue, never this.getValue. The overridden getValue below
         * dispatches back to these getters, so going through it would recurse without end. The
         * cast throws ClassCastException if a value of another type sits in the slot.
         */
        public OID getAlarmModelNotificationId() {
            return (OID) super.getValue(idxAlarmModelNotificationId);
        }

        /**
         * The setters likewise use super.setValue to avoid recursing through the overridden
         * setValue.
         */
        public void setAlarmModelNotificationId(OID newColValue) {
            super.setValue(idxAlarmModelNotificationId, newColValue);
        }

        public Integer32 getAlarmModelVarbindIndex() {
            return (Integer32) super.getValue(idxAlarmModelVarbindIndex);
        }

        public void setAlarmModelVarbindIndex(Integer32 newColValue) {
            super.setValue(idxAlarmModelVarbindIndex, newColValue);
        }

        public Integer32 getAlarmModelVarbindValue() {
            return (Integer32) super.getValue(idxAlarmModelVarbindValue);
        }

        public void setAlarmModelVarbindValue(Integer32 newColValue) {
            super.setValue(idxAlarmModelVarbindValue, newColValue);
        }

        public OctetString getAlarmModelDescription() {
            return (OctetString) super.getValue(idxAlarmModelDescription);
        }

        public void setAlarmModelDescription(OctetString newColValue) {
            super.setValue(idxAlarmModelDescription, newColValue);
        }

        public OID getAlarmModelSpecificPointer() {
            return (OID) super.getValue(idxAlarmModelSpecificPointer);
        }

        public void setAlarmModelSpecificPointer(OID newColValue) {
            super.setValue(idxAlarmModelSpecificPointer, newColValue);
        }

        public OID getAlarmModelVarbindSubtree() {
            return (OID) super.getValue(idxAlarmModelVarbindSubtree);
        }

        public void setAlarmModelVarbindSubtree(OID newColValue) {
            super.setValue(idxAlarmModelVarbindSubtree, newColValue);
        }

        public OID getAlarmModelResourcePrefix() {
            return (OID) super.getValue(idxAlarmModelResourcePrefix);
        }

        public void setAlarmModelResourcePrefix(OID newColValue) {
            super.setValue(idxAlarmModelResourcePrefix, newColValue);
        }

        /**
         * The RowStatus column value is handed out as a plain Integer32.
         */
        public Integer32 getAlarmModelRowStatus() {
            return (Integer32) super.getValue(idxAlarmModelRowStatus);
        }

        public void setAlarmModelRowStatus(Integer32 newColValue) {
            super.setValue(idxAlarmModelRowStatus, newColValue);
        }

        /**
         * Routes each known slot through its typed getter, so a stored value of the wrong type
         * fails here with ClassCastException. Slots beyond 7 fall through to the superclass.
         */
        @Override
        public Variable getValue(int column) {
            switch (column) {
                case idxAlarmModelNotificationId:
                    return getAlarmModelNotificationId();
                case idxAlarmModelVarbindIndex:
                    return getAlarmModelVarbindIndex();
                case idxAlarmModelVarbindValue:
                    return getAlarmModelVarbindValue();
                case idxAlarmModelDescription:
                    return getAlarmModelDescription();
                case idxAlarmModelSpecificPointer:
                    return getAlarmModelSpecificPointer();
                case idxAlarmModelVarbindSubtree:
                    return getAlarmModelVarbindSubtree();
                case idxAlarmModelResourcePrefix:
                    return getAlarmModelResourcePrefix();
                case idxAlarmModelRowStatus:
                    return getAlarmModelRowStatus();
                default:
                    return super.getValue(column);
            }
        }

        /**
         * Casts before storing, so a variable of a mismatched type throws ClassCastException and
         * leaves the slot unchanged. A null value passes the cast and is stored.
         */
        @Override
        public void setValue(int column, Variable value) {
            switch (column) {
                case idxAlarmModelNotificationId:
                    setAlarmModelNotificationId((OID) value);
                    break;
                case idxAlarmModelVarbindIndex:
                    setAlarmModelVarbindIndex((Integer32) value);
                    break;
                case idxAlarmModelVarbindValue:
                    setAlarmModelVarbindValue((Integer32) value);
                    break;
                case idxAlarmModelDescription:
                    setAlarmModelDescription((OctetString) value);
                    break;
                case idxAlarmModelSpecificPointer:
                    setAlarmModelSpecificPointer((OID) value);
                    break;
                case idxAlarmModelVarbindSubtree:
                    setAlarmModelVarbindSubtree((OID) value);
                    break;
                case idxAlarmModelResourcePrefix:
                    setAlarmModelResourcePrefix((OID) value);
                    break;
                case idxAlarmModelRowStatus:
                    setAlarmModelRowStatus((Integer32) value);
                    break;
                default:
                    super.setValue(column, value);
            }
        }
    }

    /**
     * Creates the typed rows for the model table. Both methods are synchronized on the factory
     * instance, and freeRow releases nothing, so freeing a row has no effect here.
     */
    class AlarmModelEntryRowFactory implements MOTableRowFactory<AlarmModelEntryRow> {

        @Override
        public synchronized AlarmModelEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            AlarmModelEntryRow row = new AlarmModelEntryRow(index, values);
            return row;
        }

        @Override
        public synchronized void freeRow(AlarmModelEntryRow row) {
            // nothing here
        }
    }

    /**
     * Typed row for the active table. It follows the same accessor and switch pattern as
     * AlarmModelEntryRow over eleven slots.
     */
    public class AlarmActiveEntryRow extends DefaultMOMutableRow2PC {

        public AlarmActiveEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        /**
         * As in the model row, the accessors go through super so that they never re-enter the
         * overridden getValue and setValue.
         */
        public OctetString getAlarmActiveEngineID() {
            return (OctetString) super.getValue(idxAlarmActiveEngineID);
        }

        public void setAlarmActiveEngineID(OctetString newColValue) {
            super.setValue(idxAlarmActiveEngineID, newColValue);
        }

        public Integer32 getAlarmActiveEngineAddressType() {
            return (Integer32) super.getValue(idxAlarmActiveEngineAddressType);
        }

        public void setAlarmActiveEngineAddressType(Integer32 newColValue) {
            super.setValue(idxAlarmActiveEngineAddressType, newColValue);
        }

        public OctetString getAlarmActiveEngineAddress() {
            return (OctetString) super.getValue(idxAlarmActiveEngineAddress);
        }

        public void setAlarmActiveEngineAddress(OctetString newColValue) {
            super.setValue(idxAlarmActiveEngineAddress, newColValue);
        }

        public OctetString getAlarmActiveContextName() {
            return (OctetString) super.getValue(idxAlarmActiveContextName);
        }

        public void setAlarmActiveContextName(OctetString newColValue) {
            super.setValue(idxAlarmActiveContextName, newColValue);
        }

        /**
         * Returns UnsignedInteger32 because the column is created with Gauge32 syntax, and Gauge32
         * is a subclass of it.
         */
        public UnsignedInteger32 getAlarmActiveVariables() {
            return (UnsignedInteger32) super.getValue(idxAlarmActiveVariables);
        }

        public void setAlarmActiveVariables(UnsignedInteger32 newColValue) {
            super.setValue(idxAlarmActiveVariables, newColValue);
        }

        public OID getAlarmActiveNotificationID() {
            return (OID) super.getValue(idxAlarmActiveNotificationID);
        }

        public void setAlarmActiveNotificationID(OID newColValue) {
            super.setValue(idxAlarmActiveNotificationID, newColValue);
        }

        /**
         * The resource id is stored as a plain OID even though its column is created through the
         * ResourceId convention.
         */
        public OID getAlarmActiveResourceId() {
            return (OID) super.getValue(idxAlarmActiveResourceId);
        }

        public void setAlarmActiveResourceId(OID newColValue) {
            super.setValue(idxAlarmActiveResourceId, newColValue);
        }

        public OctetString getAlarmActiveDescription() {
            return (OctetString) super.getValue(idxAlarmActiveDescription);
        }

        public void setAlarmActiveDescription(OctetString newColValue) {
            super.setValue(idxAlarmActiveDescription, newColValue);
        }

        public OID getAlarmActiveLogPointer() {
            return (OID) super.getValue(idxAlarmActiveLogPointer);
        }

        public void setAlarmActiveLogPointer(OID newColValue) {
            super.setValue(idxAlarmActiveLogPointer, newColValue);
        }

        public OID getAlarmActiveModelPointer() {
            return (OID) super.getValue(idxAlarmActiveModelPointer);
        }

        public void setAlarmActiveModelPointer(OID newColValue) {
            super.setValue(idxAlarmActiveModelPointer, newColValue);
        }

        public OID getAlarmActiveSpecificPointer() {
            return (OID) super.getValue(idxAlarmActiveSpecificPointer);
        }

        public void setAlarmActiveSpecificPointer(OID newColValue) {
            super.setValue(idxAlarmActiveSpecificPointer, newColValue);
        }

        /**
         * Slots 0 to 10 map to typed getters, and any other slot goes to the superclass.
         */
        @Override
        public Variable getValue(int column) {
            switch (column) {
                case idxAlarmActiveEngineID:
                    return getAlarmActiveEngineID();
                case idxAlarmActiveEngineAddressType:
                    return getAlarmActiveEngineAddressType();
                case idxAlarmActiveEngineAddress:
                    return getAlarmActiveEngineAddress();
                case idxAlarmActiveContextName:
                    return getAlarmActiveContextName();
                case idxAlarmActiveVariables:
                    return getAlarmActiveVariables();
                case idxAlarmActiveNotificationID:
                    return getAlarmActiveNotificationID();
                case idxAlarmActiveResourceId:
                    return getAlarmActiveResourceId();
                case idxAlarmActiveDescription:
                    return getAlarmActiveDescription();
                case idxAlarmActiveLogPointer:
                    return getAlarmActiveLogPointer();
                case idxAlarmActiveModelPointer:
                    return getAlarmActiveModelPointer();
                case idxAlarmActiveSpecificPointer:
                    return getAlarmActiveSpecificPointer();
                default:
                    return super.getValue(column);
            }
        }

        /**
         * A value of the wrong SNMP type for a slot throws ClassCastException before anything is
         * stored.
         */
        @Override
        public void setValue(int column, Variable value) {
            switch (column) {
                case idxAlarmActiveEngineID:
                    setAlarmActiveEngineID((OctetString) value);
                    break;
                case idxAlarmActiveEngineAddressType:
                    setAlarmActiveEngineAddressType((Integer32) value);
                    break;
                case idxAlarmActiveEngineAddress:
                    setAlarmActiveEngineAddress((OctetString) value);
                    break;
                case idxAlarmActiveContextName:
                    setAlarmActiveContextName((OctetString) value);
                    break;
                case idxAlarmActiveVariables:
                    setAlarmActiveVariables((UnsignedInteger32) value);
                    break;
                case idxAlarmActiveNotificationID:
                    setAlarmActiveNotificationID((OID) value);
                    break;
                case idxAlarmActiveResourceId:
                    setAlarmActiveResourceId((OID) value);
                    break;
                case idxAlarmActiveDescription:
                    setAlarmActiveDescription((OctetString) value);
                    break;
                case idxAlarmActiveLogPointer:
                    setAlarmActiveLogPointer((OID) value);
                    break;
                case idxAlarmActiveModelPointer:
                    setAlarmActiveModelPointer((OID) value);
                    break;
                case idxAlarmActiveSpecificPointer:
                    setAlarmActiveSpecificPointer((OID) value);
                    break;
                default:
                    super.setValue(column, value);
            }
        }
    }

    /**
     * Row factory for the active table. Row creation holds this factory's lock, and freeRow does
     * nothing.
     */
    class AlarmActiveEntryRowFactory implements MOTableRowFactory<AlarmActiveEntryRow> {

        @Override
        public synchronized AlarmActiveEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            AlarmActiveEntryRow row = new AlarmActiveEntryRow(index, values);
            return row;
        }

        @Override
        public synchronized void freeRow(AlarmActiveEntryRow row) {
            // nothing here
        }
    }

    /**
     * Variable-table row whose twelve slots include a separate typed slot for each value syntax,
     * next to the variable OID and the value-type code.
     */
    public class AlarmActiveVariableEntryRow extends DefaultMOMutableRow2PC {

        public AlarmActiveVariableEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        public OID getAlarmActiveVariableID() {
            return (OID) super.getValue(idxAlarmActiveVariableID);
        }

        public void setAlarmActiveVariableID(OID newColValue) {
            super.setValue(idxAlarmActiveVariableID, newColValue);
        }

        /**
         * The value-type code is returned as it was stored. No check against
         * AlarmActiveVariableValueTypeEnum happens here.
         */
        public Integer32 getAlarmActiveVariableValueType() {
            return (Integer32) super.getValue(idxAlarmActiveVariableValueType);
        }

        public void setAlarmActiveVariableValueType(Integer32 newColValue) {
            super.setValue(idxAlarmActiveVariableValueType, newColValue);
        }

        public Counter32 getAlarmActiveVariableCounter32Val() {
            return (Counter32) super.getValue(idxAlarmActiveVariableCounter32Val);
        }

        public void setAlarmActiveVariableCounter32Val(Counter32 newColValue) {
            super.setValue(idxAlarmActiveVariableCounter32Val, newColValue);
        }

        /**
         * UnsignedInteger32 getter for a column created with Gauge32 syntax.
         */
        public UnsignedInteger32 getAlarmActiveVariableUnsigned32Val() {
            return (UnsignedInteger32) super.getValue(idxAlarmActiveVariableUnsigned32Val);
        }

        public void setAlarmActiveVariableUnsigned32Val(UnsignedInteger32 newColValue) {
            super.setValue(idxAlarmActiveVariableUnsigned32Val, newColValue);
        }

        public TimeTicks getAlarmActiveVariableTimeTicksVal() {
            return (TimeTicks) super.getValue(idxAlarmActiveVariableTimeTicksVal);
        }

        public void setAlarmActiveVariableTimeTicksVal(TimeTicks newColValue) {
            super.setValue(idxAlarmActiveVariableTimeTicksVal, newColValue);
        }

        public Integer32 getAlarmActiveVariableInteger32Val() {
            return (Integer32) super.getValue(idxAlarmActiveVariableInteger32Val);
        }

        public void setAlarmActiveVariableInteger32Val(Integer32 newColValue) {
            super.setValue(idxAlarmActiveVariableInteger32Val, newColValue);
        }

        public OctetString getAlarmActiveVariableOctetStringVal() {
            return (OctetString) super.getValue(idxAlarmActiveVariableOctetStringVal);
        }

        public void setAlarmActiveVariableOctetStringVal(OctetString newColValue) {
            super.setValue(idxAlarmActiveVariableOctetStringVal, newColValue);
        }

        public IpAddress getAlarmActiveVariableIpAddressVal() {
            return (IpAddress) super.getValue(idxAlarmActiveVariableIpAddressVal);
        }

        public void setAlarmActiveVariableIpAddressVal(IpAddress newColValue) {
            super.setValue(idxAlarmActiveVariableIpAddressVal, newColValue);
        }

        public OID getAlarmActiveVariableOidVal() {
            return (OID) super.getValue(idxAlarmActiveVariableOidVal);
        }

        public void setAlarmActiveVariableOidVal(OID newColValue) {
            super.setValue(idxAlarmActiveVariableOidVal, newColValue);
        }

        public Counter64 getAlarmActiveVariableCounter64Val() {
            return (Counter64) super.getValue(idxAlarmActiveVariableCounter64Val);
        }

        public void setAlarmActiveVariableCounter64Val(Counter64 newColValue) {
            super.setValue(idxAlarmActiveVariableCounter64Val, newColValue);
        }

        public Opaque getAlarmActiveVariableOpaqueVal() {
            return (Opaque) super.getValue(idxAlarmActiveVariableOpaqueVal);
        }

        public void setAlarmActiveVariableOpaqueVal(Opaque newColValue) {
            super.setValue(idxAlarmActiveVariableOpaqueVal, newColValue);
        }

        /**
         * DateAndTime values are kept as plain OctetString, with no format check in this row.
         */
        public OctetString getAlarmActiveVariableDateAndTimeVal() {
            return (OctetString) super.getValue(idxAlarmActiveVariableDateAndTimeVal);
        }

        public void setAlarmActiveVariableDateAndTimeVal(OctetString newColValue) {
            super.setValue(idxAlarmActiveVariableDateAndTimeVal, newColValue);
        }

        /**
         * Each of the twelve slots maps to its typed getter. Other slots go to the superclass.
         */
        @Override
        public Variable getValue(int column) {
            switch (column) {
                case idxAlarmActiveVariableID:
                    return getAlarmActiveVariableID();
                case idxAlarmActiveVariableValueType:
                    return getAlarmActiveVariableValueType();
                case idxAlarmActiveVariableCounter32Val:
                    return getAlarmActiveVariableCounter32Val();
                case idxAlarmActiveVariableUnsigned32Val:
                    return getAlarmActiveVariableUnsigned32Val();
                case idxAlarmActiveVariableTimeTicksVal:
                    return getAlarmActiveVariableTimeTicksVal();
                case idxAlarmActiveVariableInteger32Val:
                    return getAlarmActiveVariableInteger32Val();
                case idxAlarmActiveVariableOctetStringVal:
                    return getAlarmActiveVariableOctetStringVal();
                case idxAlarmActiveVariableIpAddressVal:
                    return getAlarmActiveVariableIpAddressVal();
                case idxAlarmActiveVariableOidVal:
                    return getAlarmActiveVariableOidVal();
                case idxAlarmActiveVariableCounter64Val:
                    return getAlarmActiveVariableCounter64Val();
                case idxAlarmActiveVariableOpaqueVal:
                    return getAlarmActiveVariableOpaqueVal();
                case idxAlarmActiveVariableDateAndTimeVal:
                    return getAlarmActiveVariableDateAndTimeVal();
                default:
                    return super.getValue(column);
            }
        }

        /**
         * Each branch casts to the slot's SNMP type first, so a mismatched type throws
         * ClassCastException and nothing is stored.
         */
        @Override
        public void setValue(int column, Variable value) {
            switch (column) {
                case idxAlarmActiveVariableID:
                    setAlarmActiveVariableID((OID) value);
                    break;
                case idxAlarmActiveVariableValueType:
                    setAlarmActiveVariableValueType((Integer32) value);
                    break;
                case idxAlarmActiveVariableCounter32Val:
                    setAlarmActiveVariableCounter32Val((Counter32) value);
                    break;
                case idxAlarmActiveVariableUnsigned32Val:
                    setAlarmActiveVariableUnsigned32Val((UnsignedInteger32) value);
                    break;
                case idxAlarmActiveVariableTimeTicksVal:
                    setAlarmActiveVariableTimeTicksVal((TimeTicks) value);
                    break;
                case idxAlarmActiveVariableInteger32Val:
                    setAlarmActiveVariableInteger32Val((Integer32) value);
                    break;
                case idxAlarmActiveVariableOctetStringVal:
                    setAlarmActiveVariableOctetStringVal((OctetString) value);
                    break;
                case idxAlarmActiveVariableIpAddressVal:
                    setAlarmActiveVariableIpAddressVal((IpAddress) value);
                    break;
                case idxAlarmActiveVariableOidVal:
                    setAlarmActiveVariableOidVal((OID) value);
                    break;
                case idxAlarmActiveVariableCounter64Val:
                    setAlarmActiveVariableCounter64Val((Counter64) value);
                    break;
                case idxAlarmActiveVariableOpaqueVal:
                    setAlarmActiveVariableOpaqueVal((Opaque) value);
                    break;
                case idxAlarmActiveVariableDateAndTimeVal:
                    setAlarmActiveVariableDateAndTimeVal((OctetString) value);
                    break;
                default:
                    super.setValue(column, value);
            }
        }
    }

    /**
     * Row factory for the variable table, with synchronized creation and an empty freeRow.
     */
    class AlarmActiveVariableEntryRowFactory implements MOTableRowFactory<AlarmActiveVariableEntryRow> {

        @Override
        public synchronized AlarmActiveVariableEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            AlarmActiveVariableEntryRow row = new AlarmActiveVariableEntryRow(index, values);
            return row;
        }

        @Override
        public synchronized void freeRow(AlarmActiveVariableEntryRow row) {
            // nothing here
        }
    }

    /**
     * Statistics row: current count as Gauge32, total as Counter32, and last raise and last clear
     * times as TimeTicks.
     */
    public class AlarmActiveStatsEntryRow extends DefaultMOMutableRow2PC {

        public AlarmActiveStatsEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        /**
         * Casts to Gauge32 to match the SYNTAX_GAUGE32 column. A plain UnsignedInteger32 stored in
         * this slot would fail the cast, because it is not a Gauge32.
         */
        public Gauge32 getAlarmActiveStatsActiveCurrent() {
            return (Gauge32) super.getValue(idxAlarmActiveStatsActiveCurrent);
        }

        public void setAlarmActiveStatsActiveCurrent(Gauge32 newColValue) {
            super.setValue(idxAlarmActiveStatsActiveCurrent, newColValue);
        }

        public Counter32 getAlarmActiveStatsActives() {
            return (Counter32) super.getValue(idxAlarmActiveStatsActives);
        }

        public void setAlarmActiveStatsActives(Counter32 newColValue) {
            super.setValue(idxAlarmActiveStatsActives, newColValue);
        }

        public TimeTicks getAlarmActiveStatsLastRaise() {
            return (TimeTicks) super.getValue(idxAlarmActiveStatsLastRaise);
        }

        public void setAlarmActiveStatsLastRaise(TimeTicks newColValue) {
            super.setValue(idxAlarmActiveStatsLastRaise, newColValue);
        }

        public TimeTicks getAlarmActiveStatsLastClear() {
            return (TimeTicks) super.getValue(idxAlarmActiveStatsLastClear);
        }

        public void setAlarmActiveStatsLastClear(TimeTicks newColValue) {
            super.setValue(idxAlarmActiveStatsLastClear, newColValue);
        }

        /**
         * Four typed slots; any other slot is left to the superclass.
         */
        @Override
        public Variable getValue(int column) {
            switch (column) {
                case idxAlarmActiveStatsActiveCurrent:
                    return getAlarmActiveStatsActiveCurrent();
                case idxAlarmActiveStatsActives:
                    return getAlarmActiveStatsActives();
                case idxAlarmActiveStatsLastRaise:
                    return getAlarmActiveStatsLastRaise();
                case idxAlarmActiveStatsLastClear:
                    return getAlarmActiveStatsLastClear();
                default:
                    return super.getValue(column);
            }
        }

        /**
         * The casts here mirror the getters, so a Counter32 given for the Gauge32 slot throws
         * ClassCastException.
         */
        @Override
        public void setValue(int column, Variable value) {
            switch (column) {
                case idxAlarmActiveStatsActiveCurrent:
                    setAlarmActiveStatsActiveCurrent((Gauge32) value);
                    break;
                case idxAlarmActiveStatsActives:
                    setAlarmActiveStatsActives((Counter32) value);
                    break;
                case idxAlarmActiveStatsLastRaise:
                    setAlarmActiveStatsLastRaise((TimeTicks) value);
                    break;
                case idxAlarmActiveStatsLastClear:
                    setAlarmActiveStatsLastClear((TimeTicks) value);
                    break;
                default:
                    super.setValue(column, value);
            }
        }
    }

    /**
     * Row factory for the statistics table, with synchronized creation and an empty freeRow.
     */
    class AlarmActiveStatsEntryRowFactory implements MOTableRowFactory<AlarmActiveStatsEntryRow> {

        @Override
        public synchronized AlarmActiveStatsEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            AlarmActiveStatsEntryRow row = new AlarmActiveStatsEntryRow(index, values);
            return row;
        }

        @Override
        public synchronized void freeRow(AlarmActiveStatsEntryRow row) {
            // nothing here
        }
    }

    /**
     * Cleared-alarm row with eight slots. Its accessors follow the same super-call pattern as the
     * other row classes.
     */
    public class AlarmClearEntryRow extends DefaultMOMutableRow2PC {

        public AlarmClearEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        public OctetString getAlarmClearEngineID() {
            return (OctetString) super.getValue(idxAlarmClearEngineID);
        }

        public void setAlarmClearEngineID(OctetString newColValue) {
            super.setValue(idxAlarmClearEngineID, newColValue);
        }

        public Integer32 getAlarmClearEngineAddressType() {
            return (Integer32) super.getValue(idxAlarmClearEngineAddressType);
        }

        public void setAlarmClearEngineAddressType(Integer32 newColValue) {
            super.setValue(idxAlarmClearEngineAddressType, newColValue);
        }

        public OctetString getAlarmClearEngineAddress() {
            return (OctetString) super.getValue(idxAlarmClearEngineAddress);
        }

        public void setAlarmClearEngineAddress(OctetString newColValue) {
            super.setValue(idxAlarmClearEngineAddress, newColValue);
        }

        public OctetString getAlarmClearContextName() {
            return (OctetString) super.getValue(idxAlarmClearContextName);
        }

        public void setAlarmClearContextName(OctetString newColValue) {
            super.setValue(idxAlarmClearContextName, newColValue);
        }

        public OID getAlarmClearNotificationID() {
            return (OID) super.getValue(idxAlarmClearNotificationID);
        }

        public void setAlarmClearNotificationID(OID newColValue) {
            super.setValue(idxAlarmClearNotificationID, newColValue);
        }

        public OID getAlarmClearResourceId() {
            return (OID) super.getValue(idxAlarmClearResourceId);
        }

        public void setAlarmClearResourceId(OID newColValue) {
            super.setValue(idxAlarmClearResourceId, newColValue);
        }

        /**
         * The log index is read as UnsignedInteger32 from a Gauge32 column.
         */
        public UnsignedInteger32 getAlarmClearLogIndex() {
            return (UnsignedInteger32) super.getValue(idxAlarmClearLogIndex);
        }

        public void setAlarmClearLogIndex(UnsignedInteger32 newColValue) {
            super.setValue(idxAlarmClearLogIndex, newColValue);
        }

        public OID getAlarmClearModelPointer() {
            return (OID) super.getValue(idxAlarmClearModelPointer);
        }

        public void setAlarmClearModelPointer(OID newColValue) {
            super.setValue(idxAlarmClearModelPointer, newColValue);
        }

        /**
         * Routes slots 0 to 7 to the typed getters; any other slot goes to the superclass.
         */
        @Override
        public Variable getValue(int column) {
            switch (column) {
                case idxAlarmClearEngineID:
                    return getAlarmClearEngineID();
                case idxAlarmClearEngineAddressType:
                    return getAlarmClearEngineAddressType();
                case idxAlarmClearEngineAddress:
                    return getAlarmClearEngineAddress();
                case idxAlarmClearContextName:
                    return getAlarmClearContextName();
                case idxAlarmClearNotificationID:
                    return getAlarmClearNotificationID();
                case idxAlarmClearResourceId:
                    return getAlarmClearResourceId();
                case idxAlarmClearLogIndex:
                    return getAlarmClearLogIndex();
                case idxAlarmClearModelPointer:
                    return getAlarmClearModelPointer();
                default:
                    return super.getValue(column);
            }
        }

        /**
         * Casts before storing, as the other row classes do.
         */
        @Override
        public void setValue(int column, Variable value) {
            switch (column) {
                case idxAlarmClearEngineID:
                    setAlarmClearEngineID((OctetString) value);
                    break;
                case idxAlarmClearEngineAddressType:
                    setAlarmClearEngineAddressType((Integer32) value);
                    break;
                case idxAlarmClearEngineAddress:
                    setAlarmClearEngineAddress((OctetString) value);
                    break;
                case idxAlarmClearContextName:
                    setAlarmClearContextName((OctetString) value);
                    break;
                case idxAlarmClearNotificationID:
                    setAlarmClearNotificationID((OID) value);
                    break;
                case idxAlarmClearResourceId:
                    setAlarmClearResourceId((OID) value);
                    break;
                case idxAlarmClearLogIndex:
                    setAlarmClearLogIndex((UnsignedInteger32) value);
                    break;
                case idxAlarmClearModelPointer:
                    setAlarmClearModelPointer((OID) value);
                    break;
                default:
                    super.setValue(column, value);
            }
        }
    }

    /**
     * Row factory for the clear table, with synchronized creation and an empty freeRow.
     */
    class AlarmClearEntryRowFactory implements MOTableRowFactory<AlarmClearEntryRow> {

        @Override
        public synchronized AlarmClearEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            AlarmClearEntryRow row = new AlarmClearEntryRow(index, values);
            return row;
        }

        @Override
        public synchronized void freeRow(AlarmClearEntryRow row) {
            // nothing here
        }
    }

    /**
     * Logs, then stores. value.toString runs first, so a null value throws NullPointerException
     * before the scalar changes.
     */
    public void setAlarmActiveLastChanged(TimeTicks value) {
        LOGGER.debug("alarmActiveLastChanged=" + value.toString());
        alarmActiveLastChanged.setValue(value);
    }

    /**
     * Same log-then-set order for the model timestamp.
     */
    public void setAlarmModelLastChanged(TimeTicks value) {
        LOGGER.debug("alarmModelLastChanged=" + value.toString());
        alarmModelLastChanged.setValue(value);
    }

    /**
     * Goes through AlarmClearMaximum.setValue, which passes the value straight on to MOScalar.
     */
    public void setAlarmClearMaximum(Integer32 value) {
        LOGGER.debug("alarmClearMaximum=" + value.toString());
        alarmClearMaximum.setValue(value);
    }

    /**
     * Adds the textual conventions defined by this MIB module to the supplied <code>MOFactory</code>.
     * @param moFactory
     *            a <code>MOFactory</code> for creating new <code>TextualConvention</code> instances.
     */
    protected void addTCsToFactory(MOFactory moFactory) {
        // Adds only the ALARM-MIB ResourceId convention. createMO calls this before building any
        // table so that the resource-id columns can find it.
        moFactory.addTextualConvention(new ResourceId());
    }

    /**
     * OID-valued convention that adds no constraint. Its scalars and columns come from the
     * moFactory field, the SNMP4J default factory instance, not from the factory passed to
     * createMO.
     */
    public class ResourceId implements TextualConvention {

        public String getModuleName() {
            return TC_MODULE_ALARM_MIB;
        }

        public String getName() {
            return TC_RESOURCEID;
        }

        public Variable createInitialValue() {
            // The initial value is an empty OID.
            Variable v = new OID();
            return v;
        }

        public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
            MOScalar scalar = moFactory.createScalar(oid, access, value);
            return scalar;
        }

        public MOColumn createColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
                boolean mutableInService) {
            // Hands all five arguments on unchanged, so a column made through this convention is
            // exactly what the default factory would build.
            MOColumn col = moFactory.createColumn(columnID, syntax, access, defaultValue, mutableInService);
            return col;
        }
    }

    /**
     * This method is called for each imported MIB module to add any textual conventions implemented for such imported
     * MIB
     * modules to the supplied <code>MOFactory</code> if any.
     * @param moFactory
     *            a <code>MOFactory</code> for creating new <code>TextualConvention</code> instances for the supplied
     *            MIB
     *            module.
     */
    public void addImportedTCsToFactory(MOFactory moFactory) {
        // Adds five conventions from other modules. createMO does not call this method, so a
        // caller has to run it on the same factory beforehand for the columns that name these
        // conventions to find them.
        moFactory.addTextualConvention(new RowPointer());
        moFactory.addTextualConvention(new SnmpAdminString());
        moFactory.addTextualConvention(new InetAddressType());
        moFactory.addTextualConvention(new SnmpEngineID());
        moFactory.addTextualConvention(new InetAddress());
    }

    /**
     * Like ResourceId, an unconstrained OID convention built through the moFactory field.
     */
    public class RowPointer implements TextualConvention {

        public String getModuleName() {
            return TC_MODULE_SNMPV2_TC;
        }

        public String getName() {
            return TC_ROWPOINTER;
        }

        public Variable createInitialValue() {
            Variable v = new OID();
            return v;
        }

        public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
            MOScalar scalar = moFactory.createScalar(oid, access, value);
            return scalar;
        }

        public MOColumn createColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
                boolean mutableInService) {
            MOColumn col = moFactory.createColumn(columnID, syntax, access, defaultValue, mutableInService);
            return col;
        }
    }

    /**
     * OctetString convention whose scalars and mutable columns get a 0 to 255 length constraint.
     */
    public class SnmpAdminString implements TextualConvention {

        public String getModuleName() {
            return TC_MODULE_SNMP_FRAMEWORK_MIB;
        }

        public String getName() {
            return TC_SNMPADMINSTRING;
        }

        public Variable createInitialValue() {
            Variable v = new OctetString();
            // The zero assignment runs only if OctetString implements AssignableFromLong.
            // Otherwise the new empty string is returned as created.
            if (v instanceof AssignableFromLong) {
                ((AssignableFromLong) v).setValue(0L);
            }
            return v;
        }

        public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
            MOScalar scalar = moFactory.createScalar(oid, access, value);
            // A fresh constraint and validator are made for every scalar, so objects built through
            // this convention never share a validator.
            ValueConstraint vc = new ConstraintsImpl();
            ((ConstraintsImpl) vc).add(new Constraint(0, 255));
            scalar.addMOValueValidationListener(new ValueConstraintValidator(vc));
            return scalar;
        }

        public MOColumn createColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
                boolean mutableInService) {
            MOColumn col = moFactory.createColumn(columnID, syntax, access, defaultValue, mutableInService);
            // Only mutable columns take validation listeners. Any other column from the factory is
            // returned without the length check.
            if (col instanceof MOMutableColumn) {
                MOMutableColumn mcol = (MOMutableColumn) col;
                ValueConstraint vc = new ConstraintsImpl();
                ((ConstraintsImpl) vc).add(new Constraint(0, 255));
                mcol.addMOValueValidationListener(new ValueConstraintValidator(vc));
            }
            return col;
        }
    }

    /**
     * Integer convention whose allowed values are the four constants declared below.
     */
    public class InetAddressType implements TextualConvention {

        /**
         * 0, 1, 2 and 16 are the only values that the enumeration constraints in this class
         * accept.
         */
        public static final int unknown = 0;
        public static final int ipv4 = 1;
        public static final int ipv6 = 2;
        public static final int dns = 16;

        public String getModuleName() {
            return TC_MODULE_INET_ADDRESS_MIB;
        }

        public String getName() {
            return TC_INETADDRESSTYPE;
        }

        public Variable createInitialValue() {
            // Set to 0, the value of unknown, only if Integer32 accepts the long assignment.
            Variable v = new Integer32();
            if (v instanceof AssignableFromLong) {
                ((AssignableFromLong) v).setValue(0L);
            }
            return v;
        }

        public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
            MOScalar scalar = moFactory.createScalar(oid, access, value);
            // The enumeration repeats the four numbers of the constants above instead of referring
            // to them, so changing one means changing both.
            ValueConstraint vc = new EnumerationConstraint(new int[] { 0, 1, 2, 16 });
            scalar.addMOValueValidationListener(new ValueConstraintValidator(vc));
            return scalar;
        }

        public MOColumn createColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
                boolean mutableInService) {
            MOColumn col = moFactory.createColumn(columnID, syntax, access, defaultValue, mutableInService);
            // Read-only columns skip the enumeration constraint, as they do in the other
            // conventions.
            if (col instanceof MOMutableColumn) {
                MOMutableColumn mcol = (MOMutableColumn) col;
                ValueConstraint vc = new EnumerationConstraint(new int[] { 0, 1, 2, 16 });
                mcol.addMOValueValidationListener(new ValueConstraintValidator(vc));
            }
            return col;
        }
    }

    /**
     * OctetString convention with a 5 to 32 length range on its scalars and mutable columns.
     */
    public class SnmpEngineID implements TextualConvention {

        public String getModuleName() {
            return TC_MODULE_SNMP_FRAMEWORK_MIB;
        }

        public String getName() {
            return TC_SNMPENGINEID;
        }

        public Variable createInitialValue() {
            Variable v = new OctetString();
            // Assigns 5 only when the created type supports AssignableFromLong.
            if (v instanceof AssignableFromLong) {
                ((AssignableFromLong) v).setValue(5L);
            }
            return v;
        }

        public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
            MOScalar scalar = moFactory.createScalar(oid, access, value);
            // The length must be 5 to 32, so a SET carrying a 4-byte or a 33-byte engine id fails
            // validation.
            ValueConstraint vc = new ConstraintsImpl();
            ((ConstraintsImpl) vc).add(new Constraint(5, 32));
            scalar.addMOValueValidationListener(new ValueConstraintValidator(vc));
            return scalar;
        }

        public MOColumn createColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
                boolean mutableInService) {
            MOColumn col = moFactory.createColumn(columnID, syntax, access, defaultValue, mutableInService);
            // As in the other conventions, columns that are not MOMutableColumn are returned
            // without the constraint.
            if (col instanceof MOMutableColumn) {
                MOMutableColumn mcol = (MOMutableColumn) col;
                ValueConstraint vc = new ConstraintsImpl();
                ((ConstraintsImpl) vc).add(new Constraint(5, 32));
                mcol.addMOValueValidationListener(new ValueConstraintValidator(vc));
            }
            return col;
        }
    }

    /**
     * OctetString convention with the same 0 to 255 length range as SnmpAdminString.
     */
    public class InetAddress implements TextualConvention {

        public String getModuleName() {
            return TC_MODULE_INET_ADDRESS_MIB;
        }

        public String getName() {
            return TC_INETADDRESS;
        }

        public Variable createInitialValue() {
            Variable v = new OctetString();
            if (v instanceof AssignableFromLong) {
                ((AssignableFromLong) v).setValue(0L);
            }
            return v;
        }

        public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
            // Scalar creation and validator attachment work exactly as in SnmpAdminString, with a
            // new constraint per call.
            MOScalar scalar = moFactory.createScalar(oid, access, value);
            ValueConstraint vc = new ConstraintsImpl();
            ((ConstraintsImpl) vc).add(new Constraint(0, 255));
            scalar.addMOValueValidationListener(new ValueConstraintValidator(vc));
            return scalar;
        }

        public MOColumn createColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
                boolean mutableInService) {
            MOColumn col = moFactory.createColumn(columnID, syntax, access, defaultValue, mutableInService);
            // Only mutable columns receive the 0 to 255 length listener.
            if (col instanceof MOMutableColumn) {
                MOMutableColumn mcol = (MOMutableColumn) col;
                ValueConstraint vc = new ConstraintsImpl();
                ((ConstraintsImpl) vc).add(new Constraint(0, 255));
                mcol.addMOValueValidationListener(new ValueConstraintValidator(vc));
            }
            return col;
        }
    }
}
