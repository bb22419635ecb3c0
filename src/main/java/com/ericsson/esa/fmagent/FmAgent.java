/*
 * Entry point for the FM subagent. main resolves the home directory, configures log4j, reads the
 * log directory from the log4j file, then builds the agent and runs it on a single executor thread
 * while the main thread blocks on the result. doAtStartup loads the main configuration and has the
 * alarm service and trap translator check it. It may then sleep for a cluster start delay before
 * starting both services. A false or failed result, an interrupt or the shutdown hook all end in
 * shutdownNow on the same executor.
 */
package com.ericsson.esa.fmagent;

import com.ericsson.esa.common.Constants;
import com.ericsson.esa.common.concurrent.DaemonThreadFactory;
import com.ericsson.esa.common.utils.CommonUtils;
import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.MainCfg;
import com.ericsson.esa.fmagent.alarmservice.AlarmService;
import com.ericsson.esa.fmagent.traptranslator.TrapTranslator;
import com.ericsson.esa.subagent.AgentXSubAgent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.log.Log4jLogFactory;
import org.snmp4j.log.LogFactory;
import org.xml.sax.InputSource;

public final class FmAgent extends AgentXSubAgent {

    private static final String SUBAGENT_NAME = "FM Agent";

    private static Logger log;
    private static String esaLog;

    private ExecutorService executorService;

    private AlarmService alarmService;
    private TrapTranslator trapTranslator;

    static {
    	  // Routes SNMP4J's internal logging through log4j, set before the class logger is
    	  // obtained.
    	  LogFactory.setLogFactory(new Log4jLogFactory());
    	  log = LoggerFactory.getLogger(FmAgent.class);
    }


    private FmAgent() {
        super(SUBAGENT_NAME);
        addSubagentOid(Constants.SNF_OID);
        // A single thread runs the whole agent task; it is requested as non-daemon, so it keeps
        // the JVM alive while it runs.
        executorService = Executors.newSingleThreadExecutor(
                new DaemonThreadFactory("FmAgent").appendThreadNumber(false).daemon(false));
        alarmService = new AlarmService(this);
        trapTranslator = new TrapTranslator(this);
    }

    public static void main(String[] args) throws IOException {
        // args[0] must be present, or an ArrayIndexOutOfBoundsException is thrown before logging
        // exists; a relative path such as ../esa is turned into an absolute one.
        AgentXSubAgent.setEsaHome(new File(args[0]).getCanonicalPath());

        // The home must be set first, because initLogging builds the log4j file path from it.
        initLogging();

        CommonUtils.logSystemProperties();

        CommonUtils.setSecurityManager();

        log.info("Starting " + SUBAGENT_NAME + " with args=" + AgentXSubAgent.getEsaHome());

		XPath xpath = XPathFactory.newInstance().newXPath();
		// As a string result, only the first matching File value in document order is used.
		String xpathExpression = "//appender/param[@name='File']/@value";
		InputSource inputSource = new InputSource(AgentXSubAgent.getEsaHome() + File.separator
				+ "conf" + File.separator + "log4jFmAgent.xml");
		try {
			String logpath = (String) xpath.evaluate(xpathExpression, inputSource, XPathConstants.STRING);
			// Keeps only the directory, e.g. /var/log/esa/fm.log gives /var/log/esa.
			esaLog = new File(logpath).getParent();
		} catch (XPathExpressionException e) {
			log.error("Could not read log path from " + AgentXSubAgent.getEsaHome()
					+ File.separator + "conf" + File.separator + "log4jFmAgent.xml");
		}

        FmAgent fmAgent = new FmAgent();
        // The hook is bound to this agent instance, so JVM termination stops the same executor the
        // agent runs on.
        Runtime.getRuntime().addShutdownHook(fmAgent.new AgentShutdown());

        fmAgent.startFmAgent(); // Call on main thread

    }

    private void startFmAgent() {
        // The Future<Boolean> type shows the agent itself is submitted as a Callable of Boolean.
        Future<Boolean> fmAgentResult = executorService.submit(this);

        // Wait to shutdown
        try {
            // result will be false if doAtStartup detects an error
            if (!fmAgentResult.get()) { // fmAgentResult.get() blocks. Shutdown will be by shutdown hook
                shutdownAgent();
            }
        } catch (InterruptedException e) {
            // An interrupt of the waiting main thread is handled as a request to stop the agent.
            shutdownAgent();
        } catch (ExecutionException e) {
            // getCause gives the exception thrown inside the agent task rather than its wrapper.
            log.error("Unexpected error while running " + SUBAGENT_NAME, e.getCause());
            shutdownAgent();
        }
    }

