/*
 * Holds one rule condition: which varbind to check, by 1-based index, plus an optional syntax
 * code, OID pattern and value pattern it must satisfy; a 0 type or null pattern skips that check.
 */
package com.ericsson.esa.fmagent.traptranslator;

public final class MatchVariable {

    /**
     * 0 means no type check; otherwise compared with the varbind's syntax code.
     */
    private int variableType;

    /**
     * 1-based position in the trap's varbind list.
     */
    private int variableIndex;

    /**
     * Regex the varbind OID must fully match, or null.
     */
    private String variableOid;

    /**
     * Regex the varbind value must fully match, or null.
     */
    private String variableValue;

    public MatchVariable(int variableType, int variableIndex, String variableOid, String variableValue) {

        this.variableType = variableType;
        this.variableIndex = variableIndex;
        this.variableOid = variableOid;
        this.variableValue = variableValue;

    }

    public void setVariableType(int variableType) {

        this.variableType = variableType;

    }

    public int getVariableType() {

        return variableType;

    }

    public void setVariableIndex(int variableIndex) {

        this.variableIndex = variableIndex;

    }

    public int getVariableIndex() {

        return variableIndex;

    }

    public void setVariableOid(String variableOid) {

        this.variableOid = variableOid;

    }

    public String getVariableOid() {

        return variableOid;

    }

    public void setVariableValue(String variableValue) {

        this.variableValue = variableValue;

    }

    public String getVariableValue() {

        return variableValue;

    }

    /**
     * Unset type, OID and value are left out; without a value the text ends in ", ]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MatchVariable [variableIndex=");
        builder.append(variableIndex);
        builder.append(", ");

        if (variableType != 0) {
            builder.append("variableType=");
            builder.append(variableType);
            builder.append(", ");
        }

        if (variableOid != null) {
            builder.append("variableOid=");
            builder.append(variableOid);
            builder.append(", ");
        }

        if (variableValue != null) {
            builder.append("variableValue=");
            builder.append(variableValue);
        }

        builder.append("]");
        return builder.toString();
    }

}
