package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This element provides information about the system.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "vendor",
    "name",
    "nameAbb",
    "version"
})
@XmlRootElement(name = "infoSystem", namespace = "http://www.ericsson.com/esa")
public class InfoSystem
    implements Serializable
{

    // Same serial version as the other schema classes.
    private final static long serialVersionUID = 2L;
    // All four elements are required and nillable. An element marked xsi:nil reads as null, and a
    // null value is written as a nil element, so the element always appears on marshal.
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true, nillable = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    private String vendor;
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true, nillable = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    private String name;
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true, nillable = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    private String nameAbb;
    // Collapsed like the other fields. The expected version format is not checked here.
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true, nillable = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    private String version;

    /**
     * This element provides the solution vendor information.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Sets the value of the vendor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVendor(String value) {
        this.vendor = value;
    }

    /**
     * This element provides the solution name information.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * This element provides the solution name abbreviation information.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNameAbb() {
        return nameAbb;
    }

    /**
     * Sets the value of the nameAbb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNameAbb(String value) {
        this.nameAbb = value;
    }

    /**
     * This element provides the solution version information. It is expected that the version will have a format like the following example: 4.1.1
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
