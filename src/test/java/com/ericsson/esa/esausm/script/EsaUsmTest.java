/*
 * Runs EsaUsm.main in the same JVM on a temporary home that holds bin and a copy of the sample
 * usmCfg.xml. Each test reads the users back through XmlUtils to check an option's effect: -c
 * creates bin/usm.key, -e and -d encrypt and decrypt all users (-a) or one user (-s), -f names
 * another file, and -u reads a new password from standard input. Help and errors are checked in
 * the text of a log4j appender on the root logger.
 */
package com.ericsson.esa.esausm.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.UsmCfg;
import com.ericsson.esa.common.xml.schema.UsmCfg.UsmUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EsaUsm on a copy of the sample home's usmCfg.xml.
 */
public class EsaUsmTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String home;
    private File usmCfg;
    /**
     * Each test gets a new instance, so this buffer holds only the messages logged during that
     * test.
     */
    private final StringWriter log = new StringWriter();

    @Before
    public void setUp() throws Exception {
        home = folder.getRoot().getAbsolutePath();
        // The key file is written to bin/usm.key and the users are read from conf/usmCfg.xml, so
        // both folders must exist.
        new File(home, "bin").mkdir();
        new File(home, "conf").mkdir();
        usmCfg = new File(home, "conf/usmCfg.xml");
        Files.copy(new File("home/conf/usmCfg.xml").toPath(), usmCfg.toPath());
        // The layout writes the bare message and a newline, so the tests can match the text of a
        // message.
        Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%m%n"), log));
    }

    private static void run(String... args) {
        EsaUsm.main(args);
    }

    private List<UsmUser> users(File file) {
        return XmlUtils.readXml(file.getAbsolutePath(), UsmCfg.class).getUsmUser();
    }

    /**
     * Picks the first user that has a priv password, so both the auth and the priv password can be
     * compared. The AssertionError tells apart a sample without such a user from a failed check.
     */
    private static UsmUser withPrivPassword(List<UsmUser> users) {
        for (UsmUser user : users) {
            if (user.getPrivPassword() != null) {
                return user;
            }
        }
        throw new AssertionError("the sample needs a user with auth and priv passwords");
    }

    @Test
    public void createKeyEncryptAllAndDecryptBack() {
        UsmUser plain = withPrivPassword(users(usmCfg));
        // The key must exist before -e or -d can work.
        run(home, "-c");
        assertTrue(new File(home, "bin/usm.key").isFile());

        run(home, "-e", "-a");
        for (UsmUser user : users(usmCfg)) {
            assertEquals("yes", user.getEncrypted());
        }
        UsmUser encrypted = withPrivPassword(users(usmCfg));
        // Encryption must change both stored passwords, not only set the flag.
        assertNotEquals(plain.getAuthPassword(), encrypted.getAuthPassword());
        assertNotEquals(plain.getPrivPassword(), encrypted.getPrivPassword());

        // Decryption must give back the exact plain passwords and reset the flag to "no".
        run(home, "-d", "-a");
        UsmUser decrypted = withPrivPassword(users(usmCfg));
        assertEquals("no", decrypted.getEncrypted());
        assertEquals(plain.getAuthPassword(), decrypted.getAuthPassword());
        assertEquals(plain.getPrivPassword(), decrypted.getPrivPassword());
    }

    @Test
    public void encryptOneUserOfAnotherFileAndUpdateItsPassword() throws Exception {
        File other = folder.newFile("other.xml");
        Files.copy(usmCfg.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        String name = withPrivPassword(users(other)).getSecurityName();
        run(home, "-c");

        run(home, "-e", "-s", name, "-f", other.getAbsolutePath());
        for (UsmUser user : users(other)) {
            // Only the named user becomes encrypted; the security name is the message, so a
            // failure names the user.
            assertEquals(user.getSecurityName(), user.getSecurityName().equals(name), "yes".equals(user.getEncrypted()));
        }

        InputStream stdin = System.in;
        // -u reads the new password from standard input, so System.in is fed one line and restored
        // in the finally block.
        System.setIn(new ByteArrayInputStream("newSecret1\n".getBytes()));
        try {
            run(home, "-u", "-s", name, "--authPwd", "-f", other.getAbsolutePath());
        } finally {
            System.setIn(stdin);
        }
        // The stored password is decrypted first so the new password can be compared as plain
        // text.
        run(home, "-d", "-s", name, "-f", other.getAbsolutePath());
        assertEquals("newSecret1", withPrivPassword(users(other)).getAuthPassword());
    }

    @Test
    public void passwordUpdateOfAUserWithoutTheEncryptedFlagEncryptsAllItsPasswords() throws Exception {
        // Removes every encrypted="no" attribute, so no user carries the flag. After an auth
        // password update the user is marked "yes". The priv password was encrypted too, since
        // decrypting gives back its old plain value.
        Files.write(usmCfg.toPath(), new String(Files.readAllBytes(usmCfg.toPath())).replace(" encrypted=\"no\"", "").getBytes());
        UsmUser plain = withPrivPassword(users(usmCfg));
        run(home, "-c");
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream("newSecret1\n".getBytes()));
        try {
            run(home, "-u", "-s", plain.getSecurityName(), "--authPwd");
        } finally {
            System.setIn(stdin);
        }
        assertEquals("yes", withPrivPassword(users(usmCfg)).getEncrypted());
        run(home, "-d", "-s", plain.getSecurityName());
        assertEquals("newSecret1", withPrivPassword(users(usmCfg)).getAuthPassword());
        assertEquals(plain.getPrivPassword(), withPrivPassword(users(usmCfg)).getPrivPassword());
    }

    @Test
    public void helpAndRefusals() {
        run(home, "-h");
        assertTrue(log.toString(), log.toString().contains("--encrypt"));
        assertTrue(log.toString(), log.toString().contains("--authPwd"));

        // An unknown option is reported in the log as a process failure.
        run(home, "-x");
        assertTrue(log.toString(), log.toString().contains("Unable to process ::Option not found -x"));

        // No key was created with -c in this test, so -e fails with an encryption error. The
        // unchanged file length shows the file was not rewritten.
        String before = usmCfg.length() + "";
        run(home, "-e", "-a");
        assertTrue(log.toString(), log.toString().contains("Unable to process ::Encryption error"));
        assertEquals(before, usmCfg.length() + "");
    }
}
