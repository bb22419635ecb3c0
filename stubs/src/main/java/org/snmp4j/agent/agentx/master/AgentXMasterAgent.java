/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx.master;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.PDU;
import org.snmp4j.agent.AgentConfigManager;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.DefaultMOScope;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOScope;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.ManagedObject;
import org.snmp4j.agent.NotificationOriginator;
import org.snmp4j.agent.agentx.AgentXCommandListener;
import org.snmp4j.agent.agentx.AgentXMessage;
import org.snmp4j.agent.agentx.AgentXMessageDispatcherImpl;
import org.snmp4j.agent.agentx.AgentXPeer;
import org.snmp4j.agent.cfg.EngineBootsProvider;
import org.snmp4j.agent.io.MOInputFactory;
import org.snmp4j.agent.io.MOPersistenceProvider;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.agent.security.VACM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.ConnectionOrientedTransportMapping;
import org.snmp4j.transport.TransportStateEvent;
import org.snmp4j.transport.TransportStateListener;
import org.snmp4j.util.WorkerPool;

/**
 * The master half: an SNMP agent that also accepts subagent sessions on its AgentX transports.
 * Each region a subagent registers becomes a managed object in the master's server that forwards
 * GET and GETNEXT to that subagent. A subagent's notifications go out through the master's own
 * notification originator, and its agent capabilities go into sysORTable. A closed or lost
 * session takes its regions and capabilities away.
 */
public class AgentXMasterAgent extends AgentConfigManager implements AgentXCommandListener, TransportStateListener {

    private static final Logger log = LoggerFactory.getLogger(AgentXMasterAgent.class);

    /** How long a forwarded request waits for the subagent's answer. */
    private static final long TIMEOUT_MILLIS = 3000;

