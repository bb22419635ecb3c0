/*
 * Turns one measurement report into an XML measurement collection file and writes it under the
 * output path given to init. report builds the file name and records the report's customized-delta
 * flag. It then assembles a header with the begin time, one data block with granularity, job and
 * every measurement, and a footer with the end time, and writes the result through XmlUtils.
 * Building the data sorts the caller's measurement list in place and calls computeDelta on each
 * cumulative measurement, which moves its previous value forward, so reporting the same
 * measurements twice yields different deltas. An empty list writes nothing and only logs a
 * warning.
 */
package com.ericsson.esa.pmagent.job.reporter.xml3gpp;

import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.pmagent.job.measurement.CumulativeMeasurement;
import com.ericsson.esa.pmagent.job.measurement.GaugeMeasurement;
import com.ericsson.esa.pmagent.job.measurement.Measurement;
import com.ericsson.esa.pmagent.job.measurement.MeasurementAbstract;
import com.ericsson.esa.pmagent.job.measurement.MeasurementReport;
import com.ericsson.esa.pmagent.job.reporter.Reporter;
import com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml.MeasCollecFile;
import com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml.MeasCollecFile.FileFooter;
import com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml.MeasCollecFile.FileHeader;
import com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml.MeasCollecFile.FileHeader.FileSender;
import com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml.MeasCollecFile.FileHeader.MeasCollec;
import com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml.MeasCollecFile.MeasData;
import com.ericsson.esa.pmagent.job.reporter.xml3gpp.xml.ObjectFactory;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 3GPP XML reporter.
 * 
 * File format: 
 * A[BeginTime]-[EndTime]-JobID_UniqueID.xml
 */
public class Xml3GPPReporter implements Reporter {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(Xml3GPPReporter.class.getName());
    private static final long serialVersionUID = 2L;
    private static final String FILE_FORMAT_VERSION = "3GPP_PM_32.435_XML_v11.0.0";
    /**
     * Seconds per minute, used to turn the granularity period in minutes into an XML duration.
     */
    private static final int SECONDS = 60;
    /**
     * Leading letter of every generated file name.
     */
    private static final String TYPE = "A";
    private static final String EXTENSION = ".xml";

    
    // Used to create 3GPP XML elements
    private ObjectFactory objectFactory = new ObjectFactory();
    
    /**
     * Set by init, which must run before report because getFilename concatenates this into the
     * path.
     */
    private File outputPath = null;
    
    /**
     * Carries the current report's flag from report into getMeasData; it is overwritten on every
     * report call.
     */
    private boolean isCustomDelta = false;
    
    @Override
    public void init(File outputPath) {
        this.outputPath = outputPath;
        
        LOGGER.debug("Output path=" + outputPath);
    }
    
    @Override
    public void report(MeasurementReport measurementReport) {
        
        File outputFilename = getFilename(
                measurementReport.getJobId(), 
                measurementReport.getBeginTime(), 
                measurementReport.getEndTime(),
                measurementReport.getUniqueId());
        
        // Must be set before getMeasData runs, since that method passes it to computeDelta.
        isCustomDelta = measurementReport.isDeltaCustomised();
        
        // With no measurements no file is written, though the file name was already built above.
        if (!measurementReport.getMeasurements().isEmpty()){
            // Create XML object
            MeasCollecFile measCollecFile = objectFactory.createMeasCollecFile();
            measCollecFile.setFileHeader(getFileHeader(measurementReport.getBeginTime()));
            // All measurements go into a single data block.
            measCollecFile.getMeasData().add(getMeasData(
                    measurementReport.getJobId(), 
                    measurementReport.getGranularityPeriod(), 
                    measurementReport.getEndTime(),
                    measurementReport.getMeasurements()));
            measCollecFile.setFileFooter(getFileFooter(measurementReport.getEndTime()));
            
            LOGGER.debug("Creating 3GPP XML file " + outputFilename.getName());
            
            // The marshalled object is written to the absolute form of the generated path.
            XmlUtils.writeXml(outputFilename.getAbsolutePath(), MeasCollecFile.class, measCollecFile);
        } else {
            LOGGER.warn("No measurements for job=" + measurementReport.getJobId() 
                + ", no 3GPP XML file created.");
        }
    }
    
