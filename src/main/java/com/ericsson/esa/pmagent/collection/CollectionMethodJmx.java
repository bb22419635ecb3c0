/*
 * Reads one counter value from an attribute of a remote JMX MBean, using connection details,
 * credentials and an optional value-mapping key taken from a DataSourceJMX at construction. Each
 * getValue call opens a new connection through connectToJmxServer, reads the attribute and parses
 * it as a long or falls back to the mapping handler. It then closes the connection and passes the
 * number, or null on any failure, to CollectionUtil.createValue. equalsDataSource compares this
 * collector against a data source, while equals and hashCode compare collectors by content through
 * the two static environment helpers.
 */
package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceJMX;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects a counter value by reading an attribute from a JMX server. The attribute value could be a numerical
 * value or a value which can be mapped to a numerical value by the counter value mapping handler class.
 */
public class CollectionMethodJmx implements CollectionMethod {

   private final static Logger log = LoggerFactory.getLogger(CollectionMethodJmx.class);

   /**
    * Stays null when the configured name is malformed, because the constructor only logs that
    * exception.
    */
   private ObjectName objectName;
   /**
    * Raw object name string from the data source; equalsDataSource compares this rather than the
    * parsed ObjectName, since the data source exposes the name as a string.
    */
   private String objectNameVerfication;
   private String attribute;
   private JMXServiceURL url;
   /**
    * Passed unchanged to JMXConnectorFactory.connect; when non-null it holds a two-element
    * {userName, password} array under the standard JMX credentials key.
    */
   private Map<String, String[]> environment = null;
   private final static String COMMA_OBJECTNAME_EQUALS = ", objectName=";
   private final static String COMMA_ATTRIBUTE_EQUALS = ", attribute=";

   private CollectionUtil util = new CollectionUtil();


   private String counterValueMappingKey;
   private CounterValueMappingHandler counterValueMappingHandler;

   public CollectionMethodJmx(DataSourceJMX dataSource,
         CounterValueMappingHandler counterValueMappingHandler) {
      this.url = dataSource.getUrl();
      this.counterValueMappingKey = dataSource.getCounterValueMappingKey();
      this.counterValueMappingHandler = counterValueMappingHandler;
      try {
         // Assigned before parsing, so the raw string is kept even when the ObjectName constructor
         // throws.
         this.objectNameVerfication = dataSource.getObjectName();
         this.objectName = new ObjectName(dataSource.getObjectName());
      } catch (MalformedObjectNameException e) {
         log.error("Invalid object name, " + e.getMessage());
      }
      this.attribute = dataSource.getAttribute();
      final String userName = dataSource.getUserName();
      final String password = dataSource.getPassword();
      // Credentials are sent only when both parts are present; a user name without a password
      // leaves environment null and connects anonymously.
      if (userName != null && password != null) {
         environment = new HashMap<String, String[]>();
         final String[] credentials = {userName, password};
         environment.put("jmx.remote.credentials", credentials);
      }
   }

   /**
    * Validate the data source
    *
    * @param other data source to compare
    * @return true if the ObjectName, Attribute, URL, PASSWORD and USERNAME are equals
    */
   public boolean equalsDataSource(DataSourceJMX other) {
      if (other == null) {
         return false;
      }

      if (this.attribute == null) {
         if (other.getAttribute() != null) {
            return false;
         }
      } else if (!this.attribute.equals(other.getAttribute())) {
         return false;
      }

      // The null test uses the parsed name, but the comparison uses the raw string, so the result
      // follows the string as configured.
      if (this.objectName == null) {
         if (other.getObjectName() != null) {
            return false;
         }
      } else if (!this.objectNameVerfication.equals(other.getObjectName())) {
         return false;
      }

      final String[] credentials;
      if (this.environment == null) {
         // Without both user name and password the constructor leaves environment null.
         if (other.getUserName() != null && other.getPassword() != null) {
            return false;
         }
         // Reached only when the other source also lacks at least one part. A source like that
         // would also get a null environment from the constructor, so the checks below compare its
         // values against themselves and pass. For example, a source with only a user name
         // matches.
         credentials = new String[] {other.getUserName(), other.getPassword()};
      } else {
         // Relies on the constructor's layout of index 0 for the user name and index 1 for the
         // password; a map supplied through setEnvironment must follow the same layout.
         credentials = this.environment.get(
               "jmx.remote.credentials");
      }
      final String userName = credentials[0];
      final String password = credentials[1];
      if (password == null) {
         if (other.getPassword() != null) {
            return false;
         }
      } else if (!password.equals(other.getPassword())) {
         return false;
      }

      if (userName == null) {
         if (other.getUserName() != null) {
            return false;
         }
      } else if (!userName.equals(other.getUserName())) {
         return false;
      }

      if (this.url == null) {
         if (other.getUrl() != null) {
            return false;
         }
      } else if (!this.url.equals(other.getUrl())) {
         return false;
      }
      return true;
   }

