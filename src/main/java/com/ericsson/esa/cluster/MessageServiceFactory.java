/*
 * Builds a MessageService from a listener, an actor system configuration path, a role, a seed node
 * mode and the active cluster flags.
 */
package com.ericsson.esa.cluster;

public interface MessageServiceFactory {

  public MessageService createMessageService(MessageServiceListener messageServiceListener,
      String actorSystemConfigPath, boolean master, SeedNodes seedNodes, boolean activeMasterCluster, boolean activeFmCluster);
}
