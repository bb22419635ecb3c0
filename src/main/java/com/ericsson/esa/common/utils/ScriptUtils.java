package com.ericsson.esa.common.utils;

import com.ericsson.esa.common.concurrent.DaemonThreadFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides script utilities.
 * 
 */
public final class ScriptUtils {
	/** Logger instance. */
	private static Logger log = LoggerFactory.getLogger(ScriptUtils.class);

	private ScriptUtils(){}

	/**
	 * Splits a script location into the script path and its parameter string. Single quotes are treated as double
	 * quotes. A path enclosed in quotation marks may contain spaces; otherwise the path ends at the first space.
	 * Runtime.exec() cannot run a script given together with its parameters as one string, e.g.
	 * "/opt/scripts/console localhost .isDuplicateCmdAllowed true", so the script and its parameters have to be
	 * handled separately.
	 * 
	 * @param xmlLocation
	 *            the script location including its parameters
	 * @return an array with the path at index 0 and the parameters at index 1
	 */
	public static String[] getPathAndParams(String xmlLocation) {
		// Example: "'/opt/my dir/run' a b" gives path "/opt/my dir/run" and parameters " a b",
		// keeping the leading space. A location with no leading quote and no space leaves both
		// parts empty, because the failing substring is caught.
		String path = "";
		String parameters = "";
		char single = '\'';
		String[] pathAndParams = new String[2];

		int singleQuote = xmlLocation.indexOf("'");
		if (singleQuote != -1) {
			// replace all single quote with "
			xmlLocation = xmlLocation.replace(single, '"');
		}

		// Find the path to the script based on:
		int pathIndex = xmlLocation.indexOf('\"', 2);
		// The search starts at index 2, so the closing quote is only looked for after at least one
		// path character.
		if (pathIndex != -1 && xmlLocation.charAt(0) == '"') {
			// A. A quote that is not character number zero (assuming the script starts with a quote)
			try {
				// The script itself
				path = xmlLocation.substring(1, pathIndex);
				log.info("Path to script with spaces: " + path);
				parameters = xmlLocation.substring(pathIndex + 1);
				log.info("Parameters: " + parameters);
			} catch (Exception e) {
			}
		} else {
			// B. A space (assuming the script does NOT start with a quote)
			try {
				int parameterIndex = xmlLocation.indexOf(' ');
				path = xmlLocation.substring(0, parameterIndex);
				log.info("Path to script: " + path);
				parameters = xmlLocation.substring(parameterIndex + 1);
				log.info("Parameters: " + parameters);
			} catch (Exception e) {
			}
		}

		pathAndParams[0] = path;
		pathAndParams[1] = parameters;
		return pathAndParams;
	}

	/**
	 * The method will split up the string containing parameters put forward in the jbossdeployer.xml file, into several
	 * strings.
	 * 
	 * The format can be either:
	 * localhost .isDuplicateCmdAllowed true
	 * "localhost" ".isDuplicateCmdAllowed" "true true" etc.
	 * 
	 * Everything within a pair of quotation marks is kept as one parameter, including the quotation marks. Each quoted
	 * parameter is added and then all its occurrences are removed from the string before the next pair is searched
	 * for. The remaining text is split on spaces; when quoted parameters were found, empty parts are dropped.
	 * 
	 * All quotation marks placed within quotation marks will be misinterpreted.
	 * 
	 * @param parameters
	 *            this is the unsplit parameter string
	 * @return the list of parameters
	 */
	public static List<String> splitParameters(String parameters) {

		// Example: "\"true true\" localhost x" gives ["\"true true\"", "localhost", "x"]. Every
		// occurrence of a quoted parameter is removed, so a repeated one is listed once.
		List<String> parameterList = new ArrayList<String>();
		int firstQuote = parameters.indexOf('\"');
		int secondQuote = 0;
		String[] params;

		if (firstQuote != -1) {
			while (firstQuote != -1) {
				// Find the first and second quotation mark
				firstQuote = parameters.indexOf('\"', 0);
				// Search after the opening quotation mark
				secondQuote = parameters.indexOf('\"', firstQuote + 1);
				if (secondQuote == -1) {
					break;
				}

				// Store the parameter between a found set of quotation marks
				String quoted = parameters.substring(firstQuote, secondQuote + 1);
				parameterList.add(quoted);
				// +1 to make sure we don't find the same quotation mark twice.
				firstQuote = parameters.indexOf('\"', secondQuote + 1);
				// Replace the string before we go through the loop again
				parameters = parameters.replace(quoted, "");
			}
			// Split the remaining unquoted parameters
			params = parameters.split(" ");
			for (int i = 0; i < params.length; i++) {
				params[i] = params[i].trim();
				if (params[i].length() > 0) {
					parameterList.add(params[i]);

				}
			}
		} else {
			// Without quotes every part is kept, so two spaces in a row add an empty parameter.
			params = parameters.split(" ");
			for (int i = 0; i < params.length; i++) {
				parameterList.add(params[i]);

			}
		}

		return parameterList;
	}

