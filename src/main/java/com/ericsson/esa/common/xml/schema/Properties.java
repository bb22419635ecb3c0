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
import javax.xml.bind.annotation.XmlValue;

/**
 * Root element of a PM counter value mapping file. Each entry maps a text, or a regular
 * expression over the text, to the integer that a counter takes when its data source gives that
 * text.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "entry"
})
@XmlRootElement(name = "properties", namespace = "http://www.ericsson.com/esa")
public class Properties
    implements Serializable
{

    // Same serial version as the other schema classes.
    private final static long serialVersionUID = 2L;
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
    private List<Properties.Entry> entry;

    /**
     * Gets the value of the entry property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the entry property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Properties.Entry }
     */
    public List<Properties.Entry> getEntry() {
        // Created on first access, so the getter never returns null.
        if (entry == null) {
            entry = new ArrayList<Properties.Entry>();
        }
        return this.entry;
    }


    /**
     * One mapping: the key text and the integer it maps to.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "key",
        "value"
    })
    public static class Entry
        implements Serializable
    {

        // Same serial version as the enclosing class.
        private final static long serialVersionUID = 2L;
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        private Properties.Entry.Key key;
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private int value;

        /**
         * Gets the value of the key property.
         * 
         * @return
         *     possible object is
         *     {@link Properties.Entry.Key }
         *     
         */
        public Properties.Entry.Key getKey() {
            return key;
        }

        /**
         * Sets the value of the key property.
         * 
         * @param value
         *     allowed object is
         *     {@link Properties.Entry.Key }
         *     
         */
        public void setKey(Properties.Entry.Key value) {
            this.key = value;
        }

        /**
         * Gets the value of the value property.
         * 
         */
        public int getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         */
        public void setValue(int value) {
            this.value = value;
        }


        /**
         * The text to map. With regExp set to true it is a regular expression that must match the
         * whole text.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Key
            implements Serializable
        {

            // Same serial version as the enclosing class.
            private final static long serialVersionUID = 2L;
            // Not collapsed: the text is matched as it is written.
            @XmlValue
            private String value;
            @XmlAttribute(name = "regExp")
            private Boolean regExp;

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
             * Gets the value of the regExp property; false when the attribute is missing.
             * 
             */
            public boolean isRegExp() {
                if (regExp == null) {
                    return false;
                }
                return regExp;
            }

            /**
             * Sets the value of the regExp property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setRegExp(Boolean value) {
                this.regExp = value;
            }

        }

    }

}
