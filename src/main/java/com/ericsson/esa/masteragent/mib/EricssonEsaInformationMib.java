/*
 * Publishes ten read-only SNMP scalars under 1.3.6.1.4.1.193.172.1: product name, abbreviation,
 * version, build, build and install dates, and four system values. The public constructor first
 * builds the scalars through createMO, then fills the first six from Version, and last hands this
 * object to FileWatchdog as its listener. When FileWatchdog reports a change, doOnChange validates
 * infoSystem.xml against infoSystem.xsd, reads it into an InfoSystem and pushes vendor, name,
 * abbreviation and version into the other four scalars. registerMOs and unregisterMOs attach or
 * detach all ten scalars for one MOServer context. The inner SnmpAdminString convention adds a
 * 0..255 validator to the scalars and mutable columns it builds.
 */
package com.ericsson.esa.masteragent.mib;

import com.ericsson.esa.Version;
import com.ericsson.esa.common.utils.FileWatchdog;
import com.ericsson.esa.common.utils.FileWatchdogListener;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.InfoSystem;
import com.ericsson.esa.masteragent.MasterAgent;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOAccess;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableColumn;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.snmp.DateAndTime;
import org.snmp4j.agent.mo.snmp.smi.Constraint;
import org.snmp4j.agent.mo.snmp.smi.ConstraintsImpl;
import org.snmp4j.agent.mo.snmp.smi.ValueConstraint;
import org.snmp4j.agent.mo.snmp.smi.ValueConstraintValidator;
import org.snmp4j.agent.mo.snmp.tc.TextualConvention;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.AssignableFromLong;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * MIB module exposing ESA product information and the system information
 * read from <code>infoSystem.xml</code>.
 */
public class EricssonEsaInformationMib implements MOGroup, FileWatchdogListener {

    // Logger
    private static final LogAdapter LOGGER
            = LogFactory.getLogger(EricssonEsaInformationMib.class);
    // Xml files
    private static String xmlInfoSystemFile
            = MasterAgent.getEsaHome() + File.separator + "conf" + File.separator + "infoSystem.xml";
    /**
     * Both paths are static, so they are built once at class load from MasterAgent.getEsaHome();
     * for a home of /opt/esa on Unix this gives /opt/esa/conf/infoSystem.xsd, and a later change
     * of the home is not seen.
     */
    private static String xmlSchemaInfoSystem
            = MasterAgent.getEsaHome() + File.separator + "conf" + File.separator + "infoSystem.xsd";

    /**
     * Used by the inner SnmpAdminString class to build its scalars and columns; this is separate
     * from the factory passed to the constructor and createMO.
     */
    private MOFactory moFactory = DefaultMOFactory.getInstance();

