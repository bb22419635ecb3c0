/*
 * Prints cluster membership as seen by the FM Agent and, with "-v", by the Master Agent as well.
 * main parses the arguments, asks RmiUtils for each agent's ICluster stub and fetches its members.
 * putIntoMap then indexes the members by hostname into two static maps, which the two formatters
 * read. Connection failures are kept as message strings so one agent can be reported while the
 * other is down. The only exception is a failed FM getMembers call, which triggers exit(1).
 */
package com.ericsson.esa.cluster.script;

import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.rmi.ICluster;
import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.CommonUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read and print current cluster status.
 */
public final class ClusterStatus extends ScriptCommand {

    /**
     * Output goes through this logger, not System.out, so the logging configuration decides where
     * the status lines appear.
     */
    private static Logger log = LoggerFactory.getLogger(ClusterStatus.class);

    /**
     * Keyed by hostname in insertion order. A repeated hostname replaces the earlier value but
     * keeps its position.
     */
    private static Map<String, MemberInfo> fmMembersMap;

    private static Map<String, MemberInfo> maMembersMap;

    /**
     * Set from the first argument and passed to RmiUtils, which reads the agents' RMI addresses
     * from it.
     */
    private static String esaHome;

    private ClusterStatus() {
    }

    /**
     * @param args command line arguments <ESA_HOME>-v
     */
    public static void main(final String[] args) {

        // Stays empty unless the second argument is "-v", which selects the detailed two-agent
        // report.
        String option = "";

        if (args.length < 1 || args.length > 2) {
            log.error("Wrong number of arguments. Use '-h' for command help.");
            exit(1);
        }
        esaHome = args[0];
        if (args.length == 2) {
            if (args[1].equals("-h")) {
                printHelp();
                exit(0);
            } else if (args[1].equals("-v")) {
                option = args[1];
            } else {
                log.error("Wrong number of arguments. Use '-h' for command help.");
                exit(1);
            }
        }

        // The maps must exist before putIntoMap runs, because it only adds to them.
        fmMembersMap = new LinkedHashMap<String, MemberInfo>();
        maMembersMap = new LinkedHashMap<String, MemberInfo>();

        // These start as empty lists, so an agent that could not be looked up still produces an
        // empty map rather than a null.
        List<MemberInfo> fmMembers = new ArrayList<MemberInfo>();
        List<MemberInfo> maMembers = new ArrayList<MemberInfo>();

        String fmError = null;
        String maError = null;

        ICluster fmClusterApi = null;
        ICluster maClusterApi = null;

        // The error messages from RmiUtils already name the agent and the RMI URL tried, so they
        // are stored for printing as-is.
        try {
            fmClusterApi = RmiUtils.getFmClusterRmi(esaHome);
        } catch (RemoteException e) {
            fmError = e.getMessage();
        } catch (MalformedURLException e) {
            fmError = e.getMessage();
        } catch (NotBoundException e) {
            fmError = e.getMessage();
        }

        try {
            maClusterApi = RmiUtils.getMaClusterRmi(esaHome);
        } catch (RemoteException e) {
            maError = e.getMessage();
        } catch (MalformedURLException e) {
            maError = e.getMessage();
        } catch (NotBoundException e) {
            maError = e.getMessage();
        }

        // A failed FM call ends the command with exit(1). A failed MA call at 125 is only
        // recorded, so the verbose report can still show the FM side.
        try {
            if (fmClusterApi != null) {
                fmMembers = (ArrayList<MemberInfo>) fmClusterApi.getMembers();
            }
        } catch (RemoteException e) {
            log.error("Failed to read the cluster status from FM Agent, ", e);
            exit(1);
        }

        try {
            if (maClusterApi != null) {
                maMembers = (ArrayList<MemberInfo>) maClusterApi.getMembers();
            }
        } catch (RemoteException e) {
            maError = e.getMessage();
        }

        putIntoMap(fmMembers, maMembers);

        // In verbose mode the report is printed whenever at least one agent answered. If only one
        // failed, its error is not printed and its column falls back to Inactive or Unknown.
        if (option.equals("-v")) {
            if (fmMembersMap.isEmpty() && maMembersMap.isEmpty() && fmError == null && maError == null) {
                log.info("Cluster mode inactive or cluster not started yet.");
            } else if (fmError != null && maError != null) {
                log.error(fmError + ", " + maError);
            } else {
                log.info("Cluster members:");
                log.info(toDetailedStatusString());
            }
        } else if (fmMembersMap.isEmpty() && fmError == null) {
            log.info("Cluster mode inactive or cluster not started yet.");
        } else if (fmError != null) {
            log.error(fmError);
        } else {
            log.info("Cluster members:");
            for (MemberInfo member : fmMembersMap.values()) {
                log.info(toDefaultStatusString(member));
            }
        }
    }

