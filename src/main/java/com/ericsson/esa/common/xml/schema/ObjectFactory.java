/*
 * Registers the schema-bound classes of this package with JAXB by offering one factory method per
 * class, covering both the top-level classes and their static nested classes. Each create method
 * returns a new, unpopulated instance. The single element-declaration method wraps a String as a
 * contextName element that applies only inside a CommunityCfg.Community. The only shared state is
 * an immutable static QName, so the methods can be called in any order and from any instance.
 */
package com.ericsson.esa.common.xml.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	private final static QName _CommunityCfgCommunityContextName_QNAME = new QName("http://www.ericsson.com/esa", "contextName");

    /**
     * Holds no state, so one factory can be shared freely. The public no-argument constructor lets
     * JAXB or a caller instantiate it reflectively.
     */
    public ObjectFactory() {
    }

    /**
     * Objects come back with every field null. Properties stay null until a setter or
     * unmarshalling fills them, and list-valued properties are created lazily by their getters, as
     * PmJobCollection.getJobDefinition shows.
     */
    public CommunityCfg createCommunityCfg() {
        return new CommunityCfg();
    }

    public AlarmDefinitions createAlarmDefinitions() {
        return new AlarmDefinitions();
    }

    public AlarmTranslations createAlarmTranslations() {
        return new AlarmTranslations();
    }

    public MainCfg createMainCfg() {
        return new MainCfg();
    }

    public Properties createProperties() {
        return new Properties();
    }

    public PmCntGroup createPmCntGroup() {
        return new PmCntGroup();
    }

    /**
     * A new PmJobCollection has no job list yet; the first call to getJobDefinition creates an
     * empty ArrayList and returns that live list, so jobs are added to it directly rather than
     * through a setter.
     */
    public PmJobCollection createPmJobCollection() {
        return new PmJobCollection();
    }

    public PmThresholdCollection createPmThresholdCollection() {
        return new PmThresholdCollection();
    }

    public ProxyCfg createProxyCfg() {
        return new ProxyCfg();
    }

    public TrapDestCfg createTrapDestCfg() {
        return new TrapDestCfg();
    }

    public UsmCfg createUsmCfg() {
        return new UsmCfg();
    }

    public VacmCfg createVacmCfg() {
        return new VacmCfg();
    }

    /**
     * Nested types such as VacmCfg.Views are static nested classes, which is why they can be built
     * here with no enclosing VacmCfg instance; the new object is not attached to any parent until
     * the caller stores it there.
     */
    public VacmCfg.Views createVacmCfgViews() {
        return new VacmCfg.Views();
    }

    public VacmCfg.Accesses createVacmCfgAccesses() {
        return new VacmCfg.Accesses();
    }

    public VacmCfg.SecurityToGroups createVacmCfgSecurityToGroups() {
        return new VacmCfg.SecurityToGroups();
    }

    public ProxyCfg.ProxyDefinition createProxyCfgProxyDefinition() {
        return new ProxyCfg.ProxyDefinition();
    }

    public PmThresholdCollection.Threshold createPmThresholdCollectionThreshold() {
        return new PmThresholdCollection.Threshold();
    }

    /**
     * Method names join the whole chain of enclosing types, so
     * PmThresholdCollection.Threshold.Output gives createPmThresholdCollectionThresholdOutput,
     * which keeps it apart from createOutput for the top-level Output class.
     */
    public PmThresholdCollection.Threshold.Output createPmThresholdCollectionThresholdOutput() {
        return new PmThresholdCollection.Threshold.Output();
    }

    public PmThresholdCollection.Threshold.Type createPmThresholdCollectionThresholdType() {
        return new PmThresholdCollection.Threshold.Type();
    }

    /**
     * Creating a JobDefinition does not add it to any collection; it becomes part of a
     * PmJobCollection only when added to the list that getJobDefinition returns.
     */
    public PmJobCollection.JobDefinition createPmJobCollectionJobDefinition() {
        return new PmJobCollection.JobDefinition();
    }

    /**
     * An OutputReporterGroup is attached to its job through setOutputReporterGroup, and its
     * reporter classes go into the lazily created list from getOutputReporterClass, each one built
     * by the method for OutputReporterClass further down.
     */
    public PmJobCollection.JobDefinition.OutputReporterGroup createPmJobCollectionJobDefinitionOutputReporterGroup() {
        return new PmJobCollection.JobDefinition.OutputReporterGroup();
    }

    public PmCntGroup.CntCollection createPmCntGroupCntCollection() {
        return new PmCntGroup.CntCollection();
    }

    /**
     * Two unrelated DataSource types exist, one under CntCollection and one under CntDefinition.
     * The caller must pick the one that matches its parent, because the two are different Java
     * types and cannot be swapped.
     */
    public PmCntGroup.CntCollection.DataSource createPmCntGroupCntCollectionDataSource() {
        return new PmCntGroup.CntCollection.DataSource();
    }

    public PmCntGroup.CntCollection.CntDefinition createPmCntGroupCntCollectionCntDefinition() {
        return new PmCntGroup.CntCollection.CntDefinition();
    }

    public PmCntGroup.AcntDefinition createPmCntGroupAcntDefinition() {
        return new PmCntGroup.AcntDefinition();
    }

    public PmCntGroup.CntDefinition createPmCntGroupCntDefinition() {
        return new PmCntGroup.CntDefinition();
    }

    /**
     * This is the CntDefinition variant of DataSource, whose own nested Csv, Jmx, Script, Snmp and
     * Xml types are made by the methods near the end of the class.
     */
    public PmCntGroup.CntDefinition.DataSource createPmCntGroupCntDefinitionDataSource() {
        return new PmCntGroup.CntDefinition.DataSource();
    }

    public Properties.Entry createPropertiesEntry() {
        return new Properties.Entry();
    }

    public MainCfg.Directories createMainCfgDirectories() {
        return new MainCfg.Directories();
    }

    public MainCfg.Fm createMainCfgFm() {
        return new MainCfg.Fm();
    }

    public MainCfg.Interfaces createMainCfgInterfaces() {
        return new MainCfg.Interfaces();
    }

    public MainCfg.Interfaces.Rmi createMainCfgInterfacesRmi() {
        return new MainCfg.Interfaces.Rmi();
    }

    public MainCfg.Interfaces.Snmp createMainCfgInterfacesSnmp() {
        return new MainCfg.Interfaces.Snmp();
    }

    public MainCfg.Cluster createMainCfgCluster() {
        return new MainCfg.Cluster();
    }

    public MainCfg.Cluster.Fm createMainCfgClusterFm() {
        return new MainCfg.Cluster.Fm();
    }

    public MainCfg.Cluster.Fm.Script createMainCfgClusterFmScript() {
        return new MainCfg.Cluster.Fm.Script();
    }

    public AlarmTranslations.Trap createAlarmTranslationsTrap() {
        return new AlarmTranslations.Trap();
    }

    public AlarmDefinitions.AlarmSpecification createAlarmDefinitionsAlarmSpecification() {
        return new AlarmDefinitions.AlarmSpecification();
    }

    public CommunityCfg.Community createCommunityCfgCommunity() {
        return new CommunityCfg.Community();
    }

    /**
     * From here, several methods build top-level classes rather than nested ones; their names
     * therefore carry only the class name.
     */
    public GrpSenderIP createGrpSenderIP() {
        return new GrpSenderIP();
    }

    public Condition createCondition() {
        return new Condition();
    }

    /**
     * Output is annotated as a root element, so the object returned here can be marshalled on its
     * own. Its moduleId, errorCode, resourceId and type are marked required in the mapping, but
     * they are still null until set.
     */
    public Output createOutput() {
        return new Output();
    }

    public InfoSystem createInfoSystem() {
        return new InfoSystem();
    }

    /**
     * Methods for MainCfg members are spread across the class rather than grouped; the nested path
     * in each method name, not its position here, tells which type it builds.
     */
    public MainCfg.Pm createMainCfgPm() {
        return new MainCfg.Pm();
    }

    public MainCfg.Ma createMainCfgMa() {
        return new MainCfg.Ma();
    }

    public MainCfg.Common createMainCfgCommon() {
        return new MainCfg.Common();
    }

    public PmCntGroup.Identification createPmCntGroupIdentification() {
        return new PmCntGroup.Identification();
    }

    public PmCntGroup.Description createPmCntGroupDescription() {
        return new PmCntGroup.Description();
    }

    public TrapDestCfg.ManagerDefinition createTrapDestCfgManagerDefinition() {
        return new TrapDestCfg.ManagerDefinition();
    }

    public UsmCfg.UsmUser createUsmCfgUsmUser() {
        return new UsmCfg.UsmUser();
    }

    public VacmCfg.Views.View createVacmCfgViewsView() {
        return new VacmCfg.Views.View();
    }

    public VacmCfg.Accesses.Access createVacmCfgAccessesAccess() {
        return new VacmCfg.Accesses.Access();
    }

    public VacmCfg.SecurityToGroups.SecurityToGroup createVacmCfgSecurityToGroupsSecurityToGroup() {
        return new VacmCfg.SecurityToGroups.SecurityToGroup();
    }

    public ProxyCfg.ProxyDefinition.Proxy createProxyCfgProxyDefinitionProxy() {
        return new ProxyCfg.ProxyDefinition.Proxy();
    }

    public ProxyCfg.ProxyDefinition.Target createProxyCfgProxyDefinitionTarget() {
        return new ProxyCfg.ProxyDefinition.Target();
    }

    public PmThresholdCollection.Threshold.Counter createPmThresholdCollectionThresholdCounter() {
        return new PmThresholdCollection.Threshold.Counter();
    }

    public PmThresholdCollection.Threshold.Instance createPmThresholdCollectionThresholdInstance() {
        return new PmThresholdCollection.Threshold.Instance();
    }

    public PmThresholdCollection.Threshold.Output.TextGrp createPmThresholdCollectionThresholdOutputTextGrp() {
        return new PmThresholdCollection.Threshold.Output.TextGrp();
    }

    public PmThresholdCollection.Threshold.Type.Level createPmThresholdCollectionThresholdTypeLevel() {
        return new PmThresholdCollection.Threshold.Type.Level();
    }

    public PmThresholdCollection.Threshold.Type.Span createPmThresholdCollectionThresholdTypeSpan() {
        return new PmThresholdCollection.Threshold.Type.Span();
    }

    public PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass createPmJobCollectionJobDefinitionOutputReporterGroupOutputReporterClass() {
        return new PmJobCollection.JobDefinition.OutputReporterGroup.OutputReporterClass();
    }

    public PmCntGroup.CntCollection.Identification createPmCntGroupCntCollectionIdentification() {
        return new PmCntGroup.CntCollection.Identification();
    }

    public PmCntGroup.CntCollection.DataSource.Script createPmCntGroupCntCollectionDataSourceScript() {
        return new PmCntGroup.CntCollection.DataSource.Script();
    }

    public PmCntGroup.CntCollection.CntDefinition.Identification createPmCntGroupCntCollectionCntDefinitionIdentification() {
        return new PmCntGroup.CntCollection.CntDefinition.Identification();
    }

    public PmCntGroup.CntCollection.CntDefinition.Description createPmCntGroupCntCollectionCntDefinitionDescription() {
        return new PmCntGroup.CntCollection.CntDefinition.Description();
    }

    public PmCntGroup.CntCollection.CntDefinition.Preferences createPmCntGroupCntCollectionCntDefinitionPreferences() {
        return new PmCntGroup.CntCollection.CntDefinition.Preferences();
    }

    public PmCntGroup.AcntDefinition.Identification createPmCntGroupAcntDefinitionIdentification() {
        return new PmCntGroup.AcntDefinition.Identification();
    }

    public PmCntGroup.AcntDefinition.Description createPmCntGroupAcntDefinitionDescription() {
        return new PmCntGroup.AcntDefinition.Description();
    }

    public PmCntGroup.AcntDefinition.Preferences createPmCntGroupAcntDefinitionPreferences() {
        return new PmCntGroup.AcntDefinition.Preferences();
    }

    public PmCntGroup.CntDefinition.Identification createPmCntGroupCntDefinitionIdentification() {
        return new PmCntGroup.CntDefinition.Identification();
    }

    public PmCntGroup.CntDefinition.Description createPmCntGroupCntDefinitionDescription() {
        return new PmCntGroup.CntDefinition.Description();
    }

    public PmCntGroup.CntDefinition.Preferences createPmCntGroupCntDefinitionPreferences() {
        return new PmCntGroup.CntDefinition.Preferences();
    }

    /**
     * The five CntDefinition data source kinds each have their own factory method. Which of them a
     * counter uses depends on which one the caller attaches to its DataSource.
     */
    public PmCntGroup.CntDefinition.DataSource.Csv createPmCntGroupCntDefinitionDataSourceCsv() {
        return new PmCntGroup.CntDefinition.DataSource.Csv();
    }

    public PmCntGroup.CntDefinition.DataSource.Jmx createPmCntGroupCntDefinitionDataSourceJmx() {
        return new PmCntGroup.CntDefinition.DataSource.Jmx();
    }

    public PmCntGroup.CntDefinition.DataSource.Script createPmCntGroupCntDefinitionDataSourceScript() {
        return new PmCntGroup.CntDefinition.DataSource.Script();
    }

    public PmCntGroup.CntDefinition.DataSource.Snmp createPmCntGroupCntDefinitionDataSourceSnmp() {
        return new PmCntGroup.CntDefinition.DataSource.Snmp();
    }

    public PmCntGroup.CntDefinition.DataSource.Xml createPmCntGroupCntDefinitionDataSourceXml() {
        return new PmCntGroup.CntDefinition.DataSource.Xml();
    }

    /**
     * Properties.Entry.Key is nested inside Entry and is built separately, so a caller assembling
     * an entry creates the Entry and its Key with two calls and links them.
     */
    public Properties.Entry.Key createPropertiesEntryKey() {
        return new Properties.Entry.Key();
    }

    public MainCfg.Directories.Configuration createMainCfgDirectoriesConfiguration() {
        return new MainCfg.Directories.Configuration();
    }

    public MainCfg.Directories.Output createMainCfgDirectoriesOutput() {
        return new MainCfg.Directories.Output();
    }

    public MainCfg.Fm.Controllers createMainCfgFmControllers() {
        return new MainCfg.Fm.Controllers();
    }

    public MainCfg.Fm.Mib createMainCfgFmMib() {
        return new MainCfg.Fm.Mib();
    }

    public MainCfg.Interfaces.Agentx createMainCfgInterfacesAgentx() {
        return new MainCfg.Interfaces.Agentx();
    }

    public MainCfg.Interfaces.Rmi.Ma createMainCfgInterfacesRmiMa() {
        return new MainCfg.Interfaces.Rmi.Ma();
    }

    public MainCfg.Interfaces.Rmi.Fm createMainCfgInterfacesRmiFm() {
        return new MainCfg.Interfaces.Rmi.Fm();
    }

    public MainCfg.Interfaces.Rmi.Pm createMainCfgInterfacesRmiPm() {
        return new MainCfg.Interfaces.Rmi.Pm();
    }

    public MainCfg.Interfaces.Rmi.Sas createMainCfgInterfacesRmiSas() {
        return new MainCfg.Interfaces.Rmi.Sas();
    }

    public MainCfg.Interfaces.Snmp.MasterAgent createMainCfgInterfacesSnmpMasterAgent() {
        return new MainCfg.Interfaces.Snmp.MasterAgent();
    }

    public MainCfg.Interfaces.Snmp.FmAgent createMainCfgInterfacesSnmpFmAgent() {
        return new MainCfg.Interfaces.Snmp.FmAgent();
    }

    public MainCfg.Cluster.Ma createMainCfgClusterMa() {
        return new MainCfg.Cluster.Ma();
    }

    /**
     * NewActiveMaster and PreviousActiveMaster are both nested in MainCfg.Cluster.Fm.Script and
     * are built by separate methods; neither is linked to a Script until the caller sets it there.
     */
    public MainCfg.Cluster.Fm.Script.NewActiveMaster createMainCfgClusterFmScriptNewActiveMaster() {
        return new MainCfg.Cluster.Fm.Script.NewActiveMaster();
    }

    public MainCfg.Cluster.Fm.Script.PreviousActiveMaster createMainCfgClusterFmScriptPreviousActiveMaster() {
        return new MainCfg.Cluster.Fm.Script.PreviousActiveMaster();
    }

    public AlarmTranslations.Trap.Translation createAlarmTranslationsTrapTranslation() {
        return new AlarmTranslations.Trap.Translation();
    }

    public AlarmTranslations.Trap.Suppress createAlarmTranslationsTrapSuppress() {
        return new AlarmTranslations.Trap.Suppress();
    }

    public AlarmTranslations.Trap.Transparent createAlarmTranslationsTrapTransparent() {
        return new AlarmTranslations.Trap.Transparent();
    }

    public AlarmDefinitions.AlarmSpecification.Documentation createAlarmDefinitionsAlarmSpecificationDocumentation() {
        return new AlarmDefinitions.AlarmSpecification.Documentation();
    }

    /**
     * The scope restricts this declaration to contextName elements that appear inside a
     * CommunityCfg.Community, so the same local name elsewhere is not bound by it. The adapter
     * collapses whitespace, so "  a   b " is read as "a b".
     */
    @XmlElementDecl(namespace = "http://www.ericsson.com/esa", name = "contextName", scope = CommunityCfg.Community.class)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createCommunityCfgCommunityContextName(String value) {
        // The arguments are the shared element name, String as the declared type, Community as the
        // scope matching the annotation, and the caller's value. A new wrapper is made on every
        // call, while the QName is reused.
        return new JAXBElement<String>(_CommunityCfgCommunityContextName_QNAME, String.class, CommunityCfg.Community.class, value);
    }

}
