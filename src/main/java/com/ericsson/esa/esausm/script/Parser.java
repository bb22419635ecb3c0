/*
 * Turns an array of command-line tokens into a COM result by matching each token against a
 * supplied list of Option definitions. parse walks the tokens in order and hands option tokens to
 * handleLongOption or handleShortOption, which enable the matching option, record it as
 * currentOption and add it to the COM. When that option accepts arguments, the isArgument flag
 * makes the next token its value. Options with a custom argument reader instead read their value
 * from standard input. After the loop, checkRequiredArgs checks only the last matched option.
 */
package com.ericsson.esa.esausm.script;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Parser {
	private final static Logger log = LoggerFactory.getLogger(Parser.class);
	private List<Option> options;
	/**
	 * Set when the previous token named an option that accepts arguments, so the next token is
	 * stored as that option's value rather than matched as an option.
	 */
	boolean isArgument = false;
	/**
	 * Most recently matched option; the value branch and checkRequiredArgs both write to it.
	 */
	Option currentOption;
	COM com;

	public COM parse(String args[], List<Option> options) throws InvalidArgumentsException {
		com = new COM(options);
		this.options = options;

		// A null or empty token array is rejected before any option is matched or enabled.
		if (args == null || args.length < 1) {
			throw new InvalidArgumentsException("Missing Argument");
		}

		for (String argument : args) {
			log.debug("Processing token " + argument);

			if (!isArgument) {
				// Long form such as "--verbose"; the prefix test runs before the short-form test,
				// so "--" tokens never reach the two-character check.
				if (argument.length() > 1 && argument.startsWith("--")) {
					handleLongOption(argument);
				} else if (argument.length() == 2 && argument.substring(0, 1).equals("-")) {
					handleShortOption(argument);
				} else {
					log.debug("Invalid symbol" + argument);
					throw new InvalidArgumentsException("Invalid symbols" + argument);
				}

				// currentOption is non-null here because both handlers throw when no option
				// matched; an empty line read from the reader throws.
				if (currentOption.isCustomArgImpl()) {
					char[] value = currentOption.getArgumentReader().readArgument(System.in,
							"Enter Input for " + currentOption.getLongOption());
					String argVal = new String(value);
					if (argVal.isEmpty()) {
						throw new InvalidArgumentsException("Missing Argument");
					} else {
						log.debug("Setting Argument values for " + currentOption.getLongOption());
						currentOption.setArgValues(Arrays.asList(new String[] { argVal }));
					}
				}
			} else {
				if (argument == null || argument.isEmpty()) {
					throw new InvalidArgumentsException("Argument should not be empty");
				}
				log.debug("Setting Argument values for " + currentOption.getLongOption() + "Value" + argument);
				// Replaces any earlier values with a one-element list, then clears isArgument so
				// the following token is parsed as an option again.
				currentOption.setArgValues(Arrays.asList(new String[] { argument }));
				isArgument = false;
			}
		}

		checkRequiredArgs();

		return com;
	}

	/**
	 * Verifies that the last given option received its required argument.
	 */
	private void checkRequiredArgs() throws InvalidArgumentsException {
		log.debug("Checking for required arguments");

		if (currentOption == null) {
			return;
		}

		if (currentOption.isAcceptsArgs()) {
			if (currentOption.isCustomArgImpl()) {
				char[] value = currentOption.getArgumentReader().readArgument(System.in,
						"Enter Input " + currentOption.getLongOption());
				String inputValue = new String(value);
				if (inputValue.isEmpty()) {
					throw new InvalidArgumentsException("Empty argurment");
				} else {
					currentOption.setArgValues(Arrays.asList(new String[] { inputValue }));
				}
			}

			// Example: args {"--file"} where file accepts arguments and has no custom reader; the
			// loop ends with no value stored, so this throws.
			if (currentOption.getArgValues() == null || currentOption.getArgValues().isEmpty()) {
				throw new InvalidArgumentsException("Missing argurments");
			}
		}
	}

	private void handleShortOption(String argument) throws InvalidArgumentsException {
		log.debug("Handling short option " + argument);
		// "-v" becomes "v" and its first character 'v' is compared with each option's short form.
		char opt = Utils.stripSingleHyps(argument).charAt(0);
		boolean found = false;
		// The loop does not stop at the first match; if several options share a key, each is
		// enabled and added, and the last one becomes currentOption.
		for (Option option : options) {
			if (opt == option.getShortOption()) {
				found = true;
				option.setEnabled(true);
				if (option.isAcceptsArgs()) {
					isArgument = true;
				}

				currentOption = option;
				com.addActiveOption(currentOption);
			}
		}

		if (!found)
			throw new InvalidArgumentsException("Option not found " + argument);

	}

	private void handleLongOption(String argument) throws InvalidArgumentsException {
		log.debug("Handling long option " + argument);
		String opt = Utils.stripDoubleHyps(argument);
		boolean found = false;
		for (Option option : options) {
			if (opt.equals(option.getLongOption())) {
				found = true;
				option.setEnabled(true);
				if (option.isAcceptsArgs()) {
					isArgument = true;
				}

				currentOption = option;
				com.addActiveOption(currentOption);
			}
		}

		if (!found)
			throw new InvalidArgumentsException("Option not found" + argument);
	}
}