    // 
    // factory support
    // 
    public static final OID oidEricssonEsaInformationMib = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1});
    /**
     * Each scalar OID is the module OID plus a sub-identifier from 1 to 10 and the instance suffix
     * 0 that SNMP uses for scalar instances, e.g. 1.3.6.1.4.1.193.172.1.3.0 for the version.
     */
    public static final OID oidEsaInfoName = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 1, 0});
    public static final OID oidEsaInfoNameAbbrev = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 2, 0});
    public static final OID oidEsaInfoVersion = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 3, 0});
    public static final OID oidEsaInfoBuild = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 4, 0});
    public static final OID oidEsaInfoDateCreation = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 5, 0});
    public static final OID oidEsaInfoDateInstall = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 6, 0});
    public static final OID oidEsaInfoSystemVendor = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 7, 0});
    public static final OID oidEsaInfoSystemName = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 8, 0});
    public static final OID oidEsaInfoSystemNameAbbrev = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 9, 0});
    public static final OID oidEsaInfoSystemVersion = new OID(new int[]{1, 3, 6, 1, 4, 1, 193, 172, 1, 10, 0});

    // 
    // textual convention & type support
    // 
    private static final String TC_MODULE_SNMPV2_TC = "SNMPv2-TC";
    /**
     * Module and convention names are passed in pairs to createScalar, so each pair must match
     * what a registered TextualConvention returns from getModuleName and getName.
     */
    private static final String TC_MODULE_SNMP_FRAMEWORK_MIB = "SNMP-FRAMEWORK-MIB";
    private static final String TC_SNMPADMINSTRING = "SnmpAdminString";
    private static final String TC_DATEANDTIME = "DateAndTime";

    // 
    // scalars
    // 
    private MOScalar<OctetString> esaInfoName;
    private MOScalar<OctetString> esaInfoNameAbbrev;
    private MOScalar<OctetString> esaInfoVersion;
    private MOScalar<OctetString> esaInfoBuild;
    private MOScalar<OctetString> esaInfoDateCreation;
    private MOScalar<OctetString> esaInfoDateInstall;
    private MOScalar<OctetString> esaInfoSystemVendor;
    private MOScalar<OctetString> esaInfoSystemName;
    private MOScalar<OctetString> esaInfoSystemNameAbbrev;
    private MOScalar<OctetString> esaInfoSystemVersion;

    /**
     * Constructs a EricssonEsaInformationMIB instance without actually creating
     * its <code>ManagedObject</code> instances. This has to be done in a
     * sub-class constructor or after construction by calling
     * <code>createMO(MOFactory moFactory)</code>.
     */
    protected EricssonEsaInformationMib() {
    }

    /**
     * Constructs a EricssonEsaInformationMIB instance, creates its
     * <code>ManagedObject</code> instances, fills in the version values and
     * starts watching <code>infoSystem.xml</code> for the system values.
     *
     * @param moFactory the <code>MOFactory</code> to be used to create the
     * managed objects for this module.
     */
    public EricssonEsaInformationMib(MOFactory moFactory) {
        // createMO must run before any setter below, because every setter dereferences a scalar
        // field that is null until createMO assigns it.
        this();
        createMO(moFactory);

        // From Version class
        GregorianCalendar esaInfoBuildDate = (GregorianCalendar) Version.getBuildDate();
        GregorianCalendar esaInfoInstallDate = (GregorianCalendar) Version.getInstallDate();

        // Reused for each setter call; any result other than SNMP_ERROR_SUCCESS is only logged,
        // and construction goes on with the next value.
        int result = 0;

        // Values set in this class
        result = setEsaInfoName(new OctetString(Version.getName()));
        if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
            LOGGER.error("Cannot update MIB variable Name.");
        }

        result = setEsaInfoNameAbbrev(new OctetString(Version.getNameAbbrev()));
        if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
            LOGGER.error("Cannot update MIB variable NameAbbrev.");
        }

        result = setEsaInfoVersion(new OctetString(Version.getVersion()));
        if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
            LOGGER.error("Cannot update MIB variable Version.");
        }

        result = setEsaInfoBuild(new OctetString(Version.getBuild()));
        if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
            LOGGER.error("Cannot update MIB variable Build.");
        }

        // A missing build date leaves this null, and setEsaInfoDateCreation accepts null, storing
        // it as the scalar value.
        OctetString esaInfoBuildDateOctetString = null;
        if (esaInfoBuildDate != null) {
            // Encodes the calendar as an SNMPv2-TC DateAndTime octet string, the form the
            // DateAndTime scalars are declared with.
            esaInfoBuildDateOctetString = DateAndTime.makeDateAndTime(esaInfoBuildDate);
        }

        result = (setEsaInfoDateCreation(esaInfoBuildDateOctetString));
        if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
            LOGGER.error("Cannot update MIB variable DateCreation.");
        }

        OctetString esaInfoInstallDateOctetString = null;
        if (esaInfoInstallDate != null) {
            esaInfoInstallDateOctetString = DateAndTime.makeDateAndTime(esaInfoInstallDate);
        }

        result = (setEsaInfoDateInstall(esaInfoInstallDateOctetString));
        if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
            LOGGER.error("Cannot update MIB variable DateInstall.");
        }

        // Properties read from infoSystem.xml
        FileWatchdog.configureAndWatch(xmlInfoSystemFile, 10000L, this);
    }

    /**
     * Create the ManagedObject instances defined for this MIB module.
     *
     * @param moFactory the <code>MOFactory</code> to be used to create the
     * managed objects for this module.
     */
    protected void createMO(MOFactory moFactory) {
        // Runs before any scalar is created so that conventions an override registers are in the
        // factory for the lookups below; here it adds nothing.
        addTCsToFactory(moFactory);
        // The initial value is null for every scalar; the constructor and doOnChange supply the
        // real values afterwards.
        esaInfoName = moFactory.createScalar(oidEsaInfoName,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
        esaInfoNameAbbrev = moFactory.createScalar(oidEsaInfoNameAbbrev,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
        esaInfoVersion = moFactory.createScalar(oidEsaInfoVersion,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
        esaInfoBuild = moFactory.createScalar(oidEsaInfoBuild,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
        // The two date scalars use the SNMPv2-TC DateAndTime convention, while the other eight use
        // SnmpAdminString.
        esaInfoDateCreation = moFactory.createScalar(oidEsaInfoDateCreation,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMPV2_TC, TC_DATEANDTIME);
        esaInfoDateInstall = moFactory.createScalar(oidEsaInfoDateInstall,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMPV2_TC, TC_DATEANDTIME);
        esaInfoSystemVendor = moFactory.createScalar(oidEsaInfoSystemVendor,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
        esaInfoSystemName = moFactory.createScalar(oidEsaInfoSystemName,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
        esaInfoSystemNameAbbrev = moFactory.createScalar(oidEsaInfoSystemNameAbbrev,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
        esaInfoSystemVersion = moFactory.createScalar(oidEsaInfoSystemVersion,
                moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY),
                null, TC_MODULE_SNMP_FRAMEWORK_MIB, TC_SNMPADMINSTRING);
    }

    /**
     * The getters return the live scalar objects, or null on an instance built with the protected
     * constructor before createMO runs.
     */
    public MOScalar<OctetString> getEsaInfoName() {
        return esaInfoName;
    }

    public MOScalar<OctetString> getEsaInfoNameAbbrev() {
        return esaInfoNameAbbrev;
    }

    public MOScalar<OctetString> getEsaInfoVersion() {
        return esaInfoVersion;
    }

    public MOScalar<OctetString> getEsaInfoBuild() {
        return esaInfoBuild;
    }

    public MOScalar<OctetString> getEsaInfoDateCreation() {
        return esaInfoDateCreation;
    }

    public MOScalar<OctetString> getEsaInfoDateInstall() {
        return esaInfoDateInstall;
    }

    public MOScalar<OctetString> getEsaInfoSystemVendor() {
        return esaInfoSystemVendor;
    }

    public MOScalar<OctetString> getEsaInfoSystemName() {
        return esaInfoSystemName;
    }

    public MOScalar<OctetString> getEsaInfoSystemNameAbbrev() {
        return esaInfoSystemNameAbbrev;
    }

    public MOScalar<OctetString> getEsaInfoSystemVersion() {
        return esaInfoSystemVersion;
    }

    /**
     * Methods for the registration of the MOs managed by this class
     * Registers the ManagedObjects represented by this class at the supplied
     * <code>MOServer</code> for the given context.
     *
     * @param server the <code>MOServer</code> where the ManagedObjects of this
     * module have to be registered in.
     * @param context the context name for which the ManagedObjects of this
     * module have to be registered.
     */
    public void registerMOs(MOServer server, OctetString context)
            throws DuplicateRegistrationException {
        // Registers in field order; if one registration throws DuplicateRegistrationException, the
        // scalars registered before it stay registered.
        server.register(esaInfoName, context);
        server.register(esaInfoNameAbbrev, context);
        server.register(esaInfoVersion, context);
        server.register(esaInfoBuild, context);
        server.register(esaInfoDateCreation, context);
        server.register(esaInfoDateInstall, context);
        server.register(esaInfoSystemVendor, context);
        server.register(esaInfoSystemName, context);
        server.register(esaInfoSystemNameAbbrev, context);
        server.register(esaInfoSystemVersion, context);
    }

    /**
     * Unregisters the ManagedObjects represented by this class at the supplied
     * <code>MOServer</code> for the given context.
     *
     * @param server the <code>MOServer</code> where the ManagedObjects of this
     * module have to be unregistered from.
     * @param context the context name for which the ManagedObjects of this
     * module have to be unregistered.
     */
    public void unregisterMOs(MOServer server, OctetString context) {
        // Mirrors registerMOs for the same ten scalars and context.
        server.unregister(esaInfoName, context);
        server.unregister(esaInfoNameAbbrev, context);
        server.unregister(esaInfoVersion, context);
        server.unregister(esaInfoBuild, context);
        server.unregister(esaInfoDateCreation, context);
        server.unregister(esaInfoDateInstall, context);
        server.unregister(esaInfoSystemVendor, context);
        server.unregister(esaInfoSystemName, context);
        server.unregister(esaInfoSystemNameAbbrev, context);
        server.unregister(esaInfoSystemVersion, context);
    }

    /**
     * The value must not be null, since it is dereferenced for the debug message before being
     * stored; the same holds for every setter except the two date setters.
     */
    public final int setEsaInfoName(OctetString value) {
        LOGGER.debug("esaInfoName=" + value.toString());
        return esaInfoName.setValue(value);
    }

    public final int setEsaInfoNameAbbrev(OctetString value) {
        LOGGER.debug("esaInfoNameAbbrev=" + value.toString());
        return esaInfoNameAbbrev.setValue(value);
    }

    public final int setEsaInfoVersion(OctetString value) {
        LOGGER.debug("esaInfoVersion=" + value.toString());
        return esaInfoVersion.setValue(value);
    }

    public final int setEsaInfoBuild(OctetString value) {
        LOGGER.debug("esaInfoBuild=" + value.toString());
        return esaInfoBuild.setValue(value);
    }

    /**
     * Unlike the string setters this one accepts null: the DateAndTime bytes are decoded back to a
     * Date only for the debug message, and the raw octet string is what gets stored.
     */
    public final int setEsaInfoDateCreation(OctetString value) {
        Date dateAndTimeValue = null;
        if (value != null) {
            dateAndTimeValue = DateAndTime.makeCalendar(value).getTime();
        }
        LOGGER.debug("esaInfoDateCreation=" + dateAndTimeValue);
        return esaInfoDateCreation.setValue(value);
    }

    /**
     * Same null handling as setEsaInfoDateCreation, applied to the install date scalar.
     */
    public final int setEsaInfoDateInstall(OctetString value) {
        Date dateAndTimeValue = null;
        if (value != null) {
            dateAndTimeValue = DateAndTime.makeCalendar(value).getTime();
        }
        LOGGER.debug("esaInfoDateInstall=" + dateAndTimeValue);
        return esaInfoDateInstall.setValue(value);
    }

    public final int setEsaInfoSystemVendor(OctetString value) {
        LOGGER.debug("esaInfoSystemVendor=" + value.toString());
        return esaInfoSystemVendor.setValue(value);
    }

    public final int setEsaInfoSystemName(OctetString value) {
        LOGGER.debug("esaInfoSystemName=" + value.toString());
        return esaInfoSystemName.setValue(value);
    }

    public final int setEsaInfoSystemNameAbbrev(OctetString value) {
        LOGGER.debug("esaInfoSystemNameAbbrev=" + value.toString());
        return esaInfoSystemNameAbbrev.setValue(value);
    }

    public final int setEsaInfoSystemVersion(OctetString value) {
        LOGGER.debug("esaInfoSystemVersion=" + value.toString());
        return esaInfoSystemVersion.setValue(value);
    }

    /**
     * Inner, non-static class so it can reach the outer moFactory; it identifies itself with the
     * same module and name pair that createMO passes for the string scalars.
     */
    public class SnmpAdminString implements TextualConvention {

        public String getModuleName() {
            return TC_MODULE_SNMP_FRAMEWORK_MIB;
        }

        public String getName() {
            return TC_SNMPADMINSTRING;
        }

        /**
         * Returns an empty OctetString as the starting value.
         */
        public Variable createInitialValue() {
            Variable initialValue = new OctetString();
            if (initialValue instanceof AssignableFromLong) {
                ((AssignableFromLong) initialValue).setValue(0L);
            }
            return initialValue;
        }

        /**
         * Wraps the factory scalar with a validator bounded to 0..255; for an OctetString value
         * the bound applies to its length, e.g. a 300-byte string is rejected while a 10-byte one
         * passes.
         */
        public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
            MOScalar scalar = moFactory.createScalar(oid, access, value);
            ValueConstraint valueConstraint = new ConstraintsImpl();
            ((ConstraintsImpl) valueConstraint).add(new Constraint(0L, 255L));
            scalar.addMOValueValidationListener(new ValueConstraintValidator(valueConstraint));
            return scalar;
        }

        /**
         * Only columns that come back as MOMutableColumn get the 0..255 validator; read-only
         * columns are returned unchanged.
         */
        public MOColumn createColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
                boolean mutableInService) {
            MOColumn column = moFactory.createColumn(columnID, syntax, access, defaultValue, mutableInService);
            if (column instanceof MOMutableColumn) {
                MOMutableColumn mutableColumn = (MOMutableColumn) column;
                ValueConstraint valueConstraint = new ConstraintsImpl();
                ((ConstraintsImpl) valueConstraint).add(new Constraint(0L, 255L));
                mutableColumn.addMOValueValidationListener(new ValueConstraintValidator(valueConstraint));
            }
            return column;
        }
    }

    protected void addTCsToFactory(MOFactory moFactory) {
    }

    /**
     * Registers SnmpAdminString in the given factory; for createMO to find it through the
     * SNMP-FRAMEWORK-MIB and SnmpAdminString pair, this has to be called on that factory before
     * createMO runs.
     */
    public void addImportedTCsToFactory(MOFactory moFactory) {
        moFactory.addTextualConvention(new SnmpAdminString());
    }

    /**
     * Reloads the system values from <code>infoSystem.xml</code> when the
     * file changes.
     *
     * @param filename the name of the changed file
     * @see FileWatchdogListener#doOnChange(String)
     */
    @Override
    public void doOnChange(String filename) {

        // The filename argument is not used; the fixed infoSystem.xml path is always reread, and
        // only after it validates against the schema, so an invalid file leaves the previous four
        // system values in place.
        if (XmlUtils.validateXml(xmlInfoSystemFile, xmlSchemaInfoSystem)) {
            // The four string getters of InfoSystem must return non-null values, as each is
            // wrapped in an OctetString and then logged through toString.
            InfoSystem infoSystem = XmlUtils.readXml(xmlInfoSystemFile, InfoSystem.class);
            int result = 0;
            result = setEsaInfoSystemVendor(new OctetString(infoSystem.getVendor()));
            if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
                LOGGER.error("Cannot update MIB variable SystemVendor.");
            }
            result = setEsaInfoSystemName(new OctetString(infoSystem.getName()));
            if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
                LOGGER.error("Cannot update MIB variable SystemName.");
            }
            result = setEsaInfoSystemNameAbbrev(new OctetString(infoSystem.getNameAbb()));
            if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
                LOGGER.error("Cannot update MIB variable SystemNameAbbrev.");
            }
            result = setEsaInfoSystemVersion(new OctetString(infoSystem.getVersion()));
            if (result != SnmpConstants.SNMP_ERROR_SUCCESS) {
                LOGGER.error("Cannot update MIB variable SystemVersion.");
            }
        } else {
            LOGGER.error("System information could not be read");
        }
    }
}
