/*
 * Remote interface for reading job definitions and job information over RMI, either all at once or
 * one by one by job id, and each call can fail with RemoteException.
 */
package com.ericsson.esa.pmagent.rmi;

import com.ericsson.esa.pmagent.job.JobDefinition;
import com.ericsson.esa.pmagent.job.JobInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * PM Agent RMI Job interface.
 */
public interface IJob extends Remote {

    Collection<JobDefinition> getJobDefinitions() throws RemoteException;

    JobDefinition getJobDefinition(String jobId) throws RemoteException;

    Collection<JobInfo> getJobs() throws RemoteException;

    JobInfo getJob(String jobId) throws RemoteException;
}