    /**
     * Creates the file header.
     * 
     * @param beginTime The begin time.
     * @return The file header.
     */
    private FileHeader getFileHeader(Calendar beginTime) {
        FileHeader fileHeader = objectFactory.createMeasCollecFileFileHeader();
        fileHeader.setFileFormatVersion(FILE_FORMAT_VERSION);
        
        // The sender element is attached with no fields set.
        FileSender fileSender = objectFactory.createMeasCollecFileFileHeaderFileSender();
        fileHeader.setFileSender(fileSender);
        
        MeasCollec measCollec = objectFactory.createMeasCollecFileFileHeaderMeasCollec();
        
        // Create a 'clean' XML date, no milliseconds
        XMLGregorianCalendar xmlBeginTime = getDatatypeFactory().newXMLGregorianCalendar((GregorianCalendar) beginTime);
        // The cast above needs beginTime to be a GregorianCalendar. Clearing the fractional second
        // drops milliseconds, so 10:15:00.250 becomes 10:15:00.
        xmlBeginTime.setFractionalSecond(null);
        measCollec.setBeginTime(xmlBeginTime);
        
        fileHeader.setMeasCollec(measCollec);
        return fileHeader;
    }
    
    /**
     * Creates the file footer.
     * 
     * @param endTime The end time.
     * @return The file footer.
     */
    private FileFooter getFileFooter(Calendar endTime) {
        FileFooter footer = objectFactory.createMeasCollecFileFileFooter();
        FileFooter.MeasCollec measCollec = objectFactory.createMeasCollecFileFileFooterMeasCollec();
        
        // Create a 'clean' XML date, no milliseconds
        XMLGregorianCalendar xmlEndTime = getDatatypeFactory().newXMLGregorianCalendar((GregorianCalendar) endTime);
        // The same millisecond trimming as the header, applied to the end time.
        xmlEndTime.setFractionalSecond(null);
        
        measCollec.setEndTime(xmlEndTime);
        footer.setMeasCollec(measCollec);
        return footer;
    }
    
    /**
     * Creates measurement data.
     * 
     * @param jobId The job id.
     * @param granularityPeriod The granularity period in minutes.
     * @param endtime The end time.
     * @param measurements The measurements.
     * @return The measurement data.
     */
    private MeasData getMeasData(String jobId, int granularityPeriod, Calendar endtime, List<Measurement> measurements) {
        
        // Duration in seconds, e.g. PT60S
        String duration =  "PT" + SECONDS * granularityPeriod + "S";
        
        // The duration string above is in seconds, so a granularity of 15 minutes gives PT900S; it
        // is used for both the granularity and the repetition period.
        MeasData measData = objectFactory.createMeasCollecFileMeasData();
        
        // Managed element
        MeasData.ManagedElement managedElement = objectFactory.createMeasCollecFileMeasDataManagedElement();
        
        // The managed element is attached empty.
        measData.setManagedElement(managedElement);
        
        MeasData.MeasInfo measInfo = objectFactory.createMeasCollecFileMeasDataMeasInfo();
        
        // Gran period
        MeasData.MeasInfo.GranPeriod granPeriod = objectFactory.createMeasCollecFileMeasDataMeasInfoGranPeriod();
        // A new factory is created on every getDatatypeFactory call; this one serves the end time
        // and both durations.
        DatatypeFactory datatypeFactory = getDatatypeFactory();
        
        // Create a 'clean' XML date, no milliseconds
        XMLGregorianCalendar xmlEndTime = datatypeFactory.newXMLGregorianCalendar((GregorianCalendar) endtime);
        xmlEndTime.setFractionalSecond(null);
        
        granPeriod.setEndTime(xmlEndTime);
        granPeriod.setDuration(datatypeFactory.newDuration(duration));
        measInfo.setGranPeriod(granPeriod);
        
        // Job
        MeasData.MeasInfo.Job job = objectFactory.createMeasCollecFileMeasDataMeasInfoJob();
        job.setJobId(jobId);
        measInfo.setJob(job);
        
        // Repetition period
        MeasData.MeasInfo.RepPeriod repPeriod = objectFactory.createMeasCollecFileMeasDataMeasInfoRepPeriod();
        repPeriod.setDuration(datatypeFactory.newDuration(duration));
        measInfo.setRepPeriod(repPeriod);
        
        // Sorts the measurements
        Collections.sort(measurements);
        
        // One value element with an empty distinguished name holds every result, and each R is
        // tied to its MeasType by the shared position.
        MeasData.MeasInfo.MeasValue measValue = objectFactory.createMeasCollecFileMeasDataMeasInfoMeasValue();
        measValue.setMeasObjLdn("");
        
        // Positions start at 1 and each measurement takes one, two or three of them. A cumulative
        // followed by a gauge gives 1 .actual, 2 .delta, 3 .actual, 4 .min and 5 .max.
        int count = 1;
        
        for (Measurement measurement : measurements) {
            String measurementId;
            // An abstract measurement with counter c and instance i is named c.i; others use the
            // counter id alone.
            if (measurement instanceof MeasurementAbstract) {
                // If abstract counter instance, then append the instance id
                measurementId = measurement.getCounterId() + "." + ((MeasurementAbstract) measurement).getInstanceId();
            } else {
                measurementId = measurement.getCounterId();
            }
            
            // Every measurement reports its current value under the .actual suffix.
            measInfo.getMeasType().add(getMeasType(measurementId + ".actual", count));
            measValue.getR().add(getR(measurement.getValue(), count));
            count++;
            
            if (measurement instanceof CumulativeMeasurement) {
                measInfo.getMeasType().add(getMeasType(measurementId + ".delta", count));
                
                // computeDelta advances the previous value to the current one. A drop reports the
                // current value, so previous 100 and current 40 gives 40. With the customized
                // flag, the first call on each measurement yields 0.
                measValue.getR().add(getR(((CumulativeMeasurement) measurement).computeDelta(isCustomDelta), count));
                
                count++;
            } else if (measurement instanceof GaugeMeasurement) {
                // Gauges add the getMin and getMax results as .min and .max, taking two more
                // positions.
                measInfo.getMeasType().add(getMeasType(measurementId + ".min", count));
                measValue.getR().add(getR(((GaugeMeasurement) measurement).getMin(), count));
                count++;
                
                measInfo.getMeasType().add(getMeasType(measurementId + ".max", count));
                measValue.getR().add(getR(((GaugeMeasurement) measurement).getMax(), count));
                count++;
            }
        }
        
        // The single value element and info block are attached only after the loop fills them.
        measInfo.getMeasValue().add(measValue);
        measData.getMeasInfo().add(measInfo);
        
        return measData;
    }
    
