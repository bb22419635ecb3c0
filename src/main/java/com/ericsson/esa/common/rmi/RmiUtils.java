package com.ericsson.esa.common.rmi;

/**
 * Provides operations for centralized management of rmi related utility operations.
 */
public final class RmiUtils {

    /**
     * Default constructor for RmiUtils.
     */
    private RmiUtils() {
    }

    /**
     * Utility method to check whether RMI ip address of Alarm Server has been set to a non default value.
     * 
     * @param rmiIp
     *            IP address to be validated
     * @return IP address that has been validated, defaults to "localhost" if not set.
     */
    public static String validateRmiIp(String rmiIp) {

        // Null, empty and the IPv4 wildcard all map to "localhost". Any other value, including the
        // IPv6 wildcard, is returned unchanged and unchecked.
        String rmiIpAddress = rmiIp;
        if (rmiIp == null || rmiIp.equals("") || rmiIp.equals("0.0.0.0")) {
            rmiIpAddress = "localhost";
        }

        return rmiIpAddress;
    }
}
