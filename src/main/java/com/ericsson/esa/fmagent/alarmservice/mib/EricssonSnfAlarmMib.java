/*
 * Builds the managed objects of one MIB module and registers them with an SNMP agent: two scalars,
 * two conceptual tables with one typed row class each, and the OIDs that the alarm notifications
 * reference. The MOFactory constructor calls createMO, which creates both scalars and then both
 * tables. registerMOs and unregisterMOs pass the fields created there to the MOServer, so createMO
 * must have run before either is called. Each table is built from three sub-indexes that reuse
 * AlarmMib OIDs, a column array placed by the idx constants, and a table model whose row factory
 * creates the typed row class. The MOTable is then built over those parts.
 */
package com.ericsson.esa.fmagent.alarmservice.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableIndexValidator;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRowFactory;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * Managed objects for the SNF alarm MIB: the active and cleared alarm tables with their scalars, the
 * alarm raise and clear notifications, and the OIDs of the objects that these notifications carry.
 * <p>
 * The module is 1.3.6.1.4.1.193.110.2.668, under the SNF arc next to the alarm MIB (.666).
 * Notifications sit under .0, active alarms under .1.1 and cleared alarms under .1.2.
 * </p>
 */
public class EricssonSnfAlarmMib implements MOGroup {

    /**
     * Used only by setSnfAlarmClearMaximum, to log each new value.
     */
    private static final LogAdapter LOGGER = LogFactory.getLogger(EricssonSnfAlarmMib.class);

