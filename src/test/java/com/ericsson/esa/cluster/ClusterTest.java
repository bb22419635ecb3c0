package com.ericsson.esa.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.script.ClusterStatus;
import com.ericsson.esa.fmagent.FmAgent;
import com.ericsson.esa.fmagent.rmi.IActiveAlarmList;
import com.ericsson.esa.fmagent.script.ActiveAlarms;
import com.ericsson.esa.fmagent.script.SendMessage;
import com.ericsson.esa.masteragent.MasterAgent;

import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;

/**
 * Two homes on 127.0.0.1 whose master and FM agents form the two Akka clusters: A (master, dynamic
 * seed nodes, the first seed node) and B (master, static seed nodes naming A). A third home, C,
 * runs an FM agent as a non-master member. The tests run in name order; one restarts B's FM agent,
 * the last one stops A's FM agent.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClusterTest {

    private static ClusterHome a;
    private static ClusterHome b;
    private static ClusterHome c;
    private static String bClusterConf;
    private static Process fmAgentA;
    private static Process fmAgentB;
    private static final List<Process> agents = new ArrayList<Process>();

    @BeforeClass
    public static void startMembers() throws Exception {
        a = ClusterHome.create(24500, "yes", "dynamic", 24500);
        b = ClusterHome.create(24520, "yes", "static", 24500);
        c = ClusterHome.create(24540, "no", "static", 24500);
        bClusterConf = b.read("conf/cluster.conf");
        agents.add(a.start(MasterAgent.class));
        agents.add(b.start(MasterAgent.class));
        // A's agents write their seed nodes into the same cluster.conf: one cluster joins at a time.
        assertTrue("master agents joined", TestHome.waitForPassing(30000, () -> b.members(24523).size() == 2));
        agents.add(fmAgentA = a.start(FmAgent.class));
        // A's FM agent, the first seed node, takes the acting master role; it keeps it when the
        // others join once it is connected to its master agent.
        assertTrue("FM agent A up", TestHome.waitForPassing(60000, () -> a.members(24504).stream()
                .anyMatch(member -> member.getRole() == MemberInfo.Role.ACTINGMASTER && member.isConnectedToMasterAgent())));
        agents.add(fmAgentB = b.start(FmAgent.class));
        agents.add(c.start(FmAgent.class));
        assertTrue("members joined", TestHome.waitForPassing(60000, () -> a.members(24504).size() == 3
                && b.members(24524).size() == 3
                && Naming.list("//127.0.0.1:24524").length == 4));
    }

    @AfterClass
    public static void stopMembers() throws Exception {
        for (Process agent : agents) {
            agent.destroyForcibly();
        }
        for (Process agent : agents) {
            agent.waitFor();
        }
        for (ClusterHome home : new ClusterHome[] {a, b, c}) {
            if (home != null) {
                home.delete();
            }
        }
    }

    @Test
    public void a_clusterStatusListsTheMembers() throws Exception {
        assertEquals("[ACTINGMASTER, MASTER]", roles(b.members(24523)));
        assertEquals("[ACTINGMASTER, MASTER, NONMASTER]", roles(c.members(24544)));
        // All members run on 127.0.0.1, so the list shows this host once, marked with a star.
        String status = a.run(ClusterStatus.class);
        assertTrue(status, status.matches("(?s)0\nCluster members:\n.{5}\\*    \\S+  127\\.0\\.0\\.1\n"));
        status = a.run(ClusterStatus.class, "-v");
        assertTrue(status, status.matches("(?s)0\nCluster members:\n.{5}\\*  esama     esafma    \\S+  127\\.0\\.0\\.1\n\n"));
    }

    @Test
    public void b_dynamicSeedNodesAreWrittenBack() throws Exception {
        String clusterConf = a.read("conf/cluster.conf");
        for (int port : new int[] {24506, 24526, 24507, 24527, 24547}) {
            assertTrue(clusterConf, clusterConf.contains("@127.0.0.1:" + port + "\""));
        }
        assertEquals(bClusterConf, b.read("conf/cluster.conf"));
    }

    @Test
    public void c_alarmRaisedOnMasterShowsInOtherMembersList() throws Exception {
        assertTrue(a.run(SendMessage.class, "-r", "ESA", "1", "1.2.3", "raised on A").startsWith("0\n"));
        IActiveAlarmList listB = (IActiveAlarmList) Naming.lookup("//127.0.0.1:24524/ActiveAlarmList");
        assertTrue(TestHome.waitForPassing(10000, () -> listB.isAlarmActive("ESA", 1, new OID("1.2.3"))));
        String alarms = b.run(ActiveAlarms.class);
        assertTrue(alarms, alarms.startsWith("0\n") && alarms.contains("Active Description : raised on A"));
    }

    @Test
    public void d_memberThatStartsLateServesTheAlarmInItsMib() throws Exception {
        TestHome.stop(fmAgentB);
        agents.add(fmAgentB = b.start(FmAgent.class));
        // The walk goes through B's master agent, to which B's new FM agent connects over AgentX.
        assertTrue(TestHome.waitForPassing(60000, () -> TestHome.walk(TestHome.v2c(24520, "public", 1000, 1),
                new OID("1.3.6.1.4.1.193.110.2.666.1.2.2.1.11"), PDU.GETNEXT).toString().contains("raised on A")));
    }

    @Test
    public void e_activeAlarmsOnNonMasterMemberIsRefused() throws Exception {
        String alarms = c.run(ActiveAlarms.class);
        assertTrue(alarms, alarms.startsWith("1\n") && alarms.contains("Active alarms are only available on master nodes in cluster."));
    }

    @Test
    public void f_actingMasterTakesOverWhenMasterStops() throws Exception {
        fmAgentA.destroy();
        assertTrue(TestHome.waitForPassing(20000, () -> roles(b.members(24524)).equals("[ACTINGMASTER, NONMASTER]")));
        assertTrue(b.run(ActiveAlarms.class).contains("raised on A"));
    }

    private static String roles(Collection<MemberInfo> members) {
        List<MemberInfo.Role> roles = new ArrayList<MemberInfo.Role>();
        for (MemberInfo member : members) {
            roles.add(member.getRole());
        }
        return roles.toString();
    }
}
