/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx.subagent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.DefaultMOContextScope;
import org.snmp4j.agent.DefaultMOQuery;
import org.snmp4j.agent.MOContextScope;
import org.snmp4j.agent.MOQuery;
import org.snmp4j.agent.MOScope;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.ManagedObject;
import org.snmp4j.agent.ManagedObjectValueAccess;
import org.snmp4j.agent.agentx.AgentX;
import org.snmp4j.agent.agentx.AgentXCommandListener;
import org.snmp4j.agent.agentx.AgentXMessage;
import org.snmp4j.agent.agentx.AgentXMessageDispatcher;
import org.snmp4j.agent.agentx.AgentXPeer;
import org.snmp4j.agent.agentx.AgentXSession;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.util.WorkerPool;
import org.snmp4j.util.WorkerTask;

/**
 * The subagent half. It connects to the master over TCP, opens a session, registers the managed
 * objects of its MOServers as regions, answers the GET and GETNEXT requests that the master
 * forwards for them, and sends notifications through the master.
 */
public class AgentXSubagent implements AgentXCommandListener {

    private static final Logger log = LoggerFactory.getLogger(AgentXSubagent.class);

    /** How long a request to the master waits for its response. */
    private static final long TIMEOUT_MILLIS = 3000;

    private final AgentX agentX;
    private final OID subagentID;
    private final OctetString subagentDescr;
    private final List<MOServer> servers = new CopyOnWriteArrayList<>();
    private WorkerPool workerPool;
    private DefaultTcpTransportMapping transport;
    private volatile AgentXSession session;
    private Timer pingTimer;

    public AgentXSubagent(AgentX agentX, OID subagentID, OctetString subagentDescr) {
        this.agentX = agentX;
        this.subagentID = subagentID;
        this.subagentDescr = subagentDescr;
        agentX.getMessageDispatcher().addCommandListener(this);
    }

    /**
     * The pool that answers the master's requests. Without one, they are answered on the
     * transport's thread.
     */
    public void setThreadPool(WorkerPool workerPool) {
        this.workerPool = workerPool;
    }

    public WorkerPool getWorkerPool() {
        return workerPool;
    }

    /**
     * Adds a server whose managed objects this subagent registers and serves.
     */
    public void addMOServer(MOServer server) {
        servers.add(server);
    }

    /**
     * Connects to the master (reusing this subagent's TCP transport) and opens the session.
     *
     * @return 0 when the master opened the session, else an AgentXMessage status.
     */
    public synchronized int connect(Address masterAddress, Address localAddress, AgentXSession session)
            throws IOException {
        if (transport == null) {
            transport = new DefaultTcpTransportMapping((TcpAddress) localAddress);
            transport.setServerEnabled(false);
            agentX.getMessageDispatcher().addTransportMapping(transport);
            transport.listen();
        }
        session.setPeer(new AgentXPeer(transport, masterAddress));
        AgentXMessage open = new AgentXMessage(AgentXMessage.OPEN, session.getSessionID());
        open.oid = subagentID;
        open.descr = subagentDescr;
        int status = request(session, open);
        if (status == AgentXMessage.STATUS_OK) {
            this.session = session;
        }
        return status;
    }

    /**
     * Drops the connection to the master and stops this subagent's transport. The next connect
     * starts a new one.
     */
    public synchronized void disconnect(Address masterAddress) throws IOException {
        if (transport != null) {
            agentX.getMessageDispatcher().removeTransportMapping(transport);
            transport.close();
            transport = null;
        }
    }

    /**
     * Closes the session at the master, when still connected, and marks it closed.
     */
    public synchronized void close(AgentXSession session, byte reason) throws IOException {
        if (transport != null && !session.isClosed()) {
            AgentXMessage close = new AgentXMessage(AgentXMessage.CLOSE, session.getSessionID());
            close.status = reason;
            request(session, close);
        }
        session.setClosed(true);
        if (this.session == session) {
            this.session = null;
        }
    }

