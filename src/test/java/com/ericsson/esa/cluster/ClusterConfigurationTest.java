/*
 * Writes edited copies of the sample cluster.conf into a temporary file that config.file names.
 * For each copy it checks that starting an FM agent message service throws ClusterException, that
 * the service is not started and that the log holds the message of the check that refused it.
 */
package com.ericsson.esa.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * A cluster.conf that the checks of cluster/configuration refuse keeps the member from starting, with
 * the check's message in the log. Each case edits the sample home's cluster.conf.
 */
public class ClusterConfigurationTest {

    @Test
    public void badClusterConfIsRefusedWithItsMessage() throws Exception {
        String sample = new String(Files.readAllBytes(new File("home/conf/cluster.conf").toPath()), StandardCharsets.UTF_8);
        File clusterConf = File.createTempFile("cluster", ".conf");
        clusterConf.deleteOnExit();
        // Akka and the checks read the file that config.file names, as the agents set it.
        System.setProperty("config.file", clusterConf.getPath());
        StringWriter log = new StringWriter();
        // The appender sends all root logger output into the StringWriter, which each case clears
        // before it starts the service.
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));

        // Each pair holds an edited configuration and the log text expected for it. Each edit
        // changes one thing: an unknown key, a cluster name shared with the master agent, another
        // seed-node protocol, a timeout without a unit, and a missing loglevel.
        String[][] cases = {
            {sample.replace("log-dead-letters = \"off\"", "log-dead-letters = \"off\"\n    unknown-key = 1"),
                "Unrecognized field \"unknown-key\""},
            {sample.replace("FmAgentCluster", "MasterAgentCluster"),
                "FmAgent: MasterAgent and FmAgent cluster can not use the same cluster name"},
            {sample.replace("akka.tcp://FmAgentCluster", "akka.ssl.tcp://FmAgentCluster"),
                "please confirm your FmAgent seed-nodes list"},
            {sample.replace("timeout-message = \"5s\"", "timeout-message = \"5\""),
                "no valid timeout-message found for FmAgent"},
            {sample.replace("loglevel = \"INFO\"", ""), "no valid loglevel found for FmAgent"}};
        // The service needs a listener; this proxy answers every call with null, because the test
        // only looks at whether start fails.
        MessageServiceListener listener = (MessageServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MessageServiceListener.class}, (proxy, method, args) -> null);
        for (String[] badCase : cases) {
            // If the sample no longer held the text being replaced, the case would be the unedited
            // sample and would prove nothing.
            assertFalse("the sample has the edited text", badCase[0].equals(sample));
            Files.write(clusterConf.toPath(), badCase[0].getBytes(StandardCharsets.UTF_8));
            log.getBuffer().setLength(0);
            // A new service is made for each case, so each start reads the file just written.
            MessageService service = new MessageServiceFactoryImpl().createMessageService(listener, "FmAgent", true,
                    SeedNodes.STATIC, true, true);
            try {
                service.start();
                fail("started with " + badCase[1]);
            } catch (ClusterException e) {
                assertEquals("Cluster for FmAgent not started", e.getMessage());
            }
            assertTrue(log.toString(), log.toString().contains(badCase[1]));
            // A failed start must also leave isStarted false.
            assertFalse(service.isStarted());
        }
    }
}
