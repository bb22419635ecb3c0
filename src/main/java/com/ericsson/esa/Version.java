/*
 * Reads ESA version details from the first class-path manifest whose Implementation-Title is ESA,
 * and the install date from the install4j installation log under the configured ESA home, caching
 * both in static fields. Each public getter calls getInfo, which reloads manifest data only while
 * name is null and the install date only while installDate is null. Failures are logged rather
 * than thrown, so getters can return null. setEsaHome should be called before the first getter,
 * because the log path is built from esaHome when the install date is first read. Both dates are
 * re-rendered through the shared yyyy-MM-dd HH:mm:ss format.
 */
package com.ericsson.esa;

import com.ericsson.esa.common.utils.DateUtils;
import com.ericsson.esa.common.utils.FileManipulationUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ESA version information.
 * <p>
 * Version information for ESA implementation is obtained from an ESA manifest. The main attributes of the manifest
 * must contain:
 * <p>
 * Implementation-Title: ESA
 * <p>
 * Specification-Title: the name of the ESA section
 * <p>
 * The ESA section contains the entries Name-Abbrev, Version, Build and Build-Date, where Build-Date is given in the
 * format yyyy-MM-dd_HH-mm-ss.
 * <p>
 * Additional version information obtained from ${ESA_HOME}/.install4j/installation.log file includes
 * <p>
 * InstallDate
 */
public final class Version {

    /**
     * ESA installation root, concatenated into the installation-log path each time the install
     * date is still unloaded.
     */
    private static String esaHome;

    /**
     * Stays null until an ESA manifest is found, so it also serves as the loaded flag for all
     * manifest fields below.
     */
    private static String name;
    private static String nameAbbrev;
    private static String version;
    private static String build;
    private static Calendar buildDate;
    /**
     * Holds the raw manifest text only briefly; after parsing it is replaced by the yyyy-MM-dd
     * HH:mm:ss rendering, or by an empty string on a parse failure.
     */
    private static String buildDateString;

	/**
	 * installDate doubles as the loaded flag for the install information.
	 */
	private static Calendar installDate;
	private static String installDateString;

