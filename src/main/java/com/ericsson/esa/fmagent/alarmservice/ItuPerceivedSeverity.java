package com.ericsson.esa.fmagent.alarmservice;

/**
 * ITU Perceived Severity Constants.
 */
public final class ItuPerceivedSeverity {

    public static final int CLEARED = 1;
    public static final int INDETERMINATE = 2;
    public static final int CRITICAL = 3;
    public static final int MAJOR = 4;
    public static final int MINOR = 5;
    public static final int WARNING = 6;

    public static final String CLEARED_STRING = "cleared";
    public static final String INDETERMINATE_STRING = "indeterminate";
    public static final String CRITICAL_STRING = "critical";
    public static final String MAJOR_STRING = "major";
    public static final String MINOR_STRING = "minor";
    public static final String WARNING_STRING = "warning";

    private ItuPerceivedSeverity() {
    }

    /**
     * Maps an alarm severity identifier to an ITU perceived severity value.
     * @param severityIdentifier
     *            the severity identifier of the alarm.
     * @return the ITU perceived severity; INDETERMINATE for unknown identifiers.
     */
    public static int getState(final int severityIdentifier) {
        final int itu;
        // Identifiers do not match ITU numbers one to one. For example, 3 becomes WARNING (6), 5
        // becomes MAJOR (4), 4 becomes MINOR (5) and 6 becomes CRITICAL (3). Only 1 keeps its
        // value. Identifier 2 and any unlisted value fall to INDETERMINATE.
        switch (severityIdentifier) {
        case 3:
            itu = WARNING;
            break;
        case 5:
            itu = MAJOR;
            break;
        case 4:
            itu = MINOR;
            break;
        case 6:
            itu = CRITICAL;
            break;
        case 1:
            itu = CLEARED;
            break;
        default:
            itu = INDETERMINATE;
        }
        return itu;
    }
}
