/*
 * Maps the proxyCfg XML element to a list of ProxyDefinition entries. Each entry pairs a Proxy (a
 * required subtree, an optional contextName and a proxyType attribute) with a Target. The Target
 * holds an address, port, security name and level, optional timeout and retries, and an
 * snmpVersion attribute. JAXB binds the fields directly. The definition list is created on first
 * access and changed in place through its getter.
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
@XmlType(name = "", propOrder = {"proxyDefinition"})
@XmlRootElement(name = "proxyCfg", namespace = "http://www.ericsson.com/esa")
public class ProxyCfg implements Serializable {
	private static final long serialVersionUID = 2L;
	// Stays null when the document has no proxyDefinition elements; getProxyDefinition hides that
	// by supplying an empty list.
	@XmlElement(namespace = "http://www.ericsson.com/esa")
	private List<ProxyDefinition> proxyDefinition;

	// Returns the live list rather than a copy, so callers add definitions to it directly.
	public List<ProxyDefinition> getProxyDefinition() {
	      if (proxyDefinition == null) {
	    	  proxyDefinition = new ArrayList<ProxyDefinition>();
	      }
	      return this.proxyDefinition;
	   }

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"proxy", "target"})
	public static class ProxyDefinition implements Serializable {

		private static final long serialVersionUID = 2L;
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		private Proxy proxy;
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		private Target target;
		// The active attribute's text is trimmed and whitespace-collapsed on read, like the other
		// string attributes here.
		@XmlAttribute(name = "active", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String active;

		public Proxy getProxy() {
			return proxy;
		}

		public void setProxy(Proxy value) {
			this.proxy = value;
		}

		public Target getTarget() {
			return target;
		}

		public void setTarget(Target value) {
			this.target = value;
		}

		public String getActive() {
			return active;
		}

		public void setActive(String value) {
			this.active = value;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "subtree", "contextName" })
		public static class Proxy implements Serializable {

			private static final long serialVersionUID = 2L;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String subtree;
			// Optional, so it is null when the element is absent and is left out on marshal.
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String contextName;
			@XmlAttribute(name = "proxyType", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String proxyType;

			public String getSubtree() {
				return subtree;
			}

			public void setSubtree(String value) {
				this.subtree = value;
			}

			public String getContextName() {
				return contextName;
			}

			public void setContextName(String value) {
				this.contextName = value;
			}

			public String getProxyType() {
				return proxyType;
			}

			public void setProxyType(String value) {
				this.proxyType = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "ip", "port", "securityName", "securityLevel", "timeout","retries"})
		public static class Target implements Serializable {

			private static final long serialVersionUID = 2L;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String ip;
			// port is a primitive int, so a missing port element reads as 0 and an unset port is
			// written as 0.
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			private int port;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String securityName;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String securityLevel;
			// timeout and retries are boxed Integers: null when absent, and then not written.
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			private Integer timeout;
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			private Integer retries;
			// An attribute on the target element rather than a child element, so it has no
			// namespace.
			@XmlAttribute(name = "snmpVersion", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String snmpVersion;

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

			public Integer getTimeout() {
				return timeout;
			}

			public void setTimeout(Integer value) {
				this.timeout = value;
			}
			
			public Integer getRetries() {
				return retries;
			}

			public void setRetries(Integer value) {
				this.retries = value;
			}

			public String getSnmpVersion() {
				return snmpVersion;
			}

			public void setSnmpVersion(String value) {
				this.snmpVersion = value;
			}

		}

	}

}
