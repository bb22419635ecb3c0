/*
 * Serializable holder of four SNMP OctetString settings: a community string, a security name, a
 * context name and a transport tag. Each starts as an empty OctetString, so the getters return
 * non-null values until a setter is given null. The setters store the passed reference as it is.
 */
package com.ericsson.esa.masteragent;

import java.io.Serializable;

import org.snmp4j.smi.OctetString;

public final class Community implements Serializable {

    /**
     * Java serialization compares this value on read, so changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private OctetString communityString = new OctetString();
    private OctetString securityName  = new OctetString();
    private OctetString contextName  = new OctetString();
    private OctetString transportTag  = new OctetString();

    public OctetString getCommunityString() {
        return communityString;
    }

    public OctetString getSecurityName() {
        return securityName;
    }

    public OctetString getContextName() {
        return contextName;
    }

    public OctetString getTransportTag() {
        return transportTag;
    }

    public void setCommunityString(OctetString communityString) {
        this.communityString = communityString;
    }

    public void setSecurityName(OctetString securityName) {
        this.securityName = securityName;
    }

    public void setContextName(OctetString contextName) {
        this.contextName = contextName;
    }

    public void setTransportTag(OctetString transportTag) {
        this.transportTag = transportTag;
    }

    /**
     * Prints each field through OctetString's own toString, in declaration order.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("Community [communityString=");
        builder.append(communityString);
        builder.append(", securityName=");
        builder.append(securityName);
        builder.append(", contextName=");
        builder.append(contextName);
        builder.append(", transportTag=");
        builder.append(transportTag);
        builder.append("]");
        
        return builder.toString();
    }
}