   @Override
   public final Collection<CounterValue> getValue() {
      JMXConnector jmxc = null;
      Object object = null;
      Number result = null;
      try {
         // No connection is cached, so each collection pays for a fresh connect and close.
         jmxc = connectToJmxServer();
         if (jmxc != null) {
            final MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
            object = mbsc.getAttribute(objectName, attribute);
            try {
               result = null;
               // A null attribute value gives Long.parseLong(null), which throws
               // NumberFormatException and so takes the mapping path below. For example, "42"
               // gives 42.
               result = Long.parseLong(object == null ? null : object.toString());
            }
            catch (NumberFormatException e1) {
               log.debug(String.format("Not a valid number %s  from jmx, ESA will try to map it using mapping xml if exist", e1.getMessage()));
               // A non-numeric value such as "UP" is looked up under the configured mapping key. A
               // null attribute value or a missing key skips the lookup.
               if(counterValueMappingKey!=null && object!=null){
                  result = counterValueMappingHandler.getMapping(counterValueMappingKey, object.toString());
               }
               else{
                  log.debug("Counter value mapping file is not configured");
               }
               if (result == null) {
                  // Rethrown to the outer catch, which logs the raw value; result stays null.
                  throw e1;
               }
            }
            log.debug("Read value=" + result + " from JMX server url=" + url +
                     COMMA_OBJECTNAME_EQUALS + objectName + COMMA_ATTRIBUTE_EQUALS + attribute);
         } else {
            // Every connection attempt in connectToJmxServer failed with an IOException.
            log.error("Failed to connect to url " + url);
         }
      } catch (NumberFormatException e) {
         log.error("Counter value=" + object +
               " is not a valid integer. JMX server url=" + url +
               COMMA_OBJECTNAME_EQUALS + objectName + COMMA_ATTRIBUTE_EQUALS + attribute);
      } catch (SecurityException e) {
         log.error("Authentication failed. Wrong username or password." +
               " JMX server url=" + url +
               COMMA_OBJECTNAME_EQUALS + objectName + COMMA_ATTRIBUTE_EQUALS + attribute);
      } catch (IOException e) {
         log.error("IOException", e);
      } catch (AttributeNotFoundException e) {
         log.error("The specific attribute does not exist, JMX server url=" + url +
               COMMA_OBJECTNAME_EQUALS + objectName + COMMA_ATTRIBUTE_EQUALS + attribute);
      } catch (InstanceNotFoundException e) {
         log.error("The specific MBean does not exist, JMX server url=" + url +
               COMMA_OBJECTNAME_EQUALS + objectName + COMMA_ATTRIBUTE_EQUALS + attribute);
      } catch (MBeanException e) {
         log.error("Invalid MBean.", e);
      } catch (ReflectionException e) {
         log.error("Wrong MBean class type.", e);
      } finally {
         // Runs on every path, so the connection opened above is closed even when reading or
         // parsing fails.
         try {
            if (jmxc != null) {
               jmxc.close();
            }
         } catch (IOException e) {
            log.error("Failed to close connection to JMX server url=" + url, e);
         }
      }

      // On every failure path above, result is still null at this point.
      return util.createValue(result);
   }

   /**
    * Creates a connection to a JMX connector the JMX server and if not succesfull the
    * attempts to connect continue (Max 2 times).
    *
    * @return null if failed to connect else the connection to the JMX connector.
    */
   private JMXConnector connectToJmxServer() {
      JMXConnector jmxc = null;
      // The counter is incremented before each attempt and checked at 0, 1 and 2, so connect is
      // tried at most three times with no pause between tries.
      final int maxNoOfRetries = 2;
      int noOfRetries = 0;

      while (jmxc == null && noOfRetries <= maxNoOfRetries) {
         noOfRetries++;
         try {

            // Only IOException is caught and retried; SecurityException and other runtime
            // exceptions leave this method immediately.
            jmxc = JMXConnectorFactory.connect(url, environment);
         } catch (IOException e) {
            log.warn("Failed to connect to url " + url + ", number of retries=" + noOfRetries + ". " + e.getMessage());
         }
      }
      return jmxc;
   }


