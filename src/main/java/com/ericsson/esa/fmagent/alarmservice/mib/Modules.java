package com.ericsson.esa.fmagent.alarmservice.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.OctetString;

/**
 * Groups the five MIB modules so they are built, registered and unregistered together as one
 * MOGroup.
 */
public class Modules implements MOGroup {

    private static final LogAdapter LOGGER = LogFactory.getLogger(Modules.class);
    private MOFactory factory;
    private com.ericsson.esa.fmagent.alarmservice.mib.AlarmMib alarmMib;
    private com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfModelMib ericssonSnfModelMib;
    private com.ericsson.esa.fmagent.alarmservice.mib.ItuAlarmMib ituAlarmMib;
    private com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfAlarmMib ericssonSnfAlarmMib;
    private com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfEventMib ericssonSnfEventMib;

    /**
     * Default constructor that initializes all MIB modules of this group with their default implementation.
     */
    public Modules() {
        alarmMib = new com.ericsson.esa.fmagent.alarmservice.mib.AlarmMib();
        ericssonSnfModelMib = new com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfModelMib();
        ituAlarmMib = new com.ericsson.esa.fmagent.alarmservice.mib.ItuAlarmMib();
        ericssonSnfAlarmMib = new com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfAlarmMib();
        ericssonSnfEventMib = new com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfEventMib();
    }

    /**
     * Constructor that takes a custom MOFactory for creating the MOs in this group.
     *
     * @param moFactory
     *            a custom MOFactory instance that should be used to create managed objects in this MO group.
     */
    public Modules(MOFactory moFactory) {
        // All five modules are built with the same supplied factory.
        alarmMib = new com.ericsson.esa.fmagent.alarmservice.mib.AlarmMib(moFactory);
        ericssonSnfModelMib = new com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfModelMib(moFactory);
        ituAlarmMib = new com.ericsson.esa.fmagent.alarmservice.mib.ItuAlarmMib(moFactory);
        ericssonSnfAlarmMib = new com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfAlarmMib(moFactory);
        ericssonSnfEventMib = new com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfEventMib(moFactory);
    }

    /**
     * Registers all MOs of this group with the supplied server on the given context.
     *
     * @param server
     *            the <code>MOServer</code> instance where this module group's MOs should be registered.
     * @param context
     *            the optional context the MOs are registered in.
     * @throws DuplicateRegistrationException
     *             if one of MOs of this module is already registered in the supplied server.
     */
    public void registerMOs(MOServer server, OctetString context) throws DuplicateRegistrationException {
        // Modules register in this fixed order. If one throws DuplicateRegistrationException, the
        // modules before it stay registered and the ones after it are not registered.
        alarmMib.registerMOs(server, context);
        ericssonSnfModelMib.registerMOs(server, context);
        ituAlarmMib.registerMOs(server, context);
        ericssonSnfAlarmMib.registerMOs(server, context);
        ericssonSnfEventMib.registerMOs(server, context);
    }

    /**
     * Unregisters all MOs of this group from the supplied server in the given context.
     *
     * @param server
     *            the <code>MOServer</code> instance where this module group's MOs should be unregistered.
     * @param context
     *            the optional context the MOs are unregistered from.
     */
    public void unregisterMOs(MOServer server, OctetString context) {
        // Unregistration follows the same order as registration and declares no exception, so
        // every module is asked to unregister.
        alarmMib.unregisterMOs(server, context);
        ericssonSnfModelMib.unregisterMOs(server, context);
        ituAlarmMib.unregisterMOs(server, context);
        ericssonSnfAlarmMib.unregisterMOs(server, context);
        ericssonSnfEventMib.unregisterMOs(server, context);
    }

    /**
     * The getters return the instances created in the constructor. These are the same objects that
     * registerMOs puts on the server.
     */
    public com.ericsson.esa.fmagent.alarmservice.mib.AlarmMib getAlarmMib() {
        return alarmMib;
    }

    public com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfModelMib getEricssonSnfModelMib() {
        return ericssonSnfModelMib;
    }

    public com.ericsson.esa.fmagent.alarmservice.mib.ItuAlarmMib getItuAlarmMib() {
        return ituAlarmMib;
    }

    public com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfAlarmMib getEricssonSnfAlarmMib() {
        return ericssonSnfAlarmMib;
    }

    public com.ericsson.esa.fmagent.alarmservice.mib.EricssonSnfEventMib getEricssonSnfEventMib() {
        return ericssonSnfEventMib;
    }
}
