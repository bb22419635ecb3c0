/*
 * Builds the SNMP4J managed objects for an event history MIB module: two read-access scalars and a
 * 13-column history table whose row index reuses three alarm MIB objects. createMO must run first,
 * either through the public constructor or from a subclass, because every other member reads the
 * fields it fills. registerMOs and unregisterMOs then attach those objects to an MOServer under a
 * context. Rows are SnfEventHistoryEntryRow instances that the row factory on the table model
 * creates. The public OID constants let notification code name the scalars, the notification and
 * single table columns.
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
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * Managed objects for the SNF event MIB: the event history table with its scalars, the event
 * notification, and the OIDs of the objects that this notification carries.
 * <p>
 * The module is 1.3.6.1.4.1.193.110.2.669, under the SNF arc next to the alarm MIB (.666).
 * The notification sits under .0 and the objects under .1.
 * </p>
 */
public class EricssonSnfEventMib implements MOGroup {

    /**
     * Used only by the two scalar setters at the end, at debug level.
     */
    private static final LogAdapter LOGGER = LogFactory.getLogger(EricssonSnfEventMib.class);

    /**
     * Scalar OIDs end in the instance suffix 0, so each names the value itself and not the object
     * type.
     */
    public static final OID oidEventHistoryMaximum = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 669, 1, 1,
            0 });
    public static final OID oidEventLastSequenceNo = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 669, 1, 2,
            0 });

    /**
     * Sent for each event.
     */
    public static final OID oidSnfEvent = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 669, 0, 1 });

    /**
     * Each of these is oidSnfEventHistoryEntry plus a column number, 7 to 13. For example,
     * ListName is entry .1.3.1 followed by 7, which matches colSnfEventHistoryListName.
     */
    public static final OID oidTrapVarSnfEventHistoryListName = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            669, 1, 3, 1, 7 });
    public static final OID oidTrapVarSnfEventHistoryModelIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            669, 1, 3, 1, 8 });
    public static final OID oidTrapVarSnfEventHistorySeverity = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2,
            669, 1, 3, 1, 9 });
    public static final OID oidTrapVarSnfEventHistoryDateAndTime = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110,
            2, 669, 1, 3, 1, 10 });
    public static final OID oidTrapVarSnfEventHistoryOriginatingSourceType = new OID(new int[] { 1, 3, 6, 1, 4, 1,
            193, 110, 2, 669, 1, 3, 1, 11 });
    public static final OID oidTrapVarSnfEventHistoryOriginatingSource = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193,
            110, 2, 669, 1, 3, 1, 12 });
    public static final OID oidTrapVarSnfEventHistorySequenceNumber = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193,
            110, 2, 669, 1, 3, 1, 13 });

    // Scalars
    private MOScalar<Integer32> eventHistoryMaximum;
    /**
     * Holds the value that setEventLastSequenceNo writes; createMO marks it volatile.
     */
    private MOScalar<UnsignedInteger32> eventLastSequenceNo;

    // Tables

    // snfEventHistoryEntry
    public static final OID oidSnfEventHistoryEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 669, 1, 3,
            1 });
    /**
     * Indexed like alarmActiveEntry of the alarm MIB; col = idx + 1.
     */
    public static final int colSnfEventHistoryModelDescription = 1;
    public static final int colSnfEventHistoryResourceId = 2;
    public static final int colSnfEventHistoryActiveDescription = 3;
    public static final int colSnfEventHistoryEventType = 4;
    public static final int colSnfEventHistoryProbableCause = 5;
    public static final int colSnfEventHistoryModelPointer = 6;
    public static final int colSnfEventHistoryListName = 7;
    public static final int colSnfEventHistoryModelIndex = 8;
    public static final int colSnfEventHistorySeverity = 9;
    public static final int colSnfEventHistoryDateAndTime = 10;
    public static final int colSnfEventHistoryOriginatingSourceType = 11;
    public static final int colSnfEventHistoryOriginatingSource = 12;
    public static final int colSnfEventHistorySequenceNumber = 13;
    /**
     * Positions in the column array and in each row's values array, always one less than the
     * matching col constant.
     */
    public static final int idxSnfEventHistoryModelDescription = 0;
    public static final int idxSnfEventHistoryResourceId = 1;
    public static final int idxSnfEventHistoryActiveDescription = 2;
    public static final int idxSnfEventHistoryEventType = 3;
    public static final int idxSnfEventHistoryProbableCause = 4;
    public static final int idxSnfEventHistoryModelPointer = 5;
    public static final int idxSnfEventHistoryListName = 6;
    public static final int idxSnfEventHistoryModelIndex = 7;
    public static final int idxSnfEventHistorySeverity = 8;
    public static final int idxSnfEventHistoryDateAndTime = 9;
    public static final int idxSnfEventHistoryOriginatingSourceType = 10;
    public static final int idxSnfEventHistoryOriginatingSource = 11;
    public static final int idxSnfEventHistorySequenceNumber = 12;
    /**
     * All of these are filled by createSnfEventHistoryEntry and stay null until createMO has run.
     */
    private MOTableSubIndex[] snfEventHistoryEntryIndexes;
    private MOTableIndex snfEventHistoryEntryIndex;
    private MOTable<SnfEventHistoryEntryRow, MOColumn, MOTableModel<SnfEventHistoryEntryRow>> snfEventHistoryEntry;
    // Model
    private MOTableModel<SnfEventHistoryEntryRow> snfEventHistoryEntryModel;

    /**
     * Constructs a EricssonSnfEventMib instance without actually creating its <code>ManagedObject</code> instances. This
     * has to be done in a sub-class constructor or after construction by
     * calling {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}.
     */
    protected EricssonSnfEventMib() {
    }

    /**
     * Constructs a EricssonSnfEventMib instance and actually creates its <code>ManagedObject</code> instances using the
     * supplied <code>MOFactory</code> (by calling
     * {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}).
     * @param moFactory
     *            the <code>MOFactory</code> to be used to create the managed
     *            objects for this module.
     */
    public EricssonSnfEventMib(MOFactory moFactory) {
        // Runs the empty constructor first so that createMO acts on a fully constructed object;
        // createMO is protected, so a subclass override is what runs here.
        this();
        createMO(moFactory);
    }

    /**
     * Create the ManagedObjects defined for this MIB module.
     * @param moFactory
     *            the MOFactory to be used to create the MOs.
     */
    protected void createMO(MOFactory moFactory) {
        // Starts from an empty Integer32, which is 0, until setEventHistoryMaximum is called.
        eventHistoryMaximum = moFactory.createScalar(oidEventHistoryMaximum, moFactory.createAccess(9),
                new Integer32());
        // Starts from an empty UnsignedInteger32, which is 0.
        eventLastSequenceNo = moFactory.createScalar(oidEventLastSequenceNo, moFactory.createAccess(9),
                new UnsignedInteger32());
        // A volatile scalar is not saved to or restored from agent persistence, so this value
        // starts again from 0 on each run.
        eventLastSequenceNo.setVolatile(true);

        // Tables
        createSnfEventHistoryEntry(moFactory);
    }

    /**
     * Returns null if createMO has not run.
     */
    public MOTable<SnfEventHistoryEntryRow, MOColumn, MOTableModel<SnfEventHistoryEntryRow>> getSnfEventHistoryEntry() {
        return snfEventHistoryEntry;
    }

    /**
     * Builds the index, then the columns, then the model, then the table, because each step needs
     * the result of the step before it.
     */
    private void createSnfEventHistoryEntry(MOFactory moFactory) {
        // The row index takes three parts: an octet string of length 0 to 32, an octet string of
        // length 0 to 128, and one Integer32 sub-identifier. With implied set to false below, each
        // string is written with its length first. A list name "ab", a date string "x" and an
        // index 5 give the index OID 2.97.98.1.120.5.
        snfEventHistoryEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(AlarmMib.oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(AlarmMib.oidAlarmActiveDateAndTime, SMIConstants.SYNTAX_OCTET_STRING, 0, 128),
                moFactory.createSubIndex(AlarmMib.oidAlarmActiveIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        // The validator returns true for every index OID, so only the sub-index syntaxes and
        // length bounds shape a row index.
        snfEventHistoryEntryIndex = moFactory.createIndex(snfEventHistoryEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        // The size 13 must match the number of idx constants, 0 to 12; any slot left unfilled
        // would stay null.
        MOColumn[] snfEventHistoryEntryColumns = new MOColumn[13];
        // Every column gets access value 9, and its column number is col = idx + 1.
        snfEventHistoryEntryColumns[idxSnfEventHistoryModelDescription] = moFactory.createColumn(
                colSnfEventHistoryModelDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryResourceId] = moFactory.createColumn(
                colSnfEventHistoryResourceId, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryActiveDescription] = moFactory.createColumn(
                colSnfEventHistoryActiveDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryEventType] = moFactory.createColumn(
                colSnfEventHistoryEventType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryProbableCause] = moFactory.createColumn(
                colSnfEventHistoryProbableCause, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryModelPointer] = moFactory.createColumn(
                colSnfEventHistoryModelPointer, SMIConstants.SYNTAX_OBJECT_IDENTIFIER, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryListName] = moFactory.createColumn(
                colSnfEventHistoryListName, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        // The model index and sequence number columns have Gauge32 syntax, and the row setters for
        // them take UnsignedInteger32.
        snfEventHistoryEntryColumns[idxSnfEventHistoryModelIndex] = moFactory.createColumn(
                colSnfEventHistoryModelIndex, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistorySeverity] = moFactory.createColumn(
                colSnfEventHistorySeverity, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryDateAndTime] = moFactory.createColumn(
                colSnfEventHistoryDateAndTime, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryOriginatingSourceType] = moFactory.createColumn(
                colSnfEventHistoryOriginatingSourceType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistoryOriginatingSource] = moFactory.createColumn(
                colSnfEventHistoryOriginatingSource, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfEventHistoryEntryColumns[idxSnfEventHistorySequenceNumber] = moFactory.createColumn(
                colSnfEventHistorySequenceNumber, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        // The model is created as a plain MOTableModel, and the next statement casts it to
        // MOMutableTableModel to install the row factory. That cast throws ClassCastException if
        // the factory returns a model that is not mutable.
        snfEventHistoryEntryModel = moFactory.createTableModel(oidSnfEventHistoryEntry,
                snfEventHistoryEntryIndex, snfEventHistoryEntryColumns);
        ((MOMutableTableModel<SnfEventHistoryEntryRow>) snfEventHistoryEntryModel)
                .setRowFactory(new SnfEventHistoryEntryRowFactory());
        // The table receives the same index and columns that the model was built with, so both
        // agree on the row layout.
        snfEventHistoryEntry = moFactory.createTable(oidSnfEventHistoryEntry, snfEventHistoryEntryIndex,
                snfEventHistoryEntryColumns, snfEventHistoryEntryModel);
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
        // Objects are registered one at a time. If a later call throws
        // DuplicateRegistrationException, the objects registered before it stay registered.
        server.register(this.eventHistoryMaximum, context);
        server.register(this.eventLastSequenceNo, context);
        server.register(this.snfEventHistoryEntry, context);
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
        // Mirrors registerMOs for the same three objects and context.
        server.unregister(this.eventHistoryMaximum, context);
        server.unregister(this.eventLastSequenceNo, context);
        server.unregister(this.snfEventHistoryEntry, context);
    }

    /**
     * Typed view of a snfEventHistoryEntry row. Positions follow the idxSnfEventHistory* constants.
     */
    public class SnfEventHistoryEntryRow extends DefaultMOMutableRow2PC {

        /**
         * index is the row's instance OID laid out as described at the sub-index definition;
         * values holds the 13 column values in idx order.
         */
        public SnfEventHistoryEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        /**
         * Each setter replaces one slot of the values array at its idx constant; column numbers
         * are not used here.
         */
        public void setSnfEventHistoryModelDescription(OctetString newColValue) {
            super.setValue(idxSnfEventHistoryModelDescription, newColValue);
        }

        public void setSnfEventHistoryResourceId(OID newColValue) {
            super.setValue(idxSnfEventHistoryResourceId, newColValue);
        }

        public void setSnfEventHistoryActiveDescription(OctetString newColValue) {
            super.setValue(idxSnfEventHistoryActiveDescription, newColValue);
        }

        public void setSnfEventHistoryEventType(Integer32 newColValue) {
            super.setValue(idxSnfEventHistoryEventType, newColValue);
        }

        public void setSnfEventHistoryProbableCause(Integer32 newColValue) {
            super.setValue(idxSnfEventHistoryProbableCause, newColValue);
        }

        public void setSnfEventHistoryModelPointer(OID newColValue) {
            super.setValue(idxSnfEventHistoryModelPointer, newColValue);
        }

        public void setSnfEventHistoryListName(OctetString newColValue) {
            super.setValue(idxSnfEventHistoryListName, newColValue);
        }

        /**
         * Stored in a column declared as Gauge32.
         */
        public void setSnfEventHistoryModelIndex(UnsignedInteger32 newColValue) {
            super.setValue(idxSnfEventHistoryModelIndex, newColValue);
        }

        public void setSnfEventHistorySeverity(Integer32 newColValue) {
            super.setValue(idxSnfEventHistorySeverity, newColValue);
        }

        public void setSnfEventHistoryDateAndTime(OctetString newColValue) {
            super.setValue(idxSnfEventHistoryDateAndTime, newColValue);
        }

        public void setSnfEventHistoryOriginatingSourceType(Integer32 newColValue) {
            super.setValue(idxSnfEventHistoryOriginatingSourceType, newColValue);
        }

        public void setSnfEventHistoryOriginatingSource(OctetString newColValue) {
            super.setValue(idxSnfEventHistoryOriginatingSource, newColValue);
        }

        /**
         * Last column, position 12, which is column 13 in the table.
         */
        public void setSnfEventHistorySequenceNumber(UnsignedInteger32 newColValue) {
            super.setValue(idxSnfEventHistorySequenceNumber, newColValue);
        }
    }

    /**
     * createRow expects a values array of 13 entries in idx order.
     */
    class SnfEventHistoryEntryRowFactory implements MOTableRowFactory<SnfEventHistoryEntryRow> {

        /**
         * Wraps the given array as is, with no check of its length or of the value types;
         * synchronized on this factory instance.
         */
        @Override
        public synchronized SnfEventHistoryEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            // The row keeps the passed index and values rather than building its own.
            SnfEventHistoryEntryRow row = new SnfEventHistoryEntryRow(index, values);
            return row;
        }

        /**
         * Freeing a row does nothing, so no cleanup happens when the table drops a row.
         */
        @Override
        public synchronized void freeRow(SnfEventHistoryEntryRow row) {
            // nothing here
        }
    }

    /**
     * value must not be null.
     */
    public void setEventHistoryMaximum(Integer32 value) {
        // value.toString() throws NullPointerException on null before the scalar is touched, so a
        // null call leaves the old value in place.
        LOGGER.debug("eventHistoryMaximum=" + value.toString());
        eventHistoryMaximum.setValue(value);
    }

    /**
     * value must not be null.
     */
    public void setEventLastSequenceNo(UnsignedInteger32 value) {
        LOGGER.debug("eventLastSequenceNo=" + value.toString());
        // Replaces the scalar's current value; because the scalar is volatile, the new value is
        // not persisted.
        eventLastSequenceNo.setValue(value);
    }
}
