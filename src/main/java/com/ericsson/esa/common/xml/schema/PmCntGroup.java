/*
 * Binds a counter-group XML element to Java objects through JAXB and back. The root object holds a
 * group identification, an optional description, three repeatable child lists (two kinds of
 * counter definitions and counter collections) and an "active" attribute. Each nested static class
 * mirrors one anonymous schema type. Because access is FIELD, the unmarshaller writes the private
 * fields directly rather than calling the setters. The list getters create their list on first
 * call and return the live list, and callers add entries through it because no list setters exist.
 * Several nested classes share simple names (Identification, Description, Preferences,
 * CntDefinition, DataSource), so which class a reference means depends on the class it sits in.
 */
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
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Class that represents the schema element pmCntGroup.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "identification", "description", "cntDefinition", "acntDefinition",
        "cntCollection" })
@XmlRootElement(name = "pmCntGroup", namespace = "http://www.ericsson.com/esa")
public class PmCntGroup implements Serializable {

    // Java serialization compares this value with the one in a stream. Every nested class declares
    // its own copy, also 2L. If a class's fields change while its value stays 2L, older streams
    // still load, and any added fields keep their defaults.
    private static final long serialVersionUID = 2L;

    // Inside PmCntGroup, Identification resolves to PmCntGroup.Identification, which holds a
    // groupId, not to the counter-level Identification classes nested deeper. required=true marks
    // the element as mandatory in the schema mapping. Without schema validation, an absent element
    // just leaves this field null, so readers should not assume it is set.
    @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
    private Identification identification;
    // Optional group-level text. An absent element leaves null here, so callers must check before
    // reading groupDescr or groupInfo.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    private Description description;
    // This list holds the top-level PmCntGroup.CntDefinition, the variant that can carry its own
    // dataSource, not the slimmer variant nested in CntCollection. Each repeated element is
    // appended in document order. The field stays null until either unmarshalling finds at least
    // one element or getCntDefinition is called.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    private List<CntDefinition> cntDefinition;
    // Holds the second kind of counter definition, which has no data source. It is filled and
    // created the same way as cntDefinition.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    private List<AcntDefinition> acntDefinition;
    // Repeated counter collections, each bundling counters that share one data source. The field
    // stays null until the first element is read or the getter is called.
    @XmlElement(namespace = "http://www.ericsson.com/esa")
    private List<CntCollection> cntCollection;
    // The attribute carries no namespace, so it is written unqualified while the child elements
    // are namespace-qualified. CollapsedStringAdapter trims the ends and shrinks inner whitespace
    // runs to one space, so "  on   now " reads as "on now". The value stays a String with no
    // check against a fixed set of words.
    @XmlAttribute(name = "active", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    private String active;

    public Identification getIdentification() {
        return identification;
    }

    public void setIdentification(Identification value) {
        this.identification = value;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description value) {
        this.description = value;
    }

    // Lazily creates the list so this getter never returns null, then returns the field itself
    // rather than a copy. Adding to the result changes what is marshalled: on a fresh group,
    // getCntDefinition().add(d) followed by marshalling writes one cntDefinition element. Calling
    // the getter on an empty group only turns null into an empty list, and JAXB writes no elements
    // for either.
    public List<CntDefinition> getCntDefinition() {
        if (cntDefinition == null) {
            cntDefinition = new ArrayList<CntDefinition>();
        }
        return this.cntDefinition;
    }

    // Same lazy pattern as getCntDefinition. The returned list is the stored one, so additions and
    // removals through it are what gets marshalled.
    public List<AcntDefinition> getAcntDefinition() {
        if (acntDefinition == null) {
            acntDefinition = new ArrayList<AcntDefinition>();
        }
        return this.acntDefinition;
    }

    // Same lazy pattern. Entries added here are of type CntCollection, whose own counter list uses
    // the CntCollection.CntDefinition variant.
    public List<CntCollection> getCntCollection() {
        if (cntCollection == null) {
            cntCollection = new ArrayList<CntCollection>();
        }
        return this.cntCollection;
    }

    // Returns the attribute text after whitespace collapsing, or null if it was never read or set.
    // Nothing here interprets the text.
    public String getActive() {
        return active;
    }

    public void setActive(String value) {
        this.active = value;
    }

    // A counter definition with the same identification, description, preferences and attributes
    // as the top-level CntDefinition but no data source. The Identification, Description and
    // Preferences names used inside it resolve to its own nested copies, not to the group-level
    // ones.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "identification", "description", "preferences" })
    public static class AcntDefinition implements Serializable {

        private static final long serialVersionUID = 2L;

        // Resolves to AcntDefinition.Identification, which holds a counterId rather than a
        // groupId.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        private Identification identification;
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private Description description;
        // Optional. When the element is absent this stays null, so callers must null-check before
        // reading unit or limits.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private Preferences preferences;
        // All three attributes of this class are required in the mapping, yet unvalidated input
        // can still leave any of them null. Each is whitespace-collapsed text.
        @XmlAttribute(name = "active", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String active;
        // A separate flag from active, stored the same way. Whether the two are related is not
        // decided in this class.
        @XmlAttribute(name = "activeSnmp", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String activeSnmp;
        // Free text after collapsing. No fixed set of values is enforced here.
        @XmlAttribute(name = "cntType", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String cntType;

        public Identification getIdentification() {
            return identification;
        }

        public void setIdentification(Identification value) {
            this.identification = value;
        }

        public Description getDescription() {
            return description;
        }

        public void setDescription(Description value) {
            this.description = value;
        }

        public Preferences getPreferences() {
            return preferences;
        }

        public void setPreferences(Preferences value) {
            this.preferences = value;
        }

        public String getActive() {
            return active;
        }

        public void setActive(String value) {
            this.active = value;
        }

        public String getActiveSnmp() {
            return activeSnmp;
        }

        public void setActiveSnmp(String value) {
            this.activeSnmp = value;
        }

        public String getCntType() {
            return cntType;
        }

        public void setCntType(String value) {
            this.cntType = value;
        }

        // propOrder fixes the output order as counterDescr then counterInfo. Both are required
        // token elements.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "counterDescr", "counterInfo" })
        public static class Description implements Serializable {
            private static final long serialVersionUID = 2L;

            // Mapped to the schema token type, and the adapter applies token-style whitespace
            // collapsing on read, so line breaks inside a long description become single spaces.
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            private String counterDescr;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            private String counterInfo;

            public String getCounterDescr() {
                return counterDescr;
            }

            public void setCounterDescr(String value) {
                this.counterDescr = value;
            }

            public String getCounterInfo() {
                return counterInfo;
            }

            public void setCounterInfo(String value) {
                this.counterInfo = value;
            }
        }

        // Holds only the counter id. There is no XmlSchemaType here, so the schema type stays
        // string, but the adapter still collapses whitespace.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "counterId" })
        public static class Identification implements Serializable {
            private static final long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String counterId;

            public String getCounterId() {
                return counterId;
            }

            public void setCounterId(String value) {
                this.counterId = value;
            }
        }

        // All four elements are optional. Long wrappers keep an absent element (null) apart from
        // an explicit zero: <minValue>0</minValue> reads as 0L, while no minValue element reads as
        // null. Nothing here checks that minValue is at most maxValue or that resetValue lies
        // between them.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "unit", "resetValue", "minValue", "maxValue" })
        public static class Preferences implements Serializable {
            private static final long serialVersionUID = 2L;

            // An optional unit label, collapsed like the other token fields.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            private String unit;
            // A null here means the element was absent. Callers that unbox without checking get a
            // NullPointerException.
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Long resetValue;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Long minValue;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Long maxValue;

            public String getUnit() {
                return unit;
            }

            public void setUnit(String value) {
                this.unit = value;
            }

            public Long getResetValue() {
                return resetValue;
            }

            public void setResetValue(Long value) {
                this.resetValue = value;
            }

            public Long getMinValue() {
                return minValue;
            }

            public void setMinValue(Long value) {
                this.minValue = value;
            }

            public Long getMaxValue() {
                return maxValue;
            }

            public void setMaxValue(Long value) {
                this.maxValue = value;
            }
        }

    }

    // A counter collection pairs one required data source with counters that lack their own
    // source. Inside this class, CntDefinition resolves to CntCollection.CntDefinition, not to the
    // top-level class, so its entries have no dataSource field.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "identification", "cntDefinition", "dataSource" })
    public static class CntCollection implements Serializable {
        private static final long serialVersionUID = 2L;

        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        private Identification identification;
        // Required, and list-valued, so the schema expects one or more entries. The field is still
        // null until the getter runs or an element is read.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        private List<CntDefinition> cntDefinition;
        // Resolves to CntCollection.DataSource, which supports only a script, unlike the five
        // source kinds of the top-level CntDefinition.DataSource.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        private DataSource dataSource;
        // Both attributes are required at collection level and collapsed like other text
        // attributes.
        @XmlAttribute(name = "active", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String active;
        @XmlAttribute(name = "activeSnmp", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String activeSnmp;

        public Identification getIdentification() {
            return identification;
        }

        public void setIdentification(Identification value) {
            this.identification = value;
        }

        // Same lazy-creation rule as the group lists. The returned list is live, and its entries
        // are CntCollection.CntDefinition instances.
        public List<CntDefinition> getCntDefinition() {
            if (cntDefinition == null) {
                cntDefinition = new ArrayList<CntDefinition>();
            }
            return this.cntDefinition;
        }

        public DataSource getDataSource() {
            return dataSource;
        }

        public void setDataSource(DataSource value) {
            this.dataSource = value;
        }

        public String getActive() {
            return active;
        }

        public void setActive(String value) {
            this.active = value;
        }

        public String getActiveSnmp() {
            return activeSnmp;
        }

        public void setActiveSnmp(String value) {
            this.activeSnmp = value;
        }

        // The per-counter entry inside a collection. Unlike the top-level and AcntDefinition
        // variants, its active and activeSnmp attributes are optional and may be null even in
        // valid input, and it has no data source because the collection supplies one.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "identification", "description", "preferences" })
        public static class CntDefinition implements Serializable {
            private static final long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            private Identification identification;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Description description;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Preferences preferences;
            // Not required here, so null is a normal value meaning the attribute was absent, not
            // only a sign of invalid input.
            @XmlAttribute(name = "active")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String active;
            @XmlAttribute(name = "activeSnmp")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String activeSnmp;
            // The one attribute of this class that is still required.
            @XmlAttribute(name = "cntType", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String cntType;

            public Identification getIdentification() {
                return identification;
            }

            public void setIdentification(Identification value) {
                this.identification = value;
            }

            public Description getDescription() {
                return description;
            }

            public void setDescription(Description value) {
                this.description = value;
            }

            public Preferences getPreferences() {
                return preferences;
            }

            public void setPreferences(Preferences value) {
                this.preferences = value;
            }

            public String getActive() {
                return active;
            }

            public void setActive(String value) {
                this.active = value;
            }

            public String getActiveSnmp() {
                return activeSnmp;
            }

            public void setActiveSnmp(String value) {
                this.activeSnmp = value;
            }

            public String getCntType() {
                return cntType;
            }

            public void setCntType(String value) {
                this.cntType = value;
            }

            // A private copy of the counter description type used only by counters inside
            // collections. Changes here do not affect the other Description classes.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "counterDescr", "counterInfo" })
            public static class Description implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String counterDescr;
                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String counterInfo;

                public String getCounterDescr() {
                    return counterDescr;
                }

                public void setCounterDescr(String value) {
                    this.counterDescr = value;
                }

                public String getCounterInfo() {
                    return counterInfo;
                }

                public void setCounterInfo(String value) {
                    this.counterInfo = value;
                }
            }

            // The counter id for a counter inside a collection, shaped like the other
            // counter-level Identification classes but a distinct type.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "counterId" })
            public static class Identification implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                private String counterId;

                public String getCounterId() {
                    return counterId;
                }

                public void setCounterId(String value) {
                    this.counterId = value;
                }
            }

            // The same optional Long limits as the other Preferences classes. An absent element
            // stays null and no range check is made.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "unit", "resetValue", "minValue", "maxValue" })
            public static class Preferences implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String unit;
                @XmlElement(namespace = "http://www.ericsson.com/esa")
                private Long resetValue;
                @XmlElement(namespace = "http://www.ericsson.com/esa")
                private Long minValue;
                @XmlElement(namespace = "http://www.ericsson.com/esa")
                private Long maxValue;

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String value) {
                    this.unit = value;
                }

                public Long getResetValue() {
                    return resetValue;
                }

                public void setResetValue(Long value) {
                    this.resetValue = value;
                }

                public Long getMinValue() {
                    return minValue;
                }

                public void setMinValue(Long value) {
                    this.minValue = value;
                }

                public Long getMaxValue() {
                    return maxValue;
                }

                public void setMaxValue(Long value) {
                    this.maxValue = value;
                }
            }

        }

        // The collection's data source offers a single script plus optional attributes. Its
        // interval is an Integer, so an absent attribute reads as null, whereas the top-level
        // CntDefinition.DataSource uses int and reads 0.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "script" })
        public static class DataSource implements Serializable {
            private static final long serialVersionUID = 2L;

            // Required. Resolves to DataSource.Script in this class, which holds a location.
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            private Script script;
            // Optional and nullable, so a caller must decide what null means before using it as a
            // number.
            @XmlAttribute(name = "interval")
            private Integer interval;
            // Optional attribute text, collapsed on read. It is null when absent.
            @XmlAttribute(name = "mappingFile")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String mappingFile;

            public Script getScript() {
                return script;
            }

            public void setScript(Script value) {
                this.script = value;
            }

            public Integer getInterval() {
                return interval;
            }

            public void setInterval(Integer value) {
                this.interval = value;
            }

            public String getMappingFile() {
                return mappingFile;
            }

            public void setMappingFile(String value) {
                this.mappingFile = value;
            }

            // Holds the script location as a collapsed token, so a path with inner double spaces
            // is read back with single spaces.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "location" })
            public static class Script implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String location;

                public String getLocation() {
                    return location;
                }

                public void setLocation(String value) {
                    this.location = value;
                }
            }

        }

        // The collection's identity uses collectionId rather than counterId, so it is a separate
        // type from the counter-level Identification classes.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "collectionId" })
        public static class Identification implements Serializable {
            private static final long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String collectionId;

            public String getCollectionId() {
                return collectionId;
            }

            public void setCollectionId(String value) {
                this.collectionId = value;
            }
        }

    }

    // The top-level counter definition used by the group's cntDefinition list. It adds an optional
    // dataSource over the other counter variants. Its nested Identification, Description,
    // Preferences and DataSource are its own types.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "identification", "description", "preferences", "dataSource" })
    public static class CntDefinition implements Serializable {
        private static final long serialVersionUID = 2L;

        // Resolves to CntDefinition.Identification, which holds a counterId.
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        private Identification identification;
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private Description description;
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private Preferences preferences;
        // Optional. When absent this stays null, and a collection-level source, if any, is not
        // linked from here.
        @XmlElement(namespace = "http://www.ericsson.com/esa")
        private DataSource dataSource;
        // All three attributes are required on this variant, and each is collapsed text.
        @XmlAttribute(name = "active", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String active;
        @XmlAttribute(name = "activeSnmp", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String activeSnmp;
        @XmlAttribute(name = "cntType", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String cntType;

        public Identification getIdentification() {
            return identification;
        }

        public void setIdentification(Identification value) {
            this.identification = value;
        }

        public Description getDescription() {
            return description;
        }

        public void setDescription(Description value) {
            this.description = value;
        }

        public Preferences getPreferences() {
            return preferences;
        }

        public void setPreferences(Preferences value) {
            this.preferences = value;
        }

        public DataSource getDataSource() {
            return dataSource;
        }

        public void setDataSource(DataSource value) {
            this.dataSource = value;
        }

        public String getActive() {
            return active;
        }

        public void setActive(String value) {
            this.active = value;
        }

        public String getActiveSnmp() {
            return activeSnmp;
        }

        public void setActiveSnmp(String value) {
            this.activeSnmp = value;
        }

        public String getCntType() {
            return cntType;
        }

        public void setCntType(String value) {
            this.cntType = value;
        }

        // Five optional source elements appear in the fixed order csv, jmx, script, snmp, xml.
        // Nothing here enforces that exactly one is set, so after unmarshalling any number may be
        // non-null. Code reading a source has to choose how to treat none or several.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "csv", "jmx", "script", "snmp", "xml" })
        public static class DataSource implements Serializable {
            private static final long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Csv csv;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Jmx jmx;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Script script;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Snmp snmp;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Xml xml;
            // The attribute is a primitive int. An absent attribute reads as 0 when not validated,
            // and marshalling always writes it, so an unset interval goes out as "0". An explicit
            // 0 and a missing attribute cannot be told apart.
            @XmlAttribute(name = "interval", required = true)
            private int interval;
            // Optional and null when absent. Same meaning and collapsing as the collection-level
            // mappingFile.
            @XmlAttribute(name = "mappingFile")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String mappingFile;

            public Csv getCsv() {
                return csv;
            }

            public void setCsv(Csv value) {
                this.csv = value;
            }

            public Jmx getJmx() {
                return jmx;
            }

            public void setJmx(Jmx value) {
                this.jmx = value;
            }

            public Script getScript() {
                return script;
            }

            public void setScript(Script value) {
                this.script = value;
            }

            public Snmp getSnmp() {
                return snmp;
            }

            public void setSnmp(Snmp value) {
                this.snmp = value;
            }

            public Xml getXml() {
                return xml;
            }

            public void setXml(Xml value) {
                this.xml = value;
            }

            public int getInterval() {
                return interval;
            }

            public void setInterval(int value) {
                this.interval = value;
            }

            public String getMappingFile() {
                return mappingFile;
            }

            public void setMappingFile(String value) {
                this.mappingFile = value;
            }

            // Reads one column from a delimited file. location and fieldSeparator are required
            // tokens. Collapsing strips whitespace, so a separator made only of whitespace, such
            // as a single tab, reads back as an empty string.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "location", "fieldSeparator", "columnIndex" })
            public static class Csv implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String location;
                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String fieldSeparator;
                // Primitive int, so an absent element reads as 0 and the element is always written
                // on output. Whether indices start at 0 or 1 is not settled in this class.
                @XmlElement(namespace = "http://www.ericsson.com/esa")
                private int columnIndex;

                public String getLocation() {
                    return location;
                }

                public void setLocation(String value) {
                    this.location = value;
                }

                public String getFieldSeparator() {
                    return fieldSeparator;
                }

                public void setFieldSeparator(String value) {
                    this.fieldSeparator = value;
                }

                public int getColumnIndex() {
                    return columnIndex;
                }

                public void setColumnIndex(int value) {
                    this.columnIndex = value;
                }
            }

            // url, objectName and attribute are required tokens. userName and password are
            // optional and stay null when absent. Every value passes through whitespace
            // collapsing.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "url", "objectName", "attribute", "userName", "password" })
            public static class Jmx implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String url;
                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String objectName;
                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String attribute;
                // Optional. Null when the element is missing.
                @XmlElement(namespace = "http://www.ericsson.com/esa")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String userName;
                // Stored as given after collapsing. Inner whitespace runs are reduced, so "a  b"
                // reads back as "a b", and leading or trailing spaces are lost.
                @XmlElement(namespace = "http://www.ericsson.com/esa")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String password;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String value) {
                    this.url = value;
                }

                public String getObjectName() {
                    return objectName;
                }

                public void setObjectName(String value) {
                    this.objectName = value;
                }

                public String getAttribute() {
                    return attribute;
                }

                public void setAttribute(String value) {
                    this.attribute = value;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserName(String value) {
                    this.userName = value;
                }

                public String getPassword() {
                    return password;
                }

                public void setPassword(String value) {
                    this.password = value;
                }
            }

            // The script source for a standalone counter. It holds only a location and is a
            // distinct type from CntCollection.DataSource.Script.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "location" })
            public static class Script implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String location;

                public String getLocation() {
                    return location;
                }

                public void setLocation(String value) {
                    this.location = value;
                }
            }

            // agentIP, agentComStr and oid are required tokens. agentPort is a primitive int, so
            // an absent port reads as 0.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "agentIP", "agentPort", "agentComStr", "oid" })
            public static class Snmp implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String agentIP;
                // No range check, so any int, including negative values or values above 65535, is
                // stored and written back unchanged.
                @XmlElement(namespace = "http://www.ericsson.com/esa")
                private int agentPort;
                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String agentComStr;
                // Read as collapsed text. Nothing here checks the value's format.
                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String oid;

                public String getAgentIP() {
                    return agentIP;
                }

                public void setAgentIP(String value) {
                    this.agentIP = value;
                }

                public int getAgentPort() {
                    return agentPort;
                }

                public void setAgentPort(int value) {
                    this.agentPort = value;
                }

                public String getAgentComStr() {
                    return agentComStr;
                }

                public void setAgentComStr(String value) {
                    this.agentComStr = value;
                }

                public String getOid() {
                    return oid;
                }

                public void setOid(String value) {
                    this.oid = value;
                }
            }

            // Both elements are required tokens. Collapsing applies to xpath as well, so
            // whitespace runs inside the expression, including inside quoted literals, shrink to
            // single spaces.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "file", "xpath" })
            public static class Xml implements Serializable {
                private static final long serialVersionUID = 2L;

                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String file;
                @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                private String xpath;

                public String getFile() {
                    return file;
                }

                public void setFile(String value) {
                    this.file = value;
                }

                public String getXpath() {
                    return xpath;
                }

                public void setXpath(String value) {
                    this.xpath = value;
                }
            }

        }

        // The description type for top-level counters, shaped like the other counter Description
        // classes but a distinct type.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "counterDescr", "counterInfo" })
        public static class Description implements Serializable {
            private static final long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            private String counterDescr;
            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            private String counterInfo;

            public String getCounterDescr() {
                return counterDescr;
            }

            public void setCounterDescr(String value) {
                this.counterDescr = value;
            }

            public String getCounterInfo() {
                return counterInfo;
            }

            public void setCounterInfo(String value) {
                this.counterInfo = value;
            }
        }

        // The counter id for top-level counters. Collapsing applies, so surrounding spaces in the
        // id are dropped.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "counterId" })
        public static class Identification implements Serializable {
            private static final long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            private String counterId;

            public String getCounterId() {
                return counterId;
            }

            public void setCounterId(String value) {
                this.counterId = value;
            }
        }

        // The optional limits for top-level counters. A null wrapper means the element was absent,
        // and no ordering among the values is checked.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "unit", "resetValue", "minValue", "maxValue" })
        public static class Preferences implements Serializable {
            private static final long serialVersionUID = 2L;

            @XmlElement(namespace = "http://www.ericsson.com/esa")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            private String unit;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Long resetValue;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Long minValue;
            @XmlElement(namespace = "http://www.ericsson.com/esa")
            private Long maxValue;

            public String getUnit() {
                return unit;
            }

            public void setUnit(String value) {
                this.unit = value;
            }

            public Long getResetValue() {
                return resetValue;
            }

            public void setResetValue(Long value) {
                this.resetValue = value;
            }

            public Long getMinValue() {
                return minValue;
            }

            public void setMinValue(Long value) {
                this.minValue = value;
            }

            public Long getMaxValue() {
                return maxValue;
            }

            public void setMaxValue(Long value) {
                this.maxValue = value;
            }
        }

    }

    // The group-level description uses groupDescr and groupInfo rather than the counter-level
    // counterDescr and counterInfo, so the two cannot be swapped.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "groupDescr", "groupInfo" })
    public static class Description implements Serializable {
        private static final long serialVersionUID = 2L;

        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        private String groupDescr;
        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        private String groupInfo;

        public String getGroupDescr() {
            return groupDescr;
        }

        public void setGroupDescr(String value) {
            this.groupDescr = value;
        }

        public String getGroupInfo() {
            return groupInfo;
        }

        public void setGroupInfo(String value) {
            this.groupInfo = value;
        }
    }

    // The group-level identity referenced by PmCntGroup.identification. Its only element, groupId,
    // is required and collapsed like the other text fields.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "groupId" })
    public static class Identification implements Serializable {
        private static final long serialVersionUID = 2L;

        @XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        private String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String value) {
            this.groupId = value;
        }
    }

}
