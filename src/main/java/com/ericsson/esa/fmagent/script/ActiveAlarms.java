/*
 * Command-line tool that prints the FM agent's Active Alarm List, optionally narrowed to one
 * module identity, one source IP address or a set of severities. main parses the arguments first.
 * readMainConfiguration then validates and reads mainCfg.xml, stores the originating source type
 * used for printing, and stops on cluster nodes that are not master. After that, RmiUtils looks up
 * the remote list. The fetched alarms are sorted, and each alarm that passes the chosen filter is
 * written to the log by printAlarm.
 */
package com.ericsson.esa.fmagent.script;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.common.xml.schema.SourceType;
import com.ericsson.esa.fmagent.alarmservice.Alarm;
import com.ericsson.esa.fmagent.alarmservice.publisher.LogFilePublisher;
import com.ericsson.esa.fmagent.rmi.IActiveAlarmList;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shell script command for printing active alarms.
 */
public final class ActiveAlarms extends ScriptCommand {

	private static Logger log = LoggerFactory.getLogger(ActiveAlarms.class);
	/**
	 * Set by readMainConfiguration only when mainCfg.xml has a common section carrying this value,
	 * otherwise left null. printAlarm passes it unchanged to LogFilePublisher.toLogString, so the
	 * configuration must be read before any alarm is printed.
	 */
	private static SourceType orginatingSourceType;

	private ActiveAlarms() {
	}

	/**
	 * Shell script command for printing active alarms.
	 * 
	 * @param args
	 *            command arguments
	 */

	public static void main(final String [] args) {
		// args[0] is always the ESA home directory, so valid calls have one argument (no filter),
		// two ('-h') or three (option plus value).
		if ((args.length < 1) || (args.length > 3)) {
			log.error("Wrong number of arguments. Use '-h' for command help.");
			exit(1);
		}

		// With two arguments only '-h' is accepted, so an option given without its value is
		// rejected here.
		if (args.length == 2) {
			if (args[1].equals("-h")) {
				printHelp();
				exit(0);
			} else {
				log.error("Wrong number of arguments. Use '-h' for command help.");
				exit(1);
			}
		}

		String esaHome = args[0];
		String option = "";
		String moduleId = "";
		String ipAdress = "";
		String severity = "";

		// Stays empty unless '-s' is given; an empty result from verifySeverityInput means the
		// severity text was not recognised.
		List<String> severities = new ArrayList<>();

		// Only one filter can be given per run; the option string is kept in option and selects
		// the filter branch in the print loop below.
		if (args.length == 3) {
			option = args[1];
			if (option.equals("-m")) {
				moduleId = args[2];
			} else if (option.equals("-i")) {
				ipAdress = args[2];
			} else if (option.equals("-s")) {
				severity = args[2];
				severities = verifySeverityInput(severity);
				if (severities.isEmpty()) {
					log.error("Not a valid severity. Use '-h' for command help.");
					exit(1);
				}
			} else {
				log.error("Not a valid option. Use '-h' for command help.");
				exit(1);
			}
		}

		// read main configuration file
		readMainConfiguration(esaHome);

		// get active alarm list rmi
		IActiveAlarmList activeAlarmListApi = RmiUtils.getActiveAlarmListRmi(esaHome);

		try {
			// Sorting uses Alarm's natural ordering, so the printed order does not depend on the
			// order the remote list returns.
			List<Alarm> activeAlarms = (List<Alarm>) activeAlarmListApi.getAlarms();
			Collections.sort(activeAlarms);

			log.info("Active alarms:");

			for (Alarm alarm : activeAlarms) {

				// Module identity and IP filters are exact string matches; the IP filter compares
				// against getHostAddress(), the textual address, not a host name.
				if (option.equals("-m")) {
					if (moduleId.equals(alarm.getModuleId())) {
						printAlarm(alarm);
					}
				} else if (option.equals("-i")) {
					if (ipAdress.equals(alarm.getOriginatingSourceIP().getHostAddress())) {
						printAlarm(alarm);
					}
				} else if (option.equals("-s")) {
					// Matches only when getSeverityString() equals one of the lower-case names
					// built by verifySeverityInput, such as 'major'.
					if (severities.contains(alarm.getSeverityString())) {
						printAlarm(alarm);
					}
				} else {
					printAlarm(alarm);
				}
			}

		} catch (RemoteException e) {
			log.error("Failed to read the Active Alarm List from FM Agent.", e);
			exit(1);
		}
	}

	/**
	 * Each alarm is logged as one block between an opening and a closing separator line.
	 */
	private static void printAlarm(Alarm alarm) {
		log.info("!---------------------------------------------------------------");
		log.info(LogFilePublisher.toLogString(alarm, false, orginatingSourceType));
		log.info("---------------------------------------------------------------!");
	}

