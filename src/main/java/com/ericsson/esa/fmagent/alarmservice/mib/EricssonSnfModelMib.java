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
import org.snmp4j.agent.mo.MOTableRowFactory;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.agent.mo.snmp.RowStatus;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * Managed objects for the SNF alarm model MIB: one row per alarm definition, indexed by list name
 * (module id) and model index (error code), and the time of the last change of the table.
 * <p>
 * The module is 1.3.6.1.4.1.193.110.2.667, under the SNF arc next to the alarm MIB (.666).
 * </p>
 */
public class EricssonSnfModelMib implements MOGroup {

    private static final LogAdapter LOGGER = LogFactory.getLogger(EricssonSnfModelMib.class);

    public static final OID oidSnfModelLastChanged = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 667, 1, 1,
            0 });

    // Scalars
    private MOScalar<TimeTicks> snfModelLastChanged;

    // Tables

    // snfModelEntry
    public static final OID oidSnfModelEntry = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 667, 1, 2, 1 });
    public static final OID oidSnfModelIndex = new OID(new int[] { 1, 3, 6, 1, 4, 1, 193, 110, 2, 667, 1, 2, 1,
            1 });
    /**
     * Column 1 is the model index, the second index part, so col = idx + 2. Row pointers into this
     * table are built from oidSnfModelIndex and the row index.
     */
    public static final int colSnfModelModelListName = 2;
    public static final int colSnfModelModelIndex = 3;
    public static final int colSnfModelSeverity = 4;
    public static final int colSnfModelModelDescription = 5;
    public static final int colSnfModelActiveDescription = 6;
    public static final int colSnfModelEventType = 7;
    public static final int colSnfModelProbableCause = 8;
    public static final int colSnfModelRowStatus = 9;
    public static final int idxSnfModelModelListName = 0;
    public static final int idxSnfModelModelIndex = 1;
    public static final int idxSnfModelSeverity = 2;
    public static final int idxSnfModelModelDescription = 3;
    public static final int idxSnfModelActiveDescription = 4;
    public static final int idxSnfModelEventType = 5;
    public static final int idxSnfModelProbableCause = 6;
    public static final int idxSnfModelRowStatus = 7;
    private MOTableSubIndex[] snfModelEntryIndexes;
    private MOTableIndex snfModelEntryIndex;
    private MOTable<SnfModelEntryRow, MOColumn, MOMutableTableModel<SnfModelEntryRow>> snfModelEntry;
    // Model
    private MOMutableTableModel<SnfModelEntryRow> snfModelEntryModel;

    /**
     * Constructs a EricssonSnfModelMib instance without actually creating its <code>ManagedObject</code> instances. This
     * has to be done in a sub-class constructor or after construction by
     * calling {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}.
     */
    protected EricssonSnfModelMib() {
    }

    /**
     * Constructs a EricssonSnfModelMib instance and actually creates its <code>ManagedObject</code> instances using the
     * supplied <code>MOFactory</code> (by calling
     * {@link #createMO(org.snmp4j.agent.mo.MOFactory moFactory)}).
     * @param moFactory
     *            the <code>MOFactory</code> to be used to create the managed
     *            objects for this module.
     */
    public EricssonSnfModelMib(MOFactory moFactory) {
        this();
        createMO(moFactory);
    }

    /**
     * Create the ManagedObjects defined for this MIB module.
     * @param moFactory
     *            the MOFactory to be used to create the MOs.
     */
    protected void createMO(MOFactory moFactory) {
        snfModelLastChanged = moFactory.createScalar(oidSnfModelLastChanged, moFactory.createAccess(9),
                new TimeTicks());
        snfModelLastChanged.setVolatile(true);

        // Tables
        createSnfModelEntry(moFactory);
    }

    public MOTable<SnfModelEntryRow, MOColumn, MOMutableTableModel<SnfModelEntryRow>> getSnfModelEntry() {
        return snfModelEntry;
    }

    private void createSnfModelEntry(MOFactory moFactory) {
        snfModelEntryIndexes = new MOTableSubIndex[] {
                moFactory.createSubIndex(AlarmMib.oidAlarmListName, SMIConstants.SYNTAX_OCTET_STRING, 0, 32),
                moFactory.createSubIndex(oidSnfModelIndex, SMIConstants.SYNTAX_INTEGER32, 1, 1) };

        snfModelEntryIndex = moFactory.createIndex(snfModelEntryIndexes,
                false
                , new MOTableIndexValidator() {
                    public boolean isValidIndex(OID index) {
                        boolean isValidIndex = true;
                        return isValidIndex;
                    }
                });

        MOColumn[] snfModelEntryColumns = new MOColumn[8];
        snfModelEntryColumns[idxSnfModelModelListName] = moFactory.createColumn(
                colSnfModelModelListName, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfModelEntryColumns[idxSnfModelModelIndex] = moFactory.createColumn(
                colSnfModelModelIndex, SMIConstants.SYNTAX_GAUGE32, moFactory.createAccess(9));
        snfModelEntryColumns[idxSnfModelSeverity] = moFactory.createColumn(
                colSnfModelSeverity, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfModelEntryColumns[idxSnfModelModelDescription] = moFactory.createColumn(
                colSnfModelModelDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfModelEntryColumns[idxSnfModelActiveDescription] = moFactory.createColumn(
                colSnfModelActiveDescription, SMIConstants.SYNTAX_OCTET_STRING, moFactory.createAccess(9));
        snfModelEntryColumns[idxSnfModelEventType] = moFactory.createColumn(
                colSnfModelEventType, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfModelEntryColumns[idxSnfModelProbableCause] = moFactory.createColumn(
                colSnfModelProbableCause, SMIConstants.SYNTAX_INTEGER, moFactory.createAccess(9));
        snfModelEntryColumns[idxSnfModelRowStatus] = new RowStatus(colSnfModelRowStatus);
        snfModelEntryModel = (MOMutableTableModel<SnfModelEntryRow>) moFactory.createTableModel(oidSnfModelEntry,
                snfModelEntryIndex, snfModelEntryColumns);
        snfModelEntryModel.setRowFactory(new SnfModelEntryRowFactory());
        snfModelEntry = moFactory.createTable(oidSnfModelEntry, snfModelEntryIndex,
                snfModelEntryColumns, snfModelEntryModel);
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
        server.register(this.snfModelLastChanged, context);
        server.register(this.snfModelEntry, context);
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
        server.unregister(this.snfModelLastChanged, context);
        server.unregister(this.snfModelEntry, context);
    }

    /**
     * Typed view of a snfModelEntry row. Positions follow the idxSnfModel* constants.
     */
    public class SnfModelEntryRow extends DefaultMOMutableRow2PC {

        public SnfModelEntryRow(OID index, Variable[] values) {
            super(index, values);
        }

        public void setSnfModelModelListName(OctetString newColValue) {
            super.setValue(idxSnfModelModelListName, newColValue);
        }

        public void setSnfModelModelIndex(UnsignedInteger32 newColValue) {
            super.setValue(idxSnfModelModelIndex, newColValue);
        }

        public void setSnfModelSeverity(Integer32 newColValue) {
            super.setValue(idxSnfModelSeverity, newColValue);
        }

        public void setSnfModelModelDescription(OctetString newColValue) {
            super.setValue(idxSnfModelModelDescription, newColValue);
        }

        public void setSnfModelActiveDescription(OctetString newColValue) {
            super.setValue(idxSnfModelActiveDescription, newColValue);
        }

        public void setSnfModelEventType(Integer32 newColValue) {
            super.setValue(idxSnfModelEventType, newColValue);
        }

        public void setSnfModelProbableCause(Integer32 newColValue) {
            super.setValue(idxSnfModelProbableCause, newColValue);
        }

        public void setSnfModelRowStatus(Integer32 newColValue) {
            super.setValue(idxSnfModelRowStatus, newColValue);
        }
    }

    /**
     * createRow expects a values array of 8 entries in idx order.
     */
    class SnfModelEntryRowFactory implements MOTableRowFactory<SnfModelEntryRow> {

        @Override
        public synchronized SnfModelEntryRow createRow(OID index, Variable[] values)
                throws UnsupportedOperationException {
            SnfModelEntryRow row = new SnfModelEntryRow(index, values);
            return row;
        }

        @Override
        public synchronized void freeRow(SnfModelEntryRow row) {
            // nothing here
        }
    }

    /**
     * value must not be null.
     */
    public void setSnfModelLastChanged(TimeTicks value) {
        LOGGER.debug("snfModelLastChanged=" + value.toString());
        snfModelLastChanged.setValue(value);
    }
}
