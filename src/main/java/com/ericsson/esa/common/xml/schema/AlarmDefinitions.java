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
 * For each MIB, there is a separate XML file containing the alarm definitions.
 * This element is the root element for the alarm definition XML and
 * enumerates the contained alarm definitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "alarmSpecification"
})
@XmlRootElement(name = "alarmDefinitions", namespace = "http://www.ericsson.com/esa")
public class AlarmDefinitions
    implements Serializable
{

    // Every class in this schema set uses 2L. Changing it makes previously serialized instances
    // unreadable.
    private final static long serialVersionUID = 2L;
    // The element must be in the esa namespace to be bound. JAXB does not enforce required while
    // unmarshalling, so a file without alarmSpecification leaves the field null.
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
    private List<AlarmDefinitions.AlarmSpecification> alarmSpecification;

    /**
     * Each element contains the definition and documentation of one alarm.  Gets the value of the alarmSpecification property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the alarmSpecification property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAlarmSpecification().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AlarmDefinitions.AlarmSpecification }
     */
    public List<AlarmDefinitions.AlarmSpecification> getAlarmSpecification() {
        // Created on first access, so the getter never returns null. A file with no specifications
        // gives an empty list.
        if (alarmSpecification == null) {
            alarmSpecification = new ArrayList<AlarmDefinitions.AlarmSpecification>();
        }
        return this.alarmSpecification;
    }


    /**
     * Each alarm specification contains the definition and documentation of one alarm.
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
     *         &lt;element ref="moduleId"/>
     *         &lt;element ref="errorCode"/>
     *         &lt;element ref="severity"/>
     *         &lt;element ref="modelDescription"/>
     *         &lt;element ref="activeDescription"/>
     *         &lt;element ref="eventType"/>
     *         &lt;element ref="probableCause"/>
     *         &lt;element ref="documentation"/>
     *       &lt;/sequence>
     *       &lt;attribute name="active" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "moduleId",
        "errorCode",
        "severity",
        "modelDescription",
        "activeDescription",
        "eventType",
        "probableCause",
        "documentation"
    })
    public static class AlarmSpecification
        implements Serializable
    {

        // Elements are written in propOrder order on marshal. Every mapped element field must
        // appear there by its exact field name.
        private final static long serialVersionUID = 2L;
        // CollapsedStringAdapter trims the value and collapses inner whitespace runs to one space
        // on unmarshal, so "  mod   A " reads as "mod A". On marshal the value is written
        // unchanged.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String moduleId;
        // A primitive long, so an absent element reads as 0, which cannot be told apart from an
        // explicit 0. It is always written on marshal.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private long errorCode;
        // A primitive int, so absence reads as 0 and the element is always written.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private int severity;
        // Collapsed like moduleId. A description spread over several lines reads back as one line.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String modelDescription;
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String activeDescription;
        // A primitive int, so absence reads as 0.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private int eventType;
        // A primitive int, so absence reads as 0.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private int probableCause;
        // Null when the element is absent, so callers must check before reading the documentation
        // fields.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private AlarmDefinitions.AlarmSpecification.Documentation documentation;
        // Unlike the elements, the attribute has no namespace. It is kept as collapsed text rather
        // than parsed as a boolean.
        @XmlAttribute(name = "active", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String active;

        /**
         * Gets the value of the moduleId property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getModuleId() {
            return moduleId;
        }

        /**
         * Sets the value of the moduleId property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setModuleId(String value) {
            this.moduleId = value;
        }

        /**
         * Gets the value of the errorCode property.
         * 
         */
        public long getErrorCode() {
            return errorCode;
        }

        /**
         * Sets the value of the errorCode property.
         * 
         */
        public void setErrorCode(long value) {
            this.errorCode = value;
        }

        /**
         * Gets the value of the severity property.
         * 
         */
        public int getSeverity() {
            return severity;
        }

        /**
         * Sets the value of the severity property.
         * 
         */
        public void setSeverity(int value) {
            this.severity = value;
        }

        /**
         * Gets the value of the modelDescription property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getModelDescription() {
            return modelDescription;
        }

        /**
         * Sets the value of the modelDescription property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setModelDescription(String value) {
            this.modelDescription = value;
        }

        /**
         * Gets the value of the activeDescription property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getActiveDescription() {
            return activeDescription;
        }

        /**
         * Sets the value of the activeDescription property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setActiveDescription(String value) {
            this.activeDescription = value;
        }

        /**
         * Gets the value of the eventType property.
         * 
         */
        public int getEventType() {
            return eventType;
        }

        /**
         * Sets the value of the eventType property.
         * 
         */
        public void setEventType(int value) {
            this.eventType = value;
        }

        /**
         * Gets the value of the probableCause property.
         * 
         */
        public int getProbableCause() {
            return probableCause;
        }

        /**
         * Sets the value of the probableCause property.
         * 
         */
        public void setProbableCause(int value) {
            this.probableCause = value;
        }

        /**
         * Gets the value of the documentation property.
         * 
         * @return
         *     possible object is
         *     {@link AlarmDefinitions.AlarmSpecification.Documentation }
         *     
         */
        public AlarmDefinitions.AlarmSpecification.Documentation getDocumentation() {
            return documentation;
        }

        /**
         * Sets the value of the documentation property.
         * 
         * @param value
         *     allowed object is
         *     {@link AlarmDefinitions.AlarmSpecification.Documentation }
         *     
         */
        public void setDocumentation(AlarmDefinitions.AlarmSpecification.Documentation value) {
            this.documentation = value;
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


        /**
         * Documentation of the alarm.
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
         *         &lt;element ref="description"/>
         *         &lt;element ref="alarmingObject"/>
         *         &lt;element ref="raisedBy"/>
         *         &lt;element ref="clearedBy"/>
         *         &lt;element ref="proposedRepairAction"/>
         *       &lt;/sequence>
         *       &lt;attribute name="autoClear" type="{http://www.w3.org/2001/XMLSchema}token" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "description",
            "alarmingObject",
            "raisedBy",
            "clearedBy",
            "proposedRepairAction"
        })
        public static class Documentation
            implements Serializable
        {

            // Same serial version as the enclosing classes.
            private final static long serialVersionUID = 2L;
            // This field has no adapter, unlike the description fields in AlarmSpecification, so
            // line breaks and indentation are kept exactly as in the file.
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            private String description;
            // Kept verbatim, including whitespace.
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            private String alarmingObject;
            // Kept verbatim, including whitespace.
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            private String raisedBy;
            // Optional, so it is null when absent.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private String clearedBy;
            // Optional, so it is null when absent. The text is kept verbatim.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private String proposedRepairAction;
            // Optional attribute without a namespace. It is null when absent and collapsed when
            // present.
            @XmlAttribute(name = "autoClear")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String autoClear;

            /**
             * What is the problem. E.g. "Temperature too high".
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDescription() {
                return description;
            }

            /**
             * Sets the value of the description property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDescription(String value) {
                this.description = value;
            }

            /**
             * Where does the problem exist.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getAlarmingObject() {
                return alarmingObject;
            }

            /**
             * Sets the value of the alarmingObject property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setAlarmingObject(String value) {
                this.alarmingObject = value;
            }

            /**
             * What condition caused the alarm.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getRaisedBy() {
                return raisedBy;
            }

            /**
             * Sets the value of the raisedBy property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setRaisedBy(String value) {
                this.raisedBy = value;
            }

            /**
             * What condition is required for the alarm to be cleared.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getClearedBy() {
                return clearedBy;
            }

            /**
             * Sets the value of the clearedBy property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setClearedBy(String value) {
                this.clearedBy = value;
            }

            /**
             * Instructions on how to repair the problem or where to find more information.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getProposedRepairAction() {
                return proposedRepairAction;
            }

            /**
             * Sets the value of the proposedRepairAction property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setProposedRepairAction(String value) {
                this.proposedRepairAction = value;
            }

            /**
             * Gets the value of the autoClear property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getAutoClear() {
                return autoClear;
            }

            /**
             * Sets the value of the autoClear property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setAutoClear(String value) {
                this.autoClear = value;
            }

        }

    }

}
