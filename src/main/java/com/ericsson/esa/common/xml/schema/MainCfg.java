package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "cluster", "interfaces", "fm", "pm", "ma", "directories", "common" })
@XmlRootElement(name = "mainCfg", namespace = "http://www.ericsson.com/esa")
public class MainCfg implements Serializable

{

   // Root of the configuration document, and the only class here with @XmlRootElement; nested
   // types are reached only through their parents. Field access means JAXB reads and writes the
   // fields directly and bypasses getters and setters, so logic in an accessor never changes what
   // is read or written. On output, elements follow propOrder, which must name every element field
   // exactly by its Java name; renaming a field without updating propOrder makes JAXB context
   // creation fail. Child elements are qualified in the same namespace as the root, while
   // attributes carry no namespace. Every class here uses serialVersionUID 2; an incompatible
   // field change needs a new value, or older serialized forms will not load.
   private static final long serialVersionUID = 2L;
   // required only describes the schema. Unless a Schema is set on the unmarshaller, a document
   // without this element still loads and cluster is null, so callers cannot rely on it being
   // present.
   @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
   private MainCfg.Cluster cluster;
   @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
   private MainCfg.Interfaces interfaces;
   @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
   private MainCfg.Fm fm;
   @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
   private MainCfg.Pm pm;
   // Inside MainCfg the simple name Ma resolves to MainCfg.Ma, not Cluster.Ma or
   // Interfaces.Rmi.Ma. Those nested types have the same simple name, which is why other fields
   // spell out the full nested name. The element is optional, so this may be null.
   @XmlElement(namespace = "http://www.ericsson.com/esa")
   private Ma ma;
   @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
   private Directories directories;
   // Optional element, so getCommon returns null when the document has no common section.
   @XmlElement(namespace = "http://www.ericsson.com/esa")
   private Common common;

   /**
    * Gets the value of the cluster property.
    * 
    * @return possible object is {@link MainCfg.Cluster }
    * 
    */
   public MainCfg.Cluster getCluster()

   {
      return cluster;
   }

   /**
    * Sets the value of the cluster property.
    * 
    * @param value
    *           allowed object is {@link MainCfg.Cluster }
    * 
    */
   public void setCluster(final MainCfg.Cluster value)

   {
      this.cluster = value;
   }

   /**
    * Gets the value of the interfaces property.
    * 
    * @return possible object is {@link MainCfg.Interfaces }
    * 
    */
   public MainCfg.Interfaces getInterfaces()

   {
      return interfaces;
   }

   /**
    * Sets the value of the interfaces property.
    * 
    * @param value
    *           allowed object is {@link MainCfg.Interfaces }
    * 
    */
   public void setInterfaces(final MainCfg.Interfaces value)

   {
      this.interfaces = value;
   }

   /**
    * Gets the value of the fm property.
    * 
    * @return possible object is {@link MainCfg.Fm }
    * 
    */
   public MainCfg.Fm getFm()

   {
      return fm;
   }

   /**
    * Sets the value of the fm property.
    * 
    * @param value
    *           allowed object is {@link MainCfg.Fm }
    * 
    */
   public void setFm(final MainCfg.Fm value)

   {
      this.fm = value;
   }

   /**
    * Gets the value of the pm property.
    * 
    * @return possible object is {@link MainCfg.Pm }
    * 
    */
   public MainCfg.Pm getPm()

   {
      return pm;
   }

   /**
    * Sets the value of the pm property.
    * 
    * @param value
    *           allowed object is {@link MainCfg.Pm }
    * 
    */
   public void setPm(final MainCfg.Pm value)

   {
      this.pm = value;
   }

   /**
    * Gets the value of the ma property.
    * 
    * @return possible object is {@link Ma }
    * 
    */
   public Ma getMa()

   {
      return ma;
   }

   /**
    * Sets the value of the ma property.
    * 
    * @param value
    *           allowed object is {@link Ma }
    * 
    */
   public void setMa(final Ma value)

   {
      this.ma = value;
   }

   /**
    * Gets the value of the directories property.
    * 
    * @return possible object is {@link Directories }
    * 
    */
   public Directories getDirectories()

   {
      return directories;
   }

   /**
    * Sets the value of the directories property.
    * 
    * @param value
    *           allowed object is {@link Directories }
    * 
    */
   public void setDirectories(final Directories value)

   {
      this.directories = value;
   }

   /**
    * Gets the value of the common property.
    * 
    * @return possible object is {@link Common }
    * 
    */
   public Common getCommon()

   {
      return common;
   }

   /**
    * Sets the value of the common property.
    * 
    * @param value
    *           allowed object is {@link Common }
    * 
    */
   public void setCommon(final Common value)

   {
      this.common = value;
   }