    /**
     * Scalar OIDs end in .0, the instance suffix of a scalar; the last sequence number is object 1
     * of the active group (.1.1).
     */
    public static final OID oidSnfAlarmActiveLastSequenceNo = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 1, 1, 0 });
    /**
     * Object 1 of the cleared group (.1.2), an Integer32 written through setSnfAlarmClearMaximum.
     */
    public static final OID oidSnfAlarmClearMaximum = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 668, 1, 2,
            1, 0 });

    /**
     * Sent when an alarm is raised.
     */
    public static final OID oidSnfAlarmActiveState = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 668, 0,
            1 });
    /**
     * Sent when an alarm is cleared.
     */
    public static final OID oidSnfAlarmClearState = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 668, 0, 2 });

    /**
     * alarmModelDescription, column 6 of alarmModelEntry in {@link AlarmMib}.
     */
    public static final OID oidTrapVarAlarmModelDescription = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            666, 1, 1, 2, 1, 6 });
    /**
     * alarmActiveResourceId, column 10 of alarmActiveEntry in {@link AlarmMib}.
     */
    public static final OID oidTrapVarAlarmActiveResourceId = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            666, 1, 2, 2, 1, 10 });
    /**
     * alarmActiveDescription, column 11 of alarmActiveEntry in {@link AlarmMib}.
     */
    public static final OID oidTrapVarAlarmActiveDescription = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            666, 1, 2, 2, 1, 11 });
    /**
     * ituAlarmEventType, column 2 of ituAlarmEntry in {@link ItuAlarmMib}.
     */
    public static final OID oidTrapVarItuAlarmEventType = new OID(new int[] { 1, 3, 6, 1, 2, 1, 121, 1, 1, 1, 1,
            2 });
    /**
     * ituAlarmProbableCause, column 3 of ituAlarmEntry in {@link ItuAlarmMib}.
     */
    public static final OID oidTrapVarItuAlarmProbableCause = new OID(new int[] { 1, 3, 6, 1, 2, 1, 121, 1, 1, 1, 1,
            3 });
    /**
     * The notification variables of this module are the entry OID followed by a column number, so
     * the last arc 7 here equals colSnfAlarmActiveListName.
     */
    public static final OID oidTrapVarSnfAlarmActiveListName = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 1, 2, 1, 7 });
    /**
     * Ends in 8, which is colSnfAlarmActiveModelIndex.
     */
    public static final OID oidTrapVarSnfAlarmActiveModelIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 1, 2, 1, 8 });
    /**
     * Ends in 9, which is colSnfAlarmActiveSeverity.
     */
    public static final OID oidTrapVarSnfAlarmActiveSeverity = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 1, 2, 1, 9 });
    /**
     * The raise notification carries the last date and time, column 12 of snfAlarmActiveEntry.
     */
    public static final OID oidTrapVarSnfAlarmActiveDateAndTime = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 1, 2, 1, 12 });
    /**
     * Columns 13 to 15 of the active entry, matching the colSnfAlarmActive* constants 13, 14 and
     * 15.
     */
    public static final OID oidTrapVarSnfAlarmActiveOriginatingSourceType = new OID(new int[] { 1, 3, 6, 1, 4, 1,
            193, 110, 2, 668, 1, 1, 2, 1, 13 });
    public static final OID oidTrapVarSnfAlarmActiveOriginatingSource = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193,
            110, 2, 668, 1, 1, 2, 1, 14 });
    public static final OID oidTrapVarSnfAlarmActiveSequenceNumber = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110,
            2, 668, 1, 1, 2, 1, 15 });
    /**
     * Same pattern for snfAlarmClearEntry under .668.1.2.2.1: the last arc equals the
     * colSnfAlarmClear* constant, here 7 for the list name.
     */
    public static final OID oidTrapVarSnfAlarmClearListName = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 2, 2, 1, 7 });
    public static final OID oidTrapVarSnfAlarmClearModelIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 2, 2, 1, 8 });
    public static final OID oidTrapVarSnfAlarmClearSeverity = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 2, 2, 1, 9 });
    /**
     * The clear notification carries the time of the clear, column 16 of snfAlarmClearEntry.
     */
    public static final OID oidTrapVarSnfAlarmClearDateAndTime = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            668, 1, 2, 2, 1, 16 });
    /**
     * Columns 13 to 15 of the clear entry; the clear notification takes its time from column 16,
     * whereas the active one takes it from column 12.
     */
    public static final OID oidTrapVarSnfAlarmClearOriginatingSourceType = new OID(new int[] { 1, 3, 6, 1, 4, 1,
            193, 110, 2, 668, 1, 2, 2, 1, 13 });
    public static final OID oidTrapVarSnfAlarmClearOriginatingSource = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193,
            110, 2, 668, 1, 2, 2, 1, 14 });
    public static final OID oidTrapVarSnfAlarmClearSequenceNumber = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110,
            2, 668, 1, 2, 2, 1, 15 });

    // Scalars
    private MOScalar<UnsignedInteger32> snfAlarmActiveLastSequenceNo;
    /**
     * Created by createMO and written only through setSnfAlarmClearMaximum; unlike the sequence
     * number scalar it has no getter.
     */
    private MOScalar<Integer32> snfAlarmClearMaximum;

    // Tables

    // snfAlarmActiveEntry
    public static final OID oidSnfAlarmActiveEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 668, 1, 1,
            2, 1 });
    /**
     * Indexed like alarmActiveEntry of the alarm MIB; col = idx + 1.
     */
    public static final int colSnfAlarmActiveModelDescription = 1;
    public static final int colSnfAlarmActiveResourceId = 2;
    public static final int colSnfAlarmActiveActiveDescription = 3;
    public static final int colSnfAlarmActiveEventType = 4;
    public static final int colSnfAlarmActiveProbableCause = 5;
    public static final int colSnfAlarmActiveModelPointer = 6;
    public static final int colSnfAlarmActiveListName = 7;
    public static final int colSnfAlarmActiveModelIndex = 8;
    public static final int colSnfAlarmActiveSeverity = 9;
    public static final int colSnfAlarmActiveDateAndTimeFirst = 10;
    public static final int colSnfAlarmActiveAlarmCounter = 11;
    public static final int colSnfAlarmActiveDateAndTimeLast = 12;
    public static final int colSnfAlarmActiveOriginatingSourceType = 13;
    public static final int colSnfAlarmActiveOriginatingSource = 14;
    public static final int colSnfAlarmActiveSequenceNumber = 15;
    /**
     * Positions in the column array built in createSnfAlarmActiveEntry and in the row's value
     * array, each one less than its col constant; severity, for example, is column 9 at position
     * 8, and its cell OID is oidSnfAlarmActiveEntry followed by .9 and the row index.
     */
    public static final int idxSnfAlarmActiveModelDescription = 0;
    public static final int idxSnfAlarmActiveResourceId = 1;
    public static final int idxSnfAlarmActiveActiveDescription = 2;
    public static final int idxSnfAlarmActiveEventType = 3;
    public static final int idxSnfAlarmActiveProbableCause = 4;
    public static final int idxSnfAlarmActiveModelPointer = 5;
    public static final int idxSnfAlarmActiveListName = 6;
    public static final int idxSnfAlarmActiveModelIndex = 7;
    public static final int idxSnfAlarmActiveSeverity = 8;
    public static final int idxSnfAlarmActiveDateAndTimeFirst = 9;
    public static final int idxSnfAlarmActiveAlarmCounter = 10;
    public static final int idxSnfAlarmActiveDateAndTimeLast = 11;
    public static final int idxSnfAlarmActiveOriginatingSourceType = 12;
    public static final int idxSnfAlarmActiveOriginatingSource = 13;
    /**
     * The highest position is 14, which is why the active column array has 15 slots.
     */
    public static final int idxSnfAlarmActiveSequenceNumber = 14;
    /**
     * Three sub-index definitions created in createSnfAlarmActiveEntry and combined into
     * snfAlarmActiveEntryIndex.
     */
    private MOTableSubIndex[] snfAlarmActiveEntryIndexes;
    private MOTableIndex snfAlarmActiveEntryIndex;
    /**
     * The table that registerMOs hands to the server; it holds its rows in
     * snfAlarmActiveEntryModel.
     */
    private MOTable<SnfAlarmActiveEntryRow, MOColumn, MOTableModel<SnfAlarmActiveEntryRow>> snfAlarmActiveEntry;
    // Model
    private MOTableModel<SnfAlarmActiveEntryRow> snfAlarmActiveEntryModel;

    // snfAlarmClearEntry
    public static final OID oidSnfAlarmClearEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 668, 1, 2, 2,
            1 });
    /**
     * Indexed like alarmClearEntry of the alarm MIB; col = idx + 1.
     */
    public static final int colSnfAlarmClearModelDescription = 1;
    public static final int colSnfAlarmClearResourceId = 2;
    public static final int colSnfAlarmClearActiveDescription = 3;
    public static final int colSnfAlarmClearEventType = 4;
    public static final int colSnfAlarmClearProbableCause = 5;
    public static final int colSnfAlarmClearModelPointer = 6;
    public static final int colSnfAlarmClearListName = 7;
    public static final int colSnfAlarmClearModelIndex = 8;
    public static final int colSnfAlarmClearSeverity = 9;
    public static final int colSnfAlarmClearDateAndTimeFirst = 10;
    public static final int colSnfAlarmClearCounter = 11;
    public static final int colSnfAlarmClearDateAndTimeLast = 12;
    public static final int colSnfAlarmClearOriginatingSourceType = 13;
    public static final int colSnfAlarmClearOriginatingSource = 14;
    public static final int colSnfAlarmClearSequenceNumber = 15;
    /**
     * The clear table has one column that the active table lacks, the time the alarm was cleared,
     * so it has 16 columns instead of 15.
     */
    public static final int colSnfAlarmClearDateAndTimeCleared = 16;
    public static final int idxSnfAlarmClearModelDescription = 0;
    public static final int idxSnfAlarmClearResourceId = 1;
    public static final int idxSnfAlarmClearActiveDescription = 2;
    public static final int idxSnfAlarmClearEventType = 3;
    public static final int idxSnfAlarmClearProbableCause = 4;
    public static final int idxSnfAlarmClearModelPointer = 5;
    public static final int idxSnfAlarmClearListName = 6;
    public static final int idxSnfAlarmClearModelIndex = 7;
    public static final int idxSnfAlarmClearSeverity = 8;
    public static final int idxSnfAlarmClearDateAndTimeFirst = 9;
    public static final int idxSnfAlarmClearCounter = 10;
    public static final int idxSnfAlarmClearDateAndTimeLast = 11;
    public static final int idxSnfAlarmClearOriginatingSourceType = 12;
    public static final int idxSnfAlarmClearOriginatingSource = 13;
    public static final int idxSnfAlarmClearSequenceNumber = 14;
    /**
     * The highest position is 15, which matches the 16-slot column array in
     * createSnfAlarmClearEntry.
     */
    public static final int idxSnfAlarmClearDateAndTimeCleared = 15;
    /**
     * Same roles as the active-table fields, filled by createSnfAlarmClearEntry.
     */
    private MOTableSubIndex[] snfAlarmClearEntryIndexes;
    private MOTableIndex snfAlarmClearEntryIndex;
    private MOTable<SnfAlarmClearEntryRow, MOColumn, MOTableModel<SnfAlarmClearEntryRow>> snfAlarmClearEntry;
    // Model
    private MOTableModel<SnfAlarmClearEntryRow> snfAlarmClearEntryModel;

    /**
     * Constructs a EricssonSnfAlarmMib instance without actually creating its <code>ManagedObject</code> instances. This
     * has to be done in a sub-class constructor or after construction by
     * calling {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}.
     */
    protected EricssonSnfAlarmMib() {
    }

    /**
     * Constructs a EricssonSnfAlarmMib instance and actually creates its <code>ManagedObject</code> instances using the
     * supplied <code>MOFactory</code> (by calling
     * {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}).
     * @param moFactory
     *            the <code>MOFactory</code> to be used to create the managed
     *            objects for this module.
     */
    public EricssonSnfAlarmMib(MOFactory moFactory) {
        // The no-argument constructor sets nothing, so every managed-object field stays null until
        // createMO runs on the next line.
        this();
        createMO(moFactory);
    }

    /**
     * Create the ManagedObjects defined for this MIB module.
     * @param moFactory
     *            the MOFactory to be used to create the MOs.
     */
    protected void createMO(MOFactory moFactory) {
        // Both scalars start from a zero-valued variable of their type and use access value 9, the
        // same value passed for every column of both tables.
        snfAlarmActiveLastSequenceNo = moFactory.createScalar(oidSnfAlarmActiveLastSequenceNo, moFactory.createAccess(9),
                new UnsignedInteger32());
        // Marked volatile, the snmp4j flag for a value that is not to be saved to persistent
        // storage; the clear maximum keeps the default.
        snfAlarmActiveLastSequenceNo.setVolatile(true);
        snfAlarmClearMaximum = moFactory.createScalar(oidSnfAlarmClearMaximum, moFactory.createAccess(9),
                new Integer32());

        // Tables
        createSnfAlarmActiveEntry(moFactory);
        // The tables are created after the scalars; registration is a separate step done by
        // registerMOs.
        createSnfAlarmClearEntry(moFactory);
    }

    /**
     * Null until createMO has run.
     */
    public MOScalar<UnsignedInteger32> getSnfAlarmActiveLastSequenceNo() {
        return snfAlarmActiveLastSequenceNo;
    }

    /**
     * Null until createMO has run.
     */
    public MOTable<SnfAlarmActiveEntryRow, MOColumn, MOTableModel<SnfAlarmActiveEntryRow>> getSnfAlarmActiveEntry() {
        return snfAlarmActiveEntry;
    }

    /**
     * Builds the active alarm table as index, columns, model and then table, because each step
     * uses the result of the one before.
     */
    private void createSnfAlarmActiveEntry(MOFactory moFactory) {
        // Each row index is made of the list name (0 to 32 octets), the active date and time (0 to
        // 128 octets) and an Integer32 index. Because createIndex gets false for implied length,
        // the octet strings carry a length prefix. For example, list name "a", an 8-octet date and
        // index 5 give 1.97.8, then the eight date octets, then .5.
        snfAlarmActiveEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(AlarmMib.oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(AlarmMib.oidAlarmActiveDateAndTime, SMIConstants.SYNTAX_OCTET_STRING, 0, 128),
                moFactory.createSubIndex(AlarmMib.oidAlarmActiveIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        // The validator returns true for every index OID, so it rejects no row index itself.
        snfAlarmActiveEntryIndex = moFactory.createIndex(snfAlarmActiveEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Fifteen slots, one for each idx constant from 0 to 14; every slot is filled below, and
        // each column is created with its col number rather than its idx.
        MOColumn[] snfAlarmActiveEntryColumns = new MOColumn[15];
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveModelDescription] = moFactory.createColumn(
                colSnfAlarmActiveModelDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveResourceId] = moFactory.createColumn(
                colSnfAlarmActiveResourceId, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveActiveDescription] = moFactory.createColumn(
                colSnfAlarmActiveActiveDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveEventType] = moFactory.createColumn(
                colSnfAlarmActiveEventType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveProbableCause] = moFactory.createColumn(
                colSnfAlarmActiveProbableCause, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveModelPointer] = moFactory.createColumn(
                colSnfAlarmActiveModelPointer, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveListName] = moFactory.createColumn(
                colSnfAlarmActiveListName, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveModelIndex] = moFactory.createColumn(
                colSnfAlarmActiveModelIndex, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveSeverity] = moFactory.createColumn(
                colSnfAlarmActiveSeverity, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveDateAndTimeFirst] = moFactory.createColumn(
                colSnfAlarmActiveDateAndTimeFirst, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        // The alarm counter is the only Counter32 column of this table.
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveAlarmCounter] = moFactory.createColumn(
                colSnfAlarmActiveAlarmCounter, SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveDateAndTimeLast] = moFactory.createColumn(
                colSnfAlarmActiveDateAndTimeLast, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveOriginatingSourceType] = moFactory.createColumn(
                colSnfAlarmActiveOriginatingSourceType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveOriginatingSource] = moFactory.createColumn(
                colSnfAlarmActiveOriginatingSource, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmActiveEntryColumns[idxSnfAlarmActiveSequenceNumber] = moFactory.createColumn(
                colSnfAlarmActiveSequenceNumber, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        // The factory returns an MOTableModel, and the cast to MOMutableTableModel is what allows
        // setting the row factory, so rows created in this model are SnfAlarmActiveEntryRow
        // objects. The cast requires the factory to return a mutable model.
        snfAlarmActiveEntryModel = moFactory.createTableModel(oidSnfAlarmActiveEntry,
                snfAlarmActiveEntryIndex, snfAlarmActiveEntryColumns);
        ((MOMutableTableModel<SnfAlarmActiveEntryRow>) snfAlarmActiveEntryModel)
                .setRowFactory(new SnfAlarmActiveEntryRowFactory());
        // The table is given the same index and column array as its model.
        snfAlarmActiveEntry = moFactory.createTable(oidSnfAlarmActiveEntry, snfAlarmActiveEntryIndex,
                snfAlarmActiveEntryColumns, snfAlarmActiveEntryModel);
    }

    /**
     * Null until createMO has run.
     */
    public MOTable<SnfAlarmClearEntryRow, MOColumn, MOTableModel<SnfAlarmClearEntryRow>> getSnfAlarmClearEntry() {
        return snfAlarmClearEntry;
    }

    /**
     * Works like createSnfAlarmActiveEntry for cleared alarms; the second and third sub-indexes
     * are AlarmMib's clear date and time and clear index.
     */
    private void createSnfAlarmClearEntry(MOFactory moFactory) {
        snfAlarmClearEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(AlarmMib.oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(AlarmMib.oidAlarmClearDateAndTime, SMIConstants.SYNTAX_OCTET_STRING, 0, 128),
                moFactory.createSubIndex(AlarmMib.oidAlarmClearIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        // As in the active table, the validator returns true for every index.
        snfAlarmClearEntryIndex = moFactory.createIndex(snfAlarmClearEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Sixteen slots, idx 0 to 15; the last slot is the cleared time column.
        MOColumn[] snfAlarmClearEntryColumns = new MOColumn[16];
        snfAlarmClearEntryColumns[idxSnfAlarmClearModelDescription] = moFactory.createColumn(
                colSnfAlarmClearModelDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearResourceId] = moFactory.createColumn(
                colSnfAlarmClearResourceId, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearActiveDescription] = moFactory.createColumn(
                colSnfAlarmClearActiveDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearEventType] = moFactory.createColumn(
                colSnfAlarmClearEventType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearProbableCause] = moFactory.createColumn(
                colSnfAlarmClearProbableCause, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearModelPointer] = moFactory.createColumn(
                colSnfAlarmClearModelPointer, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearListName] = moFactory.createColumn(
                colSnfAlarmClearListName, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearModelIndex] = moFactory.createColumn(
                colSnfAlarmClearModelIndex, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearSeverity] = moFactory.createColumn(
                colSnfAlarmClearSeverity, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearDateAndTimeFirst] = moFactory.createColumn(
                colSnfAlarmClearDateAndTimeFirst, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearCounter] = moFactory.createColumn(
                colSnfAlarmClearCounter, SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearDateAndTimeLast] = moFactory.createColumn(
                colSnfAlarmClearDateAndTimeLast, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearOriginatingSourceType] = moFactory.createColumn(
                colSnfAlarmClearOriginatingSourceType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearOriginatingSource] = moFactory.createColumn(
                colSnfAlarmClearOriginatingSource, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfAlarmClearEntryColumns[idxSnfAlarmClearSequenceNumber] = moFactory.createColumn(
                colSnfAlarmClearSequenceNumber, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        // Column 16 has no counterpart in the active table.
        snfAlarmClearEntryColumns[idxSnfAlarmClearDateAndTimeCleared] = moFactory.createColumn(
                colSnfAlarmClearDateAndTimeCleared, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        // Cast and row factory as in createSnfAlarmActiveEntry, here producing
        // SnfAlarmClearEntryRow objects.
        snfAlarmClearEntryModel = moFactory.createTableModel(oidSnfAlarmClearEntry,
                snfAlarmClearEntryIndex, snfAlarmClearEntryColumns);
        ((MOMutableTableModel<SnfAlarmClearEntryRow>) snfAlarmClearEntryModel)
                .setRowFactory(new SnfAlarmClearEntryRowFactory());
        snfAlarmClearEntry = moFactory.createTable(oidSnfAlarmClearEntry, snfAlarmClearEntryIndex,
                snfAlarmClearEntryColumns, snfAlarmClearEntryModel);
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
        // Registers the two scalars, then the active table, then the clear table. If one
        // registration throws, the objects registered before it stay registered, because nothing
        // here removes them.
        server.register(this.snfAlarmActiveLastSequenceNo, context);
        server.register(this.snfAlarmClearMaximum, context);
        server.register(this.snfAlarmActiveEntry, context);
        server.register(this.snfAlarmClearEntry, context);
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
        // Unregisters the same four objects in the same order; as with registerMOs, createMO must
        // have run first.
        server.unregister(this.snfAlarmActiveLastSequenceNo, context);
        server.unregister(this.snfAlarmClearMaximum, context);
        server.unregister(this.snfAlarmActiveEntry, context);
        server.unregister(this.snfAlarmClearEntry, context);
    }

    /**
     * Typed view of a snfAlarmActiveEntry row. Positions follow the idxSnfAlarmActive* constants.
     */
    public class SnfAlarmActiveEntryRow extends DefaultMOMutableRow2PC {

        /**
         * Takes the row index OID and the column values in idx order.
         */
        public SnfAlarmActiveEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        public void setSnfAlarmActiveModelDescription(OctetString newColValue) {
            // Each setter writes one position of the row's value array, chosen by its idx
            // constant; the parameter type is the variable class used for that column.
            super.setValue(idxSnfAlarmActiveModelDescription, newColValue);
        }

        public void setSnfAlarmActiveResourceId(OID newColValue) {
            super.setValue(idxSnfAlarmActiveResourceId, newColValue);
        }

        public void setSnfAlarmActiveActiveDescription(OctetString newColValue) {
            super.setValue(idxSnfAlarmActiveActiveDescription, newColValue);
        }

        public void setSnfAlarmActiveEventType(Integer32 newColValue) {
            super.setValue(idxSnfAlarmActiveEventType, newColValue);
        }

        public void setSnfAlarmActiveProbableCause(Integer32 newColValue) {
            super.setValue(idxSnfAlarmActiveProbableCause, newColValue);
        }

        public void setSnfAlarmActiveModelPointer(OID newColValue) {
            super.setValue(idxSnfAlarmActiveModelPointer, newColValue);
        }

        public void setSnfAlarmActiveListName(OctetString newColValue) {
            super.setValue(idxSnfAlarmActiveListName, newColValue);
        }

        public void setSnfAlarmActiveModelIndex(UnsignedInteger32 newColValue) {
            super.setValue(idxSnfAlarmActiveModelIndex, newColValue);
        }

        public void setSnfAlarmActiveSeverity(Integer32 newColValue) {
            super.setValue(idxSnfAlarmActiveSeverity, newColValue);
        }

        public void setSnfAlarmActiveDateAndTimeFirst(OctetString newColValue) {
            super.setValue(idxSnfAlarmActiveDateAndTimeFirst, newColValue);
        }

        /**
         * Position 10 holds the only Counter32 column.
         */
        public void setSnfAlarmActiveAlarmCounter(Counter32 newColValue) {
            super.setValue(idxSnfAlarmActiveAlarmCounter, newColValue);
        }

        public void setSnfAlarmActiveDateAndTimeLast(OctetString newColValue) {
            super.setValue(idxSnfAlarmActiveDateAndTimeLast, newColValue);
        }

        public void setSnfAlarmActiveOriginatingSourceType(Integer32 newColValue) {
            super.setValue(idxSnfAlarmActiveOriginatingSourceType, newColValue);
        }

        public void setSnfAlarmActiveOriginatingSource(OctetString newColValue) {
            super.setValue(idxSnfAlarmActiveOriginatingSource, newColValue);
        }

        /**
         * Position 14 is the last position; no setter writes beyond it.
         */
        public void setSnfAlarmActiveSequenceNumber(UnsignedInteger32 newColValue) {
            super.setValue(idxSnfAlarmActiveSequenceNumber, newColValue);
        }
    }

    /**
     * createRow expects a values array of 15 entries in idx order.
     */
    class SnfAlarmActiveEntryRowFactory implements MOTableRowFactory<SnfAlarmActiveEntryRow> {

        /**
         * Returns a new typed row over the given index and values; nothing here checks the length
         * of the values array.
         */
        @Override
        public synchronized SnfAlarmActiveEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            SnfAlarmActiveEntryRow row = new SnfAlarmActiveEntryRow(index, values);
            return row;
        }

        /**
         * Nothing is pooled or released, so freeing a row does nothing here.
         */
        @Override
        public synchronized void freeRow(SnfAlarmActiveEntryRow row) {
            // nothing here
        }
    }

    /**
     * Typed view of a snfAlarmClearEntry row. Positions follow the idxSnfAlarmClear* constants.
     */
    public class SnfAlarmClearEntryRow extends DefaultMOMutableRow2PC {

        /**
         * Takes the index OID and 16 values in idx order, as SnfAlarmClearEntryRowFactory passes
         * them.
         */
        public SnfAlarmClearEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        public void setSnfAlarmClearModelDescription(OctetString newColValue) {
            // The clear setters follow the active row's pattern, using the idxSnfAlarmClear*
            // positions.
            super.setValue(idxSnfAlarmClearModelDescription, newColValue);
        }

        public void setSnfAlarmClearResourceId(OID newColValue) {
            super.setValue(idxSnfAlarmClearResourceId, newColValue);
        }

        public void setSnfAlarmClearActiveDescription(OctetString newColValue) {
            super.setValue(idxSnfAlarmClearActiveDescription, newColValue);
        }

        public void setSnfAlarmClearEventType(Integer32 newColValue) {
            super.setValue(idxSnfAlarmClearEventType, newColValue);
        }

        public void setSnfAlarmClearProbableCause(Integer32 newColValue) {
            super.setValue(idxSnfAlarmClearProbableCause, newColValue);
        }

        public void setSnfAlarmClearModelPointer(OID newColValue) {
            super.setValue(idxSnfAlarmClearModelPointer, newColValue);
        }

        public void setSnfAlarmClearListName(OctetString newColValue) {
            super.setValue(idxSnfAlarmClearListName, newColValue);
        }

        public void setSnfAlarmClearModelIndex(UnsignedInteger32 newColValue) {
            super.setValue(idxSnfAlarmClearModelIndex, newColValue);
        }

        public void setSnfAlarmClearSeverity(Integer32 newColValue) {
            super.setValue(idxSnfAlarmClearSeverity, newColValue);
        }

        public void setSnfAlarmClearDateAndTimeFirst(OctetString newColValue) {
            super.setValue(idxSnfAlarmClearDateAndTimeFirst, newColValue);
        }

        public void setSnfAlarmClearCounter(Counter32 newColValue) {
            super.setValue(idxSnfAlarmClearCounter, newColValue);
        }

        public void setSnfAlarmClearDateAndTimeLast(OctetString newColValue) {
            super.setValue(idxSnfAlarmClearDateAndTimeLast, newColValue);
        }

        public void setSnfAlarmClearOriginatingSourceType(Integer32 newColValue) {
            super.setValue(idxSnfAlarmClearOriginatingSourceType, newColValue);
        }

        public void setSnfAlarmClearOriginatingSource(OctetString newColValue) {
            super.setValue(idxSnfAlarmClearOriginatingSource, newColValue);
        }

        public void setSnfAlarmClearSequenceNumber(UnsignedInteger32 newColValue) {
            super.setValue(idxSnfAlarmClearSequenceNumber, newColValue);
        }

        /**
         * Position 15, the column that only the clear table has.
         */
        public void setSnfAlarmClearDateAndTimeCleared(OctetString newColValue) {
            super.setValue(idxSnfAlarmClearDateAndTimeCleared, newColValue);
        }
    }

    /**
     * createRow expects a values array of 16 entries in idx order.
     */
    class SnfAlarmClearEntryRowFactory implements MOTableRowFactory<SnfAlarmClearEntryRow> {

        /**
         * Same as the active factory, but it produces clear rows.
         */
        @Override
        public synchronized SnfAlarmClearEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            SnfAlarmClearEntryRow row = new SnfAlarmClearEntryRow(index, values);
            return row;
        }

        /**
         * Does nothing, as in the active factory.
         */
        @Override
        public synchronized void freeRow(SnfAlarmClearEntryRow row) {
            // nothing here
        }
    }

    /**
     * value must not be null.
     */
    public void setSnfAlarmClearMaximum(Integer32 value) {
        // The message calls toString before the value is set, so a null value fails here and the
        // scalar keeps its old value.
        LOGGER.debug("snfAlarmClearMaximum=" + value.toString());
        // Replaces the scalar's value directly; createMO must have run first, or
        // snfAlarmClearMaximum is null.
        snfAlarmClearMaximum.setValue(value);
    }
}
