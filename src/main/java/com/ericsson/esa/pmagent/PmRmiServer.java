/*
 * Exposes the agent's counter, threshold and job handlers to remote clients over Java RMI as one
 * exported object that implements ICounter, IThreshold and IJob. Every remote method forwards its
 * arguments to one of the five handlers given to the constructor and returns that handler's result
 * unchanged. Where a handler throws a checked counter exception, the method wraps it in a
 * RemoteException with a short message and the original as cause, so clients see one exception
 * type. The server keeps no state of its own beyond the handler references, which it shares with
 * whatever else holds them.
 */
package com.ericsson.esa.pmagent;

import com.ericsson.esa.pmagent.counter.Counter;
import com.ericsson.esa.pmagent.counter.CounterAbstract;
import com.ericsson.esa.pmagent.counter.CounterAbstractFoundException;
import com.ericsson.esa.pmagent.counter.CounterDefinition;
import com.ericsson.esa.pmagent.counter.CounterDefinitionFileNotFoundException;
import com.ericsson.esa.pmagent.counter.CounterDefinitionNotFoundException;
import com.ericsson.esa.pmagent.counter.CounterHandler;
import com.ericsson.esa.pmagent.counter.CounterNotFoundException;
import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.job.JobDefinition;
import com.ericsson.esa.pmagent.job.JobDefinitionHandler;
import com.ericsson.esa.pmagent.job.JobHandler;
import com.ericsson.esa.pmagent.job.JobInfo;
import com.ericsson.esa.pmagent.rmi.ICounter;
import com.ericsson.esa.pmagent.rmi.IJob;
import com.ericsson.esa.pmagent.rmi.IThreshold;
import com.ericsson.esa.pmagent.threshold.ThresholdAlarm;
import com.ericsson.esa.pmagent.threshold.ThresholdDefinition;
import com.ericsson.esa.pmagent.threshold.ThresholdDefinitionHandler;
import com.ericsson.esa.pmagent.threshold.ThresholdHandler;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class PmRmiServer extends UnicastRemoteObject implements ICounter,
		IThreshold, IJob {
	/**
	 * Fixed serialization version, so serialized instances stay compatible across builds with the
	 * same fields.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Handler references are set once in the constructor and used by the remote methods below;
	 * they are stored as given without null checks, so a null handler only fails, with a
	 * NullPointerException, when a method that uses it is called.
	 */
	private CounterHandler counterHandler;
	private ThresholdDefinitionHandler thresholdDefinitionHandler;
	private ThresholdHandler thresholdHandler;
	private JobDefinitionHandler jobDefinitionHandler;
	private JobHandler jobHandler;

	public PmRmiServer(CounterHandler counterHandler,
			ThresholdDefinitionHandler thresholdDefinitionHandler,
			ThresholdHandler thresholdHandler,
			JobDefinitionHandler jobDefinitionHandler, JobHandler jobHandler)
			throws RemoteException {
		// UnicastRemoteObject's constructor exports this object so it can accept remote calls;
		// export can fail with RemoteException, which is why this constructor declares it.
		super();

		this.counterHandler = counterHandler;
		this.thresholdDefinitionHandler = thresholdDefinitionHandler;
		this.thresholdHandler = thresholdHandler;
		this.jobDefinitionHandler = jobDefinitionHandler;
		this.jobHandler = jobHandler;
	}

	/**
	 * Pure pass-through: the answer comes straight from the counter handler, with no exception
	 * mapping.
	 */
	@Override
	public final boolean isCounterDefinitionActive(String groupId, String nameId)
			throws RemoteException {
		return counterHandler.isCounterActive(groupId, nameId);
	}

	@Override
	public final boolean isCounterDefinition(String groupId, String nameId)
			throws RemoteException {
		return counterHandler.isCounterDefined(groupId, nameId);
	}

	/**
	 * An unknown counter and an abstract counter, on which the handler refuses to set a value,
	 * each become a RemoteException with the handler's exception as cause.
	 */
	@Override
	public final void setCounter(String groupId, String nameId, Number cntValue)
			throws RemoteException {
		try {
			counterHandler.setCounter(groupId, nameId, cntValue);
		} catch (CounterNotFoundException e) {
			throw new RemoteException("Counter not found", e);
		} catch (CounterAbstractFoundException e) {
			throw new RemoteException(
					"Counter value can not be set on Abstract Counter", e);
		}
	}

	/**
	 * Same exception mapping as the three-argument form, with the caller's timestamp also passed
	 * to the handler.
	 */
	@Override
	public final void setCounter(String groupId, String nameId,
			Number cntValue, Calendar timestamp) throws RemoteException {
		try {
			counterHandler.setCounter(groupId, nameId, cntValue, timestamp);
		} catch (CounterNotFoundException e) {
			throw new RemoteException("Counter not found", e);
		} catch (CounterAbstractFoundException e) {
			throw new RemoteException(
					"Counter value can not be set on Abstract Counter", e);
		}
	}

	/**
	 * Uses its own messages, distinct from setCounter's, for the same two handler failures.
	 */
	@Override
	public final void resetCounter(String groupId, String nameId)
			throws RemoteException {
		try {
			counterHandler.resetCounter(groupId, nameId);
		} catch (CounterNotFoundException e) {
			throw new RemoteException("Cannot reset Counter", e);
		} catch (CounterAbstractFoundException e) {
			throw new RemoteException("Cannot reset Abstract Counter", e);
		}
	}

	/**
	 * Instance-level reset: here the handler can also report a missing counter definition, which
	 * is mapped separately from a missing counter.
	 */
	@Override
	public void resetCounter(String groupId, String counterId, String instanceId)
			throws RemoteException {
		try {
			counterHandler.resetCounter(groupId, counterId, instanceId);
		} catch (CounterNotFoundException e) {
			throw new RemoteException("Counter not found", e);
		} catch (CounterDefinitionNotFoundException e) {
			throw new RemoteException("CounterDefinition not found", e);
		}
	}

	/**
	 * Value, timestamp and counter getters pass the handler result through, and no checked
	 * exceptions are mapped.
	 */
	@Override
	public final Number getCounterValue(String groupId, String nameId)
			throws RemoteException {
		return counterHandler.getCounterValue(groupId, nameId);
	}

	/**
	 * The three-id overloads here and below address one instance of a counter within a group,
	 * alongside the two-id forms.
	 */
	@Override
	public Number getCounterValue(String groupId, String counterId,
			String instanceId) throws RemoteException {
		return counterHandler.getCounterValue(groupId, counterId, instanceId);
	}

	@Override
	public final Number getCounterLiveValue(String groupId, String nameId)
			throws RemoteException {
		return counterHandler.getCounterLiveValue(groupId, nameId);
	}

	@Override
	public final Calendar getCounterTimestamp(String groupId, String nameId)
			throws RemoteException {
		return counterHandler.getCounterTimestamp(groupId, nameId);
	}

	@Override
	public Calendar getCounterTimestamp(String groupId, String counterId,
			String instanceId) throws RemoteException {
		return counterHandler.getCounterTimestamp(groupId, counterId,
				instanceId);
	}

	@Override
	public final Counter getCounter(String groupId, String nameId)
			throws RemoteException {
		return counterHandler.getCounter(groupId, nameId);
	}

	@Override
	public CounterAbstract getCounter(String groupId, String counterId,
			String instanceId) throws RemoteException {
		return counterHandler.getCounter(groupId, counterId, instanceId);
	}

	@Override
	public final Collection<Counter> getCounters() throws RemoteException {
		return counterHandler.getCounters();
	}

	@Override
	public Collection<Counter> getCounters(String groupId)
			throws RemoteException {
		return counterHandler.getCounters(groupId);
	}

	@Override
	public Collection<CounterAbstract> getCounterInstances(String instanceId)
			throws RemoteException {
		return counterHandler.getCounterInstances(instanceId);

	}

	@Override
	public Collection<CounterAbstract> getCounterInstances(String groupId,
			String instanceId) throws RemoteException {
		return counterHandler.getCounterInstances(groupId, instanceId);
	}

	/**
	 * With two ids the element type is CounterAbstract, matching the instance-oriented calls,
	 * whereas getCounters() and getCounters(groupId) return Counter.
	 */
	@Override
	public Collection<CounterAbstract> getCounters(String groupId,
			String counterId) throws RemoteException {
		return counterHandler.getCounters(groupId, counterId);
	}

	@Override
	public final Collection<ThresholdAlarm> getThresholdAlarms()
			throws RemoteException {
		return thresholdHandler.getThresholdAlarms();
	}

	@Override
	public final Collection<CounterDefinition> getCounterDefinitions()
			throws RemoteException {
		return counterHandler.getCounterDefinitions();
	}

	@Override
	public List<ThresholdDefinition> getThresholdDefinitions()
			throws RemoteException {

		// The handler's result is cast through the raw List type, which skips the generic check at
		// compile time; the call depends on the returned object actually being a List, otherwise
		// the cast fails with ClassCastException at run time.
		return (List) thresholdDefinitionHandler.getThresholdDefinitions();
	}

	@Override
	public Collection<JobDefinition> getJobDefinitions() throws RemoteException {
		return jobDefinitionHandler.getJobDefinitions();
	}

	@Override
	public JobDefinition getJobDefinition(String jobId) throws RemoteException {
		return jobDefinitionHandler.getJobDefinition(jobId);
	}

	/**
	 * Reports only the jobs the job handler has scheduled; job definitions come from
	 * getJobDefinitions instead.
	 */
	@Override
	public Collection<JobInfo> getJobs() throws RemoteException {
		return jobHandler.getScheduledJobs();
	}

	@Override
	public JobInfo getJob(String jobId) throws RemoteException {
		return jobHandler.getScheduledJob(jobId);
	}

	/**
	 * Goes to the handler's createCounterDefinition; the in-memory variant at the end of the class
	 * calls a separate handler method.
	 */
	@Override
	public void createCounterDefinition(CounterDefinition counter)
			throws RemoteException {
		counterHandler.createCounterDefinition(counter);
	}

	/**
	 * Both a missing definition and a missing counter instance are mapped, each with its own
	 * message.
	 */
	@Override
	public void deleteCounterInstance(String groupId, String counterId,
			String instanceId) throws RemoteException {
		try {
			counterHandler
					.deleteCounterInstance(groupId, counterId, instanceId);
		} catch (CounterDefinitionNotFoundException e) {
			throw new RemoteException("CounterDefinition not found", e);
		} catch (CounterNotFoundException e) {
			throw new RemoteException("Counter not found", e);
		}

	}

	/**
	 * Deletion can also fail because the handler cannot find the definition's file, which the
	 * client sees as "File not found".
	 */
	@Override
	public void deleteCounterDefinition(String groupId, String counterId)
			throws RemoteException {
		try {
			counterHandler.deleteCounterDefinition(groupId, counterId);
		} catch (CounterDefinitionNotFoundException e) {
			throw new RemoteException("CounterDefinition not found", e);
		} catch (CounterDefinitionFileNotFoundException e) {
			throw new RemoteException("File not found", e);
		}

	}

	/**
	 * Instance overload of setCounter: it calls setCounterInstance, and a missing definition is
	 * the only checked failure mapped here.
	 */
	@Override
	public void setCounter(String groupId, String counterId,
			String instanceId, Number value) throws RemoteException {
		try {
			counterHandler.setCounterInstance(groupId, counterId, instanceId,
					value);
		} catch (CounterDefinitionNotFoundException e) {
			throw new RemoteException("CounterDefinition not found", e);
		}

	}

	@Override
	public void setCounter(String groupId, String counterId,
			String instanceId, Number value, Calendar timestamp)
			throws RemoteException {
		try {
			counterHandler.setCounterInstance(groupId, counterId, instanceId,
					value, timestamp);
		} catch (CounterDefinitionNotFoundException e) {
			throw new RemoteException("CounterDefinition not found", e);
		}

	}

	/**
	 * The batch update goes straight to the handler; no checked handler exceptions are declared,
	 * so none are mapped.
	 */
	@Override
	public void setCounters(Collection<CounterValue> values)
			throws RemoteException {
		counterHandler.setCounters(values);
	}

	/**
	 * Only a missing counter definition is a checked failure when creating an instance.
	 */
	@Override
	public void createCounterInstance(String groupId, String counterId,
			String instanceId) throws RemoteException {
		try {
			counterHandler.createCounterInstance(groupId, counterId,
					instanceId);
		} catch (CounterDefinitionNotFoundException e) {
			throw new RemoteException("CounterDefinition not found", e);
		}

	}

	/**
	 * Delegates to the handler's in-memory creation method rather than createCounterDefinition.
	 */
	@Override
	public void createCounterDefinitionInMemory(
			CounterDefinition counterDefinition) throws RemoteException {
		counterHandler.createCounterDefinitionInMemory(counterDefinition);

	}

}
