/*
 * Runs an AgentXMasterAgent that answers SNMP v2c on UDP 20161 and takes AgentX connections on TCP
 * 20705, and a manager whose second UDP transport receives traps on 20162. A subagent session
 * registers two read-only scalars under BASE and one capability. The tests then query the master
 * for these values and check that notifications reach the trap port and that closing or losing the
 * session removes the registrations. setUp builds everything again for each test, and tearDown
 * disconnects the subagent before shutting the master, its pool and the manager.
 */
package org.snmp4j.agent.agentx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.masteragent.TcpTransportMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.agentx.master.AgentXMasterAgent;
import org.snmp4j.agent.agentx.subagent.AgentXSubagent;
import org.snmp4j.agent.cfg.EngineBootsProvider;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.snmp.SnmpNotificationMIB;
import org.snmp4j.agent.mo.snmp.StorageType;
import org.snmp4j.agent.mo.snmp.TransportDomains;
import org.snmp4j.agent.mo.snmp.VacmMIB;
import org.snmp4j.agent.security.MutableVACM;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.transport.TransportStateEvent;
import org.snmp4j.util.ThreadPool;

/**
 * A master and a subagent session of the AgentX stand-in, connected on 127.0.0.1, with a manager
 * and a trap receiver.
 */
public class AgentXTest {

    private static final UdpAddress SNMP = new UdpAddress("127.0.0.1/20161");
    private static final UdpAddress TRAPS = new UdpAddress("127.0.0.1/20162");
    private static final TcpAddress AGENTX = new TcpAddress("127.0.0.1/20705");
    /**
     * Port 0 lets the subagent's side of the connection take any free port.
     */
    private static final TcpAddress LOCAL = new TcpAddress("127.0.0.1/0");
    private static final OID BASE = new OID("1.3.6.1.4.1.193.99999");
    private static final OID CAPS = new OID("1.3.6.1.4.1.193.99999.0.1");
    /**
     * The sysORID column of the standard sysORTable, where the master lists registered
     * capabilities.
     */
    private static final OID SYS_OR_ID = new OID("1.3.6.1.2.1.1.9.1.2");
    /**
     * The empty name is the default context.
     */
    private static final OctetString DEFAULT_CONTEXT = new OctetString();

    private final BlockingQueue<PDU> traps = new LinkedBlockingQueue<>();
    private AgentXMasterAgent master;
    private ThreadPool masterPool;
    private Snmp snmp;
    private AgentXSubagent subagent;
    private AgentXSession session;

    @Before
    public void setUp() throws Exception {
        // The manager sends from a free port, while the added transport on TRAPS receives; every
        // incoming PDU, including traps, goes into the queue.
        snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        snmp.addTransportMapping(new DefaultUdpTransportMapping(TRAPS));
        snmp.addCommandResponder(event -> traps.add(event.getPDU()));
        snmp.listen();
        startMaster();

        DefaultMOServer subagentServer = new DefaultMOServer();
        // BASE.1.0 holds the text hello and BASE.2.0 the number 42.
        subagentServer.register(new MOScalar<Variable>(new OID(BASE).append("1.0"), MOAccessImpl.ACCESS_READ_ONLY,
                new OctetString("hello")), null);
        subagentServer.register(new MOScalar<Variable>(new OID(BASE).append("2.0"), MOAccessImpl.ACCESS_READ_ONLY,
                new Integer32(42)), null);
        subagent = new AgentXSubagent(new AgentX(new AgentXMessageDispatcherImpl()), new OID(),
                new OctetString("test subagent"));
        subagent.addMOServer(subagentServer);
        // One session object is used for the whole test and reused on reconnect.
        session = new AgentXSession(1);
    }

    @After
    public void tearDown() throws IOException {
        subagent.disconnect(AGENTX);
        master.shutdown();
        masterPool.cancel();
        snmp.close();
    }