    /**
     * Creates 3GPP MeasType elements.
     * @param counter Name of counter
     * @param position Position
     * @return 3GPP MeasType
     */
    private MeasData.MeasInfo.MeasType getMeasType(String counter, int position) {
        MeasData.MeasInfo.MeasType measType = objectFactory.createMeasCollecFileMeasDataMeasInfoMeasType();
        measType.setValue(counter);
        measType.setP(new BigInteger(String.valueOf(position)));
        return measType;
    }

    /**
     * Creates 3GPP R elements.
     * @param value The counter value
     * @param position The position
     * @return 3GPP R element
     */
    private MeasData.MeasInfo.MeasValue.R getR(Number value, int position) {
        MeasData.MeasInfo.MeasValue.R r = objectFactory.createMeasCollecFileMeasDataMeasInfoMeasValueR();
        r.setP(new BigInteger(String.valueOf(position)));
        
        // String.valueOf gives the decimal text of the boxed number, and a null value would be
        // written as the text null.
        r.setValue(String.valueOf(value));
        
        return r;
    }
    
    /**
     * Provides a datatype factory.
     * 
     * @return The datatype factory, or null if it could not be created.
     */
    private DatatypeFactory getDatatypeFactory() {
        DatatypeFactory factory = null;
        
        try {
            // On a configuration error the failure is logged and null is returned to the caller.
            factory = DatatypeFactory.newInstance();
            
        } catch (DatatypeConfigurationException e) {
            LOGGER.error("Could not create DatatypeFactory.", e);
        }
        
        return factory;
    }
    
    /**
     * Generates a 3GPP format file name.
     * 
     * @param jobId The job id.
     * @param beginTime The begin time.
     * @param endTime The end time.
     * @param uniqueId The unique id.
     * @return The file name.
     */
    private File getFilename(String jobId, Calendar beginTime, Calendar endTime, String uniqueId) {
        // SimpleDateFormat formats in the JVM default time zone; the begin time is written as
        // yyyyMMdd.HHmm and the end time as HHmm.
        String beginTimeString = DateUtils.formatDate(new SimpleDateFormat("yyyyMMdd.HHmm"), beginTime.getTime());
        String endTimeString = DateUtils.formatDate(new SimpleDateFormat("HHmm"), endTime.getTime());
        
        // For job J1 and unique id 7 this yields A, the begin text, a dash, the end text, then
        // -J1_7.xml, inside outputPath.
        return new File(outputPath + File.separator + TYPE + beginTimeString + "-" + endTimeString 
                + "-" + jobId + "_" + uniqueId + EXTENSION);
    }
}
