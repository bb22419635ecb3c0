package com.ericsson.esa.esausm.script;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a password line from the given stream, while a MaskingThread overwrites the echoed characters.
 */
public class PasswordReader implements ArgumentReader {

    private static final Logger log = LoggerFactory.getLogger(PasswordReader.class);

    /**
     * Reads one byte at a time up to the end of the line, so nothing after it is taken from the stream. The line
     * end is not part of the result; an empty line or the end of the stream gives an empty array.
     */
    @Override
    public char[] readArgument(InputStream stream, String prompt) {
        MaskingThread maskingThread = new MaskingThread(prompt);
        maskingThread.start();
        StringBuilder password = new StringBuilder();
        try {
            int c;
            while ((c = stream.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    password.append((char) c);
                }
            }
        } catch (IOException e) {
            log.error("Cannot read the password", e);
        } finally {
            maskingThread.stopMasking();
        }
        char[] result = new char[password.length()];
        password.getChars(0, password.length(), result, 0);
        return result;
    }
}
