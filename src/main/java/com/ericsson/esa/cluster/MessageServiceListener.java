package com.ericsson.esa.cluster;

import com.ericsson.esa.cluster.message.MemberInfo;

import java.io.Serializable;

/**
 * A listener for a {@link MessageService}.
 *
 */
public interface MessageServiceListener  {

  /**
   * The MessageService will call receive() on incoming messages, with the message and sender.
   * 
   * @param message the received message
   * @param sender the name of the sending member
   */
  public void receive(Object message, String sender);


  /**
   * The message service will call this on startup and when receiving an initial state request.
   * 
   * @return the initial state object
   */
  public Serializable getIntitialState();


  /**
   * The message service will call this when a member has left the cluster.
   * 
   * @param member who left the cluster
   */
  public void memberLeft(MemberInfo member);


  /**
   * The message service will call this whenever a new acting master is elected.
   */
  public void newActingMaster();

  /**
   * Takes no arguments and returns nothing; the listener has to read any state it needs from the
   * message service.
   */
  public void switchActingMaster();

  /**
   * The message service will call this whenever two clusters has merged.
   */
  public void clusterMerged();

  /**
   * The message service will call this when the system has a fatal error or could no longer function
   */
  public void shutdown();
}