	/**
	 * Waits for a script process to finish and collects its output.
	 */
	private static final class ScriptExecTask implements Callable<String> {
		private final Process process;
		private final String scriptPath;
		private final List<String> parameters;

		private ScriptExecTask(final Process process, final String scriptPath, final List<String> parameters) {
			this.process = process;
			this.scriptPath = scriptPath;
			this.parameters = parameters;
		}

		/**
		 * Reads both streams while the process runs and then waits for it to exit. Standard error is
		 * used only when standard output was empty, and it is logged but never returned; the result
		 * is then null.
		 */
		@Override
		public String call() throws IOException {

			BufferedReader stdOutput = null;
			BufferedReader errOutput = null;
			StringBuilder result = new StringBuilder();
			String resultString = null;
			String line;
			try {
				String lineseparator = System.getProperty("line.separator");
				int lengthOfLineSeparator = lineseparator.length();

				stdOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));
				errOutput = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				final BufferedReader errReader = errOutput;
				final StringBuilder errResult = new StringBuilder();
				// Read standard error meanwhile so that neither pipe fills and blocks the script
				Thread errThread = new Thread(() -> {
					String errLine;
					try {
						while ((errLine = errReader.readLine()) != null) {
							errResult.append(errLine).append(lineseparator);
						}
					} catch (IOException e) {
						log.debug("Could not read error output from script=" + scriptPath + parameters);
					}
				});
				errThread.setDaemon(true);
				errThread.start();

