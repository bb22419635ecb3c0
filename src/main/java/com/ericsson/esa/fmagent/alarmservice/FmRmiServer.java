/*
 * Serves alarm definitions, the active alarm list and cluster membership to RMI clients through
 * one remote object. Each remote method logs the calling client at debug level and hands the
 * request to a static AlarmController shared by every call. getInstance lazily creates and exports
 * the single object. setAlarmController must be called before any remote call arrives, because
 * every method dereferences that controller. The add and remove paths first let RmiServerUtils set
 * the message's source IP. They then turn AlarmDefinitionNotFoundException into RemoteException,
 * so a client sees an unknown definition as a remote failure.
 */
package com.ericsson.esa.fmagent.alarmservice;

import com.ericsson.esa.cluster.message.MemberInfo;
import com.ericsson.esa.cluster.rmi.ICluster;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.fmagent.rmi.IActiveAlarmList;
import com.ericsson.esa.fmagent.rmi.IAlarmDefinition;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

public class FmRmiServer extends UnicastRemoteObject implements IAlarmDefinition, IActiveAlarmList, ICluster {

    /**
     * Each debug call below is guarded by isDebugEnabled, so the message string and the
     * getRmiClient lookup are skipped when debug logging is off.
     */
    private static Logger log = LoggerFactory.getLogger(FmRmiServer.class);
    private static final long serialVersionUID = 2L;
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static FmRmiServer instance = null;
    /**
     * Static, so it is shared by every caller of this class; it stays null until
     * setAlarmController runs.
     */
    private static AlarmController alarmController = null;

    /**
     * UnicastRemoteObject's constructor exports the object for incoming RMI calls, which is why
     * construction can throw RemoteException.
     */
    private FmRmiServer() throws RemoteException {
        super();
    }

    /**
     * The first call creates and exports the object; later calls return that same object without
     * exporting again.
     */
    public static FmRmiServer getInstance() throws RemoteException {
        if (null == instance) {
            instance = new FmRmiServer();
        }
        return instance;
    }

    /**
     * Replaces the controller for all subsequent remote calls, because the field is static.
     */
    public static void setAlarmController(AlarmController alarmController) {
        FmRmiServer.alarmController = alarmController;
    }

    @Override
    public boolean isAlarmDefinition(String moduleId, int errorCode) throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmDefinition with moduleId=" + moduleId + " , errorCode=" + errorCode
                    + ", called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.isAlarmDefinition(moduleId, errorCode);
    }

    @Override
    public final boolean isAlarmDefinitionActive(final String moduleId, final int errorCode)
            throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmDefinitionActive with moduleId=" + moduleId + " , errorCode=" + errorCode
                    + ", called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.isAlarmDefinitionActive(moduleId, errorCode);
    }

    @Override
    public final Collection<AlarmDefinition> getAlarmDefinitions() throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("getAlarmsDefinition called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.getAlarmDefinitions();
    }

    @Override
    public final void addAlarm(AlarmMessage alarmMessage) throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("addAlarm with " + alarmMessage + " called from RMI client "
                    + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        // Delegates with override=false, so the overload below sets the source IP and does the
        // work. With debug on, one call therefore logs two lines.
        addAlarm(alarmMessage, false);
    }

    @Override
    public final void addAlarm(AlarmMessage alarmMessage, boolean override) throws RemoteException {
        // Runs before logging and before the controller sees the message, so both work with the
        // source IP set by RmiServerUtils.
        RmiServerUtils.setSourceIp(alarmMessage);
        if (log.isDebugEnabled()) {
            log.debug("addAlarm " + alarmMessage + ", override=" + override + " called from RMI client "
                    + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        try {
            alarmController.addAlarm(alarmMessage, override);
        } catch (AlarmDefinitionNotFoundException e) {
            // Wraps the checked controller exception so it fits the remote interface's throws
            // clause; the cause travels with it to the client.
            throw new RemoteException("Cannot add alarm", e);
        }
    }

    @Override
    public final void removeAlarm(AlarmMessage alarmMessage) throws RemoteException {
        RmiServerUtils.setSourceIp(alarmMessage);
        if (log.isDebugEnabled()) {
            log.debug("removeAlarm " + alarmMessage + " called from RMI client "
                    + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        try {
            alarmController.removeAlarm(alarmMessage);
        } catch (AlarmDefinitionNotFoundException e) {
            // Same wrapping as in addAlarm: an unknown definition reaches the client as a
            // RemoteException with the original cause.
            throw new RemoteException("Cannot remove alarm", e);
        }

    }

    @Override
    public final Collection<Alarm> getAlarms() throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("getAlarms called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.getAlarms();
    }

    @Override
    public final void removeAlarms() throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("removeAlarms called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        alarmController.removeAlarms();
    }

    /**
     * The isAlarmActive overloads narrow the match step by step: module only, then error code,
     * then resource OID, then originating source IP. Each one forwards unchanged to the controller
     * overload with the same arguments.
     */
    @Override
    public final boolean isAlarmActive(String moduleId) throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmActive called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.isAlarmActive(moduleId);
    }

    @Override
    public final boolean isAlarmActive(String moduleId, int errorCode) throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmActive with moduleId=" + moduleId + " called from RMI client "
                    + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.isAlarmActive(moduleId, errorCode);
    }

    @Override
    public final boolean isAlarmActive(String moduleId, int errorCode, OID resourceId) throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmActive with moduleId=" + moduleId + ", errorCode=" + errorCode + " called from RMI client "
                    + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.isAlarmActive(moduleId, errorCode, resourceId);
    }

    @Override
    public final boolean isAlarmActive(final String moduleId, final int errorCode, final OID resourceId,
            final InetAddress originatingSourceIP) throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("isAlarmActive with moduleId=" + moduleId + ", errorCode=" + errorCode + ", resourceId=" + resourceId
                    + " called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.isAlarmActive(moduleId, errorCode, resourceId, originatingSourceIP);
    }

    @Override
    public Collection<MemberInfo> getMembers() throws RemoteException {
        if (log.isDebugEnabled()) {
            log.debug("getMembers called from RMI client " + com.ericsson.esa.common.rmi.RmiServerUtils.getRmiClient());
        }
        return alarmController.getClusterMembers();
    }
}
