package com.ericsson.esa.cluster;

/**
 * Various constants for the cluster package
 *
 */
public final class ClusterConstants {

  /**
   * Compared against cluster member roles with hasRole, so it must match the role names the nodes
   * are started with.
   */
  public static final String ROLE_MASTER     = "MASTER";
  public static final String ROLE_NON_MASTER = "NON-MASTER";

  private ClusterConstants() {
  }
}
