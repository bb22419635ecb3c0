/*
 * Migrates a directory of old-format configuration files into the new layout. It works in one of
 * two modes: it walks a complete old installation tree, or, when that tree's alarm-definition
 * directory is absent, it sorts each XML file in a flat directory by a marker string found in it.
 * XML files are rewritten through XSLT transformers loaded once from classpath resources into
 * static fields. Each result is then validated against an XSD whose path fetchAllXmlSchemas builds
 * from the home directory, so schema paths and transformers must be set before any conversion
 * runs. Key=value files are read through readProperties and folded, with defaults, into MainCfg
 * and InfoSystem objects that XmlUtils writes and validates. Failures are logged and set the
 * shared static exitStatus to 1, which main passes to exit at the end instead of stopping at the
 * first error.
 */
package com.ericsson.esa.upgrade;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.ExtensionFilter;
import com.ericsson.esa.common.utils.FileManipulationUtils;
import com.ericsson.esa.common.utils.FilesystemUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.InfoSystem;
import com.ericsson.esa.common.xml.schema.MainCfg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Command to convert ESA 3.0 configuration files to the ESA 4.0.1 format.
 */
public final class CfgMigrate extends ScriptCommand {

	private static Log log = LogFactory.getLog(CfgMigrate.class);

	/**
	 * Shared by every method. Each failure branch that touches it sets it to 1 and nothing resets
	 * it to 0, so a single failing file makes the whole run end with status 1 while later files
	 * are still processed.
	 */
	private static int exitStatus = 0; // Default value means no errors.

	// Path of xml-schemas for the different configuration files.
	private static String xmlSchemaAlarmDefCfg;
	/**
	 * Like the path declared above, these stay null until fetchAllXmlSchemas runs. A public entry
	 * point such as readAllFiles, called before it, would hand a null schema path to
	 * XmlUtils.validateXml.
	 */
	private static String xmlSchemaAlarmTransCfg;
	private static String xmlSchemaPmCounterCfg;
	private static String xmlSchemaPmThresholdCfg;
	private static String xmlSchemaPmJobCfg;
	private static String xmlSchemaCommunityCfg;
	private static String xmlSchemaProxyCfg;
	private static String xmlSchemaTrapDestCfg;

	// XSLT transformers, created once by createTransformers().
	private static Transformer transformerAlarmDefinitions = null;
	/**
	 * Each transformer is reused for every input file of its kind. createTransformers tests only
	 * transformerAlarmDefinitions, so the others are taken as set whenever that one is.
	 */
	private static Transformer transformerAlarmTranslations;
	private static Transformer transformerPmCounterDefinitions;
	private static Transformer transformerPmThresholdDefinitions;
	private static Transformer transformerPmJobDefinitions;
	private static Transformer transformerCommunityDefinitions;
	private static Transformer transformerProxyDefinitions;
	private static Transformer transformerTrapDestDefinitions;
	/**
	 * Output property key for the indentation width; createTransformers sets it to 4 on each of
	 * the eight transformers.
	 */
	private static final String OUTPUT_PROPERTY_NAME = "{http://xml.apache.org/xslt}indent-amount";

	/**
	 * Default Constructor
	 */
	private CfgMigrate() {

	}

	/**
	 * Main method of the esacfgmigrate. For all ESA configuration files the method is called
	 * to convert the file in question.
	 * 
	 * @param args
	 *            ESA home directory, source directory and target directory
	 */

	public static void main(String[] args) {

		// Argument checking runs first and calls exit on a help request or bad input, so the code
		// below expects args[0..2] to be present. args[0] is the home directory holding the XSD
		// files, args[1] the source tree or flat directory, and args[2] the target.
		checkParameters(args);

		String esaHome = args[0];

		File inputConfigDirectory = new File(args[1]);
		File outputConfigDirectory = new File(args[2]);

		// Schema paths and transformers must be ready before the first conversion. Each converter
		// also calls createTransformers, which does nothing once transformerAlarmDefinitions is
		// set.
		fetchAllXmlSchemas(esaHome);

		// Make sure transformers are defined.
		createTransformers();

		// The presence of this alarm-definitions directory is the only test for a complete old
		// tree. If it exists, each section below runs when its own source directory exists. If it
		// does not, the source is treated as a flat directory of XML files and is handed to
		// readAllFiles.
		String alarmDefinitionDirectory = inputConfigDirectory + File.separator +
				"AlarmService" + File.separator + "conf" + File.separator + "AlarmDefinitions" + File.separator;
		File inputAlarmDefinitionDirectory = new File(alarmDefinitionDirectory);
		if (inputAlarmDefinitionDirectory.exists()) {
			convertAlarmDefinition(inputAlarmDefinitionDirectory, outputConfigDirectory);
		} else {
			// Not a complete ESA 3.0 installation: the XML files located directly in the
			// inputConfigDirectory are migrated (method SINGLE).
			readAllFiles(inputConfigDirectory, outputConfigDirectory);
			// The flat case calls exit here with the status gathered by readAllFiles; the steps
			// that follow read the subdirectories of a complete tree.
			exit(exitStatus);
		}

		// Unlike the optional sections below, a missing translations directory in a complete tree
		// counts as a failure and sets exitStatus, yet the run goes on.
		String alarmTranslationDirectory = inputConfigDirectory + File.separator +
				"TrapTranslator" + File.separator + "conf" + File.separator + "TrapTranslations" + File.separator;
		File inputAlarmTranslationDirectory = new File(alarmTranslationDirectory);
		if (inputAlarmTranslationDirectory.exists()) {
			convertAlarmTranslation(inputAlarmTranslationDirectory, outputConfigDirectory);
		} else {
			log.error("The directory=" + alarmTranslationDirectory + " does not exist.");
			exitStatus = 1;
		}

		// The PM counter, threshold and job sections are optional. A missing directory is skipped
		// silently and leaves exitStatus unchanged.
		String pmCounterDefinitionDirectory = inputConfigDirectory + File.separator +
				"PMAgent" + File.separator + "conf" + File.separator + "PmCounters";
		File inputPmCounterDefinitionDirectory = new File(pmCounterDefinitionDirectory);
		if (inputPmCounterDefinitionDirectory.exists()) {
			convertPmCounterDefinition(inputPmCounterDefinitionDirectory, outputConfigDirectory);
		}

		String pmThresholdsDirectory = inputConfigDirectory + File.separator +
				"PMAgent" + File.separator + "conf" + File.separator + "PmThresholds";
		File inputPmThresholdsDirectory = new File(pmThresholdsDirectory);
		if (inputPmThresholdsDirectory.exists()) {
			convertPmThreshold(inputPmThresholdsDirectory, outputConfigDirectory);
		}

		String pmJobsDirectory = inputConfigDirectory + File.separator +
				"PMAgent" + File.separator + "conf" + File.separator + "PmJobs";
		File inputPmJobsDirectory = new File(pmJobsDirectory);
		if (inputPmJobsDirectory.exists()) {
			convertPmJobDefinition(inputPmJobsDirectory, outputConfigDirectory);
		}

		// This conf directory feeds three fixed-name files. createMainCfgXml separately reads
		// esaAgentStartup.xml from the same directory.
		File inputMasterAgentConfDirectory = new File(inputConfigDirectory + File.separator + "MasterAgent" + File.separator + "conf");
		if (inputMasterAgentConfDirectory.exists()) {
			convertMasterAgentConfigFiles(inputMasterAgentConfDirectory, outputConfigDirectory);
		}

		// Both generated files are produced only when esaConfDirectory exists. createMainCfgXml
		// also reads the MasterAgent, PMAgent, AlarmService and TrapTranslator directories and
		// falls back to defaults for any of them that is missing.
		String esaConfDirectory = inputConfigDirectory + File.separator + "ESA" + File.separator + "conf" + File.separator;
		File inputEsaConfDirectory = new File(esaConfDirectory);
		if (inputEsaConfDirectory.exists()) {
			createMainCfgXml(esaHome, inputConfigDirectory, outputConfigDirectory);
			createInfoSystemXml(esaHome, inputConfigDirectory, outputConfigDirectory);
		}

		// SSM files are copied unchanged, not transformed, into an SSM directory directly under
		// the target rather than under its conf subdirectory.
		String ssmConfDirectory = inputConfigDirectory + File.separator +
				"SSM" + File.separator + "config";
		File inputSsmConfDirectory = new File(ssmConfDirectory);
		if (inputSsmConfDirectory.exists()) {
			File outputSsmConfDirectory = new File(outputConfigDirectory.getAbsolutePath() + File.separator +
					"SSM");
			copySsmConfigFiles(inputSsmConfDirectory, outputSsmConfDirectory);
		}
		// Passes the accumulated status, which is 0 only when no step set it to 1.
		exit(exitStatus);
	}

