package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * For each MIB, there is a separate XML file containing the alarm
 * translation.
 * This element is the root element for the alarm translation XML and
 * enumerates the contained specifications for translatiing SNMP traps
 * into shared alarms.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "grpSenderIP",
    "trap"
})
@XmlRootElement(name = "alarmTranslations", namespace = "http://www.ericsson.com/esa")
public class AlarmTranslations
    implements Serializable
{

    // Every class in this schema set uses 2L. Changing it makes previously serialized instances
    // unreadable.
    private final static long serialVersionUID = 2L;
    // Optional file-wide sender group, null when absent. The same type can also appear inside each
    // trap.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    private GrpSenderIP grpSenderIP;
    // JAXB does not enforce required on unmarshal, so a file without traps leaves this field null.
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
    private List<AlarmTranslations.Trap> trap;

    /**
     * This element allows to group sender IP adresses. It is to be used as a convenience for reuse of sender IP addresses. All IP addresses that are used to filter trap messages can also directly be added via the IP address verifier element. No group concept is necessary to do so. 
     *                 
     * 
     * @return
     *     possible object is
     *     {@link GrpSenderIP }
     *     
     */
    public GrpSenderIP getGrpSenderIP() {
        return grpSenderIP;
    }

    /**
     * Sets the value of the grpSenderIP property.
     * 
     * @param value
     *     allowed object is
     *     {@link GrpSenderIP }
     *     
     */
    public void setGrpSenderIP(GrpSenderIP value) {
        this.grpSenderIP = value;
    }

    /**
     * Applicable translations for SNMP trap with certain ID.  Gets the value of the trap property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the trap property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTrap().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AlarmTranslations.Trap }
     */
    public List<AlarmTranslations.Trap> getTrap() {
        // Created on first access, so the getter never returns null.
        if (trap == null) {
            trap = new ArrayList<AlarmTranslations.Trap>();
        }
        return this.trap;
    }


    /**
     * Applicable translations for SNMP trap with certain ID.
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
     *         &lt;element ref="grpSenderIP" minOccurs="0"/>
     *         &lt;element ref="translation" maxOccurs="unbounded"/>
     *         &lt;element ref="suppress" maxOccurs="unbounded" minOccurs="0"/>
     *         &lt;element ref="transparent" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="oid" use="required">
     *         &lt;simpleType>
     *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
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
        "grpSenderIP",
        "translation",
        "suppress",
        "transparent"
    })
    public static class Trap
        implements Serializable
    {

        // Same serial version as the enclosing class.
        private final static long serialVersionUID = 2L;
        // Optional per-trap sender group. It is null when absent and independent of the file-wide
        // group.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private GrpSenderIP grpSenderIP;
        // The schema fragment demands at least one translation, but this mapping does not. A trap
        // with none reads as an empty list.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private List<AlarmTranslations.Trap.Translation> translation;
        // Optional and repeatable. An absent element gives an empty list through the getter.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private List<AlarmTranslations.Trap.Suppress> suppress;
        // Optional and repeatable. An absent element gives an empty list through the getter.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private List<AlarmTranslations.Trap.Transparent> transparent;
        // Required attribute without a namespace. It is collapsed on unmarshal, so " 1.3.6 " reads
        // as "1.3.6".
        @XmlAttribute(name = "oid", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        private String oid;

        /**
         * Gets the value of the grpSenderIP property.
         * 
         * @return
         *     possible object is
         *     {@link GrpSenderIP }
         *     
         */
        public GrpSenderIP getGrpSenderIP() {
            return grpSenderIP;
        }

        /**
         * Sets the value of the grpSenderIP property.
         * 
         * @param value
         *     allowed object is
         *     {@link GrpSenderIP }
         *     
         */
        public void setGrpSenderIP(GrpSenderIP value) {
            this.grpSenderIP = value;
        }

        /**
         * Translation rules, matching zero or more conditions and producing one or several shared alarms.  Gets the value of the translation property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the translation property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTranslation().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link AlarmTranslations.Trap.Translation }
         */
        public List<AlarmTranslations.Trap.Translation> getTranslation() {
            // Created on first access, so the getter never returns null.
            if (translation == null) {
                translation = new ArrayList<AlarmTranslations.Trap.Translation>();
            }
            return this.translation;
        }

        /**
         * Suppress rules, matching zero or more conditions, not producing any shared alarm.  Gets the value of the suppress property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the suppress property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSuppress().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link AlarmTranslations.Trap.Suppress }
         */
        public List<AlarmTranslations.Trap.Suppress> getSuppress() {
            // Created on first access, so the getter never returns null.
            if (suppress == null) {
                suppress = new ArrayList<AlarmTranslations.Trap.Suppress>();
            }
            return this.suppress;
        }

        /**
         * Transparent rules, matching zero or more conditions, indicates that a trap received is to be forwarded via transparent trap forwarding.  Gets the value of the transparent property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the transparent property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTransparent().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link AlarmTranslations.Trap.Transparent }
         */
        public List<AlarmTranslations.Trap.Transparent> getTransparent() {
            // Created on first access, so the getter never returns null.
            if (transparent == null) {
                transparent = new ArrayList<AlarmTranslations.Trap.Transparent>();
            }
            return this.transparent;
        }

        /**
         * Gets the value of the oid property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getOid() {
            return oid;
        }

        /**
         * Sets the value of the oid property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setOid(String value) {
            this.oid = value;
        }


        /**
         * Suppress rules, matching zero or more conditions, not producing any shared alarm.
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
         *         &lt;element ref="condition" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "condition"
        })
        public static class Suppress
            implements Serializable
        {

            // Same serial version as the enclosing classes.
            private final static long serialVersionUID = 2L;
            // Uses the top-level Condition type. No condition elements gives an empty list through
            // the getter.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private List<Condition> condition;

            /**
             * A single condition. Gets the value of the condition property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the condition property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getCondition().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link Condition }
             */
            public List<Condition> getCondition() {
                // Created on first access, so the getter never returns null.
                if (condition == null) {
                    condition = new ArrayList<Condition>();
                }
                return this.condition;
            }

        }


        /**
         * Translation rules, matching zero or more conditions and producing one or several shared alarms.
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
         *         &lt;element ref="condition" maxOccurs="unbounded" minOccurs="0"/>
         *         &lt;element ref="output" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "condition",
            "output"
        })
        public static class Translation
            implements Serializable
        {

            // Same serial version as the enclosing classes.
            private final static long serialVersionUID = 2L;
            // Conditions and outputs are separate lists. Their order inside each list follows the
            // document.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private List<Condition> condition;
            // Marked required, but absence is not rejected on unmarshal and reads as an empty
            // list.
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            private List<Output> output;

            /**
             * A single condition. Gets the value of the condition property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the condition property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getCondition().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link Condition }
             */
            public List<Condition> getCondition() {
                // Created on first access, so the getter never returns null.
                if (condition == null) {
                    condition = new ArrayList<Condition>();
                }
                return this.condition;
            }

            /**
             * Describes the type of the shared alarm and how it is constructed. Gets the value of the output property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the output property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getOutput().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link Output }
             */
            public List<Output> getOutput() {
                // Created on first access, so the getter never returns null.
                if (output == null) {
                    output = new ArrayList<Output>();
                }
                return this.output;
            }

        }


        /**
         * Transparent rules, matching zero or more conditions, indicates that a trap received is to be forwarded via transparent trap forwarding.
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
         *         &lt;element ref="condition" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "condition"
        })
        public static class Transparent
            implements Serializable
        {

            private final static long serialVersionUID = 2L;
            // Uses the top-level Condition type. No conditions gives an empty list.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private List<Condition> condition;

            /**
             * A single condition. Gets the value of the condition property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the condition property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getCondition().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link Condition }
             */
            public List<Condition> getCondition() {
                // Created on first access, so the getter never returns null.
                if (condition == null) {
                    condition = new ArrayList<Condition>();
                }
                return this.condition;
            }

        }

    }

}
