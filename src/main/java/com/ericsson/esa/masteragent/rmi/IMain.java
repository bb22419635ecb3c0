/*
 * Remote interface through which an RMI client reads the master agent's setup: SNMP USM users,
 * VACM access, group and view entries, communities, notification targets, proxies and the main
 * configuration. It also reads log text and log4j configuration text for the master, FM and PM
 * agents, plus a collection of strings from get3gppXml.
 */
package com.ericsson.esa.masteragent.rmi;

import com.ericsson.esa.masteragent.Community;
import com.ericsson.esa.masteragent.MainConfiguration;
import com.ericsson.esa.masteragent.NotificationTarget;
import com.ericsson.esa.masteragent.Proxy;
import com.ericsson.esa.masteragent.UsmUser;
import com.ericsson.esa.masteragent.VacmAccess;
import com.ericsson.esa.masteragent.VacmSecurityToGroup;
import com.ericsson.esa.masteragent.VacmView;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Extends Remote so that an implementation can be exported and its stub looked up through an RMI
 * registry.
 */
public interface IMain extends Remote {

	/**
	 * Every method declares RemoteException, as RMI requires, so callers must handle a failed
	 * remote call even for these plain reads.
	 */
	public Collection<UsmUser> getUsmUsers() throws RemoteException;

	public Collection<VacmAccess> getVacmAccesses() throws RemoteException;

	public Collection<VacmSecurityToGroup> getVacmSecurityToGroups()
			throws RemoteException;

	public Collection<VacmView> getVacmViews() throws RemoteException;

	public Collection<Community> getCommunities() throws RemoteException;

	public Collection<NotificationTarget> getNotificationTargets()
			throws RemoteException;

	public Collection<Proxy> getProxies() throws RemoteException;

	public MainConfiguration getMainConfig() throws RemoteException;

	public String getAlarmsLog() throws RemoteException;

	public String getPmAgentLog() throws RemoteException;
	
	public String getFmAgentLog() throws RemoteException;
	
	public String getMasterAgentLog() throws RemoteException;

	public String getLog4jConfigFmAgent() throws RemoteException;

	public String getLog4jConfigMasterAgent() throws RemoteException;

	public String getLog4jConfigPmAgent() throws RemoteException;

	public Collection<String> get3gppXml() throws RemoteException;
}
