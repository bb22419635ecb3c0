/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project. It is not
 * the RFC 2741 protocol: master and subagent exchange these messages, Java-serialized and
 * length-prefixed, over the AgentX TCP address.
 */
package org.snmp4j.agent.agentx;

import java.io.Serializable;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * One message between a subagent and the master agent. A request carries a type other than
 * {@link #RESPONSE}; its answer is a {@link #RESPONSE} with the same request ID and a status.
 */
public class AgentXMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Subagent to master: opens a session (oid = subagent ID, descr = description). */
    public static final int OPEN = 1;
    /** Subagent to master: closes a session and takes its regions and capabilities away. */
    public static final int CLOSE = 2;
    /** Subagent to master: registers the region [oid, upper] in context. */
    public static final int REGISTER = 3;
    /** Subagent to master: adds an agent capability (oid, descr) to sysORTable. */
    public static final int ADD_CAPS = 4;
    /** Subagent to master: sends the notification oid with vbs to the master's targets. */
    public static final int NOTIFY = 5;
    /** Subagent to master: checks that the session is still open. */
    public static final int PING = 6;
    /** Master to subagent: the value of oid. */
    public static final int GET = 7;
    /** Master to subagent: the first instance in [oid, upper] and its value. */
    public static final int GETNEXT = 8;
    /** The answer to any of the above. */
    public static final int RESPONSE = 9;

    public static final int STATUS_OK = 0;
    /** The session is not open (or not known to the master). */
    public static final int STATUS_NOT_OPEN = 1;
    /** The region overlaps one already registered. */
    public static final int STATUS_DUPLICATE_REGISTRATION = 2;
    /** The context is not served and new contexts are not accepted. */
    public static final int STATUS_UNKNOWN_CONTEXT = 3;
    /** The request failed on the other side. */
    public static final int STATUS_PROCESSING_ERROR = 4;
    /** No answer came in time, or the message could not be sent. */
    public static final int STATUS_TIMEOUT = -1;

    public int type;
    public int requestID;
    public int sessionID;
    public int status;
    public OctetString context;
    public OID oid;
    public boolean lowerIncluded = true;
    public OID upper;
    public boolean upperIncluded;
    public OctetString descr;
    public TimeTicks upTime;
    public VariableBinding[] vbs;

    public AgentXMessage(int type, int sessionID) {
        this.type = type;
        this.sessionID = sessionID;
    }

    /**
     * Creates the response to this request, with the same request and session IDs.
     */
    public AgentXMessage createResponse(int status) {
        AgentXMessage response = new AgentXMessage(RESPONSE, sessionID);
        response.requestID = requestID;
        response.status = status;
        return response;
    }

    @Override
    public String toString() {
        return "AgentXMessage[type=" + type + ",requestID=" + requestID + ",sessionID=" + sessionID + ",status="
                + status + ",context=" + context + ",oid=" + oid + ",upper=" + upper + "]";
    }
}
