package com.ericsson.esa.pmagent.threshold;

import com.ericsson.esa.common.Constants;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.rmi.RmiServerUtils;
import com.ericsson.esa.fmagent.alarmservice.AlarmMessage;
import com.ericsson.esa.fmagent.rmi.IAlarm;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class consumes threshold alarms and sends them to FM Agent.
 */
public class ThresholdAlarmConsumer implements Runnable {

	private static Logger log = LoggerFactory.getLogger(ThresholdAlarmConsumer.class);

	/**
	 * Thread safe threshold alarm queue.
	 */
	private ThresholdAlarmQueue thresholdAlarmQueue;

	/**
	 * FM Agent alarm API.
	 */
	private IAlarm alarmApi;

	/**
	 * The message logged when a connection to the FM Agent could not be established.
	 */
	private static final String COULD_NOT_CONNECT_TO_FM_AGENT = "Could not connect to FM Agent";
	
	/**
	 * The thread pool.
	 */
	private ExecutorService thresholdAlarmConsumerExecutorService;

	/**
	 * The IP address of the FM Agent for the RMI connection.
	 */
	private InetAddress fmRmiIp;

	/**
	 * The port of the FM Agent for the RMI connection.
	 */
	private int fmRmiPort;

	/**
	 * The constructor provides the thread safe threshold alarm queue. This constructor also specifies on which IP
	 * address and port the FM Agent listens for incoming RMI connections.
	 * 
	 * @param thresholdAlarmQueue - the thread safe threshold alarm queue
	 * @param fmRmiIp - the IP address of the FM Agent for the RMI connection
	 * @param fmRmiPort - the port of the FM Agent for the RMI connection
	 */
	public ThresholdAlarmConsumer(ThresholdAlarmQueue thresholdAlarmQueue, InetAddress fmRmiIp, int fmRmiPort) {

		this.thresholdAlarmQueue = thresholdAlarmQueue;
		this.fmRmiIp = fmRmiIp;
		this.fmRmiPort = fmRmiPort;
	}

	/**
	 * Takes the threshold alarms from the thread safe queue and sends them to FM Agent. In case the queue is empty it
	 * waits until some data is placed back in the queue. See <code>BlockingQueue.take()</code>.
	 */
	@Override
	public void run() {

		log.debug("Starting threshold alarm consumer");

		try {
			// The loop ends only when take or the retry sleep is interrupted. A runtime exception
			// while processing an alarm is logged, that alarm is skipped and the loop goes on.
			while (true) {

				ThresholdAlarm thresholdAlarm = thresholdAlarmQueue.take();
				if (log.isDebugEnabled()) {
					log.debug("Processing " + thresholdAlarm);
				}

				try {
					sendMessage(thresholdAlarm);
				} catch (RuntimeException re) {
					log.error("Could not process " + thresholdAlarm, re);
				}
			}
		} catch (InterruptedException ie) {

			log.debug("Shutting down threshold alarm consumer");
		}
	}

	/**
	 * Sends the given threshold alarm to FM Agent. In case the message cannot be sent, the thread must wait until
	 * communication with FM Agent is restored.
	 * 
	 * @param thresholdAlarm
	 *            to send to FM Agent
	 * @throws InterruptedException
	 *             when blocking queue is interrupted
	 */
	private void sendMessage(ThresholdAlarm thresholdAlarm) throws InterruptedException {

		// Built before connecting. This may overwrite the source IP on the queued alarm itself.
		AlarmMessage alarm = createAlarmMessage(thresholdAlarm);

		// Connects lazily. A failed connect leaves alarmApi null, which sends the loop below
		// straight to the wait-and-reconnect path.
		if (alarmApi == null) {
			createRmiConnection();
		}

		boolean messageSent = false;

		// Retries the same message until it is sent, so alarms queued behind it wait and keep
		// their order. An interrupt during the sleep propagates and this message is dropped.
		while (!messageSent) {

			if (alarmApi != null) {
				switch (thresholdAlarm.getType()) {
					case RAISE:
						messageSent = sendAlarmRaise(alarm);
						// On failure the send method has nulled alarmApi, so the next pass sleeps
						// and reconnects instead of resending at once.
						continue;
					case CLEAR:
						messageSent = sendAlarmClear(alarm);
						continue;
					case EVENT:
						messageSent = sendEvent(alarm);
						continue;
					default:
						continue;
				}
			}

			/*
			 * Message cannot be sent. Try again later.
			 */
			log.debug("Start waiting for re-connection to FM Agent. Waiting for "
					+ Constants.getReconnectionPeriodToFmaMilliseconds() + " ms.");
			Thread.sleep(Constants.getReconnectionPeriodToFmaMilliseconds());
			createRmiConnection();
		}
	}

	/**
	 * Sends an alarm raise message to the FM Agent.
	 * 
	 * @param alarm
	 *            - the alarm to be raised
	 * @return <code>true</code> if the raise alarm was sent otherwise <code>false</code>
	 */
	private boolean sendAlarmRaise(AlarmMessage alarm) {

		boolean messageSent = false;

		try {
			alarmApi.sendAlarmRaise(alarm);
			messageSent = true;

			if (log.isDebugEnabled()) {
				log.debug("Threshold alarm raise sent to FM Agent. " + alarm);
			}
		} catch (RemoteException rex) {

			// "Alarm definition not found" counts as sent, so an undefined alarm is dropped rather
			// than retried forever. Any other remote failure drops the stub to force a reconnect.
			if (rex.getMessage().contains("AlarmDefinitionNotFoundException")) {
				messageSent = true;
				log.warn("Could not raise threshold alarm. Alarm not defined. " + alarm);
			} else {
				alarmApi = null;
				log.error("Could not raise threshold alarm. FM Agent did not respond. " + alarm);
			}
		}

		return messageSent;
	}