				// Read standard output
				while ((line = stdOutput.readLine()) != null) {
					result.append(line).append(lineseparator);
				}
				int exitValue = process.waitFor();
				errThread.join();
				if (result.length() == 0) {
					// Nothing was returned
					// Check if there is any error output
					result.append(errResult);
					if (result.length() != 0) {
						log.error("Error output from script= " + result);
					} else {
						log.error("No output from script " + scriptPath + parameters);
					}
				} else {
					// Only one trailing separator is removed: "a\nb\n" becomes "a\nb". On Windows
					// the separator "\r\n" is two characters long.
					log.debug("Script=" + scriptPath + parameters + " was executed with exit value=" + exitValue + " and result="
							+ result);
					// Delete last line feed and carriage else they will be observed as part of the actual return value
					result.delete(result.length() - lengthOfLineSeparator, result.length());
					resultString = result.toString();
				}

			} catch (InterruptedException e) {
				// An interrupt, as sent by shutdownNow on timeout, leaves the result null.
				log.debug("Interrupted while waiting for result from script=" + scriptPath + parameters);
			} finally {
				if (stdOutput != null) {
					stdOutput.close();
				}
				if (errOutput != null) {
					errOutput.close();
				}

			}
			return resultString;

		}
	}

	/**
	 * Executes a script with the parameters provided. Returns the standard output of the script, or
	 * <code>null</code> if no standard output was sent from the script. Returns also <code>null</code> in the case the
	 * script has not finished its execution within the specified timeout<code>long</code>.
	 * 
	 * @param scriptPath
	 *            The full path and script name to the script to be executed.
	 * @param parameters
	 *            The parameters for this script.
	 * @param timeout
	 *            The number of seconds to wait for the script to finalize its execution.
	 * @return the standard output of the script without its last line separator, or <code>null</code> if no standard
	 *         output was sent from the script. Returns also <code>null</code> in the case the script has not finished
	 *         its execution within the specified timeout<code>long</code>.
	 */
	public static String executeScript(final String scriptPath, final List<String> parameters, final long timeout) {
		// Daemon threads keep a waiting or hung script from holding the JVM open. The shutdown in
		// finally also runs on the early null return.
		ExecutorService executorService = Executors.newSingleThreadExecutor(
				new DaemonThreadFactory("ScriptMonitor").appendThreadNumber(true).daemon(true));
		String output = null;
		String mergedScript = "";
		try {
			mergedScript = getMergedScript(scriptPath, parameters);
			if (mergedScript == null) {
				return null;
			}
			log.debug("Execute script=" + mergedScript + ", timeout=" + timeout);
			Runtime runtime = Runtime.getRuntime();
			Process process = getExecProcess(scriptPath, parameters, mergedScript, runtime);
			Callable<String> call = new ScriptExecTask(process, scriptPath, parameters);
			Future<String> futureResultOfCall = executorService.submit(call);
			// Blocks the caller for up to timeout seconds.
			output = getResultFromFuture(timeout, mergedScript, executorService, process, futureResultOfCall);
		} catch (IOException ex) {
			log.error("IO error when running script=" + mergedScript + ", " + ex.toString());
		} finally {
			executorService.shutdown();
		}
		return output;
	}

	private static String getResultFromFuture(final long timeout, final String mergedScript,
			final ExecutorService executorService, final Process process, final Future<String> futureResultOfCall) {
		String output = null;
		try {
			output = futureResultOfCall.get(timeout, TimeUnit.SECONDS);
		} catch (TimeoutException ex) {
			log.error("Timeout received for script=" + mergedScript);
			// shutdownNow interrupts the waiting task, and destroy ends the script
			// process, so neither outlives the timeout.
			executorService.shutdownNow();
			process.destroy();
		} catch (ExecutionException ex) {
			log.error("Execution error for script=" + mergedScript + ", " + ex.toString());
		} catch (InterruptedException ex) {
			log.error("Unexpected interruption when running script=" + mergedScript + ", " + ex.toString());
		}
		return output;
	}

	/**
	 * Executes a script in asynchronous mode with the parameters provided.
	 * 
	 * @param scriptPath
	 *            The full path and script name to the script to be executed.
	 * @param parameters
	 *            The parameters for this script.
	 * @param timeout
	 *            The number of seconds to wait for the script to finalize its execution.
	 */
	public static void executeScriptAsync(final String scriptPath, final List<String> parameters, final long timeout) {
		try {
			// Two threads are needed because the watcher blocks on the script task's future. With
			// one thread the watcher would only start after the script ended, so the timeout would
			// never apply.
			ExecutorService executorService = Executors.newFixedThreadPool(2, new DaemonThreadFactory("ScriptMonitor")
					.appendThreadNumber(true).daemon(true));

			String mergedScript = getMergedScript(scriptPath, parameters);
			if (mergedScript == null) {
				log.info("Merged script is null for script path {}", scriptPath);
				executorService.shutdown();
				return;
			}
			log.debug("Execute script=" + mergedScript);
			Runtime runtime = Runtime.getRuntime();
			Process process = getExecProcess(scriptPath, parameters, mergedScript, runtime);
			Callable<String> call = new ScriptExecTask(process, scriptPath, parameters);
			Future<String> futureResultOfCall = executorService.submit(call);
			executorService.submit(() -> getResultFromFuture(timeout, mergedScript, executorService, process,
					futureResultOfCall));
			// the submitted tasks still run; the threads end once they are done
			executorService.shutdown();
		} catch (IOException ex) {
			log.error("IO error when running script=" + scriptPath, ex);
		}
	}

	private static Process getExecProcess(final String scriptPath, final List<String> parameters, String mergedScript,
			final Runtime runtime) throws IOException {
		Process process;

		// Outside Windows the script runs without a shell, with each parameter as one argument,
		// and mergedScript is used only for logging. On Windows cmd.exe runs mergedScript as one
		// command line.
		if (!System.getProperty("os.name").contains("Windows")) {
			// Pass the script and each parameter as separate arguments so that arguments containing spaces are kept
			List<String> parameterList = new ArrayList<String>();
			// First add the script itself
			parameterList.add(scriptPath);
			// Then add all parameters
			for (String param : parameters) {
				parameterList.add(param);
			}
			ProcessBuilder builder = new ProcessBuilder(parameterList);
			process = builder.start();
		} else {
			// Windows
			String[] arguments = { "cmd.exe", "/c", mergedScript };
			process = runtime.exec(arguments);
		}
		return process;
	}

	/**
	 * Returns null, after logging, when the path is null, missing, not a regular file or not
	 * executable, and callers then run nothing. Example: "/opt/my dir/run" with ["a", "b"] gives
	 * "\"/opt/my dir/run\" a b".
	 */
	private static String getMergedScript(final String scriptPath, final List<String> parameters) {
		if (scriptPath == null) {
			log.error("The script null does not exist.");
			return null;
		}
		File scriptFile = new File(scriptPath);
		if (!scriptFile.exists()) {
			log.error("The script " + scriptPath + " does not exist.");
			return null;
		}
		if (!scriptFile.isFile()) {
			log.error("The script " + scriptPath + " is not a file.");
			return null;
		}
		if (!scriptFile.canExecute()) {
			log.error("The script " + scriptPath + " is not executable.");
			return null;
		}

		// Build the script command with parameters
		// The original script is surrounded by quotes (" ") to make sure
		// strings with spaces are part of the script name and not part of
		// the parameters
		String mergedScript;
		if (scriptPath.indexOf(' ') != -1) {
			mergedScript = '"' + scriptPath + '"';
		} else {
			mergedScript = scriptPath;
		}

		if (!parameters.isEmpty()) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(mergedScript);
			stringBuffer.append(" ");
			for (int i = 0; i < parameters.size(); i++) {
				stringBuffer.append(parameters.get(i));
				stringBuffer.append(" ");
			}
			// trim drops the space appended after the last parameter.
			mergedScript = stringBuffer.toString().trim();
		}
		return mergedScript;
	}
}
