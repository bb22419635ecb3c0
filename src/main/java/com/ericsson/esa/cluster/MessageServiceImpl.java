/*
 * Adapts the shared ActorService to the MessageService interface. The constructor pushes role,
 * seed node mode, configuration path and cluster flags into the singleton, and start registers the
 * listener before starting it. Most other methods delegate directly. Outgoing payloads are wrapped
 * in a ClusterMessage tagged with the listener class and this member's name, then sent to the
 * acting master, whose answer is returned for initial state requests.
 */
package com.ericsson.esa.cluster;

import com.ericsson.esa.cluster.message.ClusterMessage;
import com.ericsson.esa.cluster.message.InitialStateRequest;
import com.ericsson.esa.cluster.message.MemberInfo;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageServiceImpl implements MessageService  {
  private static Logger log = LoggerFactory.getLogger(MessageServiceImpl.class);

  private MessageServiceListener messageListener;
  private ActorService actorService;

  public MessageServiceImpl(MessageServiceListener messageServiceListener, String actorSystemConfigPath, boolean isMaster, SeedNodes seedNodes, boolean activeMasterCluster, boolean activeFmCluster) {
    messageListener = messageServiceListener;

    // Every instance writes into the same singleton, so constructing a second MessageServiceImpl
    // overwrites the settings made by the first.
    actorService = ActorService.getInstance();
    actorService.setMaster(isMaster);
    actorService.setSeedNodes(seedNodes);
    actorService.setActorSystemConfigPath(actorSystemConfigPath);
    actorService.setActiveMasterCluster(activeMasterCluster);
    actorService.setActiveFmCluster(activeFmCluster);
  }

  @Override
  public void start() throws ClusterException {
    // Checked before anything is started, so the actor service is never started here without a
    // listener; sendMessageToActingMaster later calls getClass on it.
    if (messageListener == null) {
      throw new ClusterException("Must provide a message listener");
    }
    // The listener is registered before start is called; a start failure is logged and rethrown to
    // the caller, and the listener stays added.
    actorService.addMessageServiceListener(messageListener);
    try {
      actorService.start();
    } catch (ClusterException e) {
      log.error("Cannot create cluster message service, " + e.getMessage());
      throw e;
    }
  }

  @Override
  public boolean isActingMaster() {
    return actorService.isActingMaster();
  }

  @Override
  public boolean isMaster() {
    return actorService.isMaster();
  }

  @Override
  public void stop() {
    actorService.stop();
  }

  @Override
  public boolean isStarted() {
    return actorService.isStarted();
  }

  public String getGroupName() {
    return actorService.getActorSystemName();
  }

  @Override
  public String getMemberName() {
    return actorService.getMemberName();
  }

  public long getSentMessages() {
    return actorService.getSentMessages();
  }

  public long getReceivedMessages() {
    return actorService.getReceivedMessages();
  }

  public void clearCounters() {
    actorService.clearCounters();
  }

  @Override
  public MemberInfo getMember(String memberName) {
    return actorService.getMember(memberName);
  }

  @Override
  public List<MemberInfo> getMembers() {

    return actorService.getMembers();
  }

  @Override
  public void setConnectedToMasterAgent(boolean connectedToMasterAgent) {
    actorService.setConnectedToMasterAgent(connectedToMasterAgent);
  }

  @Override
  public Object getInitialState() {
    // The acting master's answer is returned as is; a null answer is only logged as a warning and
    // is still returned to the caller.
    Object response = sendMessageToActingMaster(new InitialStateRequest());
    if (response == null) {
      log.warn("No response on initial state request");
    }
    if (log.isDebugEnabled()) {
      log.debug("Got initial state " + response);
    }
    return response;
  }

  @Override
  public void sendMessage(Serializable clusterMessage) {
    sendMessageToActingMaster(clusterMessage);
  }

  private Object sendMessageToActingMaster(Serializable clusterMessage) {
    // Fails fast before wrapping: sending requires a started service and a non-null payload.
    if (!actorService.isStarted()) {
      throw new IllegalStateException("The message service [" + actorService.getMemberName()
          + "] is not started");
    }
    if (clusterMessage == null) {
      throw new IllegalArgumentException("Cannot send a null message");
    }

    // The listener's class travels with the payload, and this member's name is recorded as the
    // sender.
    ClusterMessage message = new ClusterMessage(clusterMessage, messageListener.getClass(),
        actorService.getMemberName());

    if (log.isDebugEnabled()) {
        log.debug("Send " + message + " on [" + actorService.getMemberName() + "]");
    }
    return actorService.sendToActingMaster(message);
  }
}
