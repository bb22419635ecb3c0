package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * For each MIB, there is a separate XML file containing
 * configuration data for SNMP community name.
 * This element is the root element for the community configuration XML
 * and enumerates the SNMP community names to be handled by the ESA
 * essMib.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "community"
})
@XmlRootElement(name = "communityCfg", namespace = "http://www.ericsson.com/esa")
public class CommunityCfg
    implements Serializable
{

    // Every class in this schema set uses 2L. Changing it makes previously serialized instances
    // unreadable.
    private final static long serialVersionUID = 2L;
    // Not enforced on unmarshal, so a file without community elements reads as an empty list
    // through the getter.
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
    private List<CommunityCfg.Community> community;

    /**
     * Value of the community string and corresponding security name for the SNMP Community Table.  Gets the value of the community property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the community property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCommunity().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CommunityCfg.Community }
     */
    public List<CommunityCfg.Community> getCommunity() {
        // Created on first access, so the getter never returns null.
        if (community == null) {
            community = new ArrayList<CommunityCfg.Community>();
        }
        return this.community;
    }


    /**
     * Value of the community string and corresponding security name for the SNMP Community Table.
     * 
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="communityString"/>
     *         &lt;element ref="securityName"/>
     *         &lt;element ref="contextName" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="active" use="required">
     *         &lt;simpleType>
     *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
     *             &lt;enumeration value="true"/>
     *             &lt;enumeration value="false"/>
     *             &lt;enumeration value="1"/>
     *             &lt;enumeration value="0"/>
     *           &lt;/restriction>
     *         &lt;/simpleType>
     *       &lt;/attribute>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "communityString",
        "securityName",
        "contextName"
    })
    public static class Community
        implements Serializable
    {

        // Same serial version as the enclosing class.
        private final static long serialVersionUID = 2L;
        // Collapsed on unmarshal, so inner whitespace runs shrink to one space: "a  b" reads as "a
        // b". A community string that relies on such spacing is altered.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String communityString;
        // Nillable, so an element marked xsi:nil reads as null. On marshal a null value is written
        // as a nil element rather than left out.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true, nillable = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String securityName;
        // Wrapped in JAXBElement to tell an absent element (null field) from a present nil one
        // (isNil true). JAXB resolves the reference through a registered declaration for
        // contextName in the esa namespace.
        @XmlElementRef(name = "contextName", namespace = "http://www.ericsson.com/esa", type = JAXBElement.class, required = false)
        private JAXBElement<String> contextName;
        // The schema allows true, false, 1 and 0, but the value is kept as text and not checked
        // here. Readers must treat "true" and "1", and "false" and "0", alike.
        @XmlAttribute(name = "active", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String active;

        /**
         * Gets the value of the communityString property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCommunityString() {
            return communityString;
        }

        /**
         * Sets the value of the communityString property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCommunityString(String value) {
            this.communityString = value;
        }

        /**
         * Gets the value of the securityName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSecurityName() {
            return securityName;
        }

        /**
         * Sets the value of the securityName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSecurityName(String value) {
            this.securityName = value;
        }

        /**
         * Gets the value of the contextName property.
         * 
         * @return
         *     possible object is
         *     {@link JAXBElement }{@code <}{@link String }{@code >}
         *     
         */
        public JAXBElement<String> getContextName() {
            return contextName;
        }

        /**
         * Sets the value of the contextName property.
         * 
         * @param value
         *     allowed object is
         *     {@link JAXBElement }{@code <}{@link String }{@code >}
         *     
         */
        public void setContextName(JAXBElement<String> value) {
            this.contextName = value;
        }

        /**
         * Gets the value of the active property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getActive() {
            return active;
        }

        /**
         * Sets the value of the active property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setActive(String value) {
            this.active = value;
        }

    }

}
