/*
 * Command-line entry point. The first argument becomes ESA_HOME, the base directory for COM's key
 * and config paths. The remaining arguments are parsed against a fixed option table into a COM,
 * which then processes itself. Any exception is logged at info level with a hint to use -h, rather
 * than propagated.
 */
package com.ericsson.esa.esausm.script;

import com.ericsson.esa.common.script.ScriptCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsaUsm extends ScriptCommand {

    public static String ESA_HOME = null;
    private static final Logger log = LoggerFactory.getLogger(EsaUsm.class);

    public static void main(String[] args) {


        String[] temp = null;
        // ESA_HOME and temp are set only when at least two arguments are given; otherwise both
        // stay null.
        if (args.length > 1) {
            ESA_HOME = args[0];
            temp = Arrays.copyOfRange(args, 1, args.length);
        }

        Parser p = new Parser();

        List<Option> os = initOptions();


        try {
            COM commandObj = p.parse(temp, os);
            commandObj.processCommand(commandObj);

        } catch (Exception e) {
            log.info("Unable to process ::" + e.getMessage() + "\nUse '-h' for command help");

        }

    }


    private static List<Option> initOptions() {

        List<Option> os = new ArrayList<Option>();
        os.add(new Option('e', "encrypt", "Performs Encryption"));
        os.add(new Option('d', "decrypt", "Performs Decryption"));
        os.add(new Option('a', "all", "Performs Encryptio/Decryption on all USM entries"));
        // securityName and file are the options whose values COM reads through getArgValues.
        os.add(new Option('s', "securityName", "Security name of the particular usm user entry", true));
        os.add(new Option('f', "file", "The file on which the operation needs to happen", true));
        os.add(new Option('u', "updatePwd", "Updates the already existing encrypted USM entry"));
        os.add(new Option('h', "help", "help"));
        os.add(new Option('c', "createKey", "creates usm encryption key"));

        // authPwd and privPwd have only long names and share one PasswordReader as their argument
        // reader.
        Option o = new Option();
        PasswordReader pr = new PasswordReader();
        o.setLongOption("authPwd");
        o.setCustomArgImpl(true);
        o.setArgumentReader(pr);
        o.setDescription("Authentication Password of the USM entry");
        os.add(o);

        o = new Option();
        o.setLongOption("privPwd");
        o.setCustomArgImpl(true);
        o.setArgumentReader(pr);
        o.setDescription("Privelige Password of the USM entry");
        os.add(o);
        return os;
    }

}
