/*
 * Holds one notification for the master agent: its context, notification OID, uptime and variable
 * bindings. The constructor copies the bindings array. equals and hashCode cover every field, with
 * the bindings compared element by element, so a queue can find and remove an equal copy received
 * from another cluster member. It is Serializable, like the cluster messages that carry it.
 */
package com.ericsson.esa.fmagent.agentx;

import java.io.Serializable;
import java.util.Arrays;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * This class holds an AgentX notification.
 *
 */
public class AgentXNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private OctetString context;

    private OID notificationID;

    private TimeTicks sysUpTime;

    private VariableBinding[] variableBindings;

    public AgentXNotification(OctetString context, OID notificationID,
            TimeTicks sysUpTime, VariableBinding[] variableBindings) {
        this.context = context;
        this.notificationID = notificationID;
        this.sysUpTime = sysUpTime;
        // The copy is shallow: later changes to the caller's array do not reach this object, but
        // the VariableBinding elements are shared; a null array throws here.
        this.variableBindings = variableBindings.clone();
    }

    public OctetString getContext() {
        return context;
    }

    public OID getNotificationID() {
        return notificationID;
    }

    public TimeTicks getSysUpTime() {
        return sysUpTime;
    }

    /**
     * Returns the stored array rather than a copy, so writing to it changes this notification's
     * equality and hash code.
     */
    public VariableBinding[] getVariableBindings() {
        return variableBindings;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AgentXNotification [context=");
        builder.append(context);
        builder.append(", notificationID=");
        builder.append(notificationID);
        builder.append(", sysUpTime=");
        builder.append(sysUpTime);
        builder.append(", variableBindings=");
        builder.append(Arrays.toString(variableBindings));
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, e.g. null context, OID and uptime with an empty bindings array
        // give 31*31*31*31 + 1 = 923522.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((context == null) ? 0 : context.hashCode());
        result = prime * result + ((notificationID == null) ? 0 : notificationID.hashCode());
        result = prime * result + ((sysUpTime == null) ? 0 : sysUpTime.hashCode());
        result = prime * result + Arrays.hashCode(variableBindings);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AgentXNotification))
            return false;
        AgentXNotification other = (AgentXNotification) obj;
        if (context == null) {
            if (other.context != null)
                return false;
        } else if (!context.equals(other.context))
            return false;
        if (notificationID == null) {
            if (other.notificationID != null)
                return false;
        } else if (!notificationID.equals(other.notificationID))
            return false;
        if (sysUpTime == null) {
            if (other.sysUpTime != null)
                return false;
        } else if (!sysUpTime.equals(other.sysUpTime))
            return false;
        // Bindings match only with the same length and pairwise equal elements in the same order.
        if (!Arrays.equals(variableBindings, other.variableBindings))
            return false;
        return true;
    }

}
