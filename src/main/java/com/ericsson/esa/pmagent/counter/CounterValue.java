/*
 * Holds one collected sample: the group and counter ids it belongs to, an optional instance id, a
 * timestamp and the numeric value. Two of the four constructors stamp the current time with
 * Calendar.getInstance(), and the other two take the caller's timestamp. toString renders the
 * timestamp through a single formatter shared by every instance.
 */
package com.ericsson.esa.pmagent.counter;

import com.ericsson.esa.common.utils.DateUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CounterValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so every CounterValue shares this one formatter. The pattern gives a 24-hour clock
     * with seconds, in the default time zone and locale, since none are given.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Group element for a counter value.
     *
     */
    private String groupId;

    /**
     * Identifier for a counter value.
     *
     */
    private String counterId;

    /**
     * Instance identifier for a counter value.
     *
     */
    private String instanceId;

    /**
     * Timestamp for a counter value.
     *
     */
    private Calendar timestamp = null;

    /**
     * Collected value for a counter value.
     *
     */
    private Number value = 0L;

    /**
     * Timestamp is the current time in the default time zone. Instance id stays null.
     */
    public CounterValue(String groupId, String counterId, Number value) {
        super();
        this.groupId = groupId;
        this.counterId = counterId;
        this.timestamp = Calendar.getInstance();
        this.value = value;
    }
    
    /**
     * Stores the caller's Calendar object itself, so later changes the caller makes to it also
     * show here.
     */
    public CounterValue(String groupId, String counterId, Calendar timestamp, Number value) {
        super();
        this.groupId = groupId;
        this.counterId = counterId;
        this.timestamp = timestamp;
        this.value = value;
    }

    /**
     * Same as the three-argument form but also records an instance id.
     */
    public CounterValue(String groupId, String counterId, String instanceId, Number value) {
        this.groupId = groupId;
        this.counterId = counterId;
        this.instanceId = instanceId;
        this.timestamp = Calendar.getInstance();
        this.value = value;
    }

    /**
     * Every constructor assigns value, so the 0L initializer is always replaced by the caller's
     * value, null included.
     */
    public CounterValue(String groupId, String counterId, String instanceId, Calendar timestamp, Number value) {
        this.groupId = groupId;
        this.counterId = counterId;
        this.instanceId = instanceId;
        this.timestamp = timestamp;
        this.value = value;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCounterId() {
        return counterId;
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp;
    }

    public Number getValue() {
        return value;
    }

    public void setValue(Number value) {
        this.value = value;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CounterValue [groupId=");
        builder.append(this.groupId);
        builder.append(", counterId=");
        builder.append(this.counterId);
        builder.append(", instanceId=");
        builder.append(this.instanceId);
        builder.append(", value=");
        builder.append(this.value);
        builder.append(", timestamp=");
        // Calls getTime on the timestamp, so a value built with, or later set to, a null Calendar
        // makes this throw NullPointerException.
        builder.append(DateUtils.formatDate(dateFormat, this.timestamp.getTime()));
        builder.append("]");
        return builder.toString();
    }
}