    private void shutdownAgent() {
        // shutdownNow interrupts the agent thread and returns without waiting for it to end.
        executorService.shutdownNow();
    }

    private static void initLogging() {
        // log4j rereads this file every 10 * 1000 ms, so level changes apply without a restart.
        DOMConfigurator.configureAndWatch(AgentXSubAgent.getEsaHome() + File.separator + "conf" + File.separator
                + "log4jFmAgent.xml", 10 * 1000);
    }

    public static String getEsaLog() {
		return esaLog;
	}

	public static void setEsaLog(String log) {
		esaLog = log;
	}

    /**
     * Runs at JVM shutdown and only stops the executor.
     */
    private class AgentShutdown extends Thread {
        @Override
        public void run() {
            log.info("Shutting down " + SUBAGENT_NAME);
            shutdownAgent();
        }
    }

    /* (non-Javadoc)
     * @see com.ericsson.esa.subagent.AgentXSubAgent#doAtStartup()
     */
    @Override
    protected boolean doAtStartup() {
        try {
            // Runs first, so a file that fails schema validation stops startup before anything
            // else reads it.
            AppConfiguration.initilize();
        } catch (ConfigurationException e) {
            log.error("Errors found in main configuration. Cannot start " + SUBAGENT_NAME, e);
            return false;
        }

        // Check for errors in configuration
        if (!(alarmService.readMainConfiguration() && trapTranslator.readMainConfiguration())) {
            // Reached when either check fails; because && short-circuits, a failing alarm service
            // check skips the trap translator check.
            log.error("Errors found in main configuration. Cannot start " + SUBAGENT_NAME);
            return false;
        }

        // The cluster section must be present here; when the delay is positive, its active flag
        // and fm section are read too.
        MainCfg mainCfg = XmlUtils.readXml(AgentXSubAgent.getXmlMainCfgFile(), MainCfg.class);
        int delay = 0;

        if (mainCfg.getCluster().getInitialStartDelay() != null) {
            delay = mainCfg.getCluster().getInitialStartDelay();
        }

        log.info("Initial cluster startup delay in seconds : " + delay);

        // The active flags are compared case-insensitively and only read when the delay is
        // positive, e.g. a delay of 30 with both flags set to Yes sleeps 30 seconds.
        if ((delay > 0)
                && (mainCfg.getCluster().getActive().equalsIgnoreCase("yes"))
                && (mainCfg.getCluster().getFm().getActive().equalsIgnoreCase("yes"))) {

            log.info("Waiting for " + delay + " seconds before cluster startup..");
            try {
                // Seconds are converted to milliseconds; an interrupt ends the wait early and
                // startup still continues.
                Thread.sleep(delay * 1000);
            } catch (InterruptedException e) {
                log.warn(e.getMessage());
            }
            log.info("Resuming cluster startup ...");

        }


        // Short-circuit again: if the alarm service fails to start, the trap translator is never
        // started.
        if (!(alarmService.doAtStartup() && trapTranslator.doAtStartup())) {
            return false;
        }


        return true;
    }


    /* (non-Javadoc)
     * @see com.ericsson.esa.subagent.AgentXSubAgent#doAtShutdown()
     */
    @Override
    protected void doAtShutdown() {
        // Shutdown services cleanly
        if (alarmService != null) {
            alarmService.doAtShutdown();
        }

        if (trapTranslator != null) {
            trapTranslator.doAtShutdown();
        }
    }

    /* (non-Javadoc)
     * @see com.ericsson.esa.subagent.AgentXSubAgent#doAtAgentXConnected()
     */
    @Override
    protected void doAtAgentXConnected() {
        // Only the alarm service is told about master agent connection changes.
        alarmService.doAtAgentXConnected();
    }

    /* (non-Javadoc)
     * @see com.ericsson.esa.subagent.AgentXSubAgent#doAtAgentXDisconnected()
     */
    @Override
    protected void doAtAgentXDisconnected() {
        alarmService.doAtAgentXDisconnected();
    }

}
