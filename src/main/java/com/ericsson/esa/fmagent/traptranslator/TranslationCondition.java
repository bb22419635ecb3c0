package com.ericsson.esa.fmagent.traptranslator;

import com.ericsson.esa.common.xml.schema.Condition;

/**
 * One condition of a trap rule as read from an alarm translation file. The index is the 1-based
 * position of the variable binding in the trap; type, OID and value may each be null.
 */
public final class TranslationCondition {

    private final int index;

    private final String type;

    private final String oid;

    private final String value;

    /**
     * @param condition
     *            the condition read from the file
     * @throws NumberFormatException
     *             if the index of the condition is not an int
     */
    public TranslationCondition(Condition condition) {
        if (condition.getIndex() < Integer.MIN_VALUE || condition.getIndex() > Integer.MAX_VALUE) {
            throw new NumberFormatException("Condition index " + condition.getIndex() + " is out of range.");
        }
        this.index = (int) condition.getIndex();
        this.type = condition.getType();
        this.oid = condition.getOid();
        this.value = condition.getValue();
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getOid() {
        return oid;
    }

    public String getValue() {
        return value;
    }
}
