/*
 * Subclasses SNMPv2MIB only to expose its two constructors, passing all arguments on unchanged.
 */
package com.ericsson.esa.masteragent.mib;

import org.snmp4j.agent.mo.snmp.SNMPv2MIB;
import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * Subclass of <code>SNMPv2MIB</code> exposing its constructors.
 */

public class SNMPv2MIBExtended extends SNMPv2MIB {
    public SNMPv2MIBExtended(OctetString sysDescr, OID sysOID, Integer32 sysServices) {
        super(sysDescr, sysOID, sysServices);
    }

    /**
     * Same as the other constructor but lets the caller supply the SysUpTime source.
     */
    public SNMPv2MIBExtended(OctetString sysDescr, OID sysOID, Integer32 sysServices,
                             SysUpTime sysUpTime) {
        super(sysDescr, sysOID, sysServices, sysUpTime);
    }

}
