package com.ericsson.esa.fmagent;

import com.ericsson.esa.TestHome;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * A copy of the sample home in a temporary directory with its ports moved to base + 0..7, and the
 * agents started from it in their own JVMs, as the README starts them.
 */
final class FmAgentHome extends TestHome {

    final int snmpPort;
    final int trapPort;
    final int fmRmiPort;
    final int ttPort;
    final int sasPort;

    private FmAgentHome(int base) throws IOException {
        super("esa-fm-home");
        this.snmpPort = base;
        this.trapPort = base + 1;
        this.fmRmiPort = base + 4;
        this.ttPort = base + 5;
        this.sasPort = base + 7;
    }

    static FmAgentHome create(int base) throws IOException {
        FmAgentHome fmHome = new FmAgentHome(base);
        fmHome.movePorts(fmHome.snmpPort, fmHome.ttPort, base + 2, base + 3, fmHome.fmRmiPort, base + 6, fmHome.sasPort,
                fmHome.trapPort);
        return fmHome;
    }

    /**
     * Walks a subtree of the master agent with SNMPv2c and the sample community.
     */
    List<VariableBinding> walk(OID root) throws IOException {
        return walk(v2c(snmpPort, "public", 1000, 1), root, PDU.GETNEXT);
    }

    /**
     * Listens for the master agent's traps on the trap destination port of this home.
     */
    Snmp trapReceiver(BlockingQueue<PDU> traps) throws IOException {
        return trapReceiver(trapPort, traps);
    }
}
