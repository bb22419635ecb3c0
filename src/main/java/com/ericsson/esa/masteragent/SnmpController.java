package com.ericsson.esa.masteragent;

import com.ericsson.esa.cluster.ClusterException;
import com.ericsson.esa.cluster.MessageService;
import com.ericsson.esa.cluster.MessageServiceFactory;
import com.ericsson.esa.cluster.MessageServiceListener;
import com.ericsson.esa.cluster.SeedNodes;
import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.common.Constants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.agent.cfg.EngineBootsCounterFile;
import org.snmp4j.agent.cfg.EngineBootsProvider;
import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.smi.OctetString;

/**
 * The {@code SnmpController} holds the SNMP engine data of the Master Agent: its engine
 * ID, its engine boots (kept in the boot counter file), its engine time and its
 * sysUpTime. It also connects the Master Agent to its cluster when the cluster is
 * turned on in mainCfg.xml.
 */
public class SnmpController {

    private static Logger log = LoggerFactory.getLogger(SnmpController.class);

    private final OctetString engineId;
    private final EngineBootsProvider engineBootsProvider;
    private final SysUpTimeExt sysUpTime;

    private MessageServiceFactory factory;
    private MessageService messageService;
    private boolean cluster;
    private boolean clusterMaster;
    private SeedNodes clusterSeedNodes = SeedNodes.STATIC;
    private boolean activeMasterCluster;
    private boolean activeFmCluster;

    /**
     * @param bootCounterFile the file that keeps the engine boots between starts
     * @param sysUpTime the sysUpTime of the agent
     * @param localEngineID the engine ID of the agent
     */
    public SnmpController(final File bootCounterFile, final SysUpTimeExt sysUpTime, final OctetString localEngineID) {
        this.engineBootsProvider = new EngineBootsCounterFile(bootCounterFile);
        this.sysUpTime = sysUpTime;
        this.engineId = localEngineID;
        log.info("SNMP engine ID=" + localEngineID.toHexString() + ", boot counter file=" + bootCounterFile);
    }

    public OctetString getEngineId() {
        return engineId;
    }

    /**
     * Each updateEngineBoots call increments the count kept in the boot counter file.
     */
    public EngineBootsProvider getEngineBootsProvider() {
        return engineBootsProvider;
    }

    public SysUpTime getSysUpTime() {
        return sysUpTime;
    }

    /**
     * @return the seconds since the sysUpTime started
     */
    public int getEngineTime() {
        return (int) (sysUpTime.get().getValue() / 100);
    }

    public void setFactory(final MessageServiceFactory factory) {
        this.factory = factory;
    }

    public void setCluster(final boolean cluster) {
        this.cluster = cluster;
    }

    public void setClusterMaster(final boolean clusterMaster) {
        this.clusterMaster = clusterMaster;
    }

    public void setClusterSeedNodes(final SeedNodes clusterSeedNodes) {
        this.clusterSeedNodes = clusterSeedNodes;
    }

    public void setActiveMasterCluster(final boolean activeMasterCluster) {
        this.activeMasterCluster = activeMasterCluster;
    }

    public void setActiveFmCluster(final boolean activeFmCluster) {
        this.activeFmCluster = activeFmCluster;
    }

    /**
     * Joins the Master Agent cluster through a message service from the factory. Without
     * cluster mode nothing is started.
     *
     * @throws ClusterException if the cluster cannot be started
     */
    public synchronized void startCluster() throws ClusterException {
        if (cluster) {
            log.debug("Master Agent in cluster mode.");
            messageService = factory.createMessageService(new SnmpControllerListener(), Constants.MA_CLUSTER_CONFIG_PATH,
                    clusterMaster, clusterSeedNodes, activeMasterCluster, activeFmCluster);
            messageService.start();
            log.info("Master Agent connected to cluster as " + messageService.getMemberName());
        } else {
            log.debug("Master Agent not in cluster mode.");
        }
    }

    /**
     * Leaves the cluster, if it was joined.
     */
    public synchronized void stopCluster() {
        if (messageService != null) {
            log.debug("Removing Master Agent from cluster.");
            messageService.stop();
            messageService = null;
        }
    }

    /**
     * @return the members of the cluster, empty when not in cluster mode
     */
    public synchronized ArrayList<MemberInfo> getMembers() {
        if (messageService != null) {
            return new ArrayList<MemberInfo>(messageService.getMembers());
        }
        return new ArrayList<MemberInfo>();
    }

    /**
     * The Master Agent members share no state; the listener only logs what the cluster
     * tells.
     */
    private class SnmpControllerListener implements MessageServiceListener {

        @Override
        public void receive(final Object message, final String sender) {
            log.debug("Received " + message + " from " + sender);
        }

        @Override
        public Serializable getIntitialState() {
            return null;
        }

        @Override
        public void memberLeft(final MemberInfo member) {
            log.info("Member left the cluster: " + member.getMemberName());
        }

        @Override
        public void newActingMaster() {
            log.info("Master Agent is now acting master");
        }

        @Override
        public void switchActingMaster() {
            log.info("Master Agent hands over the acting master role");
        }

        @Override
        public void clusterMerged() {
            log.info("Cluster merged");
        }

        @Override
        public void shutdown() {
            log.debug("Cluster message service shut down");
        }
    }
}
