package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.common.utils.ScriptUtils;
import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceScript;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects multiple counter values from the output of a script, checking the group id and collection id
 * against the configuration.
 */
public class CollectionMethodMulti implements CollectionMethod {

   private final static Logger log = LoggerFactory
         .getLogger(CollectionMethodMulti.class);
   private String multiGroupId = "";
   private File multiScriptLocation;
   private List<String> multiScriptParameters = new ArrayList<String>();
   private String multiCollectionId = "";
   private int multiScriptInterval;
   private List<String> multiCollectionCounterIds = null;
   private List<Number> outputCounterValues = new ArrayList<Number>();
   private List<Number> finalCounterValues = new ArrayList<Number>();
   private List<String> outputCollectionCounterIds = new ArrayList<String>();
   private List<String> finalCollectionCounterIds = new ArrayList<String>();
   private String outputGroupId = null;
   private String outputCollectionId = null;
   private Calendar convertedTimestamp = null;
   private String counterValueMappingKey;
   private CounterValueMappingHandler counterValueMappingHandler;

   public CollectionMethodMulti(String groupId, String collectionId,
         List<String> counterIds, DataSourceScript dataSource,
         CounterValueMappingHandler counterValueMappingHandler) {
      this.multiGroupId = groupId;
      this.multiCollectionId = collectionId;
      this.multiCollectionCounterIds = counterIds;
      this.multiScriptLocation = dataSource.getLocation();
      this.multiScriptInterval = dataSource.getInterval();
      this.multiScriptParameters = dataSource.getParameters();
      this.counterValueMappingKey = dataSource.getCounterValueMappingKey(); 
      this.counterValueMappingHandler = counterValueMappingHandler;
   }

   /**
    * Read the configuration parameters and the result from the executed script and create a list of counter values.<BR/>
    * Check that the script returns a correct result.<BR/>
    * Read the output from the executed script and search after counter values.
    *
    * @return the read counter values, or null if the script did not succeed.
    */
   @Override
   public final Collection<CounterValue> getValue() {
      final ArrayList<CounterValue> counterStorage = new ArrayList<CounterValue>();
      // This is half the configured interval, rounded down by integer division: 60 gives 30, 5
      // gives 2.
      final int timeout = multiScriptInterval / 2;
      // These fields carry state between the helper methods, so each call resets them first.
      // Concurrent calls on one instance would overwrite each other's lists.
      outputCounterValues.clear();
      outputCollectionCounterIds.clear();
      finalCounterValues.clear();
      finalCollectionCounterIds.clear();
      convertedTimestamp = null;
      outputGroupId = null;
      if (multiCollectionCounterIds == null
            || multiCollectionCounterIds.isEmpty()) {
         log.error("There exist no configuration counters.");
         return null;
      }
      if (multiScriptLocation == null) {
         log.error("The script does not exist.");
         return null;
      }

      final String resultValue = ScriptUtils.executeScript(
            multiScriptLocation.getAbsolutePath(), multiScriptParameters, timeout);
      if (resultValue == null) {
         return null;
      }

      // Get first line separator.
      // Try to read the first line.
      // Get the timeStamp, groupId and collectionId.
      // Check if the timeStamp is correct.
      // Check that the groupId is correct.
      final String lineseparator = System.getProperty("line.separator");
      final int sizeOfLineSeparator = lineseparator.length();
      final int indexOfLineSeparator = resultValue.indexOf(lineseparator);
      if (indexOfLineSeparator == -1) {
         log.error("Only the first line exist. There are no counter values.");
         return null;
      }
      final String firstLine = resultValue.substring(0, indexOfLineSeparator);
      log.debug("First line generated=" + firstLine);
      boolean isCorrect = checkFirstLine(firstLine);
      if (!isCorrect) {
         return null;
      }

      // Read all Counter ids from the output result of the script.
      int stopIndex = resultValue.indexOf(lineseparator, indexOfLineSeparator
            + sizeOfLineSeparator);
      int startIndex = indexOfLineSeparator + sizeOfLineSeparator;
      while (stopIndex != -1) {
         final String line = resultValue.substring(startIndex, stopIndex);
         isCorrect = readCounterValues(line);
         if(!isCorrect){
            return null;
         }
         startIndex = stopIndex + sizeOfLineSeparator;
         stopIndex = resultValue.indexOf(lineseparator, startIndex);
      }
      // The last line
      final String line = resultValue.substring(startIndex);
      isCorrect = readCounterValues(line);
      if(!isCorrect){
         return null;
      }

      // This check runs before unknown counters are filtered out. Output whose counters are all
      // unknown passes it and yields an empty list.
      if (outputCollectionCounterIds.isEmpty()) {
         log.error("No counters in output from script.");
         return null;
      }

      // Extract all output counter values from the script corresponding to the configuration file counters.
      // Check if counters exist twice in the output, if it does do not show that.
      // The counters in the output from script are read in any order.
      for (int i = 0; i < outputCollectionCounterIds.size(); i++) {
         // Unknown ids are dropped from both lists at the same index to keep them parallel. The
         // i-- revisits the slot that the next element shifted into.
         if (!multiCollectionCounterIds.contains(outputCollectionCounterIds.get(i))) {
            log.error("Unknown counter received from the script, counter=" + outputCollectionCounterIds.get(i));
            outputCollectionCounterIds.remove(i);
            outputCounterValues.remove(i);
            i--;
         }
      }

      // Results follow the configured order, not the script's. A configured counter that appears
      // more than once is reported and left out entirely: output lines "c1;5" and "c1;7" yield no
      // value for c1. Configured counters missing from the output are only logged, so the result
      // can be an empty list rather than null.
      for (int i = 0; i < multiCollectionCounterIds.size(); i++) {
         boolean match = false;
         for (int j = 0; (j < outputCollectionCounterIds.size()) && (match == false); j++) {
            if (multiCollectionCounterIds.get(i).equals(outputCollectionCounterIds.get(j))) {
               match = true;
               int noOfEqualCounters = 1;
               for (int k = j + 1; k < outputCollectionCounterIds.size(); k++) {
                  if (multiCollectionCounterIds.get(i).equals(outputCollectionCounterIds.get(k))) {
                     noOfEqualCounters++;
                  }
               }
               if (noOfEqualCounters > 1) {
                  log.error("The same counter exists " + noOfEqualCounters + " times in the output from the script." +
                        " CounterId=" + multiCollectionCounterIds.get(i));
               } else {
                  finalCollectionCounterIds.add(outputCollectionCounterIds.get(j));
                  finalCounterValues.add(outputCounterValues.get(j));

               }
            }
         }
         if (!match) {
            log.error("No output value from the script for the counter=" + multiCollectionCounterIds.get(i));
         }
      }

      for (int i = 0; i < finalCounterValues.size(); i++) {
         final String counterId = finalCollectionCounterIds.get(i);
         // The group id was already checked against the configured one. Every counter shares the
         // single timestamp from the first line.
         final String groupId = this.outputGroupId;
         final CounterValue counter = new CounterValue(groupId, counterId, convertedTimestamp, finalCounterValues.get(i));
         counterStorage.add(counter);
      }
      return counterStorage;
   }

