/*
 * Encrypts, decrypts or replaces the auth and priv passwords of USM user entries in an XML config
 * file, using an AES key stored as a serialized object. A parser fills activeOptions, and
 * processCommand then checks the combination with isValid. It resolves the config path (from -f,
 * or ESA_HOME/conf/usmCfg.xml) and the key path ESA_HOME/bin/usm.key, and runs at most one
 * operation. Each file operation reads the whole config through XmlUtils, changes UsmUser objects
 * in place through codecUsmConfigUser, and writes the whole file back. A key file, as createKey
 * writes it, must exist before any of them can succeed.
 */
package com.ericsson.esa.esausm.script;

import com.ericsson.esa.common.xml.XmlUtils;
import com.ericsson.esa.common.xml.schema.UsmCfg;
import com.ericsson.esa.common.xml.schema.UsmCfg.UsmUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.KeyGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class COM {

    private static final Logger log = LoggerFactory.getLogger(COM.class);
    /**
     * Options given on the command line; every lookup below treats an option's presence in this
     * list as meaning it is enabled.
     */
    List<Option> activeOptions;
    CryptoService cryptoService;
    Key encryptionKey = null;
    /**
     * Full option table, used only to print help; it stays null when the no-argument constructor
     * is used.
     */
    List<Option> allOptions;

    /**
     * The other constructor chains here, so activeOptions and cryptoService are set on every new
     * instance.
     */
    COM() {

        activeOptions = new ArrayList<>();
        cryptoService = new CryptoService();
    }

    COM(List<Option> allOptions) {
        this();
        this.allOptions = allOptions;
    }

    public List<Option> getActiveOptions() {
        return activeOptions;
    }

    public void addActiveOption(Option o) {
        activeOptions.add(o);
    }

    /**
     * Stores the caller's list reference, so later addActiveOption calls add to that same list.
     */
    public void setOptions(List<Option> options) {
        activeOptions = options;
    }

    /**
     * Linear scan that returns the first active option with this long name, or null when none
     * matches; isValid depends on that null to detect absent options.
     */
    public Option getOptionLongName(String name) {
        for (Option o : activeOptions) {
            if (o.getLongOption().equals(name)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Presence alone decides the result; the option's own isEnabled flag is not checked here.
     */
    public boolean isOptionEnabled(char smallName) {
        Option o = getOptionShortName(smallName);
        if (o == null) {
            return false;
        }

        return true;
    }

    public boolean isOptionEnabled(String longName) {
        Option o = getOptionLongName(longName);
        if (o == null) {
            return false;
        }

        return true;
    }

    public Option getOptionShortName(char c) {
        for (Option o : activeOptions) {
            if (o.getShortOption() == c) {
                return o;
            }
        }
        return null;
    }

    /**
     * Checks the option combination before processCommand acts on it; it never returns false,
     * since every rejected combination throws InvalidArgumentsException.
     */
    public boolean isValid() throws InvalidArgumentsException {

        // Only one of these actions may appear: for -e -d, encrypt sets otherEnabled, and decrypt
        // then finds it already set and throws.
        final String[] unique = {"encrypt", "decrypt", "updatePwd", "help", "createKey"};
        boolean otherEnabled = false;
        for (String i : unique) {
            if (otherEnabled && isOptionEnabled(i)) {
                throw new InvalidArgumentsException("Multiple operations.Invalid args");
            }

            otherEnabled = otherEnabled || isOptionEnabled(i);
        }


        boolean isEncrypt = isOptionEnabled('e');
        boolean isDecrypt = isOptionEnabled('d');
        boolean isSecurityName = isOptionEnabled('s');

        // Encrypt or decrypt needs a target, either --all or -s; for example, -e alone throws
        // here.
        if (isEncrypt && (!isOptionEnabled('a'))) {
            if (!isSecurityName) {
                throw new InvalidArgumentsException("Missing Arguments");
            }
        }
        if (isDecrypt && (!isOptionEnabled('a'))) {
            if (!isSecurityName) {
                throw new InvalidArgumentsException("Missing Arguments");
            }
        }

        // --all only modifies -e or -d, and naming a single user with -s at the same time is
        // rejected as ambiguous.
        if (isOptionEnabled("all")) {

            if (isEncrypt || isDecrypt) {
                if (isOptionEnabled("securityName")) {
                    throw new InvalidArgumentsException("SecurityName not applicable when --all is enabled.Invalid args");
                }
            } else {
                throw new InvalidArgumentsException("Encrypt/Decrypt should be enabled");
            }

        }

        // should fail if only authpwd/privilege is given by themselves.
        boolean isUpdatePwdEnabled = isOptionEnabled("updatePwd");
        // The new-password options are meaningful only with --updatePwd, so giving one alone fails
        // here.
        if (isOptionEnabled("authPwd") && (!isUpdatePwdEnabled)) {
            throw new InvalidArgumentsException("Update should be enabled.");
        }
        if (isOptionEnabled("privPwd") && (!isUpdatePwdEnabled)) {
            throw new InvalidArgumentsException("Update should be enabled.");
        }

        // An update needs a user (-s) and at least one of the two passwords.
        if (isUpdatePwdEnabled) {

            if (!isOptionEnabled("authPwd") && !isOptionEnabled("privPwd")) {
                throw new InvalidArgumentsException("Missing Arguments");
            }

            if (!isSecurityName) {
                throw new InvalidArgumentsException("Missing Arguments");
            }
        }

        // A bare -s with no action is rejected, because otherwise nothing would happen.
        if (isSecurityName && (!isEncrypt) && (!isDecrypt) && (!isUpdatePwdEnabled)) {
            throw new InvalidArgumentsException("Some action should be enabled");
        }

        return true;
    }

    /**
     * Encrypts or decrypts both passwords of one user in place and sets its encrypted flag; the
     * caller is responsible for writing the file. The key file is read again on every call, so an
     * --all run reads it once per user.
     */
    public void codecUsmConfigUser(String keyFilePath, UsmUser usmUser, boolean encrypt) throws CryptoException {

        Key encryptionKey = null;
        try {
            encryptionKey = cryptoService.readSecureKey(keyFilePath);
        } catch (CryptoException e1) {
            e1.printStackTrace();
            throw e1;
        }
        String encAuthPwd = null;
        String encAuthPriv = null;
        if (encrypt) {
            // Only plaintext entries (flag absent or exactly "no") are encrypted; because the flag
            // then becomes "yes", a second encrypt run leaves the ciphertext alone.
            if (usmUser.getAuthPassword() != null && (usmUser.getEncrypted() == null || usmUser.getEncrypted().equals("no"))) {
                encAuthPwd = cryptoService.encrypt(usmUser.getAuthPassword(), encryptionKey);
                usmUser.setAuthPassword(encAuthPwd);
            }

            if (usmUser.getPrivPassword() != null && (usmUser.getEncrypted() == null || usmUser.getEncrypted().equals("no"))) {
                encAuthPriv = cryptoService.encrypt(usmUser.getPrivPassword(), encryptionKey);
                usmUser.setPrivPassword(encAuthPriv);
            }
            usmUser.setEncrypted("yes");

        } else {
            // Decryption runs only when the flag is exactly "yes" (case-sensitive), and then the
            // flag is set to "no".
            if (usmUser.getAuthPassword() != null && usmUser.getEncrypted() != null && usmUser.getEncrypted().equals("yes")) {
                encAuthPwd = cryptoService.decrypt(usmUser.getAuthPassword(), encryptionKey);
                usmUser.setAuthPassword(encAuthPwd);
            }

            if (usmUser.getPrivPassword() != null && usmUser.getEncrypted() != null && usmUser.getEncrypted().equals("yes")) {
                encAuthPriv = cryptoService.decrypt(usmUser.getPrivPassword(), encryptionKey);
                usmUser.setPrivPassword(encAuthPriv);
            }
            usmUser.setEncrypted("no");
        }
    }

    /**
     * When readXml yields null, nothing is changed and no error is raised.
     */
    public void encryptUsmConfig(String configFilePath, String keyFilePath, boolean encryptAll, String securityName) throws InvalidArgumentsException, CryptoException {

        UsmCfg usmCfg = null;
        usmCfg = XmlUtils.readXml(configFilePath, UsmCfg.class);
        if (usmCfg != null) {
            List<UsmUser> usmUsers = usmCfg.getUsmUser();
            if (!encryptAll) {
                boolean found = false;
                if (securityName != null) {
                    // Only the first user with a matching security name is encrypted; the loop
                    // stops there.
                    for (UsmUser usmUser : usmUsers) {
                        if (securityName.equals(usmUser.getSecurityName())) {
                            codecUsmConfigUser(keyFilePath, usmUser, true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        throw new InvalidArgumentsException("Security Name dose not exist");
                    }
                } else {
                    throw new InvalidArgumentsException("Invalid Security Name");
                }

            } else {
                for (UsmUser usmUser : usmUsers) {
                    codecUsmConfigUser(keyFilePath, usmUser, true);
                }
            }

            // The file is written only after every selected user succeeds, so a CryptoException
            // partway through leaves the file on disk unchanged.
            XmlUtils.writeXml(configFilePath, UsmCfg.class, usmCfg);

        }

    }

    /**
     * Works like encryptUsmConfig, with decryption in place of encryption.
     */
    public void decryptUsmConfig(String configFilePath, String keyFilePath, boolean decryptAll, String securityName) throws InvalidArgumentsException, CryptoException {

        UsmCfg usmCfg = null;
        usmCfg = XmlUtils.readXml(configFilePath, UsmCfg.class);
        if (usmCfg != null) {
            List<UsmUser> usmUsers = usmCfg.getUsmUser();
            if (!decryptAll) {
                boolean found = false;
                if (securityName != null) {
                    for (UsmUser usmUser : usmUsers) {
                        if (securityName.equals(usmUser.getSecurityName())) {
                            codecUsmConfigUser(keyFilePath, usmUser, false);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        throw new InvalidArgumentsException("Security Name dose not exist");
                    }
                } else {
                    throw new InvalidArgumentsException("Invalid Security Name");
                }
            } else {
                for (UsmUser usmUser : usmUsers) {
                    codecUsmConfigUser(keyFilePath, usmUser, false);
                }
            }

            XmlUtils.writeXml(configFilePath, UsmCfg.class, usmCfg);
        }
    }


    /**
     * Replaces a user's passwords with newly encrypted values; a null authPwd or privPwd keeps
     * that stored password. Crypto failures come back as InvalidArgumentsException.
     */
    public void updatePwd(String configFilePath, String keyFilePath, String securityName, String authPwd, String privPwd) throws InvalidArgumentsException {

        Key encryptionKey = null;
        UsmCfg usmCfg = XmlUtils.readXml(configFilePath, UsmCfg.class);
        if (usmCfg == null) {
            return;
        }
        List<UsmUser> usmUsers = usmCfg.getUsmUser();

        try {
            encryptionKey = cryptoService.readSecureKey(keyFilePath);
            UsmUser selectedUser = null;
            // If no user has this security name, nothing is written and no error is raised.
            for (UsmUser usmUser : usmUsers) {
                if (usmUser.getSecurityName().equals(securityName)) {
                    selectedUser = usmUser;
                    break;
                }
            }

            if (selectedUser != null) {

                // An explicitly decrypted entry is refused, so that plaintext and ciphertext
                // passwords are never mixed in one entry.
                if (selectedUser.getEncrypted() != null && selectedUser.getEncrypted().equals("no")) {
                    throw new InvalidArgumentsException("Entry not encrypted");
                }

                // When the flag is absent, the existing passwords are encrypted first, which sets
                // the flag to "yes" before the replacement below.
                if (selectedUser.getEncrypted() == null) {
                    codecUsmConfigUser(keyFilePath, selectedUser, true);
                }

                // Replacement happens for "yes" in any letter case; any other flag value skips it,
                // but the file is still written back.
                if (selectedUser.getEncrypted() == null || selectedUser.getEncrypted().equalsIgnoreCase("yes")) {
                    if (authPwd != null) {
                        String encAuthPwd = cryptoService.encrypt(authPwd, encryptionKey);
                        selectedUser.setAuthPassword(encAuthPwd);
                    }
                    if (privPwd != null) {

                        String encPrivPwd = cryptoService.encrypt(privPwd, encryptionKey);
                        selectedUser.setPrivPassword(encPrivPwd);

                    }
                }

                XmlUtils.writeXml(configFilePath, UsmCfg.class, usmCfg);
            }

        } catch (CryptoException e) {
            e.printStackTrace();
            throw new InvalidArgumentsException("Unable to update password: " + e.getMessage());
        }
    }


    /**
     * Only -f is looked up on c; every other check uses this object's options. EsaUsm passes the
     * same object as both the receiver and the argument.
     */
    public void processCommand(COM c) throws InvalidArgumentsException, CryptoException {

        Option fileOpt = c.getOptionShortName('f');
        // Depends on EsaUsm.ESA_HOME having been set from the first program argument.
        String usmKeyFilePath = EsaUsm.ESA_HOME + File.separator + "bin" + File.separator + "usm.key";
        String configFilePath = "";
        if (fileOpt != null) {
            configFilePath = fileOpt.getArgValues().get(0);
        } else {
            configFilePath = EsaUsm.ESA_HOME + File.separator + "conf" + File.separator + "usmCfg.xml";
        }

        if (isValid()) {
            if (isOptionEnabled('e')) {
                if (isOptionEnabled('a')) {
                    encryptUsmConfig(configFilePath, usmKeyFilePath, true, null);
                } else {
                    Option securityNameOption = getOptionShortName('s');

                    // If -s carries no value, the operation is skipped without any message.
                    if ( securityNameOption.getArgValues().size()>0){
                        String securityName = securityNameOption.getArgValues().get(0);
                        encryptUsmConfig(configFilePath, usmKeyFilePath, false, securityName);
                    }
                }
            } else if (isOptionEnabled('d')) {
                if (isOptionEnabled('a')) {
                    decryptUsmConfig(configFilePath, usmKeyFilePath, true, null);
                } else {
                    Option securityNameOption = getOptionShortName('s');
                    if ( securityNameOption.getArgValues().size()>0){
                        String securityName = securityNameOption.getArgValues().get(0);
                        decryptUsmConfig(configFilePath, usmKeyFilePath, false, securityName);
                    }
                }
            } else if (isOptionEnabled('u')) {
                Option securityNameOpt = getOptionShortName('s');
                Option authPwdOpt = getOptionLongName("authPwd");
                Option privPwdOpt = getOptionLongName("privPwd");
                String securityName = securityNameOpt.getArgValues().get(0);
                String authPwd = null;
                String privPwd = null;

                // A password is taken only when its option both exists and reports itself enabled;
                // otherwise null is passed, which keeps the stored value.
                if (authPwdOpt != null && authPwdOpt.isEnabled()) {
                    authPwd = authPwdOpt.getArgValues().get(0);
                }
                if (privPwdOpt != null && privPwdOpt.isEnabled()) {
                    privPwd = privPwdOpt.getArgValues().get(0);
                }
                updatePwd(configFilePath, usmKeyFilePath, securityName, authPwd, privPwd);
            } else if (isOptionEnabled('h')) {

                HelpFormatter hf = new HelpFormatter();
                StringWriter out = new StringWriter();
                // Prints the full allOptions table, not only the active options, into a string
                // that is logged at info level.
                hf.printOptions(new PrintWriter(out), 60, allOptions, 1, 3);
                log.info(out.toString());
            } else if (isOptionEnabled('c')) {
                createKey(usmKeyFilePath);
            }

        }

    }

    /**
     * Generates a 128-bit AES key and serializes the Key object, which is the form
     * CryptoService.readSecureKey reads back. Failures are logged rather than thrown, so the
     * caller sees no error.
     */
    private void createKey(String keyFilePath) {

        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            Key encryptionKey = generator.generateKey();
            File keyFile = new File(keyFilePath);
            FileOutputStream fos = null;
            try {
                // createNewFile returns false when the file already exists, so an existing key is
                // never overwritten and the call silently does nothing.
                boolean fileCreated = keyFile.createNewFile();
                if (fileCreated) {
                    Set<PosixFilePermission> perms = new HashSet<>();
                    perms.add(PosixFilePermission.OWNER_READ);
                    perms.add(PosixFilePermission.OWNER_WRITE);
                    // Permissions are narrowed to owner read/write before any key bytes are
                    // written to the file.
                    Files.setPosixFilePermissions(keyFile.toPath(), perms);
                    fos = new FileOutputStream(keyFile);
                    ObjectOutputStream os = new ObjectOutputStream(fos);
                    os.writeObject(encryptionKey);
                    os.close();
                }
            } catch (FileNotFoundException fnfex) {
                log.error("Unable to serialize enc key" + fnfex.getMessage(), fnfex);
            } catch (IOException iox) {
                log.error("I/O exp  enc key" + iox.getMessage(), iox);
            } finally {

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex1) {
                        log.error("I/O exp  enc key" + ex1.getMessage(), ex1);
                    }
                }
            }

        } catch (final NoSuchAlgorithmException e) {
            log.error("No AES algo" + e.getMessage(), e);
        }
    }
}
