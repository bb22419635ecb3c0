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
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Root element of a job collection. It holds only the repeated jobDefinition elements, kept in
 * document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "jobDefinition"
})
@XmlRootElement(name = "pmJobCollection", namespace = "http://www.ericsson.com/esa")
public class PmJobCollection
    implements Serializable
{
    private final static long serialVersionUID = 2L;

    // required here means at least one jobDefinition in the schema. JAXB alone does not enforce
    // it, and a collection with none leaves the field null.
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
    private List<PmJobCollection.JobDefinition> jobDefinition;

    /**
     * Gets the value of the jobDefinition property, creating the list
     * on first access.
     * 
     * @return
     *     the live list of
     *     {@link PmJobCollection.JobDefinition }
     *     
     */
    public List<PmJobCollection.JobDefinition> getJobDefinition() {
        // There is no setter: callers add to or clear the list returned here, and changes go
        // straight into this object. The null check is needed because field access lets
        // unmarshalling leave the field null when no element was read, yet this getter never
        // returns null.
        if (jobDefinition == null) {
            jobDefinition = new ArrayList<PmJobCollection.JobDefinition>();
        }
        return jobDefinition;
    }

    // One job. Its elements must appear in the listed order when written, and the active attribute
    // is outside propOrder because it is an attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "jobId",
        "groupId",
        "startTime",
        "stopTime",
        "granularityPeriod",
        "outputReporterClass",
        "outputReporterGroup"
    })
    public static class JobDefinition
        implements Serializable
    {
        private final static long serialVersionUID = 2L;

        // No whitespace adapter here, unlike groupId. Surrounding spaces in jobId are kept as
        // read, so " j1" and "j1" are different ids.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        private String jobId;

        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String groupId;

        // startTime and stopTime are kept as collapsed text, not parsed into dates, so any format
        // check is left to callers.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String startTime;

        @XmlElement(namespace = "http://www.ericsson.com/esa")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String stopTime;

        // A wrapper type, so an absent element reads as null; unboxing it without a check throws
        // NullPointerException.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private Integer granularityPeriod;

        // This single token element shares its name with the repeated entries inside
        // outputReporterGroup. The two live under different parents and map to different types.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        private String outputReporterClass;

        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private PmJobCollection.JobDefinition.OutputReporterGroup outputReporterGroup;

        // Optional and held as plain text, not a boolean; null means the attribute was absent.
        @XmlAttribute(name = "active")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String active;

        /**
         * Gets the value of the jobId property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getJobId() {
            return jobId;
        }

        /**
         * Sets the value of the jobId property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setJobId(String value) {
            this.jobId = value;
        }

        /**
         * Gets the value of the groupId property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getGroupId() {
            return groupId;
        }

        /**
         * Sets the value of the groupId property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setGroupId(String value) {
            this.groupId = value;
        }

        /**
         * Gets the value of the startTime property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getStartTime() {
            return startTime;
        }

        /**
         * Sets the value of the startTime property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setStartTime(String value) {
            this.startTime = value;
        }

        /**
         * Gets the value of the stopTime property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getStopTime() {
            return stopTime;
        }

        /**
         * Sets the value of the stopTime property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setStopTime(String value) {
            this.stopTime = value;
        }

        /**
         * Gets the value of the granularityPeriod property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public Integer getGranularityPeriod() {
            return granularityPeriod;
        }

        /**
         * Sets the value of the granularityPeriod property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setGranularityPeriod(Integer value) {
            this.granularityPeriod = value;
        }

        /**
         * Gets the value of the outputReporterClass property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getOutputReporterClass() {
            return outputReporterClass;
        }

        /**
         * Sets the value of the outputReporterClass property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setOutputReporterClass(String value) {
            this.outputReporterClass = value;
        }

        /**
         * Gets the value of the outputReporterGroup property.
         * 
         * @return
         *     possible object is
         *     {@link PmJobCollection.JobDefinition.OutputReporterGroup }
         *     
         */
        public PmJobCollection.JobDefinition.OutputReporterGroup getOutputReporterGroup() {
            return outputReporterGroup;
        }

        /**
         * Sets the value of the outputReporterGroup property.
         * 
         * @param value
         *     allowed object is
         *     {@link PmJobCollection.JobDefinition.OutputReporterGroup }
         *     
         */
        public void setOutputReporterGroup(PmJobCollection.JobDefinition.OutputReporterGroup value) {
            this.outputReporterGroup = value;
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

        // Groups reporter class entries. Its std3gppxml attribute is mandatory in the schema,
        // while the list of entries may be empty.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "outputReporterClass"
        })
        public static class OutputReporterGroup
            implements Serializable
        {
            private final static long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private List<PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass> outputReporterClass;

            // The XML attribute name is std3gppxml, as given here. The Java field and accessor
            // spelling differ and do not affect the mapping.
            @XmlAttribute(name = "std3gppxml", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String std3Gppxml;

            /**
             * Gets the value of the outputReporterClass property, creating
             * the list on first access.
             * 
             * @return
             *     the live list of
             *     {@link PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass }
             *     
             */
            public List<PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass> getOutputReporterClass() {
                // Same lazy creation as getJobDefinition: the result is never null, and the
                // returned list is the one stored, so edits to it change this group.
                if (outputReporterClass == null) {
                    outputReporterClass = new ArrayList<PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass>();
                }
                return outputReporterClass;
            }

            /**
             * Gets the value of the std3Gppxml property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getStd3Gppxml() {
                return std3Gppxml;
            }

            /**
             * Sets the value of the std3Gppxml property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setStd3Gppxml(String value) {
                this.std3Gppxml = value;
            }

            // An element whose text content is the reporter class name, carried by the @XmlValue
            // field, with a required active attribute. A class with an @XmlValue field cannot also
            // have child elements.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "value"
            })
            public static class OutputReporterClass
                implements Serializable
            {
                private final static long serialVersionUID = 2L;

                // The text is trimmed and inner whitespace collapsed on reading, so " a  b "
                // becomes "a b".
                @XmlValue
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String value;

                // Mandatory in the schema but held as text and never parsed, unlike a boolean
                // property.
                @XmlAttribute(name = "active", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                private String active;

                /**
                 * Gets the value of the value property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * Sets the value of the value property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setValue(String value) {
                    this.value = value;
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

    }

}
