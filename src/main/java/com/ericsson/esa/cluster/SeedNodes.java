package com.ericsson.esa.cluster;

/**
 * Definition of how to connect to other seed nodes.
 */
public enum SeedNodes {

  /**
   * Passed unchanged through the factory to ActorService.setSeedNodes.
   */
  DYNAMIC, STATIC  
}
