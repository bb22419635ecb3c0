/*
 * Builds script, XPath and SNMP collection methods directly on their data sources and reads one
 * value through CollectionUtil.getOneValue. A CounterValueMappingHandler on the sample home's
 * pmCounters directory turns texts into numbers. The helpers write a shell script that echoes a
 * given text, or pair an XML file with an XPath, and convert the returned Number to Long, keeping
 * null as null.
 */
package com.ericsson.esa.pmagent.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.common.utils.SnmpUtils;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceSNMP;
import com.ericsson.esa.pmagent.counter.DataSourceScript;
import com.ericsson.esa.pmagent.counter.DataSourceXML;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.smi.OID;

/**
 * The script, XML and SNMP collection methods: a number is taken as it is, a text through the
 * value mapping named by the data source, and anything else gives no value.
 */
public class CollectionMethodsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static CounterValueMappingHandler mappings;

    @BeforeClass
    public static void readSampleMappings() throws Exception {
        AgentXSubAgent.setEsaHome(new File("home").getAbsolutePath());
        mappings = new CounterValueMappingHandler(new File("home/conf/pmCounters").getAbsolutePath());
        // Waits up to ten seconds until pmStates.xml's running mapping can be looked up, so the
        // tests don't start before the mappings are read.
        long end = System.currentTimeMillis() + 10000;
        while (mappings.getMapping("pmStates.xml", "running") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void scriptOutputIsANumberOrAMappedText() throws Exception {
        assertEquals(Long.valueOf(12), script("12", null));
        // running maps to 1 and degraded disk to 2 in pmStates.xml; a text the mapping lacks gives
        // null.
        assertEquals(Long.valueOf(1), script("running", "pmStates.xml"));
        assertEquals(Long.valueOf(2), script("degraded disk", "pmStates.xml"));
        assertNull(script("unknown", "pmStates.xml"));
        // With no mapping key, a text that is not a number gives no value.
        assertNull(script("running", null));
        // more error output than a pipe holds, written before the value
        assertEquals(Long.valueOf(12), script("' >&2; head -c 100000 /dev/zero >&2; echo '12", null));
        // A script file that does not exist gives null from getValue instead of an exception.
        assertNull(new CollectionMethodScript(new DataSourceScript(new File(folder.getRoot(), "missing.sh"), 4, null),
                mappings).getValue());
    }

    @Test
    public void xpathResultIsANumberOrAMappedText() throws Exception {
        File xml = folder.newFile("values.xml");
        Files.write(xml.toPath(), "<a><n>7</n><s>stopped</s></a>".getBytes(StandardCharsets.UTF_8));
        assertEquals(Long.valueOf(7), xml(xml, "/a/n", null));
        assertEquals(Long.valueOf(0), xml(xml, "/a/s", "pmStates.xml"));
        assertNull(xml(xml, "/a/s", null));
        // An XPath that can't be parsed gives null, as does a missing file below.
        assertNull(xml(xml, "/a/[", null));
        assertNull(xml(new File(folder.getRoot(), "missing.xml"), "/a/n", null));
    }

    @Test
    public void snmpGetWithoutAnAnswerGivesNoValue() throws Exception {
        // The short timeout keeps the test quick, since nothing answers on port 23999.
        SnmpUtils.setTimeout(300);
        assertNull(new CollectionMethodSnmp(new DataSourceSNMP(InetAddress.getByName("127.0.0.1"), 23999, "public",
                new OID("1.3.6.1.2.1.1.3.0"), 10), mappings).getValue());
    }

    private static Long script(String output, String mappingKey) throws Exception {
        File script = File.createTempFile("counter", ".sh", folder.getRoot());
        // The text is put between single quotes, so the shell prints it unchanged unless it holds
        // a quote itself.
        Files.write(script.toPath(), ("#!/bin/sh\necho '" + output + "'\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(script.setExecutable(true));
        DataSourceScript dataSource = new DataSourceScript(script, 4, mappingKey);
        // The parameter list is set empty before the script is run.
        dataSource.setParameters(Collections.<String>emptyList());
        return asLong(new CollectionUtil().getOneValue(new CollectionMethodScript(dataSource, mappings)));
    }

    private static Long xml(File file, String xpath, String mappingKey) {
        return asLong(new CollectionUtil().getOneValue(new CollectionMethodXML(new DataSourceXML(file, xpath, 10, mappingKey), mappings)));
    }

    private static Long asLong(Number value) {
        return value == null ? null : value.longValue();
    }
}
