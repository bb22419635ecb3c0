/*
 * Maps the trapDestCfg XML element to a list of ManagerDefinition entries. Each entry holds an
 * address, port, security name and level as elements, plus snmpVersion and active as attributes.
 * JAXB binds the fields directly. The list is created by its getter on first use and modified in
 * place.
 */
package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"managerDefinition"})
@XmlRootElement(name = "trapDestCfg", namespace = "http://www.ericsson.com/esa")
public class TrapDestCfg implements Serializable {
	private static final long serialVersionUID = 2L;
	// Null until the first getManagerDefinition call when the document has no managerDefinition
	// elements.
	@XmlElement(namespace = "http://www.ericsson.com/esa")
	private List<ManagerDefinition> managerDefinition;

	// Returns the live list, not a copy; the null check guarantees callers never receive null.
	public List<ManagerDefinition> getManagerDefinition() {
		if (managerDefinition == null) {
			managerDefinition = new ArrayList<ManagerDefinition>();
		}
		return managerDefinition;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "ip", "port", "securityName",
			"securityLevel" })
	public static class ManagerDefinition implements Serializable {
		private static final long serialVersionUID = 2L;

		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String ip;
		// port is a primitive int: an absent element reads as 0, and 0 is written when it is
		// unset.
		@XmlElement(namespace = "http://www.ericsson.com/esa")
		private int port;
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String securityName;
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String securityLevel;
		// snmpVersion and active are attributes, whitespace-collapsed on read; required marks them
		// mandatory for the schema only, and the fields can still be null.
		@XmlAttribute(name = "snmpVersion", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String snmpVersion;
		@XmlAttribute(name = "active", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String active;

		public String getIp() {
			return ip;
		}

		public void setIp(String value) {
			this.ip = value;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int value) {
			this.port = value;
		}

		public String getSecurityName() {
			return securityName;
		}

		public void setSecurityName(String value) {
			this.securityName = value;
		}

		public String getSecurityLevel() {
			return securityLevel;
		}

		public void setSecurityLevel(String value) {
			this.securityLevel = value;
		}

		public String getSnmpVersion() {
			return snmpVersion;
		}

		public void setSnmpVersion(String value) {
			this.snmpVersion = value;
		}

		public String getActive() {
			return active;
		}

		public void setActive(String value) {
			this.active = value;
		}

	}

}
