package com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="fileHeader">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="fileSender">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="measCollec">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="fileFormatVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="vendorName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="dnPrefix" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="measData" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}managedElement"/>
 *                   &lt;element name="measInfo" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}job" minOccurs="0"/>
 *                             &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}granPeriod"/>
 *                             &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}repPeriod" minOccurs="0"/>
 *                             &lt;element name="measTypes" type="{http://www.w3.org/2001/XMLSchema}Name" maxOccurs="unbounded" minOccurs="0"/>
 *                             &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}measType" maxOccurs="unbounded" minOccurs="0"/>
 *                             &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}measValue" maxOccurs="unbounded" minOccurs="0"/>
 *                           &lt;/sequence>
 *                           &lt;attribute name="measInfoId" type="{http://www.w3.org/2001/XMLSchema}Name" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="fileFooter">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="measCollec">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fileHeader", "measData", "fileFooter" })
@XmlRootElement(name = "measCollecFile", namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
public class MeasCollecFile implements Serializable {

    // This class is the root of one measurement file: exactly one header, zero or more measData
    // blocks, and one footer. Only this class carries @XmlRootElement, so it is the only type a
    // Marshaller can write as a whole document; nested types need a JAXBElement wrapper to be
    // written on their own. Field access means JAXB reads and writes the fields directly and never
    // calls the getters or setters. The field names are therefore the element names, and renaming
    // a field changes the XML. Keep serialVersionUID unchanged only while the serialized field set
    // stays compatible.
    private static final long serialVersionUID = 2L;
    // Every element field must be listed in propOrder, which fixes the output order as header,
    // data, footer; attributes are not listed there. required = true only shapes a generated
    // schema. Marshalling a null header does not fail; it simply leaves the element out and
    // produces a document the schema rejects.
    @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec", required = true)
    private MeasCollecFile.FileHeader fileHeader;
    // This field is not required because the list may be empty; a null or empty list writes no
    // measData elements at all.
    @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
    private List<MeasCollecFile.MeasData> measData;
    @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec", required = true)
    private MeasCollecFile.FileFooter fileFooter;

    /**
     * Gets the value of the fileHeader property.
     *
     * @return possible object is
     * {@link MeasCollecFile.FileHeader }
     *
     */
    public MeasCollecFile.FileHeader getFileHeader() {
        return fileHeader;
    }

    /**
     * Sets the value of the fileHeader property.
     *
     * @param value allowed object is
     * {@link MeasCollecFile.FileHeader }
     *
     */
    public void setFileHeader(MeasCollecFile.FileHeader value) {
        // A null value here writes no fileHeader element, although the file needs one.
        this.fileHeader = value;
    }

    /**
     * Gets the value of the measData property.
     *
     * <p> This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the measData property.
     *
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getMeasData().add(newItem);
     * </pre>
     *
     *
     * <p> Objects of the following type(s) are allowed in the list
     * {@link MeasCollecFile.MeasData }
     *
     * @return Gets the value of the measData property.
     */
    public List<MeasCollecFile.MeasData> getMeasData() {
        // The marshaller reads the field, not this getter, so a list that was never requested
        // stays null and produces no output. After the first call the field is never null again,
        // even if the getter was only used for reading.
        if (measData == null) {
            measData = new ArrayList<MeasCollecFile.MeasData>();
        }
        return this.measData;
    }

    /**
     * Gets the value of the fileFooter property.
     *
     * @return possible object is
     * {@link MeasCollecFile.FileFooter }
     *
     */
    public MeasCollecFile.FileFooter getFileFooter() {
        return fileFooter;
    }

    /**
     * Sets the value of the fileFooter property.
     *
     * @param value allowed object is
     * {@link MeasCollecFile.FileFooter }
     *
     *
     */
    public void setFileFooter(MeasCollecFile.FileFooter value) {
        // A null value here writes no fileFooter element, although the file needs one.
        this.fileFooter = value;
    }

    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="measCollec">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;attribute name="endTime" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "measCollec" })
    public static class FileFooter implements Serializable {

        // This footer holds only the end of the collection interval. Its nested class has the same
        // simple name as FileHeader.MeasCollec but is a separate type with endTime instead of
        // beginTime, so code elsewhere must name the enclosing class to pick the right one.
        private static final long serialVersionUID = 2L;
        @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec", required = true)
        private MeasCollecFile.FileFooter.MeasCollec measCollec;

        /**
         * Gets the value of the measCollec property.
         *
         * @return possible object is
         * {@link MeasCollecFile.FileFooter.MeasCollec }
         *
         */
        public MeasCollecFile.FileFooter.MeasCollec getMeasCollec() {
            return measCollec;
        }

        /**
         * Sets the value of the measCollec property.
         *
         * @param value allowed object is
         * {@link MeasCollecFile.FileFooter.MeasCollec }
         *
         *
         */
        public void setMeasCollec(MeasCollecFile.FileFooter.MeasCollec value) {
            this.measCollec = value;
        }

        /**
         * <p>Java class for anonymous complex type.
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="endTime" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class MeasCollec implements Serializable {

            /**
             * This value is written as xs:dateTime. If its timezone field is undefined, the text
             * carries no offset and a reader cannot tell which instant is meant, so set the
             * timezone. A null value leaves the required attribute out.
             */
            private static final long serialVersionUID = 2L;
            @XmlAttribute(name = "endTime", required = true)
            @XmlSchemaType(name = "dateTime")
            private XMLGregorianCalendar endTime;

            /**
             * Gets the value of the endTime property.
             *
             * @return possible object is
             * {@link XMLGregorianCalendar }
             *
             */
            public XMLGregorianCalendar getEndTime() {
                return endTime;
            }

            /**
             * Sets the value of the endTime property.
             *
             * @param value allowed object is
             * {@link XMLGregorianCalendar }
             *
             *
             */
            public void setEndTime(XMLGregorianCalendar value) {
                this.endTime = value;
            }
        }
    }

    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="fileSender">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="measCollec">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *       &lt;attribute name="fileFormatVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="vendorName" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="dnPrefix" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "fileSender", "measCollec" })
    public static class FileHeader implements Serializable {

        // fileSender and measCollec are elements with no content of their own; they exist only to
        // carry attributes. fileFormatVersion, vendorName and dnPrefix are plain strings written
        // without any check. Only fileFormatVersion is required, and a null value for it is still
        // just left out when writing.
        private static final long serialVersionUID = 2L;
        @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec", required = true)
        private MeasCollecFile.FileHeader.FileSender fileSender;
        @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec", required = true)
        private MeasCollecFile.FileHeader.MeasCollec measCollec;
        @XmlAttribute(name = "fileFormatVersion", required = true)
        private String fileFormatVersion;
        @XmlAttribute(name = "vendorName")
        private String vendorName;
        @XmlAttribute(name = "dnPrefix")
        private String dnPrefix;

        /**
         * Gets the value of the fileSender property.
         *
         * @return possible object is
         * {@link MeasCollecFile.FileHeader.FileSender }
         *
         */
        public MeasCollecFile.FileHeader.FileSender getFileSender() {
            return fileSender;
        }

        /**
         * Sets the value of the fileSender property.
         *
         * @param value allowed object is
         * {@link MeasCollecFile.FileHeader.FileSender }
         *
         *
         */
        public void setFileSender(MeasCollecFile.FileHeader.FileSender value) {
            this.fileSender = value;
        }

        /**
         * Gets the value of the measCollec property.
         *
         * @return possible object is
         * {@link MeasCollecFile.FileHeader.MeasCollec }
         *
         */
        public MeasCollecFile.FileHeader.MeasCollec getMeasCollec() {
            return measCollec;
        }

        /**
         * Sets the value of the measCollec property.
         *
         * @param value allowed object is
         * {@link MeasCollecFile.FileHeader.MeasCollec }
         *
         *
         */
        public void setMeasCollec(MeasCollecFile.FileHeader.MeasCollec value) {
            this.measCollec = value;
        }

        /**
         * Gets the value of the fileFormatVersion property.
         *
         * @return possible object is
         * {@link String }
         *
         */
        public String getFileFormatVersion() {
            return fileFormatVersion;
        }

        /**
         * Sets the value of the fileFormatVersion property.
         *
         * @param value allowed object is
         * {@link String }
         *
         *
         */
        public void setFileFormatVersion(String value) {
            this.fileFormatVersion = value;
        }

        /**
         * Gets the value of the vendorName property.
         *
         * @return possible object is
         * {@link String }
         *
         */
        public String getVendorName() {
            return vendorName;
        }

        /**
         * Sets the value of the vendorName property.
         *
         * @param value allowed object is
         * {@link String }
         *
         *
         */
        public void setVendorName(String value) {
            this.vendorName = value;
        }

        /**
         * Gets the value of the dnPrefix property.
         *
         * @return possible object is
         * {@link String }
         *
         */
        public String getDnPrefix() {
            return dnPrefix;
        }

        /**
         * Sets the value of the dnPrefix property.
         *
         * @param value allowed object is
         * {@link String }
         *
         *
         */
        public void setDnPrefix(String value) {
            this.dnPrefix = value;
        }

        /**
         * <p>Java class for anonymous complex type.
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="localDn" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="elementType" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class FileSender implements Serializable {

            /**
             * Both attributes are optional. A non-null FileSender with neither attribute set is
             * written as an empty fileSender element, while a null field writes nothing.
             */
            private static final long serialVersionUID = 2L;
            @XmlAttribute(name = "localDn")
            private String localDn;
            @XmlAttribute(name = "elementType")
            private String elementType;

            /**
             * Gets the value of the localDn property.
             *
             * @return possible object is
             * {@link String }
             *
             */
            public String getLocalDn() {
                return localDn;
            }

            /**
             * Sets the value of the localDn property.
             *
             * @param value allowed object is
             * {@link String }
             *
             *
             */
            public void setLocalDn(String value) {
                this.localDn = value;
            }

            /**
             * Gets the value of the elementType property.
             *
             * @return possible object is
             * {@link String }
             *
             */
            public String getElementType() {
                return elementType;
            }

            /**
             * Sets the value of the elementType property.
             *
             * @param value allowed object is
             * {@link String }
             *
             *
             */
            public void setElementType(String value) {
                this.elementType = value;
            }
        }

        /**
         * <p>Java class for anonymous complex type.
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="beginTime" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class MeasCollec implements Serializable {

            /**
             * This class has the same simple name as FileFooter.MeasCollec. It carries beginTime,
             * the start of the collection interval, which should not be later than the footer's
             * endTime; nothing here compares the two. The same timezone rule as for endTime
             * applies.
             */
            private static final long serialVersionUID = 2L;
            @XmlAttribute(name = "beginTime", required = true)
            @XmlSchemaType(name = "dateTime")
            private XMLGregorianCalendar beginTime;

            /**
             * Gets the value of the beginTime property.
             *
             * @return possible object is
             * {@link XMLGregorianCalendar }
             *
             */
            public XMLGregorianCalendar getBeginTime() {
                return beginTime;
            }

            /**
             * Sets the value of the beginTime property.
             *
             * @param value allowed object is
             * {@link XMLGregorianCalendar }
             *
             *
             */
            public void setBeginTime(XMLGregorianCalendar value) {
                this.beginTime = value;
            }
        }
    }

    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}managedElement"/>
     *         &lt;element name="measInfo" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}job" minOccurs="0"/>
     *                   &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}granPeriod"/>
     *                   &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}repPeriod" minOccurs="0"/>
     *                   &lt;element name="measTypes" type="{http://www.w3.org/2001/XMLSchema}Name" maxOccurs="unbounded" minOccurs="0"/>
     *                   &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}measType" maxOccurs="unbounded" minOccurs="0"/>
     *                   &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}measValue" maxOccurs="unbounded" minOccurs="0"/>
     *                 &lt;/sequence>
     *                 &lt;attribute name="measInfoId" type="{http://www.w3.org/2001/XMLSchema}Name" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "managedElement", "measInfo" })
    public static class MeasData implements Serializable {

        // Each block belongs to one managed element. The required managedElement is written first,
        // then its measInfo groups, in the order fixed by propOrder.
        private static final long serialVersionUID = 2L;
        @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec", required = true)
        private MeasCollecFile.MeasData.ManagedElement managedElement;
        // A null or empty list writes no measInfo elements, which the schema allows.
        @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
        private List<MeasCollecFile.MeasData.MeasInfo> measInfo;

        /**
         * Gets the value of the managedElement property.
         *
         * @return possible object is
         * {@link MeasCollecFile.MeasData.ManagedElement }
         *
         */
        public MeasCollecFile.MeasData.ManagedElement getManagedElement() {
            return managedElement;
        }

        /**
         * Sets the value of the managedElement property.
         *
         * @param value allowed object is
         * {@link MeasCollecFile.MeasData.ManagedElement }
         *
         *
         */
        public void setManagedElement(MeasCollecFile.MeasData.ManagedElement value) {
            this.managedElement = value;
        }

        /**
         * Gets the value of the measInfo property.
         *
         * <p> This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the measInfo property.
         *
         * <p> For example, to add a new item, do as follows:
         * <pre>
         *    getMeasInfo().add(newItem);
         * </pre>
         *
         *
         * <p> Objects of the following type(s) are allowed in the list
         * {@link MeasCollecFile.MeasData.MeasInfo }
         *
         * @return Gets the value of the measInfo property.
         */
        public List<MeasCollecFile.MeasData.MeasInfo> getMeasInfo() {
            if (measInfo == null) {
                measInfo = new ArrayList<MeasCollecFile.MeasData.MeasInfo>();
            }
            return this.measInfo;
        }

        /**
         * <p>Java class for anonymous complex type.
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="localDn" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="userLabel" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="swVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ManagedElement implements Serializable {

            /**
             * All three attributes are optional and null ones are omitted, so an instance with
             * nothing set writes an empty managedElement element.
             */
            private static final long serialVersionUID = 2L;
            @XmlAttribute(name = "localDn")
            private String localDn;
            @XmlAttribute(name = "userLabel")
            private String userLabel;
            @XmlAttribute(name = "swVersion")
            private String swVersion;

            /**
             * Gets the value of the localDn property.
             *
             * @return possible object is
             * {@link String }
             *
             */
            public String getLocalDn() { return localDn; }

            /**
             * Sets the value of the localDn property.
             *
             * @param value allowed object is
             * {@link String }
             *
             *
             */
            public void setLocalDn(String value) {
                this.localDn = value;
            }

            /**
             * Gets the value of the userLabel property.
             *
             * @return possible object is
             * {@link String }
             *
             */
            public String getUserLabel() {
                return userLabel;
            }

            /**
             * Sets the value of the userLabel property.
             *
             * @param value allowed object is
             * {@link String }
             *
             *
             */
            public void setUserLabel(String value) {
                this.userLabel = value;
            }

            /**
             * Gets the value of the swVersion property.
             *
             * @return possible object is
             * {@link String }
             *
             */
            public String getSwVersion() {
                return swVersion;
            }

            /**
             * Sets the value of the swVersion property.
             *
             * @param value allowed object is
             * {@link String }
             *
             *
             */
            public void setSwVersion(String value) {
                this.swVersion = value;
            }

        }

        /**
         * <p>Java class for anonymous complex type.
         *
         * <p>The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}job" minOccurs="0"/>
         *         &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}granPeriod"/>
         *         &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}repPeriod" minOccurs="0"/>
         *         &lt;element name="measTypes" type="{http://www.w3.org/2001/XMLSchema}Name" maxOccurs="unbounded" minOccurs="0"/>
         *         &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}measType" maxOccurs="unbounded" minOccurs="0"/>
         *         &lt;element ref="{http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec}measValue" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *       &lt;attribute name="measInfoId" type="{http://www.w3.org/2001/XMLSchema}Name" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "job", "granPeriod", "repPeriod", "measTypes", "measType", "measValue" })
        public static class MeasInfo implements Serializable {

            // propOrder mirrors the schema sequence job, granPeriod, repPeriod, measTypes,
            // measType, measValue. Reordering it changes the element order and yields output the
            // schema rejects. measTypes (one list element of names) and measType (one element per
            // name, with p) are two separate ways of naming counters. Their names differ by one
            // letter, so check which one a caller fills.
            private static final long serialVersionUID = 2L;
            @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
            private MeasCollecFile.MeasData.MeasInfo.Job job;
            // granPeriod is the only required child; a null value leaves it out.
            @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec", required = true)
            private MeasCollecFile.MeasData.MeasInfo.GranPeriod granPeriod;
            @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
            private MeasCollecFile.MeasData.MeasInfo.RepPeriod repPeriod;
            // With @XmlList the whole list is written as a single measTypes element whose text is
            // the entries joined by spaces, so ["pmA", "pmB"] becomes <measTypes>pmA
            // pmB</measTypes>. Reading splits that text on whitespace, so an entry containing a
            // space comes back as two entries and an empty entry disappears. Each entry must be
            // one non-empty token for the list to survive a round trip.
            @XmlList
            @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
            private List<String> measTypes;
            @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
            private List<MeasCollecFile.MeasData.MeasInfo.MeasType> measType;
            @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
            private List<MeasCollecFile.MeasData.MeasInfo.MeasValue> measValue;
            // The schema type is Name, but the field is a plain string and nothing checks its
            // format.
            @XmlAttribute(name = "measInfoId")
            private String measInfoId;




            /**
             * Gets the value of the job property.
             *
             * @return possible object is
             * {@link MeasCollecFile.MeasData.MeasInfo.Job }
             *
             */
            public MeasCollecFile.MeasData.MeasInfo.Job getJob() {
                return job;
            }

            /**
             * Sets the value of the job property.
             *
             * @param value allowed object is
             * {@link MeasCollecFile.MeasData.MeasInfo.Job }
             *
             *
             */
            public void setJob(MeasCollecFile.MeasData.MeasInfo.Job value) {
                this.job = value;
            }

            /**
             * Gets the value of the granPeriod property.
             *
             * @return possible object is
             * {@link MeasCollecFile.MeasData.MeasInfo.GranPeriod }
             *
             */
            public MeasCollecFile.MeasData.MeasInfo.GranPeriod getGranPeriod() {
                return granPeriod;
            }

            /**
             * Sets the value of the granPeriod property.
             *
             * @param value allowed object is
             * {@link MeasCollecFile.MeasData.MeasInfo.GranPeriod }
             *
             *
             */
            public void setGranPeriod(MeasCollecFile.MeasData.MeasInfo.GranPeriod value) {
                this.granPeriod = value;
            }

            /**
             * Gets the value of the repPeriod property.
             *
             * @return possible object is
             * {@link MeasCollecFile.MeasData.MeasInfo.RepPeriod }
             *
             */
            public MeasCollecFile.MeasData.MeasInfo.RepPeriod getRepPeriod() {
                return repPeriod;
            }

            /**
             * Sets the value of the repPeriod property.
             *
             * @param value allowed object is
             * {@link MeasCollecFile.MeasData.MeasInfo.RepPeriod }
             *
             *
             */
            public void setRepPeriod(MeasCollecFile.MeasData.MeasInfo.RepPeriod value) {
                this.repPeriod = value;
            }

            /**
             * Gets the value of the measTypes property.
             *
             * <p> This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the measTypes property.
             *
             * <p> For example, to add a new item, do as follows:
             * <pre>
             *    getMeasTypes().add(newItem);
             * </pre>
             *
             *
             * <p> Objects of the following type(s) are allowed in the list
             * {@link String }
             *
             * @return Gets the value of the measTypes property.
             */
            public List<String> getMeasTypes() {
                // Calling this getter turns a null field into an empty list. Code that needs to
                // tell "never set" from "empty" must read the field state before calling it.
                if (measTypes == null) {
                    measTypes = new ArrayList<String>();
                }
                return this.measTypes;
            }

            /**
             * Gets the value of the measType property.
             *
             * <p> This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the measType property.
             *
             * <p> For example, to add a new item, do as follows:
             * <pre>
             *    getMeasType().add(newItem);
             * </pre>
             *
             *
             * <p> Objects of the following type(s) are allowed in the list
             * {@link MeasCollecFile.MeasData.MeasInfo.MeasType }
             *
             * @return Gets the value of the measType property.
             */
            public List<MeasCollecFile.MeasData.MeasInfo.MeasType> getMeasType() {
                if (measType == null) {
                    measType = new ArrayList<MeasCollecFile.MeasData.MeasInfo.MeasType>();
                }
                return this.measType;
            }

            /**
             * Gets the value of the measValue property.
             *
             * <p> This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the measValue property.
             *
             * <p> For example, to add a new item, do as follows:
             * <pre>
             *    getMeasValue().add(newItem);
             * </pre>
             *
             *
             * <p> Objects of the following type(s) are allowed in the list
             * {@link MeasCollecFile.MeasData.MeasInfo.MeasValue }
             *
             * @return Gets the value of the measValue property.
             */
            public List<MeasCollecFile.MeasData.MeasInfo.MeasValue> getMeasValue() {
                if (measValue == null) {
                    measValue = new ArrayList<MeasCollecFile.MeasData.MeasInfo.MeasValue>();
                }
                return this.measValue;
            }

            /**
             * Gets the value of the measInfoId property.
             *
             * @return possible object is
             * {@link String }
             *
             */
            public String getMeasInfoId() {
                return measInfoId;
            }

            /**
             * Sets the value of the measInfoId property.
             *
             * @param value allowed object is
             * {@link String }
             *
             *
             */
            public void setMeasInfoId(String value) {
                // The value must be a valid XML Name: no whitespace, and it must start with a
                // letter, underscore or colon. Nothing here enforces that.
                this.measInfoId = value;
            }

            /**
             * <p>Java class for anonymous complex type.
             *
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="duration" use="required" type="{http://www.w3.org/2001/XMLSchema}duration" />
             *       &lt;attribute name="endTime" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class GranPeriod implements Serializable {

                /**
                 * This class gives the length and end of one granularity period, which runs from
                 * endTime minus duration up to endTime. For example, duration PT15M with endTime
                 * 10:15 covers 10:00 to 10:15.
                 */
                private static final long serialVersionUID = 2L;
                /**
                 * A Duration keeps the fields it was built with and is written in that form. PT15M
                 * and PT900S are both valid for the same length but produce different text.
                 */
                @XmlAttribute(name = "duration", required = true)
                private Duration duration;
                /**
                 * Set the timezone, as for the other dateTime fields; without it the written
                 * endTime has no offset.
                 */
                @XmlAttribute(name = "endTime", required = true)
                @XmlSchemaType(name = "dateTime")
                private XMLGregorianCalendar endTime;

                /**
                 * Gets the value of the duration property.
                 *
                 * @return possible object is
                 * {@link Duration }
                 *
                 */
                public Duration getDuration() {
                    return duration;
                }

                /**
                 * Sets the value of the duration property.
                 *
                 * @param value allowed object is
                 * {@link Duration }
                 *
                 *
                 */
                public void setDuration(Duration value) {
                    // A null value leaves the required duration attribute out.
                    this.duration = value;
                }

                /**
                 * Gets the value of the endTime property.
                 *
                 * @return possible object is
                 * {@link XMLGregorianCalendar }
                 *
                 */
                public XMLGregorianCalendar getEndTime() {
                    return endTime;
                }

                /**
                 * Sets the value of the endTime property.
                 *
                 * @param value allowed object is
                 * {@link XMLGregorianCalendar }
                 *
                 *
                 */
                public void setEndTime(XMLGregorianCalendar value) {
                    this.endTime = value;
                }
            }

            /**
             * <p>Java class for anonymous complex type.
             *
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="jobId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Job implements Serializable {

                /**
                 * A null job writes no job element. A Job with a null jobId writes an empty job
                 * element without its required attribute.
                 */
                private static final long serialVersionUID = 2L;
                @XmlAttribute(name = "jobId", required = true)
                private String jobId;

                /**
                 * Gets the value of the jobId property.
                 *
                 * @return possible object is
                 * {@link String }
                 *
                 */
                public String getJobId() {
                    return jobId;
                }

                /**
                 * Sets the value of the jobId property.
                 *
                 * @param value allowed object is
                 * {@link String }
                 *
                 *
                 */
                public void setJobId(String value) {
                    this.jobId = value;
                }
            }

            /**
             * <p>Java class for anonymous complex type.
             *
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;simpleContent>
             *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>Name">
             *       &lt;attribute name="p" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
             *     &lt;/extension>
             *   &lt;/simpleContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "value" })
            public static class MeasType implements Serializable {

                // This class holds one counter name as element text, together with the index p
                // that r elements use to refer to it.
                private static final long serialVersionUID = 2L;
                // CollapsedStringAdapter acts on reading only. Incoming text is trimmed and inner
                // whitespace runs are reduced to one space, so "  pmA   x " is read as "pmA x".
                // Writing passes the string through unchanged, so a value set here with extra
                // spaces is written as is and differs after reading back.
                @XmlValue
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "Name")
                private String value;
                // The schema type is positiveInteger, so p must be 1 or more. Neither the setter
                // nor the marshaller checks this unless a schema is set on the marshaller. A null
                // p leaves the required attribute out of the output. An r element whose p equals
                // this measType's p carries this type's value, so each p must be unique within one
                // measInfo.
                @XmlAttribute(name = "p", required = true)
                @XmlSchemaType(name = "positiveInteger")
                private BigInteger p;

                /**
                 * Gets the value of the value property.
                 *
                 * @return possible object is
                 * {@link String }
                 *
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * Sets the value of the value property.
                 *
                 * @param value allowed object is
                 * {@link String }
                 *
                 */
                public void setValue(String value) {
                    // The value must be a valid XML Name: no inner spaces, and it must not start
                    // with a digit. It is written without any check.
                    this.value = value;
                }

                /**
                 * Gets the value of the p property.
                 *
                 * @return possible object is
                 * {@link BigInteger }
                 *
                 */
                public BigInteger getP() {
                    return p;
                }

                /**
                 * Sets the value of the p property.
                 *
                 * @param value allowed object is
                 * {@link BigInteger }
                 *
                 *
                 */
                public void setP(BigInteger value) {
                    this.p = value;
                }
            }

            /**
             * <p>Java class for anonymous complex type.
             *
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element name="measResults" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
             *         &lt;element name="r" maxOccurs="unbounded" minOccurs="0">
             *           &lt;complexType>
             *             &lt;simpleContent>
             *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
             *                 &lt;attribute name="p" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
             *               &lt;/extension>
             *             &lt;/simpleContent>
             *           &lt;/complexType>
             *         &lt;/element>
             *         &lt;element name="suspect" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
             *       &lt;/sequence>
             *       &lt;attribute name="measObjLdn" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "measResults", "r", "suspect" })
            public static class MeasValue implements Serializable {

                // This class holds the results for one measured object, named by the required
                // measObjLdn. Values come either as one measResults list matched by position, or
                // as r elements matched by p.
                private static final long serialVersionUID = 2L;
                // This uses the same single-element list mapping as measTypes: ["1", "2", "3"] is
                // written as <measResults>1 2 3</measResults> and read back by splitting on
                // whitespace. In the 32.435 layout the n-th result belongs to the n-th name in
                // measTypes. A result containing a space, or an empty string, changes the entry
                // count after a round trip and moves every later value onto the wrong name.
                @XmlList
                @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
                private List<String> measResults;
                @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
                private List<MeasCollecFile.MeasData.MeasInfo.MeasValue.R> r;
                // This is Boolean rather than boolean so that an absent suspect element stays null
                // and is not written. With field access, a primitive field would always be written
                // as true or false.
                @XmlElement(namespace = "http://www.3gpp.org/ftp/specs/archive/32_series/32.435#measCollec")
                private Boolean suspect;
                // A null measObjLdn leaves this required attribute out of the output.
                @XmlAttribute(name = "measObjLdn", required = true)
                private String measObjLdn;

                /**
                 * Gets the value of the measResults property.
                 *
                 * <p> This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the measResults property.
                 *
                 * <p> For example, to add a new item, do as follows:
                 * <pre>
                 *    getMeasResults().add(newItem);
                 * </pre>
                 *
                 *
                 * <p> Objects of the following type(s) are allowed in the list
                 * {@link String }
                 *
                 * @return Gets the value of the measResults property.
                 */
                public List<String> getMeasResults() {
                    if (measResults == null) {
                        measResults = new ArrayList<String>();
                    }
                    return this.measResults;
                }

                /**
                 * Gets the value of the r property.
                 *
                 * <p> This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the r property.
                 *
                 * <p> For example, to add a new item, do as follows:
                 * <pre>
                 *    getR().add(newItem);
                 * </pre>
                 *
                 *
                 * <p> Objects of the following type(s) are allowed in the list
                 * {@link MeasCollecFile.MeasData.MeasInfo.MeasValue.R }
                 *
                 * @return Gets the value of the r property.
                 */
                public List<MeasCollecFile.MeasData.MeasInfo.MeasValue.R> getR() {
                    if (r == null) {
                        r = new ArrayList<MeasCollecFile.MeasData.MeasInfo.MeasValue.R>();
                    }
                    return this.r;
                }

                /**
                 * Gets the value of the suspect property.
                 *
                 * @return possible object is
                 * {@link Boolean }
                 *
                 */
                public Boolean isSuspect() {
                    // This returns null when suspect is absent, so unboxing it directly, as in if
                    // (v.isSuspect()), throws NullPointerException. Because the return type is the
                    // Boolean wrapper, JavaBeans introspection does not treat this is-method as a
                    // property getter. JAXB is unaffected because it reads the field.
                    return suspect;
                }

                /**
                 * Sets the value of the suspect property.
                 *
                 * @param value allowed object is
                 * {@link Boolean }
                 *
                 */
                public void setSuspect(Boolean value) {
                    this.suspect = value;
                }

                /**
                 * Gets the value of the measObjLdn property.
                 *
                 * @return possible object is
                 * {@link String }
                 *
                 */
                public String getMeasObjLdn() {
                    return measObjLdn;
                }

                /**
                 * Sets the value of the measObjLdn property.
                 *
                 * @param value allowed object is
                 * {@link String }
                 *
                 *
                 */
                public void setMeasObjLdn(String value) {
                    this.measObjLdn = value;
                }

                /**
                 * <p>Java class for anonymous complex type.
                 *
                 * <p>The following schema fragment specifies the expected content contained within this class.
                 *
                 * <pre>
                 * &lt;complexType>
                 *   &lt;simpleContent>
                 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
                 *       &lt;attribute name="p" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
                 *     &lt;/extension>
                 *   &lt;/simpleContent>
                 * &lt;/complexType>
                 * </pre>
                 *
                 *
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = { "value" })
                public static class R implements Serializable {

                    // This class holds one result as free text with its index p. Unlike MeasType's
                    // text, the value may be any string.
                    private static final long serialVersionUID = 2L;
                    // Unlike MeasType.value, this text has no adapter, so whitespace around a
                    // result is kept exactly as it was read or set.
                    @XmlValue
                    private String value;
                    // The same rule as MeasType.p applies: 1 or more, and not checked here. The
                    // value of p ties this result to the measType with the same p, so the pairing
                    // does not depend on element order.
                    @XmlAttribute(name = "p", required = true)
                    @XmlSchemaType(name = "positiveInteger")
                    private BigInteger p;

                    /**
                     * Gets the value of the value property.
                     *
                     * @return possible object is
                     * {@link String }
                     *
                     */
                    public String getValue() {
                        return value;
                    }

                    /**
                     * Sets the value of the value property.
                     *
                     * @param value allowed object is
                     * {@link String }
                     *
                     */
                    public void setValue(String value) {
                        this.value = value;
                    }

                    /**
                     * Gets the value of the p property.
                     *
                     * @return possible object is
                     * {@link BigInteger }
                     *
                     */
                    public BigInteger getP() {
                        return p;
                    }

                    /**
                     * Sets the value of the p property.
                     *
                     * @param value allowed object is
                     * {@link BigInteger }
                     *
                     *
                     */
                    public void setP(BigInteger value) {
                        this.p = value;
                    }
                }
            }

            /**
             * <p>Java class for anonymous complex type.
             *
             * <p>The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="duration" use="required" type="{http://www.w3.org/2001/XMLSchema}duration" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class RepPeriod implements Serializable {

                /**
                 * This is the optional reporting period and holds only a duration. A null field in
                 * MeasInfo writes no repPeriod element.
                 */
                private static final long serialVersionUID = 2L;
                @XmlAttribute(name = "duration", required = true)
                private Duration duration;

                /**
                 * Gets the value of the duration property.
                 *
                 * @return possible object is
                 * {@link Duration }
                 *
                 */
                public Duration getDuration() {
                    return duration;
                }

                /**
                 * Sets the value of the duration property.
                 *
                 * @param value allowed object is
                 * {@link Duration }
                 *
                 *
                 */
                public void setDuration(Duration value) {
                    // A null value leaves the required duration attribute out.
                    this.duration = value;
                }
            }
        }
    }
}
