/*
 * Holds one command-line option's definition together with the state filled in while the arguments
 * are parsed: whether it was given, and its argument values or the reader that supplies them.
 * HelpFormatter reads the short letter, long name, description and acceptsArgs flag to build the
 * option's help line.
 */
package com.ericsson.esa.esausm.script;

import java.util.List;

/**
 * One command-line option: a short letter, a long name, a description, and whether it takes an argument. An
 * option with a custom argument reader reads its value from the user instead of from the next token.
 */
public class Option {

    /**
     * A value of 0, which the no-argument constructor leaves and no setter changes, makes
     * HelpFormatter print only the long form, for example "--encrypt" without "-e,".
     */
    private char shortOption;
    private String longOption;
    private String description;
    /**
     * Set only by the constructors; when true, HelpFormatter appends " <arg>" to the option names.
     */
    private boolean acceptsArgs;
    private boolean customArgImpl;
    private boolean enabled;
    private ArgumentReader argumentReader;
    private List<String> argValues;

    public Option() {
    }

    public Option(char shortOption, String longOption, String description) {
        // Delegates with acceptsArgs false, so an option built this way is a plain flag.
        this(shortOption, longOption, description, false);
    }

    public Option(char shortOption, String longOption, String description, boolean acceptsArgs) {
        this.shortOption = shortOption;
        this.longOption = longOption;
        this.description = description;
        this.acceptsArgs = acceptsArgs;
    }

    public char getShortOption() {
        return shortOption;
    }

    public String getLongOption() {
        return longOption;
    }

    public void setLongOption(String longOption) {
        this.longOption = longOption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isAcceptsArgs() {
        return acceptsArgs;
    }

    public boolean isCustomArgImpl() {
        return customArgImpl;
    }

    public void setCustomArgImpl(boolean customArgImpl) {
        this.customArgImpl = customArgImpl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ArgumentReader getArgumentReader() {
        return argumentReader;
    }

    public void setArgumentReader(ArgumentReader argumentReader) {
        this.argumentReader = argumentReader;
    }

    public List<String> getArgValues() {
        return argValues;
    }

    public void setArgValues(List<String> argValues) {
        this.argValues = argValues;
    }
}
