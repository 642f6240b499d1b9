package com.draritra.discovery.domain;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.draritra.discovery.PASCredentialResolver;

/* AES/GCM for the client credential setting and the cache: a random IV is kept before the cipher text. */
public class Crypt {

	/* Joins the client id and secret in the plain text of the client credential setting. */
	public static final String CREDENTIAL_SEPARATOR = ":#delinea-seprator:#";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final Logging logs = new Logging(PASCredentialResolver.logLevel, PASCredentialResolver.logFlag);

	/* The AES key of the settings (Base64), or null when there is none or it is no valid AES key. */
	public static byte[] getPasswordForAES() {
		try {
			byte[] key = Base64.getDecoder().decode(PASCredentialResolver.aesKey);
			return key.length == 16 || key.length == 24 || key.length == 32 ? key : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static byte[] Encrypt(String text, SecretKey key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
			byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
		} catch (Exception e) {
			logs.LogError("Failed to encrypt: " + e.getMessage());
			return null;
		}
	}

	public static String decrypt(SecretKey key, String base64Text) {
		try {
			byte[] message = Base64.getDecoder().decode(base64Text);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, message, 0, IV_LENGTH));
			return new String(cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (Exception e) {
			logs.LogError("Failed to decrypt: " + e.getMessage());
			return null;
		}
	}

	/* Setting up: prints the encrypted client credential for CLIENT_ID SECRET with the key of the settings. */
	public static void main(String[] args) throws Exception {
		new PASCredentialResolver();
		SecretKey key = new SecretKeySpec(getPasswordForAES(), "AES");
		System.out.println(Base64.getEncoder().encodeToString(Encrypt(args[0] + CREDENTIAL_SEPARATOR + args[1], key)));
	}
}
