/*
 * Builds the three read-only ITU alarm tables as SNMP4J managed objects and registers them with an
 * agent's MOServer. createMO runs one create method per table, either from the factory constructor
 * or from a subclass. Each create method builds a sub-index array, an index over it, a column
 * array filled at the idx* positions, and a mutable model with a typed row factory. It then builds
 * the table over that same index, column array and model. registerMOs and unregisterMOs only use
 * the table fields that the create methods fill, so createMO must run first, and the typed setters
 * of each row class write into the row's values at the idx* positions.
 */
package com.ericsson.esa.fmagent.alarmservice.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableIndexValidator;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRowFactory;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;

/**
 * Managed objects for the ITU-ALARM-MIB of RFC 3877 (ituAlarmMIB, mib-2 121): the ITU alarm table and
 * the ITU active alarm and statistics tables. They use the list name, model index and active alarm index
 * of the alarm MIB in {@link AlarmMib} as index parts. All objects are read-only.
 * <p>
 * The module is 1.3.6.1.2.1.121; its objects sit under ituAlarmObjects (.1): ituAlarmModel (.1.1) and
 * ituAlarmActive (.1.2).
 * </p>
 */
public class ItuAlarmMib implements MOGroup {

    // Tables

    // ituAlarmEntry
    public static final OID oidItuAlarmEntry = new OID(new int[] { 1, 3, 6, 1, 2, 1, 121, 1, 1, 1, 1 });
    /**
     * OID of column 1 of the entry. createItuAlarmEntry uses it only as the third sub-index and
     * never as a column, so the column array there has four entries, beginning with column 2.
     */
    public static final OID oidItuAlarmPerceivedSeverity = new OID(new int[] { 1, 3, 6, 1, 2, 1, 121, 1, 1, 1, 1,
            1 });
    /**
     * Column 1, the perceived severity, is the third index part, so col = idx + 2.
     */
    public static final int colItuAlarmEventType = 2;
    public static final int colItuAlarmProbableCause = 3;
    public static final int colItuAlarmAdditionalText = 4;
    public static final int colItuAlarmGenericModel = 5;
    /**
     * Positions in the column array of createItuAlarmEntry and in each ItuAlarmEntryRow's values.
     * The row setters use the same positions, so changing one of these moves both.
     */
    public static final int idxItuAlarmEventType = 0;
    public static final int idxItuAlarmProbableCause = 1;
    public static final int idxItuAlarmAdditionalText = 2;
    public static final int idxItuAlarmGenericModel = 3;
    private MOTableSubIndex[] ituAlarmEntryIndexes;
    private MOTableIndex ituAlarmEntryIndex;
    /**
     * Stays null until createItuAlarmEntry has run. getItuAlarmEntry and both register methods
     * read it.
     */
    private MOTable<ItuAlarmEntryRow, MOColumn, MOTableModel<ItuAlarmEntryRow>> ituAlarmEntry;
    // Model
    private MOTableModel<ItuAlarmEntryRow> ituAlarmEntryModel;

    // ituAlarmActiveEntry
    public static final OID oidItuAlarmActiveEntry = new OID(new int[] { 1, 3, 6, 1, 2, 1, 121, 1, 2, 1, 1 });
    /**
     * Indexed like the active alarm table of the alarm MIB; col = idx + 1.
     */
    public static final int colItuAlarmActiveTrendIndication = 1;
    public static final int colItuAlarmActiveDetector = 2;
    public static final int colItuAlarmActiveServiceProvider = 3;
    public static final int colItuAlarmActiveServiceUser = 4;
    /**
     * Positions in the column array of createItuAlarmActiveEntry and in the values of
     * ItuAlarmActiveEntryRow, whose setters rely on them.
     */
    public static final int idxItuAlarmActiveTrendIndication = 0;
    public static final int idxItuAlarmActiveDetector = 1;
    public static final int idxItuAlarmActiveServiceProvider = 2;
    public static final int idxItuAlarmActiveServiceUser = 3;
    private MOTableSubIndex[] ituAlarmActiveEntryIndexes;
    private MOTableIndex ituAlarmActiveEntryIndex;
    /**
     * Stays null until createItuAlarmActiveEntry has run.
     */
    private MOTable<ItuAlarmActiveEntryRow, MOColumn, MOTableModel<ItuAlarmActiveEntryRow>> ituAlarmActiveEntry;
    // Model
    private MOTableModel<ItuAlarmActiveEntryRow> ituAlarmActiveEntryModel;

