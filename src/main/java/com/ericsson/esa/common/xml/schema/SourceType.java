/*
 * Maps the sourceType XML enumeration to two constants whose XML values are their names; fromValue
 * throws IllegalArgumentException on unknown text.
 */
package com.ericsson.esa.common.xml.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sourceType", namespace = "http://www.ericsson.com/esa")
@XmlEnum
public enum SourceType {

      IP,
      HOSTNAME;

      public String value() {
          return name();
      }

      public static SourceType fromValue(String v) {
          return valueOf(v);
      }
   }
