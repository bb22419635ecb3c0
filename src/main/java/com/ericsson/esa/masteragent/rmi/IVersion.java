package com.ericsson.esa.masteragent.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * A remote interface for fetching information about the version and build of the application.
 */
public interface IVersion extends Remote {

	public String getName() throws RemoteException;

	public String getNameAbbrev() throws RemoteException;
	
	public String getVersion() throws RemoteException;

	public String getBuild() throws RemoteException;
	
	/**
	 * Both dates come back as Calendar, which carries a time zone along with the instant.
	 */
	public Calendar getBuildDate() throws RemoteException;
	
	public Calendar getInstallDate() throws RemoteException;
}
