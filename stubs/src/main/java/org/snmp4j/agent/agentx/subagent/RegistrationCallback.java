/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx.subagent;

import org.snmp4j.agent.ManagedObject;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.smi.OctetString;

/**
 * Told the outcome of each region that a subagent registers with or unregisters from the master.
 * The status is one of the AgentXMessage status values (0 for success).
 */
public interface RegistrationCallback {

    void registrationEvent(OctetString context, ManagedObject mo, int status);

    /**
     * For a table row region.
     *
     * @return true to retry the registration.
     */
    boolean tableRegistrationEvent(OctetString context, @SuppressWarnings("rawtypes") MOTable mo, MOTableRow row,
            boolean indexAllocation, int status, int retryCount);

    void unregistrationEvent(OctetString context, ManagedObject mo, int status);

    void tableUnregistrationEvent(OctetString context, @SuppressWarnings("rawtypes") MOTable mo, MOTableRow row,
            boolean indexAllocation, int status);
}
