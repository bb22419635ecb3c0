package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A condition, matching E.g. certain variable bindings of the SNMP
 * trap to apply a certain alarm translation rule
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "index",
    "type",
    "oid",
    "value"
})
@XmlRootElement(name = "condition", namespace = "http://www.ericsson.com/esa")
public class Condition
    implements Serializable
{

    // Every class in this schema set uses 2L. Changing it makes previously serialized instances
    // unreadable.
    private final static long serialVersionUID = 2L;
    // A primitive long, so a condition without index reads as 0, which cannot be told apart from
    // an explicit 0.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    private long index;
    // Collapsed on unmarshal, so surrounding whitespace never reaches comparisons.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    private String type;
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String oid;
    // Collapsed on unmarshal, so an expected value with inner runs of spaces is compared in its
    // single-spaced form.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String value;

    /**
     * Relative index of a varbind in an SNMP trap.
     * 
     */
    public long getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     * 
     */
    public void setIndex(long value) {
        this.index = value;
    }

    /**
     * Type identifier, e.g. the value of the corresponding varbind such as "int", "int32", "long", "uint".
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Object identifier, e.g. the value of the corresponding varbind such as "1.3.6" for a subtree.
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
     * Expected value of the corresponding varbind.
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

}
