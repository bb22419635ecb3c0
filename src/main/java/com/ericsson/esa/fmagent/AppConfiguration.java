/*
 * Validates the main configuration XML against its schema, parses it, and caches the originating
 * source type in a static field. If the common section or its value is absent, the type falls back
 * to IP. initilize must run before getOrginatingSourceType can return anything but null, and each
 * call to it re-reads the file and overwrites the cached value.
 */
package com.ericsson.esa.fmagent;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.common.xml.schema.SourceType;
import com.ericsson.esa.subagent.AgentXSubAgent;

public class AppConfiguration {

    private static SourceType orginatingSourceType;

    protected static void initilize() throws ConfigurationException {
        if (!XmlUtils.validateXml(AgentXSubAgent.getXmlMainCfgFile(), AgentXSubAgent.getXmlSchemaMainCfg())) {
            throw new ConfigurationException("Main configuration invalid");
        }

        MainCfg mainCfg = XmlUtils.readXml(AgentXSubAgent.getXmlMainCfgFile(), MainCfg.class);

        MainCfg.Common common = mainCfg.getCommon();

        if (common != null && common.getOrginatingSourceType() != null) {
            orginatingSourceType = common.getOrginatingSourceType();
        } else {
            orginatingSourceType = SourceType.IP;
        }

    }

    public static SourceType getOrginatingSourceType() {
        return orginatingSourceType;
    }

}
