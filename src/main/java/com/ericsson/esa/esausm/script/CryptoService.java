/*
 * Encrypts and decrypts password strings with AES and loads the serialized key. encrypt turns a
 * string into AES ciphertext encoded as Base64 text so it can be stored in XML, and decrypt
 * reverses both steps. readSecureKey deserializes the Key object that COM.createKey writes.
 * Checked crypto and I/O failures are rethrown as CryptoException with the cause kept.
 */
package com.ericsson.esa.esausm.script;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoService{
	private static final Logger log = LoggerFactory.getLogger(CryptoService.class);
	
	public String encrypt(String value, Key key) throws CryptoException {
		
		String encValue = null;
		
		try {
			// The bare "AES" transformation takes the provider's default mode and padding; decrypt
			// requests the same string, so both sides match.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// getBytes uses the platform default charset, and decrypt's new String uses the same
			// default, so both ends must run under matching charsets.
			byte[] encryptedValue = cipher.doFinal(value.getBytes());
			encValue = Base64.getEncoder().encodeToString(encryptedValue);
			
			return encValue;
			
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Encryption error", e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException("Encryption error", e);
		} catch (InvalidKeyException e) {
			throw new CryptoException("Encryption error", e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException("Encryption error", e);
		} catch (BadPaddingException e) {
			throw new CryptoException("Encryption error", e);
		}
		
	}
	
	
	public String decrypt(String value, Key key) throws CryptoException {
		
        String decryptedVal = null;
        
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			
			// Malformed Base64 makes decode throw IllegalArgumentException, which is unchecked and
			// not wrapped below.
			byte[] decodedAuthPwd = Base64.getDecoder().decode(value.getBytes());
			byte[] decryptedAuthPwd = cipher.doFinal(decodedAuthPwd);
			decryptedVal = new String(decryptedAuthPwd);
			
			return decryptedVal;
			
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Encryption error", e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException("Encryption error", e);
		} catch (InvalidKeyException e) {
			throw new CryptoException("Encryption error", e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException("Encryption error", e);
		} catch (BadPaddingException e) {
			throw new CryptoException("Encryption error", e);
		}
		
	}
	
	public Key readSecureKey(String filePath) throws CryptoException{
		
		log.debug("Reading SecureKey from location " + filePath);
		FileInputStream fis = null;
		ObjectInputStream os = null; 
		try {			
			fis = new FileInputStream(new File(filePath));
			os = new ObjectInputStream(fis);
			// Any other serialized object would fail this cast with ClassCastException.
			Key encryptionKey = (Key) os.readObject();

			return encryptionKey;

		} catch (FileNotFoundException e) {
			throw new CryptoException("Encryption error", e);			
		} catch (IOException e) {
			throw new CryptoException("Encryption error", e);
		} catch (ClassNotFoundException e) {
			throw new CryptoException("Encryption error", e);
		}
        finally { 
        	try
        	{
        		// Closing the ObjectInputStream also closes fis; fis is closed directly only when
        		// the ObjectInputStream constructor failed.
        		if (os != null) {
        			os.close();
        		} else if (fis != null) {
        			fis.close();
        		}
        	}
        	catch (IOException e) {
				// An exception thrown in finally replaces the pending return or exception, so a
				// failed close discards a key that was read successfully.
				throw new CryptoException("Encryption error", e);
			}
        } 
	}
}
