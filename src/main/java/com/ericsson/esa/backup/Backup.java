/*
 * Command-line tool that copies ESA configuration, selected bin files and optionally log files
 * into a timestamped folder, or copies such a backup back into the installation. main checks the
 * arguments, and checkTargetDirectory reads mainCfg.xml to fill the static configuration-directory
 * fields and refuses paths inside conf, bin, those directories or log folders; backup copies from
 * those fields, so that check must run first. Log locations come from the File parameters of
 * appenders in the three log4j XML files, turned into wildcard patterns. restore takes directory
 * locations from the backed-up mainCfg.xml, falling back to the installed one, and routes each
 * backup subfolder by name.
 */
package com.ericsson.esa.backup;

import com.ericsson.esa.common.script.ScriptCommand;
import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.common.utils.FilesystemUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class Backup extends ScriptCommand {

	private static Logger log = LoggerFactory.getLogger(Backup.class);
	/**
	 * Shared list of log path patterns, cleared and refilled by both checkTargetDirectory and
	 * backup; getLogPathString builds its own local list of the same name.
	 */
	private static List<String> logPathList = new ArrayList<String>();
	
	/**
	 * Configuration directories from the installed mainCfg.xml, filled by checkTargetDirectory and
	 * used as copy sources by backup; restore reads its own values from the backup's mainCfg.xml
	 * instead.
	 */
	private static String alarmDefDir;
	private static String alarmTranslationDir;
	private static String pmCounterDir;
	private static String pmJobDir;
	private static String pmThresholdDir;
    /**
     * Used only in the target-directory check.
     */
    private static String pm3gppDir;

	private Backup() {
	}

	/**
	 * @param args Arguments given by the command line
	 */
	public static void main(final String[] args) {
		// The empty defaults matter: with three arguments logOption stays empty, which later
		// selects a backup without logs.
		String esaHome = "";
		String action = "";
		String logOption = "";
		String directory = "";

		// Two arguments are accepted only as ESA home followed by -h; in every accepted form
		// args[0] is the ESA home.
		if (args.length == 2) {
			if (args[1].equals("-h")) {
				printHelp();
				exit(0);
			} else {
				log.error("Wrong number of arguments. Use '-h' for command help.");
				exit(1);
			}
		} else if (args.length == 3) {
			esaHome = args[0];
			action = args[1];
			directory = args[2];
		} else if (args.length == 4) {
			esaHome = args[0];
			action = args[1];
			logOption = args[2];
			directory = args[3];
		} else {
			log.error("Wrong number of arguments. Use '-h' for command help.");
			exit(1);
		}
		// Runs before the action is validated, so mainCfg.xml and the log4j files are read even
		// for an invalid action, and for a restore the source directory gets the same refusal
		// checks as a backup target.
		checkTargetDirectory(esaHome, directory);
		
		if (!action.equals("-b") && !action.equals("-r")) {
			log.error("Action not valid. Use '-h' for command help.");
			exit(1);
		}

		// A fourth argument is accepted only as -l, and the next check then limits it to backups.
		if (args.length == 4 && !logOption.equals("-l")) {
			log.error("Option action not valid. Use '-h' for command help.");
			exit(1);
		}

		if (action.equals("-r") && logOption.equals("-l")) {
			log.error("The option '-l' is not valid for the restore operation.");
			exit(1);
		}

		boolean result = true;
		if (action.equals("-b")) {
			if (logOption.equals("-l")) {
				result = backup(esaHome, directory, true);
			} else {
				result = backup(esaHome, directory, false);
			}
		} else if (action.equals("-r")) {
			result = restore(esaHome, directory);
		}

		// Only a false result from backup or restore leads to exit code 1 here.
		if (!result) {
			exit(1);
		}
	}

	/**
	 * Make a backup of the ESA configuration files.
	 * 
	 * @param esaHome
	 *            The value of the ESA_HOME variable.
	 * @param targetDir
	 *            The target directory on the file system where the backup is
	 *            going to be stored.
	 * @param includeLog
	 *            Whether log files should be included in backup or not.
	 * @return True if the operation was successful; false otherwise.
	 */
	private static boolean backup(final String esaHome, final String targetDir, final boolean includeLog) {
		// Get current date and time for use as a subfolder to the backup
		String timestampString = DateUtils.now("yyyyMMdd_HHmmss");

		String dir = targetDir;

		// Each run writes to a new yyyyMMdd_HHmmss subfolder of the target, so a target /backups
		// yields /backups/<timestamp>/conf, bin and log.
		dir += File.separator + timestampString;		
		String fmLog4jPath = esaHome + File.separator + "conf" + File.separator + "log4jFmAgent.xml";
		String pmLog4jPath = esaHome + File.separator + "conf" + File.separator + "log4jPmAgent.xml";
		String masterLog4jPath = esaHome + File.separator + "conf" + File.separator + "log4jMasterAgent.xml";
		try {
			log.info("Backing up /conf, /bin directories and files.");
			// The mapped configuration directories are copied into fixed subfolder names under
			// conf that restore matches by name, so renaming one here needs the same change there.
			FilesystemUtils.copy(esaHome + File.separator + "conf" + File.separator + "*.*", dir + File.separator
					+ "conf");
			FilesystemUtils.copy(alarmDefDir + File.separator + "*.*", dir
					+ File.separator + "conf" + File.separator + "fmAlarmDefinitions");
			FilesystemUtils.copy(alarmTranslationDir + File.separator + "*.*", dir
                    + File.separator + "conf" + File.separator + "fmAlarmTranslations");
            FilesystemUtils.copy(pmCounterDir + File.separator + "*.*", dir
                    + File.separator + "conf" + File.separator + "pmCounters");
			FilesystemUtils.copy(pmThresholdDir + File.separator + "*.*", dir
					+ File.separator + "conf" + File.separator + "pmThresholds");
			FilesystemUtils.copy(pmJobDir + File.separator + "*.*", dir
					+ File.separator + "conf" + File.separator + "pmJobs");
			FilesystemUtils.copy(esaHome + File.separator + "conf" + File.separator + "examples"
					+ File.separator + "*.*", dir + File.separator + "conf" + File.separator + "examples");
			// Only the .xml and .vmoptions files of bin are backed up; restore hands the whole
			// backed-up bin folder to FilesystemUtils.copy with ESA home as destination.
			FilesystemUtils.copy(esaHome + File.separator + "bin" + File.separator + "*.xml", dir
					+ File.separator + "bin");
			FilesystemUtils.copy(esaHome + File.separator + "bin" + File.separator + "*.vmoptions", dir
			        + File.separator + "bin");
			
			if (includeLog) {
				log.info("Backing up logs");

				// Cleared because checkTargetDirectory already filled the same list; without this
				// every pattern would be copied twice.
				logPathList.clear();
				logPathList.addAll(getLogPathString(masterLog4jPath));
				logPathList.addAll(getLogPathString(fmLog4jPath));
				logPathList.addAll(getLogPathString(pmLog4jPath));
				
				for (String logPath : logPathList) {
					// nontranslated is tested first because it contains translated as a substring;
					// swapping the branches would send nontranslated logs into the translated
					// folder.
					if(logPath.contains("nontranslated")){
						FilesystemUtils.copy(logPath, dir + File.separator + "log" + File.separator + "nontranslated");
					} else if (logPath.contains("translated")){
						FilesystemUtils.copy(logPath, dir + File.separator + "log" + File.separator + "translated");
					} else {
						FilesystemUtils.copy(logPath, dir + File.separator + "log");
					}
				}
			}
		} catch (IOException e) {
			// Any IOException stops the remaining copies; files already copied stay in the
			// timestamped folder.
			log.error("Exception while backup.", e);
			return false;
		}
		log.info("Successfully backed up configuration files to " + dir);
		return true;
	}

	/**
	 * Restore the ESA configuration from a backup.
	 * 
	 * @param esaHome
	 *            The value of the ESA_HOME variable.
	 * @param sourceDir
	 *            The directory on the file system which holds the configuration
	 *            files.
	 * @return True if the operation was successful; false otherwise.
	 */
	private static boolean restore(final String esaHome, final String sourceDir) {
		String restoreAlarmDefDir;
		String restoreAlarmTranslationDir;
		String restorePmCounterDir;
		String restorePmThresholdDir;
		String restorePmJobDir;

		File source = new File(sourceDir);

		if (!source.isDirectory()) {
			log.error("Please specify a valid directory to which a previous backup was made.");
			return false;
		}
		try {
			// the backup directory must contain a conf directory
			File[] sourceList = source.listFiles();

			if(sourceList != null) {
				// An empty directory, or one without a conf entry, is rejected before anything is
				// copied, so a wrong path does not partly overwrite the installation.
				if (sourceList.length == 0) {
					log.error("Did not find any files or sub directories in the specified directory.");
					return false;
				}
				boolean confDirExists = false;

				for (File sourceFile : sourceList) {
					if (sourceFile.getName().equals("conf")){
						confDirExists = true;
					}
				}
				if (confDirExists == false){
					log.error("Please specify a valid directory to which a previous backup was made.");
					return false;
				}

				// Entries are handled in listing order; other top-level entries such as log have
				// no branch and are not restored.
				for (File sourceFile : sourceList) { 
					if (sourceFile.getName().equals("bin")) {
						FilesystemUtils.copy(sourceFile.getPath(), esaHome);
					} else if (sourceFile.getName().equals("conf")) {
						
						FilesystemUtils.copy(sourceFile.getPath() + File.separator + "*.*", esaHome + File.separator
								+ "conf");

						// Prefers the backed-up mainCfg.xml so the subfolders go to the
						// directories that configuration names; if it is absent, the installed
						// file is read.
						String restoreMainCfgFile = sourceFile.getPath()+File.separator+"mainCfg.xml";
						File mainCfgFile = new File(restoreMainCfgFile);
						if(!mainCfgFile.exists()){
							restoreMainCfgFile = esaHome+File.separator+"conf"+File.separator+"mainCfg.xml";
						}
						MainCfg mainCfg = XmlUtils.readXml(restoreMainCfgFile,MainCfg.class);
						restoreAlarmDefDir = mainCfg.getDirectories().getConfiguration().getFmAlarmDefinitions();
                        restoreAlarmTranslationDir = mainCfg.getDirectories().getConfiguration().getFmAlarmTranslations();
                        restorePmCounterDir = mainCfg.getDirectories().getConfiguration().getPmCounters();
						restorePmJobDir = mainCfg.getDirectories().getConfiguration().getPmJobs();
						restorePmThresholdDir = mainCfg.getDirectories().getConfiguration().getPmThresholds();

						File[] confDirList = sourceFile.listFiles();
						if(confDirList != null){
							// An empty conf folder fails the restore, but files already copied
							// remain in place.
							if (confDirList.length == 0) {
								log.error(
										"Did not find any files or sub directories in the " 
												  + sourceFile.getPath() + " directory.");
								return false;
							}
			
							// Subfolders are matched by the exact names backup writes; other names
							// are skipped.
							for (File confDirFile : confDirList) { 
							    if (confDirFile.getName().equals("fmAlarmDefinitions")) {
								    FilesystemUtils.copy(confDirFile.getPath() + File.separator + "*.*", restoreAlarmDefDir);
								} else if (confDirFile.getName().equals("fmAlarmTranslations")) {
                                    FilesystemUtils.copy(confDirFile.getPath() + File.separator + "*.*", restoreAlarmTranslationDir);
                                } else if (confDirFile.getName().equals("pmCounters")) {
                                    FilesystemUtils.copy(confDirFile.getPath() + File.separator + "*.*", restorePmCounterDir);
                                } else if (confDirFile.getName().equals("pmThresholds")) {
			    				    FilesystemUtils.copy(confDirFile.getPath() + File.separator + "*.*", restorePmThresholdDir);
								} else if (confDirFile.getName().equals("pmJobs")) {
									FilesystemUtils.copy(confDirFile.getPath() + File.separator + "*.*", restorePmJobDir);
								}  
							}
						}
					}   
				}
		    }
		} catch (IOException e) {
			log.error("Exception while restore.", e);
			return false;
		}
		log.info("Successfully restored configuration files from " + sourceDir);
		return true;
	}

	/**
	 * Print help text for the command.
	 */
	private static void printHelp() {
		log.info("DESCRIPTION:");
		log.info("   The command creates a backup of the ESA configuration files. It can also");
		log.info("   restore an ESA configuration from a backup directory. If needed, the log");
		log.info("   files can be included in the backup operation.");
		log.info("");
		log.info("COMMAND FORMAT:");
		log.info("   esabackup <action> [<options>] <target>|<source>");
		log.info("");
		log.info("ARGUMENTS:");
		log.info("   action");
		log.info("      The type of action to trigger.");
		log.info("      -b: Perform a backup.");
		log.info("      -r: Perform a restore.");
		log.info("");
		log.info("   options");
		log.info("      The use of options to the action chosen.");
		log.info("      -l: Include the log files in the backup operation.");
		log.info("");
		log.info("   target");
		log.info("      The directory where to store the backup.");
		log.info("");
		log.info("   source");
		log.info("      The directory where to find the files to restore.");
	}

	/**
	 * Get file path patterns (file path name without extension, followed by '*') from the File parameters of
	 * the appender elements in a log4j file
	 * 
	 * @param log4jFilePath - log4j file path (i.e. /ESA_HOME/conf/log4jFmAgent.xml)
	 * @return File path patterns of the existing log files.
	 */
	private static List<String> getLogPathString(String log4jFilePath) {
		List<String> logPathList = new ArrayList<String>();
		String logpath;

		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathExpression = "//appender/param[@name='File']/@value";
		
		// Built from the file path as a system identifier so the same source can be passed to
		// every evaluate call below.
		InputSource inputSource = new InputSource(log4jFilePath); 

		try {
			// The appender count drives the loop; XPath positions are 1-based, so i runs from 1 to
			// the count inclusive. //appender[i] picks appenders that are the i-th appender among
			// their siblings, which lines up with this count when all appenders share one parent.
			XPathExpression expr = xpath.compile("//appender");
			Object result = expr.evaluate(inputSource, XPathConstants.NODESET);
			NodeList nodeList = (NodeList) result;

			for (int i = 1; i <= nodeList.getLength(); i++) {
				xpathExpression = "//appender[" + i + "]/param[@name='File']/@value";
				logpath = (String) xpath.evaluate(xpathExpression, inputSource, XPathConstants.STRING);
				// Appenders without a File parameter yield an empty string and are skipped; a
				// relative path resolves against the working directory.
				if (!logpath.isEmpty()) {
					File file = new File(logpath);
					String logDir = file.getAbsolutePath();
					// Only log files that exist when the command runs produce a pattern.
					if (file.isFile()) {
						// The extension is stripped only when the last dot comes after the last
						// separator, so /logs/fm.log gives /logs/fm*, while /logs/v1.2/fm keeps
						// its name and gives /logs/v1.2/fm*.
						int dot = logDir.lastIndexOf('.');
						String filePathName = dot > logDir.lastIndexOf(File.separatorChar)
								? logDir.substring(0, dot) : logDir;
			            logPathList.add(filePathName + "*");
			            
			            //check translated/non_translated log path for FM
			            if(filePathName.contains("FmAgent")){
			            	
			            	// The nontranslated and translated folders beside the log file are
			            	// added as whole-folder patterns without checking that they exist.
			            	logPathList.add(file.getParent() + File.separator + "nontranslated" + File.separator + "*");
			            	logPathList.add(file.getParent() + File.separator + "translated" + File.separator + "*");	            	
			            }
					}
				}
			}
		} catch (XPathExpressionException e) {
			// A failed query is logged and the patterns gathered so far are returned, so the
			// caller continues without the rest of that file's logs.
			log.error("Could not read log path from " + log4jFilePath);
		}
		return logPathList;
	}
	
	
	/**
	 * Compares normalized absolute paths so that forms like a/../conf are resolved first; the
	 * appended separator keeps a sibling such as /esa/conf2 from counting as inside /esa/conf.
	 */
	private static boolean isWithin(String directory, String protectedDir) {
		String target = new File(directory).getAbsoluteFile().toPath().normalize().toString();
		String base = new File(protectedDir).getAbsoluteFile().toPath().normalize().toString();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * Check target directory
	 * 
	 * @param esaHome
	 *            The value of the ESA_HOME variable.
	 * @param directory
	 *            The directory given on the command line.
	 */
	private static void checkTargetDirectory(String esaHome, String directory){
		
		String fmLog4jPath = esaHome + File.separator + "conf" + File.separator + "log4jFmAgent.xml";
		String pmLog4jPath = esaHome + File.separator + "conf" + File.separator + "log4jPmAgent.xml";			
		String masterLog4jPath = esaHome + File.separator + "conf" + File.separator + "log4jMasterAgent.xml";
		
		// Reads the installed mainCfg.xml and fills the static directory fields that backup later
		// copies from.
		MainCfg mainCfg = XmlUtils.readXml(esaHome + File.separator + "conf"
                + File.separator + "mainCfg.xml",MainCfg.class);
		alarmDefDir = mainCfg.getDirectories().getConfiguration().getFmAlarmDefinitions();
		alarmTranslationDir = mainCfg.getDirectories().getConfiguration().getFmAlarmTranslations();
		pmCounterDir = mainCfg.getDirectories().getConfiguration().getPmCounters();
		pmJobDir = mainCfg.getDirectories().getConfiguration().getPmJobs();
		pmThresholdDir = mainCfg.getDirectories().getConfiguration().getPmThresholds();
        pm3gppDir = mainCfg.getDirectories().getOutput().getPm3GppXml();
		
		// The conf and bin folders are refused, including folders below them. The other checks
		// are substring tests.
		if (isWithin(directory, esaHome + File.separator + "conf") 
				|| isWithin(directory, esaHome + File.separator + "bin")){
			log.error("ESA conf and bin directory are not allowed to use as target directory, please input another target directory.");
			exit(1);
		} else if (directory.contains(alarmDefDir) || directory.contains(alarmTranslationDir)
                || directory.contains(pmCounterDir)){
		    log.error("ESA configuration directory is not allowed to use as target directory, please choose another target directory.");
	        exit(1);
		} else if (directory.contains(pm3gppDir) || directory.contains(pmThresholdDir) || directory.contains(pmJobDir)){
            log.error("ESA configuration directory is not allowed to use as target directory, please choose another target directory.");
            exit(1);
        }
		
		// Fills the shared list that backup clears and rebuilds again when -l is given.
		logPathList.clear();
		logPathList.addAll(getLogPathString(masterLog4jPath));
		logPathList.addAll(getLogPathString(fmLog4jPath));
		logPathList.addAll(getLogPathString(pmLog4jPath));
			
		for (String logPath : logPathList) {
			File file = new File(logPath);
			// The parent of a pattern like /logs/fm* is /logs, so any target whose text contains a
			// log folder is refused; for the FmAgent folder patterns the parent is the
			// nontranslated or translated folder itself.
			if(directory.contains(file.getParent())){
				log.error("This directory is not allowed to use as target directory, please input another target directory.");
				exit(1);
			}
		}
	}
}
