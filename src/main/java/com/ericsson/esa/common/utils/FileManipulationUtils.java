package com.ericsson.esa.common.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for manipulating files, contains functions for reading, writing, appending and
 * prepending text to/from files.
 * 
 */
public final class FileManipulationUtils {

    /**
     * Writes end each line with the platform separator. Reads accept \n, \r or \r\n.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private FileManipulationUtils() {
    }

    /**
     * Method to append text to a file. Basically opens a <tt>filename</tt> in write mode, writes
     * all the text to the end and closes the file. If the file doesn't exist it will be created.
     *
     * @param text
     *            the text to write to the file
     * @param filename
     *            the name of the file to open
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static void appendToFile(final String text, final String filename) throws IOException {
        // A separator is added after the text, so each call adds one whole line.
        writeToFile(text + LINE_SEPARATOR, filename, true);
    }

    /**
     * Method to prepend text to a file. Basically opens a <tt>filename</tt>, reads the existing
     * file, writes the text + existing file (along with line feeds) and finally closes the file.
     *
     * @param text
     *            the text to write to the beginning of the file
     * @param filename
     *            the name of the file to open
     * @throws FileNotFoundException
     *             if the specified <tt>filename</tt> doesn't exist
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static void prependToFile(final String text, final String filename) throws FileNotFoundException, IOException {
        // The whole file is held in memory. Lines are joined again with the platform separator, so
        // the original line endings are replaced and the last line always ends with a separator.
        StringBuffer buffer = new StringBuffer(text + LINE_SEPARATOR);
        BufferedReader in = null;
        // The stream is opened first, so a missing file throws FileNotFoundException before
        // anything is written.
        InputStream is = new FileInputStream(filename);
        String line = null;

        try {
            // read in the entire file
            if (new File(filename).isFile()) {
                in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = in.readLine()) != null) {
                    buffer.append(line + LINE_SEPARATOR);
                }
            }
            // write the text to the beginning of the file followed by the existing content
            writeToFile(buffer.toString(), filename, false);
        } finally {
            // Closing the reader also closes the stream beneath it.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Method to read the entire contents of the specified <tt>filename</tt>.
     *
     * @param filename
     *            the name of the file to open
     * @return the contents of the file in a String object
     * @throws IOException
     *             if the specified file or directory does not exist or cannot be read.
     */
    public static String readFile(final String filename) throws IOException {
        // Line terminators are dropped and nothing is put between lines, so "a\nb" reads as "ab".
        BufferedReader in = null;
        InputStream is = new FileInputStream(filename);
        String line;
        StringBuilder content = new StringBuilder();

        try {
            // read entire file
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = in.readLine()) != null) {
                content.append(line);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return content.toString();
    }

    /**
     * Method to read the entire contents of a file as a list of lines.
     */
    public static List<String> readFileRows(String filename) throws IOException {
        // Gives one entry per line without terminators. An empty file gives an empty list.
        BufferedReader in = null;
        InputStream is = new FileInputStream(filename);
        String line;
        List<String> content = new ArrayList<String>();

        try {
            // read entire file
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = in.readLine()) != null) {
                content.add(line);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return content;
    }

