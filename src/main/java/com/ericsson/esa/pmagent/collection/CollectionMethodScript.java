/*
 * Produces a counter value by running an external script and reading a number from what it prints.
 * The constructor copies location, parameters, interval and mapping key out of the data source.
 * getValue runs the script, parses the trimmed output as a long, and falls back to the mapping
 * handler for non-numeric text, returning null on any failure. Equality, hashing and
 * equalsDataSource all compare only location and parameters.
 */
package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.common.utils.ScriptUtils;
import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceScript;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects a counter value from the output of a script. The output is a numerical value or a value which can be
 * mapped to a numerical value by the counter value mapping handler class.
 */
public class CollectionMethodScript implements CollectionMethod {

   private final static Logger log = LoggerFactory.getLogger(CollectionMethodScript.class);

   private File scriptLocation;
   private List<String> scriptParameters = new ArrayList<String>();
   private int scriptInterval;
   private String counterValueMappingKey;
   private CounterValueMappingHandler counterValueMappingHandler;
   private CollectionUtil util = new CollectionUtil();

   public CollectionMethodScript(DataSourceScript dataSource,
         CounterValueMappingHandler counterValueMappingHandler) {
      this.scriptLocation = dataSource.getLocation();
      this.scriptParameters = dataSource.getParameters();
      this.scriptInterval = dataSource.getInterval();
      this.counterValueMappingKey = dataSource.getCounterValueMappingKey();
      this.counterValueMappingHandler = counterValueMappingHandler;
   }

   /**
    * Runs the script, waiting at most half the interval, and reads its trimmed output as the value.
    *
    * @return the value, or null if the script gave no usable output.
    */
   @Override
   public final Collection<CounterValue> getValue() {
      if (scriptLocation == null) {
         log.error("The script does not exist.");
         return null;
      }
      // Half the interval is passed as the wait limit using integer division, so an interval of 15
      // gives 7.
      final String output = ScriptUtils.executeScript(scriptLocation.getAbsolutePath(), scriptParameters,
            scriptInterval / 2);
      // A null from the script runner means no output was obtained; null is returned without a
      // further log here.
      if (output == null) {
         return null;
      }
      // Trimming drops surrounding whitespace, so output such as "42\n" parses as 42.
      final String text = output.trim();
      Number result = null;
      try {
         // Only whole numbers within long range parse; text like "12.5" or "ready" falls through
         // to the mapping path.
         result = Long.parseLong(text);
      } catch (NumberFormatException e) {
         log.debug(String.format("Not a valid number %s from script, ESA will try to map it using mapping xml if exist", e.getMessage()));
         if (counterValueMappingKey != null) {
            // The mapping handler looks up the trimmed text under this data source's key; a null
            // answer ends in the error below.
            result = counterValueMappingHandler.getMapping(counterValueMappingKey, text);
         } else {
            log.debug("Counter value mapping file is not configured");
         }
         // Reached both when no key is configured and when the mapping gave null; either way null
         // is returned.
         if (result == null) {
            log.error("Counter value=" + text + " from script=" + scriptLocation + " is not a valid integer.");
            return null;
         }
      }
      log.debug("Read value=" + result + " from script=" + scriptLocation);
      return util.createValue(result);
   }

   /**
    * Validate the DataSourceScript
    *
    * @param other To compare for equality
    * @return true if the script location and parameters are equal
    */
   public boolean equalsDataSource(final DataSourceScript other) {
      if (other == null) {
         return false;
      }
      // Null-safe comparison: two null locations match, while a null and a non-null one do not.
      if (this.scriptLocation == null ? other.getLocation() != null : !this.scriptLocation.equals(other.getLocation())) {
         return false;
      }
      return this.scriptParameters == null ? other.getParameters() == null
            : this.scriptParameters.equals(other.getParameters());
   }

   public File getScriptLocation() {
      return scriptLocation;
   }

   @Override
   public String toString() {
      return "CollectionMethodScript [scriptLocation=" + scriptLocation + ", scriptParameters=" + scriptParameters + "]";
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Uses the same two fields as equals, so equal instances hash alike; interval and mapping
      // key take no part in either.
      result = prime * result + (scriptLocation == null ? 0 : scriptLocation.hashCode());
      result = prime * result + (scriptParameters == null ? 0 : scriptParameters.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof CollectionMethodScript)) {
         return false;
      }
      final CollectionMethodScript other = (CollectionMethodScript) obj;
      return (scriptLocation == null ? other.scriptLocation == null : scriptLocation.equals(other.scriptLocation))
            && (scriptParameters == null ? other.scriptParameters == null
                  : scriptParameters.equals(other.scriptParameters));
   }
}
