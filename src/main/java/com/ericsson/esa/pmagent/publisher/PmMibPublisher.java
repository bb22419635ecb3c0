/*
 * Keeps an SNMP4J managed-object server that holds the PM MIB tables, and mirrors counters into
 * rows of the esaPmEntry table. The constructor builds the server with one context, adds the
 * SNMPv2 textual conventions to the factory, and only then builds the modules and registers their
 * objects. Callers then use publishCounter to add or refresh a counter's row and removeCounter to
 * drop it. Both methods skip counters whose definition is not SNMP-active and abstract counters.
 * Both build the same row index from the group id OID followed by the counter id OID, so a row
 * published by one is found by the other.
 */
package com.ericsson.esa.pmagent.publisher;

import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.mib.EricssonEsaPmMib;
import com.ericsson.esa.pmagent.mib.Modules;

import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.snmp.DateAndTime;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * Class responsible to publish SNMP tables and update them with PM data.
 */ 
public class PmMibPublisher {

    private static Logger log = LoggerFactory.getLogger(PmMibPublisher.class);
    private MOServer moServer;
    private Modules modules;
    /**
     * An empty OctetString is the context that every module object is registered under.
     */
    private OctetString context = new OctetString();
    
    public PmMibPublisher() {
    
        moServer = new DefaultMOServer();
        moServer.addContext(context);
        MOFactory factory = DefaultMOFactory.getInstance();
        // The textual conventions must be on the factory before Modules is built from it, or the
        // objects it creates would lack them.
        DefaultMOFactory.addSNMPv2TCs(factory);
        modules = new Modules(factory);
        try {
            modules.registerMOs(moServer, context);
        } catch (DuplicateRegistrationException e) {
            log.warn("Duplicate registration.", e);
        }
    }

    public final MOServer getMOServer() {
        return moServer;
    }

    public final Modules getModules() {
        return modules;
    }

    public void publishCounter(Counter counter) {
    
        if (counter.getCounterDefinition().isActiveSnmp() == false) {
            log.trace("Not publishing counter with activeSnmp=no, "+counter);
            return;
        } else if (counter instanceof CounterAbstract) {
            log.trace("Not publishing abstract counter, "+counter);
            return;
        }

        // The index is the group id OID followed by the counter id OID, and removeCounter must
        // build exactly the same index to find the row.
        OID indexEsaPmTable = new OID();
        indexEsaPmTable.append(CommonUtils.getOidFromString(counter.getGroupId()));
        indexEsaPmTable.append(CommonUtils.getOidFromString(counter.getCounterId()));

        Counter64 value64 = new Counter64(counter.getValue().longValue());
        Integer32 value32;
        // Integer32 cannot hold values above Integer.MAX_VALUE, so the 32-bit column gets -1
        // instead; for example 3000000000 puts -1 in the 32-bit column while the 64-bit column
        // keeps 3000000000.
        if (value64.toLong() > Integer.MAX_VALUE) {
            value32 = new Integer32(-1);
        } else {
            value32 = new Integer32(counter.getValue().intValue());
        }

        // createRow may return null, and in that case nothing is added to the table and an error
        // is logged.
        EricssonEsaPmMib.EsaPmEntryRow esaPmEntryRow =
                modules.getEricssonEsaPmMib().getEsaPmEntry().createRow(indexEsaPmTable);
        if (esaPmEntryRow != null) {
            esaPmEntryRow.setEsaPmCntDescGroup(new OctetString(
                    counter.getCounterDefinition().getGroupDescr()));
            esaPmEntryRow.setEsaPmCntDescName(new OctetString(
                    counter.getCounterDefinition().getCounterDescr()));
            esaPmEntryRow.setEsaPmCntDescInfo(new OctetString(
                    counter.getCounterDefinition().getCounterInfo()));
            esaPmEntryRow.setEsaPmCntTimestamp(new OctetString(
                    DateAndTime.makeDateAndTime((GregorianCalendar) counter.getTimestamp())));
            esaPmEntryRow.setEsaPmCntValue(value32);
            esaPmEntryRow.setEsaPmCntValue64(value64);
            // The row is added only after all of its columns are set.
            modules.getEricssonEsaPmMib().getEsaPmEntry().addRow(esaPmEntryRow);
            log.trace("Published "+counter);
        } else {
            log.error("Failed to publish "+counter);
        }
    }

    public void removeCounter(Counter counter) {
    
        if (counter.getCounterDefinition().isActiveSnmp() == false) {
            return;
        } else if (counter instanceof CounterAbstract) {
            return;
        }

        OID indexEsaPmTable = new OID();
        indexEsaPmTable.append(CommonUtils.getOidFromString(counter.getGroupId()));
        indexEsaPmTable.append(CommonUtils.getOidFromString(counter.getCounterId()));
        // removeRow returns null when no row has this index, which is traced but is not treated as
        // an error.
        if (modules.getEricssonEsaPmMib().getEsaPmEntry().removeRow(indexEsaPmTable) != null) {
            log.trace("Removed "+counter);
        } else {
            log.trace("Cannot find counter to remove, "+counter);
        }
    }
}
