/*
 * Mutable record of one trap translation result: whether it raises, clears or is an event, plus
 * module, error code, resource id, descriptive text and original source IP. TranslatedLogger reads
 * these fields to write one labelled block per result. It also shows a null text or source IP as
 * an empty field.
 */
package com.ericsson.esa.fmagent.traptranslator;

public final class TranslationOutput {

    /**
     * Three kinds of result; TranslatedLogger labels them "Alarm Raise", "Alarm Clear" and
     * "Event".
     */
    public enum Type {
        RAISE, CLEAR, EVENT
    };

    /**
     * The EVENT default is always overwritten by the constructor, even with null, since the
     * constructor is the only way to create an instance.
     */
    private Type type = Type.EVENT;
    private String moduleId;
    private String errorCode;
    private String resourceId;
    private String text;
    private String origSourceIp;

    /**
     * Stores the arguments as given with no checks, so nulls are accepted; the resourcdId
     * parameter ends up in resourceId.
     */
    public TranslationOutput(Type type, String moduleId, String errorCode, String resourcdId, String text, String origSourceIp) {
        this.type = type;
        this.moduleId = moduleId;
        this.errorCode = errorCode;
        this.resourceId = resourcdId;
        this.text = text;
        this.origSourceIp = origSourceIp;
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOrigSourceIp() {
        return origSourceIp;
    }

    public void setOrigSourceIp(String origSourceIp) {
        this.origSourceIp = origSourceIp;
    }

    /**
     * Lists all six fields in declaration order, printing nulls as "null".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("TranslationOutput [type=");
        builder.append(type);
        builder.append(", moduleId=");
        builder.append(moduleId);
        builder.append(", errorCode=");
        builder.append(errorCode);
        builder.append(", resourceId=");
        builder.append(resourceId);
        builder.append(", text=");
        builder.append(text);
        builder.append(", origSourceIp=");
        builder.append(origSourceIp);
        builder.append("]");

        return builder.toString();
    }
}
