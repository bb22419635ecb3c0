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

/**
 * With FIELD access JAXB reads and writes the private fields directly, so no getter or setter runs
 * while marshalling or unmarshalling. propOrder fixes the output order of the children:
 * securityToGroups, then accesses, then views. It must name every bound field exactly, so renaming
 * or adding a field without updating it makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "securityToGroups", "accesses", "views" })
@XmlRootElement(name = "vacmCfg", namespace = "http://www.ericsson.com/esa")
public class VacmCfg implements Serializable {

	// Java serialization checks this value. An incompatible change to the fields needs a new value
	// here, and each nested class has its own copy that must be changed separately.
	private static final long serialVersionUID = 2L;

	// required = true only shapes a generated schema. Plain unmarshalling does not reject a
	// document that omits this element; it leaves the field null.
	@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
	private VacmCfg.SecurityToGroups securityToGroups;

	@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
	private VacmCfg.Accesses accesses;

	@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
	private VacmCfg.Views views;

	/**
	 * Gets the value of the securityToGroups property.
	 * 
	 * @return possible object is
	 *         {@link VacmCfg.SecurityToGroups }
	 * 
	 */
	public VacmCfg.SecurityToGroups getSecurityToGroups() {
		// This returns null when the element was absent or never set. Unlike the list getters in
		// the nested classes, there is no lazy default here. The same holds for getAccesses and
		// getViews.
		return securityToGroups;
	}

	/**
	 * Sets the value of the securityToGroups property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link VacmCfg.SecurityToGroups }
	 * 
	 */
	public void setSecurityToGroups(VacmCfg.SecurityToGroups value) {
		// Passing null drops the securityToGroups element from the next marshalled document.
		this.securityToGroups = value;
	}

	/**
	 * Gets the value of the accesses property.
	 * 
	 * @return possible object is
	 *         {@link VacmCfg.Accesses }
	 * 
	 */
	public VacmCfg.Accesses getAccesses() {
		return accesses;
	}

	/**
	 * Sets the value of the accesses property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link VacmCfg.Accesses }
	 * 
	 */
	public void setAccesses(VacmCfg.Accesses value) {
		this.accesses = value;
	}

	/**
	 * Gets the value of the views property.
	 * 
	 * @return possible object is
	 *         {@link VacmCfg.Views }
	 * 
	 */
	public VacmCfg.Views getViews() {
		return views;
	}

	/**
	 * Sets the value of the views property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link VacmCfg.Views }
	 * 
	 */
	public void setViews(VacmCfg.Views value) {
		this.views = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="access" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "access" })
	public static class Accesses implements Serializable {

		// This must change together with the enclosing class whenever the Access list type or its
		// elements change shape.
		private static final long serialVersionUID = 2L;

		// Each list entry is written as one repeated access element directly under accesses, with
		// no extra wrapper element.
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		private List<VacmCfg.Accesses.Access> access;

		/**
		 * Gets the value of the access property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the access property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getAccess().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link VacmCfg.Accesses.Access }
		 * 
		 * 
		 */
		public List<VacmCfg.Accesses.Access> getAccess() {
			// The field is still null after unmarshalling a document with no access children, so
			// this check means callers never get null. Null and an empty list both marshal as zero
			// access elements, while the schema fragment above expects at least one.
			if (access == null) {
				access = new ArrayList<VacmCfg.Accesses.Access>();
			}
			// This is the stored list itself, not a copy. Adds and removes go straight into what
			// is marshalled next.
			return this.access;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="groupName"/>
		 *         &lt;element ref="securityModel"/>
		 *         &lt;element ref="securityLevel"/>
		 *         &lt;element ref="contextPrefix"/>
		 *         &lt;element ref="contextMatch"/>
		 *         &lt;element ref="readViewName"/>
		 *         &lt;element ref="writeViewName"/>
		 *         &lt;element ref="notifyViewName"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="active" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "groupName", "securityModel", "securityLevel", "contextPrefix",
				"contextMatch", "readViewName", "writeViewName", "notifyViewName" })
		public static class Access implements Serializable {

			// All nine properties are plain strings, so any text, including an empty string, is
			// accepted by the setters.
			private static final long serialVersionUID = 2L;

			// No name is given, so the element name is the field name and renaming the field
			// renames the XML element. On reading, CollapsedStringAdapter drops leading and
			// trailing whitespace and turns each inner whitespace run into one space, so "  v1
			// grp " becomes "v1 grp". On writing it passes the string through unchanged, so a
			// value set with extra spaces is written as given.
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String groupName;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String securityModel;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String securityLevel;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String contextPrefix;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String contextMatch;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String readViewName;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String writeViewName;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String notifyViewName;

			// This is an attribute, not a child element. It has no namespace, so it stays
			// unqualified, and it is left out of propOrder. Its value is kept as collapsed text
			// with no boolean conversion, so callers must compare the string themselves. As with
			// the elements, a missing attribute is not rejected on plain unmarshal and leaves the
			// field null.
			@XmlAttribute(name = "active", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String active;

			/**
			 * Gets the value of the groupName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getGroupName() {
				return groupName;
			}

			/**
			 * Sets the value of the groupName property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setGroupName(String value) {
				this.groupName = value;
			}

			/**
			 * Gets the value of the securityModel property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getSecurityModel() {
				return securityModel;
			}

			/**
			 * Sets the value of the securityModel property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setSecurityModel(String value) {
				this.securityModel = value;
			}

			/**
			 * Gets the value of the securityLevel property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getSecurityLevel() {
				return securityLevel;
			}

			/**
			 * Sets the value of the securityLevel property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setSecurityLevel(String value) {
				this.securityLevel = value;
			}

			/**
			 * Gets the value of the contextPrefix property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getContextPrefix() {
				return contextPrefix;
			}

			/**
			 * Sets the value of the contextPrefix property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setContextPrefix(String value) {
				this.contextPrefix = value;
			}

			/**
			 * Gets the value of the contextMatch property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getContextMatch() {
				return contextMatch;
			}

			/**
			 * Sets the value of the contextMatch property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setContextMatch(String value) {
				this.contextMatch = value;
			}

			/**
			 * Gets the value of the readViewName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getReadViewName() {
				return readViewName;
			}

			/**
			 * Sets the value of the readViewName property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setReadViewName(String value) {
				this.readViewName = value;
			}

			/**
			 * Gets the value of the writeViewName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getWriteViewName() {
				return writeViewName;
			}

			/**
			 * Sets the value of the writeViewName property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setWriteViewName(String value) {
				this.writeViewName = value;
			}

			/**
			 * Gets the value of the notifyViewName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getNotifyViewName() {
				return notifyViewName;
			}

			/**
			 * Sets the value of the notifyViewName property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setNotifyViewName(String value) {
				this.notifyViewName = value;
			}

			/**
			 * Gets the value of the active property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getActive() {
				return active;
			}

			/**
			 * Sets the value of the active property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setActive(String value) {
				this.active = value;
			}
		}
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="securityToGroup" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "securityToGroup" })
	public static class SecurityToGroups implements Serializable {

		private static final long serialVersionUID = 2L;

		// Each entry is written as one repeated securityToGroup element directly under
		// securityToGroups.
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		private List<VacmCfg.SecurityToGroups.SecurityToGroup> securityToGroup;

		/**
		 * Gets the value of the securityToGroup property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the securityToGroup property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getSecurityToGroup().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link VacmCfg.SecurityToGroups.SecurityToGroup }
		 * 
		 * 
		 */
		public List<VacmCfg.SecurityToGroups.SecurityToGroup> getSecurityToGroup() {
			// This follows the same lazy rule as getAccess: the list is created on first call, so
			// null is never returned, and later changes to it are what gets marshalled.
			if (securityToGroup == null) {
				securityToGroup = new ArrayList<VacmCfg.SecurityToGroups.SecurityToGroup>();
			}
			return this.securityToGroup;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="securityModel"/>
		 *         &lt;element ref="securityName"/>
		 *         &lt;element ref="groupName"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="active" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "securityModel", "securityName", "groupName" })
		public static class SecurityToGroup implements Serializable {

			private static final long serialVersionUID = 2L;

			// The output order is securityModel, securityName, groupName. This differs from
			// Access, where groupName comes first, so each class's own propOrder must be kept when
			// fields are moved.
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String securityModel;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String securityName;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String groupName;

			@XmlAttribute(name = "active", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String active;

			/**
			 * Gets the value of the securityModel property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getSecurityModel() {
				return securityModel;
			}

			/**
			 * Sets the value of the securityModel property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setSecurityModel(String value) {
				this.securityModel = value;
			}

			/**
			 * Gets the value of the securityName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getSecurityName() {
				return securityName;
			}

			/**
			 * Sets the value of the securityName property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setSecurityName(String value) {
				this.securityName = value;
			}

			/**
			 * Gets the value of the groupName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getGroupName() {
				return groupName;
			}

			/**
			 * Sets the value of the groupName property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setGroupName(String value) {
				this.groupName = value;
			}

			/**
			 * Gets the value of the active property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getActive() {
				return active;
			}

			/**
			 * Sets the value of the active property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setActive(String value) {
				this.active = value;
			}
		}
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="view" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "view" })
	public static class Views implements Serializable {

		private static final long serialVersionUID = 2L;

		// Each entry is written as one repeated view element directly under views.
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		private List<VacmCfg.Views.View> view; 

		/**
		 * Gets the value of the view property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the view property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getView().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link VacmCfg.Views.View }
		 * 
		 * 
		 */
		public List<VacmCfg.Views.View> getView() {
			// This follows the same lazy rule as the other list getters: it is never null after
			// this call, and it returns the live list.
			if (view == null) {
				view = new ArrayList<VacmCfg.Views.View>();
			}
			return this.view;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="name"/>
		 *         &lt;element ref="subtree"/>
		 *         &lt;element ref="mask"/>
		 *         &lt;element ref="type"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="active" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "name", "subtree", "mask", "type" })
		public static class View implements Serializable {

			private static final long serialVersionUID = 2L;

			// The name, subtree, mask and type values are stored as collapsed text only. Nothing
			// here parses or checks their format.
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String name;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String subtree;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String mask;

			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String type;

			@XmlAttribute(name = "active", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String active;

			/**
			 * Gets the value of the name property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * Gets the value of the subtree property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getSubtree() {
				return subtree;
			}

			/**
			 * Sets the value of the subtree property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setSubtree(String value) {
				this.subtree = value;
			}

			/**
			 * Gets the value of the mask property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getMask() {
				return mask;
			}

			/**
			 * Sets the value of the mask property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setMask(String value) {
				this.mask = value;
			}

			/**
			 * Gets the value of the type property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getType() {
				return type;
			}

			/**
			 * Sets the value of the type property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setType(String value) {
				this.type = value;
			}

			/**
			 * Gets the value of the active property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getActive() {
				return active;
			}

			/**
			 * Sets the value of the active property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setActive(String value) {
				this.active = value;
			}
		}
	}
}