    /**
     * Shared output format; SimpleDateFormat is not thread-safe, and every use of this field is
     * inside the two synchronized methods, which both lock on Version.class.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Version() {
    }

    private static synchronized void getInfoFromManifest() throws IOException, ParseException {
        // Re-checked under the lock so that concurrent first calls arriving through the
        // unsynchronized getInfo load only once.
        if (name == null) {
            // get information from the manifest belonging to current ESA version
            Enumeration<URL> resources = Version.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            // Several jars can each carry a manifest; the loop stops at the first one marked as
            // ESA and ignores the rest.
            while (resources.hasMoreElements()) {
                URL manifestUrl = resources.nextElement();
                try (InputStream manifestStream = manifestUrl.openStream()) {
                    Manifest manifest = new Manifest(manifestStream);

                    // check that the manifest appears to belong to ESA implementation
                    Attributes attributes = manifest.getMainAttributes();
                    String implementationTitle = attributes.getValue("Implementation-Title");
                    if (implementationTitle != null && implementationTitle.equals("ESA")) {

                        // Specification-Title names the manifest section holding the ESA entries;
                        // name is set before the date is parsed, so a later ParseException still
                        // leaves the manifest counted as loaded and it is not retried.
                        name = attributes.getValue("Specification-Title");

                        Attributes esaAttributes = manifest.getAttributes(name);
                        nameAbbrev = esaAttributes.getValue("Name-Abbrev");
                        version = esaAttributes.getValue("Version");
                        build = esaAttributes.getValue("Build");
                        buildDateString = esaAttributes.getValue("Build-Date");
                        DateFormat manifestDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                        buildDate = Calendar.getInstance();
                        buildDate.set(Calendar.MILLISECOND, 0);
                        buildDate = DateUtils.setDate(buildDate, DateUtils.parseDate(manifestDateFormat, buildDateString));
                        buildDateString = DateUtils.formatDate(dateFormat, buildDate.getTime());

                        return;
                    }
                }
                catch (IOException e) {
                    // skip manifests that cannot be read
                }
                catch (ParseException e) {
                    // Only the date fields are cleared before rethrowing; the other manifest
                    // values already read stay in place.
                    buildDate = null;
                    buildDateString = "";
                    throw e;
                }
            }
        }
    }

	private static synchronized void getInfoFromInstall4j() throws IOException, ParseException {
		Logger log = LoggerFactory.getLogger(Version.class);

		if (installDate == null) {
			// get information from the installation log belonging to current ESA
			// version
			File installationLog = new File(esaHome + File.separator + ".install4j" + File.separator
					+ "installation.log");
			// Without the log file installDate stays null, so the lookup repeats on every later
			// getter call.
			if (installationLog.exists()) {

				try {
					String installDateLine = FileManipulationUtils.getLineFromFileX(".*logger started at.*",
							installationLog.getAbsolutePath());
					// Keeps the text starting seven characters past the first "at" in the matched
					// line, which must then fit the zoned pattern below.
					installDateString = installDateLine.substring(installDateLine.indexOf("at") + 7);
					SimpleDateFormat installationLogDateFormat = new SimpleDateFormat("MMM dd HH:mm:ss zzz yyyy");
					// Parsed only as a check: a timestamp that does not fit the zoned pattern
					// throws ParseException here, and the parsed value is discarded.
					DateUtils.parseDate(installationLogDateFormat, installDateString);
					// Drops the fourth space-separated token, the zone, so tokens <Mon> <dd>
					// <HH:mm:ss> <zone> <yyyy> become <Mon> <dd> <HH:mm:ss> <yyyy>, which is then
					// read in the default time zone.
					String[] installDateArray = installDateString.split(" ");
					installDateString = installDateArray[0] + " " + installDateArray[1] + " " + installDateArray[2]
							+ " " + installDateArray[4];
					installationLogDateFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy");

					installDate = Calendar.getInstance();
					installDate.set(Calendar.MILLISECOND, 0);
					installDate = DateUtils.setDate(installDate,
							DateUtils.parseDate(installationLogDateFormat, installDateString));
					installDateString = DateUtils.formatDate(dateFormat, installDate.getTime());

				} catch (ParseException e) {
					installDate = null;
					installDateString = "";
					throw e;
				}
			}

			// Reset and recomputed from installDate so the string is null whenever no date has
			// been loaded, including when the log file was missing.
			installDateString = null;
			if (installDate != null) {
				installDateString = DateUtils.formatDate(dateFormat, installDate.getTime());
			}
			log.debug("ESA version information from install4j registry: InstallDate=" + installDateString);
		}
	}

    /**
     * The unlocked name check is only a shortcut, as each loader re-checks its own guard under the
     * class lock. IO and parse errors are logged and swallowed, so callers see nulls instead of
     * exceptions.
     */
    private static void getInfo() {
        Logger log = LoggerFactory.getLogger(Version.class);

        if (name == null) {
            try {
                getInfoFromManifest();
            }
            catch (IOException e) {
                log.error("Error when reading ESA version information from manifest.");
            }
            catch (ParseException e) {
                log.error("Error when parsing BuildDate from manifest.");
            }
            log.debug("ESA version information from manifest: Name=" + name + ", NameAbbrev=" + nameAbbrev
                    + ", Version=" + version + ", Build=" + build + ", BuildDate=" + buildDateString);
        }
        try {
            getInfoFromInstall4j();
        }
        catch (IOException e) {
            log.error("Error when reading ESA installation information from installation log.");
        }
        catch (ParseException e) {
            log.error("Error when parsing InstallDate from installation log.");
        }
    }

    /**
     * Prints only the manifest values; the installation log is not read, so esaHome need not be
     * set.
     */
    public static void main(String[] args) {

        try {
            try {
                getInfoFromManifest();
            }
            catch (ParseException e) {
                System.out.println("Error when parsing BuildDate from manifest.");
            }
            System.out.println("Name=" + name);
            System.out.println("NameAbbrev=" + nameAbbrev);
            System.out.println("Version=" + version);
            System.out.println("Build=" + build);
            System.out.println("BuildDate=" + buildDateString);
        }
        catch (IOException e) {
            System.out.println("Error when reading ESA version information from manifest.");
        }
    }

    public static String getName() {
        getInfo();
        return name;
    }

    public static String getNameAbbrev() {
        getInfo();
        return nameAbbrev;
    }

    public static String getVersion() {
        getInfo();
        return version;
    }

    public static String getBuild() {
        getInfo();
        return build;
    }

    public static Calendar getBuildDate() {
        getInfo();
        return buildDate;
    }

    public static Calendar getInstallDate() {
        getInfo();
        return installDate;
    }
    
    /**
     * Takes effect only while installDate is still null, because a loaded install date is never
     * re-read.
     */
    public static void setEsaHome(String esaHome) {
        Version.esaHome = esaHome;
    }
}
