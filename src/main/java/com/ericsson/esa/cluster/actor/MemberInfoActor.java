/*
 * Keeps a set of this cluster's Up members, ordered oldest first, and relays member-info records
 * through the oldest member. Once subscribed, the initial cluster snapshot and each MemberUp add
 * members, save a seed-node list when seeds are dynamic, and, when the local node is among them,
 * send the local info to the oldest member and report the merge to the actor service. The oldest
 * member stores each incoming info, replies with all known infos to a remote sender and forwards
 * the info to every other member, while other members just store what they receive. Acting-master
 * updates, shutdown and restart requests are handled too, the last two by leaving the cluster.
 */
package com.ericsson.esa.cluster.actor;

import akka.actor.ActorRef;
import akka.actor.ActorSelection;
import akka.actor.Address;
import akka.actor.Props;
import akka.actor.UntypedActor;
import akka.cluster.Cluster;
import akka.cluster.ClusterEvent;
import akka.cluster.Member;
import akka.cluster.MemberStatus;

import com.ericsson.esa.cluster.ActorServiceImpl;
import com.ericsson.esa.cluster.SeedNodes;
import com.ericsson.esa.cluster.configuration.ClusterConfig;
import com.ericsson.esa.cluster.message.ActingMaster;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.message.RestartMember;
import com.ericsson.esa.cluster.message.Shutdown;
import com.ericsson.esa.cluster.utils.MemberComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberInfoActor extends UntypedActor {

    private static Logger log = LoggerFactory.getLogger(MemberInfoActor.class);

    public static final String PATH_MEMBER_INFO = "memberInfo";
    public static final String MEMBER_INFO_DISPATCHER_NAME = "MemberInfoActor";
    /**
     * Configuration block for a dispatcher keyed by the name above, using a thread-pool executor
     * with the pinned type, which gives each actor on it a dedicated thread.
     */
    public static final String MEMBER_INFO_DISPATCHER = MEMBER_INFO_DISPATCHER_NAME +
            " \n { \n executor=thread-pool-executor \n type=PinnedDispatcher \n } ";

    private Cluster cluster = Cluster.get(getContext().system());
    private ActorServiceImpl actorService;
    private SeedNodes seedNodes;
    private ClusterConfig clusterConfig;

    /**
     * Orders older members first, so the first element of the sorted set is the oldest. Returns 0
     * when neither member is older.
     */
    private final Comparator<Member> ageComparator = new Comparator<Member>() {
        @Override
        public int compare(Member a, Member b) {
            if (a.isOlderThan(b)) {
                return -1;
            } else if (b.isOlderThan(a)) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * The TreeSet uses only the comparator for identity. A member that compares 0 with one already
     * present is not added, and remove matches by age rather than by equals. Only members seen as
     * Up are ever added.
     */
    private SortedSet<Member> membersByAge = new TreeSet<Member>(ageComparator);

    public static Props props(ActorServiceImpl actorService, SeedNodes seedNodes, ClusterConfig clusterConfig) {
        return Props.create(MemberInfoActor.class, actorService, seedNodes, clusterConfig);
    }

    public MemberInfoActor(ActorServiceImpl actorService, SeedNodes seedNodes, ClusterConfig clusterConfig) {
        this.actorService = actorService;
        this.seedNodes = seedNodes;
        this.clusterConfig = clusterConfig;
    }

    @Override
    public void preStart() {

        // With Akka's default initial-state mode, a CurrentClusterState snapshot arrives before
        // any MemberEvent.
        cluster.subscribe(getSelf(), ClusterEvent.MemberEvent.class);

        log.info("Starting actor " + getSelf());
    }

    @Override
    public void postStop() {

        cluster.unsubscribe(getSelf());

        log.info("Stopped actor " + getSelf());
    }

    /**
     * Returns a fresh list, so callers cannot change the actor's set through it.
     */
    public List<Member> getMembers() {

        if (log.isDebugEnabled()) {
            log.debug("Cluster members in node " + cluster.selfAddress() + " " + membersByAge);
        }

        return new ArrayList<Member>(membersByAge);
    }

    /**
     * Returns null when no Up member is known yet, so callers comparing against it get false.
     */
    private Address firstMemberAddress() {

        if (!membersByAge.isEmpty()) {
            return membersByAge.first().address();
        }
        
        return null;
    }

    private void sendToFirstMember(Serializable message) {

        // The target is the memberInfo actor under /user at the oldest member's address, the same
        // path that forward uses for every member.
        ActorSelection firstMember = getContext().actorSelection(firstMemberAddress() + "/user/" + PATH_MEMBER_INFO);

        if (log.isDebugEnabled()) {
            log.debug(getSelf() + " sending " + message + " to first member " + firstMemberAddress());
        }

        firstMember.tell(message, getSelf());
    }

    @Override
    public void onReceive(Object message) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug(getSelf() + " received " + message + " from " + getSender());
        }

        if (message instanceof ClusterEvent.CurrentClusterState) {

            ClusterEvent.CurrentClusterState currentClusterState = (ClusterEvent.CurrentClusterState) message;

            List<Member> members = new ArrayList<Member>();

            // Members still joining are skipped here; they are added later when their MemberUp
            // arrives.
            for (Member member : currentClusterState.getMembers()) {
                if (member.status().equals(MemberStatus.up())) {
                    members.add(member);
                }
            }

            membersByAge.addAll(members);

            if (log.isDebugEnabled()) {
                log.debug("Members by age " + membersByAge);
            }

            // The whole set is saved, not only the new members, so the stored seed list always
            // reflects every known Up member.
            saveSeedNodes(new ArrayList<Member>(membersByAge));

            // this node was already up before the subscription (a lone seed node joins itself at
            // once), so no MemberUp follows for it
            if (members.stream().anyMatch(member -> member.address().equals(cluster.selfAddress()))) {
                sendToFirstMember(actorService.createMemberInfo(cluster.selfAddress()));
                actorService.clusterMerged();
            }
        } else if (message instanceof ClusterEvent.MemberUp) {

            Member member = ((ClusterEvent.MemberUp) message).member();

            membersByAge.add(member);

            if (log.isDebugEnabled()) {
                log.debug("Members by age " + membersByAge);
            }

            saveSeedNodes(new ArrayList<Member>(membersByAge));

            // this node just joined the cluster
            if (member.address().equals(cluster.selfAddress())) {

                MemberInfo memberInfo = actorService.createMemberInfo(member.address());

                sendToFirstMember(memberInfo);

                actorService.clusterMerged();
            }
        } else if (message instanceof ClusterEvent.MemberRemoved) {

            Member member = ((ClusterEvent.MemberRemoved) message).member();

            // Removal runs even if the member was never Up. The service's info for that address is
            // dropped in any case.
            membersByAge.remove(member);

            if (log.isDebugEnabled()) {
                log.debug("Members by age " + membersByAge);
            }

            // Other members learn of the removal from their own MemberRemoved event, so nothing is
            // forwarded.
            actorService.removeMemberInfo(member.address());

        } else if (message instanceof MemberInfo) {

            MemberInfo memberInfo = (MemberInfo)message;

            // Every member stores the info it receives, whatever its position in the age order.
            actorService.addMemberInfo(memberInfo);

            // if this is the first member in the cluster
            if (cluster.selfAddress().equals(firstMemberAddress())) {

                // a member info from another node: return all known members to
                // that node and forward its info to the other members;
                // our own member info: just forward it to the other members
                if (!getSender().equals(getSelf())) {

                    List<MemberInfo> members = actorService.getMembers();

                    if (log.isDebugEnabled()) {
                        log.debug(getSelf() + " returning all members " + members + " to " + getSender());
                    }

                    // The reply is a plain List, which the List branch below unpacks on the new
                    // node.
                    getSender().tell(members, getSelf());

                    forwardToAllOtherMembersExceptSender(memberInfo, getSender());

                } else {
                    forwardToAllOtherMembersExceptSender(memberInfo, getSender());
                }
            } else {

                // Infos from other nodes need no relaying here, since only the oldest member fans
                // them out.
                if (getSender().equals(getSelf())) {

                    // we're not the first member in the cluster, send our
                    // MemberInfo to the first member (the message will be
                    // further forwarded by it to every other member)
                    sendToFirstMember(memberInfo);
                }
            }

        } else if (message instanceof List) {
            // Any List message is accepted; elements that are not MemberInfo are dropped silently,
            // so an empty or foreign list adds nothing.
            List<MemberInfo> members = ((List<Object>)message).stream().filter(element -> (element instanceof MemberInfo)).map(element -> (MemberInfo)element).collect(Collectors.toList());

            if (log.isDebugEnabled()) {
                log.debug("Received " + members.size() + " MemberInfo from first cluster member.");
            }

            members.stream().forEach(memberInfo -> actorService.addMemberInfo(memberInfo));

        } else if (message instanceof ActingMaster) {

            // A null result means no update applies. In that case nothing is forwarded and no new
            // master is announced.
            MemberInfo updatedMemberInfo = actorService.updateMemberInfoAsActingMaster();

            if (updatedMemberInfo != null) {
                forwardToAllOtherMembersExceptSender(updatedMemberInfo, getSender());
                actorService.newActingMaster();
            }

        } else if (message instanceof Shutdown) {

            leaveCluster();

        } else if (message instanceof RestartMember) {

            RestartMember restartMember = (RestartMember)message;

            // If the restart targets this node, the request is forwarded so the others record the
            // name, and then this node leaves. Otherwise the name is only recorded here.
            if (actorService.getMemberName().equals(restartMember.getMemberName())) {

                forwardToAllOtherMembersExceptSender(restartMember, getSender());

                leaveCluster();

            } else {

                actorService.addRestartedMember(restartMember.getMemberName());
            }
        } else {
            unhandled(message);
        }
    }

    private void forwardToAllOtherMembersExceptSender(Serializable message, ActorRef sender) {

        for (Member member : membersByAge) {
            // The local node is skipped by address. A remote sender's path string contains its
            // address, so the node that sent the message is skipped as well. For example, an info
            // from the node at address X reaches every member except self and X.
            if (!cluster.selfAddress().equals(member.address()) && !sender.path().toString().contains(member.address().toString())) {
                ActorSelection actorSelection = getContext().actorSelection(member.address() + "/user/" + PATH_MEMBER_INFO);

                if (log.isDebugEnabled()) {
                    log.debug(getSelf() + " sending " + message + "to " + actorSelection);
                }
                actorSelection.tell(message, getSelf());
            }
        }
    }

    private void saveSeedNodes(List<Member> members) {

        // With any other seed mode, or an empty set, nothing is written.
        if (seedNodes == SeedNodes.DYNAMIC && !members.isEmpty()) {
            // Ordering is delegated to MemberComparator, seeded with the local address. Addresses
            // are stored in their string form, the format the saved seed list uses.
            List<String> seedNodesList = members.stream()
                    .sorted(new MemberComparator(cluster.selfAddress()))
                    .map(Member::address)
                    .map(Address::toString)
                    .collect(Collectors.toList());

            if (log.isDebugEnabled()) {
                log.debug("Saving seed nodes " + seedNodesList);
            }

            clusterConfig.saveSeedNodes(actorService.getActorSystemConfigPath(), seedNodesList);
        }
    }

    private void leaveCluster() {

        if (log.isDebugEnabled()) {
            log.debug(getSelf() + " is leaving cluster");
        }

        // Leaving is asynchronous. The call returns at once, and this node's exit shows up later
        // as cluster member events.
        cluster.leave(cluster.selfAddress());
    }
}
