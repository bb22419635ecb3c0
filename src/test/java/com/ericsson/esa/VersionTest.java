/*
 * Checks that Version.main prints the lines of the manifest section it finds on the class path,
 * and that getBuildDate returns a calendar whose year matches that manifest's build date.
 */
package com.ericsson.esa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Version reads the ESA manifest on the class path (src/test/resources/META-INF/MANIFEST.MF here; the jar's own
 * manifest is tried by .ci/run).
 */
public class VersionTest {

    @Test
    public void printsTheManifestSection() {
        // System.out is swapped for a buffer so that main's printing can be read, and the finally
        // block puts the real stream back even if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString();
        // Each expected line ends with a newline, so a value that only begins with the expected
        // text does not pass.
        assertTrue(text, text.contains("Name=ESA\n"));
        assertTrue(text, text.contains("NameAbbrev=ESA\n"));
        assertTrue(text, text.contains("Version=1.0.0\n"));
        assertTrue(text, text.contains("Build=1\n"));
        assertTrue(text, text.contains("BuildDate=2026-12-17 10:00:00\n"));
        assertEquals(2026, Version.getBuildDate().get(java.util.Calendar.YEAR));
    }
}
