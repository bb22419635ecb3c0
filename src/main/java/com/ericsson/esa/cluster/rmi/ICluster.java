package com.ericsson.esa.cluster.rmi;

import com.ericsson.esa.cluster.message.MemberInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * RMI interface for cluster status.
 * 
 */
public interface ICluster extends Remote {

    /**
     * Get members on cluster.
     * @return Collection of MemberInfo
     */
    public Collection<MemberInfo> getMembers() throws RemoteException;

}
