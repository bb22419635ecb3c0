/*
 * Diff states that CollectorHandler assigns to each Collector key during reconciliation.
 */
package com.ericsson.esa.pmagent.collection;

public enum MapEntry {
  ADD,
  CHANGED,
  REMOVED,
  EQUAL,
  ABSTRACT;
}
