/*
 * Reacts to unreachable cluster members and to quarantine errors. On an unreachable event it
 * records every currently unreachable address and downs the reported member. If this side cannot
 * see the oldest member, it also starts a background thread that pings the fault resolution actor
 * at each recorded address until all of them answer. Peers answer a Reachable ping with their own
 * address. An association error caused by quarantine triggers a single restart of the actor system
 * through the actor service.
 */
package com.ericsson.esa.cluster.actor;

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
import akka.remote.AssociationErrorEvent;
import akka.remote.RemotingLifecycleEvent;
import akka.remote.transport.Transport;
import akka.util.Timeout;

import com.ericsson.esa.cluster.ActorServiceImpl;
import com.ericsson.esa.cluster.message.Reachable;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.collection.Iterator;
import scala.collection.JavaConversions;
import scala.collection.immutable.SortedSet;
import scala.concurrent.Await;
import scala.concurrent.Future;
import scala.concurrent.duration.Duration;

/**
 * Handles unreachable masters and split brain.
 *
 */
public class FaultResolutionActor extends UntypedActor {
  private static Logger log = LoggerFactory.getLogger(FaultResolutionActor.class);

  public static final String PATH_FAULT_RESOLUTION = "faultResolution";
  public static final String FAULT_RESOLUTION_DISPATCHER_NAME = "FaultResolutionActor";
  public static final String FAULT_RESOLUTION_DISPATCHER = FAULT_RESOLUTION_DISPATCHER_NAME + " \n "
      + "{ \n executor=thread-pool-executor \n type=PinnedDispatcher \n } ";
  
  private ActorServiceImpl actorService;
  private Cluster cluster;

  /**
   * A concurrent set, because the actor thread adds addresses while the ping thread iterates over
   * them and removes them.
   */
  private Set<Address> unreachableMembers;
  private Timeout timeout;
  /**
   * Set to true by the first quarantine restart and never reset here, so later quarantine errors
   * in this actor do not restart again.
   */
  private final AtomicBoolean restarted = new AtomicBoolean(false);
  /**
   * Guards the ping thread so at most one runs at a time.
   */
  private final AtomicBoolean pinging = new AtomicBoolean(false);


  /**
   * Factory method for Props.
   * 
   * @param actorService provides access to actor handling methods
   * @return the Props
   */
  public static Props props(ActorServiceImpl actorService) {
    return Props.create(FaultResolutionActor.class, actorService);
  }
 
  /**
   * Create a fault resolution actor that handles split brains
   * and other exceptions. 
   * 
   * @param actorService the actor service
   */
  public FaultResolutionActor(ActorServiceImpl actorService) {
    unreachableMembers = ConcurrentHashMap.newKeySet();

    cluster = Cluster.get(getContext().system());
    // A fixed ten second timeout, used both for each ping ask and for awaiting its result.
    timeout = new Timeout(Duration.create(10, "seconds"));
    this.actorService = actorService;
  }

  @Override
  public void preStart() {
    cluster.subscribe(getSelf(), ClusterEvent.UnreachableMember.class);
    // Remoting lifecycle events come from the system event stream rather than from a cluster
    // subscription; AssociationErrorEvent is the one handled.
    getContext().system().eventStream().subscribe(getSelf(), RemotingLifecycleEvent.class);

    log.info("Starting actor " + getContext().self());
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
    if (message instanceof ClusterEvent.UnreachableMember) {
      ClusterEvent.UnreachableMember unreachableMember = (ClusterEvent.UnreachableMember) message;
      log.info("Unreachable member found " + unreachableMember);

      // A member that is exiting is neither recorded nor pinged, but it is still downed below.
      if (!unreachableMember.member().status().equals(MemberStatus.exiting())) {
        ClusterEvent.CurrentClusterState currentClusterState = cluster.state();
        log.info("Current cluster size: " + currentClusterState.members().size() + ", Unreachable members: " + currentClusterState.unreachable());

        // Records every member unreachable in the current state, not only the reported one; the
        // set ignores duplicates.
        for (Member unreachable : JavaConversions.setAsJavaSet(currentClusterState.unreachable())) {
          if (log.isDebugEnabled()) {
            log.debug("Adding unreachable member " + unreachable);
          }
          unreachableMembers.add(unreachable.address());
          if (log.isDebugEnabled()) {
            log.debug("Unreachable members " + unreachableMembers);
          }
        }
        try {
          JavaConversions.setAsJavaSet(currentClusterState.unreachable());
          // Pinging starts only on the side that cannot see the oldest member; at most one ping
          // thread runs at a time and it picks up members added later.
          if (!hasOldestMaster(currentClusterState.members(), currentClusterState.unreachable())) {
            if (pinging.compareAndSet(false, true)) {
              Thread pingThread =
                  new DaemonThreadFactory("PingUnreachableMember").appendThreadNumber(true)
                      .daemon(true).newThread(() -> pingUnreachableMasters());
              pingThread.start();
            }
          } else {
            log.debug("Member in cluster with oldest master.");
          }
        } catch (InterruptedException e) {
          log.info("Fault resolution thread interrupted");
        }
      } else if (log.isDebugEnabled()) {
        log.debug("Member " + unreachableMember.member().address() + " has gracefully exited the cluster");
      }
      // Runs for every UnreachableMember event, exiting or not, marking that member down.
      cluster.down(unreachableMember.member().address());
    } else if (message instanceof Reachable) {
      log.info(getSelf() + " sending response to " + getSender());
      // The reply carries this node's address; the pinging side removes exactly that address,
      // because the ask future completes with the Success value.
      getSender().tell(new Status.Success(cluster.selfAddress()), getSelf());
    } else if (message instanceof AssociationErrorEvent) {
      AssociationErrorEvent associationErrorEvent = (AssociationErrorEvent) message;
      // Only an invalid association whose message mentions quarantine leads to a restart; other
      // association errors are ignored.
      if (associationErrorEvent.cause().getCause() instanceof Transport.InvalidAssociationException && associationErrorEvent.cause().getCause().getMessage().contains("quarantined")) {
        log.info(associationErrorEvent.getCause().getMessage());
        restartActorSystemOnce();
      }
    } else {
      unhandled(message);
    }
  }