   /**
    * Parses the timestamp of the first line and checks that its groupId and collectionId correspond to the
    * groupId and collectionId in the collection method.
    *
    * @param firstLine the first line
    * @return true if correct.
    */
   private boolean checkFirstLine(final String firstLine) {
      // 59 is the character code of ';'. The first line must read timestamp;groupId;collectionId.
      if(firstLine.indexOf(59)==-1){
         log.error("Faulty output is generated by the script="+multiScriptLocation);
         return false;
      }
      // Extract the time stamp from the output from the script.
      final int endOfTimestamp = firstLine.indexOf(59);
      final String timestamp = firstLine.substring(0, endOfTimestamp).trim();
      DateFormat myDateFormat = null;

      // Try to set the date to a Calendar object.
      // Support both kk and HH.
      final int timestampLength = timestamp.length();
      // assuming a value on the form yyyyMMddkkmm
      String timeFormat01To24 = "yyyyMMddkkmm";
      // assuming a value on the form yyyyMMddHHmm
      String timeFormat00To23hrs = "yyyyMMddHHmm";
      // Twelve characters means minute precision; anything longer is parsed with seconds. The kk
      // pattern (hours 1-24) is tried first, and the HH pattern (hours 0-23) only if that throws.
      if(timestampLength > 12){
         // assuming a value on the form yyyyMMddkkmmss
         timeFormat01To24 = "yyyyMMddkkmmss";
         // assuming a value on the form yyyyMMddHHmmss
         timeFormat00To23hrs = "yyyyMMddHHmmss";
      }
      myDateFormat = new SimpleDateFormat(timeFormat01To24);
      try {
         convertedTimestamp = DateUtils.setDate(DateUtils.parseDate(myDateFormat, timestamp));
      }
      catch (ParseException e) {
         myDateFormat = new SimpleDateFormat(timeFormat00To23hrs);
         try {
            convertedTimestamp = DateUtils.setDate(DateUtils.parseDate(myDateFormat, timestamp));
         }
         catch (ParseException e1) {
            log.error("Failed to convert time stamp. " + e1.toString());
            return false;
         }
      }

      // Extract the group id.
      final int endOfGroupId = firstLine.indexOf(";", endOfTimestamp + 1);
      if (endOfGroupId == -1) {
         log.error("There is no Group Id in the first line of the script.");
         return false;
      }
      outputGroupId = firstLine.substring(endOfTimestamp + 1, endOfGroupId)
            .trim();
      if (outputGroupId.equals("")) {
         log.error("There is no Group Id in the first line generated by the script.");
         return false;
      }
      log.debug("Output from script, groupId=" + outputGroupId);

      // Extract the collection id.
      outputCollectionId = firstLine.substring(endOfGroupId + 1).trim();
      if (outputCollectionId.equals("")) {
         log.error("There is no Collection Id in the first line generated by the script.");
         return false;
      }
      log.debug("Output from script, collectionId=" + outputCollectionId);

      // A null configured id never matches, so the output is then always rejected.
      if (multiGroupId == null || (!multiGroupId.equals(outputGroupId))) {
         log.error("The Group Id from the script output=" + outputGroupId
               + " does not correspond to the Group Id from the configuration file="
               + multiGroupId);
         return false;
      }

      if (multiCollectionId == null || (!multiCollectionId.equals(outputCollectionId))) {
         log.error("The Collection Id from the script output=" + outputCollectionId
               + " does not correspond with Collection Id from the configuration file="
               + multiCollectionId);
         return false;
      }
      return true;
   }