    /** Connects, adds the capability and registers both scalars, as AgentXSubAgent does. */
    private void connectSubagent() throws IOException {
        // 0 is success for connect and addAgentCaps; registerRegions returns 2, one region for
        // each scalar.
        assertEquals(0, subagent.connect(AGENTX, LOCAL, session));
        assertEquals(0, subagent.addAgentCaps(session, DEFAULT_CONTEXT, CAPS, new OctetString("test subagent")));
        assertEquals(2, subagent.registerRegions(session, DEFAULT_CONTEXT, null, null));
    }

    @Test
    public void servesRegionAndSendsNotificationUntilSessionEnds() throws Exception {
        connectSubagent();

        assertEquals(new OctetString("hello"), request(PDU.GET, new OID(BASE).append("1.0")).getVariable());
        VariableBinding next = request(PDU.GETNEXT, new OID(BASE).append("1.0"));
        assertEquals(new OID(BASE).append("2.0"), next.getOid());
        assertEquals(new Integer32(42), next.getVariable());
        // Nothing else is registered under BASE, so GETNEXT after the second scalar leaves it.
        assertTrue(!request(PDU.GETNEXT, new OID(BASE).append("2.0")).getOid().startsWith(BASE));
        assertTrue(walk(SYS_OR_ID).contains(CAPS));

        // The subagent sends warmStart with sysDescr through the master, which sends it as a trap
        // to its one target.
        assertEquals(0, subagent.notify(null, SnmpConstants.warmStart,
                new VariableBinding[] { new VariableBinding(SnmpConstants.sysDescr, new OctetString("test")) }));
        PDU trap;
        do { // skips the master's own coldStart
            trap = traps.poll(5, TimeUnit.SECONDS);
            assertNotNull("no trap", trap);
        } while (SnmpConstants.coldStart.equals(trap.getVariable(SnmpConstants.snmpTrapOID)));
        assertEquals(SnmpConstants.warmStart, trap.getVariable(SnmpConstants.snmpTrapOID));
        assertEquals(new OctetString("test"), trap.getVariable(SnmpConstants.sysDescr));

        // The subagent's shutdown: the connection drops, then the session is closed.
        subagent.disconnect(AGENTX);
        subagent.close(session, (byte) 5);
        Variable value = null;
        // Polls up to 50 times at 100 ms, five seconds in all, until the master no longer has the
        // scalar.
        for (int i = 0; i < 50 && !Null.noSuchObject.equals(value); i++) {
            Thread.sleep(100);
            value = request(PDU.GET, new OID(BASE).append("1.0")).getVariable();
        }
        assertEquals(Null.noSuchObject, value);
        assertTrue(!walk(SYS_OR_ID).contains(CAPS));
        // Once closed, the session refuses notifications with STATUS_NOT_OPEN.
        assertEquals(AgentXMessage.STATUS_NOT_OPEN, subagent.notify(null, SnmpConstants.warmStart, new VariableBinding[0]));
    }

    @Test
    public void subagentSeesLostMasterAndReconnects() throws Exception {
        connectSubagent();
        BlockingQueue<TransportStateEvent> events = new LinkedBlockingQueue<>();
        ((org.snmp4j.transport.ConnectionOrientedTransportMapping<?>) session.getPeer().getTransport())
                .addTransportStateListener(events::add);

        master.shutdown();
        masterPool.cancel();
        TransportStateEvent event;
        // Connection events can come first; the first other event must be the master's remote
        // disconnect from the AgentX address.
        do {
            event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull("no disconnect event", event);
        } while (event.getNewState() == TransportStateEvent.STATE_CONNECTED);
        assertEquals(TransportStateEvent.STATE_DISCONNECTED_REMOTELY, event.getNewState());
        assertEquals(AGENTX, event.getPeerAddress());

        // AgentXSubAgent reconnects the same session on the same transport.
        startMaster();
        // The same session was closed by the lost connection and must be opened again before
        // connectSubagent reuses it.
        session.setClosed(false);
        connectSubagent();
        assertEquals(new Integer32(42), request(PDU.GET, new OID(BASE).append("2.0")).getVariable());
    }