    /**
     * Builds one row: a 5-character role marker, a 3-character local marker, two spaces, the
     * hostname, two spaces and the address. For example, an acting master running on this machine
     * gives " M   *    node1  <address>".
     */
    private static String toDefaultStatusString(final MemberInfo memberInfo) {

        StringBuilder builder = new StringBuilder();

        switch (memberInfo.getRole()) {
        case ACTINGMASTER:
            builder.append(" M   ");
            break;
        case MASTER:
            builder.append("(M)  ");
            break;
        default:
            builder.append("     ");
            break;
        }
        try {
            // A star marks a member whose resolved address matches one of this machine's
            // addresses.
            if (CommonUtils.getLocalIpAddresses(true).contains(InetAddress.getByName(memberInfo.getHostAddress()))) {
                builder.append("*  ");
            } else {
                builder.append("   ");
            }
        } catch (UnknownHostException e) {
            log.error("Unknown host, " + e.getMessage());
        }

        builder.append("  ");
        builder.append(memberInfo.getHostname());
        builder.append("  ");
        builder.append(memberInfo.getHostAddress());

        return builder.toString();
    }

    /**
     * Returns one newline-terminated row per hostname, and main logs the whole block as a single
     * message. Each row has the role and local markers, then one column per agent, then the
     * hostname and address.
     */
    private static String toDetailedStatusString() {

        Map<String, MemberInfo> allMembers = new LinkedHashMap<String, MemberInfo>();
        List<String> alreadyAdded = new ArrayList<String>();
        // MA entries go in first and FM entries after them. For a hostname known to both agents,
        // the FM member supplies the role and address, but the row keeps its MA position; FM-only
        // hosts are listed last.
        allMembers.putAll(maMembersMap);
        allMembers.putAll(fmMembersMap);

        StringBuilder builder = new StringBuilder();
        for (MemberInfo memberInfo : allMembers.values()) {
            if (!alreadyAdded.contains(memberInfo.getHostname())) {
                alreadyAdded.add(memberInfo.getHostname());
                switch (memberInfo.getRole()) {
                case ACTINGMASTER:
                    builder.append(" M   ");
                    break;
                case MASTER:
                    builder.append("(M)  ");
                    break;
                default:
                    builder.append("     ");
                    break;
                }

                try {
                    if (CommonUtils.getLocalIpAddresses(true).contains(InetAddress.getByName(memberInfo.getHostAddress()))) {
                        builder.append("*  ");
                    } else {
                        builder.append("   ");
                    }
                } catch (UnknownHostException e) {
                    log.error("Unknown host, " + e.getMessage());
                }

                // The MA column reads "esama" when the Master Agent listed this host. Otherwise
                // the member's own isActiveMasterCluster flag chooses between "Inactive" and
                // "Unknown".
                if (maMembersMap.containsKey(memberInfo.getHostname())) {
                    builder.append("esama     ");
                } else if (!memberInfo.isActiveMasterCluster()) {
                    builder.append("Inactive  ");
                } else if (!maMembersMap.containsKey(memberInfo.getHostname()) && memberInfo.isActiveMasterCluster()) {
                    builder.append("Unknown   ");
                }

                // The FM column follows the same rule, using fmMembersMap and isActiveFmCluster.
                if (fmMembersMap.containsKey(memberInfo.getHostname())) {
                    builder.append("esafma    ");
                } else if (!memberInfo.isActiveFmCluster()) {
                    builder.append("Inactive  ");
                } else if (!fmMembersMap.containsKey(memberInfo.getHostname()) && memberInfo.isActiveFmCluster()) {
                    builder.append("Unknown   ");
                }

                builder.append(memberInfo.getHostname());
                builder.append("  ");
                builder.append(memberInfo.getHostAddress());
                builder.append("\n");

            }

        }
        return builder.toString();
    }

    /**
     * Turns both lists into hostname-keyed maps. This drops duplicate hostnames within one agent's
     * list, and it lets the detailed report check whether each agent listed a host.
     */
    private static void putIntoMap(final List<MemberInfo> fmMemberList, final List<MemberInfo> maMemberList) {
        for (MemberInfo member : fmMemberList) {
            fmMembersMap.put(member.getHostname(), member);
        }
        for (MemberInfo member : maMemberList) {
            maMembersMap.put(member.getHostname(), member);
        }
    }

    private static void printHelp() {
        log.info("DESCRIPTION:");
        log.info("   The command prints out cluster status.");
        log.info("");
        log.info("COMMAND FORMAT:");
        log.info("   esaclusterstatus [<option>]");
        log.info("");
        log.info("ARGUMENTS:");
        log.info("   -v Enables a more detailed clusterstatus.");
        log.info("      Status for both ESA Master Agent and ESA FM Agent will be shown for each member/node.");
    }

}
