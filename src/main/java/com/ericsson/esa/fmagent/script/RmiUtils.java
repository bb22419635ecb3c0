package com.ericsson.esa.fmagent.script;

import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.fmagent.rmi.IActiveAlarmList;
import com.ericsson.esa.fmagent.rmi.IAlarm;
import com.ericsson.esa.fmagent.rmi.IAlarmDefinition;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods for managing the fault management agent RMI connection.
 */
public final class RmiUtils {

	private static Logger log = LoggerFactory.getLogger(RmiUtils.class);

	/**
	 * Filled by readMainConfiguration and shared by all getters; every getter re-reads the
	 * configuration, so these reflect the file as of the latest call.
	 */
	private static InetAddress fmRmiIp;
	private static int fmRmiPort;
	/**
	 * Kept outside the try so each catch block can report the exact address that failed.
	 */
	private static String rmiConnectionString;

	private static IAlarm alarmApi = null;
	private static IActiveAlarmList activeAlarmListApi = null;
	private static IAlarmDefinition activeAlarmDefinitionApi = null;

	private RmiUtils() {
	}

	/**
	 * Gets the Alarm remote interface object for alarm operation.
	 * 
	 * @param esaHome
	 *            the ESA home directory.
	 * @return the remote interface object for alarm operation.
	 */
	protected static IAlarm getAlarmRmi(String esaHome) {

		// Must run before the connection string is built, since that uses fmRmiIp and fmRmiPort
		// from the configuration.
		readMainConfiguration(esaHome);
		try {
			// "Alarm" is the binding name looked up; it has to match the name the FM Agent binds,
			// otherwise the lookup throws NotBoundException.
			rmiConnectionString = RmiServerUtils.createRmiConnectionString(fmRmiIp, fmRmiPort, "Alarm");
			alarmApi = (IAlarm) Naming.lookup(rmiConnectionString);

		} catch (MalformedURLException e) {
			log.error("Malformed RMI connection string: " + rmiConnectionString);
			ScriptCommand.exit(1);
		} catch (RemoteException e) {
			log.error("Could not connect to FM Agent: " + rmiConnectionString);
			ScriptCommand.exit(1);
		} catch (NotBoundException e) {
			log.error("FM Agent RMI server not bound: " + rmiConnectionString);
			ScriptCommand.exit(1);
		}

		return alarmApi;
	}
	
	/**
	 * Gets the Active Alarm List remote interface object for active alarm list
	 * operation.
	 * 
	 * @param esaHome
	 *            the ESA home directory.
	 * @return the remote interface object for active alarm list operation.
	 */
	protected static IActiveAlarmList getActiveAlarmListRmi(String esaHome) {

		readMainConfiguration(esaHome);
		try {
			// Same steps as getAlarmRmi, with the "ActiveAlarmList" binding name.
			rmiConnectionString = RmiServerUtils.createRmiConnectionString(fmRmiIp, fmRmiPort, "ActiveAlarmList");
			activeAlarmListApi = (IActiveAlarmList) Naming.lookup(rmiConnectionString);

		} catch (MalformedURLException e) {
			log.error("Malformed RMI connection string: " + rmiConnectionString);
			ScriptCommand.exit(1);
		} catch (RemoteException e) {
			log.error("Could not connect to FM Agent: " + rmiConnectionString);
			ScriptCommand.exit(1);
		} catch (NotBoundException e) {
			log.error("FM Agent RMI server not bound: " + rmiConnectionString);
			ScriptCommand.exit(1);
		}

		return activeAlarmListApi;
	}

	/**
	 * Gets the Active Alarm Definition remote interface object for active alarm definition
	 * operation.
	 * 
	 * @param esaHome
	 *            the ESA home directory.
	 * @return the remote interface object for active alarm definition operation.
	 */
	protected static IAlarmDefinition getAlarmDefinitionRmi(String esaHome) {

		readMainConfiguration(esaHome);
		try {
			// Same steps as getAlarmRmi, with the "AlarmDefinition" binding name.
			rmiConnectionString = RmiServerUtils.createRmiConnectionString(fmRmiIp, fmRmiPort, "AlarmDefinition");
			activeAlarmDefinitionApi = (IAlarmDefinition) Naming.lookup(rmiConnectionString);

		} catch (MalformedURLException e) {
			log.error("Malformed RMI connection string: " + rmiConnectionString);
			ScriptCommand.exit(1);
		} catch (RemoteException e) {
			log.error("could not connect to FM Agent: " + rmiConnectionString);
			ScriptCommand.exit(1);
		} catch (NotBoundException e) {
			log.error("FM Agent RMI server not bound: " + rmiConnectionString);
			ScriptCommand.exit(1);
		}

		return activeAlarmDefinitionApi;
	}
	
	/**
	 * Reads <code>mainCfg.xml</code> main configuration file from the
	 * configuration directory.
	 * 
	 * @param esaHome
	 *            the ESA home directory.
	 */
	private static void readMainConfiguration(String esaHome) {

		String xmlMainCfgFile = esaHome + File.separator + "conf"
				+ File.separator + "mainCfg.xml";
		String xmlSchemaMainCfg = esaHome + File.separator + "conf"
				+ File.separator + "mainCfg.xsd";

		if (!XmlUtils.validateXml(xmlMainCfgFile, xmlSchemaMainCfg)) {
			log.error("Cannot read configuration. XML validation of " + xmlMainCfgFile
					+ " against schema " + xmlSchemaMainCfg + " failed.");
			ScriptCommand.exit(1);
		}

		MainCfg mainCfg = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);

		String fmRmiIpString = mainCfg.getInterfaces().getRmi().getFm().getIp();
		// The configured value may be a host name or an IP address; it is resolved to an
		// InetAddress below, and a value that cannot be resolved is reported as a configuration
		// error.
		fmRmiIpString = com.ericsson.esa.common.rmi.RmiUtils.validateRmiIp(fmRmiIpString);
		try {
			fmRmiIp = CommonUtils.transformHostNameOrIpAddress(fmRmiIpString);
		} catch (UnknownHostException e) {
			log.error("Cannot read configuration from " + xmlMainCfgFile + ". FM RMI IP address not valid: " + fmRmiIpString);
			ScriptCommand.exit(1);
		}

		// The port comes from the same fm RMI element as the address.
		fmRmiPort = mainCfg.getInterfaces().getRmi().getFm().getPort();
	}
}
