package com.ericsson.esa.common.utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Comparator;

/**
 * This is a Comparator implementation for Inet addresses, which will place a loopback address first in
 * the list.
 */
public class InetAddressComparator implements Comparator<InetAddress> {
	/**
	 * Compare two InetAddress's. A loopback address will always appear first. Otherwise IPv4 will appear before
	 * IPv6, and addresses of the same kind are ordered by their textual host address.
	 * 
	 * @return a negative value if o1 is located before o2, a positive value if o1 is located after o2, 0 for address tie
	 */
	@Override
	public int compare(final InetAddress o1, final InetAddress o2) {
		if (o1.isLoopbackAddress() && !o2.isLoopbackAddress()) {
			return -1;
		}
		if (!o1.isLoopbackAddress() && o2.isLoopbackAddress()) {
			return 1;
		}

		if (o1 instanceof Inet4Address && o2 instanceof Inet6Address) {
			return -1;
		}
		if (o1 instanceof Inet6Address && o2 instanceof Inet4Address) {
			return 1;
		}

		return o1.getHostAddress().compareTo(o2.getHostAddress());
	}
}