	/**
	 * Sends an alarm clear message to the FM Agent.
	 * 
	 * @param alarm
	 *            - the alarm to be cleared
	 * @return <code>true</code> if the clear alarm was sent otherwise <code>false</code>
	 */
	private boolean sendAlarmClear(AlarmMessage alarm) {

		boolean messageSent = false;

		try {
			alarmApi.sendAlarmClear(alarm);
			messageSent = true;

			if (log.isDebugEnabled()) {
				log.debug("Threshold alarm clear sent to FM Agent. " + alarm);
			}
		} catch (RemoteException rex) {

			// Same rule as for a raise: only an undefined alarm counts as sent.
			if (rex.getMessage().contains("AlarmDefinitionNotFoundException")) {
				messageSent = true;
				log.warn("Could not clear threshold alarm. Alarm not defined. " + alarm);
			} else {
				alarmApi = null;
				log.error("Could not clear threshold alarm. FM Agent did not respond. " + alarm);
			}
		}

		return messageSent;
	}
	
	/**
	 * Sends an event to the FM Agent.
	 * 
	 * @param e
	 *            - the event to be sent
	 * @return <code>true</code> if the event was sent otherwise <code>false</code>
	 */
	private boolean sendEvent(AlarmMessage e) {

		boolean messageSent = false;

		try {
			alarmApi.sendEvent(e);
			messageSent = true;

			if (log.isDebugEnabled()) {
				log.debug("Threshold event sent to FM Agent. " + e);
			}
		} catch (RemoteException rex) {

			// Same rule as for a raise: only an undefined event counts as sent.
			if (rex.getMessage().contains("AlarmDefinitionNotFoundException")) {
				messageSent = true;
				log.warn("Could not send threshold event. Event not defined. " + e);
			} else {
				alarmApi = null;
				log.error("Could not send threshold event. FM Agent did not respond. " + e);
			}
		}

		return messageSent;
	}

	/**
	 * Wraps threshold alarm to AlarmMessage instance.
	 * 
	 * @param alarm
	 *            to extract data from
	 */
	private AlarmMessage createAlarmMessage(ThresholdAlarm alarm) {
	
		/*
		 * Set the Pmagent Ip address if the source is not set, is a loopback one or is the wildcard address.
		 */
		if (alarm.getOrigSourceIp() == null ||
				alarm.getOrigSourceIp().isLoopbackAddress() ||
				alarm.getOrigSourceIp().getHostAddress().equals("0.0.0.0")) {
			// Runs when the source is missing, loopback or the IPv4 wildcard, since none of those
			// identify this agent to FM Agent.
			alarm.setOrigSourceIp(AgentXSubAgent.getMaSnmpIp());
		}
		
		// Only these five fields cross to FM Agent; the alarm type chooses which remote call is
		// used, and the other fields stay local.
		AlarmMessage alarmMsg = new AlarmMessage(alarm.getModuleId(), alarm.getErrorCode(),
					alarm.getResourceId(), alarm.getOrigSourceIp(),
					alarm.getText());
		return alarmMsg;
	}

	/**
	 * Creates the RMI connection to FM Agent.
	 */
	private void createRmiConnection() {

		String rmiAddress = null;

		try {
			// "Alarm" is the RMI name looked up; it must match the name FM Agent binds.
			rmiAddress = RmiServerUtils.createRmiConnectionString(fmRmiIp, fmRmiPort, "Alarm");
			log.debug("PM Agent is trying to connect to FM Agent using address " + rmiAddress);
			alarmApi = (IAlarm) Naming.lookup(rmiAddress);
		} catch (NotBoundException e) {
			// Every failure leaves alarmApi null, which the caller's null check relies on to keep
			// retrying.
			alarmApi = null;
			log.error(COULD_NOT_CONNECT_TO_FM_AGENT + " using RMI name " + e.getMessage());
		} catch (RemoteException e) {
			alarmApi = null;
			log.error(COULD_NOT_CONNECT_TO_FM_AGENT, e);
		} catch (MalformedURLException e) {
			alarmApi = null;
			log.error("The URL to the RMI server is incorrect. RmiAddress " + rmiAddress);
		}

		if (alarmApi != null) {
			log.debug("Connection succeeded");
		} else {
			log.debug("Connection failed");
		}
	}

	/**
	 * Starts the Threshold alarm thread pool.
	 */
	public void startThresholdAlarmConsumer() {

		// Despite the factory's name, daemon(false) makes this a non-daemon thread, so it keeps
		// the JVM alive until stopped. A single thread keeps alarms sent in queue order.
		thresholdAlarmConsumerExecutorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory(
				"ThresholdAlarmConsumer").appendThreadNumber(false).daemon(false));

		thresholdAlarmConsumerExecutorService.submit(this);
	}

	/**
	 * Stops the Threshold alarm thread pool if not already stopped.
	 */
	public void stopThresholdAlarmConsumer() {

		if (thresholdAlarmConsumerExecutorService != null) {

			// Interrupts the consumer, ending its take or retry sleep; an alarm still being
			// retried is dropped.
			thresholdAlarmConsumerExecutorService.shutdownNow();

			try {
				// Waits at most 10 s. On timeout nothing is logged and the executor reference is
				// cleared anyway.
				if (thresholdAlarmConsumerExecutorService.awaitTermination(10, TimeUnit.SECONDS)) {
					log.debug("Stopped threshold alarm consumer.");
				}
			} catch (InterruptedException e) {
				log.debug("Interrupted while stopping threshold alarm consumer.");
			}
			// Cleared so a second stop does nothing and a later start creates a fresh executor.
			thresholdAlarmConsumerExecutorService = null;
		}
	}
}
