/*
 * Relays cluster messages to the master role. The actor tracks the addresses of MASTER-role
 * members from cluster membership events and, on start, announces itself to the member info actor.
 * Initial state requests are forwarded to the local master actor with the original sender, so the
 * reply goes straight back. Other messages are asked of the master actor on every known master
 * node, the asks are awaited in turn, and the sender receives status replies.
 */
package com.ericsson.esa.cluster.actor;

import akka.actor.ActorRef;
import akka.actor.ActorSelection;
import akka.actor.Address;
import akka.actor.Props;
import akka.actor.Status;
import akka.actor.UntypedActor;
import akka.cluster.Cluster;
import akka.cluster.ClusterEvent;
import akka.cluster.Member;
import akka.cluster.MemberStatus;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ericsson.esa.cluster.ClusterConstants;
import com.ericsson.esa.cluster.message.ActingMaster;
import com.ericsson.esa.cluster.message.ClusterMessage;
import com.ericsson.esa.cluster.message.InitialStateRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * An actor handling the acting master behavior.
 */
public class ActingMasterActor extends UntypedActor {

  private static Logger log = LoggerFactory.getLogger(ActingMasterActor.class);

  public static final String PATH_ACTING_MASTER = "actingMaster";
  
  public static final String ACTING_MASTER_DISPATCHER_NAME = "ActingMasterActor";
  /**
   * Dispatcher configuration text named after the actor: a pinned dispatcher backed by a thread
   * pool executor, giving the actor a thread of its own.
   */
  public static final String ACTING_MASTER_DISPATCHER      = ACTING_MASTER_DISPATCHER_NAME + " \n "
      + "{ \n executor=thread-pool-executor \n type=PinnedDispatcher \n }";
  
  private Cluster cluster;
  /**
   * Addresses of MASTER-role members believed to be up; this is the only state consulted when
   * fanning out messages.
   */
  private Set<Address> masterNodes;
  private Timeout timeoutMessage;
  private ActorRef memberInfoActorRef;
  private ActorRef masterActorRef;


  /**
   * Factory method for Props.
   * 
   * @param memberInfoActorRef
   * @param masterActorRef
   * @param timeoutMessage the timeout for sending messages
   * @return the Props
   */
  public static Props props(ActorRef memberInfoActorRef, ActorRef masterActorRef, Timeout timeoutMessage) {
    return Props.create(ActingMasterActor.class, memberInfoActorRef, masterActorRef, timeoutMessage);
  }

  /**
   * @param memberInfoActorRef 
   * @param masterActorRef 
   * @param timeoutMessage the timeout for sending messages
   */
  public ActingMasterActor(ActorRef memberInfoActorRef, ActorRef masterActorRef, Timeout timeoutMessage) {
    masterNodes = new HashSet<>();
    cluster = Cluster.get(getContext().system());
    this.memberInfoActorRef = memberInfoActorRef;
    this.masterActorRef = masterActorRef;
    this.timeoutMessage = timeoutMessage;
  }

  @Override
  public void preStart() {
    // Subscribing with default settings makes the cluster first send a CurrentClusterState
    // snapshot, which is handled below, followed by member events.
    cluster.subscribe(getSelf(), ClusterEvent.MemberEvent.class);
    log.info("Starting actor " + getContext().self());
    if (log.isDebugEnabled()) {
      log.debug(getSelf() + " sending " + new ActingMaster()  + " to " + memberInfoActorRef);
    }
    memberInfoActorRef.tell(new ActingMaster(), this.getSelf());
  }

  @Override
  public void postStop() {
    cluster.unsubscribe(getSelf());
    log.info("Stopped actor " + getContext().self());
  }

  
  @Override
  public void onReceive(Object message) {
    if (log.isDebugEnabled()) {
      log.debug(getSelf() + " received " + message + " from " + getSender());
    }
    if (message instanceof ClusterMessage) {
      ClusterMessage clusterMessage = (ClusterMessage) message;
      handleClusterMessage(clusterMessage);
    } else if (message instanceof ClusterEvent.CurrentClusterState) {
      ClusterEvent.CurrentClusterState currentClusterState = (ClusterEvent.CurrentClusterState) message;
      for (Member member : currentClusterState.getMembers()) {
        // From the snapshot, only members already up are counted; members that join later arrive
        // as MemberUp.
        if (member.hasRole( ClusterConstants.ROLE_MASTER) && member.status().equals(MemberStatus.up())) {
          masterNodes.add(member.address());
        }
      }
    } else if (message instanceof ClusterEvent.MemberUp) {
      ClusterEvent.MemberUp memberUp = (ClusterEvent.MemberUp) message;
      if (memberUp.member().hasRole( ClusterConstants.ROLE_MASTER)) {
        masterNodes.add(memberUp.member().address());
      }
    } else if (message instanceof ClusterEvent.MemberRemoved) {
      ClusterEvent.MemberRemoved memberRemoved = (ClusterEvent.MemberRemoved) message;
      // Removal is by address regardless of role; removing an address that is not in the set has
      // no effect.
      masterNodes.remove(memberRemoved.member().address());
    } else {
      unhandled(message);
    }
  }

  private void handleClusterMessage(ClusterMessage message) {
    if (message.getObject() instanceof InitialStateRequest) {
      if (log.isDebugEnabled()) {
        log.debug(getSelf() + " sending " + message  + " to " + masterActorRef);
      }
      // Forwarding with getSender keeps the requester as sender, so the master actor's Status
      // reply goes directly to it.
      masterActorRef.tell(message, getSender());
    } else if (!masterNodes.isEmpty()) {
      List<Future<Object>> futures = new ArrayList<>();
      ActorSelection actor = null;
      for (Address address : masterNodes) {
        actor = getContext().actorSelection(address + "/user/" + MasterActor.PATH_MASTER);
        if (log.isDebugEnabled()) {
          log.debug(getSelf() + " sending " + message + "to " + actor);
        }
        // Each ask targets the master actor path under /user on that node and uses the same
        // timeout.
        futures.add(Patterns.ask(actor,message,timeoutMessage));
      }

      // Each future is awaited in turn. A failure sends a Status.Failure to the sender and the
      // loop continues, so the sender can receive several failures followed by the Success below.
      for (Future<Object> future : futures) {
        try {
          Await.result(future, timeoutMessage.duration());
        } catch (TimeoutException e) {
          log.warn("Request timed out " + message + " to " + actor);
          getSender().tell(new Status.Failure(e), getSelf());
        } catch (Exception e) {
          log.warn("Contact failure on " + message + " to " + actor);
          getSender().tell(new Status.Failure(e), getSelf());
        }
      }
      if (log.isDebugEnabled()) {
        log.debug(getSelf() + " sending response to " + getSender());
      }
      // Sent once after all futures have been awaited, whatever their outcome.
      getSender().tell(new Status.Success("Success"), getSelf());
    } else {
      // With no master node known, the sender gets a failure at once and no ask is made.
      log.warn("No master node known for " + message);
      getSender().tell(new Status.Failure(new IllegalStateException("No master node known")), getSelf());
    }
  }
}
