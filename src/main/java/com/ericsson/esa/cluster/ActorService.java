/*
 * Declares the operations of the cluster messaging service. These cover configuration setters,
 * start and stop, membership queries, role flags, sending a ClusterMessage to the acting master,
 * and message counters. Callers reach the one shared implementation through getInstance.
 */
package com.ericsson.esa.cluster;

import com.ericsson.esa.cluster.message.ClusterMessage;
import com.ericsson.esa.cluster.message.MemberInfo;

import java.util.List;

/**
 * A cluster message service.
 */
public interface ActorService {

  /**
   * This single implementation is created when the interface is initialised, and every getInstance
   * call returns this same object, so settings made by one caller are seen by all.
   */
  static ActorServiceImpl instance = new ActorServiceImpl();
  
  static ActorService getInstance() {
    return instance;
  }

  public void setActorSystemConfigPath(String actorSystemConfigPath);

  public void addMessageServiceListener(MessageServiceListener messageServiceListener);

  public void start() throws ClusterException;

  public void stop();

  public boolean isStarted();

  public String getMemberName();

  public List<MemberInfo> getMembers();

  public MemberInfo getMember(String memberName);

  public boolean isActingMaster();

  public boolean isMaster();

  public void setMaster(boolean master);

  public void setSeedNodes(SeedNodes seedNodes);

  public void setConnectedToMasterAgent(boolean connectedToMasterAgent);

  public Object sendToActingMaster(ClusterMessage clusterMessage);

  public void setActiveMasterCluster(boolean activeMasterCluster);

  public void setActiveFmCluster(boolean activeFmCluster);

  public String getActorSystemName();

  public long getSentMessages();

  public long getReceivedMessages();

  public void clearCounters();
}