    /** A master set up like MasterAgent's, with a v2c community "public" and one trap target. */
    private void startMaster() throws IOException {
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addTransportMapping(new DefaultUdpTransportMapping(SNMP));
        DefaultMOServer server = new DefaultMOServer();
        server.addContext(DEFAULT_CONTEXT);
        // Engine boots stay fixed at 1, so nothing is stored between runs.
        EngineBootsProvider boots = new EngineBootsProvider() {
            @Override
            public int updateEngineBoots() {
                return 1;
            }

            @Override
            public int getEngineBoots() {
                return 1;
            }
        };
        masterPool = ThreadPool.create("AgentXTestMaster", 4);
        master = new AgentXMasterAgent(new OctetString("agentx-test"), dispatcher, null, new MOServer[] { server },
                masterPool, null, null, boots) {
            @Override
            public void configure() {
                super.configure();
                OctetString security = new OctetString("public");
                // Maps community public to security name public in the default context.
                communityMIB.addSnmpCommunityEntry(new OctetString("c1"), security, security, engineID,
                        DEFAULT_CONTEXT, new OctetString(), StorageType.nonVolatile);
                // Security name public is in group g, and group g gets view all for read, write
                // and notify.
                vacmMIB.addGroup(SecurityModel.SECURITY_MODEL_SNMPv2c, security, new OctetString("g"),
                        StorageType.nonVolatile);
                vacmMIB.addAccess(new OctetString("g"), DEFAULT_CONTEXT, SecurityModel.SECURITY_MODEL_ANY,
                        SecurityLevel.NOAUTH_NOPRIV, MutableVACM.VACM_MATCH_EXACT, new OctetString("all"),
                        new OctetString(), new OctetString("all"), StorageType.nonVolatile);
                // View all includes the whole 1.3 subtree.
                vacmMIB.addViewTreeFamily(new OctetString("all"), new OID("1.3"), new OctetString(),
                        VacmMIB.vacmViewIncluded, StorageType.nonVolatile);
                // One target address, TRAPS, tagged notify, with parameters p for v2c and
                // community public; the notify entry n turns every notification with tag notify
                // into a trap.
                targetMIB.addTargetAddress(new OctetString("t"), TransportDomains.transportDomainUdpIpv4,
                        new OctetString(TRAPS.getValue()), 200, 0, new OctetString("notify"), new OctetString("p"),
                        StorageType.nonVolatile);
                targetMIB.addTargetParams(new OctetString("p"), MPv2c.ID, SecurityModel.SECURITY_MODEL_SNMPv2c,
                        security, SecurityLevel.NOAUTH_NOPRIV, StorageType.nonVolatile);
                notificationMIB.addNotifyEntry(new OctetString("n"), new OctetString("notify"),
                        SnmpNotificationMIB.SnmpNotifyTypeEnum.trap, StorageType.nonVolatile);
            }
        };
        // AgentX connections use the TcpTransportMapping from the ESA master agent.
        master.addAgentXTransportMapping(new TcpTransportMapping(AGENTX));
        master.run();
        // Set after run so that registrations made in any context are accepted.
        master.getCommandProcessor().setAcceptNewContexts(true);
    }

    /**
     * Sends one v2c request to the master with community public, a five second timeout and no
     * retries, fails on a timeout or an error status, and returns the first binding.
     */
    private VariableBinding request(int type, OID oid) throws IOException {
        PDU pdu = new PDU();
        pdu.setType(type);
        pdu.add(new VariableBinding(oid));
        CommunityTarget target = new CommunityTarget(SNMP, new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(5000);
        target.setRetries(0);
        PDU response = snmp.send(pdu, target).getResponse();
        assertNotNull("no response", response);
        assertEquals(response.getErrorStatusText(), PDU.noError, response.getErrorStatus());
        return response.get(0);
    }

    /** The values under a column, found with GETNEXT. */
    private List<Variable> walk(OID column) throws IOException {
        List<Variable> values = new ArrayList<>();
        // Stops at the first OID outside the column, so an empty column gives an empty list.
        for (VariableBinding vb = request(PDU.GETNEXT, column); vb.getOid().startsWith(column); vb = request(
                PDU.GETNEXT, vb.getOid())) {
            values.add(vb.getVariable());
        }
        return values;
    }
}
