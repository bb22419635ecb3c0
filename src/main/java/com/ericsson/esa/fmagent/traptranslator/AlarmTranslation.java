package com.ericsson.esa.fmagent.traptranslator;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Alarm translation.
 *
 * <p>Represents an alarm translation in the translation model.</p>
 *  
 */
public final class AlarmTranslation implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Alarm translation type.
     */
    public enum TranslationType {
        /**
         * Translation type meaning match and transform. 
         */
        TRANSLATION, 

        /**
         * Translation type meaning match and suppress.
         */
        SUPPRESS, 

        /**
         * Translation type meaning match and write-through
         */
        TRANSPARENT;
    }

    private String trapOid;
    private TranslationType translationType;
    private Set<InetAddress> ipAddresses;
    private List<MatchVariable> conditions;
    private List<TranslationOutput> output;

    /**
     * Creates an alarm translation for the specified trap OID and translation type. Leading dot in OID is removed.
     * 
     * @param trapOid
     *            The trap OID that matches the translation. E.g. .1.2.3.4.5
     * @param type
     *            Translation type.
     */
    public AlarmTranslation(final String trapOid, final TranslationType type) {
        // Only one leading dot is stripped, so ".1.2.3.4.5" and "1.2.3.4.5" are stored alike as
        // "1.2.3.4.5", while "..1" keeps ".1". A null OID throws NullPointerException here.
        if (trapOid.startsWith(".")) {
            this.trapOid = trapOid.substring(1);
        } else {
            this.trapOid = trapOid;
        }

        // The type is not checked, so null is kept as given.
        translationType = type;
        ipAddresses = new HashSet<InetAddress>();
        conditions = new ArrayList<MatchVariable>();
        output = new ArrayList<TranslationOutput>();
    }

    /**
     * Returns the trap OID of this translation. 
     * @return trap OID
     */
    public String getTrapOid() {
        return trapOid;
    }

    /**
     * Returns the translation type of this translation.
     * @return translation type
     */
    public TranslationType getTranslationType() {
        return translationType;
    }

    /**
     * Returns all IP addresses associated with this translation.
     * @return IP addresses
     */
    public Set<InetAddress> getIpAddresses() {
        // The live set is returned, so changes made by callers alter this translation.
        return ipAddresses;
    }

    /**
     * Adds IP address for this translation.
     * @param ipAddress IP address
     */
    public void addIpAddress(final InetAddress ipAddress) {
        // Duplicate addresses are ignored by the set, and iteration order is not defined.
        ipAddresses.add(ipAddress);
    }

    /**
     * Returns translation rules
     * @return translation rules
     */
    public List<MatchVariable> getConditions() {
        // The live list is returned, so changes made by callers alter this translation.
        return conditions;
    }

    /**
     * Adds a translation rule.
     * @param condition translation rule
     */
    public void addCondition(final MatchVariable condition) {
        // Conditions keep insertion order, and duplicates are kept.
        conditions.add(condition);
    }

    /**
     * Returns output for alarm translation.
     * @return translation output
     */
    public List<TranslationOutput> getOutput() {
        // The live list is returned, so changes made by callers alter this translation.
        return output;
    }

    /**
     * Adds output for alarm translation.
     * @param output translation output
     */
    public void addOutput(final TranslationOutput output) {
        // Outputs keep insertion order, and duplicates are kept.
        this.output.add(output);
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AlarmTranslation [trapOid=");
        stringBuilder.append(this.trapOid);
        stringBuilder.append(", translationType=");
        stringBuilder.append(this.translationType);
        stringBuilder.append(", ipAddresses=");
        stringBuilder.append(this.ipAddresses);
        stringBuilder.append(", conditions=");
        stringBuilder.append(this.conditions);
        stringBuilder.append(", output=");
        stringBuilder.append(this.output);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