   /**
    * Gets the objectName
    *
    * @return the objectName
    */
   public ObjectName getObjectName() {
      return objectName;
   }

   /**
    * Sets the objectName
    *
    * @param objectName the objectName to set
    */
   public void setObjectName(ObjectName objectName) {
      // Does not update objectNameVerfication, so equalsDataSource keeps comparing the name given
      // at construction.
      this.objectName = objectName;
   }

   /**
    * Gets the attribute
    *
    * @return the attribute
    */
   public String getAttribute() {
      return attribute;
   }

   /**
    * Sets the attribute
    *
    * @param attribute the attribute to set
    */
   public void setAttribute(String attribute) {
      this.attribute = attribute;
   }

   /**
    * Gets the url
    *
    * @return the url
    */
   public JMXServiceURL getUrl() {
      return url;
   }

   /**
    * Sets the url
    *
    * @param url the url to set
    */
   public void setUrl(JMXServiceURL url) {
      this.url = url;
   }

   /**
    * Gets the environment
    *
    * @return the environment
    */
   public Map<String, String[]> getEnvironment() {
      return environment;
   }

   /**
    * Sets the environment
    *
    * @param environment the environment to set
    */
   public void setEnvironment(Map<String, String[]> environment) {
      // The new map is used on the next connect and is read by equalsDataSource, equals and
      // hashCode.
      this.environment = environment;
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      final StringBuilder builder = new StringBuilder();
      // The environment is left out, so credentials do not appear in the text.
      builder.append("CollectionMethodJmx [objectName=");
      builder.append(objectName);
      builder.append(", attribute=");
      builder.append(attribute);
      builder.append(", url=");
      builder.append(url);
      builder.append("]");
      return builder.toString();
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result
            + (attribute == null ? 0 : attribute.hashCode());
      // A plain Map.hashCode would hash each String[] by identity, so two collectors with equal
      // credentials could hash differently; environmentHashCode hashes the array contents instead.
      result = prime * result
            + (environment == null ? 0 : environmentHashCode(environment));
      result = prime * result
            + (objectName == null ? 0 : objectName.hashCode());
      result = prime * result + (url == null ? 0 : url.hashCode());
      return result;
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (!(obj instanceof CollectionMethodJmx)) {
         return false;
      }
      final CollectionMethodJmx other = (CollectionMethodJmx) obj;
      if (attribute == null) {
         if (other.attribute != null) {
            return false;
         }
      } else if (!attribute.equals(other.attribute)) {
         return false;
      }
      if (environment == null) {
         if (other.environment != null) {
            return false;
         }
      } else if (!environmentEquals(environment, other.environment)) {
         return false;
      }
      if (objectName == null) {
         if (other.objectName != null) {
            return false;
         }
      } else if (!objectName.equals(other.objectName)) {
         return false;
      }
      if (url == null) {
         if (other.url != null) {
            return false;
         }
      } else if (!url.equals(other.url)) {
         return false;
      }
      return true;
   }

   /**
    * The caller has already handled a null first map. The method returns false when the second map
    * is null or has a different key set, and then compares each value array element by element.
    */
   private static boolean environmentEquals(Map<String, String[]> a, Map<String, String[]> b) {
      if (b == null || !a.keySet().equals(b.keySet())) {
         return false;
      }
      for (final Map.Entry<String, String[]> entry : a.entrySet()) {
         if (!Arrays.equals(entry.getValue(), b.get(entry.getKey()))) {
            return false;
         }
      }
      return true;
   }

   /**
    * Sums key hash XOR array content hash over all entries. Entry order therefore does not matter,
    * and maps that environmentEquals accepts produce the same value.
    */
   private static int environmentHashCode(Map<String, String[]> env) {
      int hash = 0;
      for (final Map.Entry<String, String[]> entry : env.entrySet()) {
         hash += (entry.getKey() == null ? 0 : entry.getKey().hashCode()) ^ Arrays.hashCode(entry.getValue());
      }
      return hash;
   }
}