    /**
     * Method to check if specified text string exists in a file.
     *
     * @param text
     *            the text to search for
     * @param filename
     *            the name of the file to open
     * @param ignoreCase
     *            if true, the check is case-insensitive
     * @return true if the specified text exists in the file otherwise false
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static boolean existInFile(String text, String filename, boolean ignoreCase) throws IOException {
        // Stops at the first line that contains the text, so a match never spans two lines. Empty
        // text matches any file that has at least one line.
        BufferedReader in = null;
        InputStream is = new FileInputStream(filename);
        String line = null;

        boolean found = false;

        try {
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            line = in.readLine();
            while (line != null && !found) {
                if (ignoreCase) {
                    // we need to check if it exists in the current line
                    found = line.toLowerCase().contains(text.toLowerCase());
                } else {
                    // we need to check if it exists in the current line
                    found = line.contains(text);
                }
                line = in.readLine();
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return found;
    }

    /**
     * Method to replace an existing line in a file with another line. Either a line that equals
     * the specified String or a line that starts with it (case-insensitive) is replaced with the
     * specified newLine. If newLine is <tt>null</tt> the matching lines are removed.
     *
     * @param oldLine
     *            the line containing the old String
     * @param newLine
     *            the new String for replacement
     * @param filename
     *            the name of the file to open
     * @param exact
     *            if true, only lines equal to oldLine are replaced, otherwise lines that start
     *            with oldLine (case-insensitive) are replaced
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static void replaceLineInFile(String oldLine, String newLine, String filename, boolean exact) throws IOException {
        // Every matching line is handled, not just the first. Exact mode is case-sensitive; prefix
        // mode ignores case. The file is rewritten even when nothing matched.
        StringBuffer buffer = new StringBuffer();
        BufferedReader in = null;
        InputStream is = new FileInputStream(filename);
        String line = null;
        boolean found = false;

        try {
            // read in the entire file and replace the specified line
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            while ((line = in.readLine()) != null) {
                if (exact) {
                    found = line.equals(oldLine);
                } else {
                    // just check if the line starts with the specified oldLine
                    found = line.toLowerCase().startsWith(oldLine.toLowerCase());
                }

                // A null newLine drops the line. Without this check, the literal text "null" would
                // be written in its place.
                if (found && newLine == null) {
                    // we just want to erase the line
                    continue;
                } else if (found) {
                    // replace the line
                    buffer.append(newLine + LINE_SEPARATOR);
                } else {
                    // write the old line back
                    buffer.append(line + LINE_SEPARATOR);
                }
            }
            writeToFile(buffer.toString(), filename, false);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Method to replace all occurrences of oldWord with the newWord in the specified file.
     *
     * @param oldWord
     *            the oldWord String to replace
     * @param newWord
     *            the new String for replacement
     * @param filename
     *            the name of the file to open
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static void replaceWordInFile(String oldWord, String newWord, String filename) throws IOException {
        StringBuffer buffer = new StringBuffer();
        InputStream is = new FileInputStream(filename);
        BufferedReader in = null;
        String line = null;

        try {
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = in.readLine()) != null) {
                // quote and quoteReplacement make both words literal, so characters such as . or $
                // have no regex meaning.
                line = line.replaceAll(Pattern.quote(oldWord), Matcher.quoteReplacement(newWord));
                buffer.append(line + LINE_SEPARATOR);
            }
            writeToFile(buffer.toString(), filename, false);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Method to replace all occurrences of a regex in the text string with the replacement.
     *
     * @param regex
     *            the regular expression to match
     * @param replacement
     *            the new String for replacement
     * @param filename
     *            the name of the file to open
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static void replaceRegexInFile(final String regex, final String replacement, final String filename) throws IOException {
        StringBuffer buffer = new StringBuffer();
        InputStream is = new FileInputStream(filename);
        BufferedReader in = null;
        String line = null;

        try {
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = in.readLine()) != null) {
                // The match ignores case and runs per line, so a pattern cannot match across a
                // line break.
                line = CommonUtils.replaceRegex(line, regex, replacement);
                buffer.append(line + LINE_SEPARATOR);
            }
            writeToFile(buffer.toString(), filename, false);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Method to get a line from a file.
     *
     * @param lineToFind
     *            the line to find in the file
     * @param filename
     *            the name of the file to open
     * @param ignoreCase
     *            if true, the check is case-insensitive
     * @return the found line or <tt>null</tt> if the <tt>lineToFind</tt> wasn't found
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static String getLineFromFile(String lineToFind, String filename, boolean ignoreCase) throws IOException {
        // This is a substring search: the first line that contains lineToFind is returned whole.
        BufferedReader in = null;
        InputStream is = new FileInputStream(filename);
        String line = null;
        String matchedLine = null;
        boolean found = false;

        try {
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            line = in.readLine();
            while (!found && line != null) {
                if (ignoreCase) {
                    // we need to check if it exists in the current line
                    found = line.toLowerCase().contains(lineToFind.toLowerCase());
                } else {
                    // we need to check if it exists in the current line
                    found = line.contains(lineToFind);
                }

                if (found) {
                    // we found the line, write it to matchedLine variable
                    matchedLine = line;
                }
                line = in.readLine();
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return matchedLine;
    }

    /**
     * Method to get the first line from a file that entirely matches the given regex.
     *
     * @param regexToFind
     *            the regex the whole line has to match
     * @param filename
     *            the name of the file to open
     * @return the found line or <tt>null</tt> if no line matched the <tt>regexToFind</tt>
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static String getLineFromFileX(final String regexToFind, final String filename) throws IOException {
        BufferedReader in = null;
        InputStream is = new FileInputStream(filename);
        String line = null;
        String matchedLine = null;
        boolean found = false;
        try {
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            line = in.readLine();
            // matches() requires the whole line to fit the regex, and the pattern is compiled
            // again for every line.
            while (!found && line != null) {
                // check if it exists in the current line
                found = line.matches(regexToFind);
                if (found) {
                    // we found the line
                    matchedLine = line;
                }
                line = in.readLine();
            }

        } finally {
            if (in != null) {
                in.close();
            }
        }
        return matchedLine;
    }

    /**
     * Method to get the last line from a file.
     *
     * @param filename
     *            the name of the file to open
     * @return the last line in the <tt>filename</tt> or <tt>null</tt> if the file is empty
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static String getLastLineFromFile(String filename) throws IOException {
        // The whole file is read to reach its end. An empty file gives null.
        BufferedReader in = null;
        InputStream is = new FileInputStream(filename);
        String line = null;
        String lastLine = null;
        try {
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            line = in.readLine();
            while (line != null) {
                // remember the line, the last one read is kept
                lastLine = line;
                line = in.readLine();
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return lastLine;
    }

    /**
     * Method to write text to a file. Basically opens a <tt>filename</tt>, writes all the text and
     * closes the file down.
     *
     * @param text
     *            the text to write to file
     * @param filename
     *            the name of the file to open
     * @param append
     *            writes the text to the end of the file rather than overwriting it
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static void writeToFile(String text, String filename, boolean append) throws IOException {
        // append false truncates the file first; either mode creates a missing file. Text is
        // encoded as UTF-8, matching the readers here.
        BufferedWriter out = null;
        try {
            // If true, writes text to the end of the file rather than the beginning
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename, append), "UTF-8"));
            out.write(text);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Method to clear a file.
     *
     * @param filename
     *            the name of the file to clear
     * @throws IOException
     *             if anything goes wrong while opening, reading or writing the file
     */
    public static void clearFile(String filename) throws IOException {
        // Truncates the file to zero length, or creates it if it does not exist.
        writeToFile("", filename, false);
    }
}