  private void restartActorSystemOnce() {
    // compareAndSet lets only one restart thread start over this actor's lifetime.
    if (restarted.compareAndSet(false, true)) {
      Thread restartThread =
          new DaemonThreadFactory("RestartActorSystem").appendThreadNumber(true)
              .daemon(true).newThread(() -> actorService.restartActorSystem());
      restartThread.start();
    }
  } 

  /**
   * Returns true when no unreachable member is older than the oldest reachable one. For example,
   * take members A (oldest), B and C with A unreachable. The reachable set is B and C, the oldest
   * of those is B, and A is older than B, so the result is false and pinging starts.
   */
  private boolean hasOldestMaster(SortedSet<Member> sortedSet, scala.collection.immutable.Set<Member> unreachable) throws InterruptedException {    
    Set<Member> reachableMasters = new HashSet<>();
    // This placeholder is replaced by the last reachable member in the first loop, and the second
    // loop then picks the oldest reachable member.
    Member oldestMember = new Member(null, 0, null, null);
    for (Iterator<Member> it = sortedSet.iterator(); it.hasNext();) {
      Member current = it.next();
      if (!unreachable.contains(current)) {
        reachableMasters.add(current);
        oldestMember = current;
      }
    }

    for (Member current : reachableMasters) {
      if (current.isOlderThan(oldestMember)) {
        oldestMember = current;
      }
    }

    for (Iterator<Member> it = unreachable.iterator(); it.hasNext();) {
      Member current = it.next();
      if (current.isOlderThan(oldestMember)) {
        return false;
      }
    }

    return true;
  }

  private void pingUnreachableMasters() {
    log.info("Start pinging unreachable master members");
    List<Object> responses = new ArrayList<>();
    // Stops once every listed member has replied and been removed. With no replies it
    // keeps pinging every round.
    while (!unreachableMembers.isEmpty()) {
      // Each round asks every recorded address at the same actor path, then awaits all answers
      // before the next round, so a round with no replies lasts about one timeout.
      List<Future<Object>> futures = new ArrayList<>();
      for (Address address : unreachableMembers) {
        Reachable reachable = new Reachable();
        ActorSelection actor = getContext().actorSelection(address + "/user/" + FaultResolutionActor.PATH_FAULT_RESOLUTION);
        log.info(getSelf() + " sending " + reachable + " to " + actor);
        futures.add(Patterns.ask(actor, reachable, timeout));
      }

      for (Future<Object> future : futures) {
        try {
          Object response = Await.result(future, timeout.duration());
          // Only an Address answer removes an entry; timeouts and failures leave it for the next
          // round.
          if (response != null && response instanceof Address) {
            Address address = (Address) response;
            log.info("Received ping response from " + address);
            unreachableMembers.remove(address);
            responses.add(response);
          }
        } catch (TimeoutException e) {
          log.debug("Ping unreachable member timed out");
        } catch (Exception e) {
          log.warn("Contact failure when pinging unreachable members " + e.getMessage());
        }
      }
    }
    // Cleared only once the set is empty, which lets a later unreachable event start a new ping
    // thread.
    pinging.set(false);
  }
}
