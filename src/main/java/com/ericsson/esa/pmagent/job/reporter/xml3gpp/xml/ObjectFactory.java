package com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * schema derived class in the
 * com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. Factory methods for each of these are 
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml
     * 
     */
    public ObjectFactory() {
    }



    /**
     * Create an instance of {@link  MeasCollecFile }
     * 
     */
    public MeasCollecFile createMeasCollecFile() {
        // Each factory method only calls the no-argument constructor, so no fields are set and
        // every list field stays null until its getter is called. JAXB also needs that constructor
        // when reading, so none of these classes may lose it, for example by gaining only a
        // constructor with parameters.
        return new MeasCollecFile();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.FileFooter }
     * 
     */
    public MeasCollecFile.FileFooter createMeasCollecFileFileFooter() {
        // The method names spell the full nesting path, which keeps the two nested MeasCollec
        // classes apart. This method builds the footer's, and
        // createMeasCollecFileFileHeaderMeasCollec builds the header's.
        return new MeasCollecFile.FileFooter();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData }
     * 
     */
    public MeasCollecFile.MeasData createMeasCollecFileMeasData() {
        return new MeasCollecFile.MeasData();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.MeasInfo }
     * 
     */
    public MeasCollecFile.MeasData.MeasInfo createMeasCollecFileMeasDataMeasInfo() {
        return new MeasCollecFile.MeasData.MeasInfo();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.MeasInfo.MeasValue }
     * 
     */
    public MeasCollecFile.MeasData.MeasInfo.MeasValue createMeasCollecFileMeasDataMeasInfoMeasValue() {
        return new MeasCollecFile.MeasData.MeasInfo.MeasValue();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.FileHeader }
     * 
     */
    public MeasCollecFile.FileHeader createMeasCollecFileFileHeader() {
        return new MeasCollecFile.FileHeader();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.FileFooter.MeasCollec }
     * 
     */
    public MeasCollecFile.FileFooter.MeasCollec createMeasCollecFileFileFooterMeasCollec() {
        return new MeasCollecFile.FileFooter.MeasCollec();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.ManagedElement }
     * 
     */
    public MeasCollecFile.MeasData.ManagedElement createMeasCollecFileMeasDataManagedElement() {
        return new MeasCollecFile.MeasData.ManagedElement();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.MeasInfo.Job }
     * 
     */
    public MeasCollecFile.MeasData.MeasInfo.Job createMeasCollecFileMeasDataMeasInfoJob() {
        return new MeasCollecFile.MeasData.MeasInfo.Job();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.MeasInfo.GranPeriod }
     * 
     */
    public MeasCollecFile.MeasData.MeasInfo.GranPeriod createMeasCollecFileMeasDataMeasInfoGranPeriod() {
        return new MeasCollecFile.MeasData.MeasInfo.GranPeriod();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.MeasInfo.RepPeriod }
     * 
     */
    public MeasCollecFile.MeasData.MeasInfo.RepPeriod createMeasCollecFileMeasDataMeasInfoRepPeriod() {
        return new MeasCollecFile.MeasData.MeasInfo.RepPeriod();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.MeasInfo.MeasType }
     * 
     */
    public MeasCollecFile.MeasData.MeasInfo.MeasType createMeasCollecFileMeasDataMeasInfoMeasType() {
        return new MeasCollecFile.MeasData.MeasInfo.MeasType();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.MeasData.MeasInfo.MeasValue.R }
     * 
     */
    public MeasCollecFile.MeasData.MeasInfo.MeasValue.R createMeasCollecFileMeasDataMeasInfoMeasValueR() {
        return new MeasCollecFile.MeasData.MeasInfo.MeasValue.R();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.FileHeader.FileSender }
     * 
     */
    public MeasCollecFile.FileHeader.FileSender createMeasCollecFileFileHeaderFileSender() {
        return new MeasCollecFile.FileHeader.FileSender();
    }

    /**
     * Create an instance of {@link  MeasCollecFile.FileHeader.MeasCollec }
     * 
     */
    public MeasCollecFile.FileHeader.MeasCollec createMeasCollecFileFileHeaderMeasCollec() {
        // This builds the header's MeasCollec, which holds beginTime. The footer's, built by
        // createMeasCollecFileFileFooterMeasCollec, holds endTime.
        return new MeasCollecFile.FileHeader.MeasCollec();
    }

}
