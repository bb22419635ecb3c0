/*
 * Defines three parallel sets of string and char constants, keyed by a shared name prefix such as
 * ENCRYPT or KEY_GEN: a long spelling, a one-letter form and a description string. Code that uses
 * one of them can find its partners by swapping the suffix _LONG, _SHORT or _DESC.
 */
package com.ericsson.esa.esausm.script;

/**
 * This class is a constants class which is used by app
 *
 */
public class AppConstants
{
  /**
   * The strings can differ from the constant names: UPDATE_LONG holds "updatePwd" and KEY_GEN_LONG
   * holds "createKey".
   */
  public static final String ENCRYPT_LONG = "encrypt";
  public static final String DECRYPT_LONG = "decrypt";
  public static final String UPDATE_LONG = "updatePwd";
  public static final String ALL_LONG ="all";
  public static final String SECURITY_NAME_LONG = "securityName";
  public static final String AUTH_PWD_LONG = "authPwd";
  public static final String PRIV_PWD_LONG = "privPwd";
  public static final String FILE_LONG = "file";
  public static final String HELP_LONG = "help";
  public static final String KEY_GEN_LONG = "createKey";
  
  
  /**
   * These eight letters match the long forms by name prefix, and AUTH_PWD and PRIV_PWD have no
   * letter here.
   */
  public static final char ENCRYPT_SHORT = 'e';
  public static final char DECRYPT_SHORT = 'd';
  public static final char UPDATE_SHORT = 'u';
  public static final char ALL_SHORT = 'a';
  public static final char SECURITY_NAME_SHORT = 's';
  public static final char FILE_SHORT = 'f';
  public static final char HELP_SHORT = 'h';
  public static final char KEY_GEN_SHORT = 'c';


  
  /**
   * Each of the ten long forms has one description here under the same prefix.
   */
  public static final String ENCRYPT_DESC = "Performs Encryption";
  public static final String DECRYPT_DESC = "Performs Decryption";
  public static final String UPDATE_DESC = "Updates the already existing encrypted USM entry";
  public static final String ALL_DESC = "Performs Encryptio/Decryption on all USM entries";
  public static final String SECURITY_NAME_DESC = "Security name of the particular usm user entry";
  public static final String AUTH_PWD_DESC = "Authentication Password of the USM entry";
  public static final String PRIV_PWD_DESC = "Privelige Password of the USM entry";
  public static final String FILE_DESC = "The file on which the operation needs to happen";
  public static final String HELP_DESC = "Privides help information for the commands";
  public static final String KEY_GEN_DESC = "creates usm encryption key";

}
