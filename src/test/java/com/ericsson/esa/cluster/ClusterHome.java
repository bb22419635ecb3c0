package com.ericsson.esa.cluster;

import com.ericsson.esa.TestHome;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.rmi.ICluster;

import java.io.IOException;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A copy of the sample home in a temporary directory with the cluster turned on and its ports moved
 * to base + 0..9, whose programs run in their own JVMs (each agent JVM holds one cluster member).
 */
final class ClusterHome extends TestHome {

    private ClusterHome() throws IOException {
        super("esa-cluster-home");
    }

    /**
     * @param master the cluster master attribute of mainCfg.xml
     * @param seedNodes static or dynamic
     * @param seedBase the base of the home whose Akka ports are the seed nodes
     */
    static ClusterHome create(int base, String master, String seedNodes, int seedBase) throws IOException {
        ClusterHome clusterHome = new ClusterHome();
        clusterHome.changeMainCfg(mainCfg -> {
            mainCfg.getCluster().setActive("yes");
            mainCfg.getCluster().setMaster(master);
            mainCfg.getCluster().setSeedNodes(seedNodes);
            mainCfg.getCluster().getMa().setActive("yes");
            mainCfg.getCluster().getFm().setActive("yes");
        });
        clusterHome.movePorts(base, base + 1, base + 2, base + 3, base + 4, base + 5, base + 9, base + 8);
        clusterHome.write("conf/cluster.conf", clusterHome.read("conf/cluster.conf")
                .replace("port = 2551", "port = " + (base + 6)).replace("port = 2552", "port = " + (base + 7))
                .replace("127.0.0.1:2551", "127.0.0.1:" + (seedBase + 6))
                .replace("127.0.0.1:2552", "127.0.0.1:" + (seedBase + 7)));
        return clusterHome;
    }

    /**
     * The members that the "Cluster" RMI object of the master agent (rmi port base + 3) or the FM
     * agent (base + 4) reports; empty while it is not bound.
     */
    Collection<MemberInfo> members(int rmiPort) {
        try {
            return ((ICluster) Naming.lookup("//127.0.0.1:" + rmiPort + "/Cluster")).getMembers();
        } catch (Exception e) {
            return new ArrayList<MemberInfo>();
        }
    }
}
