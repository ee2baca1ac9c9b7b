/*
 * Encrypts text with AES under a key read from the settings on each call, and returns the
 * ciphertext as Base64.
 */
package com.engiweb.toolkit.utility;

import com.engiweb.pm.dao.db.Global;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with the key of the settings (crypto.aes.key, Base64).
 */
public class CryptoUtil {

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The setting holds the key in Base64, and its decoded length picks the AES key size; a
		// length AES does not accept makes init throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(Global.getProperty("crypto.aes.key")), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}
}
