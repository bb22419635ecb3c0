package com.ericsson.esa.esausm.script;

import java.io.PrintWriter;
import java.util.List;

/**
 * Prints the options as a help text: one option a line, "-e,--encrypt" followed by its description, which is
 * wrapped to the given width.
 */
public class HelpFormatter {

    /**
     * @param pw the writer to print to; it is flushed at the end
     * @param width the width of a line
     * @param options the options to print
     * @param leftPad the number of spaces before each option
     * @param descPad the number of spaces between the option names and the description
     */
    public void printOptions(PrintWriter pw, int width, List<Option> options, int leftPad, int descPad) {
        String[] names = new String[options.size()];
        int nameWidth = 0;
        for (int i = 0; i < names.length; i++) {
            Option option = options.get(i);
            StringBuilder name = new StringBuilder();
            if (option.getShortOption() != 0) {
                name.append('-').append(option.getShortOption()).append(',');
            }
            name.append("--").append(option.getLongOption());
            if (option.isAcceptsArgs()) {
                name.append(" <arg>");
            }
            names[i] = name.toString();
            nameWidth = Math.max(nameWidth, names[i].length());
        }
        int descStart = leftPad + nameWidth + descPad;
        for (int i = 0; i < names.length; i++) {
            StringBuilder line = new StringBuilder(spaces(leftPad)).append(names[i]);
            line.append(spaces(descStart - line.length()));
            for (String word : options.get(i).getDescription().split(" ")) {
                if (line.length() > descStart && line.length() + 1 + word.length() > width) {
                    pw.println(line);
                    line = new StringBuilder(spaces(descStart));
                }
                if (line.length() > descStart) {
                    line.append(' ');
                }
                line.append(word);
            }
            pw.println(line);
        }
        pw.flush();
    }

    private static String spaces(int count) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < count; i++) {
            spaces.append(' ');
        }
        return spaces.toString();
    }
}
