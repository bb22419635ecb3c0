package com.ericsson.esa.masteragent.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.OctetString;

/**
 * Groups the MIB modules of this agent.
 */
public class Modules implements MOGroup {

    // Logger
    private static final LogAdapter LOGGER
            = LogFactory.getLogger(Modules.class);

    // Modules of this agent
    private EricssonEsaInformationMib ericssonEsaInformationMib;

    /**
     * This factory is separate from the one passed to the constructor.
     */
    private  MOFactory factory;

    /**
     * Creates the <code>Modules</code> instances without actually
     * creating their <code>ManagedObject</code> instances.
     */
    public Modules() {
        // The MIB is created without its scalars. createMO must run on it before registerMOs or
        // any setter is used, or they hit null scalars.
        ericssonEsaInformationMib = new EricssonEsaInformationMib();
    }

    /**
     * Creates the <code>Modules</code> instances and actually also
     * creates their <code>ManagedObject</code> instances using the supplied
     * <code>MOFactory</code>.
     *
     * @param factory the <code>MOFactory</code> to be used to create the
     * managed objects for the modules managed by this <code>Modules</code>.
     */
    public Modules(MOFactory factory) {
        // Besides creating the scalars, this sets the version and date values and starts watching
        // infoSystem.xml.
        ericssonEsaInformationMib = new EricssonEsaInformationMib(factory);
    }

    // Methods for the registration of the MOs managed by this class

    /**
     * Registers the ManagedObjects represented by this class at the
     * supplied <code>MOServer</code> for the given context.
     *
     * @param server  the <code>MOServer</code> where the ManagedObjects of this module
     * have to be registered in.
     * @param context the context name for which the ManagedObjects of this module
     * have to be registered.
     */
    public void registerMOs(MOServer server, OctetString context)
            throws DuplicateRegistrationException {
        // The same context is used for all of the MIB's scalars. A duplicate registration aborts
        // the rest.
        ericssonEsaInformationMib.registerMOs(server, context);
    }

    /**
     * Unregisters the ManagedObjects represented by this class at the
     * supplied <code>MOServer</code> for the given context.
     *
     * @param server  the <code>MOServer</code> where the ManagedObjects of this module
     * have to be unregistered from.
     * @param context the context name for which the ManagedObjects of this module
     * have to be unregistered.
     */
    public void unregisterMOs(MOServer server, OctetString context) {
        // This must use the same context as the one passed to registerMOs.
        ericssonEsaInformationMib.unregisterMOs(server, context);
    }

    /**
     * Callers use this to reach the MIB's setters and scalars.
     */
    public EricssonEsaInformationMib getEricssonEsaInformationMib() {
        return ericssonEsaInformationMib;
    }




}
