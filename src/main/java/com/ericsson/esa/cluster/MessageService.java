/*
 * Declares the message service that application code uses: lifecycle, role queries, membership
 * lookup, fetching initial state and sending serializable messages to the cluster's acting master.
 */
package com.ericsson.esa.cluster;

import com.ericsson.esa.cluster.message.MemberInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A cluster message service.
 */
public interface MessageService {

  public void start() throws ClusterException;

  public void stop();

  public boolean isStarted();

  public boolean isMaster();

  public boolean isActingMaster();

  public Object getInitialState();

  public void sendMessage(Serializable clusterMessage);

  public void setConnectedToMasterAgent(boolean connectedToMasterAgent);

  public MemberInfo getMember(String memberName);

  public List<MemberInfo> getMembers();

  public String getMemberName();
}
