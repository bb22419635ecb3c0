/*
 * Holds values shared across the application as static finals, and the private constructor keeps
 * the class from being instantiated. The three period values are private and reached only through
 * their static getters.
 */
package com.ericsson.esa.common;

import org.snmp4j.smi.OID;

/**
 * Constants used across the application.
 */
public final class Constants {

    public static final String ALL_LOCAL_IP_ADDRESSES = "0.0.0.0";

    public static final String LOOPBACK_IP_ADDRESS = "127.0.0.1";

    public static final int ERICSSON_ENTERPRISE_ID = 193;
    
    public static final OID SNF_OID = new OID("1.3.6.1.4.1.193.110");
    
    public static final OID ESA_PM_OID = new OID("1.3.6.1.4.1.193.172.2");

    public static final String MA_VERSION_RMI_NAME = "Version";

    public static final String MA_CONFIGURATION_RMI_NAME = "Main";

    public static final String FM_ALARM_DEFINITION_RMI_NAME = "AlarmDefinition";

    public static final String FM_ALARM_RMI_NAME = "Alarm";

    public static final String FM_ACTIVE_ALARM_LIST_RMI_NAME = "ActiveAlarmList";

    public static final String PM_COUNTER_RMI_NAME = "Counter";

    public static final String PM_THRESHOLD_RMI_NAME = "Threshold";

    public static final String PM_JOB_RMI_NAME = "Job";

    public static final String CLUSTER_RMI_NAME = "Cluster";

    public static final String MA_CLUSTER_CONFIG_PATH = "MasterAgent";

    public static final String FM_CLUSTER_CONFIG_PATH = "FmAgent";

    /**
     * Uses a 24-hour clock (HH), with seconds separated by colons.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Has no separators and stops at minutes, so a formatted value is always twelve digits.
     */
    public static final String JOB_DATE_FORMAT = "yyyyMMddHHmm";

    public static final int PM_DEFAULT_VALUE_GRANULARITY_PERIOD_MINUTES = 15;

    /**
     * 10000 ms is 10 seconds. ConfigurationPoller sleeps this long between directory scans, so a
     * changed file can take up to this long to be noticed.
     */
    private static final int FILE_SCAN_PERIOD_MILLISECONDS = 10000;

    /**
     * Also 10 seconds.
     */
    private static final int CLUSTER_RESEND_MESSAGE_PERIOD_MILLISECONDS = 10000;

    private static final int PM_RECONNECTION_TO_FMA_PERIOD_MILLISECONDS = 10000;

    private Constants() {

    }

    public static int getFileScanPeriodMilliseconds() {
        return FILE_SCAN_PERIOD_MILLISECONDS;
    }

    public static int getClusterResendMessagePeriodMilliseconds() {
        return CLUSTER_RESEND_MESSAGE_PERIOD_MILLISECONDS;
    }

    public static int getReconnectionPeriodToFmaMilliseconds() {
        return PM_RECONNECTION_TO_FMA_PERIOD_MILLISECONDS;
    }
}