    // ituAlarmActiveStatsEntry
    public static final OID oidItuAlarmActiveStatsEntry = new OID(new int[] { 1, 3, 6, 1, 2, 1, 121, 1, 2, 2, 1 });
    /**
     * Indexed by the list name only. Columns 1 to 5 are current counts (Gauge32) and 6 to 10 totals
     * (Counter32), each in the order indeterminate, critical, major, minor, warning; col = idx + 1.
     */
    public static final int colItuAlarmActiveStatsIndeterminateCurrent = 1;
    public static final int colItuAlarmActiveStatsCriticalCurrent = 2;
    public static final int colItuAlarmActiveStatsMajorCurrent = 3;
    public static final int colItuAlarmActiveStatsMinorCurrent = 4;
    public static final int colItuAlarmActiveStatsWarningCurrent = 5;
    public static final int colItuAlarmActiveStatsIndeterminates = 6;
    public static final int colItuAlarmActiveStatsCriticals = 7;
    public static final int colItuAlarmActiveStatsMajors = 8;
    public static final int colItuAlarmActiveStatsMinors = 9;
    public static final int colItuAlarmActiveStatsWarnings = 10;
    /**
     * Positions in the ten-slot column array of createItuAlarmActiveStatsEntry and in the values
     * of ItuAlarmActiveStatsEntryRow, whose setters rely on them.
     */
    public static final int idxItuAlarmActiveStatsIndeterminateCurrent = 0;
    public static final int idxItuAlarmActiveStatsCriticalCurrent = 1;
    public static final int idxItuAlarmActiveStatsMajorCurrent = 2;
    public static final int idxItuAlarmActiveStatsMinorCurrent = 3;
    public static final int idxItuAlarmActiveStatsWarningCurrent = 4;
    public static final int idxItuAlarmActiveStatsIndeterminates = 5;
    public static final int idxItuAlarmActiveStatsCriticals = 6;
    public static final int idxItuAlarmActiveStatsMajors = 7;
    public static final int idxItuAlarmActiveStatsMinors = 8;
    public static final int idxItuAlarmActiveStatsWarnings = 9;
    private MOTableSubIndex[] ituAlarmActiveStatsEntryIndexes;
    private MOTableIndex ituAlarmActiveStatsEntryIndex;
    /**
     * Stays null until createItuAlarmActiveStatsEntry has run.
     */
    private MOTable<ItuAlarmActiveStatsEntryRow, MOColumn, MOTableModel<ItuAlarmActiveStatsEntryRow>> ituAlarmActiveStatsEntry;
    // Model
    private MOTableModel<ItuAlarmActiveStatsEntryRow> ituAlarmActiveStatsEntryModel;

    /**
     * Constructs a ItuAlarmMib instance without actually creating its <code>ManagedObject</code> instances. This
     * has to be done in a sub-class constructor or after construction by
     * calling {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}.
     */
    protected ItuAlarmMib() {
    }

    /**
     * Constructs a ItuAlarmMib instance and actually creates its <code>ManagedObject</code> instances using the
     * supplied <code>MOFactory</code> (by calling
     * {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}).
     * @param moFactory
     *            the <code>MOFactory</code> to be used to create the managed
     *            objects for this module.
     */
    public ItuAlarmMib(MOFactory moFactory) {
        // The no-argument constructor sets nothing. After createMO returns, all three tables exist
        // and registerMOs can be called.
        this();
        createMO(moFactory);
    }

