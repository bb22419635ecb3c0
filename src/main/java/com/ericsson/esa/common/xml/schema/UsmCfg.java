/*
 * Maps the usmCfg XML element to a list of UsmUser entries. Each entry has a required
 * securityName, optional protocol and password elements, and active and encrypted attributes. JAXB
 * binds the fields directly. The user list is created lazily by its getter and filled in place.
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
@XmlType(name = "", propOrder = { "usmUser" })
@XmlRootElement(name = "usmCfg", namespace = "http://www.ericsson.com/esa")
public class UsmCfg implements Serializable {
	private static final long serialVersionUID = 2L;
	// Stays null until getUsmUser is called if the document has no usmUser elements.
	@XmlElement(namespace = "http://www.ericsson.com/esa")
	private List<UsmUser> usmUser;

	// Returns the live list rather than a copy, and never returns null.
	public List<UsmUser> getUsmUser() {
		if (usmUser == null) {
			usmUser = new ArrayList<UsmUser>();
		}
		return this.usmUser;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "securityName", "authProtocol",
			"authPassword", "privProtocol", "privPassword" })
	public static class UsmUser implements Serializable {

		private static final long serialVersionUID = 2L;
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String securityName;
		// The four auth and priv elements are optional: each is null when absent and omitted on
		// marshal, and each is whitespace-collapsed when read.
		@XmlElement(namespace = "http://www.ericsson.com/esa")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String authProtocol;
		@XmlElement(namespace = "http://www.ericsson.com/esa")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String authPassword;
		@XmlElement(namespace = "http://www.ericsson.com/esa")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String privProtocol;
		@XmlElement(namespace = "http://www.ericsson.com/esa")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String privPassword;
		// Required for schema purposes only; unmarshalling can still leave it null.
		@XmlAttribute(name = "active", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String active;
		// encrypted is an optional attribute, so it is null when absent. Its text is stored as
		// read and is not interpreted by this class.
		@XmlAttribute(name = "encrypted")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String encrypted;

		public String getSecurityName() {
			return securityName;
		}

		public void setSecurityName(String value) {
			this.securityName = value;
		}

		public String getAuthProtocol() {
			return authProtocol;
		}

		public void setAuthProtocol(String value) {
			this.authProtocol = value;
		}

		public String getAuthPassword() {
			return authPassword;
		}

		public void setAuthPassword(String value) {
			this.authPassword = value;
		}

		public String getPrivProtocol() {
			return privProtocol;
		}

		public void setPrivProtocol(String value) {
			this.privProtocol = value;
		}

		public String getPrivPassword() {
			return privPassword;
		}

		public void setPrivPassword(String value) {
			this.privPassword = value;
		}

		public String getActive() {
			return active;
		}

		public void setActive(String value) {
			this.active = value;
		}

		public String getEncrypted() {
			return encrypted;
		}

		public void setEncrypted(String value) {
			this.encrypted = value;
		}

	}

}