    /**
     * Adds an agent capability to the master's sysORTable for the life of the session.
     */
    public int addAgentCaps(AgentXSession session, OctetString context, OID id, OctetString descr)
            throws IOException {
        AgentXMessage caps = new AgentXMessage(AgentXMessage.ADD_CAPS, session.getSessionID());
        caps.context = context;
        caps.oid = id;
        caps.descr = descr;
        return request(session, caps);
    }

    /**
     * Registers, in the given context, a region for each managed object of the added servers
     * that is registered in that context (or in all contexts). The callback hears the outcome of
     * each.
     *
     * @param sysUpTime
     *            not used: the master keeps its own time.
     * @return the number of regions the master accepted.
     */
    public int registerRegions(AgentXSession session, OctetString context, TimeTicks sysUpTime,
            RegistrationCallback callback) throws IOException {
        OctetString ctx = (context == null) ? new OctetString() : context;
        int registered = 0;
        for (MOServer server : servers) {
            List<ManagedObject> objects = new ArrayList<>();
            for (Iterator<Map.Entry<MOScope, ManagedObject>> it = server.iterator(); it.hasNext();) {
                Map.Entry<MOScope, ManagedObject> entry = it.next();
                OctetString moContext = (entry.getKey() instanceof MOContextScope)
                        ? ((MOContextScope) entry.getKey()).getContext() : null;
                if (moContext == null || moContext.equals(ctx)) {
                    objects.add(entry.getValue());
                }
            }
            for (ManagedObject mo : objects) {
                MOScope scope = mo.getScope();
                AgentXMessage register = new AgentXMessage(AgentXMessage.REGISTER, session.getSessionID());
                register.context = ctx;
                register.oid = scope.getLowerBound();
                register.lowerIncluded = scope.isLowerIncluded();
                register.upper = scope.getUpperBound();
                register.upperIncluded = scope.isUpperIncluded();
                int status = request(session, register);
                if (status == AgentXMessage.STATUS_OK) {
                    registered++;
                } else {
                    log.warn("Master refused region " + scope + " with status " + status);
                }
                if (callback != null) {
                    callback.registrationEvent(ctx, mo, status);
                }
            }
        }
        return registered;
    }

