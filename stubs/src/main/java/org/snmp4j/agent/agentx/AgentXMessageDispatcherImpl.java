/*
 * Stand-in for the AgentX library (org.snmp4j.agent.agentx), written for this project.
 */
package org.snmp4j.agent.agentx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.TransportMapping;
import org.snmp4j.TransportStateReference;
import org.snmp4j.smi.Address;
import org.snmp4j.transport.ConnectionOrientedTransportMapping;
import org.snmp4j.transport.MessageLength;
import org.snmp4j.transport.MessageLengthDecoder;
import org.snmp4j.transport.TransportListener;

/**
 * Frames each {@link AgentXMessage} as a 4-byte length followed by its Java serialization.
 * Responses complete the request waiting for them; other messages go to the command listeners.
 */
public class AgentXMessageDispatcherImpl implements AgentXMessageDispatcher, TransportListener {

    private static final Logger log = LoggerFactory.getLogger(AgentXMessageDispatcherImpl.class);

    /**
     * Frames here carry a 4-byte length followed by the message's Java serialization, so this is
     * the whole header. The real AgentX library reads RFC 2741 PDUs instead, whose fixed header is
     * 20 bytes with the payload length in its last four.
     */
    private static final int HEADER_LENGTH = 4;

    /** Only the message class and the SNMP4J values it holds are read from the wire. */
    private static final ObjectInputFilter FILTER = ObjectInputFilter.Config
            .createFilter("org.snmp4j.**;!*");

    private static final MessageLengthDecoder DECODER = new MessageLengthDecoder() {
        @Override
        public int getMinHeaderLength() {
            return HEADER_LENGTH;
        }

        @Override
        public MessageLength getMessageLength(ByteBuffer buf) throws IOException {
            int length = buf.getInt(buf.position());
            if (length < 0) {
                throw new IOException("Invalid AgentX message length " + length);
            }
            return new MessageLength(HEADER_LENGTH, length);
        }
    };

    private final AtomicInteger nextRequestID = new AtomicInteger(1);
    private final Map<Integer, CompletableFuture<AgentXMessage>> pending = new ConcurrentHashMap<>();
    private final List<AgentXCommandListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addTransportMapping(ConnectionOrientedTransportMapping<? extends Address> transport) {
        transport.setMessageLengthDecoder(DECODER);
        transport.setConnectionTimeout(0);
        transport.addTransportListener(this);
    }

    @Override
    public void removeTransportMapping(ConnectionOrientedTransportMapping<? extends Address> transport) {
        transport.removeTransportListener(this);
    }

    @Override
    public void addCommandListener(AgentXCommandListener listener) {
        listeners.add(listener);
    }

    @Override
    public AgentXMessage send(AgentXPeer peer, AgentXMessage request, long timeoutMillis) throws IOException {
        request.requestID = nextRequestID.getAndIncrement();
        CompletableFuture<AgentXMessage> future = new CompletableFuture<>();
        pending.put(request.requestID, future);
        try {
            write(peer, request);
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException e) {
            log.debug("No response from " + peer + " to " + request);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            pending.remove(request.requestID);
        }
    }

    @Override
    public void sendResponse(AgentXPeer peer, AgentXMessage response) throws IOException {
        write(peer, response);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void write(AgentXPeer peer, AgentXMessage message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        }
        ByteArrayOutputStream framed = new ByteArrayOutputStream(bytes.size() + HEADER_LENGTH);
        new DataOutputStream(framed).writeInt(bytes.size());
        bytes.writeTo(framed);
        ((TransportMapping) peer.getTransport()).sendMessage(peer.getAddress(), framed.toByteArray(), null);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void processMessage(TransportMapping sourceTransport, Address incomingAddress, ByteBuffer wholeMessage,
            TransportStateReference tmStateReference) {
        // The buffer holds the whole frame, header included.
        ByteBuffer payload = wholeMessage.duplicate();
        payload.position(payload.position() + HEADER_LENGTH);
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        AgentXMessage message;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            in.setObjectInputFilter(FILTER);
            // Only Java-serialized AgentXMessage objects are read, under the org.snmp4j-only
            // filter. The real dispatcher decodes RFC 2741 binary PDUs and would not read these
            // bytes.
            message = (AgentXMessage) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            log.warn("Dropped an unreadable AgentX message from " + incomingAddress + ": " + e);
            return;
        }
        if (message.type == AgentXMessage.RESPONSE) {
            CompletableFuture<AgentXMessage> future = pending.get(message.requestID);
            if (future != null) {
                future.complete(message);
            }
            return;
        }
        @SuppressWarnings("unchecked")
        AgentXPeer peer = new AgentXPeer(sourceTransport, incomingAddress);
        for (AgentXCommandListener listener : listeners) {
            listener.processCommand(peer, message);
        }
    }
}