	/**
	 * Maps a severity argument to the severity names it selects; a trailing
	 * '+' also selects all higher severities. Returns an empty list for an
	 * unknown severity.
	 */
	private static List<String> verifySeverityInput(String severity) {
		// Numbers 1 to 6 stand for cleared, indeterminate, critical, major, minor and warning. A
		// '+' form adds every level from critical down to the named one, in the order critical,
		// major, minor, warning, indeterminate, cleared. For example, '5+' or 'Minor+' gives
		// [critical, major, minor]. Word forms ignore case; numeric forms must match exactly.
		List<String> severities = new ArrayList<>();
		if (severity.equalsIgnoreCase("critical") || severity.equals(String.valueOf(3))) {
			severities.add("critical");
		} else if (severity.equalsIgnoreCase("major") || severity.equals(String.valueOf(4))) {
			severities.add("major");
		} else if (severity.equalsIgnoreCase("minor") || severity.equals(String.valueOf(5))) {
			severities.add("minor");
		} else if (severity.equalsIgnoreCase("warning") || severity.equals(String.valueOf(6))) {
			severities.add("warning");
		} else if (severity.equalsIgnoreCase("indeterminate") || severity.equals(String.valueOf(2))) {
			severities.add("indeterminate");
		} else if (severity.equalsIgnoreCase("cleared") || severity.equals(String.valueOf(1))) {
			severities.add("cleared");
		} else if (severity.equalsIgnoreCase("critical+") || severity.equals("3+")) {
			severities.add("critical");
		} else if (severity.equalsIgnoreCase("major+") || severity.equals("4+")) {
			severities.add("critical");
			severities.add("major");
		} else if (severity.equalsIgnoreCase("minor+") || severity.equals("5+")) {
			severities.add("critical");
			severities.add("major");
			severities.add("minor");
		} else if (severity.equalsIgnoreCase("warning+") || severity.equals("6+")) {
			severities.add("critical");
			severities.add("major");
			severities.add("minor");
			severities.add("warning");
		} else if (severity.equalsIgnoreCase("indeterminate+") || severity.equals("2+")) {
			severities.add("critical");
			severities.add("major");
			severities.add("minor");
			severities.add("warning");
			severities.add("indeterminate");
		} else if (severity.equalsIgnoreCase("cleared+") || severity.equals("1+")) {
			severities.add("critical");
			severities.add("major");
			severities.add("minor");
			severities.add("warning");
			severities.add("indeterminate");
			severities.add("cleared");
		}
		return severities;
	}

	private static void printHelp() {
		log.info("DESCRIPTION:");
		log.info("   The command prints out the active alarms in the Active Alarm List.");
		log.info("");
		log.info("COMMAND FORMAT:");
		log.info("   fmactivealarms [<filter>]");
		log.info("");
		log.info("ARGUMENTS:");
		log.info("   filter");
		log.info("      The filter to use for narrowing down the command output.");
		log.info("         -s <severity>");
		log.info("               Filter alarms on Severity.");
		log.info("         -m <moduleid>");
		log.info("               Filter alarms on Module Identity");
		log.info("         -i <ipaddr>");
		log.info("               Filter alarms on IP Address.");
		log.info("");
		log.info("   severity");
		log.info("      Show alarms that belongs to the specified Severity only. Add");
		log.info("      character '+' to also include the severities higher than the");
		log.info("      specified one.");
		log.info("         3 - Critical");
		log.info("         4 - Major");
		log.info("         5 - Minor");
		log.info("         6 - Warning");
		log.info("");
		log.info("   moduleid");
		log.info("      Show alarms that belongs to the specified Module Identity only.");
		log.info("");
		log.info("   ipaddr");
		log.info("      Show alarms that belongs to the specified IP Address only.");
		log.info("");
		log.info("EXAMPLES:");
		log.info("   # fmactivealarms");
		log.info("   # fmactivealarms -s 3");
		log.info("   # fmactivealarms -s Major+");
		log.info("   # fmactivealarms -m HARDWARE");
		log.info("   # fmactivealarms -i 203.0.113.21");
	}

	/**
	 * Reads <code>mainCfg.xml</code> main configuration file from the
	 * configuration directory.
	 * 
	 * @param esaHome 
	 *          ESA home directory.
	 */
	private static void readMainConfiguration(String esaHome) {

		// Both paths are built as <esaHome>/conf/ plus the file name, using the platform
		// separator. Validation against the schema comes first, and on failure both paths are
		// logged before exit(1).
		String xmlMainCfgFile = esaHome + File.separator + "conf" + File.separator + "mainCfg.xml";
		String xmlSchemaMainCfg = esaHome + File.separator + "conf" + File.separator + "mainCfg.xsd";

		if (!XmlUtils.validateXml(xmlMainCfgFile, xmlSchemaMainCfg)) {
			log.error("Cannot read configuration. XML validation of " + xmlMainCfgFile
					+ " against schema " + xmlSchemaMainCfg + " failed.");
			exit(1);
		}

		MainCfg mainCfg = XmlUtils.readXml(xmlMainCfgFile, MainCfg.class);

		MainCfg.Common common = mainCfg.getCommon();
		// The common section and its source type are both optional; the null checks leave the
		// field as it was when either is absent.
		if (common != null && common.getOrginatingSourceType() != null) {
			orginatingSourceType = common.getOrginatingSourceType();
		}

		// On a cluster node that is active but not master the command stops with exit(1). The
		// comparison is case-sensitive, so only the exact values 'yes' and 'no' trigger it.
		if (mainCfg.getCluster().getActive().equals("yes") && mainCfg.getCluster().getMaster().equals("no")) {
			log.error("Active alarms are only available on master nodes in cluster.");
			exit(1);
		}

	}
}
