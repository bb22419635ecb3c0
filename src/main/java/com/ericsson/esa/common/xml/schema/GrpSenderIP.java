package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This element allows to group sender IP adresses.
 *                 It is to be used as a convenience for reuse of sender IP addresses.
 *                 All IP addresses that are used to filter trap messages can also directly be added
 *                 via the IP address verifier element. No group concept is necessary to do so.
 *                 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "senderIp"
})
@XmlRootElement(name = "grpSenderIP", namespace = "http://www.ericsson.com/esa")
public class GrpSenderIP
    implements Serializable
{

    // Same serial version as the other schema classes.
    private final static long serialVersionUID = 2L;
    // The adapter applies to each list item, so every address is trimmed and collapsed on its own.
    // An empty element reads as an empty string.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private List<String> senderIp;

    /**
     * This element provides the sender IP to be used.  Gets the value of the senderIp property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the senderIp property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSenderIp().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     */
    public List<String> getSenderIp() {
        // Created on first access, so the getter never returns null. A group with no addresses
        // gives an empty list.
        if (senderIp == null) {
            senderIp = new ArrayList<String>();
        }
        return this.senderIp;
    }

}