   /**
    * Get the counter id and counter value for one line from the script output and add them to the lists of output.
    *
    * @param line one line in the script output which represent one counter id.
    * @return true if succesfull otherwise false
    */
   private boolean readCounterValues(String line) {
      int endOfCounterId = 0;
      try {
         // A line without ';', an empty one included, gives -1 here. That makes substring throw,
         // and the line is reported as unparsable, which rejects the whole output.
         endOfCounterId = line.indexOf(59);
         final String counterId = line.substring(0, endOfCounterId);
         log.debug("Output from script, counterId=" + counterId + ", value=" + line.substring(endOfCounterId + 1).trim());
         // The id is added before its value is parsed. When parsing fails, the two lists fall out
         // of step. This does no harm only because the caller then returns null and the next call
         // clears them.
         outputCollectionCounterIds.add(counterId.trim());
         try {
            outputCounterValues.add(Long.parseLong(line.substring(endOfCounterId + 1).trim()));
         }
         catch (NumberFormatException e1) {
            log.debug(String.format("Not a valid number %s from script, ESA will try to map it using mapping xml if exist", e1.getMessage()));
            Integer result = null;
            if(counterValueMappingKey!=null){
               result = counterValueMappingHandler.getMapping(counterValueMappingKey, line.substring(endOfCounterId + 1).trim());
               // The mapped value is added even when null; the rethrow below then makes the line
               // fail.
               outputCounterValues.add(result);
            }  
            else{
               log.debug("Counter value mapping file is not configured");
            }       
            if(result == null){
               throw e1;
            }
         }         
         return true;
      } catch (IndexOutOfBoundsException e) {
         log.error("Cannot parse Counter Id from line=" + line + " ", e);
         return false;
      } catch (NumberFormatException e) {
         log.error("Counter value from line " + line + " is not a valid integer. "
               + e.toString());
         return false;
      }
   }



   /**
    * Validate the DataSourceScript
    *
    * @param other To compare for equality
    * @return true if the compared DataSourceScript is equal with this
    */
   public boolean equalsDataSource(final DataSourceScript other) {
      // Only the script location is compared. Parameters, interval and mapping key are ignored,
      // and each mismatch is logged at error level.
      if (other == null) {
         log.error("obj == null");
         return false;
      }
      if (this.multiScriptLocation == null) {
         log.error("multiScriptLocation == null");
         if (other.getLocation() != null) {
            log.error("other.getLocation() != null");
            return false;
         }
      } else if (!this.multiScriptLocation.equals(other.getLocation())) {
         log.error("!multiScriptLocation.equals(other.getLocation())");
         return false;
      }
      return true;
   }


   /**
    * Gets the multiScriptLocation
    *
    * @return the multiScriptLocation
    */
   public File getMultiScriptLocation() {
      return multiScriptLocation;
   }


   /**
    * Sets the multiScriptLocation
    *
    * @param multiScriptLocation the multiScriptLocation to set
    */
   public void setMultiScriptLocation(File multiScriptLocation) {
      this.multiScriptLocation = multiScriptLocation;
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      final StringBuilder builder = new StringBuilder();
      builder.append("CollectionMethodMulti [multiScriptLocation=");
      builder.append(multiScriptLocation);
      builder.append(", multiScriptParameters=");
      builder.append(multiScriptParameters);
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
      // equals and hashCode use only the location and parameters. Group, collection and counter
      // ids do not affect equality.
      result = prime
            * result
            + (multiScriptLocation == null ? 0 : multiScriptLocation
                  .hashCode());
      result = prime
            * result
            + (multiScriptParameters == null ? 0 : multiScriptParameters
                  .hashCode());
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
      if (!(obj instanceof CollectionMethodMulti)) {
         return false;
      }
      final CollectionMethodMulti other = (CollectionMethodMulti) obj;
      if (multiScriptLocation == null) {
         if (other.multiScriptLocation != null) {
            return false;
         }
      } else if (!multiScriptLocation.equals(other.multiScriptLocation)) {
         return false;
      }
      if (multiScriptParameters == null) {
         if (other.multiScriptParameters != null) {
            return false;
         }
      } else if (!multiScriptParameters.equals(other.multiScriptParameters)) {
         return false;
      }
      return true;
   }
}
