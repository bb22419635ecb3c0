/*
 * Creates a MessageServiceImpl and passes every argument through unchanged, so each call
 * configures the shared ActorService again.
 */
package com.ericsson.esa.cluster;

public class MessageServiceFactoryImpl implements MessageServiceFactory {

  @Override
  public MessageService createMessageService(MessageServiceListener messageServiceListener,
      String actorSystemConfigPath, boolean master, SeedNodes seedNodes, boolean activeMasterCluster, boolean activeFmCluster) {
    return new MessageServiceImpl(messageServiceListener, actorSystemConfigPath, master, seedNodes, activeMasterCluster, activeFmCluster);
  }
}
