package com.ericsson.esa.pmagent.threshold;

import java.io.Serializable;

/**
 * What a threshold sends when it is breached or cleared: an alarm or an event, with the alarm
 * definition's module id and error code, its resource id, the texts and an optional originating
 * source IP. The strings may hold variables that ThresholdAlarmFactory replaces.
 */
public class ThresholdOutput implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * An alarm is raised and cleared; an event is only sent.
   */
  public enum Type {
    ALARM, EVENT
  }

  private Type type;
  private String moduleId;
  private String errorCode;
  private String resourceId;
  private String textRaise;
  private String textClear;
  private String origSourceIp;

  public ThresholdOutput(Type type, String moduleId, String errorCode, String resourceId,
      String textRaise, String textClear, String origSourceIp) {
    this.type = type;
    this.moduleId = moduleId;
    this.errorCode = errorCode;
    this.resourceId = resourceId;
    this.textRaise = textRaise;
    this.textClear = textClear;
    this.origSourceIp = origSourceIp;
  }

  public final Type getType() {
    return type;
  }

  public final String getModuleId() {
    return moduleId;
  }

  public final String getErrorCode() {
    return errorCode;
  }

  public final String getResourceId() {
    return resourceId;
  }

  public final String getTextRaise() {
    return textRaise;
  }

  public final String getTextClear() {
    return textClear;
  }

  public final String getOrigSourceIp() {
    return origSourceIp;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ThresholdOutput [type=");
    builder.append(type);
    builder.append(", moduleId=");
    builder.append(moduleId);
    builder.append(", errorCode=");
    builder.append(errorCode);
    builder.append(", resourceId=");
    builder.append(resourceId);
    builder.append(", textRaise=");
    builder.append(textRaise);
    builder.append(", textClear=");
    builder.append(textClear);
    builder.append(", origSourceIp=");
    builder.append(origSourceIp);
    builder.append("]");
    return builder.toString();
  }
}
