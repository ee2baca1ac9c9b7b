package com.engiweb.profilemanager.common.encryption;

/**
 * Decrypts the secrets that events carry.
 */
public interface IEncrypter {

	public String decrypt(String text) throws Exception;
}
