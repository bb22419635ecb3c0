package com.ericsson.esa.common.utils;

import com.ericsson.esa.Version;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

/**
 *
 * Common utility methods.
 */
public abstract class CommonUtils {

    private static Logger log = LoggerFactory.getLogger(CommonUtils.class);

    private CommonUtils() {
    }

    /**
     * Log version and system properties.
     */
    public static void logSystemProperties() {
        log.info(Version.getName() + " " + Version.getVersion());
        log.info("Build: " + Version.getBuild());
        log.info("Operating system: " + System.getProperties().getProperty("os.name") + " " + System.getProperties().getProperty("os.version") + " ("
                + System.getProperties().getProperty("os.arch") + ")");
        log.info("Java version: " + System.getProperties().getProperty("java.version"));
        log.info("JVM: " + System.getProperties().getProperty("java.vm.name") + " (" + System.getProperties().getProperty("java.vm.vendor") + ")");
        try {
            log.info("Hostname: " + InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            log.warn("Could not get hostname");
        }
        log.info("User: " + System.getProperties().getProperty("user.name"));
    }

    /**
     * Use built-in security of JRE plus a policy file provided with the application.
     */
    public static void setSecurityManager() {
        // The bundled policy is used only when none was given on the command line; a policy passed
        // in that way is kept and logged at info.
        if (System.getProperty("java.security.policy") == null) {
            System.setProperty("java.security.policy", CommonUtils.class.getClassLoader().getResource("esa.policy").toString());
            log.debug("Java security policy: " + System.getProperty("java.security.policy"));
        } else {
            log.info("Java security policy: " + System.getProperty("java.security.policy"));
        }
        // An existing security manager is kept. The policy property is set before a manager is
        // installed, so permission checks see that policy.
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new SecurityManager());
        }
    }

    /**
     * Transform hostname (or IP address) String to IP address InetAddress. If hostname
     * or IP address cannot be translated a UnknownHostException will be thrown.
     * @param value hostname or IP address
     * @return InetAddress for hostname or IP address.
     * @throws UnknownHostException If hostname/IP address cannot be translated.
     */
    public static InetAddress transformHostNameOrIpAddress(final String value) throws UnknownHostException {
        InetAddress inetAddress = null;

        try {
            // Null and empty are rejected here, because getByName would resolve them to the
            // loopback address instead of failing.
            if (value != null && !value.equals("")) {
                inetAddress = InetAddress.getByName(value);
                log.trace("InetAddress.getByName(" + value + "): " + inetAddress);
            } else {
                throw new UnknownHostException(value);
            }
        } catch (UnknownHostException uhe) {
            log.error("Not a valid hostname or IP address: " + value);
            throw uhe;
        } catch (Exception e) {
            log.error("Not a valid hostname or IP address: " + value);
            throw new UnknownHostException(value);
        }
        return inetAddress;
    }

    /**
     * Remove scope identifier to IPv6 address.
     * @param inetAddress IPv6 InetAddress
     * @return InetAddress without scope.
     */
    public static InetAddress removeScopeFromInet6Address(final InetAddress inetAddress) {
        // Non-IPv6 addresses and IPv6 ones without a '%' scope are returned unchanged. If the
        // unscoped form cannot be built, the scoped original is returned. Example:
        // fe80:0:0:0:0:0:0:1%eth0 becomes fe80:0:0:0:0:0:0:1.
        InetAddress inetAddressWithoutScope = inetAddress;
        if (inetAddress instanceof Inet6Address) {
            if (inetAddress.getHostAddress().indexOf("%") != -1) {
                String ipAddressWithoutScope = inetAddress.getHostAddress().substring(0, inetAddress.getHostAddress().indexOf("%"));

                try {
                    inetAddressWithoutScope = InetAddress.getByName(ipAddressWithoutScope);
                    log.trace("IPv6 InetAddress without scope" + inetAddressWithoutScope);
                } catch (UnknownHostException uhe) {
                    log.debug("Could not create InetAddress " + ipAddressWithoutScope);
                }
            }
        }
        return inetAddressWithoutScope;
    }

    /**
     * Check whether a hostname or IP address exists on the machine it is executed on, or not. If it exists
     * it is considered a valid IP address to host on. If it is not supported it is not considered a valid IP address
     * to host on.
     * @param value hostname or IP address
     * @return true if the hostname or IP address exist on the machine, false if it is not available/supported.
     */
    public static boolean isLocalHostnameOrIpAddress(final String value) {
        // The value must equal a collected entry exactly as text. IPv6 must be written the way
        // getHostAddress writes it, e.g. 0:0:0:0:0:0:0:1 rather than ::1.
        ArrayList<String> localAddresses = new ArrayList<String>();
        boolean returnValue = false;

        try {
            if (value != null && !value.equals("")) {

                // Populate local addresses
                localAddresses.add("localhost");

                // Short hostname
                String hostname = InetAddress.getLocalHost().getHostName();
                log.trace("InetAddress.getLocalHost().getHostName(): " + hostname);
                localAddresses.add(hostname);

                // FQDN
                String fqdn = InetAddress.getLocalHost().getCanonicalHostName();
                log.trace("InetAddress.getLocalHost().getCanonicalHostName(): " + fqdn);
                localAddresses.add(fqdn);

                // IP addresses.
                Iterator<InetAddress> localIpIterator = CommonUtils.getLocalIpAddresses(true).iterator();
                while (localIpIterator.hasNext()) {
                    localAddresses.add(localIpIterator.next().getHostAddress());
                }

            } else {
                // A null or empty value leaves the list empty, so the result is false. A failed
                // lookup of the local name also ends up here and keeps only the entries added so
                // far.
                throw new UnknownHostException(value);
            }
        } catch (UnknownHostException uhe) {
            log.error("Not a valid host name or IP address: " + value);
        }

        if (localAddresses.contains(value)) {
            returnValue = true;
        }
        if (!returnValue) {
            log.error("The IP address/hostname " + value + " does not exist on this host.");
        }
        return returnValue;
    }

    /**
     * Get local IPv4 and IPv6 addresses on this machine, a collection of InetAddress.
     * @param includeLoopbackAddress whether loopback addresses are included
     * @return Returns collection of InetAddress. If none the array is empty otherwise it will contain all InetAddress.
     */
    public static Collection<InetAddress> getLocalIpAddresses(final boolean includeLoopbackAddress) {
        // Scoped IPv6 addresses are stored without their scope, or kept scoped if that fails. On
        // SocketException, the addresses gathered so far are returned.
        log.trace("Get all local IPv4 and IPv6 addresses.");

        Collection<InetAddress> localAddresses = new ArrayList<InetAddress>();
        InetAddress inetAddress = null;

        try {
            // Get all network interfaces.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                log.trace("NetworkInterface: " + networkInterface);
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = inetAddresses.nextElement();
                    log.trace("InetAddress: " + inetAddress);

                    // An address is skipped only when it is loopback and loopback is excluded.
                    if (!(inetAddress.isLoopbackAddress() && !includeLoopbackAddress)) {

                        if (inetAddress instanceof Inet6Address) {
                            if (inetAddress.getHostAddress().indexOf("%") != -1) {
                                String inetAddressWithoutScope = inetAddress.getHostAddress().substring(0, inetAddress.getHostAddress().indexOf("%"));

                                try {
                                    inetAddress = InetAddress.getByName(inetAddressWithoutScope);
                                    log.trace("IPv6 InetAddress without scope" + inetAddress);
                                } catch (UnknownHostException uhe) {
                                    log.debug("Could not create InetAddress " + inetAddressWithoutScope);
                                }
                            }
                        }

                        localAddresses.add(inetAddress);
                    }
                }
            }
        } catch (SocketException se) {
            log.error("I/O error when checking network interfaces.", se);
        }
        return localAddresses;
    }

    /**
     * Get local scoped IPv6 addresses on this machine (with the scope removed), a collection of InetAddress.
     * @param includeLoopbackAddress whether loopback addresses are included
     * @return Returns collection of InetAddress. If none the array is empty otherwise it will contain all InetAddress.
     */
    public static Collection<InetAddress> getLocalIPv6Addresses(final boolean includeLoopbackAddress) {
        // Returns only IPv6 addresses that carried a '%' scope. IPv4 addresses, unscoped IPv6
        // addresses and any that fail to resolve without their scope are left out.
        Collection<InetAddress> localAddresses = new ArrayList<InetAddress>();
        InetAddress inetAddress = null;

        try {
            // Get all network interfaces.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                log.trace("NetworkInterface: " + networkInterface);
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = inetAddresses.nextElement();
                    log.trace("InetAddress: " + inetAddress);

                    if (!(inetAddress.isLoopbackAddress() && !includeLoopbackAddress)) {

                        if (inetAddress instanceof Inet6Address) {
                            if (inetAddress.getHostAddress().indexOf("%") != -1) {
                                String inetAddressWithoutScope = inetAddress.getHostAddress().substring(0, inetAddress.getHostAddress().indexOf("%"));

                                try {
                                    inetAddress = InetAddress.getByName(inetAddressWithoutScope);
                                    log.trace("IPv6 InetAddress without scope" + inetAddress);
                                    localAddresses.add(inetAddress);
                                } catch (UnknownHostException uhe) {
                                    log.debug("Could not create InetAddress " + inetAddressWithoutScope);
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException se) {
            log.error("I/O error when checking network interfaces.", se);
        }
        return localAddresses;
    }

    /**
     * Create an OID representing a string: its length followed by the quoted string.
     * @param string the string to represent
     * @return the OID for the string
     */
    public static OID getOidFromString(final String string) {
        // The length goes first, then the quoted text, as in a variable-length string index.
        // Example: "ab" starts with sub-identifier 2.
        OID stringOid = new OID();
        stringOid.append(string.length());
        stringOid.append("'" + string + "'");
        return stringOid;
    }

    /**
     * Replace a regex (case-insensitive) with a replacement string in the original String.
     * @param originalString the original String
     * @param regex the regex used for searching
     * @param replacement the string to replace the regex with
     */
    public static String replaceRegex(final String originalString, final String regex, final String replacement) {
        // The regex is compiled on every call. The replacement follows Matcher rules, so $ and \
        // in it are special.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(originalString);

        return matcher.replaceAll(replacement);
    }


    /**
     * Extracts substrings from the input string corresponding to the capture groups of the regex.
     * For every match, the contents of all capture groups are added to the list in order.
     * If nothing is found, an empty list is returned.
     * Substrings will be trimmed.
     *
     * @param input the string to search
     * @param regex the regex with capture groups
     * @return List with substrings or empty list if not found.
     */
    public static List<String> extractFromString(String input, String regex) {
        // DOTALL lets . match line breaks. Results are flat: two groups over three matches give
        // six entries, in match order.
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(input);
        List<String> substrings = new ArrayList<String>();

        while (matcher.find()) {
            int groupNumber = 1;
            while (groupNumber <= matcher.groupCount()) {
                substrings.add(matcher.group(groupNumber) == null ? "" : matcher.group(groupNumber).trim());
                groupNumber++;
            }
        }
        return substrings;
    }

    /**
     * Convert a InetAddress to a OID. IPv6 addresses are appended as one sub-identifier per hexadecimal group.
     * @param sourceIP the source IP address as InetAddress
     * @return target OID
     *
     */
    public static OID convertIPToOID(InetAddress sourceIP) {
        final int radix = 16;
        OID targetOID = new OID();
        if (sourceIP instanceof Inet6Address) {
            String[] tempSource = sourceIP.getHostAddress().split("%")[0].split(":");
            for (String tempStr : tempSource) {
                int num = Integer.parseInt(tempStr, radix);
                targetOID.append(num);
            }
        } else {
            targetOID.append(sourceIP.getHostAddress());
        }
        return targetOID;
    }
}