   /**
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "ma", "fm", "initialStartDelay" })
   public static class Cluster implements Serializable

   {

      // Cluster settings. active, master and seedNodes are required attributes kept as raw strings
      // after whitespace collapsing; their values are not parsed or checked here. The nested Ma
      // and Fm are Cluster.Ma and Cluster.Fm, separate from MainCfg.Ma and MainCfg.Fm despite
      // sharing the simple names.
      private static final long serialVersionUID = 2L;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Cluster.Ma ma;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Cluster.Fm fm;
      // Boxed Integer, so a missing element shows as null rather than 0; callers must check for
      // null before unboxing.
      @XmlElement(namespace = "http://www.ericsson.com/esa")
      private Integer initialStartDelay;
      // CollapsedStringAdapter trims and squeezes whitespace only when reading; when writing it
      // passes the string through unchanged. So a value set with extra spaces is written as given
      // but reads back collapsed, and a round trip is not always identical.
      @XmlAttribute(name = "active", required = true)
      @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
      private String active;
      @XmlAttribute(name = "master", required = true)
      @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
      private String master;
      // seedNodes is kept as one attribute string after collapsing. For example, "  n1   n2 "
      // reads as "n1 n2"; nothing here splits it into separate entries.
      @XmlAttribute(name = "seedNodes", required = true)
      @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
      private String seedNodes;

      /**
       * Gets the value of the ma property.
       * 
       * @return possible object is {@link MainCfg.Cluster.Ma }
       * 
       */
      public MainCfg.Cluster.Ma getMa()

      {
         return ma;
      }

      /**
       * Sets the value of the ma property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Cluster.Ma }
       * 
       */
      public void setMa(final MainCfg.Cluster.Ma value)

      {
         this.ma = value;
      }

      /**
       * Gets the value of the fm property.
       * 
       * @return possible object is {@link MainCfg.Cluster.Fm }
       * 
       */
      public MainCfg.Cluster.Fm getFm()

      {
         return fm;
      }

      /**
       * Sets the value of the fm property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Cluster.Fm }
       * 
       */
      public void setFm(final MainCfg.Cluster.Fm value)

      {
         this.fm = value;
      }

      /**
       * Gets the value of the initialStartDelay property.
       * 
       * @return possible object is {@link Integer }
       * 
       */
      public Integer getInitialStartDelay()

      {
         return initialStartDelay;
      }

      /**
       * Sets the value of the initialStartDelay property.
       * 
       * @param value
       *           allowed object is {@link Integer }
       * 
       */
      public void setInitialStartDelay(final Integer value)

      {
         this.initialStartDelay = value;
      }

      /**
       * Gets the value of the active property.
       * 
       * @return possible object is {@link String }
       * 
       */
      public String getActive()

      {
         return active;
      }

      /**
       * Sets the value of the active property.
       * 
       * @param value
       *           allowed object is {@link String }
       * 
       */
      public void setActive(final String value)

      {
         this.active = value;
      }

      /**
       * Gets the value of the master property.
       * 
       * @return possible object is {@link String }
       * 
       */
      public String getMaster()

      {
         return master;
      }

      /**
       * Sets the value of the master property.
       * 
       * @param value
       *           allowed object is {@link String }
       * 
       */
      public void setMaster(final String value)

      {
         this.master = value;
      }

      /**
       * Gets the value of the seedNodes property.
       * 
       * @return possible object is {@link String }
       * 
       */
      public String getSeedNodes()

      {
         return seedNodes;
      }

      /**
       * Sets the value of the seedNodes property.
       * 
       * @param value
       *           allowed object is {@link String }
       * 
       */
      public void setSeedNodes(final String value)

