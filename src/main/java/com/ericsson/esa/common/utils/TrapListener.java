package com.ericsson.esa.common.utils;

import java.util.Collection;
import java.util.Iterator;

import org.snmp4j.Snmp;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;

/**
 * Holds an Snmp session together with the USM whose users can be refreshed.
 */
public class TrapListener {

	private Snmp snmp;
	private USM usm;

	public TrapListener(final Snmp snmp, final USM usm) {
		this.snmp = snmp;
		this.usm = usm;
	}

	public Snmp getSnmp() {
		return snmp;
	}

	/**
	 * Removes all users from the USM and adds the given users.
	 *
	 * @param usmUsers
	 *            the users to add
	 */
	public void addUsmUsers(final Collection<UsmUser> usmUsers) {
		// Clearing first leaves the USM holding exactly the given users. An empty collection
		// leaves it with none.
		usm.removeAllUsers();

		for (Iterator<UsmUser> usmUser = usmUsers.iterator(); usmUser.hasNext();) {
			usm.addUser(usmUser.next());
		}
	}
}
