package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceXML;

import java.io.File;
import java.util.Collection;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * Collects a counter value by evaluating an XPath expression on an XML file. The result is a numerical value or a
 * value which can be mapped to a numerical value by the counter value mapping handler class.
 */
public class CollectionMethodXML implements CollectionMethod {

   private final static Logger log = LoggerFactory.getLogger(CollectionMethodXML.class);

   private File xmlFile;
   private String xpath;
   private String counterValueMappingKey;
   private CounterValueMappingHandler counterValueMappingHandler;
   private CollectionUtil util = new CollectionUtil();

   public CollectionMethodXML(DataSourceXML dataSource,
         CounterValueMappingHandler counterValueMappingHandler) {
      this.xmlFile = dataSource.getFile();
      this.xpath = dataSource.getXpath();
      this.counterValueMappingKey = dataSource.getCounterValueMappingKey();
      this.counterValueMappingHandler = counterValueMappingHandler;
   }

   /**
    * Evaluates the XPath expression on the file and reads the trimmed text as the value.
    *
    * @return the value, or null if the file or the result is not usable.
    */
   @Override
   public final Collection<CounterValue> getValue() {
      if (xmlFile == null || !xmlFile.isFile() || !xmlFile.canRead()) {
         log.error("The XML file " + xmlFile + " is not found.");
         return null;
      }
      String text;
      try {
         text = XPathFactory.newInstance().newXPath().evaluate(xpath, new InputSource(xmlFile.toURI().toString()))
               .trim();
      } catch (XPathExpressionException e) {
         log.error("Cannot evaluate xpath=" + xpath + " on file " + xmlFile + ". " + e.getMessage());
         return null;
      }
      Number result = null;
      try {
         result = Long.parseLong(text);
      } catch (NumberFormatException e) {
         log.debug(String.format("Not a valid number %s in file %s ESA will try to map it using mapping xml if exist", e.getMessage(), xmlFile));
         if (counterValueMappingKey != null) {
            result = counterValueMappingHandler.getMapping(counterValueMappingKey, text);
         } else {
            log.debug("Counter value mapping file is not configured");
         }
         if (result == null) {
            log.error("Counter value=" + text + " from xpath=" + xpath + " in file " + xmlFile + " is not a valid integer.");
            return null;
         }
      }
      log.debug("Read value=" + result + " from XML file " + xmlFile + ", xpath=" + xpath);
      return util.createValue(result);
   }

   /**
    * Validate the DataSourceXML
    *
    * @param other To compare for equality
    * @return true if the file and xpath are equal
    */
   public boolean equalsDataSource(final DataSourceXML other) {
      if (other == null) {
         return false;
      }
      if (this.xmlFile == null ? other.getFile() != null : !this.xmlFile.equals(other.getFile())) {
         return false;
      }
      return this.xpath == null ? other.getXpath() == null : this.xpath.equals(other.getXpath());
   }

   @Override
   public String toString() {
      return "CollectionMethodXML [xmlFile=" + xmlFile + ", xpath=" + xpath + "]";
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + (xmlFile == null ? 0 : xmlFile.hashCode());
      result = prime * result + (xpath == null ? 0 : xpath.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof CollectionMethodXML)) {
         return false;
      }
      final CollectionMethodXML other = (CollectionMethodXML) obj;
      return (xmlFile == null ? other.xmlFile == null : xmlFile.equals(other.xmlFile))
            && (xpath == null ? other.xpath == null : xpath.equals(other.xpath));
   }
}