      {
         this.seedNodes = value;
      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "alarmPersistency", "script" })
      public static class Fm implements Serializable

      {

         // Cluster fault settings. alarmPersistency is a required element, script is optional and
         // null when absent, and active is a required attribute held as a collapsed string.
         private static final long serialVersionUID = 2L;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String alarmPersistency;
         // Optional, so getScript may return null, and callers must check for it before reading
         // the master-change entries.
         @XmlElement(namespace = "http://www.ericsson.com/esa")
         private MainCfg.Cluster.Fm.Script script;
         @XmlAttribute(name = "active", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String active;

         /**
          * Gets the value of the alarmPersistency property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getAlarmPersistency()

         {
            return alarmPersistency;
         }

         /**
          * Sets the value of the alarmPersistency property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setAlarmPersistency(final String value)

         {
            this.alarmPersistency = value;
         }

         /**
          * Gets the value of the script property.
          * 
          * @return possible object is {@link MainCfg.Cluster.Fm.Script }
          * 
          */
         public MainCfg.Cluster.Fm.Script getScript()

         {
            return script;
         }

         /**
          * Sets the value of the script property.
          * 
          * @param value
          *           allowed object is {@link MainCfg.Cluster.Fm.Script }
          * 
          */
         public void setScript(final MainCfg.Cluster.Fm.Script value)

         {
            this.script = value;
         }

         /**
          * Gets the value of the active property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getActive()

         {
            return active;
         }

         /**
          * Sets the value of the active property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setActive(final String value)

         {
            this.active = value;
         }

         /**
          * Java class for anonymous complex type.
          */
         @XmlAccessorType(XmlAccessType.FIELD)
         @XmlType(name = "", propOrder = { "newActiveMaster", "previousActiveMaster" })
         public static class Script implements Serializable

         {

            // Both children are optional and independent, so either newActiveMaster or
            // previousActiveMaster may be null while the other is set.
            private static final long serialVersionUID = 2L;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private MainCfg.Cluster.Fm.Script.NewActiveMaster newActiveMaster;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private MainCfg.Cluster.Fm.Script.PreviousActiveMaster previousActiveMaster;

            /**
             * Gets the value of the newActiveMaster property.
             * 
             * @return possible object is {@link MainCfg.Cluster.Fm.Script.NewActiveMaster }
             * 
             */
            public MainCfg.Cluster.Fm.Script.NewActiveMaster getNewActiveMaster()

            {
               return newActiveMaster;
            }

            /**
             * Sets the value of the newActiveMaster property.
             * 
             * @param value
             *           allowed object is {@link MainCfg.Cluster.Fm.Script.NewActiveMaster }
             * 
             */
            public void setNewActiveMaster(final MainCfg.Cluster.Fm.Script.NewActiveMaster value)

            {
               this.newActiveMaster = value;
            }

            /**
             * Gets the value of the previousActiveMaster property.
             * 
             * @return possible object is {@link MainCfg.Cluster.Fm.Script.PreviousActiveMaster }
             * 
             */
            public MainCfg.Cluster.Fm.Script.PreviousActiveMaster getPreviousActiveMaster()

            {
               return previousActiveMaster;
            }

            /**
             * Sets the value of the previousActiveMaster property.
             * 
             * @param value
             *           allowed object is {@link MainCfg.Cluster.Fm.Script.PreviousActiveMaster }
             * 
             */
            public void setPreviousActiveMaster(final MainCfg.Cluster.Fm.Script.PreviousActiveMaster value)

            {
               this.previousActiveMaster = value;
            }

            /**
             * Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "value" })
            public static class NewActiveMaster implements Serializable

            {

               private static final long serialVersionUID = 2L;
               // @XmlValue maps the element's text content to this field. JAXB then allows only
               // attributes beside it, so adding an @XmlElement field makes building the JAXB
               // context fail. With the token type and the collapsing adapter, text such as "  run
               // now " is read as "run now".
               @XmlValue
               @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
               @XmlSchemaType(name = "token")
               private String value;
               @XmlAttribute(name = "timeout")
               private Integer timeout;

               /**
                * Gets the value of the value property.
                * 
                * @return possible object is {@link String }
                * 
                */
               public String getValue()

               {
                  return value;
               }

               /**
                * Sets the value of the value property.
                * 
                * @param value
                *           allowed object is {@link String }
                * 
                */
               public void setValue(final String value)

               {
                  this.value = value;
               }

               /**
                * Gets the value of the timeout property.
                * 
                */
               public int getTimeout()

               {
                  // The timeout field stays null when the timeout attribute is missing, and this
                  // getter then reports 60 without storing it. Because the class uses field
                  // access, JAXB reads the field directly, so a later marshal still leaves the
                  // attribute out rather than writing 60. Through this getter, a missing attribute
                  // and an explicit timeout of 60 look the same.
                  if (timeout == null) {
                     return 60;
                  } else {
                     // Unboxing happens only after the null check above, so this branch cannot
                     // throw NullPointerException.
                     return timeout;
                  }
               }

               /**
                * Sets the value of the timeout property.
                * 
                * @param value
                *           allowed object is {@link Integer }
                * 
                */
               public void setTimeout(final Integer value)

               {
                  // Passing null removes the attribute. getTimeout then falls back to 60, and the
                  // timeout attribute is left out of marshalled output.
                  this.timeout = value;
               }

            }

            /**
             * Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "value" })
            public static class PreviousActiveMaster implements Serializable

            {

               private static final long serialVersionUID = 2L;
               // Same constraint as NewActiveMaster: text content maps here, and only attribute
               // fields may sit beside it.
               @XmlValue
               @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
               @XmlSchemaType(name = "token")
               private String value;
               @XmlAttribute(name = "timeout")
               private Integer timeout;

               /**
                * Gets the value of the value property.
                * 
                * @return possible object is {@link String }
                * 
                */
               public String getValue()

               {
                  return value;
               }

               /**
                * Sets the value of the value property.
                * 
                * @param value
                *           allowed object is {@link String }
                * 
                */
               public void setValue(final String value)

               {
                  this.value = value;
               }

               /**
                * Gets the value of the timeout property.
                * 
                */
               public int getTimeout()

               {
                  // Same rule as NewActiveMaster: a missing timeout reads as 60 here but stays
                  // null in the field, so marshalling never writes the default.
                  if (timeout == null) {
                     return 60;
                  } else {
                     // Reached only when timeout is non-null, so the unboxing cannot throw.
                     return timeout;
                  }
               }

               /**
                * Sets the value of the timeout property.
                * 
                * @param value
                *           allowed object is {@link Integer }
                * 
                */
               public void setTimeout(final Integer value)

               {
                  // Null removes the attribute and brings back the 60 default on read.
                  this.timeout = value;
               }

            }

         }

      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "")
      public static class Ma implements Serializable

      {

         /**
          * Holds only an active attribute and no elements, which is why its XmlType has no
          * propOrder.
          */
         private static final long serialVersionUID = 2L;
         @XmlAttribute(name = "active", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String active;

         /**
          * Gets the value of the active property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getActive()

         {
            return active;
         }

         /**
          * Sets the value of the active property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setActive(final String value)

         {
            this.active = value;
         }

      }

   }

   /**
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "orginatingSourceType" })
   public static class Common implements Serializable

   {

      // Optional common section holding the originating source type.
      private static final long serialVersionUID = 2L;
      // @XmlSchemaType maps SourceType to xs:string in the schema. The propOrder entry must match
      // the field name orginatingSourceType letter for letter, or context creation fails. The
      // element is optional and may be null.
      @XmlElement(namespace = "http://www.ericsson.com/esa")
      @XmlSchemaType(name = "string")
      private SourceType orginatingSourceType;

      /**
       * Gets the value of the orginatingSourceType property.
       * 
       * @return possible object is {@link SourceType }
       * 
       */
      public SourceType getOrginatingSourceType()

      {
         return orginatingSourceType;
      }

      /**
       * Sets the value of the orginatingSourceType property.
       * 
       * @param value
       *           allowed object is {@link SourceType }
       * 
       */
      public void setOrginatingSourceType(final SourceType value)

      {
         this.orginatingSourceType = value;
      }

   }

   /**
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "configuration", "output", "bootCounter" })
   public static class Directories implements Serializable

   {

      // Directory settings. configuration, output and bootCounter are all required elements
      // written in propOrder order; bootCounter is kept as a collapsed string and is not parsed
      // here.
      private static final long serialVersionUID = 2L;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Directories.Configuration configuration;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Directories.Output output;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
      private String bootCounter;

      /**
       * Gets the value of the configuration property.
       * 
       * @return possible object is {@link MainCfg.Directories.Configuration }
       * 
       */
      public MainCfg.Directories.Configuration getConfiguration()

      {
         return configuration;
      }

      /**
       * Sets the value of the configuration property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Directories.Configuration }
       * 
       */
      public void setConfiguration(final MainCfg.Directories.Configuration value)

      {
         this.configuration = value;
      }

      /**
       * Gets the value of the output property.
       * 
       * @return possible object is {@link MainCfg.Directories.Output }
       * 
       */
      public MainCfg.Directories.Output getOutput()

      {
         return output;
      }

      /**
       * Sets the value of the output property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Directories.Output }
       * 
       */
      public void setOutput(final MainCfg.Directories.Output value)

      {
         this.output = value;
      }

      /**
       * Gets the value of the bootCounter property.
       * 
       * @return possible object is {@link String }
       * 
       */
      public String getBootCounter()

      {
         return bootCounter;
      }

      /**
       * Sets the value of the bootCounter property.
       * 
       * @param value
       *           allowed object is {@link String }
       * 
       */
      public void setBootCounter(final String value)

      {
         this.bootCounter = value;
      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "fmAlarmDefinitions", "fmAlarmTranslations", "pmCounters", "pmJobs", "pmThresholds" })
      public static class Configuration implements Serializable

      {

         // Five required string elements, written in propOrder order and each whitespace-collapsed
         // on read. Adding a field means adding it to propOrder as well.
         private static final long serialVersionUID = 2L;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String fmAlarmDefinitions;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String fmAlarmTranslations;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String pmCounters;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String pmJobs;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String pmThresholds;

         /**
          * Gets the value of the fmAlarmDefinitions property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getFmAlarmDefinitions()

         {
            return fmAlarmDefinitions;
         }

         /**
          * Sets the value of the fmAlarmDefinitions property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setFmAlarmDefinitions(final String value)

         {
            this.fmAlarmDefinitions = value;
         }

         /**
          * Gets the value of the fmAlarmTranslations property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getFmAlarmTranslations()

         {
            return fmAlarmTranslations;
         }

         /**
          * Sets the value of the fmAlarmTranslations property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setFmAlarmTranslations(final String value)

         {
            this.fmAlarmTranslations = value;
         }

         /**
          * Gets the value of the pmCounters property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getPmCounters()

         {
            return pmCounters;
         }

         /**
          * Sets the value of the pmCounters property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setPmCounters(final String value)

         {
            this.pmCounters = value;
         }

         /**
          * Gets the value of the pmJobs property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getPmJobs()

         {
            return pmJobs;
         }

         /**
          * Sets the value of the pmJobs property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setPmJobs(final String value)

         {
            this.pmJobs = value;
         }

         /**
          * Gets the value of the pmThresholds property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getPmThresholds()

         {
            return pmThresholds;
         }

         /**
          * Sets the value of the pmThresholds property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setPmThresholds(final String value)

         {
            this.pmThresholds = value;
         }

      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "pm3GppXml" })
      public static class Output implements Serializable

      {

         private static final long serialVersionUID = 2L;
         // The Java field is pm3GppXml but the XML element is pm3gppXml. The name attribute binds
         // the element, and propOrder uses the field name, so renaming one without the other
         // changes the document format or breaks context creation.
         @XmlElement(name = "pm3gppXml", namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String pm3GppXml;

         /**
          * Gets the value of the pm3GppXml property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getPm3GppXml()

         {
            return pm3GppXml;
         }

         /**
          * Sets the value of the pm3GppXml property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setPm3GppXml(final String value)

         {
            this.pm3GppXml = value;
         }

      }

   }

   /**
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "controllers", "mib" })
   public static class Fm implements Serializable

   {

      // Top-level fault settings, distinct from Cluster.Fm and Interfaces.Rmi.Fm. Both controllers
      // and mib are required elements.
      private static final long serialVersionUID = 2L;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Fm.Controllers controllers;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Fm.Mib mib;

      /**
       * Gets the value of the controllers property.
       * 
       * @return possible object is {@link MainCfg.Fm.Controllers }
       * 
       */
      public MainCfg.Fm.Controllers getControllers()

      {
         return controllers;
      }

      /**
       * Sets the value of the controllers property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Fm.Controllers }
       * 
       */
      public void setControllers(final MainCfg.Fm.Controllers value)

      {
         this.controllers = value;
      }

      /**
       * Gets the value of the mib property.
       * 
       * @return possible object is {@link MainCfg.Fm.Mib }
       * 
       */
      public MainCfg.Fm.Mib getMib()

      {
         return mib;
      }

      /**
       * Sets the value of the mib property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Fm.Mib }
       * 
       */
      public void setMib(final MainCfg.Fm.Mib value)

      {
         this.mib = value;
      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "acc", "afc" })
      public static class Controllers implements Serializable

      {

         // acc and afc are required string elements, collapsed on read and not interpreted here.
         private static final long serialVersionUID = 2L;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String acc;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String afc;

         /**
          * Gets the value of the acc property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getAcc()

         {
            return acc;
         }

         /**
          * Sets the value of the acc property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setAcc(final String value)

         {
            this.acc = value;
         }

         /**
          * Gets the value of the afc property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getAfc()

         {
            return afc;
         }

         /**
          * Sets the value of the afc property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setAfc(final String value)

         {
            this.afc = value;
         }

      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "clearHistory", "eventHistory" })
      public static class Mib implements Serializable

      {

         // Both counts are optional in the schema but primitive in Java, so absent values read as
         // 0.
         private static final long serialVersionUID = 2L;
         // Primitive int: a missing clearHistory element reads as 0.
         @XmlElement(namespace = "http://www.ericsson.com/esa")
         private int clearHistory;
         // Primitive int: a missing eventHistory element reads as 0.
         @XmlElement(namespace = "http://www.ericsson.com/esa")
         private int eventHistory;

         /**
          * Gets the value of the clearHistory property.
          * 
          */
         public int getClearHistory()

         {
            return clearHistory;
         }

         /**
          * Sets the value of the clearHistory property.
          * 
          */
         public void setClearHistory(final int value)

         {
            this.clearHistory = value;
         }

         /**
          * Gets the value of the eventHistory property.
          * 
          */
         public int getEventHistory()

         {
            return eventHistory;
         }

         /**
          * Sets the value of the eventHistory property.
          * 
          */
         public void setEventHistory(final int value)

         {
            this.eventHistory = value;
         }

      }

   }

   /**
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "snmp", "agentx", "rmi" })
   public static class Interfaces implements Serializable

   {

      // Groups the snmp, agentx and rmi settings. All three are required elements, written in that
      // order.
      private static final long serialVersionUID = 2L;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Interfaces.Snmp snmp;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Interfaces.Agentx agentx;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      private MainCfg.Interfaces.Rmi rmi;

      /**
       * Gets the value of the snmp property.
       * 
       * @return possible object is {@link MainCfg.Interfaces.Snmp }
       * 
       */
      public MainCfg.Interfaces.Snmp getSnmp()

      {
         return snmp;
      }

      /**
       * Sets the value of the snmp property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Interfaces.Snmp }
       * 
       */
      public void setSnmp(final MainCfg.Interfaces.Snmp value)

      {
         this.snmp = value;
      }

      /**
       * Gets the value of the agentx property.
       * 
       * @return possible object is {@link MainCfg.Interfaces.Agentx }
       * 
       */
      public MainCfg.Interfaces.Agentx getAgentx()

      {
         return agentx;
      }

      /**
       * Sets the value of the agentx property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Interfaces.Agentx }
       * 
       */
      public void setAgentx(final MainCfg.Interfaces.Agentx value)

      {
         this.agentx = value;
      }

      /**
       * Gets the value of the rmi property.
       * 
       * @return possible object is {@link MainCfg.Interfaces.Rmi }
       * 
       */
      public MainCfg.Interfaces.Rmi getRmi()

      {
         return rmi;
      }

      /**
       * Sets the value of the rmi property.
       * 
       * @param value
       *           allowed object is {@link MainCfg.Interfaces.Rmi }
       * 
       */
      public void setRmi(final MainCfg.Interfaces.Rmi value)

      {
         this.rmi = value;
      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "ip", "port", "connectToMaster" })
      public static class Agentx implements Serializable

      {

         // ip is required; connectToMaster is optional and null when absent, while port falls back
         // to 0.
         private static final long serialVersionUID = 2L;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String ip;
         // port is a primitive int, so a missing port element leaves 0, and callers cannot tell it
         // apart from an explicit 0.
         @XmlElement(namespace = "http://www.ericsson.com/esa")
         private int port;
         // Optional: null when the element is missing, and whitespace-collapsed otherwise.
         @XmlElement(namespace = "http://www.ericsson.com/esa")
         @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
         private String connectToMaster;

         /**
          * Gets the value of the ip property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getIp()

         {
            return ip;
         }

         /**
          * Sets the value of the ip property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setIp(final String value)

         {
            this.ip = value;
         }

         /**
          * Gets the value of the port property.
          * 
          */
         public int getPort()

         {
            return port;
         }

         /**
          * Sets the value of the port property.
          * 
          */
         public void setPort(final int value)

         {
            this.port = value;
         }

         /**
          * Gets the value of the connectToMaster property.
          * 
          * @return possible object is {@link String }
          * 
          */
         public String getConnectToMaster()

         {
            return connectToMaster;
         }

         /**
          * Sets the value of the connectToMaster property.
          * 
          * @param value
          *           allowed object is {@link String }
          * 
          */
         public void setConnectToMaster(final String value)

         {
            this.connectToMaster = value;
         }

      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "ma", "fm", "pm", "sas" })
      public static class Rmi implements Serializable

      {

         // The Ma, Fm and Pm used here are Rmi's own nested types, not the MainCfg ones. ma, fm
         // and pm are required; sas is optional and null when absent.
         private static final long serialVersionUID = 2L;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         private MainCfg.Interfaces.Rmi.Ma ma;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         private MainCfg.Interfaces.Rmi.Fm fm;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         private MainCfg.Interfaces.Rmi.Pm pm;
         // Optional, so getSas may return null; its own active attribute is required when the
         // element is present.
         @XmlElement(namespace = "http://www.ericsson.com/esa")
         private MainCfg.Interfaces.Rmi.Sas sas;

         /**
          * Gets the value of the ma property.
          * 
          * @return possible object is {@link MainCfg.Interfaces.Rmi.Ma }
          * 
          */
         public MainCfg.Interfaces.Rmi.Ma getMa()

         {
            return ma;
         }

         /**
          * Sets the value of the ma property.
          * 
          * @param value
          *           allowed object is {@link MainCfg.Interfaces.Rmi.Ma }
          * 
          */
         public void setMa(final MainCfg.Interfaces.Rmi.Ma value)

         {
            this.ma = value;
         }

         /**
          * Gets the value of the fm property.
          * 
          * @return possible object is {@link MainCfg.Interfaces.Rmi.Fm }
          * 
          */
         public MainCfg.Interfaces.Rmi.Fm getFm()

         {
            return fm;
         }

         /**
          * Sets the value of the fm property.
          * 
          * @param value
          *           allowed object is {@link MainCfg.Interfaces.Rmi.Fm }
          * 
          */
         public void setFm(final MainCfg.Interfaces.Rmi.Fm value)

         {
            this.fm = value;
         }

         /**
          * Gets the value of the pm property.
          * 
          * @return possible object is {@link MainCfg.Interfaces.Rmi.Pm }
          * 
          */
         public MainCfg.Interfaces.Rmi.Pm getPm()

         {
            return pm;
         }

         /**
          * Sets the value of the pm property.
          * 
          * @param value
          *           allowed object is {@link MainCfg.Interfaces.Rmi.Pm }
          * 
          */
         public void setPm(final MainCfg.Interfaces.Rmi.Pm value)

         {
            this.pm = value;
         }

         /**
          * Gets the value of the sas property.
          * 
          * @return possible object is {@link MainCfg.Interfaces.Rmi.Sas }
          * 
          */
         public MainCfg.Interfaces.Rmi.Sas getSas()

         {
            return sas;
         }

         /**
          * Sets the value of the sas property.
          * 
          * @param value
          *           allowed object is {@link MainCfg.Interfaces.Rmi.Sas }
          * 
          */
         public void setSas(final MainCfg.Interfaces.Rmi.Sas value)

         {
            this.sas = value;
         }

         /**
          * Java class for anonymous complex type.
          */
         @XmlAccessorType(XmlAccessType.FIELD)
         @XmlType(name = "", propOrder = { "ip", "port" })
         public static class Fm implements Serializable

         {

            // Holds an ip and port pair, where ip is a required collapsed string and port is 0
            // when absent.
            private static final long serialVersionUID = 2L;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String ip;
            // Primitive int: a missing port reads as 0, the same as an explicit 0.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private int port;

            /**
             * Gets the value of the ip property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getIp()

            {
               return ip;
            }

            /**
             * Sets the value of the ip property.
             * 
             * @param value
             *           allowed object is {@link String }
             * 
             */
            public void setIp(final String value)

            {
               this.ip = value;
            }

            /**
             * Gets the value of the port property.
             * 
             */
            public int getPort()

            {
               return port;
            }

            /**
             * Sets the value of the port property.
             * 
             */
            public void setPort(final int value)

            {
               this.port = value;
            }

         }

         /**
          * Java class for anonymous complex type.
          */
         @XmlAccessorType(XmlAccessType.FIELD)
         @XmlType(name = "", propOrder = { "ip", "port" })
         public static class Ma implements Serializable

         {

            // Same shape as Rmi.Fm: a required ip string and a port that is 0 when absent.
            private static final long serialVersionUID = 2L;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String ip;
            // Primitive int: a missing port reads as 0.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private int port;

            /**
             * Gets the value of the ip property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getIp()

            {
               return ip;
            }

            /**
             * Sets the value of the ip property.
             * 
             * @param value
             *           allowed object is {@link String }
             * 
             */
            public void setIp(final String value)

            {
               this.ip = value;
            }

            /**
             * Gets the value of the port property.
             * 
             */
            public int getPort()

            {
               return port;
            }

            /**
             * Sets the value of the port property.
             * 
             */
            public void setPort(final int value)

            {
               this.port = value;
            }

         }

         /**
          * Java class for anonymous complex type.
          */
         @XmlAccessorType(XmlAccessType.FIELD)
         @XmlType(name = "", propOrder = { "ip", "port" })
         public static class Pm implements Serializable

         {

            // Same shape as Rmi.Fm: a required ip string and a port that is 0 when absent.
            private static final long serialVersionUID = 2L;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String ip;
            // Primitive int: a missing port reads as 0.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private int port;

            /**
             * Gets the value of the ip property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getIp()

            {
               return ip;
            }

            /**
             * Sets the value of the ip property.
             * 
             * @param value
             *           allowed object is {@link String }
             * 
             */
            public void setIp(final String value)

            {
               this.ip = value;
            }

            /**
             * Gets the value of the port property.
             * 
             */
            public int getPort()

            {
               return port;
            }

            /**
             * Sets the value of the port property.
             * 
             */
            public void setPort(final int value)

            {
               this.port = value;
            }

         }

         /**
          * Java class for anonymous complex type.
          */
         @XmlAccessorType(XmlAccessType.FIELD)
         @XmlType(name = "", propOrder = { "agentHost", "agentPort", "agentName", "timeout" })
         public static class Sas implements Serializable

         {

            // agentHost and agentName are required strings, agentPort and timeout are primitives
            // that default to 0, and active is a required attribute.
            private static final long serialVersionUID = 2L;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String agentHost;
            // Primitive int: a missing agentPort reads as 0.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private int agentPort;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String agentName;
            // Primitive int, so a missing timeout reads as 0. This is unlike the Script timeouts,
            // which report 60 when absent.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private int timeout;
            @XmlAttribute(name = "active", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String active;

            /**
             * Gets the value of the agentHost property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getAgentHost()

            {
               return agentHost;
            }

            /**
             * Sets the value of the agentHost property.
             * 
             * @param value
             *           allowed object is {@link String }
             * 
             */
            public void setAgentHost(final String value)

            {
               this.agentHost = value;
            }

            /**
             * Gets the value of the agentPort property.
             * 
             */
            public int getAgentPort()

            {
               return agentPort;
            }

            /**
             * Sets the value of the agentPort property.
             * 
             */
            public void setAgentPort(final int value)

            {
               this.agentPort = value;
            }

            /**
             * Gets the value of the agentName property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getAgentName()

            {
               return agentName;
            }

            /**
             * Sets the value of the agentName property.
             * 
             * @param value
             *           allowed object is {@link String }
             * 
             */
            public void setAgentName(final String value)

            {
               this.agentName = value;
            }

            /**
             * Gets the value of the timeout property.
             * 
             */
            public int getTimeout()

            {
               return timeout;
            }

            /**
             * Sets the value of the timeout property.
             * 
             */
            public void setTimeout(final int value)

            {
               this.timeout = value;
            }

            /**
             * Gets the value of the active property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getActive()

            {
               return active;
            }

            /**
             * Sets the value of the active property.
             * 
             * @param value
             *           allowed object is {@link String }
             * 
             */
            public void setActive(final String value)

            {
               this.active = value;
            }

         }

      }

      /**
       * Java class for anonymous complex type.
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = { "masterAgent", "fmAgent" })
      public static class Snmp implements Serializable

      {

         // masterAgent and fmAgent are both required. Each carries a list of ip entries and a
         // port.
         private static final long serialVersionUID = 2L;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         private MainCfg.Interfaces.Snmp.MasterAgent masterAgent;
         @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
         private MainCfg.Interfaces.Snmp.FmAgent fmAgent;

         /**
          * Gets the value of the masterAgent property.
          * 
          * @return possible object is {@link MainCfg.Interfaces.Snmp.MasterAgent }
          * 
          */
         public MainCfg.Interfaces.Snmp.MasterAgent getMasterAgent()

         {
            return masterAgent;
         }

         /**
          * Sets the value of the masterAgent property.
          * 
          * @param value
          *           allowed object is {@link MainCfg.Interfaces.Snmp.MasterAgent }
          * 
          */
         public void setMasterAgent(final MainCfg.Interfaces.Snmp.MasterAgent value)

         {
            this.masterAgent = value;
         }

         /**
          * Gets the value of the fmAgent property.
          * 
          * @return possible object is {@link MainCfg.Interfaces.Snmp.FmAgent }
          * 
          */
         public MainCfg.Interfaces.Snmp.FmAgent getFmAgent()

         {
            return fmAgent;
         }

         /**
          * Sets the value of the fmAgent property.
          * 
          * @param value
          *           allowed object is {@link MainCfg.Interfaces.Snmp.FmAgent }
          * 
          */
         public void setFmAgent(final MainCfg.Interfaces.Snmp.FmAgent value)

         {
            this.fmAgent = value;
         }

         /**
          * Java class for anonymous complex type.
          */
         @XmlAccessorType(XmlAccessType.FIELD)
         @XmlType(name = "", propOrder = { "ip", "port" })
         public static class FmAgent implements Serializable

         {

            // No setter exists for ip; callers change the list returned by getIp in place.
            private static final long serialVersionUID = 2L;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private List<String> ip;
            // Primitive int: a missing port reads as 0.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private int port;

            /**
             * Gets the value of the ip property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is
             * why there is not a <CODE>set</CODE> method for the ip property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             * getIp().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link String }
             * 
             * 
             */
            public List<String> getIp()

            {
               // The list is created on first call, so callers never get null; a document without
               // ip elements yields an empty list. An empty list marshals to no ip elements, so
               // reading and writing back such a document adds nothing.
               if (ip == null) {
                  ip = new ArrayList<String>();
               }
               return ip;
            }

            /**
             * Gets the value of the port property.
             * 
             */
            public int getPort()

            {
               return port;
            }

            /**
             * Sets the value of the port property.
             * 
             */
            public void setPort(final int value)

            {
               this.port = value;
            }

         }

         /**
          * Java class for anonymous complex type.
          */
         @XmlAccessorType(XmlAccessType.FIELD)
         @XmlType(name = "", propOrder = { "ip", "port", "engineID" })
         public static class MasterAgent implements Serializable

         {

            // As in FmAgent, the ip list is changed in place through getIp, and engineID is the
            // only optional child.
            private static final long serialVersionUID = 2L;
            // One list entry per ip element, in document order, each collapsed on its own by the
            // adapter.
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private List<String> ip;
            // Primitive int: a missing port reads as 0.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private int port;
            // Unlike ip, engineID has no collapsing adapter, so leading, trailing and repeated
            // whitespace in the element text is kept exactly as read.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private String engineID;

            /**
             * Gets the value of the ip property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is
             * why there is not a <CODE>set</CODE> method for the ip property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             * getIp().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link String }
             * 
             * 
             */
            public List<String> getIp()

            {
               // Lazily created like FmAgent.getIp: never null, empty when no ip elements were
               // read, and an empty list writes no elements.
               if (ip == null) {
                  ip = new ArrayList<String>();
               }
               return ip;
            }

            /**
             * Gets the value of the port property.
             * 
             */
            public int getPort()

            {
               return port;
            }

            /**
             * Sets the value of the port property.
             * 
             */
            public void setPort(final int value)

            {
               this.port = value;
            }

            /**
             * Gets the value of the engineID property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getEngineID()

            {
               return engineID;
            }

            /**
             * Sets the value of the engineID property.
             * 
             * @param value
             *           allowed object is {@link String }
             * 
             */
            public void setEngineID(final String value)

            {
               this.engineID = value;
            }

         }

      }

   }

   /**
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "firstSubIDCheck" })
   public static class Ma implements Serializable

   {

      // Top-level ma settings, distinct from Cluster.Ma and Interfaces.Rmi.Ma. firstSubIDCheck is
      // optional and null when absent.
      private static final long serialVersionUID = 2L;
      @XmlElement(namespace = "http://www.ericsson.com/esa")
      @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
      private String firstSubIDCheck;

      /**
       * Gets the value of the firstSubIDCheck property.
       * 
       * @return possible object is {@link String }
       * 
       */
      public String getFirstSubIDCheck()

      {
         return firstSubIDCheck;
      }

      /**
       * Sets the value of the firstSubIDCheck property.
       * 
       * @param value
       *           allowed object is {@link String }
       * 
       */
      public void setFirstSubIDCheck(final String value)

      {
         this.firstSubIDCheck = value;
      }

   }

   /**
    * Java class for anonymous complex type.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "uniqueId", "fileRetentionPeriod", "fileRetentionScan", "deltaCustomize" })
   public static class Pm implements Serializable

   {

      // uniqueId and deltaCustomize are required collapsed strings. The two retention fields are
      // optional but primitive, so they read as 0 when missing.
      private static final long serialVersionUID = 2L;
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
      private String uniqueId;
      // Primitive int: a missing fileRetentionPeriod reads as 0, the same as an explicit 0.
      @XmlElement(namespace = "http://www.ericsson.com/esa")
      private int fileRetentionPeriod;
      // Primitive int: a missing fileRetentionScan reads as 0.
      @XmlElement(namespace = "http://www.ericsson.com/esa")
      private int fileRetentionScan;
      // Required in the schema, but without a Schema on the unmarshaller a missing element simply
      // leaves this null.
      @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
      @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
      private String deltaCustomize;

      /**
       * Gets the value of the uniqueId property.
       * 
       * @return possible object is {@link String }
       * 
       */
      public String getUniqueId()

      {
         return uniqueId;
      }

      /**
       * Sets the value of the uniqueId property.
       * 
       * @param value
       *           allowed object is {@link String }
       * 
       */
      public void setUniqueId(final String value)

      {
         this.uniqueId = value;
      }

      /**
       * Gets the value of the fileRetentionPeriod property.
       * 
       */
      public int getFileRetentionPeriod()

      {
         return fileRetentionPeriod;
      }

      /**
       * Sets the value of the fileRetentionPeriod property.
       * 
       */
      public void setFileRetentionPeriod(final int value)

      {
         this.fileRetentionPeriod = value;
      }

      /**
       * Gets the value of the fileRetentionScan property.
       * 
       */
      public int getFileRetentionScan()

      {
         return fileRetentionScan;
      }

      /**
       * Sets the value of the fileRetentionScan property.
       * 
       */
      public void setFileRetentionScan(final int value)

      {
         this.fileRetentionScan = value;
      }

      /**
       * Gets the value of the deltaCustomize property.
       * 
       * @return possible object is {@link String }
       * 
       */
      public String getDeltaCustomize()

      {
         return deltaCustomize;
      }

      /**
       * Sets the value of the deltaCustomize property.
       * 
       * @param value
       *           allowed object is {@link String }
       * 
       */
      public void setDeltaCustomize(final String value)

      {
         this.deltaCustomize = value;
      }

   }

}
