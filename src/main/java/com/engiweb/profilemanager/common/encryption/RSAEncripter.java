package com.engiweb.profilemanager.common.encryption;

import com.engiweb.pm.dao.db.Global;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA decryption of Base64 text with the private key of the settings (rsa.private.key, PKCS#8
 * Base64).
 */
public class RSAEncripter implements IEncrypter {

	public String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Global.getProperty("rsa.private.key")))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}
}