    /**
     * Create the ManagedObjects defined for this MIB module.
     * @param moFactory
     *            the MOFactory to be used to create the MOs.
     */
    protected void createMO(MOFactory moFactory) {
        // Tables
        createItuAlarmEntry(moFactory);
        // Each create method fills only its own fields, so the order of these three calls does not
        // change the result.
        createItuAlarmActiveEntry(moFactory);
        createItuAlarmActiveStatsEntry(moFactory);
    }

    /**
     * Returns null if createMO has not run.
     */
    public MOTable<ItuAlarmEntryRow, MOColumn, MOTableModel<ItuAlarmEntryRow>> getItuAlarmEntry() {
        return ituAlarmEntry;
    }

    private void createItuAlarmEntry(MOFactory moFactory) {
        // Sub-indexes in index order: the list name as an OCTET STRING of 0 to 32 bytes, then the
        // model index and the perceived severity, each a single sub-identifier (length 1 to 1).
        ituAlarmEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(AlarmMib.oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(AlarmMib.oidAlarmModelIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1),
                moFactory.createSubIndex(oidItuAlarmPerceivedSeverity, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        // With false the index is not IMPLIED, so the variable-length list name is encoded with
        // its length first. List name "ab", model index 5 and severity 3 give row index
        // 2.97.98.5.3, and an empty list name gives 0.5.3.
        ituAlarmEntryIndex = moFactory.createIndex(ituAlarmEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    // Accepts every index it is given, so this validator adds no check of its own.
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Four slots for columns 2 to 5, each filled through its idx constant; a slot left
        // unfilled would hold null.
        MOColumn[] ituAlarmEntryColumns = new MOColumn[4];
        // The first argument is the column's sub-identifier under the entry OID. Event type is
        // therefore served at 1.3.6.1.2.1.121.1.1.1.1.2 followed by the row index.
        ituAlarmEntryColumns[idxItuAlarmEventType] = moFactory.createColumn(
                colItuAlarmEventType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        ituAlarmEntryColumns[idxItuAlarmProbableCause] = moFactory.createColumn(
                colItuAlarmProbableCause, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        ituAlarmEntryColumns[idxItuAlarmAdditionalText] = moFactory.createColumn(
                colItuAlarmAdditionalText, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        ituAlarmEntryColumns[idxItuAlarmGenericModel] = moFactory.createColumn(
                colItuAlarmGenericModel, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        // The cast requires the factory to return a mutable model. The row factory set next makes
        // the model build ItuAlarmEntryRow objects, which the table's generic type expects.
        ituAlarmEntryModel = moFactory.createTableModel(oidItuAlarmEntry,
                ituAlarmEntryIndex, ituAlarmEntryColumns);
        ((MOMutableTableModel<ItuAlarmEntryRow>) ituAlarmEntryModel)
                .setRowFactory(new ItuAlarmEntryRowFactory());
        // Uses the same OID, index and column array as the model, which keeps the table's columns
        // and the rows' value positions in step.
        ituAlarmEntry = moFactory.createTable(oidItuAlarmEntry, ituAlarmEntryIndex,
                ituAlarmEntryColumns, ituAlarmEntryModel);
    }

    /**
     * Returns null if createMO has not run.
     */
    public MOTable<ItuAlarmActiveEntryRow, MOColumn, MOTableModel<ItuAlarmActiveEntryRow>> getItuAlarmActiveEntry() {
        return ituAlarmActiveEntry;
    }

    private void createItuAlarmActiveEntry(MOFactory moFactory) {
        // Three sub-indexes: the list name (0 to 32 bytes), the active alarm date and time as an
        // OCTET STRING of 0 to 128 bytes, and the active alarm index as one sub-identifier.
        ituAlarmActiveEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(AlarmMib.oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(AlarmMib.oidAlarmActiveDateAndTime, SMIConstants.SYNTAX_OCTET_STRING, 0, 128),
                moFactory.createSubIndex(AlarmMib.oidAlarmActiveIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        // Not IMPLIED, so both strings carry a length prefix. List name "ab", an empty
        // date-and-time and active index 7 give 2.97.98.0.7.
        ituAlarmActiveEntryIndex = moFactory.createIndex(ituAlarmActiveEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    // As for the alarm table, any index is accepted here.
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Columns 1 to 4 sit at positions 0 to 3. Detector and the two service columns hold OBJECT
        // IDENTIFIER values, matching the OID setters of ItuAlarmActiveEntryRow.
        MOColumn[] ituAlarmActiveEntryColumns = new MOColumn[4];
        ituAlarmActiveEntryColumns[idxItuAlarmActiveTrendIndication] = moFactory.createColumn(
                colItuAlarmActiveTrendIndication, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        ituAlarmActiveEntryColumns[idxItuAlarmActiveDetector] = moFactory.createColumn(
                colItuAlarmActiveDetector, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        ituAlarmActiveEntryColumns[idxItuAlarmActiveServiceProvider] = moFactory.createColumn(
                colItuAlarmActiveServiceProvider, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        ituAlarmActiveEntryColumns[idxItuAlarmActiveServiceUser] = moFactory.createColumn(
                colItuAlarmActiveServiceUser, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        // Same cast and row factory pattern as the alarm table; this model builds
        // ItuAlarmActiveEntryRow objects.
        ituAlarmActiveEntryModel = moFactory.createTableModel(oidItuAlarmActiveEntry,
                ituAlarmActiveEntryIndex, ituAlarmActiveEntryColumns);
        ((MOMutableTableModel<ItuAlarmActiveEntryRow>) ituAlarmActiveEntryModel)
                .setRowFactory(new ItuAlarmActiveEntryRowFactory());
        // Shares its OID, index and column array with the model built above.
        ituAlarmActiveEntry = moFactory.createTable(oidItuAlarmActiveEntry, ituAlarmActiveEntryIndex,
                ituAlarmActiveEntryColumns, ituAlarmActiveEntryModel);
    }

    /**
     * Returns null if createMO has not run.
     */
    public MOTable<ItuAlarmActiveStatsEntryRow, MOColumn, MOTableModel<ItuAlarmActiveStatsEntryRow>> getItuAlarmActiveStatsEntry() {
        return ituAlarmActiveStatsEntry;
    }

    private void createItuAlarmActiveStatsEntry(MOFactory moFactory) {
        // The only sub-index is the list name, 0 to 32 bytes, so there is one row per list. With
        // the length prefix, list name "ab" gives row index 2.97.98 and the empty name gives 0.
        ituAlarmActiveStatsEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(AlarmMib.oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32) };

        ituAlarmActiveStatsEntryIndex = moFactory.createIndex(ituAlarmActiveStatsEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    // Any index is accepted here as well.
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // Ten slots, matching the ten values each ItuAlarmActiveStatsEntryRow holds.
        MOColumn[] ituAlarmActiveStatsEntryColumns = new MOColumn[10];
        // The syntax set for each slot must match the type its row setter passes: Gauge32 for
        // positions 0 to 4 and Counter32 for positions 5 to 9.
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsIndeterminateCurrent] = moFactory.createColumn(
                colItuAlarmActiveStatsIndeterminateCurrent, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsCriticalCurrent] = moFactory.createColumn(
                colItuAlarmActiveStatsCriticalCurrent, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsMajorCurrent] = moFactory.createColumn(
                colItuAlarmActiveStatsMajorCurrent, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsMinorCurrent] = moFactory.createColumn(
                colItuAlarmActiveStatsMinorCurrent, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsWarningCurrent] = moFactory.createColumn(
                colItuAlarmActiveStatsWarningCurrent, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsIndeterminates] = moFactory.createColumn(
                colItuAlarmActiveStatsIndeterminates, SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsCriticals] = moFactory.createColumn(
                colItuAlarmActiveStatsCriticals, SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsMajors] = moFactory.createColumn(
                colItuAlarmActiveStatsMajors, SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsMinors] = moFactory.createColumn(
                colItuAlarmActiveStatsMinors, SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        ituAlarmActiveStatsEntryColumns[idxItuAlarmActiveStatsWarnings] = moFactory.createColumn(
                colItuAlarmActiveStatsWarnings, SMIConstants.SYNTAX_COUNTER32, moFactory.createAccess(9));
        // Cast and row factory as in the other tables; this model builds
        // ItuAlarmActiveStatsEntryRow objects.
        ituAlarmActiveStatsEntryModel = moFactory.createTableModel(oidItuAlarmActiveStatsEntry,
                ituAlarmActiveStatsEntryIndex, ituAlarmActiveStatsEntryColumns);
        ((MOMutableTableModel<ItuAlarmActiveStatsEntryRow>) ituAlarmActiveStatsEntryModel)
                .setRowFactory(new ItuAlarmActiveStatsEntryRowFactory());
        // Shares its OID, index and column array with the model built above.
        ituAlarmActiveStatsEntry = moFactory.createTable(oidItuAlarmActiveStatsEntry, ituAlarmActiveStatsEntryIndex,
                ituAlarmActiveStatsEntryColumns, ituAlarmActiveStatsEntryModel);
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
        // Registers the tables one at a time. If a later call throws
        // DuplicateRegistrationException, tables registered before it stay registered, since
        // nothing here undoes them.
        server.register(this.ituAlarmEntry, context);
        server.register(this.ituAlarmActiveEntry, context);
        server.register(this.ituAlarmActiveStatsEntry, context);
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
        // Unregisters the same three tables in the same order; unlike registration, no exception
        // is declared.
        server.unregister(this.ituAlarmEntry, context);
        server.unregister(this.ituAlarmActiveEntry, context);
        server.unregister(this.ituAlarmActiveStatsEntry, context);
    }

    /**
     * Typed view of a ituAlarmEntry row. Positions follow the idxItuAlarm* constants.
     */
    public class ItuAlarmEntryRow extends DefaultMOMutableRow2PC {

        /**
         * The values array gives the row's column values, one per column in idx order.
         */
        public ItuAlarmEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        /**
         * Each setter writes one slot by its idx constant. The parameter type matches the syntax
         * given to that column in createItuAlarmEntry.
         */
        public void setItuAlarmEventType(Integer32 newColValue) {
            super.setValue(idxItuAlarmEventType, newColValue);
        }

        public void setItuAlarmProbableCause(Integer32 newColValue) {
            super.setValue(idxItuAlarmProbableCause, newColValue);
        }

        public void setItuAlarmAdditionalText(OctetString newColValue) {
            super.setValue(idxItuAlarmAdditionalText, newColValue);
        }

        public void setItuAlarmGenericModel(OID newColValue) {
            super.setValue(idxItuAlarmGenericModel, newColValue);
        }
    }

    /**
     * createRow expects a values array of 4 entries in idx order.
     */
    class ItuAlarmEntryRowFactory implements MOTableRowFactory<ItuAlarmEntryRow> {

        /**
         * Wraps the given index and values in a typed row without checking the array length; the
         * method is synchronized on the factory instance.
         */
        @Override
        public synchronized ItuAlarmEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            ItuAlarmEntryRow row = new ItuAlarmEntryRow(index, values);
            return row;
        }

        /**
         * Nothing is released when the model frees a row.
         */
        @Override
        public synchronized void freeRow(ItuAlarmEntryRow row) {
            // nothing here
        }
    }

    /**
     * Typed view of a ituAlarmActiveEntry row. Positions follow the idxItuAlarmActive* constants.
     */
    public class ItuAlarmActiveEntryRow extends DefaultMOMutableRow2PC {

        /**
         * The values array holds four entries in idx order, like ItuAlarmEntryRow.
         */
        public ItuAlarmActiveEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        /**
         * Trend indication is stored as Integer32; the other three setters take OID values.
         */
        public void setItuAlarmActiveTrendIndication(Integer32 newColValue) {
            super.setValue(idxItuAlarmActiveTrendIndication, newColValue);
        }

        public void setItuAlarmActiveDetector(OID newColValue) {
            super.setValue(idxItuAlarmActiveDetector, newColValue);
        }

        public void setItuAlarmActiveServiceProvider(OID newColValue) {
            super.setValue(idxItuAlarmActiveServiceProvider, newColValue);
        }

        public void setItuAlarmActiveServiceUser(OID newColValue) {
            super.setValue(idxItuAlarmActiveServiceUser, newColValue);
        }
    }

    /**
     * createRow expects a values array of 4 entries in idx order.
     */
    class ItuAlarmActiveEntryRowFactory implements MOTableRowFactory<ItuAlarmActiveEntryRow> {

        @Override
        public synchronized ItuAlarmActiveEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            // Builds a typed row from the index and values with no further checks.
            ItuAlarmActiveEntryRow row = new ItuAlarmActiveEntryRow(index, values);
            return row;
        }

        /**
         * Nothing is released when the model frees a row.
         */
        @Override
        public synchronized void freeRow(ItuAlarmActiveEntryRow row) {
            // nothing here
        }
    }

    /**
     * Typed view of a ituAlarmActiveStatsEntry row. Positions follow the idxItuAlarmActiveStats* constants.
     */
    public class ItuAlarmActiveStatsEntryRow extends DefaultMOMutableRow2PC {

        /**
         * The values array is expected to hold ten entries in idx order.
         */
        public ItuAlarmActiveStatsEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        /**
         * Current counts are set as Gauge32, and the totals, from
         * setItuAlarmActiveStatsIndeterminates on, as Counter32. Each setter writes the slot of
         * its idx constant.
         */
        public void setItuAlarmActiveStatsIndeterminateCurrent(Gauge32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsIndeterminateCurrent, newColValue);
        }

        public void setItuAlarmActiveStatsCriticalCurrent(Gauge32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsCriticalCurrent, newColValue);
        }

        public void setItuAlarmActiveStatsMajorCurrent(Gauge32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsMajorCurrent, newColValue);
        }

        public void setItuAlarmActiveStatsMinorCurrent(Gauge32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsMinorCurrent, newColValue);
        }

        public void setItuAlarmActiveStatsWarningCurrent(Gauge32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsWarningCurrent, newColValue);
        }

        public void setItuAlarmActiveStatsIndeterminates(Counter32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsIndeterminates, newColValue);
        }

        public void setItuAlarmActiveStatsCriticals(Counter32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsCriticals, newColValue);
        }

        public void setItuAlarmActiveStatsMajors(Counter32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsMajors, newColValue);
        }

        public void setItuAlarmActiveStatsMinors(Counter32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsMinors, newColValue);
        }

        public void setItuAlarmActiveStatsWarnings(Counter32 newColValue) {
            super.setValue(idxItuAlarmActiveStatsWarnings, newColValue);
        }
    }

    /**
     * createRow expects a values array of 10 entries in idx order.
     */
    class ItuAlarmActiveStatsEntryRowFactory implements MOTableRowFactory<ItuAlarmActiveStatsEntryRow> {

        @Override
        public synchronized ItuAlarmActiveStatsEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            // Builds a typed row from the index and values with no check of the array length.
            ItuAlarmActiveStatsEntryRow row = new ItuAlarmActiveStatsEntryRow(index, values);
            return row;
        }

        /**
         * Nothing is released when the model frees a row.
         */
        @Override
        public synchronized void freeRow(ItuAlarmActiveStatsEntryRow row) {
            // nothing here
        }
    }
}
