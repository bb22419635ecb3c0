package com.ericsson.esa.masteragent;

import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.smi.TimeTicks;

/**
 * The {@code SysUpTimeExt} is the sysUpTime of the Master Agent: the hundredths of a
 * second since the instance was created. The SnmpController hands it to the SNMPv2-MIB
 * and the notification originator, so both count from the same start.
 */
public class SysUpTimeExt implements SysUpTime {

    private final long startTimeMillis = System.currentTimeMillis();

    /**
     * TimeTicks is an unsigned 32-bit value, so the count wraps after about 497 days.
     */
    @Override
    public TimeTicks get() {
        return new TimeTicks(((System.currentTimeMillis() - startTimeMillis) / 10) & 0xFFFFFFFFL);
    }
}