    /**
     * Pings the master every pingDelaySeconds while a session is open; 0 stops pinging.
     */
    public synchronized void setPingDelay(int pingDelaySeconds) {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
        if (pingDelaySeconds > 0) {
            long period = pingDelaySeconds * 1000L;
            pingTimer = new Timer("AgentXPing", true);
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AgentXSession current = session;
                    if (current != null && !current.isClosed()) {
                        int status = request(current, new AgentXMessage(AgentXMessage.PING, current.getSessionID()));
                        if (status != AgentXMessage.STATUS_OK) {
                            log.warn("AgentX ping to master failed with status " + status);
                        }
                    }
                }
            }, period, period);
        }
    }

    public int notify(OctetString context, OID notificationID, VariableBinding[] vbs) {
        return notify(context, notificationID, null, vbs);
    }

    /**
     * Has the master send the notification to its targets.
     *
     * @param sysUpTime
     *            the notification's sysUpTime, or null for the master's.
     * @return 0 when the master took it, else an AgentXMessage status.
     */
    public int notify(OctetString context, OID notificationID, TimeTicks sysUpTime, VariableBinding[] vbs) {
        AgentXSession current = session;
        if (current == null || current.isClosed()) {
            log.warn("No open AgentX session; notification " + notificationID + " not sent.");
            return AgentXMessage.STATUS_NOT_OPEN;
        }
        AgentXMessage notify = new AgentXMessage(AgentXMessage.NOTIFY, current.getSessionID());
        notify.context = context;
        notify.oid = notificationID;
        notify.upTime = sysUpTime;
        notify.vbs = vbs;
        int status = request(current, notify);
        if (status != AgentXMessage.STATUS_OK) {
            log.warn("Master did not take notification " + notificationID + ", status " + status);
        }
        return status;
    }

    private int request(AgentXSession session, AgentXMessage request) {
        AgentXPeer peer = session.getPeer();
        if (peer == null) {
            return AgentXMessage.STATUS_NOT_OPEN;
        }
        try {
            AgentXMessage response = agentX.getMessageDispatcher().send(peer, request, TIMEOUT_MILLIS);
            return (response == null) ? AgentXMessage.STATUS_TIMEOUT : response.status;
        } catch (IOException e) {
            log.debug("Cannot send " + request + " to master", e);
            return AgentXMessage.STATUS_TIMEOUT;
        }
    }

    @Override
    public void processCommand(final AgentXPeer peer, final AgentXMessage request) {
        WorkerTask task = new WorkerTask() {
            @Override
            public void run() {
                answer(peer, request);
            }

            @Override
            public void terminate() {
            }

            @Override
            public void join() throws InterruptedException {
            }

            @Override
            public void interrupt() {
            }
        };
        WorkerPool pool = workerPool;
        if (pool != null) {
            pool.execute(task);
        } else {
            task.run();
        }
    }

    private void answer(AgentXPeer peer, AgentXMessage request) {
        AgentXMessage response = request.createResponse(AgentXMessage.STATUS_OK);
        OctetString context = (request.context == null) ? new OctetString() : request.context;
        switch (request.type) {
        case AgentXMessage.GET:
            Variable value = null;
            for (Iterator<MOServer> it = servers.iterator(); value == null && it.hasNext();) {
                value = getValue(it.next(), context, request.oid);
            }
            response.vbs = new VariableBinding[] {
                    new VariableBinding(request.oid, (value == null) ? Null.noSuchInstance : value) };
            break;
        case AgentXMessage.GETNEXT:
            VariableBinding next = null;
            for (MOServer server : servers) {
                VariableBinding candidate = getNext(server, context, request);
                if (candidate != null && (next == null || candidate.getOid().compareTo(next.getOid()) < 0)) {
                    next = candidate;
                }
            }
            response.vbs = new VariableBinding[] {
                    (next == null) ? new VariableBinding(request.oid, Null.endOfMibView) : next };
            break;
        default:
            response.status = AgentXMessage.STATUS_PROCESSING_ERROR;
        }
        try {
            agentX.getMessageDispatcher().sendResponse(peer, response);
        } catch (IOException e) {
            log.warn("Cannot answer master's " + request, e);
        }
    }

    /**
     * The value of the instance oid, or null when the server holds no readable such instance.
     */
    private static Variable getValue(MOServer server, OctetString context, OID oid) {
        MOQuery query = new DefaultMOQuery(new DefaultMOContextScope(context, oid, true, oid, true));
        ManagedObject mo = server.lookup(query);
        if (mo instanceof ManagedObjectValueAccess && oid.equals(mo.find(query))) {
            return ((ManagedObjectValueAccess) mo).getValue(oid);
        }
        return null;
    }

    /**
     * The first readable instance in the requested range, with its value, or null.
     */
    private static VariableBinding getNext(MOServer server, OctetString context, AgentXMessage request) {
        MOQuery query = new DefaultMOQuery(new DefaultMOContextScope(context, request.oid, request.lowerIncluded,
                request.upper, request.upperIncluded));
        for (ManagedObject mo = server.lookup(query); mo != null; mo = server.lookup(query)) {
            OID next = mo.find(query);
            if (next != null && mo instanceof ManagedObjectValueAccess) {
                Variable value = ((ManagedObjectValueAccess) mo).getValue(next);
                if (value != null) {
                    return new VariableBinding(next, value);
                }
            }
            if (mo.getScope().getUpperBound() == null) {
                break;
            }
            query.substractScope(mo.getScope());
        }
        return null;
    }
}