	/**
	 * Checks that the arguments are valid. If not valid exit with status 1.
	 */
	private static void checkParameters(String[] args) {
		// Two or three arguments are accepted. Two are valid only as a help request whose second
		// argument is "-h", for example home followed by "-h"; any other pair, or any other count,
		// logs an error and calls exit(1).
		if (args.length != 2 && args.length != 3) {
			log.error("Wrong number of arguments. Use '-h' for command help.");
			exit(1);
		}

		if (args.length == 2) {
			if (args[1].equals("-h")) {
				printHelp();
				exit(0);
			} else {
				log.error("Wrong number of arguments. Use '-h' for command help.");
				exit(1);
			}
		}

		if (args[1] == null) {
			log.error("Input directory is missing.");
			exit(1);
		}

		if (args[2] == null) {
			log.error("Output directory is missing.");
			exit(1);
		}

		// check that args[1] is a directory
		File inputDirectory = new File(args[1]);
		// The source must already be a directory. The target need not exist, because the
		// converters create it with mkdirs.
		if (!(inputDirectory.isDirectory())) {
			log.error("Input directory is not a directory=" + args[1]);
			exit(1);
		}

		// check that args[2] has a name
		File outputDirectory = new File(args[2]);
		// Rejects a target whose last name element is empty; for example new File("/").getName()
		// returns "", so "/" is refused here.
		if (outputDirectory.getName().equals("")) {
			log.error("Output directory is not a directory=" + args[2]);
			exit(1);
		}
	}

	/**
	 * Prints out command help.
	 */
	private static void printHelp() {
		// Help is printed through the logger at info level, so it shows only where the logging
		// setup prints info messages.
		log.info("DESCRIPTION:");
		log.info("   The command converts ESA 3.0 configuraton files to the ESA 4.0.1 format.");
		log.info("   It is used in the upgrade process upgrading ESA 3.0 to ESA 4.0.1");
		log.info("");
		log.info("   Migration method COMPLETE:");
		log.info("   The directory structure of an existing ESA 3.0 installation is found in");
		log.info("   source directory <sourcedir>. The configuration files in the complete");
		log.info("   ESA 3.0 installation are migrated to the ESA 4.0.1 format and stored in the");
		log.info("   target directory <targetdir>.");
		log.info("");
		log.info("   Migration method SINGLE:");
		log.info("   A source directory <sourcedir> contains ESA 3.0 configuration files. The");
		log.info("   configuration files found in the directory are migrated to the ESA 4.0.1");
		log.info("   format and stored in the target directory <targetdir>.");
		log.info("");
		log.info("COMMAND FORMAT:");
		log.info("   esacfgmigrate <sourcedir> <targetdir>");
		log.info("");
		log.info("ARGUMENTS:");
		log.info("   sourcedir");
		log.info("      A directory path indicating the ESA 3.0 home directory or a directory");
		log.info("      holding ESA 3.0 configuration files.");
		log.info("");
		log.info("   targetdir");
		log.info("      The target directory for the ESA 4.0.1 formatted configuration files.");
	}

	/**
	 * Set the paths of all xml-schema files.
	 */
	public static void fetchAllXmlSchemas(String esaHome) {
		// Only path strings are built here and no file is checked, so a wrong home directory goes
		// unnoticed until validation. For example, home /h gives
		// /h/conf/fmAlarmDefinitions/fmAlarmDefinition.xsd on a Unix file system.
		xmlSchemaAlarmDefCfg = esaHome + File.separator + "conf" + File.separator + "fmAlarmDefinitions" + File.separator
				+ "fmAlarmDefinition.xsd";
		xmlSchemaAlarmTransCfg = esaHome + File.separator + "conf" + File.separator + "fmAlarmTranslations" + File.separator
				+ "fmAlarmTranslation.xsd";
		xmlSchemaPmCounterCfg = esaHome + File.separator + "conf" + File.separator + "pmCounters"
				+ File.separator + "pmCounter.xsd";
		xmlSchemaPmThresholdCfg = esaHome + File.separator + "conf" + File.separator + "pmThresholds"
				+ File.separator + "pmThreshold.xsd";
		xmlSchemaPmJobCfg = esaHome + File.separator + "conf" + File.separator + "pmJobs" + File.separator + "pmJob.xsd";
		// The three schemas for the MasterAgent-derived files sit directly in conf, not in a
		// subdirectory.
		xmlSchemaCommunityCfg = esaHome + File.separator + "conf" + File.separator + "communityCfg.xsd";
		xmlSchemaProxyCfg = esaHome + File.separator + "conf" + File.separator + "proxyCfg.xsd";
		xmlSchemaTrapDestCfg = esaHome + File.separator + "conf" + File.separator + "trapDestCfg.xsd";
	}

	/**
	 * Initiate all transformers, one per xml-transform-file
	 */
	private static void createTransformers() {
		// Guarded by the first transformer only: once it is non-null the whole block is skipped,
		// which lets every converter call this method on each use. If a later stylesheet fails to
		// compile, the catch logs the error, the transformers after it stay null, and the guard
		// keeps this block from trying again.
		if (transformerAlarmDefinitions == null) {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();

			try {
				// Stylesheets are loaded from the classpath under upgrade/, one resource per
				// configuration kind, through this class's class loader.
				transformerAlarmDefinitions = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/fmAlarmDefinition.xslt")));
				// The XSLT processor applies an indent amount only when the stylesheet's output
				// turns indentation on.
				transformerAlarmDefinitions.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");

				transformerAlarmTranslations = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/fmAlarmTranslation.xslt")));
				transformerAlarmTranslations.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");

				transformerPmCounterDefinitions = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/pmCounter.xslt")));
				transformerPmCounterDefinitions.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");

				transformerPmThresholdDefinitions = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/pmThreshold.xslt")));
				transformerPmThresholdDefinitions.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");

				transformerPmJobDefinitions = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/pmJob.xslt")));
				transformerPmJobDefinitions.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");

				transformerCommunityDefinitions = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/communityCfg.xslt")));
				transformerCommunityDefinitions.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");

				transformerProxyDefinitions = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/proxyCfg.xslt")));
				transformerProxyDefinitions.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");
				
				transformerTrapDestDefinitions = transformerFactory.newTransformer(new StreamSource(CfgMigrate.class
						.getClassLoader().getResourceAsStream("upgrade/trapDestCfg.xslt")));
				transformerTrapDestDefinitions.setOutputProperty(OUTPUT_PROPERTY_NAME, "4");

			} catch (TransformerConfigurationException e) {
				log.error("Cannot read XSLT files.", e);
			}
		}
	}

	/**
	 * The method creates the output directory if it does not exist, otherwise do nothing.
	 */
	private static void createOutputDirectory(File outputDirectory) {
		// isDirectory is false both when nothing exists and when a plain file has that name; in
		// the second case mkdirs fails and only an error is logged. A false return from mkdirs
		// leaves exitStatus unchanged; only a SecurityException sets it.
		if (!outputDirectory.isDirectory()) {
			try {
				if (!outputDirectory.mkdirs()) {
					log.error("Could not create the directory " + outputDirectory.toString());
				}
			} catch (SecurityException e) {
				log.error("Not allowed to create the directory " + outputDirectory.toString(), e);
				exitStatus = 1;
			}
		}
	}

