package com.ericsson.esa.pmagent.job.measurement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * The measurements of one job for one granularity period, as handed to each reporter.
 */
public class MeasurementReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jobId;
    private String groupId;
    private String uniqueId;
    private Calendar beginTime;
    private Calendar endTime;
    private int granularityPeriod;
    private boolean deltaCustomised;
    private List<Measurement> measurements = new ArrayList<Measurement>();

    /**
     * Constructor, without customised delta.
     * @param granularityPeriod The granularity period in minutes.
     */
    public MeasurementReport(String jobId, String groupId, String uniqueId, Calendar beginTime, Calendar endTime,
            int granularityPeriod) {
        this(jobId, groupId, uniqueId, beginTime, endTime, granularityPeriod, false);
    }

    /**
     * Constructor.
     * @param granularityPeriod The granularity period in minutes.
     * @param deltaCustomised Whether the first delta of a cumulative measurement is reported as 0.
     */
    public MeasurementReport(String jobId, String groupId, String uniqueId, Calendar beginTime, Calendar endTime,
            int granularityPeriod, boolean deltaCustomised) {
        this.jobId = jobId;
        this.groupId = groupId;
        this.uniqueId = uniqueId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.granularityPeriod = granularityPeriod;
        this.deltaCustomised = deltaCustomised;
    }

    /**
     * Adds the measurements to the report; the measurement objects themselves are shared, not copied.
     */
    public void addMeasurements(Collection<? extends Measurement> measurements) {
        this.measurements.addAll(measurements);
    }

    /**
     * Returns the report's own list, so sorting it sorts the report.
     */
    public List<Measurement> getMeasurements() {
        return measurements;
    }

    public String getJobId() {
        return jobId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Calendar getBeginTime() {
        return beginTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getGranularityPeriod() {
        return granularityPeriod;
    }

    public boolean isDeltaCustomised() {
        return deltaCustomised;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MeasurementReport [jobId=");
        builder.append(jobId);
        builder.append(", groupId=");
        builder.append(groupId);
        builder.append(", uniqueId=");
        builder.append(uniqueId);
        builder.append(", beginTime=");
        builder.append(beginTime == null ? null : beginTime.getTime());
        builder.append(", endTime=");
        builder.append(endTime == null ? null : endTime.getTime());
        builder.append(", granularityPeriod=");
        builder.append(granularityPeriod);
        builder.append(", measurements=");
        builder.append(measurements);
        builder.append("]");
        return builder.toString();
    }
}
