/*
 * Hands each incoming ClusterMessage to the actor service and replies with a Status.Success.
 * Messages asked by ActingMasterActor at the master path arrive here.
 */
package com.ericsson.esa.cluster.actor;

import akka.actor.Props;
import akka.actor.Status;
import akka.actor.UntypedActor;
import akka.cluster.Cluster;

import com.ericsson.esa.cluster.ActorServiceImpl;
import com.ericsson.esa.cluster.message.ClusterMessage;
import com.ericsson.esa.cluster.message.InitialStateRequest;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An actor that receives cluster messages and handles it through the actor service.
 */
public class MasterActor extends UntypedActor {

  private static Logger log = LoggerFactory.getLogger(MasterActor.class);

  public static final String PATH_MASTER = "master";
  
  public static final String MASTER_DISPATCHER_NAME = "MasterActor";
  /**
   * Pinned dispatcher configuration, which gives this actor a dedicated thread.
   */
  public static final String MASTER_DISPATCHER      = MASTER_DISPATCHER_NAME + " \n "
      + "{ \n executor=thread-pool-executor \n type=PinnedDispatcher \n }"; 

  private ActorServiceImpl actorService;

  private Cluster cluster;

  /**
   * Factory method for Props.
   * 
   * @param actorService receives messages for this actor
   * @return the Props
   */
  public static Props props(ActorServiceImpl actorService) {
    return Props.create(MasterActor.class, actorService);
  }

  /**
   * @param actorService receives messages for this actor
   */
  public MasterActor(ActorServiceImpl actorService) {
    cluster = Cluster.get(getContext().system());

    this.actorService = actorService;
  }

  @Override
  public void preStart() {
    log.info("Starting actor " + getSelf());
  }

  @Override
  public void postStop() {
    cluster.unsubscribe(getSelf());
    log.info("Stopped actor " + getSelf());
  }


  @Override
  public void onReceive(Object message) throws Exception {
    if (log.isDebugEnabled()) {
      log.debug(getSelf() + " received " + message + " from " + getSender());
    }
    if (message instanceof ClusterMessage) {
      ClusterMessage clusterMessage = (ClusterMessage) message;
      Serializable payloadObject = clusterMessage.getObject();

      // For an initial state request, the handler's return value is the reply, wrapped in
      // Status.Success so an asking caller's future completes with that value.
      if (payloadObject instanceof InitialStateRequest) {
        // Without an actor service no reply is sent at all, so an asking caller only sees its
        // timeout.
        if (actorService != null) {
          Serializable response = actorService.handleMessage(clusterMessage);
          if (log.isDebugEnabled()) {
            log.debug(getSelf() + " returning response " + response + " to " + getSender());
          }
          getSender().tell(new Status.Success(response), getSelf());
        }
      } else {          
        if (actorService != null) {
          actorService.handleMessage(clusterMessage);
          // Other payloads are acknowledged with a fixed Success once handleMessage returns; an
          // exception thrown by handleMessage leaves onReceive and no reply is sent.
          getSender().tell(new Status.Success("Success"), getSelf());
        }
      }
    } else {
      unhandled(message);
    }
  }
}