	/**
	 * For each xml file in the given directory determine which configuration file it represents by
	 * searching for a certain string in the file. When the configuration file is identified the
	 * appropriate method is called to convert the input file to an output file. This method
	 * does not know the relation between the files, that is the relation between Alarm Definitions
	 * and Translations.
	 */
	public static void readAllFiles(File inputDirectory, File outputDirectory) {
		// Each .xml file is sorted by the first marker string found in it, tested in a fixed
		// order: alarmDefinitions, AlarmTranslation, pmCntGroup, pmThresholdCollection,
		// pmJobCollection. A file holding several markers takes the earliest branch, so reordering
		// these tests changes which transformer and schema are used for it.
		File outputXMLFile = null;

		// Make sure transformers are defined.
		createTransformers();

		// Output keeps the input file name and goes straight into outputDirectory, with no conf
		// subdirectory as in the complete layout. Access control, proxy and trap forwarding tables
		// have no branch here and fall into the not-valid case.
		ExtensionFilter filter = new ExtensionFilter("xml");
		File[] files = inputDirectory.listFiles(filter);
		for (File file : files) {
			try {
				if (FileManipulationUtils.existInFile("alarmDefinitions", file.getAbsolutePath(), false)) {
					createOutputDirectory(outputDirectory);
					outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + file.getName());
					convertConfigFile(file, outputXMLFile, transformerAlarmDefinitions, xmlSchemaAlarmDefCfg);
				} else if (FileManipulationUtils.existInFile("AlarmTranslation", file.getAbsolutePath(), false)) {
					createOutputDirectory(outputDirectory);
					outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + file.getName());
					convertConfigFile(file, outputXMLFile, transformerAlarmTranslations, xmlSchemaAlarmTransCfg);
				} else if (FileManipulationUtils.existInFile("pmCntGroup", file.getAbsolutePath(), false)) {
					createOutputDirectory(outputDirectory);
					outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + file.getName());
					convertConfigFile(file, outputXMLFile, transformerPmCounterDefinitions, xmlSchemaPmCounterCfg);
				} else if (FileManipulationUtils.existInFile("pmThresholdCollection", file.getAbsolutePath(), false)) {
					createOutputDirectory(outputDirectory);
					outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + file.getName());
					// Threshold files take the separate path that parses without the DTD resolver
					// and rewrites esa:type after transforming.
					convertPmThresholdFile(file, outputXMLFile, transformerPmThresholdDefinitions,
							xmlSchemaPmThresholdCfg);
				} else if (FileManipulationUtils.existInFile("pmJobCollection", file.getAbsolutePath(), false)) {
					createOutputDirectory(outputDirectory);
					outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + file.getName());
					convertConfigFile(file, outputXMLFile, transformerPmJobDefinitions, xmlSchemaPmJobCfg);
				} else {
					// Unrecognised files are only logged at info level and leave exitStatus
					// unchanged, so a flat directory holding other XML files still ends with
					// status 0.
					log.info("Not a valid configuration file=" + file.getAbsolutePath());
				}
			} catch (FileNotFoundException e) {
				// These IOExceptions come from scanning the file for markers. Transform and
				// validation errors are handled inside the convert methods and never reach this
				// catch.
				log.error("Could not find ESA 3.0 configuration file=" + file.getAbsolutePath(), e);
				exitStatus = 1;
			} catch (IOException e) {
				log.error("Could not read ESA 3.0 configuration file=" + file.getAbsolutePath(), e);
				exitStatus = 1;
			}
		}
	}

	/**
	 * Given a properties file this method loads it into a properties object and returns this object.
	 * 
	 * @return a properties object which holds the information from the property file.
	 * @throws IOException
	 * 
	 */
	private static Properties readProperties(String propertiesFilePath) throws IOException {
		// Reads the file as UTF-8, line by line, and feeds Properties.load a rebuilt copy.
		// Properties.load treats a backslash as an escape, so each line first passes through
		// Matcher.quoteReplacement, which doubles backslashes and escapes dollar signs. For
		// example, dir=C:\conf becomes dir=C:\\conf and loads as C:\conf. A side effect is that a
		// trailing backslash no longer joins a line to the next one.
		Properties properties = new Properties();

		BufferedReader bufferReader = null;
		InputStream is = null;

		try {

			is = new FileInputStream(propertiesFilePath);
			bufferReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			StringBuffer stringBuffer = new StringBuffer();

			String line;
			while ((line = bufferReader.readLine()) != null) {
				stringBuffer.append(Matcher.quoteReplacement(line));
				stringBuffer.append("\n");
			}

			// Load the properties from the newly created string, where backslashes are escaped
			properties.load(new StringReader(stringBuffer.toString()));

		} catch (IOException e) {
			// Any read failure is rethrown as a new IOException wrapping the original. Each caller
			// then decides whether to fall back to defaults or to report an error.
			throw new IOException(e);
		} finally {
			// Closing the BufferedReader also closes the wrapped FileInputStream. A failure to
			// close is logged and marks the run failed, but the loaded properties are still
			// returned.
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
			} catch (IOException e) {
				log.error("Cannot read properties.", e);
				exitStatus = 1;
			}
		}
		return properties;
	}

	/**
	 * Write the mainCfg.xml file utilizing XML binding.
	 */
	public static void createMainCfgXml(String esaHome, File inputDirectory, File outputDirectory) {
		// Parameter ma (snmp Master Agent).
		int snmpMasterAgentPort = 161;
		// Gathers settings from several old files, keeping a default for each one when its
		// directory, file or key is missing or unusable. It then builds a MainCfg tree, writes it
		// to <target>/conf/mainCfg.xml and validates it against mainCfg.xsd under the home
		// directory. Missing or unusable inputs only log warnings; in this method exitStatus is
		// set only for directory-creation or validation failures.
		String esaAgentStartupXmlPath = inputDirectory + File.separator + "MasterAgent" + File.separator +
				"conf" + File.separator + "esaAgentStartup.xml";
		String masterAgentConfDirectory = inputDirectory + File.separator + "MasterAgent" + File.separator + "conf"
				+ File.separator;
		File inputMasterAgentConfDirectory = new File(masterAgentConfDirectory);
		if (inputMasterAgentConfDirectory.exists()) {
			XPath xpath = XPathFactory.newInstance().newXPath();
			// Selects the agentPort attribute of the first SNMP element anywhere in
			// esaAgentStartup.xml. XPath string conversion of an absent attribute yields an empty
			// string, not null, so a missing attribute reaches parseInt and falls back to 161
			// through the NumberFormatException branch.
			String xpathExpression = "//SNMP/@agentPort";
			InputSource inputSource = new InputSource(esaAgentStartupXmlPath);
			String agentPort = null;
			try {
				agentPort = (String) xpath.evaluate(xpathExpression, inputSource, XPathConstants.STRING);
			} catch (XPathExpressionException e) {
				log.warn("Could not read agentPort from " + esaAgentStartupXmlPath +
						". The SNMP Master Agent Port is set to 161.");
			}
			if (agentPort != null) {
				try {
					snmpMasterAgentPort = Integer.parseInt(agentPort);
					// A port of 0 is treated as unset and replaced by 161.
					if (snmpMasterAgentPort == 0) {
						snmpMasterAgentPort = 161;
						log.warn("Value of agentPort is 0. The SNMP Master Agent Port is set to 161.");
					}
				} catch (NumberFormatException e) {
					log.warn("Value of agentPort is not an integer. The SNMP Master Agent Port is set to 161.");
				}
			}
		} else {
			log.warn("The directory " + masterAgentConfDirectory +
					" does not exist. The SNMP Master Agent Port is set to 161.");
		}

		String snmpMasterAgentIp = "";
		String rmiIp = "";
		// The MA RMI port is fixed at 7666; no input file is read for it.
		int rmiMaPort = 7666;
		String esaConfDirectory = inputDirectory + File.separator + "ESA" + File.separator +
				"conf" + File.separator;
		File inputEsaConfDirectory = new File(esaConfDirectory);
		if (inputEsaConfDirectory.exists()) {
			String esaIpCfg = esaConfDirectory + "esaIP.cfg";
			log.info("Reading input configuration file=" + esaIpCfg);
			try {
				Properties esaIpProperties = readProperties(esaIpCfg);
				snmpMasterAgentIp = esaIpProperties.getProperty("ip");
				if (snmpMasterAgentIp == null) {
					snmpMasterAgentIp = "";
					log.warn("The property 'ip' does not exist in " + esaIpCfg +
							". The SNMP Master Agent IP address is set to listen to all interfaces.");
				} else if (snmpMasterAgentIp.equals("127.0.0.1")) {
					snmpMasterAgentIp = "";
					log.warn("ip=127.0.0.1. The SNMP Master Agent IP address is set to listen to all interfaces.");
				}
			} catch (IOException e) {
				log.warn("Cannot read input configuration file=" + esaIpCfg +
						". The SNMP Master Agent IP address is set to listen to all interfaces.");
			}
			String esaRmiIpCfg = esaConfDirectory + "esaRmiIP.cfg";
			log.info("Reading input configuration file=" + esaRmiIpCfg);
			try {
				Properties esaRmiIpProperties = readProperties(esaRmiIpCfg);
				// This single rmiIp value is later written to the MA, FM and PM RMI sections
				// alike.
				rmiIp = esaRmiIpProperties.getProperty("rmiIp");
				if (rmiIp == null) {
					rmiIp = "";
					log.warn("The property 'rmiIp' cannot be found. " +
							"The FM and PM RMI IP addresses are set to listen to all interfaces.");
				} else if (rmiIp.equals("127.0.0.1")) {
					rmiIp = "";
					log.warn("rmiIp=127.0.0.1. The FM and PM RMI IP addresses are set to listen to all interfaces.");
				}
			} catch (IOException e) {
				log.warn("Cannot read input configuration file=" + esaRmiIpCfg +
						". The FM and PM RMI IP addresses are set to listen to all interfaces.");
			}
		} else {
			log.warn("The directory " + esaConfDirectory + " does not exist." +
					" The FM and PM RMI IP addresses are set to listen to all interfaces.");
		}

		// Parameters pm.
		int rmiPmPort = 9666;
		String pmUniqueId = "ESA";
		// The retention period stays 0 when the key is missing or cannot be parsed. The branches
		// below express it in days.
		int pmFileRetentionPeriod = 0;
		int pmFileRetentionScan = 30;
		String dirOutputPm3gppXml = "/var/log/esa/pm3gppXml/";
		String pmAgentConfDirectory = inputDirectory +
				File.separator + "PMAgent" + File.separator + "conf" + File.separator;
		File inputPmAgentConfDirectory = new File(pmAgentConfDirectory);
		if (inputPmAgentConfDirectory.exists()) {
			String pmAgentCfg = pmAgentConfDirectory + "pmagent.cfg";
			log.info("Reading input configuration file=" + pmAgentCfg);
			try {
				Properties pmAgentProperties = readProperties(pmAgentCfg);
				try {
					// Integer.parseInt(null) throws NumberFormatException, so a missing
					// pmAgentRmiPort key also ends in the 9666 default.
					rmiPmPort = Integer.parseInt(pmAgentProperties.getProperty("pmAgentRmiPort"));
					if (rmiPmPort == 0) {
						rmiPmPort = 9666;
						log.warn("Value of pmAgentRmiPort is 0. The PM RMI Port is set to 9666.");
					}
				} catch (NumberFormatException e) {
					log.warn("Value of pmAgentRmiPort is not an integer. The PM RMI Port is set to 9666.");
				}
				pmUniqueId = pmAgentProperties.getProperty("pmAgentOutputUniqueId");
				if (pmUniqueId == null) {
					pmUniqueId = "ESA";
					log.warn("The property 'pmAgentOutputUniqueId' does not exist in " + pmAgentCfg +
							". The Unique Id is set to 'ESA'.");
				} else if (pmUniqueId.equals("")) {
					pmUniqueId = "ESA";
					log.warn("The value of pmAgentOutputUniqueId is empty. The Unique Id is set to 'ESA'.");
				}
				// The retention period may carry a unit suffix. With d the number is taken as
				// days, with h hours are turned into whole days, and a bare number is copied
				// unchanged.
				String fileRetentionPeriod = pmAgentProperties.getProperty("pmAgentOutputFileRetentionPeriod");
				if (fileRetentionPeriod == null) {
					log.warn("The property 'pmAgentOutputFileRetentionPeriod' does not exist in "
							+ pmAgentCfg +
							". The File Retention Period is set to 0.");
				} else if (fileRetentionPeriod.endsWith("d")) {
					// replace removes every 'd' in the string, not only the suffix; for example
					// "7d" becomes "7".
					fileRetentionPeriod = fileRetentionPeriod.replace("d", "");
					try {
						pmFileRetentionPeriod = Integer.parseInt(fileRetentionPeriod);
					} catch (NumberFormatException e) {
						log.warn("The number part of pmAgentOutputFileRetentionPeriod is not an integer. " +
								"The File Retention Period is set to 0.");
					}
				} else if (fileRetentionPeriod.endsWith("h")) {
					fileRetentionPeriod = fileRetentionPeriod.replace("h", "");
					try {
						pmFileRetentionPeriod = Integer.parseInt(fileRetentionPeriod);
						// Hours round up to whole days. 48h gives 48 % 24 == 0 and so 2 days; 30h
						// gives (30 + (24 - 6)) / 24 = 48 / 24 = 2 days with a warning; 1h gives
						// (1 + 23) / 24 = 1 day.
						if (pmFileRetentionPeriod % 24 == 0) {
							pmFileRetentionPeriod = pmFileRetentionPeriod / 24;
						} else {
							pmFileRetentionPeriod = (pmFileRetentionPeriod + (24 - (pmFileRetentionPeriod % 24))) / 24;
							// fileRetentionPeriod here is the stripped hour string, so the warning
							// shows the original hour count beside the rounded days.
							log.warn("The input pmAgentOutputFileRetentionPeriod given in " + fileRetentionPeriod +
									" hours has been rounded to " + pmFileRetentionPeriod + " days");
						}
					} catch (NumberFormatException e) {
						log.warn("The number part of pmAgentOutputFileRetentionPeriod is not an integer. " +
								"The File Retention Period is set to 0.");
					}
				} else {
					try {
						pmFileRetentionPeriod = Integer.parseInt(fileRetentionPeriod);
					} catch (NumberFormatException e) {
						log.warn("The value of pmAgentOutputFileRetentionPeriod is not an integer. " +
								"The File Retention Period is set to 0.");
					}
				}
				// The scan interval accepts an m suffix, stripped the same way as the day suffix,
				// so "5m" gives 5. A bare 0 becomes 15, while a missing or unparsable value keeps
				// the default 30.
				String fileRetentionScan = pmAgentProperties.getProperty("pmAgentOutputFileRetentionScanInterval");
				if (fileRetentionScan == null) {
					log.warn("The property 'pmAgentOutputFileRetentionScanInterval' does not exist in "
							+ pmAgentCfg + ". The File Retention Scan Interval is set to 30.");
				} else if (fileRetentionScan.endsWith("m")) {
					fileRetentionScan = fileRetentionScan.replace("m", "");
					try {
						pmFileRetentionScan = Integer.parseInt(fileRetentionScan);
					} catch (NumberFormatException e) {
						log.warn("The number part of pmAgentOutputFileRetentionScanInterval is not an integer." +
								" The File Retention Scan Interval is set to 30.");
					}
				} else {
					try {
						pmFileRetentionScan = Integer.parseInt(fileRetentionScan);
						if (pmFileRetentionScan == 0) {
							pmFileRetentionScan = 15;
							log.warn("pmAgentOutputFileRetentionScanInterval is 0" +
									" which indicates ESA 3.0 default value (15)." +
									" The File Retention Scan Interval is set to 15.");
						}
					} catch (NumberFormatException e) {
						log.warn("Value of pmAgentOutputFileRetentionScanInterval is not an integer. " +
								"The File Retention Scan Interval is set to 30.");
					}
				}
				// The output directory string is copied as written, with or without a trailing
				// separator; only a missing key triggers the default.
				dirOutputPm3gppXml = pmAgentProperties.getProperty("pmAgentOutputDir");
				if (dirOutputPm3gppXml == null) {
					dirOutputPm3gppXml = "/var/log/esa/pm3gppXml";
					log.warn("The property 'pmAgentOutputDir' does not exist in " + pmAgentCfg +
							". The Output PM 3GPP directory is set to '/var/log/esa/pm3gppXml/'.");
				}
			} catch (IOException e) {
				log.warn("Cannot read input configuration file " + pmAgentCfg +
						". The following default values for ESA 4.0.1 are set: " +
						" PM RMI Port=9666, Unique Id=ESA, File Retention Period=0, " +
						"File Retention Scan Interval=30, " +
						"Output PM 3GPP directory=/var/log/esa/pm3gppXml/");
			}
		} else {
			log.warn("The directory " + pmAgentConfDirectory +
					" does not exist. The following default values for ESA 4.0.1 are set: " +
					" PM RMI Port=9666, Unique Id=ESA, File Retention Period=0, " +
					"File Retention Scan Interval=30, " +
					"Output PM 3GPP directory=/var/log/esa/pm3gppXml/");
		}

		// Parameters fm.
		int rmiFmPort = 8666;
		String fmControllersAfc = "on";
		String fmControllersAcc = "on";
		String dirConfFmAlarmDefinitions = "/opt/esa/conf/fmAlarmDefinitions/";
		String alarmServiceConfDirectory = inputDirectory + File.separator + "AlarmService" + File.separator + "conf"
				+ File.separator;
		File inputAlarmServiceConfDirectory = new File(alarmServiceConfDirectory);
		if (inputAlarmServiceConfDirectory.exists()) {
			String alarmServiceCfg = alarmServiceConfDirectory + "alarmservice.cfg";
			log.info("Reading input configuration file=" + alarmServiceCfg);
			try {
				Properties alarmServiceProperties = readProperties(alarmServiceCfg);
				try {
					// A missing rmiport reaches parseInt as null and falls back to 8666 through
					// the catch, the same as a non-numeric value.
					rmiFmPort = Integer.parseInt(alarmServiceProperties.getProperty("rmiport"));
					if (rmiFmPort == 0) {
						rmiFmPort = 8666;
						log.warn("Value of rmiport is 0. The FM RMI Port is set to 8666.");
					}
				} catch (NumberFormatException e) {
					log.warn("Value of rmiport is not an integer. The FM RMI Port is set to 8666.");
				}
				// afc and acc accept only the exact lowercase strings on and off; anything else,
				// for example "ON" or "yes", is replaced by on.
				fmControllersAfc = alarmServiceProperties.getProperty("afc");
				if (fmControllersAfc == null) {
					fmControllersAfc = "on";
					log.warn("The property 'afc' does not exist in " + alarmServiceCfg +
							". The afc is set to 'on'.");
				} else if (!(fmControllersAfc.equals("on") || fmControllersAfc.equals("off"))) {
					fmControllersAfc = "on";
					log.warn("Value of afc is not 'on' or 'off'. The value of afc is set to 'on'.");
				}
				fmControllersAcc = alarmServiceProperties.getProperty("acc");
				if (fmControllersAcc == null) {
					fmControllersAcc = "on";
					log.warn("The property 'acc' does not exist in " + alarmServiceCfg +
							". The acc is set to 'on'.");
				} else if (!(fmControllersAcc.equals("on") || fmControllersAcc.equals("off"))) {
					fmControllersAcc = "on";
					log.warn("Value of acc is not 'on' or 'off'. The value of acc is set to 'on'.");
				}
				// Directory settings are copied without checking that the path exists on this or
				// the target machine.
				dirConfFmAlarmDefinitions = alarmServiceProperties.getProperty("diralarmdefinitions");
				if (dirConfFmAlarmDefinitions == null) {
					dirConfFmAlarmDefinitions = "/opt/esa/conf/fmAlarmDefinitions/";
					log.warn("The property 'diralarmdefinitions' does not exist in " + alarmServiceCfg +
							". The FM Alarm Definition directory is set to '/opt/esa/conf/fmAlarmDefinitions/'.");

				}
			} catch (IOException e) {
				log.warn("Cannot read input configuration file=" + alarmServiceCfg +
						". The following default values for ESA 4.0.1 are set: " +
						"FM RMI Port=8666, acc=on, afc=on, " +
						"FM Alarm Definition directory=/opt/esa/conf/fmAlarmDefinitions/");
			}
		} else {
			log.warn("The directory " + alarmServiceConfDirectory + " does"
					+ " not exist. The following default values for ESA 4.0.1 are set: " +
					"FM RMI Port=8666, acc=on, afc=on, FM Alarm Definition directory=/opt/esa/conf/fmAlarmDefinitions/");
		}
		// Defaults for the FM agent listen port and the translation directory, overridden from
		// TrapTranslator.cfg when it can be read.
		int snmpFmAgentPort = 8162;
		String dirConfFmAlarmTranslations = "/usr/local/esa/conf/fmAlarmTranslations/";
		String trapTranslatorConfDirectory = inputDirectory +
				File.separator + "TrapTranslator" + File.separator + "conf" + File.separator;
		File inputTrapTranslatorConfDirectory = new File(trapTranslatorConfDirectory);
		if (inputTrapTranslatorConfDirectory.exists()) {
			String trapTranslatorCfg = trapTranslatorConfDirectory + "TrapTranslator.cfg";
			log.info("Reading input configuration file=" + trapTranslatorCfg);
			try {
				Properties trapTranslatorProperties = readProperties(trapTranslatorCfg);
				try {
					snmpFmAgentPort = Integer.parseInt(trapTranslatorProperties
							.getProperty("listenport"));
					if (snmpFmAgentPort == 0) {
						snmpFmAgentPort = 8162;
						log.warn("listenport is 0. The SNMP FM Agent Port is set to 8162.");
					}
				} catch (NumberFormatException e) {
					log.warn("Value of listenport is not an integer. The SNMP FM Agent Port is set to 8162.");
				}
				dirConfFmAlarmTranslations = trapTranslatorProperties.getProperty("dirtraptranslations");
				if (dirConfFmAlarmTranslations == null) {
					dirConfFmAlarmTranslations = "/usr/local/esa/conf/fmAlarmTranslations/";
					log.warn("The property 'dirtraptranslations' does not exist in " + trapTranslatorCfg +
							". The FM Alarm Translation directory is set to '/opt/esa/conf/fmAlarmTranslations/'.");
				}
			} catch (IOException e) {
				log.warn("Cannot read input configuration file " + trapTranslatorCfg +
						". The following default values for ESA 4.0.1 are set: " +
						"SNMP FM Agent Port=8162, FM Alarm Translation directory=/usr/local/esa/conf/fmAlarmTranslations/");
			}
		} else {
			log.warn("The directory " + trapTranslatorConfDirectory + " does"
					+ " not exist. The following default values for ESA 4.0.1 are "
					+ "set: SNMP FM Agent Port=8162, " +
					"FM Alarm Translation directory=/usr/local/esa/conf/fmAlarmTranslations/");
		}
		// Sync-server settings start as 0 or null. The two Empty flags record a key that is
		// missing or blank, so a missing port can be told apart from a parsed 0 when the sas
		// section is decided below.
		int rmiSasAgentPort = 0;
		String rmiSasAgentHost = null;
		String rmiSasAgentName = null;
		int rmiSasTimeout = 0;
		boolean rmiSasAgentPortEmpty = false;
		boolean rmiSasTimeoutEmpty = false;
		if (inputEsaConfDirectory.exists()) {
			String syncServerCfg = esaConfDirectory + "syncServer.cfg";
			log.info("Reading input configuration file=" + syncServerCfg);
			try {
				// The local named alarmServiceProperties here holds the contents of
				// syncServer.cfg.
				Properties alarmServiceProperties = readProperties(syncServerCfg);
				if (alarmServiceProperties.getProperty("rmiSyncServerPort") == null) {
					rmiSasAgentPortEmpty = true;
					log.warn("The property 'rmiSyncServerPort' does not exist in " + syncServerCfg);
				} else if (!alarmServiceProperties.getProperty("rmiSyncServerPort").equals("")) {
					// A present but non-numeric port logs a warning and leaves the port at 0
					// without setting the Empty flag, so the sas section is still written.
					try {
						rmiSasAgentPort = Integer.parseInt(alarmServiceProperties.getProperty("rmiSyncServerPort"));
					} catch (NumberFormatException e) {
						log.warn("Value of rmiSyncServerPort is not an integer.");
					}
				} else {
					rmiSasAgentPortEmpty = true;
				}
				// A missing host or name becomes an empty string, which the sas test below treats
				// as unset; a present but empty value is kept as empty.
				rmiSasAgentHost = alarmServiceProperties.getProperty("rmiSyncServerIp");
				if (rmiSasAgentHost == null) {
					rmiSasAgentHost = "";
					log.warn("The property 'rmiSyncServerIp' does not exist in " + syncServerCfg);
				}
				rmiSasAgentName = alarmServiceProperties.getProperty("rmiSyncServerName");
				if (rmiSasAgentName == null) {
					rmiSasAgentName = "";
					log.warn("The property 'rmiSyncServerName' does not exist in " + syncServerCfg);
				}
				if (alarmServiceProperties.getProperty("rmiSyncServerTimeout") == null) {
					rmiSasTimeoutEmpty = true;
					log.warn("The property 'rmiSyncServerTimeout' does not exist in " + syncServerCfg);
				} else if (!alarmServiceProperties.getProperty("rmiSyncServerTimeout").equals("")) {
					try {
						rmiSasTimeout = Integer.parseInt(alarmServiceProperties.getProperty("rmiSyncServerTimeout"));
					} catch (NumberFormatException e) {
						log.warn("Value of rmiSyncServerTimeout is not an integer.");
					}
				} else {
					rmiSasTimeoutEmpty = true;
				}
			} catch (IOException e) {
				log.warn("Cannot read input configuration file=" + syncServerCfg);
			}
		} else {
			log.warn("The directory " + esaConfDirectory + " does not exist.");
		}

		// All the parameters are composed into the MainCfg-object.

		MainCfg mainCfg = new MainCfg();

		// Parameter cluster.
		// The value of this parameter cannot be determined from ESA 3.0
		// configuration file.
		MainCfg.Cluster cluster = new MainCfg.Cluster();
		// Every cluster flag is written as inactive or off, with static seed nodes, whatever the
		// input holds.
		cluster.setActive("no");
		cluster.setMaster("no");
		cluster.setSeedNodes("static");
		MainCfg.Cluster.Ma maCluster = new MainCfg.Cluster.Ma();
		maCluster.setActive("no");
		cluster.setMa(maCluster);
		MainCfg.Cluster.Fm fmCluster = new MainCfg.Cluster.Fm();
		fmCluster.setActive("no");
		fmCluster.setAlarmPersistency("off");
		cluster.setFm(fmCluster);

		// Parameter ma (snmp Master Agent).
		MainCfg.Interfaces interfaces = new MainCfg.Interfaces();
		MainCfg.Interfaces.Snmp snmp = new MainCfg.Interfaces.Snmp();
		MainCfg.Interfaces.Snmp.MasterAgent masterAgent = new MainCfg.Interfaces.Snmp.MasterAgent();
		// The master agent IP is added as the only list entry; an empty string means all
		// interfaces, as chosen above.
		masterAgent.getIp().add(snmpMasterAgentIp);
		masterAgent.setPort(snmpMasterAgentPort);
		snmp.setMasterAgent(masterAgent);
		MainCfg.Interfaces.Snmp.FmAgent fmAgent = new MainCfg.Interfaces.Snmp.FmAgent();
		// The FM agent IP, the AgentX address and port 705, the MIB history sizes, the PM
		// configuration directories, the boot counter directory and deltaCustomize are fixed
		// values, not taken from the input.
		fmAgent.getIp().add("");
		fmAgent.setPort(snmpFmAgentPort);
		snmp.setFmAgent(fmAgent);
		interfaces.setSnmp(snmp);

		// Parameter ma (agentx).
		MainCfg.Interfaces.Agentx agentX = new MainCfg.Interfaces.Agentx();
		agentX.setIp("");
		agentX.setPort(705);
		interfaces.setAgentx(agentX);

		// Parameters ma (rmi).
		MainCfg.Interfaces.Rmi rmi = new MainCfg.Interfaces.Rmi();
		MainCfg.Interfaces.Rmi.Ma maRmi = new MainCfg.Interfaces.Rmi.Ma();
		maRmi.setIp(rmiIp);
		maRmi.setPort(rmiMaPort);
		rmi.setMa(maRmi);
		MainCfg.Interfaces.Rmi.Fm fmRmi = new MainCfg.Interfaces.Rmi.Fm();
		fmRmi.setIp(rmiIp);
		fmRmi.setPort(rmiFmPort);
		rmi.setFm(fmRmi);
		MainCfg.Interfaces.Rmi.Pm pmRmi = new MainCfg.Interfaces.Rmi.Pm();
		pmRmi.setIp(rmiIp);
		pmRmi.setPort(rmiPmPort);
		rmi.setPm(pmRmi);
		MainCfg.Interfaces.Rmi.Sas sas = new MainCfg.Interfaces.Rmi.Sas();
		// The sas section is written and marked active unless every sync-server value is unset,
		// meaning port and timeout are missing or blank and host and name are empty. For example,
		// a syncServer.cfg holding only rmiSyncServerName=sync yields an active sas with port 0
		// and timeout 0.
		if (!((rmiSasAgentPortEmpty) && (rmiSasAgentHost.equals("")) && (rmiSasAgentName.equals("")) && (rmiSasTimeoutEmpty))) {
			sas.setActive("yes");
			sas.setAgentHost(rmiSasAgentHost);
			sas.setAgentName(rmiSasAgentName);
			sas.setAgentPort(rmiSasAgentPort);
			sas.setTimeout(rmiSasTimeout);
			rmi.setSas(sas);
		}
		interfaces.setRmi(rmi);

		// Parameters fm.
		MainCfg.Fm fm = new MainCfg.Fm();
		MainCfg.Fm.Controllers controller = new MainCfg.Fm.Controllers();
		controller.setAcc(fmControllersAcc);
		controller.setAfc(fmControllersAfc);
		fm.setControllers(controller);
		MainCfg.Fm.Mib mib = new MainCfg.Fm.Mib();
		// The MIB clear and event history sizes are fixed at 100 entries each.
		mib.setClearHistory(100);
		mib.setEventHistory(100);
		fm.setMib(mib);

		// Parameters pm.
		MainCfg.Pm pm = new MainCfg.Pm();
		pm.setFileRetentionPeriod(pmFileRetentionPeriod);
		pm.setFileRetentionScan(pmFileRetentionScan);
		pm.setUniqueId(pmUniqueId);
		pm.setDeltaCustomize("off");

		// Parameters directories.
		MainCfg.Directories directories = new MainCfg.Directories();
		MainCfg.Directories.Configuration configuration = new MainCfg.Directories.Configuration();
		configuration.setFmAlarmDefinitions(dirConfFmAlarmDefinitions);
		configuration.setFmAlarmTranslations(dirConfFmAlarmTranslations);
		configuration.setPmCounters("/usr/local/esa/conf/pmCounters");
		configuration.setPmJobs("/usr/local/esa/conf/pmJobs");
		configuration.setPmThresholds("/usr/local/esa/conf/pmThresholds");
		directories.setConfiguration(configuration);
		MainCfg.Directories.Output output = new MainCfg.Directories.Output();
		output.setPm3GppXml(dirOutputPm3gppXml);
		directories.setOutput(output);
		directories.setBootCounter("/usr/local/esa/bootCounter");

		// All the parameters are inserted into the object.
		mainCfg.setCluster(cluster);
		mainCfg.setInterfaces(interfaces);
		mainCfg.setFm(fm);
		mainCfg.setPm(pm);
		mainCfg.setDirectories(directories);

		// Determine the path of the output configuration file.
		File confDir = new File(outputDirectory.getAbsolutePath() + File.separator + "conf" +
				File.separator);

		// This method and createInfoSystemXml both write into <target>/conf and create it if
		// needed, so whichever runs first creates it.
		if (!(confDir.isDirectory())) {
			try {
				if (!confDir.mkdirs()) {
					log.error("Could not create the directory " + confDir.toString());
				}
			} catch (SecurityException e) {
				log.error("Not allowed to create the directory " + confDir.toString(), e);
				exitStatus = 1;
			}
		}

		String xmlMainCfgFile = confDir.getAbsolutePath() + File.separator + "mainCfg.xml";
		// The file is written before it is validated, so an invalid mainCfg.xml stays on disk. The
		// schema comes from the home directory given as the first argument, not from the source
		// tree.
		XmlUtils.writeXml(xmlMainCfgFile, MainCfg.class, mainCfg);

		String xmlMainCfgSchema = esaHome + File.separator + "conf" + File.separator +
				"mainCfg.xsd";
		if (!XmlUtils.validateXml(xmlMainCfgFile, xmlMainCfgSchema)) {
			log.error("Created the mainCfg.xml file, but it contains error(s).");
			exitStatus = 1;
		} else {
			log.info("Configuration file=" + xmlMainCfgFile + " successfully created.");
		}
	}

	/**
	 * Write the infoSystem.xml file utilising the XML Bind library methods.
	 */
	public static void createInfoSystemXml(String esaHome, File inputDirectory, File outputDirectory) {
		// Copies four infoSystem.cfg values straight into an InfoSystem object with no defaults,
		// so a missing key or an unreadable file leaves that field null when written. Unlike
		// createMainCfgXml, a missing directory or file here sets exitStatus to 1.
		String vendor = null;
		String name = null;
		String nameAbb = null;
		String version = null;
		String esaConfDirectory = inputDirectory + File.separator +
				"ESA" + File.separator + "conf" + File.separator;
		File inputEsaConfDirectory = new File(esaConfDirectory);
		if (inputEsaConfDirectory.exists()) {
			String infoSystemCfg = esaConfDirectory + "infoSystem.cfg";
			log.info("Reading input configuration file=" + infoSystemCfg);
			try {
				Properties infoSystemProperties = readProperties(infoSystemCfg);
				vendor = infoSystemProperties.getProperty("esaSystemVendor");
				name = infoSystemProperties.getProperty("esaSystemName");
				nameAbb = infoSystemProperties.getProperty("esaSystemNameAbb");
				version = infoSystemProperties.getProperty("esaSystemVersion");
			} catch (IOException e) {
				log.error("Cannot read input configuration file=" + infoSystemCfg);
				exitStatus = 1;
			}
		} else {
			log.error("The directory " + esaConfDirectory + " does not exist.");
			exitStatus = 1;
		}
		InfoSystem infoSystem = new InfoSystem();

		infoSystem.setName(name);
		infoSystem.setNameAbb(nameAbb);
		infoSystem.setVendor(vendor);
		infoSystem.setVersion(version);

		File confDir = new File(outputDirectory.getAbsolutePath() + File.separator + "conf" +
				File.separator);
		if (!(confDir.isDirectory())) {
			try {
				if (!confDir.mkdirs()) {
					log.error("Could not create the directory " + confDir.toString());
				}
			} catch (SecurityException e) {
				log.error("Not allowed to create the directory " + confDir.toString(), e);
				exitStatus = 1;
			}
		}
		// The file is written next to mainCfg.xml and, as there, validated only after writing,
		// against infoSystem.xsd from the home directory.
		String infoSystemCfgFile = confDir.getAbsolutePath() + File.separator + "infoSystem.xml";
		XmlUtils.writeXml(infoSystemCfgFile, InfoSystem.class, infoSystem);

		String infoSystemCfgSchema = esaHome + File.separator + "conf" + File.separator +
				"infoSystem.xsd";
		if (!XmlUtils.validateXml(infoSystemCfgFile, infoSystemCfgSchema)) {
			log.error("Created the infoSystem.xml file, but it contains error(s).");
			exitStatus = 1;
		} else {
			log.info("Configuration file=" + infoSystemCfgFile + " successfully created.");
		}
	}

	/**
	 * Copy the SSM configuration directory to the new configuration directory.
	 */
	public static void copySsmConfigFiles(File inputDirectory, File outputDirectory) {

		// FilesystemUtils.copy receives the absolute paths of the whole SSM config directory and
		// of the target SSM directory. Every exception type, including unchecked ones through the
		// last catch, is logged the same way and sets exitStatus.
		String ssmCfgDir = inputDirectory.getAbsolutePath();
		try {
			FilesystemUtils.copy(ssmCfgDir, outputDirectory.getAbsolutePath());
		} catch (IllegalArgumentException e) {
			log.error("Failed to copy configuration file=" + ssmCfgDir + " to="
					+ outputDirectory, e);
			exitStatus = 1;
		} catch (IOException e) {
			log.error("Failed to copy configuration file=" + ssmCfgDir + " to="
					+ outputDirectory, e);
			exitStatus = 1;
		} catch (Exception e) {
			log.error("Failed to copy configuration file=" + ssmCfgDir + " to="
					+ outputDirectory, e);
			exitStatus = 1;
		}

	}

	/**
	 * Perform the preparations for writing the Alarm Definition to file.
	 */
	public static void convertAlarmDefinition(File inputDirectory, File outputDirectory) {

		// Output file.
		File outputXMLFile = null;

		// Make sure transformers are defined.
		createTransformers();

		// Creates <target>/conf/fmAlarmDefinitions before the loop so each transformed file can be
		// written there. Each .xml file keeps its name, and a failure in one file is recorded by
		// convertConfigFile without stopping the rest.
		File alarmDefinitionDir = new File(outputDirectory.getAbsolutePath() + File.separator +
				"conf" + File.separator + "fmAlarmDefinitions" + File.separator);
		createOutputDirectory(alarmDefinitionDir);

		ExtensionFilter filter = new ExtensionFilter("xml");
		File[] files = inputDirectory.listFiles(filter);
		for (File file : files) {
			outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator +
					"conf" + File.separator + "fmAlarmDefinitions" + File.separator + file.getName());
			convertConfigFile(file, outputXMLFile, transformerAlarmDefinitions, xmlSchemaAlarmDefCfg);
		}
	}

	/**
	 * Perform the preparations for writing the Alarm Translation to file.
	 */
	public static void convertAlarmTranslation(File inputDirectory, File outputDirectory) {

		// Output file.
		File outputXMLFile = null;

		// Make sure transformers are defined.
		createTransformers();

		// Follows the same pattern as convertAlarmDefinition, writing into
		// conf/fmAlarmTranslations with the translation transformer and schema.
		File alarmTranslationDir = new File(outputDirectory.getAbsolutePath() + File.separator +
				"conf" + File.separator + "fmAlarmTranslations" + File.separator);

		createOutputDirectory(alarmTranslationDir);

		ExtensionFilter filter = new ExtensionFilter("xml");
		File[] files = inputDirectory.listFiles(filter);
		for (File file : files) {
			outputXMLFile = new File(outputDirectory.getAbsolutePath() +
					File.separator + "conf" + File.separator + "fmAlarmTranslations" + File.separator + file.getName());
			convertConfigFile(file, outputXMLFile, transformerAlarmTranslations, xmlSchemaAlarmTransCfg);
		}
	}

	/**
	 * This method perform the preparations for writing the PM Counter Definition to file.
	 */
	public static void convertPmCounterDefinition(File inputDirectory, File outputDirectory) {

		// Output file.
		File outputXMLFile = null;

		// Make sure transformers are defined.
		createTransformers();

		// Output goes to conf/pmCounters with the counter transformer and schema; main calls this
		// only after checking that inputDirectory exists.
		File pmCounterDefinitionDir = new File(outputDirectory.getAbsolutePath() + File.separator +
				"conf" + File.separator + "pmCounters" + File.separator);

		createOutputDirectory(pmCounterDefinitionDir);

		ExtensionFilter filter = new ExtensionFilter("xml");
		File[] files = inputDirectory.listFiles(filter);
		for (File file : files) {
			outputXMLFile = new File(outputDirectory.getAbsolutePath() +
					File.separator + "conf" + File.separator + "pmCounters" + File.separator + file.getName());
			convertConfigFile(file, outputXMLFile, transformerPmCounterDefinitions, xmlSchemaPmCounterCfg);
		}
	}

	/**
	 * This method performs the conversion of the PM threshold xml files. Will create the output directory if it
	 * does not exist.
	 */
	public static void convertPmThreshold(File inputDirectory, File outputDirectory) {

		// Output file.
		File outputXMLFile = null;

		// Make sure transformers are defined.
		createTransformers();

		// Thresholds differ from the other directory converters only in going through
		// convertPmThresholdFile, which rewrites esa:type after transforming.
		File pmThresholdDir = new File(outputDirectory.getAbsolutePath() + File.separator +
				"conf" + File.separator + "pmThresholds" + File.separator);

		createOutputDirectory(pmThresholdDir);

		// Search all xml files in the input directory.
		ExtensionFilter filter = new ExtensionFilter("xml");
		File[] files = inputDirectory.listFiles(filter);
		for (File file : files) {
			outputXMLFile = new File(outputDirectory.getAbsolutePath() +
					File.separator + "conf" + File.separator + "pmThresholds" + File.separator + file.getName());
			convertPmThresholdFile(file, outputXMLFile, transformerPmThresholdDefinitions, xmlSchemaPmThresholdCfg);
		}
	}

	/**
	 * This method perform the preparations for writing the PM Job Definition to file.
	 */
	public static void convertPmJobDefinition(File inputDirectory, File outputDirectory) {

		File outputXMLFile = null;

		// Make sure transformers are defined.
		createTransformers();

		// Despite its name, this local holds the pmJobs output directory.
		File pmCounterDefinitionDir = new File(outputDirectory.getAbsolutePath() + File.separator +
				"conf" + File.separator + "pmJobs" + File.separator);

		createOutputDirectory(pmCounterDefinitionDir);

		ExtensionFilter filter = new ExtensionFilter("xml");
		File[] files = inputDirectory.listFiles(filter);
		for (File file : files) {
			outputXMLFile = new File(outputDirectory.getAbsolutePath() +
					File.separator + "conf" + File.separator + "pmJobs" + File.separator + file.getName());
			convertConfigFile(file, outputXMLFile, transformerPmJobDefinitions, xmlSchemaPmJobCfg);
		}
	}

	/**
	 * Perform the preparations for writing the Master Agent configuration files to file.
	 */
	public static void convertMasterAgentConfigFiles(File inputDirectory, File outputDirectory) {

		// Output file.
		File outputXMLFile = null;

		// Make sure transformers are defined.
		createTransformers();

		// Unlike the directory converters, this maps three fixed input names to fixed output names
		// in conf: AccessControlTable.xml to communityCfg.xml, ProxyTable.xml to proxyCfg.xml and
		// V1V2TrapForwardingTable.xml to trapDestCfg.xml. Each conversion is attempted on its own,
		// so a problem with one is handled inside convertConfigFile and does not stop the other
		// two.
		File masterAgentDir = new File(outputDirectory.getAbsolutePath() + File.separator +
				"conf" + File.separator);
		createOutputDirectory(masterAgentDir);

		// Converting the access control table.
		File fileToConvert = new File(inputDirectory.getAbsolutePath() + File.separator + "AccessControlTable.xml");
		outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + "conf" +
				File.separator + "communityCfg.xml");
		convertConfigFile(fileToConvert, outputXMLFile, transformerCommunityDefinitions, xmlSchemaCommunityCfg);

		// Converting the proxy table.
		fileToConvert = new File(inputDirectory.getAbsolutePath() + File.separator + "ProxyTable.xml");
		outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + "conf" +
				File.separator + "proxyCfg.xml");
		convertConfigFile(fileToConvert, outputXMLFile, transformerProxyDefinitions, xmlSchemaProxyCfg);

		// Converting the Trap Destinations (v1 and v2c).
		fileToConvert = new File(inputDirectory.getAbsolutePath() + File.separator + "V1V2TrapForwardingTable.xml");
		outputXMLFile = new File(outputDirectory.getAbsolutePath() + File.separator + "conf" +
				File.separator + "trapDestCfg.xml");
		convertConfigFile(fileToConvert, outputXMLFile, transformerTrapDestDefinitions, xmlSchemaTrapDestCfg);
	}

	/**
	 * Converts the input configuration file according to the xslt-file in the parameter "transformer".
	 * Validates the output configuration file with the schema xmlSchema.
	 * 
	 * @param inputFile
	 *            The current configuration file to transform
	 * @param outputFile
	 *            The transformed configuration file
	 * @param transformer
	 *            The transformer to be used for making the transformation
	 * @param xmlSchema
	 *            The schema file to use for validation of the new configuration file
	 */
	private static void convertConfigFile(File inputFile, File outputFile,
			Transformer transformer, String xmlSchema) {

		// The StreamResult is built from the path string, and the transformer writes the output
		// file there. Parsing goes through an explicit SAX reader so that DTD references can be
		// intercepted.
		Result xmlResult = new StreamResult(outputFile.getAbsolutePath());
		try {
			log.info("Transforming configuration file=" + inputFile.getAbsolutePath());
			try {
				XMLReader reader = XMLReaderFactory.createXMLReader();
				// Referenced DTD files are replaced by empty content.
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
							IOException {
						// Any entity whose system id ends in .dtd is answered with a single space,
						// so that DTD is not loaded and its declarations do not apply. Returning
						// null for other entities leaves normal resolution in place.
						if (systemId.endsWith(".dtd")) {
							StringReader stringInput = new StringReader(" ");
							return new InputSource(stringInput);
						}
						return null;
					}
				});
				SAXSource xmlSource = new SAXSource(reader, new InputSource(inputFile.getAbsolutePath()));
				transformer.transform(xmlSource, xmlResult);
			} catch (SAXException e) {
				log.error("Failed to convert the configuration file.", e);
				exitStatus = 1;
			}
			log.info("Validating file " + outputFile.getAbsolutePath());
			// Validation reads the written file back with the given schema path. A
			// TransformerException thrown by transform skips this step and goes straight to the
			// catch below.
			if (!XmlUtils.validateXml(outputFile.getPath(), xmlSchema)) {
				log.error("Failed to convert the configuration file.");
				exitStatus = 1;
			} else {
				log.info("Configuration file=" + inputFile.getAbsolutePath()
						+ " successfully converted to ESA 4.0.1 configuration file=" + outputFile);
			}
		} catch (TransformerConfigurationException e) {
			log.error("during transformation of file=" + inputFile.getAbsolutePath(), e);
			exitStatus = 1;
		} catch (TransformerFactoryConfigurationError e) {
			log.error("during transformation of file=" + inputFile.getAbsolutePath(), e);
			exitStatus = 1;
		} catch (TransformerException e) {
			log.error("during transformation of file=" + inputFile.getAbsolutePath(), e);
			exitStatus = 1;
		}
	}

	/**
	 * A specific converting method for the PM threshold files.
	 * The method is similar to method "convertConfigFile", except that "esa:type" in the
	 * transformed file is replaced by "type".
	 * 
	 * @param inputFile
	 *            The current configuration file to transform
	 * @param outputFile
	 *            The transformed configuration file
	 * @param transformer
	 *            The transformer to be used for making the transformation
	 * @param xmlSchema
	 *            The schema file to use for validation of the new configuration file
	 */
	private static void convertPmThresholdFile(File inputFile, File outputFile,
			Transformer transformer, String xmlSchema) {
		// Uses a plain StreamSource, so a DTD reference in a threshold file is resolved normally
		// rather than replaced as in convertConfigFile.
		Source xmlSource = new StreamSource(inputFile.getAbsolutePath());
		Result xmlResult = new StreamResult(outputFile.getAbsolutePath());
		try {
			log.info("Transforming configuration file=" + inputFile.toString());
			transformer.transform(xmlSource, xmlResult);
			try {
				// The replacement runs on the written output before validation, so the file
				// checked against the schema is the rewritten one. A failure to rewrite is only
				// logged, and validation then decides the status.
				FileManipulationUtils.replaceWordInFile("esa:type", "type", outputFile.getPath());
			} catch (IOException e) {
				log.error("Cannot find file " + outputFile.getPath(), e);
			}
			log.info("Validating file " + outputFile.getAbsolutePath());
			if (!XmlUtils.validateXml(outputFile.getPath(), xmlSchema)) {
				log.error("Failed to convert the configuration file.");
				exitStatus = 1;
			} else {
				log.info("Configuration file=" + inputFile.getAbsolutePath()
						+ " successfully converted to ESA 4.0.1 configuration file=" + outputFile);
			}
		} catch (TransformerConfigurationException e) {
			log.error("during transformation.", e);
			exitStatus = 1;
		} catch (TransformerFactoryConfigurationError e) {
			log.error("during transformation.", e);
			exitStatus = 1;
		} catch (TransformerException e) {
			log.error("during transformation.", e);
			exitStatus = 1;
		}
	}
}