    private final AgentXMessageDispatcherImpl agentXDispatcher = new AgentXMessageDispatcherImpl();
    private final List<ConnectionOrientedTransportMapping<? extends Address>> agentXTransports = new CopyOnWriteArrayList<>();
    private final Map<String, MasterSession> sessions = new ConcurrentHashMap<>();
    /** Subagent requests and lost connections are handled one at a time, in order. */
    private final ExecutorService agentXExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AgentXMaster");
        thread.setDaemon(true);
        return thread;
    });

    public AgentXMasterAgent(OctetString agentsOwnEngineID, MessageDispatcher messageDispatcher, VACM vacm,
            MOServer[] moServers, WorkerPool workerPool, MOInputFactory configurationFactory,
            MOPersistenceProvider persistenceProvider, EngineBootsProvider engineBootsProvider) {
        super(agentsOwnEngineID, messageDispatcher, vacm, moServers, workerPool, configurationFactory,
                persistenceProvider, engineBootsProvider);
        agentXDispatcher.addCommandListener(this);
    }

    @Override
    protected CommandProcessor createCommandProcessor(OctetString engineID) {
        return new AgentXCommandProcessor(engineID);
    }

    public AgentXCommandProcessor getCommandProcessor() {
        return (AgentXCommandProcessor) agent;
    }

    public OctetString getLocalEngineID() {
        return engineID;
    }

    /**
     * Adds a transport on which subagents connect. It starts listening when the agent runs.
     */
    public void addAgentXTransportMapping(ConnectionOrientedTransportMapping<? extends Address> transport) {
        agentXDispatcher.addTransportMapping(transport);
        transport.addTransportStateListener(this);
        agentXTransports.add(transport);
    }

    @Override
    public void run() {
        super.run();
        for (ConnectionOrientedTransportMapping<? extends Address> transport : agentXTransports) {
            try {
                if (!transport.isListening()) {
                    transport.listen();
                }
            } catch (IOException e) {
                log.error("Cannot listen for AgentX subagents on " + transport.getListenAddress(), e);
            }
        }
    }

    @Override
    public void shutdown() {
        for (ConnectionOrientedTransportMapping<? extends Address> transport : agentXTransports) {
            try {
                transport.close();
            } catch (IOException e) {
                log.debug("Cannot close AgentX transport", e);
            }
        }
        for (MasterSession session : new ArrayList<>(sessions.values())) {
            removeSession(session);
        }
        agentXExecutor.shutdownNow();
        super.shutdown();
    }

    @Override
    public void connectionStateChanged(final TransportStateEvent change) {
        if (change.getNewState() == TransportStateEvent.STATE_CONNECTED) {
            return;
        }
        submit(() -> {
            for (MasterSession session : new ArrayList<>(sessions.values())) {
                if (session.peer.getAddress().equals(change.getPeerAddress())) {
                    log.info("AgentX connection lost: closing " + session);
                    removeSession(session);
                }
            }
        });
    }

    @Override
    public void processCommand(final AgentXPeer peer, final AgentXMessage request) {
        submit(() -> {
            AgentXMessage response = request.createResponse(handle(peer, request));
            try {
                agentXDispatcher.sendResponse(peer, response);
            } catch (IOException e) {
                log.warn("Cannot answer " + request + " of " + peer, e);
            }
        });
    }

    private void submit(Runnable task) {
        if (!agentXExecutor.isShutdown()) {
            agentXExecutor.execute(task);
        }
    }

    private int handle(AgentXPeer peer, AgentXMessage request) {
        // The session is keyed by the subagent's own session ID together with its address. In RFC
        // 2741 the master assigns the session ID in its answer to Open.
        String key = peer.getAddress() + "#" + request.sessionID;
        MasterSession session = sessions.get(key);
        if (request.type == AgentXMessage.OPEN) {
            if (session != null) {
                removeSession(session);
            }
            session = new MasterSession(key, peer, request.sessionID, request.oid, request.descr);
            sessions.put(key, session);
            log.info("AgentX session opened: " + session);
            return AgentXMessage.STATUS_OK;
        }
        if (session == null) {
            return AgentXMessage.STATUS_NOT_OPEN;
        }
        OctetString context = (request.context == null) ? new OctetString() : request.context;
        switch (request.type) {
        case AgentXMessage.CLOSE:
            log.info("AgentX session closed by subagent: " + session);
            removeSession(session);
            return AgentXMessage.STATUS_OK;
        case AgentXMessage.REGISTER:
            return register(session, context, new DefaultMOScope(request.oid, request.lowerIncluded, request.upper,
                    request.upperIncluded));
        case AgentXMessage.ADD_CAPS:
            session.capabilities.add(snmpv2MIB.addSysOREntry(request.oid, request.descr));
            return AgentXMessage.STATUS_OK;
        case AgentXMessage.NOTIFY:
            NotificationOriginator originator = getNotificationOriginator();
            VariableBinding[] vbs = (request.vbs == null) ? new VariableBinding[0] : request.vbs;
            if (request.upTime != null) {
                originator.notify(context, request.oid, request.upTime, vbs);
            } else {
                originator.notify(context, request.oid, vbs);
            }
            return AgentXMessage.STATUS_OK;
        case AgentXMessage.PING:
            return AgentXMessage.STATUS_OK;
        // Types without a case give a processing error. RFC 2741 also defines Unregister,
        // RemoveAgentCaps, IndexAllocate and IndexDeallocate, which a real master answers, so here
        // a region or capability goes away only when its session closes.
        default:
            return AgentXMessage.STATUS_PROCESSING_ERROR;
        }
    }

    private int register(MasterSession session, OctetString context, MOScope scope) {
        MOServer server = agent.getServer(context);
        if (server == null) {
            if (!getCommandProcessor().isAcceptNewContexts()) {
                return AgentXMessage.STATUS_UNKNOWN_CONTEXT;
            }
            server = servers[0];
            server.addContext(context);
        }
        SubagentRegion region = new SubagentRegion(session, context, scope);
        try {
            server.register(region, context);
        } catch (DuplicateRegistrationException e) {
            log.warn("Region " + scope + " of " + session + " is already registered");
            return AgentXMessage.STATUS_DUPLICATE_REGISTRATION;
        }
        region.server = server;
        session.regions.add(region);
        return AgentXMessage.STATUS_OK;
    }

    private void removeSession(MasterSession session) {
        if (!sessions.remove(session.key, session)) {
            return;
        }
        for (SubagentRegion region : session.regions) {
            region.server.unregister(region, region.context);
        }
        for (OID index : session.capabilities) {
            snmpv2MIB.removeSysOREntry(index);
        }
    }

    /**
     * A subagent's open session, with what it registered.
     */
    private static final class MasterSession {
        final String key;
        final AgentXPeer peer;
        final int sessionID;
        final OID subagentID;
        final OctetString descr;
        final List<SubagentRegion> regions = new CopyOnWriteArrayList<>();
        final List<OID> capabilities = new CopyOnWriteArrayList<>();

        MasterSession(String key, AgentXPeer peer, int sessionID, OID subagentID, OctetString descr) {
            this.key = key;
            this.peer = peer;
            this.sessionID = sessionID;
            this.subagentID = subagentID;
            this.descr = descr;
        }

        @Override
        public String toString() {
            return "session " + sessionID + " of " + descr + " (" + subagentID + ") at " + peer.getAddress();
        }
    }

    /**
     * A registered region: it forwards GET and GETNEXT in its scope to the subagent. SET is not
     * forwarded.
     */
    private final class SubagentRegion implements ManagedObject {
        final MasterSession session;
        final OctetString context;
        final MOScope scope;
        MOServer server;

        SubagentRegion(MasterSession session, OctetString context, MOScope scope) {
            this.session = session;
            this.context = context;
            this.scope = scope;
        }

        @Override
        public MOScope getScope() {
            return scope;
        }

        @Override
        public OID find(MOScope range) {
            VariableBinding next = forwardNext(range);
            return (next == null || next.isException()) ? null : next.getOid();
        }

        @Override
        public void get(SubRequest request) {
            AgentXMessage get = new AgentXMessage(AgentXMessage.GET, session.sessionID);
            get.context = context;
            get.oid = request.getVariableBinding().getOid();
            VariableBinding answer = forward(get);
            if (answer == null) {
                request.setErrorStatus(PDU.genErr);
            } else {
                request.getVariableBinding().setVariable(answer.getVariable());
            }
            request.completed();
        }

        @Override
        public boolean next(SubRequest request) {
            MOScope range = (request.getQuery() != null) ? request.getQuery() : request.getScope();
            VariableBinding next = forwardNext(range);
            if (next != null && next.isException()) {
                return false;
            }
            if (next == null) {
                request.setErrorStatus(PDU.genErr);
            } else {
                request.getVariableBinding().setOid(next.getOid());
                request.getVariableBinding().setVariable(next.getVariable());
            }
            request.completed();
            return true;
        }

        /**
         * Asks the subagent for the first instance in the range, cut to this region.
         *
         * @return the instance, an endOfMibView binding when there is none, or null on failure.
         */
        private VariableBinding forwardNext(MOScope range) {
            AgentXMessage next = new AgentXMessage(AgentXMessage.GETNEXT, session.sessionID);
            next.context = context;
            next.oid = range.getLowerBound();
            next.lowerIncluded = range.isLowerIncluded();
            int lower = (next.oid == null) ? -1 : next.oid.compareTo(scope.getLowerBound());
            if (lower < 0) {
                next.oid = scope.getLowerBound();
                next.lowerIncluded = scope.isLowerIncluded();
            } else if (lower == 0) {
                next.lowerIncluded = range.isLowerIncluded() && scope.isLowerIncluded();
            }
            next.upper = scope.getUpperBound();
            next.upperIncluded = scope.isUpperIncluded();
            if (range.getUpperBound() != null
                    && (next.upper == null || range.getUpperBound().compareTo(next.upper) < 0)) {
                next.upper = range.getUpperBound();
                next.upperIncluded = range.isUpperIncluded();
            }
            return forward(next);
        }

        private VariableBinding forward(AgentXMessage request) {
            try {
                // Every forwarded request waits the fixed TIMEOUT_MILLIS. RFC 2741 lets a subagent
                // set its own timeout in its Open and Register PDUs, and this message type has no
                // field for that.
                AgentXMessage response = agentXDispatcher.send(session.peer, request, TIMEOUT_MILLIS);
                if (response != null && response.status == AgentXMessage.STATUS_OK && response.vbs != null
                        && response.vbs.length == 1) {
                    return response.vbs[0];
                }
                log.warn("No answer from " + session + " to " + request);
            } catch (IOException e) {
                log.warn("Cannot forward " + request + " to " + session, e);
            }
            return null;
        }

        @Override
        public void prepare(SubRequest request) {
            // Every SET on a region fails with notWritable and nothing is sent to the subagent. A
            // real AgentX master forwards SET to the subagent as TestSet, CommitSet, UndoSet and
            // CleanupSet.
            request.setErrorStatus(PDU.notWritable);
        }

        @Override
        public void commit(SubRequest request) {
        }

        @Override
        public void undo(SubRequest request) {
        }

        @Override
        public void cleanup(SubRequest request) {
        }

        @Override
        public String toString() {
            return "SubagentRegion[" + scope + " of " + session + "]";
        }
    }
}
