package com.ericsson.esa.pmagent.threshold;

import java.io.Serializable;

/**
 * This class represents a specific threshold definition.
 */
public class ThresholdDefinition implements Serializable {

  /**
   * The serial version uid.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * All fields are mutable through setters and have no synchronization. Changes made while alarms
   * are being built are not coordinated.
   */
  private boolean active;

  private String groupId;

  private String counterId;

  private ThresholdType type;

  private ThresholdOutput output;
  
  /**
   * Constructor.
   * @param groupId The group id.
   * @param counterId The counter id.
   * @param type The type.
   * @param output The output.
   * @param active If the threshold definition shall be active or not.
   */
  public ThresholdDefinition(String groupId, String counterId,
      ThresholdType type, ThresholdOutput output, boolean active) {
    // The references are stored as given, so changes to the passed type or output objects show up
    // here.
    this.groupId = groupId;
    this.counterId = counterId;
    this.type = type;
    this.output = output;
    this.active = active;
  }

  public final boolean isActive() {
    return active;
  }

  public final void setActive(boolean active) {
    this.active = active;
  }

  public final String getGroupId() {
    return groupId;
  }

  public final void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public final String getCounterId() {
    return counterId;
  }

  public final void setCounterId(String counterId) {
    this.counterId = counterId;
  }

  public final ThresholdType getType() {
    return type;
  }

  public final void setType(ThresholdType type) {
    this.type = type;
  }

  public final ThresholdOutput getOutput() {
    return output;
  }

  public final void setOutput(ThresholdOutput output) {
    this.output = output;
  }

  /**
   * Includes the toString output of type and output, so its length depends on them.
   */
  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ThresholdDefinition [active=");
    builder.append(active);
    builder.append(", groupId=");
    builder.append(groupId);
    builder.append(", counterId=");
    builder.append(counterId);
    builder.append(", type=");
    builder.append(type);
    builder.append(", output=");
    builder.append(output);
    builder.append("]");
    return builder.toString();
  }
}
